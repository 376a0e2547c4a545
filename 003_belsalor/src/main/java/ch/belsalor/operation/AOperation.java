package ch.belsalor.operation;

import ch.belsalor.AudioProgressClient;
import ch.belsalor.clip.AChannelSelection;

/**
 * An operation on the samples of channels; stop() asks a running operation to end early
 */
public abstract class AOperation {

	private static final double ONE_HUNDRED = 100;

	private volatile boolean stopped;
	private final AudioProgressClient audioProgressClient;

	protected AOperation(AudioProgressClient audioProgressClient) {
		this.audioProgressClient = audioProgressClient;
	}

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	protected void progress(int done, int whole) {
		if (audioProgressClient != null && whole > 0) {
			audioProgressClient.monitorProgress(Math.min(ONE_HUNDRED - 1, ONE_HUNDRED * done / whole));
		}
	}

	/** operates on one channel */
	public void operate(AChannelSelection channelSelection) {
	}

	/** operates on a channel with the help of another */
	public void operate(AChannelSelection channelSelection, AChannelSelection otherChannelSelection) {
	}
}
