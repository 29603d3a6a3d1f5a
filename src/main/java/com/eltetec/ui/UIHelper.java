/*
 * Caches text layout results and draws text lists, tables and scroll bars inside one static draw
 * region. trimString and getText store their results in two hashtables keyed by a combined hash of
 * their arguments, and clear empties both. Each draw method reads the shared x, y, w and h fields,
 * so setDrawRegion must be called with the target area before each one. drawScrollBar also keeps
 * lastMoverPosY between calls to animate the mover.
 */
package com.eltetec.ui;

import com.eltetec.lib.MGIECanvas;
import com.eltetec.tools.StringFunction;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIHelper {
	private static Hashtable textMap = new Hashtable();
	public static final Hashtable strTrimTable = new Hashtable();

	private UIHelper() {
	}

	/**
	 * Memoizes the result per string, font, width and suffix until clear() is called.
	 */
	public static String trimString(String s, Font f, int len, String suffix) {

		// The key mixes each argument with a factor of 31, and the boxed Integer of that key
		// indexes the cache.
		int key = s.hashCode();
		key = key * 31 + f.hashCode();
		key = key * 31 + len;
		key = key * 31 + suffix.hashCode();

		Integer intKey = new Integer(key);
		String result = (String) strTrimTable.get(intKey);

		if (result == null) {
			int trimLength = s.length();
			int suffixLength = MGIECanvas.getStringWidth(suffix, f);
			int strLength = MGIECanvas.getStringWidth(s, f);

			// Shrinks the prefix until prefix plus suffix fits. With len 100 and a suffix 12 px
			// wide, characters are dropped until the prefix is at most 88 px, stopping at one
			// character.
			if (strLength > len) {
				while (f.substringWidth(s, 0, trimLength) > len
						- suffixLength) {
					--trimLength;
					if (trimLength <= 1) {
						break;
					}
				}
			}

			if (trimLength != s.length()) {
				result = new StringBuffer().append(s.substring(0, trimLength))
						.append(suffix).toString();
			} else {
				result = s;
			}

			strTrimTable.put(intKey, result);
		}

		return result;
	}

	/**
	 * The draw region used by every draw method, defaulting to 240 by 260 at the origin.
	 */
	public static int x = 0, y = 0, w = 240, h = 260;

	/**
	 * Marker colour value: passing it as a fill or border colour skips that fill or border.
	 */
	public static final int IGNORE_FILL = -2004318072;

	public static void setDrawRegion(int x, int y, int w, int h) {
		UIHelper.x = x;
		UIHelper.y = y;
		UIHelper.w = w;
		UIHelper.h = h;
	}

	/**
	 * Rows to scroll so targetRow becomes the last visible row, never less than 1. With lineHeight
	 * 20 and scrollHeight 100, five rows fit, so target row 7 gives 7 - 5 + 1 = 3.
	 */
	public static int getScrollStep(int lineHeight, int scrollHeight,
			int targetRow) {
		return (Math
				.max(1, targetRow - getNumberOfLine(lineHeight, scrollHeight)
						+ 1));
	}

	public static int getNumberOfLine(int lineHeight, int scrollHeight) {
		return scrollHeight / lineHeight;
	}

	public static int getNumberOfLine(int lineHeight) {
		return h / lineHeight;
	}

	public static void drawText(Graphics g, String[] data, int startRow,
			int lineHeight, int alignment, int rec_colors[]) {

		// Rows that fit in the region height h.
		int drawNum = getNumberOfLine(lineHeight);
		int endRow = drawNum + startRow;
		int textSize = data.length;
		endRow = Math.min(endRow, textSize);

		int newY = y;
		int currentColor = g.getColor();
		int recNum = 0;

		if (rec_colors != null) {
			recNum = rec_colors.length;
		}

		int adj = lineHeight - MGIECanvas.getStringHeight(g.getFont());
		adj = (adj >> 1);
		// Loops over every visible slot, even past the data, so the background stripes fill the
		// whole region, while text is drawn only for existing rows.
		for (int i = startRow; i < (drawNum + startRow); i++) {
			if (rec_colors != null) {
				// Stripe colours cycle by absolute row index, so a row keeps its colour while
				// scrolling.
				g.setColor(rec_colors[i % recNum]);
				MGIECanvas.fillRect(g, x, newY, w, lineHeight);
				g.setColor(currentColor);
			}

			if (i < endRow) {
				MGIECanvas.drawString(g, data[i], x, newY + adj, alignment);
			}
			newY += lineHeight;
		}

	}

	public static void drawRecord(Graphics g, String[] data, int startRow,
			int columnCount, int lineHeight, int info[], int recordColor[]) {
		drawRecord(g, data, startRow, columnCount, lineHeight, info, recordColor,
				true);
	}

	/**
	 * data is row-major with columnCount cells per row; a trailing partial row is not drawn. info
	 * holds 5 ints per column: the x and y offsets first; when the 4th and 5th are equal the cell
	 * uses drawString, otherwise drawRoundString.
	 */
	public static void drawRecord(Graphics g, String[] data, int startRow,
			int columnCount, int lineHeight, int info[], int recordColor[],
			boolean useStartRow) {

		int drawNum = getNumberOfLine(lineHeight);
		// Whole rows only, so leftover cells past the last full row are ignored.
		int textSize = data.length / columnCount;
		int endRow = drawNum + startRow;
		endRow = Math.min(endRow, textSize);
		int newY = y;
		if (recordColor != null) {

			for (int i = startRow; i < (drawNum + startRow); i++) {
				// With useStartRow the stripe colour depends on the screen position, otherwise on
				// the data row.
				int colorIndex = useStartRow ? (i - startRow) : i;
				int color = recordColor[colorIndex % recordColor.length];

				if (color != UIHelper.IGNORE_FILL) {
					g.setColor(color);
					MGIECanvas.fillRect(g, x, newY, w, lineHeight);
				}
				newY += lineHeight;
			}
		}
		newY = y;
		int startIndex = -1;
		for (int i = startRow; i < endRow; i++) {
			startIndex = i * columnCount;
			for (int j = 0; j < columnCount; j++) {
				if (info[(j * 5) + 3] == info[(j * 5) + 4]) {
					MGIECanvas.drawString(g, data[startIndex + j], x
							+ info[(j * 5) + 0], newY + info[(j * 5) + 1],
							info[(j * 5) + 2], info[(j * 5) + 3]);
				} else {
					MGIECanvas.drawRoundString(g, data[startIndex + j], x
							+ info[(j * 5) + 0], newY + info[(j * 5) + 1],
							info[(j * 5) + 2], info[(j * 5) + 4],
							info[(j * 5) + 3]);
				}
			}
			newY += lineHeight;
		}
	}

	/**
	 * Mover position carried between frames for smooth scrolling; one value is shared by every
	 * scroll bar.
	 */
	public static int lastMoverPosY = 0;

	public static void drawScrollBar(Graphics g, int rows, int curRow,
			int rowHeight, int barBackColor, int barBorderColor,
			int moverFillColor, int moverBorderColor, boolean smooth,
			int moverMinHeight) {
		drawScrollBar(g, rows, curRow, rowHeight, barBackColor, barBorderColor,
				moverFillColor, moverBorderColor, smooth, moverMinHeight, 1);
	}

	public static void drawScrollBar(Graphics g, int rows, int curRow,
			int rowHeight, int barBackColor, int barBorderColor,
			int moverFillColor, int moverBorderColor, boolean smooth,
			int moverMinHeight, int moverYAdj) {
		int drawNum = getNumberOfLine(rowHeight);
		// Draws nothing when all rows fit in the region.
		if (rows <= drawNum) {
			return;
		}
		if (barBackColor != UIHelper.IGNORE_FILL) {
			MGIECanvas.fillRect(g, x, y, w, h, barBackColor);
		}

		if (barBackColor != barBorderColor
				&& barBorderColor != UIHelper.IGNORE_FILL) {
			MGIECanvas.drawRect(g, x, y, w - 1, h - 1, barBorderColor);
		}

		int moverCY = y;
		int maxRow = rows - drawNum;
		moverCY += moverYAdj;
		int moverH = h - (moverYAdj * 2);
		// Mover height is the track split into maxRow + 1 steps, but at least moverMinHeight. With
		// h 200 and moverYAdj 1 the track is 198; 30 rows with 10 visible give maxRow 20, so sH =
		// 198 / 21 = 9.
		int sH = moverH / (maxRow + 1);
		sH = Math.max(sH, moverMinHeight);
		// Maps curRow linearly over the free track: with the numbers above, curRow 10 gives (198 -
		// 9) * 10 / 20 = 94 pixels below the track top.
		int moverSY = ((moverH - sH) * (curRow)) / (maxRow) + moverCY;

		if (smooth) {
			// move the mover halfway toward its target position each frame
			if (Math.abs(lastMoverPosY - moverSY) <= 1) {
				lastMoverPosY = moverSY;
			} else {
				// Averages the old and target positions, for example 40 and 94 give 67, and snaps
				// to the target once within one pixel.
				lastMoverPosY = lastMoverPosY + moverSY;

				lastMoverPosY = (lastMoverPosY >> 1);

				moverSY = lastMoverPosY;
			}
		}

		if (moverFillColor != UIHelper.IGNORE_FILL) {
			MGIECanvas.fillRect(g, x + moverYAdj, moverSY, w - (moverYAdj << 1),
					sH, moverFillColor);
		}

		if (moverFillColor != moverBorderColor
				&& moverBorderColor != UIHelper.IGNORE_FILL) {
			MGIECanvas.drawRect(g, x + moverYAdj, moverSY, w
					- (moverYAdj << 1) - 1, sH - 1, moverBorderColor);
		}

	}

	public static void drawAlertBox(Graphics g, String title, String message,
			String addonMessage, Image titleImage, Image menuImage) {

	}

	/**
	 * Wrapped lines from StringFunction.stringToDisplayArray, cached per source, font and width
	 * until clear is called.
	 */
	public static String[] getText(String src, Font f, int w) {
		int key = src.hashCode();
		key = key * 31 + f.hashCode();
		key = key * 31 + w;

		Integer intKey = new Integer(key);
		String[] result = (String[]) textMap.get(intKey);

		if (result == null) {
			result = StringFunction.stringToDisplayArray(f, src, w);
			textMap.put(intKey, result);
		}

		return result;
	}

	public static void clear() {
		textMap.clear();
		strTrimTable.clear();
	}

	public static void drawQuestion(Graphics g, String question, int x, int y,
			int w, int rh, int anchor) {

		String[] result = UIHelper.getText(question, g.getFont(), w);
		int rowSize = result.length;
		// Starts half the block height above y so the lines centre on y: three rows of 16 start 24
		// pixels up.
		int drawY = y - ((rowSize * rh) >> 1);

		for (int i = 0; i < rowSize; i++) {
			MGIECanvas.drawString(g, result[i], x, drawY, anchor);
			drawY += rh;
		}

	}

}
