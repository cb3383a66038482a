/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Holds the daemons of the configuration: its Initializer elements are set up first, then one
 * daemon for each Daemon element.
 */
public class DaemonManager {

	static final CmnLogger logger = CmnLogFactory.getLogger();

	/** the one instance */
	private static final DaemonManager INSTANCE = new DaemonManager();

	/** the daemons by name, in the order they came */
	final Map<String, IDaemon> mapDaemon = Collections.synchronizedMap(new LinkedHashMap<String, IDaemon>());

	/** the initializers */
	final List<IInitializer> initializers = new ArrayList<IInitializer>();

	/** the Initializer elements as they were read, written back by saveConfig */
	final List<IConfiguration> initializerConfigs = new ArrayList<IConfiguration>();

	DaemonManager() {
	}

	/**
	 * @return the manager
	 */
	public static DaemonManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Stops what an earlier init set up, then reads the Initializer and Daemon children of the
	 * root.
	 * @param root the root element
	 * @throws Exception when an element is wrong
	 */
	public synchronized void init(IConfiguration root) throws Exception {
		stop();
		Iterator<IConfiguration> itr = root.getChilds("Initializer");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			IInitializer ini = (IInitializer) ConfigUtility.createInstance(c);
			ini.init(c);
			initializers.add(ini);
			initializerConfigs.add(c);
		}
		itr = root.getChilds("Daemon");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			IDaemon dmn = (IDaemon) ConfigUtility.createInstance(c);
			dmn.init(c);
			addDaemon(mapDaemon, dmn);
		}
	}

	/**
	 * Starts the initializers, then the daemons.
	 */
	public synchronized void start() {
		for (IInitializer ini : initializers) {
			ini.start();
		}
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			dmn.start();
		}
		logger.info(this, "started. daemons=" + mapDaemon.keySet());
	}

	/**
	 * Stops the initializers and the daemons, and forgets them.
	 */
	public synchronized void stop() {
		for (IInitializer ini : initializers) {
			ini.stop();
		}
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			dmn.terminate();
		}
		initializers.clear();
		initializerConfigs.clear();
		mapDaemon.clear();
	}

	/**
	 * Writes the Initializer elements as read and each daemon with its service.
	 * @param root the root element to fill
	 */
	public synchronized void saveConfig(IConfiguration root) {
		for (IConfiguration c : initializerConfigs) {
			root.addChild(c);
		}
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			IConfiguration c = root.addChild("Daemon");
			c.setAttribute("class", dmn.getClass().getName());
			c.setAttribute("interval", String.valueOf(dmn.getInterval().getMilliSec()));
			dmn.getService().saveConfig(c.addChild("Service"));
		}
	}

	/**
	 * @return the daemons by name (live)
	 */
	public Map<String, IDaemon> getDaemonMap() {
		return mapDaemon;
	}

	/**
	 * Puts the daemon in the map under its name; it is not started.
	 * @param map the map
	 * @param daemon the daemon
	 */
	public void addDaemon(Map<String, IDaemon> map, IDaemon daemon) {
		map.put(daemon.getName(), daemon);
	}

	/**
	 * @param name name of a daemon
	 * @return the daemon taken out, or null when there is none
	 */
	public IDaemon removeDaemon(String name) {
		return mapDaemon.remove(name);
	}
}
