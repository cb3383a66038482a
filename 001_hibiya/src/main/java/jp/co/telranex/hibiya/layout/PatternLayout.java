/*
 * Formats an event by parsing the format once into converters and then joining each converter's
 * output in order. Subclasses supply the parser through createParser.
 */
package jp.co.telranex.hibiya.layout;

import java.util.Iterator;
import java.util.List;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;

/**
* パターンレイアウト
*/
public abstract class PatternLayout implements ILayout {
	private static final long serialVersionUID = 1L;

//Variables *********************************************
	/** フォーマット */
	String fmt;
	/** 書式のコンバータリスト */
	List<IConverter> list;

//Constructors ******************************************
	/** フォーマットを設定する */
	public void setFormat(String fmt) {
		this.fmt = fmt;
		// Parsing happens here rather than in format, so list stays null until setFormat is
		// called.
		list = createParser(fmt).parse();
	}

	/** フォーマットを取得する。 */
	public String getFormat() {
		return fmt;
	}

	/** パーサを生成する */
	public abstract FormatParser createParser(String fmt);

	/** フォーマットする */
	public String format(CheckerChangeEvent ev) {
		StringBuffer buf = new StringBuffer();
		Iterator<IConverter> itr = list.iterator();
		while (itr.hasNext()) {
			IConverter cvt = itr.next();
			// A converter that returns null adds the text null, as StringBuffer does with a null
			// String.
			buf.append(cvt.convert(ev));
		}
		return buf.toString();
	}

	public String toString() {
		return getClass().getName() + " format=[" + fmt + "]";
	}
}
