/*
 * Settings panel for a database checker. It adds fields for a driver jar, driver class, connection
 * URL, user, password, table and SQL statement to the shared controls. setChecker copies each
 * value from a DbChecker into its field. checkSetup requires a driver, a URL and at least one of
 * table or SQL. setupChecker writes every field back as its field returns it.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.DbChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.ValuePanel;

/**
 * DB監視用パネル
 */
public class DbPanel extends AbstractPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** DBのjarファイル */
	ValuePanel VAL_JAR = new ValuePanel(ValuePanel.ReturnType.STRING, "Jar File:");
	/** DBのドライバ */
	ValuePanel VAL_DRV = new ValuePanel(ValuePanel.ReturnType.STRING, "Driver:");
	/** DBのURL */
	ValuePanel VAL_URL = new ValuePanel(ValuePanel.ReturnType.STRING, "URL:");
	/** DBのログインユーザ */
	ValuePanel VAL_USR = new ValuePanel(ValuePanel.ReturnType.STRING, "User:");
	/** DBのログインパスワード */
	ValuePanel VAL_PWD = new ValuePanel(ValuePanel.ReturnType.STRING, ValuePanel.Type.PASSWORD, "Password:");
	/** テーブル名 */
	ValuePanel VAL_TBL = new ValuePanel(ValuePanel.ReturnType.STRING, "Table:");
	/** SQL */
	ValuePanel VAL_SQL = new ValuePanel(ValuePanel.ReturnType.STRING, "SQL:");

	/**
	 * コンストラクタ
	 */
	public DbPanel() {
		super();
		// Each panel owns a separate DbChecker for Test, so a test run never changes the checker
		// being edited.
		testChecker = new DbChecker();
		createSetupPanel();
	}

	/**
	 * 設定ダイアログの作成
	 */
	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_JAR);
		pnl.add(VAL_DRV);
		pnl.add(VAL_URL);
		pnl.add(VAL_USR);
		pnl.add(VAL_PWD);
		pnl.add(VAL_TBL);
		pnl.add(VAL_SQL);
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
		DbChecker mon = (DbChecker) chk;
		VAL_JAR.setValue(mon.getJar());
		VAL_DRV.setValue(mon.getDriver());
		VAL_URL.setValue(mon.getURL());
		VAL_USR.setValue(mon.getUser());
		VAL_PWD.setValue(mon.getPassword());
		VAL_TBL.setValue(mon.getTable());
		VAL_SQL.setValue(mon.getSql());
	}

	/**
	 * パラメタチェック
	 */
	public void checkSetup() throws Exception {
		super.checkSetup();
		// Only the driver and URL are required; the jar file, user and password are not validated
		// here.
		String value = (String) VAL_DRV.getValue();
		if (value == null || value.length() == 0) {
			String msg = res.getString("checker.db.err1.message");
			throw new Exception(msg);
		}
		value = (String) VAL_URL.getValue();
		if (value == null || value.length() == 0) {
			String msg = res.getString("checker.db.err2.message");
			throw new Exception(msg);
		}
		// Table and SQL are alternatives: with the table empty but SQL filled in, the check
		// passes, and err3 is thrown only when both are empty or null.
		value = (String) VAL_TBL.getValue();
		if (value == null || value.length() == 0) {
			value = (String) VAL_SQL.getValue();
			if (value == null || value.length() == 0) {
				String msg = res.getString("checker.db.err3.message");
				throw new Exception(msg);
			}
		}
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		DbChecker mon = (DbChecker) chk;
		// Each string is passed on exactly as its field returns it, so an empty table or SQL
		// reaches the checker; checkSetup is what ensures at least one of the two is set.
		mon.setJar((String) VAL_JAR.getValue());
		mon.setDriver((String) VAL_DRV.getValue());
		mon.setURL((String) VAL_URL.getValue());
		mon.setUser((String) VAL_USR.getValue());
		mon.setPassword((String) VAL_PWD.getValue());
		mon.setTable((String) VAL_TBL.getValue());
		mon.setSql((String) VAL_SQL.getValue());
	}

	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_JAR.setEnabled(bEn);
		VAL_DRV.setEnabled(bEn);
		VAL_URL.setEnabled(bEn);
		VAL_USR.setEnabled(bEn);
		VAL_PWD.setEnabled(bEn);
		VAL_TBL.setEnabled(bEn);
		VAL_SQL.setEnabled(bEn);
	}

	/**
	 * サーバ監視クラス取得
	 * @return DB監視クラス
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return DbChecker.class;
	}

	/** 表示用カラム */
	static Column[] col = {
		new Column("Status"),
		new Column("Name"),
		new Column("URL"),
		new Column("Driver"),
		new Column("User"),
		new Column("Password", true),
		new Column("Table"),
		new Column("Sql"),
		new Column("Interval"),
		new Column("Exception")
	};
	/**
	 * Fixed-size view over col, shared by every caller; the jar file has no column, and Password
	 * is the only column built with a second argument of true.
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
