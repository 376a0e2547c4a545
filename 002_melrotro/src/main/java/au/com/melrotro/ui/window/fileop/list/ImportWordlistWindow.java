package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.ImportWordlistThread;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

/**
 * This class represents a dialog for importing a wordlist
 */
public final class ImportWordlistWindow extends WordlistOperationTwoLegacyFilesWithEncodingsWindow
{
    
    
    private static final long serialVersionUID = 1L;

    /**
     * Only want the one of these at any one time
     */
    private static ImportWordlistWindow gInstance = null;
    
    // ////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ////////////////////////////////////////////////////////////////////
    private ImportWordlistWindow(DialogClient dialogClient, JFrame ownerFrame)
    {
        super(dialogClient,
              ownerFrame,
              LocaleConstants.IMPORT_WORDLIST_WINDOW_TITLE,
              false,
              true);
    }
    
    /*
     *  ////////////////////////////////////////////////////////////////////
     *
     *  Public Static methods (including Static Factory)
     *
     *  ////////////////////////////////////////////////////////////////////
     *
     */

    /**
     * Get the one and only instance of this window
     * @return The instance of this window
     */
    public static synchronized ImportWordlistWindow getInstance(DialogClient dialogClient, JFrame ownerFrame)
    {
        if(gInstance == null)
        {
            gInstance = new ImportWordlistWindow(dialogClient, ownerFrame);
        }

        // We know it's visible here!
        gInstance.setVisible(true);

        return gInstance;
    }
    
    /**
     * Get the tool tip for the content panel
     * @return The tool tip text
     */
    protected String getContentPanelToolTip()
    {
        return null;
    }
    
    /**
     * Start the import thread unless one is already running
     */
    protected void apply()
    {
        // only allow one operation thread at a time
        if(!hasAThread())
        {
            prepare();
            
            setFileOperationProgressThread(
                    new ImportWordlistThread(this, 
                                             getOldWordlist(),
                                             getNewWordlist(),
                                             getFontEncoding(),
                                             getFileEncoding(),
                                             getTranslationLanguage(),
                                             flipLine()));

            //
            // Call super
            //
            super.apply();
        }
    }
}
