package com.galsaria.controller;

import com.badlogic.gdx.controllers.Controller;

/**
 * State of one gamepad slot, by logical button (GameInput.gpButtonA, ...) and logical axis.
 * It exists even when no pad is attached, with nothing pressed.
 */
public class Gamepad {
	public Controller controller;
	public ControllerMapping mapping;
	public boolean[] buttonPressed=new boolean[GameInput.boundButtons];
	public boolean[] buttonLocked=new boolean[GameInput.boundButtons];
	public float[] axis=new float[4];

	public void resetButtonPressed() {
		for (int i=0; i<buttonPressed.length; i++) buttonPressed[i]=false;
	}
}
