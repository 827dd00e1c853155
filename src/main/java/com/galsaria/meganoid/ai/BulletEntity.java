/*
 * Simulates projectiles and short-lived damage areas: lasers, beams, bolts, rockets, explosions,
 * hit areas, EMP, goo, plasma, acid and jetpack exhaust. init takes the sprite frame, size and
 * energy for the type from the properties table and sets starting speeds. update then moves the
 * entity once per frame and sets died when it should go, and BulletEntityList recycles it.
 * Positions advance through floatX and floatY, which carry four fractional bits, so a speed of 16
 * moves one pixel per frame. Several cases fall through into the next one to share countdown or
 * movement code.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;

public class BulletEntity extends EntitySprite {
	
	public static final int b_LASERH=0;
	public static final int b_LASERV=1;
	public static final int b_BOLT=2;
	public static final int b_ROCKET=3;
	public static final int b_ROCKETV=4;
	public static final int b_EXPLOSION=5;
	public static final int b_HITAREA=6;
	public static final int b_HEALINGBEAM=7;
	public static final int b_UPGRADEBREAM=8;
	public static final int b_RBLASER=9;
	public static final int b_PLLASER=10;
	public static final int b_EMP=11;
	public static final int b_ALIENGOO=12;
	public static final int b_PLASMA=13;
	public static final int b_ALIENACID=14;
	public static final int b_ALIENACIDP=15;
	public static final int b_JETPACKEXHAUST=16;
	
	
	
	public static final int OWNER_PLAYER=0;
	public static final int OWNER_MONSTER=1;
	public static final int OWNER_ANY=2;


	public static final int	aiKilled=900;
	public static final int	aiIdle=0;
	public static final int aiDefault=1;
	public static final int	aiMoving=2;
	public static final int	aiActivated=3;
	public static final int aiRespawn=4;
	
	
	@SuppressWarnings("unused")
	private final static int propEnergy=4;
	/**
	 * Indexed by the b_ constants, so the rows must stay in the same order. Zero-size rows belong
	 * to types whose box is set from subType in init.
	 */
	private final static int[][] properties=
		{ 
		// bitmap xoffset, yoffset, w, h, energy
		{49,14,16,4,1}, // laser H
		{78,38,4,16,1}, // laser V

		{66,14,4,4,1}, // bolt

		{45,71,11,11,4}, // rocket
		{157,97,11,11,4}, // rocket V

		{0,0,0,0,1}, // explosion
		{0,0,0,0,1}, // hit area
		{112,48,16,16,1}, // healing beam
		{96,48,16,16,1}, // upgrade beam

		{95,66,13,3,1}, // rb laser
		{109,66,13,3,1}, // pl laser

		{0,0,0,0,1}, // emp
		{291,62,8,8,1}, // alien goo
		{129,48,7,7,1}, // plasma bullet
		
		{0,365,5,4,1}, // acid	
		{128,64,7,7,1}, // bouncing acid
		{0,22,12,12,1}, // jetpack fire
		
	};
 	
	@Override
	public final void init(int mType, int aX, int aY, int mSubType, PlayerEntity myPlayer, World myWorld) {
		super.init(mType, aX, aY, mSubType, myPlayer, null);

		this.renderPass=renderFloor;
		this.spriteSet=0;

		// Frame, size and energy come from the table row. The switch below overrides them per
		// type.
		this.xOffset=properties[myType][propFrameX];
		this.yOffset=properties[myType][propFrameY];
		this.w=properties[myType][propW];
		this.h=properties[myType][propH];
		this.energy=properties[myType][propEnergy];
		this.myOwner=OWNER_ANY;
		this.aiState=aiDefault;
		
		switch (myType) {
			case b_LASERH:
				if (this.subType<0) {
					this.xSpeed=-16;
				} else this.xSpeed=16;
				// Shift to fixed point: 16 << 4 = 256, which moves 16 pixels per frame.
				this.xSpeed=this.xSpeed<<4;
				this.startX=2; // wait one frame before moving
				break;
			case b_LASERV:
			case b_HEALINGBEAM:
			case b_UPGRADEBREAM:
				if (this.subType<0) {
					this.ySpeed=-16;
				} else this.ySpeed=16;
				this.alpha=180;
				this.ySpeed=this.ySpeed<<4;
				this.startX=2; // wait one frame before moving
				break;
				
			case b_BOLT:
				this.animDelay=3;
				// 48 in fixed point is three pixels per frame. SubType -45 or 45 adds an equal
				// horizontal speed for a diagonal shot, and the x nudges shift the spawn point
				// sideways.
				this.ySpeed=48;
				switch (this.subType) {
					case -45:
						this.xSpeed=this.ySpeed;
						this.x+=10;
						break;
					case 0:
						this.x+=6;
						break;
					case 45:
						this.xSpeed=-this.ySpeed;
						break;
				}
				// Seed the fixed-point x so the first update starts from the shifted spawn point.
				this.floatX=this.x<<4;
				break;
			case b_JETPACKEXHAUST:
				this.ySpeed=getMyRandomValue(16)+32;
				break;
			// Rockets start almost still (speed 1) and speed up in update. fireDelay is the fuse
			// in frames, and aiCountdown holds off the stomp check for 16 frames.
			case b_ROCKET:
				if (this.subType==1) {
					this.xSpeed=1;
					this.myDirection=Globals.RIGHT;
				} else {
					this.xSpeed=-1;
					this.flipX=true;
					this.myDirection=Globals.LEFT;
				}
				this.fireDelay=256;
				
				// The low-shot hack cuts the fuse from 256 to 32 frames.
				if (World.activeHacks[Globals.hackLowshot]==true) {
					this.fireDelay=32;
				}
				
				this.animDelay=16;
				this.aiCountdown=16;
				this.startX=this.x;
				
				break;
			case b_ROCKETV:
				this.ySpeed=1;
				this.myDirection=Globals.DOWN;
				this.fireDelay=256;
				
				if (World.activeHacks[Globals.hackLowshot]==true) {
					this.fireDelay=32;
				}
				
				this.animDelay=16;
				this.aiCountdown=16;
				this.startY=this.y;
				
				break;
			case b_EXPLOSION:
				// No break: explosions share the area setup below.
				World.doExplosion=true;
				
			case b_HITAREA:
			case b_EMP:
				this.energy=2;
				// subType is the side of a square damage box centred on the spawn point. For
				// example, subType 16 at (100,100) gives a 16x16 box starting at (92,92).
				this.w=subType;
				this.h=subType;
				this.x-=this.w>>1;
				this.y-=this.h>>1;
				// A countdown of 1 keeps the area for two updates: the first update decrements it
				// to 0 and the second sets died. EMP gets 256 instead, and an explosion's energy
				// is subType/8, so 2 for a size of 16.
				this.aiCountdown=1;
				this.visible=false;
				if (this.myType==b_EMP) {
					this.aiCountdown=256;
				} else if (this.myType==b_EXPLOSION) {
					this.energy=this.subType>>3;
				}
				break;
			
			case b_RBLASER:
			case b_PLLASER:
				if (this.subType<0) {
					this.xSpeed=-1;
				} else this.xSpeed=1;
				this.xSpeed=this.xSpeed<<4;
				this.startX=2; // wait one frame before moving
				break;
				
			
			case b_ALIENGOO:
				this.myOwner=OWNER_ANY;
				this.ySpeed=2;
				this.ySpeedAdd=2;
				break;
				
			case b_PLASMA:
				if (this.subType<0) {
					this.xSpeed=-8;
				} else this.xSpeed=8;
				this.xSpeed=this.xSpeed<<4;
				// Random vertical drift in steps of 8, which is half a pixel per frame.
				this.ySpeed=Globals.getRandomForcedUnseeded(4)-2;
				this.ySpeed=this.ySpeed<<3;
				break;
				
			case b_ALIENACIDP:
				if (this.subType<0) {
					this.xSpeed=-8;
				} else this.xSpeed=8;
				this.xSpeed=this.xSpeed<<4;
				this.ySpeed=Globals.getRandomForcedUnseeded(4)-2;
				this.ySpeed=this.ySpeed<<3;
				break;

			case b_ALIENACID:
				this.rotate=getMyRandomValue(350);
				// Random sideways spray and an upward throw. SubType 1 instead starts the drop
				// falling at one pixel per frame.
				this.xSpeed=(getMyRandomValue(6)-3)<<4;
				this.ySpeed=-((getMyRandomValue(4)+1)<<4);
				if (this.subType==1) {
					this.ySpeed=16;
				}
				break;


		}
	}

	@Override
	public final void update(PlayerEntity myPlayer, World myWorld) {
		super.update(myPlayer, myWorld);
		
		
		switch (myType) {
			case b_LASERH:
			case b_LASERV:
			case b_HEALINGBEAM:
			case b_UPGRADEBREAM:
			case b_RBLASER:
			case b_PLLASER:
				// startX counts down the launch delay set in init. On the first update it goes
				// from 2 to 1, which hits case 1 and skips moving; after that it stays at 0.
				if (this.startX>0) {
					this.startX--;
				}
				switch (this.startX) {
					case 1:
						break;
					case 0:
						// Speeds below 96 (six pixels per frame) grow by 8 each frame, so a robot
						// laser starts at 16 and reaches 96 after ten frames. Plain lasers start
						// at 256, already above the cap.
						if (this.xSpeed>0) {
							if (this.xSpeed<96) this.xSpeed+=8;
							// Probe the tile at the leading edge, half way down; tiles are 16
							// pixels, hence >>4. On a hit, x snaps to a tile boundary so the burst
							// appears at the wall.
							if (World.isSolid(((this.x+this.w)>>4), ((this.y+(this.h>>1))>>4), true)==true) {
								this.died=true;
								this.x=(this.x>>4)<<4;
								FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x-getMyRandomValue(4), this.y-getMyRandomValue(8)-4, 0, myPlayer);
							}
						} else if (this.xSpeed<0) {
							if (this.xSpeed>-96) this.xSpeed-=8;
							if (World.isSolid((this.x>>4), ((this.y+(this.h>>1))>>4), true)==true) {
								this.died=true;
								this.x=((this.x>>4)<<4)+16;
								FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(4), this.y-getMyRandomValue(8)-4, 0, myPlayer);
							}
						}
						// The same probe vertically, at the centre column of the leading edge. The
						// healing beam lands without a burst.
						if (this.ySpeed>0) {
							if (World.isSolid(((this.x+(this.w>>1))>>4), ((this.y+this.h)>>4), true)==true) {
								this.died=true;
								this.y=((this.y+this.h)>>4)<<4;
								if (this.myType!=b_HEALINGBEAM) {
									FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(4), this.y+2+getMyRandomValue(4), 0, myPlayer);
								}
							}
						} else if (this.ySpeed<0) {
							if (World.isSolid(((this.x+(this.w>>1))>>4), ((this.y)>>4), true)==true) {
								this.died=true;
								this.y=((this.y>>4)<<4)+16;
								FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(8)-4, this.y-2-getMyRandomValue(4), 0, myPlayer);
							}
						}
					// Case 0 has no break, so after the wall checks it falls through here and
					// moves, even on the frame it died.
					default:
						this.floatX+=this.xSpeed;
						this.x=this.floatX>>4;
						if (this.myType==b_LASERV) {
							this.x+=getMyRandomValue(3)-1; //waver
						}

						this.floatY+=this.ySpeed;
						this.y=this.floatY>>4;
						if (this.myType==b_LASERH) {
							this.y+=getMyRandomValue(3)-1; //waver
						}
						if (this.myType==b_HEALINGBEAM) {
							Light.addLight(this.x+8, this.y+8, 80, 5, 1f, 0f,0f, 1f);
						} else if (this.myType==b_UPGRADEBREAM) {
							Light.addLight(this.x+8, this.y+8, 80, 5, 0f, 0f,1f, 1f);
						} else Light.addLight(this.x+2, this.y+2, 48, 5, 1f, 0.4f,0f, 1f);
						break;
				}
				break;

			case b_BOLT:
				this.floatX+=this.xSpeed;
				this.x=this.floatX>>4;
				this.floatY+=this.ySpeed;
				this.y=this.floatY>>4;
				
				// animDelay acts as a grace period here: the wall test is skipped for the first
				// three updates after spawning.
				if (this.animDelay>0) {
					this.animDelay--;
				} else if (World.isSolid(((this.x+(this.w>>1))>>4), ((this.y+(this.h>>1))>>4), true)==true) {
					this.died=true;
					FXEntityList.add(FXEntity.FX_DEBRIS, this.x, this.y, 0, null);
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 0, myPlayer);
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 2, myPlayer);
				}
				
				Light.addLight(this.x+2, this.y+2, 48, 5, 1f, 0.9f,0f, 1f);
				break;
			case b_ROCKET:

				// The stomp check runs once the 16-frame countdown ends. The player must be
				// falling and off the ground, with feet from one pixel above to five below the
				// rocket's top, and must overlap the rocket horizontally.
				if (this.aiCountdown==0) {
					
					if (myPlayer.ySpeed<0 || myPlayer.onGround) {
						
					} else if (myPlayer.y+myPlayer.h<this.y+6) {
						if (myPlayer.y+myPlayer.h<(this.y-1)) {
							
						} else {
							if (myPlayer.x<(this.x+this.w)) {
								if ((myPlayer.x+myPlayer.w)>this.x) {
									this.myOwner=OWNER_PLAYER; // you better not die now!
									// A stomped rocket becomes a downward rocket owned by the
									// player. It carries its current speed over as vertical speed
									// and bounces the player.
									this.myType=b_ROCKETV;
									this.xOffset=properties[this.myType][propFrameX];
									this.yOffset=properties[this.myType][propFrameY];
									this.w=properties[this.myType][propW];
									this.h=properties[this.myType][propH];
									this.ySpeed=this.xSpeed;
									this.xSpeed=0;
									this.myDirection=Globals.DOWN;
									myPlayer.jumpOnMe(this, 32);
									Audio.playSoundPitched(Audio.FX_ROCKET);
									myCanvas.unlockAchievement(Globals.achievementJumpy);
								}
							}
						}
					}

				}
			// ROCKET has no break and runs this shared flight code too.
			case b_ROCKETV:
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				}
				
				switch (this.aiState) {
					case aiDefault:
						Light.addLight(this.x, this.y, 48, 5, 0.8f, 0.4f, 0.1f, 1f);
						if ((World.worldAge % 4)==0) {
							FXEntityList.add(FXEntity.FX_GRAYPUFF, this.x,this.y-2-getMyRandomValue(2),0, null);
						}
						
						this.floatX+=this.xSpeed;
						this.x=this.floatX>>4;
						this.floatY+=this.ySpeed;
						this.y=this.floatY>>4;
						
						// xSpeedAdd caps the speed both ways: 64 is 4 pixels per frame.
						this.xSpeedAdd=64;
						if (World.activeHacks[Globals.hackSlowdown]==true) {
							this.xSpeedAdd=32;
						}
						// Each frame adds 8 until the cap. A launch from speed 1 goes 1, 9, 17, 25
						// … 57, 65 and then stops.
						switch (this.myDirection) {
							case Globals.RIGHT:
								if (this.xSpeed<this.xSpeedAdd) {
									this.xSpeed+=8;
								}
								break;
							case Globals.DOWN:
								if (this.ySpeed<64) {
									this.ySpeed+=8;
								}
								break;
							case Globals.LEFT:
								if (this.xSpeed>-this.xSpeedAdd) {
									this.xSpeed-=8;
								}
								break;
						}

						// smart rocket
						if (myPlayer.carryInventory(Globals.i_MAGNET)==true) {
							// Within 120 of the player, the magnet pulls the rocket half a pixel
							// per frame toward the player's height.
							if (myPlayer.nearPosition(this.x, this.y, 120)==true) {
								if (myPlayer.y<this.y) {
									this.floatY-=8;
								} else if (myPlayer.y>this.y) {
									this.floatY+=8;
								}
							}
						}

						// The fuse ticks down once per frame. A wall only counts at speeds of at
						// least 24 (1.5 pixels per frame), so a rocket launched at speed 1 ignores
						// walls until its third acceleration.
						if (this.fireDelay>0) {
							this.fireDelay--;
						}
						// explode when the timer runs out, or on hitting a wall at speed
						if (this.fireDelay==0 || ((this.xSpeed>=24 || this.xSpeed<=-24 || this.ySpeed>=24 || this.ySpeed<=-24)
								&& World.isSolid(((this.x+(this.w>>1))>>4), ((this.y+(this.h>>1))>>4), true)==true)) {
							this.died=true;
							// Rockets that die off screen vanish without a blast, shake or tile
							// damage.
							if (this.onScreen==true) {
								int myExp=BulletEntityList.add(b_EXPLOSION, this.x+5, this.y+5, 16, null, myWorld);
								// add returns -1 when the pool is full, so the owner is copied
								// only if the explosion was created.
								if (myExp>=0) {
									BulletEntityList.myList[myExp].myOwner=this.myOwner;
								}
								World.worldShake=32;
								FXEntityList.add(FXEntity.FX_EXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 0, null);
								FXEntityList.add(FXEntity.FX_EXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 4, null);
								FXEntityList.add(FXEntity.FX_EXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 8, null);
								
								if (this.myOwner==OWNER_PLAYER) {
									// Only player-owned rockets break tiles at the blast point.
									myWorld.explodeTiles((this.x>>4), (this.y>>4));
								}
							}
							
							this.died=true;
						}


						break;
				}
				break;
			case b_EXPLOSION:
				
				Light.addLight(this.x+(this.w>>1), this.y+(this.h>>1), 200, 5, 1f, 0.8f, 0.1f, 1f);
				
				if (World.isWater==true) {
					// Counts from 8 down to 0, so nine bubbles appear.
					for (int i=8; i>=0; i--) {
						FXEntityList.add(FXEntity.FX_OXYBUBBLES, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 1, null);
					}
				}

			// EXPLOSION falls through to here and shares the countdown.
			case b_HITAREA:
			case b_EMP:
				
				if (this.myType==b_EMP) {
					// The EMP box follows the player, centred on the player's top-left corner.
					this.x=myPlayer.x-(this.w>>1);
					this.y=myPlayer.y-(this.h>>1);
				}
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					this.died=true;
				}
				
				break;
			case b_ALIENGOO:
				
				Light.addLight(this.x+8, this.y+8, 48, 5, 1f, 0.6f, 0f, 1f);
				
				// On landing, the goo leaves a 16-pixel hit area and splashes four acid drops.
				doVerticalPlatform(myWorld, true, false, false);
				if (this.onGround==true) {
					
					BulletEntityList.add(b_HITAREA, this.x, this.y, 16, null, myWorld);
					
					this.died=true;
					for (int i=0; i<4; i++) {
						BulletEntityList.add(b_ALIENACID, this.x+getMyRandomValue(this.w),this.y+getMyRandomValue(this.h), 0, myPlayer, myWorld);
					}
				}
				break;
			case b_PLASMA:
				
				Light.addLight(this.x+(this.w>>1), this.y+(this.h>>1), 24, 5, 1f, 0.8f, 0.1f, 1f);
				
				this.floatX+=this.xSpeed;
				this.floatY+=this.ySpeed;
				
				this.x=this.floatX>>4;
				this.y=this.floatY>>4;
				
				if (World.isSolid((this.x>>4), (this.y>>4), true)==true) {
					this.died=true;
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 0, null);
				}
				
				break;
			case b_ALIENACID:
				
				
				doHorizontalPlatform(myWorld, true, true, false);
				doVerticalPlatform(myWorld, true, false, false);
				
				
				// Spin with the sideways speed and wrap the angle back into 0..359.
				this.rotate+=this.xSpeed>>1;
				if (this.rotate>359) {
					this.rotate-=360;
				}
				if (this.rotate<0) {
					this.rotate+=360;
				}
					
				
				// A landed drop stops and loses 16 alpha per frame, dying once alpha reaches zero.
				if (this.onGround==true) {
					this.xSpeed=0;
					
					this.alpha-=16;
					if (this.alpha<=0) {
						this.alpha=0;
						this.died=true;
					}
				}
				Light.addLight(this.x, this.y, 16, 5, 0.3f, 0.8f, 0f, 1f);
				
				break;
				
			case b_ALIENACIDP:
				
				// Cleared every frame and set to 1 by any bounce below, so it flags whether this
				// frame bounced.
				this.aiCountdown=0;
				
				Light.addLight(this.x+(this.w>>1), this.y+(this.h>>1), 24, 5, 1f, 0.8f, 0.1f, 1f);
				
				// raw X
				this.floatX+=this.xSpeed;
				this.x=this.floatX>>4;
				
				if (this.xSpeed<0) {
					if (World.isSolid((this.x>>4), ((this.y+2)>>4), true)==true) {
						// Snap to the wall edge, resync the fixed-point position, then reverse
						// direction.
						this.x=((this.x>>4)<<4)+1;
						this.floatX=(x<<4);
						this.xSpeed=-this.xSpeed;
						this.aiCountdown=1;
					}
				} else if (this.xSpeed>0) {
					if (World.isSolid(((this.x+this.w)>>4), ((this.y+2)>>4), true)==true) {
						this.x=(((this.x+this.w)>>4)<<4)-this.w;
						this.floatX=(x<<4);
						this.xSpeed=-this.xSpeed;
						this.aiCountdown=1;
					}
				}
				
				
				this.floatY+=this.ySpeed;
				this.y=this.floatY>>4;
				
				if (this.ySpeed<0) {
					if (World.isSolid(((this.x+2)>>4), (this.y>>4), true)==true) {
						this.y=((this.y>>4)<<4)+16;
						this.floatY=(y<<4);
						this.ySpeed=-this.ySpeed;
						this.aiCountdown=1;
					}
				} else if (this.ySpeed>0) {
					if (World.isSolid(((this.x+2)>>4), ((this.y+this.h)>>4), true)==true) {
						this.y=(((this.y+this.h)>>4)<<4)-this.h;
						this.floatY=(y<<4);
						this.ySpeed=-this.ySpeed;
						this.aiCountdown=1;
					}
				}
				
				// Each bounce frame moves to the next 7-pixel frame and doubles a small vertical
				// speed. The frame starts at 128, so bounces give 135, 142 and 149, and the third
				// passes 142 and kills the acid.
				if (this.aiCountdown==1) {
					this.xOffset+=this.w;
					if (this.ySpeed>-24 && this.ySpeed<24) {
						ySpeed=ySpeed*2;
					}
				}
				if (this.xOffset>142) {
					this.died=true;
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x+getMyRandomValue(this.w), this.y+getMyRandomValue(this.h), 0, null);
				}
				break;
			
			case b_JETPACKEXHAUST:
				// Once animDelay is spent, the frame strip advances 12 pixels per update. Starting
				// from 0, the exhaust dies on reaching 108, after nine steps.
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.xOffset+=12;
					if (this.xOffset>96) {
						this.died=true;
					}
				}
				
				// energy drops by one per update and then stays at zero.
				if (this.energy>0) {
					this.energy--;
				}
				
				if (World.isSolid((this.x>>4), (this.y>>4), true)==true) {
					this.died=true;
				}
				
				// Moves down and slows by 2 per frame until ySpeed is no longer positive.
				this.floatY+=this.ySpeed;
				this.y=this.floatY>>4;
				if (this.ySpeed>0) {
					this.ySpeed-=2;
				}
				break;
			
		}	
	}

	
	@Override
	public void hitMe(EntitySprite target) {
		super.hitMe(target);
		// Any contact kills the bullet by default. Explosions, EMP and acid undo this below, so
		// they keep hitting until their own timer or fade ends them.
		this.died=true;
		
		
		switch (this.myType) {
			case b_ROCKET:
			case b_ROCKETV:
				FXEntityList.add(FXEntity.FX_EXPLOSION, this.x, this.y, 0, null);
				Audio.playSoundPitched(Audio.FX_EXPLODE);
				break;
			case b_EXPLOSION:
			case b_EMP:
			case b_ALIENACID:
				this.died=false;
				break;
				
			default:
				FXEntityList.add(FXEntity.FX_GRAYPUFF, this.x, this.y, 0, null);
				break;
		}
		
	}
	
}
