package com.galsaria.meganoid.worldgenerator;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;

/**
 * One 10x8 room of the 4x4 level maze. fillTileMap copies a room template of the family that the
 * room's type needs: ROOM0 off the path, ROOM1 exits left and right, ROOM2 also the bottom, ROOM3
 * also the top, ROOM4 all four, ROOM5 special rooms (shop, device) in place of some off-path rooms.
 * Template rows are 80 tiles, (y*10)+x, as leveleditor.saveTemplates writes them; a family's
 * templates are grouped 12 per world.
 */
public class WGCell {
	public int myGridX, myGridY;
	public boolean visited=false;
	public int roomType=0;
	// A side set to false is open.
	public boolean up=true, down=true, left=true, right=true;
	public boolean isFirstRoom=false, isLastRoom=false;
	public int[][] tileMap=new int[10][8];

	private static final int PORTAL=57;

	public void setType(int t) {
		roomType=t;
	}

	private static int[][] familyData(int family) {
		switch (family) {
			case 1: return ROOM1.data;
			case 2: return ROOM2.data;
			case 3: return ROOM3.data;
			case 4: return ROOM4.data;
			case 5: return ROOM5.data;
			default: return ROOM0.data;
		}
	}

	private static boolean isEmpty(int[] template) {
		for (int v : template) if (v!=0) return false;
		return true;
	}

	// Picks a template that is not all zeros, from the current world's block of 12 when it has one.
	private static int[] pickTemplate(int family) {
		int[][] data=familyData(family);
		int from=0, to=data.length;
		if (family<4) {
			int w=Math.max(1, Math.min(4, World.world));
			int count=0;
			for (int i=(w-1)*12; i<w*12 && i<data.length; i++) if (!isEmpty(data[i])) count++;
			if (count>0) {
				from=(w-1)*12;
				to=Math.min(w*12, data.length);
			}
		}
		int count=0;
		for (int i=from; i<to; i++) if (!isEmpty(data[i])) count++;
		if (count==0) return null;
		int pick=Globals.getRandom(count);
		for (int i=from; i<to; i++) {
			if (!isEmpty(data[i])) {
				if (pick==0) return data[i];
				pick--;
			}
		}
		return null;
	}

	public void fillTileMap(boolean shopAllowed) {
		// A path room under a drop needs a way in from the top.
		boolean top=roomType!=0 && (!up || (myGridY>0 && WorldGenerator.mazeGrid[myGridX][myGridY-1].roomType==2));
		int family;
		switch (roomType) {
			case 1: family= top ? 3 : 1; break;
			case 2: family= top ? 4 : 2; break;
			case 3: family=3; break;
			case 4: family=4; break;
			default: family= Globals.getRandom(100)<25 && pickTemplate(5)!=null ? 5 : 0; break;
		}

		int[] template=pickTemplate(family);
		for (int x=0; x<10; x++) {
			for (int y=0; y<8; y++) {
				if (template!=null) {
					tileMap[x][y]=template[(y*10)+x];
				} else {
					// An empty family gets a plain box with the family's openings.
					boolean wall=y==0 || y==7 || ((x==0 || x==9) && (family==0 || family==5));
					boolean gap=x>2 && x<6 && ((y==0 && family>=3 && family<=4) || (y==7 && (family==2 || family==4)));
					tileMap[x][y]= wall && !gap ? 1 : 0;
				}
			}
		}

		if (roomType==0) {
			setSide(left, 0, 0, 0, 7);
			setSide(right, 9, 9, 0, 7);
			setSide(up, 0, 9, 0, 0);
			setSide(down, 0, 9, 7, 7);
		}

		boolean hasShop=false, hasDevice=false;
		for (int x=0; x<10; x++) {
			for (int y=0; y<8; y++) {
				if (tileMap[x][y]==20) {
					if (shopAllowed && !WorldGenerator.addedShop) hasShop=true;
					else tileMap[x][y]=0;
				}
				if (tileMap[x][y]==16) {
					if (!WorldGenerator.addedDeviceRoom) hasDevice=true;
					else tileMap[x][y]=0;
				}
			}
		}
		if (hasShop) WorldGenerator.addedShop=true;
		if (hasDevice) WorldGenerator.addedDeviceRoom=true;

		placePortals();
	}

	// A closed side becomes wall; an open side gets the gap that the templates use.
	private void setSide(boolean closed, int x1, int x2, int y1, int y2) {
		for (int x=x1; x<=x2; x++) {
			for (int y=y1; y<=y2; y++) {
				if (closed) tileMap[x][y]=1;
				else if (x1==x2 ? (y>0 && y<7) : (x>2 && x<6)) tileMap[x][y]=0;
			}
		}
	}

	/**
	 * The first room keeps one portal, the player start; the last room keeps its portals, the
	 * exits; all other rooms lose theirs. A first or last room without one gets one on the floor.
	 */
	private void placePortals() {
		boolean found=false;
		for (int y=0; y<8; y++) {
			for (int x=0; x<10; x++) {
				int t=tileMap[x][y];
				if (t==PORTAL || t==PORTAL+300 || t==PORTAL+500) {
					boolean keep=isLastRoom || (isFirstRoom && !found);
					tileMap[x][y]= keep ? PORTAL : 0;
					found|=keep;
				}
			}
		}
		if (found || !(isFirstRoom || isLastRoom)) return;
		for (int y=6; y>=1; y--) {
			for (int x=1; x<8; x++) {
				if (tileMap[x][y]==0 && tileMap[x+1][y]==0 && isFloor(tileMap[x][y+1]) && isFloor(tileMap[x+1][y+1])) {
					tileMap[x][y]=PORTAL;
					return;
				}
			}
		}
		tileMap[1][6]=PORTAL;
		tileMap[2][6]=0;
		tileMap[1][7]=1;
		tileMap[2][7]=1;
	}

	private static boolean isFloor(int t) {
		return t>=1 && t<=8;
	}

	public static final class ROOM0
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,52,0,0,52,0,0,1,	  1,0,1,1,1,1,1,1,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,21,0,0,0,0,0,15,1,	  1,0,0,0,1,1,0,0,0,1,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  1,0,0,0,14,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,53,0,0,0,0,0,1,	  1,0,501,501,501,501,0,0,0,1,	  1,0,0,0,0,0,0,18,0,1,	  1,11,0,0,0,0,0,0,0,1,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  1,0,26,0,0,0,0,0,0,1,	  1,0,0,0,0,0,22,0,0,1,	  1,1,1,0,0,1,1,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,23,0,0,24,0,0,1,	  1,25,0,0,0,0,0,0,0,1,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

	public static final class ROOM1
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,57,0,0,52,0,0,52,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,352,0,0,0,0,0,	  0,10,0,0,0,1,1,0,0,0,	  0,13,0,0,0,0,0,0,0,0,	  0,0,0,54,0,0,0,17,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,1,1,1,1,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,50,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,51,0,55,0,	  1,1,1,2,2,2,1,1,1,1
						},
					};

				};

	public static final class ROOM2
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,52,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,12,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,52,0,52,0,52,0,0,	  1,56,1,0,0,0,1,1,56,1
						},
					};

				};

	public static final class ROOM3
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,57,0,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,52,0,	  0,0,0,0,0,0,0,1,1,0,	  0,0,15,0,0,557,0,0,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

	public static final class ROOM4
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,52,0,0,0,0,52,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
					};

				};

	public static final class ROOM5
	{		public static int[][] data=
				 new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,20,0,0,0,0,0,0,1,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,0,0,0,0,0,1,	  1,0,0,0,16,0,0,0,0,1,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

}
