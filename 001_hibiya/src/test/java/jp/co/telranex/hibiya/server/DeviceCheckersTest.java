/*
 * Runs the CPU, memory and drive checkers once each on the local machine and compares their
 * results with figures taken separately from the JVM or the file store. run wraps the given
 * children in a Service element of the named class, with name t, builds the checker through
 * Configs.service and calls start, so every assertion sees the outcome of one cycle. number turns
 * the grouped decimal strings the checkers store as results back into doubles. Limits set to
 * values no machine can meet (MaxLoad -1, Minimum 101) force the NG branch, so its exception
 * message and history event can be checked.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.List;

import org.junit.jupiter.api.Test;


/**
 * CPUChecker, MemoryChecker and DriveChecker on this machine, each made from its Service element
 * as TimerDaemon makes it and run for one cycle.
 */
class DeviceCheckersTest {

	/**
	 * Builds the checker from its simple class name and child elements, then starts it; the
	 * callers read status and results as soon as start returns, so they rely on the cycle being
	 * complete by then.
	 */
	static AbstractChecker run(String cls, String children) throws Exception {
		AbstractChecker chk = Configs.service("<Service class=\"jp.co.telranex.hibiya.server." + cls + "\" name=\"t\">"
				+ children + "</Service>");
		chk.start();
		return chk;
	}

	static double number(AbstractChecker chk, String key) throws Exception {
		// Results are strings with grouping separators, e.g. "1,234" parses to 1234.0; the cast
		// throws if a result is not a String.
		return new DecimalFormat("#,###").parse((String) chk.getResult(key)).doubleValue();
	}

	@Test
	void cpuGivesThisMachinesFiguresAndIsOkUpToMaxLoad() throws Exception {
		// A MaxLoad of 1000 is far above any real load average, so the status must come out OK.
		AbstractChecker chk = run("CPUChecker", "<MaxLoad>1000</MaxLoad>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertTrue(number(chk, "UserTime") + number(chk, "SystemTime") + number(chk, "IdleTime") > 0);
		for (String k : new String[] {"CPUName", "Vendor", "Speed", "Kernel"}) {
			assertNotNull(chk.getResult(k), k);
		}
		double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
		// The checker's one-minute figure is compared with the JVM's own reading, allowing 0.5 for
		// the load moving between the two reads.
		assertEquals(load, Double.parseDouble((String) chk.getResult("Load Average 1min")), 0.5);
		assertNotNull(chk.getResult("Load Average 5min"));
		assertNotNull(chk.getResult("Load Average 15min"));
	}

	@Test
	void cpuAboveMaxLoadIsNgAndFiresTheError() throws Exception {
		// A negative MaxLoad is below any load average, so the overload branch is taken.
		AbstractChecker chk = run("CPUChecker", "<MaxLoad>-1</MaxLoad>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException().getMessage().startsWith("overload load="), chk.getException().getMessage());
		List<CheckerChangeEvent> history = chk.listHistory();
		// The last history entry is the change the failure caused; its message carries the
		// checker's kind, the name t and the exception's toString.
		CheckerChangeEvent ev = history.get(history.size() - 1);
		assertEquals(IChecker.Status.NG, ev.getNewStatus());
		assertTrue(ev.getMessage().startsWith("CPU [t] is in error.(java.lang.Exception: overload load="), ev.getMessage());
	}

	@Test
	void memoryRestIsFreeOverMaxAndCountsTheCacheOnlyWhenAsked() throws Exception {
		// Runs once without IncludeCache and once with it true, so the rest figure is checked both
		// with and without the cache counted as free.
		for (String ic : new String[] {"", "<IncludeCache>true</IncludeCache>"}) {
			MemoryChecker chk = (MemoryChecker) run("MemoryChecker", "<Minimum>0</Minimum>" + ic);
			assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
			double max = number(chk, "Max");
			// Max must split exactly into Used, Free and Cache, each read back from its formatted
			// string.
			assertEquals(max, number(chk, "Used") + number(chk, "Free") + number(chk, "Cache"));
			assertEquals(number(chk, "MaxSwap"), number(chk, "UsedSwap") + number(chk, "FreeSwap"));
			double free = number(chk, "Free") + (ic.isEmpty() ? 0 : number(chk, "Cache"));
			// rest is free over max as a percentage in the checker's own df2 format: free 2,000 of
			// max 8,000 gives df2 of 25.0 followed by %.
			assertEquals(chk.df2.format(free / max * 100.0) + "%", chk.getResult("rest"));
		}
	}

	@Test
	void memoryBelowMinimumIsNg() throws Exception {
		// A Minimum of 101 percent can never be met, so the memory check must be NG.
		AbstractChecker chk = run("MemoryChecker", "<Minimum>101</Minimum>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException().getMessage().startsWith("no more memory rest="));
	}

	@Test
	void driveRestIsAvailOverAvailAndUsed() throws Exception {
		// Minimum 0 lets any amount of free space pass, so only a failure to read the root drive
		// could make this NG.
		DriveChecker chk = (DriveChecker) run("DriveChecker", "<Drive>/</Drive><Minimum>0</Minimum>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertEquals("/", chk.getResult("Name"));
		assertEquals(Files.getFileStore(Path.of("/")).name(), chk.getResult("Device"));
		assertNotNull(chk.getResult("Filesystem"));
		double avail = number(chk, "AvailSize");
		assertEquals(number(chk, "MaxSize"), number(chk, "UsedSize") + number(chk, "FreeSize"));
		// The test only requires AvailSize not to exceed FreeSize, and a positive block size.
		assertTrue(avail <= number(chk, "FreeSize") && number(chk, "BlockSize") > 0);
		// rest is taken over avail plus used, not over MaxSize: avail 30 and used 60 give 30/90,
		// about 33.3, formatted by df2 with a % sign.
		assertEquals(chk.df2.format(avail / (avail + number(chk, "UsedSize")) * 100.0) + "%", chk.getResult("rest"));
	}

	@Test
	void driveBelowMinimumOrMissingIsNg() throws Exception {
		AbstractChecker chk = run("DriveChecker", "<Drive>/</Drive><Minimum>101</Minimum>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertTrue(chk.getException().getMessage().startsWith("no more disk [/] rest="));
		// A drive path that does not exist fails at the file store lookup, so the exception is
		// NoSuchFileException and no size result is stored.
		chk = run("DriveChecker", "<Drive>/no/such/drive</Drive><Minimum>0</Minimum>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertInstanceOf(NoSuchFileException.class, chk.getException());
		assertNull(chk.getResult("MaxSize"));
	}
}
