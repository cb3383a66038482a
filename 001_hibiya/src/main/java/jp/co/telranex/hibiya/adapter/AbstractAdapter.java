/*
 * Base for adapters that keep a set of checkers keyed by name and pass on their change events.
 * addChecker makes the adapter a listener of each checker, so that checker's events arrive at
 * checkerChanged, which hands them to every ICheckerListener added here. Connection listeners are
 * kept in a separate list and are told about connects and disconnects through fireConnected and
 * fireDisconnected. The started flag is stored here, but nothing in this class reads it;
 * subclasses decide what it controls.
 */
package jp.co.telranex.hibiya.adapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.hibiya.connector.ConnectionEvent;
import jp.co.telranex.hibiya.connector.IConnectionListener;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public abstract class AbstractAdapter extends AbstractService implements IAdapter  {
	
	final static CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * Entries are kept in insertion order and keyed by checker name, so adding a second checker
	 * with the same name replaces the first entry.
	 */
	LinkedHashMap<String,IChecker>   mapChk = new LinkedHashMap<String,IChecker> ();
	Vector<ICheckerListener> vecLsn = new Vector<ICheckerListener>();
	Vector<IConnectionListener> vecCon = new Vector<IConnectionListener>();
	
	boolean started = false;
	
	public void init(IConfiguration config) throws Exception {
	}
	
	public void setStarted(boolean value) {
		this.started = value;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	
	public void addChecker(IChecker chk) {
		mapChk.put(chk.getName(), chk);
		// The adapter becomes the checker's listener, so that checker's events reach
		// checkerChanged below.
		chk.addCheckerListener(this);
	}
	
	public void removeChecker(IChecker chk) {
		chk.removeCheckerListener(this);
		mapChk.remove(chk.getName());		
	}
	
	public Map<String,IChecker> getCheckerMap() {
		return mapChk;
	}
	
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		fireCheckerChange(ev);
	}

	public void addCheckerListener(ICheckerListener l) {
		vecLsn.add(l);
	}
	
	public void removeCheckerListener(ICheckerListener l) {
		vecLsn.remove(l);
	}

	/**
	 * Listeners that throw are collected and removed only after the loop, so the index walk over
	 * vecLsn is not shifted while it runs. The other listeners are still notified, and the
	 * exception never reaches the caller.
	 */
	public void fireCheckerChange(CheckerChangeEvent ev) throws Exception {
		
		Vector<ICheckerListener> veErr = new Vector<ICheckerListener>();
		for (int i = 0; i < vecLsn.size(); i++) {
			ICheckerListener l = vecLsn.get(i);
			try {
				l.checkerChanged(ev);
			} catch (Exception ex) {
				logger.error(this, "checker notify error", ex);
				veErr.add(l);  // remove invalid listener;
			}
		}
		for (int i = 0; i < veErr.size(); i++) {
			ICheckerListener l = veErr.get(i);
			vecLsn.remove(l);
		}
		
	}
	
	public void addConnectionListener(IConnectionListener l) {
		this.vecCon.add(l);
	}
	
	public void removeConnectionListener(IConnectionListener l) {
		this.vecCon.remove(l);
	}
	
	
	/**
	 * Unlike fireCheckerChange, a listener that throws here is logged but kept in the list.
	 */
	public void fireConnected(ConnectionEvent ev) {
		for (int i = 0; i < vecCon.size(); i++) {
			IConnectionListener l = vecCon.get(i);
			try {
				l.connected(ev);
			} catch (Exception ex) {
				logger.error(this, "connect notify error", ex);
			}
		}
		
	}
	
	public void fireDisconnected(ConnectionEvent ev) {
		for (int i = 0; i < vecCon.size(); i++) {
			IConnectionListener l = vecCon.get(i);
			try {
				l.disconnected(ev);
			} catch (Exception ex) {
				logger.error(this, "disconnect notify error", ex);
			}
		}
	}
	
}
