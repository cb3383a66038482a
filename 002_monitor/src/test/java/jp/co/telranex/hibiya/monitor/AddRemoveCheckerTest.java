/*
 * Drives the monitor's panel and checker dialog, as set up by DialogDriver, to add and remove
 * checkers, and checks that the group's tree node and the table then list the same checkers. shown
 * reads both on the event thread through call. The tests cover a local shell checker whose graph
 * already has data when first opened, a group hidden once empty while display on blank is off, and
 * the three remote kinds, which each get a client for the host and port on the form.
 */
package jp.co.telranex.hibiya.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.server.IChecker;

class AddRemoveCheckerTest extends DialogDriver
{
	/** The checker names under the group's tree node and in the table. */
	static List<List<String>> shown(String group) throws Exception
	{
		// Runs on the event thread, since the tree and table are Swing components.
		return call(() -> {
			List<String> tree = new ArrayList<String>(), table = new ArrayList<String>();
			TreeNode node = panel.tree.findGroupNode(con, panel.mapPrm.get(group));
			for (int i = 0; i < node.getChildCount(); i++) {
				tree.add(((NodeInfo) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getChecker().getName());
			}
			for (int i = 0; i < panel.curTbl.getRowCount(); i++) table.add(((IChecker) ((ListModel) panel.curTbl.getModel()).getData(i)).getName());
			return List.of(tree, table);
		});
	}

	@Test
	void aCheckerAddedToAGroupWithAGraphOpensAndIsRemoved() throws Exception
	{
		select("Shell", 0);
		// Opening and cancelling first, then opening again, checks the dialog can be used again
		// after a cancel.
		assertSame(dlg, run(panel::addChecker));
		run(dlg.BTN_CANCEL::doClick);
		assertSame(dlg, run(panel::addChecker));
		set("VAL_NAME", "added", "VAL_CMD", "/bin/true", "VAL_INT", "3600000");
		// null means OK closed the dialog without any message window opening.
		assertNull(run(dlg.BTN_OK::doClick));
		IChecker chk = con.getChecker("added");
		assertEquals(List.of(List.of("shell", "added"), List.of("shell", "added")), shown("Shell"));
		// Waits up to five seconds, 100 times 50 ms, for the new checker's first cycle to leave
		// INIT.
		for (int i = 0; i < 100 && chk.getCheckerStatus() == IChecker.Status.INIT; i++) Thread.sleep(50);
		// the graph records from the start, before its tab is opened
		chk.start();
		select("Shell", 1);
		assertSame(dlg, run(panel::setChecker));
		assertSame(chk, dlg.chk);
		GraphBuffer buf = dlg.grfPnl.graph.vecBuf.get(0);
		// The last point of the graph's first buffer holds the ResponseTime of the cycle just run.
		assertEquals(chk.getResult("ResponseTime"), buf.get(buf.size() - 1).getData());
		run(dlg.BTN_CANCEL::doClick);
		select("Shell", 1);
		// Removal asks for confirmation, answered yes.
		answer(run(panel::removeChecker), JOptionPane.YES_OPTION);
		assertNull(con.getChecker("added"));
		assertEquals(List.of(List.of("shell"), List.of("shell")), shown("Shell"));
	}

	@Test
	void aGroupLeftWithoutCheckersIsHiddenAndComesBackWithTheNextOneAdded() throws Exception
	{
		// With display on blank off, a group left without checkers loses its node; finally sets
		// the flag back for the other tests.
		con.setDisplayOnBlank(false);
		try {
			select("CPU", 0);
			answer(run(panel::removeChecker), JOptionPane.YES_OPTION);
			assertNull(call(() -> panel.tree.findGroupNode(con, panel.mapPrm.get("CPU"))));
			assertSame(dlg, run(panel::addChecker));
			set("VAL_NAME", "cpu", "VAL_MAX", "8", "VAL_INT", "3600000");
			assertNull(run(dlg.BTN_OK::doClick));
			assertEquals(List.of(List.of("cpu"), List.of("cpu")), shown("CPU"));
		} finally {
			con.setDisplayOnBlank(true);
		}
	}

	@Test
	void newRemoteCheckersGetAClientAndANameAndAreAdded() throws Exception
	{
		for (String group : new String[] { "DaemonManager", "Daemon", "Service" }) {
			select(group, 0);
			assertSame(dlg, run(panel::addChecker), group);
			set("VAL_NAME", "new" + group, "remPnl.VAL_PORT", "7", "VAL_INT", "3600000");
			// Daemon and Service checkers also need the name of the daemon or service on the
			// target; shell is filled in for both.
			if (!group.equals("DaemonManager")) set(group.equals("Daemon") ? "VAL_DMN" : "VAL_SVC", "shell");
			assertNull(run(dlg.BTN_OK::doClick));
			// The client's toString shows host and port, so the port typed on the form appears as
			// Socket[localhost:7].
			assertEquals("Socket[localhost:7]", get(con.getChecker("new" + group), "remote").toString());
			// The group's existing checker, named after the group in lower case, comes first and
			// the new one after it.
			assertEquals(List.of(group.toLowerCase(), "new" + group), shown(group).get(0));
		}
	}
}
