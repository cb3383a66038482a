/*
 * Shows a checker's change history as a four-column table (status icon, date, time, message) and
 * opens a reusable detail dialog for the selected row. Both constructors build the controls and
 * then the icons. The three-argument constructor then pins the panel to the list it was given.
 * Otherwise checkerChanged replaces the list with the history of whichever checker raised the
 * event. HistoryModel reads listHist directly, so the table only stays in step when each new list
 * is followed by a model change event, as setHistoryList and checkerChanged do. showDesc reads the
 * formatted cell strings back from the model and adds the exception chain before opening the
 * dialog.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.window.WindowUtility;

/**
 * 履歴情報パネルクラス
 */
public class HistoryPanel extends JPanel
implements ICheckerListener
{
	private static final long serialVersionUID = 1L;

	Window owner;
	SetupParam setup;
	ResourceBundle res;

	HistoryModel model;
	JTable table;

	/**
	 * Shared by HistoryModel, showDesc and checkerChanged; null gives an empty table, and row n is
	 * always list index n with no sorting.
	 */
	List<CheckerChangeEvent> listHist;
	/**
	 * When true, checkerChanged keeps the list passed to the constructor instead of fetching the
	 * source checker's history.
	 */
	boolean bFixList = false;

	/**
	 * Index 0 to 3 holds the INIT, OK, WARN and NG icons, filled by createIcon and read by
	 * StatCellRenderer.
	 */
	Icon [] icon = new Icon[4];

	/**
	 * These three fields belong to descDlg and are refilled by showDesc each time the dialog
	 * opens.
	 */
	JTextField TXT_DATE = new JTextField();
	JTextField TXT_TIME = new JTextField();
	JTextArea TXT_MSG = new JTextArea(18, 30);

	/**
	 * Built once and reused for every row; updateUI refreshes it separately because it is not
	 * inside this panel's component tree.
	 */
	JDialog descDlg;

	/**
	 * コンストラクタ
	 * @param owner
	 * @param setup
	 * @param list
	 */
	public HistoryPanel(Window owner, SetupParam setup,
					List<CheckerChangeEvent> list)
	{
		// createControls runs before this assignment while listHist is still null, so the table
		// stays empty until the list is set.
		this(owner, setup);
		listHist = list;
		bFixList = true;
	}

	/**
	 * コンストラクタ
	 * @param owner
	 * @param setup
	 */
	public HistoryPanel(Window owner, SetupParam setup)
	{
		this.owner = owner;
		this.setup = setup;

		// setup is assigned above before createIcon reads icons from it.
		createControls();
		createIcon();
	}

	/**
	 * 画面コントロールの生成
	 */
	protected void createControls()
	{
		res = ResourceBundle.getBundle("resource.monitor");

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		model = new HistoryModel();
		table = new JTable(model);
		JScrollPane sp = new JScrollPane(table);
		add(sp);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent ev)
			{
				// A double click and the Enter key both lead to showDesc for the selected row.
				if (ev.getClickCount() == 2)
					showDesc();
			}
		});
		table.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ev)
			{
				if (ev.getKeyChar() == '\n')
				{
					showDesc();
					// Consuming Enter stops JTable's default move to the next row, so the dialog
					// describes the row the user picked.
					ev.consume();
				}
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col;
		// Column 0 is fixed at 21 pixels to hold the 18-pixel status icon from createIcon.
		col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(21);
		col.setMaxWidth(21);
		col.setMinWidth(21);
		col.setCellRenderer(new StatCellRenderer());
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(75);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(75);
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(300);

		WindowUtility.removeTableEscape(table);

		descDlg = createDescDialog();
	}

	/**
	 * 履歴詳細ダイアログの生成
	 * @return
	 */
	protected JDialog createDescDialog()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

		Box box1 = new Box(BoxLayout.X_AXIS);
		JLabel lbl1 = new JLabel("Date:");
		box1.add(lbl1);
		TXT_DATE.setEditable(false);
		box1.add(TXT_DATE);
		box1.add(Box.createHorizontalStrut(10));
		JLabel lbl2 = new JLabel("Time:");
		box1.add(lbl2);
		TXT_TIME.setEditable(false);
		box1.add(TXT_TIME);
		box1.add(Box.createHorizontalStrut(200));
		pnl.add(box1);

		JScrollPane sp = new JScrollPane(TXT_MSG);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		TXT_MSG.setEditable(false);
		pnl.add(sp);
		pnl.add(Box.createVerticalStrut(5));

		String title = res.getString("checker.history.title");
		// A JOptionPane dialog comes with an OK button that closes it. It is modal, so showDesc
		// blocks until the user dismisses it.
		JDialog ret = new JOptionPane(pnl).createDialog(HistoryPanel.this,
							title);
		ret.setResizable(true);
		ret.setSize(477, 421);
		return ret;
	}

	/**
	 * 状態別アイコンの生成
	 */
	protected void createIcon()
	{
		int size = 18;
		icon[0] = setup.getSizedIcon(IChecker.Status.INIT, size);
		icon[1] = setup.getSizedIcon(IChecker.Status.OK, size);
		icon[2] = setup.getSizedIcon(IChecker.Status.WARN, size);
		icon[3] = setup.getSizedIcon(IChecker.Status.NG, size);
	}

	// 履歴情報の設定
	protected void setHistoryList(List<CheckerChangeEvent> list)
	{
		// Without the data-changed event, JTable would keep using the old row count.
		listHist = list;
		((HistoryModel)table.getModel()).fireTableDataChanged();
	}

	/**
	 * 履歴詳細情報の表示
	 */
	protected void showDesc()
	{
		int nRow = table.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, and then no dialog opens.
		if (nRow < 0)
			return;

		CheckerChangeEvent ev = listHist.get(nRow);
		// Taking the strings from the model makes the dialog match the table's date and time
		// formatting.
		String date = (String)table.getValueAt(nRow, 1);
		String time = (String)table.getValueAt(nRow, 2);
		String msg = (String)table.getValueAt(nRow, 3);

		TXT_DATE.setText(date);
		TXT_TIME.setText(time);
		Throwable ex = ev.getException();
		if (ex != null)
		{
			msg += "\n";
			// Walks the cause chain. Each throwable adds its class name and message, then one
			// tab-indented "at" line per stack frame.
			do
			{
				msg += ex.getClass().getName() + ": " + ex.getMessage() + "\n";
				StackTraceElement [] st = ex.getStackTrace();
				for (int i = 0; i < st.length; ++i)
				{
					msg += "\tat " + st[i].toString() + "\n";
				}
				ex = ex.getCause();
			} while (ex != null);
		}

		TXT_MSG.setText(msg);
		// Puts the caret at 0 so a long trace is shown from its top line.
		TXT_MSG.setCaretPosition(0);

		WindowUtility.center(HistoryPanel.this, descDlg);
		descDlg.setVisible(true);
	}

	/**
	 * チェッカー状態変更時のコールバック
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception
	{
		// For a live panel, the list becomes the history of the checker that raised the event; a
		// null history changes nothing.
		if (!bFixList)
		{
			IChecker chk = (IChecker)ev.getSource();
			listHist = chk.listHistory();
			if (listHist == null)
				return;
		}
		// Only the last index is reported as a new row: a five-entry list fires an insert of row
		// 4, and an empty list gives -1 and fires nothing.
		int num = listHist.size() - 1;
		if (num >= 0)
			((HistoryModel)table.getModel()).fireTableRowsInserted(num, num);
	}

	// 履歴情報のテーブルモデルクラス
	class HistoryModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		String [] cols = {" ", "Date", "Time", "Message"};

		SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");

		public int getColumnCount()
		{
			return cols.length;
		}

		public String getColumnName(int col)
		{
			return cols[col];
		}

		public int getRowCount()
		{
			if (listHist == null)
				return 0;
			return listHist.size();
		}

		public Object getValueAt(int row, int col)
		{
			CheckerChangeEvent ev = listHist.get(row);
			switch (col)
			{
			case 0:	// 状態
				// Returns the whole event so that StatCellRenderer can choose the icon from its
				// new status.
				return ev;

			case 1:	// 日付
				return df1.format(ev.getWhen());

			case 2:	// 時刻
				return df2.format(ev.getWhen());

			case 3:	// メッセージ
				return ev.getMessage();
			}
			return null;
		}
	}

	// 状態表示のためのセルレンダラー
	class StatCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus,
							int row, int column)
		{
			HistoryModel model = (HistoryModel)table.getModel();
			CheckerChangeEvent ev = (CheckerChangeEvent)model.getValueAt(row, 0);

			Icon statIcon = null;
			// A status outside these four cases leaves statIcon null, so the cell shows no icon.
			switch (ev.getNewStatus())
			{
			case INIT:
				statIcon = HistoryPanel.this.icon[0];
				break;

			case OK:
				statIcon = HistoryPanel.this.icon[1];
				break;

			case WARN:
				statIcon = HistoryPanel.this.icon[2];
				break;

			case NG:
				statIcon = HistoryPanel.this.icon[3];
				break;
			}
			setIcon(statIcon);
			return this;
		}
	}

	/**
	 * Also refreshes the detail dialog after a look-and-feel change, since that dialog is not a
	 * child of this panel.
	 */
	public void updateUI()
	{
		super.updateUI();

		if (descDlg != null)
			SwingUtilities.updateComponentTreeUI(descDlg);
	}
}
