/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;

/**
 * An image scaled to a square of the given size; blank when the image cannot be read.
 */
public class SizedIcon implements Icon {

	/** width and height in pixels */
	final int size;
	/** the image, or null */
	BufferedImage image;

	/**
	 * @param url the image, or null
	 * @param size width and height in pixels
	 */
	public SizedIcon(URL url, int size) {
		this.size = size;
		try {
			image = ImageIO.read(url);
		} catch (Exception e) {
			// blank
		}
	}

	/**
	 * @param file path of the image
	 * @param size width and height in pixels
	 */
	public SizedIcon(String file, int size) {
		this.size = size;
		try {
			image = ImageIO.read(new File(file));
		} catch (Exception e) {
			// blank
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (image != null) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, x, y, size, size, null);
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}
}
