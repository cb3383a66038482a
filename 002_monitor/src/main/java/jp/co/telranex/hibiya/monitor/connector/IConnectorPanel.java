package jp.co.telranex.hibiya.monitor.connector;

import jp.co.telranex.hibiya.connector.IConnector;

/**
 * 入力内容をGUI表示するパネルで実装すべきインターフェースです。
 *
 */
public interface IConnectorPanel  {

	/**
	 * 指定のコネクタの内容をパネルに表示します。
	 * @param connector コネクタ（引数がnullの時、表示内容をクリアします）
	 */
	public void setConnector(IConnector connector);

	/**
	 * このパネルが表示中のコネクタを返します。
	 * @return 表示中のコネクタ
	 */
	public IConnector getConnector();
	
	/**
	 * 編集中の接続設定に対して、編集中の内容をセットします。
	 * @throws Exception  入力項目の妥当性チェックに失敗した場合
	 */
	public void updateConnector() throws Exception;
	
	/**
	 * パネルに表示中のデータをクリアします。
	 */
	public void clear();
	
	/**
	 * コンポーネントの有効／無効を制御します。
	 * @param enabled　有効なら<tt>true</tt>、無効なら<tt>false</tt>
	 */
	public void setEnabled(boolean enabled);
}
