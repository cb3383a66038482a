/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.db;

import java.util.Properties;

/**
 * Where and as whom to connect.
 */
public class DbInfo {

	/** JDBC driver class name, or null */
	final String driver;

	/** JDBC URL */
	final String url;

	/** connection properties: user, password and the extra ones */
	final Properties props = new Properties();

	/**
	 * @param driver JDBC driver class name, or null to let DriverManager find one
	 * @param url JDBC URL
	 * @param user user, or null
	 * @param password password, or null
	 * @param extra more connection properties, or null
	 */
	public DbInfo(String driver, String url, String user, String password, Properties extra) {
		this.driver = driver;
		this.url = url;
		if (extra != null) {
			props.putAll(extra);
		}
		if (user != null) {
			props.setProperty("user", user);
		}
		if (password != null) {
			props.setProperty("password", password);
		}
	}
}
