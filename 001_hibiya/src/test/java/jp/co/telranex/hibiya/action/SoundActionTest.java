/*
 * Tests SoundAction with a short WAV file written at run time, followed by a FileAction on the
 * same checker. Whether or not an audio device exists, the checker must reach OK and the later
 * action must still write its file.
 */
package jp.co.telranex.hibiya.action;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.telranex.hibiya.server.Configs;
import jp.co.telranex.hibiya.server.IChecker;

class SoundActionTest
{
	@TempDir
	Path dir;

	@Test
	void playsOrLogsAndTheCheckerGoesOn() throws Exception
	{
		// a tenth of a second of silence
		Path wav = dir.resolve("beep.wav");
		// 16-bit mono is 2 bytes per frame, so the 1600 bytes make 800 frames. At 8000 frames per
		// second that is 0.1 s of zeros.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]),
				new AudioFormat(8000f, 16, 1, true, false), 800), AudioFileFormat.Type.WAVE, wav.toFile());
		Path log = dir.resolve("after.log");
		// The FileAction has no Layout, and the final assertion expects its default text to
		// contain the checker's message.
		IChecker chk = Configs.dummy("<Action class=\"jp.co.telranex.hibiya.action.SoundAction\"><File>" + wav + "</File><Time>2</Time>"
				+ "<Layout class=\"jp.co.telranex.hibiya.layout.EventLayout\" Format=\"%m\"/></Action>"
				+ "<Action class=\"jp.co.telranex.hibiya.action.FileAction\"><File>" + log + "</File></Action>");
		List<String> errors = Configs.logged(SoundAction.class, Level.ERROR, chk::start);

		// with no sound device the player cannot be made: logged, and the next action still runs
		boolean device = AudioSystem.isLineSupported(new Line.Info(Clip.class));
		assertEquals(device ? 0 : 1, errors.size(), errors.toString());
		assertEquals(IChecker.Status.OK, chk.getCheckerStatus());
		assertTrue(Files.readString(log).contains("Dummy [dummy] is OK."));
	}
}
