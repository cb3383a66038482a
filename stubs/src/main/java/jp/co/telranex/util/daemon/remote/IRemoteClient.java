/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.remote;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * A client that calls the public methods of a remote DaemonManager by name.
 */
public interface IRemoteClient extends IConfigurable, IConfigSavable, Serializable {

	/**
	 * @param method name of a method without parameters
	 * @return what the method returned
	 * @throws Exception what the method threw, or a failure of the connection
	 */
	default Object execRemote(String method) throws Exception {
		return execRemote(method, new Class<?>[0], new Object[0]);
	}

	/**
	 * @param method name of the method
	 * @param types its parameter types
	 * @param args the values
	 * @return what the method returned
	 * @throws Exception what the method threw, or a failure of the connection
	 */
	Object execRemote(String method, Class<?>[] types, Object[] args) throws Exception;
}
