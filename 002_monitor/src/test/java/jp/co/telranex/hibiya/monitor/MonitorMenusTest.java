/*
 * Drives the monitor's menus and popups against a live MonitorDialog that each test starts from
 * CONFIG, which also runs local Memory and CPU checkers and an RMIAdapter on a free port. A test
 * clicks through invokeLater, so modal dialogs do not block it, then polls the window list with
 * shown and until to find a dialog's components and press its buttons. close stops the panel and
 * the DaemonManager and disposes every window, so that each test starts from a fresh monitor. All
 * event-thread work goes through edt or DialogDriver.call, while assertions and the waiting loops
 * run on the test thread.
 */
package jp.co.telranex.hibiya.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.connector.IConnectorPanel;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.window.ColumnSelectPanel;
import jp.co.telranex.util.window.FileSelector;
import jp.co.telranex.util.window.FontChooser;
import jp.co.telranex.util.window.SizedIcon;
import jp.co.telranex.util.window.VolumeSetupPanel;

/**
 * The jobs of the monitor's menus and popups on a shown monitor (needs a display, e.g. Xvfb) with
 * its own checkers and RMI adapter; modal dialogs are clicked from this thread.
 */
class MonitorMenusTest {

	/**
	 * %1$s is the package prefix and %2$d the adapter's port. The Setup values given here (volume
	 * 80, divider 200, bold Serif 13, init and error icons) and the Memory group's four columns
	 * and stair graph of Free are the ones savedFileStartsTheSameMonitorAgain expects to read back
	 * after a save.
	 */
	static final String CONFIG = """
			<Hibiya><Initializer class='%1$sadapter.AdapterFactory'><Adapter class='%1$sadapter.RMIAdapter'>
			<host>localhost</host><port>%2$d</port><name>Hibiya</name></Adapter></Initializer>
			<Daemon class='%1$sserver.MonitorDaemon' interval='60000'>
			<Service class='%1$sserver.MemoryChecker' name='mem'><Minimum>1</Minimum></Service></Daemon>
			<Daemon class='%1$sserver.MonitorDaemon' interval='60000'>
			<Service class='%1$sserver.CPUChecker' name='cpu'><MaxLoad>1000</MaxLoad></Service></Daemon>
			<Monitor><Setup Volume='80' X='10' Y='20' Width='800' Height='500' Divider='200' InitIcon='init.png' ErrIcon='err.png'>
			<Font name='Serif' style='BOLD' size='13'/>
			<Connector type='Direct' class='%1$sconnector.DirectConnector' panel='%1$smonitor.connector.DirectPanel'/>
			<Connector type='RMI' class='%1$sconnector.RMIConnector' panel='%1$smonitor.connector.RMIPanel'/></Setup>
			<Connector class='%1$sconnector.DirectConnector' name='local'/>
			<Group name='Memory' panel='%1$smonitor.checker.MemoryPanel'><Column name='Status' width='35'/>
			<Column name='Name' width='120'/><Column name='Minimum' width='90'/><Column name='Interval' width='70'/>
			<Graph type='stair' term='hour'><Series value='Free' format='#,##0.0' min='0' max='2048.5' color='#FF0000'/>
			</Graph></Group><Group name='CPU' panel='%1$smonitor.checker.CPUPanel'/></Monitor></Hibiya>""";

	@TempDir
	Path dir;
	/**
	 * Port of this test's RMIAdapter; the RMI connector added in a test dials it.
	 */
	int port;
	MonitorDialog dlg;
	MonitorPanel pnl;

	@BeforeEach
	void open() throws Exception {
		// A fresh port for each test, written into the config as its %2$d.
		port = DialogDriver.freePort();
		open(Files.writeString(dir.resolve("monitor.xml"), CONFIG.formatted("jp.co.telranex.hibiya.", port)));
	}

	/** starts the monitor with the file, as Monitor.main does */
	void open(Path file) throws Exception {
		dlg = DialogDriver.call(() -> {
			MonitorDialog d = new MonitorDialog();
			d.init(new DOMConfiguration(file.toFile()));
			d.setVisible(true);
			return d;
		});
		pnl = dlg.panel;
	}

	@AfterEach
	void close() throws Exception {
		// Stops the panel and the daemons, then disposes every window, including a dialog a failed
		// test left open.
		edt(() -> {
			pnl.stop();
			DaemonManager.getInstance().stop();
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** clicks on the event thread without waiting, as the click may show a modal dialog */
	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	static void until(BooleanSupplier cond) throws Exception {
		// Polls for up to 200 × 50 ms = 10 s, then asserts the condition one last time, so a
		// timeout fails the test.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** @return the components of the class in c, depth first; buttons only with the text, if given */
	static <T> List<T> all(Component c, Class<T> cls, String text) {
		List<T> ret = new ArrayList<T>();
		// With text given, only an AbstractButton whose text matches is taken; other components of
		// the class are skipped.
		if (cls.isInstance(c) && (text == null || c instanceof AbstractButton b && text.equals(b.getText()))) {
			ret.add(cls.cast(c));
		}
		// A Container's children are searched in turn, depth first.
		for (Component child : c instanceof Container k ? k.getComponents() : new Component[0]) {
			ret.addAll(all(child, cls, text));
		}
		return ret;
	}

	static <T> T find(Component c, Class<T> cls, String text) {
		// Throws IndexOutOfBoundsException when nothing matches.
		return all(c, cls, text).get(0);
	}

	/** @return the first such component in a shown dialog, once there is one */
	static <T> T shown(Class<T> cls, String text) throws Exception {
		List<T> found = new ArrayList<T>();
		until(() -> {
			for (Window w : Window.getWindows()) {
				// Only the first showing dialog that holds a match fills found; once found is
				// non-empty, later dialogs and later polls add nothing.
				if (w instanceof Dialog && w.isShowing() && found.isEmpty()) {
					found.addAll(all(w, cls, text));
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** presses the button of the window holding c */
	static void press(Component c, String text) {
		// The button is looked up in the window that holds c, so a same-named button in another
		// dialog is not pressed.
		click(find(SwingUtilities.getWindowAncestor(c), JButton.class, text));
	}

	/** @return the item on the menu bar's path, e.g. "File", "Setup..." */
	JMenuItem menu(String... path) {
		JMenuItem ret = null;
		for (String text : path) {
			// The first text is searched on the menu bar, each later one in the popup of the item
			// before it, so every step but the last must be a JMenu, e.g. "Edit", "Connector",
			// "Add...".
			ret = find(ret == null ? dlg.getJMenuBar() : ((JMenu) ret).getPopupMenu(), JMenuItem.class, text);
		}
		return ret;
	}

	static IChecker checker(String name) {
		// The daemon map is keyed by the service name of the config, such as mem or cpu.
		return (IChecker) DaemonManager.getInstance().getDaemonMap().get(name).getService();
	}

	@Test
	void setupKeepsTheVolumeAndIconsChosenAndSavesThem() throws Exception {
		click(menu("File", "Setup..."));
		VolumeSetupPanel vol = shown(VolumeSetupPanel.class, null);
		// Three icon selectors in dialog order: the config fills the first and the third, and the
		// second, left empty, is the one saved as OkIcon.
		List<FileSelector> icons = all(SwingUtilities.getWindowAncestor(vol), FileSelector.class, null);
		assertEquals(80, vol.getVolume());
		assertEquals(List.of("init.png", "", "err.png"), icons.stream().map(FileSelector::getSelection).toList());
		// red is the NG icon's file and green the OK icon's, so choosing them swaps the two icons.
		String red = Path.of(pnl.setup.getIconURL(IChecker.Status.NG).toURI()).toString();
		String green = Path.of(pnl.setup.getIconURL(IChecker.Status.OK).toURI()).toString();
		// Each icon's colour is the pixel sampled at its centre.
		int redRGB = MonitorWindowTest.colour(new SizedIcon(red, 30));
		int greenRGB = MonitorWindowTest.colour(pnl.setup.getSizedIcon(IChecker.Status.OK));
		edt(() -> {
			vol.setVolume(30);
			// OK gets the NG file and NG the OK file.
			icons.get(1).setSelection(red);
			icons.get(2).setSelection(green);
		});
		press(vol, "OK");
		// The new volume shows that the OK press has been applied before the icons are checked.
		until(() -> pnl.setup.getVolume() == 30);
		// OK and NG checkers are drawn with the chosen icons
		assertEquals(List.of(redRGB, greenRGB), List.of(MonitorWindowTest.colour(pnl.setup.getSizedIcon(IChecker.Status.OK)),
				MonitorWindowTest.colour(pnl.setup.getSizedIcon(IChecker.Status.NG))));
		// Saving into an empty Setup document; the asserted attributes show the volume, the
		// untouched InitIcon and the two swapped files.
		IConfiguration c = DOMConfiguration.createDocument("Setup");
		pnl.setup.saveConfig(c);
		IConfiguration a = c.getAttributes();
		assertEquals(Arrays.asList("30", "init.png", red, green), Arrays.asList(a.get("Volume"), a.get("InitIcon"),
				a.get("OkIcon"), a.get("ErrIcon", null)));
	}

	/** File > Save As...: the name approved in the chooser */
	JFileChooser saveAs(Path file) throws Exception {
		click(menu("File", "Save As..."));
		JFileChooser fc = shown(JFileChooser.class, null);
		edt(() -> fc.setSelectedFile(file.toFile()));
		// Approving is posted, since it may open a modal question the caller must answer.
		SwingUtilities.invokeLater(fc::approveSelection);
		return fc;
	}

	@Test
	void savedFileStartsTheSameMonitorAgain() throws Exception {
		// the user drags the Status column to the third place
		edt(() -> pnl.curTbl.moveColumn(0, 2));
		JTable t = pnl.curTbl;
		// Column names and widths after the drag, read on the event thread, e.g. "[Name 120,
		// Minimum 90, Status 35, Interval 70]"; the reopened monitor must rebuild this list.
		String cols = DialogDriver.call(() -> IntStream.range(0, t.getColumnCount())
				.mapToObj(i -> t.getColumnName(i) + " " + t.getColumnModel().getColumn(i).getWidth()).toList().toString());
		Rectangle bounds = dlg.getBounds();
		saveAs(dir.resolve("saved"));
		// Saving "saved" ends in saved.xml, and an OK message follows.
		click(shown(JButton.class, "OK"));
		Path file = dir.resolve("saved.xml");
		String text = Files.readString(file);

		// an existing file is overwritten only after Yes; after No the chooser stays open
		Files.writeString(file, "x");
		JFileChooser fc = saveAs(file);
		JButton no = shown(JButton.class, "No");
		click(no);
		until(() -> !no.isShowing());
		assertTrue(fc.isShowing());
		assertEquals("x", Files.readString(file));
		// A second approval asks again, and Yes lets the save go through.
		SwingUtilities.invokeLater(fc::approveSelection);
		click(shown(JButton.class, "Yes"));
		click(shown(JButton.class, "OK"));
		until(() -> !fc.isShowing());
		assertEquals(text, Files.readString(file));

		close();
		// The monitor is rebuilt from the saved file alone; the checks below compare it with the
		// one that wrote it.
		open(file);
		assertEquals(bounds, dlg.getBounds());
		assertEquals(200, pnl.sp.getDividerLocation());
		assertEquals(80, pnl.setup.getVolume());
		assertEquals(new Font("Serif", Font.BOLD, 13), pnl.setup.getFont());
		assertEquals(pnl.setup.getFont(), pnl.curTbl.getTableHeader().getFont());
		// Four icon slots: only the configured init and error icons are set.
		assertEquals(Arrays.asList("init.png", null, null, "err.png"), Arrays.asList(pnl.setup.iconName));
		assertEquals("[local]", pnl.vecCon.stream().map(IConnector::getName).toList().toString());
		// The daemons come back in the config's order.
		assertEquals("[mem, cpu]", DaemonManager.getInstance().getDaemonMap().keySet().toString());
		assertEquals("[Memory, CPU]", pnl.mapPrm.keySet().toString());
		MonitorParam prm = pnl.mapPrm.get("Memory");
		assertEquals(cols, prm.listColumn().stream().map(c -> c.getName() + " " + c.getWidth()).toList().toString());
		assertEquals(GraphSetupParam.Type.STAIR, prm.getGraphSetupParam().getType());
		assertEquals(GraphSetupParam.Term.HOUR, prm.getGraphSetupParam().getTerm());
		GraphParam g = prm.listGraphParam().get(0);
		// The series' colour #FF0000 reads back as Color.RED.
		assertEquals(List.of("Free", "#,##0.0", 0.0, 2048.5, Color.RED), List.of(g.getValue(),
				g.getFormat().toPattern(), g.getMin().doubleValue(), g.getMax().doubleValue(), g.getColor()));
	}

	@Test
	void columnDialogChoosesAndOrdersTheTablesColumns() throws Exception {
		click(menu("Edit", "Columns..."));
		ColumnSelectPanel cp = shown(ColumnSelectPanel.class, null);
		edt(() -> {
			List<JList> lists = all(cp, JList.class, null); // not shown, shown
			// Shown columns start as Status, Name, Minimum, Interval. Adding Exception gives
			// Status, Name, Minimum, Interval, Exception; dropping Minimum gives Status, Name,
			// Interval, Exception; moving Interval up gives Status, Interval, Name, Exception.
			lists.get(0).setSelectedValue("Exception", false);
			find(cp, JButton.class, ">").doClick();
			lists.get(1).setSelectedValue("Minimum", false);
			find(cp, JButton.class, "<").doClick();
			lists.get(1).setSelectedValue("Interval", false);
			find(cp, JButton.class, "Up").doClick();
		});
		press(cp, "OK");
		JTable tbl = pnl.curTbl;
		// The table changes once OK is handled, so the test waits for Exception in the fourth
		// place.
		until(() -> "Exception".equals(tbl.getColumnName(3)));
		assertEquals("[Status, Interval, Name, Exception]", IntStream.range(0, 4).mapToObj(tbl::getColumnName).toList().toString());
		// Name is now the third column, and the first row is the mem checker.
		assertEquals("mem", tbl.getValueAt(0, 2));
		// The status renderer goes with the Status column, not with the first index.
		assertTrue(tbl.getColumnModel().getColumn(0).getCellRenderer() instanceof ListTable.StatCellRenderer);
	}

	/** chooses the kind of connector and fills its panel's text fields in order */
	static void addConnector(String kind, String... fields) throws Exception {
		// The first shown dialog with a combo box is the kind chooser; OK then opens that kind's
		// connector panel.
		JComboBox<?> kinds = shown(JComboBox.class, null);
		edt(() -> kinds.setSelectedItem(kind));
		press(kinds, "OK");
		fill(fields);
	}

	static void fill(String... fields) throws Exception {
		IConnectorPanel cp = shown(IConnectorPanel.class, null);
		// Text fields are filled in depth-first order; more values than fields throws
		// IndexOutOfBoundsException.
		List<JTextField> texts = all((Component) cp, JTextField.class, null);
		edt(() -> {
			for (int i = 0; i < fields.length; i++) {
				texts.get(i).setText(fields[i]);
			}
		});
		press((Component) cp, "OK");
	}

	/** Edit... of the tree's popup on the connector's node */
	void edit(IConnector con, String... fields) throws Exception {
		edt(() -> {
			// Selecting the connector's node makes the popup's Edit... act on it; the item is
			// clicked without showing the popup.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) pnl.tree.findConnectorNode(con);
			pnl.tree.setSelectionPath(new TreePath(node.getPath()));
		});
		click(find(pnl.conMenu, JMenuItem.class, "Edit..."));
		fill(fields);
	}

	@Test
	void connectorsAreAddedEditedAndRemoved() throws Exception {
		// A connector is added once from the tree popup and once from the Edit menu.
		click(find(pnl.conMenu, JMenuItem.class, "Add..."));
		addConnector("Direct", "local2", "5000");
		click(menu("Edit", "Connector", "Add..."));
		// The RMI fields are name, host, port, binding name and check interval; the port is this
		// test's own adapter.
		addConnector("RMI", "remote", "localhost", String.valueOf(port), "Hibiya", "5000");
		until(() -> pnl.vecCon.size() == 3 && pnl.vecCon.get(2).isConnected());
		IConnector rmi = pnl.vecCon.get(2);
		assertEquals("[local, local2, remote]", pnl.vecCon.stream().map(IConnector::getName).toList().toString());
		// the tree follows the connection on the connector's thread
		until(() -> pnl.tree.findConnectorNode(rmi) != null && pnl.tree.findConnectorNode(rmi).getChildCount() == 2);

		// a port nobody serves, then this monitor's adapter again
		edit(rmi, "remote", "localhost", String.valueOf(DialogDriver.freePort()), "Hibiya", "5000");
		// Editing to a port with no listener drops the connection.
		until(() -> !rmi.isConnected());
		edit(rmi, "remote2", "localhost", String.valueOf(port), "Hibiya", "7000");
		until(rmi::isConnected);
		// The second edit set the name and the check interval.
		assertEquals("remote2 7000", rmi.getName() + " " + rmi.getCheckInterval());
		// Events arrive on other threads, hence a copy-on-write list.
		List<CheckerChangeEvent> seen = new CopyOnWriteArrayList<CheckerChangeEvent>();
		// only mem's events: the cpu daemon's first round ends a second after the start and may come now
		rmi.addCheckerListener(ev -> { if (((IChecker) ev.getSource()).getName().equals("mem")) seen.add(ev); });
		checker("mem").start();
		// The assertion right after start expects the event to have reached the listener by the
		// time start returns.
		assertEquals(1, seen.size());

		// Remove acts on the RMI node that edit left selected, after a Yes.
		click(menu("Edit", "Connector", "Remove"));
		click(shown(JButton.class, "Yes"));
		until(() -> pnl.vecCon.size() == 2);
		assertNull(pnl.tree.findConnectorNode(rmi));
		// Another run of mem after the removal must send the removed connector's listener nothing.
		checker("mem").start();
		assertEquals(1, seen.size());
	}

	/** a file opened starts its own connectors and stops those it replaces */
	@Test
	void openingAFileReplacesTheConnectorsAndStopsTheOldOnes() throws Exception {
		IConnector old = pnl.vecCon.get(0);
		// The file has one DirectConnector named other and no groups.
		Path file = Files.writeString(dir.resolve("other.xml"), "<Hibiya><Monitor>" + MonitorWindowTest.SETUP
				+ "<Connector class='jp.co.telranex.hibiya.connector.DirectConnector' name='other'/></Monitor></Hibiya>");
		// Posted, as openConfig shows a modal file chooser.
		SwingUtilities.invokeLater(pnl::openConfig);
		JFileChooser fc = shown(JFileChooser.class, null);
		edt(() -> fc.setSelectedFile(file.toFile()));
		SwingUtilities.invokeLater(fc::approveSelection);
		until(() -> !pnl.vecCon.contains(old));
		// An empty event-thread task lets the rest of the switch finish before the checks.
		edt(() -> {});
		assertEquals("[other]", pnl.vecCon.stream().map(IConnector::getName).toList().toString());
		assertFalse(old.isConnected());
		// the new tree and history are the only checker listeners, as the file has no group
		assertEquals(List.of(pnl.tree, pnl.histDlg), pnl.vecStat);
	}

	/** Connector > Add makes a connector of a kind the example offers, which Save As then writes */
	@Test
	void everyConnectorTheExampleOffersToAddIsSaved() throws Exception {
		SetupParam s = new SetupParam();
		// Read relative to the working directory; each connector registered in the example's Setup
		// is built with its no-argument constructor, given to its panel and saved, and any
		// exception fails the test.
		s.init(new DOMConfiguration(new File("../examples/monitor.xml")).getChild("Monitor").getChild("Setup"));
		for (SetupParam.Registry reg : s.getConnectorMap().values()) {
			IConnector con = (IConnector) Class.forName(reg.getOrgClass()).getConstructor().newInstance();
			s.getConnectorPanel(con).setConnector(con);
			con.saveConfig(DOMConfiguration.createDocument("Connector"));
		}
	}

	@Test
	void fontAppliesToTreeTablesAndDialogsAndIsSaved() throws Exception {
		ListTable tbl = pnl.curTbl;
		// Status moves to the second place, to check that the font change keeps its renderer
		// there.
		edt(() -> tbl.moveColumn(0, 1));
		click(menu("View", "Font..."));
		FontChooser fc = shown(FontChooser.class, null);
		Font f = new Font(Font.SANS_SERIF, Font.ITALIC, 20);
		edt(() -> fc.setSelectedFont(f));
		press(fc, "OK");
		// The window's font changes once OK is handled.
		until(() -> f.equals(dlg.getFont()));
		// The font reaches the tree, both tables, and dialogs that are not showing.
		for (Component c : List.of(pnl.tree, tbl, pnl.mapLst.get("CPU"), pnl.chkDlg, pnl.colDlg, pnl.histDlg, pnl.about)) {
			assertEquals(f, c.getFont());
		}
		// the status icons stay in the dragged Status column
		assertTrue(tbl.getColumnModel().getColumn(1).getCellRenderer() instanceof ListTable.StatCellRenderer);
		assertNull(tbl.getColumnModel().getColumn(0).getCellRenderer());
		IConfiguration c = DOMConfiguration.createDocument("Setup");
		pnl.setup.saveConfig(c);
		IConfiguration a = c.getChild("Font").getAttributes();
		// Font.SANS_SERIF is the name SansSerif, and the style is saved by its name.
		assertEquals("SansSerif 20 ITALIC", a.get("name") + " " + a.get("size") + " " + a.get("style"));
	}

	@Test
	void eachLookAndFeelAppliesToTheWindowAndItsDialogs() throws Exception {
		try {
			for (UIManager.LookAndFeelInfo lf : UIManager.getInstalledLookAndFeels()) {
				// Clicked directly on the event thread: changing the look and feel shows no modal
				// dialog.
				edt(() -> menu("View", "Look and Feel", lf.getName()).doClick());
				assertEquals(lf.getClassName(), UIManager.getLookAndFeel().getClass().getName());
				for (JComponent c : List.of(pnl.tree, pnl.curTbl, pnl.setupDlg.BTN_OK, pnl.colDlg.BTN_OK,
						pnl.histDlg.BTN_OK, pnl.histDlg.panel.table, pnl.fontDlg, pnl.rMenu)) {
					// Each component's UI delegate must be the class the new look and feel makes,
					// including components of dialogs not shown.
					assertEquals(UIManager.getUI(c).getClass(), c.getUI().getClass(), lf.getName());
				}
			}
		} finally {
			// Puts back the cross-platform look and feel so that later tests do not run under the
			// last one.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
	}

	@Test
	void historyShowsEveryStatusChangeWithItsDetail() throws Exception {
		IChecker mem = checker("mem");
		// The daemon's first round has to finish before the manual runs.
		until(() -> mem.getCheckerStatus() != IChecker.Status.INIT);
		mem.start();
		mem.clearCheckerStatus();
		// The expected count of two fits one entry for the first round's change and one for the
		// run after the status was cleared.
		mem.start();
		List<CheckerChangeEvent> hist = pnl.vecHist;
		// Copied because history grows from other threads.
		assertEquals(2, List.copyOf(hist).stream().filter(ev -> ev.getSource() == mem).count());

		click(menu("View", "History..."));
		HistoryPanel hp = shown(HistoryPanel.class, null);
		assertEquals(hist.size(), hp.table.getRowCount());
		int last = hist.size() - 1;
		// A double click (click count 2) on the last row, posted because it opens the modal
		// description dialog.
		SwingUtilities.invokeLater(() -> {
			hp.table.setRowSelectionInterval(last, last);
			hp.table.dispatchEvent(new MouseEvent(hp.table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		until(hp.descDlg::isShowing);
		assertEquals(hist.get(last).getMessage(), hp.TXT_MSG.getText());
	}

	@Test
	void helpRunsTheGcAndAboutShowsTheMemoryFigures() throws Exception {
		// Garbage Collection shows no dialog, so it is clicked directly.
		edt(() -> menu("Help", "Garbage Collection").doClick());
		click(menu("Help", "About..."));
		JOptionPane pane = shown(JOptionPane.class, null);
		assertEquals("About", ((Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle());
		String text = ((JLabel) pane.getMessage()).getText();
		// Max memory with the default locale's grouping, e.g. 4294967296 as "4,294,967,296"; the
		// About label has to show it in this form.
		String max = new DecimalFormat("#,###").format(Runtime.getRuntime().maxMemory());
		assertTrue(text.contains(" ver. ") && text.contains("maxMemory=" + max + "<BR>totalMemory="), text);
		press(pane, "OK");
		until(() -> !pane.isShowing());
	}
}
