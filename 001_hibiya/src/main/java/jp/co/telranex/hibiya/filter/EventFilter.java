/*
 * Decides whether a checker change event passes. With unique on, events whose status did not
 * change are dropped, and any event whose new status orders before minStatus by Status.compareTo
 * is dropped too. init reads both settings from the configuration attributes and saveConfig writes
 * them back.
 */
package jp.co.telranex.hibiya.filter;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfiguration;

/**
* イベントのフィルタ
*/
public class EventFilter implements IFilter {
	private static final long serialVersionUID = 1L;

//Variables *********************************************
	IChecker.Status minStatus = IChecker.Status.INIT;
	boolean unique = true;

//Constructors ******************************************
	/** 設定する */
	public void init(IConfiguration config) throws Exception {
		// A missing minStatus attribute falls back to INIT.
		String value = config.getAttributes().get("minStatus", "INIT");
		minStatus = IChecker.Status.parse(value);

		value = config.getAttributes().get("unique", "true");
		// Only the exact text true keeps unique on; TRUE or yes turn it off.
		if ( ! value.equals("true")) {
			unique = false;
		}
	}

	/**
	* 条件が一致するかどうか
	*/
	public boolean match(CheckerChangeEvent ev) {
		if (isUnique() == true && ev.getNewStatus() == ev.getOldStatus()) {
			return false;
		}

		if (ev.getNewStatus().compareTo(this.getMinStatus()) < 0) {
			return false;
		}

		return true;
	}

	/**
	* 設定を保存する
	*/
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("class",getClass().getName());
		config.setAttribute("minStatus", String.valueOf(getMinStatus()));
		// unique is written only when false, since an absent attribute reads back as true in init.
		if (isUnique() == false) {
			config.setAttribute("unique", "false");
		}
	}

	/** 設定する */
	public void setMinStatus(IChecker.Status value) {
		this.minStatus = value;
	}

	/** 取得する */
	public IChecker.Status getMinStatus() {
		return this.minStatus;
	}

	/** 設定する */
	public void setUnique(boolean value) {
		this.unique = value;
	}

	/** 取得する */
	public boolean isUnique() {
		return this.unique;
	}
}
