package com.galsaria.controller;

/**
 * Told when a gamepad has been found and given its default mapping.
 */
public class GameInputGamepadListener {
	public void onNewGamepadMapping() {
	}
}
