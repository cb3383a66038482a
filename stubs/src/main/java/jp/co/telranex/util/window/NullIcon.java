/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon of no size that paints nothing.
 */
public class NullIcon implements Icon {

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	@Override
	public int getIconWidth() {
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}
}
