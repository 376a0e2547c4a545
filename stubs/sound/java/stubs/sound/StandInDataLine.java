/*
 * Stand-in for a sound card's data line (see StandInMixerProvider): keeps the format and the real-time clock that the
 * capture and playback lines share.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;

abstract class StandInDataLine extends StandInLine implements DataLine {

	private static final AudioFormat CD_MONO = new AudioFormat(44100f, 16, 1, true, false);

	protected AudioFormat format;
	protected volatile boolean open;
	protected volatile boolean running;
	private long startedNanos;
	protected long bytesMoved;

	StandInDataLine(AudioFormat format) {
		this.format = format != null && format.getSampleRate() > 0 ? format : CD_MONO;
	}

	public void open(AudioFormat newFormat) {
		format = newFormat;
		open = true;
	}

	/**
	 * This stub ignores the buffer size, whereas a real line takes it as the requested buffer
	 * size.
	 */
	public void open(AudioFormat newFormat, int bufferSize) {
		open(newFormat);
	}

	public void open() {
		open = true;
	}

	public void start() {
		startedNanos = System.nanoTime();
		bytesMoved = 0;
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void close() {
		running = false;
		open = false;
	}

	/** waits until the line's clock has reached the end of the given bytes */
	protected void keepTime(long bytes) {
		final double seconds = bytes / (double) (format.getFrameSize() * format.getFrameRate());
		final long due = startedNanos + (long) (seconds * 1e9);
		long wait;
		while (running && (wait = due - System.nanoTime()) > 0) {
			try {
				Thread.sleep(Math.max(1, wait / 1000000));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public AudioFormat getFormat() {
		return format;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return running;
	}

	public int getBufferSize() {
		return format.getFrameSize() * (int) format.getFrameRate();
	}

	public int available() {
		return getBufferSize();
	}

	/**
	 * This stub returns at once, whereas a real DataLine's drain blocks until its queued data has
	 * been played.
	 */
	public void drain() {
	}

	public void flush() {
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public long getLongFramePosition() {
		return bytesMoved / format.getFrameSize();
	}

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return javax.sound.sampled.AudioSystem.NOT_SPECIFIED;
	}
}
