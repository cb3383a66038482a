/*
 * JTable that shows a ListModel built from a MonitorParam, with column widths taken from that
 * param and an icon-only status column. setParam creates a new model and sets a row height of at
 * least 30. It then applies the per-column widths and the status renderer, and wraps the table in
 * the scroll pane that getScrollPane returns. The status column's width follows the row height, so
 * setFont works out both again from the given component's graphics. saveColumn writes the user's
 * current widths and column order back into the param.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;

/**
 * チェッカーリストテーブルクラス
 */
public class ListTable extends JTable
{
	private static final long serialVersionUID = 1L;

	// スクロールペイン
	JScrollPane sp;

	// セットアップパラメータ
	SetupParam setup;

	// パラメータ
	MonitorParam prm;

	public ListTable(SetupParam setup, MonitorParam prm)
	{
		this.setup = setup;
		setParam(prm);
	}

	protected void setParam(MonitorParam prm)
	{
		this.prm = prm;

		// チェッカーリストモデルの生成
		ListModel model = new ListModel(prm);
		setModel(model);

		int height = setup.getRowHeight();
		// Rows are never shorter than 30 pixels, whatever the setup says.
		if (height < 30) height = 30;
		setRowHeight(height);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 列幅の変更は隣の列で調整
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// 列選択は不可
		setColumnSelectionAllowed(false);

		// The loop bound comes from the same param as ListModel.getColumnCount, so every index it
		// uses exists.
		for (int nLoop = 0; nLoop < prm.getColumnCount(); nLoop++)
		{
			TableColumn column = getColumnModel().getColumn(nLoop);
			column.setWidth(prm.getColumnWidth(nLoop));
			column.setPreferredWidth(prm.getColumnWidth(nLoop));
		}

		// With no component, calcRowHeight returns the current row height, so a 30-pixel row gives
		// a 35-pixel status column.
		setIconColumn(null);
		sp = new JScrollPane(this);
	}

	protected void setIconColumn(Component c)
	{
		if (prm == null) return;
		int nPos = prm.getColumnPos("Status");
		if (nPos >= 0)
		{
			// getColumnPos gives a model index; converting it to a view index finds the column
			// even after the user has dragged columns around.
			TableColumn col = getColumnModel().getColumn(convertColumnIndexToView(nPos));
			col.setCellRenderer(new StatCellRenderer());
			int height = calcRowHeight(c) + 5;
			col.setMaxWidth(height);
			col.setMinWidth(height);
			col.setPreferredWidth(height);
		}
	}

	public void addSheetMouseListener(MouseListener l)
	{
		// Registering on the scroll pane too catches clicks in its empty area below the last row.
		super.addMouseListener(l);
		if (sp != null)
			sp.addMouseListener(l);
	}

	/**
	 * チェッカー状態変更時のコールバック
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception
	{
		IChecker mon = (IChecker)ev.getSource();

		// Same DEL and update handling as ListModel.checkerChanged, but without checking the
		// connector.
		if (ev.getNewStatus() == IChecker.Status.DEL)
			((ListModel)getModel()).remove(mon);
		else
			((ListModel)getModel()).setData(mon);
	}

	/**
	 * 列の順序・幅をパラメータ情報に保存します。
	 */
	public void saveColumn()
	{
		ListModel model = (ListModel)getModel();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			int value;
			// i is the view position: the width shown there and the position are stored on the
			// model column at that position.
			value = getColumnModel().getColumn(i).getWidth();
			prm.setColumnWidth(convertColumnIndexToModel(i), value);
			value = convertColumnIndexToModel(i);
			prm.setOrder(value, i);
		}
	}

	/**
	 * パラメータ情報を返します。
	 */
	public MonitorParam getParam()
	{	return prm; }

	public JScrollPane getScrollPane()
	{
		return sp;
	}

	public void setFont(Font font, Component c)
	{
		super.setFont(font);
		getTableHeader().setFont(font);
		int height = calcRowHeight(c);
		setRowHeight(height);
		setIconColumn(c);
	}

	private int calcRowHeight(Component c)
	{
		// Falls back to the current row height when no component is given or the component is not
		// yet displayable and so has no graphics.
		int ret = getRowHeight();
		Font font = getFont();
		if (c == null) return ret;
		Graphics2D grf = (Graphics2D)c.getGraphics();
		if (grf == null) return ret;
		FontRenderContext frc = grf.getFontRenderContext();
		// The graphics object is only needed for its render context, so it is released straight
		// away.
		grf.dispose();
		Rectangle2D rect = font.getMaxCharBounds(frc);
		ret = (int)rect.getHeight();
		// Uses the height of a line holding a Latin letter and a wide character, with a floor of
		// 30 pixels.
		ret = (int)font.getLineMetrics("A\u3042", frc).getHeight();
		if (ret < 30) ret = 30;
		return ret;
	}

	// 状態表示のためのセルレンダラー
	class StatCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus,
							int row, int column)
		{
			// The selection and focus colours as in any cell, without a text.
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			ListModel model = (ListModel)table.getModel();
			IChecker chk = (IChecker)model.getData(row);
			IConnector con = model.getConnector();

			// While the connector is disconnected, every row shows the INIT icon whatever the
			// checker last reported.
			IChecker.Status stat = chk.getCheckerStatus();
			if (!con.isConnected())
				stat = IChecker.Status.INIT;

			// The icon is scaled to the measured row height, so it grows with the font.
			int height = calcRowHeight(this);
			Icon statIcon = prm.getSizedIcon(stat, height);
			setIcon(statIcon);

			return this;
		}
	}
}
