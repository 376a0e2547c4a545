/*
 * Shows a modal dialog for editing, as plain text, the note that a word-list entry holds for one
 * target language. The constructor builds the editor pane and the buttons, loads the stored note
 * after converting it from HTML, and then blocks in setVisible until a button disposes the dialog.
 * Cancel discards the edits. Save converts the text back to HTML, writes it to the entry, marks
 * the word list modified and notifies the global menu state, so callers get no return value.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.state.FSMenuGlobal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NoteEditor extends JDialog {

  private static final long  serialVersionUID = 1L;
  private final JEditorPane  gNoteJEditorPane;
  private final JButton      gCancelButton;
  private final JButton      gSaveButton;

  /**
   * When readOnly is true the pane stays editable but Save is disabled, so any edits can only be
   * discarded.
   */
  public NoteEditor( JFrame parentFrame,
                                    final Entry entry,
                                    final Wordlist wordlist,
                                    final int targetLanguageConstant,
                                    final boolean readOnly ) {

    super( parentFrame, LocaleConstants.NOTE_EDITOR_TITLE,true );
    
    setResizable( false );

    getContentPane().setLayout( new BorderLayout() );
    
    JPanel editorPanel = new JPanel();
    editorPanel.setLayout( new BorderLayout() );
    
    gNoteJEditorPane = new JEditorPane();
    
    // The fixed size is set on the surrounding panel rather than on the pane, so a long note
    // scrolls inside a 750 by 450 area.
    Dimension editorSize = new Dimension( 750, 450);
    editorPanel.setPreferredSize( editorSize );
    UIUtilities.setDefaultColors( gNoteJEditorPane );
    gNoteJEditorPane.setEditable( true );

    JScrollPane scrollPane = new JScrollPane();
    UIUtilities.setDefaultColors( scrollPane );
    scrollPane.getViewport().add( gNoteJEditorPane );
    editorPanel.add( "Center", scrollPane );
    getContentPane().add( "North", editorPanel );
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
    UIUtilities.setDefaultColors( buttonPanel );

    gCancelButton = new JButton( LocaleConstants.SHARED_CANCEL_BUTTON );
    UIUtilities.prepareButton( gCancelButton, null );
    buttonPanel.add( gCancelButton );
    
    gCancelButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) { 
            dispose(); 
          }
    });
    
    gSaveButton = new JButton( LocaleConstants.SHARED_SAVE_BUTTON );
    gSaveButton.setEnabled( !readOnly );
    UIUtilities.prepareButton( gSaveButton, null );
    buttonPanel.add( gSaveButton );

    gSaveButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        // The text is converted by textToHtml, the opposite direction of the load below, and is
        // stored only under targetLanguageConstant, so notes in other languages are not written.
        entry.setFullNote( ModelUtilities.textToHtml( gNoteJEditorPane.getText() ), targetLanguageConstant );
        wordlist.setHasBeenModified( true );
        FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
        dispose(); 
      }

    });

    getContentPane().add( "South", buttonPanel );

    // The stored HTML is turned into plain text for editing, and Save converts it back before
    // storing.
    gNoteJEditorPane.setText( ModelUtilities.htmlToText( entry.getFullNote( targetLanguageConstant ) ) );
    pack();
    // With Cancel as the default button, an Enter key press that the focused component does not
    // consume closes the dialog without saving.
    getRootPane().setDefaultButton( gCancelButton ); 
    UIUtilities.centerItOnParent( this );
    // The dialog is modal, so this call returns only after Cancel or Save has disposed it.
    setVisible( true ); 
    // ensure that the focus is on the Cancel button
    gCancelButton.requestFocus();      
  }
 
}
