/*
 * Settings panel for the syslog action: host, port, facility, priority and character-set fields,
 * plus the inherited status and uniqueness controls. The facility and priority combo boxes get an
 * extra SEL_NONE entry at the top, which stands for a null value on the action. setAction maps
 * null to that entry and updateAction maps it back. updateAction checks the host, port and
 * character set before it writes anything to the SyslogAction.
 */
package jp.co.telranex.hibiya.monitor.action;

import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.border.TitledBorder;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.action.SyslogAction;
import jp.co.telranex.util.syslog.Facility;
import jp.co.telranex.util.syslog.Priority;
import jp.co.telranex.util.window.ValuePanel;

/** syslog出力する場合のパネル */
public class SyslogPanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
	/** ファシリティ/プライオリティの未選択を表す選択肢 */
	static final String SEL_NONE = "(None)";

	/** ホスト 入力パネル */
	ValuePanel VAL_HOST;
	/** ポート 入力パネル */
	ValuePanel VAL_PORT;
	/** SysLogファシリティ 入力パネル */
	ValuePanel VAL_FAC;
	/** SysLogプライオリティ 入力パネル */
	ValuePanel VAL_PRI;
	/** 文字セット 入力パネル */
	ValuePanel VAL_ENC;
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/** コンストラクタ */
	public SyslogPanel() {
		// 枠線を設定する。
		String title = res.getString("action.syslog.title");
		setBorder(new TitledBorder(title));
		// 垂直ボックスでレイアウトする。
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		String text = res.getString("action.syslog.host.text");
		VAL_HOST = new ValuePanel(ValuePanel.ReturnType.STRING, text);

		text = res.getString("action.syslog.port.text");
		// The port panel is INT typed, so updateAction reads it as an Integer even though
		// setAction and clear supply it as text.
		VAL_PORT = new ValuePanel(ValuePanel.ReturnType.INT, text);

		// SysLogファシリティのコンボボックス
		JComboBox<String> cmb = new JComboBox<String>(Facility.listMessages());
		// 空の選択肢を追加する。
		cmb.insertItemAt(SEL_NONE, 0);
		// SysLogファシリティのパネルを作成する。
		text = res.getString("action.syslog.facility.text");
		// Inserting SEL_NONE at index 0 puts the no-facility choice first, ahead of the names
		// listed by Facility.
		VAL_FAC = new ValuePanel(ValuePanel.ReturnType.STRING, text, cmb);

		// SysLogプライオリティのコンボボックス
		cmb = new JComboBox<String>(Priority.listMessages());
		// 空の選択肢を追加する。
		cmb.insertItemAt(SEL_NONE, 0);
		// SysLogプライオリティのパネルを作成する。
		text = res.getString("action.syslog.priority.text");
		VAL_PRI = new ValuePanel(ValuePanel.ReturnType.STRING, text, cmb);

		text = res.getString("action.syslog.encode.text");
		VAL_ENC = new ValuePanel(ValuePanel.ReturnType.STRING, text);

		add(VAL_HOST);
		add(VAL_PORT);
		add(VAL_FAC);
		add(VAL_PRI);
		add(VAL_ENC);
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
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

		// syslog出力アクションを取り出す。
		SyslogAction sa = (SyslogAction) action;

		VAL_HOST.setValue(sa.getHost());
		VAL_PORT.setValue(String.valueOf(sa.getPort()));
		// A null facility is shown as the SEL_NONE entry, so the combo box has an item to select.
		if (sa.getFacility() == null)
			VAL_FAC.setValue(SEL_NONE);
		else
			VAL_FAC.setValue(sa.getFacility());
		// Priority follows the same null-to-SEL_NONE rule as facility.
		if (sa.getPriority() == null)
			VAL_PRI.setValue(SEL_NONE);
		else
			VAL_PRI.setValue(sa.getPriority());
		VAL_ENC.setValue(sa.getEncode());
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		VAL_HOST.setEnabled(bEn);
		VAL_PORT.setEnabled(bEn);
		VAL_FAC.setEnabled(bEn);
		VAL_PRI.setEnabled(bEn);
		VAL_ENC.setEnabled(bEn);
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		super.clear();

		VAL_HOST.setValue(null);
		// 514 is the standard syslog port and serves as the default when the panel is cleared.
		VAL_PORT.setValue("514");
		VAL_FAC.setValue(null);
		VAL_PRI.setValue(null);
		VAL_ENC.setValue(null);
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// 親クラスの同名メソッドを呼び出し、フィルタ等の設定値を反映する。
		super.updateAction();

		// ホスト
		String value = (String) VAL_HOST.getValue();
		if (value == null || value.length() == 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.syslog.err1.message");
			// エラーを通知する。
			throw new Exception(msg);
		}
		// ポート
		Integer port = (Integer) VAL_PORT.getValue();
		// Zero and negative ports are rejected, and so is a null value.
		if (port == null || port.intValue() <= 0) {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.syslog.err2.message");
			// エラーを通知する。
			throw new Exception(msg);
		}
		// 文字セット
		value = (String) VAL_ENC.getValue();
		// An empty character set skips the check and is stored as given. A non-empty name is
		// tested by encoding a short sample string, and an unsupported name raises the
		// character-set error before anything is written.
		if (value != null && value.length() > 0) {
			try {
				// 文字セットが使用可能か確認する。
				"a\u3042".getBytes(value);
			} catch (UnsupportedEncodingException uex) {
				// エラーメッセージを取り出す。
				String msg = res.getString("action.syslog.err3.message");
				// エラーを通知する。
				throw new Exception(msg);
			}
		}

		// syslog出力アクションを取り出す。
		SyslogAction sa = (SyslogAction) action;

		sa.setHost((String) VAL_HOST.getValue());
		sa.setPort((Integer) VAL_PORT.getValue());
		value = (String) VAL_FAC.getValue();
		// The SEL_NONE entry is stored as a null facility; any other entry is stored as its text.
		if (value.equals(SEL_NONE))
			sa.setFacility(null);
		else
			sa.setFacility(value);
		value = (String) VAL_PRI.getValue();
		// Priority is mapped back the same way, with SEL_NONE becoming null.
		if (value.equals(SEL_NONE))
			sa.setPriority(null);
		else
			sa.setPriority(value);
		value = (String) VAL_ENC.getValue();
		sa.setEncode(value);
	}
}
