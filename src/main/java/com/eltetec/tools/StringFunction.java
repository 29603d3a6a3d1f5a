package com.eltetec.tools;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class StringFunction {
	private StringFunction() {
	}

	/** The text of UTF-8 bytes. */
	public static String convertToUTF(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}

	/** The pieces of s between the separators, empty ones included. */
	public static String[] split(String s, String separator) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) >= 0) {
			pieces.addElement(s.substring(start, end));
			start = end + separator.length();
		}
		pieces.addElement(s.substring(start));
		return toArray(pieces);
	}

	/**
	 * Wraps s into lines no wider than width in font f: at a space where it can, inside a word
	 * longer than a line.
	 */
	public static String[] stringToDisplayArray(Font f, String s, int width) {
		Vector lines = new Vector();
		int len = s.length();
		int start = 0;
		while (start < len) {
			int end = start;
			int lastSpace = -1;
			while (end < len && f.substringWidth(s, start, end - start + 1) <= width) {
				if (s.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (end < len && s.charAt(end) != ' ' && lastSpace > start) {
				end = lastSpace;
			} else if (end == start) {
				// Even a single character wider than the line takes a line of its own.
				end++;
			}
			lines.addElement(s.substring(start, end));
			start = end;
			while (start < len && s.charAt(start) == ' ') {
				start++;
			}
		}
		return toArray(lines);
	}

	private static String[] toArray(Vector v) {
		String[] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}
}
