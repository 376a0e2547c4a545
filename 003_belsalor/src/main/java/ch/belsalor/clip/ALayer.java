package ch.belsalor.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a clip's sound
 */
public class ALayer {

	private final List<AChannel> channels = new ArrayList<AChannel>();

	public void addChannel(AChannel channel) {
		channels.add(channel);
	}

	public int getNumberOfChannels() {
		return channels.size();
	}

	public AChannel getChannel(int index) {
		return channels.get(index);
	}

	/** a selection of every channel of this layer */
	public ALayerSelection createLayerSelection() {
		final ALayerSelection selection = new ALayerSelection();
		for (AChannel channel : channels) {
			selection.addChannelSelection(new AChannelSelection(channel));
		}
		return selection;
	}
}
