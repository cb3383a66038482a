/*
 * Modal dialog that edits one checker: a checker-specific settings panel plus threshold and action
 * tabs, with status, history and graph tabs kept live through checker change events. setData must
 * be called first, because it supplies the connector, parameters and checker that every other
 * method reads, and it registers the dialog as a checker listener. Apply validates and writes the
 * panels back into the checker, clears its status and fires an INIT change event. Hiding the
 * dialog unregisters the listener, and getResult reports how it was closed.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

import jp.co.telranex.hibiya.connector.DirectConnector;
import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.checker.ICheckerPanel;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.hibiya.server.ICheckerListener;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

public class CheckerDialog extends JDialog implements ICheckerListener
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	JButton BTN_OK = new JButton("OK");
	JButton BTN_APPLY = new JButton("Apply");
	JButton BTN_CANCEL = new JButton("Cancel");
	JTabbedPane tab = null;

	CmnProperty res;
	SetupParam setup;
	IConnector con;
	MonitorParam prm;
	IChecker chk;
	JPanel chkPnl;
	ICheckerPanel panel;
	
	ThresholdPanel thrPnl;
	ActionPanel actPnl;
	HistoryPanel histPnl;
	GraphPanel grfPnl;
	StatusPanel statPnl;
	
	/**
	 * -1 while the dialog is shown or not yet closed, 1 after OK applied successfully, 0 after
	 * Cancel or the window being closed.
	 */
	int nRes = -1;
	
	public CheckerDialog(Frame parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;
		
		createControls();
	}
	
	public CheckerDialog(Dialog parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;

		createControls();
	}

	private void createControls()
	{
		res = new CmnProperty("resource.monitor");
		
		setModal(true);
		setResizable(false);

		// UI初期化
		String text = res.getString("checker.title");
		setTitle(text);
		setSize(477, 421);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		// Empty holder tab; setData swaps the checker-specific panel in and out of it.
		chkPnl = new JPanel();
		actPnl = createActionPanel();
		thrPnl = createThresholdPanel();
		statPnl = createStatusPanel();
		histPnl = createHistoryPanel();
		grfPnl = createGraphPanel();

		tab = new JTabbedPane();
		getContentPane().add(tab);
		addTab();
		
		WindowUtility.setHideOnEscape(this);
		
		// The buttons are rebuilt here with localized labels, replacing the field initializers, so
		// the default button and listeners below attach to these new instances.
		Box box = new Box(BoxLayout.X_AXIS);
		text = res.getString("checker.button.ok.text");
		BTN_OK = new JButton(text);

		text = res.getString("checker.button.apply.text");
		BTN_APPLY = new JButton(text);

		text = res.getString("checker.button.cancel.text");
		BTN_CANCEL = new JButton(text);
		
		box.add(BTN_OK);
		box.add(BTN_APPLY);
		box.add(BTN_CANCEL);
		
		getContentPane().add(box);
		
		getRootPane().setDefaultButton(BTN_OK);
		
		// The overridden setFont passes this font only to the action, status, history and graph
		// panels.
		Font f = new Font("Dialog", Font.PLAIN, 14);
		setFont(f);

		BTN_OK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				onOk();
			}			
		});

		BTN_APPLY.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				onApply();
			}			
		});

		BTN_CANCEL.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				onCancel();
			}			
		});
		
		// Closing from the title bar counts as Cancel, so getResult returns 0.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				onCancel();
			}
		});
	}
	
	/**
	 * The cast holds because both constructors take a Frame or a Dialog, both of which are
	 * Windows; the panels get the dialog's parent, not the dialog itself.
	 */
	ActionPanel createActionPanel()
	{
		return new ActionPanel((Window)getParent(), setup);
	}

	ThresholdPanel createThresholdPanel()
	{
		return new ThresholdPanel((Window)getParent(), setup);
	}
	
	StatusPanel createStatusPanel()
	{
		return new StatusPanel((Window)getParent(), setup);
	}
	
	HistoryPanel createHistoryPanel()
	{
		return new HistoryPanel((Window)getParent(), setup);
	}

	GraphPanel createGraphPanel()
	{
		return new GraphPanel((Window)getParent(), setup);
	}

	/**
	 * Rebuilds the tabs in a fixed order, adding each one only when its resource key yields text,
	 * so a key left out of the bundle hides that tab.
	 */
	void addTab()
	{
		tab.removeAll();
		
		String text = res.getString("checker.tab1.text", null);
		if ( text != null )
		{
			tab.addTab(text, chkPnl);
		}
		
		text = res.getString("checker.tab2.text", null);
		if ( text != null )
		{
			tab.addTab(text, thrPnl);
		}
		
		text = res.getString("checker.tab3.text", null);
		if ( text != null )
		{
			tab.addTab(text, actPnl);
		}
		
		text = res.getString("checker.tab4.text", null);
		if ( text != null )
		{
			tab.addTab(text, statPnl);
		}

		text = res.getString("checker.tab5.text", null);
		if ( text != null )
		{
			tab.addTab(text, histPnl);
		}

		text = res.getString("checker.tab6.text", null);
		if ( text != null )
		{
			tab.addTab(text, grfPnl);
		}
	}

	public void setFont(Font f)
	{
		actPnl.setFont(f);
		statPnl.setFont(f);
		histPnl.setFont(f);
		grfPnl.setFont(f);
	}
	
	/**
	 * Showing resets the result to -1; hiding removes the listener that setData registered, so con
	 * must already be set.
	 */
	public void setVisible(boolean visible)
	{
		if ( visible == true )
		{
			nRes = -1;
		}
		else
		{
			con.removeCheckerListener(this);
		}
		
		super.setVisible(visible);
	}
	
	/**
	 * The dialog stays open when apply fails, so the user can correct the input.
	 */
	public void onOk()
	{
		if ( onApply() == false )
		{
			return;
		}

		setVisible(false);
		nRes = 1;
	}
	
	public boolean onApply()
	{
		// The status is read before clearCheckerStatus so the event can carry the old status
		// alongside INIT.
		IChecker.Status stat = chk.getCheckerStatus();
		String text = null;
		
		try
		{
			// Validation runs before anything is written, so a setup error leaves the checker
			// unchanged; a failure in a later step keeps the steps already done.
			panel.checkSetup();
			
			panel.setupChecker(chk);
			
			thrPnl.setupChecker(chk);
			
			// The checker's action list is replaced wholesale by the panel's current list.
			chk.getActionList().clear();
			chk.getActionList().addAll(actPnl.listActions());
			
			chk.clearCheckerStatus();
			ResourceBundle ress = ResourceBundle.getBundle("resource.server");
			text = ress.getString("checker.init");
			
			// For a checker of type "Ping" named "web1", the message reads "Ping [web1] " followed
			// by the checker.init text.
			CheckerChangeEvent se = new CheckerChangeEvent(chk, stat, IChecker.Status.INIT, null, chk.getType() + " [" + chk.getName() + "] " + text);
			chk.fireCheckerChange(se);
		}
		catch (Exception ex)
		{
			logger.error(this, "error:" + ex);
			
			String title = res.getString("checker.setup.err1.title");
			text = ex.getMessage();
			// Some exceptions have no message; toString at least gives the class name.
			if ( text == null )
			{
				text = ex.toString();
			}
			JOptionPane.showMessageDialog(this, text, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	public void onCancel()
	{
		nRes = 0;

		setVisible(false);
	}
	
	/**
	 * Connector events cover every checker, so only events whose source has the same name as the
	 * edited checker reach the status and history panels.
	 */
	@Override
	public void checkerChanged(CheckerChangeEvent ev) throws Exception
	{
		IChecker src = (IChecker)ev.getSource();
		
		// 表示しているCheckerのみ対象
		if ( chk == null || src.getName().equals(chk.getName()) == false )
		{
			return;
		}
		
		statPnl.checkerChanged(ev);
		histPnl.checkerChanged(ev);
	}
	
	/**
	 * Can be called again on the same dialog; the previous checker panel is removed before the new
	 * one from prm is added.
	 */
	public void setData(IConnector con, MonitorParam prm, IChecker chk)
	{
		if ( panel != null )
		{
			chkPnl.remove((JPanel) panel);
		}
		this.con = con;
		this.prm = prm;
		this.chk = chk;
		
		panel = prm.getPanel();
		
		// Editing is enabled only for a DirectConnector; for any other connector,
		// setEnabled(false) leaves the dialog view-only.
		if ( con instanceof DirectConnector )
		{
			setEnabled(true);
		}
		else
		{
			setEnabled(false);
		}
		
		con.addCheckerListener(this);
		
		panel.setConnector(con);
		panel.setChecker(chk);
		panel.setThresholdPanel(thrPnl);
		
		thrPnl.setChecker(chk);
		
		actPnl.clearAction();
		actPnl.addActionList(chk.getActionList());
		
		((AbstractTableModel)actPnl.table.getModel()).fireTableDataChanged();
		
		statPnl.setChecker(chk);
		histPnl.setHistoryList(chk.listHistory());
		grfPnl.setParam(con, chk, prm.getGraphSetupParam(), prm.listGraphParam()); 
		
		chkPnl.add((JPanel) panel);
	}
	
	public int getResult()
	{
		return nRes;
	}
	
    /**
     * Focus moves to Cancel before the other controls are disabled, so it does not stay on a
     * disabled one; panel must already be set by setData.
     */
    public void setEnabled(boolean bEn)
    {
        if ( bEn == false )
        {
            BTN_CANCEL.requestFocus();
        }
        panel.setEnabled(bEn);
        actPnl.setEnabled(bEn);
        thrPnl.setEnabled(bEn);
        BTN_OK.setEnabled(bEn);
        BTN_APPLY.setEnabled(bEn);
    }
}
