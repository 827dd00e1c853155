package com.galsaria.meganoid.ui;

import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

/**
 * Splash shown after loading: the logo fades in and out on black, then splashDone is set.
 */
public class uisplash {
	public static boolean splashDone;

	public final static void initSplash() {
		splashDone=false;
	}

	public final static void tickSplash(int ticks) {
		Render.drawPaint(255, 0, 0, 0);
		// Fades in over the first 32 ticks, holds, and fades out from tick 80 to 112.
		int alpha=255;
		if (ticks<32) alpha=ticks*8;
		else if (ticks>80) alpha=255-(ticks-80)*8;
		if (alpha<0) alpha=0;
		Render.setAlpha(alpha);
		int tx=(Render.width>>1)-120;
		int ty=(Render.height>>1)-27;
		Render.dest.set(tx, ty, tx+240, ty+54);
		Render.src.set(0, 100, 240, 154);
		Render.drawBitmap(GUI.guiImage, false);
		Render.setAlpha(255);
		if (ticks>=112) splashDone=true;
	}
}
