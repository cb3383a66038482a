/*
 * Pattern layout whose placeholders are parsed by EventFormatParser into event converters.
 */
package jp.co.telranex.hibiya.layout;

/**
* イベントレイアウト
*/
public class EventLayout extends PatternLayout {
	private static final long serialVersionUID = 1L;

	/** パーサを生成する */
	public FormatParser createParser(String fmt) {
		return new EventFormatParser(fmt);
	}
}
