/*
 * Tests DaemonManagerChecker, DaemonChecker and ServiceChecker against the singleton
 * DaemonManager. Before each test the manager starts with a socket Remote and an RMI Remote named
 * dm on free ports, plus one MonitorDaemon that holds a DummyChecker named dummy; it is stopped
 * after each test. check builds a checker named chk through Configs.service and runs one cycle,
 * and results are read under the Status, DaemonStatus and ServiceStatus keys.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.co.telranex.util.daemon.manager.DaemonManager;

/**
 * DaemonManagerChecker, DaemonChecker and ServiceChecker against a DaemonManager serving on
 * localhost over a socket and over RMI.
 */
public class DaemonManagerCheckerTest {

	/**
	 * Free ports are taken fresh for each test and used both in the manager's Remote elements and
	 * in each checker's settings.
	 */
	int port;
	int rmiPort;


	@BeforeEach
	void serve() throws Exception {
		port = Configs.freePort();
		rmiPort = Configs.freePort();
		// Two Remote elements let the manager answer both on a plain socket port and through an
		// RMI registry under the name dm.
		DaemonManager.getInstance().init(Configs.parse("<Hibiya><Remote type='Socket' port='" + port + "'/>"
				+ "<Remote type='RMI' port='" + rmiPort + "' name='dm'/>"
				+ "<Daemon class='jp.co.telranex.hibiya.server.MonitorDaemon' interval='60000'>"
				+ "<Service class='jp.co.telranex.hibiya.server.DummyChecker' name='dummy'/></Daemon></Hibiya>"));
		DaemonManager.getInstance().start();
	}

	@AfterEach
	void stop() {
		DaemonManager.getInstance().stop();
	}

	/** builds the checker from its Service element and runs one cycle */
	IChecker check(String cls, String children) throws Exception {
		IChecker chk = Configs.service("<Service class='jp.co.telranex.hibiya.server." + cls + "' name='chk'>"
				+ children + "</Service>");
		chk.start();
		return chk;
	}

	@Test
	void managerAnswersInRemoteAndRegistryForms() throws Exception {
		IChecker chk = check("DaemonManagerChecker", "<Remote host='localhost' port='" + port + "'/>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		// Status holds the manager's state string, RUNNING while it serves.
		assertEquals("RUNNING", chk.getResult("Status"));

		chk = check("DaemonManagerChecker", "<Registry host='localhost' port='" + rmiPort + "' name='dm'/>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertEquals("RUNNING", chk.getResult("Status"));
	}

	@Test
	void managerNgWhenNothingListens() throws Exception {
		// A fresh free port that nothing is bound to, so the connection fails and an exception is
		// kept.
		IChecker chk = check("DaemonManagerChecker", "<Remote host='localhost' port='" + Configs.freePort() + "'/>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertNotNull(chk.getException());

		// The RMI port is right, but only dm is bound there, so looking up "other" gives NG.
		chk = check("DaemonManagerChecker", "<Registry host='localhost' port='" + rmiPort + "' name='other'/>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
	}

	@Test
	void daemonAndServiceOkForNamesTheRemoteHolds() throws Exception {
		String remote = "<Remote host='localhost' port='" + port + "'/>";
		IChecker chk = check("DaemonChecker", remote + "<Daemon>dummy</Daemon>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertEquals("RUNNING", chk.getResult("DaemonStatus"));
		chk = check("ServiceChecker", remote + "<Service>dummy</Service>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertEquals("RUNNING", chk.getResult("ServiceStatus"));

		// Daemon and service names the manager does not hold give NG.
		assertEquals(IChecker.Status.NG, check("DaemonChecker", remote + "<Daemon>none</Daemon>").getCheckerStatus());
		assertEquals(IChecker.Status.NG, check("ServiceChecker", remote + "<Service>none</Service>").getCheckerStatus());
	}

	@Test
	void stoppedDaemonAndServiceAreNg() throws Exception {
		// The daemon is terminated directly on the in-process manager. Remote checks of it then
		// give NG, with an IllegalStateException for DaemonChecker.
		DaemonManager.getInstance().getDaemonMap().get("dummy").terminate();
		String remote = "<Remote host='localhost' port='" + port + "'/>";
		IChecker chk = check("DaemonChecker", remote + "<Daemon>dummy</Daemon>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertEquals(IllegalStateException.class, chk.getException().getClass());
		assertEquals(IChecker.Status.NG, check("ServiceChecker", remote + "<Service>dummy</Service>").getCheckerStatus());
	}
}
