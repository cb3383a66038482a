/*
 * Shows an information box with the application's title and version, read from this class's jar
 * manifest through CmnManifest, plus the JVM's maximum, total and free memory. Each
 * setVisible(true) rebuilds the label and option pane, so the memory figures are current at every
 * showing. The pane is then wrapped in a new modal dialog titled from the "resource.monitor"
 * bundle. showHelp builds a similar label on its own and shows it with
 * JOptionPane.showMessageDialog.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jp.co.telranex.util.common.CmnManifest;
import jp.co.telranex.util.window.WindowUtility;

public class AboutDialog
	extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled by createLabel; if reading the manifest throws, the stack trace is printed and the
	 * HTML shows "null" in its place.
	 */
	String title;
	String version;
	JOptionPane pane;
	JLabel lbl;
	ResourceBundle res;
	
	protected AboutDialog(Frame parent) {
		super(parent, true);
	}
	
	protected AboutDialog(Dialog parent) {
		super(parent, true);
	}

	private void createControl() {
		res = ResourceBundle.getBundle("resource.monitor");
		lbl = createLabel();
		
		pane = new JOptionPane(lbl, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		setContentPane(pane);
		WindowUtility.setHideOnEscape(this);
		pack();
	}
	
	private JLabel createLabel() {
		try {
			CmnManifest mn = new CmnManifest(getClass());
			title = mn.getTitle();
			version = mn.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// The "#,###" pattern groups digits, so 268435456 bytes is shown as "268,435,456".
		DecimalFormat df = new DecimalFormat("#,###");
		Runtime rt = Runtime.getRuntime();
		String html =
			"<HTML>" + title+ " ver. " + version + "<BR><BR>" +
			"Copyright (C) 1995-2009 Acme Soft all rights reserved.<BR>" +
			"<A HREF='http://www.vendor.example/'>http://www.vendor.example/</A><BR><BR>" +
			"<HR color='gray'>" +
			"maxMemory=" + df.format(rt.maxMemory()) + "<BR>" +
			"totalMemory=" + df.format(rt.totalMemory()) + "<BR>" +
			"freeMemory=" + df.format(rt.freeMemory()) + "<BR>" +
			"</HTML>";
		
		return new JLabel(html);
	}

	public void setFont(Font f) {
		super.setFont(f);
	}
	
	public void setVisible(boolean b) {
		if (b) {
			createControl();
			pane.setValue(JOptionPane.DEFAULT_OPTION);
			
			String text = res.getString("about.title");
			// createDialog makes a separate modal JDialog parented to this dialog's own parent,
			// and its setVisible blocks until the user closes the box.
			JDialog dlg = pane.createDialog(getParent(), text);
			dlg.setVisible(b);
		}
	}
	
	/**
	 * Reuses title and version, so they are filled only if createLabel has run at least once
	 * before.
	 */
	public void showHelp() {
		DecimalFormat df = new DecimalFormat("#,###");
		Runtime rt = Runtime.getRuntime();
		String html =
			"<HTML>" + title+ " ver. " + version + "<BR><BR>" +
			"Copyright (C) 1995-2009 Acme Soft all rights reserved.<BR>" +
			"<A HREF='http://www.vendor.example/'>http://www.vendor.example/</A><BR>" +
			"<HR color='gray'><BR>" +
			"maxMemory=" + df.format(rt.maxMemory()) + "<BR>" +
			"totalMemory=" + df.format(rt.totalMemory()) + "<BR>" +
			"freeMemory=" + df.format(rt.freeMemory()) + "<BR>" +
			"</HTML>";
		
		JLabel lbl = new JLabel(html);
		JOptionPane.showMessageDialog(this, lbl, "Hibiya Monitorについて", JOptionPane.INFORMATION_MESSAGE);
	}
}
