/*
 * Selection callback whose onSelected does nothing unless overridden, optionally carrying icon and
 * tile ids.
 */
package com.galsaria.meganoid.editor;

public class edUIListener {
	int iconID;
	int tileID;

	public void onSelected()  { }

	public edUIListener() {}

	public edUIListener(int mIconID, int mTileID) { iconID=mIconID; tileID=mTileID; }

}
