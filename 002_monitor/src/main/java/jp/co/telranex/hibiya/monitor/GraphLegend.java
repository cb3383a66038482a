/*
 * Shows the graph items as a two-column single-selection table, with a color swatch and the item
 * value, and tells registered SelectionListeners which row is selected. The table model and
 * renderer read the outer listParam directly, so setParam or update must be called after the list
 * changes to refresh the rows.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * グラフの凡例ブロックです。<br>
 *
 */
public class GraphLegend extends JPanel {
	private static final long serialVersionUID = 1L;
	ResourceBundle res;
	List<GraphParam> listParam;
	JScrollPane sp;
	LegendModel model;
	JTable table;
	Vector<SelectionListener> vecSel = new Vector<SelectionListener>();
	
	public GraphLegend() {
		createControls();
	}
	
	protected void createControls() {
		// Column titles and the border title come from the resource.monitor bundle, which must
		// hold these keys or getString throws.
		res = ResourceBundle.getBundle("resource.monitor");
		
		String title = res.getString("graph.legend.title");
		setBorder(new TitledBorder(title));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(400, 85));
		
		model = new LegendModel();
		table = new JTable(model);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				fireSelectionChanged(ev);
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		// Column 0 is the swatch: it is kept narrow and drawn by LegendRenderer.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setMaxWidth(20);
		col.setCellRenderer(new LegendRenderer());
		col = table.getColumnModel().getColumn(1);

		sp = new JScrollPane(table);
		add(sp, BorderLayout.CENTER);
	}
	
	public void setParam(List<GraphParam> list) {
		listParam = list;
		model.fireTableDataChanged();
	}
	
	public void update() {
		model.fireTableDataChanged();		
	}
	
	class LegendModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		String[] cols = new String[2];
		
		LegendModel() {
			cols[0] = res.getString("graph.legend.column1.text");
			cols[1] = res.getString("graph.legend.column2.text");
		}
		public int getColumnCount() {
			return cols.length;
		}
		public String getColumnName(int col) {
			return cols[col];
		}
		public int getRowCount() {
			// The table has no rows until setParam has been called.
			if (listParam == null) {
				return 0;
			}
			return listParam.size();
		}
		public Object getValueAt(int row, int col) {
			GraphParam param = listParam.get(row);
			String ret = null;
			switch(col) {
				case 0:
					ret = "";
					break;
				case 1:
					ret = param.getValue();
					break;
			}
			return ret;
		}
	}
	
	/**
	 * Ignores the cell value and selection state and paints the cell in the item's color, reusing
	 * this one renderer for every row.
	 */
	class LegendRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			GraphParam param = listParam.get(row);
			setBackground(param.getColor());
						
			return this;
		}		
	}

	public void addSelectionListener(SelectionListener l) {
		vecSel.add(l);
	}
	
	public void fireSelectionChanged(ListSelectionEvent ev) {
		// 選択変更イベントを投げる
		if (ev.getValueIsAdjusting()) {
			return;
		}
		// getSelectedRow gives -1 when nothing is selected, and that value is passed on unchanged.
		int row = table.getSelectedRow();
		for (int i = 0; i < vecSel.size(); i++) {
			SelectionListener l = vecSel.get(i);
			l.selectionChanged(row);
		}
	}
	
	/**
	 * Graph implements this to store the chosen row and repaint.
	 */
	public interface SelectionListener {
		public void selectionChanged(int row);
	}
}
