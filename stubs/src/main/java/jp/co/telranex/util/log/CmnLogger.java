/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.log;

import org.apache.log4j.Logger;

/**
 * Logs through log4j, under the class name of the source.
 */
public class CmnLogger {

	Logger logger(Object src) {
		return Logger.getLogger(src instanceof Class ? ((Class<?>) src).getName() : src.getClass().getName());
	}

	/** Logs at debug level. */
	public void debug(Object src, String msg) {
		logger(src).debug(msg);
	}

	/** Logs at info level. */
	public void info(Object src, String msg) {
		logger(src).info(msg);
	}

	/** Logs at error level. */
	public void error(Object src, String msg) {
		logger(src).error(msg);
	}

	/** Logs at error level with the exception. */
	public void error(Object src, String msg, Throwable t) {
		logger(src).error(msg, t);
	}
}
