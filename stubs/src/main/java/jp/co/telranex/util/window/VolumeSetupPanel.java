/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A volume slider from 0 to 100.
 */
public class VolumeSetupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the slider */
	final JSlider slider = new JSlider(0, 100, 100);

	/** At 100. */
	public VolumeSetupPanel() {
		super(new BorderLayout());
		slider.setMajorTickSpacing(25);
		slider.setMinorTickSpacing(5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		add(slider, BorderLayout.CENTER);
	}

	/**
	 * @param volume 0 to 100
	 */
	public void setVolume(int volume) {
		slider.setValue(volume);
	}

	/** @return 0 to 100 */
	public int getVolume() {
		return slider.getValue();
	}
}
