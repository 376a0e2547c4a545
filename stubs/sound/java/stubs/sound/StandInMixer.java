/*
 * Stand-in for a sound card's mixer (see StandInMixerProvider): one capture line and any number of playback lines.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class StandInMixer extends StandInLine implements Mixer {

	private static final AudioFormat[] FORMATS = { new AudioFormat(AudioSystem.NOT_SPECIFIED, 16, 1, true, false),
			new AudioFormat(AudioSystem.NOT_SPECIFIED, 16, 2, true, false),
			new AudioFormat(AudioSystem.NOT_SPECIFIED, 8, 1, true, false),
			new AudioFormat(AudioSystem.NOT_SPECIFIED, 16, 1, true, true),
			new AudioFormat(AudioSystem.NOT_SPECIFIED, 16, 2, true, true) };
	private static final Line.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, 1, Integer.MAX_VALUE);
	private static final Line.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, 1, Integer.MAX_VALUE);

	private final Mixer.Info info = new Mixer.Info("Stand-in sound card", "MelroTro stubs", "plays and records files",
			"1") {
	};

	public Mixer.Info getMixerInfo() {
		return info;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { TARGET };
	}

	public Line.Info[] getSourceLineInfo(Line.Info lineInfo) {
		return lineInfo.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info lineInfo) {
		return lineInfo.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info lineInfo) {
		return lineInfo.matches(SOURCE) || lineInfo.matches(TARGET);
	}

	public Line getLine(Line.Info lineInfo) throws LineUnavailableException {
		final AudioFormat format = lineInfo instanceof DataLine.Info
				&& ((DataLine.Info) lineInfo).getFormats().length > 0 ? ((DataLine.Info) lineInfo).getFormats()[0] : null;
		if (lineInfo.matches(SOURCE)) {
			return new StandInPlaybackLine(format);
		} else if (lineInfo.matches(TARGET)) {
			return new StandInCaptureLine(format);
		}
		throw new LineUnavailableException("no such line here: " + lineInfo);
	}

	public int getMaxLines(Line.Info lineInfo) {
		return isLineSupported(lineInfo) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/**
	 * Gives no lines even after getLine has handed some out, unlike the Mixer contract, which
	 * lists the source lines currently open on the mixer; getTargetLines does the same.
	 */
	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("no synchronisation");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
	}

	public void close() {
	}

	/**
	 * Reports open always, even before open() or after close(), which do nothing here; a real
	 * mixer reports false until it is opened.
	 */
	public boolean isOpen() {
		return true;
	}
}
