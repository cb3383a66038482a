/*
 * Lets the user edit an event layout's format string and preview it. onTest applies the typed
 * format to a private EventLayout and formats a fixed sample event with it: OK to NG, with an
 * exception and a message. The result is shown in a message box, so previewing never touches the
 * layout being edited. setEventLayout loads a layout and its format into the field, updateLayout
 * writes the field back into that layout, and getEventLayout returns null whenever the field is
 * empty.
 */
package jp.co.telranex.hibiya.monitor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.telranex.hibiya.layout.EventLayout;
import jp.co.telranex.hibiya.layout.ILayout;
import jp.co.telranex.hibiya.server.CheckerChangeEvent;
import jp.co.telranex.hibiya.server.DummyChecker;
import jp.co.telranex.hibiya.server.IChecker;
import jp.co.telranex.util.window.ValuePanel;

public class LayoutPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	Window owner;
	SetupParam setup;

	ILayout layout;
	EventLayout sampleLayout;

	ValuePanel PNL_FMT;
	JButton BTN_TEST;

	/**
	 * Fixed sample used only by onTest so that every format is previewed against the same data.
	 */
	CheckerChangeEvent sample;

	ResourceBundle res;

	public LayoutPanel(Window owner, SetupParam setup)
	{
		this.owner = owner;
		this.setup = setup;

		createControls();
	}

	protected void createControls()
	{
		res = ResourceBundle.getBundle("resource.monitor");

		sampleLayout = new EventLayout();
		sample = new CheckerChangeEvent(new DummyChecker(), IChecker.Status.OK,
				IChecker.Status.NG, new Exception("exception"),
				"sample message");

		PNL_FMT = new ValuePanel(ValuePanel.ReturnType.STRING, "Format:");
		add(PNL_FMT);

		String text = res.getString("layout.test.text");
		BTN_TEST = new JButton(text);
		BTN_TEST.setMnemonic(KeyEvent.VK_T);
		add(BTN_TEST);

		BTN_TEST.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onTest();
			}
		});
	}

	private void onTest()
	{
		String fmt = (String)PNL_FMT.getValue();
		// An empty format is not previewed at all.
		if (fmt.length() == 0)
			return;

		sampleLayout.setFormat(fmt);
		String title = res.getString("layout.test.title");
		String msg = sampleLayout.format(sample);
		JOptionPane.showMessageDialog(this.getParent(), msg, title,
						JOptionPane.INFORMATION_MESSAGE);
	}

	public void updateLayout()
	{
		if (layout == null)
			return;
		layout.setFormat((String)PNL_FMT.getValue());
	}

	public void setEventLayout(ILayout eventLayout)
	{
		layout = eventLayout;
		if (layout == null)
		{
			PNL_FMT.setValue(null);
			// With no layout, the field is cleared and a new EventLayout is kept so that a later
			// updateLayout still has a target.
			layout = new EventLayout();
		}
		else
		{
			PNL_FMT.setValue(layout.getFormat());
		}
	}

	public ILayout getEventLayout()
	{
		// An empty format field means "no layout", even when a layout object is held.
		if (((String)PNL_FMT.getValue()).length() == 0)
			return null;
		return layout;
	}

	/**
	 * Enables or disables just the format field and the test button.
	 */
	public void setEnabled(boolean bEn)
	{
		PNL_FMT.setEnabled(bEn);
		BTN_TEST.setEnabled(bEn);
	}
}
