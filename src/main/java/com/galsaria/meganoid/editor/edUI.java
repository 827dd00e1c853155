/*
 * Draws editor toolbar pieces from one texture, edImage: a 16x16 button background with an icon
 * centred on it, a 2-pixel divider, and filler tiles down to the screen bottom. Each icons row
 * gives an icon's source x, y, width and height. renderButton also handles hover and click itself,
 * showing the tooltip near the screen bottom and calling the listener.
 */
package com.galsaria.meganoid.editor;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class edUI {
	static Texture edImage;
	static int[][] icons;

	static boolean inButtonHover;
	static int inButtonHoverCountdown;

	public final static void renderButton(int icon, int myX, int myY, String toolTip, edUIListener myListener) {
		Render.dest.set(myX,myY,myX+16,myY+16);
		Render.src.set(0, 0, 16, 16);
		Render.drawBitmap(edImage, false);

		// Centres the icon in the 16-pixel cell: a 10x6 icon at myX=32, myY=0 lands at tx=35,
		// ty=5.
		int tx=myX+8-(icons[icon][2]>>1);
		int ty=myY+8-(icons[icon][3]>>1);
		Render.dest.set(tx,ty,tx+icons[icon][2],ty+icons[icon][3]);
		Render.src.set(icons[icon][0], icons[icon][1], icons[icon][0]+icons[icon][2], icons[icon][1]+icons[icon][3]);
		Render.drawBitmap(edImage, false);

//hover text, test if cursor in icon area
		if (GameInput.cursorX>=myX) if (GameInput.cursorX<=myX+16) if (GameInput.cursorY>=myY) if (GameInput.cursorY<=myY+16) {
			inButtonHover=true;
			Render.setARGB(64,255,255,255);
			Render.fillRect(myX,myY,16,16);
			Render.setAlpha(100);
			GUI.renderText(toolTip,0, 24, Render.height-12, 200, 0, 0);
			Render.setAlpha(255);
			// Locking the left button makes a held click fire onSelected only once; the listener
			// may be null.
			if (GameInput.mbLeft) if (!GameInput.mbLeftLocked) {
				GameInput.mbLeftLocked=true;
				if (myListener!=null) myListener.onSelected();
			}

		}

	}

	public final static void renderDivider(int myX, int myY) {
		Render.dest.set(myX,myY,myX+16,myY+2);
		Render.src.set(16, 0, 32, 2);
		Render.drawBitmap(edImage, false);
	}

	public final static void renderButtonBarRemainder(int myX, int myY) {
		while (myY<Render.height) {
			Render.dest.set(myX,myY,myX+16,myY+16);
			Render.src.set(32, 0, 48, 16);
			Render.drawBitmap(edImage, false);
			myY+=16;
		}

	}
}
