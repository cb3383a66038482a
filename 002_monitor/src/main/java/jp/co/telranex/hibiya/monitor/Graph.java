/*
 * Draws a time-series chart of buffered checker results and keeps it in step with a legend.
 * setParam swaps in one shared buffer per item and subscribes to it, so each new result repaints
 * the chart; a legend selection repaints it too. paint takes the first buffer's newest time as the
 * right edge and steps back one term for the left edge. It then builds one Graph2D with a series
 * per item, or one shared series in stack mode, and fills the Y scale from the selected item's
 * range and the X scale from the term. calcMinMax leaves its result in fMin and fMax, which
 * drawSeries and the scale setup read afterwards.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.nanchart.graph.Graph2D;
import jp.co.telranex.nanchart.graph.GraphSeries;
import jp.co.telranex.nanchart.graph.GraphStorage;
import jp.co.telranex.nanchart.graph.LineGraph;
import jp.co.telranex.nanchart.graph.LineStackGraph;
import jp.co.telranex.nanchart.graph.StairGraph;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

/**
 * グラフを表示するコンポーネントです。
 *
 */
public class Graph extends JComponent 
	implements ICheckerListener, GraphLegend.SelectionListener {
	private static final long serialVersionUID = 1L;
	GraphSetupParam setup;
	List<GraphParam> listParam;
	/**
	 * One buffer per item in listParam, in the same order; kept so setParam can unsubscribe from
	 * the previous set.
	 */
	Vector<GraphBuffer> vecBuf = new Vector<GraphBuffer>();	
	GraphLegend legend;
	DecimalFormat df1 = new DecimalFormat("00");
	int nMax;
	/**
	 * Index into listParam of the item whose range sets the Y axis; -1 when the list is empty.
	 */
	int selected = -1;
	/**
	 * Series being filled during paint; reset to null there so that STACK mode builds one series
	 * shared by every item.
	 */
	GraphSeries grf;
	/**
	 * Range written by calcMinMax; it keeps its last value from one paint to the next.
	 */
	double fMax, fMin;
	
	/**
	 * コンストラクタです。<br>
	 * この後、setParamにてグラフ設定のパラメータを
	 * セットする必要があります。
	 */
	public Graph() {
		legend = new GraphLegend();
		legend.addSelectionListener(this);
	}
	
	/**
	 * グラフ設定のパラメータをセットします。<br>
	 */
	public void setParam(
		GraphSetupParam setup, List<GraphParam> list) {
		this.setup = setup;
		// すでに登録されているバッファのリスナを削除
		for (int i = 0; i < vecBuf.size(); i++) {
			GraphBuffer buf = vecBuf.get(i);
			buf.removeCheckerListener(this);
		}
		vecBuf.clear();
		// 新しくバッファ・リスナを登録
		listParam = list;
		for (int i = 0; i < list.size(); i++) {
			GraphParam prm = list.get(i);
			// The factory shares one buffer per connector name, checker name and item value, so
			// two graphs showing the same item subscribe to the same buffer.
			GraphBuffer buf = 
				GraphBufferFactory.getBuffer(
					prm.getConnector(), prm.getChecker(), prm);
			vecBuf.add(buf);
			buf.addCheckerListener(this);
		}
		// 凡例のパラメータをセット
		legend.setParam(listParam);
		// 選択状態を初期化
		if (list.size() == 0) {
			selected = -1;
		}
		else {
			selected = 0;
		}
	}
	
	/**
	 * 凡例のコンポーネントを取得します。<br>
	 */
	public GraphLegend getLegend() {
		return legend;
	}
	
	/**
	 * 凡例コンポーネントの選択状態が変化したときに呼び出され
	 * ます。<br>
	 */
	public void selectionChanged(int index) {
		setSelected(index);
		repaint();
	}
	
	/**
	 * 凡例の選択行を設定します。<br>
	 */
	public void setSelected(int index) {
		selected = index;
	}

	/**
	 * 凡例の選択行を取得します。<br>
	 * @return 選択されているグラフのインデックス(0～)<br>
	 * または、選択がない場合-1<br><br>
	 * 積み上げ設定になっている場合は、必ず0(1行目)<br>
	 */
	public int getSelected() {
		// With one item there is nothing to choose, and in STACK mode the first item's range
		// drives the axis, so both cases return 0 whatever the legend shows.
		if (listParam.size() < 1) {
			return -1;
		}
		else if (listParam.size() == 1) {
			return 0;
		}
		else if (setup.getType() == GraphSetupParam.Type.STACK) {
			return 0;			
		}
		return selected;
	}
	
	/**
	 * チェッカ変化のイベントを受けとります。<br>
	 */
	public void checkerChanged(CheckerChangeEvent ev) throws Exception {
		repaint();
	}
	
	public void paint(Graphics gr) {
		// バッファが作られていないときは、即リターン
		if (vecBuf.size() == 0) {
			return;
		}
		// 最初のバッファの最終更新日時を基準にする
		CmnDate last = vecBuf.get(0).getLastUpdated();
		// まだデータが届いていないときは描画しない
		if (last == null) {
			return;
		}
		// Both ends start from the same instant and only fr is moved back, so the window ends at
		// the newest result of the first buffer.
		CmnDate fr = (CmnDate)last.clone();
		CmnDate to = (CmnDate)last.clone();
		// 開始・終了日時を決定
		switch(setup.getTerm()) {
			// For example, last = 10:30 with MIN15 gives a window of 10:15 to 10:30; an unlisted
			// term leaves fr equal to to.
			case MIN15:
				fr.add(Calendar.MINUTE, -15);
				break;						
			case HOUR:
				fr.add(Calendar.HOUR, -1);
				break;						
			case DATE:
				fr.add(Calendar.DAY_OF_MONTH, -1);
				break;
			default:
				break;
		}
		// グラフの最大・最小値を算出
		if (getSelected() >= 0) {
			for (int i = 0; i < listParam.size(); i++) {
				GraphParam gprm = listParam.get(i);
				GraphBuffer buf = 
					GraphBufferFactory.getBuffer(
						gprm.getConnector(), gprm.getChecker(), gprm);
				if (i == getSelected()) {
					calcMinMax(gprm, buf);
					break;
				}
			}
		}
		// グラフラインを描く
		Graph2D g2d = new Graph2D(fr, to, new Double(fMin), new Double(fMax));
		grf = null;
		for (int i = 0; i < listParam.size(); i++) {
			GraphParam gprm = listParam.get(i);
			GraphBuffer buf = 	
				GraphBufferFactory.getBuffer(
					gprm.getConnector(), gprm.getChecker(), gprm);
			drawSeries(g2d, gprm, buf, fr, to);
			// setYScale runs right after this item's drawSeries, whose calcMinMax has just put the
			// selected item's range back into fMin and fMax; run after any other item, the axis
			// would show that item's range.
			if (i == getSelected()) {
				YScale ys = g2d.getYScale();
				setYScale(ys, (long)fMin, (long)fMax, gprm);
			}
		}
		// 目盛り線を設定・描画する
		XScale xs = g2d.getXScale();
		setXScale(xs, fr, to);
		// Insets the plot 25 pixels on the left, 5 at the top and 10 at the bottom of the
		// component.
		Rectangle rect = new Rectangle(25, 5, getWidth() - 25, getHeight() - 15);
		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawGraph((Graphics2D)gr, rect);
	}

	/**
	 * グラフの最大・最小値を算出します。<br>
	 * @param gprm グラフ項目<br>
	 * @param buf グラフバッファ<br>
	 */
	protected void calcMinMax(GraphParam gprm, GraphBuffer buf) {
		// Starting from opposite extremes lets the first parsed value set both bounds. With no
		// parsable value they stay there, and paint's long cast turns fMin into Long.MAX_VALUE,
		// which setYScale checks for.
		fMax = -Double.MAX_VALUE;
		fMin = Double.MAX_VALUE;
		DecimalFormat fmt = gprm.getFormat();
		// 最大・最小がセットされているときはその値を使用
		if ((gprm.getMax() != null) && (gprm.getMin() != null)) {
			fMax = gprm.getMax().doubleValue();
			fMin = gprm.getMin().doubleValue();
		}
		else {
			for (int i = 0; i < buf.size(); i++) {
				GraphBuffer.Data data = buf.get(i);
				// Entries without a result (e.g. an NG round) are skipped.
				if (data.getData() == null) {
					continue;
				}
				try {
					double fVal = fmt.parse((String)data.getData()).doubleValue();
					if (fVal > fMax) {
						fMax = fVal;
					}
					if (fVal < fMin) {
						fMin = fVal;
					}
				} catch (ParseException e) {
					// 数値でない値は無視する
				}
			}
		}
	}
	
	/**
	 * 実際にグラフのラインを描きます。<br>
	 */
	protected void drawSeries(
		Graph2D g2d, GraphParam gprm, GraphBuffer buf, 
		CmnDate fr, CmnDate to) {
		DecimalFormat fmt = gprm.getFormat();
		// Recomputes fMin and fMax for this item and uses them as the bounds of any series created
		// below.
		calcMinMax(gprm, buf);
		// 初回なら、シリーズとラインを作成する
		switch (setup.getType()) {
			case STAIR:
				grf = new StairGraph(fr, to, new Double(fMin), new Double(fMax));
				g2d.addSeries(grf);
				break;
			case LINE:
				grf = new LineGraph(fr, to, new Double(fMin), new Double(fMax));
				g2d.addSeries(grf);
				break;				
			case STACK:
				// In STACK mode only the first item creates the series; later items add their own
				// layers to it, keyed by item value.
				if (grf == null) {
					grf = new LineStackGraph(fr, to, new Double(fMin), new Double(fMax));
					g2d.addSeries(grf);
				}
				break;
			default:
				break;
		}
		// ライン種別を設定する
		grf.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		// 色を設定する
		Color col = gprm.getColor();
		switch (setup.getType()) {
			case STACK:
				grf.setLineColor(gprm.getValue(), col);
				grf.setFillColor(gprm.getValue(), col);
				break;
			default:
				grf.setLineColor(col);
				grf.setFillColor(col);
				break;
		}
		// グラフにデータを設定する
		GraphStorage store = grf.getStorage();
		for (int i = 0; i < buf.size(); i++) {
			GraphBuffer.Data data = buf.get(i);
			// Entries without a result (e.g. an NG round) are skipped.
			if (data.getData() == null) {
				continue;
			}
			// 開始日時より前のデータは対象外
			if (data.getTime().before(fr)) {
				continue;
			}
			try {
				Number val = fmt.parse((String)data.getData());
				switch (setup.getType()) {
					case STACK:
						store.add(gprm.getValue(), data.getTime(), val);
						break;
					default:
						store.add(data.getTime(), val);
						break;
				}
		} catch (ParseException e) {
			// 数値でない値は無視する
		}
		}
	}

	/**
	 * 目盛り線を設定・描画します。<br>
	 */
	protected void setXScale(XScale xs, CmnDate fr, CmnDate to) {
		Font font = new Font("Dialog", Font.PLAIN, 8);
		xs.setFont(font);
		// Ticks start at the top of fr's hour and advance one minute (MIN15, HOUR) or one hour
		// (DATE) per step until they pass to.
		CmnDate tmp = (CmnDate)fr.clone();
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MINUTE, 0);
		while(true) {
			switch(setup.getTerm()) {
				case MIN15:
				case HOUR:
					tmp.add(Calendar.MINUTE, 1);
					break;
				case DATE:
					tmp.add(Calendar.HOUR, 1);
					break;
				default:
					break;
			}
			if (tmp.after(to)) {
				break;
			}
			switch(setup.getTerm()) {
				case MIN15:
					// MIN15 labels every 5th minute with its minute and leaves the other minutes
					// unlabeled; HOUR labels every 10th minute, adds unlabeled ticks at the other
					// 5-minute points and skips the rest.
					if (tmp.get(Calendar.MINUTE) % 5 == 0) {
						xs.add(tmp.clone(), tmp.format("mm"));
					}
					else {
						xs.add(tmp.clone(), "");
					}
					break;
				case HOUR:
					if (tmp.get(Calendar.MINUTE) % 10 == 0) {
						xs.add(tmp.clone(), tmp.format("mm"));
					}
					else if (tmp.get(Calendar.MINUTE) % 5 == 0) {
						xs.add(tmp.clone(), "");
					}
					break;
				case DATE:
					// Uses the HOUR field, the hour on the 12-hour clock, so labels fall where
					// that field is 0 or 6.
					if (tmp.get(Calendar.HOUR) % 6 == 0) {
						xs.add(tmp.clone(), tmp.format("HH"));
					}
					else {
						xs.add(tmp.clone(), "");
					}
					break;
				default:
					break;
			}
		}	
		xs.setScaleLine(true);
		xs.setLineColor(Color.gray);
	}
	
	/**
	 * 目盛り線を設定・描画します。<br>
	 */
	protected void setYScale(
			YScale ys, long nMin, long nMax, GraphParam gprm) {
		// Long.MAX_VALUE here means calcMinMax found no value to set a range.
		if (nMin == Long.MAX_VALUE) {
			return;
		}
		Font font = new Font("Dialog", Font.PLAIN, 8);
		ys.setFont(font);
		
		String sc = gprm.getFormat().format(nMin);
		ys.add(nMin, sc);
		sc = gprm.getFormat().format(nMax);
		ys.add(nMax, sc);

		// 最大値の桁数から目盛りの間隔とラベル表示の間隔を決める
		String s = String.valueOf(nMax);
		// Steps come from the digit count of nMax. For 250 (3 digits), nAdd is 10 and nDiv is 100;
		// since (250-0)/100 = 2 < 5, nDiv halves to 50, giving ticks every 10 with labels at 0,
		// 50, 100, 150, 200 and 250. For 7500 from 0, 7500/1000 = 7, so nAdd becomes 500 and
		// labels stay every 1000.
		long nAdd = (int)java.lang.Math.pow(10, (s.length() - 2));
		long nDiv = (int)java.lang.Math.pow(10, (s.length() - 1));
		if ((nDiv > 1) &&
			(nMax - nMin) / nDiv < 5) {
			nDiv /= 2;
		}
		else {
			nAdd *=5;
		}
		// A one-digit nMax gives nAdd 0 (10 to the power -1, truncated), so only the min and max
		// labels are drawn and the scale line settings below are skipped.
		if (nAdd <= 0) {
			return;
		}
		// Smallest multiple of nAdd at or above nMin: nMin 13 with nAdd 10 gives (1+1)*10 = 20,
		// and nMin 20 gives 20.
		long nStart = (java.lang.Math.floorDiv(nMin - 1, nAdd) + 1) * nAdd;
		for (long i = nStart; i <= nMax; i += nAdd) {
			// Ticks off the nDiv grid get an empty label; min and max get their labels again
			// because they were already added above.
			if ((i % nDiv) != 0 && 
				i != nMin && i != nMax) {
				ys.add(i, "");
			}
			else {
				sc =  gprm.getFormat().format(i);
				ys.add(i, sc);				
			}
		}
				
		ys.setScaleLine(true);
		ys.setLineColor(Color.gray);
	}
}
