/*
 * Keeps a rolling history of one checker result value, as time-stamped entries held in the buffer
 * itself, and passes each checker event on to its own listeners after recording it. Events from
 * other checkers, matched by name, are ignored, and the oldest entry is dropped once more than
 * 10000 are held.
 */
package jp.co.telranex.hibiya.monitor;

import java.util.Date;
import java.util.Vector;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.common.CmnDate;

/**
 * チェッカの実行結果を取得してバッファリングするクラス
 *
 */
public class GraphBuffer extends Vector<GraphBuffer.Data>
	implements ICheckerListener {
	private static final long serialVersionUID = 1L;
	IConnector con;
	IChecker chk;
	GraphParam prm;
	Vector<Data> vec = new Vector<Data>();
	Vector<ICheckerListener> vecLsn = new Vector<ICheckerListener>();
	CmnDate last;
	double fMax = Double.MIN_VALUE;
	double fMin = Double.MAX_VALUE;
	
	/**
	 * コンストラクタ<br>
	 * @param con コネクタ<br>
	 * @param chk チェッカ<br>
	 * @param prm グラフ項目<br>
	 */
	GraphBuffer(
		IConnector con, IChecker chk, GraphParam prm) {
		this.con = con;
		this.chk = chk;
		this.prm = prm;
	}
	
	/**
	 * チェッカの実行結果が変化したときに呼び出されます。<br>
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		IChecker c = (IChecker)ev.getSource();
		// Buffers are registered with a connector, so they see every checker's events and must
		// filter them by name.
		if (!c.getName().equals(chk.getName())) {
			return;
		}
		// チェッカの実行結果を収集
		Object res = c.getResult(prm.getValue());
		Data data = new Data(ev.getWhen(), res);
		add(data);
		last = data.getTime();
		// Dropping one entry after each add caps the history at 10000 entries.
		if (size() > 10000) {
			remove(0);
		}
		// リスナーにイベントを飛ばす
		for (int i = 0; i < vecLsn.size(); i++) {
			ICheckerListener l = vecLsn.get(i);
			l.checkerChanged(ev);
		}
	}
	
	/**
	 * リスナーを追加します。<br>
	 */
	public void addCheckerListener(ICheckerListener l) {
		vecLsn.add(l);
	}
	
	/**
	 * リスナーを削除します。<br>
	 */
	public void removeCheckerListener(ICheckerListener l) {
		vecLsn.remove(l);
	}
	
	/** 
	 * 最終更新日時を取得します。<br>
	 */
	public CmnDate getLastUpdated() {
		return last;
	}
	
	/**
	 * チェッカ実行結果のクラスです。<br>
	 *
	 */
	public class Data {
		CmnDate time;
		Object data;
		
		Data(Date time, Object data) {
			// The event time is wrapped in a new CmnDate so entries can be compared with the
			// window bounds in Graph.paint.
			this.time = new CmnDate(time);
			this.data = data;
		}
		
		Data(Object data) {
			time = new CmnDate();
			this.data = data;
		}
		
		public CmnDate getTime() {
			return time;
		}
		
		public Object getData() {
			return data;
		}
	}
}
