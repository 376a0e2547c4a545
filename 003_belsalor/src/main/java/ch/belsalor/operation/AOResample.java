/*
 * Resamples a channel's floats by interpolating between neighbouring input samples. operate
 * replaces the channel's samples with the result only if stop() has not been called meanwhile;
 * AOPitchShift calls resample directly on its own arrays.
 */
package ch.belsalor.operation;

import ch.belsalor.AudioProgressClient;
import ch.belsalor.clip.AChannel;
import ch.belsalor.clip.AChannelSelection;

/**
 * Resamples a channel: its length is divided by the factor, and so its pitch multiplied when played at the same rate.
 * Order 3 interpolates cubically, lower orders linearly.
 */
public class AOResample extends AOperation {

	private final float sampleRateFactor;
	private final int order;

	public AOResample(float sampleRateFactor, int order, AudioProgressClient audioProgressClient) {
		super(audioProgressClient);
		this.sampleRateFactor = sampleRateFactor;
		this.order = order;
	}

	@Override
	public void operate(AChannelSelection channelSelection) {
		final AChannel channel = channelSelection.getChannel();
		final float[] out = resample(channel.getSamples());
		if (!isStopped()) {
			channel.setSamples(out);
		}
	}

	float[] resample(float[] in) {
		// The output length is the input length divided by the factor and truncated: 1000 samples
		// at factor 2 give 500, at 0.5 give 2000. An empty input gives an empty output, so
		// sample() is never reached with no samples.
		final float[] out = new float[(int) (in.length / sampleRateFactor)];
		for (int i = 0; i < out.length && !isStopped(); i++) {
			// Output i reads the input at i × factor. With factor 1.5, i = 3 lands on 4.5, so at
			// is 4 and fraction is 0.5.
			final double position = i * (double) sampleRateFactor;
			final int at = (int) position;
			final float fraction = (float) (position - at);
			final float y1 = sample(in, at);
			final float y2 = sample(in, at + 1);
			if (order >= 3) {
				final float y0 = sample(in, at - 1);
				final float y3 = sample(in, at + 2);
				// The cubic passes through the two middle samples: fraction 0 yields y1, and
				// fraction 1 sums to y2.
				out[i] = y1 + 0.5f * fraction * (y2 - y0 + fraction * (2 * y0 - 5 * y1 + 4 * y2 - y3 + fraction
						* (3 * (y1 - y2) + y3 - y0)));
			} else {
				out[i] = y1 + fraction * (y2 - y1);
			}
			// Progress is reported at i = 0 and every 65536 outputs after it.
			if (i % 65536 == 0) {
				progress(i, out.length);
			}
		}
		return out;
	}

	/**
	 * Indices outside the array are clamped to the first or last sample, so the neighbours at both
	 * ends repeat the edge value.
	 */
	private static float sample(float[] samples, int index) {
		return samples[Math.max(0, Math.min(samples.length - 1, index))];
	}
}
