/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.manager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.remote.IRemoteServer;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Holds the daemons of the configuration: its Initializer elements are set up first, then one
 * daemon for each Daemon element. Each Remote element gives a remote server that answers the
 * remote clients by calling this manager's public methods by name.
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

	/** the remote servers, one for each Remote element */
	final List<RemoteServer> remoteServers = new ArrayList<RemoteServer>();

	/** true from start until stop */
	boolean started;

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
		itr = root.getChilds("Remote");
		while (itr.hasNext()) {
			remoteServers.add(new RemoteServer(itr.next()));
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
	 * Starts the initializers, then the remote servers (so that checkers of this same manager find
	 * them), then the daemons.
	 */
	public synchronized void start() {
		for (IInitializer ini : initializers) {
			ini.start();
		}
		started = true;
		for (RemoteServer srv : remoteServers) {
			try {
				srv.start();
			} catch (Exception ex) {
				logger.error(this, "remote server error " + srv, ex);
			}
		}
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			dmn.start();
		}
		logger.info(this, "started. daemons=" + mapDaemon.keySet());
	}

	/**
	 * Stops the remote servers, the initializers and the daemons, and forgets them.
	 */
	public synchronized void stop() {
		started = false;
		for (RemoteServer srv : remoteServers) {
			srv.stop();
		}
		remoteServers.clear();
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
	 * Writes the Initializer and Remote elements as read and each daemon with its service.
	 * @param root the root element to fill
	 */
	public synchronized void saveConfig(IConfiguration root) {
		for (IConfiguration c : initializerConfigs) {
			root.addChild(c);
		}
		for (RemoteServer srv : remoteServers) {
			root.addChild(srv.config);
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

	/**
	 * Answers the remote clients while the manager runs.
	 * @return "RUNNING"
	 * @throws IllegalStateException when it is not started
	 */
	public String status() {
		if (!started) {
			throw new IllegalStateException("not started");
		}
		return "RUNNING";
	}

	/**
	 * @return the services of all daemons by service name
	 */
	public Map<String, IService> getServiceMap() {
		Map<String, IService> map = new LinkedHashMap<String, IService>();
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			map.put(dmn.getService().getName(), dmn.getService());
		}
		return map;
	}

	/**
	 * @param name name of a daemon
	 * @return "RUNNING"
	 * @throws NoSuchElementException when there is no such daemon
	 * @throws IllegalStateException when it is stopped
	 */
	public String getDaemonStatus(String name) {
		return running(mapDaemon.get(name), "daemon", name);
	}

	/**
	 * @param name name of a service
	 * @return "RUNNING"
	 * @throws NoSuchElementException when no daemon runs such a service
	 * @throws IllegalStateException when its daemon is stopped
	 */
	public String getServiceStatus(String name) {
		IDaemon found = null;
		for (IDaemon dmn : new ArrayList<IDaemon>(mapDaemon.values())) {
			if (name.equals(dmn.getService().getName())) {
				found = dmn;
			}
		}
		return running(found, "service", name);
	}

	String running(IDaemon dmn, String kind, String name) {
		if (dmn == null) {
			throw new NoSuchElementException("no " + kind + " [" + name + "]");
		}
		if (!dmn.isRunning()) {
			throw new IllegalStateException(kind + " [" + name + "] stopped");
		}
		return "RUNNING";
	}

	/**
	 * The server of a Remote element: a socket listener on its port (type "Socket", the default)
	 * or a binding under its name (default "DaemonManager") in the RMI registry on its port (type
	 * "RMI"). Over the socket each call comes as the method name, the parameter types and the
	 * values, and goes back as a flag (true when the method threw) and the answer or the exception.
	 */
	class RemoteServer implements IRemoteServer {

		/** the element as read */
		final IConfiguration config;
		/** the socket listener, and the thread accepting on it */
		ServerSocket server;
		Thread listener;
		/** the registry holding the binding, and the name */
		Registry registry;
		String name;
		/** true when the registry was made here */
		boolean ownRegistry;

		RemoteServer(IConfiguration config) {
			this.config = config;
		}

		void start() throws Exception {
			IConfiguration attr = config.getAttributes();
			int port = attr.getInteger("port");
			if (attr.get("type", "Socket").equals("RMI")) {
				try {
					registry = LocateRegistry.createRegistry(port);
					ownRegistry = true;
				} catch (RemoteException ex) {
					registry = LocateRegistry.getRegistry(port);
				}
				name = attr.get("name", "DaemonManager");
				registry.rebind(name, UnicastRemoteObject.exportObject(this, 0));
			} else {
				ServerSocket ss = new ServerSocket(port);
				server = ss;
				listener = new Thread(() -> listen(ss), "RemoteServer-" + port);
				listener.setDaemon(true);
				listener.start();
			}
		}

		void listen(ServerSocket ss) {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					new Thread(() -> answer(s), "RemoteCall").start();
				} catch (IOException ex) {
					// closed by stop
				}
			}
		}

		void answer(Socket s) {
			try (s) {
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				String method = (String) in.readObject();
				Class<?>[] types = (Class<?>[]) in.readObject();
				Object[] args = (Object[]) in.readObject();
				boolean thrown = false;
				Object res;
				try {
					res = execRemote(method, types, args);
				} catch (Throwable t) {
					thrown = true;
					res = t;
				}
				ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
				out.writeBoolean(thrown);
				out.writeObject(res);
				out.flush();
			} catch (Exception ex) {
				logger.error(this, "remote call error", ex);
			}
		}

		@Override
		public Object execRemote(String method, Class<?>[] types, Object[] args) throws Exception {
			try {
				return DaemonManager.class.getMethod(method, types).invoke(DaemonManager.this, args);
			} catch (InvocationTargetException ex) {
				throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
			}
		}

		void stop() {
			try {
				if (server != null) {
					server.close();
					// the port is free only once the thread blocked in accept has let go of it
					listener.join();
				}
				if (registry != null) {
					registry.unbind(name);
					UnicastRemoteObject.unexportObject(this, true);
				}
				if (ownRegistry) {
					UnicastRemoteObject.unexportObject(registry, true);
				}
			} catch (Exception ex) {
				logger.error(this, "remote server stop error", ex);
			}
		}

		@Override
		public String toString() {
			IConfiguration attr = config.getAttributes();
			return "RemoteServer[" + attr.get("type", "Socket") + ":" + attr.get("port", "") + "]";
		}
	}
}
