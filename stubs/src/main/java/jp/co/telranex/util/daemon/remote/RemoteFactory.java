/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.remote;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.rmi.RMIClient;
import jp.co.telranex.util.daemon.remote.socket.SocketClient;

/**
 * Makes the remote client an element names.
 */
public class RemoteFactory {

	/**
	 * @param config an element whose type attribute is "Socket" (the default) or "RMI"
	 * @return the client, set up from the element
	 * @throws Exception when the element is wrong
	 */
	public static IRemoteClient createClient(IConfiguration config) throws Exception {
		String type = config.getAttributes().get("type", "Socket");
		IRemoteClient client;
		if (type.equals("RMI")) {
			client = new RMIClient();
		} else if (type.equals("Socket")) {
			client = new SocketClient();
		} else {
			throw new IllegalArgumentException("unknown remote type [" + type + "]");
		}
		client.init(config);
		return client;
	}
}
