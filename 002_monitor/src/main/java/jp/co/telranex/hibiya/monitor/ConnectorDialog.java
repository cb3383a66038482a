/*
 * Modal dialog that creates or edits a connector. add() lets the user pick a connector type from
 * the registry, builds an instance by reflection and shows the dialog for it; for an existing
 * connector, setConnector is called before setVisible(true). Each time it is shown, the dialog
 * asks SetupParam for the panel matching the connector and rebuilds its content around that panel.
 * OK copies the panel's fields into the connector, and isOk tells the caller whether that
 * happened.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.telranex.hibiya.connector.IConnector;
import jp.co.telranex.hibiya.monitor.connector.IConnectorPanel;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

public class ConnectorDialog extends JDialog
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	SetupParam setup;
	
	JPanel buttonPnl = new JPanel();
	JButton BTN_OK = new JButton("OK");
	JButton BTN_CANCEL = new JButton("Cancel");
	IConnectorPanel connectorPanel;
	/**
	 * True only after OK has updated the connector since the dialog was last shown.
	 */
	boolean bOk;
	
	ResourceBundle res;
	IConnector connector;
	
	public ConnectorDialog(Frame parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;
		
		createControls();
	}
	
	public ConnectorDialog(Dialog parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;
		
		createControls();
	}

	protected void createControls()
	{
		res = ResourceBundle.getBundle("resource.monitor");

		setModal(true);
		setResizable(false);
		
		String text = res.getString("connector.title");
		this.setTitle(text);
		
		setSize(477, 421);
		
		setFont(setup.getDefaultFont());
		
		getContentPane().setLayout(new BorderLayout());
		
		WindowUtility.setHideOnEscape(this);
		
        // The buttons are placed in the content pane by setVisible, which clears and refills it
        // each time the dialog is shown.
        buttonPnl.add(BTN_OK);
        buttonPnl.add(BTN_CANCEL);
        
        BTN_OK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ev) {
                onOk();
            }           
        });

        BTN_CANCEL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ev) {
                onCancel();
            }           
        });
	}

	public IConnector getConnector()
	{
		return connector;
	}

	public void setConnector(IConnector connector)
	{
		this.connector = connector;
	}

	public void clearConnector()
	{
		connector = null;
	}

	/**
	 * Does nothing if there are no registered types, the user cancels the choice or instantiation
	 * fails; the caller reads getConnector and isOk afterwards.
	 */
	public void add()
	{
		IConnector con = createConnector();
		
		if ( con == null )
		{
			return;
		}
		
		setConnector(con);
		
		setVisible(true);
	}
	
	/**
	 * Returns null when the registry is empty, when the choice is cancelled or when the class
	 * cannot be instantiated.
	 */
	private IConnector createConnector()
	{
		Map<String, SetupParam.Registry> mapCon = setup.getConnectorMap();
		if ( mapCon.size() == 0 )
		{
			return null;
		}
		
		String[] options = new String[mapCon.size()];
		int nPos = 0;
		HashMap<String, SetupParam.Registry> mapSel = new HashMap<String, SetupParam.Registry>();
		
		Iterator<String> itr = mapCon.keySet().iterator();
		while ( itr.hasNext() == true )
		{
			String key = itr.next();
			SetupParam.Registry reg = mapCon.get(key);
			// The choices are keyed by type, so if two registries share a type, both appear in the
			// list but the choice resolves to the one iterated last.
			mapSel.put(reg.getType(), reg);
			
			options[nPos++] = reg.getType();
		}

		String title = res.getString("connector.add.title");
		String msg = res.getString("connector.add.message");
		
		String sel = (String)JOptionPane.showInputDialog(getParent(), msg, title, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if ( sel == null )
		{
			return null;
		}
		
		String cls = mapSel.get(sel).getOrgClass();
		IConnector ret = null;
		try
		{
			// The class named in the registry needs an accessible no-argument constructor that
			// produces an IConnector; otherwise the catch below reports it.
			ret = (IConnector)(Class.forName(cls)).newInstance();
		}
		catch (Exception ex)
		{
			logger.error(this, "error", ex);
			
			title = res.getString("connector.err3.title");
			msg = res.getString("connector.err3.message");
			JOptionPane.showMessageDialog(this, msg + "\n" + ex + "\n" + cls, title, JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return ret;
	}
	
	public void setVisible(boolean visible)
	{
		// The content is rebuilt on every showing, so the panel always reflects the current
		// connector, and any earlier OK is forgotten.
		if ( visible == true )
		{
			bOk = false;
			getContentPane().removeAll();
			
			try
			{
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	
				connectorPanel = setup.getConnectorPanel(connector);
				// With no panel for this connector, the error is shown and the method returns
				// before super.setVisible, so the dialog never opens.
				if ( connectorPanel == null )
				{
					String msg = res.getString("action.err1.message");
					String title = res.getString("connector.err1.title");
					JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
				connectorPanel.clear();
				connectorPanel.setConnector(connector);
				// The panel takes the dialog's current enabled state, so setEnabled called before
				// showing still applies to a freshly built panel.
				connectorPanel.setEnabled(this.isEnabled());
				
				panel.add((JPanel)connectorPanel);
	
				getContentPane().add(panel, BorderLayout.NORTH);
				getContentPane().add(buttonPnl, BorderLayout.SOUTH);
				
				BTN_OK.requestFocus();
				getRootPane().setDefaultButton(BTN_OK);
				
				// Components added after construction are brought into line with the current look
				// and feel.
				SwingUtilities.updateComponentTreeUI(this);
			}
			catch (Exception ex)
			{
				logger.error(this, "error", ex);
				String msg = res.getString("connector.err2.message");
				String title = res.getString("connector.err2.title");
				JOptionPane.showMessageDialog(this, msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
				// As without a panel, the dialog is not shown.
				return;
			}
		}
		
		super.setVisible(visible);
	}

	public void onOk()
	{
		try
		{
			// A failure here keeps the dialog open with bOk still false, so the user can correct
			// the fields and retry.
			connectorPanel.updateConnector();
		}
		catch (Exception ex)
		{
			logger.error(this, "error" + ex);
			String title = res.getString("connector.err3.title");
			String msg = res.getString("connector.err3.message");
			if ( ex.getMessage() == null )
			{
				msg += "\n" + ex.toString();
			}
			else
			{
				msg += "\n" + ex.getMessage();
			}
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		bOk = true;
		
		setVisible(false);
	}
	
	public void onCancel()
	{
		setVisible(false);
	}
	
	public boolean isOk()
	{
		return bOk;
	}
	
	/**
	 * Disabling moves focus to Cancel first; the panel check is needed because there is no panel
	 * until the dialog has been shown once.
	 */
	public void setEnabled(boolean bEn)
	{
	    if ( bEn == false )
	    {
	        BTN_CANCEL.requestFocus();
	    }
	    super.setEnabled(bEn);
	    BTN_OK.setEnabled(bEn);
	    if ( connectorPanel != null )
	    {
	        connectorPanel.setEnabled(bEn);
	    }
	}
}
