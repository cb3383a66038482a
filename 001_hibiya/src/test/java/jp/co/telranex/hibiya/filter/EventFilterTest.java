/*
 * Tests EventFilter.match on CheckerChangeEvents built in the test. minStatus sets the lowest new
 * status that passes, and unique drops events whose status did not change. A filter made with no
 * init behaves like one with default attributes, and it saves those defaults back.
 */
package jp.co.telranex.hibiya.filter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker.Status;
import jp.co.telranex.util.config.DOMConfiguration;

class EventFilterTest
{
	/**
	 * The event source is the test itself, the exception is null, and the message is a fixed "m".
	 */
	boolean match(IFilter flt, Status from, Status to)
	{
		return flt.match(new CheckerChangeEvent(this, from, to, null, "m"));
	}

	@Test
	void minStatusAndUniqueDecideWhichEventsPass() throws Exception
	{
		EventFilter flt = new EventFilter();
		flt.init(Configs.parse("<Filter minStatus=\"WARN\"/>"));
		assertTrue(match(flt, Status.OK, Status.NG));
		assertTrue(match(flt, Status.OK, Status.WARN));
		// NG to OK fails under WARN because the new status, OK, ranks below WARN. NG to NG fails
		// because unique is on by default.
		assertFalse(match(flt, Status.NG, Status.OK));
		assertFalse(match(flt, Status.NG, Status.NG));

		flt.init(Configs.parse("<Filter minStatus=\"OK\" unique=\"false\"/>"));
		assertTrue(match(flt, Status.NG, Status.NG));
		// INIT to INIT fails even with minStatus OK and unique off, so INIT ranks below OK.
		assertFalse(match(flt, Status.INIT, Status.INIT));
	}

	@Test
	void defaultFilterBehavesAsInitDefaultsAndSavesBack() throws Exception
	{
		EventFilter flt = new EventFilter();
		assertTrue(match(flt, Status.INIT, Status.OK));
		assertFalse(match(flt, Status.OK, Status.OK));

		DOMConfiguration doc = DOMConfiguration.createDocument("Filter");
		flt.saveConfig(doc);
		EventFilter back = new EventFilter();
		back.init(doc);
		assertEquals(Status.INIT, back.getMinStatus());
		assertTrue(back.isUnique());
	}
}
