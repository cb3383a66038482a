/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A labelled input row: a text field, a password field or a given combo box.
 */
public class ValuePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** What getValue returns: the text, or an Integer (null when empty or not a number). */
	public enum ReturnType { STRING, INT }

	/** Kind of text field. */
	public enum Type { TEXT, PASSWORD }

	/** what getValue returns */
	final ReturnType rt;
	/** the label */
	final JLabel label;
	/** the text field, or null with a combo box */
	final JTextField text;
	/** the combo box, or null */
	final JComboBox<String> combo;

	/**
	 * @param rt what getValue returns
	 * @param label the label
	 */
	public ValuePanel(ReturnType rt, String label) {
		this(rt, Type.TEXT, label);
	}

	/**
	 * @param rt what getValue returns
	 * @param type kind of text field
	 * @param label the label
	 */
	public ValuePanel(ReturnType rt, Type type, String label) {
		this(rt, label, type == Type.PASSWORD ? new JPasswordField(20) : new JTextField(20), null);
	}

	/**
	 * @param rt what getValue returns
	 * @param label the label
	 * @param combo the combo box shown (the very one)
	 */
	public ValuePanel(ReturnType rt, String label, JComboBox<String> combo) {
		this(rt, label, null, combo);
	}

	private ValuePanel(ReturnType rt, String label, JTextField text, JComboBox<String> combo) {
		this.rt = rt;
		this.label = new JLabel(label);
		this.text = text;
		this.combo = combo;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		Dimension d = this.label.getPreferredSize();
		d.width = Math.max(d.width, 110);
		this.label.setPreferredSize(d);
		this.label.setMinimumSize(d);
		this.label.setMaximumSize(d);
		add(this.label);
		add(Box.createHorizontalStrut(4));
		add(field());
	}

	/** @return the input component */
	JComponent field() {
		return text != null ? text : combo;
	}

	/** Rows stack in vertical boxes: no taller than needed. */
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}

	/**
	 * @return the text (never null), the selected item, or for INT an Integer (null when empty or
	 *         not a number)
	 */
	public Object getValue() {
		String s = text != null ? text.getText() : Objects.toString(combo.getSelectedItem(), "");
		if (rt == ReturnType.STRING) {
			return s;
		}
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param value the text, or the item to select; null clears (selects the first item)
	 */
	public void setValue(String value) {
		if (text != null) {
			text.setText(value == null ? "" : value);
		} else if (value != null) {
			combo.setSelectedItem(value);
		} else if (combo.getItemCount() > 0) {
			combo.setSelectedIndex(0);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		field().setEnabled(enabled);
	}

	/**
	 * @param editable false to make the text field read-only
	 */
	public void setEditable(boolean editable) {
		if (text != null) {
			text.setEditable(editable);
		}
	}

	/** Moves the focus to the input component. */
	@Override
	public void requestFocus() {
		field().requestFocus();
	}

	/**
	 * @param size size of the input component
	 */
	public void setValueSize(Dimension size) {
		JComponent f = field();
		f.setPreferredSize(size);
		f.setMinimumSize(size);
		f.setMaximumSize(size);
	}
}
