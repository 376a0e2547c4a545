package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.wordlist.Wordlist;

/**
 * Client service requirements for the Foundation Stone shared
 * panel class.
 */

public interface CommonPanelClient {
    /**
     * @return common display  panel held by client
     */
    CommonDisplayPanel getCommonDisplayPanel();
    /**
     * Get focus for the display panel client.
     */
    void getPanelFocus();
    /**
     * Adjust the text area font and size for the client.
     */
    void adjustTextAreas();
    /**
     * @return the language constant held by this panel
     */
    int getPanelLanguageConstant();
    /**
     * Handle the accept note button.
     */
    void acceptNoteButton();
    /**
     * Enable or disable note buttons.
     *
     * @param enabled true to enable the note buttons
     */
    void enableNoteButtons( boolean enabled );
   /**
    * Hook into client for new word list.
    * 
    * @param aNewWordlist list that has been loaded
    */
    void newWordlistLoaded( Wordlist aNewWordlist );
    
    /**
     * Get foreign word in this panel
     * 
     * @return the foreign text in this panel
     */
    String getForeignText();
    /**
     * Set foreign text for this panel
     * 
     * @param newText the foreign text for this panel
     */
    void setForeignText( String newText );

    /**
     * Setup audio listeners on each panel.
     * 
     */
    void setupAudioButtonListeners();
    /**
     * Adjust audio buttons based on state of recording buttons
     */
    void adjustAudioButtons();
    /**
     * Set the buffer of the recorded voice into the panel.
     * @param bytes the recorded voice array
     */
    void setRecordedAshkenaziHebrew( byte[] bytes );
    /**
     * Set the buffer of the recorded voice into the panel.
     * @param bytes the recorded voice array
     */
    void setRecordedSephardiHebrew( byte[] bytes );
    /**
     * Set the buffer of the recorded voice into the panel.
     * @param bytes the recorded voice array
     * @param voice the recording number
     */
    void setRecordedTranslation( byte[] bytes, int voice );
    /**
     * Display the entry from a different panel
     * 
     * @param anEntry to display
     */
    void displayEntryInOtherPanels( Entry anEntry );
}
