package jp.co.telranex.hibiya.monitor.checker;

import java.util.List;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.monitor.ThresholdPanel;
import jp.co.telranex.hibiya.server.IChecker;

/**
 * サーバ監視の設定パネルインターフェース
 */
public interface ICheckerPanel {
	/**
	 * サーバ監視の設定クラス取得
	 * @return サーバ監視の設定クラス
	 */
	public Class<? extends IChecker> getCheckerClass();
	/**
	 * サーバの監視の設定
	 * @param chk 設定するサーバ監視
	 */
	public void setChecker(IChecker chk);
	/**
	 * 設定中のサーバ監視の取得
	 * @return サーバ監視
	 */
	public IChecker getChecker();
	/**
	 * コネクタの設定
	 * @param conn コネクタ
	 */
	public void setConnector(IConnector conn);
	/**
	 * パラメタチェック
	 */
	public void checkSetup() throws Exception;
	/**
	 * サーバ監視の値設定
	 * @param chk 設定するサーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception;
	/**
	 * 表示カラムの取得
	 * @return カラム
	 */
	public List<Column> getAllColumn();
	/**
	 * 閾値パネルの設定
	 * @param pnl 閾値パネル
	 */
	public void setThresholdPanel(ThresholdPanel pnl);
	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn);
}
