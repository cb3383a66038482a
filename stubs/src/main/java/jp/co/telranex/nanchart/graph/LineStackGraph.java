/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.co.telranex.util.common.CmnDate;

/**
 * Items stacked on each other in the order their keys came: each fills the band between the sum
 * below it and the sum with it.
 */
public class LineStackGraph extends GraphSeries {

	/**
	 * @param from start of the time range
	 * @param to end of the time range
	 * @param min bottom of the value range
	 * @param max top of the value range
	 */
	public LineStackGraph(CmnDate from, CmnDate to, Double min, Double max) {
		super(from, to, min, max);
	}

	@Override
	void draw(Graphics2D g, Rectangle r) {
		TreeSet<Long> times = new TreeSet<Long>();
		for (TreeMap<Long, Double> pts : storage.data.values()) {
			times.addAll(pts.keySet());
		}
		if (times.isEmpty()) {
			return;
		}
		Long[] t = times.toArray(new Long[0]);
		double[] sum = new double[t.length];
		g.setStroke(stroke);
		for (Map.Entry<String, TreeMap<Long, Double>> e : storage.data.entrySet()) {
			double[] top = new double[t.length];
			Path2D.Double line = new Path2D.Double();
			for (int i = 0; i < t.length; i++) {
				top[i] = sum[i] + e.getValue().getOrDefault(t[i], 0.0);
				if (i == 0) {
					line.moveTo(x(t[i], r), y(top[i], r));
				} else {
					line.lineTo(x(t[i], r), y(top[i], r));
				}
			}
			Path2D.Double band = new Path2D.Double(line);
			for (int i = t.length - 1; i >= 0; i--) {
				band.lineTo(x(t[i], r), y(sum[i], r));
			}
			band.closePath();
			g.setColor(fillColor(e.getKey()));
			g.fill(band);
			g.setColor(lineColor(e.getKey()));
			g.draw(line);
			sum = top;
		}
	}
}
