/*
 * Settings panel for a checker that watches a named daemon through a remote client. It adds a
 * remote-connection subpanel and a daemon-name field to the shared controls. setChecker copies the
 * checker's remote client settings into the subpanel. setupChecker writes the subpanel back into
 * the client that the target checker already holds, then sets the daemon name.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.DaemonChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.window.ValuePanel;

/**
 * デーモン用パネル
 */
public class DaemonPanel extends AbstractPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** リモートクライアントの設定 */
	RemotePanel remPnl = new RemotePanel();
	/** 確認するデーモンの名前 */
	ValuePanel VAL_DMN = new ValuePanel(ValuePanel.ReturnType.STRING, "Daemon:");

	/**
	 * コンストラクタ
	 */
	public DaemonPanel() {
		super();
		// Test writes the form into the test checker's own client, never into the displayed one's.
		testChecker = new DaemonChecker();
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
		pnl.add(remPnl);
		pnl.add(VAL_DMN);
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
		DaemonChecker mon = (DaemonChecker) chk;
		// The subpanel is filled from the client object the checker owns; this panel keeps no
		// client reference of its own.
		IRemoteClient remote = mon.getRemoteClient();
		remPnl.setRemoteClient(remote);
		VAL_DMN.setValue(mon.getDaemon());
	}

	/**
	 * 設定内容の確認
	 */
	public void checkSetup() throws Exception {
		super.checkSetup();

		String dmn = (String) VAL_DMN.getValue();
		// An empty or null daemon name is rejected only after the base name, interval and
		// duplicate-name checks have passed.
		if (dmn == null || dmn.length() == 0) {
			String msg = res.getString("checker.daemon.err1.message");
			throw new Exception(msg);
		}
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		DaemonChecker mon = (DaemonChecker) chk;
		IRemoteClient remote = mon.getRemoteClient();
		// The remote settings go into the client obtained from the target checker, so testChecker
		// and the displayed checker are each updated through their own client object.
		remPnl.setupRemoteClient(remote);
		mon.setDaemon((String) VAL_DMN.getValue());
	}

	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		remPnl.setEnabled(bEn);
		VAL_DMN.setEnabled(bEn);
	}

	/**
	 * サーバ監視クラス取得
	 * @return デーモンクラス
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return DaemonChecker.class;
	}

	/** 表示用カラム */
	static Column[] col = {
		new Column("Status"),
		new Column("Name"),
		new Column("RemoteClient"),
		new Column("Interval"),
		new Column("Exception")
	};
	/**
	 * Fixed-size view over col, shared by every caller; the daemon name has no column of its own
	 * in this list.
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
