package jp.co.telranex.hibiya.server;

import java.io.File;
import java.nio.file.Files;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;

/**
 * Builds a checker from a Service element, as DaemonManager does.
 */
class Checkers {

	static AbstractChecker create(String serviceXml) throws Exception {
		File f = File.createTempFile("service", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), serviceXml);
		DOMConfiguration config = new DOMConfiguration(f);
		AbstractChecker checker = (AbstractChecker) ConfigUtility.createInstance(config);
		checker.init(config);
		return checker;
	}
}
