/*
 * Writes 16-bit little-endian mono WAV tones at 22050 Hz into fresh temporary directories and
 * checks AudioUtilities' output through frame counts and sample peaks. A stretch factor scales the
 * length, while a pitch factor leaves it alone. Delimiting a silent recording must put a loud
 * marker at the start of each one-second period and nothing else. A missing input must throw
 * before any output file appears.
 */
package ch.belsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/** Time stretch and the recording's markers, as TimeStretchThread and RecordAudioWordlistThread call them */
public class AudioUtilitiesTest {

	private static final float RATE = 22050f;

	/**
	 * Writes seconds × RATE frames of a sine at hertz, scaled by loudness out of the full 16-bit
	 * range; a loudness of 0 gives exact silence.
	 */
	private static File tone(File directory, String name, float seconds, float hertz, float loudness) throws Exception {
		final int frames = (int) (seconds * RATE);
		final byte[] bytes = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			final int value = (int) (loudness * 32767 * Math.sin(2 * Math.PI * hertz * i / RATE));
			// Low byte first, to match the little-endian format below.
			bytes[2 * i] = (byte) value;
			bytes[2 * i + 1] = (byte) (value >> 8);
		}
		final AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
		final File file = new File(directory, name);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	private static long frames(File file) throws Exception {
		// Read from the file header, so no audio is decoded.
		return AudioSystem.getAudioFileFormat(file).getFrameLength();
	}

	@Test
	public void timeStretchChangesTheLengthAndPitchShiftKeepsIt() throws Exception {
		final File directory = Files.createTempDirectory("stretch").toFile();
		final File in = tone(directory, "in.wav", 1f, 440f, 0.5f);
		final File slower = new File(directory, "slower.wav");
		final File faster = new File(directory, "faster.wav");
		final File higher = new File(directory, "higher.wav");
		AudioUtilities.timeStretchPitchShift(in, slower, 2.0f, 1.0f, 1024, null, null);
		AudioUtilities.timeStretchPitchShift(in, faster, 0.5f, 1.0f, 1024, null, null);
		AudioUtilities.timeStretchPitchShift(in, higher, 1.0f, 2.0f, 1024, null, null);
		// RATE/50 allows 441 frames (20 ms): a 2.0 stretch of one second should give 44100 frames,
		// 0.5 should give 11025, and a pitch shift of 2.0 should keep 22050.
		assertEquals(2 * RATE, frames(slower), RATE / 50);
		assertEquals(RATE / 2, frames(faster), RATE / 50);
		assertEquals(RATE, frames(higher), RATE / 50);
		// Comparing the format strings checks rate, sample size, channels and byte order at once.
		assertEquals(AudioSystem.getAudioFileFormat(in).getFormat().toString(),
				AudioSystem.getAudioFileFormat(slower).getFormat().toString());
	}

	@Test
	public void delimitedRecordingHoldsTheMarkerAtEachPeriod() throws Exception {
		final File directory = Files.createTempDirectory("delimit").toFile();
		// The recording is silent (loudness 0), so any nonzero sample in the output comes from the
		// marker.
		final File recording = tone(directory, "recording.wav", 3f, 200f, 0f);
		final File marker = tone(directory, "marker.wav", 0.1f, 1000f, 0.5f);
		final File out = new File(directory, "out.wav");
		AudioUtilities.delimitMonoAudio(recording, out, marker, 1.0f, null);
		final AudioInputStream stream = AudioSystem.getAudioInputStream(out);
		final byte[] bytes = new byte[(int) (stream.getFrameLength() * 2)];
		new java.io.DataInputStream(stream).readFully(bytes);
		for (int second = 0; second < 3; second++) {
			// In the first RATE/20 frames (50 ms) of each second, the 0.5-loudness marker must
			// peak above 10000; from RATE/5 (200 ms) up to the next second, the output must be
			// exactly silent.
			assertTrue(loudest(bytes, (int) (second * RATE), (int) (second * RATE + RATE / 20)) > 10000);
			assertEquals(0, loudest(bytes, (int) (second * RATE + RATE / 5), (int) ((second + 1) * RATE)));
		}
	}

	private static int loudest(byte[] bytes, int fromFrame, int toFrame) {
		int loudest = 0;
		for (int i = fromFrame; i < toFrame; i++) {
			// Rebuilds each little-endian sample: the high byte supplies the sign, masking the low
			// byte keeps it unsigned, and the short cast restores the signed value.
			loudest = Math.max(loudest, Math.abs((short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8))));
		}
		return loudest;
	}

	@Test
	public void aMissingInputFileWritesNothingAndSaysSo() throws Exception {
		final File directory = Files.createTempDirectory("missing").toFile();
		final File out = new File(directory, "out.wav");
		try {
			AudioUtilities.timeStretchPitchShift(new File(directory, "none.wav"), out, 2.0f, 1.0f, 1024, null, null);
			// fail() throws an AssertionError, which is not a RuntimeException, so reaching it
			// still fails the test.
			fail();
		} catch (RuntimeException e) {
			// No output file may be left behind.
			assertFalse(out.exists());
		}
	}
}
