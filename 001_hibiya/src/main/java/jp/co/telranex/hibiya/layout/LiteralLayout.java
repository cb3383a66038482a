/*
 * Holds a format string and returns it unchanged from format for any event; unlike PatternLayout
 * it does not implement ILayout and parses nothing.
 */
package jp.co.telranex.hibiya.layout;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;

/**
* 固定文字列レイアウト
*/
public class LiteralLayout {

//Variables *********************************************
	/** フォーマット */
	String fmt;

//Constructors ******************************************
	/** コンストラクタ */
	public LiteralLayout(String fmt) {
		setFormat(fmt);
	}

	/** フォーマットを設定する */
	public void setFormat(String fmt) {
		this.fmt = fmt;
	}

	/** フォーマットする */
	public String format(CheckerChangeEvent ev) {
		return fmt;
	}

	/** 文字列表現 */
	public String toString() {
		return getClass().getName() + " format=[" + fmt + "]";
	}
}
