package jp.co.telranex.hibiya.action;

import java.io.Serializable;

import jp.co.telranex.hibiya.filter.IFilter;
import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * 処理インターフェース
 */
public interface IAction extends IConfigurable, IConfigSavable, Serializable
{
	/**
	 * 処理
	 * 
	 * @param ev イベント
	 */
	public void action(CheckerChangeEvent ev);
	
	/**
	 * 設定内容を表す文字列を取得
	 * 
	 * @return 設定内容文字列
	 */
	public String paramString();
	
	/**
	 * フィルタ設定<br>
	 * 
	 * デフォルトはEeventFilterが設定されているため、必ず処理される。
	 * EventFilterを設定しない場合、ない場合は必ず処理されるとして処理する。
	 * 
	 * @param value フィルタ
	 */
	public void setFilter(IFilter value);
	
	/**
	 * フィルタ取得<br>
	 * 
	 * デフォルトはEeventFilterが設定されているため、必ず処理される。
	 * EventFilterを設定しない場合、ない場合は必ず処理されるとして処理する。
	 * 
	 * @return フィルタ
	 */
	public IFilter getFilter();
	
	/**
	 * 有効状態取得
	 * 
	 * @return true:有効
	 */
	public boolean isValid();
	
	/**
	 * 有効状態設定
	 * 
	 * @param value true:有効
	 */
	public void setValid(boolean value);
	
	/**
	 * Layout設定<br>
	 * 
	 * サポートしない処理では{@link UnsupportedOperationException}がthrowされる。<br>
	 * 
	 * @param value Layout
	 * 
	 * @see UnsupportedOperationException
	 */
	public void setLayout(ILayout value);
	
	/**
	 * Layout取得<br>
	 * 
	 * サポートしない処理では{@link UnsupportedOperationException}がthrowされる。<br>
	 * 
	 * @return Layout
	 * 
	 * @see UnsupportedOperationException
	 */
	public ILayout getLayout();
}
