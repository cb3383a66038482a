/*
 * Table model listing the checkers that one connector reports for one checker class, with one row
 * per checker and one column per property. updateChecker rebuilds the rows from the connector's
 * map. It keeps only checkers whose class equals the one in MonitorParam and whose status is not
 * DEL. checkerChanged then keeps rows current: DEL events remove a row, and other events swap in
 * the new checker where getHashCode matches. Cell values come from a getter named "get" plus the
 * column name. setConnector must run before updateChecker, and until then checkerChanged ignores
 * every event.
 */
package jp.co.telranex.hibiya.monitor;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.daemon.core.Interval;

/**
 * チェッカーリストモデルクラス
 */
public class ListModel extends AbstractTableModel
implements ICheckerListener
{
	private static final long serialVersionUID = 1L;

	Vector<IChecker> vdat = new Vector<IChecker>();
	MonitorParam param;
	boolean bOrd = true;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.SSS");

	// コネクター
	IConnector connector;

	ResourceBundle res;

	String [] units;

	/**
	 * コンストラクタ
	 * @param param
	 */
	public ListModel(MonitorParam param)
	{
		this.param = param;

		res = ResourceBundle.getBundle("resource.monitor");

		// Five unit labels from keys unit1.text to unit5.text, in the order intervalToString uses
		// them: milliseconds, seconds, minutes, hours, dates.
		units = new String[5];
		for (int i = 0; i < units.length; ++i)
			units[i] = res.getString("unit" + (i+1) + ".text");
	}

	/**
	 * リスト内のチェッカーをクリアします。
	 */
	public void clear()
	{
		vdat.clear();
	}

	/**
	 * チェッカーをリストに追加します。
	 * @param obj
	 */
	public void add(Object obj)
	{
		IChecker chk = (IChecker)obj;
		vdat.add(chk);
		int nIdx = vdat.indexOf(chk);
		fireTableRowsInserted(nIdx, nIdx);
	}

	/**
	 * チェッカーをリストから削除します。
	 * @param obj
	 */
	public void remove(Object obj)
	{
		int nIdx = vdat.indexOf(obj);
		if (nIdx >= 0)
		{
			vdat.remove(obj);
			fireTableRowsDeleted(nIdx, nIdx);
		}
	}

	/**
	 * チェッカーリストを更新します。
	 */
	public void updateChecker() throws Exception
	{
		vdat.clear();
		Map<String, IChecker> map = connector.getCheckerMap();
		Iterator<String> itr = map.keySet().iterator();
		while (itr.hasNext())
		{
			Object key = itr.next();
			IChecker chk = map.get(key);
			// Exact class equality, so subclasses of the configured checker class are not listed.
			if (param.getCheckerClass().equals(chk.getClass()) &&
				chk.getCheckerStatus() != IChecker.Status.DEL)
				add(chk);
		}
		// add has already fired one insert per row; this final event makes the table re-read
		// everything, including the clear at the start, which fired nothing.
		fireTableDataChanged();
	}

	/**
	 * チェッカー状態変更時のコールバック
	 * @param ev
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception
	{
		// Events from another connector, and all events while no connector is set, are ignored.
		if (connector == null || !connector.equals(ev.getConnector()))
			return;
		IChecker chk = (IChecker)ev.getSource();
		if (ev.getNewStatus() == IChecker.Status.DEL)
			remove(chk);
		else
			setData(chk);
	}

	/**
	 * コネクターを取得します。
	 * @return
	 */
	public IConnector getConnector()
	{
		return connector;
	}

	/**
	 * コネクターを設定します。
	 * @param conn
	 */
	public void setConnector(IConnector conn)
	{
		connector = conn;
	}

	/**
	 * 指定位置のチェッカーを取得します。
	 * @param nPos
	 * @return
	 */
	public Object getData(int nPos)
	{
		return vdat.get(nPos);
	}

	/**
	 * チェッカーを設定します。
	 * @param pchk
	 */
	public void setData(IChecker pchk)
	{
		for (int i = 0; i < vdat.size(); ++i)
		{
			IChecker chk = vdat.get(i);
			// Matching on getHashCode rather than identity lets a fresh checker object for the
			// same item replace the old row in place. A checker not already listed is not added
			// here.
			if (chk.getHashCode() == pchk.getHashCode())
			{
				vdat.remove(i);
				vdat.add(i, pchk);
				fireTableRowsUpdated(i, i);
				break;
			}
		}
	}

	/**
	 * カラム数を取得します。
	 */
	public int getColumnCount()
	{
		return param.getColumnCount();
	}

	/**
	 * 指定位置の列名を取得します。
	 * @param nClm
	 */
	public String getColumnName(int nClm)
	{
		return param.getColumnName(nClm);
	}

	/**
	 * 行数を取得します。
	 */
	public int getRowCount()
	{
		return vdat.size();
	}

	/**
	 * セルの値を取得します。
	 * @param row
	 * @param col
	 */
	public Object getValueAt(int row, int col)
	{
		IChecker chk = vdat.get(row);
		String name = param.getColumnName(col);
		// The status column returns only the row index; ListTable's renderer fetches the checker
		// itself through getData.
		if (name.equals(" "))
			return row;	// 状態

		if (param.isMask(name))
			return "*";

		Class<?>[] cls = new Class[0];
		Object[] prm = new Object[0];
		try
		{
			// For example, column "Interval" calls getInterval(); a missing getter or an exception
			// inside it shows "(unknown)".
			Method mtd = chk.getClass().getMethod("get" + name, cls);
			Object obj = mtd.invoke(chk, prm);
			if (obj == null)
				return null;
			if (name.equals("Interval"))
				return intervalToString((Number)obj);
			return obj.toString();
		}
		catch (Exception e)
		{
			return "(unknown)";
		}
	}

	public String intervalToString(Number value)
	{
		// Interval splits the stored value into a unit type and a count, and the matching label is
		// appended to the count. A type outside the five cases gives the bare count.
		Interval.Type type = Interval.parseType(value.longValue());
		long unit = Interval.parseUnit(value.longValue());
		String s = "";
		switch (type)
		{
		case MILLISEC:
			s = units[0]; break;
		case SEC:
			s = units[1]; break;
		case MIN:
			s = units[2]; break;
		case HOUR:
			s = units[3]; break;
		case DATE:
			s = units[4]; break;
		}
		return "" + unit + s;
	}

	/**
	 * 指定セルが編集可能かどうかを判定します。
	 * @param row
	 * @param col
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
