package com.galsaria.utils;

/**
 * Integer rectangle used for sprite source/destination areas and collision boxes. The right and
 * bottom edges are exclusive for width and height: set(10,0,20,5) is 10 wide and 5 high.
 */
public class Rect {
	public int left, top, right, bottom, width, height;
	public boolean inUse;
	public int myType;

	public Rect() {
		inUse=false;
	}

	public final void set(int l, int t, int r, int b) {
		left=l;
		top=t;
		right=r;
		bottom=b;
		width=r-l;
		height=b-t;
		inUse=true;
	}

	public final void unset() {
		inUse=false;
	}
}
