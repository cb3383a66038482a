/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.nanchart.graph;

/**
 * Ticks of the value axis.
 */
public class YScale extends Scale {

	/** No ticks yet. */
	public YScale() {
		super(false);
	}

	/**
	 * @param value the value
	 * @param label its label ("" for none)
	 */
	public void add(double value, String label) {
		ticks.add(value);
		labels.add(label);
	}
}
