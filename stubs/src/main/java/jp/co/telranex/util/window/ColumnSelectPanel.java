/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Chooses which columns are shown, and in which order, out of all columns.
 */
public class ColumnSelectPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** columns not shown */
	final DefaultListModel<String> rest = new DefaultListModel<String>();
	/** columns shown, in order */
	final DefaultListModel<String> shown = new DefaultListModel<String>();
	/** list of rest */
	final JList<String> restList = new JList<String>(rest);
	/** list of shown */
	final JList<String> shownList = new JList<String>(shown);
	/** true once the user changed the choice */
	boolean change;

	/** An empty panel; setColumn fills it. */
	public ColumnSelectPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		JScrollPane sp = new JScrollPane(restList);
		sp.setBorder(new TitledBorder("Columns"));
		add(sp);
		Box box = Box.createVerticalBox();
		box.add(button(">", ev -> move(restList, rest, shown)));
		box.add(button("<", ev -> move(shownList, shown, rest)));
		box.add(button("Up", ev -> shift(-1)));
		box.add(button("Down", ev -> shift(1)));
		add(box);
		sp = new JScrollPane(shownList);
		sp.setBorder(new TitledBorder("Shown"));
		add(sp);
	}

	private static JButton button(String text, ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		return b;
	}

	/** Moves the items selected in one list to the end of the other. */
	void move(JList<String> list, DefaultListModel<String> from, DefaultListModel<String> to) {
		for (String s : list.getSelectedValuesList()) {
			from.removeElement(s);
			to.addElement(s);
			change = true;
		}
	}

	/** Moves the selected shown column up (-1) or down (1). */
	void shift(int d) {
		int i = shownList.getSelectedIndex();
		if (i < 0 || i + d < 0 || i + d >= shown.size()) {
			return;
		}
		shown.add(i + d, shown.remove(i));
		shownList.setSelectedIndex(i + d);
		change = true;
	}

	/**
	 * Shows the columns; the lists are not changed.
	 * @param all all columns
	 * @param selected the columns shown, in order
	 */
	public void setColumn(List<String> all, List<String> selected) {
		rest.clear();
		shown.clear();
		for (String s : all) {
			if (!selected.contains(s)) {
				rest.addElement(s);
			}
		}
		for (String s : selected) {
			shown.addElement(s);
		}
		change = false;
	}

	/** @return true when the user changed the choice or its order since setColumn */
	public boolean isChange() {
		return change;
	}

	/** @return a new list of the columns shown, in order */
	public List<String> getSelected() {
		return Collections.list(shown.elements());
	}
}
