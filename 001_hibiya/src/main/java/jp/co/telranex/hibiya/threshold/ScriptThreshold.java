/*
 * Decides a checker's status by running a configured script that can see this threshold, the
 * checker and its results. init must run first, because it creates the parser that
 * getCheckerStatus and saveConfig use. Without a parser or script, the checker's own status is
 * returned.
 */
package jp.co.telranex.hibiya.threshold;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.script.IScriptParser;
import jp.co.telranex.util.script.ScriptParserFactory;

/**
 * チェック実行結果のステータスの構成のための
 * スレッショルドの実装
 */
public class ScriptThreshold
	extends AbstractThreshold
{
	/**
	 * ロガー
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * スクリプト パーサー
	 */
	transient IScriptParser parser;
	
	/**
	 * スクリプト
	 */
	String script;
	
	@Override
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		
		// The parser is built from the configuration, and the script text is copied from it.
		this.parser = ScriptParserFactory.createParser(config);
		script = this.parser.getScript();
	}

	@Override
	synchronized public IChecker.Status getCheckerStatus(IChecker chk)
	{
		IChecker.Status ret = chk.getCheckerStatus();
		
		try
		{
			if (parser != null &&
				parser.getScript() != null &&
				parser.getScript().length() != 0)
			{
				parser.setAttribute("threshold", this);
				parser.setAttribute("checker", chk);
				parser.setAttribute("results", chk.getResults());
				
				// Cleared so a message from an earlier run does not remain; the script can set a
				// new one through the threshold attribute.
				message = null;
				
				// 実行
				String res = parser.execute();
				// The script's result string is parsed into a Status.
				ret = IChecker.Status.parse(res);
			}
		}
		catch (Exception ex)
		{
			// The checker's own exception is kept if present; otherwise the script error is
			// recorded, and the status becomes NG.
			if (chk.getException() == null)
			{
				chk.setException(ex);
			}
			
			ret = IChecker.Status.NG;
		}
		finally
		{
			try
			{
				// exit runs after every evaluation, and its failures are ignored.
				parser.exit();
			}
			catch (Exception ex) { }
		}
		
		return ret;
	}

	public void setScript(String script)
	{
		this.script = script;
		
		if (this.parser != null)
		{
			this.parser.setScript(script);
		}
	}
	
	public String getScript()
	{
		return this.script;
	}
	
	public void saveConfig(IConfiguration config)
	{
		super.saveConfig(config);
		parser.saveConfig(config);
	}
}
