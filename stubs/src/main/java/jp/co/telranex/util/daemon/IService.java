/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * A named service that a daemon runs.
 */
public interface IService extends IConfigurable, IConfigSavable {

	/** Runs the service (for a timer daemon, one cycle). */
	void start();

	/** Stops the service. */
	void stop();

	/** @return the name */
	String getName();

	/** @param name the name */
	void setName(String name);
}
