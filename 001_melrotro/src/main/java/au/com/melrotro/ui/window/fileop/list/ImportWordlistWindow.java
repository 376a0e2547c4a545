package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.ImportWordlistThread;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

/**
 * Wordlist importer.
 * <p>
 * Protected JPanel getSubContentPanel and getContentPanelToolTip methods actually displays the required answers to the user.
 */
@SuppressWarnings("unchecked")
public final class ImportWordlistWindow extends WordlistOperationTwoLegacyFilesWithEncodingsWindow {
    /**
     * Standard serialisation id
     */
    private static final long serialVersionUID = 1L;

    // The singleton instance
    private static ImportWordlistWindow _instance;

    // /////// Constructors

    /**
     * The Constructor
     * 
     * @param aDialogClient
     *            the DialogClient which should be notified once the process is completed.
     * @param aJFrame
     *            the parent JFrame.
     */
    private ImportWordlistWindow(DialogClient aDialogClient, JFrame aJFrame) {
        super( aDialogClient, aJFrame, LocaleConstants.IMPORT_WORDLIST_WINDOW_TITLE, false, true);
    }

    // ******* Main and Static Methods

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
    public static synchronized ImportWordlistWindow getInstance(DialogClient aDialogClient, JFrame aJFrame) {
        // 1 - test null
        if (_instance == null) {
            // 1.1 - create
            _instance = new ImportWordlistWindow( aDialogClient, aJFrame);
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
            setFileOperationProgressThread( new ImportWordlistThread( this, getOldWordlist(), getNewWordlist(), getFontEncoding(), getFileEncoding(), getTranslationLanguage(), flipLine()));

            // 1.3 - set it running
            super.apply();
        }
    }
}
