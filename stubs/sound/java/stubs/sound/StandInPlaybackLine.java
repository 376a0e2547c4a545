/*
 * Stand-in for a sound card's speaker line (see StandInMixerProvider): consumes what it is given in real time and,
 * where the system property stubs.sound.playback names a file, writes it there as a WAV file on close.
 */
package stubs.sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

class StandInPlaybackLine extends StandInDataLine implements SourceDataLine {

	private final ByteArrayOutputStream played = new ByteArrayOutputStream();

	StandInPlaybackLine(AudioFormat format) {
		super(format);
	}

	public int write(byte[] bytes, int offset, int length) {
		if (!running) {
			start();
		}
		played.write(bytes, offset, length);
		bytesMoved += length;
		keepTime(bytesMoved);
		return length;
	}

	@Override
	public void close() {
		super.close();
		final String playback = System.getProperty("stubs.sound.playback");
		if (playback != null) {
			final byte[] bytes = played.toByteArray();
			try {
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, bytes.length
						/ format.getFrameSize()), AudioFileFormat.Type.WAVE, new File(playback));
			} catch (IOException e) {
				System.err.println("stand-in playback line: " + e);
			}
		}
	}

	public Line.Info getLineInfo() {
		return new Line.Info(SourceDataLine.class);
	}
}
