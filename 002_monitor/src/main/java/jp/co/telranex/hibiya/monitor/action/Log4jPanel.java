package jp.co.telranex.hibiya.monitor.action;

/** Log4j出力する場合のパネル */
public class Log4jPanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
}
