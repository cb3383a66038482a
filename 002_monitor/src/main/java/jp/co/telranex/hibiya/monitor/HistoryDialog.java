/*
 * Modal dialog that shows a history of checker change events in a HistoryPanel, above a single OK
 * button that hides it. The same event vector is handed to the panel at construction and again
 * through setHistoryList. The dialog also implements the checker listener interface and forwards
 * each change event to the panel. A caller has to register it as a listener for those events to
 * arrive.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.window.WindowUtility;

public class HistoryDialog extends JDialog implements ICheckerListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * OKボタン
	 */
	JButton BTN_OK = new JButton("OK");
	
	/**
	 * セットアップパラメータ
	 */
	SetupParam setup;

	/**
	 * 履歴パネル
	 */
	HistoryPanel panel;

	/**
	 * リソースバンドル
	 */
	ResourceBundle res;
	
	/**
	 * 変化履歴
	 */
	Vector<CheckerChangeEvent> vecHist;

	/**
	 * コンストラクタ
	 * 
	 * @param parent	親フレーム(for App)
	 * @param setup		セットアップパラメータ
	 */
	public HistoryDialog(Frame parent, SetupParam setup, Vector<CheckerChangeEvent> vec)
	{
		super(parent);
		this.setup = setup;
		this.vecHist = vec;
		createControls();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param parent	親フレーム(for Applet)
	 * @param setup		セットアップパラメータ
	 */
	public HistoryDialog(Dialog parent, SetupParam setup, Vector<CheckerChangeEvent> vec)
	{
		super(parent);
		this.setup = setup;
		this.vecHist = vec;
		createControls();
	}

	/**
	 * ダイアログの作成
	 */
	private void createControls()
	{
		// リソースバンドルの取り出し
		res = ResourceBundle.getBundle("resource.monitor");

		setModal(true);									// モーダルダイアログ
		setResizable(false);							// サイズ固定
		String title = res.getString("history.title");		// ダイアログタイトル
		setTitle(title);

		setSize(477, 421);				// サイズ
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));		// 縦積みのレイアウト

		Font f = setup.getFont();
		setFont(f);

		// Escキーでダイアログが閉じるようにする	
		WindowUtility.setHideOnEscape(this);
		
		// A dialog built with a Frame or Dialog owner returns that owner from getParent, so the
		// cast to Window holds for both constructors.
		panel = new HistoryPanel((Window)getParent(), setup, vecHist);
		panel.setHistoryList(vecHist);

		getContentPane().add(panel);

		// ボタン類の作成
		Box box1 = new Box(BoxLayout.X_AXIS);
		box1.add(BTN_OK);

		getContentPane().add(box1);

		// デフォルトボタンの設定
		getRootPane().setDefaultButton(BTN_OK);

		// OKボタンイベントの登録
		BTN_OK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onOk();
			}
		});
	}

	/**
	 * チェッカーの変化通知
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception
	{
		// Events are forwarded unchanged, and any exception from the panel propagates to whoever
		// sent the notification.
		panel.checkerChanged(ev);
	}

	/**
	 * OKボタン押下処理
	 */
	public void onOk()
	{
		// OK only hides the dialog, which releases the modal setVisible(true) call of the caller;
		// the panel and its history are kept.
		setVisible(false);
	}

}
