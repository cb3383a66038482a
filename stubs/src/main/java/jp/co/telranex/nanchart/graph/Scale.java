/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticks of an axis: a position, a label, and a grid line across the plot when asked.
 */
abstract class Scale {

	/** true for the time axis (x), false for the value axis (y) */
	final boolean horizontal;
	/** tick positions (millis or values) */
	final List<Double> ticks = new ArrayList<Double>();
	/** tick labels */
	final List<String> labels = new ArrayList<String>();
	/** font of the labels, or null for that of the graphics */
	Font font;
	/** true to draw grid lines */
	boolean scaleLine;
	/** colour of the grid lines */
	Color lineColor = Color.lightGray;

	Scale(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/** @param font font of the labels */
	public void setFont(Font font) {
		this.font = font;
	}

	/** @param scaleLine true to draw grid lines */
	public void setScaleLine(boolean scaleLine) {
		this.scaleLine = scaleLine;
	}

	/** @param color colour of the grid lines */
	public void setLineColor(Color color) {
		lineColor = color;
	}

	/**
	 * Draws the grid lines (inside the plot) or the labels (outside it) of the ticks in the range.
	 * @param g where
	 * @param r the plot
	 * @param lo start of the range
	 * @param hi end of the range
	 * @param grid true for the grid lines, false for the labels
	 */
	void draw(Graphics2D g, Rectangle r, double lo, double hi, boolean grid) {
		if (grid && !scaleLine) {
			return;
		}
		if (grid) {
			g.setColor(lineColor);
		} else if (font != null) {
			g.setFont(font);
		}
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < ticks.size(); i++) {
			double v = ticks.get(i);
			if (v < lo || v > hi) {
				continue;
			}
			String s = labels.get(i);
			if (horizontal) {
				int x = (int) Math.round(r.x + GraphSeries.scale(v, lo, hi, r.width));
				if (grid) {
					g.drawLine(x, r.y, x, r.y + r.height);
				} else {
					g.drawString(s, x - fm.stringWidth(s) / 2, r.y + r.height + fm.getAscent());
				}
			} else {
				int y = (int) Math.round(r.y + r.height - GraphSeries.scale(v, lo, hi, r.height));
				if (grid) {
					g.drawLine(r.x, y, r.x + r.width, y);
				} else {
					g.drawString(s, r.x - 2 - fm.stringWidth(s), y + fm.getAscent() / 2);
				}
			}
		}
	}
}
