/*
 * Shows the checker's own remote client in the nested RemotePanel, and setupChecker hands that
 * same client back so the sub-form can write the edited host, port and timeout into it. checkSetup
 * checks only the service name. The connection fields are validated inside setupChecker, so their
 * errors appear only when the form is written to a checker.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ServiceChecker;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Setup panel for a ServiceChecker: the service asked about, on top of the common fields. The
 * remote connection settings are edited through an embedded RemotePanel.
 */
public class ServicePanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	RemotePanel remPnl = new RemotePanel();
	ValuePanel VAL_SVC = new ValuePanel(ValuePanel.ReturnType.STRING, "Service:");

	public ServicePanel() {
		// Test writes the form into the test checker's own client, never into the displayed one's.
		testChecker = new ServiceChecker();
		createSetupPanel();
	}

	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(remPnl);
		pnl.add(VAL_SVC);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		ServiceChecker mon = (ServiceChecker)chk;

		IRemoteClient remote = mon.getRemoteClient();
		// For a client that is not a SocketClient, remPnl hides its host, port and timeout fields
		// and shows only the description.
		remPnl.setRemoteClient(remote);
		VAL_SVC.setValue(mon.getService());
	}

	public void checkSetup() throws Exception {
		super.checkSetup();

		String svc = (String)VAL_SVC.getValue();
		if(svc == null || svc.length() == 0) {
			String msg = res.getString("checker.service.err1.message");
			throw new Exception(msg);
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		ServiceChecker mon = (ServiceChecker)chk;

		IRemoteClient remote = mon.getRemoteClient();
		// Throws before the service is written if a connection field is bad or the client is not a
		// SocketClient; by then super.setupChecker has already run.
		remPnl.setupRemoteClient(remote);
		mon.setService((String)VAL_SVC.getValue());
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		remPnl.setEnabled(bEn);
		VAL_SVC.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return ServiceChecker.class;
	}

	/**
	 * The table shows the remote client but has no column for the service.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("RemoteClient"),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
