package ch.belsalor.operation;

import ch.belsalor.AudioProgressClient;
import ch.belsalor.clip.AChannel;
import ch.belsalor.clip.AChannelSelection;

/**
 * Shifts a channel's pitch by the factor and keeps its length: the sound is resampled by the factor, then stretched
 * back to its length by overlapping buffers of bufferLength samples, crossfaded over transitionFactor of a buffer.
 */
public class AOPitchShift extends AOperation {

	/** the resampling step, stopped with this operation */
	private final AOResample shift;
	private final int bufferLength;
	private final float transitionFactor;

	public AOPitchShift(float shiftFactor, int bufferLength, float transitionFactor,
			AudioProgressClient audioProgressClient) {
		super(audioProgressClient);
		// Cubic resampling (order 3); progress is reported by this operation's stretch step, not
		// by the resampler.
		this.shift = new AOResample(shiftFactor, 3, null);
		this.bufferLength = Math.max(2, bufferLength);
		this.transitionFactor = Math.max(0.01f, Math.min(1f, transitionFactor));
	}

	@Override
	public void operate(AChannelSelection channelSelection) {
		final AChannel channel = channelSelection.getChannel();
		final float[] original = channel.getSamples();
		final float[] shifted = shift.resample(original);
		final float[] out = stretch(shifted, original.length);
		// A stop during either step leaves the channel's samples unchanged.
		if (!isStopped()) {
			channel.setSamples(out);
		}
	}

	@Override
	public void stop() {
		super.stop();
		// Also ends the resampler's loop, which otherwise runs to the end of the channel.
		shift.stop();
	}

	/** overlap-adds buffers of in, read at in's pace, written at the pace that gives length samples */
	private float[] stretch(float[] in, int length) {
		final float[] out = new float[length];
		final float[] weight = new float[length];
		// For example, bufferLength 1024 and transitionFactor 0.25 give fade 256 and hop 768, so
		// neighbouring buffers overlap by 256 samples.
		final int fade = Math.max(1, (int) (bufferLength * transitionFactor));
		final int hop = Math.max(1, bufferLength - fade);
		// Each buffer starts at the matching point of in but reads it one sample per output
		// sample, so the shifted pitch is kept. With 1000 original samples and factor 2, in has
		// 500, readPerWrite is 0.5, and the buffer written at 768 reads from 384.
		final double readPerWrite = in.length / (double) Math.max(1, length);
		for (int start = 0; start < length && !isStopped(); start += hop) {
			final int readStart = (int) (start * readPerWrite);
			for (int j = 0; j < bufferLength && start + j < length; j++) {
				// Ramps up over the first fade samples and down over the last fade; j + 1 keeps
				// the first weight above zero. With fade 256, j = 0 weighs 1/256.
				final float ramp = Math.min(1f, Math.min(j + 1, bufferLength - j) / (float) fade);
				final int at = Math.min(in.length - 1, readStart + j);
				// at is -1 only when in is empty; then nothing is added and the output stays
				// silent.
				if (at >= 0) {
					out[start + j] += ramp * in[at];
					weight[start + j] += ramp;
				}
			}
			progress(start, length);
		}
		// Divides each sample by its summed weights, so overlapped regions keep their level.
		// Samples with no weight stay 0.
		for (int i = 0; i < length; i++) {
			if (weight[i] > 0) {
				out[i] /= weight[i];
			}
		}
		return out;
	}
}
