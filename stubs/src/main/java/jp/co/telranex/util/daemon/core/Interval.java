/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.core;

/**
 * A period in milliseconds.
 */
public class Interval {

	/** units, largest last */
	public enum Type {
		MILLISEC(1), SEC(1000), MIN(60 * 1000), HOUR(60 * 60 * 1000), DATE(24 * 60 * 60 * 1000);

		/** milliseconds in one unit */
		final long millis;

		Type(long millis) {
			this.millis = millis;
		}
	}

	/** the period */
	final long milliSec;

	/**
	 * @param milliSec the period in milliseconds
	 */
	public Interval(long milliSec) {
		this.milliSec = milliSec;
	}

	/** @return the period in milliseconds */
	public long getMilliSec() {
		return milliSec;
	}

	/**
	 * @param milliSec a period
	 * @return the largest unit that divides it
	 */
	public static Type parseType(long milliSec) {
		Type[] types = Type.values();
		for (int i = types.length - 1; i > 0; i--) {
			if (milliSec != 0 && milliSec % types[i].millis == 0) {
				return types[i];
			}
		}
		return Type.MILLISEC;
	}

	/**
	 * @param milliSec a period
	 * @return how many of parseType's unit it holds
	 */
	public static long parseUnit(long milliSec) {
		return milliSec / parseType(milliSec).millis;
	}
}
