/*
 * Base for connectors whose connection state is tracked by a background polling thread. start
 * launches ConnectionChecker, which calls the subclass's checkConnection every checkInterval
 * milliseconds. The checker fires connected or disconnected only when the result differs from the
 * current state, and those fire methods update the synchronized status before they notify
 * connection listeners. Checker change events go through fireCheckerChange to a separate listener
 * list and are tagged with this connector. init reads two attributes and saveConfig writes them
 * back.
 */
package jp.co.telranex.hibiya.connector;

import java.util.Vector;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public abstract class AbstractConnector extends AbstractService implements
		IConnector {
	final static CmnLogger logger = CmnLogFactory.getLogger();

	transient Vector<ICheckerListener> vecStat = new Vector<ICheckerListener>();
	transient Vector<IConnectionListener> vecLsn = new Vector<IConnectionListener>();
	/**
	 * init sets this to false when the attribute has any value other than exactly "true".
	 */
	boolean displayOnBlank = true;
	boolean status         = false;
	int checkInterval = 1000 * 60;
	transient Thread chkThr;
	
	AbstractConnector() {}
	
	
	public void init(IConfiguration config) throws Exception {
		String value = config.getAttributes().get("displayOnBlank","true");
		if(value.equals("true") == false) {
			displayOnBlank = false;
		}
		value = config.getAttributes().get("checkInterval","60000");
		// Milliseconds between checks, 60000 by default; a value that is not an integer makes init
		// throw NumberFormatException.
		checkInterval = Integer.valueOf(value);
		
	}
	
	public void start() {
		// The null check means a second start does not launch another checker thread while one
		// exists.
		if (chkThr == null) {
			chkThr = new Thread(new ConnectionChecker());
			chkThr.setName("ConnectionChecker");
			chkThr.start();
		}
		// Connected after connection check of connection interval
		logger.debug(this, "started.[" + getName() + "]");
	}
	
	public void stop() {
		logger.debug(this, "stop...[" + getName() + "]");
		if (chkThr != null) {
			chkThr.interrupt();
			// join waits for the loop to end, so no more connect or disconnect events come from it
			// once stop returns. The interrupt ends either the sleep or the loop test.
			try{ chkThr.join(); } catch(Exception e) {}
			chkThr = null;
		}
	}
	
	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
		if(isDisplayOnBlank() == false) {
			config.setAttribute("displayOnBlank", "false");
		}
		config.setAttribute("checkInterval", String.valueOf(checkInterval));
	}
	
	public abstract boolean checkConnection() throws Exception;
	
	public class ConnectionChecker implements Runnable {
		public void run() {
			while(Thread.currentThread().isInterrupted() == false) {
				boolean bRet = false;
				try {
					// Any exception other than InterruptedException leaves bRet false, so a
					// failing check counts as a lost connection.
					bRet = checkConnection();
				} catch(InterruptedException ex) {
					break;
				} catch(Exception e) {
				}
				// Events fire only on a change. If connected and the check failed, it fires
				// disconnected. If not connected and the check passed, it fires connected.
				// Otherwise nothing fires.
				if(isConnected()) {
					if(bRet == false) {
						logger.info(this, "disconnected.[" + getName() + "]");
						fireDisconnected(new ConnectionEvent(this));
					}
				}else if(bRet){
					logger.info(this, "connected.[" + getName() + "]");
					fireConnected(new ConnectionEvent(this));
				}
				Thread.yield();
				try {
					// An interrupt during the sleep ends the loop. The interval is read again on
					// each pass, so setCheckInterval takes effect at the next wait.
					Thread.sleep(getCheckInterval());
				} catch(Exception ex) {
					break;
				}
			}
		}
	}
	
	
	public synchronized boolean isConnected() {
		return status;
	}
	protected synchronized void setConnected(boolean value) {
		this.status = value;
	}
	
	public void setCheckInterval(int value) {
		this.checkInterval = value;
	}
	public int getCheckInterval() {
		return this.checkInterval;
	}
	
	public void addConnectionListener(IConnectionListener l) {
		this.vecLsn.add(l);
	}
	
	public void removeConnectionListener(IConnectionListener l) {
		this.vecLsn.remove(l);
	}
	
	/**
	 * The event passed in is not forwarded; each listener gets a new event whose source is this
	 * connector. A listener that throws is logged, and the rest are still notified.
	 */
	public void fireConnected(ConnectionEvent ev) {
		setConnected(true);
		
		ConnectionEvent nev = new ConnectionEvent(this);
		for(int i = 0; i < vecLsn.size(); i++) {
			IConnectionListener l = vecLsn.get(i);
			try {
				l.connected(nev);
			} catch(Exception ex) {
				logger.error(this, "connect notify error[" + getName() + "]->[" + l + "]" + ex);
			}
		}
	}
	
	public void fireDisconnected(ConnectionEvent ev) {
		setConnected(false);
		
		ConnectionEvent nev = new ConnectionEvent(this);
		for(int i = 0; i < vecLsn.size(); i++) {
			IConnectionListener l = vecLsn.get(i);
			try {
				l.disconnected(nev);
			} catch(Exception ex) {
				logger.error(this, "disconnect notify error[" + getName() + "]->[" + l + "]"+ ex);
			}
		}
	}
	
	
	public void setDisplayOnBlank(boolean value) {
		this.displayOnBlank = value;
	}
	
	public boolean isDisplayOnBlank() {
		return displayOnBlank;
	}
	
	/**
	 * add Listener.
	 */
	public void addCheckerListener(ICheckerListener l) {
		vecStat.add(l);
	}

	public void removeCheckerListener(ICheckerListener l) {
		vecStat.remove(l);
	}

	/**
	 * notify to all listener
	 */
	public void fireCheckerChange(CheckerChangeEvent ev) throws Exception {

		// Unlike the connection fire methods, a listener exception here stops the loop and
		// propagates to the caller. The event is tagged with this connector before each delivery.
		for (int i = 0; i < vecStat.size(); i++) {
			ICheckerListener l = vecStat.get(i);
			ev.setConnector(this);
			l.checkerChanged(ev);
		}
	}
}
