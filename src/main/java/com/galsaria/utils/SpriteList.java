/*
 * Keeps four fixed-size pools of preallocated Sprite objects, one each for the floor, sorted,
 * post-light and all other render passes, and draws them. initList must run first: it allocates
 * every slot and then frees them all through resetList. Each cycle, callers pass filled sprites to
 * addSprite, which picks a pool by renderPass and copies the data into a free slot. The sorted
 * pool is kept ordered by each sprite's bottom edge. renderList then draws one pass's pool at
 * camera-relative positions, and resetList frees every slot for the next cycle.
 */
package com.galsaria.utils;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;

public class SpriteList {
	
	/**
	 * Set once by initList and never cleared; addSprite only checks it so it can log and drop
	 * sprites added before the pools exist.
	 */
	private static boolean isInitiliased = false;
	
	/**
	 * Slot counts are floor 2048, sorted 1024, unsorted 1024 and post 512; once a pool is full,
	 * further sprites for it are dropped for that cycle.
	 */
	public static Sprite[] floorList;
	public static Sprite[] postList;
	public static Sprite[] sortedList;
	public static Sprite[] unsortedList;
	
	// fill up the entity lists!
	public final static void initList() {
		isInitiliased = true;
		
		floorList		= new Sprite[2048];
		sortedList	= new Sprite[1024];
		unsortedList= new Sprite[1024];	
		postList		= new Sprite[512];
		
		// Every slot holds its own Sprite, and the add methods copy the caller's data into it with
		// clone, so the caller's Sprite is never stored in a pool.
		for (int i=floorList.length-1; i>=0; i--) {
			floorList[i] = new Sprite();
		}
		for (int i=sortedList.length-1; i>=0; i--) {
			sortedList[i] = new Sprite();
		}
		for (int i=unsortedList.length-1; i>=0; i--) {
			unsortedList[i] = new Sprite();
		}
		for (int i=postList.length-1; i>=0; i--) {
			postList[i] = new Sprite();
		}
		// Marks every new slot as free, so the add methods find free slots starting at index 0.
		resetList();
	}
	
	// add a sprite to the correct list. Just fill all sprites you want to render every cycle with data and then add them to the correct list
	public final static int addSprite(Sprite newSprite) {
		// addSprite always returns -1, so the slot index or full-pool -1 from the add methods
		// never reaches its caller.
		if (!isInitiliased) {
			Globals.debug("list not initialised");
		} else {
			switch (newSprite.renderPass) {
				case Sprite.renderFloor:
					addEntityFloor(newSprite);
					break;
				case Sprite.renderSorted:
					addEntity(newSprite);
					break;
				case Sprite.renderPostLight:
					addEntityPost(newSprite);
					break;
				// Any pass other than renderFloor, renderSorted or renderPostLight shares the
				// unsorted pool. renderList later draws only the entries whose renderPass matches
				// the pass it was given.
				default:
					addEntityUnsorted(newSprite);
					break;
			}
		}
		return -1;
	}
	
	// reset all lists to show no sprites by default. 
	public final static void resetList() {
		// Only the deleted flag is cleared; the old sprite data stays in each slot until a later
		// clone overwrites it.
		for (int i=0; i<floorList.length; i++) {
			floorList[i].deleted=true;
		}
		for (int i=0; i<unsortedList.length; i++) {
			unsortedList[i].deleted=true;
		}
		for (int i=0; i<sortedList.length; i++) {
			sortedList[i].deleted=true;
		}
		for (int i=0; i<postList.length; i++) {
			postList[i].deleted=true;
		}
	}
	
	/**
	 * Insertion by bottom edge, computed as y+h+depth. The scan stops at the first free slot,
	 * treating the occupied entries as a run starting at 0. newIDX becomes the first entry whose
	 * bottom is strictly greater, so ties go after existing entries. Example: bottoms 10, 30, 50
	 * with a new bottom of 30 give newIDX=2 and i=3; slot 2 moves to 3 and the new sprite goes
	 * into 2, giving 10, 30, 30, 50.
	 */
	public final static int addEntity(Sprite newSprite) {
		int i;
		int j;
		int newIDX=-1;
		newSprite.bottom=newSprite.y+newSprite.h+newSprite.depth;
		
		i=0;
		// find the correct IDX to insert the sprite to. 
		while (i<sortedList.length && !sortedList[i].deleted) {
			if (sortedList[i].bottom > newSprite.bottom && newIDX<0) {
				newIDX=i;
			}
			i++;
		}
	
		
		// i is the first free slot here; with no free slot the sprite is dropped and -1 returned.
		if (i<sortedList.length) {
			// When no entry has a larger bottom, newIDX stays -1 and the sprite is written at i,
			// the end of the run.
			if (i>newIDX && newIDX>=0) {
				// since we aren't using the list anymore, we can store all replaces directly inside the list :)
				j=i;
				i=newIDX;
				
				// Copies run from the end toward newIDX, so each step reads slot j-1 before it is
				// overwritten.
				while (j>newIDX) {
					sortedList[j].clone(sortedList[j-1]);
					j--;
				}
			}
			sortedList[i].clone(newSprite);
		} else {
			return -1;
		}
		
		return i;
	}
	
	/**
	 * Puts the sprite in the first free slot and returns that index, or -1 when the pool is full;
	 * insertion order becomes draw order.
	 */
	public final static int addEntityFloor(Sprite newSprite) {
		int i=0;
		
		while (i<floorList.length && !floorList[i].deleted) {
			i++;
		}
		
		if (i<floorList.length) {
			floorList[i].clone(newSprite);
		} else {
			return -1;
		}
		return i;
	}
	
	/**
	 * Same first-free-slot scheme as the floor pool, shared by every pass that has no pool of its
	 * own.
	 */
	public final static int addEntityUnsorted(Sprite newSprite) {
		int i=0;
		
		while (i<unsortedList.length && !unsortedList[i].deleted) {
			i++;
		}
		
		if (i<unsortedList.length) {
			unsortedList[i].clone(newSprite);
		} else {
			return -1;
		}
		return i;
	}
	
	/**
	 * Same first-free-slot scheme as the floor pool, for the post-light pass.
	 */
	public final static int addEntityPost(Sprite newSprite) {
		int i=0;
		
		while (i<postList.length && !postList[i].deleted) {
			i++;
		}
		
		if (i<postList.length) {
			postList[i].clone(newSprite);
		} else {
			return -1;
		} 
		return i;
	}
	
	/**
	 * Screen position is world position minus World.offsetX/offsetY; for x=500 and offsetX=320, tx
	 * is 180. The source rectangle is the w by h region at xOffset, yOffset in sprites[spriteSet].
	 */
	public final static void renderList(int mRenderPass, World myWorld, Texture[] sprites) {
		int objectCount;
		Sprite tmpObject;	
		int tx;
		int ty;
		
		if (mRenderPass == Sprite.renderFloor) {
			objectCount=0;
			while (objectCount<floorList.length) {
				tmpObject=floorList[objectCount];
				if (!tmpObject.deleted) {
					tx=tmpObject.x-World.offsetX;
					ty=tmpObject.y-World.offsetY;
					
					Render.setAlpha(tmpObject.alpha);
					Render.dest.set(tx, ty, tmpObject.w+tx, tmpObject.h+ty );
					Render.src.set(tmpObject.xOffset, tmpObject.yOffset, tmpObject.xOffset + tmpObject.w, tmpObject.yOffset + tmpObject.h);
					
					// A nonzero rotation takes priority, so a rotated sprite is drawn without its
					// red or blue tint.
					if (tmpObject.rotate != 0) {
						// The pivot is passed only when neither coordinate is -1; otherwise the
						// overload without a pivot is used.
						if ((tmpObject.pivotX != -1) && (tmpObject.pivotY != -1)) {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.pivotX, tmpObject.pivotY, tmpObject.flipX);
						} else {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.flipX );
						}
					} else {
						if (tmpObject.redShaded) {
							// The floor pass uses softer tints, (1, 0.2, 0) and (0, 0.4, 1), than
							// the other passes' (1, 0, 0) and (0, 0, 1).
							Render.drawBitmap(sprites[tmpObject.spriteSet], 1f, 0.2f, 0f,tmpObject.flipX );
						} else if (tmpObject.blueShaded) {
							Render.drawBitmap(sprites[tmpObject.spriteSet], 0, 0.4f, 1f,tmpObject.flipX );
						} else {
							Render.drawBitmap(sprites[tmpObject.spriteSet],tmpObject.flipX );
						}
					}
				}
				objectCount++;
			}
		} else if (mRenderPass == Sprite.renderSorted) {
			objectCount=0;
			// Walking up from index 0 draws sprites with smaller bottoms first, so sprites lower
			// on screen are drawn later.
			while (objectCount<sortedList.length) {
				tmpObject=sortedList[objectCount];
				if (!tmpObject.deleted) {
					tx=tmpObject.x-World.offsetX;
					ty=tmpObject.y-World.offsetY;
					
					Render.setAlpha(tmpObject.alpha);
					Render.dest.set(tx, ty, tmpObject.w+tx, tmpObject.h+ty );
					Render.src.set(tmpObject.xOffset, tmpObject.yOffset, tmpObject.xOffset + tmpObject.w, tmpObject.yOffset + tmpObject.h);
					
					if (tmpObject.rotate != 0) {
						if ((tmpObject.pivotX != -1) && (tmpObject.pivotY != -1)) {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.pivotX, tmpObject.pivotY, tmpObject.flipX);
						} else {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.flipX );
						}
					} else {
						if (tmpObject.redShaded) {
							Render.drawBitmap(sprites[tmpObject.spriteSet], 1f, 0f, 0f,tmpObject.flipX );
						} else if (tmpObject.blueShaded) {
							Render.drawBitmap(sprites[tmpObject.spriteSet], 0, 0, 1f,tmpObject.flipX );
						} else {
							Render.drawBitmap(sprites[tmpObject.spriteSet],tmpObject.flipX );
						}
					}
				}
				objectCount++;
			}
		} else if (mRenderPass == Sprite.renderPostLight) {
			objectCount=0;
			while (objectCount<postList.length) {
				tmpObject=postList[objectCount];
				if (!tmpObject.deleted) {
					// -9999 on both axes centers the sprite on screen
					if (tmpObject.x == -9999 && tmpObject.y == -9999) {
						// World offsets are ignored here. With a width of 800 and w of 64, tx is
						// 400-32=368. ty is half the height minus 48 whatever h is, so a height of
						// 480 gives 192.
						tx=(Render.width>>1)-(tmpObject.w>>1);
						ty=(Render.height>>1)-48;
					} else {
						tx=tmpObject.x-World.offsetX;
						ty=tmpObject.y-World.offsetY;
					}
					
					Render.setAlpha(tmpObject.alpha);
					Render.dest.set(tx, ty, tmpObject.w+tx, tmpObject.h+ty );
					Render.src.set(tmpObject.xOffset, tmpObject.yOffset, tmpObject.xOffset + tmpObject.w, tmpObject.yOffset + tmpObject.h);
					
					if (tmpObject.rotate != 0) {
						if ((tmpObject.pivotX != -1) && (tmpObject.pivotY != -1)) {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.pivotX, tmpObject.pivotY, tmpObject.flipX);
						} else {
							Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.flipX );
						}
					} else {
						if (tmpObject.redShaded) {
							Render.drawBitmap(sprites[tmpObject.spriteSet], 1f, 0f, 0f,tmpObject.flipX );
						} else if (tmpObject.blueShaded) {
							Render.drawBitmap(sprites[tmpObject.spriteSet], 0, 0, 1f,tmpObject.flipX );
						} else {
							Render.drawBitmap(sprites[tmpObject.spriteSet],tmpObject.flipX );
						}
					}
				}
				objectCount++;
			}
		} else {
			objectCount=0;
			// Every call scans all unsorted slots, because sprites of different passes are mixed
			// in this one pool.
			while (objectCount<unsortedList.length) {
				tmpObject=unsortedList[objectCount];
				if (!tmpObject.deleted) {
					if (tmpObject.renderPass == mRenderPass) {
						tx=tmpObject.x-World.offsetX;
						ty=tmpObject.y-World.offsetY;
						
						Render.setAlpha(tmpObject.alpha);
						Render.dest.set(tx, ty, tmpObject.w+tx, tmpObject.h+ty );
						Render.src.set(tmpObject.xOffset, tmpObject.yOffset, tmpObject.xOffset + tmpObject.w, tmpObject.yOffset + tmpObject.h);
						
						if (tmpObject.rotate != 0) {
							if ((tmpObject.pivotX != -1) && (tmpObject.pivotY != -1)) {
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.pivotX, tmpObject.pivotY, tmpObject.flipX);
							} else {
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet], Render.src, Render.dest, tmpObject.rotate, tmpObject.flipX );
							}
						} else {
							if (tmpObject.redShaded) {
								Render.drawBitmap(sprites[tmpObject.spriteSet], 1f, 0f, 0f,tmpObject.flipX );
							} else if (tmpObject.blueShaded) {
								Render.drawBitmap(sprites[tmpObject.spriteSet], 0, 0, 1f,tmpObject.flipX );
							} else {
								Render.drawBitmap(sprites[tmpObject.spriteSet],tmpObject.flipX );
							}
						}
						
					}
				}
				objectCount++;
			}
		}
	}
}
