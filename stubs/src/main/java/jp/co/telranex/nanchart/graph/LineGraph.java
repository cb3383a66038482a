/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telranex.util.common.CmnDate;

/**
 * A line through the points in time order.
 */
public class LineGraph extends GraphSeries {

	/**
	 * @param from start of the time range
	 * @param to end of the time range
	 * @param min bottom of the value range
	 * @param max top of the value range
	 */
	public LineGraph(CmnDate from, CmnDate to, Double min, Double max) {
		super(from, to, min, max);
	}

	/** @return true to hold each value until the next point */
	boolean stair() {
		return false;
	}

	@Override
	void draw(Graphics2D g, Rectangle r) {
		TreeMap<Long, Double> pts = storage.data.get(null);
		if (pts == null) {
			return;
		}
		Path2D.Double path = new Path2D.Double();
		for (Map.Entry<Long, Double> e : pts.entrySet()) {
			double x = x(e.getKey(), r), y = y(e.getValue(), r);
			if (path.getCurrentPoint() == null) {
				path.moveTo(x, y);
				continue;
			}
			if (stair()) {
				path.lineTo(x, path.getCurrentPoint().getY());
			}
			path.lineTo(x, y);
		}
		g.setStroke(stroke);
		g.setColor(lineColor(null));
		g.draw(path);
	}
}
