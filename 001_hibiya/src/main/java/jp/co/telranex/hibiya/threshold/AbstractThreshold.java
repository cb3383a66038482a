/*
 * Common base for thresholds: holds a message, does nothing in init, and when saved records the
 * concrete class name in the "class" attribute.
 */
package jp.co.telranex.hibiya.threshold;

import jp.co.telranex.util.config.IConfiguration;

/**
 * チェック実行結果のステータスの構成のための
 * IThreshold implementation.
 */
public abstract class AbstractThreshold
	implements IThreshold
{
	/**
	 * シリアル番号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * プラグインメッセージ
	 */
	String message;

	@Override
	public void init(IConfiguration config)	throws Exception
	{
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	public void saveConfig(IConfiguration config)
	{
		// getClass() gives the subclass, for example StatusThreshold, not this base.
		config.setAttribute("class", this.getClass().getName());
	}
}
