/*
 * Plays a sound file for each event. init reads File and a Time play count that defaults to 1, and
 * action starts an AudioPlay with those two values without using the event's content. Layouts are
 * refused: setLayout and getLayout throw UnsupportedOperationException, which AbstractAction.init
 * catches, so a configured Layout is ignored instead of failing. Any exception while creating or
 * starting the player is logged, not rethrown.
 */
package jp.co.telranex.hibiya.action;

import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.util.audio.AudioPlay;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * サウンド
 * 
 * <pre>
 * [設定]
 * ・Layoutを使用して音を鳴らすことはできないため、Layoutを設定しても無視する。
 *   ただし、エラー終了ではなく無視するのみ。
 * 
 *  <Action class="jp.co.telranex.hibiya.action.SoundAction">
 *    <File>ファイル名</File>
 *    <Time>再生回数</Time>	... デフォルト時は「１」
 * 
 *   <Filter ...>条件設定</Filter>
 * 
 *  </Action>
 * 
 * </pre>
 */
public class SoundAction extends AbstractAction
{
	/**
	 * ログ出力
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * ファイル名
	 */
	String file;
	
	/**
	 * 再生回数
	 */
	int time;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setFile(config.get("File"));
		setTime(config.getInteger("Time", 1));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.IAction#action(jp.co.telranex.hibiya.server.CheckerChangeEvent)
	 */
	public void action(CheckerChangeEvent ev)
	{
		try {
			// A new player is created per event, with the current file and count.
			AudioPlay audio = new AudioPlay(getFile(), time);
			audio.start();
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
		// For example, file "alert.wav" with count 1 gives "alert.wav,1", and "X alert.wav,1" when
		// the action is disabled.
		ret += file + "," + time;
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
		config.addChild("File", getFile());
		// Time is written even when it is the default 1.
		config.addChild("Time", String.valueOf(getTime()));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#setLayout(jp.co.telranex.hibiya.layout.ILayout)
	 */
	public void setLayout(ILayout value)
	{
		// Because this always throws, the base class's layout field stays null. The inherited
		// saveConfig therefore writes no Layout child and toString shows no L{} part, since both
		// read the field directly.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.telranex.hibiya.action.AbstractAction#getLayout()
	 */
	public ILayout getLayout()
	{
		// AbstractAction.toString and saveConfig read the field rather than calling this method,
		// so they do not hit this exception.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * ファイル名設定
	 * 
	 * @param value ファイル名
	 */
	public void setFile(String value)
	{
		file = value;
	}
	
	/**
	 * ファイル名取得
	 * 
	 * @return ファイル名
	 */
	public String getFile()
	{
		return file;
	}
	
	/**
	 * 再生回数設定
	 * 
	 * @param value 再生回数
	 */
	public void setTime(int value)
	{
		time = value;
	}
	
	/**
	 * 再生回数取得
	 * 
	 * @return 再生回数
	 */
	public int getTime()
	{
		return time;
	}
}
