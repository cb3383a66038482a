/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telranex.util.common.CmnDate;

/**
 * The points of a series, by key (null for a single series) in the order the keys came, each in
 * time order.
 */
public class GraphStorage {

	/** key to (millis to value) */
	final Map<String, TreeMap<Long, Double>> data = new LinkedHashMap<String, TreeMap<Long, Double>>();

	/**
	 * @param x the time
	 * @param y the value
	 */
	public void add(CmnDate x, Number y) {
		add(null, x, y);
	}

	/**
	 * @param key the item of a stacked series
	 * @param x the time
	 * @param y the value
	 */
	public void add(String key, CmnDate x, Number y) {
		data.computeIfAbsent(key, k -> new TreeMap<Long, Double>()).put(x.getTimeInMillis(), y.doubleValue());
	}
}
