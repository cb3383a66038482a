/*
 * A modal settings dialog with one tab holding three image file selectors, a volume panel and a
 * disabled check box. Each time it is shown it copies the icon names and volume from the shared
 * SetupParam into the controls. OK copies them back and sets the result to 1, while Cancel only
 * sets it to 0. Because the dialog is modal, the caller's show call returns once it is hidden, and
 * getResult then tells whether the SetupParam was changed.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import jp.co.telranex.util.window.FileSelector;
import jp.co.telranex.util.window.VolumeSetupPanel;
import jp.co.telranex.util.window.WindowUtility;

/**
 * セットアップ画面
 * 
 */
public class SetupDialog extends JDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** セットアップパラメータ */
	SetupParam setup;
	MonitorParam prm;
	/** リソースバンドル */
	ResourceBundle res;
	
	/** ページタブ */
	JTabbedPane tp;
	/** OKボタン */
	JButton BTN_OK = new JButton("OK");
	/** キャンセルボタン */
	JButton BTN_CANCEL = new JButton("Cancel");
	/** 前面 */
	JCheckBox CHK_FRONT;
	/** アイコンパネル1 */
	FileSelector ip1;
	/** アイコンパネル2 */
	FileSelector ip2;
	/** アイコンパネル3 */
	FileSelector ip3;
	/** ボリューム設定パネル */
	VolumeSetupPanel vp;
	/** 結果 (1:OK, 0:キャンセル, -1:未選択) */
	int nRes = -1;

	/**
	 * コンストラクタ
	 */
	public SetupDialog(Frame parent, SetupParam setup){
		// setup must be set before the dialog is shown, because setVisible(true) reads from it.
		super(parent);
		this.setup = setup;
		createControls();
	}

	/**
	 * コンストラクタ
	 */
	public SetupDialog(Dialog parent, SetupParam setup){
		super(parent);
		this.setup = setup;
		createControls();
	}

	/**
	 * コンストラクタ
	 */
	public SetupDialog(){
		createControls();
	}

	/**
	 * 画面生成処理
	 */
	private void createControls(){
		// All labels come from this bundle. getBundle and getString throw if the bundle or a key
		// is missing, so the dialog cannot be built without them.
		res = ResourceBundle.getBundle("resource.monitor");
		setModal(true);
		setResizable(false);
		String text = res.getString("setup.title");
		setTitle(text);
		// The size is fixed and the dialog is not resizable, so the panels must fit within 477 by
		// 421.
		setSize(477, 421);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		Font f = new Font(Font.DIALOG, Font.PLAIN, 14);
		setFont(f);
		// Escapeで閉じる
		WindowUtility.setHideOnEscape(this);

		// タブ
		tp = new JTabbedPane();
		getContentPane().add(tp);
		{
			// 設定パネル
			text = res.getString("setup.tab.title");
			tp.add(createSetupPanel(), text);
		}
		// OK is also set as the root pane's default button, so Enter triggers onOk.
		Box box1 = new Box(BoxLayout.X_AXIS);
		box1.add(BTN_OK);
		box1.add(BTN_CANCEL);
		getContentPane().add(box1);
		// デフォルトのボタンを適用
		getRootPane().setDefaultButton(BTN_OK);

		// リスナー
		BTN_OK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				onOk();
			}
		});
		BTN_CANCEL.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				onCancel();
			}
		});

	}	

	/**
	 * 設定パネル生成処理
	 * 
	 * @return 設定パネル
	 */
	private JPanel createSetupPanel(){
		JPanel pnl1 = new JPanel();
		pnl1.setLayout(new BorderLayout());
		pnl1.add(createIconPanel(), BorderLayout.NORTH);
		// The cast needs createVolumePanel to return a VolumeSetupPanel, so any override of it
		// must keep that type.
		vp = (VolumeSetupPanel)createVolumePanel();
		pnl1.add(vp, BorderLayout.CENTER);
		pnl1.add(createEtcPanel(), BorderLayout.SOUTH);
		// 設定パネルを生成
		return pnl1;
	}

	/**
	 * アイコン設定パネル生成処理
	 * @return ICON設定パネル
	 */
	protected JPanel createIconPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		// 情報アイコン
		ip1 = new FileSelector(".", "Info", FileSelector.Type.IMAGE);
		pnl.add(ip1);
		// 注意アイコン
		ip2 = new FileSelector(".", "Warn", FileSelector.Type.IMAGE);
		pnl.add(ip2);
		// 警告アイコン
		ip3 = new FileSelector(".", "Err", FileSelector.Type.IMAGE);
		String text = res.getString("setup.icon.title");
		pnl.setBorder(new TitledBorder(text));
		pnl.add(ip3);
		return pnl;
	}

	/**
	 * 音量設定パネル生成処理
	 * @return 音量設定パネル
	 */
	protected JPanel createVolumePanel() {
		// ボリューム設定パネルを生成
		JPanel pnl = new VolumeSetupPanel();
		String text = res.getString("setup.volume.title");
		pnl.setBorder(new TitledBorder(text));
		return pnl;
	}

	/**
	 * その他設定パネル生成処理
	 * @return その他設定パネル
	 */
	protected JPanel createEtcPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridLayout(1, 1));

		// その他タイトル
		String text = res.getString("setup.etc.title");
		pnl.setBorder(new TitledBorder(text));

		// 前面チェックボックス
		text = res.getString("setup.etc.front.text");
		CHK_FRONT = new JCheckBox(text);
		CHK_FRONT.setEnabled(false);
		pnl.add(CHK_FRONT);

		return pnl;
	}

	/**
	 * パラメータを表示用に値を加工して設定する
	 */
	@Override
	public void setVisible(boolean visible) {
		// Controls are reloaded from setup each time the dialog opens, so edits dropped by Cancel
		// do not carry over to the next opening.
		if (visible) {
			// 先頭を表示させる
			tp.setSelectedIndex(0);
			// アイコン (InitIcon, OkIcon, ErrIcon の順)
			ip1.setSelection(setup.iconName[0]);
			ip2.setSelection(setup.iconName[1]);
			// The third selector maps to slot 3 of iconName; slot 2 is neither shown nor changed
			// by this dialog.
			ip3.setSelection(setup.iconName[3]);
			vp.setVolume(setup.getVolume());
		}
		super.setVisible(visible);
	}

	/**
	 * OK押下時の処理<br/>
	 * 入力した内容でパラメータを更新する
	 */
	public void onOk() {
		// 更新してウィンドは閉じる
		setVisible(false);
		// The blocked modal caller resumes only after this action handler returns, so the values
		// below are written before the caller reads them.
		nRes = 1;
		// パラメータ更新 (an empty icon selection is none)
		setup.setVolume(vp.getVolume());
		// getSelection is called twice, once for the test and once for the value, and each
		// selector writes to the same slot that setVisible loaded it from.
		setup.iconName[0] = ip1.getSelection().isEmpty() ? null : ip1.getSelection();
		setup.iconName[1] = ip2.getSelection().isEmpty() ? null : ip2.getSelection();
		setup.iconName[3] = ip3.getSelection().isEmpty() ? null : ip3.getSelection();
	}
	/**
	 * キャンセル押下時の処理<br/>
	 */
	public void onCancel() {
		// Only the result changes here; setup stays as it was before the dialog opened.
		nRes = 0;
		setVisible(false);
	}
	
	/**
	 * 選択結果の取得
	 * @return 結果
	 */
	public int getResult() {
		// Returns 1 after OK, 0 after Cancel, and -1 if the dialog was closed without either
		// button.
		return nRes;
	}
}
