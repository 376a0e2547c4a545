/*
 * Stand-in for a sound card's microphone line (see StandInMixerProvider): plays the WAV file named by the system
 * property stubs.sound.capture, in the line's format, in real time; then silence.
 */
package stubs.sound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.TargetDataLine;

class StandInCaptureLine extends StandInDataLine implements TargetDataLine {

	private InputStream sound;

	StandInCaptureLine(AudioFormat format) {
		super(format);
	}

	@Override
	public void open(AudioFormat newFormat) {
		super.open(newFormat);
		final String capture = System.getProperty("stubs.sound.capture");
		try {
			sound = capture == null ? null : AudioSystem.getAudioInputStream(newFormat,
					AudioSystem.getAudioInputStream(new File(capture)));
		} catch (Exception e) {
			throw new IllegalStateException("can't play " + capture + " into the capture line: " + e, e);
		}
	}

	/** blocks until the bytes are due; once the line is closed and nothing is due, -1 ends a reader */
	public int read(byte[] bytes, int offset, int length) {
		if (!open) {
			return -1;
		}
		final int wanted = length - length % format.getFrameSize();
		keepTime(bytesMoved + wanted);
		if (!running) {
			return -1;
		}
		int filled = 0;
		try {
			while (sound != null && filled < wanted) {
				final int read = sound.read(bytes, offset + filled, wanted - filled);
				if (read < 0) {
					sound = null;
				} else {
					filled += read;
				}
			}
		} catch (IOException e) {
			sound = null;
		}
		java.util.Arrays.fill(bytes, offset + filled, offset + wanted, (byte) 0);
		bytesMoved += wanted;
		return wanted;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(TargetDataLine.class);
	}
}
