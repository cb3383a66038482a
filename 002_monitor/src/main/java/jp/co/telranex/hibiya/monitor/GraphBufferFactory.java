package jp.co.telranex.hibiya.monitor;

import java.util.HashMap;
import java.util.List;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.server.IChecker;

/**
 * 各グラフパネル間で共通のグラフバッファを取得するためのクラスです。<br>
 * 
 */
public class GraphBufferFactory {
	/**
	 * Shared by every panel through static access. Entries are never removed here.
	 */
	static HashMap<String, GraphBuffer> mapAll = new HashMap<String, GraphBuffer>();
	
	/**
 	 * グラフバッファを新規生成するメソッドです。既に生成されている場合は、
 	 * 何もしません。<br>
 	 * 
	 * @param con IConnectorのインスタンス<br>
	 * @param chk ICheckerのインスタンス<br>
	 * @param prm MonitorParamのインスタンス<br>
	 */
	public static void addBuffer(
		IConnector con, IChecker chk, MonitorParam prm) {
		List<GraphParam> list = prm.listGraphParam();
		for (int i = 0; i < list.size(); i++) {
			GraphParam gp = list.get(i);
			addBuffer(con, chk, gp);
		}
	}

	/**
 	 * グラフバッファを新規生成するメソッドです。既に生成されている場合は、
 	 * 何もしません。<br>
 	 * 
	 * @param con IConnectorのインスタンス<br>
	 * @param chk ICheckerのインスタンス<br>
	 * @param prm GraphParamのインスタンス<br>
	 */
	public static void addBuffer(
		IConnector con, IChecker chk, GraphParam prm) {
		// Items with the same value on the same connector and checker share one buffer. That
		// buffer keeps the first GraphParam it was created with.
		String key = con.getName() + ":" + chk.getName() + ":" + prm.getValue();
		GraphBuffer ret = mapAll.get(key);
		if (ret == null) {
			ret = new GraphBuffer(con, chk, prm);
			// Once registered, the buffer collects data even when no graph is displaying it.
			con.addCheckerListener(ret);
			mapAll.put(key, ret);
		}
	}
	
	/**
 	 * グラフバッファを取得するメソッドです。<br>
 	 * 
	 * @param con IConnectorのインスタンス<br>
	 * @param chk ICheckerのインスタンス<br>
	 * @param prm GraphParamのインスタンス<br>
	 */
	public static GraphBuffer getBuffer(
		IConnector con, IChecker chk, GraphParam prm) {
		// A checker renamed since the connection gets its buffer here.
		addBuffer(con, chk, prm);
		String key = con.getName() + ":" + chk.getName() + ":" + prm.getValue();
		return mapAll.get(key);
	}
}
