package com.galsaria.controller;

/**
 * Raw button and axis numbers of one kind of gamepad, with the label shown for each raw button.
 * Subclasses such as SDLgamepad fill the fields in their constructor.
 */
public class ControllerMapping {
	public String id;
	public int BUTTON_A, BUTTON_B, BUTTON_X, BUTTON_Y;
	public int BUTTON_LB, BUTTON_RB;
	public int BUTTON_BACK, BUTTON_START;
	public int BUTTON_LS, BUTTON_RS;
	public int BUTTON_DPAD_UP, BUTTON_DPAD_DOWN, BUTTON_DPAD_LEFT, BUTTON_DPAD_RIGHT;
	public int POV;
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY, AXIS_TRIGGER;
	public String[] visualKeyMapping;
}
