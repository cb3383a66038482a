/*
 * Panel for a direct connector that stacks only the shared name, interval and checkbox widgets
 * vertically. Its updateConnector rejects an empty name or a non-positive interval before the base
 * class writes any values.
 */
package jp.co.telranex.hibiya.monitor.connector;

import javax.swing.BoxLayout;

/**
 * 直接接続の情報を表示するパネルです
 *
 */
public class DirectPanel extends AbstractPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 */
	public DirectPanel() {
		createPanel();
	}

	/**
	 * メインコンポーネント生成
	 */
	private void createPanel(){
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(VAL_NAME);
		this.add(VAL_INT);
		this.add(PNL_BLANK);
	}
	
	/**
	 * {@inheritDoc}<br>
	 */
	public void updateConnector() throws Exception {
		// 入力データの検証（事前チェック）
		String name = (String)VAL_NAME.getValue();
		if(name == null || name.length() == 0){
			// コネクタ名が不正です
			String msg = res.getString("connector.err4.message");
			throw new Exception(msg);
		}
		Integer i = (Integer)VAL_INT.getValue();
		// An interval of 0 or -5 throws the err5 message, and the connector is not touched.
		if(i == null || i <= 0){
			// RMI検査間隔が不正です
			String msg = res.getString("connector.err5.message");
			throw new Exception(msg);
		}
		
		super.updateConnector();
	}
}
