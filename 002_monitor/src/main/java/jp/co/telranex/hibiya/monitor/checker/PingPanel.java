/*
 * Setup form for a PingChecker, adding an address and a retry count to the inherited common
 * fields. setChecker moves a checker's values into the form and setupChecker moves them back.
 * Between the two, checkSetup refuses only a blank address; the retry count gets no check.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.PingChecker;
import jp.co.telranex.util.window.ValuePanel;

public class PingPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	ValuePanel VAL_ADDR = new ValuePanel(ValuePanel.ReturnType.STRING, "Address:");
	/**
	 * Integer field with no check of its own; a blank entry yields null, which setupChecker then
	 * skips.
	 */
	ValuePanel VAL_RETRY = new ValuePanel(ValuePanel.ReturnType.INT, "Retry:");

	public PingPanel() {
		testChecker = new PingChecker();
		createSetupPanel();
	}

	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_ADDR);
		pnl.add(VAL_RETRY);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		PingChecker mon = (PingChecker)chk;

		VAL_ADDR.setValue(mon.getAddress());
		VAL_RETRY.setValue(String.valueOf(mon.getRetry()));
	}

	public void checkSetup() throws Exception {
		super.checkSetup();

		String addr = (String)VAL_ADDR.getValue();
		if(addr == null || addr.length() == 0) {
			String msg = res.getString("checker.ping.err1.message");
			throw new Exception(msg);
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		PingChecker mon = (PingChecker)chk;

		mon.setAddress((String)VAL_ADDR.getValue());
		Integer retry = (Integer)VAL_RETRY.getValue();
		// With the retry field blank the checker keeps whatever retry count it already had, so
		// clearing the field does not reset it.
		if(retry != null) {
			mon.setRetry(retry);
		}
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_ADDR.setEnabled(bEn);
		VAL_RETRY.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return PingChecker.class;
	}

	/**
	 * Columns for the ping table, backed by one static array shared by every PingPanel.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("Address"),
		new Column("Retry"),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
