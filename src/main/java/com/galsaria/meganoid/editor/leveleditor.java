/*
 * Runs an editor for the room templates the world generator picks from: 6 room types, each with 48
 * slots of 80 cells laid out as 10 columns by 8 rows at index y*10+x. init copies the generator's
 * WGCell tables into roomTemplates once and builds the icon atlas. Each frame, update draws the
 * open template and handles arrow keys. render then draws the button bar, and either the template
 * picker or the brush, whose clicks edit cells through toggleTile. Play pushes the edits back into
 * WGCell, writes them to a text file and generates a world. All state is static, and init must run
 * before update or render because it sets edUI.edImage and edUI.icons.
 */
package com.galsaria.meganoid.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class leveleditor
{
	/**
	 * Indexed by editRoomType, so it must keep exactly one entry for each of the six types.
	 */
	public static final String [] roomDescription=
	{
		"roomtype 0: anything goes",
		"roomtype 1: has exits on left and right side",
		"roomtype 2: exits on left, right and bottom",
		"roomtype 3: exits on left, right and top",
		"roomtype 4: exits in all four directions",
		"roomtype 5: special rooms",
	};
	
	/**
	 * Screen position of the top-left corner of the 160x128 pixel editing grid. update recomputes
	 * it every frame, and render uses it for cursor hit tests.
	 */
	public static int worldPaddingX;
	public static int worldPaddingY;
	/**
	 * Cell value that a left click writes; it is a tile value from tileButtons, not an icon index.
	 */
	private static int editTile;
	/**
	 * Row index into edUI.icons, used only to draw the brush preview.
	 */
	private static int editTileIcon;
	/**
	 * Room type being edited, 0..5, or -1 for none; picking a type from the menu sets it.
	 */
	private static int editRoomType;
	/**
	 * Slot within the room type, 0..47, or -1 until the picker sets it by hover.
	 */
	private static int editRoomTemplate;
	
	/**
	 * The icon constants are row indices into edUI.icons built in init, so their values must
	 * follow that table's row order.
	 */
	private static final int iconLoad=0;
	private static final int iconPlay=1;
	private static final int iconExit=2;
	private static final int iconLight=3;
	private static final int iconSave=4;
	
	private static final int iconRoom0=5;
	private static final int iconRoom1=6;
	private static final int iconRoom2=7;
	private static final int iconRoom3=8;
	private static final int iconRoom4=9;
	private static final int iconRoom5=10;
	
	private static final int iconTileType=11;
	private static final int iconTileSolid=12;
	
	private static final int iconTileRocket=13;
	
	private static final int iconTileSpike=14;
	private static final int iconLASERV=15;
	private static final int iconLASERH=16;
	private static final int iconElevator=17;
	private static final int iconDropblock=18;
	private static final int iconDiamond=19;
	private static final int iconGreenKey=20;
	private static final int iconBlueKey=21;
	private static final int iconRedKey=22;
	private static final int iconTurret=23;
	private static final int iconLevelExit=24;
	private static final int iconCrate=25;
	private static final int iconBigBrain=26;
	private static final int iconMetal=27;
	private static final int iconCrawler=28;
	private static final int iconROBOT=29;
	private static final int iconSHOPITEM=30;
	private static final int iconREPLICATOR=31;
	private static final int iconCRITTER=32;
	private static final int iconSCENERY1=33;
	private static final int iconALIENBRAIN=34;
	private static final int iconALIENGOO=35;
	private static final int iconMEGADIAMOND=36;
	private static final int iconMonitor=37;
	
	private static final int iconEraseTemplate=38;
	
	
	
	
	private static final int stateMain=0;
	private static final int statePickTemplate=1;
	
	/**
	 * Running id of the button being drawn in renderButtonBar; listeners read this static field
	 * when they run, not a captured copy.
	 */
	static int buttonID;
	/**
	 * buttonID of the open submenu, or -1 when none is open.
	 */
	private static int mainButtonSelected;
	
	/**
	 * [room type][slot][cell], filled by grabTemplates and written back by pushTemplates.
	 */
	public 	static int [][][] roomTemplates;
	
	private static int menuState;
	

	/**
	 * Pairs of (icon constant, cell value). update maps pair t to icon row 12+t, which holds only
	 * while the icon constants stay consecutive from iconTileSolid in this order.
	 */
	public static int [] tileButtons={
											//tile index
											//tile type
											iconTileSolid,1,
											iconTileRocket,10,
											iconTileSpike,11,
											iconLASERV,12,
											iconLASERH,13,
											iconElevator,50,
											iconDropblock,51,
											iconDiamond,52,
											iconGreenKey,53,
											iconBlueKey,54,
											iconRedKey,55,
											iconTurret,14,
											iconLevelExit,57,
											iconCrate,15,
											iconBigBrain,16,
											iconMetal,2,
											iconCrawler,17,
											iconROBOT,18,
											iconSHOPITEM,19,
											iconREPLICATOR,20,
											iconCRITTER,21,
											iconSCENERY1,22,
											iconALIENBRAIN,23,
											iconALIENGOO,24,
											iconMEGADIAMOND,25,
											iconMonitor,26,
											};
	
	/**
	 * Indexed by pair number in tileButtons, so both lists need the same length and order.
	 */
	public static String [] tileButtonDescriptions=
	{
		"Always solid",
		"Horizontal rocket launcher",
		"Spikes",
		"Vertical laser",
		"Horizontal laser",
		"Elevator (vertical)",
		"drop platform",
		"diamond pickup",
		"green key",
		"blue key",
		"red key",
		"turret guns",
		"exit (2 tiles wide)",
		"crate",
		"big-brain needing keycard",
		"metal",
		"crawler",
		"target robot",
		"shop item",
		"replicator",
		"critter",
		"scenery:randomized",
		"alien brain",
		"alien goo",
		"mega diamond (shows as wall tile)",
		"background monitor (used as light)",
	};



	/**
	 * Loads templates only while roomTemplates is null, so edits made before leaving the editor
	 * survive re-entry. It then resets the menu, clears the selection and picks the solid brush.
	 */
	public static final void init()
	{

		if (roomTemplates==null)
		{
			grabTemplates();
		}
		
		// The true argument asks libGDX to build mipmaps for the atlas; the texture is loaded only
		// once.
		if (edUI.edImage==null) edUI.edImage=new Texture(Gdx.files.internal("uieditor.png"),true);
		// Each row is {x, y, width, height} in the atlas, and the row position is the icon
		// constant's value.
		edUI.icons=new int[][]{
						{0,16,16,16},	//load level
						{16,16,16,16},	//play level
						{32,16,16,16},	//quit
						{48,16,16,16},	//lighting
						{64,16,16,16},	//save worlds

						{64,32,16,16},	//edit type 0
						{0,32,16,16},	//edit type 1
						{16,32,16,16},	//edit type 2
						{32,32,16,16},	//edit type 3
						{48,32,16,16},	//edit type 4
						{80,32,16,16},	//edit type 5

						{80,16,16,16},	//edit brush: tile type

						{0,48,16,16},	//brush solid
						{48,48,16,16},	//brush rocket
						{64,48,16,16},	//brush spike
						{96,48,16,16},	//brush v laser
						{112,48,16,16},	//brush h laser
						{80,48,16,16},	//brush elevator

						{48,64,16,16},	//brush drop block
						{64,64,16,16},	//diamond
						{80,64,16,16},	//green key
						{96,64,16,16},	//blue key
						{112,64,16,16},	//red key

						{0,80,16,16},	//turret
						{16,80,16,16},	//level exit
						{32,80,16,16},	//brush: crate
						{64,80,16,16},	//brush: bigbrain
						{80,80,16,16},	//brush: metal
						{96,80,16,16},	//brush: crawler enemy
						{112,80,16,16},	//brush: robot
						{0,96,16,16},	//brush: shop item
						{16,96,16,16},	//brush: replicator
						{32,96,16,16},	//brush: critter
						{48,96,16,16},	//brush: scenery randomized
						{64,96,16,16},	//brush: alien brain
						{80,96,16,16},	//brush: alien goo
						{96,96,16,16},	//brush: mega diamond
						{112,96,16,16},	//brush: monitor
						{96,16,16,16},	//erase template
					};

		mainButtonSelected=-1;
		menuState=stateMain;
		
		editRoomType=-1;
		editRoomTemplate=-1;
		
		editTile=1;
		editTileIcon=iconTileSolid;
		
		World.offsetX=0;
		World.offsetY=0;
		myCanvas.isLightRendering=false;

	}

	/**
	 * Copies every row of WGCell.ROOM0..ROOM5 into a fresh 6x48x80 array. It requires at most 48
	 * templates per type and at most 80 cells per template, or the copy runs past the array
	 * bounds.
	 */
	public static final void grabTemplates()
	{
		{
			//create the room now
			roomTemplates=new int[6][48][80];		//6 room types with max templates

			//import existing map
			for (int y=0;y<WGCell.ROOM0.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM0.data[y].length;x++)
				{
					roomTemplates[0][y][x]=WGCell.ROOM0.data[y][x];
				}
			}

			for (int y=0;y<WGCell.ROOM1.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM1.data[y].length;x++)
				{
					roomTemplates[1][y][x]=WGCell.ROOM1.data[y][x];
				}
			}

			for (int y=0;y<WGCell.ROOM2.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM2.data[y].length;x++)
				{
					roomTemplates[2][y][x]=WGCell.ROOM2.data[y][x];
				}
			}

			for (int y=0;y<WGCell.ROOM3.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM3.data[y].length;x++)
				{
					roomTemplates[3][y][x]=WGCell.ROOM3.data[y][x];
				}
			}

			for (int y=0;y<WGCell.ROOM4.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM4.data[y].length;x++)
				{
					roomTemplates[4][y][x]=WGCell.ROOM4.data[y][x];
				}
			}

			for (int y=0;y<WGCell.ROOM5.data.length;y++)
			{
				for (int x=0;x<WGCell.ROOM5.data[y].length;x++)
				{
					roomTemplates[5][y][x]=WGCell.ROOM5.data[y][x];
				}
			}
		}

	}
	
	
	/**
	 * Grows each WGCell table to the number of used slots if it is shorter. It then overwrites
	 * every row of the table with the editor's data and saves the file.
	 */
	public static final void pushTemplates()
	{
		int max;
		
		max=getMaxTemplates(0);
		if (max>WGCell.ROOM0.data.length)
		{
			// Rows of the new array start as zeros, and the loops below fill them from
			// roomTemplates.
			WGCell.ROOM0.data=new int[max][80];
		}
		
		max=getMaxTemplates(1);
		if (max>WGCell.ROOM1.data.length)
		{
			WGCell.ROOM1.data=new int[max][80];
		}
		
		max=getMaxTemplates(2);
		if (max>WGCell.ROOM2.data.length)
		{
			WGCell.ROOM2.data=new int[max][80];
		}
		
		max=getMaxTemplates(3);
		if (max>WGCell.ROOM3.data.length)
		{
			WGCell.ROOM3.data=new int[max][80];
		}
		
		max=getMaxTemplates(4);
		if (max>WGCell.ROOM4.data.length)
		{
			WGCell.ROOM4.data=new int[max][80];
		}
		
		max=getMaxTemplates(5);
		if (max>WGCell.ROOM5.data.length)
		{
			WGCell.ROOM5.data=new int[max][80];
		}

		//push them data
		for (int y=0;y<WGCell.ROOM0.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM0.data[y].length;x++)
			{
				WGCell.ROOM0.data[y][x]=roomTemplates[0][y][x];
			}
		}

		for (int y=0;y<WGCell.ROOM1.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM1.data[y].length;x++)
			{
				WGCell.ROOM1.data[y][x]=roomTemplates[1][y][x];
			}
		}

		for (int y=0;y<WGCell.ROOM2.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM2.data[y].length;x++)
			{
				WGCell.ROOM2.data[y][x]=roomTemplates[2][y][x];
			}
		}

		for (int y=0;y<WGCell.ROOM3.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM3.data[y].length;x++)
			{
				WGCell.ROOM3.data[y][x]=roomTemplates[3][y][x];
			}
		}

		for (int y=0;y<WGCell.ROOM4.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM4.data[y].length;x++)
			{
				WGCell.ROOM4.data[y][x]=roomTemplates[4][y][x];
			}
		}

		for (int y=0;y<WGCell.ROOM5.data.length;y++)
		{
			for (int x=0;x<WGCell.ROOM5.data[y].length;x++)
			{
				WGCell.ROOM5.data[y][x]=roomTemplates[5][y][x];
			}
		}
		
		// Saving here means each Play also rewrites templates.txt.
		saveTemplates();

	}
	

	/**
	 * Writes every room type as Java-style array source to templates.txt in external storage. The
	 * file is deleted first and then built entirely from append writes. Only slots below
	 * getMaxTemplates are written, so trailing empty slots are dropped while a cleared slot in the
	 * middle is written as zeros.
	 */
	public static final void saveTemplates()
	{
		int max;
		
		FileHandle myfile=Gdx.files.external("templates.txt");
		
		if (myfile.exists())
		{
			myfile.delete();
		}
		
		
		for (int t=0;t<=5;t++)
		{
			max=getMaxTemplates(t);
			myfile.writeString("\tpublic static final class ROOM"+t+"\n",true);
			myfile.writeString("\t{",true);
			
			myfile.writeString("\t\tpublic static int[][] data=\n",true);
			myfile.writeString("\t\t\t\t new int[][]\n",true);
			myfile.writeString("\t\t\t\t\t{\n",true);
			
			for (int r=0;r<max;r++)
			{
				myfile.writeString("\t\t\t\t\t\t{\n",true);
				myfile.writeString("\t\t\t\t\t\t\t",true);
				// Each template becomes one line: eight groups of ten values joined by ",\t". The
				// first value in each group is prefixed by two spaces instead of a comma.
				for (int y=0;y<8;y++)
				{
					for (int x=0;x<10;x++)
					{
						if (x!=0)
						{
							myfile.writeString(","+roomTemplates[t][r][(y*10)+x],true);
						}else
						{
							myfile.writeString("  "+roomTemplates[t][r][(y*10)+x],true);
						}
					}
					if (y<7)
					{
						myfile.writeString(",\t",true);
					}else
					{
						myfile.writeString("\n",true);
					}
				}
				
				myfile.writeString("\t\t\t\t\t\t},\n",true);
				
			}
			
			myfile.writeString("\t\t\t\t\t};\n\n",true);
			myfile.writeString("\t\t\t\t};\n\n",true);
		}
	}
	
	
	/**
	 * Does not handle mouse edits, which happen in render. This method sets the editor's input and
	 * lighting, centers the grid, draws the open template and moves through types and slots with
	 * the arrow keys.
	 */
	public static final void update()
	{
		int tx2,ty2;
		int tile;
		
		GameInput.catchCursor=false;
		myCanvas.isLightRendering=false;
		
		Light.setAmbientLight(0.20f,0.25f,0.30f,1.0f);
		
		// Half of the 160x128 grid (10 and 8 cells of 16 pixels), so the grid is centered on
		// screen.
		worldPaddingX=((Render.width>>1)-80);
		worldPaddingY=((Render.height>>1)-64);
		
		if (editRoomType>=0 && editRoomTemplate>=0)
		{
			//render current template data
			tx2=worldPaddingX;
			// Column-major walk: x steps the screen position by 16 in the outer loop and y steps
			// it in the inner loop.
			for (int x=0;x<10;x++)
			{
				ty2=worldPaddingY;
				for (int y=0;y<8;y++)
				{
					int filledTile;
					
					filledTile=0;
					// Keeps the slot index within the 48 slots before it is used as an array
					// index.
					if (editRoomTemplate>=roomTemplates[editRoomType].length)
					{
						editRoomTemplate=roomTemplates[editRoomType].length-1;
					}
					tile=roomTemplates[editRoomType][editRoomTemplate][(y*10)+x];

					//tile with 500 offset
					if (tile>500)
					{
						filledTile=1;
						tile-=500;
					}else
					//tile with 300 offset
					if (tile>300)
					{
						filledTile=2;
						tile-=300;
					}

					switch (tile)
					{
						case 1:
						// 56 is the mega diamond that toggleTile makes from a diamond placed on a
						// solid cell; it draws as solid with a faint diamond on top.
						case 56:
							Render.dest.set(tx2,ty2,tx2+16,ty2+16);
							Render.src.set(0,48,16,64);
							Render.drawBitmap(edUI.edImage,false);
							//overlay for mega diamond
							if (tile==56)
							{
								Render.setAlpha(128);
								Render.dest.set(tx2,ty2,tx2+16,ty2+16);
								Render.src.set(64,64,80,80);
								Render.drawBitmap(edUI.edImage,false);
								Render.setAlpha(255);
							}
							break;

						// Value 0 matches no pair, so empty cells draw nothing.
						default:
							//loop through buttons until we find a match
							for (int t=0;t<tileButtons.length>>1;t++)
							{
								if (tileButtons[(t*2)+1]==tile)
								{
									Render.dest.set(tx2,ty2,tx2+16,ty2+16);
									// Adding 12 converts pair number t into the icon row, because
									// iconTileSolid is 12 and the pairs follow icon order.
									Render.src.set(edUI.icons[t+12][0],edUI.icons[t+12][1],edUI.icons[t+12][0]+16,edUI.icons[t+12][1]+16);
									Render.drawBitmap(edUI.edImage,false);
								}
							}
							break;
					}
					
					//add film lines if needed
					if (filledTile>0)
					{
						Render.dest.set(tx2,ty2,tx2+16,ty2+16);
						// The overlay sits on atlas row 64: x 16 for the 500 variant and x 32 for
						// the 300 variant.
						Render.src.set((filledTile*16),64,(filledTile*16)+16,80);
						Render.drawBitmap(edUI.edImage,false);
					}
					ty2+=16;
				}
				
				tx2+=16;
			}
			
			if (GameInput.anyLeftPressed(true,true))
			{
				if (editRoomTemplate>0)
				{
					editRoomTemplate--;
				}
			}
			if (GameInput.anyRightPressed(true,true))
			{
				// Bound is the shared slot count of 48, so left and right stay within 0..47.
				if (editRoomTemplate<roomTemplates[0].length-1)
				{
					editRoomTemplate++;
				}
			}
			if (GameInput.anyUpPressed(true,true))
			{
				if (editRoomType>0)
				{
					editRoomType--;
				}
			}
			if (GameInput.anyDownPressed(true,true))
			{
				// Up and down change the room type while keeping the slot index; the clamp above
				// fixes an index that would be too large.
				if (editRoomType<5)
				{
					editRoomType++;
				}
			}
		}
	}

	
	/**
	 * renderButtonBar runs first because it sets edUI.inButtonHover, which decides below whether
	 * the brush is drawn and clicks reach the grid.
	 */
	public static final void render()
	{
		int tx,ty;
		int tx2,ty2;
		
		
		World.offsetX=0;
		World.offsetY=0;
		
		renderButtonBar();
		
		tx=24;
		ty=(Render.height-32);
		
		if (editRoomType>=0 && editRoomTemplate>=0)
		{
			//info box stuff
			GUI.renderText(roomDescription[editRoomType],0,tx,ty,200,0,0);
			ty+=8;
			if (editRoomType<4)
			{
				// Every 12 slots count as one world, so slot 13 shows world 2; the line is skipped
				// for types 4 and 5.
				GUI.renderText("Template: "+editRoomTemplate+" (world:"+((editRoomTemplate/12)+1)+")",0,30,ty,200,0,0);
			}
		}
		
		
		switch (menuState)
		{
			case statePickTemplate:
				renderTemplates();
				break;
			default:
				//editing menu
				if (editRoomTemplate!=-1 && editRoomType!=-1 && edUI.inButtonHover==false)
				{
					//draw brush
					if (GameInput.cursorX>=worldPaddingX && GameInput.cursorY>=worldPaddingY && GameInput.cursorX<=worldPaddingX+160 && GameInput.cursorY<=worldPaddingY+128)
					{
						tx=GameInput.cursorX-worldPaddingX;
						ty=GameInput.cursorY-worldPaddingY;
						// Shifting right then left by 4 snaps to the 16-pixel cell. For example,
						// an offset of 37 becomes 32, which is cell 2.
						tx=((tx>>4)<<4)+worldPaddingX;
						ty=((ty>>4)<<4)+worldPaddingY;
						Render.dest.set(tx,ty,tx+16,ty+16);
						Render.src.set(48,0,48+16,16);
						Render.drawBitmap(edUI.edImage,false);

						//show tile coordinates of the cursor
						tx=GameInput.cursorX-worldPaddingX;
						ty=GameInput.cursorY-worldPaddingY;
						tx=(tx>>4);
						ty=(ty>>4);
						tx2=24;
						ty2=4;
						GUI.renderText("tile:"+tx+","+ty,0,tx2,ty2,200,0,0);
						
						//set/remove tiles
						if (GameInput.mbRight==true && GameInput.mbRightLocked==false)
						{
							GameInput.mbRightLocked=true;
							// Value 0 erases the cell regardless of its variant.
							toggleTile(tx,ty,0);
						}
						if (GameInput.mbLeft==true && GameInput.mbLeftLocked==false)
						{
							GameInput.mbLeftLocked=true;
							toggleTile(tx,ty,editTile);
						}

					}
					
					//show selected brush
					tx=24;
					ty=(Render.height>>1)-8;
					Render.dest.set(tx,ty,tx+16,ty+16);
					Render.src.set(edUI.icons[editTileIcon][0],edUI.icons[editTileIcon][1],edUI.icons[editTileIcon][0]+16,edUI.icons[editTileIcon][1]+16);
					Render.drawBitmap(edUI.edImage,false);
				}
			break;
		}
		
		
	}
	
	
	
	/**
	 * Draws the left-hand button column from the top down with 16-pixel steps. buttonID is bumped
	 * before each main button so a submenu opens only under the button that set
	 * mainButtonSelected.
	 */
	public static final void renderButtonBar()
	{
		int tx,ty;
		
		
		//left side
		tx=0;
		ty=0;
		
		buttonID=0;
		
		edUI.inButtonHover=false;
		
		//select a template to edit
		edUI.renderButton(iconLoad,tx,ty,"Select template",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();

					// Matches this button only if edUI calls onSelected during this renderButton
					// call, while buttonID still holds this button's id.
					mainButtonSelected=buttonID;
				}
			}
		);
		
		if (mainButtonSelected==buttonID)
		{
			int tx2=tx+16;
			// Submenu buttons sit in a row to the right of the parent. Each sets the type, clears
			// the slot, opens the template picker and closes the menu.
			edUI.renderButton(iconRoom0,tx2,ty,"Room type 0: anything goes, not part of the path",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=0;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);

			tx2+=16;
			edUI.renderButton(iconRoom1,tx2,ty,"Room type 1: horizontal exits only",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=1;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);

			tx2+=16;
			edUI.renderButton(iconRoom2,tx2,ty,"Room type 2: horizontal and down",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=2;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);

			tx2+=16;
			edUI.renderButton(iconRoom3,tx2,ty,"Room type 3: horizontal and up",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=3;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);

			tx2+=16;
			edUI.renderButton(iconRoom4,tx2,ty,"Room type 4: horizontal and vertical",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=4;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);

			tx2+=16;
			edUI.renderButton(iconRoom5,tx2,ty,"Room type 5: special rooms (replace some room 0's)",new edUIListener()
				{
					public void onSelected()
					{
						super.onSelected();
						editRoomType=5;
						editRoomTemplate=-1;
						menuState=statePickTemplate;
						mainButtonSelected=-1;
					}
				}
			);
		}
		
		buttonID++;
		ty+=16;
		edUI.renderButton(iconTileType,tx,ty,"Tile type to place",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();

					mainButtonSelected=buttonID;
				}
			}
		);
		
		if (mainButtonSelected==buttonID)
		{
			int tx2,ty2;
			tx2=tx+16;
			ty2=ty;
			for (int i=0;i<tileButtons.length>>1;i++)
			{
				// The listener gets the pair's cell value and icon constant, and onSelected must
				// leave editTile holding the cell value and editTileIcon the icon row, because
				// toggleTile and the preview use them that way.
				edUI.renderButton(tileButtons[(i*2)],tx2,ty2,tileButtonDescriptions[i],new edUIListener(tileButtons[(i*2)+1],tileButtons[(i*2)])
					{
						public void onSelected()
						{
							super.onSelected();
							mainButtonSelected=-1;
							editTile=iconID;
							editTileIcon=tileID;
						}
					}
				);
				
				tx2+=16;
				
				// Buttons start at x 16, and wrapping after x exceeds 128 gives 8 per row, so the
				// 26 brushes fill four rows (8, 8, 8 and 2).
				if (tx2>128)
				{
					tx2=tx+16;
					ty2+=16;
				}
			}
		}
		
		buttonID++;
		ty+=16;
		edUI.renderButton(iconEraseTemplate,tx,ty,"Clear template",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();
					if (editRoomType>=0 && editRoomTemplate>=0)
					{
						// An all-zero template is dropped from the generator's pick list. Its
						// slot stays, so the templates after it are still pushed and saved.
						for (int x=0;x<10;x++)
						{
							for (int y=0;y<8;y++)
							{
								roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
							}
						}
					}
				}
			}
		);

		
		buttonID++;
		ty+=16;
		edUI.renderDivider(tx,ty);
		ty+=2;

		//play level from current template data
		edUI.renderButton(iconPlay,tx,ty,"Play level",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();

					// Pushes and saves before generating, so the generated world uses the current
					// edits.
					pushTemplates();
					WorldGenerator.GenerateWorld(2);

					mainButtonSelected=buttonID;
					myCanvas.isLightRendering=true;
					myCanvas.GameState=myCanvas.INGAME;
				}
			}
		);

		buttonID++;
		ty+=16;
		edUI.renderDivider(tx,ty);
		ty+=2;
		
		//save templates
		edUI.renderButton(iconSave,tx,ty,"Save templates",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();

					mainButtonSelected=buttonID;
					// Writes the file only; WGCell is not updated until Play is pressed.
					saveTemplates();
				}
			}
		);
		
		//quit
		buttonID++;
		ty+=16;
		edUI.renderButton(iconExit,tx,ty,"Exit editor",new edUIListener()
			{
				public void onSelected()
				{
					super.onSelected();

					mainButtonSelected=buttonID;
					myCanvas.isLightRendering=true;
					myCanvas.GameState=myCanvas.INGAME;
				}
			}
		);
		
		buttonID++;
		ty+=16;
		edUI.renderButtonBarRemainder(tx,ty);
		
		//close open submenus after a while without hovering a button
		if (edUI.inButtonHover==false)
		{
			// Counts in calls to this method, so submenus close after 65 calls in a row with no
			// button hovered.
			edUI.inButtonHoverCountdown++;
			
			if (edUI.inButtonHoverCountdown>64)
			{
				mainButtonSelected=-1;
			}
		}else
		{
			edUI.inButtonHoverCountdown=0;
		}
		
	}
	
	/**
	 * Shows each used slot of the current type as a thumbnail at a stride of 12x10 pixels.
	 * Hovering a slot sets editRoomTemplate, and a click returns to the editing state with that
	 * slot open.
	 */
	public static final void renderTemplates()
	{
		int tx,ty;
		int tx2,ty2;
		
		tx=24;
		ty=24;
		GUI.renderText("select template to edit, or add new one",0,tx,ty,200,0,2);
		
		ty+=10;
		GUI.renderText(roomDescription[editRoomType],0,tx,ty,200,0,0);
		
		tx+=16;
		ty+=10;
		
		tx2=12;
		ty2=10;
		
		int maxTemplates=getMaxTemplates(editRoomType);
		int perRow=0;
		// Runs one step past the last used slot so the extra slot can show the "new" entry, but
		// only while that slot is still one of the 48 shared slots.
		for (int i=0;i<=maxTemplates && i<roomTemplates[0].length;i++)
		{
			if (i==maxTemplates)
			{
				renderNewTemplate(tx,ty);
			}else
			{
				renderTemplate(tx,ty,roomTemplates[editRoomType][i]);
			}

			//did we hover over it?
			if (GameInput.cursorX>=tx && GameInput.cursorY>=ty && GameInput.cursorX<=tx+tx2 && GameInput.cursorY<=ty+ty2)
			{
				//hover
				editRoomTemplate=i;

				//if we selected this?
				if (GameInput.mbLeft==true && GameInput.mbLeftLocked==false)
				{
					GameInput.mbLeftLocked=true;
					if (i==maxTemplates)
					{
						createNewTemplate();
					}
					menuState=stateMain;
				}


			}else
			{
				//no hover, render shadow
				Render.setARGB(96,0,0,0);
				Render.fillRect(tx,ty,tx2,ty2);
			}

			tx+=tx2;
			
			perRow++;

			// A row holds at most 12 slots, matching the 12 slots per world shown in render, and
			// wraps back to x 40, the first row's start.
			if (tx>Render.width-tx2 || perRow==12)
			{
				perRow=0;
				tx=40;
				ty+=ty2;
			}
			
		}
		
	}
	


	/**
	 * Fills top and bottom rows of the hovered slot with solid cells; left and right columns stay
	 * empty, so side exits always exist.
	 */
	public static final void createNewTemplate()
	{
		switch (editRoomType)
		{
			// Types 0 and 5 get gaps at x 3..5 in both wall rows, since the last check has no row
			// test.
			case 0:
			case 5:
			{
				//create walls around
				for (int x=0;x<10;x++)
				{
					for (int y=0;y<8;y++)
					{
						if (y==0 || y==7)
						{
							roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=1;

							if (x>2 && x<6 && y==7)
							{
								roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
							}
							if (x>2 && x<6 && y==0)
							{
								roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
							}
							if (x>2 && x<6)
							{
								roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
							}
						}

					}
				}
			}
			break;

			case 1:
			case 2:
			case 3:
			case 4:
			{
				//create walls around
				for (int x=0;x<10;x++)
				{
					for (int y=0;y<8;y++)
					{
						// For type 1 both wall rows stay closed; type 2 opens the bottom gap at
						// x 3..5, type 3 the top gap and type 4 both.
						if (y==0 || y==7)
						{
							roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=1;

							if (editRoomType==2)
							{
								if (x>2 && x<6 && y==7)
								{
									roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
								}
							}
							if (editRoomType==3)
							{
								if (x>2 && x<6 && y==0)
								{
									roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
								}
							}
							if (editRoomType==4)
							{
								if (x>2 && x<6)
								{
									roomTemplates[editRoomType][editRoomTemplate][(y*10)+x]=0;
								}
							}
						}
					}
				}
			}
			break;
		}
	}
		
	
	/**
	 * Returns one past the last slot that has a nonzero cell, so a cleared slot before it keeps its
	 * place and trailing all-zero slots are not counted. Other code uses the count as the number of
	 * templates to save and push, and as the slot where "new" appears.
	 */
	public static final int getMaxTemplates(int rType)
	{
		int result;
		boolean tileset;
		
		result=0;
		for (int t=0;t<roomTemplates[rType].length;t++)
		{
			tileset=false;
			for (int x=0;x<80;x++)
			{
				if (roomTemplates[rType][t][x]!=0)
				{
					tileset=true;
				}
			}
			
			if (tileset==true)
			{
				result=t+1;
			}
		}

		return result;
		
	}


	
	
	/**
	 * Placeholder thumbnail at 2 pixels per cell with a white border, labelled "new".
	 */
	public static final void renderNewTemplate(int myX,int myY)
	{
		int tx,ty;

		tx=myX;
		for (int x=0;x<10;x++)
		{
			ty=myY;
			for (int y=0;y<8;y++)
			{
				if (x!=0 && y!=0 && x!=9 && y!=7)
				{
					Render.setARGB(255,64,64,64);
				}else
				{
					Render.setARGB(255,255,255,255);
				}
				Render.fillRect(tx,ty,2,2);
				ty+=2;
			}
			tx+=2;
		}
		GUI.renderText("new",0,myX+2,myY+2,200,0,0);
	}
	
	
	/**
	 * Draws one pixel per cell, and only value 1 is white, so 301, 501 and 56 show grey even
	 * though they draw as solid in the editor grid.
	 */
	public static final void renderTemplate(int myX,int myY,int [] room)
	{
		int tx,ty;
		
		tx=myX;
		for (int x=0;x<10;x++)
		{
			ty=myY;
			for (int y=0;y<8;y++)
			{
				if (room[(y*10)+x]==1)
				{
					Render.setARGB(255,255,255,255);
				}else
				{
					Render.setARGB(255,64,64,64);
				}
				Render.fillRect(tx,ty,1,1);
				
				ty++;
			}
			tx++;
		}
		
	}
	
	
	/**
	 * Writes one cell of the open template, ignoring coordinates outside 10x8; tType 0 erases.
	 */
	public static final void toggleTile(int tX,int tY,int tType)
	{
		int tile;
		
		if (tX>=0 && tY>=0 && tX<=9 && tY<=7)
		{
			if (tType==0)
			{
				roomTemplates[editRoomType][editRoomTemplate][(tY*10)+tX]=0;
			}else
			{
				tile=roomTemplates[editRoomType][editRoomTemplate][(tY*10)+tX];

				//place a tile brush
				//a diamond placed on a solid tile becomes a mega diamond
				if (tType==52 && (tile==1 || tile-300==1 || tile-500==1))
				{
					tile=56;
				}else
				if (tile==tType || tile-300==tType || tile-500==tType)
				{
					if (tile<300)
					{
						tile=tile+500;
					}else
					if (tile>=500)
					{
						tile=(tile-500)+300;
					}else
					if (tile>=300)
					{
						tile=tile-300;
					}
				}else
				{
					// A different brush replaces the cell and drops any variant offset.
					tile=tType;
				}
				roomTemplates[editRoomType][editRoomTemplate][(tY*10)+tX]=tile;
			}
		}
	}
	
	
}
