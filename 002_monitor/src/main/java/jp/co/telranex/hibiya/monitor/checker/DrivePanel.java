/*
 * Settings panel for a drive checker: it adds a drive string and a minimum integer to the shared
 * controls and keeps its own DriveChecker as the Test target. checkSetup runs the base checks,
 * then requires a non-empty drive and a minimum above zero. setupChecker writes both into the
 * target after the base values.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.DriveChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.ValuePanel;

/**
 * ドライブ空き容量のサーバ監視パネル
 */
public class DrivePanel extends AbstractPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** ドライブの設定 */
	ValuePanel VAL_DRV = new ValuePanel(ValuePanel.ReturnType.STRING, "Drive:");
	/** 最小値の設定 */
	ValuePanel VAL_MIN = new ValuePanel(ValuePanel.ReturnType.INT, "Minimum:");

	/**
	 * コンストラクタ
	 */
	public DrivePanel() {
		super();
		// A separate DriveChecker receives the form on Test, so testing leaves the displayed
		// checker untouched.
		testChecker = new DriveChecker();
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
		pnl.add(VAL_DRV);
		pnl.add(VAL_MIN);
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
		DriveChecker mon = (DriveChecker) chk;
		VAL_DRV.setValue(mon.getDrive());
		// The minimum is passed to its field as text, the same way the base class passes the
		// interval.
		VAL_MIN.setValue(String.valueOf(mon.getMinimum()));
	}

	/**
	 * パラメタチェック
	 */
	public void checkSetup() throws Exception {
		super.checkSetup();
		String value = (String) VAL_DRV.getValue();
		if (value == null || value.length() == 0) {
			String msg = res.getString("checker.drive.err1.message");
			throw new Exception(msg);
		}
		Integer nvar = (Integer) VAL_MIN.getValue();
		// A null minimum or one of 0 or less is rejected, so 1 is the smallest accepted value;
		// this runs only after a non-empty drive has passed.
		if (nvar == null || nvar.intValue() <= 0) {
			String msg = res.getString("checker.drive.err2.message");
			throw new Exception(msg);
		}
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		DriveChecker mon = (DriveChecker) chk;
		mon.setDrive((String) VAL_DRV.getValue());
		// The unboxing relies on checkSetup having already accepted the minimum; a null value here
		// would throw a NullPointerException.
		mon.setMinimum(((Integer) VAL_MIN.getValue()).intValue());
	}

	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_DRV.setEnabled(bEn);
		VAL_MIN.setEnabled(bEn);
	}

	/**
	 * サーバ監視クラス取得
	 * @return ドライブ空き容量サーバ監視クラス
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return DriveChecker.class;
	}

	/** 表示用カラム */
	static Column[] col = {
		new Column("Status"),
		new Column("Name"),
		new Column("Drive"),
		new Column("Minimum"),
		new Column("Interval"),
		new Column("Exception")
	};
	/**
	 * Fixed-size view over col, returned as the same instance to every caller.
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
