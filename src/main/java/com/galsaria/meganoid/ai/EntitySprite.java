/*
 * The base game entity layered on Sprite, holding AI counters, a pixel position plus a fixed-point
 * copy with 4 fractional bits (floatX = x<<4), and a replayable per-entity random sequence. init
 * resets state and update flags whether the entity is near the view. Movement goes through
 * doHorizontalPlatform and then doVerticalPlatform; each adds speed to the fixed-point value,
 * derives x or y by >>4, and snaps back against 16-pixel tiles or world boxes. animateMe steps
 * through animationFrames, and the bullet checks scan BulletEntityList and call the bullet's hitMe
 * on the first hit.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class EntitySprite	extends Sprite	{

	/**
	 * Shared counter for all instances, bumped by each constructor, so showCurrentUID returns the
	 * next id to be handed out.
	 */
	private static int mUID = 0;

	//AI related variables
	public int energy;
	public int aiState;
	public int aiCountdown;
	public int fireDelay;
	public int hitCountdown;		// hit delay
	public int movementDelay;
	public int activatedDelay;
	
	// per-entity random generator, resetting it to the start seed replays the same sequence
	private int myRandom = Globals.getRandomForcedUnseeded(2048);
	/**
	 * Field initialisers run in order, so this copies the value myRandom was just given.
	 */
	private int myRandomStartSeed = myRandom;
	
	public int lastTileHit;
	public boolean onGround;
	public boolean onScreen;
	public boolean activated;
	public boolean died;
	public boolean visible;
	public int UID = -1;
	public final int getUID()	{ return UID; }
	public static final int showCurrentUID()	{ return mUID; }
	
	public String name;
	public int myType;
	public int subType;
	public int myOwner;
	public EntitySprite myOwnerEntity;
	public int myQuestID;
	
	public int[] settings;
	public int dangerLevel;
	public EntitySprite lastCollidedWith;
	
	//start location on the worldmap, in float coordinates
	public int startX;
	public int startY;
	public int floatX;
	public int floatY;
	
	public int targetX;
	public int targetY;
	
	public boolean alwaysOn;
	public int myDirection;
	public int xSpeed;
	public int ySpeed;
	public int xSpeedAdd;
	public int ySpeedAdd;
	public int gravityMax;
	
	public final void resetMyXY(int mX, int mY)	{
		x = mX;
		y = mY;
		floatX = x<<4;
		floatY = y<<4;
	}
	
	public final void resetRandomValue()	{
		myRandom = myRandomStartSeed;
	}
	
	/**
	 * Returns the current state modulo limit, then advances the state with a shift-xor step. limit
	 * must be nonzero, and because the state can turn negative the result can lie anywhere in
	 * (-limit, limit).
	 */
	public int getMyRandomValue(int limit)	{
		int r = myRandom%limit;
		
		int t = (myRandom ^ (myRandom<<11)) + 1;
		myRandom = myRandom ^ (myRandom>>19) ^ (t ^ (t>>8));
		
		return r;
	}
	
	/**
	 * Strict comparisons give an open square of half-size mR around the point, so mR of 0 never
	 * matches.
	 */
	public boolean nearPosition(int mX, int mY, int mR)	{
		return (x > mX-mR && x < mX+mR && y > mY-mR && y < mY+mR);
	}
	
	public EntitySprite()	{
		UID = mUID;
		mUID++;
	}
	
	/**
	 * Does not touch UID, which the constructor assigned. startX and startY are kept in fixed
	 * point, e.g. aX of 32 gives floatX and startX of 512.
	 */
	public void init(int mType, int aX, int aY, int mSubType, PlayerEntity myPlayer, World myWorld)	{
		this.renderPass = renderNormal;
		
		this.x = aX;
		this.y = aY;
		
		this.gravityMax = 64;
		this.dangerLevel = 2;
		this.floatX = this.x<<4;
		this.floatY = this.y<<4;
		this.pivotX = -1;
		this.pivotY = -1;
		this.flipX = false;
		this.startX = floatX;
		this.startY = floatY;
		this.xSpeed = 0;
		this.ySpeed = 0;
		this.deleted = false;
		this.died = false;
		this.visible = true;
		this.alpha = 255;
		this.rotate = 0;
		
		this.myType = mType;
		this.subType = mSubType;
		
		this.depth = 0;
		
		this.aiState = 0;
		this.aiCountdown = 0;
		this.myOwnerEntity = null;
	}
	
	/**
	 * Counts as on screen within one sprite width or height outside the view rectangle at
	 * World.offsetX/offsetY of size Render.width by Render.height.
	 */
	public void update(PlayerEntity myPlayer, World myWorld)	{
		if (this.x + this.w > World.offsetX-this.w && this.x < World.offsetX+Render.width+this.w &&
			this.y + this.h > World.offsetY-this.h && this.y < World.offsetY+Render.height+this.h)	{
			this.onScreen = true;
		} else {
			this.onScreen = false;
		}
	}
	
	
	//
	// see if this bullet can hit me
	//
	public boolean beHitBy(BulletEntity myBullet)	{
		// Default accepts every bullet; collisionDetectionBulletsIgnore asks this before
		// registering a hit.
		return true;
	}
	
	//
	// gets called when I hit the target
	//
	public void hitMe(EntitySprite target)	{
	}
	
	/**
	 * Edges are inclusive, so boxes that only touch count as colliding.
	 */
	public final boolean collidingWith(Sprite target)	{
		return (this.x <= target.x+target.w && this.x+this.w >= target.x &&
				this.y <= target.y+target.h && this.y+this.h >= target.y);
	}

	/**
	 * mBorder shrinks the other entity's box on every side before the test; a negative value grows
	 * it.
	 */
	public final boolean collidingWith(EntitySprite mEntity, int mBorder)	{
		return (this.x <= mEntity.x+mEntity.w-mBorder && this.x+this.w >= mEntity.x+mBorder &&
				this.y <= mEntity.y+mEntity.h-mBorder && this.y+this.h >= mEntity.y+mBorder);
	}

	public final boolean collidingWith(Rect myRect)	{
		return (this.x <= myRect.right && this.x+this.w >= myRect.left &&
				this.y <= myRect.bottom && this.y+this.h >= myRect.top);
	}
	
	
	/**
	 * Replaces the first match with -1 rather than shrinking the array, so holes stay and
	 * addSetting never reuses them.
	 */
	public final void removeSetting(int newSetting)	{
		if (settings != null)	{
			for (int i=0; i< settings.length; i++)	{
				if (settings[i] == newSetting)	{
					settings[i] = -1;
					return;
				}
			}
		} else {
			//no settings yet? then do NOTHING
			return;
		}
	}
	/**
	 * Copies while scanning, and a duplicate ends the call leaving settings unchanged. For example
	 * {5,7} plus 9 becomes {5,7,9}, while {5,7} plus 7 stays {5,7}.
	 */
	public final void addSetting(int newSetting)	{
		int currentSettings[];
		if (settings != null)	{
			currentSettings = new int[settings.length+1];
			for (int i=0; i< settings.length; i++)	{
				currentSettings[i] = settings[i];
				if (settings[i] == newSetting)	{
					// it already has this setting, abort!
					return;
				}
			}
		} else {
			//first addSetting on an empty setting? then create and add
			currentSettings = new int[1];
		}
		currentSettings[currentSettings.length-1] = newSetting;
		settings = currentSettings;
	}
	
	/**
	 * Returns true if this entity has the given setting
	 */
	public final boolean hasSetting(int setting)	{
		if (settings != null && settings.length != 0)	{
			for (int i=0; i<settings.length; i++)	{
				if (settings[i] == setting)	{
					return true;
				}
			}
		}
		return false;
	}
	
	//
	// ANIMATION FRAME INFO
	//
	//		[0] = actual length of animation, can be DIFFERENT for other animations
	//			[1] = animationSpeed, for this particular animation
	//				[2]..[etc] the actual frame values, can be unique per animation (length)
	// 
	//
	public static final int animationInfoLength = 0;
	public static final int animationInfoSpeed = 1;
	public static final int animationInfoFirstFrame = 2;
	
	
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	
	
	public int animDelay;
	public int animSpeed;
	public int animationFrame;
	public int animationCycle;
	public int[][] animationFrames;
	public int basexOffset;
	
	/**
	 * Each frame is shown for speed+1 calls, because the delay is reloaded after the frame
	 * advances. With a length of 3 the frames sit at indices 2..4, and stepping from 4 to 5 wraps
	 * back to 2 and fires animationCycleEnd. animationFrame must already be at least 2, which
	 * setAnimation ensures.
	 */
	public final void animateMe()	{
		if (animDelay > 0)	{
			animDelay--;
		} else {
			animationFrame++;
			if (animationFrame > animationFrames[animationCycle][animationInfoLength]-1+animationInfoFirstFrame)	{
				animationFrame = animationInfoFirstFrame;
				animationCycleEnd();
			}
			animDelay = animationFrames[animationCycle][animationInfoSpeed];
		}
		// Frame values act as column numbers in the sheet, offset from basexOffset in steps of the
		// sprite width.
		xOffset = basexOffset + (animationFrames[animationCycle][animationFrame]*w);
	}
	
	
	/**
	 * Hook called by animateMe each time a cycle wraps.
	 */
	public void animationCycleEnd()	{
		;
	}
	/**
	 * Probes one tile at mid-height on the leading edge and returns whether the move was blocked.
	 * Zero speed takes the moving-right branch. Example: at x=37 moving left, tx is 2, and a solid
	 * tile there snaps x to 48.
	 */
	public boolean doHorizontalPlatform(World myWorld, boolean bumpOnSolid, boolean canDropDown, boolean isPlayer)	{
		// Horizontal
		boolean bumpedX = false;
		int tx, ty;
		floatX += xSpeed>>World.slowmotion;
		x = (floatX>>4);
		ty = ((y+(h>>1))>>4);
		if (xSpeed < 0)	{			// moving left
			tx = x>>4;					// left edge
				
			if (World.isSolid(tx, ty, !isPlayer))	{
				bumpedX = true;
				this.lastTileHit = World.getTile(tx, ty);
				if (bumpOnSolid)	{
					x = (tx<<4)+16;
					floatX = x<<4;
					xSpeed = 0;
				}
			}
			// isSolidBox excludes this entity's own UID and leaves the box it hit in
			// World.lastCollisionBox, which the snap reads.
			if (myWorld.isSolidBox(x, y + (h>>1), UID))	{
				bumpedX = true;
				if (bumpOnSolid)	{
					x = World.lastCollisionBox.right+1;
					floatX = x<<4;
					xSpeed = 0;
				}
			}
			
			// non-players don't walk off ledges unless allowed to drop down
			if (!isPlayer && !canDropDown && !World.isSolid(tx, ty+1, !isPlayer) && !World.isSolid(tx, ty+2, !isPlayer))	{
				bumpedX = true;
				if (bumpOnSolid)	{
					x = (tx<<4)+16;
					floatX = x<<4;
					xSpeed = 0;
				}
			}
			
		} else {					// moving right
			tx = (x+w)>>4;		// right edge
			
			if (World.isSolid(tx, ty, !isPlayer))	{
				bumpedX = true;
				this.lastTileHit = World.getTile(tx, ty);
				if (bumpOnSolid)	{
					x = (tx<<4)-w;
					floatX = x<<4;
					xSpeed = 0;
				}
			}
			if (myWorld.isSolidBox(x + w, y + (h>>1), UID))	{
				bumpedX = true;
				if (bumpOnSolid)	{
					x = World.lastCollisionBox.left-w;
					floatX = x<<4;
					xSpeed = 0;
				}
			}

			// non-players don't walk off ledges unless allowed to drop down
			if (!isPlayer && !canDropDown && !World.isSolid(tx, ty+1, !isPlayer))	{
				bumpedX = true;
				if (bumpOnSolid)	{
					x = (tx<<4)-w;
					floatX = x<<4;
					xSpeed = 0;
				}
			}
		}
		return bumpedX;
	}
	
	/**
	 * Each call adds 4 to ySpeed until gravityMax, and a gravityMax of 0 turns gravity off. The
	 * step returns whether the entity hit a tile or box vertically.
	 */
	public boolean doVerticalPlatform(World myWorld, boolean bumpOnSolid, boolean hasGravitySound, boolean isPlayer)	{
		// Vertical
		boolean bumpedY = false;
		int tx, tx2, ty;
		
		// Holds whether the entity was on the ground before this step, so the landing sound only
		// plays on a real landing.
		boolean fallingDown = this.onGround;
		
		this.onGround = false;
		if (this.ySpeed < this.gravityMax && this.gravityMax != 0)	{
			this.ySpeed += 4;
		}
		
		floatY += ySpeed>>World.slowmotion;
		y = (floatY>>4);

		
		// An entity carried by an owner that is rising is also treated as moving up.
		if (this.ySpeed < 0 || (this.myOwnerEntity != null && this.myOwnerEntity.ySpeed<0))	{								// moving up
			tx = (x+1)>>4;					// left edge
			tx2 = (x+w-1)>>4;			// right edge
			ty = (y+2)>>4;
		
			if (World.isSolid(tx, ty, !isPlayer) || World.isSolid(tx2, ty, !isPlayer))	{
				// While riding upward without rising itself, the entity is pushed sideways out of
				// the ceiling tile and the owner gets the shift in xSpeedAdd instead of stopping.
				if (this.ySpeed >= 0 && this.myOwnerEntity != null)	{
					if (World.isSolid(tx, ty, !isPlayer)) {
						x = (tx<<4)+16;
						floatX = x<<4;
					} else {
						x = (tx2<<4)-(w+1);
						floatX = x<<4;
					}
					
					myOwnerEntity.xSpeedAdd = x-myOwnerEntity.x;
				} else {
					bumpedY = true;
					this.lastTileHit = World.getTile(tx, ty);
					if (bumpOnSolid)	{
						// Places the top just below the ceiling tile row.
						y = (ty<<4)+14;
						floatY = y<<4;
						ySpeed = 0;
						this.onGround = false;		
					}
				}
			} else {
				if (myWorld.isSolidBox(x + (w>>1), y + 2, this.UID))	{
					bumpedY = true;
					if (bumpOnSolid)	{
						y = (World.lastCollisionBox.bottom+1);
						floatY = y<<4;
						ySpeed = 0;
						this.onGround = true;			// prevent jumping inside platform
					}
				}
			}
		} else if (this.ySpeed >= 0)	{					// moving down
			tx = (x+1)>>4;					// left edge
			tx2 = (x+w-1)>>4;			// right edge
			ty = (y+h-1)>>4;
			
			if (World.isSolid(tx, ty, !isPlayer) || World.isSolid(tx2, ty, !isPlayer))	{
				bumpedY = true;
				this.lastTileHit = World.getTile(tx, ty);
				if (bumpOnSolid)	{
					if (hasGravitySound)	{			// landing sound and dust
						// Sound above speed 8 and smoke on both sides above 16, only when the
						// entity was airborne before.
						if (!fallingDown && this.ySpeed > 8)	{
							Audio.playSoundPitched(Audio.FX_PLATFORMLAND);
							if (this.ySpeed > 16)	{
								FXEntityList.add(FXEntity.FX_DROPSMOKE, this.x+this.w-8, this.y+this.h-8, 1, null);
								FXEntityList.add(FXEntity.FX_DROPSMOKE, this.x-12+4, this.y+this.h-8, -1, null);
							}
						}
					}
					// The bottom pixel overlaps the tile row by one, e.g. ty=10 and h=24 give
					// y=137, so the next probe still finds ground.
					y = ((ty<<4)-h)+1;
					floatY = y<<4;
					ySpeed = 0;
					this.onGround = true;
				}
			
			} else {
				if (myWorld.isSolidBox(x + (w>>1), y + h-1, this.UID))	{
					bumpedY = true;
					if (bumpOnSolid)	{
						y = (World.lastCollisionBox.top - h+1);
						floatY = y<<4;
						ySpeed = 0;
						this.onGround = true;
					}
				}
			}
		}
		
		// Resyncs y from the fixed-point value after any snap.
		y = floatY>>4;
		return bumpedY;
	}
	
	/**
	 * Resets only on a change of cycle, so calling it every frame does not restart the animation.
	 */
	public void setAnimation(int myAnim)	{
		if (animationCycle != myAnim)	{
			animationCycle = myAnim;
			animationFrame = 2;						// skip the first entries, they only describe the animation
			animDelay = 0;
		}
	}
	
	/**
	 * Scans slots 0..myListMax inclusive and skips bullets whose owner equals ignoreOwner. The
	 * first live bullet that overlaps and passes beHitBy gets hitMe(this) and is stored in
	 * lastCollidedWith; later bullets are not checked.
	 */
	public final boolean collisionDetectionBulletsIgnore(int ignoreOwner)	{
		int i;
		EntitySprite myBullet;
		
		lastCollidedWith = null;
		for (i=0; i<=BulletEntityList.myListMax; i++)	{
			myBullet = BulletEntityList.myList[i];
			if (myBullet.myOwner != ignoreOwner) {
				if (!myBullet.died && !myBullet.deleted) {
					if (myBullet.collidingWith(this) && beHitBy((BulletEntity)myBullet))	{
						myBullet.hitMe(this);
						lastCollidedWith = myBullet;
						
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public final boolean collisionDetectionBulletsType(int onlyBulletType)	{
		int i;
		EntitySprite myBullet;
		
		lastCollidedWith = null;
		for (i=0; i<=BulletEntityList.myListMax; i++)	{
			myBullet = BulletEntityList.myList[i];
				
			// A value of 2 matches every bullet type, and unlike the method above this one never
			// consults beHitBy.
			if (onlyBulletType == 2 || (myBullet.myType == onlyBulletType))	{
				if (!myBullet.died && !myBullet.deleted) {
					if (myBullet.collidingWith(this))	{
						myBullet.hitMe(this);
						lastCollidedWith = myBullet;
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
