/*
 * Keeps an ordered list of channel selections and hands each in turn to an operation's one-channel
 * operate.
 */
package ch.belsalor.clip;

import ch.belsalor.operation.AOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a layer chosen for an operation
 */
public class ALayerSelection {

	private final List<AChannelSelection> channelSelections = new ArrayList<AChannelSelection>();

	public void addChannelSelection(AChannelSelection channelSelection) {
		channelSelections.add(channelSelection);
	}

	public int getNumberOfChannelSelections() {
		return channelSelections.size();
	}

	public AChannelSelection getChannelSelection(int index) {
		return channelSelections.get(index);
	}

	/**
	 * Calls the single-argument operate, which does nothing unless the operation overrides it. An
	 * operation that only has the two-channel form leaves the samples as they were.
	 */
	public void operateEachChannel(AOperation operation) {
		for (AChannelSelection channelSelection : channelSelections) {
			operation.operate(channelSelection);
		}
	}
}
