/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.common;

/**
 * A code that names no known value.
 */
public class NoSuchCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg the message
	 */
	public NoSuchCodeException(String msg) {
		super(msg);
	}
}
