/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

/**
 * An object that is set up from a configuration element.
 */
public interface IConfigurable {

	/**
	 * Sets this object up from its element.
	 * @param config the element
	 * @throws Exception when the element is wrong
	 */
	void init(IConfiguration config) throws Exception;
}
