package jp.co.telranex.hibiya.server;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;

/**
 * Builds checkers from XML text as the server does, and catches what they log.
 */
public class Configs
{
	/**
	 * @param xml a document
	 * @return its root element
	 */
	public static DOMConfiguration parse(String xml) throws Exception
	{
		File f = File.createTempFile("hibiya", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), xml);
		return new DOMConfiguration(f);
	}

	/**
	 * @return a port that nothing listens on
	 */
	public static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * @param service the Service element of a MonitorDaemon
	 * @return the checker its daemon made and initialised
	 */
	public static AbstractChecker checker(String service) throws Exception
	{
		MonitorDaemon dmn = new MonitorDaemon();
		dmn.init(parse("<Daemon interval=\"60000\">" + service + "</Daemon>"));
		return (AbstractChecker) dmn.getService();
	}

	/**
	 * @param service a Service element
	 * @return the checker made from it as a daemon makes it: class, name, init
	 */
	public static AbstractChecker service(String service) throws Exception
	{
		DOMConfiguration c = parse(service);
		AbstractChecker chk = (AbstractChecker) ConfigUtility.createInstance(c);
		chk.setName(c.getAttributes().get("name", null));
		chk.init(c);
		return chk;
	}

	/**
	 * @param actions Action elements
	 * @return a DummyChecker named dummy with those actions
	 */
	public static AbstractChecker dummy(String actions) throws Exception
	{
		return service("<Service class=\"jp.co.telranex.hibiya.server.DummyChecker\" name=\"dummy\">" + actions
			+ "</Service>");
	}

	/**
	 * @return "LEVEL text" for each event of at least that level logged by cls while r runs; the
	 *         text is the exception when there is one
	 */
	public static List<String> logged(Class<?> cls, Level min, Runnable r)
	{
		List<String> list = new ArrayList<String>();
		AppenderSkeleton app = new AppenderSkeleton() {
			protected void append(LoggingEvent e)
			{
				if (e.getLevel().isGreaterOrEqual(min)) {
					list.add(e.getLevel() + " " + (e.getThrowableInformation() == null ? e.getRenderedMessage()
							: e.getThrowableInformation().getThrowable().toString()));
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
