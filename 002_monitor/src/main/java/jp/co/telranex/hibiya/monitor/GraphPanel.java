/*
 * Combines a Graph with its legend and a setup button, and passes the connector, checker and item
 * list down to both the graph and the setup dialog. setParam has to be called before the graph
 * shows anything. The button opens the dialog, and when the dialog ends with result 1 the graph is
 * rebuilt from the panel's stored settings.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.WindowUtility;

/**
 * Settingダイヤログでのパラメータ設定を使用して、リアルタイムで実行結果を
 * グラフとして表示するクラスです。<br>
 * 
 */
public class GraphPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	Window owner;
	SetupParam setup;
	GraphSetupParam gsu;
	List<GraphParam> list;
	ResourceBundle res;
	JButton BTN_SETUP;
	Graph graph;
	GraphSetupDialog setupDlg;
	IConnector con;
	MonitorParam param;
	IChecker chk;

	/**
	 * コンストラクタです。<br>
	 * @param owner 親ウィンドウ<br>
	 * @param setup 設定パラメータ<br>
	 */
	public GraphPanel(
		Window owner, SetupParam setup) {
		this.owner = owner;
		this.setup = setup;
		createControls();
	}

	/**
	 * GUIをセットアップします。ダイヤログも含みます。<br>
	 */
	protected void createControls() {
		res = ResourceBundle.getBundle("resource.monitor");
		// The dialog is created with the owner as its parent, typed as either a Dialog or a Frame.
		if (owner instanceof Dialog) {
			setupDlg = new GraphSetupDialog((Dialog)owner, setup);
		}
		else if (owner instanceof Frame) {
			setupDlg = new GraphSetupDialog((Frame)owner, setup);
		}
	
		setLayout(new BorderLayout());
		graph = new Graph();
		add(graph, BorderLayout.CENTER);
		// 凡例と、設定ボタンをSouthへ
		Box box1 = Box.createHorizontalBox();
		box1.add(graph.getLegend());
		String text = res.getString("graph.setup.text");
		BTN_SETUP = new JButton(text);
		BTN_SETUP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setup();
			}
		});
		box1.add(BTN_SETUP);
		add(box1, BorderLayout.SOUTH);
	}
	
	/**
	 * グラフセットアップダイヤログを表示します。<br>
	 * ダイヤログで設定が確定されたら、グラフ設定をダイヤログで設定された
	 * 値を使用して描画します。<br>
	 */
	protected void setup() {
		WindowUtility.center(this, setupDlg);
		setupDlg.setVisible(true);
		// The graph is rebuilt from the gsu and list objects that setParam also handed to the
		// dialog.
		if (setupDlg.getResult() == 1) {
			// グラフの最大・最小等が変更される可能性があるので
			// リフレッシュも実施。
			graph.getLegend().update();
			graph.setParam(gsu, list);
			graph.repaint();
	}
	}

	/**
	 * コネクタ・チェッカ・グラフ設定パラメータを設定して、内部
	 * クラスに伝播します。<br>
	 */
	public void setParam(IConnector con, IChecker chk,
			GraphSetupParam gsu, List<GraphParam> list) {
		this.con = con;
		this.chk = chk;
		this.gsu = gsu;
		this.list = list;
		// コネクタ・チェッカをセット
		for (int i = 0; i < list.size(); i++) {
			GraphParam gprm = list.get(i);
			gprm.setConnector(con);
			gprm.setChecker(chk);
		}
		// 各コンポーネントにパラメータをセット
		graph.setParam(gsu, list);
		setupDlg.setParam(con, chk, gsu, list);
	}
}
