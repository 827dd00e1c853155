/*
 * Shows a menu of four external links, each button opening a web page through Gdx.net and
 * unlocking a matching achievement. The labels begin with three spaces so a 7x7 icon from
 * guiImage, taken at x 275, 283, 291 and 299 of one strip, can be drawn into that gap. Row spacing
 * is 12 pixels on desktop and 18 elsewhere. Back rebuilds the menu and returns to the options
 * state.
 */
package com.galsaria.meganoid.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uiconnect {
	public final static void init() {
		myCanvas.GameState=myCanvas.INCONNECT;
	}

	public final static void render(int worldTicks) {
		if (!myCanvas.paused) uicore.renderLogo(worldTicks);
		Render.setAlpha(uicore.menuAlpha);

		int tx=64;
		int ty=Render.height>>1;

		GUI.renderText("Join us!", 0, 56+((255-uicore.menuAlpha)>>3), ty-10, 200, 0, 2);
		// During a fade the title moves right and the buttons left by (255-menuAlpha)>>3, up to 31
		// pixels at alpha 0.
		tx=tx-((255-uicore.menuAlpha)>>3);

		GUI.menuRowCount=0;
		ty=ty+12;

		GUI.renderMenuButton("   Follow on Facebook", false, tx, ty, new GUIListener() { public void onSelected() { Gdx.net.openURI("http://www.facebook.com/examplestudio/"); myCanvas.unlockAchievement(Globals.achievementFacebook); } });
		// The icon is drawn over the label's leading spaces at tx, 5 pixels below the row top.
		Render.dest.set(tx,ty+5,tx+7,ty+12);
		Render.src.set(275, 185, 282, 192);
		Render.drawBitmap(GUI.guiImage, false);

		// Non-desktop builds get 18 pixels between rows instead of 12.
		if (!Globals.isDesktop) ty+=18;
		else ty+=12;

		GUI.renderMenuButton("   Follow on Twitter", false, tx, ty, new GUIListener() { public void onSelected() { Gdx.net.openURI("http://www.twitter.com/examplestudio/"); myCanvas.unlockAchievement(Globals.achievementTwitter); } });
		Render.dest.set(tx,ty+5,tx+7,ty+12);
		Render.src.set(283, 185, 290, 192);
		Render.drawBitmap(GUI.guiImage, false);

		if (!Globals.isDesktop) ty+=18;
		else ty+=12;

		GUI.renderMenuButton("   Get the newsletter", false, tx, ty, new GUIListener() { public void onSelected() { Gdx.net.openURI("http://www.studio.example/sign-up/"); myCanvas.unlockAchievement(Globals.achievementGetTheNewsletter); } });
		Render.dest.set(tx,ty+5,tx+7,ty+12);
		Render.src.set(291, 185, 298, 192);
		Render.drawBitmap(GUI.guiImage, false);

		if (!Globals.isDesktop) ty+=18;
		else ty+=12;

		GUI.renderMenuButton("   Support forums", false, tx, ty, new GUIListener() { public void onSelected() { Gdx.net.openURI("http://www.studio.example/forum/"); myCanvas.unlockAchievement(Globals.achievementSupport); } });
		Render.dest.set(tx,ty+5,tx+7,ty+12);
		Render.src.set(299, 185, 306, 192);
		Render.drawBitmap(GUI.guiImage, false);

// handle anim
		GUI.handleMenuSelection();

		GUI.renderNavigateInstructions(true, true, "back", new GUIListener() { public void onSelected() { super.onSelected(); myCanvas.initMenu(); myCanvas.GameState=myCanvas.INOPTIONS; } });

	}

}
