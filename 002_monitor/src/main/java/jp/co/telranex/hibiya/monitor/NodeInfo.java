package jp.co.telranex.hibiya.monitor;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;

/**
 * User object of each tree node. Which fields are set follows the level: ROOT none, CONNECTOR the
 * connector, GROUP connector and parameter, CHECKER all three. MonitorTreeModel treats every Level
 * before CHECKER as a non-leaf, so the enum order matters.
 */
public class NodeInfo {
	/**
	 * ノードのレベル
	 */
	public enum Level { ROOT, CONNECTOR, GROUP, CHECKER };
	/**
	 * ツリーのノードレベル
	 */
	Level level;
	IConnector con;
	/**
	 * 監視パラメータ単位のクラス
	 */
	MonitorParam prm;
	/**
	 * 監視チェッカー
	 */
	IChecker mon;

	/**
	 * コンストラクタ
	 * @param level ノードのレベル
	 */
	public NodeInfo(Level level) {
		this.level = level;
	}

	/**
	 * コンストラクタ
	 * @param level ノードのレベル
	 * @param con コネクタ
	 */
	public NodeInfo(Level level, IConnector con) {
		this.level = level;
		this.con = con;
	}
	/**
	 * コンストラクタ
	 * @param level ノードのレベル
	 * @param con コネクタ
	 * @param prm 監視パラメータ
	 */
	public NodeInfo(Level level, IConnector con, MonitorParam prm) {
		this.level = level;
		this.con = con;
		this.prm = prm;
	}
	/**
	 * コンストラクタ
	 * @param level ノードのレベル
	 * @param con コネクタ
	 * @param prm 監視パラメータ
	 * @param mon 監視チェッカー
	 */
	public NodeInfo(Level level, IConnector con, MonitorParam prm, IChecker mon) {
		this.level = level;
		this.con = con;
		this.prm = prm;
		this.mon = mon;
	}
	public Level getLevel() {
		return level;
	}
	/**
	 * コネクタを取得する
	 * 
	 * @return コネクタ
	 */
	public IConnector getConnector() {
		return con;
	}
	/**
	 * 監視パラメータを取得する
	 * 
	 * @return 監視パラメータ
	 */
	public MonitorParam getParam() {
		return prm;
	}
	/**
	 * 監視チェッカーをセットする
	 * 
	 * @param mon 監視チェッカー
	 */
	public void setChecker(IChecker mon) {
		// Replaced when a checker status change arrives for this node.
		this.mon = mon;
	}
	/**
	 * 監視チェッカーを取得する
	 * 
	 * @return 監視チェッカー
	 */
	public IChecker getChecker() {
		return mon;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// JTree uses toString for the label text and type-ahead search. ROOT shows an empty label.
		switch (level) {
		case ROOT:
			return "";
		case CONNECTOR:
			return con.getName();
		case GROUP:
			return prm.getName();
		case CHECKER:
			return mon.getName();
		}
		return "";
	}

}
