package jp.co.telranex.hibiya.action;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;

/**
 * Builds a DummyChecker from its XML as the daemon does, and catches the errors an action logs.
 */
class CheckerFixture
{
	static IChecker checker(Path dir, String actions) throws Exception
	{
		Path f = dir.resolve("checker.xml");
		Files.writeString(f, "<Service class=\"jp.co.telranex.hibiya.server.DummyChecker\" name=\"dummy\">"
				+ actions + "</Service>");
		IConfiguration c = new DOMConfiguration(f.toFile());
		IChecker chk = (IChecker)ConfigUtility.createInstance(c);
		chk.setName("dummy");
		chk.init(c);
		return chk;
	}

	/** the exceptions (or messages) logged at ERROR by cls while r runs */
	static List<String> errors(Class<?> cls, Runnable r)
	{
		List<String> list = new ArrayList<String>();
		AppenderSkeleton app = new AppenderSkeleton() {
			protected void append(LoggingEvent e)
			{
				if (e.getLevel() == Level.ERROR) {
					list.add(e.getThrowableInformation() == null ? e.getRenderedMessage()
							: e.getThrowableInformation().getThrowable().toString());
				}
			}
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Logger.getLogger(cls).addAppender(app);
		try {
			r.run();
		} finally {
			Logger.getLogger(cls).removeAppender(app);
		}
		return list;
	}
}
