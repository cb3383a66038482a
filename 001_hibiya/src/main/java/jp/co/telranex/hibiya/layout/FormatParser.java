/*
 * Splits a format string into an ordered list of converters: plain text becomes LiteralConverter
 * pieces, and each % followed by a letter goes to the subclass's createConverter. The backslash
 * escapes n, r, t and a second backslash become newline, carriage return, tab and one backslash,
 * and %% becomes one %. Position, mode, buffer and result list are fields shared with getOption;
 * PatternLayout builds a new parser for every format, so vec starts empty.
 */
package jp.co.telranex.hibiya.layout;

import java.util.List;
import java.util.Vector;

/**
* 書式の解析
*/
public abstract class FormatParser {

//Constance *********************************************
	/** 通常モード */
	static final int MODE_LITERAL = 0;
	/** エスケープモード */
	static final int MODE_ESCAPE = 1;

	/** エスケープの目印 */
	static final char ESCAPE = '%';
	/** 逆スラッシュ */
	static final char BS = '\\';

//Variables *********************************************
	String fmt;
	int nLen;
	int nPos;
	int nMode = MODE_LITERAL;

	Vector<IConverter> vec = new Vector<IConverter>();
	StringBuffer buf = new StringBuffer();

//Constructors ******************************************
	/** コンストラクタ */
	public FormatParser(String fmt) {
		this.fmt = fmt;
		this.nLen = fmt.length();
	}

	/** 解析する */
	public List<IConverter> parse() {
		nPos = 0;

		while (nPos < nLen) {
			char c = fmt.charAt(nPos++);
			switch (nMode) {
			case MODE_ESCAPE : {
				buf.append(c);
				// buf holds % plus the letter here; if createConverter returns null, that text is
				// kept, so %x stays %x. createConverter may move nPos past an option through
				// getOption.
				IConverter conv = createConverter(c);
				if (conv == null) {
					conv = new LiteralConverter(buf.toString());
				}
				vec.add(conv);
				nMode = MODE_LITERAL;
				buf.setLength(0);
				break;
			}
			case MODE_LITERAL : {
				// A final character is always literal, so a trailing % or backslash stays as text:
				// abc% gives the literal abc%.
				if (nPos == nLen) {
					// 最後の文字
					buf.append(c);
				}
				else if (c == ESCAPE) {
					// Looking ahead is in range because the last-character case above has already
					// handled nPos == nLen.
					switch (fmt.charAt(nPos)) {
					case ESCAPE : { //%をエスケープする
						buf.append(c);
						nPos++;
						break;
					}
					default : {
						// Text gathered so far is flushed before the placeholder, so at %d yields
						// the literal at and a space, then the converter for d.
						if (buf.length() > 0) {
							vec.add(new LiteralConverter(buf.toString()));
						}
						buf.setLength(0);
						buf.append(c);
						nMode = MODE_ESCAPE;
						break;
					}
					}
				}
				else if (c == BS) {
					switch (fmt.charAt(nPos)) {
					case 'n' : { //改行
						buf.append('\n');
						nPos++;
						break;
					}
					case 'r' : { //復帰
						buf.append('\r');
						nPos++;
						break;
					}
					case 't' : { //タブ
						buf.append('\t');
						nPos++;
						break;
					}
					case BS : { //逆スラッシュ
						buf.append(c);
						nPos++;
						break;
					}
					// Any other character after a backslash starts a new literal with the
					// backslash, and the next character follows it, so \x stays as two characters.
					default : {
						if (buf.length() > 0) {
							vec.add(new LiteralConverter(buf.toString()));
						}
						buf.setLength(0);
						buf.append(c);
						break;
					}
					}
				}
				else {
					buf.append(c);
				}
				break;
			}
			}
		}

		if (buf.length() > 0) {
			vec.add(new LiteralConverter(buf.toString()));
		}
		return vec;
	}

	/** コンバータを生成する。 */
	protected abstract IConverter createConverter(char c);

	/** オプション文字列を取得する。 */
	protected String getOption() {
		// Reads {text} at the current position and moves past the closing brace; with no { or no }
		// it returns null and leaves nPos unchanged, and {} yields the empty string.
		if (nPos < nLen && fmt.charAt(nPos) == '{') {
			int end = fmt.indexOf('}', nPos);
			if (end > nPos) {
				String r = fmt.substring(nPos + 1, end);
				nPos = end + 1;
				return r;
			}
		}
		return null;
	}

}
