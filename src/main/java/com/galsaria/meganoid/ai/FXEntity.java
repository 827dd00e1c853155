/*
 * Short-lived visual effects such as explosions, debris, smoke, score digits and pickup flashes,
 * each driven by one row of a per-type property table. init copies that row into the entity:
 * sprite frame, alpha, fade rate, animation delay, fixed-point speeds and accelerations. It then
 * applies per-type setup, some of which spawns further effects through FXEntityList.add. update is
 * called once per tick: it handles off-screen removal and fading, steps the frame strip when the
 * animation delay runs out, and on the other ticks moves the effect and runs its per-type
 * behaviour. Setting died hands the entity back to its list for reuse.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class FXEntity extends EntitySprite {
	public final static int FX_EXPLOSION=0;
	public final static int FX_EXPLOSIONHUGE=1;
	public final static int FX_EXPLOSIONSPIT=2;
	public final static int FX_DEBRIS=3;
	public final static int FX_GRAYPUFF=4;
	public final static int FX_TINYEXPLOSION=5;
	public final static int FX_DROPSMOKE=6;
	public final static int FX_RUNSMOKE=7;
	public final static int FX_TELEPORT=8;
	public final static int FX_ITEMPICKUP=9;			// flash on pickup
	public final static int FX_EMPELECTRICTY=10;		// em electricity
	public final static int FX_FLARE=11;
	public final static int FX_OXYBUBBLES=12;
	public final static int FX_SCOREPLUME=13;			// floating score digits
	public final static int FX_SHOCKWAVE=14;
	public final static int FX_PORTAL=15;
	public final static int FX_1UP=16;
	public final static int FX_1DOWN=17;
	public final static int FX_EXPLODELINE=18;
	public final static int FX_TURRETBUILDUP=19;		// turret building


	
	/**
	 * One row per FX_ constant, indexed by myType; columns 4 to 15 are named by the prop constants
	 * below, and the first four are read through propFrameX, propFrameY, propW and propH. For
	 * example, in the explosion row the frame offset grows by 12 every 6 ticks, and since loop is
	 * 0 the effect dies once it passes 96.
	 */
	private final static int[][] properties={
		{0,22,12,12,255,0,6,0,1,12,96,0,0,-1,0,0},							// explosion
		{72,416,32,32,255,0,2,0,1,32,264,0,0,-1,0,0},						// huge explosion
		{0,34,6,4,255,0,8,0,1,6,24,0,0,-1,0,0},								// monster death, spit explosion
		{25,14,6,5,255,0,300,0,1,0,0,0,0,-4,0,1},								// debris
		{110,22,16,16,255,2,3,0,1,16,174,0,0,0,0,0},						// gray puff
		{78,14,4,4,255,0,6,0,1,4,102,0,0,-1,0,-1},							// tiny explosion
		{196,23,12,9,200,2,4,0,1,12,244,0,-8,-1,0,-1},						// smoke cloud (grows+fades)
		{256,16,8,8,200,8,3,0,1,8,312,0,0,-1,0,0},							// run dust
		{97,38,5,5,255,8,4,1,0,5,112,0,0,0,0,-1},							// teleport
		{33,57,9,9,255,0,48,0,0,0,0,0,0,-24,0,2},						// item pickup
		{160,64,16,8,230,0,2,0,1,0,0,0,0,0,0,0},							// electricity
		{1,240,64,64,255,8,24,0,1,0,0,0,0,0,0,0},							// flare
		{107,14,3,3,196,0,80,0,1,0,0,0,0,-8,0,-1},							// oxygen bubbles
		{0,0,0,0,255,0,64,0,1,0,0,0,0,-24,0,1},							// score plume
		{192,352,32,32,190,2,96,0,0,0,0,0,0,0,0,0},						// SHOCKWAVE
		{309,291,24,24,200,16,2,0,0,0,0,0,0,0,0,0},							// portal
		{104,377,25,14,255,8,48,0,1,0,0,0,0,-32,0,1},						// 1up
		{130,377,19,9,255,8,48,0,1,0,0,0,0,-32,0,1},						// 1down
		{73,414,61,1,255,8,8,0,1,0,0,0,0,0,0,0},							// explode-line
		{78,451,24,17,255,0,4,0,1,24,150,0,0,0,0,0},						// turret building
	};
	
	
	/**
	 * Fixed sprites for a score plume with a negative subType, with the row chosen by -subType;
	 * each row holds frame x, frame y, width and height.
	 */
	private final static int[][] ScorePlumeProperties={
		{0,0,0,0,},											// 0 stays blank
		{50,320,43,7,},
	};
	
	// property indices
	public final static int propAlpha=4;
	public final static int propAlphaDecrease=5;
	public final static int propAnimRotate=7;
	public final static int propAnimSpeed=6;
	public final static int propDeleteOffScreen=8;
	public final static int propFrameAdd=9;
	public final static int propFrameMax=10;
	public final static int propFrameLoop=11;
	public final static int propXSpeed=12;
	public final static int propYSpeed=13;
	public final static int propXSpeedAdd=14;
	public final static int propYSpeedAdd=15;
	
	
	
	/**
	 * Alpha kept in fixed point with 4 fractional bits, so fades slower than one alpha step per
	 * tick are possible; alpha is recomputed from it as alphaFloat>>4.
	 */
	int alphaFloat;
	/**
	 * Amount taken off alphaFloat on each update; 0 means no fade.
	 */
	int alphaDecrease;	

	/**
	 * Extra sprites drawn alongside the effect: the digits of a numeric score plume, or the
	 * rotating flash behind a picked-up item.
	 */
	private Sprite[] mySprites;
	
	/**
	 * Called on a pooled instance to reuse it, so every field a type relies on must be set here.
	 * subType carries type-specific data such as a start delay, an angle, a debris variant, a
	 * score value or a pickup index.
	 */
	public final void init(int mType, int aX, int aY, int extraInfo, PlayerEntity myPlayer, World myWorld) {
		super.init(mType,aX,aY,extraInfo, myPlayer,null);
		alphaDecrease=0;
		spriteSet=0;

		// grab properties
		xOffset=properties[this.myType][propFrameX];
		yOffset=properties[this.myType][propFrameY];
		w=properties[this.myType][propW];
		h=properties[this.myType][propH];
		// A negative table size asks for a random size: Globals.getRandom of its magnitude, plus
		// one.
		if (w<0) {
			w=-w;
			w=Globals.getRandom(w)+1;
		}
		if(h<0) {
			h=-h;
			h=Globals.getRandom(h)+1;
		}
		
		alpha=properties[this.myType][propAlpha];					// FX default alpha levels
		// Example: alpha 200 gives alphaFloat 3200; with a decrease of 2, fading alone reaches
		// alpha 0 and kills the effect after 1593 updates.
		alphaFloat=alpha<<4;
		alphaDecrease=properties[this.myType][propAlphaDecrease];
		
		animSpeed=properties[this.myType][propAnimSpeed];
		// animDelay counts down to the next frame step; some cases below lengthen the first wait
		// by subType.
		animDelay=animSpeed;
		
		xSpeed=properties[this.myType][propXSpeed];
		ySpeed=properties[this.myType][propYSpeed];
		xSpeedAdd=properties[this.myType][propXSpeedAdd];
		ySpeedAdd=properties[this.myType][propYSpeedAdd];

		switch (this.myType) {
			// For explosion, gray puff and tiny explosion, subType delays the first frame step, so
			// a burst can be staggered.
			case 0:
			case 4:
			case 5:
				animDelay+=this.subType;
				break;
				
			// Besides the delay, scatters four explode-line effects around the point 16 pixels
			// right of and below the origin, one per quadrant. Each passes its angle (-130, -50,
			// 40, 130) as subType, which the explode-line case turns into its rotation.
			case FX_EXPLOSIONHUGE:
					animDelay+=this.subType;
					FXEntityList.add(FX_EXPLODELINE,
						this.x+16-Globals.getRandomForcedUnseeded(16),
						this.y+16-Globals.getRandomForcedUnseeded(16),
						-130, null);
					FXEntityList.add(FX_EXPLODELINE,this.x+16+Globals.getRandomForcedUnseeded(16),
						this.y+16-Globals.getRandomForcedUnseeded(16),
						-50, null);
					FXEntityList.add(FX_EXPLODELINE,
						this.x+16+Globals.getRandomForcedUnseeded(16),
						this.y+16+Globals.getRandomForcedUnseeded(16),
						40, null);
					FXEntityList.add(FX_EXPLODELINE,
						this.x+16-Globals.getRandomForcedUnseeded(16),
						this.y+16+Globals.getRandomForcedUnseeded(16),
						130, null);
					
				break;
				
			case FX_EXPLOSIONSPIT:
				// Shifts bind looser than minus, so a random value r gives ySpeed -((r-4)<<4)-24.
				// For example, r=0 gives 40, which falls, so the floor level targetY moves 48
				// further down; r=7 gives -72, a hop upward.
				this.targetY=this.y+10+this.getMyRandomValue(2);
				this.targetX=this.ySpeed>>1;
				this.ySpeed=-(this.getMyRandomValue(8)-4<<4);
				this.xSpeed=this.getMyRandomValue(8)-4<<4;

				this.ySpeed-=24;
				
				if (this.ySpeed>0) {
					this.targetY+=48;
				}
				this.rotate=90;
				break;
			case FX_DEBRIS:
				// Debris gets a random spin and a sideways launch of (r+3)<<3 to either side, e.g.
				// r=2 gives 40. ySpeedAdd stores the launch speed as a positive bounce strength
				// that update halves on landing.
				this.rotate=Globals.getRandom(360);

				
				if (this.getMyRandomValue(100)>50) {
					this.xSpeed=this.getMyRandomValue(6)+3<<3;
				} else {
					this.xSpeed=-(this.getMyRandomValue(6)+3)<<3;
				}
				this.ySpeed=-(this.getMyRandomValue(4)+2<<3);
				this.ySpeedAdd=-this.ySpeed;
				
				switch (this.subType) {
					// Default variant: random values 1 to 3 pick one of three small chunk frames;
					// any other value keeps the table frame.
					default:
						switch (this.getMyRandomValue(4)) {
							case 1:				
								this.xOffset=32;
								this.w=4;
								this.h=4;
								break;
							case 2:
								this.xOffset=37;
								this.w=6;
								this.h=4;
								break;
							case 3:
								this.xOffset=43;
								this.w=5;
								this.h=5;
								break;
						}
						break;
					// Variants 1 and 2 are 2x2 specks from a random frame, thrown right (1) or
					// left (2).
					case 1:
					case 2:
						this.xOffset=6+this.getMyRandomValue(6);
						this.yOffset=35;
						this.w=2;
						this.h=this.w;
						
						this.xSpeed=3+Globals.getRandomForcedUnseeded(4)<<3;
						if (subType==2){
							this.xSpeed=-(3+Globals.getRandomForcedUnseeded(4))<<3;
						}
						
						break;
					// Variant 3 is a single pixel falling straight down.
					case 3:
						this.xSpeed=0;
						this.xOffset=91+this.getMyRandomValue(2);
						this.yOffset=22;
						this.w=1;
						this.h=1;
						this.ySpeed=Globals.getRandomForcedUnseeded(2)<<3;
						break;
					// Variant 4 is a randomly rotated chip that update fades out by 4 alpha per
					// tick.
					case 4:
						this.rotate=this.getMyRandomValue(350);
						this.xOffset=6;
						this.yOffset=365;
						this.w=5;
						this.h=4;
						break;

				}
				break;
			case FX_DROPSMOKE:
				// A positive subType mirrors the smoke and reverses its horizontal drift.
				if (this.subType>0) {
					this.flipX=true;
					this.xSpeed=-this.xSpeed;
					this.xSpeedAdd=-this.xSpeedAdd;
				}
				break;
			case FX_TELEPORT:
				// The teleport starts hidden and waits animSpeed+subType ticks at startY before
				// update reveals it.
				this.renderPass=renderNormal;
				this.aiState=0;
				this.visible=false;
				this.ySpeedAdd=0;
				this.animDelay+=this.subType;				// start delay for teleport effect
				this.startY=this.floatY;
				break;
				
			case FX_SCOREPLUME:
				// A negative subType selects a fixed sprite row; otherwise subType is a number
				// drawn as separate digit sprites, while the entity itself stays hidden.
				if (this.subType<0) {							// simple call and no sprite selection
					this.xOffset=ScorePlumeProperties[-this.subType][0];
					this.yOffset=ScorePlumeProperties[-this.subType][1];
					this.w=ScorePlumeProperties[-this.subType][2];
					this.h=ScorePlumeProperties[-this.subType][3];
				} else {
					this.visible=false;
					this.mySprites=new Sprite[5];
					int num=this.subType;
					// Digits fill slots from 4 leftwards, least significant first: 250 puts 0 in
					// slot 4, 5 in slot 3 and 2 in slot 2. A subType of 0 fills no slot and shows
					// nothing.
					int digitSlot=4;
					while (num>0) {
						// Values under 100 use small 5x7 digits and larger values 10x14 ones; the
						// frame x is the digit times the digit width.
						if (this.subType<100) {
							this.mySprites[digitSlot]=new Sprite();
							this.mySprites[digitSlot].xOffset=num%10*5;
							this.mySprites[digitSlot].yOffset=370;
							this.mySprites[digitSlot].w=5;
							this.mySprites[digitSlot].h=7;
						} else {
							this.mySprites[digitSlot]=new Sprite();
							this.mySprites[digitSlot].xOffset=num%10*10;
							this.mySprites[digitSlot].yOffset=377;
							this.mySprites[digitSlot].w=10;
							this.mySprites[digitSlot].h=14;
						}
						num/=10;
						digitSlot--;
					}
				}
				break;
				
			case FX_SHOCKWAVE:
				// subType is the travel angle and speed is 32 along it. The frame is picked from a
				// 2x2 block by direction: 32 to the right when not moving left, and 32 down when
				// moving down.
				this.xSpeed=(int) (32.0 * Globals.getCos(this.subType));
				this.ySpeed=(int) (32.0 * Globals.getSin(this.subType));

				if (this.xSpeed<0) {
					if (this.ySpeed>0) {
						yOffset+=32;
					}
				} else {
					this.xOffset+=32;
					if (this.ySpeed>0) {
						yOffset+=32;
					}
				}
				break;
				
			case FX_EMPELECTRICTY:
				// Shows one of four 16x8 quarters of the electricity frame, picked at random.
				switch (Globals.getRandomForcedUnseeded(4)) {
					default:
						break;
					case 1:
						this.xOffset+=16;
						break;
					case 2:
						this.yOffset+=8;
						break;
					case 3:
						this.xOffset+=16;
						this.yOffset+=8;
						break;
				}
				this.rotate=Globals.getRandomForcedUnseeded(350);
				break;
				
			case FX_ITEMPICKUP:
				// The flash is a separate 64x64 sprite, while the entity itself shows the item's
				// own frame taken from Globals.pickupProperties[subType].
				this.mySprites=new Sprite[1];
				this.mySprites[0]=new Sprite();
				this.mySprites[0].xOffset=1;
				this.mySprites[0].yOffset=240;
				this.mySprites[0].w=64;
				this.mySprites[0].h=64;
				
				this.xOffset=Globals.pickupProperties[this.subType][Globals.propFrameX];
				this.yOffset=Globals.pickupProperties[this.subType][Globals.propFrameY];
				this.w=Globals.pickupProperties[this.subType][Globals.propWidth];
				this.h=Globals.pickupProperties[this.subType][Globals.propHeight];
				break;
				
			case FX_OXYBUBBLES:
				this.targetY=-64;
				// subType steps the frame right by whole widths to pick the bubble frame.
				this.xOffset+=this.subType*this.w;
				break;
				
			case FX_PORTAL:
				this.rotate=this.subType;
				this.alpha=180+this.getMyRandomValue(64);
				break;
				
			case FX_EXPLODELINE:
				// The table width of 61 becomes a random length from 16 up, and subType gives the
				// angle.
				this.w=16+Globals.getRandom(this.w-16);
				this.rotate=this.subType;
				break;
				
			case FX_TURRETBUILDUP:
				this.renderPass=renderNormalFront;
				break;

			case FX_1UP:
			case FX_1DOWN:
				this.renderPass=renderNormalFront;
				break;
		}
	}

	/**
	 * Gravity helper: each call speeds the fall by 4, up to 64, and stops all movement once y
	 * reaches targetY.
	 */
	public final void dropToFloor() {
		// drop to floor
		if (this.ySpeed<64) {
			this.ySpeed+=4;
		}

		if (this.y>=this.targetY) {
			this.ySpeed=0;
			this.xSpeed=0;
		}
	}

	/**
	 * Off-screen removal and fading run first, so they can end the entity before the animation and
	 * movement steps.
	 */
	public final void update(PlayerEntity myPlayer, World myWorld) {
		super.update(myPlayer, myWorld);
		if (properties[this.myType][propDeleteOffScreen]==1) {
			// Dies once it is more than 128 pixels outside the visible area given by
			// World.offsetX/offsetY and the render size.
			if (this.x < World.offsetX-128 || this.y < World.offsetY-128 || this.x > World.offsetX+Render.width+128 || this.y > World.offsetY+Render.height+128) {
				this.died=true;
				return;
			}
		}

		if (this.alphaDecrease>0) {
			this.alphaFloat-=this.alphaDecrease;
			this.alpha=this.alphaFloat>>4;
			if (this.alpha<=0) {
				this.alpha=0;
				this.died=true;
				return;
			}
		}
		this.animDelay--;
		// On a tick where the delay expires, the frame steps and movement is skipped. For most
		// types an effect therefore moves on animSpeed-1 of every animSpeed ticks.
		if (this.animDelay<=0) {
			this.animDelay=properties[this.myType][propAnimSpeed];
			this.xOffset+=properties[this.myType][propFrameAdd];

			// A frame step of 0 marks a one-shot effect that lives until its first delay runs out;
			// item pickup, 1up and 1down each live 48 ticks.
			if (properties[this.myType][propFrameAdd]==0) {				// if zero, run through once
				this.died=true;			
			}
			
			// Past the last frame the effect either dies or, when propFrameLoop is set, restarts
			// at propFrameX.
			if (this.xOffset>properties[this.myType][propFrameMax]) {
				if (properties[this.myType][propFrameLoop]==0) {
					this.died=true;
				} else {
					this.xOffset=properties[this.myType][propFrameX];
				}
			}
		} else {
			// anim rotate
			this.rotate+=properties[this.myType][propAnimRotate];
			// Wraps the angle into 0 to 359, which holds for per-tick steps below 360.
			if (this.rotate>=360) {
				this.rotate-=360;
			}
			if (this.rotate<0) {
				this.rotate+=360;
			}
		
			// Positions are kept in 1/16 pixels, so a speed of 16 moves one pixel per tick. Debris
			// skips this step and only goes through the platform calls below.
			if (this.myType!=FX_DEBRIS) {
				this.floatX+=this.xSpeed;
				this.floatY+=this.ySpeed;
				this.x=this.floatX>>4;
				this.y=this.floatY>>4;
				
				this.xSpeed+=this.xSpeedAdd;
				this.ySpeed+=this.ySpeedAdd;
				
			}

			
			switch (this.myType) {
				case FX_EXPLOSION:
					// On the frame one width past the table's first column, each moving tick may
					// spawn a spit at a random point inside the explosion, so one explosion can
					// throw several.
					if (this.xOffset==this.properties[this.myType][0]+this.w) {
						if (this.getMyRandomValue(100)>30){
							FXEntityList.add(FX_EXPLOSIONSPIT, 
									  this.x+this.getMyRandomValue(this.w),
									  this.y+this.getMyRandomValue(this.h),0, null);
						}
					}
					break;
					
				case FX_EXPLOSIONSPIT:
					switch (this.aiState) {
						// Airborne: spins by its horizontal speed and gains 8 of fall speed per
						// tick, up to 256. When doVerticalPlatform reports a landing, it freezes
						// at that height in state 1.
						case 0:
							if (this.myType!=FX_EXPLOSIONSPIT) {
								this.animDelay=99;
							}
							this.alpha=255;
							this.rotate+=this.xSpeed;
							if (this.rotate<0) {
								this.rotate+=360;
							} else if (this.rotate>359) {
								this.rotate-=360;
							}
							if (this.ySpeed<256) {
								this.ySpeed+=8;
							}
							
							if (this.doVerticalPlatform(myWorld,true,false,false)) {
								this.aiState=1;
								this.targetY=this.y;

							}
							break;
						case 1:
							this.y=this.targetY;
							this.ySpeed=0;
							this.xSpeed=0;
							break;
					}
					break;
					
				case FX_DEBRIS:
					if (this.aiCountdown>0) {
						this.aiCountdown--;
					}
					
					this.doHorizontalPlatform(myWorld,true,true,false);
					this.doVerticalPlatform(myWorld,true,false,false);
					
					// Each tick on the ground with aiCountdown at 0 halves the sideways speed
					// (zeroed inside -2..2) and bounces with the stored strength, which then
					// halves. A strength of 32 gives bounces of 32, 16, 8, 4 and 2, then the
					// debris settles.
					if (onGround) {
						if (this.aiCountdown==0) {
							this.xSpeed=this.xSpeed>>1;
							if (this.xSpeed>-2 && xSpeed< 2) {
								this.xSpeed=0;
							}
							this.ySpeed=-this.ySpeedAdd;
							this.ySpeedAdd=this.ySpeedAdd>>1;
							if (this.ySpeedAdd<2) {
								this.ySpeedAdd=0;
							}
						}
					}
					// Holding the delay at 128 while visible stops the one-shot frame step from
					// ending the debris; once it is off screen, the delay runs out 128 ticks
					// later.
					if (this.onScreen) {
						this.animDelay=128;
					}
					if (this.subType==4) {
						this.alpha-=4;
						if (this.alpha<=0) {
							this.alpha=0;
							this.died=true;
						}
					}				
					this.rotate+=this.xSpeed>>1;
					break;
					
				case FX_TELEPORT:
					// Held hidden at startY until the start delay is down to 1, then shown and
					// sent upward with an acceleration of -4 per tick; while shown it adds a light
					// each tick.
					if (this.aiState==0) {
						this.floatY=this.startY;
						this.alpha=255;
						this.visible=false;
						if (this.animDelay<=1) {
							this.visible=true;
							this.aiState=1;
							this.animDelay=this.animSpeed;
							this.ySpeed=-8;
							this.y=this.floatY>>4;
							this.ySpeedAdd=-4;
						}
						break;
					}
					Light.addLight(this.x+(8),this.y+(8),32,5,1,1,1,1);
					break;
					
				case FX_SCOREPLUME:
					// Rises, then stops: the upward speed decays by ySpeedAdd and is never allowed
					// to turn downward. The digit sprites follow the entity each tick, spaced 4 or
					// 8 pixels apart by digit size.
					if (this.ySpeed>0) {
						this.ySpeed=0;
					}
					if (this.subType>=0) {
						for (int a=0; a<=4; a++) {
							if (this.mySprites[a]!=null) {
								this.mySprites[a].y=this.y;
								if (this.subType>99) {
									this.mySprites[a].x=this.x+(a*8);		
								} else {
									this.mySprites[a].x=this.x+(a*4);
								}
								SpriteList.addSprite(this.mySprites[a]);
							}
						}
					}
					break;
					
				case FX_SHOCKWAVE:
					// Speeds up by 4 per tick along each moving axis. Every 8th world tick it
					// drops debris and a player-owned explosion bullet at a random point inside
					// it.
					if (this.xSpeed<0) {
						this.xSpeed-=4;
					}
					if (this.ySpeed<0) {
						this.ySpeed-=4;
					}
					
					if (this.xSpeed>0) {
						this.xSpeed+=4;
					}
					if (this.ySpeed>0) {
						this.ySpeed+=4;
					}
					if (World.worldAge%8==0) {
						FXEntityList.add(FX_DEBRIS, 
								  this.x+this.getMyRandomValue(this.w),
								  this.y+this.getMyRandomValue(this.h),
								  0, null);
						int b=BulletEntityList.add(BulletEntity.b_EXPLOSION,
								  this.x+this.getMyRandomValue(this.w)-4,
								  this.y+this.getMyRandomValue(this.h)-4,
								  32, null,myWorld);
						if (b>=0) {
							BulletEntityList.myList[b].myOwner=BulletEntity.OWNER_PLAYER;
						}
						World.doExplosion = false;
					}
					break;
				
				case FX_PORTAL:
					Light.addLight(this.x+(this.w>>1),this.y+(this.h>>1),48,5, 1,1,1,1);
					Light.addLight(this.x+(this.w>>1),this.y+(this.h>>1),80,5, 0.06f,0.1f,0.7f, 1);
					
					break;
					
				case FX_EMPELECTRICTY:
					this.rotate=Globals.getRandomForcedUnseeded(350);
					Light.addLight(this.x+8,this.y+4,24,5, 0,0.2f,1,1);
					break;
					
				case FX_FLARE:
					this.rotate+=8;
					if (this.rotate>359) {
						this.rotate-=360;
					}
					break;
					
				case FX_ITEMPICKUP:					// rotate item
					
					// Keeps the 64x64 flash centred on the item and spinning 8 degrees per tick.
					// The item stops rising when its speed reaches 0, and World.setPickup(subType)
					// is called on every moving tick.
					this.mySprites[0].x=this.x+(this.w>>1)-(64>>1);
					this.mySprites[0].y=this.y+(this.h>>1)-(64>>1);
					this.mySprites[0].rotate+=8;
					if (this.mySprites[0].rotate>359) {
						this.mySprites[0].rotate-=360;
					}
					
					SpriteList.addSprite(this.mySprites[0]);
					if (this.ySpeed>=0) {
						this.ySpeed=0;
						this.ySpeedAdd=0;
					}
					
					World.setPickup(this.subType);
					
					break;
					
				case FX_TINYEXPLOSION:
					break;
					
				case FX_1UP:
				case FX_1DOWN:
					if (this.ySpeed>=0) {
						this.ySpeed=0;
						this.ySpeedAdd=0;
					}
					break;
					
				case FX_OXYBUBBLES:
					// Reaching targetY or higher kills the bubble, as does a solid tile at its
					// shifted coordinates; pinning animDelay at 999 means it never reaches a frame
					// step.
					if (this.y>this.targetY) {
						if (World.isSolid(this.x>>4,this.y>>4, true)) {
							this.died=true;
						}
					} else {
						this.died=true;
					}
					this.animDelay=999;
					break;
					
				case FX_RUNSMOKE:
					// subType 1 spins one way by 16 per tick, and any other value spins the other
					// way.
					if (this.subType==1) {
						this.rotate+=16;
						if (this.rotate>=360) {
							this.rotate-=360;
						}
					} else {
						this.rotate-=16;
						if (this.rotate<0) {
							this.rotate+=360;
						}
					}
					break;
			}
		}
	}
	
}
