/*
 * Tests server checkers through single cycles. run wraps a Service element named c in a
 * MonitorDaemon through Configs.checker and starts it once. NetChecker runs against a local
 * ServerSocket, ShellChecker against /usr/bin commands, ProcessChecker against this JVM and a
 * process that has ended, and DummyChecker over several cycles.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckersTest
{
	@TempDir
	File dir;

	AbstractChecker run(String cls, String settings) throws Exception
	{
		AbstractChecker chk = Configs.checker("<Service class=\"jp.co.telranex.hibiya.server." + cls
			+ "\" name=\"c\">" + settings + "</Service>");
		chk.start();
		return chk;
	}

	@Test
	void netCheckerNeedsAByteFromTheOpenPort() throws Exception
	{
		try (ServerSocket srv = new ServerSocket(0)) {
			// The peer thread writes one byte and then waits for a read, so the checker receives
			// its byte while the connection is open.
			Thread t = new Thread(() -> {
				try (Socket s = srv.accept()) {
					s.getOutputStream().write('+');
					s.getInputStream().read();
				} catch (Exception e) { }
			});
			t.start();
			String port = "<Address>localhost</Address><Port>" + srv.getLocalPort() + "</Port>";
			assertEquals(IChecker.Status.OK, run("NetChecker", port).getCheckerStatus());
			// Joining the peer and closing the listener first means the same port now refuses
			// connections, which gives the ConnectException.
			t.join();
			srv.close();
			AbstractChecker chk = run("NetChecker", port);
			assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
			assertTrue(chk.getException() instanceof java.net.ConnectException);
		}
	}

	@Test
	void netCheckerClosesItsSocketWhenThePeerDoesNotAnswer() throws Exception
	{
		try (ServerSocket srv = new ServerSocket(0)) {
			int[] last = new int[1];
			// The peer sends no byte and shuts its output, then reads until the end of stream.
			// last becomes -1 only when the checker closes its socket; a 5 s timeout or an error
			// sets it to -2.
			Thread t = new Thread(() -> {
				try (Socket s = srv.accept()) {
					s.shutdownOutput();
					s.setSoTimeout(5000);
					while ((last[0] = s.getInputStream().read()) >= 0) { }
				} catch (Exception e) {
					last[0] = -2;
				}
			});
			t.start();
			AbstractChecker chk = run("NetChecker", "<Address>localhost</Address><Port>" + srv.getLocalPort() + "</Port>");
			assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
			t.join();
			assertEquals(-1, last[0]);
		}
	}

	@Test
	void shellCheckerComparesTheExitCodeAndPassesEnvAndDir() throws Exception
	{
		new File(dir, "marker").createNewFile();
		// Dir is the temp directory that holds marker, and Env sets MARK=marker. The first two
		// commands share both.
		String inDir = "<Dir>" + dir + "</Dir><Env name=\"MARK\" value=\"marker\"/>";
		assertEquals(IChecker.Status.OK,
			run("ShellChecker", "<Command>/usr/bin/printenv MARK</Command>" + inDir).getCheckerStatus());
		assertEquals(IChecker.Status.OK,
			run("ShellChecker", "<Command>/usr/bin/test -f marker</Command>" + inDir).getCheckerStatus());
		assertEquals(IChecker.Status.OK,
			run("ShellChecker", "<Command>/usr/bin/test -f marker</Command><NormalExit>1</NormalExit>").getCheckerStatus());
		// without Env the command has this process's environment
		assertEquals(IChecker.Status.OK, run("ShellChecker", "<Command>/usr/bin/printenv PATH</Command>").getCheckerStatus());

		// Without Env, MARK comes from this process's environment. Unset here, it makes printenv
		// exit 1, so the status is NG and the message is "exit code=1".
		AbstractChecker chk = run("ShellChecker", "<Command>/usr/bin/printenv MARK</Command>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertEquals("exit code=1", chk.getException().getMessage());
	}

	@Test
	void processCheckerLooksForThePidAndTheExecutable() throws Exception
	{
		ProcessHandle self = ProcessHandle.current();
		// This takes the file name of the executable running this JVM.
		String exe = new File(self.info().command().get()).getName();
		AbstractChecker chk = run("ProcessChecker", "<Pid>" + self.pid() + "</Pid><ExeName>" + exe + "</ExeName>");
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertNotNull(chk.getResult("ResponseTime"));

		// The process is waited on, so its pid no longer belongs to a live process when the
		// checker looks for it.
		Process ended = new ProcessBuilder("/usr/bin/true").start();
		ended.waitFor();
		chk = run("ProcessChecker", "<Pid>" + ended.pid() + "</Pid>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertEquals("no process [pid=" + ended.pid() + "]", chk.getException().getMessage());
		chk = run("ProcessChecker", "<ExeName>no-such-" + exe + "</ExeName>");
		assertEquals(IChecker.Status.NG, chk.getCheckerStatus());
		assertEquals("no process [exe=no-such-" + exe + "]", chk.getException().getMessage());
		// ResponseTime is stored even when the process is not found.
		assertNotNull(chk.getResult("ResponseTime"));
	}

	@Test
	void dummyCyclesThroughItsStatuses() throws Exception
	{
		AbstractChecker chk = run("DummyChecker", "");
		StringBuilder seen = new StringBuilder(chk.getCheckerStatus().toString());
		for (int i = 0; i < 3; i++) {
			chk.start();
			seen.append(' ').append(chk.getCheckerStatus());
		}
		// The first run gives OK, and three more cycles give NG, INIT and then OK again, a
		// three-step cycle.
		assertEquals("OK NG INIT OK", seen.toString());
	}
}
