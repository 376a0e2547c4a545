/*
 * Adapts a wordlist background task to ModalProgressThreadClient. The constructor records which
 * return path the caller wants, and finishThread sends completion to one of four methods on the
 * callback client. A null callback selects the regular return, which passes on the load type and
 * reload flag; CALLBACK1 to CALLBACK3 select numbered returns that take no arguments.
 * monitorProgress logs progress only in coarse steps, and updateApplication is not supported.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.WordlistGUIThreadMultipleCallbackClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import javax.annotation.Nullable;

public class WordlistGUIGlassPaneThreadClient implements ModalProgressThreadClient {

	public enum Callback {
		CALLBACK1, CALLBACK2, CALLBACK3;
	}

	/**
	 * Number of percentage points progress must rise by before another log line is written.
	 */
	private static final int ROUND_PERCENTAGE = 5;

	private WordlistGUIThreadMultipleCallbackClient gCallbackClient;
	private ModelConstants.LoadType gLoadType;

	private boolean gReload;
	private Callback gCallback;

	public WordlistGUIGlassPaneThreadClient(
			WordlistGUIThreadMultipleCallbackClient callbackClient, @Nullable ModelConstants.LoadType loadType,
			@Nullable Boolean reload, @Nullable Callback callback) {
		gCallbackClient = callbackClient;
		gLoadType = loadType;
		// A null reload counts as false, which also avoids unboxing a null Boolean.
		gReload = reload != null && reload;
		gCallback = callback;
	}

	public void finishThread() {
		// may be null
		if (gCallback == null) {

			gCallbackClient.returnFromWordlistThreadRegular(gLoadType, gReload);

		} else if (gCallback == Callback.CALLBACK1) {
			gCallbackClient.returnFromWordlistThreadCallbackOne();
		} else if (gCallback == Callback.CALLBACK2) {
			gCallbackClient.returnFromWordlistThreadCallbackTwo();
		} else if (gCallback == Callback.CALLBACK3) {
			gCallbackClient.returnFromWordlistThreadCallbackThree();
		} else {
			// Reached only if a constant is added to Callback without a matching branch here.
			throw new RuntimeException("unmatched callback: " + gCallback);
		}
	}

	public void updateApplication(Wordlist aWordlist) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Last percentage that was logged, starting from 0.
	 */
	private double gPreviousPercent = 0;

	public void monitorProgress(double percent) {
		// The rise must be strictly greater than 5. Starting from 0, a report of 5 is not logged,
		// but 5.5 is logged and becomes the new baseline, so the next log needs more than 10.5. A
		// falling value never logs.
		if (percent - gPreviousPercent > ROUND_PERCENTAGE) {
			gPreviousPercent = percent;
			ModelUtilities.logger(0, "progress: " + percent);
		}
	}
}
