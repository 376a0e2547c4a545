package ch.belsalor.clip;

import ch.belsalor.operation.AOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer selections, possibly of different clips, that an operation takes together
 */
public class AClipSelection {

	private final AClip clip;
	private final List<ALayerSelection> layerSelections = new ArrayList<ALayerSelection>();

	public AClipSelection(AClip clip) {
		this.clip = clip;
	}

	public AClip getClip() {
		return clip;
	}

	public void addLayerSelection(ALayerSelection layerSelection) {
		layerSelections.add(layerSelection);
	}

	/** each channel of layer 0 is operated on with the first channel of layer 1 */
	public void operateLayer0WithLayer1(AOperation operation) {
		final ALayerSelection layer0 = layerSelections.get(0);
		final AChannelSelection layer1Channel = layerSelections.get(1).getChannelSelection(0);
		for (int i = 0; i < layer0.getNumberOfChannelSelections(); i++) {
			operation.operate(layer0.getChannelSelection(i), layer1Channel);
		}
	}
}
