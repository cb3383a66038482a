/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

import java.util.Iterator;

/**
 * One element of an XML configuration, or the view of an element's attributes.
 */
public interface IConfiguration {

	/** @return the first child element of that name, or null */
	IConfiguration getChild(String name);

	/** @return the child elements of that name in document order */
	Iterator<IConfiguration> getChilds(String name);

	/** @return the attributes of this element, read with get, getInteger and getBoolean */
	IConfiguration getAttributes();

	/** @return the text of this element */
	String get();

	/**
	 * @return the text of the child (of the attribute, on the attribute view)
	 * @throws UnspecifiedPropertyException when it is absent
	 */
	String get(String name) throws UnspecifiedPropertyException;

	/** @return the text of the child (of the attribute), or def when absent */
	String get(String name, String def);

	/** @return the value as an int */
	int getInteger(String name) throws UnspecifiedPropertyException;

	/** @return the value as an int, or def when absent */
	int getInteger(String name, int def);

	/** @return the value as a boolean, or def when absent */
	boolean getBoolean(String name, boolean def);

	/** Sets an attribute; a null value removes it. */
	void setAttribute(String name, String value);

	/** @return a new empty child element */
	IConfiguration addChild(String name);

	/** @return a new child element holding the text (none when value is null) */
	IConfiguration addChild(String name, String value);

	/** @return a deep copy of the other element, appended here */
	IConfiguration addChild(IConfiguration config);
}
