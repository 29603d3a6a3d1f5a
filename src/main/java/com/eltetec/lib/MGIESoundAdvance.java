package com.eltetec.lib;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the sounds of the sound pack, one at a time, through the phone's media API.
 */
public class MGIESoundAdvance {
	/** The WAV sounds of the pack by index; null until they are loaded. */
	public static byte[][] soundBuffer = null;

	private Player player = null;

	public MGIESoundAdvance() {
	}

	/** Loads the sounds of the pack; without it the game goes on silent. */
	public static void initSoundBuffer(String file) {
		try {
			soundBuffer = MGIECanvas.readPack(file);
		} catch (IOException e) {
			soundBuffer = null;
		}
	}

	/**
	 * Stops the sound before and plays this one loopCount times at volume 0 to 100. A phone that
	 * cannot play it leaves the game silent.
	 */
	public void play(int index, int loopCount, int volume) {
		stop();
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(soundBuffer[index]),
					"audio/x-wav");
			player.realize();
			player.setLoopCount(loopCount);
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
			}
			player.start();
		} catch (MediaException e) {
			stop();
		} catch (IOException e) {
			stop();
		} catch (RuntimeException e) {
			// The host throws this when the machine has no audio line.
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
