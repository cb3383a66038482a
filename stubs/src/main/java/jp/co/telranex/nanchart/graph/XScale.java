/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.util.Calendar;

/**
 * Ticks of the time axis.
 */
public class XScale extends Scale {

	/** No ticks yet. */
	public XScale() {
		super(true);
	}

	/**
	 * @param x the time, a Calendar (CmnDate)
	 * @param label its label ("" for none)
	 */
	public void add(Object x, String label) {
		ticks.add((double) ((Calendar) x).getTimeInMillis());
		labels.add(label);
	}
}
