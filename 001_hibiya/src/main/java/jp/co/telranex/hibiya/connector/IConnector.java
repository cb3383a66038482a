package jp.co.telranex.hibiya.connector;

import java.util.Map;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerChanger;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
* 接続管理
*/
public interface IConnector extends IConfigurable ,IConfigSavable ,ICheckerChanger ,IConnectionChanger {

//System ************************************************
	/** 開始する。 */
	public void start();

	/** 停止する。 */
	public void stop();

	/** 設定する */
	public void setName(String name);

	/** 取得する */
	public String getName();

	/** 接続されているかどうか */
	public boolean isConnected();

	/** チェック間隔を設定する */
	public void setCheckInterval(int value);

	/** チェック間隔を取得する */
	public int getCheckInterval();

	/** 一致結果なしの時に表示するかどうかを設定する */
	public void setDisplayOnBlank(boolean value);

	/** 一致結果なしの時に表示するかどうかを判定する */
	public boolean isDisplayOnBlank();

//Methods ***********************************************
	/** チェッカを取得する。 */
	IChecker getChecker(String id) throws Exception;

	/** チェッカリストを取得する。 */
	Map<String ,IChecker> getCheckerMap() throws Exception;

	/** チェッカを追加する。 */
	public void addChecker(IChecker chk) throws Exception;

	/** チェッカを削除する。 */
	public void removeChecker(IChecker chk) throws Exception;
}
