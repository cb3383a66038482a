/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.daemon.config;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Makes the objects that the configuration names.
 */
public class ConfigUtility {

	/**
	 * @param config an element with a class attribute
	 * @return a new instance of that class (not yet initialised)
	 * @throws Exception when the class is missing or cannot be made
	 */
	public static Object createInstance(IConfiguration config) throws Exception {
		String name = config.getAttributes().get("class");
		return Class.forName(name.trim()).getDeclaredConstructor().newInstance();
	}
}
