package ch.belsalor.clip;

/**
 * The samples of one channel, as floats from -1 to 1
 */
public class AChannel {

	private float[] samples;

	public AChannel(float[] samples) {
		this.samples = samples;
	}

	public float[] getSamples() {
		return samples;
	}

	public void setSamples(float[] samples) {
		this.samples = samples;
	}

	/** frees the samples */
	public void cleanup() {
		samples = new float[0];
	}
}
