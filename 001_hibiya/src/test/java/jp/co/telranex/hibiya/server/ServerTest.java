/*
 * Starts the whole server from an XML configuration written to a temp directory and checks its
 * daemons, the RMI binding and the file action's log, then checks that saving the configuration
 * and loading it back gives the same objects. config builds one document with an RMI adapter on
 * the given port and three MonitorDaemons: a dummy checker every 200 ms with a file action, and a
 * shell checker and a process checker every minute. describe flattens the manager's daemons,
 * checkers, actions and filters into one string so two loads can be compared. stop runs after each
 * test and stops the shared DaemonManager singleton.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.rmi.Naming;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.adapter.RMIAdapter;
import jp.co.telranex.hibiya.filter.EventFilter;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.manager.DaemonManager;

class ServerTest
{
	@TempDir
	File dir;

	/**
	 * The file action's path puts the year into the file name, its layout writes each change as
	 * old status, a dash and new status, and its filter from INIT without uniqueness lets every
	 * change through, repeats included.
	 */
	String config(int port)
	{
		return "<Hibiya><Initializer class=\"jp.co.telranex.hibiya.adapter.AdapterFactory\">"
			+ "<Adapter class=\"jp.co.telranex.hibiya.adapter.RMIAdapter\"><host>localhost</host>"
			+ "<port>" + port + "</port><name>Hibiya</name></Adapter></Initializer>"
			+ "<Daemon class=\"jp.co.telranex.hibiya.server.MonitorDaemon\" interval=\"200\">"
			+ "<Service class=\"jp.co.telranex.hibiya.server.DummyChecker\" name=\"dummy\">"
			+ "<Action class=\"jp.co.telranex.hibiya.action.FileAction\"><File>" + dir + "/dummy-%d{yyyy}.log</File>"
			+ "<Layout class=\"jp.co.telranex.hibiya.layout.EventLayout\" Format=\"%o-%n;\"/>"
			+ "<Filter class=\"jp.co.telranex.hibiya.filter.EventFilter\" minStatus=\"INIT\" unique=\"false\"/></Action>"
			+ "<Threshold class=\"jp.co.telranex.hibiya.threshold.StatusThreshold\"/></Service></Daemon>"
			+ "<Daemon class=\"jp.co.telranex.hibiya.server.MonitorDaemon\" interval=\"60000\">"
			+ "<Service class=\"jp.co.telranex.hibiya.server.ShellChecker\" name=\"shell\" history=\"false\">"
			+ "<Command>/usr/bin/true</Command><NormalExit>0</NormalExit>"
			+ "<Action class=\"jp.co.telranex.hibiya.action.Log4jAction\" Valid=\"false\"/></Service></Daemon>"
			+ "<Daemon class=\"jp.co.telranex.hibiya.server.MonitorDaemon\" interval=\"60000\">"
			+ "<Service class=\"jp.co.telranex.hibiya.server.ProcessChecker\" name=\"process\">"
			+ "<Pid>1</Pid><Gid>2</Gid><ExeName>init</ExeName></Service></Daemon>"
			+ "<Monitor/></Hibiya>";
	}

	@AfterEach
	void stop()
	{
		// The manager is a singleton shared by all tests, so leaving it running would keep the
		// daemons and the RMI binding alive into the next one.
		DaemonManager.getInstance().stop();
	}

	@Test
	void serverRunsEachCheckerEveryIntervalAndBindsTheAdapter() throws Exception
	{
		// A free port lets the RMI adapter bind without clashing with anything else on the
		// machine.
		int port = Configs.freePort();
		File file = new File(dir, "hibiya.xml");
		Files.writeString(file.toPath(), config(port));
		// Server.main takes the configuration path from this system property.
		System.setProperty("Hibiya.config", file.getPath());
		Server.main(new String[0]);

		// Daemons are keyed by their service's name, so dummy finds the 200 ms daemon.
		IDaemon dmn = DaemonManager.getInstance().getDaemonMap().get("dummy");
		assertTrue(dmn instanceof MonitorDaemon);
		assertEquals(200, dmn.getInterval().getMilliSec());
		assertEquals("dummy", dmn.getService().getName());
		assertEquals(200, ((IChecker) dmn.getService()).getInterval());
		assertTrue(Naming.lookup("rmi://localhost:" + port + "/Hibiya") instanceof RMIAdapter.IReceiver);

		// One second at 200 ms a cycle leaves room for the four changes after the init event that
		// the expected prefix needs.
		Thread.sleep(1000);
		// the init event, then one status a cycle: OK, NG, INIT, OK...
		String log = Files.readString(new File(dir, "dummy-" + new CmnDate().format("yyyy") + ".log").toPath());
		assertTrue(log.startsWith("INIT-INIT;INIT-OK;OK-NG;NG-INIT;INIT-OK;"), log);
		assertTrue(((IChecker) dmn.getService()).listHistory().size() >= 3);
	}

	@Test
	void savedConfigLoadsBackTheSameObjects() throws Exception
	{
		DaemonManager manager = DaemonManager.getInstance();
		// The same configuration on a fresh port, loaded into the manager straight from the parsed
		// document.
		manager.init(Configs.parse(config(Configs.freePort())));
		String before = describe(manager);

		DOMConfiguration doc = DOMConfiguration.createDocument("Hibiya");
		// saveConfig writes every daemon back under the Hibiya root; writing that to disk as UTF-8
		// and loading the file again puts the writer and parser into the round trip too.
		manager.saveConfig(doc);
		File file = new File(dir, "saved.xml");
		try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new DOMWriter(w).write(doc, "Hibiya", true);
		}
		manager.init(new DOMConfiguration(file));
		assertEquals(before, describe(manager));
	}

	String describe(DaemonManager manager)
	{
		StringBuilder sb = new StringBuilder();
		for (IDaemon dmn : manager.getDaemonMap().values()) {
			IChecker chk = (IChecker) dmn.getService();
			// Covers the daemon's class, name and interval, the checker's toString, whether it
			// keeps history and its threshold class, which is null where no Threshold element was
			// given.
			sb.append(dmn.getClass().getName()).append(dmn.getName()).append(dmn.getInterval().getMilliSec())
				.append(chk).append(chk.isSaveHistory()).append(chk.getThreshold() == null ? null : chk.getThreshold().getClass());
			for (IAction act : chk.getActionList()) {
				// Each action in this configuration has an EventFilter; the cast would throw for
				// an action with any other filter.
				EventFilter flt = (EventFilter) act.getFilter();
				sb.append(act.getClass()).append(act.paramString()).append(act.getLayout())
					.append(flt.getMinStatus()).append(flt.isUnique());
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
