/*
 * Reads a sound file through javax.sound into one layer of float channels, and keeps its sample
 * rate and an Audio for saving. The constructor converts the file's stream to 16-bit signed
 * little-endian PCM and reads it all with readAll, which reports progress. It then splits the
 * interleaved bytes into one float array per channel. The no-argument constructor gives a clip
 * with no layers.
 */
package ch.belsalor.clip;

import ch.belsalor.Audio;
import ch.belsalor.AudioException;
import ch.belsalor.AudioProgressClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A sound held as layers of float channels, read from a wav, aiff or au file through javax.sound
 */
public class AClip {

	private static final int PROGRESS_STEPS = 100;

	private final List<ALayer> layers = new ArrayList<ALayer>();
	private final Audio audio;
	private float sampleRate;

	public AClip() {
		audio = new Audio(this, null, null);
	}

	public AClip(File file, AudioProgressClient audioProgressClient) throws IOException, UnsupportedAudioFileException,
			AudioException {
		final AudioInputStream fileStream = AudioSystem.getAudioInputStream(file);
		final AudioFormat fileFormat = fileStream.getFormat();
		final AudioFormat pcmFormat = new AudioFormat(fileFormat.getSampleRate(), 16, fileFormat.getChannels(), true,
				false);
		final AudioInputStream pcmStream = AudioSystem.getAudioInputStream(pcmFormat, fileStream);
		final byte[] bytes = readAll(pcmStream, audioProgressClient);
		pcmStream.close();
		final int channels = pcmFormat.getChannels();
		// Only whole frames are kept: 10 bytes over 2 channels make 2 frames, and the last 2 bytes
		// are dropped.
		final int frames = bytes.length / (2 * channels);
		final ALayer layer = new ALayer();
		for (int c = 0; c < channels; c++) {
			final float[] samples = new float[frames];
			for (int f = 0; f < frames; f++) {
				final int at = 2 * (f * channels + c);
				// The low byte is read unsigned and the high byte signed, then the pair is divided
				// by 32768. Bytes 0x00, 0x80 give -32768, that is -1.0; bytes 0xFF, 0x7F give
				// 32767/32768.
				samples[f] = (short) ((bytes[at] & 0xff) | (bytes[at + 1] << 8)) / 32768f;
			}
			layer.addChannel(new AChannel(samples));
		}
		layers.add(layer);
		sampleRate = fileFormat.getSampleRate();
		// The file is opened again to learn its type, which Audio falls back on when saving under
		// an unknown extension.
		audio = new Audio(this, fileFormat, AudioSystem.getAudioFileFormat(file).getType());
	}

	private static byte[] readAll(AudioInputStream stream, AudioProgressClient audioProgressClient)
			throws IOException, AudioException {
		// An unknown frame length is AudioSystem.NOT_SPECIFIED (-1), which makes expected
		// negative. The buffer then starts at 64 KB and no progress is reported.
		final long expected = stream.getFrameLength() * stream.getFormat().getFrameSize();
		// A byte array is indexed by int, so a longer stream is refused before reading.
		if (expected > Integer.MAX_VALUE) {
			throw new AudioException("audio file too long");
		}
		final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(expected > 0 ? (int) expected
				: 1 << 16);
		final byte[] buffer = new byte[1 << 16];
		int read;
		while ((read = stream.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
			if (audioProgressClient != null && expected > 0) {
				// Progress is capped at 99: 48,000 of 96,000 bytes gives 50.
				audioProgressClient.monitorProgress(Math.min(PROGRESS_STEPS - 1, PROGRESS_STEPS * bytes.size()
						/ (double) expected));
			}
		}
		return bytes.toByteArray();
	}

	public Audio getAudio() {
		return audio;
	}

	public ALayer getLayer(int index) {
		return layers.get(index);
	}

	public float getSampleRate() {
		return sampleRate;
	}

	/** clips can be operated on together when their sample rates agree */
	public boolean compatable(AClip other) {
		// An exact float comparison: 44100 agrees with 44100.0 but not with 48000.
		return sampleRate == other.getSampleRate();
	}
}
