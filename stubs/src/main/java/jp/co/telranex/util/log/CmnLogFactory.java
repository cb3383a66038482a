/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.log;

/**
 * Gives the logger.
 */
public class CmnLogFactory {

	/** the shared logger: each call names its source */
	private static final CmnLogger LOGGER = new CmnLogger();

	/**
	 * @return the logger
	 */
	public static CmnLogger getLogger() {
		return LOGGER;
	}
}
