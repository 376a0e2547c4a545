/*
 * Toggles recording from one button: each click stops the worker still alive, or else starts a
 * fresh AudioRecordWorker with the same button, client, audio type and language constant; the
 * latest worker is kept for getWorker.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.ui.panel.CommonPanelClient;
import au.com.melrotro.ui.thread.AudioRecordWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A record button's listener: stops the recording running, else starts a new one
 */
public class AudioRecordWorkerListenerHelper implements ActionListener {

	/**
	 * Not final because each new recording replaces it; it may be null until the first click if
	 * none was given.
	 */
	private AudioRecordWorker gWorker;
	private final JButton gButton;
	private final CommonPanelClient gClient;
	private final KeyString gAudioType;
	private final int gTranslationLanguageConstant;

	public AudioRecordWorkerListenerHelper(AudioRecordWorker worker, JButton button, CommonPanelClient client,
			KeyString audioType, int translationLanguageConstant) {
		gWorker = worker;
		gButton = button;
		gClient = client;
		gAudioType = audioType;
		gTranslationLanguageConstant = translationLanguageConstant;
	}

	public void actionPerformed(ActionEvent event) {
		// A worker that is null or no longer alive counts as not recording, so the click starts a
		// new one.
		if ((gWorker != null) && gWorker.isAlive()) {
			gWorker.stopRecording();
		} else {
			gWorker = new AudioRecordWorker(gButton, gClient, gAudioType, gTranslationLanguageConstant);
			gWorker.start();
		}
	}

	public AudioRecordWorker getWorker() {
		return gWorker;
	}
}
