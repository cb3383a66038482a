/*
 * Maps the placeholder letters n, o, d, e, m and r to EventConverter types, reading an optional
 * {…} argument right after the letter. For example %d{HH:mm} gives a NOW converter with pattern
 * HH:mm, and %n gives NEW with a null pattern.
 */
package jp.co.telranex.hibiya.layout;

/**
* イベントの書式
*/
public class EventFormatParser extends FormatParser {

	/** コンストラクタ */
	public EventFormatParser(String fmt) {
		super(fmt);
	}

	/** コンバータを生成する */
	protected IConverter createConverter(char c) {
		IConverter conv = null;
		switch (c) {
		case 'n' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.NEW,opt);
			break;
		}
		case 'o' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.OLD,opt);
			break;
		}
		case 'd' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.NOW,opt);
			break;
		}
		case 'e' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.EXCEPTION,opt);
			break;
		}
		case 'm' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.MESSAGE,opt);
			break;
		}
		case 'r' : {
			String opt = getOption();
			conv = new EventConverter(EventConverter.Type.RESULT,opt);
			break;
		}
		}
		// Any other letter yields null, which FormatParser keeps as literal text.
		return conv;
	}
}
