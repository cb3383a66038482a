/*
 * Tests that actions in a checker's Service element run after its cycles. FileAction writes the
 * layout's text to a file whose own name is formatted, and Log4jAction logs through log4j at a
 * level that follows the new status. Each checker is built with Configs.checker, and start is
 * called directly to run one cycle.
 */
package jp.co.telranex.hibiya.action;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.server.AbstractChecker;
import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.util.common.CmnDate;

class ActionsTest
{
	@TempDir
	File dir;

	@Test
	void fileActionAppendsTheLayoutTextToTheFormattedFile() throws Exception
	{
		// The File name has %d{yyyy} and %n, so the first OK cycle writes to "<year>-OK.log". The
		// Format turns %o>%n into INIT>OK and %% into a single percent, leaves %x as written, and
		// expands \t, \\ and \n, which the Java literal carries as backslash sequences.
		AbstractChecker chk = Configs.checker("<Service class=\"jp.co.telranex.hibiya.server.ShellChecker\" name=\"sh\">"
			+ "<Command>/usr/bin/printenv MARK</Command><Env name=\"MARK\" value=\"1\"/>"
			+ "<Action class=\"jp.co.telranex.hibiya.action.FileAction\"><File>" + dir + "/%d{yyyy}-%n.log</File>"
			+ "<Layout class=\"jp.co.telranex.hibiya.layout.EventLayout\""
			+ " Format=\"%d{yyyy}|%o&gt;%n|%m|%e|%r{ResponseTime}|%x|%%|\\t\\\\\\n\"/></Action></Service>");
		// The first cycle moves the status from INIT to OK, and that change passes the default
		// filter.
		chk.start();
		chk.start();
		String year = new CmnDate().format("yyyy");
		String text = Files.readString(new File(dir, year + "-OK.log").toPath());
		// one line: the unchanged second cycle does not pass the default filter
		assertTrue(text.matches(year + "\\|INIT>OK\\|Shell \\[sh\\] is OK\\.\\|null\\|\\d+\\|%x\\|%\\|\t\\\\\n"), text);
	}

	@Test
	void log4jActionLogsNgAtErrorAndOthersAtInfo() throws Exception
	{
		AbstractChecker chk = Configs.checker("<Service class=\"jp.co.telranex.hibiya.server.DummyChecker\" name=\"d\">"
			+ "<Action class=\"jp.co.telranex.hibiya.action.Log4jAction\"/></Service>");
		List<String> seen = Configs.logged(Log4jAction.class, Level.INFO, () -> {
			chk.start();
			chk.start();
		});
		// DummyChecker goes OK and then NG, as CheckersTest shows. The capture starts at INFO, so
		// both the INFO line and the ERROR line are seen, in that order.
		assertEquals(List.of("INFO Dummy [d] is OK.", "ERROR Dummy [d] is in error."), seen);
	}
}
