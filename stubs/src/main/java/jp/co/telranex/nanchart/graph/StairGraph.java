/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import jp.co.telranex.util.common.CmnDate;

/**
 * A step line: each value holds until the time of the next point.
 */
public class StairGraph extends LineGraph {

	/**
	 * @param from start of the time range
	 * @param to end of the time range
	 * @param min bottom of the value range
	 * @param max top of the value range
	 */
	public StairGraph(CmnDate from, CmnDate to, Double min, Double max) {
		super(from, to, min, max);
	}

	@Override
	boolean stair() {
		return true;
	}
}
