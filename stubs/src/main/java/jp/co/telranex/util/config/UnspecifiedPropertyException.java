/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

/**
 * A property that has no default is missing from the configuration.
 */
public class UnspecifiedPropertyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the missing property
	 */
	public UnspecifiedPropertyException(String name) {
		super("property not specified: " + name);
	}
}
