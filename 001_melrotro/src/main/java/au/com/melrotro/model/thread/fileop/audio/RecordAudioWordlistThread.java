package au.com.melrotro.model.thread.fileop.audio;

import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioProgressClientAdaptor;

import ch.belsalor.AudioUtilities;

import java.io.File;

/**
 * Audio file operation thread for recording a wordlist
 */
public final class RecordAudioWordlistThread extends FileOperationProgressThread {
    /**
     * The file to operate on
     */
    private File gInFile;
    /**
     * The output file to create
     */
    private File gOutFile;
    /**
     * The section time to extract
     */
    private int gSectionTime;
    /**
     * Client for thread for modal progress dialog
     * Can be null
     */
    private ModalProgressThreadClient gModalProgressThreadClient;
    /**
     * Marker file to delimit words
     * containing a <b>mono</b> WAV file.
     * A Ding! sound.
     */
    private static final File MARKER_FILE =
            new File(ModelConstants.MONO_DING_44100_FROM_22050_WAV);

    /**
     * Constructor
     *
     * @param inFile The file to operate on
     * @param outFile The output file to create
     * @param sectionTime The section time to extract
     * @param modalProgressThreadClient The client for the thread for the modal progress dialog
     */
    public RecordAudioWordlistThread(File inFile, File outFile,
                                     int sectionTime,
                                     ModalProgressThreadClient modalProgressThreadClient) {
        super(modalProgressThreadClient);
        gInFile = inFile;
        gOutFile = outFile;
        gSectionTime = sectionTime;
        gModalProgressThreadClient = modalProgressThreadClient;
    }

    /**
     * Run the thread
     */
    public void run() {
        ModelUtilities.printMemoryEnvironment(this);
        FSLAOELibAudioProgressClientAdaptor progressClientAdaptor =
                new FSLAOELibAudioProgressClientAdaptor(gModalProgressThreadClient);
        gOutFile.delete();
        try {
            AudioUtilities.delimitMonoAudio(gInFile, gOutFile, MARKER_FILE, gSectionTime, progressClientAdaptor);
        } catch (Throwable t) {
            ModelUtilities.printMemoryEnvironment(this);
            ModelUtilities.logger(0, t.toString());
        }
        progressClientAdaptor.finish();
    }
}
