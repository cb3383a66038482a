package jp.co.telranex.hibiya.monitor.action;

import jp.co.telranex.hibiya.action.IAction;

/** アクション パネルのインターフェイス */
public interface IActionPanel {
	/** アクションパネルにアクションを設定する。
	 * @param action アクション */
	void setAction(IAction action);

	/** アクションパネルに対応するアクションを返す。
	 * @return アクション */
	IAction getAction();

	/** アクションに変更を反映する。
	 * @throws Exception アクションに変更内容を反映できない場合 */
	void updateAction() throws Exception;

	/** アクションパネルを初期化する。 */
	void clear();

	/** アクションパネルの各GUIコンポーネントの使用可・不可を変更する。
	 * @param bEn GUIコンポーネントの使用可・不可フラグ */
	void setEnabled(boolean bEn);
}
