/*
 * Settings panel for the mail action: text fields for the SMTP server, sender, To, Cc, Bcc and
 * subject, plus the inherited status and uniqueness controls. setAction copies the MailAction
 * values into the fields and joins each address list into one semicolon-separated string with
 * addressString. updateAction validates the fields and writes them back, splitting the address
 * strings into the action's lists with setAddress.
 */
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
	ValuePanel VAL_SERVER;
	/** 送信元 入力パネル */
	ValuePanel VAL_FROM;
	/** 送信先 入力パネル */
	ValuePanel VAL_TO;
	/** Cc 入力パネル */
	ValuePanel VAL_CC;
	/** Bcc 入力パネル */
	ValuePanel VAL_BCC;
	/** 件名 入力パネル */
	ValuePanel VAL_SUBJECT;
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
		// Each field is a STRING panel, so updateAction can cast its value to String.
		VAL_SERVER = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.from.text");
		VAL_FROM = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.to.text");
		VAL_TO = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.cc.text");
		VAL_CC = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.bcc.text");
		VAL_BCC = new ValuePanel(ValuePanel.ReturnType.STRING, text);
		text = res.getString("action.mail.subject.text");
		VAL_SUBJECT = new ValuePanel(ValuePanel.ReturnType.STRING, text);

		add(VAL_SERVER);
		add(VAL_FROM);
		add(VAL_TO);
		add(VAL_CC);
		add(VAL_BCC);
		add(VAL_SUBJECT);
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		VAL_SERVER.setEnabled(bEn);
		VAL_FROM.setEnabled(bEn);
		VAL_TO.setEnabled(bEn);
		VAL_CC.setEnabled(bEn);
		VAL_BCC.setEnabled(bEn);
		VAL_SUBJECT.setEnabled(bEn);
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		super.clear();

		VAL_SERVER.setValue(null);
		VAL_FROM.setValue(null);
		VAL_TO.setValue(null);
		VAL_CC.setValue(null);
		VAL_BCC.setValue(null);
		VAL_SUBJECT.setValue(null);
	}

	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	@Override
	public void setAction(IAction action) {
		// 親クラスの同名メソッドを呼び出す。フィルタ等の情報を設定する。
		super.setAction(action);

		// 親クラスのメソッドでnullが設定された場合はここでも終了する。
		if (action == null) {
			clear();
			return;
		}

		// メール送信アクションを取り出す。
		MailAction ma = (MailAction) action;

		VAL_SERVER.setValue(ma.getServer());
		VAL_FROM.setValue(ma.getFrom());
		VAL_TO.setValue(addressString(ma.getTo()));
		VAL_CC.setValue(addressString(ma.getCc()));
		VAL_BCC.setValue(addressString(ma.getBcc()));
		VAL_SUBJECT.setValue(ma.getSubject());
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// 親クラスの同名メソッドを呼び出し、フィルタ等の設定値を反映する。
		super.updateAction();

		String value = (String) VAL_SERVER.getValue();
		// Server, sender and To are checked in that order, each with its own error message. All
		// three checks run before any mail field is written, so a failed check leaves the mail
		// settings untouched. Cc and Bcc may be left empty.
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err1.message");
			// エラーを通知する。
			throw new Exception(msg);
		}

		value = (String) VAL_FROM.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err2.message");
			// エラーを通知する。
			throw new Exception(msg);
		}

		value = (String) VAL_TO.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.mail.err3.message");
			// エラーを通知する。
			throw new Exception(msg);
		} else {
			// メール送信アクションを取り出す。
			MailAction ma = (MailAction) action;

			// The values are read again from the panels, because value holds only the To text at
			// this point.
			ma.setServer((String) VAL_SERVER.getValue());
			ma.setFrom((String) VAL_FROM.getValue());
			// Each address list is rebuilt from its text through setAddress, which clears and
			// refills the vector returned by the getter.
			setAddress(ma.getTo(), (String) VAL_TO.getValue());
			setAddress(ma.getCc(), (String) VAL_CC.getValue());
			setAddress(ma.getBcc(), (String) VAL_BCC.getValue());
			ma.setSubject((String) VAL_SUBJECT.getValue());
		}
	}

	/** 複数のメールアドレスを指定する際の文字列を生成する。
	 * @param vec メールアドレスのリスト
	 * @return ;区切りの文字列 */
	private String addressString(Vector<String> vec) {
		String result = "";

		// A separator goes before every entry except the first. For example, [a@x, b@y] gives
		// a@x;b@y, and an empty list gives an empty string.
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
		// Both commas and semicolons separate addresses, so a@x,b@y and a@x;b@y give the same
		// list.
		String[] arr = inp.split("[,;]");
		vec.clear();

		for (int i = 0; i < arr.length; i++) {
			// Empty pieces are dropped. For example, a@x,,b@y; splits into a@x, an empty string
			// and b@y, and only the two addresses are kept.
			if (arr[i].length() > 0)
				vec.add(arr[i]);
		}
	}
}
