package jp.co.telranex.hibiya.layout;

import java.io.Serializable;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;

/**
* フォーマットのコンバータ
*/
public interface IConverter extends Serializable {

	/** コンバートする */
	public String convert(CheckerChangeEvent ev);
}
