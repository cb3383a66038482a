/*
 * Settings panel for the file output action: a file selector plus the inherited status and
 * uniqueness controls, stacked vertically under a titled border. setAction fills the selector from
 * the bound FileAction. updateAction runs the inherited filter update, then writes the selected
 * path back and rejects an empty choice.
 */
package jp.co.telranex.hibiya.monitor.action;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;

import jp.co.telranex.hibiya.action.FileAction;
import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.util.window.FileSelector;

/** ファイル出力する場合のパネル */
public class FilePanel extends AbstractPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
	/** ファイル選択パネル */
	FileSelector fs;
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");

	/** コンストラクタ */
	public FilePanel() {
		// 枠線を設定する。
		String title = res.getString("action.file.title");
		setBorder(new TitledBorder(title));
		// 垂直ボックスでレイアウトする。
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// その他GUIコンポーネントを作成する。
		String filter = res.getString("action.file.filter");
		// The selector starts in the absolute path of the current working directory, and its file
		// filter text is read from the resource bundle.
		fs = new FileSelector(new File(".").getAbsolutePath(), filter);
		add(fs);
		add(VAL_MINSTAT);
		add(PNL_UNIQ);
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		fs.setEnabled(bEn);
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		super.clear();

		fs.setSelection(null);
	}

	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	@Override
	public void setAction(IAction action) {
		// 親クラスの同名メソッドを呼び出す。フィルタ等の情報を設定する。
		super.setAction(action);

		// 親クラスのメソッドでnullが設定された場合はここでも終了する。
		if (action == null) {
			// With no action the panel falls back to the cleared state: minimum status WARN,
			// uniqueness on, and no file.
			clear();
			return;
		}

		// ファイル出力アクションを取り出す。
		FileAction fa = (FileAction) action;
		// ファイル選択パネルを設定する。
		fs.setSelection(fa.getFile());
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// 親クラスの同名メソッドを呼び出し、フィルタ等の設定値を反映する。
		super.updateAction();

		// ファイル出力アクションを取り出す。
		FileAction fa = (FileAction) action;
		// ファイル選択パネルで選択されたファイルパスを取り出す。
		String val = fs.getSelection();
		// super.updateAction has already run at this point, so when this check throws, the new
		// minimum status and uniqueness stay on the filter while the file is left as it was.
		if (val != null && val.length() != 0)
			// ファイルパスが正しく設定された場合のアクションの設定値を反映し終了する。
			fa.setFile(val);
		else {
			// エラーメッセージを取り出す。
			String msg = res.getString("action.file.err1.message");
			// エラーを通知する。
			throw new Exception(msg);
		}
	}
}
