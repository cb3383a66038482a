/*
 * Keeps a list of IAction objects in a one-selection table, with buttons to add, edit, delete and
 * toggle the validity of the selected entry. The inner ActionModel reads vecAction directly, so
 * every change to the list is followed by the matching fireTable call. Adding and editing both run
 * one shared modal ActionDialog and take effect only when its isOk is true. Editing changes the
 * selected action object in place. bChg records whether the user changed anything since
 * clearAction or setChange, and owners read it through isChange. listActions returns the live
 * vector itself.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.filter.EventFilter;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

public class ActionPanel
	extends JPanel {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	Window owner;
	SetupParam setup;
	/**
	 * Row n of the table is element n of this vector. getValueAt and the button handlers both
	 * index it by table row.
	 */
	Vector<IAction> vecAction = new Vector<IAction>();
	ActionModel model;
	JTable table;
	JButton BTN_ADD;
	JButton BTN_EDIT;
	JButton BTN_DEL;
	JButton BTN_VAL;
	/**
	 * Created once with the constructor matching the owner's type, and reused for every add and
	 * edit.
	 */
	ActionDialog dlg;
	boolean bChg = false;
	ResourceBundle res;

	public ActionPanel(Window owner, SetupParam setup) {
		this.owner = owner;
		this.setup = setup;
		if (owner instanceof Frame)
			this.dlg = new ActionDialog((Frame) owner, setup);
		else if (owner instanceof Dialog)
			this.dlg = new ActionDialog((Dialog) owner, setup);
		createControls();
	}

	protected void createControls() {
		res = ResourceBundle.getBundle("resource.monitor");
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		model = new ActionModel();
		table = new JTable(model);
		WindowUtility.removeTableEscape(table);
		
		JScrollPane sp = new JScrollPane(table);
		add(sp);

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ev) {
				if (ev.getClickCount() == 2) {
					onEdit();
					ev.consume();
				}
			}
		});

		// Enter opens the editor, like a double-click. Consuming the event in the listener stops
		// JTable's own Enter binding from also moving the selection down a row.
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ev) {
				if (ev.getKeyChar() == '\n') {
					onEdit();
					ev.consume();
				}
			}
		});
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(100);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(400);
		// The wide second column holds paramString text, and its renderer also puts that text in a
		// tooltip.
		col.setCellRenderer(new DescRenderer());

		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		
		String text = res.getString("action.button1.text");
		BTN_ADD = new JButton(text);
		BTN_ADD.setMnemonic('A');
		pnl.add(BTN_ADD);
		text = res.getString("action.button2.text");
		BTN_EDIT = new JButton(text);
		BTN_EDIT.setMnemonic('E');
		pnl.add(BTN_EDIT);
		text = res.getString("action.button3.text");
		BTN_DEL = new JButton(text);
		BTN_DEL.setMnemonic('D');
		pnl.add(BTN_DEL);
		text = res.getString("action.button4.text");
		BTN_VAL = new JButton(text);
		BTN_VAL.setMnemonic('V');
		pnl.add(BTN_VAL);
		add(pnl);
		
		BTN_ADD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onAdd();
			}
		});
		
		BTN_EDIT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onEdit();
			}
		});
		
		BTN_DEL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onDel();
			}
		});
	
		BTN_VAL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onValid();
			}
		});
	}
	
	/**
	 * Used for loading: unlike onAdd, this does not set bChg.
	 */
	public void addActionList(List<IAction> lstAction) {
		vecAction.addAll(lstAction);
		model.fireTableDataChanged();
	}
	
	public void addAction(IAction act) {
		vecAction.add(act);
		// Appending to a list of 3 gives size 4, so only row 3 is reported as inserted.
		int nRow = vecAction.size() - 1;
		model.fireTableRowsInserted(nRow, nRow);
	}

	public void clearAction() {
		bChg = false;
		vecAction.clear();
		table.clearSelection();
		model.fireTableDataChanged();
	}
	
	public List<IAction> listActions() {
		return vecAction;
	}
	
	protected void onAdd() {
		// create empty action
		IAction created = createAction();
		// null means the user cancelled the type choice or the action class could not be created.
		if (created == null) {
			return;
		}

		// edit the action
		dlg.clearAction();
		dlg.setAction(created);
		dlg.setEnabled(isEnabled());
		WindowUtility.center(this, dlg);
		dlg.setVisible(true);
		// On Cancel the new action is dropped and nothing is added to the list.
		if (dlg.isOk()) {
			IAction action = dlg.getAction();
			vecAction.add(action);
			int nRow = vecAction.size() - 1;
			model.fireTableRowsInserted(nRow, nRow);
			bChg = true;
		}
	}
	
	private IAction createAction() {
		// create reverse map
		Map<String, SetupParam.Registry> mapAction = setup.getActionMap();

		String[] options = new String[mapAction.size()];
		int nPos = 0;
		HashMap<String, SetupParam.Registry> mapSel = new HashMap<String, SetupParam.Registry>();
		Iterator<String> itr = mapAction.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			SetupParam.Registry reg = mapAction.get(key);
			mapSel.put(reg.getType(), reg);
			options[nPos++] = reg.getType();
		}

		// ask action type to create
		String title = res.getString("action.add.title");
		String msg = res.getString("action.add.message");
		String sel = (String) JOptionPane.showInputDialog(owner, msg, title,
				JOptionPane.INFORMATION_MESSAGE, null, options,
				options[0]);
		if (sel == null) return null;
		String cls = mapSel.get(sel).getOrgClass();

		// create action instance
		IAction ret = null;
		try {
			// Reflection needs a no-argument constructor. Each new action gets its own fresh
			// EventFilter.
			ret = (IAction) Class.forName(cls).newInstance();
			ret.setFilter(new EventFilter());
			return ret;
		} catch (Exception ex) {
			logger.error(this, "error", ex);

			title = res.getString("action.err3.title");

			msg = res.getString("action.err3.message");
			JOptionPane.showMessageDialog(this, msg+"\n"+ex+"\n"+cls,
					title, JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
	
	protected void onEdit() {
		int nPos = table.getSelectedRow();
		// Both checks are needed: with no selection getSelectedRow returns -1, which would fail in
		// vecAction.get.
		if (table.getRowCount() == 0 || nPos < 0) return;
		
		IAction action = vecAction.get(nPos);
		dlg.setAction(action);
		dlg.setEnabled(isEnabled());
		WindowUtility.center(this, dlg);
		dlg.setVisible(true);
		if (dlg.isOk()) {
			bChg = true;
			model.fireTableRowsUpdated(nPos, nPos);
		}
	}
	
	protected void onDel() {
		int nPos = table.getSelectedRow();
		if (table.getRowCount() == 0 || nPos < 0) return;
		String title = res.getString("action.del.title");
		String msg = res.getString("action.del.message");
		int nRet = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (nRet != JOptionPane.YES_OPTION) return;
		
		// Later rows shift up by one, so the selection is cleared rather than left pointing at a
		// different action.
		vecAction.remove(nPos);
		model.fireTableRowsDeleted(nPos, nPos);
		table.clearSelection();
		bChg = true;
	}

	protected void onValid() {
		int nPos = table.getSelectedRow();
		if (table.getRowCount() == 0 || nPos < 0) return;
		
		IAction action = vecAction.get(nPos);
		// Flips the action's valid flag without opening the dialog. Only the changed row is
		// repainted.
		action.setValid(!action.isValid());
		model.fireTableRowsUpdated(nPos, nPos);
		bChg = true;
	}
	
	public void setChange(boolean var) {
		bChg = var;
	}
	
	public boolean isChange() {
		return bChg;
	}

	/**
	 * BTN_EDIT is left enabled so actions can still be opened. The dialog then receives this
	 * panel's disabled state and shows them read-only.
	 */
	public void setEnabled(boolean var) {
		super.setEnabled(var);
		
		BTN_ADD.setEnabled(var);
		BTN_DEL.setEnabled(var);
		BTN_VAL.setEnabled(var);
	}

	class ActionModel
		extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		String[] cols = new String[] {
			"Type",
			"Name"
		};
	
		public int getColumnCount() {
			return cols.length;
		}
		
		public String getColumnName(int col) {
			return cols[col];
		}
		
		public int getRowCount() {
			return vecAction.size();
		}
	
		/**
		 * Column 0 resolves the action's type name through SetupParam and shows "(UNKNOWN)" when
		 * no registry matches. Column 1 is the action's own paramString.
		 */
		public Object getValueAt(int row, int col) {
			IAction action = vecAction.get(row);
			switch (col) {
			case 0:
				SetupParam.Registry reg = setup.getActionType(action);
				if (reg == null) return "(UNKNOWN)";
				return reg.getType();
			case 1:
				return action.paramString();
			default:
				return null;
			}
		}
	}
	
	public class DescRenderer
		extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(
				JTable table, Object obj, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
			
			// 内容をTOOLTIPに表示
			lbl.setToolTipText(obj.toString());
			return lbl;
		}
	}
}
