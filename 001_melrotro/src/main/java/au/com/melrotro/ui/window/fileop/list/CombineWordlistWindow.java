package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.thread.fileop.list.CombineWordlistThread;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

/**
 * Combine the wordlists.
 * <p>
 * Protected JPanel getSubContentPanel and getContentPanelToolTip methods actually displays the required answers to the user.
 */
@SuppressWarnings("unchecked")
public final class CombineWordlistWindow extends WordlistOperationThreeFilesWindow {
    /**
     * Standard serialisation id
     */
    private static final long serialVersionUID = 1L;

    // The singleton instance
    private static CombineWordlistWindow _instance;

    // /////// Constructors

    /**
     * The Constructor
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     */
    private CombineWordlistWindow(DialogClient aDialogClient, JFrame aJFrame) {
        super( aDialogClient, aJFrame, LocaleConstants.COMBINE_WORDLIST_WINDOW_TITLE, false, true);
    }

    // ******* Main and Static Methods

    /**
     * Makes an instance of the combine wordlist window visible
     * <p>
     * 
     * @param args
     *            command line args
     */
    public static void main(String[] args) {
        // ASSUMPTIONS:
        // After initialising, the singleton version of the GUI must be fetched.
        // This is the call made by the FS main menu
        // A JFrame is necessary but this is the non-Foundation Stone option...
        // Details in the JFrame are not used if just testing (eg the title).

        // turn off the logging
        ModelUtilities.setGuiLogging( false);

        // 1- whale away...
        CombineWordlistWindow.getInstance( null, new JFrame());

        // the other methods are called in the action listeners...
    }

    /**
     * Fetches the singleton, or creates it if need be.
     * <p>
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     * 
     * @return the singleton instance
     */
    public static synchronized CombineWordlistWindow getInstance(DialogClient aDialogClient, JFrame aJFrame) {
        // 1 - test null
        if (_instance == null) {
            // 1.1 - create
            _instance = new CombineWordlistWindow( aDialogClient, aJFrame);
        }

        // 2 - return
        _instance.setVisible( true);
        return _instance;
    }

    // /////// Public Methods

    @Override
    /**
     * Returns the content panel's tooltip.
     * <p>
     * 
     * @return the content panel's tooltip.
     */
    protected String getContentPanelToolTip() {
        // 1 - Code
        return null;
    }

    /**
     * Sets up and performs the GUI processing for the interface (see file dialog etc). Note, this is only performed if it is not currently running - else it just returns.
     * <p>
     */
    protected void apply() {
        // 1 - test for a thread already running
        if ( !hasAThread()) {
            // 1.1 - prepare the GUI and set dialog client, add listeners
            // and initialise the file operation.
            prepare();

            // 1.2 - create the thread and save it to enable cleaning up
            setFileOperationProgressThread( new CombineWordlistThread( this, getOldWordlist(), getNewWordlist(), getNewUpdatedWordlist()));

            // 1.3 - set it running
            super.apply();
        }
    }
}
