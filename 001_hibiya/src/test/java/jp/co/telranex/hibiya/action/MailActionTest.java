/*
 * Tests MailAction against a GreenMail SMTP server on a dynamic port. The action helper builds an
 * Action element with a given Server host:port and a fixed From, and server gives GreenMail's
 * address. The tests check recipients and headers, the default subject and body, a
 * layout-formatted body, and that a refused connection is logged while the next action still sends
 * its mail.
 */
package jp.co.telranex.hibiya.action;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;

class MailActionTest
{
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@TempDir
	Path dir;

	String action(String server, String rest)
	{
		return "<Action class=\"jp.co.telranex.hibiya.action.MailAction\"><Server>" + server
				+ "</Server><From>hibiya@localhost</From>" + rest + "</Action>";
	}

	String server()
	{
		return "localhost:" + smtp.getSmtp().getPort();
	}

	@Test
	void oneMailToEveryRecipient() throws Exception
	{
		// There are two actions on one dummy checker. The first has two To, a Cc and a Bcc, with
		// no Subject or Layout. The second has one To, a Japanese Subject and an EventLayout.
		IChecker chk = Configs.dummy(action(server(), "<To>a@localhost</To><To>b@localhost</To><Cc>c@localhost</Cc><Bcc>d@localhost</Bcc>")
				+ action(server(), "<To>e@localhost</To><Subject>監視</Subject>"
						+ "<Layout class=\"jp.co.telranex.hibiya.layout.EventLayout\" Format=\"[%n] %m\"/>"));
		chk.start();

		// one copy per envelope recipient: a, b, c and d, then e
		MimeMessage[] got = smtp.getReceivedMessages();
		// GreenMail stores one message per envelope recipient, so the first mail gives 4 copies
		// (a, b, c, d) and the second gives 1, for 5 in all.
		assertEquals(5, got.length);
		for (int i = 0; i < 4; i++) {
			// With no Subject element, the subject is "Hibiya report".
			assertEquals("Hibiya report", got[i].getSubject());
			assertEquals("a@localhost, b@localhost", got[i].getHeader("To", ","));
			assertEquals("c@localhost", got[i].getHeader("Cc", ","));
			// The Bcc address gets its copy, but no Bcc header is left in the delivered message.
			assertNull(got[i].getHeader("Bcc"));
			assertEquals("Dummy [dummy] is OK.", GreenMailUtil.getBody(got[i]).trim());
		}
		assertEquals("監視", got[4].getSubject());
		// The Format "[%n] %m" puts the status name in brackets before the message.
		assertEquals("[OK] Dummy [dummy] is OK.", GreenMailUtil.getBody(got[4]).trim());
	}

	@Test
	void refusedConnectionIsLoggedAndTheNextActionRuns() throws Exception
	{
		// freePort closes its socket before returning, so a connection to this port is refused.
		int closed = Configs.freePort();
		IChecker chk = Configs.dummy(action("localhost:" + closed, "<To>a@localhost</To>")
				+ action(server(), "<To>b@localhost</To>"));
		List<String> errors = Configs.logged(MailAction.class, Level.ERROR, chk::start);

		assertEquals(1, errors.size());
		assertTrue(errors.get(0).contains("Connection refused"), errors.get(0));
		// A failing action does not change the checker's status, and only the second action's
		// single mail arrives.
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertEquals(1, smtp.getReceivedMessages().length);
	}
}
