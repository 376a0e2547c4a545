/*
 * Parses the bytes as an audio file, then opens and starts a SourceDataLine in its format. A
 * daemon thread copies the stream to the line in 8 KB pieces, drains the line and closes it.
 */
package ch.belsalor.play;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays a whole WAVE byte array on the default output line; the constructor returns once playing has started
 */
public class SimpleAudioPlayer {

	private static final int BUFFER_BYTES = 8192;

	public SimpleAudioPlayer(byte[] wavBytes) throws IOException, UnsupportedAudioFileException,
			LineUnavailableException {
		final AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wavBytes));
		final SourceDataLine line = AudioSystem.getSourceDataLine(stream.getFormat());
		line.open(stream.getFormat());
		line.start();
		// Playback runs on its own thread, so the constructor returns at once. As a daemon thread
		// it doesn't keep the JVM alive, so the sound stops if the program exits first.
		final Thread player = new Thread("SimpleAudioPlayer") {
			@Override
			public void run() {
				final byte[] buffer = new byte[BUFFER_BYTES];
				try {
					int read;
					while ((read = stream.read(buffer)) > 0) {
						line.write(buffer, 0, read);
					}
					// drain waits until the written bytes have played; closing the line before
					// that would cut off the end.
					line.drain();
				} catch (IOException e) {
					// A read failure is printed, and finally still closes the line.
					System.err.println("SimpleAudioPlayer: " + e);
				} finally {
					line.close();
				}
			}
		};
		player.setDaemon(true);
		player.start();
	}
}
