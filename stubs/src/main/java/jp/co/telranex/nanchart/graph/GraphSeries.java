/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.util.common.CmnDate;

/**
 * A series drawn over a time range with its own value range.
 */
public abstract class GraphSeries {

	/** time range in millis */
	final long t0, t1;
	/** value range */
	final double min, max;
	/** the points */
	final GraphStorage storage = new GraphStorage();
	/** the line */
	Stroke stroke = new BasicStroke(1);
	/** colours of the whole series */
	Color lineColor, fillColor;
	/** colours by key */
	final Map<String, Color> lineColors = new HashMap<String, Color>(), fillColors = new HashMap<String, Color>();

	/**
	 * @param from start of the time range
	 * @param to end of the time range
	 * @param min bottom of the value range
	 * @param max top of the value range
	 */
	protected GraphSeries(CmnDate from, CmnDate to, Double min, Double max) {
		t0 = from.getTimeInMillis();
		t1 = to.getTimeInMillis();
		this.min = min;
		this.max = max;
	}

	/** @param stroke the line */
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/** @param color line colour (null: black) */
	public void setLineColor(Color color) {
		lineColor = color;
	}

	/** @param color fill colour (null: the line colour) */
	public void setFillColor(Color color) {
		fillColor = color;
	}

	/**
	 * @param key the item
	 * @param color its line colour
	 */
	public void setLineColor(String key, Color color) {
		lineColors.put(key, color);
	}

	/**
	 * @param key the item
	 * @param color its fill colour
	 */
	public void setFillColor(String key, Color color) {
		fillColors.put(key, color);
	}

	/** @return the points */
	public GraphStorage getStorage() {
		return storage;
	}

	/** @return line colour of an item, else of the series, else black */
	Color lineColor(String key) {
		Color c = lineColors.get(key);
		c = c != null ? c : lineColor;
		return c != null ? c : Color.black;
	}

	/** @return fill colour of an item, else of the series, else its line colour */
	Color fillColor(String key) {
		Color c = fillColors.get(key);
		c = c != null ? c : fillColor;
		return c != null ? c : lineColor(key);
	}

	/** @return x of a time in the plot */
	double x(long t, Rectangle r) {
		return r.x + scale(t, t0, t1, r.width);
	}

	/** @return y of a value in the plot */
	double y(double v, Rectangle r) {
		return r.y + r.height - scale(v, min, max, r.height);
	}

	/**
	 * @return where v lies between lo and hi on a length; the middle when the range is empty or
	 *         not finite
	 */
	static double scale(double v, double lo, double hi, double len) {
		double span = hi - lo;
		if (!(span > 0) || Double.isInfinite(span)) {
			return len / 2;
		}
		return (v - lo) / span * len;
	}

	/**
	 * Draws the series; the plot is the clip.
	 * @param g where
	 * @param r the plot
	 */
	abstract void draw(Graphics2D g, Rectangle r);
}
