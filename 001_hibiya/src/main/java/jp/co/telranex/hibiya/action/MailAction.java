/*
 * Sends each event by mail. init collects the server, the sender, repeated To, Cc and Bcc elements
 * and an optional Subject, and action builds a fresh MailSender for each event from these fields.
 * The body is the layout's rendering of the event, or the event message when no layout is set. The
 * subject falls back to "Hibiya report" at send time. The recipient lists are Vectors that init
 * appends to and that getTo, getCc and getBcc return directly, so saveConfig writes out whatever
 * the lists hold at that moment.
 */
package jp.co.telranex.hibiya.action;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.mail.MailSender;

/**
 * メール通報
 * 
 * <pre>
 * [設定]
 * ・Layoutを与えない場合はCheckerChangeEvent#getMessage()の内容が通報される。
 * ・Subjectを与えない場合は"Hibiya report"が件名となる。
 * 
 *  <Action class="jp.co.telranex.hibiya.action.MailAction">
 *   <Server>メールサーバー</Server>
 *   <From>送信元</From>
 *   <To>送信先</To>
 *   <To>送信先</To>
 *   ・
 *   ・
 *   ・
 *   <Cc>送信先</Cc>
 *   <Cc>送信先</Cc>
 *   ・
 *   ・
 *   ・
 *   <Bcc>送信先</Bcc>
 *   <Bcc>送信先</Bcc>
 *   ・
 *   ・
 *   ・
 *   <Subject>件名</Subject>	※省略可能
 * 
 *  <Layout class="jp.co.telranex.hibiya.layout.EventLayout">
 *   <Format>[[%date{yyyy/MM/dd HH:mm:ss}]] %newStatus</Format>
 * 
 *   <Filter ...>条件設定</Filter>
 * 
 *  </Action>
 * </pre>
 */
public class MailAction extends AbstractAction
{
	/**
	 * ログ出力
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * メールサーバー
	 */
	String server;
	
	/**
	 * 送信元
	 */
	String from;
	
	/**
	 * 宛先
	 */
	Vector<String> vecTo = new Vector<String>();
	
	/**
	 * Cc
	 */
	Vector<String> vecCc = new Vector<String>();
	
	/**
	 * Bcc
	 */
	Vector<String> vecBcc = new Vector<String>();
	
	/**
	 * 件名
	 */
	String subject;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		
		setServer(config.get("Server"));
		setFrom(config.get("From"));
		// Each To, Cc or Bcc child adds one address in document order, and duplicates are kept.
		// init appends rather than replaces, so initialising the same instance twice keeps the
		// earlier addresses unless clearTo, clearCc or clearBcc is called first.
		Iterator<IConfiguration> itr = config.getChilds("To");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			addTo(c.get());
		}
		itr = config.getChilds("Cc");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			addCc(c.get());
		}
		itr = config.getChilds("Bcc");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			addBcc(c.get());
		}
		// A missing Subject is stored as null. action then substitutes the default when sending,
		// and saveConfig leaves the element out.
		setSubject(config.get("Subject", null));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#action(jp.co.telranex.hibiya.server.CheckerChangeEvent)
	 */
	public void action(CheckerChangeEvent ev)
	{
		// The default goes into a local variable, not the field, so it is never persisted by
		// saveConfig and never shown as the configured subject.
		String subject = getSubject();
		if (subject == null) {
			subject = "Hibiya report";
		}
		String s;
		if (getLayout() == null) {
			s = ev.getMessage();
		} else {
			s = getLayout().format(ev);
		}
		
		// A new sender is built for every event, so recipients and message text never carry over
		// from one event to the next.
		MailSender ms = new MailSender();
		ms.setHost(getServer());
		ms.setFrom(getFrom());
		for (int i = 0; i < vecTo.size(); i++) {
			ms.addTo(vecTo.get(i));
		}
		for (int i = 0; i < vecCc.size(); i++) {
			ms.addCc(vecCc.get(i));
		}
		for (int i = 0; i < vecBcc.size(); i++) {
			ms.addBcc(vecBcc.get(i));
		}
		ms.setSubject(subject);
		ms.setMessage(s);
		// Only send is guarded. A send failure is logged and the caller continues, while an
		// exception thrown earlier, for example by the layout, reaches the caller.
		try {
			ms.send();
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
		// Missing values print as "null". For example, server "smtp", from "a@x", no subject and
		// one To "b@x" gives "smtp:a@x::null:T=b@x".
		ret += server + ":" + from + "::" + subject;
		for (int i = 0; i < vecTo.size(); i++) {
			ret += ":T=" + vecTo.get(i);
		}
		for (int i = 0; i < vecCc.size(); i++) {
			ret += ":C=" + vecCc.get(i);
		}
		for (int i = 0; i < vecBcc.size(); i++) {
			ret += ":B=" + vecBcc.get(i);
		}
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
		config.addChild("Server", getServer());
		config.addChild("From", getFrom());
		// The loops walk the live vectors in order, so re-reading the saved configuration through
		// init rebuilds the same lists in the same order.
		Vector<String> vec = getTo();
		for (int i = 0; i < vec.size(); i++) {
			config.addChild("To", vec.get(i));
		}
		vec = getCc();
		for (int i = 0; i < vec.size(); i++) {
			config.addChild("Cc", vec.get(i));
		}
		vec = getBcc();
		for (int i = 0; i < vec.size(); i++) {
			config.addChild("Bcc", vec.get(i));
		}
		// Subject is written only when it was set, so the "Hibiya report" fallback stays a runtime
		// default.
		if (getSubject() != null) {
			config.addChild("Subject", getSubject());
		}
	}
	
	/**
	 * メールサーバー設定
	 * 
	 * @param value メールサーバー
	 */
	public void setServer(String value)
	{
		server = value;
	}
	
	/**
	 * メールサーバー取得
	 * 
	 * @return メールサーバー 
	 */
	public String getServer()
	{
		return server;
	}
	
	/**
	 * 送信元設定
	 * 
	 * @param value 送信元
	 */
	public void setFrom(String value)
	{
		from = value;
	}
	
	/**
	 * 送信元取得
	 * 
	 * @return 送信元
	 */
	public String getFrom()
	{
		return from;
	}
	
	/**
	 * 宛先追加
	 * 
	 * @param address 宛先
	 */
	public void addTo(String address)
	{
		vecTo.add(address);
	}
	
	/**
	 * 宛先取得
	 * 
	 * @return 宛先
	 */
	public Vector<String> getTo()
	{
		// The field itself is returned, not a copy. Changes made by the caller affect the next
		// mail and the next saveConfig, and the same holds for getCc and getBcc.
		return vecTo;
	}
	
	/**
	 * 宛先クリア
	 */
	public void clearTo()
	{
		vecTo.clear();
	}
	
	/**
	 * Cc追加
	 * 
	 * @param address Cc
	 */
	public void addCc(String address)
	{
		vecCc.add(address);
	}
	
	/**
	 * Cc取得
	 * 
	 * @return Cc
	 */
	public Vector<String> getCc()
	{
		return vecCc;
	}
	
	/**
	 * Cc クリア
	 */
	public void clearCc()
	{
		vecCc.clear();
	}
	
	/**
	 * Bcc追加
	 * 
	 * @param address Bcc
	 */
	public void addBcc(String address)
	{
		vecBcc.add(address);
	}
	
	/**
	 * Bcc取得
	 * 
	 * @return Bcc
	 */
	public Vector<String> getBcc()
	{
		return vecBcc;
	}
	
	/**
	 * Bcc クリア
	 */
	public void clearBcc()
	{
		vecBcc.clear();
	}
	
	/**
	 * 件名設定
	 * 
	 * @param value 件名
	 */
	public void setSubject(String value)
	{
		subject = value;
	}
	
	/**
	 * 件名取得
	 * 
	 * @return 件名
	 */
	public String getSubject()
	{
		return subject;
	}
}
