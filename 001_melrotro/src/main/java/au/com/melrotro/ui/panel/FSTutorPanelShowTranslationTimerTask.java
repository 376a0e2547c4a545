package au.com.melrotro.ui.panel;

import au.com.melrotro.ui.window.fileop.audio.RecordWordlistAudioWindow;
import au.com.melrotro.ui.window.fileop.audio.TutorPanelAudioTimerTask;

/**
 * Timer task that presses the tutor panel's show translation button and reports wordlist progress.
 */
class FSTutorPanelShowTranslationTimerTask extends TutorPanelAudioTimerTask {
	private final FSTutorPanel panel;

	FSTutorPanelShowTranslationTimerTask(final FSTutorPanel panel, final int delay) {
		super(delay);
		this.panel=panel;
	}

	@Override
	public void run() {
		// The click runs before progress is read, so the percentage reported is the wordlist's
		// state once the translation is shown.
		panel.gShowTranslationButton.doClick();
		RecordWordlistAudioWindow.getInstance().monitorProgress(MelroTro.getInstance().getWordlist().percentWayThrough());
	}
}
