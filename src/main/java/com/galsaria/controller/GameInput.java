/*
 * Collects keyboard, mouse, touch and gamepad input into static fields that game code polls. The
 * InputProcessor and the controller listener write raw state as events arrive: held keys are
 * folded into numbered slots, gamepad buttons into logical buttons per pad, and pointers into raw
 * window pixels. convertTouchToScreenCoords and convertMouseToScreenCoords then scale those pixels
 * to the virtual resolution. The anyXxxPressed methods read the pressed state and lock it, so a
 * press counts once until it is released and pressed again. initGameInput fills the default key
 * slots and links the connected pads.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.galsaria.utils.Render;

/**
 * All input as plain static state: keyboard slots, gamepads, mouse and touch. The event handlers
 * set the pressed flags and clear them, and their locks, on release; callers lock what they used.
 */
public class GameInput {
	/**
	 * The event handlers switch isKeyboard, isMouse and isGamepad as input of each kind arrives;
	 * in this class isTouchscreen is set only by isTouchscreen() and isGamepad().
	 */
	public static boolean IS_ANDROID=false, IS_IOS=false, isDesktop=false;
	public static boolean isKeyboard=false, isMouse=false, isGamepad=false, isTouchscreen=false;
	public static boolean ARGUMENT_NOCONTROLLERS=false;
	public static boolean catchCursor=false;
	/**
	 * Starts true while catchCursor starts false, so the first convertMouseToScreenCoords call
	 * always passes the setting to Gdx.input.
	 */
	private static boolean cursorCatched=true;

	// keyboard slots; 5..9 are second keys for slots 0..4
	public static final int kbLeft=0, kbRight=1, kbUp=2, kbDown=3, kbAction=4;
	public static int kbEnter=-1;
	private static final int MAXKEYS=16;
	/**
	 * Indexed by slot: keyboardConfig holds the current keycode, keyboardConfigDefaults the
	 * default one, keyboardPressed whether the slot is down and keyboardLocked whether that press
	 * has been used.
	 */
	public static int[] keyboardConfig=new int[MAXKEYS];
	public static int[] keyboardConfigDefaults=new int[MAXKEYS];
	public static String[] keyboardConfigNames=new String[MAXKEYS];
	public static boolean[] keyboardPressed=new boolean[MAXKEYS];
	public static boolean[] keyboardLocked=new boolean[MAXKEYS];
	public static int boundKeys=0;
	/**
	 * Held state by libGDX keycode; codes outside 0..255 are ignored by every read and write.
	 */
	private static final boolean[] keyHeld=new boolean[256];

	public static boolean backPressed=false, backLocked=false;
	public static int lastKeyCode=-1;
	public static boolean lastKeyLocked=false;

	// gamepads, by logical button
	public static final int gpButtonA=0, gpButtonB=1, gpButtonX=2, gpButtonY=3, gpButtonLT=4, gpButtonRT=5;
	public static final int gpUp=6, gpDown=7, gpLeft=8, gpRight=9;
	/**
	 * Also sizes Gamepad.buttonPressed and buttonLocked when the four pads are built, so the loops
	 * bounded by it must not run past that length.
	 */
	public static int boundButtons=10;
	public static final int gpAxisX1=0, gpAxisY1=1;
	private static final String[] buttonNames={"Action", "Back", "Jump", "Inventory", "Item back", "Item next", "Up", "Down", "Left", "Right"};
	public static Gamepad[] gamepads={new Gamepad(), new Gamepad(), new Gamepad(), new Gamepad()};
	/**
	 * gamepadConfig[pad][logical] is the raw button number bound to that logical button; only the
	 * first boundButtons entries are filled.
	 */
	public static int[][] gamepadConfig=new int[gamepads.length][32];
	public static String[][] gamepadConfigNames=new String[gamepads.length][32];
	/**
	 * Percent of full stick travel below which an axis reads as 0.
	 */
	public static int deadzone=20;
	public static int controllersFound=0;
	public static int lastGamepadButton=-1;
	public static boolean lastGamepadButtonLocked=false;
	private static GameInputGamepadListener gamepadListener=null;
	/**
	 * One lock per stick direction: 0 left, 1 right, 2 up, 3 down.
	 */
	private static final boolean[] stickLocked=new boolean[4];

	// pointers, raw window pixels and converted to the current virtual resolution
	private static final int MAXPOINTERS=10;
	private static final int[] rawX=new int[MAXPOINTERS], rawY=new int[MAXPOINTERS];
	private static final boolean[] pointerDown=new boolean[MAXPOINTERS];
	/**
	 * Frame of each pointer's last release; the -9 start lies more than one frame before any frame
	 * id, so an untouched pointer never counts as just released.
	 */
	private static final long[] releaseFrame={-9, -9, -9, -9, -9, -9, -9, -9, -9, -9};
	private static int rawTouchX, rawTouchY, rawMouseX, rawMouseY;
	public static int[] mTouchX=new int[MAXPOINTERS], mTouchY=new int[MAXPOINTERS];
	public static int touchX=-1, touchY=-1;
	public static boolean touchReleased=false;
	private static long touchReleaseFrame=-9;
	public static int cursorX=-1, cursorY=-1;
	/**
	 * Set to 999 by mouse input; the cursor position is only updated while it is above 0.
	 */
	public static int hideMouse=0;
	public static boolean mbLeft=false, mbRight=false, mbLeftLocked=false, mbRightLocked=false;

	public static final InputProcessor myProcessor=new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			// A fresh press also clears a lock that was set while nothing was held.
			if (keycode==Input.Keys.ESCAPE || keycode==Input.Keys.BACK) {
				backPressed=true;
				backLocked=false;
			}
			// The Android back key does not change the input mode.
			if (keycode!=Input.Keys.BACK) {
				isKeyboard=true;
				isMouse=false;
				isGamepad=false;
			}
			if (keycode>=0 && keycode<keyHeld.length) keyHeld[keycode]=true;
			// Slots are recomputed from every held key, so a slot bound to two keys stays down
			// while either key is held.
			updateKeySlots();
			lastKeyLocked=false;
			// Only keys that Input.Keys can name are recorded as lastKeyCode.
			if (Input.Keys.toString(keycode)!=null) lastKeyCode=keycode;
			return true;
		}

		@Override
		public boolean keyUp(int keycode) {
			if (keycode>=0 && keycode<keyHeld.length) keyHeld[keycode]=false;
			updateKeySlots();
			if (keycode==Input.Keys.ESCAPE || keycode==Input.Keys.BACK) backPressed=backLocked=false;
			// Releasing some other key leaves the recorded key alone.
			if (lastKeyCode==keycode) lastKeyCode=-1;
			return true;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			setPointer(screenX, screenY, pointer, true);
			// A new touch drops any release that was not yet taken.
			touchReleased=false;
			if (isDesktop) {
				if (button==Input.Buttons.LEFT) {
					mbLeft=true;
					mbLeftLocked=false;
				}
				if (button==Input.Buttons.RIGHT) {
					mbRight=true;
					mbRightLocked=false;
				}
			}
			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			setPointer(screenX, screenY, pointer, false);
			if (pointer>=0 && pointer<MAXPOINTERS) releaseFrame[pointer]=Gdx.graphics.getFrameId();
			// A click whose press was already used counts once, not again as a release.
			if (!isDesktop || (button==Input.Buttons.LEFT && !mbLeftLocked)) {
				touchReleased=true;
				touchReleaseFrame=Gdx.graphics.getFrameId();
			}
			if (isDesktop) {
				// Release clears the lock too, so the next click counts fresh.
				if (button==Input.Buttons.LEFT) mbLeft=mbLeftLocked=false;
				if (button==Input.Buttons.RIGHT) mbRight=mbRightLocked=false;
			}
			return true;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			setPointer(screenX, screenY, pointer, true);
			return true;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			setMouse(screenX, screenY);
			return true;
		}
	};

	/**
	 * Pointers outside 0..9 are not tracked one by one but still move touchX and touchY; on
	 * desktop every pointer event also moves the mouse.
	 */
	private static void setPointer(int x, int y, int pointer, boolean down) {
		if (pointer>=0 && pointer<MAXPOINTERS) {
			rawX[pointer]=x;
			rawY[pointer]=y;
			pointerDown[pointer]=down;
		}
		rawTouchX=x;
		rawTouchY=y;
		if (isDesktop) setMouse(x, y);
	}

	private static void setMouse(int x, int y) {
		rawMouseX=x;
		rawMouseY=y;
		isMouse=true;
		hideMouse=999;
	}

	private static boolean held(int keycode) {
		return keycode>=0 && keycode<keyHeld.length && keyHeld[keycode];
	}

	// A slot is pressed while its key, or for slots 0..4 its second key, is held.
	private static void updateKeySlots() {
		for (int i=0; i<boundKeys; i++) {
			// The second key is read only when boundKeys is above i+5. Any change in a slot's
			// state clears its lock: holding Left and then also pressing A keeps slot 0 down with
			// no change, so the press still counts once.
			boolean down=held(keyboardConfig[i]) || (i<5 && boundKeys>i+5 && held(keyboardConfig[i+5]));
			if (down!=keyboardPressed[i]) keyboardLocked[i]=false;
			keyboardPressed[i]=down;
		}
	}

	private static void setKey(int slot, String name, int key) {
		keyboardConfigNames[slot]=name;
		keyboardConfigDefaults[slot]=key;
		keyboardConfig[slot]=key;
	}

	public static void initGameInput() {
		setKey(kbLeft, "Left", Input.Keys.LEFT);
		setKey(kbRight, "Right", Input.Keys.RIGHT);
		setKey(kbUp, "Jump", Input.Keys.UP);
		setKey(kbDown, "Down", Input.Keys.DOWN);
		setKey(kbAction, "Action", Input.Keys.X);
		setKey(5, "Left 2", Input.Keys.A);
		setKey(6, "Right 2", Input.Keys.D);
		setKey(7, "Jump 2", Input.Keys.W);
		setKey(8, "Down 2", Input.Keys.S);
		setKey(9, "Action 2", Input.Keys.SPACE);
		boundKeys=10;
		lastKeyCode=-1;
		lastGamepadButton=-1;
		for (int i=0; i<MAXPOINTERS; i++) {
			mTouchX[i]=-1;
			mTouchY[i]=-1;
		}
		for (int i=0; i<gamepads.length; i++) getMapping(i, false);
		initControllers();
	}

	/**
	 * Reuses the slot whose name matches (the last one if names repeat) or appends a slot, and
	 * returns its index. keyA is stored as the default and keyB as the current key; held state is
	 * not recomputed until the next key event.
	 */
	public static int bindKey(String name, int keyA, int keyB) {
		int slot=boundKeys;
		for (int i=0; i<boundKeys; i++) if (name.equals(keyboardConfigNames[i])) slot=i;
		if (slot==boundKeys) boundKeys++;
		keyboardConfigNames[slot]=name;
		keyboardConfigDefaults[slot]=keyA;
		keyboardConfig[slot]=keyB;
		return slot;
	}

	public static void resetKeypressed() {
		for (int i=0; i<keyboardPressed.length; i++) keyboardPressed[i]=false;
		lastKeyCode=-1;
	}

	/**
	 * Gives the pad its SDL mapping and that mapping's default layout. A reset does not tell the
	 * listener, which would put the saved layout back.
	 */
	public static ControllerMapping getMapping(int pad, boolean reset) {
		// Each call builds a new SDLgamepad, replacing the pad's earlier mapping object.
		ControllerMapping m=new SDLgamepad();
		gamepads[pad].mapping=m;
		// Listed in logical order gpButtonA..gpRight, so raw[i] is the raw button for logical
		// button i; the bumpers serve as the logical LT and RT.
		int[] raw={m.BUTTON_A, m.BUTTON_B, m.BUTTON_X, m.BUTTON_Y, m.BUTTON_LB, m.BUTTON_RB,
				m.BUTTON_DPAD_UP, m.BUTTON_DPAD_DOWN, m.BUTTON_DPAD_LEFT, m.BUTTON_DPAD_RIGHT};
		for (int i=0; i<boundButtons; i++) {
			gamepadConfig[pad][i]=raw[i];
			gamepadConfigNames[pad][i]=buttonNames[i];
		}
		return m;
	}

	public static String getVisualMapping(int pad, int logical, String fallback) {
		ControllerMapping m=gamepads[pad].mapping;
		if (m==null || m.visualKeyMapping==null) return fallback;
		int raw=gamepadConfig[pad][logical];
		if (raw<0 || raw>=m.visualKeyMapping.length) return fallback;
		return m.visualKeyMapping[raw];
	}

	public static void setListener(GameInputGamepadListener l) {
		gamepadListener=l;
		// A listener set after pads were found is told at once.
		if (controllersFound>0 && l!=null) l.onNewGamepadMapping();
	}

	/**
	 * Links the connected pads to the gamepad slots and listens for their events.
	 */
	public static void initControllers() {
		if (ARGUMENT_NOCONTROLLERS) return;
		// Removing first keeps repeated calls from registering the listener twice.
		Controllers.removeListener(padListener);
		Controllers.addListener(padListener);
		Array<Controller> found=Controllers.getControllers();
		controllersFound=0;
		// Slots are emptied and refilled, so pads are relinked in the order Controllers reports
		// them.
		for (int i=0; i<gamepads.length; i++) gamepads[i].controller=null;
		for (int i=0; i<found.size; i++) linkPad(found.get(i));
	}

	private static int padIndex(Controller c) {
		for (int i=0; i<gamepads.length; i++) if (gamepads[i].controller==c) return i;
		return -1;
	}

	private static void linkPad(Controller c) {
		// A pad already in a slot is not linked twice; padIndex(null) then finds the first free
		// slot, and with all four taken the pad is ignored.
		if (padIndex(c)>=0) return;
		int i=padIndex(null);
		if (i<0) return;
		gamepads[i].controller=c;
		getMapping(i, false);
		controllersFound++;
		if (gamepadListener!=null) gamepadListener.onNewGamepadMapping();
	}

	public static final ControllerAdapter padListener=new ControllerAdapter() {
		@Override
		public void connected(Controller controller) {
			linkPad(controller);
		}

		@Override
		public void disconnected(Controller controller) {
			int i=padIndex(controller);
			if (i<0) return;
			gamepads[i].controller=null;
			// Pressed buttons are cleared so nothing stays held after the pad goes away.
			gamepads[i].resetButtonPressed();
			controllersFound--;
		}

		@Override
		public boolean buttonDown(Controller controller, int buttonCode) {
			int pad=padIndex(controller);
			if (pad<0) return false;
			// A raw button bound to several logical buttons sets all of them.
			for (int i=0; i<boundButtons; i++) if (gamepadConfig[pad][i]==buttonCode) {
				gamepads[pad].buttonPressed[i]=true;
				gamepads[pad].buttonLocked[i]=false;
			}
			lastGamepadButtonLocked=false;
			lastGamepadButton=buttonCode;
			isGamepad=true;
			isMouse=false;
			return true;
		}

		@Override
		public boolean buttonUp(Controller controller, int buttonCode) {
			int pad=padIndex(controller);
			if (pad<0) return false;
			for (int i=0; i<boundButtons; i++) if (gamepadConfig[pad][i]==buttonCode) {
				gamepads[pad].buttonPressed[i]=false;
				gamepads[pad].buttonLocked[i]=false;
			}
			if (lastGamepadButton==buttonCode) lastGamepadButton=-1;
			return true;
		}

		@Override
		public boolean axisMoved(Controller controller, int axisCode, float value) {
			int pad=padIndex(controller);
			if (pad<0) return false;
			ControllerMapping m=gamepads[pad].mapping;
			int axis=-1;
			// Only the two sticks are read; any other axis, such as the trigger axis, returns
			// false.
			if (axisCode==m.AXIS_LX) axis=0;
			else if (axisCode==m.AXIS_LY) axis=1;
			else if (axisCode==m.AXIS_RX) axis=2;
			else if (axisCode==m.AXIS_RY) axis=3;
			if (axis<0) return false;
			// With deadzone 20, a value of 0.15 gives 15 < 20 and is stored as 0, while 0.25 is
			// kept.
			gamepads[pad].axis[axis]= Math.abs(value)*100<deadzone ? 0 : value;
			if (gamepads[pad].axis[axis]!=0) {
				isGamepad=true;
				isMouse=false;
			}
			return true;
		}
	};

	public static boolean isTouchscreen() {
		// True only while no gamepad is linked; anyButtonX reads the field this sets.
		isTouchscreen= controllersFound==0;
		return isTouchscreen;
	}

	public static boolean isGamepad() {
		isGamepad=true;
		isTouchscreen=false;
		return isGamepad;
	}

	public static void convertTouchToScreenCoords() {
		long frame=Gdx.graphics.getFrameId();
		for (int i=0; i<MAXPOINTERS; i++) {
			// A released pointer is still reported in the first frame drawn after the release.
			if (pointerDown[i] || frame<=releaseFrame[i]+1) {
				mTouchX[i]=toVirtualX(rawX[i]);
				mTouchY[i]=toVirtualY(rawY[i]);
			} else {
				// -1 marks a pointer that is neither down nor just released; for a release in
				// frame 100 that is from frame 102 on.
				mTouchX[i]=-1;
				mTouchY[i]=-1;
			}
		}
		touchX=toVirtualX(rawTouchX);
		touchY=toVirtualY(rawTouchY);
		// A release that nothing took in the frame after it is dropped.
		if (frame>touchReleaseFrame+1) touchReleased=false;
	}

	public static void convertMouseToScreenCoords() {
		if (catchCursor!=cursorCatched) {
			cursorCatched=catchCursor;
			Gdx.input.setCursorCatched(catchCursor);
		}
		if (hideMouse>0) {
			// Clamped to 0..Render.width-1 and 0..Render.height-1 so a mouse at the window edge
			// still lands on the virtual screen.
			cursorX=Math.max(0, Math.min(Render.width-1, toVirtualX(rawMouseX)));
			cursorY=Math.max(0, Math.min(Render.height-1, toVirtualY(rawMouseY)));
		}
	}

	private static int toVirtualX(int x) {
		// Integer scaling: with Render.width 480 and Render.fullScreenWidth 1080, x 540 gives
		// 540*480/1080 = 240. A full width of 0 or less passes x through unchanged.
		return Render.fullScreenWidth>0 ? x*Render.width/Render.fullScreenWidth : x;
	}

	private static int toVirtualY(int y) {
		return Render.fullScreenHeight>0 ? y*Render.height/Render.fullScreenHeight : y;
	}

	// A fresh keyboard slot press; the slot is locked so it counts once.
	private static boolean freshKey(int slot) {
		if (keyboardPressed[slot] && !keyboardLocked[slot]) {
			keyboardLocked[slot]=true;
			return true;
		}
		return false;
	}

	private static boolean freshButton(int logical) {
		// Only the first gamepad slot is read here.
		Gamepad pad=gamepads[0];
		if (pad.buttonPressed[logical] && !pad.buttonLocked[logical]) {
			pad.buttonLocked[logical]=true;
			return true;
		}
		return false;
	}

	// The stick counts once past half way, and again only after it came back.
	private static boolean freshStick(int axis, int dir, int lock) {
		// dir is -1 for left or up and 1 for right or down; with dir -1 an axis of -0.7 gives 0.7
		// > 0.5 and counts, then stays locked until the value is back to 0.5 or less in that
		// direction.
		boolean out=gamepads[0].axis[axis]*dir>0.5f;
		if (!out) {
			stickLocked[lock]=false;
			return false;
		}
		if (stickLocked[lock]) return false;
		stickLocked[lock]=true;
		return true;
	}

	/**
	 * Keys and touch count when withKeyboard is set, the gamepad when withGamepad is set. A mouse
	 * click does not: the screens that take clicks test where they land.
	 */
	public static boolean anyButtonX(boolean withKeyboard, boolean withGamepad) {
		if (withKeyboard) {
			if (freshKey(kbAction)) return true;
			// The release counts only once isTouchscreen has been set, and is taken here so it
			// counts once.
			if (isTouchscreen && touchReleased) {
				touchReleased=false;
				return true;
			}
		}
		return withGamepad && freshButton(gpButtonA);
	}

	public static boolean anyBackPressed(boolean withKeyboard, boolean withGamepad) {
		if (withKeyboard && backPressed && !backLocked) {
			backLocked=true;
			return true;
		}
		return withGamepad && freshButton(gpButtonB);
	}

	public static boolean anyLeftPressed(boolean withKeyboard, boolean withGamepad) {
		// The single | runs both the button test and the stick test on every call, so the stick
		// lock is updated even while the button is down; with || the stick test would be skipped.
		return (withKeyboard && freshKey(kbLeft)) || (withGamepad && (freshButton(gpLeft) | freshStick(gpAxisX1, -1, 0)));
	}

	public static boolean anyRightPressed(boolean withKeyboard, boolean withGamepad) {
		return (withKeyboard && freshKey(kbRight)) || (withGamepad && (freshButton(gpRight) | freshStick(gpAxisX1, 1, 1)));
	}

	public static boolean anyUpPressed(boolean withKeyboard, boolean withGamepad) {
		return (withKeyboard && freshKey(kbUp)) || (withGamepad && (freshButton(gpUp) | freshStick(gpAxisY1, -1, 2)));
	}

	public static boolean anyDownPressed(boolean withKeyboard, boolean withGamepad) {
		return (withKeyboard && freshKey(kbDown)) || (withGamepad && (freshButton(gpDown) | freshStick(gpAxisY1, 1, 3)));
	}
}
