/*
 * Decodes Speex-compressed audio into wave bytes when the worker is built. On run it marks audio
 * as globally active, selects the given button, starts a SimpleAudioPlayer on the bytes and blocks
 * for their play time before clearing both.
 */
package au.com.melrotro.ui.thread;

import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.ui.panel.CommonDisplayPanel;

import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import javax.swing.JButton;

/**
 * <code>AudioPlayWorker</code> is a worker run on another thread to allow the 
 * audio to play.
 */
public class AudioPlayWorker implements Runnable {

    private static final int ONE_THOUSAND = 1000;    

    /**
     * Byte count handed to trimPostroll along with the decoded wave.
     */
    public static final int POSTROLL_TRIM_BYTES = 400;
    
    private JButton gButton;
    
    private byte[] gBytes;
    
    /**
     * Constructor
     * @param theButton
     * @param theBytes
     */
    public AudioPlayWorker(JButton theButton, byte[] theBytes) {
        gButton = theButton;
        gBytes = new byte[0];
        
        // Decoding runs here, on the thread that constructs the worker, so run only has to play
        // bytes that are already prepared.
        gBytes = AudioUtilities.trimPostroll(
                new JSpeexCompressionUtilites().decodeSpeexToWave(theBytes)
                , POSTROLL_TRIM_BYTES);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        CommonDisplayPanel.setAudioActive(true);
        gButton.setSelected(true);
        
        new SimpleAudioPlayer(gBytes);
        
        // The duration is computed against the CD mono format and scaled to milliseconds. Sleeping
        // for it keeps the flag and the button set until playback should have ended.
        long playTime = (long)AudioUtilities.playTime(gBytes
                , AudioUtilities.getCDMonoAudioFormat()) * ONE_THOUSAND;
        AudioUtilities.safeSleep(playTime);
        
        CommonDisplayPanel.setAudioActive(false);
        gButton.setSelected(false);        
    }      
}
