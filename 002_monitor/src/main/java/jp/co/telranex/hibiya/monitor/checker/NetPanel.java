/*
 * Setup form for a NetChecker, adding an address and a port to the inherited common fields.
 * setChecker copies the checker's address and port into the form, checkSetup insists on a
 * non-blank address and a positive port, and setupChecker writes both back. The NetChecker made in
 * the constructor is the object the inherited Test button works on.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.NetChecker;
import jp.co.telranex.util.window.ValuePanel;

public class NetPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	ValuePanel VAL_ADDR = new ValuePanel(ValuePanel.ReturnType.STRING, "Address:");
	ValuePanel VAL_PORT = new ValuePanel(ValuePanel.ReturnType.INT, "Port:");

	public NetPanel() {
		testChecker = new NetChecker();
		createSetupPanel();
	}

	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_ADDR);
		pnl.add(VAL_PORT);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		NetChecker mon = (NetChecker)chk;

		VAL_ADDR.setValue(mon.getAddress());
		// The port is turned into text for display, e.g. 8080 shows as "8080", and comes back from
		// the field as an Integer.
		VAL_PORT.setValue(String.valueOf(mon.getPort()));
	}

	public void checkSetup() throws Exception {
		super.checkSetup();

		String addr = (String)VAL_ADDR.getValue();
		if(addr == null || addr.length() == 0) {
			String msg = res.getString("chcker.net.err1.message");
			throw new Exception(msg);
		}
		Integer value = (Integer)VAL_PORT.getValue();
		// A blank port reads as null and is refused, as is 0 or any negative number.
		if(value == null || value <= 0) {
			String msg = res.getString("chcker.net.err2.message");
			throw new Exception(msg);
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		NetChecker mon = (NetChecker)chk;

		mon.setAddress((String)VAL_ADDR.getValue());
		mon.setPort((Integer)VAL_PORT.getValue());
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_ADDR.setEnabled(bEn);
		VAL_PORT.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return NetChecker.class;
	}

	/**
	 * Columns for the table of net checkers, backed by one static array shared by every NetPanel;
	 * ConnectionType has a column here but no field on this form.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("Address"),
		new Column("Port"),
		new Column("ConnectionType"),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
