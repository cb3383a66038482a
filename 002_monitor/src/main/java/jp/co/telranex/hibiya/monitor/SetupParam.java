/*
 * Holds the monitor window's settings: volume, window bounds, split divider, table row height,
 * font, status icon overrides, and two registries that map action and connector class names to
 * their panel classes. init reads these values from an IConfiguration, and saveConfig writes back
 * the same attribute and child names, so the two methods must stay in step. Between those calls
 * the window code reads and updates the values through the getters and setters. The registries are
 * used to find the editor panel for an action or connector object by its runtime class name,
 * building the panel by reflection.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Font;
import java.awt.Rectangle;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.action.IActionPanel;
import jp.co.telranex.hibiya.monitor.connector.IConnectorPanel;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.window.NullIcon;
import jp.co.telranex.util.window.SizedIcon;

/**
 * セットアップパラメータクラス
 *
 */
public class SetupParam implements IConfigurable, IConfigSavable {

	/**
	 * One registry entry from an Action or Connector element: a type label, the implementing class
	 * name used as the map key, and the class name of its editing panel.
	 */
	class Registry {
		String type;
		String cls;
		String panel;

		Registry(String type, String cls, String panel) {
			this.type = type;
			this.cls = cls;
			this.panel = panel;
		}

		public String getType() { return type; }

		public String getOrgClass() { return cls; }

		public String getPanel() { return panel; }
	}

	/**
	 * Action registry keyed by fully qualified action class name; a later entry with the same
	 * class replaces an earlier one.
	 */
	HashMap<String, Registry> mapAction = new HashMap<>();
	/**
	 * Consulted by getActionPanel before the registry, keyed the same way.
	 */
	HashMap<String, IActionPanel> mapActPnl = new HashMap<>();

	HashMap<String, Registry> mapConnector = new HashMap<>();
	HashMap<String, IConnectorPanel> mapConPnl = new HashMap<>();

	/** 画面 パラメータ */
	int nVol = 100;

	/**
	 * Defaults for window bounds and layout, kept until init or a setter replaces them.
	 */
	int nWidth = 700;
	int nHeight = 430;
	int nX = 178;
	int nY = 215;
	int nDivider = 150;
	int nRowHeight = 17;

	Font font;
	Font defFont;

	/** Status Icon URL */
	String[] iconName = new String[4];
	/**
	 * Bundled icons indexed by status: 0 INIT, 1 OK, 2 WARN, 3 NG. iconName holds configured
	 * overrides at the same indices, where null means the bundled icon is used.
	 */
	String[] iconURL = {
		"/resource/init.gif",
		"/resource/ok.gif",
		"/resource/warn.gif",
		"/resource/ng.gif",
	};

	/**
	 * 設定を初期化する
	 *
	 * @param config 設定情報
	 *
	 * @throws Exception
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		IConfiguration c;
		String name;

		IConfiguration attr = config.getAttributes();
		// Volume and bounds are read without a fallback value, unlike Divider and RowHeight just
		// below.
		nVol = attr.getInteger("Volume");
		nX = attr.getInteger("X");
		nY = attr.getInteger("Y");
		nWidth = attr.getInteger("Width");
		nHeight = attr.getInteger("Height");
		nDivider = attr.getInteger("Divider", 150);
		nRowHeight = attr.getInteger("RowHeight", 17);

		iconName[0] = attr.get("InitIcon", null);
		iconName[1] = attr.get("OkIcon", null);
		iconName[3] = attr.get("ErrIcon", null);

		// Get Font Info
		c = config.getChild("Font");
		if (c != null) {
			String s;
			int nSize;

			name = c.getAttributes().get("name");
			// Any style other than the three named ones, including an unknown spelling, falls back
			// to PLAIN; size defaults to 14.
			s = c.getAttributes().get("style", "PLAIN");
			int nStyle = Font.PLAIN;
			if (s.equals("ITALIC")) {
				nStyle = Font.ITALIC;
			} else if (s.equals("BOLD")) {
				nStyle = Font.BOLD;
			} else if (s.equals("BOLD+ITALIC")) {
				nStyle = Font.BOLD | Font.ITALIC;
			}
			nSize = c.getAttributes().getInteger("size", 14);
			font = new Font(name, nStyle, nSize);
		}

		// Get Action Info
		Iterator<IConfiguration> itr = config.getChilds("Action");
		while (itr.hasNext()) {
			c = itr.next();

			Registry reg;
			reg = new Registry(c.getAttributes().get("type"),
					c.getAttributes().get("action"),
					c.getAttributes().get("panel"));
			// Actions are keyed by their "action" attribute and connectors below by "class";
			// saveConfig writes them back under the same names.
			mapAction.put(reg.cls, reg);
		}

		// Get Connector Info
		itr = config.getChilds("Connector");
		while (itr.hasNext()) {
			c = itr.next();

			Registry reg;
			reg = new Registry(c.getAttributes().get("type"),
					c.getAttributes().get("class"),
					c.getAttributes().get("panel"));
			mapConnector.put(reg.cls, reg);
		}
	}

	public URL getIconURL(IChecker.Status stat) {
		int nPos = -1;

		switch (stat) {
		case INIT:
			nPos = 0;
			break;
		case OK:
			nPos = 1;
			break;
		case WARN:
			nPos = 2;
			break;
		case NG:
			nPos = 3;
			break;
		default:
			break;
		}

		// nPos follows the iconURL order, and the path is resolved against this class's classpath
		// location.
		return getClass().getResource(iconURL[nPos]);
	}

	public Icon getSizedIcon(IChecker.Status stat) {
		// 30 is the default icon size.
		return getSizedIcon(stat, 30);
	}

	public Icon getSizedIcon(IChecker.Status stat, int nSize) {
		Icon icon = null;
		int nPos = -1;

		switch (stat) {
		case INIT:
			nPos = 0;
			break;
		case OK:
			nPos = 1;
			break;
		case WARN:
			nPos = 2;
			break;
		case NG:
			nPos = 3;
			break;
		default:
			break;
		}

		// A configured file name takes priority over the bundled resource; a status outside the
		// four known ones leaves nPos at -1 and yields an empty NullIcon.
		if (nPos >= 0) {
			if (iconName[nPos] == null) {
				URL img = getIconURL(stat);
				icon = new SizedIcon(img, nSize);
			} else {
				icon = new SizedIcon(iconName[nPos], nSize);
			}
		}

		if (icon == null) {
			icon = new NullIcon();
		}
		return icon;
	}

	/**
	 * 音量設定
	 *
	 * @param nVol 音量設定
	 */
	public void setVolume(int nVol) {
		this.nVol = nVol;
	}

	/**
	 * 音量設定取得
	 *
	 * @return 音量設定
	 */
	public int getVolume() {
		return nVol;
	}

	/**
	 * Writes every value init reads, under the same attribute names, so a saved configuration can
	 * be fed back to init.
	 */
	@Override
	public void saveConfig(IConfiguration config) {
		// Main Parameters
		config.setAttribute("Volume", String.valueOf(nVol));
		config.setAttribute("Width", String.valueOf(nWidth));
		config.setAttribute("Height", String.valueOf(nHeight));
		config.setAttribute("X", String.valueOf(nX));
		config.setAttribute("Y", String.valueOf(nY));
		config.setAttribute("Divider", String.valueOf(nDivider));
		config.setAttribute("RowHeight", String.valueOf(nRowHeight));
		// Icons, each only when set (a null value writes no attribute)
		config.setAttribute("InitIcon", iconName[0]);
		config.setAttribute("OkIcon", iconName[1]);
		config.setAttribute("ErrIcon", iconName[3]);

		// Font
		if (font != null) {
			IConfiguration c = config.addChild("Font");
			c.setAttribute("name", font.getName());
			c.setAttribute("size", String.valueOf(font.getSize()));

			String s;

			// Maps the font style back to the same four strings init parses, e.g. a bold italic
			// font gives "BOLD+ITALIC".
			if (font.isItalic()) {
				if (font.isBold()) {
					s = "BOLD+ITALIC";
				} else {
					s = "ITALIC";
				}
			} else {
				if (font.isBold()) {
					s = "BOLD";
				} else {
					s = "PLAIN";
				}
			}
			c.setAttribute("style", s);
		}

		// Action
		Iterator<String> itr = mapAction.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			Registry reg = mapAction.get(key);

			IConfiguration c = config.addChild("Action");
			c.setAttribute("type", reg.getType());
			c.setAttribute("action", reg.getOrgClass());
			c.setAttribute("panel", reg.getPanel());
		}

		// Connector
		itr = mapConnector.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			Registry reg = mapConnector.get(key);

			IConfiguration c = config.addChild("Connector");
			c.setAttribute("type", reg.getType());
			c.setAttribute("class", reg.getOrgClass());
			c.setAttribute("panel", reg.getPanel());
		}
	}

	public void setWidth(int nWidth) {
		this.nWidth = nWidth;
	}

	public int getWidth() {
		return nWidth;
	}

	public void setHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	public int getHeight() {
		return nHeight;
	}

	public void setX(int nX) {
		this.nX = nX;
	}

	public int getX() {
		return nX;
	}

	public void setY(int nY) {
		this.nY = nY;
	}

	public int getY() {
		return nY;
	}

	public void setDivider(int nDivider) {
		this.nDivider = nDivider;
	}

	public int getDivider() {
		return nDivider;
	}

	public void setRowHeight(int nRowHeight) {
		this.nRowHeight = nRowHeight;
	}

	public int getRowHeight() {
		return nRowHeight;
	}

	public Font getDefaultFont() {
		// フォント
		if (defFont == null) {
			// Created once on first use and reused afterwards.
			defFont = new Font("Dialog", Font.PLAIN, 14);
		}
		return defFont;
	}

	public Font getFont() {
		// Falls back to the default font and stores it, so once this has been called saveConfig
		// writes a Font element even when none was configured.
		if (font == null) {
			font = getDefaultFont();
		}

		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Fractional coordinates are truncated toward zero by the int casts.
	 */
	public void setBounds(Rectangle rect) {
		nX = (int) rect.getX();
		nY = (int) rect.getY();
		nWidth = (int) rect.getWidth();
		nHeight = (int) rect.getHeight();
	}

	/**
	 * @return the mapAction
	 */
	public Map<String, Registry> getActionMap() {
		// Returns the live map, so entries that callers add or remove are what saveConfig later
		// writes.
		return mapAction;
	}

	/**
	 * アクション種別を取得する
	 *
	 * @param action アクションオブジェクト
	 *
	 * @return アクション種別
	 */
	public Registry getActionType(IAction action) {
		// Looks up by the object's runtime class name, so a subclass that is not itself registered
		// gives null.
		return mapAction.get(action.getClass().getName());
	}

	public IActionPanel getActionPanel(IAction action) throws Exception {
		String cls = action.getClass().getName();
		IActionPanel ret = mapActPnl.get(cls);
		if (ret == null) {
			Registry reg = mapAction.get(cls);
			// An action whose class was never registered has no panel, which is signalled by null.
			if (reg == null) {
				return null;
			}

			String pnlCls = reg.panel;
			// Builds the panel through its no-arg constructor; a missing class, a class that is
			// not an IActionPanel, or an instantiation failure is thrown to the caller.
			ret = ((IActionPanel) Class.forName(pnlCls).newInstance());
		}
		return ret;
	}

	public Map<String, Registry> getConnectorMap() {
		return mapConnector;
	}

	/**
	 * コネクタ種別を取得する
	 *
	 * @param con コネクタオブジェクト
	 *
	 * @return コネクタ種別
	 */
	public Registry getConnectorType(IConnector con) {
		return mapConnector.get(con.getClass().getName());
	}

	/**
	 * Same lookup as getActionPanel, but using the connector registry and mapConPnl.
	 */
	public IConnectorPanel getConnectorPanel(IConnector con) throws Exception {
		String cls = con.getClass().getName();
		IConnectorPanel ret = mapConPnl.get(cls);
		if (ret == null) {
			Registry reg = mapConnector.get(cls);
			if (reg == null) {
				return null;
			}

			String pnlCls = reg.panel;
			ret = ((IConnectorPanel) Class.forName(pnlCls).newInstance());
		}
		return ret;
	}
}
