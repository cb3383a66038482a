/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.audio;

import java.io.File;
import java.util.concurrent.Semaphore;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Plays a sound file (WAV, AU, AIFF) a number of times on its own thread, with javax.sound.sampled.
 */
public class AudioPlay extends Thread {

	/** the opened sound */
	final Clip clip;
	/** how many times to play it */
	final int times;
	/** released each time the sound stops */
	final Semaphore stopped = new Semaphore(0);

	/**
	 * Opens the file on the default sound device; start() plays it.
	 * @param file the sound file
	 * @param times how many times to play it
	 * @throws Exception when the file cannot be read or no sound device can play it
	 */
	public AudioPlay(String file, int times) throws Exception {
		super("AudioPlay-" + file);
		setDaemon(true);
		this.times = times;
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(file))) {
			clip = AudioSystem.getClip();
			clip.open(in);
		}
		clip.addLineListener(e -> {
			if (e.getType() == LineEvent.Type.STOP) {
				stopped.release();
			}
		});
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < times; i++) {
				clip.setFramePosition(0);
				clip.start();
				stopped.acquire();
			}
		} catch (InterruptedException ex) {
			clip.stop();
		} finally {
			clip.close();
		}
	}
}
