/*
 * Holds the settings of one monitor entry: its name, the panel class and the checker class that
 * panel reports, its columns, and its graph series. init stores the configuration, creates the
 * panel by reflection, takes every column from the panel, and then chooses the displayed columns
 * and reads the graph settings. vecDisp holds the same Column objects as vecAll, so width and
 * order changes made through display positions also show in the full list. saveConfig writes name,
 * panel, the displayed columns sorted by order, and the graph settings back to a configuration.
 */
package jp.co.telranex.hibiya.monitor;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import jp.co.telranex.hibiya.monitor.checker.ICheckerPanel;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * Monitorの設定内容を保持するクラス。
 */
public class MonitorParam implements IConfigurable, IConfigSavable {
	/**
	 * Set by init before the columns are read, because the private init(ICheckerPanel) reads the
	 * Column children from this field.
	 */
	IConfiguration config;		// Configurationオブジェクト
	SetupParam setup;			// セットアップ情報
	
	String name;				// 監視名
	String monitor;				// 監視クラス(IChecker)名
	Class<? extends IChecker> monCls;	// 監視クラス
	String panelName;			// 表示設定クラス(ICheckerPanel)名
	ICheckerPanel panel;		// ICheckerPanelのインスタンス
	
	/**
	 * Pairs of parallel lists: vecName.get(i) is the name of vecAll.get(i), and vecDispName.get(i)
	 * names vecDisp.get(i).
	 */
	Vector<Column> vecAll;		// 監視クラスに設定されている全Column
	Vector<String> vecName;		// 全Columnの名称
	Vector<Column> vecDisp;		// 表示するColumn
	Vector<String> vecDispName;	// 表示するColumnnの名称

	Vector<GraphParam> vecGrf;	// グラフ設定
	int interval;				// 表示更新間隔
	GraphSetupParam graphSetupParam; // グラフの詳細設定
	
	/**
	 * コンストラクタ。
	 * 
	 * @param setup	HibyaMonitor設定
	 */
	public MonitorParam(SetupParam setup) {
		this.setup = setup;
	}
	
	/**
	 * 設定情報を適用する。
	 */
	public void init(IConfiguration config) throws Exception {
		this.config = config;
		
		// Fresh lists on each init call, so nothing from an earlier configuration remains.
		vecAll = new Vector<Column>();
		vecName = new Vector<String>();
		vecDisp = new Vector<Column>();
		vecDispName = new Vector<String>();
		
		vecGrf = new Vector<GraphParam>();

		name = config.getAttributes().get("name");
		panelName = config.getAttributes().get("panel");
		
		// The "panel" attribute must name a loadable ICheckerPanel class with a no-argument
		// constructor; loading or instantiation failures propagate out of init.
		@SuppressWarnings("unchecked")
		Class<? extends ICheckerPanel> panelClass = (Class<? extends ICheckerPanel>) Class.forName(panelName);
		panel = panelClass.newInstance();
		init(panel);
		
		createGraphParam(config);
	}
	
	private void createGraphParam(IConfiguration config) throws Exception {
		graphSetupParam = new GraphSetupParam();
		// Without a Graph child, graphSetupParam stays freshly constructed and vecGrf stays empty.
		IConfiguration gc = config.getChild("Graph");
		if(gc == null)
			return;
		
		graphSetupParam.init(gc);
		
		// Each Series child becomes one GraphParam, kept in document order.
		Iterator<IConfiguration> itr = gc.getChilds("Series");
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			
			GraphParam grf = new GraphParam();
			grf.init(c);
			
			vecGrf.add(grf);
		}
	}

	private void init(ICheckerPanel pnl) throws Exception {
		monitor = pnl.getCheckerClass().getName();
		monCls = pnl.getCheckerClass();
		
		// 該当監視クラスの全項目カラムを設定する
		vecAll.clear();
		vecAll.addAll(pnl.getAllColumn());
		
		vecName.clear();
		for(int i = 0; i < vecAll.size(); i++) {
			Column col = vecAll.get(i);
			vecName.add(col.getName());
		}

		// 表示項目を設定する
		vecDisp.clear();
		vecDispName.clear();
		
		// Each Column name must be one of the panel's columns, or getColumn throws
		// IllegalArgumentException. The width attribute is parsed with Integer.valueOf, so a
		// missing or non-numeric value throws NumberFormatException.
		Iterator<IConfiguration> itr = config.getChilds("Column");
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			
			String name = c.getAttributes().get("name");
			Integer width = Integer.valueOf(c.getAttributes().get("width"));
			
			Column col = getColumn(name);
			vecDispName.add(name);
			vecDisp.add(col);
			
			// The width is set on the shared Column object, so it also shows through vecAll.
			col.setWidth(width);
		}

		// 設定ファイルに表示項目設定がなければ全項目表示とする
		if(vecDisp.size() == 0) {
			vecDisp.addAll(vecAll);
			vecDispName.addAll(vecName);
		}
	}

	/**
	 * 監視機能名称を取得する。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 監視クラス(IChecker)名を取得する。
	 */
	public String getChecker() {
		return monitor;
	}
	
	/**
	 * 監視クラスを返す。
	 */
	public Class<? extends IChecker> getCheckerClass() {
		return monCls;
	}
	
	/**
	 * 指定Checkerが監視クラスと一致するか判定する。
	 */
	public boolean isValidChecker(IChecker mon) {
		// Requires the exact class; an instance of a subclass of monCls gives false.
		if(monCls.equals(mon.getClass())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 監視表示クラスを取得する。
	 * 
	 * @return クラス(ICheckerPanel)名
	 */
	public String getPanelName() {
		return panelName;
	}
	
	/**
	 * 監視表示クラス(ICheckerPanel)を取得する。
	 */
	public ICheckerPanel getPanel() {
		return panel;
	}
	
	/**
	 * 監視状態(Status)に対するアイコンを取得する。
	 */
	public Icon getSizedIcon(IChecker.Status stat) {
		return setup.getSizedIcon(stat);
	}
	
	/**
	 * 監視状態(Status)に対するアイコンを取得する。
	 */
	public Icon getSizedIcon(IChecker.Status stat, int nSize) {
		return setup.getSizedIcon(stat, nSize);
	}
	
	/**
	 * ステータスの更新間隔をセットする。
	 * 
	 * @param value	更新間隔
	 */
	public void setInterval(int value) {
		interval = value;
	}
	
	/**
	 * ステータスの更新間隔を取得する。
	 * 
	 * @return 更新間隔
	 */
	public int getInterval() {
		return interval;
	}
	
	/**
	 * 指定カラムをセットする。
	 * 
	 * @param list カラム名
	 */
	public void setColumn(List<String> list) {
		vecDisp.clear();
		vecDispName.clear();
		
		// Names are stored as given. An unknown name then throws IllegalArgumentException from
		// getColumn after vecDispName has already been filled.
		vecDispName.addAll(list);
		for(int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			Column col = getColumn(name);
			
			vecDisp.add(col);
		}
	}
	
	/**
	 * 表示するカラムのリストを返す。
	 */
	public List<Column> listColumn() {
		// Returns the internal vector itself, so changes made by the caller alter this object's
		// state.
		return vecDisp;
	}
	
	/**
	 * 表示するカラム名のリストを返す。
	 */
	public List<String> listColumnName() {
		return vecDispName; 
	}
	
	/**
	 * 表示するカラム数を取得する。
	 */
	public int getColumnCount() {
		return vecDisp.size();
	}
	
	/**
	 * カラムを取得する。
	 */
	public Column getColumn(String name) {
		// Relies on vecName and vecAll staying aligned by index.
		int pos = vecName.indexOf(name);
		if(pos < 0) {
			throw new IllegalArgumentException("Column not found [" + name + "]");
		}
		
		return vecAll.get(pos);
	}
	
	/**
	 * 指定位置のカラム名を返す。
	 */
	public String getColumnName(int nCol) {
		return vecDispName.get(nCol);
	}
	
	/**
	 * 指定名のカラム位置を返す。存在しなければ -1を返す
	 */
	public int getColumnPos(String name) {
		return vecDispName.indexOf(name);
	}
	
	/**
	 * 利用可能な全カラムを返す。
	 */
	public List<Column> listAllColumn() {
		return vecAll;
	}
	
	/**
	 * 利用可能な全カラム名を返す。
	 */
	public List<String> listAllName() {
		return vecName;
	}
	
	/**
	 * グラフオプションを返す。
	 */
	public List<GraphParam> listGraphParam() {
		return vecGrf;
	}

	public void setColumnWidth(int pos, int width) {
		// pos is a display position in vecDisp, not a position in vecAll.
		Column col = vecDisp.get(pos);
		col.setWidth(width);
	}
	
	public int getColumnWidth(int pos) {
		Column col = vecDisp.get(pos);
		return col.getWidth();
	}
	
	public void setOrder(int pos, int order) {
		Column col = vecDisp.get(pos);
		col.setOrder(order);
	}
	
	public int getOrder(int pos) {
		Column col = vecDisp.get(pos);
		return col.getOrder();
	}
	
	public boolean isMask(String name) {
		// An unknown name gives index -1, and vecAll.get then throws
		// ArrayIndexOutOfBoundsException.
		int idx = vecName.indexOf(name);
		Column col = vecAll.get(idx);
		return col.isMask();
	}

	/**
	 * グラフのオプションを返す。
	 */
	public GraphSetupParam getGraphSetupParam() {
		return graphSetupParam;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.telranex.util.config.IConfigSavable#saveConfig(jp.co.telranex.util.config.IConfiguration)
	 */
	public void saveConfig(IConfiguration config) {
		
		/* 属性の保持 */
		config.setAttribute("name", getName());
		config.setAttribute("panel", getPanelName());
		
		/* カラム情報の保持(表示順に並べるため、TreeMapを使用する。 */
		TreeMap<Integer, Column> map = new TreeMap<Integer, Column>();
		for(int i = 0; i < vecDisp.size(); i++) {
			Column col = vecDisp.get(i);
			map.put(col.getOrder(), col);
		}
		
		Iterator<Integer> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			Object key = itr.next();
			Column col = map.get(key);
			
			IConfiguration c = config.addChild("Column");
			
			c.setAttribute("name", col.getName());
			c.setAttribute("width", String.valueOf(col.getWidth()));
		}
		
		/* グラフ情報の保持(登録順に並べるため、直接リストを登録順に作っている */
		if(vecGrf.size() > 0) {
			IConfiguration c = config.addChild("Graph");
			graphSetupParam.saveConfig(c);
			for(int i = 0; i < vecGrf.size(); i++) {
				IConfiguration c2 = c.addChild("Series");
				GraphParam grf = vecGrf.get(i);
				grf.saveConfig(c2);
			}
		}
	}

}
