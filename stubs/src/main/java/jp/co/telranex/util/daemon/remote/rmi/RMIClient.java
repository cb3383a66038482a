/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.remote.rmi;

import java.rmi.Naming;
import java.rmi.registry.Registry;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.daemon.remote.IRemoteServer;

/**
 * Calls the server bound under a name in an RMI registry (remote type "RMI").
 */
public class RMIClient implements IRemoteClient {

	private static final long serialVersionUID = 1L;

	/** host of the registry */
	String host = "localhost";
	/** port of the registry */
	int port = Registry.REGISTRY_PORT;
	/** the name the server is bound under */
	String name = "DaemonManager";

	/**
	 * Reads the host, port and name attributes (or children).
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		IConfiguration attr = config.getAttributes();
		host = attr.get("host", host);
		port = attr.getInteger("port", port);
		name = attr.get("name", name);
	}

	@Override
	public Object execRemote(String method, Class<?>[] types, Object[] args) throws Exception {
		IRemoteServer server = (IRemoteServer) Naming.lookup(toString());
		return server.execRemote(method, types, args);
	}

	/**
	 * Writes the type, host, port and name attributes.
	 */
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("type", "RMI");
		config.setAttribute("host", host);
		config.setAttribute("port", String.valueOf(port));
		config.setAttribute("name", name);
	}

	@Override
	public String toString() {
		return "rmi://" + host + ":" + port + "/" + name;
	}
}
