/*
 * Adds the marker channel's samples into the recording channel, in place, once every chunkTime
 * seconds from the start, clamping each sum to -1..1.
 */
package ch.belsalor.operation;

import ch.belsalor.AudioProgressClient;
import ch.belsalor.clip.AChannelSelection;

/**
 * Mixes the marker sound (the other channel) into a recording every chunkTime seconds, starting at the beginning
 */
public class AOMonoDelimit extends AOperation {

	private final float chunkTime;
	private final float sampleRate;

	public AOMonoDelimit(float chunkTime, float sampleRate, AudioProgressClient audioProgressClient) {
		super(audioProgressClient);
		this.chunkTime = chunkTime;
		this.sampleRate = sampleRate;
	}

	@Override
	public void operate(AChannelSelection recordingSelection, AChannelSelection markerSelection) {
		final float[] recording = recordingSelection.getChannel().getSamples();
		final float[] marker = markerSelection.getChannel().getSamples();
		// The period in samples is at least 1: 2.5 s at 44,100 Hz gives 110,250.
		final int period = Math.max(1, Math.round(chunkTime * sampleRate));
		// stop() is checked between markers, and a marker running past the end of the recording is
		// cut off.
		for (int start = 0; start < recording.length && !isStopped(); start += period) {
			for (int j = 0; j < marker.length && start + j < recording.length; j++) {
				recording[start + j] = Math.max(-1f, Math.min(1f, recording[start + j] + marker[j]));
			}
			progress(start, recording.length);
		}
	}
}
