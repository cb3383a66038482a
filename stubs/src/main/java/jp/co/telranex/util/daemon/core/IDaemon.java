/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.core;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;

/**
 * A daemon that runs one service.
 */
public interface IDaemon {

	/** @param config the Daemon element */
	void init(IConfiguration config) throws Exception;

	/** Starts running the service. */
	void start();

	/** Stops running the service. */
	void terminate();

	/** @return true from start until terminate */
	boolean isRunning();

	/** @return the name, that of the service */
	String getName();

	/** @param name the name */
	void setName(String name);

	/** @return the service */
	IService getService();

	/** @param service the service */
	void setService(IService service);

	/** @return the interval */
	Interval getInterval();

	/** @param interval the interval */
	void setInterval(Interval interval);
}
