/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.syslog;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * One syslog message (RFC 3164): {@code <PRI>Mmm dd HH:mm:ss host Hibiya: msg}, PRI = facility * 8 +
 * severity, stamped when made.
 */
public class SyslogMsg {

	/** the whole text */
	final String data;

	/**
	 * @param facility the facility
	 * @param priority the severity
	 * @param msg the text
	 * @throws Exception when the local host name cannot be had
	 */
	public SyslogMsg(Facility facility, Priority priority, String msg) throws Exception {
		// the day of the month is padded with a space, as in "Jan  5"
		String time = DateTimeFormatter.ofPattern("MMM ppd HH:mm:ss", Locale.ENGLISH).format(LocalDateTime.now());
		data = "<" + (facility.code * 8 + priority.ordinal()) + ">" + time + " "
				+ InetAddress.getLocalHost().getHostName() + " Hibiya: " + msg;
	}

	/** @return the syslog text */
	public String getData() {
		return data;
	}
}
