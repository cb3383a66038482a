/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Base of the services: the name, and the class and name in the configuration.
 */
public abstract class AbstractService implements IService, Serializable {

	private static final long serialVersionUID = 1L;

	/** the name */
	private String serviceName;

	@Override
	public String getName() {
		return serviceName;
	}

	@Override
	public void setName(String name) {
		this.serviceName = name;
	}

	/**
	 * Writes the class and the name, by which the service is made again.
	 */
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("class", getClass().getName());
		config.setAttribute("name", getName());
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + getName() + "]";
	}
}
