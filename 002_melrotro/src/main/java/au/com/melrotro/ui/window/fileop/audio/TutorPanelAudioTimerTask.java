package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.FSTutorPanel;

import ch.belsalor.AudioUtilities;

import java.util.TimerTask;

/**
 * Timer task for the tutor panel audio that can cancel itself after a delay.
 */
public abstract class TutorPanelAudioTimerTask extends TimerTask
{
    private static final long ONE_THOUSAND_L = 1000L;
    private int gDelaySeconds = 0;

    /**
     * Constructor
     * @param delaySeconds The delay to pause in seconds
     */
    public TutorPanelAudioTimerTask(int delaySeconds)
    {
        this.gDelaySeconds = delaySeconds;
    }

    /**
     * Force the cancel
     */
    public void cancelAfterNext()
    {
       Thread t = new Thread()
       {
           public void run()
           {
                UIUtilities.safeSleep(ONE_THOUSAND_L * gDelaySeconds);
                // Cancels this timer task
                cancel();
                UIUtilities.safeSleep((ONE_THOUSAND_L * gDelaySeconds) + 1200L);
                FSTutorPanel.getInstance().setUseHighlyVisibleText(false);
                AudioUtilities.recordCdMonoAudioStop();
           }
       };
       t.start();
    }
}
