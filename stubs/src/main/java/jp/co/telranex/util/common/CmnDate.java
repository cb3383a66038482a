/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar that formats itself.
 */
public class CmnDate extends GregorianCalendar {

	private static final long serialVersionUID = 1L;

	/** Now. */
	public CmnDate() {
	}

	/**
	 * @param date the time
	 */
	public CmnDate(Date date) {
		setTime(date);
	}

	/**
	 * @param pattern a SimpleDateFormat pattern
	 * @return the time in that pattern
	 */
	public String format(String pattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setTimeZone(getTimeZone());
		return fmt.format(getTime());
	}
}
