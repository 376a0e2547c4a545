package au.com.melrotro.ui.thread;

import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.panel.CommonDisplayPanel;
import au.com.melrotro.ui.panel.CommonPanelClient;

import ch.belsalor.AudioUtilities;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Given a JButton, record from the microphone, then save this to a byte[]. The recording lasts a
 * set number of seconds, as defined in the Preferences, unless it is stopped earlier through
 * {@link #stopRecording()}.
 * 
 */
public class AudioRecordWorker extends Thread {
    /**
     * One thousand, used to turn seconds into milliseconds.
     * 
     */
    private static final int ONE_THOUSAND = 1000;

    /**
     * A helper class to compress the recorded audio on a separate thread.
     * 
     */
    class CompressAudioThread extends Thread {
        private byte[] gBytesToCompress;

        /**
         * Set up our compression thread. We basically need this byte[] to encode to the SPEEX
         * format
         * 
         * @param bytesToCompress
         *            the originating bytes
         */
        public CompressAudioThread(byte[] bytesToCompress) {
            gBytesToCompress = bytesToCompress;
        }

        /**
         * Compress the audio and hand it to the client according to the audio type.
         * 
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // An empty recording reaches no client setter, but the audio-active flag is still
            // cleared below.
            if (gBytesToCompress.length > 0) {
                byte[] bytes = new byte[0];
                bytes = new JSpeexCompressionUtilites().encodeWaveToSpeex(gBytesToCompress);

                // bytes is assigned twice, so this final copy is what the anonymous Runnables
                // capture.
                final byte[] finalBytes = bytes;
                // Any audio type that matches neither Hebrew key is treated as a translation, so
                // gTranslationLanguageConstant is only used on that path.
                if (gAudioType.keyEquals(CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            gClient.setRecordedAshkenaziHebrew(finalBytes);
                        }
                    });
                }
                else if (gAudioType.keyEquals(CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            gClient.setRecordedSephardiHebrew(finalBytes);
                        }
                    });
                }
                else { // Translation
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            gClient.setRecordedTranslation(finalBytes, gTranslationLanguageConstant);
                        }
                    });
                }
            }
            else { // um, this should not happen at all
                ModelUtilities.logger(0, "No bytes to compress?!");
            }

            CommonDisplayPanel.setAudioActive(false);
            // Once compression has finished, continueRecording returns false, even if
            // stopRecording was never called.
            gStopRecording = true;
        }
    }

    private JButton gButton;
    private CommonPanelClient gClient;
    private KeyString gAudioType;
    private int gTranslationLanguageConstant;
    private boolean gStopRecording = false;


    /**
     * Just a convenience constructor
     * 
     * @param button
     *            the record audio button
     * @param client
     *            the client that receives the recorded audio
     * @param audioType
     *            the audio type being recorded
     * @param translationLanguageConstant
     *            the translation language, used when recording a translation
     */
    public AudioRecordWorker(JButton button, CommonPanelClient client, KeyString audioType,
            int translationLanguageConstant) {
        gButton = button;
        gClient = client;
        gAudioType = audioType;
        gTranslationLanguageConstant = translationLanguageConstant;
    }

    /**
     * Record CD-quality mono audio, then start compressing it on a separate thread.
     * 
     */
    public void run() {
        // Swing components are only changed through the event thread, not from this worker thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { // show the recorder
                CommonDisplayPanel.setAudioActive(true);
                gButton.setSelected(true);
            }
        });
        // The frame count is worked out from the same audio time as the loop's deadline, so the
        // recorder is also bounded by this length.
        int framesRequired = AudioUtilities.framesRequired(Preferences.getInstance().getAudioTime(),
                AudioUtilities.getCDMonoAudioFormat());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            AudioUtilities.recordCdMonoAudioStart(baos, framesRequired, true);
        }
        catch (LineUnavailableException e) {
            ModelUtilities.logger(0, "can't start the audio line in..");
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { // recording could not start
                    CommonDisplayPanel.setAudioActive(false);
                    gButton.setSelected(false);
                }
            });
            // Ends this thread after the button is reset, so no compression thread is started.
            throw new RuntimeException(e);
        }

        // record until the time is up or recording is stopped
        long stopTime = new Date().getTime() + (Preferences.getInstance().getAudioTime() * ONE_THOUSAND);
        // Polls every 100 ms, so a stopRecording call can take up to about 100 ms to end the loop.
        // The loop ends when the audio time is up, for example 5 seconds giving a stop time 5000
        // ms after now, or when gStopRecording is set.
        while (new Date().getTime() < stopTime && continueRecording()) {
            AudioUtilities.safeSleep(100); // just go to sleep
        }

        AudioUtilities.recordCdMonoAudioStop();
        // Pauses after stopping the line before the buffer is read below.
        AudioUtilities.safeSleep(100);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() { // recording is off
                gButton.setSelected(false);
            }
        });

        // run returns while encoding goes on, and the client receives the bytes later on the event
        // thread.
        new CompressAudioThread(baos.toByteArray()).start(); // fire and forget
    }

    /**
     * A better way to turn off recording than runtime Thread interruption.
     * 
     * @return whether recording should go on
     */
    public boolean continueRecording() {
        return (!gStopRecording);
    }

    /**
     * Stop recording, this saves time in that we're not caught waiting for a specific time
     * duration.
     * 
     */
    public void stopRecording() {
        gStopRecording = true;
    }
}
