/*
 * Stand-in for a sound card, which these machines lack: javax.sound finds this mixer through
 * META-INF/services. It is on the classpath of the README's run command and of the tests only, never built into
 * MelroTro. Its capture line plays the WAV file named by the system property stubs.sound.capture (silence when none
 * is named, and after the file ends) in real time; its playback line consumes what it is given in real time and, where
 * the system property stubs.sound.playback names a file, writes what it was given there as a WAV file on close.
 */
package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {

	private static final StandInMixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) {
			return MIXER;
		}
		throw new IllegalArgumentException("not this provider's mixer: " + info);
	}
}
