/*
 * Shows the result map of one IChecker as a two-column Key/Value table and opens a read-only
 * dialog with the full value when a row is double-clicked. The checker arrives through setChecker
 * or, because this panel is an ICheckerListener, through checkerChanged; both store it and tell
 * the table model to reload. The model reads chk on every call instead of copying the results, so
 * the table reflects the map at repaint time. The value dialog is built once in createControls and
 * reused for every row.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.window.WindowUtility;

public class StatusPanel 
		extends JPanel implements ICheckerListener {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	Window owner;
	SetupParam setup;
	ResourceBundle res;
	/**
	 * Null until a checker is set; until then the table model reports zero rows.
	 */
	IChecker chk;
	
	JTable table;
	JTextField TXT_KEY = new JTextField();
	JTextArea TXT_VAL = new JTextArea(5, 30);
	
	JDialog valDlg;
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner
	 * @param setup
	 */
	public StatusPanel(Window owner, SetupParam setup) {
		super();
		this.owner = owner;
		this.setup = setup;
		createControls();
	}
	
	protected void createControls() {
		res = ResourceBundle.getBundle("resource.monitor");
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// テーブル作成
		table = new JTable(new CheckerModel());
		// A double click is acted on at either release time or click time; sheetClicked uses the
		// selected row, not the mouse position.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent ev) {
				if (ev.getClickCount() == 2) {
					sheetClicked(ev);
				}
			}
			@Override
			public void mouseClicked(MouseEvent ev) {
				if (ev.getClickCount() == 2) {
					sheetClicked(ev);
				}
			}
		});
		// 単一行選択
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		
		WindowUtility.removeTableEscape(table);
		
		JScrollPane sp = new JScrollPane(table);
		add(sp);
		
		// 値表示ダイアログ生成
		valDlg = createValueDialog();
	}
	
	/**
	 * 値表示ダイアログ生成
	 * 
	 * @return 値表示ダイアログ
	 */
	private JDialog createValueDialog() {
		JPanel pnl = new JPanel();
		JLabel lbl1 = new JLabel("Key:  ");
		JLabel lbl2 = new JLabel("Value:");
		
		TXT_KEY.setMaximumSize(new Dimension(1000, 24));
		TXT_KEY.setEditable(false);
		TXT_VAL.setEditable(false);
		JScrollPane sp = new JScrollPane(TXT_VAL);
		TXT_VAL.setLineWrap(true);
		
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		{
			Box box = new Box(BoxLayout.X_AXIS);
			box.add(lbl1);
			box.add(TXT_KEY);
			pnl.add(box);
		}
		{
			Box box = new Box(BoxLayout.X_AXIS);
			box.add(lbl2);
			box.add(sp);
			pnl.add(box);
		}
		
		String title = res.getString("checker.value.title");
		// JOptionPane.createDialog gives a modal dialog with an OK button, so setVisible in
		// sheetClicked blocks until the dialog is closed.
		JDialog ret = new JOptionPane(pnl).createDialog(this, title);
		ret.setResizable(true);
		ret.setSize(450, 210);
		
		return ret;
	}
	
	protected void sheetClicked(MouseEvent ev) {
		int nRow = table.getSelectedRow();
		if (nRow < 0) {
			return;
		}
		
		// 値表示ダイアログを表示
		String key = (String) table.getValueAt(nRow, 0);
		String value = null;
		// A key without a value leaves value null, which clears the text area.
		if (chk.getResults().get(key) != null) {
			value = chk.getResults().get(key).toString();
		}
		TXT_KEY.setText(key);
		TXT_VAL.setText(value);
		// Scrolls a long value back to its start.
		TXT_VAL.setCaretPosition(0);
		WindowUtility.center(this, valDlg);
		valDlg.setVisible(true);
	}
	
	/**
	 * チェッカ設定
	 * 
	 * @param checker
	 */
	public void setChecker(IChecker checker) {
		this.chk = checker;
		((CheckerModel) table.getModel()).fireTableDataChanged();
	}

	@Override
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		this.chk = (IChecker) ev.getSource();
		((CheckerModel) table.getModel()).fireTableDataChanged();
	}
	
	class CheckerModel 
		extends AbstractTableModel {
		/** serialVersionUID */
		private static final long serialVersionUID = 1L;
		
		String[] cols = { "Key", "Value" };

		@Override
		public int getColumnCount() {
			return cols.length;
		}
		
		@Override
		public String getColumnName(int nClm) {
			return cols[nClm];
		}
		
		@Override
		public int getRowCount() {
			return (chk != null && chk.getResults() != null) 
					? chk.getResults().size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Walks the key set up to the requested position, so each cell costs time linear in
			// the row index, and rows follow the map's own key order. Only rows that getRowCount
			// reported are requested, and that count is zero while chk is null.
			Map<Object, Object> map = chk.getResults();
			Iterator<Object> itr = map.keySet().iterator();
			
			int nPos = 0;
			while (itr.hasNext()) {
				Object key = itr.next();
				if (nPos == row) {
					switch (col) {
					case 0: // Key
						return key;
					case 1: // Value
						return map.get(key);
					}
				}
				++nPos;
			}
			return null;
		}
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before valDlg is assigned, hence the null check. The
		// dialog is outside this component tree, so it must be updated separately when the look
		// and feel changes.
		super.updateUI();
		
		if (valDlg != null) {
			SwingUtilities.updateComponentTreeUI(valDlg); 
		}
	}
}
