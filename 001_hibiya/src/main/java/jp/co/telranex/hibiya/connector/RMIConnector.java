package jp.co.telranex.hibiya.connector;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import jp.co.telranex.hibiya.adapter.RMIAdapter;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
* リモート接続
*/
public class RMIConnector extends AbstractConnector {
	static final CmnLogger logger = CmnLogFactory.getLogger();

//Variables *********************************************
	String host;
	int port;
	String regName;
	String user;
	String password;
	/**
	 * Exported callback object the server calls; null until the first connect and again after
	 * stop.
	 */
	Receiver rcv;
	/**
	 * Stub from the registry lookup; null until a lookup succeeds, and every forwarding method
	 * below calls through it.
	 */
	RMIAdapter.IReceiver remote;

//Constructors ******************************************
	/** コンストラクタ */
	public RMIConnector(){
		super();
	}

	/** 設定する */
	@Override
	public void init(IConfiguration config) throws Exception {
		// The inherited settings are read first, then the RMI address keys.
		super.init(config);
		host = config.get("Host");
		// Non-numeric Port text makes Integer.valueOf throw NumberFormatException, so init fails.
		port = Integer.valueOf(config.get("Port"));
		regName = config.get("Name");
		// user and password are optional and stay null when absent.
		user = config.get("user", null);
		password = config.get("password", null);
	}

	/** 接続する */
	protected void connect() throws Exception {
		String url = null;
		try {
			url = "rmi://" + this.host + ":" + this.port + "/" + this.regName;
			logger.debug(this, "connect[" + getName() + "] url[" + url + "]");

			// If nothing is bound under the URL, or the registry is unreachable, lookup throws and
			// the catch below marks the connector disconnected.
			remote = (RMIAdapter.IReceiver) Naming.lookup(url);
			// the receiver of an earlier attempt stops relaying before a new one is exported
			if (rcv != null) {
				UnicastRemoteObject.unexportObject(rcv, true);
			}
			// Constructing a UnicastRemoteObject exports it at once, so the server can call it as
			// soon as it is registered.
			rcv = new Receiver();
			// The result is discarded; the call only has to succeed, and a failure here stops
			// before any listener is registered.
			remote.getCheckerMap();
			remote.addCheckerListener(rcv);
			remote.addConnectionListener(rcv);
			// Listeners are told of the connection before isConnected turns true.
			fireConnected(new ConnectionEvent(this));
			setConnected(true);
		}
		catch (Exception ex) {
			logger.error(this, "connect[" + getName() + "] error " + ex);
			setConnected(false);
			// The exception is rethrown so checkConnection reports it; start swallows it.
			throw ex;
		}
	}

	/** 開始する。 */
	@Override
	public void start() {
		try {
			// A failed first connect is ignored here; checkConnection retries it while isConnected
			// is false.
			connect();
		}
		catch (Exception ex) {
			//ignore
		}
		super.start();
	}

	/** 終了する。 */
	@Override
	public void stop() {
		super.stop();

		// Each removal has its own try, so a failure removing the checker listener still lets the
		// connection listener be removed.
		if (remote != null && isConnected()) {
			try {
				remote.removeCheckerListener(rcv);
			}
			catch (Exception ex) {
				logger.error(this, "removeCheckerListener() error ", ex);
			}
			try {
				remote.removeConnectionListener(rcv);
			}
			catch (Exception ex) {
				logger.error(this, "removeConnectionListener() error ", ex);
			}
			logger.debug(this, " stopped.[" + getName() + "]");
		}
		else {
			logger.debug(this, " stopped.[" + getName() + "]");
		}
		try {
			if (rcv != null) {
				// Forced unexport also cuts off calls already in progress; rcv is cleared so the
				// next connect does not unexport it again.
				UnicastRemoteObject.unexportObject(rcv, true);
			}
		}
		catch (Exception ex) {
			logger.error(this, "unexport error ", ex);
		}
		rcv = null;
	}

	/** 通信チェックする */
	@Override
	public boolean checkConnection() throws Exception {
		// Reconnects when needed; the result is true only if both connect and healthcheck return
		// without throwing.
		if ( ! isConnected()) {
			connect();
		}

		remote.healthcheck();
		return true;
	}

	/** チェッカを取得する */
	public IChecker getChecker(String id) throws Exception {
		return remote.getChecker(id);
	}

	/** チェッカリストを取得する */
	public Map<String ,IChecker> getCheckerMap() throws Exception {
		return remote.getCheckerMap();
	}

	/** チェッカを追加する */
	public void addChecker(IChecker chk) throws Exception {
		remote.addChecker(chk);
	}

	/** チェッカを削除する */
	public void removeChecker(IChecker chk) throws Exception {
		remote.removeChecker(chk);
	}

	/** 設定する */
	public void setHost(String host) {
		this.host = host;
	}

	/** 取得する */
	public String getHost() {
		return this.host;
	}

	/** 設定する */
	public void setPort(int port) {
		this.port = port;
	}

	/** 取得する */
	public int getPort() {
		return this.port;
	}

	/** 設定する */
	public void setRegistryName(String regName) {
		this.regName = regName;
	}

	/** 取得する */
	public String getRegistryName() {
		return this.regName;
	}

	/** 設定する */
	public void setUser(String user) {
		this.user = user;
	}

	/** 取得する */
	public String getUser() {
		return this.user;
	}

	/** 設定する */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 取得する */
	public String getPassword() {
		return this.password;
	}

	/** 設定を保存する */
	@Override
	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);

		// Writes the same keys init reads for host, port and registry name.
		config.addChild("Host", host);
		config.addChild("Port", String.valueOf(port));
		config.addChild("Name", regName);
	}

//inner classes *****************************************
	/** チェック変化リスナのインタフェース */
	public interface IReceiver extends Remote, ICheckerListener, IConnectionListener {
		// Declared again here: RMI calls only methods declared in an interface that extends Remote.
		void checkerChanged(CheckerChangeEvent ev) throws Exception;

		void connected(ConnectionEvent ev) throws Exception;

		void disconnected(ConnectionEvent ev) throws Exception;
	}

	/** チェック変化リスナ */
	public class Receiver extends UnicastRemoteObject implements IReceiver {
		private static final long serialVersionUID = 1L;

		/**
		 * The implicit super constructor exports the object and may throw RemoteException.
		 */
		public Receiver() throws RemoteException ,MalformedURLException {
		}

		/**
		* チェッカの変化イベント
		*/
		public void checkerChanged(CheckerChangeEvent ev) throws Exception {
			// Receiver is an inner class, so these fire calls reach the enclosing connector's
			// listeners.
			fireCheckerChange(ev);
		}

		/**
		* 接続されました。
		*/
		public void connected(ConnectionEvent ev) {
			fireConnected(ev);
		}

		/**
		* 切断されました。
		*/
		public void disconnected(ConnectionEvent ev) {
			fireDisconnected(ev);
		}
	}
}
