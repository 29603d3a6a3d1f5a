package com.eltetec.lib;

/**
 * Constants of the game canvas.
 */
public interface MGIEConfig {
	/** The screen that the game draws on. */
	final int SCREEN_W = 240;
	final int SCREEN_H = 260;

	/** The phone's soft key codes: left (the tick) and right (the cross). */
	final int KEY_SOFT_LEFT = -6;
	final int KEY_SOFT_RIGHT = -7;
}
