/*
 * Starts the monitor from configs and checks what it shows: groups, tree and live statuses from a
 * direct, an RMI and a socket connector to local checkers; a MonitorPanel hosted in a JDialog; and
 * the exit question answered in a child JVM. Connector threads change the window while a test
 * reads it, so reads run on the event thread through holds and await, which count a failed read as
 * false and retry. tree turns the nodes into connector/group/checker paths, and colour compares
 * status icons by their centre pixel.
 */
package jp.co.telranex.hibiya.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;

/**
 * The monitor window as Monitor.main starts it, under a display (Xvfb).
 */
class MonitorWindowTest {

	static final String PKG = "jp.co.telranex.hibiya.";

	@TempDir
	Path dir;
	MonitorDialog dlg;

	/**
	 * One MonitorDaemon with the given interval around one Service of the checker class, name and
	 * body.
	 */
	static String daemon(int interval, String checker, String name, String children) {
		return "<Daemon class='" + PKG + "server.MonitorDaemon' interval='" + interval + "'><Service class='" + PKG
				+ "server." + checker + "' name='" + name + "'>" + children + "</Service></Daemon>";
	}

	static final String SETUP = "<Setup Volume='100' X='0' Y='0' Width='900' Height='600'/>";

	/** the window changes from the connectors' threads too: a look that fails counts as false */
	static boolean holds(Callable<Boolean> cond) {
		try {
			return DialogDriver.call(cond);
		} catch (Exception ex) {
			return false;
		}
	}

	static void await(Callable<Boolean> cond) throws Exception {
		// Retries for up to 200 × 50 ms = 10 s, then asserts once more.
		for (int i = 0; i < 200 && !holds(cond); i++) {
			Thread.sleep(50);
		}
		assertTrue(holds(cond));
	}

	/** @return the tree's nodes below the root, as "connector/group/checker" */
	List<DefaultMutableTreeNode> nodes() {
		List<DefaultMutableTreeNode> ret = new ArrayList<DefaultMutableTreeNode>();
		Enumeration<TreeNode> e = dlg.panel.tree.topNode.preorderEnumeration();
		// Preorder begins with the root, which the first nextElement skips.
		for (e.nextElement(); e.hasMoreElements();) {
			ret.add((DefaultMutableTreeNode) e.nextElement());
		}
		return ret;
	}

	List<String> tree() {
		// The user-object path starts with the root's, which subList drops: a checker at level 3
		// gives elements 1 to 3, e.g. "local/Shell/sh".
		return nodes().stream().map(n -> List.of(n.getUserObjectPath()).subList(1, n.getLevel() + 1).stream()
				.map(Object::toString).collect(Collectors.joining("/"))).toList();
	}

	TreePath path(String name) {
		// The node at the same index as the name in tree().
		return new TreePath(nodes().get(tree().indexOf(name)).getPath());
	}

	/** @return the colour in the middle of the icon */
	static int colour(Icon icon) {
		// The icon is painted into an RGB image its own size, and its centre pixel is read.
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
	}

	int statusIcon(ListTable tbl, int row) {
		// Prepares the status cell of column 0 as painting would, expecting a JLabel that carries
		// the icon.
		Component c = tbl.prepareRenderer(tbl.getCellRenderer(row, 0), row, 0);
		return colour(((JLabel) c).getIcon());
	}

	int statusIcon(IChecker.Status stat) {
		return colour(dlg.panel.setup.getSizedIcon(stat));
	}

	@AfterEach
	void close() throws Exception {
		// dlg stays null in tests that do not build a MonitorDialog; the daemons are stopped
		// either way.
		if (dlg != null) {
			dlg.panel.stop();
			SwingUtilities.invokeAndWait(dlg::dispose);
		}
		DaemonManager.getInstance().stop();
	}

	/**
	 * One config: the local checkers (a DummyChecker that no group accepts among them), the
	 * server's RMIAdapter and remote server, and a DirectConnector, an RMIConnector and a
	 * DaemonConnector to them.
	 */
	@Test
	void windowShowsGroupsAndLiveStatusesOfEveryConnector() throws Exception {
		// Ports for the RMI adapter and the socket remote, and one nobody listens on, so the
		// closed NetChecker fails.
		int rmi = DialogDriver.freePort(), socket = DialogDriver.freePort(), closed = DialogDriver.freePort();
		String text = "<Hibiya><Initializer class='" + PKG + "adapter.AdapterFactory'><Adapter class='" + PKG
				+ "adapter.RMIAdapter'><host>localhost</host><port>" + rmi + "</port><name>Hibiya</name></Adapter>"
				+ "</Initializer><Remote type='Socket' port='" + socket + "'/>"
				+ daemon(200, "ShellChecker", "sh", "<Command>true</Command>")
				+ daemon(200, "NetChecker", "closed", "<Address>localhost</Address><Port>" + closed + "</Port>")
				+ daemon(60000, "DummyChecker", "dummy", "")
				+ "<Monitor>" + SETUP
				+ "<Connector class='" + PKG + "connector.DirectConnector' name='local'/>"
				+ "<Connector class='" + PKG + "connector.RMIConnector' name='rmi' checkInterval='100'><Host>localhost"
				+ "</Host><Port>" + rmi + "</Port><Name>Hibiya</Name></Connector>"
				+ "<Connector class='" + PKG + "connector.DaemonConnector' name='socket' checkInterval='100'"
				+ " host='localhost' port='" + socket + "'/>"
				+ "<Group name='Shell' panel='" + PKG + "monitor.checker.ShellPanel'><Column name='Status' width='35'/>"
				+ "<Column name='Name' width='90'/><Column name='Command' width='90'/></Group>"
				+ "<Group name='Net' panel='" + PKG + "monitor.checker.NetPanel'><Column name='Status' width='35'/>"
				+ "<Column name='Exception' width='300'/><Graph type='line' term='5min'>"
				+ "<Series value='ResponseTime' color='#0000FF'/></Graph></Group></Monitor></Hibiya>";
		dlg = new MonitorDialog();
		dlg.init(new DOMConfiguration(Files.writeString(dir.resolve("monitor.xml"), text).toFile()));
		SwingUtilities.invokeAndWait(() -> dlg.setVisible(true));

		JMenuBar bar = dlg.getJMenuBar();
		assertEquals(List.of("File", "Edit", "View", "Help"),
				List.of(bar.getMenu(0).getText(), bar.getMenu(1).getText(), bar.getMenu(2).getText(), bar.getMenu(3).getText()));

		// the first group's table of the local connector, with its configured columns
		ListTable shell = dlg.panel.mapLst.get("Shell");
		assertEquals(shell, dlg.panel.curTbl);
		assertEquals(List.of("Status", "Name", "Command"), List.of(shell.getColumnName(0), shell.getColumnName(1),
				shell.getColumnName(2)));
		assertEquals(List.of("sh", "true"), List.of(shell.getValueAt(0, 1), shell.getValueAt(0, 2)));
		// The shell row waits for the OK icon, as sh runs true.
		await(() -> statusIcon(shell, 0) == statusIcon(IChecker.Status.OK));

		// every connector's groups and checkers, the remote ones once they connect
		List<String> want = new ArrayList<String>();
		// Each connector, in config order, shows both groups with their one checker.
		for (String con : List.of("local", "rmi", "socket")) {
			want.addAll(List.of(con, con + "/Shell", con + "/Shell/sh", con + "/Net", con + "/Net/closed"));
		}
		await(() -> tree().equals(want));

		// a group chosen in the tree shows its table; the checker's run fills in its exception
		SwingUtilities.invokeAndWait(() -> dlg.panel.tree.setSelectionPath(path("local/Net")));
		ListTable net = dlg.panel.curTbl;
		assertEquals(dlg.panel.mapLst.get("Net"), net);
		// The Net table's second column is Exception, and the failed connection to the closed port
		// ends in a ConnectException there.
		await(() -> statusIcon(net, 0) == statusIcon(IChecker.Status.NG)
				&& String.valueOf(net.getValueAt(0, 1)).contains("ConnectException"));

		// statuses reach the RMI connector's checkers as events
		NodeInfo rmiSh = (NodeInfo) ((DefaultMutableTreeNode) DialogDriver.call(() -> path("rmi/Shell/sh")).getLastPathComponent())
				.getUserObject();
		IChecker chk = rmiSh.getChecker();
		// A different checker object on the rmi node shows that a status event has reached it.
		await(() -> rmiSh.getChecker() != chk);
	}

	/** The panel hosted in a dialog starts, its dialogs owned by that dialog. */
	@Test
	void thePanelStartsInADialog() throws Exception {
		Path config = Files.writeString(dir.resolve("monitor.xml"), "<Hibiya><Monitor>" + SETUP + "<Connector class='"
				+ PKG + "connector.DirectConnector' name='local'/></Monitor></Hibiya>");
		JDialog owner = DialogDriver.call(() -> new JDialog());
		MonitorPanel panel = DialogDriver.call(() -> new MonitorPanel());
		try {
			DialogDriver.call(() -> {
				// The panel is in the dialog before init; the assertion expects the dialogs init
				// makes to be owned by it.
				owner.add(panel);
				panel.init(new DOMConfiguration(config.toFile()));
				return null;
			});
			assertEquals(List.of(owner, owner), List.of(panel.histDlg.getOwner(), panel.chkDlg.getOwner()));
		} finally {
			DialogDriver.call(() -> {
				panel.stop();
				owner.dispose();
				return null;
			});
		}
	}

	/**
	 * Runs the monitor in a child JVM: it answers No to Exit from the menu, then Yes to the
	 * window's close button.
	 */
	@Test
	void exitAsksAndYesEndsTheProgramAndStopsTheConnectors() throws Exception {
		Path config = Files.writeString(dir.resolve("monitor.xml"), "<Hibiya>"
				+ daemon(60000, "ShellChecker", "sh", "<Command>true</Command>") + "<Monitor>" + SETUP
				+ "<Connector class='" + PKG + "connector.DirectConnector' name='local'/></Monitor></Hibiya>");
		// The same java and class path, with the config passed as Hibiya.config and the output in
		// a file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-DHibiya.config=" + config, ExitDriver.class.getName())
				.redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// Killed in any case so that no child outlives the test; the exit value is read
		// afterwards.
		p.destroyForcibly().waitFor();
		String out = Files.readString(dir.resolve("out"));
		assertTrue(ended, out);
		assertEquals(0, p.exitValue(), out);
		// The question comes twice, and the window is still visible after the No.
		assertTrue(out.contains("asked: Exit the monitor?\nopen after No: true\nasked: Exit the monitor?\n"), out);
		// The connectors' stop message, logged at debug level.
		assertTrue(out.contains("stopped.[local]"), out);
	}

	/** The child JVM: the monitor as Monitor.main starts it, and the answers to its Exit question. */
	static class ExitDriver {
		public static void main(String[] argv) throws Exception {
			// the connectors tell of their stop at debug level
			Logger.getLogger(PKG + "connector").setLevel(Level.DEBUG);
			Monitor.main(argv);
			// The first frame is taken as the monitor's window.
			MonitorDialog dlg = (MonitorDialog) Frame.getFrames()[0];
			// Index 3 of the first menu; the expected output shows that it asks the exit question.
			SwingUtilities.invokeLater(() -> dlg.getJMenuBar().getMenu(0).getItem(3).doClick());
			answer(JOptionPane.NO_OPTION);
			System.out.println("open after No: " + DialogDriver.call(dlg::isVisible));
			// The close button's event, sent on the event thread.
			SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
			answer(JOptionPane.YES_OPTION);
			// The Yes is expected to end the JVM during this pause, and the parent checks exit
			// value 0.
			Thread.sleep(30000);
		}

		/** waits for the question and gives the answer */
		static void answer(int value) throws Exception {
			// Polls every 50 ms with no limit; the parent's 60 s wait bounds the child.
			while (true) {
				JOptionPane pane = DialogDriver.call(() -> {
					for (Window w : Window.getWindows()) {
						// A showing JDialog whose first content component is a JOptionPane is the
						// question.
						if (w instanceof JDialog && w.isShowing()
								&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
							return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						}
					}
					return null;
				});
				if (pane != null) {
					System.out.println("asked: " + pane.getMessage());
					// Setting the value closes the question's dialog; the pause lets the answer
					// take effect before the next step.
					SwingUtilities.invokeAndWait(() -> pane.setValue(value));
					Thread.sleep(500);
					return;
				}
				Thread.sleep(50);
			}
		}
	}
}
