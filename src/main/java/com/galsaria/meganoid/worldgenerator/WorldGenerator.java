/*
 * Builds a level's tile layout from a 4 by 4 grid of room cells. GenerateWorld makes fresh cells,
 * and a random walk from the top row to the bottom row marks the path rooms and their types. Each
 * cell then fills its own 10 by 8 tile grid, and those grids are copied into one flat 44 by 36 map
 * that is pushed into World. All state is shared through static fields, so the steps must run in
 * this order, and each call replaces the previous level.
 */
package com.galsaria.meganoid.worldgenerator;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;

public class WorldGenerator {
    /**
     * Set by assembleRooms to 44 by 36: four rooms of 10 by 8 tiles plus the border on each side
     * (2+40+2, 2+32+2).
     */
    public static int mapWidth, mapHeight;
    /**
     * Flat row-major map where tile (x, y) sits at index x + y*mapWidth; null until assembleRooms
     * runs.
     */
    public static int[] tileMap;
    public static int[] renderMap;

    public static WGCell[][] mazeGrid;

    public final static int mazeWidth = 4;
    public final static int mazeHeight = 4;

    /**
     * Reset to false by generateRooms before any cell fills its tiles.
     */
    public static boolean addedDeviceRoom;
    public static boolean addedShop;

    public final static void GenerateWorld(int startX) {
        mazeGrid = new WGCell[mazeWidth][mazeHeight];

        for (int x=0; x<mazeWidth; x++) {
            for (int y=0; y<mazeHeight; y++) {
                mazeGrid[x][y] = new WGCell();
                mazeGrid[x][y].myGridX = x;
                mazeGrid[x][y].myGridY = y;
            }
        }
        // generateTopDown indexes the grid with startX directly, so it is clamped into 0..3 first:
        // 7 becomes 3 and -2 becomes 0.
        if (startX>mazeWidth-1) {
            startX = mazeWidth-1;
        } else if (startX < 0) {
            startX = 0;
        }

        generateTopDown(startX);
        generateRooms();
        assembleRooms();
        copyTileMapToWorld();
    }

    public final static void generateRooms() {
        addedShop = false;
        addedDeviceRoom = false;
        int shopRoomRate = 30;
        // The shop chance starts at 30, gains 20 on even levels and 50 with hackInvest, so an even
        // level with the hack reaches 100; the roll passes when it is at or below this value.
        if ((World.level%2)==0) shopRoomRate+=20;
        if (World.activeHacks[Globals.hackInvest]) shopRoomRate+=50;

        boolean shopAllowed = false;
        if (Globals.getRandom(100)<=shopRoomRate) shopAllowed = true;
        // Whatever the roll, challenge 3 has no shops.
        if (World.currentChallengeID == Globals.chalNoMoney) {
            shopAllowed = false;
        }
        
        for (int x=0; x<mazeWidth; x++) {
            for (int y=0; y<mazeHeight; y++) {
                mazeGrid[x][y].fillTileMap(shopAllowed);
            }
        }
    }

    public final static void assembleRooms() {
        mapWidth = 44;
        mapHeight = 36;
        tileMap = new int[mapWidth * mapHeight];
        renderMap = new int[mapWidth * mapHeight];

        // Every index starts as tile 1 and render value 9; the room pass below then overwrites
        // tileMap everywhere except the border, which keeps 1.
        for (int idx=0; idx<(mapWidth*mapHeight); idx++) {
            tileMap[idx] = 1;
            renderMap[idx] = 9;
        }

        // rooms are 10x8 tiles, placed with a 2-tile border around the map
        for (int rx=0; rx<mazeWidth; rx++) {
            for (int ry=0; ry<mazeHeight; ry++) {
                for (int tx=0; tx<10; tx++) {
                    for (int ty=0; ty<8; ty++) {
                        // Example: room (1, 2), tile (3, 0) gives destX 2+10+3=15, destY 2+16+0=18
                        // and index 15+18*44=807.
                        int destX = 2 + rx*10 + tx;
                        int destY = 2 + ry*8 + ty;
                        int tileIndex = destX + destY * mapWidth;
                        tileMap[tileIndex] = mazeGrid[rx][ry].tileMap[tx][ty];
                    }
                }
            }
        }
    }

    public static final void copyTileMapToWorld() {
        // Copies tileMap.length entries, so World.tileMap must hold at least 44*36=1584 ints.
        for (int i=0; i<tileMap.length; i++) {
            World.tileMap[i] = tileMap[i];
        }
        World.probability();
        myCanvas.myWorld.createMonsterEntities(myCanvas.myPlayer);
        World.skinIt();
    }

    /**
     * A roll of 0 or 1 steps left, 2 or 3 steps right, and 4 drops a row. A sideways step that is
     * blocked, either off the edge or onto a visited cell, is undone and becomes a drop instead.
     * The walk ends once y moves past the last row.
     */
    private static void generateTopDown(int x) {
        int y = 0;
        boolean dropped = false;
        boolean firstRoom = true;

        while (y<mazeHeight) {
            mazeGrid[x][y].visited = true;
            mazeGrid[x][y].setType(1); // ROOM_TYPE_NORMAL

            if (firstRoom) {
                mazeGrid[x][y].isFirstRoom = true;
                firstRoom = false;
            }

            // A room entered by a drop ends up as type 3 instead of 1, unless its own roll below
            // makes it a drop again.
            int direction = Globals.getRandom(5);
            if (dropped) {
                dropped = false;
                mazeGrid[x][y].setType(3);
            }

            switch (direction) {
                case 0:
                case 1:
                    x--;
                    // The x<0 test comes first so the grid is never indexed at -1; a visited
                    // neighbour is undone with x++.
                    if (x<0 || mazeGrid[x][y].visited) {
                        if (x<0) {
                            x = 0;
                        } else {
                            x++;
                        }
                        mazeGrid[x][y].setType(2); // ROOM_TYPE_DROP
                        if (y>0 && mazeGrid[x][y-1].roomType == 2) {
                            mazeGrid[x][y].up = false;
                        }
                        y++;
                        dropped = true;
                    }
                    break;
                case 2:
                case 3:
                    x++;
                    if (x>=mazeWidth || mazeGrid[x][y].visited) {
                        if (x>=mazeWidth) {
                            x = mazeWidth-1;
                        } else {
                            x--;
                        }
                        mazeGrid[x][y].setType(2); // ROOM_TYPE_DROP
                        if (y>0 && mazeGrid[x][y-1].roomType == 2) {
                            mazeGrid[x][y].up = false;
                        }
                        y++;
                        dropped = true;
                    }
                    break;

                case 4:
                    mazeGrid[x][y].setType(2); // ROOM_TYPE_DROP
                    if (y>0 && mazeGrid[x][y-1].roomType == 2) {
                        mazeGrid[x][y].up = false;
                    }
                    dropped = true;
                    y++;
                    break;
            }
        }

        // The loop leaves y at mazeHeight, so this steps back to the bottom-row cell the walk
        // dropped out of and replaces its drop type with 3.
        y--;
        mazeGrid[x][y].setType(3);
        mazeGrid[x][y].visited = true;
        mazeGrid[x][y].isLastRoom = true;

        // Cells off the path get type 0, and each side not on the grid edge is closed when its own
        // roll exceeds 40.
        for (int xx=0; xx<mazeWidth; xx++) {
            for (int yy=0; yy<mazeHeight; yy++) {
                if (!mazeGrid[xx][yy].visited) {
                    mazeGrid[xx][yy].visited = true;
                    mazeGrid[xx][yy].isFirstRoom = false;
                    mazeGrid[xx][yy].isLastRoom = false;
                    mazeGrid[xx][yy].roomType = 0;

                    if (Globals.getRandom(100) > 40 && xx<(mazeWidth-1)) mazeGrid[xx][yy].right = false;
                    if (Globals.getRandom(100) > 40 && xx>0) mazeGrid[xx][yy].left = false;
                    if (Globals.getRandom(100) > 40 && yy<(mazeHeight-1)) mazeGrid[xx][yy].down = false;
                    if (Globals.getRandom(100) > 40 && yy>0) mazeGrid[xx][yy].up = false;
                }
            }
        }
    }
}
