/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.common;

import java.awt.Color;

/**
 * Colours as text: "#RRGGBB".
 */
public class ColorDecoder {

	/**
	 * @param text "#RRGGBB" (or "0xRRGGBB", or a decimal number)
	 * @return the colour
	 * @throws NumberFormatException when the text is no colour
	 */
	public static Color decode(String text) {
		return Color.decode(text.trim());
	}

	/**
	 * @param color the colour (alpha is dropped), or null
	 * @return "#RRGGBB", or null for null
	 */
	public static String encode(Color color) {
		return color == null ? null : String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}
}
