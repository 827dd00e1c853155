package com.galsaria.controller;

/**
 * Stand-in for the iOS game-controller bridge, a device that the desktop does not have. An iOS
 * launcher would subclass it and feed the linked pad; here linking does nothing.
 */
public class MFIController {
	public void linkController(Gamepad pad) {
	}
}
