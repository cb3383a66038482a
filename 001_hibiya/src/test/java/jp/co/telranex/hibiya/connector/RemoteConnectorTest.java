/*
 * Tests connectors against the singleton DaemonManager running in this JVM: DaemonConnector over
 * the manager's socket Remote, and RMIConnector over an RMIAdapter. serve adds the given children
 * plus one MonitorDaemon that holds a DummyChecker named dummy, then calls init and start. The
 * manager is stopped after each test. connector builds a connector and records its connect and
 * disconnect events into a shared list, and await polls a condition until it holds or the wait
 * runs out.
 */
package jp.co.telranex.hibiya.connector;

import static jp.co.telranex.hibiya.server.Configs.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.Naming;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.adapter.RMIAdapter;
import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.manager.DaemonManager;

/**
 * DaemonConnector to a DaemonManager's remote server and RMIConnector to a server's RMIAdapter,
 * both on localhost.
 */
class RemoteConnectorTest {

	/**
	 * One daemon whose checker is named dummy, the name the tests look up on the remote side.
	 */
	static final String DUMMY = "<Daemon class='jp.co.telranex.hibiya.server.MonitorDaemon' interval='60000'>"
			+ "<Service class='jp.co.telranex.hibiya.server.DummyChecker' name='dummy'/></Daemon>";

	/**
	 * The list must be thread-safe because listener callbacks add to it while the test thread
	 * reads it.
	 */
	final List<String> events = new CopyOnWriteArrayList<String>();

	void serve(String children) throws Exception {
		DaemonManager.getInstance().init(Configs.parse("<Hibiya>" + children + DUMMY + "</Hibiya>"));
		DaemonManager.getInstance().start();
	}

	/** makes the connector as the monitor does: class, name, init; it records its connection events */
	AbstractConnector connector(IConfiguration c) throws Exception {
		AbstractConnector con = (AbstractConnector) ConfigUtility.createInstance(c);
		// The name comes from the element's name attribute and is set before init.
		con.setName(c.getAttributes().get("name"));
		con.init(c);
		// The listener is added before start, so the first connection is recorded.
		con.addConnectionListener(new IConnectionListener() {
			public void connected(ConnectionEvent ev) {
				events.add("connected");
			}

			public void disconnected(ConnectionEvent ev) {
				events.add("disconnected");
			}
		});
		return con;
	}

	static void await(BooleanSupplier cond) throws Exception {
		// This polls up to 100 times at 50 ms, about 5 s in all. It then asserts once more, so a
		// condition still false fails the test.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(cond.getAsBoolean());
	}

	@AfterEach
	void stop() {
		DaemonManager.getInstance().stop();
	}

	@Test
	void daemonConnectorListsCheckersAndReportsDisconnection() throws Exception {
		int port = freePort();
		serve("<Remote type='Socket' port='" + port + "'/>");
		AbstractConnector con = connector(Configs.parse("<Connector class='jp.co.telranex.hibiya.connector.DaemonConnector'"
				+ " name='remote' checkInterval='100' host='localhost' port='" + port + "'/>"));
		con.start();
		await(con::isConnected);
		// The checker map is keyed by the remote checkers' names, which here is the single
		// DummyChecker.
		assertEquals(List.of("dummy"), List.copyOf(con.getCheckerMap().keySet()));
		assertEquals("Dummy", con.getChecker("dummy").getType());

		// Stopping the manager closes the remote end. The connector must notice, and the events
		// must be exactly one connected followed by one disconnected.
		DaemonManager.getInstance().stop();
		await(() -> !con.isConnected());
		con.stop();
		assertEquals(List.of("connected", "disconnected"), events);
	}

	@Test
	void savedDaemonConnectorAndManagerLoadAgain() throws Exception {
		int port = freePort();
		serve("<Remote type='Socket' port='" + port + "'/>");
		// An empty Connector root for saveConfig to write into.
		IConfiguration saved = DOMConfiguration.createDocument("Connector");
		connector(Configs.parse("<Connector class='jp.co.telranex.hibiya.connector.DaemonConnector'"
				+ " name='remote' host='localhost' port='" + port + "'/>")).saveConfig(saved);

		IConfiguration root = DOMConfiguration.createDocument("Hibiya");
		// The running manager saves its config into a new Hibiya root and is then initialised and
		// started again from it. The saved form must therefore bring back the socket Remote.
		DaemonManager.getInstance().saveConfig(root);
		DaemonManager.getInstance().init(root);
		DaemonManager.getInstance().start();
		// A connector built from its own saved element must reach the restarted manager.
		assertTrue(((DaemonConnector) connector(saved)).checkConnection());
	}

	/** inits and starts the DaemonManager on the same root again and again at once, asking it each time */
	static void serveAgain(String children, Callable<Boolean> answers) throws Exception {
		// The root is parsed once and reused for every round.
		IConfiguration root = Configs.parse("<Hibiya>" + children + "</Hibiya>");
		for (int i = 0; i < 20; i++) {
			// init and start run again with no stop in between. Each round must answer at once, so
			// the port from the round before has to be usable again straight away.
			DaemonManager.getInstance().init(root);
			DaemonManager.getInstance().start();
			assertTrue(answers.call());
		}
	}

	@Test
	void aServerInitialisedAgainOnTheSamePortAnswersAtOnce() throws Exception {
		int port = freePort();
		DaemonConnector con = (DaemonConnector) connector(Configs.parse("<Connector class='jp.co.telranex.hibiya.connector.DaemonConnector'"
				+ " name='remote' host='localhost' port='" + port + "'/>"));
		serveAgain("<Remote type='Socket' port='" + port + "'/>", con::checkConnection);

		int rmiPort = freePort();
		// The same repetition with an RMIAdapter: the registry lookup must return an object that
		// implements RMIAdapter.IReceiver each time.
		serveAgain("<Initializer class='jp.co.telranex.hibiya.adapter.AdapterFactory'>"
				+ "<Adapter class='jp.co.telranex.hibiya.adapter.RMIAdapter'><host>localhost</host>"
				+ "<port>" + rmiPort + "</port><name>Hibiya</name></Adapter></Initializer>",
				() -> Naming.lookup("rmi://localhost:" + rmiPort + "/Hibiya") instanceof RMIAdapter.IReceiver);
	}

	@Test
	void rmiConnectorFollowsTheServersAdapter() throws Exception {
		int port = freePort();
		serve("<Initializer class='jp.co.telranex.hibiya.adapter.AdapterFactory'>"
				+ "<Adapter class='jp.co.telranex.hibiya.adapter.RMIAdapter'><host>localhost</host>"
				+ "<port>" + port + "</port><name>Hibiya</name></Adapter></Initializer>");
		AbstractConnector con = connector(Configs.parse("<Connector class='jp.co.telranex.hibiya.connector.RMIConnector'"
				+ " name='rmi'><Host>localhost</Host><Port>" + port + "</Port><Name>Hibiya</Name></Connector>"));
		// For each remote change event, this records "name status", built from the event source's
		// name and the new status.
		con.addCheckerListener(ev -> events.add(((IChecker) ev.getSource()).getName() + " " + ev.getNewStatus()));
		con.start();
		assertTrue(con.isConnected());
		assertEquals(List.of("dummy"), List.copyOf(con.getCheckerMap().keySet()));

		// This is the real checker inside the manager, reached through the daemon named dummy, not
		// the connector's view of it.
		IChecker chk = (IChecker) DaemonManager.getInstance().getDaemonMap().get("dummy").getService();
		// Clearing the status first makes the next cycle a change that sends an event to the
		// connector.
		chk.clearCheckerStatus();
		chk.start();
		// The check comes right after start with no await, so the RMI callback must have arrived
		// before start returns.
		assertTrue(events.contains("dummy " + chk.getCheckerStatus()), events.toString());

		DaemonManager.getInstance().stop();
		// This is also asserted with no await: the disconnected event must be the last one
		// recorded by the time stop returns.
		assertEquals("disconnected", events.get(events.size() - 1));
		assertTrue(!con.isConnected());
		con.stop();
	}
}
