/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Chooses a font: family, style and size, with a sample.
 */
public class FontChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/** font families */
	final JComboBox<String> family = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	/** styles, in the order of Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC */
	final JComboBox<String> style = new JComboBox<String>(new String[] { "Plain", "Bold", "Italic", "Bold Italic" });
	/** point size */
	final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 4, 96, 1));
	/** shows the chosen font */
	final JLabel sample = new JLabel("AaBbYyZz 0123");

	/** A chooser showing 12 pt Dialog. */
	public FontChooser() {
		add(family);
		add(style);
		add(size);
		add(sample);
		family.addActionListener(ev -> sample.setFont(getSelectedFont()));
		style.addActionListener(ev -> sample.setFont(getSelectedFont()));
		size.addChangeListener(ev -> sample.setFont(getSelectedFont()));
		setSelectedFont(new Font(Font.DIALOG, Font.PLAIN, 12));
	}

	/**
	 * @param font the font shown first
	 */
	public void setSelectedFont(Font font) {
		family.setSelectedItem(font.getFamily());
		style.setSelectedIndex(font.getStyle());
		size.setValue(font.getSize());
	}

	/** @return the font chosen in the controls */
	Font getSelectedFont() {
		return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
	}

	/**
	 * Shows the chooser in a modal dialog.
	 * @param parent owner of the dialog
	 * @return the chosen font, or null when cancelled
	 */
	public Font showDialog(Window parent) {
		int ret = JOptionPane.showConfirmDialog(parent, this, "Font", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		return ret == JOptionPane.OK_OPTION ? getSelectedFont() : null;
	}
}
