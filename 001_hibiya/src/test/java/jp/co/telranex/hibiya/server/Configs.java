package jp.co.telranex.hibiya.server;

import java.io.File;
import java.nio.file.Files;

import jp.co.telranex.util.config.DOMConfiguration;

/**
 * Builds checkers from XML text as the server does.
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
	 * @param service the Service element of a MonitorDaemon
	 * @return the checker its daemon made and initialised
	 */
	public static AbstractChecker checker(String service) throws Exception
	{
		MonitorDaemon dmn = new MonitorDaemon();
		dmn.init(parse("<Daemon interval=\"60000\">" + service + "</Daemon>"));
		return (AbstractChecker) dmn.getService();
	}
}
