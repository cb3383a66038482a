package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.DaemonManagerChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.daemon.remote.IRemoteClient;

/**
 * デーモン管理用パネル
 */
public class DaemonManagerPanel extends AbstractPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** リモートクライアントの設定 */
	RemotePanel remPnl = new RemotePanel();

	/**
	 * コンストラクタ
	 */
	public DaemonManagerPanel() {
		super();
		// Test writes the form into the test checker's own client, never into the displayed one's.
		testChecker = new DaemonManagerChecker();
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
		// The remote client settings sit between the name and the interval.
		pnl.add(remPnl);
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
		DaemonManagerChecker mon = (DaemonManagerChecker) chk;
		IRemoteClient remote = mon.getRemoteClient();
		remPnl.setRemoteClient(remote);
	}

	/**
	 * サーバ監視の設定
	 * @param chk サーバ監視
	 */
	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		DaemonManagerChecker mon = (DaemonManagerChecker) chk;
		// Panel values are written into the client object held by chk rather than into a new one.
		IRemoteClient remote = mon.getRemoteClient();
		remPnl.setupRemoteClient(remote);
	}

	/**
	 * 使用可能の設定
	 * @param bEn 使用可能の場合true、不可の場合false
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		remPnl.setEnabled(bEn);
	}

	/**
	 * サーバ監視クラス取得
	 * @return デーモン管理クラス
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return DaemonManagerChecker.class;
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
	 * This is a fixed-size list over col, shared by every DaemonManagerPanel.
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
