/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Asks whether an address answers (ICMP echo, or TCP port 7 without the rights for ICMP).
 */
public class Ping {

	/** how long one check waits for an answer, in ms */
	static final int TIMEOUT = 3000;

	/** the address, null once closed */
	InetAddress address;

	/**
	 * @param address the address to ask
	 */
	public Ping(InetAddress address) {
		this.address = address;
	}

	/**
	 * @return true when the address answered within the timeout
	 * @throws IOException on a network error, or when closed
	 */
	public boolean check() throws IOException {
		if (address == null) {
			throw new IOException("closed");
		}
		return address.isReachable(TIMEOUT);
	}

	/** Ends this ping; it may be called again. */
	public void close() {
		address = null;
	}
}
