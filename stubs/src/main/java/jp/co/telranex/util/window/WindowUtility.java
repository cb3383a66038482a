/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Helpers for windows.
 */
public class WindowUtility {

	/** the Escape key */
	static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	/**
	 * Centres a window over the window of a component.
	 * @param owner the component (or window)
	 * @param dlg the window to move
	 */
	public static void center(Component owner, Window dlg) {
		Window w = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		dlg.setLocationRelativeTo(w);
	}

	/**
	 * Makes Escape call the dialog's setVisible(false).
	 * @param dlg the dialog
	 */
	public static void setHideOnEscape(final JDialog dlg) {
		JRootPane root = dlg.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ESCAPE, "hideOnEscape");
		root.getActionMap().put("hideOnEscape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev) {
				dlg.setVisible(false);
			}
		});
	}

	/**
	 * Takes Escape from the table, so that it reaches the window.
	 * @param table the table
	 */
	public static void removeTableEscape(JTable table) {
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ESCAPE, "none");
	}
}
