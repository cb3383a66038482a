/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection, in a transaction (no auto-commit), with one query at a time.
 */
public class DbAccess {

	/** where to connect */
	final DbInfo info;

	/** the connection, null when not connected */
	Connection conn;

	/** the statement of the query, or null */
	Statement stmt;

	/** the result of the query, or null */
	ResultSet rs;

	/**
	 * @param info where and as whom to connect
	 */
	public DbAccess(DbInfo info) {
		this.info = info;
	}

	/**
	 * Connects through DriverManager, after loading the driver class when one is named.
	 * @throws Exception when the driver is missing or the connection fails
	 */
	public void connect() throws Exception {
		if (info.driver != null && info.driver.length() > 0) {
			Class.forName(info.driver);
		}
		open(DriverManager.getConnection(info.url, info.props));
	}

	/**
	 * Connects through that driver itself (it may come from another class loader).
	 * @param driver the driver
	 * @throws SQLException when the connection fails or the driver does not take the URL
	 */
	public void connect(Driver driver) throws SQLException {
		Connection c = driver.connect(info.url, info.props);
		if (c == null) {
			throw new SQLException("the driver " + driver.getClass().getName() + " does not take the URL " + info.url);
		}
		open(c);
	}

	void open(Connection c) throws SQLException {
		conn = c;
		conn.setAutoCommit(false);
	}

	/**
	 * @param sql a query
	 * @throws SQLException when it fails
	 */
	public void executeQuery(String sql) throws SQLException {
		cancel();
		stmt = conn.createStatement();
		rs = stmt.executeQuery(sql);
	}

	/**
	 * Adds the next row of the query to the table, and its columns on the first row.
	 * @param tbl the table
	 * @return false when there is no more row
	 * @throws SQLException when reading fails
	 */
	public boolean fetch(DbTable tbl) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		if (tbl.columns.isEmpty()) {
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				tbl.columns.add(new DbColumn(meta.getColumnLabel(i)));
			}
		}
		if (!rs.next()) {
			return false;
		}
		Object[] row = new Object[meta.getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = rs.getObject(i + 1);
		}
		tbl.rows.add(row);
		return true;
	}

	/**
	 * Closes the query's result and statement.
	 * @throws SQLException when closing fails
	 */
	public void cancel() throws SQLException {
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			rs = null;
			if (stmt != null) {
				stmt.close();
			}
			stmt = null;
		}
	}

	/**
	 * Undoes the transaction.
	 * @throws SQLException when it fails
	 */
	public void rollback() throws SQLException {
		conn.rollback();
	}

	/**
	 * Closes the query and the connection.
	 * @throws SQLException when closing fails
	 */
	public void disconnect() throws SQLException {
		try {
			cancel();
		} finally {
			if (conn != null) {
				conn.close();
			}
			conn = null;
		}
	}

	/**
	 * @return the connection, or null when not connected
	 */
	public Connection getConnection() {
		return conn;
	}
}
