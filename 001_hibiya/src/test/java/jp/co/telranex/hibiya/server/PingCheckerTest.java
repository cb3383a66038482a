/*
 * Pings localhost and a name that cannot resolve through PingChecker, and for the latter captures
 * the checker's log4j output to count how many retries it logged.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class PingCheckerTest {

	/**
	 * Builds a PingChecker for the address with the given Retry count; the caller starts it.
	 */
	static AbstractChecker ping(String address, int retry) throws Exception {
		return Configs.service("<Service class='jp.co.telranex.hibiya.server.PingChecker'><Address>" + address
				+ "</Address><Retry>" + retry + "</Retry></Service>");
	}

	@Test
	void localhostIsOk() throws Exception {
		AbstractChecker c = ping("localhost", 1);
		c.start();
		assertEquals(IChecker.Status.OK, c.getCheckerStatus());
		assertNull(c.getException());
	}

	@Test
	void unknownNameIsNgAfterEachRetryWithTheError() throws Exception {
		// The .invalid top-level domain is reserved and never resolves, so every attempt fails
		// with UnknownHostException.
		AbstractChecker c = ping("no-such-host.invalid", 3);
		StringWriter out = new StringWriter();
		Logger log = Logger.getLogger(PingChecker.class);
		WriterAppender app = new WriterAppender(new SimpleLayout(), out);
		log.addAppender(app);
		// DEBUG must be on for the retry lines to be written; the finally block removes the
		// appender and resets the level so later tests log as before.
		log.setLevel(Level.DEBUG);
		try {
			c.start();
		} finally {
			log.removeAppender(app);
			log.setLevel(null);
		}
		assertEquals(IChecker.Status.NG, c.getCheckerStatus());
		assertInstanceOf(UnknownHostException.class, c.getException());
		// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of retry lines: three for Retry 3.
		assertEquals(3, out.toString().split("retry \\[no-such-host.invalid\\]", -1).length - 1);
	}
}
