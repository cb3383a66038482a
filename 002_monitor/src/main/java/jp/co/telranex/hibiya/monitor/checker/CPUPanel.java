/*
 * Settings panel for a CPU-load checker: it adds a maximum-load integer field to the shared name,
 * interval and history controls and uses its own CPUChecker as the Test target. Each override
 * calls the base method and then handles the extra field.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.CPUChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.ValuePanel;

/**
 * CPU負荷用パネル
 */
public class CPUPanel extends AbstractPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** 最大負荷値 */
	ValuePanel VAL_MAX = new ValuePanel(ValuePanel.ReturnType.INT, "Max Load:");
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/**
	 * コンストラクタ
	 */
	public CPUPanel() {
		super();
		// The base constructor has already built the shared controls and the Test listener, so
		// testChecker is assigned before any Test click can reach it.
		testChecker = new CPUChecker();
		createSetupPanel();
	}

	/**
	 * 設定ダイアログの作成
	 */
	void createSetupPanel() {
		// 設定項目の作成
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_MAX);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);
		add(pnl);
		add(BTN_TEST);
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		CPUChecker mon = (CPUChecker) chk;
		VAL_MAX.setValue(String.valueOf(mon.getMaxLoad()));
	}

	/**
	 * パラメタチェック
	 */
	public void checkSetup() throws Exception {
		super.checkSetup();
		Integer nvar = (Integer) VAL_MAX.getValue();
		// A missing or non-positive maximum, such as 0 or -5, is rejected only after the base
		// checks pass, so a name or interval error is reported first.
		if (nvar == null || nvar.intValue() <= 0) {
			String msg = res.getString("checker.cpu.err1.message");
			throw new Exception(msg);
		}
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception {
		// The cast comes before the base setup, so a checker of another type throws
		// ClassCastException before any of its values are changed.
		CPUChecker mon = (CPUChecker) chk;
		super.setupChecker(chk);
		mon.setMaxLoad(((Integer) VAL_MAX.getValue()).intValue());
	}

	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_MAX.setEnabled(bEn);
	}

	/**
	 * サーバ監視クラス
	 * @return CPU負荷サーバ監視クラス
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return CPUChecker.class;
	}

	/** 表示用カラム */
	static Column[] col = {
		new Column("Status"),
		new Column("Name"),
		new Column("MaxLoad"),
		new Column("Interval"),
		new Column("Exception")
	};
	/**
	 * Arrays.asList gives a fixed-size view over col, and the same list instance is returned to
	 * every caller.
	 */
	static List<Column> colList = Arrays.asList(col);

	/**
	 * 一覧表示用カラムの取得
	 * @return カラム
	 */
	public List<Column> getAllColumn() {
		return colList;
	}
}
