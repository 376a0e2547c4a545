package au.com.melrotro.ui;

import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.FSLexiconPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.state.FSMenuGlobal;

import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Gives user feedback with a progress monitor.
 * Handles progress monitoring and eventual resumption of user interaction.
 */
public class WordlistGUIThreadClient implements ModalProgressThreadClient {
    private static final int ONE_HUNDRED = 100;

    /**
     * Initialise a progress monitor to cancel through this panel.
     */
    private ModalProgressDialog gModalProgressDialog = new ModalProgressDialog(
            MelroTro.getInstance());

    private long gStartTime;
    private boolean gHasDisplayedMonitor = false;
    private WordlistGUIThreadCallbackClient gWordlistGUIThreadCallbackClient;

    public WordlistGUIThreadClient(WordlistGUIThreadCallbackClient aWordlistGUIThreadCallbackClient) {
        gWordlistGUIThreadCallbackClient = aWordlistGUIThreadCallbackClient;
        FSMenuGlobal.getInstance().getMenuState().process();
    }

    /**
     * Return whether the monitor may be updated. Once it has been displayed it
     * always may; before that, only after the display threshold has passed and
     * while no more than a third of the work is complete.
     */
    private boolean okToUpdate(double percent) {
        if (gHasDisplayedMonitor) {
            return true;
        }

        long timeDifference = new Date().getTime() - gStartTime;

        if (timeDifference <= ONE_HUNDRED) {
            return false;
        } else if (percent > 33) {
            return false;
        } else {
            return true;
        }
    }

    private void cleanUpProgressMonitor() {
        if (gModalProgressDialog != null) {
            gModalProgressDialog.dispose();
        }

        // Re-enable the interface.
        FSMenuGlobal.getInstance().getMenuState().previous();
        finishThread();
    }

    /**
     * Monitor progress by setting the monitor to a value expressed as a
     * percentage of completeness.
     */
    public void monitorProgress(final double percent) {
        if (okToUpdate(percent)) {
            gHasDisplayedMonitor = true;
            Runnable updateAComponent = new Runnable() {
                public void run() {
                    gModalProgressDialog.setPercentComplete(percent);
                }
            };
            SwingUtilities.invokeLater(updateAComponent);
            ModelUtilities.logger(4, new StringBuffer()
                    .append("monitorProgress(): ").append(percent).toString());
        }

        if (percent >= ONE_HUNDRED) {
            cleanUpProgressMonitor();
        }
    }

    /**
     * Pass the resulting wordlist to the lexicon panel on the event thread
     * and finish the thread.
     */
    public void updateApplication(final Wordlist aWordlist) {
        Runnable updateAComponent = new Runnable() {
            public void run() {
                FSLexiconPanel.getInstance().setResultWordlist(aWordlist);
                finishThread();
            }
        };
        SwingUtilities.invokeLater(updateAComponent);
    }

    public void finishThread() {
        if (gWordlistGUIThreadCallbackClient != null) {
            gWordlistGUIThreadCallbackClient.returnFromWordlistThread();
        }
    }
}
