/*
 * Reports each event as one syslog UDP datagram. init reads the host, a port that defaults to 514,
 * optional facility and priority names, and a character encoding. action combines these with the
 * event into a SyslogMsg whose text is encoded and sent. With no priority configured, the priority
 * is chosen from the event's old and new status, and with no facility configured, USER is used. A
 * socket is opened and closed for each event, and every exception in action, whether from parsing,
 * formatting, encoding, resolving or sending, is logged rather than rethrown.
 */
package jp.co.telranex.hibiya.action;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.syslog.Facility;
import jp.co.telranex.util.syslog.Priority;
import jp.co.telranex.util.syslog.SyslogMsg;

/**
 * Syslog通報
 * 
 * <pre>
 * [設定]
 * ・Layoutを与えない場合はCheckerChangeEvent#getMessage()の内容を通知する。
 * [Priority]
 * ・指定しない場合はステータスが変化しているかいないかで通知が変化
 *  　同じ -> DEBUG
 *  　エラーへ変更 -> ERR
 *  　Initialに変更 -> WARNING
 *  　警告に変更 -> WARNING
 *  	その他 -> INFO
 * [Facility]
 * ・指定しない場合は"USER"
 *  <Action class="jp.co.telranex.hibiya.action.SyslogAction">
 *   <Host>localhost</Host>		... 送信先ホスト（デフォルトポートは514）, IP直接指定可
 *   <Port>514</Port>			... 送信先ポート番号を指定する場合に指定
 *   <Facility>USER</Facility>		... ファシリティ指定
 *   <Priority>INFO</Priority>	... プライオリティ指定
 *   <Encode>マルチバイト文字エンコード指定</Encode>	... 省略時は"ISO-8859-1"で送信
 * 
 *   <Layout class="jp.co.telranex.hibiya.layout.EventLayout">
 *    <Format>[[%date{yyyy/MM/dd HH:mm:ss}]]%nJob: %group-%job %nMessage: %message</Format>
 * 
 *   <Filter ...>条件設定</Filter>
 * 
 *  </Action>
 * 
 * </pre>
 */
public class SyslogAction extends AbstractAction
{
	/**
	 * ログ出力
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * ホスト名
	 */
	String host;
	
	/**
	 * ポート
	 */
	int port;
	
	/**
	 * ファシリティ
	 */
	String facility;
	
	/**
	 * プライオリティ
	 */
	String priority;
	
	/**
	 * エンコード
	 */
	String encode;
	
	/**
	 * エンコードデフォルト
	 */
	public static final String DEFAULT_ENCODE = "ISO-8859-1";
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setHost(config.get("Host"));
		setPort(config.getInteger("Port", 514));
		setFacility(config.get("Facility", null));
		setPriority(config.get("Priority", null));
		// setEncode also turns a null or empty value into the default, so after init the encoding
		// is never null.
		setEncode(config.get("Encode", DEFAULT_ENCODE));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#action(jp.co.telranex.hibiya.server.CheckerChangeEvent)
	 */
	public void action(CheckerChangeEvent ev)
	{
		try {
			Facility fac;
			if (getFacility() == null) {
				fac = Facility.USER;
			} else {
				fac = Facility.parse(getFacility());
			}
			Priority pri;
			if (getPriority() == null) {
				// The unchanged-status test comes first, so an event that stays NG is sent as
				// DEBUG rather than ERR. For example, INIT to NG gives ERR, anything to WARN or
				// INIT gives WARNING, and any other new status gives INFO.
				if (ev.getNewStatus() == ev.getOldStatus()) {
					pri = Priority.DEBUG;
				} else if (ev.getNewStatus() == IChecker.Status.NG) {
					pri = Priority.ERR;
				} else if (ev.getNewStatus() == IChecker.Status.INIT) {
					pri = Priority.WARNING;
				} else if (ev.getNewStatus() == IChecker.Status.WARN) {
					pri = Priority.WARNING;
				} else {
					pri = Priority.INFO;
				}
			} else {
				// A configured name overrides the status-based choice for every event.
				pri = Priority.parse(getPriority());
			}
			
			String s;
			if (getLayout() == null) {
				s = ev.getMessage();
			} else {
				s = getLayout().format(ev);
			}
			
			SyslogMsg sys = new SyslogMsg(fac, pri, s);
			// An unsupported encoding name throws UnsupportedEncodingException, which the outer
			// catch logs, and nothing is sent.
			byte[] buf = sys.getData().getBytes(getEncode());
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			DatagramSocket sock = new DatagramSocket();
			try {
				// The packet was built without an address, so connect is what sets its
				// destination. The host name is resolved again for each event.
				sock.connect(InetAddress.getByName(getHost()), port);
				sock.send(packet);
			} finally {
				// The socket is closed even when resolving or sending fails.
				sock.close();
			}
		} catch (Exception ex) {
			logger.error(this, "error", ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#paramString()
	 */
	public String paramString()
	{
		String ret = super.paramString();
		// For example, host "localhost", port 514, no facility, priority "INFO" and the default
		// encoding give "localhost:514:P=INFO:ISO-8859-1".
		ret += host + ":" + port;
		if (facility != null) {
			ret += ":F=" + facility;
		}
		if (priority != null) {
			ret += ":P=" + priority;
		}
		ret += ":" + encode;
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#saveConfig(jp.co.telranex.util.config.IConfiguration)
	 */
	public void saveConfig(IConfiguration config)
	{
		super.saveConfig(config);
		config.addChild("Host", getHost());
		// Port is always written, even at the default 514.
		config.addChild("Port", String.valueOf(getPort()));
		if (getFacility() != null) {
			config.addChild("Facility", getFacility());
		}
		if (getPriority() != null) {
			config.addChild("Priority", getPriority());
		}
		if (getEncode() != null) {
			config.addChild("Encode", getEncode());
		}
	}
	
	/**
	 * ホスト名設定
	 * 
	 * @param value ホスト名
	 */
	public void setHost(String value)
	{
		host = value;
	}
	
	/**
	 * ホスト名取得
	 * 
	 * @return ホスト名 
	 */
	public String getHost()
	{
		return host;
	}
	
	/**
	 * ポート設定
	 * 
	 * @param value ポート
	 */
	public void setPort(int value)
	{
		port = value;
	}
	
	/**
	 * ポート取得
	 * 
	 * @return ポート
	 */
	public int getPort()
	{
		return port;
	}
	
	/**
	 * ファシリティ設定
	 * 
	 * @param value ファシリティ
	 */
	public void setFacility(String value)
	{
		facility = value;
	}
	
	/**
	 * ファシリティ取得
	 * 
	 * @return ファシリティ 
	 */
	public String getFacility()
	{
		return facility;
	}
	
	/**
	 * プライオリティ設定
	 * 
	 * @param value プライオリティ
	 */
	public void setPriority(String value)
	{
		priority = value;
	}
	
	/**
	 * プライオリティ取得
	 * 
	 * @return プライオリティ 
	 */
	public String getPriority()
	{
		return priority;
	}
	
	/**
	 * エンコード設定<br>
	 * 
	 * 設定しない場合は{@link #DEFAULT_ENCODE}が設定されている。<br>
	 * 
	 * @param value エンコード
	 */
	public void setEncode(String value)
	{
		// An empty string is treated the same as null, so a blank Encode element still yields
		// ISO-8859-1.
		if (value == null || value.length() == 0) {
			value = DEFAULT_ENCODE;
		}
		encode = value;
	}
	
	/**
	 * エンコード取得<br>
	 * 
	 * 設定しない場合は{@link #DEFAULT_ENCODE}が設定されている。<br>
	 * 
	 * @return エンコード
	 */
	public String getEncode()
	{
		return encode;
	}
	
}
