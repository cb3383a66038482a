package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class WebCheckerTest
{
	HttpServer http;
	int port;

	@BeforeEach
	void serve() throws Exception
	{
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try { Thread.sleep(2000); } catch (InterruptedException e) { }
			}
			ex.getResponseHeaders().add("X-Test", "yes");
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		http.start();
		port = http.getAddress().getPort();
	}

	@AfterEach
	void stop()
	{
		http.stop(0);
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
		for (String settings : new String[] {
				"<URL>http://localhost:" + port + "/index.html</URL>",
				"<Host>localhost</Host><Port>" + port + "</Port><URL>/index.html</URL>" }) {
			AbstractChecker chk = web(settings);
			assertEquals(IChecker.Status.OK, chk.getCheckerStatus(), settings);
			assertEquals("200", chk.getResult("ResponseCode"));
			assertEquals("OK", chk.getResult("ResponseMessage"));
			assertEquals("yes", chk.getResult("X-test"));
		}
	}

	@Test
	void refusedConnectionAndTimeoutAreNg() throws Exception
	{
		int closed = Configs.freePort();
		AbstractChecker chk = web("<URL>http://localhost:" + closed + "/</URL>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException() instanceof java.net.ConnectException);

		chk = web("<URL>http://localhost:" + port + "/slow</URL><Timeout>300</Timeout>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException() instanceof InterruptedException);
	}
}
