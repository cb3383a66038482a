/*
 * Panel for the Log4j output action, showing only the inherited minimum-status and uniqueness
 * controls, with no border.
 */
package jp.co.telranex.hibiya.monitor.action;

import javax.swing.BoxLayout;

/** Log4j出力する場合のパネル */
public class Log4jPanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;

	/** コンストラクタ */
	public Log4jPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
	}
}
