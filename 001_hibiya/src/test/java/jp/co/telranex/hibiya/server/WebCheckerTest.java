/*
 * Checks WebChecker against two in-process HTTP servers, created on system-chosen ports before
 * each test and stopped after it. One handler serves both: /slow waits two seconds, /away
 * redirects to /auth on the second server, /auth answers 401 unless the request carries the one
 * expected Basic credential, and every other path answers 200 with body ok and an X-Test header.
 * web builds a checker from the given settings and runs one cycle.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

class WebCheckerTest
{
	HttpServer http;
	int port;
	/** a second server, that a redirect of the first leads to */
	HttpServer other;

	@BeforeEach
	void serve() throws Exception
	{
		// Port 0 lets the system pick a free port, read back once the server has started.
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		HttpHandler page = ex -> {
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try { Thread.sleep(2000); } catch (InterruptedException e) { }
			}
			if (ex.getRequestURI().getPath().equals("/away")) {
				// The redirect leads to the other server, so a checker that follows it reaches a
				// different host and port from the one it was set up for.
				ex.getResponseHeaders().add("Location", "http://localhost:" + other.getAddress().getPort() + "/auth");
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			// user:pw
			if (ex.getRequestURI().getPath().equals("/auth")
					&& !"Basic dXNlcjpwdw==".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"hibiya\"");
				ex.sendResponseHeaders(401, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().add("X-Test", "yes");
			// A content length of 2 matches the two-byte body written next.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		};
		http.createContext("/", page);
		other.createContext("/", page);
		http.start();
		other.start();
		port = http.getAddress().getPort();
	}

	@AfterEach
	void stop()
	{
		http.stop(0);
		other.stop(0);
	}

	AbstractChecker web(String settings) throws Exception
	{
		AbstractChecker chk = Configs.checker("<Service class=\"jp.co.telranex.hibiya.server.WebChecker\" name=\"web\">"
			+ settings + "</Service>");
		chk.start();
		return chk;
	}

	@Test
	void pageOnLocalhostIsOkWithCodeMessageAndHeaders() throws Exception
	{
		// The target may be given as a whole URL or as Host, Port and a path; both forms must give
		// the same results.
		for (String settings : new String[] {
				"<URL>http://localhost:" + port + "/index.html</URL>",
				"<Host>localhost</Host><Port>" + port + "</Port><URL>/index.html</URL>" }) {
			AbstractChecker chk = web(settings);
			assertEquals(IChecker.Status.OK, chk.getCheckerStatus(), settings);
			assertEquals("200", chk.getResult("ResponseCode"));
			assertEquals("OK", chk.getResult("ResponseMessage"));
			// The key is spelt X-test, differing in case from the X-Test the handler adds; the
			// test expects the result under that spelling.
			assertEquals("yes", chk.getResult("X-test"));
		}
	}

	@Test
	void refusedConnectionAndTimeoutAreNg() throws Exception
	{
		// A free port with nothing listening gives a refused connection.
		int closed = Configs.freePort();
		AbstractChecker chk = web("<URL>http://localhost:" + closed + "/</URL>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException() instanceof java.net.ConnectException);

		// The 300 ms timeout is well under the two-second delay of /slow, and the checker reports
		// the timeout as InterruptedException.
		chk = web("<URL>http://localhost:" + port + "/slow</URL><Timeout>300</Timeout>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException() instanceof InterruptedException);
		// the request itself gives up after twice the timeout, before the server answers
		Thread.sleep(900);
		// Looks for any live thread whose class is the checker's CheckThread; one still alive
		// would mean the request was not abandoned.
		assertFalse(Thread.getAllStackTraces().keySet().stream()
			.anyMatch(t -> t.getClass().getName().endsWith("WebChecker$CheckThread")));
	}

	@Test
	void credentialsGoToTheCheckedServerOnly() throws Exception
	{
		String user = "<Username>user</Username><Password>pw</Password>";
		// With credentials /auth answers 200 and without them 401; through /away the redirect to
		// the other server must not carry them, so that request also ends at 401.
		assertEquals("200", web("<URL>http://localhost:" + port + "/auth</URL>" + user).getResult("ResponseCode"));
		assertEquals("401", web("<URL>http://localhost:" + port + "/auth</URL>").getResult("ResponseCode"));
		assertEquals("401", web("<URL>http://localhost:" + port + "/away</URL>" + user).getResult("ResponseCode"));
	}
}
