package com.galsaria;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.galsaria.meganoid.DesktopLauncher;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Render;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real game, as the desktop launcher joins it, in an LWJGL3 window (under Xvfb in CI),
 * and feeds it input through the installed input processor, on the game's own thread.
 */
public final class GameHarness {
	private static Thread thread;
	private static Application app;
	/** The game states seen while the last start ran up to the title. */
	public static final java.util.Set<Integer> statesSeen=new java.util.HashSet<Integer>();

	static {
		// Each test run starts with no saved settings or progress.
		java.io.File[] saved=new java.io.File(System.getProperty("user.home"), ".prefs").listFiles();
		if (saved!=null) for (java.io.File f : saved) f.delete();
	}

	/** Starts the game with the console and without the gamepad scan, and waits for the title. */
	public static synchronized void start() {
		if (thread!=null && thread.isAlive()) return;
		Application previous=Gdx.app;
		myCanvas game=DesktopLauncher.createGame(new String[]{"-nocontroller", "-console"});
		thread=new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.createConfig()), "game");
		thread.setDaemon(true);
		thread.start();
		waitUntil(() -> Gdx.app!=null && Gdx.app!=previous, 30);
		app=Gdx.app;
		statesSeen.clear();
		waitFor(() -> {
			statesSeen.add(myCanvas.GameState);
			return myCanvas.GameState==myCanvas.INMENU;
		}, 60);
	}

	public static boolean running() {
		return thread!=null && thread.isAlive();
	}

	public static void waitStopped() {
		waitUntil(() -> !running(), 30);
	}

	private static void waitUntil(BooleanSupplier check, int seconds) {
		long end=System.currentTimeMillis()+seconds*1000L;
		while (!check.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis()<end);
			sleep(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs code at the start of the next frame and returns its result. */
	public static <T> T call(Callable<T> code) {
		Object[] result=new Object[1];
		Throwable[] error=new Throwable[1];
		CountDownLatch done=new CountDownLatch(1);
		app.postRunnable(() -> {
			try {
				result[0]=code.call();
			} catch (Throwable t) {
				error[0]=t;
			}
			done.countDown();
		});
		try {
			assertTrue("game stopped", done.await(30, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (error[0]!=null) throw new AssertionError(error[0]);
		@SuppressWarnings("unchecked") T t=(T)result[0];
		return t;
	}

	public static void run(Runnable code) {
		call(() -> {
			code.run();
			return null;
		});
	}

	public static void frames(int n) {
		for (int i=0; i<n; i++) run(() -> { });
	}

	/** Waits, frame by frame, until the check holds on the game thread. */
	public static void waitFor(Callable<Boolean> check, int seconds) {
		long end=System.currentTimeMillis()+seconds*1000L;
		while (!call(check)) assertTrue("timed out", System.currentTimeMillis()<end);
	}

	public static void key(int keycode) {
		run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
		frames(2);
		run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
		frames(2);
	}

	public static void type(String text) {
		for (char c : text.toCharArray()) run(() -> Gdx.input.getInputProcessor().keyTyped(c));
		key(Input.Keys.ENTER);
	}

	// Window pixels per status-bar pixel, as ArcadeCanvas sizes the status bar on the desktop.
	private static int scale() {
		return (int)Math.floor(Render.fullScreenHeight/240.0);
	}

	/** Moves the mouse to a status-bar point and clicks the left button there. */
	public static void click(int x, int y) {
		int s=call(GameHarness::scale);
		clickWindow(x*s+1, y*s+1);
	}

	/** Moves the mouse to a window pixel and clicks the left button there. */
	public static void clickWindow(int x, int y) {
		run(() -> Gdx.input.getInputProcessor().mouseMoved(x, y));
		frames(2);
		run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT));
		frames(2);
		run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT));
		frames(2);
	}

	/** Back to the title screen, with nothing pending. */
	public static void toTitle() {
		start();
		run(() -> {
			com.galsaria.utils.Fader.setFadeOff();
			myCanvas.initMenu();
			com.galsaria.utils.GUI.setDefaultSelected(0);
			// the mouse of an earlier test is hidden, as it is once the keyboard is used a while
			com.galsaria.controller.GameInput.isMouse=false;
			com.galsaria.controller.GameInput.hideMouse=0;
			com.galsaria.controller.GameInput.cursorX=-1;
			com.galsaria.controller.GameInput.cursorY=-1;
		});
		waitFor(() -> myCanvas.GameState==myCanvas.INMENU && !com.galsaria.utils.Fader.inFade(), 20);
	}
}
