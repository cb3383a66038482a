/*
 * Modal editor for a single IAction. The top panel comes from SetupParam for the action's class,
 * and a LayoutPanel for the action's layout sits below it when the action supports one. OK and
 * Cancel sit at the bottom. Callers call setAction, then setVisible(true), which blocks, and then
 * read isOk. On OK, the panel writes the edits back into that same action object and the edited
 * layout is copied into it. The content pane is rebuilt at every showing, so one instance can edit
 * actions of different types.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jp.co.telranex.hibiya.action.IAction;
import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.hibiya.monitor.action.IActionPanel;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

public class ActionDialog
	extends JDialog {

	static final CmnLogger logger = CmnLogFactory.getLogger();

	SetupParam setup;
	JPanel buttonPnl = new JPanel();
	JButton BTN_OK = new JButton("OK");
	JButton BTN_CANCEL = new JButton("Cancel");
	IActionPanel actionPanel;
	LayoutPanel layoutPanel;
	Box layoutBox;
	/**
	 * Cleared at each showing and set only by onOk after updateAction succeeds, so Cancel, Escape
	 * and closing the window all leave it false.
	 */
	boolean bOk;
	ResourceBundle res;
	
	IAction action;

	public ActionDialog(Frame parent, SetupParam setup) {
		super(parent);
		this.setup = setup;
		layoutPanel = new LayoutPanel(parent, setup);
		createControls();
	}

	public ActionDialog(Dialog parent, SetupParam setup) {
		super(parent);
		this.setup = setup;
		layoutPanel = new LayoutPanel(parent, setup);
		createControls();
	}

	protected void createControls() {
		res = ResourceBundle.getBundle("resource.monitor");
		
		setModal(true);
		setResizable(false);
		String text = res.getString("action.title");
		setTitle(text);
		setSize(477, 421);
		setFont(setup.getDefaultFont());
		getContentPane().setLayout(new BorderLayout());
		
		WindowUtility.setHideOnEscape(this);
		
		layoutBox = new Box(BoxLayout.X_AXIS);
		text = res.getString("action.format.title");
		layoutBox.setBorder(new TitledBorder(text));
		layoutBox.add(layoutPanel);

		buttonPnl.add(BTN_OK);
		buttonPnl.add(BTN_CANCEL);
		
		BTN_OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onOk();
			}
		});
		
		BTN_CANCEL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onCancel();
			}
		});
	}
	
	public IAction getAction() {
		return action;
	}

	public void setAction(IAction action) {
		this.action = action;
	}

	public void clearAction() {
		action = null;
	}

	/**
	 * Content is built before super.setVisible because a modal dialog blocks inside that call
	 * until it is hidden.
	 */
	public void setVisible(boolean b) {
		if (b) {
			bOk = false;
			getContentPane().removeAll();
			try {
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			
				actionPanel = setup.getActionPanel(action);
				// No panel is registered for this action: the error is shown and the method
				// returns without showing the dialog, leaving bOk false.
				if (actionPanel == null) {
					String msg = res.getString("action.err1.message");
					String title = res.getString("action.err1.title");
					JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
				actionPanel.setAction(action);
				actionPanel.setEnabled(isEnabled());
				panel.add((JPanel) actionPanel);

				// Actions without a layout throw UnsupportedOperationException from getLayout, and
				// then the format box is simply left out.
				try {
					layoutPanel.setEventLayout(action.getLayout());
					panel.add(layoutBox);
				} catch (UnsupportedOperationException e) {
				}
			
				getContentPane().add(panel, BorderLayout.NORTH);
				getContentPane().add(buttonPnl, BorderLayout.SOUTH);
				BTN_OK.requestFocus();
				getRootPane().setDefaultButton(BTN_OK);
				
				SwingUtilities.updateComponentTreeUI(this);
			} catch (Exception ex) {
				logger.error(this, "error", ex);
				String msg = res.getString("action.err2.message");
				String title = res.getString("action.err2.title");
				JOptionPane.showMessageDialog(this, msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
			}
		}
		super.setVisible(b);
	}

	public void onOk() {
		try {
			// A failed update keeps the dialog open with the user's input, so they can correct it.
			// The exception message is used, or toString when the message is null.
			actionPanel.updateAction();
		} catch (Exception ex) {
			logger.error(this, "error" + ex);
			String title = res.getString("action.err3.title");
			String msg = res.getString("action.err3.message");
			if (ex.getMessage() == null) {
				msg += "\n" + ex.toString();
			} else {
				msg += "\n" + ex.getMessage();
			}
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		layoutPanel.updateLayout();
		// Layoutless actions reject setLayout the same way getLayout did when the dialog was
		// built, so this is skipped for them.
		try {
			ILayout layout = layoutPanel.getEventLayout();
			action.setLayout(layout);
		} catch (UnsupportedOperationException e) {
		}
		
		bOk = true;
		setVisible(false);
	}

	public void onCancel() {
		setVisible(false);
	}

	public boolean isOk() {
		return bOk;
	}

	/**
	 * When disabled, the dialog works as a read-only viewer: OK, the action panel and the layout
	 * panel are switched off. Focus moves to Cancel, which stays usable for closing.
	 */
	public void setEnabled(boolean bEn) {
		if (!bEn) BTN_CANCEL.requestFocus();
		super.setEnabled(bEn);
		BTN_OK.setEnabled(bEn);
		if (actionPanel != null) actionPanel.setEnabled(bEn);
		layoutPanel.setEnabled(bEn);
	}
}
