package jp.co.telranex.hibiya.connector;

import java.io.Serializable;
import java.util.EventListener;

/**
* 接続変化のリスナー
*/
public interface IConnectionListener extends EventListener ,Serializable {

	/** 接続された */
	void connected(ConnectionEvent ev) throws Exception;

	/** 切断された */
	void disconnected(ConnectionEvent ev) throws Exception;
}
