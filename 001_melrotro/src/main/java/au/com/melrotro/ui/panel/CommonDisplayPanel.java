/*
 * Builds a Swing panel that shows a foreign word with record and play audio buttons, a read-only
 * native translation area with its own audio buttons, and an editable note area with a full-note
 * button and an optional accept-note button. A caller first injects the components through the
 * protected setters, which also give the audio buttons their text, icons and styling. Then
 * constructPanel nests BorderLayout panels around them, applying fonts and sizes from the
 * Preferences singleton through the adjust methods. The client, translation label, note area and
 * full-note button must be set before construction, or the adjust and note-panel code dereferences
 * null. A static synchronized flag tracks whether audio is active across all instances.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for use by Foundation Stone 
 * This panel displays the foreign word. The native language
 * word is displayed but is not editable. User inputs notes by
 * clicking the accept note button. The audio commands are process
 * by the client.
 */

public class CommonDisplayPanel  {

   
   public static final KeyString AUDIO_RECORD_ASHKENAZI_HEBREW =
      new KeyString( "AudioRecordAshkenaziHebrew" );
   public static final KeyString AUDIO_RECORD_SEPHARDI_HEBREW =
      new KeyString( "AudioRecordSepardiHebrew" );
   public static final KeyString AUDIO_RECORD_TRANSLATION =
      new KeyString( "AudioRecordTranslation" );
   /**
    * Width passed to the dummy space panel that separates the full-note button from the notes
    * label.
    */
   private static final int THREE = 3;
   /**
    * Passed to FlowLayout as its vertical gap, so buttons sit with no horizontal gap and 10 pixels
    * above and below.
    */
   private static final int BUTTON_FLOW_PANEL_HORIZONTAL_GAP = 10;

   /**
    * Supplies the language constant that drives the translation label and note setup, so it must
    * be set before any adjust method runs.
    */
   private CommonPanelClient                  gCommonPanelClient;
   /**
    * Required by constructPanel; if it or the native area is null, no panel is built.
    */
   private CustomTextComponent                gForeignTextArea;
   private JButton                            gRecordAudioButton;
   private JButton                            gRecordAshkenaziAudioButton;
   private JButton                            gPlayAudioButton;
   private JButton                            gPlayAshkenaziAudioButton;
   /**
    * Shown read-only; each adjust call clears its text.
    */
   private JTextArea                          gNativeTextArea;
   private JButton                            gRecordTranslationAudioButton;
   private JButton                            gPlayTranslationAudioButton;
   /**
    * Required by getNoteTextAreaPanel, which dereferences it without a null check and leaves it
    * disabled.
    */
   private JButton                            gFullNoteButton;
   private JTextArea                          gNoteTextArea;
   /**
    * Optional; when null the note tooltip switches to the no-accept-button text and no accept
    * button is laid out.
    */
   private JButton                            gAcceptNoteButton;
   private JLabel                             gTranslationLabel;

/**
 * One flag for the whole program, read and written only through the static synchronized accessors
 * below.
 */
private static  boolean    gAudioActive = false;
   /**
    * Prepare this button with an image to indicate that pressing this
    * button will record audio.
    * @param aButton button to prepare for this use.
    */
   public static void prepareRecordAudioButton( JButton aButton ) {
      prepareAudioButton( aButton,
                          "/JavaSupport/mikeOff.gif",
                          "/JavaSupport/mikeOn.gif" );
   }
   /**
    * Prepare this button with an image to indicate that pressing this
    * button will play audio.
    * @param aButton button to prepare for this use.
    */
   public static void preparePlayAudioButton( JButton aButton ) {
      prepareAudioButton( aButton,
                          "/JavaSupport/speakerOff.gif",
                          "/JavaSupport/speakerOn.gif" );
   }
   /**
    * Loads both images relative to the lazily cached MelroTro class, then uses the off image as
    * the normal icon and the on image for the selected and pressed states.
    */
   private static void prepareAudioButton( JButton aButton,
                                           String    offImage,
                                           String    onImage ) {
      // The MelroTro class is loaded on first use and cached in melroTroClass, so later buttons
      // skip Class.forName; a leading slash makes getResource resolve from the classpath root.
      URL urlOff = ( melroTroClass == null ? 
         ( melroTroClass = loadClass( "au.com.melrotro.ui.panel.MelroTro" )) :
         melroTroClass )
      .getResource( offImage );
      URL urlOn = ( melroTroClass == null ? 
         ( melroTroClass = loadClass( "au.com.melrotro.ui.panel.MelroTro" )) :
         melroTroClass )
      .getResource( onImage );
      // Toolkit.createImage returns at once; the ImageIcon constructors below wait for the pixels
      // through a MediaTracker before the icons are used.
      Image imageOff = Toolkit.getDefaultToolkit().createImage( urlOff );
      Image imageOn = Toolkit.getDefaultToolkit().createImage( urlOn );
      aButton.setIcon( new ImageIcon( imageOff ) );
      ImageIcon imageIconOn = new ImageIcon( imageOn );
      // Sharing one on icon for both states makes the button show the on image while held down and
      // while selected.
      aButton.setSelectedIcon( imageIconOn );
      aButton.setPressedIcon( imageIconOn );
   }
   /**
    * @param newValue accept note button to set
    */
   protected void setAcceptNoteButton( JButton newValue ) {
      gAcceptNoteButton = newValue;
   }

   /**
    * @param newValue client of this panel to set
    */
   protected void setCommonPanelClient( CommonPanelClient newValue ) {
      gCommonPanelClient = newValue;
   }
   /**
    * @param newValue foreign text area to set
    */
   protected void setForeignTextArea( CustomTextComponent newValue ) {
      gForeignTextArea = newValue;
   }
   
   /**
   * @param newValue full note button
   */
   protected void setFullNoteButton( JButton newValue ) {
      gFullNoteButton = newValue;
   }
   /**
    * @param newValue native text area to set
    */
   protected void setNativeTextArea( JTextArea newValue ) {
      gNativeTextArea = newValue;
   }
   /**
    * @param newValue note text area to set
    */
   protected void setNoteTextArea( JTextArea newValue ) {
      gNoteTextArea = newValue;
   }
   /**
    * @param newValue label for native text area to set
    */
   protected void setTranslationLabel( JLabel newValue ) {
      gTranslationLabel = newValue;
   }
   /**
    * @param newValue button to record audio of Hebrew
    */
   protected void setRecordAudioButton( JButton newValue ) {
      gRecordAudioButton = newValue;
      // Order is text, then icon, then shared styling with no tooltip; a null argument fails here,
      // so a button that is not wanted should simply not be set, and getButtonFlowPanel then skips
      // it.
      gRecordAudioButton.setText( LocaleConstants.COMMON_DISPLAY_RECORD_AUDIO_BUTTON );
   	prepareRecordAudioButton( gRecordAudioButton );
      UIUtilities.prepareButton( gRecordAudioButton, null );
   }
   /**
    * @param newValue button to record Ashkenazi audio of Hebrew
    */
   protected void setRecordAshkenaziAudioButton( JButton newValue ) {
      gRecordAshkenaziAudioButton = newValue;
      gRecordAshkenaziAudioButton.setText( LocaleConstants.COMMON_DISPLAY_RECORD_ASHKENAZI_AUDIO_BUTTON );
   	prepareRecordAudioButton( gRecordAshkenaziAudioButton );
      // Only the two Ashkenazi buttons receive a tooltip.
      UIUtilities.prepareButton( gRecordAshkenaziAudioButton, LocaleConstants.COMMON_DISPLAY_ASHKENAZI_TOOL_TIP );
   }
   /**
    * @param newValue button to play audio of Hebrew
    */
   protected void setPlayAudioButton( JButton newValue ) {
      gPlayAudioButton = newValue;
      gPlayAudioButton.setText( LocaleConstants.COMMON_DISPLAY_PLAY_AUDIO_BUTTON );
   	preparePlayAudioButton( gPlayAudioButton );
      UIUtilities.prepareButton( gPlayAudioButton, null );
   }
   /**
    * @param newValue button to play Ashkenazi audio of Hebrew
    */
   protected void setPlayAshkenaziAudioButton( JButton newValue ) {
      gPlayAshkenaziAudioButton = newValue;
      gPlayAshkenaziAudioButton.setText( LocaleConstants.COMMON_DISPLAY_PLAY_ASHKENAZI_AUDIO_BUTTON );
   	preparePlayAudioButton( gPlayAshkenaziAudioButton );
   	UIUtilities.prepareButton( gPlayAshkenaziAudioButton, LocaleConstants.COMMON_DISPLAY_ASHKENAZI_TOOL_TIP );
   }
   /**
    * @param newValue button to record audio of native language word
    */
   protected void setRecordTranslationAudioButton( JButton newValue ) {
      gRecordTranslationAudioButton = newValue;
      gRecordTranslationAudioButton.setText( LocaleConstants.COMMON_DISPLAY_RECORD_TRANSLATION_AUDIO_BUTTON );
   	prepareRecordAudioButton( gRecordTranslationAudioButton );
      UIUtilities.prepareButton( gRecordTranslationAudioButton, null );
   }
   /**
    * @param newValue button to play audio of native language word
    */
   protected void setPlayTranslationAudioButton( JButton newValue ) {
      gPlayTranslationAudioButton = newValue;
      gPlayTranslationAudioButton.setText( LocaleConstants.COMMON_DISPLAY_PLAY_TRANSLATION_AUDIO_BUTTON );
   	preparePlayAudioButton( gPlayTranslationAudioButton );
   	UIUtilities.prepareButton( gPlayTranslationAudioButton, null );
   }

   /**
    * Construct and return JPanel.
    * 
    * @return the common display panel
    */
   public JPanel constructPanel() {
      // Stays null and is returned as null when either text area was not set.
      JPanel aCommonDisplayPanel = null;
      if( gForeignTextArea != null &&
      	 gNativeTextArea != null ) {
	    aCommonDisplayPanel = new JPanel();
	    aCommonDisplayPanel.setLayout( new BorderLayout() );
	    UIUtilities.setDefaultColors( aCommonDisplayPanel );
	    
	     JPanel topPanel = new JPanel();
	     topPanel.setLayout( new BorderLayout() );
	     UIUtilities.setDefaultColors( topPanel );
	    
	    // The top band holds the foreign word, its label and its audio buttons in the centre, with
	    // one-unit spacer columns added west and east as margins.
	    topPanel.add("Center", getForeignTextAreaPanel() );
	    
	    JPanel d3 = new JPanel();
	    d3.setLayout( new BorderLayout() );
	    UIUtilities.setDefaultColors( d3 );
	    d3.add( BorderLayout.NORTH,
	       UIUtilities.getDummySpacePanel( 1 ) );
	    topPanel.add( BorderLayout.WEST, d3 );
	    
	    JPanel d4 = new JPanel();
	    d4.setLayout( new BorderLayout() );
	    UIUtilities.setDefaultColors( d4 );
	    d4.add( BorderLayout.NORTH,
	       UIUtilities.getDummySpacePanel( 1 ) );
	    topPanel.add( BorderLayout.EAST, d4 );
	    
	    aCommonDisplayPanel.add( BorderLayout.NORTH, topPanel );

	     JPanel middlePanel = new JPanel();
	     middlePanel.setLayout( new BorderLayout() );
	     UIUtilities.setDefaultColors( middlePanel );
	    // getNativeTextAreaPanel already runs adjustNativeAndNoteTextAreas, and the call after the
	    // note panel runs it again, so preferences are applied and all three texts are cleared
	    // twice.
	    middlePanel.add( BorderLayout.CENTER, getNativeTextAreaPanel() );
	    middlePanel.add( BorderLayout.SOUTH, getNoteTextAreaPanel() );
	     adjustNativeAndNoteTextAreas();

	     JPanel d5 = new JPanel();
	     d5.setLayout( new BorderLayout() );
	     UIUtilities.setDefaultColors( d5 );
	     d5.add( BorderLayout.NORTH, UIUtilities.getDummySpacePanel( 1 ) );
	     middlePanel.add( BorderLayout.WEST, d5 );

	     JPanel d6 = new JPanel();
	     d6.setLayout(new BorderLayout());
	     UIUtilities.setDefaultColors( d6 );
	     d6.add( BorderLayout.NORTH,
	       UIUtilities.getDummySpacePanel( 1 ) );
	     middlePanel.add( BorderLayout.EAST, d6 );

	     // The translation and notes block is placed south of the foreign-word band, leaving the
	     // centre of the outer panel empty.
	     aCommonDisplayPanel.add( BorderLayout.SOUTH, middlePanel );
      }
      
      return aCommonDisplayPanel;   
   }

   /**
    * @return JPanel
    */
   public JPanel getForeignTextAreaPanel() {
      // Applies the foreign font and size first, then stacks label north, text area centre and
      // audio buttons south.
      JPanel aForeignTextAreaPanel = new JPanel();
	    aForeignTextAreaPanel.setLayout( new BorderLayout() );
	    UIUtilities.setDefaultColors( aForeignTextAreaPanel );
	    
      JLabel foreignWordLabel = UIUtilities.prepareLargeLabel(
      	LocaleConstants.SHARED_FOREIGN_WORD_LABEL, null );
	    aForeignTextAreaPanel.add( BorderLayout.NORTH, foreignWordLabel );
	    adjustForeignTextArea();
	    aForeignTextAreaPanel.add( BorderLayout.CENTER, gForeignTextArea );
	    // The HTML wrapper renders the tooltip in small red SansSerif text.
	    gForeignTextArea.setToolTipText(
	    	"<html><font face=SansSerif color=red size=-1>" +
	    	LocaleConstants.SHARED_FOREIGN_WORD_TOOL_TIP + "</font></html>" );

	    // Fixed left-to-right order: record, Ashkenazi record, play, Ashkenazi play; unset buttons
	    // are dropped by getButtonFlowPanel.
	    JButton[] buttonArray = { gRecordAudioButton,
	       gRecordAshkenaziAudioButton, gPlayAudioButton, gPlayAshkenaziAudioButton };
	    aForeignTextAreaPanel.add( BorderLayout.SOUTH,
	       getButtonFlowPanel( buttonArray ) );

      return aForeignTextAreaPanel;
   }
   /**
    * Returns a left-aligned row holding only the non-null buttons, so an array of nulls yields an
    * empty panel.
    */
   private JPanel getButtonFlowPanel( JButton[] buttonArray ) {
      JPanel jbfp = new JPanel();
      jbfp.setLayout( new FlowLayout( FlowLayout.LEFT,
         0, BUTTON_FLOW_PANEL_HORIZONTAL_GAP ) );
      UIUtilities.setDefaultColors( jbfp );
      for( int i = 0; i < buttonArray.length; i++ ) {
		   if( buttonArray[ i ] != null ) {
		      jbfp.add( buttonArray[ i ] );
		   } 
      }
      return jbfp;
   }
   /**
    * @return panel that has text area for the native language translation
    *  and a label explaining that text area.
    */
   private JPanel getNativeTextAreaPanel() {
      // Applies preferences before layout; this needs the client, translation label and note area
      // to be set.
      adjustNativeAndNoteTextAreas();
      
      JPanel aNativeTextPanel = new JPanel();
     UIUtilities.setDefaultColors( aNativeTextPanel );
     aNativeTextPanel.setLayout(new BorderLayout() );
	    
      JPanel aNativeTextAreaPanel = new JPanel();
	    UIUtilities.setDefaultColors( aNativeTextAreaPanel );
      aNativeTextAreaPanel.setLayout( new BorderLayout() );

    	JPanel translationLabelPanel  = new JPanel();
	   	UIUtilities.setDefaultColors( translationLabelPanel );
	   	translationLabelPanel.setLayout( new GridLayout( 0, 1 ) );
    	// With GridLayout(0, 1) each child gets an equal row, so on non-PC systems the empty
    	// spacer pushes the label into the lower half.
    	if( ! ModelUtilities.isPC() ) {
		   	translationLabelPanel.add( UIUtilities.getDummySpacePanel( 0 ) ); 
	   	}      
	   	
    		translationLabelPanel.add( gTranslationLabel );
    	aNativeTextAreaPanel.add( BorderLayout.NORTH, translationLabelPanel );
    	
      // Not editable but still enabled, so the translation keeps normal colours and can be
      // selected rather than appearing greyed out.
      gNativeTextArea.setBorder(BorderFactory.createEtchedBorder());
      gNativeTextArea.setEditable( false );
      gNativeTextArea.setEnabled( true );
      
      aNativeTextAreaPanel.add( BorderLayout.SOUTH, gNativeTextArea );
      
      aNativeTextPanel.add( BorderLayout.NORTH, aNativeTextAreaPanel );

      // The translation audio buttons sit below the native text; either may be unset and is then
      // omitted.
      JButton[] buttonArray = { gRecordTranslationAudioButton, gPlayTranslationAudioButton };
	     aNativeTextPanel.add( BorderLayout.SOUTH,
	        getButtonFlowPanel( buttonArray ) );

      return aNativeTextPanel;
   }
   
   /**
    * Builds a centred row of full-note button, spacer, notes label, scrolling note area and, if
    * present, the accept button.
    */
   private JPanel getNoteTextAreaPanel() {
   	JPanel aNoteTextAreaPanel = new JPanel();
   	UIUtilities.setDefaultColors( aNoteTextAreaPanel );
   	gNoteTextArea.setEditable( true );
   	
   	String aNoteTextAreaToolTip = 
      LocaleConstants.SHARED_NOTES_WITH_ACCEPT_BUTTON_TOOL_TIP;
   	// The tooltip wording depends on whether an accept button exists; the same text is reused for
   	// the notes label.
   	if( gAcceptNoteButton == null ) {
   		aNoteTextAreaToolTip = 
      LocaleConstants.SHARED_NOTES_WITHOUT_ACCEPT_BUTTON_TOOL_TIP;
    }
   	gNoteTextArea.setToolTipText( aNoteTextAreaToolTip );
   	JScrollPane aJScrollPane = new JScrollPane();
   	UIUtilities.setDefaultColors( aJScrollPane );
   	// The note area goes into the scroll pane's viewport so long notes scroll instead of growing
   	// the panel.
   	aJScrollPane.getViewport().add( gNoteTextArea );
   	
      JLabel notesLabel = UIUtilities.prepareLargeLabel(
      	LocaleConstants.SHARED_NOTES_LABEL, aNoteTextAreaToolTip );
      
       JPanel noteTextAreaFlowPanel = new JPanel();
       UIUtilities.setDefaultColors( noteTextAreaFlowPanel );
       noteTextAreaFlowPanel.setLayout(
        new FlowLayout( FlowLayout.CENTER ) );
       
       // Starts disabled; nothing in this class enables it.
       gFullNoteButton.setText( LocaleConstants.SHARED_FULL_NOTE_BUTTON );
       gFullNoteButton.setEnabled( false );
       UIUtilities.prepareButton( gFullNoteButton, LocaleConstants.SHARED_FULL_NOTE_BUTTON_TOOL_TIP );
       noteTextAreaFlowPanel.add( gFullNoteButton );
       
       noteTextAreaFlowPanel.add( UIUtilities.getDummySpacePanel( THREE ) );
       
       noteTextAreaFlowPanel.add( notesLabel );
       noteTextAreaFlowPanel.add( aJScrollPane );
       
      // The accept button also starts disabled and is only styled and added when one was injected.
      if( gAcceptNoteButton != null ) {
     	 gAcceptNoteButton.setEnabled( false );
         gAcceptNoteButton.setText( LocaleConstants.SHARED_ACCEPT_NOTE_BUTTON );
     	 UIUtilities.prepareButton( gAcceptNoteButton, 
         LocaleConstants.SHARED_ACCEPT_NOTE_BUTTON_TOOL_TIP );
         noteTextAreaFlowPanel.add( gAcceptNoteButton );
      }
      
      aNoteTextAreaPanel.add( BorderLayout.CENTER, noteTextAreaFlowPanel );
          
   	return aNoteTextAreaPanel;
   }
   /**
    * Set up the text areas using the current preferences.
    */
   public void adjustForeignTextArea() {
	   // Font name and size come from preferences with a plain style; row count goes through
	   // setRowsByTen from the height preference, and revalidate makes the new size take effect in
	   // layout.
	   gForeignTextArea.setFont( NativeFontSupport.getFont(
	       Preferences.getInstance().getForeignTextAreaFontName(),
	       Font.PLAIN,
	       Preferences.getInstance().getForeignTextAreaFontSize() ) );
	   gForeignTextArea.setRowsByTen( Preferences.getInstance().getForeignTextAreaHeight() );
	   gForeignTextArea.setColumns( Preferences.getInstance().getForeignTextAreaWidth() );
	   UIUtilities.setDefaultColors( gForeignTextArea );
	   gForeignTextArea.revalidate();   
   }
   /**
    * Set up the text areas using the current preferences.
    */
   public void adjustNativeAndNoteTextAreas() {
   	int fontStyle;
   	String fontName = "";
    int fontSize = 1;
    // Throws if no client was set; the constant selects the language name shown in the translation
    // label.
    int translationLanguageConstant = gCommonPanelClient.getPanelLanguageConstant();
       fontName = Preferences.getInstance().getNativeTextAreaFontName();
       fontSize = Preferences.getInstance().getNativeTextAreaFontSize();
       // The native area uses the native font preferences in bold, while adjustNoteTextArea uses
       // the same name and size in plain style.
       fontStyle = Font.BOLD;
	   Font font = NativeFontSupport.getFont(
	       fontName, fontStyle, fontSize );
	   gNativeTextArea.setFont( font );
	   gNativeTextArea.setRows( Preferences.getInstance().getNativeTextAreaHeight() );
	   gNativeTextArea.setColumns( Preferences.getInstance().getNativeTextAreaWidth() );
	   UIUtilities.setDefaultColors( gNativeTextArea );
	   // Label text is the language name followed by the shared translation suffix, built by
	   // adjustTranslationLabel.
	   adjustTranslationLabel( LocaleConstants.getLanguageString( translationLanguageConstant ) );
	   adjustNoteTextArea( LocaleConstants.getLanguageString( translationLanguageConstant ) );
	   // Clearing here means calling this method after a word is shown discards the displayed
	   // translation and any typed note.
	   clearNativeTextArea();
	   gNativeTextArea.revalidate();
   }
   private void adjustNoteTextArea( String aTranslationLanguage ) {
       Font nativeFont = NativeFontSupport.getFont(
	       Preferences.getInstance().getNativeTextAreaFontName(), 
	       Font.PLAIN,
	       Preferences.getInstance().getNativeTextAreaFontSize() ); 
       gNoteTextArea.setFont(nativeFont);
       // Columns follow the user's note width preference, but rows always come from the default
       // height rather than a user setting.
       gNoteTextArea.setColumns( Preferences.getInstance().getNoteTextAreaWidth());
       gNoteTextArea.setRows( DefaultGUIPreferences.getDefaultNoteTextAreaHeight() );
       UIUtilities.setDefaultColors( gNoteTextArea );
       clearNoteTextArea();
       gNoteTextArea.revalidate();
   }
   private void adjustTranslationLabel( String aNativeLanguage ) {
   	gTranslationLabel.setText( aNativeLanguage + 
   	 LocaleConstants.SHARED_TRANSLATION_LABEL  );
   }
    /**
     * These three clear methods set empty text and are also used by the adjust methods to reset
     * content after a restyle.
     */
    public void clearForeignTextArea() {
    	gForeignTextArea.setText("");
    }
    public void clearNativeTextArea() {
    	gNativeTextArea.setText("");
    }
    public void clearNoteTextArea() {
    	gNoteTextArea.setText("");
    }
    /**
     * @return true if audio is active
     */
    public static synchronized boolean isAudioActive() {
           // Synchronised with setAudioActive, so every thread sees the latest value written.
           return gAudioActive;
    }
    /**
     * Set the audio state
     */
    public static synchronized void setAudioActive(boolean isActive) {
           gAudioActive = isActive;
    }
    /**
     * Cache for the MelroTro class, filled on first use by prepareAudioButton.
     */
    static Class melroTroClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the inline
	 * loads in prepareAudioButton need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
