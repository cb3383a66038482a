/*
 * Drives the checker dialog through DialogDriver: opening each kind of checker, the ways the panel
 * opens it, writing the form back on OK and Apply, the Test button, and read-only mode for another
 * connector. click presses a button, taking BTN_TEST from the kind's panel and any other from the
 * dialog, answers the message it opens and returns the message's text. Expected texts come from
 * the monitor resource bundle, so the tests follow its wording.
 */
package jp.co.telranex.hibiya.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.connector.RMIConnector;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ShellChecker;

class CheckerDialogTest extends DialogDriver
{
	static ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/** Clicks a button of the dialog (or the panel's Test) and answers the message it shows. */
	static String click(String button) throws Exception
	{
		JButton b = get(button.equals("BTN_TEST") ? dlg.panel : dlg, button);
		return answer(run(b::doClick), 0);
	}

	@Test
	void editShowOpensThePanelOfEveryKindWithItsOwnMessage() throws Exception
	{
		// One field for each entry of KINDS, in the same order, whose blank value Apply must
		// reject with that kind's first error message.
		String[] bad = { "VAL_MAX", "VAL_MIN", "VAL_DRV", "VAL_ADDR", "VAL_ADDR", "VAL_TOUT", "VAL_DRV", "remPnl.VAL_HOST",
			"VAL_DMN", "VAL_SVC", "VAL_CMD" };
		for (int i = 0; i < KINDS.length; i++) {
			open(KINDS[i][0]);
			assertSame(con.getChecker(KINDS[i][0].toLowerCase()), dlg.chk);
			assertEquals(dlg.chk.getClass(), dlg.panel.getCheckerClass());
			assertTrue(dlg.chkPnl.isAncestorOf((JPanel) dlg.panel) && dlg.BTN_OK.isEnabled());
			set(bad[i], "");
			// Fields of the remote panel share one message key, remote, across the three remote
			// kinds.
			String key = bad[i].startsWith("rem") ? "remote" : KINDS[i][0].toLowerCase();
			assertEquals(res.getString((i == 3 ? "chcker." : "checker.") + key + ".err1.message"), click("BTN_APPLY"));
			// Cancel closes the dialog without opening anything, so run returns null.
			assertNull(run(dlg.BTN_CANCEL::doClick));
		}
	}

	@Test
	void aTreeNodeARowAndThePopupOpenTheChecker() throws Exception
	{
		// The double click lands inside row 3 of the tree, which the test expects to be the CPU
		// checker's node.
		Rectangle r = panel.tree.getRowBounds(3);
		MouseEvent dbl = new MouseEvent(panel.tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1);
		// Three ways must open the same dialog: a double click on the tree, a double click on the
		// table, and the popup's first item.
		Runnable[] ways = { () -> panel.treeClicked(dbl), () -> panel.sheetClicked(dbl),
			() -> { panel.showPopup(panel.curTbl, 0, dbl); ((JMenuItem) panel.rMenu.getComponent(0)).doClick(); } };
		for (Runnable way : ways) {
			select("CPU", 0);
			assertSame(dlg, run(way));
			assertSame(con.getChecker("cpu"), dlg.chk);
			run(dlg.BTN_CANCEL::doClick);
		}
	}

	@Test
	void okAndApplyWriteTheFormBackAndStartFromInitABlankDirectoryAndExitCodeBeingNone() throws Exception
	{
		ShellChecker chk = (ShellChecker) con.getChecker("shell");
		open("Shell");
		set("VAL_CMD", "/bin/echo x", "VAL_DIR", "", "VAL_EXIT", "");
		assertNull(run(dlg.BTN_APPLY::doClick));
		assertEquals(List.of("/bin/echo x", 0, IChecker.Status.INIT), List.of(chk.getCommand(), chk.getNormalExit(), chk.getCheckerStatus()));
		assertNull(chk.getDir());
		assertNull(run(dlg.BTN_OK::doClick));
		// OK gives result 1 and hides the dialog.
		assertTrue(dlg.getResult() == 1 && !dlg.isVisible());
	}

	@Test
	void theTestButtonRunsACopyWithTheEditedThresholdWhichTakesEffectOnOk() throws Exception
	{
		IChecker chk = con.getChecker("shell");
		open("Shell");
		// the copy runs with the checker's Env
		set("VAL_CMD", "/usr/bin/printenv CHECK_DIR");
		// printenv exits 0 only when the variable is set, so OK here shows the copy ran with the
		// checker's environment.
		assertEquals(res.getString("checker.test.ok.message"), click("BTN_TEST").trim());
		// The script is typed into the threshold panel only; Test uses it on the copy.
		call(() -> { dlg.thrPnl.TXT_SCRIPT.setText("'WARN'"); return null; });
		assertEquals(res.getString("checker.test.warn.message"), click("BTN_TEST").trim());
		set("VAL_CMD", "/bin/false");
		// The NG message carries the failing exception after a newline.
		assertEquals(res.getString("checker.test.ng.message") + "\njava.lang.Exception: exit code=1", click("BTN_TEST"));
		// Testing has left the real checker's script as it was.
		assertEquals("'OK'", chk.getThreshold().getScript());
		set("VAL_CMD", "/bin/true");
		run(dlg.BTN_OK::doClick);
		// After OK the edited script belongs to the checker, so its next cycle gives WARN.
		chk.start();
		assertEquals(IChecker.Status.WARN, chk.getCheckerStatus());
	}

	@Test
	void aCheckerWithAStatusThresholdOpensTestsAndTakesOk() throws Exception
	{
		open("Memory");
		// The Memory checker is expected to have a StatusThreshold, and its dialog must still test
		// and close with OK.
		assertEquals(res.getString("checker.test.ok.message"), click("BTN_TEST").trim());
		assertNull(run(dlg.BTN_OK::doClick));
		assertEquals(1, dlg.getResult());
	}

	@Test
	void theTestOfARemoteCheckerAsksTheTargetOnTheFormAndLeavesTheCheckersClient() throws Exception
	{
		for (String kind : new String[] { "DaemonManager", "Daemon", "Service" }) {
			open(kind);
			assertEquals(res.getString("checker.test.ok.message"), click("BTN_TEST").trim(), kind);
			// The client's string, host and port, is noted to compare after cancel.
			String client = get(dlg.chk, "remote").toString();
			set("remPnl.VAL_PORT", String.valueOf(freePort()));
			// The edited port has nothing listening, so the test fails, showing it used the form
			// and not the checker's own client.
			assertTrue(click("BTN_TEST").startsWith(res.getString("checker.test.ng.message")), kind);
			run(dlg.BTN_CANCEL::doClick);
			// The test made its own client: after cancel the checker's one is unchanged.
			assertEquals(client, get(dlg.chk, "remote").toString());
		}
	}

	@Test
	void anotherConnectorMakesTheDialogReadOnly() throws Exception
	{
		IChecker cpu = con.getChecker("cpu");
		// A new RMIConnector is not the panel's connector, so the dialog must open with editing
		// disabled.
		assertSame(dlg, run(() -> panel.setChecker(new RMIConnector(), panel.mapPrm.get("CPU"), cpu)));
		assertFalse(dlg.BTN_OK.isEnabled() || dlg.BTN_APPLY.isEnabled() || dlg.actPnl.BTN_ADD.isEnabled()
			|| ((JPanel) get(dlg.panel, "VAL_MAX")).isEnabled());
		run(dlg.BTN_CANCEL::doClick);
	}
}
