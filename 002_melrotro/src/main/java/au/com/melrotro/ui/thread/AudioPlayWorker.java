package au.com.melrotro.ui.thread;

import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.panel.CommonDisplayPanel;

import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Play some audio. The bytes handed in are JSpeex-compressed; they are decoded to wave data and the
 * postroll is trimmed off, so that playback of a clip ends consistently.
 * 
 */
public class AudioPlayWorker extends Thread {
    /**
     * Number of bytes trimmed from the end of the decoded stream to remove the post-roll noise.
     * 
     */
    public static final int POSTROLL_TRIM_BYTES = 400;

    /**
     * One thousand, used to turn seconds into milliseconds.
     * 
     */
    private static final int ONE_THOUSAND = 1000;

    private JButton gButton;
    private byte[] gBytes;

    /**
     * Just a convenience constructor
     * 
     * @param button
     *            the button which is part of our user interface
     * @param bytes
     *            the speex audio bytes
     */
    public AudioPlayWorker(JButton button, byte[] bytes) {
        gButton = button;
        gBytes = new byte[0];
        gBytes = AudioUtilities.trimPostroll(new JSpeexCompressionUtilites().decodeSpeexToWave(bytes), POSTROLL_TRIM_BYTES);
    }

    /**
     * Mark the audio as active and the button as selected, play the audio, wait for the play time
     * and then clear both again.
     * 
     */
    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { // show the player
                CommonDisplayPanel.setAudioActive(true);
                gButton.setSelected(true);
            }
        });
        try {
            new SimpleAudioPlayer(gBytes);
        }
        catch (Exception e) {
            ModelUtilities.logger(0, "can't play this: " + e);
        }

        long playTime = (long) AudioUtilities.playTime(gBytes, AudioUtilities.getCDMonoAudioFormat());
        playTime = playTime * 1000;
        AudioUtilities.safeSleep(playTime);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() { // playing is off
                CommonDisplayPanel.setAudioActive(false);
                gButton.setSelected(false);
            }
        });
    }
}
