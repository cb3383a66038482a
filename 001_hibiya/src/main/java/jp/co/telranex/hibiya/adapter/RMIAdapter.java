package jp.co.telranex.hibiya.adapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import jp.co.telranex.hibiya.connector.ConnectionEvent;
import jp.co.telranex.hibiya.connector.IConnectionListener;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class RMIAdapter extends AbstractAdapter {

	final static CmnLogger logger = CmnLogFactory.getLogger();

	String 	   host;
	int  	   port;
	String     name;
	String     url;

	Registry reg;
	
	/**
	 * Created in init, this is the object bound under the url, and stop unexports it.
	 */
	transient Receiver rcv;

	public interface IReceiver extends Remote {
		public void healthcheck() throws RemoteException;
		
		public Map<String, IChecker> getCheckerMap() throws RemoteException;
		
		public IChecker getChecker(String name) throws RemoteException;

		public void addChecker(IChecker chk) throws RemoteException;

		public void removeChecker(IChecker chk) throws RemoteException;

		public void addCheckerListener(ICheckerListener l) throws Exception;

		public void removeCheckerListener(ICheckerListener l) throws Exception;

		public void addConnectionListener(IConnectionListener l) throws Exception;

		public void removeConnectionListener(IConnectionListener l) throws Exception;
		
	}
	
	// ===================================================
	public class Receiver extends UnicastRemoteObject implements IReceiver {

		private static final long serialVersionUID = 1L;

		public Receiver() throws RemoteException, MalformedURLException {
			// no initializing.
		}

		// not use
		public void healthcheck() throws RemoteException {
		}

		@Override
		public void addChecker(IChecker chk) throws RemoteException {
			// addChecker is not available currently.
		}
		

		/**
		 * The checker held here is looked up by the argument's name, so any checker object with
		 * that name selects the held one; an unknown name does nothing. The DEL event is fired on
		 * the held checker while this adapter is still its listener, so adapter listeners receive
		 * it too.
		 */
		public void removeChecker(IChecker chk) throws RemoteException {
			IChecker org = mapChk.get(chk.getName());
			if (org == null) {
				return;
			}
			CheckerChangeEvent ev = new CheckerChangeEvent(org,
					org.getCheckerStatus(), IChecker.Status.DEL, null,
					"Deleted.");		// not use language resource...
			
			// The status is set to DEL only after the event has recorded the old status as its
			// previous value.
			org.setCheckerStatus(IChecker.Status.DEL);
			try {
				org.fireCheckerChange(ev);
			} catch(Exception e) {
				logger.error(this, "removeChecker() error", e);
			}
			RMIAdapter.this.removeChecker(chk);
		}

		@Override
		public IChecker getChecker(String name) throws RemoteException {

			// The flag is set through AdapterFactory.setStarted; until then remote callers get a
			// RuntimeException.
			if (isStarted() == false) {
				throw new RuntimeException("not started");
			}
			
			return RMIAdapter.this.getCheckerMap().get(name);
		}

		@Override
		public Map<String, IChecker> getCheckerMap() throws RemoteException {
			
			if (isStarted() == false) {
				throw new RuntimeException("not started");
			}
			
			return RMIAdapter.this.getCheckerMap();
		}

		@Override
		public void addCheckerListener(ICheckerListener l) {
			RMIAdapter.this.addCheckerListener(l);
		}

		@Override
		public void removeCheckerListener(ICheckerListener l) {
			RMIAdapter.this.removeCheckerListener(l);
		}

		@Override
		public void addConnectionListener(IConnectionListener l) {
			RMIAdapter.this.addConnectionListener(l);
		}

		@Override
		public void removeConnectionListener(IConnectionListener l) {
			RMIAdapter.this.removeConnectionListener(l);
		}
	}

	// ===================================================

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		rcv  = new Receiver();
		host = config.get("host");
		port = Integer.valueOf(config.get("port"));
		name = config.get("name");
		url = "rmi://" + host + ":" + port + "/" + name;

		try {
			// createRegistry throws RemoteException when it cannot create a registry on the port,
			// for example because one already runs there; the adapter then uses the registry at
			// host:port instead.
			reg = LocateRegistry.createRegistry(port);
		} catch (RemoteException rex) {
			reg = LocateRegistry.getRegistry(host, port);
		}
		// Unlike rebind, bind fails if the name is already bound in that registry, and that
		// exception propagates out of init.
		Naming.bind(url, rcv);
		logger.debug(this, "RMIAdapter binded. url=" + url);

	}
	
	/**
	 * There is nothing to start: the receiver is already reachable once init has bound it.
	 */
	public void start() { }
	
	public void stop() {
		logger.debug(this, "stop " + getClass().getName());
		try {
			if (reg != null && url != null) {
				Naming.unbind(url);
			}
		} catch (Exception ex) {
			logger.error(this, "unbind error", ex);
		}
		try {
			UnicastRemoteObject.unexportObject(rcv, true);
			// a registry this adapter created is released too
			UnicastRemoteObject.unexportObject(reg, true);
			// its port is free only once the registry's accept thread has let go of it, so that
			// an init right after this stop can create the registry again
			for (int i = 0; i < 100; i++) {
				// Opening a ServerSocket on the port and closing it at once tests whether the port
				// is free. Up to 100 tries, 10 ms apart, allow roughly one second.
				try (ServerSocket ss = new ServerSocket(port)) {
					break;
				} catch (IOException ex) {
					Thread.sleep(10);
				}
			}
		} catch (Exception ex) {
			// a registry it only located is not this process's to release
		}
		
		// Connection listeners are told even when unbinding or unexporting failed, because both
		// failures are caught above.
		ConnectionEvent ev = new ConnectionEvent(this);
		fireDisconnected(ev);

	}
	
	
	public void saveConfig(IConfiguration config) { 
		config.addChild("host", host);
		// The port is written back as text, the form init parses with Integer.valueOf.
		config.addChild("port", String.valueOf(port));
		config.addChild("name", name);
	}

}
