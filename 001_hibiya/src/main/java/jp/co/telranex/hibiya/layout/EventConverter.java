/*
 * Turns one checker change event into the text for a single placeholder, chosen by type: the
 * current time, the old or new status, exception text, the message, or a result of the source
 * checker looked up by pattern. EventFormatParser builds one per placeholder.
 */
package jp.co.telranex.hibiya.layout;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.common.CmnDate;

/**
* 監視時にイベント関連の置換を行う
*/
public class EventConverter implements IConverter {
	private static final long serialVersionUID = 1L;

//Inner classes #####################################
	/** タイプ */
	static public enum Type {
		NOW
		,OLD
		,NEW
		,EXCEPTION
		,MESSAGE
		,RESULT
	}

//Variables *********************************************
	Type type;
	String pattern;

//Constructors ******************************************
	/** コンストラクタ */
	public EventConverter(Type type, String pattern) {
		this.type = type;
		this.pattern = pattern;
	}

	/** 変換する */
	public String convert(CheckerChangeEvent ev) {
		switch (type) {
		case NOW :
			// A missing date pattern is stored into the field, so later calls reuse the default.
			if (pattern == null) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}
			return new CmnDate().format(pattern);
		case OLD :
			return String.valueOf(ev.getOldStatus());
		case NEW :
			return String.valueOf(ev.getNewStatus());
		case EXCEPTION :
			if (ev.getException() == null) {
				// No exception gives null rather than an empty string.
				return null;
			}
			return ev.getException().toString();
		case MESSAGE :
			return ev.getMessage();
		case RESULT :
			// The event source must be an IChecker; pattern is the result key, so %r{count} looks
			// up count.
			IChecker chk = (IChecker) ev.getSource();
			Object res = chk.getResult(pattern);
			if (res == null) {
				return null;
			}
			return res.toString();
		default :
			return "%" + pattern;
		}
	}

}
