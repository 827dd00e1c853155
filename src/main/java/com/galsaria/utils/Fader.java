package com.galsaria.utils;

/**
 * Full-screen fade to and from black, drawn over the game layer each frame. A fade-in ends fully
 * clear; a fade-out ends on black and stays there until the next fade-in or setFadeOff.
 */
public class Fader {
	private static final int OFF=0;
	private static final int IN=1;
	private static final int OUT=2;
	private static final int HOLD=3;
	private static final int STEP=16;

	private static int alpha=0;
	private static int mode=OFF;
	private static FaderListener listener=null;

	public static void initFadeIn(FaderListener l) {
		alpha=255;
		mode=IN;
		listener=l;
	}

	public static void initFadeOut(FaderListener l) {
		mode=OUT;
		listener=l;
	}

	public static boolean inFade() {
		return mode==IN || mode==OUT;
	}

	public static void setFadeOff() {
		mode=OFF;
		alpha=0;
		listener=null;
	}

	public void updateFade() {
		if (mode==IN) {
			alpha-=STEP;
			if (alpha<=0) finish(OFF, 0);
		} else if (mode==OUT) {
			alpha+=STEP;
			if (alpha>=255) finish(HOLD, 255);
		}
	}

	// The final state is set and the listener cleared before onDone, so onDone may start a new fade.
	private static void finish(int newMode, int newAlpha) {
		mode=newMode;
		alpha=newAlpha;
		FaderListener done=listener;
		listener=null;
		if (done!=null) done.onDone();
	}

	public void renderFader() {
		if (alpha>0) {
			Render.drawPaint(alpha, 0, 0, 0);
			Render.setAlpha(255);
		}
	}
}
