/*
 * Shared base for the checker settings panels. It holds the name, interval and save-history
 * controls and a Test button. setChecker loads a checker's values into these controls, checkSetup
 * validates them, and setupChecker writes them into a checker; subclasses add their own fields and
 * extend those methods by calling the super method. The Test button runs test, which validates the
 * form and writes it into testChecker instead of the displayed checker. It then runs one check,
 * evaluates a copied threshold and reports the resulting status in a dialog.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.ThresholdPanel;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.threshold.IThreshold;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.window.ValuePanel;

/**
 * サーバ監視のインターフェースに対する抽象クラス
 */
public abstract class AbstractPanel extends JPanel implements ICheckerPanel {
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	/** コネクタ */
	IConnector connector;
	/** 表示中のサーバ監視 */
	IChecker checker;
	/** テスト用のサーバ監視 */
	IChecker testChecker;
	/** 名前 */
	ValuePanel VAL_NAME = new ValuePanel(ValuePanel.ReturnType.STRING, "Name:");
	/** 監視間隔 */
	ValuePanel VAL_INT = new ValuePanel(ValuePanel.ReturnType.INT, "Interval:");
	/** 履歴の保存 */
	Box PNL_HIST;
	/** 履歴の保存 チェックボックス */
	JCheckBox CHK_HIST;
	/** テストボタン */
	JButton BTN_TEST = new JButton("Test");
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");
	/** テスト結果表示、正常終了時のタイトル */
	String ok_title = res.getString("checker.test.ok.title");
	/** テスト結果表示、正常終了時のメッセージ */
	String ok_msg = res.getString("checker.test.ok.message");
	/** テスト結果表示、異常終了時のタイトル */
	String ng_title;
	/** テスト結果表示、異常終了時のメッセージ */
	String ng_msg;
	/** テスト結果表示、注意発生時のタイトル */
	String warn_title = res.getString("checker.test.warn.title");
	/** テスト結果表示、注意発生時のメッセージ */
	String warn_msg = res.getString("checker.test.warn.message");
	/** 閾値パネル */
	ThresholdPanel thrPnl;

	/**
	 * コンストラクタ
	 */
	AbstractPanel() {
		super();
		// テスト結果表示の設定
		ng_title = res.getString("checker.test.ng.title");
		ng_msg = res.getString("checker.test.ng.message");
		// 履歴保存の設定
		String text = res.getString("checker.button.history.text");
		CHK_HIST = new JCheckBox(text);
		// The history checkbox sits in a horizontal box with glue after it, so it stays at the
		// left edge when subclasses stack this box in a wider vertical panel.
		PNL_HIST = new Box(BoxLayout.X_AXIS);
		PNL_HIST.add(CHK_HIST);
		PNL_HIST.add(Box.createHorizontalGlue());
		// テストボタンの設定
		text = res.getString("checker.button.test.text");
		// This replaces the button made in the field initializer, and the listener below is
		// attached only to this replacement, so subclasses add BTN_TEST after this constructor has
		// run.
		BTN_TEST = new JButton(text);
		BTN_TEST.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				test(e);
			}
		});
	}

	/**
	 * サーバ監視のテスト
	 * @param e イベント
	 */
	void test(ActionEvent e) {
		// Runs in three guarded stages (setup, check, threshold evaluation), each with its own
		// error dialog and an early return, so a failure in one stage skips every later stage and
		// the final status dialog.
		try {
			// サーバ監視の動作確認
			checkSetup();
			// The form is written into testChecker, not into checker, so a test leaves the checker
			// shown in the panel unchanged.
			setupChecker(testChecker);
			// The threshold comes from the displayed checker; testChecker gets a new copy only
			// when that checker has one, otherwise it keeps whatever threshold it already held.
			IThreshold orgThr = getChecker().getThreshold();
			if (orgThr != null) {
				// 閾値のテスト用コピー
				DOMConfiguration config = DOMConfiguration.createDocument("threshold");
				orgThr.saveConfig(config);
				// newInstance needs an accessible no-argument constructor on the threshold class;
				// if it fails, the exception is reported in the first error dialog.
				IThreshold thr = orgThr.getClass().newInstance();
				thr.init(config);
				// The script is read from the threshold panel as currently edited, so the test
				// uses script changes that have not been saved.
				thr.setScript(thrPnl.getScript());
				testChecker.setThreshold(thr);
			}
		} catch (Exception ex) {
			String title = res.getString("checker.test.err1.title");
			String msg = res.getString("checker.test.err1.message");
			// When the exception has no message, its toString is appended instead, so the dialog
			// shows at least the exception class rather than null.
			if (ex.getMessage() == null) {
				msg += "\n" + ex.toString();
			} else {
				msg += "\n" + ex.getMessage();
			}
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only the check call is guarded here, and its failure is reported with the err2 texts,
		// separately from setup errors.
		try {
			// サーバ状態のチェック
			testChecker.check();
		} catch (Exception ex) {
			String title = res.getString("checker.test.err2.title");
			String msg = res.getString("checker.test.err2.message");
			if (ex.getMessage() == null) {
				msg += "\n" + ex.toString();
			} else {
				msg += "\n" + ex.getMessage();
			}
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// 閾値のチェック
		IChecker.Status stat = testChecker.getCheckerStatus();
		IThreshold thr = testChecker.getThreshold();
		if (thr != null) {
			try {
				IChecker.Status thrstat = thr.getCheckerStatus(testChecker);
				// The threshold status replaces the checker's own status only when it is declared
				// later in Status, so the result is whichever of the two comes later.
				if (thrstat.compareTo(stat) > 0) stat = thrstat;
			} catch (Exception ex) {
				String title = res.getString("checker.test.err3.title");
				String msg = res.getString("checker.test.err3.message");
				if (ex.getMessage() == null) {
					msg += "\n" + ex.toString();
				} else {
					msg += "\n" + ex.getMessage();
				}
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// メッセージ表示
		if (stat == IChecker.Status.OK) {
			JOptionPane.showMessageDialog(this, ok_msg + "\n", ok_title, JOptionPane.INFORMATION_MESSAGE);
		} else if (stat == IChecker.Status.WARN) {
			String msg = warn_msg;
			// For WARN and for every other status except OK, the checker's recorded exception, if
			// there is one, is appended on its own line.
			if (testChecker.getException() != null) msg += "\n" + testChecker.getException();
			JOptionPane.showMessageDialog(this, msg, warn_title, JOptionPane.WARNING_MESSAGE);
		} else {
			String msg = ng_msg;
			if (testChecker.getException() != null) msg += "\n" + testChecker.getException();
			JOptionPane.showMessageDialog(this, msg, ng_title, JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void setConnector(IConnector conn) {
		this.connector = conn;
	}

	@Override
	public void setChecker(IChecker chk) {
		// Only the reference is kept and the form is filled from it; the interval is passed to its
		// field as text.
		this.checker = chk;
		VAL_NAME.setValue(chk.getName());
		CHK_HIST.setSelected(chk.isSaveHistory());
		VAL_INT.setValue(String.valueOf(chk.getInterval()));
	}

	@Override
	public IChecker getChecker() {
		return checker;
	}

	@Override
	public void setThresholdPanel(ThresholdPanel pnl) {
		this.thrPnl = pnl;
	}

	@Override
	public void checkSetup() throws Exception {
		// Checks run in a fixed order: name, then interval, then duplicate name. The first failure
		// decides the message, and each check except the last moves focus to its field.
		String name = (String) VAL_NAME.getValue();
		if (name == null || name.length() == 0) {
			VAL_NAME.requestFocus();
			String msg = res.getString("checker.setup.err2.message");
			throw new Exception(msg);
		}
		// A null interval and one of 0 or less share the err1 message; 1 is the smallest accepted
		// interval.
		if (VAL_INT.getValue() == null) {
			VAL_INT.requestFocus();
			String msg = res.getString("checker.setup.err1.message");
			throw new Exception(msg);
		}
		int interval = ((Integer) VAL_INT.getValue()).intValue();
		if (interval <= 0) {
			VAL_INT.requestFocus();
			String msg = res.getString("checker.setup.err1.message");
			throw new Exception(msg);
		}
		// 名前のダブリチェック
		Object chk = connector.getCheckerMap().get(name);
		// A name already in the connector's checker map is allowed only when it maps to this
		// panel's own checker. Keeping the name while editing passes, but reusing another
		// checker's name fails. The connector must be set before this runs.
		if (chk != null && chk != checker) {
			String msg = res.getString("checker.setup.err3.message");
			throw new Exception(msg);
		}
	}

	@Override
	public void setupChecker(IChecker chk) throws Exception {
		// 各種値の設定
		chk.setName((String) VAL_NAME.getValue());
		chk.setSaveHistory(CHK_HIST.isSelected());
		// The cast and unboxing rely on checkSetup having already accepted the interval, as test
		// does before calling this.
		int interval = ((Integer) VAL_INT.getValue()).intValue();
		chk.setInterval(interval);
	}

	@Override
	public void setEnabled(boolean bEn) {
		// Subclasses call this first and then toggle their own extra fields.
		super.setEnabled(bEn);
		VAL_NAME.setEnabled(bEn);
		VAL_INT.setEnabled(bEn);
		CHK_HIST.setEnabled(bEn);
		BTN_TEST.setEnabled(bEn);
	}
}
