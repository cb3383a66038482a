/*
 * Base for the action settings panels: it builds the shared minimum-status combo box and
 * uniqueness check box, and copies their values between the panel and the event filter of the
 * bound action. A caller binds an action with setAction, which fills the controls from the filter,
 * and later calls updateAction to write them back. updateAction reads the stored action, so a
 * non-null action must be bound first. Subclasses add their own controls and extend each method by
 * calling this class's version first.
 */
package jp.co.telranex.hibiya.monitor.action;

import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.filter.EventFilter;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.ValuePanel;

/** アクションパネルの抽象クラス */
public abstract class AbstractPanel extends JPanel implements IActionPanel {
	/** シリアルUID */
	private static final long serialVersionUID = 1L;
	/** リソースバンドル */
	ResourceBundle res;
	/** 最低ステータス */
	String[] stats = { "INIT", "OK", "WARN", "NG", "DEL" };
	/** 選択肢のステータス */
	IChecker.Status[] nStats = { IChecker.Status.INIT, IChecker.Status.OK, IChecker.Status.WARN, IChecker.Status.NG, IChecker.Status.DEL };
	/** 最低ステータス コンボボックス */
	JComboBox<String> CMB_MINSTAT;
	/** コンボボックスパネル */
	ValuePanel VAL_MINSTAT;
	/** ユニーク チェックボックス */
	JCheckBox CHK_UNIQ;
	/** ユニーク チェックボックスパネル */
	Box PNL_UNIQ = new Box(BoxLayout.X_AXIS);
	/** アクションパネルに対応するアクション */
	IAction action;

	/** コンストラクタ */
	AbstractPanel() {
		// リソースバンドルを読み込む。
		res = ResourceBundle.getBundle("resource.monitor");

		// 最低ステータス コンボボックス
		CMB_MINSTAT = new JComboBox<String>(stats);
		// 最低ステータスのパネルを作成する。
		String text = res.getString("action.minstat.text");
		// The combo box index doubles as an index into nStats, so stats and nStats must keep the
		// same length and order.
		VAL_MINSTAT = new ValuePanel(ValuePanel.ReturnType.STRING, text, CMB_MINSTAT);

		// ユニーク チェックボックス
		text = res.getString("action.uniq.text");
		CHK_UNIQ = new JCheckBox(text);
		PNL_UNIQ.add(CHK_UNIQ);
		// The glue takes up the spare width so the check box stays at the left of its row.
		PNL_UNIQ.add(Box.createHorizontalGlue());
	}

	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	@Override
	public void setAction(IAction action) {
		// The action is stored before the null check, so getAction returns null after
		// setAction(null).
		this.action = action;

		// nullの場合はフィルタを設定しない。
		if (action == null)
			return;

		// イベント フィルタを取り出す。
		EventFilter flt = (EventFilter) action.getFilter();

		// 最低ステータスを選択する。
		for (int i = 0; i < nStats.length; i++) {
			// A reference comparison finds the combo position of the filter's minimum status; for
			// example, WARN matches at index 2. If no entry matches, the previous selection is
			// left as it is.
			if (flt.getMinStatus() == nStats[i]) {
				CMB_MINSTAT.setSelectedIndex(i);
				break;
			}
		}

		if (flt.isUnique())
			CHK_UNIQ.setSelected(true);
		else
			CHK_UNIQ.setSelected(false);
	}

	/** アクションパネルに対応するアクションを返す。
	 * @return アクション */
	@Override
	public IAction getAction() {
		return (action);
	}

	/** アクションパネルを初期化する。サブクラスで必要に応じて処理して構わない。 */
	@Override
	public void clear() {
		// Index 2 is the WARN entry, so a cleared panel defaults to minimum status WARN with
		// uniqueness on.
		CMB_MINSTAT.setSelectedIndex(2);
		CHK_UNIQ.setSelected(true);
	}

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	@Override
	public void updateAction() throws Exception {
		// イベント フィルタを取り出す。
		EventFilter flt = (EventFilter) action.getFilter();

		// 最低ステータス コンボボックスの値を設定する。
		flt.setMinStatus(nStats[CMB_MINSTAT.getSelectedIndex()]);

		// ユニーク チェックボックスの値を設定する。
		if (CHK_UNIQ.isSelected())
			flt.setUnique(true);
		else
			flt.setUnique(false);
	}

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。サブクラスで各GUIコンポーネントの使用可・不可を変更する場合は親クラスのこのメソッドを明示的に呼び出すこと。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	@Override
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_MINSTAT.setEnabled(bEn);
		CHK_UNIQ.setEnabled(bEn);
	}
}
