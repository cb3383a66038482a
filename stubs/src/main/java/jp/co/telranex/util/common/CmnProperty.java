/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.common;

import java.util.ResourceBundle;

/**
 * Texts of a resource bundle.
 */
public class CmnProperty {

	/** the bundle */
	final ResourceBundle bundle;

	/**
	 * @param baseName base name of the bundle, e.g. "resource.monitor"
	 */
	public CmnProperty(String baseName) {
		bundle = ResourceBundle.getBundle(baseName);
	}

	/**
	 * @param key the key
	 * @return its text
	 * @throws java.util.MissingResourceException when the key is missing
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}

	/**
	 * @param key the key
	 * @param def what to return when the key is missing
	 * @return its text, or def
	 */
	public String getString(String key, String def) {
		return bundle.containsKey(key) ? bundle.getString(key) : def;
	}
}
