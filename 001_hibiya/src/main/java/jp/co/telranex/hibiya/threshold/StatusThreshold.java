/*
 * Passes the checker's own status through unchanged. It has no script, so setScript ignores its
 * argument and getScript returns null.
 */
package jp.co.telranex.hibiya.threshold;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;

/**
 * チェック実行結果のステータスの構成のための
 * スレッショルドの実装
 */
public class StatusThreshold extends AbstractThreshold
{
	/**
	 * シリアル番号
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void init(IConfiguration config)	throws Exception
	{
		super.init(config);
	}
	
	@Override
	public IChecker.Status getCheckerStatus(IChecker chk)
	{
		// No judgement is applied; the status check() set is returned as it is.
		return chk.getCheckerStatus();
	}
 
	public void setScript(String script)
	{
		
	}
	
	public String getScript()
	{
		return null;
	}
	
	public void saveConfig(IConfiguration config)
	{
		super.saveConfig(config);
	}
}
