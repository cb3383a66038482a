/*
 * Base Swing panel for the connector settings that every subtype shares: the name, the check
 * interval and the display-on-blank checkbox. The constructor builds these widgets but does not
 * lay them out, so subclasses add them. setConnector copies a connector into the widgets, clear
 * resets them, and updateConnector writes them back into that same stored connector object.
 */
package jp.co.telranex.hibiya.monitor.connector;

import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.util.window.ValuePanel;

/**
 * 入力内容をGUI表示するパネルの基底クラスです。
 * @see jp.co.telranex.hibiya.monitor.connector.IConnectorPanel
 */
public abstract class AbstractPanel extends JPanel implements IConnectorPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** リソースバンドル */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");
	/** コネクタ名（テキスト） */
	ValuePanel VAL_NAME;
	/** RMI検査間隔（テキスト） */
	ValuePanel VAL_INT;
	/** 未応答時表示可否（チェックボックス） */
	JCheckBox CHK_BLANK;
	/** 未応答時表示可否を格納するパネル */
	Box PNL_BLANK = new Box(BoxLayout.X_AXIS);
	/** 編集中のコネクタ */
	IConnector connector;
	
	/**
	 * コンストラクタ
	 */
	AbstractPanel() {
		String txt = res.getString("connector.name.text");
		VAL_NAME = new ValuePanel(ValuePanel.ReturnType.STRING, txt);
		txt = res.getString("connector.rmi.interval.text");
		VAL_INT = new ValuePanel(ValuePanel.ReturnType.INT, txt);
		txt = res.getString("connector.blank.text");
		CHK_BLANK = new JCheckBox(txt);
		PNL_BLANK.add(CHK_BLANK);
		// Trailing glue takes the spare width, so the checkbox stays at the left of its row.
		PNL_BLANK.add(Box.createHorizontalGlue());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConnector(IConnector connector) {
		// The reference is stored before the null check, so passing null also drops the connector
		// that updateConnector would write to.
		this.connector = connector;
		if(connector == null){
			// コネクタ未指定時は表示内容をクリアする。
			clear();
			return;
		}
		VAL_NAME.setValue(connector.getName());
		VAL_INT.setValue(String.valueOf(connector.getCheckInterval()));
		CHK_BLANK.setSelected(connector.isDisplayOnBlank());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IConnector getConnector() {
		return this.connector;
	}
	
	/**
	 * {@inheritDoc}<br>
	 */
	@Override
	public void clear() {
		VAL_NAME.setValue(null);
		VAL_INT.setValue(null);
		// 未応答時表示可否を「ON」に戻す。
		CHK_BLANK.setSelected(true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void updateConnector() throws Exception {
		// No validation happens here, and connector must be non-null. Subclasses check the fields
		// before calling this, so rejected input leaves the connector unchanged.
		connector.setName((String)VAL_NAME.getValue());
		connector.setCheckInterval((Integer)VAL_INT.getValue());
		connector.setDisplayOnBlank(CHK_BLANK.isSelected());
	}
	
	/**
	 * {@inheritDoc}<br>
	 * 有効／無効制御対象コンポーネントをenabledに設定します。
	 */
	@Override
	public void setEnabled(boolean bEn){
		// JPanel.setEnabled does not pass down to child components, so each widget is set
		// directly.
		super.setEnabled(bEn);
		VAL_NAME.setEnabled(bEn);
		VAL_INT.setEnabled(bEn);
		CHK_BLANK.setEnabled(bEn);
	}
}
