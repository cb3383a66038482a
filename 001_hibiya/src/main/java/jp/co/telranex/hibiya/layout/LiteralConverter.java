/*
 * Returns the same fixed text for any event; FormatParser uses it for text between placeholders
 * and for unknown placeholders.
 */
package jp.co.telranex.hibiya.layout;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;

/**
* 固定文字列の変換
*/
public class LiteralConverter implements IConverter {
	private static final long serialVersionUID = 1L;

//Variables *********************************************
	String pattern;

//Constructors ******************************************
	/** コンストラクタ */
	public LiteralConverter(String pattern) {
		this.pattern = pattern;
	}

	/** 変換する */
	public String convert(CheckerChangeEvent ev) {
		return pattern;
	}
}
