package com.galsaria.plugins;

/**
 * Told of each console command line that passed its checks; tokens[0] is the command name.
 */
public class ConsoleListener {
	public void onProcessCommand(String[] tokens) {
	}
}
