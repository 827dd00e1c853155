package com.galsaria.utils;

/**
 * Told when a fade in or fade out has finished.
 */
public class FaderListener {
	public void onDone() {
	}
}
