package au.com.melrotro.model.thread.fileop.audio;

import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioProgressClientAdaptor;

import ch.belsalor.AudioUtilities;

import java.io.File;

/**
 * Thread for time stretching pitch shifting
 */
public final class TimeStretchThread extends FileOperationProgressThread {
    /**
     * The file to operate on
     */
    private File gInFile;
    /**
     * The output file to create
     */
    private File gOutFile;
    /**
     * The factor to shrink or stretch the time
     */
    private float gTimeStretchFactor;
    /**
     * The factor to shrink or stretch the pitch
     */
    private float gPitchShiftFactor;
    /**
     * The buffer size target.
     */
    private int gBuffer;
    /**
     * Client for a file progress operation thread.
     * Can be null
     */
    private ModalProgressThreadClient gModalProgressThreadClient;

    /**
     * Constructor
     *
     * @param inFile The file to operate on
     * @param outFile The output file to create
     * @param timeStretchFactor The factor to shrink or stretch the time
     * @param pitchShiftFactor The factor to shrink or stretch the pitch
     * @param buffer The buffer size target
     * @param modalProgressThreadClient The client for the thread for the modal progress dialog
     */
    public TimeStretchThread(File inFile, File outFile,
                             float timeStretchFactor, float pitchShiftFactor,
                             int buffer,
                             ModalProgressThreadClient modalProgressThreadClient) {
        super(modalProgressThreadClient);
        gInFile = inFile;
        gOutFile = outFile;
        gTimeStretchFactor = timeStretchFactor;
        gPitchShiftFactor = pitchShiftFactor;
        gBuffer = buffer;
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
            AudioUtilities.timeStretchPitchShift(
                    gInFile, gOutFile, gTimeStretchFactor, gPitchShiftFactor, gBuffer, null,
                    progressClientAdaptor);
        } catch (Throwable t) {
            ModelUtilities.printMemoryEnvironment(this);
            ModelUtilities.logger(0, t.toString());
        }
        AudioUtilities.cleanAnyTempFiles();
        progressClientAdaptor.finish();
    }
}
