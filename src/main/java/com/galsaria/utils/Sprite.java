/*
 * Holds one drawable sprite's position, size, sheet index, render pass, rotation and tint flags as
 * plain public fields. New instances start deleted, and clone copies another sprite into this one
 * and marks it live.
 */
package com.galsaria.utils;

public class Sprite {

	public int x;
	public int y;
	public int bottom;
	public int w;
	public int h;
	public boolean flipX;
	public int xOffset;
	public int yOffset;
	public int spriteSet;
	public int depth=0;
	
	/**
	 * True marks the instance as unused; within this class only clone clears it.
	 */
	public boolean deleted=true;

	public int alpha=255;
	/**
	 * Holds one of the render constants below and defaults to renderNormal.
	 */
	public int renderPass=renderNormal;
	public int rotate;
	public int pivotX;
	public int pivotY;
	public boolean blueShaded;
	public boolean redShaded;

	public static final int renderFloor=0;
	public static final int renderSorted=3;
	public static final int renderNormal=4;
	public static final int renderNormalFront=5;

	public static final int renderPostLight=10;
	
	public Sprite() {
		pivotX=-1;
		pivotY=-1;
		flipX=false;
		blueShaded=false;
		redShaded=false;
	}
	
	public void clone(Sprite src) {
		x=src.x;
		y=src.y;
		w=src.w;
		h=src.h;
		flipX=src.flipX;
		xOffset=src.xOffset;
		yOffset=src.yOffset;
		spriteSet=src.spriteSet;
		renderPass=src.renderPass;
		deleted=false;
		alpha=src.alpha;
		rotate=src.rotate;
		pivotX=src.pivotX;
		pivotY=src.pivotY;
		depth=src.depth;
		// bottom is derived rather than copied: y 100, h 32 and depth 4 give 136, so depth adds to
		// the bottom edge.
		bottom=src.y+src.h+src.depth;
		blueShaded=src.blueShaded;
		redShaded=src.redShaded;
	}
	
}
