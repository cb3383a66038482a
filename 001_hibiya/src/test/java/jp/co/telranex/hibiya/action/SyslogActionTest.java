/*
 * Tests SyslogAction by catching its UDP datagrams on a local DatagramSocket that is opened for
 * each test. action points an Action at that socket, receive reads one datagram as UTF-8, and
 * assertNoMore shortens the timeout and expects nothing more. The tests cover the encoding and
 * message format, the priority that follows a status change, and named facility and priority
 * values, including names that are rejected.
 */
package jp.co.telranex.hibiya.action;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.IChecker.Status;

class SyslogActionTest
{
	@TempDir
	Path dir;

	DatagramSocket syslogd;

	@BeforeEach
	void open() throws Exception
	{
		// Port 0 lets the system pick a free port. The socket is bound to localhost, the same host
		// the action's Host element names.
		syslogd = new DatagramSocket(0, InetAddress.getByName("localhost"));
		// With a 5 s timeout, receive fails instead of hanging when nothing is sent.
		syslogd.setSoTimeout(5000);
	}

	@AfterEach
	void close()
	{
		syslogd.close();
	}

	String action(String rest)
	{
		return "<Action class=\"jp.co.telranex.hibiya.action.SyslogAction\"><Host>localhost</Host><Port>"
				+ syslogd.getLocalPort() + "</Port>" + rest + "</Action>";
	}

	String receive() throws Exception
	{
		DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
		syslogd.receive(p);
		// Only the received length is decoded, as UTF-8, to match the Encode of the first test.
		return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
	}

	void assertNoMore() throws Exception
	{
		// With the timeout cut to 300 ms, a datagram that never comes shows up quickly as
		// SocketTimeoutException.
		syslogd.setSoTimeout(300);
		assertThrows(SocketTimeoutException.class, this::receive);
	}

	@Test
	void oneDatagramInTheEncodeCharset() throws Exception
	{
		IChecker chk = Configs.dummy(action("<Encode>UTF-8</Encode>"
				+ "<Layout class=\"jp.co.telranex.hibiya.layout.EventLayout\" Format=\"監視 %m\"/>"));
		chk.start();

		// USER (1) * 8 + INFO (6), an RFC 3164 time stamp, the host and the tag
		String got = receive();
		assertTrue(got.matches("<14>[A-Z][a-z]{2} [ \\d]\\d \\d\\d:\\d\\d:\\d\\d \\S+ Hibiya: 監視 Dummy \\[dummy\\] is OK\\."),
				got);
		assertNoMore();
	}

	@Test
	void priorityFollowsTheStatusChange() throws Exception
	{
		IChecker chk = Configs.dummy(action(""));
		IAction act = chk.getActionList().get(0);
		// Each pair is {old, new} status. The expected priorities show that an unchanged status
		// gives DEBUG; otherwise NG gives ERR, INIT or WARN gives WARNING, and OK gives INFO.
		Status[][] changes = {{Status.OK, Status.OK}, {Status.NG, Status.NG}, {Status.OK, Status.NG},
				{Status.OK, Status.INIT}, {Status.OK, Status.WARN}, {Status.NG, Status.OK}};
		// DEBUG 7, DEBUG 7, ERR 3, WARNING 4, WARNING 4, INFO 6, each plus USER (1) * 8
		String[] pri = {"<15>", "<15>", "<11>", "<12>", "<12>", "<14>"};
		for (int i = 0; i < changes.length; i++) {
			// action is called directly, and the receive in each round needs one datagram per
			// event, unchanged statuses included.
			act.action(new CheckerChangeEvent(chk, changes[i][0], changes[i][1], null, "m"));
			String got = receive();
			assertTrue(got.startsWith(pri[i]) && got.endsWith(": m"), i + ": " + got);
		}
	}

	@Test
	void namedFacilityAndPriorityAndRejectedNames() throws Exception
	{
		// There are three actions: LOCAL0 with CRIT, a lowercase "crit", and an unknown facility
		// BOGUS. Only the first one sends, so the names are matched case by case.
		IChecker chk = Configs.dummy(action("<Facility>LOCAL0</Facility><Priority>CRIT</Priority>")
				+ action("<Priority>crit</Priority>") + action("<Facility>BOGUS</Facility>"));
		List<String> errors = Configs.logged(SyslogAction.class, Level.ERROR, chk::start);

		// LOCAL0 (16) * 8 + CRIT (2); the two rejected names are logged and send nothing
		assertTrue(receive().startsWith("<130>"));
		assertNoMore();
		// One ERROR is logged for each rejected name, and the checker still ends OK.
		assertEquals(2, errors.size(), errors.toString());
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
	}
}
