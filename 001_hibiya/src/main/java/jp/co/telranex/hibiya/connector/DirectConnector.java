/*
 * Connector for checkers that run in this process under DaemonManager. It counts as connected from
 * init onward, and checkConnection always succeeds, so the polling thread never changes that
 * state. The checker map is rebuilt from the manager's daemons on each call. start and stop attach
 * this connector to those checkers as a listener and detach it, so their events reach
 * checkerChanged and are passed on to the connector's own listeners. addChecker and removeChecker
 * connect a checker to a MonitorDaemon, the manager and every adapter, or disconnect it from all
 * three.
 */
package jp.co.telranex.hibiya.connector;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import jp.co.telranex.hibiya.adapter.AdapterFactory;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.hibiya.server.MonitorDaemon;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.Interval;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DirectConnector extends AbstractConnector implements IConnector,ICheckerListener {
	
	final static CmnLogger logger = CmnLogFactory.getLogger();
	
	private transient DaemonManager manager;
	/**
	 * Supplies the localized "checker.add" and "checker.delete" texts used in the event messages.
	 */
	private transient ResourceBundle res = ResourceBundle.getBundle("resource.server");
	
	public DirectConnector() {
		manager = DaemonManager.getInstance();
	}
	
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		// Because the connector is already connected, the first poll finds it connected and
		// passing and fires nothing; start fires connected itself.
		setConnected(true);
	}
	
	public void start() {
		super.start();
		Map<String,IChecker> map = getCheckerMap();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			String key = itr.next();
			IChecker chk = map.get(key);
			// Only checkers present at this point are covered; checkers added later are attached
			// in addChecker.
			chk.addCheckerListener(this);
		}
		this.fireConnected(new ConnectionEvent(this));
	}
	
	public void stop() {
		super.stop();
		Map<String,IChecker> map = getCheckerMap();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			String key = itr.next();
			IChecker chk = map.get(key);
			chk.removeCheckerListener(this);
		}
		this.fireDisconnected(new ConnectionEvent(this));
		logger.debug(this, " stopped.[" + getName() + "]");
	}
	
	/**
	 * Always true to Direct Mode.
	 */
	public boolean checkConnection() {
		return true;
	}
	
	
	public IChecker getChecker(String name) {
		Map<String,IChecker> map = getCheckerMap();
		return map.get(name);
	}
	
	
	/**
	 * Daemons whose service is not a checker are skipped. Each call returns a new map, so changing
	 * it does not change the manager.
	 */
	public synchronized Map<String,IChecker> getCheckerMap() {
		LinkedHashMap<String,IChecker> ret = new LinkedHashMap<String,IChecker>();
		
		Map<String, IDaemon> map = manager.getDaemonMap();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			String key = itr.next();
			IDaemon dmn = map.get(key);
			IService svc = dmn.getService();
			if(svc instanceof IChecker) {
				ret.put(svc.getName(), (IChecker)svc);
			}
		}
		return ret;
	}
	
	
	public void addChecker(IChecker chk) throws Exception {
		MonitorDaemon dmn = new MonitorDaemon();
		dmn.setInterval(new Interval(chk.getInterval()));
		dmn.setService(chk);
		dmn.setName(chk.getName());
		// Both the daemon and this connector listen to the checker before the daemon starts, so
		// the checker's first events are not lost.
		chk.addCheckerListener(dmn);
		chk.addCheckerListener(this);
		// add to DaemonManager.
		DaemonManager manager = DaemonManager.getInstance();
		manager.addDaemon(manager.getDaemonMap(), dmn);
		
		// add to Adapter
		AdapterFactory.addChecker(chk);
		
		dmn.start();
		
		String msg = res.getString("checker.add");
		CheckerChangeEvent ev = new CheckerChangeEvent(chk, IChecker.Status.ADD,IChecker.Status.ADD, null, chk.getType() + " [" + chk.getName() + "] " + msg);
		chk.fireCheckerChange(ev);
	}
	
	
	public void removeChecker(IChecker chk) throws Exception {
		String msg = res.getString("checker.delete");
		CheckerChangeEvent ev = new CheckerChangeEvent(chk, chk.getCheckerStatus(),IChecker.Status.DEL, null, chk.getType() + " [" + chk.getName() + "] " + msg);
		chk.setCheckerStatus(IChecker.Status.DEL);
		// The DEL event fires before the daemon and the listeners are removed, so the daemon, this
		// connector and the adapters still receive it.
		chk.fireCheckerChange(ev);
		
		// remove from MonitorDaemon.
		MonitorDaemon dmn = (MonitorDaemon)manager.removeDaemon(chk.getName());
		chk.removeCheckerListener(dmn);
		chk.removeCheckerListener(this);
		
		// remove from Adapter
		AdapterFactory.removeChecker(chk);	
	}
	
	
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		this.fireCheckerChange(ev);
	}
}
