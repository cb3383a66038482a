/*
 * Runs WebChecker with a ScriptThreshold against a local HTTP server and checks how the script's
 * answer, message and errors become the checker's status, exception and events. cycle builds the
 * checker in the daemon's order of create, name, init and listener, then runs one check,
 * collecting each event message in messages. JUnit makes a new instance per test, so messages
 * starts empty each time, while the server is shared by all tests and started once. script wraps
 * JavaScript in a Threshold element, escaping it so the XML still parses.
 */
package jp.co.telranex.hibiya.threshold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.manager.DaemonManager;

/**
 * ScriptThreshold on a WebChecker against a local HTTP server: "/" answers 200, "/err" 500.
 */
class ScriptThresholdTest {

	/**
	 * Any response has a ResponseTime of at least 0, so this always sets a message with the
	 * response code and yields WARN, the script's last expression being its result.
	 */
	static final String WARN_SCRIPT = "if (Number(results.get(\"ResponseTime\")) >= 0) {"
			+ " threshold.setMessage(\"slow \" + results.get(\"ResponseCode\")); \"WARN\" } else \"OK\"";

	static HttpServer server;


	List<String> messages = new ArrayList<String>();

	@BeforeAll
	static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Length -1 sends the status with no body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/err") ? 500 : 200, -1);
			ex.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	String service(String path, String threshold) {
		return "<Service class=\"jp.co.telranex.hibiya.server.WebChecker\" name=\"web\"><URL>http://localhost:"
				+ server.getAddress().getPort() + path + "</URL>" + threshold + "</Service>";
	}

	static String script(String js) {
		return "<Threshold class=\"jp.co.telranex.hibiya.threshold.ScriptThreshold\"><Script type=\"JavaScript\">"
				+ js.replace("&", "&amp;").replace("<", "&lt;") + "</Script></Threshold>";
	}

	/** Builds the checker as TimerDaemon does and runs one cycle. */
	IChecker cycle(String path, String threshold) throws Exception {
		IConfiguration c = Configs.parse(service(path, threshold));
		IChecker chk = (IChecker) ConfigUtility.createInstance(c);
		// Name, then init with the same element, then the listener, so the first event raised by
		// start is already caught.
		chk.setName("web");
		chk.init(c);
		chk.addCheckerListener(ev -> messages.add(ev.getMessage()));
		chk.start();
		return chk;
	}

	@Test
	void raisesStatusWithMessageEveryCycle() throws Exception {
		IChecker chk = cycle("/", script(WARN_SCRIPT));
		assertEquals(IChecker.Status.WARN, chk.getCheckerStatus());
		// The script's message is added in brackets after the warning text.
		assertTrue(messages.get(0).contains("is in warning. (slow 200)"), messages.get(0));

		// exit left the parser ready: the next cycle runs the script again
		chk.start();
		assertEquals(IChecker.Status.WARN, chk.getCheckerStatus());
		// The second cycle keeps WARN, and its event says only that nothing changed.
		assertEquals("not changed.", messages.get(1));
	}

	@Test
	void failingOrUnknownResultGivesNG() throws Exception {
		// the checker has no exception: the script's is kept
		IChecker chk = cycle("/", script("throw new Error('broken')"));
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		// A script that throws gives NG, with the ScriptException kept as the checker's exception
		// and its text in the event.
		assertInstanceOf(ScriptException.class, chk.getException());
		assertTrue(messages.get(0).contains("broken"), messages.get(0));
		// the exception travels to the monitors with the checker
		new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(chk);

		// a 500 leaves OK with the checker's own exception, which stays
		chk = cycle("/err", script("'ok'"));
		// The script's 'ok' does not clear the failure: the 500 fails the check itself with an
		// IOException, which stays the checker's exception.
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertInstanceOf(IOException.class, chk.getException());
	}

	@Test
	void emptyOrMissingScriptPassesStatus() throws Exception {
		// Whitespace only and a missing Script element are both run against /err, and each is
		// expected to give OK.
		for (String thr : new String[] { script(" \n "),
				"<Threshold class=\"jp.co.telranex.hibiya.threshold.ScriptThreshold\"/>" }) {
			IChecker chk = cycle("/err", thr);
			assertEquals(IChecker.Status.OK, chk.getCheckerStatus(), thr);
		}
	}

	@Test
	void saveAndReloadKeepScript() throws Exception {
		// The script reads checker as well as results, so the reloaded threshold must still be
		// bound to the checker that owns it.
		String js = "results.get('ResponseCode') == '200' && checker.getName() == 'web' ? 'WARN' : 'OK'";
		DaemonManager dm = DaemonManager.getInstance();
		// The singleton manager is stopped in finally so its daemon does not keep running into
		// other tests.
		try {
			dm.init(Configs.parse("<Hibiya><Daemon class=\"jp.co.telranex.hibiya.server.MonitorDaemon\" interval=\"60000\">"
					+ service("/", script(js)) + "</Daemon></Hibiya>"));
			// Saving into a fresh document and initialising from it, with no file between, tests
			// that the script survives the manager's own save and load.
			IConfiguration saved = DOMConfiguration.createDocument("Hibiya");
			dm.saveConfig(saved);
			dm.init(saved);

			IChecker chk = (IChecker) dm.getDaemonMap().get("web").getService();
			// The text must come back unchanged, quotes and && included, though script() escaped
			// it for the XML.
			assertEquals(js, chk.getThreshold().getScript());
			chk.start();
			assertEquals(IChecker.Status.WARN, chk.getCheckerStatus());
		} finally {
			dm.stop();
		}
	}
}
