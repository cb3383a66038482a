/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

/**
 * An object that writes its settings back into a configuration element.
 */
public interface IConfigSavable {

	/**
	 * Writes the settings into the element.
	 * @param config the element to fill
	 */
	void saveConfig(IConfiguration config);
}
