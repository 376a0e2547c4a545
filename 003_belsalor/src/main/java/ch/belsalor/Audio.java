/*
 * Keeps a clip together with the AudioFormat and file type it was read in, and writes the clip's
 * first layer back to disk. saveAs packs the float samples into interleaved 16-bit signed
 * little-endian PCM. It converts that to the read encoding where javax.sound supports the
 * conversion. The file type comes from the name's extension, or else the type the clip was read
 * as.
 */
package ch.belsalor;

import ch.belsalor.clip.AClip;
import ch.belsalor.clip.ALayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The file side of a clip: the sample format it was read in, and saving its first layer
 */
public class Audio {

	private final AClip clip;
	private final AudioFormat fileFormat;
	private final AudioFileFormat.Type fileType;

	public Audio(AClip clip, AudioFormat fileFormat, AudioFileFormat.Type fileType) {
		this.clip = clip;
		this.fileFormat = fileFormat;
		this.fileType = fileType;
	}

	/** writes the clip in the sample format it was read in; the file type comes from the extension */
	public void saveAs(File file) throws IOException {
		final ALayer layer = clip.getLayer(0);
		final int channels = layer.getNumberOfChannels();
		// Channel 0's length sets the frame count: a shorter channel leaves its last frames at
		// zero, and a longer one is cut.
		final int frames = layer.getChannel(0).getSamples().length;
		final byte[] bytes = new byte[frames * channels * 2];
		for (int c = 0; c < channels; c++) {
			final float[] samples = layer.getChannel(c).getSamples();
			for (int f = 0; f < frames && f < samples.length; f++) {
				// Scales -1..1 to 16 bits and clamps: 0.5 gives 16384, and 1.0 gives 32768, which
				// is held to 32767.
				final int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[f] * 32768f)));
				// Frames are interleaved, low byte first: with 2 channels, frame 3 of channel 1
				// starts at byte 2*(3*2+1) = 14.
				final int at = 2 * (f * channels + c);
				bytes[at] = (byte) value;
				bytes[at + 1] = (byte) (value >> 8);
			}
		}
		final AudioFormat format = new AudioFormat(fileFormat.getSampleRate(), 16, channels, true, false);
		AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(bytes), format, frames);
		// The read format with the layer's channel count; when javax.sound can't convert to it,
		// the 16-bit stream is written unchanged.
		final AudioFormat ownFormat = new AudioFormat(fileFormat.getEncoding(), fileFormat.getSampleRate(),
				fileFormat.getSampleSizeInBits(), channels, fileFormat.getFrameSize(), fileFormat.getFrameRate(),
				fileFormat.isBigEndian());
		if (AudioSystem.isConversionSupported(ownFormat, format)) {
			stream = AudioSystem.getAudioInputStream(ownFormat, stream);
		}
		AudioSystem.write(stream, typeFor(file), file);
	}

	private AudioFileFormat.Type typeFor(File file) {
		final String name = file.getName().toLowerCase();
		if (name.endsWith(".aif") || name.endsWith(".aiff")) {
			return AudioFileFormat.Type.AIFF;
		} else if (name.endsWith(".aic") || name.endsWith(".aifc")) {
			return AudioFileFormat.Type.AIFC;
		} else if (name.endsWith(".au")) {
			return AudioFileFormat.Type.AU;
		} else if (name.endsWith(".wav") || name.endsWith(".wave")) {
			return AudioFileFormat.Type.WAVE;
		}
		// A name with no known extension keeps the type the clip was read as.
		return fileType;
	}
}
