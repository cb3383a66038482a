package jp.co.telranex.hibiya.monitor.action;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.action.MailAction;
import jp.co.telranex.util.window.ValuePanel;

/** メール送信アクション パネル */
public class MailPanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
	/** SMTPサーバー 入力パネル */
	ValuePanel VAL1;
	/** 送信元 入力パネル */
	ValuePanel VAL2;
	/** 送信先 入力パネル */
	ValuePanel VAL3;
	/** Cc 入力パネル */
	ValuePanel VAL4;
	/** Bcc 入力パネル */
	ValuePanel VAL5;
	/** 件名 入力パネル */
	ValuePanel VAL6;
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/** コンストラクタ */
	public MailPanel() {
		// 枠線を設定する。
		String title = res.getString("action.mail.title");
		setBorder(new TitledBorder(title));
		// 垂直ボックスでレイアウトする。
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// その他GUIコンポーネントを作成する。
		String text = res.getString("action.mail.smtpserver.text");
		// Every field returns STRING, so getValue results are cast to String in updateAction.
		VAL1 = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.from.text");
		VAL2 = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.to.text");
		VAL3 = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.cc.text");
		VAL4 = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.bcc.text");
		VAL5 = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.subject.text");
		VAL6 = new ValuePanel(ValuePanel.ReturnType.STRING, text);

		add(VAL1);
		add(VAL2);
		add(VAL3);
		add(VAL4);
		add(VAL5);
		add(VAL6);
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		VAL1.setEnabled(bEn);
		VAL2.setEnabled(bEn);
		VAL3.setEnabled(bEn);
		VAL4.setEnabled(bEn);
		VAL5.setEnabled(bEn);
		VAL6.setEnabled(bEn);
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		super.clear();

		VAL1.setValue(null);
		VAL2.setValue(null);
		VAL3.setValue(null);
		VAL4.setValue(null);
		VAL5.setValue(null);
		VAL6.setValue(null);
	}

	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	@Override
	public void setAction(IAction action) {
		// 親クラスの同名メソッドを呼び出す。フィルタ等の情報を設定する。
		super.setAction(action);

		// 親クラスのメソッドでnullが設定された場合はここでも終了する。
		if (action == null) {
			// Reset the fields, since the parent left them untouched for a null action.
			clear();
			return;
		}

		// メール送信アクションを取り出す。
		MailAction ma = (MailAction) action;

		VAL1.setValue(ma.getServer());
		VAL2.setValue(ma.getFrom());
		// Address lists are shown joined with semicolons.
		VAL3.setValue(addressString(ma.getTo()));
		VAL4.setValue(addressString(ma.getCc()));
		VAL5.setValue(addressString(ma.getBcc()));
		VAL6.setValue(ma.getSubject());
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// 親クラスの同名メソッドを呼び出し、フィルタ等の設定値を反映する。
		super.updateAction();

		// Server, sender and recipient are required and checked in this order. Only the first
		// failure is reported.
		String value = (String) VAL1.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err1.message");
			// エラーを通知する。
			throw new Exception(msg);
		}

		value = (String) VAL2.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err2.message");
			// エラーを通知する。
			throw new Exception(msg);
		}

		value = (String) VAL3.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err3.message");
			// エラーを通知する。
			throw new Exception(msg);
		} else {
			// メール送信アクションを取り出す。
			MailAction ma = (MailAction) action;

			// Mail settings are written only after all three checks pass, while the parent call
			// has already updated the filter.
			ma.setServer((String) VAL1.getValue());
			ma.setFrom((String) VAL2.getValue());
			setAddress(ma.getTo(), (String) VAL3.getValue());
			setAddress(ma.getCc(), (String) VAL4.getValue());
			setAddress(ma.getBcc(), (String) VAL5.getValue());
			ma.setSubject((String) VAL6.getValue());
		}
	}

	/** 複数のメールアドレスを指定する際の文字列を生成する。
	 * @param vec メールアドレスのリスト
	 * @return ;区切りの文字列 */
	private String addressString(Vector<String> vec) {
		// For ["a@x", "b@y"] this gives "a@x;b@y". An empty list gives an empty string.
		String result = "";

		for (int i = 0; i < vec.size(); i++) {
			if (i > 0)
				result += ";";
			result += vec.get(i);
		}

		return (result);
	}

	/** 複数のメールアドレスの文字列をVectorに変換する。
	 * @param vec メールアドレスの格納先
	 * @param inp 入力文字列 */
	private void setAddress(Vector<String> vec, String inp) {
		// Commas and semicolons both separate addresses. Spaces are kept, so "a; b" yields "a" and
		// " b".
		String[] arr = inp.split("[,;]");
		// The action's own list is emptied and refilled in place.
		vec.clear();

		for (int i = 0; i < arr.length; i++) {
			// Empty pieces are dropped, so "a;;b" yields two addresses.
			if (arr[i].length() > 0)
				vec.add(arr[i]);
		}
	}
}
