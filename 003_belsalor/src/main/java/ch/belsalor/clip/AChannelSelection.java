package ch.belsalor.clip;

/**
 * A whole channel chosen for an operation
 */
public class AChannelSelection {

	private final AChannel channel;

	public AChannelSelection(AChannel channel) {
		this.channel = channel;
	}

	public AChannel getChannel() {
		return channel;
	}
}
