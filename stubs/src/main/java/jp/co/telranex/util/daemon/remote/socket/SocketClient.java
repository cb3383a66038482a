/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.remote.socket;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;

/**
 * Sends each call over a new socket: the method name, the parameter types and the values go out,
 * and a flag (true when the method threw) with the answer or the exception comes back.
 */
public class SocketClient implements IRemoteClient {

	private static final long serialVersionUID = 1L;

	/** the host */
	String host = "localhost";
	/** the port */
	int port;
	/** connect and read timeout in ms */
	int timeout = 10000;

	/**
	 * Reads the host, port and timeout attributes (or children).
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		IConfiguration attr = config.getAttributes();
		host = attr.get("host", host);
		port = attr.getInteger("port");
		timeout = attr.getInteger("timeout", timeout);
	}

	@Override
	public Object execRemote(String method, Class<?>[] types, Object[] args) throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(host, port), timeout);
			s.setSoTimeout(timeout);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(method);
			out.writeObject(types);
			out.writeObject(args);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			boolean thrown = in.readBoolean();
			Object res = in.readObject();
			if (!thrown) {
				return res;
			}
			if (res instanceof Error) {
				throw (Error) res;
			}
			throw (Exception) res;
		}
	}

	/**
	 * Writes the type, host, port and timeout attributes.
	 */
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("type", "Socket");
		config.setAttribute("host", host);
		config.setAttribute("port", String.valueOf(port));
		config.setAttribute("timeout", String.valueOf(timeout));
	}

	/** @return the host */
	public String getHost() {
		return host;
	}

	/** @param host the host */
	public void setHost(String host) {
		this.host = host;
	}

	/** @return the port */
	public int getPort() {
		return port;
	}

	/** @param port the port */
	public void setPort(int port) {
		this.port = port;
	}

	/** @return the timeout in ms */
	public int getTimeout() {
		return timeout;
	}

	/** @param timeout the timeout in ms */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String toString() {
		return "Socket[" + host + ":" + port + "]";
	}
}
