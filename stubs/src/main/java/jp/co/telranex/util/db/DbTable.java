/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns and rows of a query result, filled by DbAccess.fetch.
 */
public class DbTable {

	/** the columns */
	final List<DbColumn> columns = new ArrayList<DbColumn>();

	/** the rows fetched, in order */
	final List<Object[]> rows = new ArrayList<Object[]>();

	/**
	 * @return the number of columns
	 */
	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * @param col column index from 0
	 * @return the column
	 */
	public DbColumn getColumn(int col) {
		return columns.get(col);
	}

	/**
	 * @param col column index from 0
	 * @return the value of that column in the first row
	 * @throws IndexOutOfBoundsException when there is no row
	 */
	public Object getObject(int col) {
		return rows.get(0)[col];
	}
}
