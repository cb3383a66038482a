/*
 * Panel for an RMI connector that adds host, port and registry-name fields between the shared name
 * and interval widgets. setConnector and clear handle the shared fields through the base class
 * first, then the RMI ones. updateConnector checks the five entry fields in screen order and
 * throws on the first bad one. Only after that does the base class write the shared values, and
 * then the RMI values go onto the connector cast to RMIConnector.
 */
package jp.co.telranex.hibiya.monitor.connector;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.connector.RMIConnector;
import jp.co.telranex.util.window.ValuePanel;

/**
 * RMI接続の情報を表示するパネルです。
 *
 */
public class RMIPanel extends AbstractPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** RMIのサーバホスト（テキスト） */
	ValuePanel VAL_RHOST;
	/** RMIのポート番号（テキスト） */
	ValuePanel VAL_RPORT;
	/** RMIのレジストリ名（テキスト） */
	ValuePanel VAL_RNAME;

	/**
	 * コンストラクタ
	 */
	public RMIPanel() {
		// This class's own res field is initialized before the constructor body runs, so
		// createPanel can read it. It hides the base class field that loads the same bundle.
		createPanel();
	}
	
	/**
	 * リソースバンドル
	 */
	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");
	
	/**
	 * メインコンポーネント生成
	 */
	private void createPanel(){
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(VAL_NAME);
		String txt = res.getString("connector.rmi.host.text");
		VAL_RHOST = new ValuePanel(ValuePanel.ReturnType.STRING, txt);
		this.add(VAL_RHOST);
		txt = res.getString("connector.rmi.port.text");
		VAL_RPORT = new ValuePanel(ValuePanel.ReturnType.INT, txt);
		this.add(VAL_RPORT);
		txt = res.getString("connector.rmi.name.text");
		VAL_RNAME = new ValuePanel(ValuePanel.ReturnType.STRING, txt);
		this.add(VAL_RNAME);
		this.add(VAL_INT);
		this.add(PNL_BLANK);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConnector(IConnector absCon) {
		super.setConnector(absCon);
	
		// By this point super.setConnector has stored absCon and filled the shared fields. A
		// non-null value must be an RMIConnector, or the cast below throws ClassCastException.
		if(absCon == null){
			clear();
			return;
		}
		
		// 表示内容設定
		RMIConnector con = (RMIConnector)absCon;
		VAL_RHOST.setValue(con.getHost());
		// The port is shown as text, so 1099 becomes "1099", and the INT-typed field returns it as
		// an Integer.
		VAL_RPORT.setValue(String.valueOf(con.getPort()));
		VAL_RNAME.setValue(con.getRegistryName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		super.clear();
		VAL_RHOST.setValue(null);
		VAL_RPORT.setValue(null);
		VAL_RNAME.setValue(null);
	}
	
	/**
	 * {@inheritDoc}<br>
	 * <ol>
	 * 	<li>コネクタ名、ホスト名、ポート番号、レジストリ名、検査間隔が適切に入力されているかを検証し、不正があるときは例外をスローする。
	 * 	<li>RMIConnectorに入力結果を設定する。
	 * </ol>
	 */
	public void updateConnector() throws Exception {
		// 入力データの検証（事前チェック）
		String name = (String)VAL_NAME.getValue();
		if(name == null || name.length() == 0){
			// コネクタ名が不正です
			String msg = res.getString("connector.err4.message");
			throw new Exception(msg);
		}
		name = (String)VAL_RHOST.getValue();
		if(name == null || name.length() == 0){
			// RMIのホスト名が不正です。
			String msg = res.getString("connector.rmi.err1.message");
			throw new Exception(msg);
		}
		Integer i = (Integer)VAL_RPORT.getValue();
		// Only zero and negative ports are rejected here; for example, 0 throws the err2 message.
		if(i == null || i <= 0){
			// RMIのポート番号が不正です
			String msg = res.getString("connector.rmi.err2.message");
			throw new Exception(msg);
		}
		name = (String)VAL_RNAME.getValue();
		if(name == null || name.length() == 0){
			// RMIのレジストリ名が不正です。
			String msg = res.getString("connector.rmi.err3.message");
			throw new Exception(msg);
		}
		i = (Integer)VAL_INT.getValue();
		if(i == null || i <= 0){
			// RMI検査間隔が不正です
			String msg = res.getString("connector.err5.message");
			throw new Exception(msg);
		}
		
		// 表示内容保存
		super.updateConnector();
		// The cast needs connector to be the RMIConnector that was passed to setConnector.
		RMIConnector con = (RMIConnector)connector;
		con.setHost((String)VAL_RHOST.getValue());
		con.setPort((Integer)VAL_RPORT.getValue());
		con.setRegistryName((String)VAL_RNAME.getValue());
	}
	
	/**
	 * {@inheritDoc}<br>
	 * 有効／無効制御対象コンポーネントをenabledに設定します。
	 */
	@Override
	public void setEnabled(boolean bEn){
		super.setEnabled(bEn);
		VAL_RHOST.setEnabled(bEn);
		VAL_RPORT.setEnabled(bEn);
		VAL_RNAME.setEnabled(bEn);
	}
}
