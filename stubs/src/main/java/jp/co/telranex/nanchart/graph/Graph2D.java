/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jp.co.telranex.util.common.CmnDate;

/**
 * A chart over a time range: series, a time scale and a value scale, drawn with Java2D.
 */
public class Graph2D {

	/** time range in millis */
	final long t0, t1;
	/** value range of the value scale */
	final double min, max;
	/** the series, drawn in this order */
	final List<GraphSeries> series = new ArrayList<GraphSeries>();
	/** the time scale */
	final XScale xScale = new XScale();
	/** the value scale */
	final YScale yScale = new YScale();
	/** hints for drawing */
	final RenderingHints hints = new RenderingHints(null);

	/**
	 * @param xFrom start of the time range
	 * @param xTo end of the time range
	 * @param yMin bottom of the value scale
	 * @param yMax top of the value scale
	 */
	public Graph2D(CmnDate xFrom, CmnDate xTo, Double yMin, Double yMax) {
		t0 = xFrom.getTimeInMillis();
		t1 = xTo.getTimeInMillis();
		min = yMin;
		max = yMax;
	}

	/** @param s a series, drawn after those added before */
	public void addSeries(GraphSeries s) {
		series.add(s);
	}

	/** @return the value scale */
	public YScale getYScale() {
		return yScale;
	}

	/** @return the time scale */
	public XScale getXScale() {
		return xScale;
	}

	/**
	 * @param key the hint
	 * @param value its value
	 */
	public void setRenderingHint(RenderingHints.Key key, Object value) {
		hints.put(key, value);
	}

	/**
	 * Draws grid lines and series clipped to the plot, then its frame and the labels around it.
	 * @param g where
	 * @param plot the plot; labels go left of it and below it
	 */
	public void drawGraph(Graphics2D g, Rectangle plot) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.addRenderingHints(hints);
		Color fg = g2.getColor();
		g2.clip(plot);
		xScale.draw(g2, plot, t0, t1, true);
		yScale.draw(g2, plot, min, max, true);
		for (GraphSeries s : series) {
			s.draw(g2, plot);
		}
		g2.dispose();
		g2 = (Graphics2D) g.create();
		g2.addRenderingHints(hints);
		g2.setColor(fg);
		g2.drawRect(plot.x, plot.y, plot.width - 1, plot.height - 1);
		xScale.draw(g2, plot, t0, t1, false);
		yScale.draw(g2, plot, min, max, false);
		g2.dispose();
	}
}
