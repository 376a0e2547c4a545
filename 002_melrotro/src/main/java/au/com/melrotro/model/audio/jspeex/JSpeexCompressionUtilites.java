/*
 * Turns a WAVE recording into one Speex byte block and back. encodeWaveToSpeex converts the audio
 * to 16-bit signed little-endian PCM, picks the Speex mode from the sample rate, writes the header
 * and then encodes fixed-size frames. decodeSpeexToWave reads the header in the same order,
 * decodes packet by packet, cuts the output to the recorded length and wraps it as WAVE. Both
 * methods log a failure and return an empty array.
 */
package au.com.melrotro.model.audio.jspeex;

import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * Compresses a whole WAVE recording to Speex and back, with the Speex codec of JSpeex (org.xiph.speex).
 * 
 * The Speex bytes hold a header (mode, sample rate, channels, the recording's length in bytes) and then the
 * encoded frames, each after its length.
 */
public class JSpeexCompressionUtilites {

	/**
	 * Complexity and VBR quality come from here only when the short overloads are called;
	 * DEFAULT_QUALITY goes to encoder init before VBR quality is set.
	 */
	private static final int DEFAULT_COMPLEXITY = 3;
	private static final float DEFAULT_VBR_QUALITY = 8f;
	private static final int DEFAULT_QUALITY = 8;
	/**
	 * Speex mode numbers, passed to the encoder and stored first in the header so the decoder
	 * starts in the same mode.
	 */
	private static final int NARROWBAND = 0;
	private static final int WIDEBAND = 1;
	private static final int ULTRA_WIDEBAND = 2;
	/**
	 * Two bytes per sample, matching the 16-bit PCM that both directions use.
	 */
	private static final int BYTES_PER_SAMPLE = 2;

	public byte[] encodeWaveToSpeex(byte[] wav) {
		return encodeWaveToSpeex(wav, DEFAULT_COMPLEXITY, DEFAULT_VBR_QUALITY);
	}

	public byte[] encodeWaveToSpeex(byte[] wav, int complexity, float vbrQuality) {
		try {
			final AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
			final AudioFormat source = in.getFormat();
			// Keeps the source's rate and channels but forces 16-bit signed little-endian samples,
			// the layout the frame arithmetic below relies on.
			final AudioFormat pcm = new AudioFormat(source.getSampleRate(), 16, source.getChannels(), true, false);
			final byte[] samples = FileUtilities.getAllBytesFromStream(AudioSystem.getAudioInputStream(pcm, in));
			final int sampleRate = (int) pcm.getSampleRate();
			// Below 12000 Hz is narrowband, below 24000 is wideband, else ultra-wideband: 8000
			// gives 0, 16000 gives 1 and 44100 gives 2.
			final int mode = sampleRate < 12000 ? NARROWBAND : sampleRate < 24000 ? WIDEBAND : ULTRA_WIDEBAND;

			final SpeexEncoder encoder = new SpeexEncoder();
			encoder.init(mode, DEFAULT_QUALITY, sampleRate, pcm.getChannels());
			encoder.getEncoder().setComplexity(complexity);
			encoder.getEncoder().setVbr(true);
			encoder.getEncoder().setVbrQuality(vbrQuality);

			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(mode);
			out.writeInt(sampleRate);
			out.writeInt(pcm.getChannels());
			// The PCM byte count lets the decoder drop the silence added to pad the last frame.
			out.writeInt(samples.length);

			// One frame of samples over all channels, in bytes: a frame size of 160 in mono gives
			// 320. The packet buffer gets the same size.
			final int frameBytes = BYTES_PER_SAMPLE * pcm.getChannels() * encoder.getFrameSize();
			final byte[] frame = new byte[frameBytes];
			final byte[] packet = new byte[frameBytes];
			for (int start = 0; start < samples.length; start += frameBytes) {
				// The buffer is reused, so it is cleared before each copy; a short last frame is
				// then padded with silence, not with the previous frame's tail.
				java.util.Arrays.fill(frame, (byte) 0);
				System.arraycopy(samples, start, frame, 0, Math.min(frameBytes, samples.length - start));
				encoder.processData(frame, 0, frameBytes);
				final int length = encoder.getProcessedData(packet, 0);
				// Each packet's length is written before it as two bytes, which is how the decoder
				// finds where one packet ends.
				out.writeShort(length);
				out.write(packet, 0, length);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			ModelUtilities.logger(0, "encodeWaveToSpeex(): " + e);
		} catch (UnsupportedAudioFileException e) {
			ModelUtilities.logger(0, "encodeWaveToSpeex(): " + e);
		}
		return new byte[0];
	}

	public byte[] decodeSpeexToWave(byte[] spx) {
		return decodeSpeexToWave(spx, true);
	}

	public byte[] decodeSpeexToWave(byte[] spx, boolean perceptualEnhance) {
		try {
			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(spx));
			// Must be read in the order encodeWaveToSpeex wrote it; any other order feeds wrong
			// settings to the decoder.
			final int mode = in.readInt();
			final int sampleRate = in.readInt();
			final int channels = in.readInt();
			final int length = in.readInt();

			final SpeexDecoder decoder = new SpeexDecoder();
			decoder.init(mode, sampleRate, channels, perceptualEnhance);
			final ByteArrayOutputStream samples = new ByteArrayOutputStream(length);
			// Sized to the largest length a two-byte value can hold.
			final byte[] packet = new byte[Short.MAX_VALUE];
			final byte[] decoded = new byte[Short.MAX_VALUE];
			// Stops at the end of input or once the recorded PCM length has been reached.
			while (in.available() > 0 && samples.size() < length) {
				final int packetLength = in.readShort();
				in.readFully(packet, 0, packetLength);
				decoder.processData(packet, 0, packetLength);
				final int decodedLength = decoder.getProcessedData(decoded, 0);
				// Writes only up to the recorded length: with a length of 1000 and 960 bytes held,
				// a 320-byte frame adds just 40.
				samples.write(decoded, 0, Math.min(decodedLength, length - samples.size()));
			}
			final AudioFormat pcm = new AudioFormat(sampleRate, 16, channels, true, false);
			final ByteArrayOutputStream wav = new ByteArrayOutputStream();
			// The frame count is bytes divided by bytes per PCM frame, for example 4 for 16-bit
			// stereo.
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples.toByteArray()), pcm, samples.size()
					/ pcm.getFrameSize()), AudioFileFormat.Type.WAVE, wav);
			return wav.toByteArray();
		} catch (StreamCorruptedException e) {
			ModelUtilities.logger(0, "decodeSpeexToWave(): " + e);
		} catch (IOException e) {
			ModelUtilities.logger(0, "decodeSpeexToWave(): " + e);
		}
		return new byte[0];
	}
}
