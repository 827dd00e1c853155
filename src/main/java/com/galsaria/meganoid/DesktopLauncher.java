package com.galsaria.meganoid;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.LocalSocial;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Starts the game in a desktop window. Switches: -nocontroller (no gamepad scan), -windowed (never
 * full screen), -console (developer console on the ` key).
 */
public class DesktopLauncher {
	public static myCanvas createGame(String[] args) {
		for (String arg : args) {
			if (arg.equals("-nocontroller")) ArcadeCanvas.argument_noController=true;
			if (arg.equals("-windowed")) ArcadeCanvas.argument_forceWindowed=true;
			if (arg.equals("-console")) ArcadeCanvas.argument_hasConsole=true;
		}
		myCanvas game=new myCanvas();
		if (ArcadeCanvas.argument_hasConsole) game.myConsole=new ScriptConsole();
		ArcadeCanvas.mySocial=new LocalSocial();
		return game;
	}

	public static Lwjgl3ApplicationConfiguration createConfig() {
		Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
		config.setTitle("Platform game");
		config.setWindowedMode(1080, 720);
		// The game counts in frames, so it is made for 60 a second.
		config.setForegroundFPS(60);
		return config;
	}

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(args), createConfig());
	}
}
