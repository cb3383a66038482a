package jp.co.telranex.hibiya.threshold;

import java.io.Serializable;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * チェック実行結果のステータスの構成のための
 * スレッショルドの実装用のインターフェース
 */
public interface IThreshold
	extends IConfigurable, IConfigSavable, Serializable
{
	/**
	 * スレッショルド値を元にチェッカのステータスを判定する
	 * @param chk チェッカー
	 * @return ステータス
	 */
	public IChecker.Status getCheckerStatus(IChecker chk);

	/**
	 * スレッショルドのメッセージを設定する
	 * @param message ステータス メッセージ
	 */
	public void setMessage(String message);
	
	/**
	 * スレッショルドのメッセージを取得する
	 * @return メッセージ
	 */
	public String getMessage();

	/**
	 * スレッショルドのスクリプトを設定する
	 * @param script スクリプト
	 */
	public void setScript(String script);

	/**
	 * スレッショルドのスクリプトを取得する
	 * @return スクリプト
	 */
	public String getScript();
}
