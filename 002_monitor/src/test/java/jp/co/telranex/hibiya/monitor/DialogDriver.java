/*
 * Builds a monitor config in a temporary directory with one MonitorDaemon per checker kind, opens
 * the MonitorDialog on it and keeps the window, its panel, the checker dialog and the first
 * connector in static fields shared by the subclasses' tests. start must run before any helper,
 * and set reads dlg.panel, so it follows open. The dialog helpers post work to the event thread
 * without waiting, then poll the window list from the test thread, because a modal dialog blocks
 * that work until it is answered.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.*;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.*;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Starts the monitor window from a config with a checker of every kind (named as its group, in
 * lower case) on a local DirectConnector, and answers the modal dialogs it opens.
 */
abstract class DialogDriver
{
	/**
	 * Package prefix joined to every class name written into the config.
	 */
	static final String H = "jp.co.telranex.hibiya.";
	/**
	 * Each pair is a kind and the body of its Service element. The kind names the Checker class,
	 * the checker (in lower case), the group and its Panel class. In a body, REMOTE becomes the
	 * Remote element and FILE becomes a file in the temporary directory.
	 */
	static final String[][] KINDS = {
		{ "CPU", "<MaxLoad>8</MaxLoad>" }, { "Memory", "<Minimum>1</Minimum><Threshold class='" + H + "threshold.StatusThreshold'/>" },
		{ "Drive", "<Drive>/</Drive><Minimum>1</Minimum>" },
		{ "Net", "<Address>localhost</Address><Port>1</Port>" }, { "Ping", "<Address>localhost</Address>" },
		{ "Web", "<URL>http://localhost:1/</URL>" }, { "Db", "<Jar>none.jar</Jar><Driver>none</Driver><URL>jdbc:none</URL><Table>t</Table>" },
		{ "DaemonManager", "REMOTE" }, { "Daemon", "REMOTE<Daemon>shell</Daemon>" }, { "Service", "REMOTE<Service>shell</Service>" },
		{ "Shell", "<Command>/bin/true</Command><Env name='CHECK_DIR' value='/tmp'/>" + act("File", "<File>FILE</File>")
			+ act("Mail", "<Server>localhost</Server><From>a@localhost</From><To>b@localhost</To>") + act("Sound", "<File>a.wav</File>")
			+ act("Syslog", "<Host>localhost</Host>") + act("Log4j", "")
			+ "<Threshold class='" + H + "threshold.ScriptThreshold'><Script type='JavaScript'>'OK'</Script></Threshold>" },
	};
	/**
	 * Action kinds registered in Setup, each with its Action class and its Panel class.
	 */
	static final String[] ACTIONS = { "File", "Mail", "Sound", "Syslog", "Log4j" };

	/**
	 * Set once by start and read by every helper; a subclass's tests share one window.
	 */
	static MonitorDialog win;
	static MonitorPanel panel;
	static CheckerDialog dlg;
	static IConnector con;

	/**
	 * Wraps a body in an Action element of the given type, with an EventLayout of format %m and an
	 * EventFilter whose minStatus is OK.
	 */
	static String act(String type, String body)
	{
		return "<Action class='" + H + "action." + type + "Action'>" + body + "<Layout class='" + H + "layout.EventLayout' Format='%m'/>"
			+ "<Filter class='" + H + "filter.EventFilter' minStatus='OK'/></Action>";
	}

	/** Starts the window, its connector named as the test class; every checker has run once. */
	@BeforeAll
	static void start(@TempDir File dir, TestInfo info) throws Exception
	{
		String remote;
		// The OS picks a port and the socket closes at once, so the port is only known to be free
		// at that moment.
		try (ServerSocket s = new ServerSocket(0)) {
			remote = "<Remote type='Socket' host='localhost' port='" + s.getLocalPort() + "' timeout='2000'/>";
		}
		// Daemons are appended to xml now; groups are collected apart and go after Setup and the
		// Connector inside Monitor.
		String xml = "<Hibiya>" + remote, groups = "";
		for (String[] k : KINDS) {
			// The long interval keeps each daemon to its first round during the tests.
			xml += "<Daemon class='" + H + "server.MonitorDaemon' interval='3600000'><Service class='" + H + "server." + k[0]
				+ "Checker' name='" + k[0].toLowerCase() + "'>" + k[1].replace("REMOTE", remote)
				.replace("FILE", new File(dir, "a.log").getPath()) + "</Service></Daemon>";
			// Only the Shell group gets a graph: a line of ResponseTime over the 5min term.
			groups += "<Group name='" + k[0] + "' panel='" + H + "monitor.checker." + k[0] + "Panel'>" + (k[0].equals("Shell")
				? "<Graph type='line' term='5min'><Series value='ResponseTime' color='#ff0000'/></Graph>" : "") + "</Group>";
		}
		xml += "<Monitor><Setup Volume='0' X='0' Y='0' Width='800' Height='500'>";
		for (String t : ACTIONS) {
			xml += "<Action type='" + t + "' action='" + H + "action." + t + "Action' panel='" + H + "monitor.action." + t + "Panel'/>";
		}
		// In @BeforeAll the display name is the test class's, so each subclass gets its own
		// connector name.
		xml += "</Setup><Connector class='" + H + "connector.DirectConnector' name='" + info.getDisplayName() + "'/>" + groups + "</Monitor></Hibiya>";
		File f = new File(dir, "monitor.xml");
		Files.writeString(f.toPath(), xml);
		win = call(() -> new MonitorDialog());
		// init and setVisible run in one event-thread task, so no other event runs between them.
		call(() -> { win.init(new DOMConfiguration(f)); win.setVisible(true); return null; });
		panel = win.panel;
		dlg = panel.chkDlg;
		con = panel.vecCon.get(0);
		// Waits up to 100 × 100 ms = 10 s per checker to leave INIT; a checker still in INIT after
		// that does not fail start.
		for (IChecker c : con.getCheckerMap().values()) {
			for (int i = 0; i < 100 && c.getCheckerStatus() == IChecker.Status.INIT; i++) Thread.sleep(100);
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		call(() -> { panel.stop(); win.dispose(); return null; });
	}

	/** Selects the group in the tree and a row of its table. */
	static void select(String group, int row) throws Exception
	{
		call(() -> {
			// The group's node is looked up with its MonitorParam from mapPrm; selecting it
			// switches curTbl to that group's table, so the row is chosen only after that.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) panel.tree.findGroupNode(con, panel.mapPrm.get(group));
			panel.tree.setSelectionPath(new TreePath(node.getPath()));
			panel.curTbl.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Edit > show for the group's first checker. */
	static void open(String group) throws Exception
	{
		select(group, 0);
		// run gives the first newly shown dialog; anything other than the checker dialog, or no
		// dialog at all, fails.
		if (run(panel::setChecker) != dlg) throw new AssertionError();
	}

	/** Types values into shown fields of the checker panel (field paths). */
	static void set(String... fields) throws Exception
	{
		// fields alternates a dotted path and its value, so it needs an even length.
		for (int i = 0; i < fields.length; i += 2) {
			Object o = dlg.panel;
			// Walks the path from the checker panel one field at a time, e.g. "a.b" reads field a
			// of the panel, then field b of that.
			for (String f : fields[i].split("\\.")) o = get(o, f);
			ValuePanel vp = (ValuePanel) o;
			String value = fields[i + 1];
			// The field must lie inside the shown panel; a field that exists but is not on screen
			// fails here.
			if (!((JPanel) dlg.panel).isAncestorOf(vp)) throw new AssertionError(fields[i] + " is not shown");
			SwingUtilities.invokeAndWait(() -> vp.setValue(value));
		}
	}

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Runs c on the event thread and waits; get() rethrows a failure of c wrapped in
	 * ExecutionException. invokeAndWait throws when it is called on the event thread itself.
	 */
	static <T> T call(Callable<T> c) throws Exception
	{
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}

	/** Runs r on the EDT; returns the first dialog it shows, or null when r ends without one. */
	static JDialog run(Runnable r) throws Exception
	{
		// Windows showing before r runs, so that only a dialog that r opens counts.
		List<Window> old = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
		FutureTask<Void> t = new FutureTask<Void>(r, null);
		// invokeLater rather than invokeAndWait: a modal dialog shown by r would block the wait
		// until it is answered.
		SwingUtilities.invokeLater(t);
		// Polls 500 × 20 ms = 10 s for a new dialog or for r to end.
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !old.contains(w)) return (JDialog) w;
			}
			// get() rethrows any failure of r before reporting that no dialog appeared.
			if (t.isDone()) { t.get(); return null; }
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog");
	}

	/** Answers the option pane of d with value (or chooses it) and returns its message. */
	static String answer(JDialog d, Object value) throws Exception
	{
		// Expects the option pane to be the first component of the content pane, as a dialog built
		// by JOptionPane.createDialog has it.
		JOptionPane p = (JOptionPane) d.getContentPane().getComponent(0);
		call(() -> {
			// Input dialogs take the answer as their input value; setting the value then closes
			// the dialog.
			if (p.getWantsInput()) p.setInputValue(value);
			p.setValue(value);
			return null;
		});
		// An empty task on the event thread lets the events queued by the closing run before the
		// message is returned.
		call(() -> null);
		return String.valueOf(p.getMessage());
	}

	/** A field of o or of its superclasses. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception
	{
		// Walks up from the runtime class; after Object is checked and has no such field,
		// NoSuchFieldException is thrown.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException ex) {
				if (c == Object.class) throw ex;
			}
		}
	}
}
