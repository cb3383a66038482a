/*
 * Settings panel for the sound action: an audio file selector, a numeric time field, and the
 * inherited status and uniqueness controls. setAction shows the SoundAction's file and time. clear
 * resets the panel to no file and a time of 1. updateAction requires a selected file before it
 * writes the file and time back.
 */
package jp.co.telranex.hibiya.monitor.action;

import java.awt.Dimension;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.action.SoundAction;
import jp.co.telranex.util.window.FileSelector;
import jp.co.telranex.util.window.ValuePanel;

/** サウンド アクション パネル */
public class SoundPanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
	/** ファイル選択パネル */
	FileSelector ap;
	/** 時間 入力パネル */
	ValuePanel VAL_TIME;
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/** コンストラクタ */
	public SoundPanel() {
		// 枠線を設定する。
		String title = res.getString("action.sound.title");
		setBorder(new TitledBorder(title));
		// 垂直ボックスでレイアウトする。
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// ファイル選択パネルを生成する。
		ap = new FileSelector(new File(".").getAbsolutePath(), "Audio",
				FileSelector.Type.AUDIO);

		// The selector added here starts in the current working directory and is limited to the
		// AUDIO type.
		add(ap);

		setBorder(new TitledBorder(title));

		String text = res.getString("action.sound.times.text");
		// The INT panel's value is cast directly to Integer in updateAction, and the field is
		// sized to 50 by 22 pixels.
		VAL_TIME = new ValuePanel(ValuePanel.ReturnType.INT, text);
		VAL_TIME.setValueSize(new Dimension(50, 22));

		add(VAL_TIME);
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		ap.setEnabled(bEn);
		VAL_TIME.setEnabled(bEn);
	}

	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	@Override
	public void setAction(IAction action) {
		// 親クラスの同名メソッドを呼び出す。フィルタ等の情報を設定する。
		super.setAction(action);

		// 親クラスのメソッドでnullが設定された場合はここでも終了する。
		if (action == null) {
			// With no action the panel shows the cleared state, including a time of 1.
			clear();
			return;
		}

		// サウンド アクションを取り出す。
		SoundAction sa = (SoundAction) action;

		// ファイル選択パネルに設定値を反映する。
		ap.setSelection(sa.getFile());
		// 時間 入力パネルの値を設定する。
		VAL_TIME.setValue(String.valueOf(sa.getTime()));
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		super.clear();

		// アクションパネルのファイルパスをクリアする。
		ap.setSelection(null);
		// 時間 入力パネルのデフォルト値を設定する。
		VAL_TIME.setValue("1");
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// 親クラスの同名メソッドを呼び出し、フィルタ等の設定値を反映する。
		super.updateAction();

		// ファイル選択パネルで選択されたファイルパスを取り出す。
		String val = ap.getSelection();
		// The file and time are written only after a path is chosen. With an empty path nothing on
		// the SoundAction changes, although super.updateAction has already updated the filter. A
		// null time value keeps the action's previous time.
		if (val != null && val.length() != 0) {
			// サウンド アクションを取り出す。
			SoundAction sa = (SoundAction) action;

			// サウンド アクションにファイルを設定する。
			sa.setFile(val);
			// 「時間」パネルに入力値がある場合のみ、サウンド アクションに反映する。
			if (VAL_TIME.getValue() != null)
				sa.setTime((Integer) VAL_TIME.getValue());
		} else {
			// 再生ファイルエラー メッセージを取得する。
			String msg = res.getString("action.sound.err1.message");
			// アクションを作成できない例外を発生する。
			throw new Exception(msg);
		}
	}
}
