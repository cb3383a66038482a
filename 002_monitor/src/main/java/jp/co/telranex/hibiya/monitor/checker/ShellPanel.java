/*
 * Setup form for a ShellChecker, adding a command, a working directory and a normal exit code to
 * the inherited common fields. setChecker fills the form and also hands the checker's environment
 * to the test checker. checkSetup insists on a command, and setupChecker writes the fields back,
 * turning blanks into defaults.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ShellChecker;
import jp.co.telranex.util.window.ValuePanel;

public class ShellPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	ValuePanel VAL_CMD = new ValuePanel(ValuePanel.ReturnType.STRING, "Command:");
	ValuePanel VAL_DIR = new ValuePanel(ValuePanel.ReturnType.STRING, "Dir:");
	/**
	 * Integer field; any value, including a negative one, is accepted as the expected exit code.
	 */
	ValuePanel VAL_EXIT = new ValuePanel(ValuePanel.ReturnType.INT, "NormalExit:");

	public ShellPanel() {
		testChecker = new ShellChecker();
		createSetupPanel();
	}

	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_CMD);
		pnl.add(VAL_DIR);
		pnl.add(VAL_EXIT);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		ShellChecker mon = (ShellChecker)chk;

		VAL_CMD.setValue(mon.getCommand());
		VAL_DIR.setValue(mon.getDir());
		// An exit code of 0 is shown as "0" rather than left blank, so reading it back gives 0
		// again.
		VAL_EXIT.setValue(String.valueOf(mon.getNormalExit()));
		// The form has no field for the Env, so Test runs with the displayed checker's.
		((ShellChecker)testChecker).setEnv(mon.getEnv());
	}

	public void checkSetup() throws Exception {
		super.checkSetup();

		String cmd = (String)VAL_CMD.getValue();
		// Only the command is required; the directory and exit code may be blank.
		if(cmd == null || cmd.length() == 0) {
			String msg = res.getString("checker.shell.err1.message");
			throw new Exception(msg);
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		ShellChecker mon = (ShellChecker)chk;

		mon.setCommand((String)VAL_CMD.getValue());
		// A blank directory is none, and a blank exit code is 0, as when the config leaves them out.
		mon.setDir("".equals(VAL_DIR.getValue()) ? null : (String)VAL_DIR.getValue());
		// Example: a blank exit field reads as null and stores 0, while "3" stores 3.
		mon.setNormalExit(VAL_EXIT.getValue() == null ? 0 : (Integer)VAL_EXIT.getValue());
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_CMD.setEnabled(bEn);
		VAL_DIR.setEnabled(bEn);
		VAL_EXIT.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return ShellChecker.class;
	}

	/**
	 * Columns for shell checkers, backed by one static array shared by every ShellPanel; the
	 * environment has no column.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("Command"),
		new Column("Dir"),
		new Column("NormalExit"),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
