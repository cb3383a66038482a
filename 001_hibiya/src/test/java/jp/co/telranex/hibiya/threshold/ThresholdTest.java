/*
 * Checks how a threshold's answer combines with DummyChecker's own status, which the assertions
 * show as OK on the first cycle and NG on the second. run builds a checker with the named
 * threshold class, records each change event and runs the given number of cycles. WarnThreshold
 * answers WARN with a fixed message on every call.
 */
package jp.co.telranex.hibiya.threshold;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.server.AbstractChecker;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;

class ThresholdTest
{
	/** A threshold that always answers WARN. */
	public static class WarnThreshold extends AbstractThreshold
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Sets the message before answering, so the checker can add it to the event text.
		 */
		public IChecker.Status getCheckerStatus(IChecker chk)
		{
			setMessage("too slow");
			return IChecker.Status.WARN;
		}

		public void setScript(String script) { }

		public String getScript() { return null; }
	}

	List<CheckerChangeEvent> run(String threshold, int cycles) throws Exception
	{
		// The threshold class is named within the threshold package; a nested class is given as
		// Outer$Inner, the binary name class loading expects.
		AbstractChecker chk = Configs.checker("<Service class=\"jp.co.telranex.hibiya.server.DummyChecker\" name=\"d\">"
			+ "<Threshold class=\"jp.co.telranex.hibiya.threshold." + threshold + "\"/></Service>");
		List<CheckerChangeEvent> events = new ArrayList<CheckerChangeEvent>();
		chk.addCheckerListener(new ICheckerListener() {
			public void checkerChanged(CheckerChangeEvent ev) { events.add(ev); }
		});
		for (int i = 0; i < cycles; i++) {
			chk.start();
		}
		return events;
	}

	@Test
	void laterThresholdStatusRaisesTheCheckersAndJoinsItsMessage() throws Exception
	{
		// the dummy goes OK, then NG: WARN raises OK but not NG
		List<CheckerChangeEvent> ev = run("ThresholdTest$WarnThreshold", 2);
		assertEquals(IChecker.Status.WARN, ev.get(0).getNewStatus());
		// The threshold's message goes in brackets after the warning text, followed by a space.
		assertEquals("Dummy [d] is in warning. (too slow) ", ev.get(0).getMessage());
		assertEquals(IChecker.Status.NG, ev.get(1).getNewStatus());
		// NG ranks above WARN, so the checker's own status stands and the threshold's message is
		// left out.
		assertEquals("Dummy [d] is in error.", ev.get(1).getMessage());
	}

	@Test
	void statusThresholdPassesTheStatusThrough() throws Exception
	{
		// StatusThreshold adds nothing: the events carry the dummy's own OK and NG.
		List<CheckerChangeEvent> ev = run("StatusThreshold", 2);
		assertEquals(IChecker.Status.OK, ev.get(0).getNewStatus());
		assertEquals(IChecker.Status.NG, ev.get(1).getNewStatus());
	}
}
