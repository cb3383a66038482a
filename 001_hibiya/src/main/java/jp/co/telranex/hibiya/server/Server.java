package jp.co.telranex.hibiya.server;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Main class of the monitoring server.
 */
public class Server
{
	///Logger
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Starts the daemons of the config file named by the system property Hibiya.config, or else
	 * hibiya.xml in the working directory.
	 * @param argv not used
	 */
	public static void main(String[] argv)
	{
		try
		{
			String file = System.getProperty("Hibiya.config");
			if (file == null)
				file = "hibiya.xml";
			DaemonManager manager = DaemonManager.getInstance();
			manager.init(new DOMConfiguration(file));
			manager.start();
		}
		catch (Throwable ex)
		{
			logger.error(Server.class, "Initialize error.", ex);
			System.exit(9);
		}
	}
}
