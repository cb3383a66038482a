/*
 * Setup form for a MemoryChecker, adding a minimum and a cache flag to the inherited common
 * fields. setChecker copies a checker's values into the form, checkSetup rejects a bad minimum,
 * and setupChecker writes the form back into a checker. The constructor gives the inherited Test
 * button its own MemoryChecker to work on.
 */
package jp.co.telranex.hibiya.monitor.checker;

import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.monitor.Column;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.MemoryChecker;
import jp.co.telranex.util.window.ValuePanel;

public class MemoryPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Integer field; checkSetup accepts only values above zero, so 0, a negative number or a blank
	 * entry (read as null) is refused.
	 */
	ValuePanel VAL_MIN = new ValuePanel(ValuePanel.ReturnType.INT, "Minimum:");
	JCheckBox CHK_CACHE = new JCheckBox("IncludeCache:");

	public MemoryPanel() {
		testChecker = new MemoryChecker();
		createSetupPanel();
	}

	void createSetupPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(VAL_NAME);
		pnl.add(VAL_MIN);
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(CHK_CACHE);
		box.add(Box.createHorizontalGlue());
		pnl.add(box);
		pnl.add(VAL_INT);
		pnl.add(PNL_HIST);

		add(pnl);
		add(BTN_TEST);
	}

	public void setChecker(IChecker chk) {
		super.setChecker(chk);
		MemoryChecker mon = (MemoryChecker)chk;

		// The minimum is shown as text, e.g. 512 becomes "512", and is read back as an Integer
		// because the field's return type is INT.
		VAL_MIN.setValue(String.valueOf(mon.getMinimum()));
		if(mon.getIncludeCache()) {
			CHK_CACHE.setSelected(true);
		} else {
			CHK_CACHE.setSelected(false);
		}
	}

	public void checkSetup() throws Exception {
		super.checkSetup();
		Integer value = (Integer)VAL_MIN.getValue();
		if(value == null || value <= 0) {
			String msg = res.getString("checker.memory.err1.message");
			throw new Exception(msg);
		}
	}

	public void setupChecker(IChecker chk) throws Exception {
		super.setupChecker(chk);
		MemoryChecker mon = (MemoryChecker)chk;

		// The fields are read again here rather than reusing checkSetup's result, so this cast
		// relies on the field's INT return type.
		mon.setMinimum((Integer)VAL_MIN.getValue());
		mon.setIncludeCache(CHK_CACHE.isSelected());
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);
		VAL_MIN.setEnabled(bEn);
		CHK_CACHE.setEnabled(bEn);
	}

	public Class<? extends IChecker> getCheckerClass() {
		return MemoryChecker.class;
	}

	/**
	 * Table columns for memory checkers; Arrays.asList wraps this one static array, so every
	 * MemoryPanel returns the same fixed-size list.
	 */
	static Column[] col = new Column[] {
		new Column("Status"),
		new Column("Name"),
		new Column("Minimum"),
		new Column("IncludeCache"),
		new Column("Interval"),
		new Column("Exception")
	};
	static List<Column> colList = Arrays.asList(col);

	public List<Column> getAllColumn() {
		return colList;
	}
}
