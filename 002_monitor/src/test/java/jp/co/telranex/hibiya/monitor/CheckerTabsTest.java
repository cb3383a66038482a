/*
 * Works the tabs of the checker dialog on the shell and CPU checkers: the action list and its
 * editing dialog, the status and history tables, and the graph with its setup dialog. row selects
 * a table row on the event thread and waits for it. drawn paints a graph onto an off-screen image
 * and reads back, through get, the chart's class, its line colour and how many points it stored
 * under the null series key. Several tests run the checker directly with start and then check that
 * the open dialog has followed its events.
 */
package jp.co.telranex.hibiya.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.filter.EventFilter;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ShellChecker;

class CheckerTabsTest extends DialogDriver
{
	static void row(JTable t, int row) throws Exception
	{
		// invokeAndWait, so the selection is made before the next button click reads it.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(row, row));
	}

	@Test
	void actionsOfEveryTypeAreAddedEditedSwitchedAndRemoved() throws Exception
	{
		IChecker chk = con.getChecker("shell");
		open("Shell");
		ActionPanel ap = dlg.actPnl;
		ActionDialog ad = ap.dlg;
		// ACTIONS lists the action types in the order of the shell checker's actions, so row i
		// opens the panel for that type.
		for (int i = 0; i < ACTIONS.length; i++) {
			row(ap.table, i);
			assertSame(ad, run(ap.BTN_EDIT::doClick));
			assertEquals(ACTIONS[i] + "Panel", ad.actionPanel.getClass().getSimpleName());
			JComboBox<?> min = get(ad.actionPanel, "CMB_MINSTAT");
			JCheckBox uniq = get(ad.actionPanel, "CHK_UNIQ");
			assertTrue(((JPanel) ad.actionPanel).isAncestorOf(min) && ((JPanel) ad.actionPanel).isAncestorOf(uniq), ACTIONS[i]);
			// Sound has no layout, so its layout box is hidden and no format is set or checked for
			// it.
			boolean fmt = !ACTIONS[i].equals("Sound");
			assertEquals(fmt, ad.layoutBox.isShowing());
			assertEquals("OK", min.getSelectedItem());
			call(() -> { min.setSelectedItem("NG"); uniq.setSelected(true); ad.layoutPanel.PNL_FMT.setValue("[%m]"); return null; });
			// The layout's Test button formats a sample message with the new pattern: [%m] gives
			// [sample message].
			if (fmt) assertEquals("[sample message]", answer(run(ad.layoutPanel.BTN_TEST::doClick), 0));
			assertNull(run(ad.BTN_OK::doClick));
			IAction a = chk.getActionList().get(i);
			EventFilter f = (EventFilter) a.getFilter();
			assertTrue(f.getMinStatus() == IChecker.Status.NG && f.isUnique() && (!fmt || a.getLayout().getFormat().equals("[%m]")));
		}
		for (String type : ACTIONS) {
			// Add first asks for the type in a message, answered with the type's name; the action
			// dialog opens afterwards, so the loop waits up to about two seconds, 99 times 20 ms.
			answer(run(ap.BTN_ADD::doClick), type);
			for (int i = 0; i < 99 && !ad.isShowing(); i++) Thread.sleep(20);
			assertEquals(type + "Panel", ad.actionPanel.getClass().getSimpleName());
			// Only the added Log4j action is kept; the others are cancelled.
			run(type.equals("Log4j") ? ad.BTN_OK::doClick : ad.BTN_CANCEL::doClick);
		}
		row(ap.table, 0);
		// Switches the first action's validity, which is checked as false at the end.
		run(ap.BTN_VAL::doClick);
		row(ap.table, 1);
		// Deletes the second action once confirmed.
		answer(run(ap.BTN_DEL::doClick), JOptionPane.YES_OPTION);
		// The action changes reach the checker's list only on the dialog's OK.
		run(dlg.BTN_OK::doClick);
		List<IAction> list = chk.getActionList();
		assertEquals(List.of("FileAction", "SoundAction", "SyslogAction", "Log4jAction", "Log4jAction"),
			list.stream().map(a -> a.getClass().getSimpleName()).toList());
		assertFalse(list.get(0).isValid());
	}

	@Test
	void statusAndHistoryFollowTheRunningChecker() throws Exception
	{
		ShellChecker chk = (ShellChecker) con.getChecker("shell");
		open("Shell");
		// A failing command gives one NG cycle whose event the open dialog's history must show.
		chk.setCommand("/bin/false");
		chk.start();
		chk.setCommand("/bin/true");
		// The status table shows one row per result.
		assertEquals(chk.getResults().size(), dlg.statPnl.table.getRowCount());
		JTable hist = dlg.histPnl.table;
		int last = hist.getRowCount() - 1;
		assertEquals(chk.listHistory().get(last).getNewStatus(), IChecker.Status.NG);
		row(hist, last);
		// showDesc opens a message, which is answered; the message field then holds the exception
		// with its stack trace.
		answer(run(dlg.histPnl::showDesc), 0);
		assertTrue(dlg.histPnl.TXT_MSG.getText().contains("java.lang.Exception: exit code=1\n\tat "));
		run(dlg.BTN_CANCEL::doClick);
	}

	@Test
	void theHistoryKeepsItsIconColumnWhenACheckerWithoutHistoryChanges() throws Exception
	{
		ShellChecker chk = (ShellChecker) con.getChecker("shell");
		open("Shell");
		// History is off and emptied before two status changes, and turned on again after them.
		chk.setSaveHistory(false);
		chk.listHistory().clear();
		for (String cmd : new String[] { "/bin/false", "/bin/true" }) {
			chk.setCommand(cmd);
			chk.start();
		}
		chk.setSaveHistory(true);
		// The first column must still use the status icon renderer.
		assertTrue(dlg.histPnl.table.getColumnModel().getColumn(0).getCellRenderer() instanceof HistoryPanel.StatCellRenderer);
		run(dlg.BTN_CANCEL::doClick);
	}

	/** What the graph hands to the chart when painted: the kind of series, its colour and points. */
	static List<Object> drawn(Graph g) throws Exception
	{
		call(() -> { g.setSize(300, 150); g.paint(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB).getGraphics()); return null; });
		// The series is stored under a null key; its size is the number of points drawn.
		Map<?, Map<?, ?>> points = get(g.grf.getStorage(), "data");
		return List.of(g.grf.getClass().getSimpleName(), get(g.grf, "lineColor"), points.get(null).size());
	}

	@Test
	void theGraphDrawsTheSeriesAndItsSetupChangesThem() throws Exception
	{
		IChecker chk = con.getChecker("shell");
		open("Shell");
		GraphPanel gp = dlg.grfPnl;
		// n is the buffer's length before the cycle; one start adds one point.
		int n = GraphBufferFactory.getBuffer(con, chk, gp.list.get(0)).size();
		chk.start();
		// The defaults give a red line graph.
		assertEquals(List.of("LineGraph", Color.red, n + 1), drawn(gp.graph));
		GraphSetupDialog sd = gp.setupDlg;
		assertSame(sd, run(gp.BTN_SETUP::doClick));
		// The setup opens on the second type and first term buttons, which match those defaults.
		assertTrue(sd.RBT_TYPE2.isSelected() && sd.RBT_TERM1.isSelected());
		// a malformed format is told of, and the setup stays open
		call(() -> { sd.model.setValueAt("#.0.0", 0, 2); return null; });
		// The message ends with the rejected pattern in brackets, and the setup dialog stays
		// showing.
		assertTrue(answer(run(sd.BTN_OK::doClick), 0).endsWith(" [#.0.0]\n") && sd.isShowing());
		call(() -> {
			sd.RBT_TYPE1.setSelected(true);
			sd.RBT_TERM2.setSelected(true);
			// First row's columns: colour, result key, format, minimum and maximum.
			Object[] row = { Color.blue, "ResponseTime", "#.0", "0", "100" };
			for (int c = 0; c < row.length; c++) sd.model.setValueAt(row[c], 0, c);
			return null;
		});
		run(sd.BTN_OK::doClick);
		assertEquals(List.of(GraphSetupParam.Type.STAIR, GraphSetupParam.Term.HOUR), List.of(gp.gsu.getType(), gp.gsu.getTerm()));
		GraphParam p = gp.list.get(0);
		// Minimum and maximum come back as longs, and the format as the pattern typed.
		assertEquals(List.of(Color.blue, "#.0", 0L, 100L), List.of(p.getColor(), p.getFormat().toPattern(), p.getMin(), p.getMax()));
		// The stair type and blue colour take effect on the graph; the point count is still n+1.
		assertEquals(List.of("StairGraph", Color.blue, n + 1), drawn(gp.graph));
		run(dlg.BTN_CANCEL::doClick);
	}

	@Test
	void theGraphGoesOnAfterARoundWithoutAResult() throws Exception
	{
		ShellChecker chk = (ShellChecker) con.getChecker("shell");
		open("Shell");
		// n is the point count before the three cycles.
		int n = (Integer) drawn(dlg.grfPnl.graph).get(2);
		for (String cmd : new String[] { "/bin/true", "/bin/false", "/bin/true" }) {
			chk.setCommand(cmd);
			chk.start();
		}
		// Three cycles add two points: the failing /bin/false round gives no result, and the graph
		// skips it and goes on.
		assertEquals(n + 2, drawn(dlg.grfPnl.graph).get(2));
		run(dlg.BTN_CANCEL::doClick);
	}

	@Test
	void theGraphSetupOfAGroupWithoutGraphKeepsItsDefaults() throws Exception
	{
		// The CPU group has no graph, and its setup opens on the same default selections.
		open("CPU");
		GraphSetupDialog sd = dlg.grfPnl.setupDlg;
		assertSame(sd, run(dlg.grfPnl.BTN_SETUP::doClick));
		assertTrue(sd.RBT_TYPE2.isSelected() && sd.RBT_TERM1.isSelected());
		run(sd.BTN_CANCEL::doClick);
		run(dlg.BTN_CANCEL::doClick);
	}
}
