/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Set up by the DaemonManager before its daemons.
 */
public interface IInitializer {

	/** @param config its element */
	void init(IConfiguration config) throws Exception;

	/** Starts, before the daemons. */
	void start();

	/** Stops. */
	void stop();
}
