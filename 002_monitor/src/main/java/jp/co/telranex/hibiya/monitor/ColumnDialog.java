/*
 * Modal dialog for choosing which columns a monitor shows. setData loads every available name and
 * the currently shown names into a column select panel. OK writes the selection back into the
 * MonitorParam only when the panel reports a change, and getResult gives 1 for OK, 0 for Cancel
 * and -1 before either button is pressed.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;

import jp.co.telranex.util.window.ColumnSelectPanel;
import jp.co.telranex.util.window.WindowUtility;

public class ColumnDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	JButton BTN_OK = new JButton("OK");
	JButton BTN_CANCEL = new JButton("Cancel");

	SetupParam setup;
	MonitorParam prm;
	
	ColumnSelectPanel cp;
	/**
	 * 1 after OK, 0 after Cancel; it starts at -1 and is not reset when the dialog is shown again.
	 */
	int nRes = -1;
	
	ResourceBundle res;
	
	public ColumnDialog(Frame parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;
		
		createControls();
	}
	
	public ColumnDialog(Dialog parent, SetupParam setup)
	{
		super(parent);
		
		this.setup = setup;
		
		createControls();
	}
	
	private void createControls()
	{
		res = ResourceBundle.getBundle("resource.monitor");
		
		setModal(true);
		setResizable(false);

		// UI初期化
		String title = res.getString("column.title");
		setTitle(title);
		setSize(477, 300);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		Font f = new Font("Dialog", Font.PLAIN, 14);
		setFont(f);
		
		WindowUtility.setHideOnEscape(this);
		
		cp = new ColumnSelectPanel();
		getContentPane().add(cp);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(BTN_OK);
		box.add(BTN_CANCEL);
		
		getContentPane().add(box);
		
		getRootPane().setDefaultButton(BTN_OK);
		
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
	
	/**
	 * Requires setData first, since prm is written here; an unchanged selection leaves the
	 * MonitorParam untouched.
	 */
	public void onOk()
	{
		setVisible(false);
		
		if ( cp.isChange() == true )
		{
			prm.setColumn(cp.getSelected());
		}
		nRes = 1;
	}
	
	public void onCancel()
	{
		nRes = 0;

		setVisible(false);
	}
	
	public void setData(MonitorParam prm)
	{
		this.prm = prm;
		
		cp.setColumn(prm.listAllName(), prm.listColumnName());
	}
	
	public int getResult()
	{
		return nRes;
	}
	
	/**
	 * Only the OK button follows the flag, so a disabled dialog can still be cancelled but can
	 * change nothing.
	 */
	public void setEnabled(boolean bEn)
	{
		BTN_OK.setEnabled(bEn);
	}
}
