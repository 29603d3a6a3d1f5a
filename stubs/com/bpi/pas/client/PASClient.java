package com.bpi.pas.client;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the client of the trial and activation service, whose library no registry serves.
 * It stands in for a licence server and always refuses: the product is never activated, and the
 * activation and store pages only say that they are not available here.
 */
public class PASClient implements CommandListener {
	private MIDlet midlet;
	private Displayable gameScreen;
	private final Hashtable keyMap = new Hashtable();
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	/** The index that the last key maps to, -1 for a key outside the map. */
	private int lastKeyIndex = -1;

	public PASClient() {
	}

	public void initPASClient(MIDlet midlet, Displayable gameScreen, Displayable trialScreen) {
		this.midlet = midlet;
		this.gameScreen = gameScreen;
	}

	public boolean productIsActivated() {
		return false;
	}

	public void showActivationMainMenu() {
		showNotice("Activation", "Activation is not available here.");
	}

	public void showPlatformRequest() {
		showNotice("More Games", "The store is not available here.");
	}

	public void mapKey(int keyCode, int index) {
		keyMap.put(new Integer(keyCode), new Integer(index));
	}

	/** Takes a key through the key map; no key unlocks anything. */
	public void keyPressed(int keyCode) {
		Integer index = (Integer) keyMap.get(new Integer(keyCode));
		lastKeyIndex = index == null ? -1 : index.intValue();
	}

	public void commandAction(Command cmd, Displayable disp) {
		Display.getDisplay(midlet).setCurrent(gameScreen);
	}

	private void showNotice(String title, String message) {
		Form form = new Form(title);
		form.append(message);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(form);
	}
}
