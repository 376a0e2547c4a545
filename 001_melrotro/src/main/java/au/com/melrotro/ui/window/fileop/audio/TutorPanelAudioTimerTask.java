package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.FSTutorPanel;

import ch.belsalor.AudioUtilities;

import java.util.TimerTask;

/**
 * The response objects for the tutor panel.
 */
// ****** Abstract (Template Method design pattern) ******/
public abstract class TutorPanelAudioTimerTask extends TimerTask {
    // /////// Constants
    
    // on thousand as a long
    private static final long ONE_THOUSAND_L = 1000;

    // /////// Private Members

    // ***** Request Body

    /**
     * The delay when this task is started.
     */
    int gDelaySeconds = 0;

    // /// Constructor

    /**
     * Constructs an instance and initialises the local members
     * <p>
     * 
     * @param aDelaySeconds
     *            the delay for which this task should wait before use the response.
     */
    public TutorPanelAudioTimerTask(int aDelaySeconds) {
        // 1** - local members
        gDelaySeconds = aDelaySeconds;
    }

    // /////// Public Methods

    /**
     * Cancel this timer task after the specified time.
     */
    public void cancelAfterNext() {
        // 1 - create an anonymous thread
        Thread thread = new Thread() {
            /**
             * Start the thread - sleep then cancel.
             * <p>
             */
            public void run() {
                // 1 - sleep the required time how long to trigger the timer task.
                UIUtilities.safeSleep( ONE_THOUSAND_L * gDelaySeconds);

                // 2 - cancel the task - stops future execution.
                cancel();

                // 3 - sleep some more because the tutor reads out some more information
                UIUtilities.safeSleep( ONE_THOUSAND_L * gDelaySeconds + 1200L);

                // 4 - set the tutor panel as not speaking.
                FSTutorPanel.getInstance().setUseHighlyVisibleText( false);

                // 5 - stop the audio recorder on request
                AudioUtilities.recordCdMonoAudioStop();
            }
        };

        // 2 - start the thread
        thread.start();
    }

}
