/*
 * Records a clip from the CD mono input into memory for the length set in Preferences. The nested
 * CompressAudioThread then encodes the clip to Speex and stores it on the client through one of
 * three setters, chosen by the audio type. run keeps the shared audio-active flag set from the
 * start of recording until compression has delivered the bytes; the button is cleared as soon as
 * recording ends.
 */
package au.com.melrotro.ui.thread;

import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.ui.panel.CommonDisplayPanel;
import au.com.melrotro.ui.panel.CommonPanelClient;

import ch.belsalor.AudioUtilities;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * <code>AudioRecordWorker</code> is a worker run on another thread to allow the 
 * audio to be recorded.
 */
public class AudioRecordWorker implements Runnable {
        
    private static final int ONE_THOUSAND = 1000;  
    
    private JButton gButton;
    
    private CommonPanelClient gClient;
    
    private KeyString gAudioType;
    
    /**
     * Used only when the audio type matches neither Hebrew key, to tell the client which
     * translation the bytes belong to.
     */
    private int gTranslationLanguageConstant;

    /**
     * <code>CompressAudioThread</code> compresses the recorded audio and 
     * hands it to the client according to the audio type.
     */
    class CompressAudioThread extends Thread {

        private byte[] gBytesToCompress;
        
        /**
         * Constructor
         * @param theBytesToCompress
         */
        public CompressAudioThread(byte[] theBytesToCompress) {
            gBytesToCompress = theBytesToCompress;
        }
        
        /**
         * An instance is passed to SwingUtilities.invokeLater rather than started, so this run
         * executes on the Swing event thread. The audio-active flag is cleared only after the
         * client has received the bytes.
         */
        public void run() {
            byte[] bytes = new byte[0];
            bytes = new JSpeexCompressionUtilites().encodeWaveToSpeex(
                    gBytesToCompress);
            if (gAudioType.keyEquals(CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW)) {
                gClient.setRecordedAshkenaziHebrew(bytes);
            }
            else if (gAudioType.keyEquals(CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW)) {
                gClient.setRecordedSephardiHebrew(bytes);
            }
            else {
                gClient.setRecordedTranslation(bytes, gTranslationLanguageConstant);
            }
            CommonDisplayPanel.setAudioActive(false);            
        }
    }

    /**
     * Constructor
     * @param theButton
     * @param theClient
     * @param theAudioType
     */
    public AudioRecordWorker(JButton theButton, CommonPanelClient theClient,
            KeyString theAudioType, int theTranslationLanguageConstant) {
        gButton = theButton;
        gClient = theClient;
        gAudioType = theAudioType;
        gTranslationLanguageConstant = theTranslationLanguageConstant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        CommonDisplayPanel.setAudioActive(true);
        gButton.setSelected(true);
        // Frame count comes from the preferred audio time, in seconds, converted through the CD
        // mono format; the same time times 1000 is the sleep below.
        int framesRequired = AudioUtilities.framesRequired(
                Preferences.getInstance().getAudioTime(), AudioUtilities.getCDMonoAudioFormat());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            AudioUtilities.recordCdMonoAudioStart(baos, framesRequired, true);
        } catch (LineUnavailableException e1) {
            // Nothing is recorded; the empty recording is still handed on.
        }
        // This thread waits out the recording length before stopping the capture. The further 200
        // ms pause comes between the stop and reading the buffer.
        AudioUtilities.safeSleep(Preferences.getInstance().getAudioTime() * ONE_THOUSAND);
        AudioUtilities.recordCdMonoAudioStop();
        AudioUtilities.safeSleep(200);
        gButton.setSelected(false);
        // toByteArray copies whatever the buffer holds at this point, which is empty if the line
        // was unavailable. The flag stays set while the event thread compresses.
        SwingUtilities.invokeLater(new CompressAudioThread(baos.toByteArray()));
    }
}
