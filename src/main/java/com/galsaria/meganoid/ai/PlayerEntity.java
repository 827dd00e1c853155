package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.ui.uidatabaseitem;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class PlayerEntity extends EntitySprite {
    /**
     * Indexes into the rows of animationFrames. Each row holds the frame count, the ticks per
     * frame, then the sprite columns, so animationFrame values 2 to count+1 select a sprite.
     */
    public static final int animationIdle = 0;
    public static final int animationWalk = 1;
    public static final int animationJump = 2;
    public static final int animationLookback = 3;
    public static final int animationRolling = 4;
    public static final int animationAction = 5;
    public static final int animationLedgehang = 6;
    public static final int animationDie = 7;
    public static final int animationSwim = 8;

    /**
     * Values of aiState handled by the switch in update. The state 9999 set after the explosion
     * has no case, so the state machine then does nothing until the world respawns or ends the
     * game.
     */
    private static final int aiDefault = 0;
    private static final int aiLedge = 1;
    private static final int aiLedgeDelay = 2;
    private static final int aiDied = 3;
    private static final int aiExplode = 4;
    private static final int aiSwimming = 5;

    /**
     * Static, so all instances share one set of counts indexed by item id; initNewGame zeroes it
     * and giveItem and the item handlers change it.
     */
    public static int[] inventory;
    public static int inventoryActiveItem;
    private boolean didDoubleJump = false;
    public boolean onJetPack = false;
    public Sprite myChild;

    public int lives;
    public int maxLives;
    public int visibleLivesAdd = 0;
    /**
     * Ticks of invulnerability left; hitMe and pushMe return early while it is above zero, and
     * update blinks the sprite during it.
     */
    public int invincableCountdown = 0;
    public int inDangerDelay = 0;
    public int stickOffsetX = 0;
    public int stickOffsetY = 0;
    public int stick2OffsetX = 0;
    public int stick2OffsetY = 0;
    public boolean isSwimming = false;
    public boolean blockPlayer = false;
    public boolean blockedOnElevator = false;
    public boolean useLastSafeSpot = false;
    public boolean disableSafeSpot = false;

    /**
     * Portal mark position in pixels, or -1 for none. The portal gun sets it on first use and
     * teleports to it on the second.
     */
    public int activePortalX;
    public int activePortalY;
    public int activePortalR = 0;
    /**
     * Last position where the player stood on ground in the default state while alive; update
     * records it each such tick unless disableSafeSpot is set.
     */
    public int lastSafeX, lastSafeY;

    public boolean autoAim;
    public boolean mouseAim = false;
    public boolean twinStick = false;

    public int hitComboCount = 0;
    public int hitComboResetDelay = 0;
    public int ledgeOffset = 0;
    private int animationlookBackDelay = 0;

    public int lastTargetX, lastTargetY, lastNear;
    public int nearBy;
    public int nearMonsterX, nearMonsterY;
    public int blockMovementCountDown = 0;
    public int pushingCount = 0;
    /**
     * Recoil added to xSpeed each tick after walking input and moved 2 closer to zero per tick; a
     * value of -24 fades out after 12 ticks.
     */
    private int counterSpeedX = 0;
    /**
     * Tick counters: slowDown halves walking speed, reverseMovement swaps left and right input
     * while above zero.
     */
    public int slowDown = 0;
    public int reverseMovement = 0;
    public int reverseDelayChallengeMode = 0;

    public static int showInventoryCycle = 0;
    public static boolean showInventoryInstructions = false;

    /**
     * Input flags written from outside between ticks. update reads them, swaps left and right
     * while reversed, and clears inventoryPressed itself; the Locked flags make up, action and
     * inventory trigger once per press.
     */
    public boolean leftPressed, rightPressed, downPressed, upPressed, upLocked, actionPressed, inventoryLocked, inventoryPressed, inventoryBackPressed, actionLocked, isAction;
    public int inventoryReset;
    /**
     * Grace ticks after leaving ground during which a jump still counts as grounded; reset to 8 on
     * every grounded tick.
     */
    public int onGroundCountDown;
    public boolean onLedge = false;
    public boolean onLedgeDelay = false;
    public boolean didJumpOnCreatures;
    public int actionDelay;

    public boolean onElevator = false;
    public boolean isCarrying = false;


    /**
     * Starts at screen center; floatX and floatY hold the position shifted left by 4, so x = 160
     * gives floatX = 2560.
     */
    public PlayerEntity() {
        x = (Render.width >> 1);
        y = (Render.height >> 1);
        floatX = x << 4;
        floatY = y << 4;

        w = 13;
        h = 13;

        spriteSet = 0;
        alpha = 255;
        depth = 0;
        name = "Hero";

        // Row format is count, delay, then sprite columns; for idle {3, 12, 0, 1, 2} three sprites
        // 0, 1, 2 each show for 12 ticks.
        animationFrames = new int[][]{
                {3, 12, 0, 1, 2},   // 0 idle
                {4, 6, 3, 4, 5, 6},       // 1 walk
                {2, 4, 7, 8, 9},          // 2 jump
                {6, 8, 11, 12, 13, 13, 12, 11},     // 3 lookback
                {2, 8, 8, 9},          // 4 rolling
                {1, 4, 21},     // action
                {3, 8, 13, 14, 15},     // ledgehang
                {5, 4, 0, 21, 22, 23, 24},
                {4, 4, 29, 30, 31, 30}          // swim
        };

        // The array is replaced on each construction; the double jump given here is wiped by
        // initNewGame when a new game starts.
        inventory = new int[64];
        inventory[Globals.i_DOUBLEJUMP] =  1;
    }

    /**
     * Resets lives, aiming mode, portal, safe spot and inventory for a fresh game; init must still
     * be called to place the player in a level.
     */
    public void initNewGame() {
        energy = 1000;
        hitComboCount = 0;
        hitComboResetDelay = 0;
        aiState = aiDefault;
        died = false;

        mouseAim = false;
        autoAim = true;
        twinStick = false;

        blockMovementCountDown = 0;
        animationlookBackDelay = 64;

        maxLives = 3;
        lives = 3;
        visibleLivesAdd = 0;
        isCarrying = false;

        inventoryActiveItem = -1;
        showInventoryCycle = 0;
        // Zero every slot, so nothing from a previous game survives, including the constructor's
        // double jump.
        for(int i=0;i<inventory.length;i++) {
            inventory[i] = 0;
        }
        // A new game starts with 3 detonators and nothing else, including no air jump from the
        // disc.
        inventory[Globals.i_DETONATORS] = 3;

        blockPlayer = false;
        blockedOnElevator = false;

        activePortalX = -1;
        activePortalY = -1;
        activePortalR = 0;

        useLastSafeSpot = false;
        disableSafeSpot = false;

        showInventoryInstructions = false;
        // The inventory hint shows only when the active player profile still asks for it;
        // cycleInventory clears both flags.
        if (myCanvas.activePlayer.showInventoryHint)
            showInventoryInstructions = true;
    }

    /**
     * Places the player for a spawn or respawn, clears all input flags so held keys from before do
     * not act, and starts 160 ticks of invulnerability.
     */
    public void init(int aX, int aY, boolean playTeleport, World myWorld) {
        super.init(0, aX, aY, 0, null, null);

        renderPass = renderFloor;

        myChild = new Sprite();

        w = 13;
        h = 13;
        startY = y >> 4;
        while (World.isSolid(x >> 4, startY, false) && startY > 4)
            startY--;
        // startX and startY hold the spawn position in the shifted float units here; the ledge
        // states later reuse them for pixel positions.
        startX = floatX;
        startY = floatY;
        basexOffset = 0;

        xOffset = 0;
        yOffset = 0;

        myDirection = Globals.RIGHT;
        actionDelay = 0;
        onElevator = false;
        onJetPack = false;

        xSpeed = 0;
        ySpeed = 0;

        leftPressed = false;
        rightPressed = false;
        downPressed = false;
        upPressed = false;
        upLocked = false;
        actionPressed = false;
        inventoryPressed = false;
        inventoryBackPressed = false;
        inventoryLocked = false;
        stickOffsetX = 0;
        stickOffsetY = 0;
        stick2OffsetX = 0;
        stick2OffsetY = 0;
        didDoubleJump = false;

        invincableCountdown = 10 * 16;
        died = false;

        setAnimation(animationIdle);

        // With playTeleport, 24 teleport particles are spread over the body width with the last
        // argument stepping 0, 2, 4 up to 46.
        if (playTeleport) {
            for (int i = 0; i < 24; i++)  {
                FXEntityList.add(FXEntity.FX_TELEPORT, (x + getMyRandomValue(w)), (y + h - 5 - getMyRandomValue(2)), (i << 1), null);
            }
            Audio.playSound(Audio.FX_TELEPORT);
        }
        slowDown = 0;
        reverseMovement = 0;
        // On water levels the player begins in the swimming state instead of the default one.
        if (World.isWater) {
            isSwimming = true;
            aiState = aiSwimming;
        }
    }


    @Override
    public final void setAnimation(int myAnim) {
        if (myAnim == animationJump) {
            animationCycle = myAnim;
            if (ySpeed < -16)
                animationFrame = 2;
            else if (ySpeed > 16)
                animationFrame = 4;
            else
                animationFrame = 3;
            animDelay = animationFrames[animationCycle][1];
        } else
            super.setAnimation(myAnim);
    }


    /**
     * Only the first call while not carrying starts the lookback animation; source is not used.
     */
    public final void pickMeUp(EntitySprite source) {
        if (!isCarrying) {
            isCarrying = true;
            setAnimation(animationLookback);
        }
    }

    /**
     * Clears the carrying flag only; the animation is left as it is.
     */
    public final void putMeDown() {
        isCarrying = false;
    }

    /**
     * One game tick. Order matters: bookkeeping and input handling, then the state machine
     * (skipped while blockPlayer is set), then bullet hits, drawing, lights, and finally clearing
     * of per-tick links.
     */
    public void update(World myWorld) {
        int tmp;

        // Safe spot is taken only while alive, in the default state, grounded and not riding an
        // elevator, since setOnElevator sets disableSafeSpot.
        if (!died)
            if (aiState == aiDefault)
                if (onGround)
                    if (!disableSafeSpot) {
                        lastSafeX = x;
                        lastSafeY = y;
                    }
        if (showInventoryInstructions)
            World.setInstructions(World.instruction_OpenInventory, 0);

        // The portal mark spins 8 degrees per tick, wrapped into 0..359, for example 356 becomes
        // 4. Deselecting the portal gun removes the mark.
        if (activePortalX > 0) {
            FXEntityList.add(FXEntity.FX_PORTAL, activePortalX, activePortalY, activePortalR,null);
            activePortalR += 8;
            if (activePortalR >359)
                activePortalR -= 360;
            if (inventoryActiveItem != Globals.i_PORTALGUN) {
                activePortalX = -1;
                activePortalY = -1;
            }
        }

        if (slowDown > 0)
            slowDown--;

        // Swapping the flags before the state machine makes reversed input take effect in the same
        // tick. The challenge-mode delay counts down only while no reversal is running.
        if (reverseMovement > 0) {
            reverseMovement--;
            boolean tmp2 = leftPressed;
            leftPressed = rightPressed;
            rightPressed = tmp2;
            FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x, y, 0, this);
        } else if (reverseDelayChallengeMode > 0) {
            reverseDelayChallengeMode--;
        }

        // visible is forced true first, then cleared when the countdown mod 4 is 0 or 1, giving 2
        // ticks shown and 2 hidden; a teleport particle appears every other tick.
        if (invincableCountdown > 0) {
            visible = true;
            invincableCountdown--;
            if (World.worldAge % 2 == 0) {
                FXEntityList.add(FXEntity.FX_TELEPORT, (x + getMyRandomValue(w)), (y + h - 5 - getMyRandomValue(2)), 0, null);
            }
            if (invincableCountdown %4 < 2 && invincableCountdown > 0) {
                visible = false;
            }
        }

        // Queued lives are handed out one per 8 ticks with a life bar blink, so visibleLivesAdd =
        // 3 finishes after 24 ticks.
        if (World.worldAge % 8 == 0)
            if (visibleLivesAdd > 0) {
                lives++;
                World.blinkLifeBar = 16;
                visibleLivesAdd--;
            }
        if (showInventoryCycle > 0)
            showInventoryCycle--;
        renderPass = renderNormal;
        // Tile coordinates of the top-left pixel; if any of the four tiles it overlaps is tile 9,
        // the player is drawn in the floor pass for this tick.
        int tx = (x >> 4);
        int ty = (y >> 4);
        if (World.getTile(tx, ty) == 9 || World.getTile(tx + 1, ty + 1) == 9 || World.getTile(tx, ty + 1) == 9 || World.getTile(tx + 1, ty) == 9)
            renderPass = renderFloor;

        // A fresh press steps the selection once; holding past 30 ticks deselects, so a hold of 31
        // ticks ends with inventoryActiveItem = -1.
        if (inventoryPressed) {
            if (!inventoryLocked) {
                cycleInventory(inventoryBackPressed);
                inventoryLocked = true;
                inventoryReset = 0;
            } else {
                inventoryReset ++;
                if (inventoryReset > 30)
                    inventoryActiveItem = -1;
            }
        } else {
            inventoryLocked = false;
            inventoryReset = 0;
        }
        // Cleared here so a press registers only when input sets it again before the next tick.
        inventoryPressed = false;

        // blockPlayer is cleared at the end of update, so whoever blocks the player must set it
        // again every tick.
        if (!blockPlayer) {
            // cycle of action
            if (actionDelay > 0) {
                actionDelay--;
                actionPressed = false;
            }

            switch (aiState) {
                // default state for this guy, just walking
                case aiDefault:
                    rotate = 0;
                    // A jump is allowed when grounded, within the 8 grace ticks after leaving
                    // ground, or once in mid-air while the disc is owned. upLocked forces a release
                    // of up between jumps. A jump in the grace period counts as the air jump,
                    // because onGround is already false.
                    if (!onJetPack && (upPressed && !upLocked)  && (((onGround || onGroundCountDown > 0) || (!didDoubleJump && inventory[Globals.i_DOUBLEJUMP] > 0)))) {
                        myOwnerEntity = null;
                        upLocked = true;
                        // Same jump speed as the ledge jump off; the second upLocked assignment
                        // keeps up locked until released.
                        ySpeed = -68;
                        if (!onGround)
                            didDoubleJump = true;
                        else
                            didDoubleJump = false;
                        onGroundCountDown = 0;
                        upLocked = true;
                    } else if (!upPressed) {
                        upLocked = false;
                    }

                    // AWSD commands
                    if (leftPressed) {
                        // Walking speed is 24, halved to 12 while slowDown runs; pushingCount
                        // counts consecutive ticks a direction is held.
                        if (slowDown > 0)
                            xSpeed = -12;
                        else
                            xSpeed = -24;
                        flipX = true;
                        if (onGround)
                            setAnimation(animationWalk);
                        myDirection = Globals.LEFT;
                        pushingCount++;
                    } else if (rightPressed) {
                        if (slowDown > 0)
                            xSpeed = 12;
                        else
                            xSpeed = 24;
                        flipX = false;
                        if (onGround)
                            setAnimation(animationWalk);
                        myDirection = Globals.RIGHT;
                        pushingCount++;
                    } else {
                        xSpeed = 0;
                        pushingCount = 0;
                        // While idle, animationlookBackDelay counts down first; after it reaches
                        // zero each idle tick has a chance (random value above 80 of 100) to play
                        // the lookback and rearm the delay at 100 plus up to 100 ticks.
                        if (animationCycle != animationLookback) {
                            setAnimation(animationIdle);
                            if (animationlookBackDelay > 0)
                                animationlookBackDelay--;
                            else if (getMyRandomValue(100) > 80) {
                                animationlookBackDelay = 100 + getMyRandomValue(100);
                                setAnimation(animationLookback);
                            }
                        }
                    }
                    // Recoil from firing is added on top of the walking speed, so firing while
                    // walking away from the shot partly cancels it.
                    if (counterSpeedX != 0) {
                        xSpeed += counterSpeedX;
                        if (counterSpeedX < 0)
                            counterSpeedX+=2;
                        else if (counterSpeedX > 0)
                            counterSpeedX-=2;
                    }
                    isAction = false;
                    // Gravity and jetpack are reset each tick; the jetpack handler turns them back
                    // on only while action keeps firing it.
                    gravityMax = 64;
                    onJetPack = false;
                    // Action triggers once per press via actionLocked; items are not used while
                    // the world is at a hack station.
                    if (actionPressed && actionDelay == 0 && !actionLocked) {
                        actionLocked = true;
                        isAction = true;

                        // here we handle inventory item use
                        if (inventoryActiveItem >= 0 && !World.isHackStation) {
                            handleInventoryItemUsage(myWorld);
                        }
                    } else if (!actionPressed) {
                        actionLocked = false;
                    }

                    // When doHorizontalPlatform returns false the push counter restarts.
                    if (!doHorizontalPlatform(myWorld, true, true, true))
                        pushingCount = 0;
                    // ySpeed is sampled before the vertical step so the landing test uses the
                    // speed the player fell with; above 24 it shakes the world for 8.
                    int oldY  = ySpeed;

                    if (doVerticalPlatform(myWorld, true, true, true)) {
                        disableSafeSpot = false;
                        if (oldY > 24)
                            World.worldShake = 8;
                        // Standing on an elevator that moves up detaches the player;
                        // blockedOnElevator makes setOnElevator ignore contacts until the player
                        // is grounded again, and ySpeed 2 starts a gentle fall.
                        if (onElevator) {
                            if (myOwnerEntity != null)
                                if (myOwnerEntity.ySpeed < 0) {
                                    onElevator = false;
                                    onGround = false;
                                    myOwnerEntity = null;
                                    blockedOnElevator = true;
                                    ySpeed = 2;
                                }
                        }
                    }
                    if (onElevator) {
                        onGround = true;
                    }
                    if (onGround) {
                        onLedgeDelay = false;
                    }

                    // Airborne ticks show the jump frame and burn grace ticks; grounded ticks
                    // refill the grace to 8 and end any elevator block.
                    if (!onGround) {
                        setAnimation(animationJump);
                        if (onGroundCountDown > 0)
                            onGroundCountDown--;
                    } else {
                        blockedOnElevator = false;
                        onGroundCountDown = 8;
                    }
                    // Ledge grab is tried only when falling or at the apex, not after a ledge
                    // timeout (onLedgeDelay stays set until landing) and not on the jetpack. The
                    // probed tile column is just past the side the player faces.
                    if (!onGround && ySpeed >= 0 && !onLedgeDelay && !onJetPack) {
                        if (myDirection == Globals.RIGHT)
                            startX = (x + w + 1) >> 4;
                        else
                            startX = (x - 1) >> 4;
                        startY = (y) >> 4;
                        onLedge = false;
                        // Only the top 6 pixels of a tile row can grab. For y = 165, y % 16 = 5
                        // and startY = 10; the wall tile must be solid with free tiles above it,
                        // two below it, and above the player's own column.
                        if (y % 16 < 6) {
                            if (rightPressed && World.isSolid(startX, startY, false))
                                if (!World.isSolid(startX, startY - 1, false) && !World.isSolid(startX, startY + 2, false) && !World.isSolid(startX - 1, startY - 1, false)) {
                                    onLedge = true;
                                    xSpeedAdd = 1;
                                }

                            if (leftPressed && World.isSolid(startX, startY, false))
                                if (!World.isSolid(startX, startY - 1, false) && !World.isSolid(startX, startY + 2, false) && !World.isSolid(startX + 1, startY - 1, false)) {
                                    onLedge = true;
                                    xSpeedAdd = -1;
                                }
                        }
                        if (onLedge) {
                            FXEntityList.add(FXEntity.FX_DEBRIS, (startX << 4) + getMyRandomValue(w), (y + h), 3, null);
                            // The hang lasts 80 ticks; y snaps to the tile top (160 in the
                            // example) and startX and startY now store the pixel hang position so
                            // the hang state can restore it.
                            aiState = aiLedge;
                            aiCountdown = 5 * 16;
                            setAnimation(animationLedgehang);
                            // snap player into perfect block position
                            y = startY << 4;
                            floatY = y << 4;
                            ySpeed = 0;
                            startX = x;
                            startY = y;
                        }
                    }

                    // drop dust when dashing/running/walking
                    if (onGround && xSpeed != 0) {
                        // Dust puffs every 8 ticks while moving on ground.
                        if (World.worldAge % 8 == 0)
                            FXEntityList.add(FXEntity.FX_RUNSMOKE, (x + getMyRandomValue(w)), (y + h - 8 - getMyRandomValue(2)), myDirection, null);
                    }

                    // walk sound
                    if (onGround && xSpeed != 0)
                        Audio.playLoop(Audio.loopFootsteps);
                    else
                        Audio.stopLoop(Audio.loopFootsteps);

                    // animate me
                    animateMe();
                    break;

                // On timeout the player drops with onLedgeDelay set, so the same fall cannot
                // regrab until landing.
                case aiLedge:
                    if (aiCountdown > 0) {
                        aiCountdown--;
                    } else {
                        aiState = aiDefault;
                        onLedgeDelay = true;
                    }
                    if (aiCountdown % 16 == 0)
                        FXEntityList.add(FXEntity.FX_RUNSMOKE, (x + getMyRandomValue(w)), (y + h - 8 - getMyRandomValue(2)), myDirection, null);

                    setAnimation(animationLedgehang);
                    // The sprite column is read from the ledge row at the current frame index and
                    // scaled by width.
                    xOffset = (animationFrames[animationCycle][animationFrame] * w);

                    // The body swings around its top center: rotate steps by xSpeedAdd and
                    // reverses above 4 or at -4 and below, so it rocks between -4 and 5.
                    pivotX = (w >> 1);
                    pivotY = 0;
                    rotate += xSpeedAdd;
                    if (rotate > 4)
                        xSpeedAdd = -1;
                    else if (rotate <= -4)
                        xSpeedAdd = 1;
                    // Holding toward the wall runs the climb: with up held, each time animDelay
                    // reaches zero the player rises 4 pixels, edges 1 pixel toward the wall and
                    // advances a frame. Past frame index count+1 (4 for the ledge row) the climb
                    // hands over to aiLedgeDelay for 8 ticks.
                    if ((leftPressed && myDirection == Globals.LEFT) || (rightPressed && myDirection == Globals.RIGHT)) {
                        animDelay--;
                        if (upPressed) {
                            if (animDelay <= 0) {
                                y = y - 4;
                                floatY = y << 4;
                                if (rightPressed)
                                    x++;
                                else if (leftPressed)
                                    x--;
                                floatX = x << 4;
                                animationFrame++;
                                animDelay = animationFrames[animationCycle][1];
                                if (animationFrame > animationFrames[animationCycle][0] + 1) {
                                    animationFrame = animationFrames[animationCycle][0] + 1;
                                    aiCountdown = 8;
                                    aiState = aiLedgeDelay;
                                    rotate = 0;
                                }
                            }
                            if (World.worldAge % 3 == 0)
                                FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(4), (y + h - 8 - getMyRandomValue(2)), 0, null);
                        } else {
                            // Holding toward the wall without up puts the player back to the
                            // stored hang position and first hang frame, undoing any partial
                            // climb.
                            x = startX;
                            y = startY;
                            floatX = x << 4;
                            floatY = y << 4;
                            animationFrame = 2;
                        }
                    } else if ((leftPressed && myDirection == Globals.RIGHT) || (rightPressed && myDirection == Globals.LEFT)) {
                        if (upPressed && !upLocked) {
                            myOwnerEntity = null;
                            upLocked = true;
                            ySpeed = -68;
                            if (!onGround)
                                didDoubleJump = true;
                            else
                                didDoubleJump = false;
                            upLocked = true;
                            aiState = aiDefault;
                        } else if (!upPressed) {
                            upLocked = false;
                        }
                    } else
                        aiState = aiDefault;
                    break;

                // From a countdown of 8, the ticks at 8, 7, 6 and 5 move the player 1 up and 1
                // toward the wall, lifting it onto the ledge top. At zero it returns to default
                // with up locked and the air jump spent.
                case aiLedgeDelay:
                    if (aiCountdown > 4) {
                        y--;
                        floatY = y << 4;
                        if (myDirection == Globals.RIGHT)
                            x++;
                        else
                            x--;
                        floatX = x << 4;
                    }
                    if (aiCountdown > 0)
                        aiCountdown--;
                    else {
                        aiState = aiDefault;
                        upLocked = true;
                        didDoubleJump = true;
                        onGround = true;
                    }
                    break;

                // The body keeps moving under physics; out of water each landing slows xSpeed by 1
                // and bounces at the current ySpeedAdd, which then halves. From 48 the bounces are
                // 48, 24, 12 and 6; the fifth landing leaves 1, below 3, and starts the explosion.
                // Only the first two landings, at 48 and 24, play the hit sound.
                case aiDied:
                    doHorizontalPlatform(myWorld, true, true, true);
                    if (doVerticalPlatform(myWorld, true, false, true) && !World.isWater) {
                        if (onGround) {
                            if (xSpeed > 0)
                                xSpeed--;
                            else if (xSpeed < 0)
                                xSpeed++;
                            if (ySpeedAdd > 16)
                                Audio.playSoundPitched(Audio.FX_HIT);
                            ySpeed = -ySpeedAdd;
                            ySpeedAdd = ySpeedAdd >> 1;
                            if (ySpeedAdd < 3) {
                                ySpeedAdd = 0;
                                ySpeed = 0;
                                aiState = aiExplode;
                                xOffset = 328;
                                aiCountdown = 5 * 16;
                                if (lives <= 0) {
                                    World.gameOver = true;
                                    visible = true;
                                }
                                // Returning skips the rest of this tick, including drawing, bullet
                                // checks and the end-of-tick resets.
                                return;
                            }
                        }
                    }
                    // Death frames advance every 4 ticks, only while not rising, by the death
                    // width of 21; from 286 they reach 307, 328 and then stay capped at 349.
                    if (animDelay > 0)
                        animDelay--;
                    else {
                        if (ySpeed >= 0) {
                            animDelay = 3;
                            xOffset += w;
                            if (xOffset > 349)
                                xOffset = 349;
                        }
                    }
                    // The countdown set by pushMe (256, or 128 in water) is the only way out in
                    // water, because bouncing is skipped there.
                    if (aiCountdown > 0)
                        aiCountdown--;
                    else {
                        aiState = aiExplode;
                        aiCountdown = 5 * 16;
                        if (lives <= 0) {
                            World.gameOver = true;
                        }
                    }
                    break;

                // The explosion runs 80 ticks and switches sprite column at 48; afterwards the
                // world is told to respawn the player or fade to game over.
                case aiExplode:
                    if (aiCountdown > 0) {
                        aiCountdown--;
                        if (aiCountdown == 48)
                            xOffset = 349;
                    } else {
                        if (lives <= 0)
                            World.gameOverFadeout = true;
                        else
                            World.resetPlayer = true;
                        aiState = 9999;
                    }
                    break;

                // Swimming has no gravity while moving: left and right set 16, and up pulls ySpeed
                // 2 per tick toward -16 while no up lets it sink 2 per tick toward 16, so from
                // rest it reaches -16 after 8 ticks.
                case aiSwimming:
                    gravityMax = 0;
                    onJetPack = false;
                    if (leftPressed) {
                        xSpeed = -16;
                        flipX = true;
                        myDirection = Globals.LEFT;
                    } else if (rightPressed) {
                        xSpeed = 16;
                        flipX = false;
                        myDirection = Globals.RIGHT;
                    } else {
                        xSpeed = 0;
                    }
                    if (upPressed) {
                        if (ySpeed > -16)
                            ySpeed -= 2;
                    } else {
                        if (ySpeed < 16)
                            ySpeed += 2;
                    }

                    // handle action
                    if (actionPressed && actionDelay == 0 && !actionLocked) {
                        actionLocked = true;
                        isAction = true;

                        // here we handle inventory item use
                        if (inventoryActiveItem >= 0 && !World.isHackStation) {
                            handleInventoryItemUsage(myWorld);
                        }
                    } else if (!actionPressed) {
                        actionLocked = false;
                    }

                    // randomly generate bubbles
                    if (getMyRandomValue(100) < 10) {
                        tmp = FXEntityList.add(FXEntity.FX_OXYBUBBLES, x + getMyRandomValue(w), y, 1, null);
                        FXEntityList.myList[tmp].targetY = -64;
                    }

                    doHorizontalPlatform(myWorld, true, false, true);
                    doVerticalPlatform(myWorld, true, false, true);

                    setAnimation(animationSwim);
                    gravityMax = 12;
                    animateMe();
                    break;
            }
        }

        // did we get hit by bullet?
        if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_PLAYER)) {
            // here we sort by type
            switch (lastCollidedWith.myType) {
                case BulletEntity.b_LASERH:
                case BulletEntity.b_LASERV:
                    myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Laser]++;
                    break;

                case BulletEntity.b_BOLT:
                    myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Turret]++;
                    break;

                case BulletEntity.b_ROCKET:
                    myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_RocketLauncher]++;
                    break;

                case BulletEntity.b_ALIENGOO:
                    myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienGoo]++;
                    break;
            }
            hitMe(lastCollidedWith);
        }

        // Blink-hidden ticks are not submitted to the sprite list.
        if (visible)
            SpriteList.addSprite(this);

        // handle inventory item display
        if (inventoryActiveItem >= 0 && myChild != null) {
            if (Globals.pickupProperties[inventoryActiveItem][Globals.propShowInstructions] == 1)
                World.setInstructions(World.instruction_useItem, 0);
            myChild.xOffset = Globals.pickupProperties[inventoryActiveItem][Globals.propFrameX];
            myChild.yOffset = Globals.pickupProperties[inventoryActiveItem][Globals.propFrameY];
            myChild.w = Globals.pickupProperties[inventoryActiveItem][Globals.propWidth];
            myChild.h = Globals.pickupProperties[inventoryActiveItem][Globals.propHeight];
            myChild.y = y + 11 - myChild.h;
            myChild.flipX = flipX;

            if (myDirection == Globals.LEFT) {
                myChild.x = x + 9 - myChild.w;
                myChild.x += Globals.pickupProperties[inventoryActiveItem][Globals.propCarryXOffset];
            } else {
                myChild.x = x + 3;
                myChild.x -= Globals.pickupProperties[inventoryActiveItem][Globals.propCarryXOffset];
            }

            SpriteList.addSprite(myChild);
        }

        // if world is dark, add light
        if (!World.isDark && !World.isWater) {
            Light.addLight(x, y, 96f, 5, 0.7f, 0.4f, 0.1f, 1.0f);
        } else {
            if (hasInventory(Globals.i_IMPROVEDVISION)) {
                Light.addLight(x, y, 140f, 5, 0.3f, 0.8f, 0.0f, 1.0f);
                Light.addLight(x, y, 200f, 5, 0.6f, 0.8f, 0.0f, 0.4f);
            } else {
                Light.addLight(x, y, 128f, 5, 0.7f, 0.4f, 0.1f, 0.6f);
                Light.addLight(x, y, 200f, 5, 0.7f, 0.4f, 0.1f, 0.1f);
            }
        }

        // Per-tick resets: the nearest-monster search restarts for the next round of monsterNear
        // calls, and elevators must call setOnElevator again each tick to keep the player
        // attached.
        nearMonsterX = -1;
        nearMonsterY = -1;
        nearBy = -1;

        blockPlayer = false;

        onElevator = false;
        myOwnerEntity = null;
        didJumpOnCreatures = false;
    }


    @Override
    public final void animationCycleEnd() {
        if (animationCycle == animationLookback)
            setAnimation(animationIdle);
        if (animationCycle == animationDie)
            animationFrame = animationFrames[animationCycle][0] + 1;	// freeze last frame
    }


    /**
     * Puts the player in the died state unless already dead or invulnerable. Knockback is half the
     * target's nonzero xSpeed, clamped to plus or minus 64; a target at -200 gives -100, clamped
     * to -64.
     */
    public final void pushMe(EntitySprite target) {
        int tmp;

        if (died || invincableCountdown > 0)
            return;

        if (target != null) {
            if (target.xSpeed != 0)
                xSpeed = target.xSpeed >> 1;
        }

        if (target != null) {
            if (target.xSpeed != 0)
                xSpeed = target.xSpeed >> 1;
        }
        if (xSpeed < -64)
            xSpeed = -64;
        if (xSpeed > 64)
            xSpeed = 64;
        // Width 21 matches the death sprite strip stepped in update; ySpeedAdd 48 is the first
        // bounce height.
        w = 21;

        xOffset = 286;
        aiState = aiDied;
        aiCountdown = 256;
        animDelay = 4;
        ySpeedAdd = 48;
        // In water a negative gravity limit lets the body float up, 9 bubbles are emitted (tmp
        // from 8 down to 0) and the death timeout is 128 ticks.
        if (World.isWater) {
            gravityMax = -8;
            // randomly generate bubbles
            for (tmp = 8; tmp >= 0; tmp--)  {
                FXEntityList.add(FXEntity.FX_OXYBUBBLES, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, null);
            }
            aiCountdown = 128;
        } else
            gravityMax = 64;
        onJetPack = false;
        onElevator = false;
        // Dying drops the selected item, so nothing is drawn in hand or used while dead.
        inventoryActiveItem = -1;
        Audio.playSoundPitched(Audio.FX_HIT);
        died = true;
    }


    /**
     * A hit is ignored while dead or invincible. Otherwise pushMe always puts the player into the
     * death state first and sets died. Holding an energy container only refunds the life lost
     * here; it does not cancel the death.
     */
    @Override
    public final void hitMe(EntitySprite target) {
        int tmp;

        if (died || invincableCountdown > 0)
            return;

        pushMe(target);
        // generate sparks, blood, whatever
        for (tmp = 4; --tmp >= 0; ) {
            FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
        }
        for (tmp = 4; --tmp >= 0; ) {
            FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 4, this);
        }
        // enemy hit damage
        lives--;
        if (hasInventory(Globals.i_ENERGYCONTAINER)) {
            useInventory(Globals.i_ENERGYCONTAINER);
            lives++;
            FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, 6, this);
            Audio.playSound(Audio.FX_PICKUP);
        }
        // Reaching zero lives on world 1 level 1 unlocks an achievement; lives never go below zero
        // here.
        if (lives <= 0) {
            if (World.world == 1 && World.level == 1)
                myCanvas.unlockAchievement(Globals.achievementParticipation);
            lives = 0;
        } else {
            FXEntityList.add(FXEntity.FX_1DOWN, x - 5, y - 16, 0, this);
        }

    }

    /**
     * Half speed for 16 ticks. Unless the mod chip is owned, controls are also reversed for 16
     * ticks.
     */
    public final void slowDown() {
        // xSpeed is zeroed at once; the 16-tick counters then count down in update.
        slowDown = 16;
        xSpeed = 0;
        if (!hasInventory(Globals.i_MODCHIP))
            reverseMovement = 16;
    }

    /**
     * Danger accumulates up to 200; a single addition above 200 also zeroes inDangerDelay.
     */
    public final void increaseDanger(int dangerAdd) {
        dangerLevel += dangerAdd;
        if (dangerLevel > 200)
            dangerLevel = 200;
        if (dangerAdd > 200)
            inDangerDelay = 0;
    }

    /**
     * Distance is measured between top-left corners, for example dx 30 and dy 40 give 50, while
     * the stored target is the monster's center shifted 2 down. Monsters within 80 pixels add
     * their danger level. Because nearBy is reset to -1 each update, the closest monster of the
     * tick wins.
     */
    public final boolean monsterNear(EntitySprite tmpMonster, World myWorld, int distanceTrigger) {
        int cmx = tmpMonster.x + (tmpMonster.w >> 1);
        int cmy = tmpMonster.y + (tmpMonster.h >> 1) + 2;
        double distance = Math.sqrt(((x - tmpMonster.x) * (x - tmpMonster.x)) + ((y - tmpMonster.y) * (y - tmpMonster.y)));

        if (distance < (16 * 5))
            increaseDanger(tmpMonster.dangerLevel);


        if (distance < nearBy || nearBy == -1) {
            nearMonsterX = cmx;
            nearMonsterY = cmy;
            nearBy = (int)distance;
            lastTargetX = nearMonsterX;
            lastTargetY = nearMonsterY;
            lastNear = nearBy;
        }


        return distance < distanceTrigger;
    }

    /**
     * Detaches only when source is the current owner platform.
     */
    public final void unChild(EntitySprite source) {
        if (source == myOwnerEntity)
            myOwnerEntity = null;
    }

    public final boolean isChild(EntitySprite source) {
        return source == myOwnerEntity;
    }

    /**
     * Called by a platform each tick the player stands on it. The player snaps onto its top; on
     * first contact the horizontal offset is stored in the platform's xSpeedAdd, and on later
     * still ticks x follows it. With x = 110 on a platform at 100 the offset is 10, and when the
     * platform reaches 104 the player is at 114. Walking detaches the owner so the offset is taken
     * again on the next contact.
     */
    public final void setOnElevator(EntitySprite source, World myWorld) {
        disableSafeSpot = true;
        if (!died) {
            if (!blockedOnElevator) {
                // The landing sound plays only when arriving from the air, not on every riding
                // tick.
                if (!onGround && !onElevator)
                    Audio.playSoundPitched(Audio.FX_PLATFORMLAND);

                y = (source.y - h)  ;
                floatY = y << 4;
                ySpeed = 0;
                if (myOwnerEntity == source && xSpeed == 0) {
                    x = source.x + source.xSpeedAdd;
                    floatX = x << 4;
                } else {
                    myOwnerEntity = source;
                    source.xSpeedAdd = (x - source.x);
                }
                if (xSpeed != 0)
                    myOwnerEntity = null;
                onGround = true;
                onElevator = true;
            }
        }
    }

    /**
     * Blocks action input for delayTime ticks and plays the action pose only on ground.
     */
    public final void setActionDelay(int delayTime) {
        actionDelay = delayTime;
        if (onGround)
            setAnimation(animationAction);
    }


    // this is where we put the global inventory handler
    public final void handleInventoryItemUsage(World myWorld) {
        int tmp;

        // Called from update on a fresh action press with an item selected; each case spawns its
        // effect and spends a unit.
        switch (inventoryActiveItem) {
            case Globals.i_DETONATORS:
                if (myChild != null) {
                    // The detonator is spawned at the drawn item's position already activated with
                    // a 128-tick fuse, and the selection is dropped even if units remain.
                    tmp = MonsterEntityList.add(MonsterEntity.m_DETONATOR, myChild.x, myChild.y - 2, 0, this, myWorld);
                    MonsterEntityList.myList[tmp].aiState = MonsterEntity.aiActivated;
                    MonsterEntityList.myList[tmp].aiCountdown = 128;
                    if (myDirection == Globals.LEFT)
                        MonsterEntityList.myList[tmp].flipX = true;
                }

                inventory[inventoryActiveItem]--;
                inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(16);
                break;

            case Globals.i_ZAPPER:
                // The shot leaves 8 pixels ahead in the facing direction; recoil pushes the other
                // way, 16 on ground and 24 in the air. The selection is dropped when ammo runs
                // out.
                if (myDirection == Globals.RIGHT) {
                    tmp = BulletEntityList.add(BulletEntity.b_PLLASER, x + 8, y + 6, 1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                } else {
                    tmp = BulletEntityList.add(BulletEntity.b_PLLASER, x - 8, y + 6, -1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                }
                Audio.playSoundPitched(Audio.FX_SHOOTLASER);
                if (myDirection == Globals.RIGHT)	{
                    if (onGround)
                        counterSpeedX = -16;
                    else
                        counterSpeedX = -24;
                } else {
                    if (onGround)
                        counterSpeedX = 16;
                    else
                        counterSpeedX = 24;
                }
                inventory[inventoryActiveItem]--;
                if (inventory[inventoryActiveItem] <= 0)
                    inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(16);
                break;


            case Globals.i_PLASMABOLT:
                // Same as the zapper but with plasma bullets and a shorter 6-tick delay.
                if (myDirection == Globals.RIGHT) {
                    tmp = BulletEntityList.add(BulletEntity.b_PLASMA, x + 8, y + 6, 1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                } else {
                    tmp = BulletEntityList.add(BulletEntity.b_PLASMA, x - 8, y + 6, -1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                }
                Audio.playSoundPitched(Audio.FX_SHOOTLASER);
                if (myDirection == Globals.RIGHT)	{
                    if (onGround)
                        counterSpeedX = -16;
                    else
                        counterSpeedX = -24;
                } else {
                    if (onGround)
                        counterSpeedX = 16;
                    else
                        counterSpeedX = 24;
                }
                inventory[inventoryActiveItem]--;
                if (inventory[inventoryActiveItem] <= 0)
                    inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(6);
                break;


            case Globals.i_EMP:
                // Spends through useInventory, so the item-used achievement is unlocked, and
                // always deselects.
                tmp = BulletEntityList.add(BulletEntity.b_EMP, x + 6, y + 6, 240, this, myWorld);
                if (tmp >= 0)
                    BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                Audio.playSoundPitched(Audio.FX_TELEPORT);
                isAction = false;
                setActionDelay(16);
                useInventory(inventoryActiveItem);
                inventoryActiveItem = -1;
                break;


            case Globals.i_PORTALGUN:
                Audio.playSoundPitched(Audio.FX_TELEPORT);
                // First use stores the current position as the mark; the next use teleports there,
                // stops all motion and clears the mark.
                if (activePortalY >= 0 && activePortalX >= 0) {
                    x = activePortalX;
                    y = activePortalY;
                    floatX = x << 4;
                    floatY = y << 4;
                    xSpeed = 0;
                    ySpeed = 0;
                    activePortalX = -1;
                    activePortalY = -1;
                } else {
                    activePortalX = x;
                    activePortalY = y;
                }
                break;


            case Globals.i_ROCKETLAUNCHER:
                // Rockets have the strongest recoil, 32 on ground and 48 in the air, and a 48-tick
                // delay.
                if (myDirection == Globals.RIGHT) {
                    tmp = BulletEntityList.add(BulletEntity.b_ROCKET, x + 8, y, 1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                } else {
                    tmp = BulletEntityList.add(BulletEntity.b_ROCKET, x - 8, y, -1, this, myWorld);
                    if (tmp >= 0)
                        BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;
                }
                Audio.playSoundPitched(Audio.FX_ROCKET);
                if (myDirection == Globals.RIGHT)	{
                    if (onGround)
                        counterSpeedX = -32;
                    else
                        counterSpeedX = -48;
                } else {
                    if (onGround)
                        counterSpeedX = 32;
                    else
                        counterSpeedX = 48;
                }
                inventory[inventoryActiveItem]--;
                if (inventory[inventoryActiveItem] <= 0)
                    inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(48);
                break;


            case Globals.i_JETPACK:
                // Releasing actionLocked lets a held action fire the jetpack again next tick;
                // since update clears onJetPack and gravity each tick, flight lasts only while
                // action is held.
                onJetPack = true;
                gravityMax = 0;
                actionLocked = false;
                World.doJetpack = true;
                // Starting the jetpack while hanging ends the hang and blocks an immediate regrab.
                if (aiState == aiLedge) {
                    aiState = aiDefault;
                    onLedge = false;
                    onLedgeDelay = true;
                }
                if (World.worldAge % 8 == 0)   {
                    FXEntityList.add(FXEntity.FX_GRAYPUFF, x, y + h - 8 + getMyRandomValue(2), 0,null);
                }

                // Exhaust spawns 8 pixels behind the facing direction.
                if (myDirection == Globals.RIGHT)	{
                    tmp = x - 8;
                    tmp = BulletEntityList.add(BulletEntity.b_JETPACKEXHAUST, (tmp + getMyRandomValue(2)), ((y + h) - (8 + getMyRandomValue(2))), 0, this, myWorld);
                } else {
                    tmp = x + 8;
                    tmp = BulletEntityList.add(BulletEntity.b_JETPACKEXHAUST, (tmp + getMyRandomValue(2)), ((y + h) - (8 + getMyRandomValue(2))), 0, this, myWorld);
                }
                if (tmp >= 0)
                    BulletEntityList.myList[tmp].myOwner = BulletEntity.OWNER_PLAYER;

                // Climb accelerates by 4 per tick up to -32, so from rest full climb speed comes
                // after 8 ticks.
                if (ySpeed < -32)
                    ySpeed = -32;
                if (ySpeed > -32)
                    ySpeed -= 4;
                break;


            case Globals.i_BFDETONATOR:
                // Like the detonator but without flipping for direction.
                if (myChild != null) {
                    tmp = MonsterEntityList.add(MonsterEntity.m_BFD, myChild.x, myChild.y - 2, 0, this, myWorld);
                    MonsterEntityList.myList[tmp].aiState = MonsterEntity.aiActivated;
                    MonsterEntityList.myList[tmp].aiCountdown = 128;
                }

                inventory[inventoryActiveItem]--;
                inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(16);
                break;

            case Globals.i_FLARESTICK:
                if (myChild != null) {
                    MonsterEntityList.add(MonsterEntity.m_FLARE, myChild.x, myChild.y - 2, 0, this, myWorld);
                }

                inventory[inventoryActiveItem]--;
                inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(16);
                break;

            case Globals.i_PORTABLEELEVATOR:
                // The elevator is aligned to the 16-pixel tile column nearest the body center: x =
                // 37 gives (43 >> 4) << 4 = 32.
                MonsterEntityList.add(MonsterEntity.m_PORTABLEELEVATOR, ((x + 6) >> 4) << 4, y + h - 6, 0, this, myWorld);
                inventory[inventoryActiveItem]--;
                inventoryActiveItem = -1;
                isAction = false;
                setActionDelay(16);
                myCanvas.unlockAchievement(Globals.achievementGoingUp);
                break;
        }
    }

    /**
     * True only for the selected item, regardless of its count.
     */
    public final boolean carryInventory(int mItemType) {
        if (inventoryActiveItem == mItemType)
            return true;
        return false;
    }

    /**
     * True when at least one unit is owned; mItemType must be a valid index into inventory.
     */
    public final boolean hasInventory(int mItemType) {
        if (inventory[mItemType] > 0)
            return true;
        return false;
    }

    /**
     * Spends one unit and unlocks the item-used achievement; the selection is cleared only when
     * the selected item runs out.
     */
    public final void useInventory(int mItemType) {
        myCanvas.unlockItemUsedAchievement(mItemType);
        inventory[mItemType]--;
        if (mItemType == inventoryActiveItem)
            if (inventory[mItemType] <= 0)
                inventoryActiveItem = -1;
    }

    /**
     * Items flagged propOnlyOnce are skipped if already owned, except the critter juicer. The box
     * of flares, box of detonators and portable elevator add 2, 4 and 2 units before the normal +1,
     * so 3, 5 and 3 units in total. A secret box becomes a random rare item.
     */
    public final void giveItem(int mItemType) {
        // The pickup achievement is unlocked even when the item is then refused as a duplicate.
        myCanvas.unlockItemAchievement(mItemType);

        if (Globals.pickupProperties[mItemType][Globals.propOnlyOnce] == 1 && hasInventory(mItemType) && mItemType != Globals.i_CRITTERJUICER)
            return;

        // picking up an item while dying unlocks an achievement
        if (aiState == aiDied)
            myCanvas.unlockAchievement(Globals.achievementNosedive);
        if (mItemType == Globals.i_COLLECTIONFLARESTICKS)    {
            mItemType = Globals.i_FLARESTICK;
            inventory[mItemType] += 2;
        }
        if (mItemType == Globals.i_COLLECTIONDETONATORS)    {
            mItemType = Globals.i_DETONATORS;
            inventory[mItemType] += 4;
        }
        if (mItemType == Globals.i_PORTABLEELEVATOR)
            inventory[mItemType] += 2;
        if (mItemType == Globals.i_SECRETBOX)
            mItemType = Globals.pickRareItem();
        // The first time this profile picks up an item type, its database entry is opened in game.
        if (myCanvas.activePlayer.lockedItems[mItemType] == 0) {
            uidatabaseitem.init(mItemType, myCanvas.INGAME);
        }
        myCanvas.activePlayer.lockedItems[mItemType]++;
        // When the critter juicer already exceeds 8 at pickup, its count resets to 1 and the pickup
        // becomes an energy container.
        if (mItemType == Globals.i_CRITTERJUICER)
            if (inventory[mItemType] > 8) {
                myCanvas.unlockAchievement(Globals.achievementRefreshed);
                inventory[mItemType] = 1;
                mItemType = Globals.i_ENERGYCONTAINER;
            }
        // A container below max lives restores a life at once; at full lives it is kept in
        // inventory, where hitMe later spends it to cancel a life loss.
        if (mItemType == Globals.i_ENERGYCONTAINER && lives < maxLives) {
            lives++;
            if (lives > maxLives)
                lives = maxLives;
            FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, mItemType, this);
            Audio.playSound(Audio.FX_PICKUP);
        } else {
            // Weapons set ammo to a fixed amount instead of adding, so a zapper picked up with 5
            // shots left goes to 24.
            inventory[mItemType]++;
            if (mItemType == Globals.i_ZAPPER)
                inventory[mItemType] = 24;
            if (mItemType == Globals.i_PLASMABOLT)
                inventory[mItemType] = 80;
            if (mItemType == Globals.i_ROCKETLAUNCHER)
                inventory[mItemType] = 16;

            if (mItemType != Globals.i_DIAMOND && mItemType != Globals.i_MEGADIAMOND) {
                // The critter juicer shows a pickup effect only when its count becomes 1.
                if (mItemType != Globals.i_CRITTERJUICER || inventory[mItemType] == 1) {
                    FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, mItemType, this);
                    Audio.playSound(Audio.FX_PICKUP);
                }
            } else {
                Audio.playSound(Audio.FX_COIN);
                // The diamond count before the pickup makes the 300-diamond achievement fire only
                // on the pickup that crosses the mark.
                int preDiamond = World.diamonds;
                if (mItemType == Globals.i_MEGADIAMOND) {
                    World.addDiamond(10);
                    World.addScore(100, x, y);
                } else {
                    World.addDiamond(1);
                    // With the double dime hack, a normal diamond has a 30 in 100 chance to count
                    // twice and score 20 instead of 10.
                    if (World.activeHacks[Globals.hackDoubleDime] && getMyRandomValue(100) < 30) {
                        World.addDiamond(1);
                        World.addScore(20, x, y);
                    } else {
                        World.addScore(10, x, y);
                    }
                }
                if (World.diamonds >= 300 && preDiamond < 300)
                    myCanvas.unlockAchievement(Globals.achievementGreedyBastard);

            }

            // Picking up the radio replaces the background music with the track that getMusic(99)
            // loads.
            if (mItemType == Globals.i_RADIO) {
                Audio.stopBackgroundMusic();
                Audio.getMusic(99);
                Audio.playBackgroundMusic();
            }
        }
    }

    /**
     * Steps to the next selectable owned item (propCanCarry nonzero, count above 0). Running past
     * the end gives -1. Stepping backward from -1 stays at -1 and does not wrap.
     */
    public final void cycleInventory(boolean backWards) {
        // Starting from -1, a forward step begins at slot 0. Backward from slot 5 with only slot 2
        // owned, the scan visits 4 and 3 and stops at 2.
        if (backWards) {
            inventoryActiveItem--;
            if (inventoryActiveItem < -1)
                inventoryActiveItem = -1;
        } else
            inventoryActiveItem++;
        showInventoryCycle = 16;
        // Selection briefly slows the world for 16 ticks and shows the inventory strip for 16
        // ticks.
        World.doSlowmotion = 16;
        if (onGround)
            setAnimation(animationLookback);
        while(true) {
            if (inventoryActiveItem == -1 || inventoryActiveItem >= Globals.pickupProperties.length)
                break;
            if (Globals.pickupProperties[inventoryActiveItem][Globals.propCanCarry] != 0 && inventory[inventoryActiveItem] > 0)
                break;
            if (backWards)
                inventoryActiveItem--;
            else
                inventoryActiveItem++;
        }
        if (inventoryActiveItem >= Globals.pickupProperties.length)
            inventoryActiveItem = -1;
        // Any selection change ends the inventory hint for good on the active profile.
        showInventoryInstructions = false;
        myCanvas.activePlayer.showInventoryHint = false;
    }

    /**
     * Bounces the player off a creature: it is placed 1 pixel above the source's top and sent up
     * at upSpeed, and onGround makes the creature count as ground for this contact.
     */
    public final void jumpOnMe(EntitySprite source, int upSpeed) {
        didJumpOnCreatures = true;
        y = source.y - (h + 1);
        floatY = y << 4;
        ySpeed = -upSpeed;
        onGround = true;
        Audio.playSoundPitched(Audio.FX_PLATFORMLAND);
    }
}
