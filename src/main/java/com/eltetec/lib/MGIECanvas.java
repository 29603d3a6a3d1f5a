package com.eltetec.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas of 240 x 260 that the game draws on. A frame reads the last key with
 * handleKey, then paints through repaintCanvas, which calls the subclass's drawCanvas.
 */
public abstract class MGIECanvas extends Canvas implements MGIEConfig {
	public static final Font F_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/** "data://" names a file at the root of the game's jar. */
	private static final String DATA_PREFIX = "data://";
	private static String imageFile = null;

	/** Key indexes 0 to 11: the number keys, star and pound, found by their key code. */
	private static final int[] KEY_TABLE = { KEY_NUM0, KEY_NUM1, KEY_NUM2, KEY_NUM3, KEY_NUM4,
			KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9, KEY_STAR, KEY_POUND };
	/** Key indexes 14 to 18: up, down, left, right and fire, found by their game action. */
	private static final int[] ACTION_TABLE = { UP, DOWN, LEFT, RIGHT, FIRE };
	private static final int KEY_IDX_ACTION = 14;
	/** Key indexes of the left and right soft keys. */
	private static final int KEY_IDX_SOFT_LEFT = 19;
	private static final int KEY_IDX_SOFT_RIGHT = 20;

	public Image[] images = null;
	public boolean isLoading = false;

	public boolean up, down, left, right, fire, softL, softR;
	public int schKeyIdx = -1;
	private int pressedKey;
	private volatile boolean keyWaiting = false;

	public MGIECanvas(MIDlet midlet) {
		setFullScreenMode(true);
	}

	protected abstract void drawCanvas(Graphics g);

	protected abstract void canvasPaused();

	protected abstract void canvasResumed();

	protected void paint(Graphics g) {
		if (isLoading) {
			return;
		}
		drawCanvas(g);
	}

	protected void hideNotify() {
		canvasPaused();
	}

	protected void showNotify() {
		canvasResumed();
	}

	public void repaintCanvas() {
		repaint();
		serviceRepaints();
	}

	// =============按鍵=============
	protected void keyPressed(int keyCode) {
		pressedKey = keyCode;
		keyWaiting = true;
	}

	/**
	 * Takes the key pressed since the last call and sets the flags and schKeyIdx from it. Returns
	 * false when no key came.
	 */
	public boolean handleKey() {
		if (!keyWaiting) {
			return false;
		}
		keyWaiting = false;
		int keyCode = pressedKey;
		softL = keyCode == KEY_SOFT_LEFT;
		softR = keyCode == KEY_SOFT_RIGHT;
		int action = softL || softR ? 0 : getGameAction(keyCode);
		up = action == UP;
		down = action == DOWN;
		left = action == LEFT;
		right = action == RIGHT;
		fire = action == FIRE;
		schKeyIdx = softL ? KEY_IDX_SOFT_LEFT : softR ? KEY_IDX_SOFT_RIGHT : -1;
		for (int i = 0; i < KEY_TABLE.length; i++) {
			if (KEY_TABLE[i] == keyCode) {
				schKeyIdx = i;
			}
		}
		for (int i = 0; schKeyIdx < 0 && i < ACTION_TABLE.length; i++) {
			if (ACTION_TABLE[i] == action) {
				schKeyIdx = KEY_IDX_ACTION + i;
			}
		}
		return true;
	}

	// =============讀檔=============
	public static void setImageFile(String file) {
		imageFile = file;
	}

	public static byte[] readFile(String file) throws IOException {
		if (file.startsWith(DATA_PREFIX)) {
			file = "/" + file.substring(DATA_PREFIX.length());
		}
		InputStream is = MGIECanvas.class.getResourceAsStream(file);
		if (is == null) {
			throw new IOException(file);
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * Reads a pack: its entries in id order, each an int length and then that many bytes.
	 */
	public static byte[][] readPack(String file) throws IOException {
		byte[] data = readFile(file);
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
		Vector entries = new Vector();
		while (is.available() > 0) {
			byte[] entry = new byte[is.readInt()];
			is.readFully(entry);
			entries.addElement(entry);
		}
		byte[][] pack = new byte[entries.size()][];
		entries.copyInto(pack);
		return pack;
	}

	/**
	 * Loads those ids of the image pack into images. It sets isLoading, which the caller clears
	 * once its state is ready to draw.
	 */
	public void loadImage(int[] ids) throws IOException {
		isLoading = true;
		byte[][] pack = readPack(imageFile);
		if (images == null) {
			images = new Image[pack.length];
		}
		for (int i = 0; i < ids.length; i++) {
			byte[] png = pack[ids[i]];
			images[ids[i]] = Image.createImage(png, 0, png.length);
		}
	}

	// =============繪圖=============
	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/** Draws the w x h part of img found at srcX, srcY onto x, y. */
	public static void drawClipImage(Graphics g, Image img, int x, int y, int srcX, int srcY,
			int w, int h) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
	}

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	/** An outline with rounded corners of arcW x arcH. */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH,
			int color) {
		g.setColor(color);
		g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** The text in textColor, outlined one pixel around in outlineColor. */
	public static void drawRoundString(Graphics g, String s, int x, int y, int anchor,
			int outlineColor, int textColor) {
		g.setColor(outlineColor);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				g.drawString(s, x + dx, y + dy, anchor);
			}
		}
		drawString(g, s, x, y, anchor, textColor);
	}

	public static int getStringWidth(String s, Font f) {
		return f.stringWidth(s);
	}

	public static int getStringHeight(Font f) {
		return f.getHeight();
	}

	public static int getImageHeight(Image img) {
		return img.getHeight();
	}
}
