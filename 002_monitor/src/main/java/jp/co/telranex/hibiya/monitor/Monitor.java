/*
 * Entry point of the monitor client. It sets the system look and feel, then loads the XML
 * configuration named by the Hibiya.config system property, or monitor.xml when the property is
 * unset. Finally it builds, initialises and shows the MonitorDialog.
 */
package jp.co.telranex.hibiya.monitor;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * モニタークライアントのメインクラス
 */
public class Monitor
{
	/** ロガー */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * メイン関数
	 * @param	argv
	 */
	public static void main(String[] argv)
	{
		try
		{
            UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exc)
		{
			// A look-and-feel failure is only reported, and startup continues with the default
			// look.
			System.err.println("Error loading L&F: " + exc);
		}

		try
		{
			String file = System.getProperty("Hibiya.config");
			if (file == null)
				file = "monitor.xml";
			DOMConfiguration config = new DOMConfiguration(file);

			MonitorDialog dlg = new MonitorDialog();
			dlg.init(config);
			dlg.setVisible(true);
			dlg.toFront();
		}
		catch (Throwable ex)
		{
			// Any failure during setup, Errors included, is logged and shown in a dialog, and then
			// the process exits with status 9.
			logger.error(Monitor.class, "Initialize error.", ex);
			JOptionPane.showMessageDialog(null,
								"Error occurred.\n" + ex,
								"Error",
								JOptionPane.ERROR_MESSAGE);
			System.exit(9);
		}
	}
}
