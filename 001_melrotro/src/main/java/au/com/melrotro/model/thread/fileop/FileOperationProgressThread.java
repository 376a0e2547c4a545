package au.com.melrotro.model.thread.fileop;

import au.com.melrotro.model.thread.MelroTroThread;
import au.com.melrotro.model.thread.ModalProgressThreadClient;

/**
 * A base class for threads that monitor the progress of some operation
 */
public abstract class FileOperationProgressThread extends Thread implements MelroTroThread {
    private static final double THREE_D = 3.0;
    private static final double ONE_HUNDRED_D = 100.0;
    private static final double TEN_D = 10.0;
    /**
     * The client to adjust regular updates of the thread
     */
    private ModalProgressThreadClient gThreadClient;
    /**
     * Is it time to stop? - called by client
     */
    private boolean gTimeToStop = false;
    /**
     * Set when the thread is finished.
     */
    private boolean gFinished = false;
    /**
     * A low water mark of worked progress.
     */
    public static final double INITIAL_LOW_WATER_MARK = TEN_D;
    /**
     * The scale at which the band of operation is proportioned.
     */
    public static final double BAND_IN_MIDDLE_PERCENTAGE = 80.0;
    /**
     * The amount of progress to increment before updating the client.
     */
    public static final double LOW_WATER_MARK_NOTCH = 1.0;
    /**
     * The current level of progress indicated by updates.
     */
    private double gCurrentLowWaterMark = 0.0;
    /**
     * Did the database operation complete un-interrupted?
     * i.e., was it not aborted by the user?
     */
    private boolean gCompletedUninterrupted = false;

    /**
     * Constructor
     *
     * @param threadClient The client to adjust regular updates of the
     * thread
     */
    public FileOperationProgressThread(ModalProgressThreadClient threadClient) {
        super();
        gThreadClient = threadClient;
    }

    /**
     * Report the current progress to the client.
     */
    private void adjustProgress() {
        if (gThreadClient != null) {
            gThreadClient.monitorProgress(gCurrentLowWaterMark);
        }
    }

    /**
     * Initialize the first third of the progress monitor.
     */
    protected void runToPre1() {
        gCurrentLowWaterMark = INITIAL_LOW_WATER_MARK / THREE_D;
        adjustProgress();
    }

    /**
     * Initialize the second third of the progress monitor.
     */
    protected void runToPre2() {
        gCurrentLowWaterMark = INITIAL_LOW_WATER_MARK * 2.0 / THREE_D;
        adjustProgress();
    }

    /**
     * Initialize the final third of the progress monitor.
     */
    protected void runToPre3() {
        gCurrentLowWaterMark = INITIAL_LOW_WATER_MARK;
        adjustProgress();
    }

    /**
     * Initialize the first of the post processing progress monitor.
     */
    protected void runToPost1() {
        gCurrentLowWaterMark = ONE_HUNDRED_D - INITIAL_LOW_WATER_MARK * 2.0 / THREE_D;
        adjustProgress();
    }

    /**
     * Initialize the second of the post processing progress monitor.
     */
    protected void runToPost2() {
        gCurrentLowWaterMark = ONE_HUNDRED_D - INITIAL_LOW_WATER_MARK / THREE_D;
        adjustProgress();
    }

    /**
     * Initialize the third of the post processing progress monitor.
     */
    protected void runToPost3() {
        gCurrentLowWaterMark = ONE_HUNDRED_D;
        adjustProgress();
    }

    /**
     * Abstract inherited interface for a file operation thread.
     */
    public abstract void run();

    /**
     * Finish a thread.
     */
    protected void finish() {
        if (gThreadClient != null) {
            gThreadClient.updateApplication(null);
        }
        gThreadClient = null;
        gFinished = true;
    }

    /**
     * Access to the finished flag.
     *
     * @return true if the thread is finished
     */
    public final boolean finished() {
        return gFinished;
    }
    
    /**
     * Monitor the progress of a file operation.
     *
     * @param item the position of the current item being worked on
     * @param totalNumberOfItems the total number of items being worked on
     */
    protected void monitorProgress(int item, int totalNumberOfItems) {
        double newLowWaterMark = BAND_IN_MIDDLE_PERCENTAGE * (item) / totalNumberOfItems;
        if (newLowWaterMark - gCurrentLowWaterMark > LOW_WATER_MARK_NOTCH) {
            gCurrentLowWaterMark = newLowWaterMark;
            if (gThreadClient != null) {
                gThreadClient.monitorProgress((int) gCurrentLowWaterMark);
            }
        }
    }

    /**
     * Is it time to stop a file operation thread?
     *
     * @return The test result: true if it is
     */
    protected final boolean timeToStop() {
        yield();
        if (gTimeToStop) {
            finish();
        }
        return gTimeToStop;
    }

    /**
     * Tell a file operation thread to stop gracefully.
     */
    public void stopIt() {
        gTimeToStop = true;
    }

    /**
     * Did the database operation complete un-interrupted?
     * i.e., was it not aborted by the user?
     *
     * @return true if the thread completed
     */
    public boolean isCompletedUninterrupted() {
        return gCompletedUninterrupted;
    }

    /**
     * Inform whether the thread completed uninterrupted.
     *
     * @param completedUninterrupted true if the thread did complete uninterrupted
     */
    protected void setCompletedUninterrupted(boolean completedUninterrupted) {
        gCompletedUninterrupted = completedUninterrupted;
    }
}
