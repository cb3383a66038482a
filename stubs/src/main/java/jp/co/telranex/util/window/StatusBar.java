/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of text fields at the foot of a window. Fields without a width share the rest.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the fields */
	final JLabel[] fields;

	/**
	 * @param count number of fields
	 */
	public StatusBar(int count) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		fields = new JLabel[count];
		for (int i = 0; i < count; i++) {
			fields[i] = new JLabel(" ");
			fields[i].setBorder(BorderFactory.createLoweredBevelBorder());
			fields[i].setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			add(fields[i]);
		}
	}

	/**
	 * @param field the field
	 * @param width its width in pixels
	 */
	public void setWidth(int field, int width) {
		Dimension d = new Dimension(width, fields[field].getPreferredSize().height);
		fields[field].setPreferredSize(d);
		fields[field].setMinimumSize(d);
		fields[field].setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
	}

	/**
	 * @param field the field
	 * @param align a SwingConstants alignment (LEFT, CENTER, RIGHT...)
	 */
	public void setHorizontalAlignment(int field, int align) {
		fields[field].setHorizontalAlignment(align);
	}

	/**
	 * @param field the field
	 * @param text its text
	 */
	public void setText(int field, String text) {
		fields[field].setText(text);
	}
}
