package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.CombineWordlistThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

/**
 * This class represents a dialog for combining wordlists
 */
public final class CombineWordlistWindow extends WordlistOperationThreeFilesWindow
{
    
    private static final long serialVersionUID = 1L;

    /**
     * Only want the one of these at any one time
     */
    private static CombineWordlistWindow gInstance = null;
    
    // ////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ////////////////////////////////////////////////////////////////////
    private CombineWordlistWindow(DialogClient dialogClient, JFrame ownerFrame)
    {
        super(dialogClient,
              ownerFrame,
              LocaleConstants.COMBINE_WORDLIST_WINDOW_TITLE,
              false, 
              true);
    }

    /**
     * @param args The parameters
     */
    public static void main(String[] args)
    {
        ModelUtilities.setGuiLogging(false);

        // call this
        getInstance(null, new JFrame());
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
    public static synchronized CombineWordlistWindow getInstance(DialogClient dialogClient, JFrame ownerFrame)
    {
        if(gInstance == null)
        {
            gInstance = new CombineWordlistWindow(dialogClient, ownerFrame);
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
     * Start the combine thread unless one is already running
     */
    protected void apply()
    {
        // only allow one operation thread at a time
        if(!hasAThread())
        {
            prepare();
            
            setFileOperationProgressThread(
                    new CombineWordlistThread(this, 
                                              getOldWordlist(),
                                              getNewWordlist(),
                                              getNewUpdatedWordlist()));

            //
            // Call super
            //
            super.apply();
        }
    }
}
