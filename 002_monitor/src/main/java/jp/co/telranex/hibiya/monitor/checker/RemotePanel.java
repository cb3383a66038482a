/*
 * Sub-form for the remote client a checker talks through, not a checker panel itself.
 * setRemoteClient shows the client's description and, for a SocketClient only, its host, port and
 * timeout. setupRemoteClient validates those three fields and writes them back into the same
 * client object. Any other client type gets just the read-only description, and writing it back is
 * refused. Error messages come from the monitor resource bundle this panel loads itself.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.daemon.remote.socket.SocketClient;
import jp.co.telranex.util.window.ValuePanel;

public class RemotePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	ValuePanel VAL_REMOTE = new ValuePanel(ValuePanel.ReturnType.STRING, "Remote:");
	ValuePanel VAL_HOST = new ValuePanel(ValuePanel.ReturnType.STRING, "Host:");
	ValuePanel VAL_PORT = new ValuePanel(ValuePanel.ReturnType.INT, "Port:");
	ValuePanel VAL_TOT = new ValuePanel(ValuePanel.ReturnType.INT, "Timeout:");
	ValuePanel VAL_RHOST = new ValuePanel(ValuePanel.ReturnType.STRING, "RMI Host:");
	ValuePanel VAL_RPORT = new ValuePanel(ValuePanel.ReturnType.INT, "RMI Port:");
	ValuePanel VAL_RNAME = new ValuePanel(ValuePanel.ReturnType.STRING, "RMI Name:");

	ResourceBundle res = ResourceBundle.getBundle("resource.monitor");


	public RemotePanel() {
		createSetupPanel();
	}

	void createSetupPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(VAL_REMOTE);
		// Read-only: it shows remote.toString() and is never written back to the client.
		VAL_REMOTE.setEditable(false);
		add(VAL_HOST);
		add(VAL_PORT);
		add(VAL_TOT);
	}

	void setRemoteClient(IRemoteClient remote) {
		// Only socket clients have editable settings; for any other type the three fields are
		// hidden but keep whatever text they last held.
		if(remote instanceof SocketClient) {
			SocketClient cli = (SocketClient)remote;
			VAL_HOST.setValue(cli.getHost());
			VAL_PORT.setValue(String.valueOf(cli.getPort()));
			VAL_TOT.setValue(String.valueOf(cli.getTimeout()));
			VAL_HOST.setVisible(true);
			VAL_PORT.setVisible(true);
			VAL_TOT.setVisible(true);
		} else {
			VAL_HOST.setVisible(false);
			VAL_PORT.setVisible(false);
			VAL_TOT.setVisible(false);
		}
		VAL_REMOTE.setValue(remote.toString());
	}

	void setupRemoteClient(IRemoteClient remote) throws Exception {
		// All three checks run before anything is set, so a bad timeout also leaves the client's
		// host and port untouched.
		if(remote instanceof SocketClient) {
			String host = (String)VAL_HOST.getValue();
			if(host == null || host.length() == 0) {
				String msg = res.getString("checker.remote.err1.message");
				throw new Exception(msg);
			}
			Integer value = (Integer)VAL_PORT.getValue();
			if(value == null || value <= 0) {
				String msg = res.getString("checker.remote.err2.message");
				throw new Exception(msg);
			}
			value = (Integer)VAL_TOT.getValue();
			if(value == null || value <= 0) {
				String msg = res.getString("checker.remote.err3.message");
				throw new Exception(msg);
			}

			SocketClient cli = (SocketClient)remote;
			cli.setHost((String)VAL_HOST.getValue());
			cli.setPort((Integer)VAL_PORT.getValue());
			cli.setTimeout((Integer)VAL_TOT.getValue());
		} else {
			String msg = res.getString("checker.remote.err1.message");
			throw new Exception(msg);
		}
	}

	/**
	 * Does not call super.setEnabled, so the panel itself and the read-only Remote field keep
	 * their state; only the value fields follow bEn.
	 */
	public void setEnabled(boolean bEn) {
		VAL_HOST.setEnabled(bEn);
		VAL_PORT.setEnabled(bEn);
		VAL_TOT.setEnabled(bEn);
		VAL_RHOST.setEnabled(bEn);
		VAL_RPORT.setEnabled(bEn);
		VAL_RNAME.setEnabled(bEn);
	}
}
