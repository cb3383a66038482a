/*
 * Edits the script of a checker's threshold in a text area placed below a disabled type selector
 * that offers only JavaScript. setChecker loads the script, or disables editing when the threshold
 * is not a ScriptThreshold. setupChecker later copies the edited text back into the given checker.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.threshold.ScriptThreshold;

public class ThresholdPanel extends JPanel {

	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	Window owner;
	SetupParam setup;
	IChecker checker;	
	ResourceBundle res;

	IChecker chk;
	JComboBox<String> CMB_TYPE;
	JTextField TXT_KEY;
	JTextArea TXT_SCRIPT;
	
	String[] types = { "JavaScript" };
	
	/**
	 * コンストラクタ
	 */
	public ThresholdPanel(Window owner, SetupParam setup) {
		super();
		this.owner = owner;
		this.setup = setup;
		createControls();
	}
	
	protected void createControls() {
		res = ResourceBundle.getBundle("resource.monitor");
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JPanel panel;
		// Caps the row height at its preferred size, so the vertical BoxLayout gives extra space
		// to the script area and not to the combo box.
		panel = new JPanel() {
			/** serialVersionUID */
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, 
						getPreferredSize().height);
			}
		};
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		CMB_TYPE = new JComboBox<>(types);
		CMB_TYPE.setEnabled(false);
		panel.add(CMB_TYPE);
		add(panel);
		

		TXT_SCRIPT = new JTextArea(5, 30);
		JScrollPane sp = new JScrollPane(TXT_SCRIPT);
		add(sp);
	}
	
	/**
	 * Copies the edited text into the threshold when it is a ScriptThreshold; any other threshold
	 * is left as it is, as is none.
	 */
	public void setupChecker(IChecker checker) {
		if (checker.getThreshold() instanceof ScriptThreshold thr) {
			thr.setScript(TXT_SCRIPT.getText());
		}
	}
	
	public void setChecker(IChecker checker) {
		this.checker = checker;
		
		// Cleared first so that a threshold without a script shows an empty area.
		TXT_SCRIPT.setText(null);
		if (checker.getThreshold() instanceof ScriptThreshold thr) {
			TXT_SCRIPT.setText(thr.getScript());
		} else {
			TXT_SCRIPT.setEnabled(false);
		}
		TXT_SCRIPT.setCaretPosition(0);
	}
	
	public IChecker getChecker() {
		return checker;
	}
	
	public String getScript() {
		return TXT_SCRIPT.getText();
	}
	
	/**
	 * Only the script area is toggled; super is not called, so the panel's own enabled flag stays
	 * unchanged.
	 */
	@Override
	public void setEnabled(boolean bEn) {
		TXT_SCRIPT.setEnabled(bEn);
	}
}
