package jp.co.telranex.hibiya.layout;

import java.io.Serializable;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;

/**
* レイアウト
*/
public interface ILayout extends Serializable {

	/** フォーマットを取得する */
	public String getFormat();

	/** フォーマットを設定する */
	public void setFormat(String fmt);

	/** フォーマットする */
	public String format(CheckerChangeEvent ev);
}
