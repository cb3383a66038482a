package jp.co.telranex.hibiya.action;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ログ出力
 * 
 * <pre>
 * [設定]
 * ・Layoutを与えない場合はCheckerChangeEvent#getMessage()の内容
 *   CheckerChangeEvent#getNewStatus() == IChecker.Status.NG の場合はエラーレベルの
 *   Log4jとして出力。それ以外はInfoレベルのLog4jとして出力。
 * 
 *  <Action class="jp.co.telranex.hibiya.action.Log4jAction">
 *    <Config></Config>	※省略可能
 *    <Layout class="jp.co.telranex.hibiya.layout.EventLayout">
 *      <Format>[[%date{yyyy/MM/dd HH:mm:ss}]]%nJob: %group-%job %nMessage: %message%nNew Status: %newStatus</Format>
 *    </Layout>
 * 
 *   <Filter ...>条件設定</Filter>
 * 
 *  </Action>
 * </pre>
 */
public class Log4jAction extends AbstractAction
{
	/**
	 * ログ出力
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * Log4j設定ファイル
	 */
	String config;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		
		// Config is optional. A null value is kept and then left out by saveConfig and
		// paramString.
		setConfig(config.get("Config", null));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#action(jp.co.telranex.hibiya.server.CheckerChangeEvent)
	 */
	public void action(CheckerChangeEvent ev)
	{
		String s;
		// With no layout, the raw event message is logged.
		if (getLayout() == null) {
			s = ev.getMessage();
		} else {
			s = getLayout().format(ev);
		}
		
		// Only a new status of NG logs at error level. Every other status, including INIT and
		// WARN, logs at info.
		if (ev.getNewStatus() == IChecker.Status.NG) {
			logger.error(this, s);
		} else {
			logger.info(this, s);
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
		if (config != null) {
			ret += config;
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
		if (getConfig() != null) {
			config.addChild("Config", getConfig());
		}
	}
	
	/**
	 * Log4j設定ファイル名設定
	 * 
	 * @param value Log4j設定ファイル名
	 */
	public void setConfig(String value)
	{
		config = value;
	}
	
	/**
	 * Log4j設定ファイル名取得
	 * 
	 * @return Log4j設定ファイル名 
	 */
	public String getConfig()
	{
		return config;
	}
}
