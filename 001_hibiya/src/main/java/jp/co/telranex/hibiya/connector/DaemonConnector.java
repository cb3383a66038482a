/*
 * Connector that reaches a remote daemon through an IRemoteClient built from its configuration.
 * The connection counts as up when the remote "status" command returns without throwing. Checkers
 * are read from the result of the remote "getServiceMap" command, and this connector does not
 * support adding or removing checkers.
 */
package jp.co.telranex.hibiya.connector;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.daemon.remote.RemoteFactory;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DaemonConnector extends AbstractConnector {
    
	final static CmnLogger logger = CmnLogFactory.getLogger(); 
	IRemoteClient client;

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		this.client = RemoteFactory.createClient(config);
	}
	
	public void stop() {
		super.stop();
		logger.debug(this, " stopped.[" + getName() + "]");
	}

	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
		client.saveConfig(config);
	}
	
	public boolean checkConnection() throws Exception {
		// The result is ignored; only a thrown exception matters, and the polling loop treats it
		// as a disconnect.
		client.execRemote("status");
		return true;
	}
	
	public IChecker getChecker(String name) {

		Map<String, IService> map = null;
		try {
			map = (Map<String, IService>) client.execRemote("getServiceMap");
		} catch (Exception ex) {
			logger.error(this, "getChecker() error ", ex);
			// A failed call returns null, the same result as an unknown name.
			return null;
		}
		return (IChecker) map.get(name);
	}

	public Map<String, IChecker> getCheckerMap() {
		LinkedHashMap<String, IChecker> ret = new LinkedHashMap<String, IChecker>();

		Map<String, IService> map = null;
		try {
			map = (Map<String, IService>) client.execRemote("getServiceMap");
		} catch (Exception ex) {
			logger.error(this, "getCheckerMap() error ", ex);
			// When the remote call fails this returns null, not an empty map, so callers must
			// check for null.
			return null;
		}
		Iterator<String> itr = map.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			IService svc = map.get(key);
			// Only services that are checkers are kept, keyed by their own name rather than by the
			// remote map's key.
			if (svc instanceof IChecker) {
				ret.put(svc.getName(), (IChecker) svc);
			}
		}
		return ret;
	}

	public void addChecker(IChecker chk) {
		// not available
	}

	public void removeChecker(IChecker chk) {
		// not available
	}

}
