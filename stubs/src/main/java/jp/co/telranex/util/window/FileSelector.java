/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A caption, a path field and a button that opens a file chooser.
 */
public class FileSelector extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Kinds of file the chooser shows. */
	public enum Type {
		/** sound files javax.sound reads */
		AUDIO("wav", "au", "aif", "aiff"),
		/** images */
		IMAGE("gif", "png", "jpg", "jpeg");

		/** extensions */
		final String[] exts;

		Type(String... exts) {
			this.exts = exts;
		}
	}

	/** the caption */
	final JLabel label;
	/** the path */
	final JTextField path = new JTextField(20);
	/** opens the chooser */
	final JButton button = new JButton("...");

	/**
	 * Any file.
	 * @param dir where the chooser starts
	 * @param caption the caption
	 */
	public FileSelector(String dir, String caption) {
		this(dir, caption, null);
	}

	/**
	 * @param dir where the chooser starts
	 * @param caption the caption, also the filter's description
	 * @param type kind of file, or null for any
	 */
	public FileSelector(final String dir, final String caption, final Type type) {
		label = new JLabel(caption);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(label);
		add(Box.createHorizontalStrut(4));
		add(path);
		add(button);
		button.addActionListener(ev -> {
			JFileChooser fc = new JFileChooser(dir);
			if (type != null) {
				fc.setFileFilter(new ExtFileFilter(caption, type.exts));
			}
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				path.setText(fc.getSelectedFile().getPath());
			}
		});
	}

	/** Rows stack in vertical boxes: no taller than needed. */
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}

	/**
	 * @param file the path, or null to clear
	 */
	public void setSelection(String file) {
		path.setText(file == null ? "" : file);
	}

	/**
	 * @return the path ("" when none)
	 */
	public String getSelection() {
		return path.getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		path.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
