/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.syslog;

import java.util.Arrays;

/**
 * Syslog severities; the code is the position, EMERG 0 to DEBUG 7.
 */
public enum Priority {
	EMERG, ALERT, CRIT, ERR, WARNING, NOTICE, INFO, DEBUG;

	/**
	 * @param name one of {@link #listMessages()}
	 * @return that priority
	 * @throws IllegalArgumentException for any other name
	 */
	public static Priority parse(String name) {
		return valueOf(name);
	}

	/** @return the names parse accepts */
	public static String[] listMessages() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
