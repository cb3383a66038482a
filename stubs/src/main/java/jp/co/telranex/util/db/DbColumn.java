/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.db;

/**
 * A column of a query result.
 */
public class DbColumn {

	/** the column label */
	final String name;

	DbColumn(String name) {
		this.name = name;
	}

	/**
	 * @return the column label
	 */
	public String getName() {
		return name;
	}
}
