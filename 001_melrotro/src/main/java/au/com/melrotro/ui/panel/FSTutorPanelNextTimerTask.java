package au.com.melrotro.ui.panel;

import au.com.melrotro.ui.window.fileop.audio.RecordWordlistAudioWindow;
import au.com.melrotro.ui.window.fileop.audio.TutorPanelAudioTimerTask;

/**
 * Timer task that presses the tutor panel's next button and reports wordlist progress.
 */
class FSTutorPanelNextTimerTask extends TutorPanelAudioTimerTask {
	private final FSTutorPanel panel;

	FSTutorPanelNextTimerTask(final FSTutorPanel panel, final int delay) {
		super(delay);
		this.panel = panel;
	}

	@Override
	public void run() {
		// The click runs first, so the progress reported counts the entry the click moved the list
		// on to.
		panel.gNextButton.doClick();
		RecordWordlistAudioWindow.getInstance().monitorProgress(MelroTro.getInstance().getWordlist().percentWayThrough());
	}
}
