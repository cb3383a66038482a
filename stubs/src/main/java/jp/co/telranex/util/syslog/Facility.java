/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.syslog;

import java.util.Arrays;

/**
 * Syslog facilities with their codes.
 */
public enum Facility {
	KERN(0), USER(1), MAIL(2), DAEMON(3), AUTH(4), SYSLOG(5), LPR(6), NEWS(7), UUCP(8), CRON(9),
	AUTHPRIV(10), FTP(11), LOCAL0(16), LOCAL1(17), LOCAL2(18), LOCAL3(19), LOCAL4(20), LOCAL5(21),
	LOCAL6(22), LOCAL7(23);

	/** the code */
	final int code;

	Facility(int code) {
		this.code = code;
	}

	/**
	 * @param name one of {@link #listMessages()}
	 * @return that facility
	 * @throws IllegalArgumentException for any other name
	 */
	public static Facility parse(String name) {
		return valueOf(name);
	}

	/** @return the names parse accepts */
	public static String[] listMessages() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
