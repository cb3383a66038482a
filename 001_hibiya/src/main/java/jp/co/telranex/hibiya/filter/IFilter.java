package jp.co.telranex.hibiya.filter;

import java.io.Serializable;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
* イベントフィルタ
*/
public interface IFilter extends IConfigurable ,IConfigSavable, Serializable {

	/**
	* 条件が一致するかどうか
	*/
	public boolean match(CheckerChangeEvent ev);
}
