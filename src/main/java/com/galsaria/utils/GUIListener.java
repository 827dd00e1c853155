package com.galsaria.utils;

/**
 * Told when a menu row is picked (onSelected) or stepped left or right (onPrevious, onNext).
 */
public class GUIListener {
	public void onSelected() {
	}

	public void onPrevious() {
	}

	public void onNext() {
	}
}
