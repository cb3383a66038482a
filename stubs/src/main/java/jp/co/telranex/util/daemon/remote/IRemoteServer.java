/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.remote;

import java.rmi.Remote;

/**
 * The side that answers the calls of the remote clients (over a socket, or bound in an RMI
 * registry).
 */
public interface IRemoteServer extends Remote {

	/**
	 * @param method name of the method
	 * @param types its parameter types
	 * @param args the values
	 * @return what the method returned
	 * @throws Exception what the method threw
	 */
	Object execRemote(String method, Class<?>[] types, Object[] args) throws Exception;
}
