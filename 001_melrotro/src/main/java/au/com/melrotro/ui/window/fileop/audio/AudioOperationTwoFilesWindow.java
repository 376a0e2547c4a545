/*
 * Base dialog for audio operations that take a source ("old") path and a destination ("new") path.
 * getContentPanel builds a row for each path, a target-format combo box and a panel supplied by
 * the subclass, and setupListeners wires them up. The user must pick the source first; that
 * enables the destination button and preselects the format from the source's extension. After
 * that, each format change rewrites the destination path's extension. Both paths are strings, with
 * "UNDEFINED" marking an unset path, and Apply calls apply only when neither path is unset or
 * empty and the two differ. prepare turns the paths into File objects, which subclasses read
 * through the getters until finishThread clears them.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.window.fileop.FileOperationWindow;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AudioOperationTwoFilesWindow extends FileOperationWindow
{
	/**
	 * Unset marker, restored when the source dialog is cancelled. The Apply check and the
	 * destination-button enabling compare against this same literal, so change every occurrence
	 * together.
	 */
	private String gOldAudioFilePath = "UNDEFINED";
	/**
	 * After a cancelled save dialog this becomes "UNDEFINED" plus the current short extension, so
	 * code that tests it uses startsWith rather than equals.
	 */
	private String gNewAudioFilePath = "UNDEFINED";
	public static final String NEW_AUDIO_FILE = "newAudioFile";
	/**
	 * Separator used both to strip an extension from a path and to rebuild dotted extensions for
	 * the library.
	 */
	public static final char FULL_STOP = '.';
        
        private JTextField gOldAudioFileTextField;
        private JTextField gNewAudioFileTextField;
        
        /**
         * Created from the path strings only in prepare and set back to null in finishThread, so
         * they are null before prepare runs and after a thread finishes.
         */
        private File gOldAudioFile;
        private File gNewAudioFile;

        private JComboBox gFormatChoice;

        /**
         * Size of the filler cell added as a third row to both the button column and the field
         * column, so each button stays level with its text field.
         */
        private static final int SHORT_DUMMY_HEIGHT = 0;

        private JButton gOldAudioFileButton;
        private JButton gNewAudioFileButton;


	public AudioOperationTwoFilesWindow(DialogClient aDialogClient, JFrame aJFrame, String aTitle, boolean hasDefault, boolean modal)
	{
		super(aDialogClient, aJFrame, aTitle, hasDefault, modal);
		setupListeners();
	}
	
	/**
	 * Layout: spacer at the top, bold "paths" label in the centre, and a south panel holding the
	 * file rows, then the format choice, then the subclass panel. It also creates every widget
	 * that setupListeners later dereferences.
	 */
	protected JPanel getContentPanel ()
	{
		JPanel contentPanel = new JPanel ();
                contentPanel.setLayout (new BorderLayout ());
                UIUtilities.setDefaultColors (contentPanel);

                JPanel spacerPanel = UIUtilities.getDummySpacePanel (1);
                contentPanel.add ("North", spacerPanel);

		JLabel pathsLabel = new JLabel (LocaleConstants.FILE_OPERATION_WINDOW_PATHS, JLabel.CENTER);
		pathsLabel.setFont (NativeFontSupport.getDefaultBoldFont ());
                UIUtilities.setDefaultColors (pathsLabel);

                contentPanel.add ("Center", pathsLabel);
                
                JPanel pathPanel = new JPanel ();
                pathPanel.setLayout (new BorderLayout ());
                UIUtilities.setDefaultColors (pathPanel);

                JPanel filesPanel = new JPanel ();
                filesPanel.setLayout (new BorderLayout ());
                UIUtilities.setDefaultColors (filesPanel);
                
                JPanel buttonsPanel = new JPanel ();
                // Single column with as many rows as are added: old button, new button, filler.
                // This matches the three cells in fieldsPanel.
                buttonsPanel.setLayout (new GridLayout (0, 1));
                UIUtilities.setDefaultColors (buttonsPanel);

                gOldAudioFileButton = new JButton (LocaleConstants.AUDIO_FILE_OPERATION_WINDOW_OLD_WORDLIST);
                UIUtilities.prepareButton (gOldAudioFileButton, LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
                buttonsPanel.add (gOldAudioFileButton);

                gNewAudioFileButton = new JButton (LocaleConstants.AUDIO_FILE_OPERATION_WINDOW_NEW_WORDLIST);
                UIUtilities.prepareButton (gNewAudioFileButton, LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
                buttonsPanel.add (gNewAudioFileButton);
                buttonsPanel.add(UIUtilities.getDummyAreaPanel(SHORT_DUMMY_HEIGHT,0));
                // Stays off until a source file is chosen; oldAudioFileButtonPressed enables it.
                gNewAudioFileButton.setEnabled(false);

                filesPanel.add ("West", buttonsPanel);

                JPanel fieldsPanel = new JPanel ();
                fieldsPanel.setLayout (new GridLayout (0, 1));
                UIUtilities.setDefaultColors (fieldsPanel);

                gOldAudioFileTextField = new JTextField (50);
                UIUtilities.setDefaultDisabledTextColors (gOldAudioFileTextField,true);
                gOldAudioFileTextField.setFont (NativeFontSupport.getDefaultFont ());
                gOldAudioFileTextField.setText (gOldAudioFilePath);
                // Not editable and disabled, so the paths can change only through the file
                // dialogs.
                gOldAudioFileTextField.setEditable (false);
                gOldAudioFileTextField.setEnabled (false);
                fieldsPanel.add (gOldAudioFileTextField);

                gNewAudioFileTextField = new JTextField (50);
                UIUtilities.setDefaultDisabledTextColors (gNewAudioFileTextField,true);
                gNewAudioFileTextField.setFont (NativeFontSupport.getDefaultFont ());
                gNewAudioFileTextField.setText (gNewAudioFilePath);
                gNewAudioFileTextField.setEditable (false);
                gNewAudioFileTextField.setEnabled (false);
                fieldsPanel.add (gNewAudioFileTextField);
                fieldsPanel.add(UIUtilities.getDummyAreaPanel(SHORT_DUMMY_HEIGHT,0));

                filesPanel.add ("East", fieldsPanel);
                
                pathPanel.add ("North", filesPanel);

                JPanel formatPanel = new JPanel ();
                formatPanel.setLayout (new BorderLayout ());
                UIUtilities.setDefaultColors (formatPanel);
                
                gFormatChoice = new JComboBox ();
                // Enabled only after a source file is chosen, because setFormatChoice derives the
                // default format from that file.
                gFormatChoice.setEnabled (false);

                // Options are the library's supported audio formats. The selected entry is later
                // turned into the destination's extension.
                formatPanel.add ("West", UIUtilities.getChoicePanel (gFormatChoice, 8, 12, AudioUtilities.getSupportedAudioSet(), LocaleConstants.AUDIO_FILE_OPERATION_TWO_FILES_WINDOW_NEW_FORMAT, LocaleConstants.SHARED_DEFAULT_TOOL_TIP));
                
                pathPanel.add ("Center", formatPanel);

                JPanel subPanel = new JPanel ();
                subPanel.setLayout (new BorderLayout ());
                UIUtilities.setDefaultColors (subPanel);
                
                // Subclass hook, called while the content is being built. Its tooltip matches the
                // whole panel's.
                JPanel subContentPanel = getSubContentPanel();
                subContentPanel.setToolTipText (getContentPanelToolTip ());
                subPanel.add ("West", subContentPanel);

                pathPanel.add ("South",subPanel);

                contentPanel.add ("South", pathPanel);

                contentPanel.setToolTipText (getContentPanelToolTip ());
		return contentPanel;
	}

        /**
         * Returns the operation-specific controls placed at the bottom of the path panel.
         */
        protected abstract JPanel getSubContentPanel ();

	/**
	 * Requires getContentPanel to have created the buttons and combo box. Apply's own listener is
	 * registered before the parent's listeners.
	 */
	protected void setupListeners ()
	{
            gOldAudioFileButton.addActionListener(new ActionListener ()
            {
                    public void actionPerformed (ActionEvent event)
                    {
                            // On a successful pick the format is preset from the source file and
                            // unlocked. On a cancel it is locked again.
                            if (oldAudioFileButtonPressed ())
                            {
                                setFormatChoice();
                                gFormatChoice.setEnabled(true);
                            }
                            else
                            {
                                gFormatChoice.setEnabled(false);
                            }
                    }
            });

            gNewAudioFileButton.addActionListener(new ActionListener ()
            {
                    public void actionPerformed (ActionEvent event)
                    {
                            newAudioFileButtonPressed ();
                    }
            });

            gFormatChoice.addItemListener (new ItemListener ()
            {
                    public void itemStateChanged (ItemEvent e)
                    {
                            // JComboBox also fires DESELECTED for the previous item; reacting to
                            // it too would swap the extension twice per change.
                            if (e.getStateChange () == ItemEvent.SELECTED)
                            {
                                    // Strips the current suffix and appends the new format's short
                                    // extension. An unset path like "UNDEFINED" plus an extension
                                    // keeps its "UNDEFINED" prefix, so Apply still rejects it.
                                    gNewAudioFilePath = new StringBuffer ().append(ModelUtilities.trimSuffix (gNewAudioFilePath, FULL_STOP)).append(getFormatChoiceShortExtension()).toString ();
                                    gNewAudioFileTextField.setText (gNewAudioFilePath);
                            }
                            
                    }
            });


		getApplyButton ().addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event)
			{
				// Both paths must be chosen: not starting with "UNDEFINED" and not empty.
				if  (!(gOldAudioFilePath.startsWith ("UNDEFINED")) && !(gOldAudioFilePath.equals ("")) && !(gNewAudioFilePath.equals ("")) && !(gNewAudioFilePath.startsWith ("UNDEFINED")))
				{
					// Compares the path strings exactly. Identical strings get a warning instead
					// of running the operation.
					if (!(gOldAudioFilePath.equals (gNewAudioFilePath)))
					{
						apply ();
					}
					else
					{
						messageWindow (LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME, JOptionPane.WARNING_MESSAGE);
					}
				}
				else
				{
					messageWindow (LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS, JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		super.setupListeners ();
	}
	
	/**
	 * Shows a modal open dialog and stores the chosen path. Returns true only when a file was
	 * actually picked.
	 */
	private boolean oldAudioFileButtonPressed ()
	{
		FileDialog fd = new FileDialog (getFrame (), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
		fd.setModal (true);
		UIUtilities.centerIt (fd);
		fd.show ();
		String path = fd.getDirectory ();
		String filename = fd.getFile ();
		// FileDialog returns null for directory and file on cancel, and appending null would
		// produce the text "nullnull", hence the reset below.
		gOldAudioFilePath = new StringBuffer ().append(path).append(filename).toString ();
		if ((path == null) || (filename == null))
		{
			gOldAudioFilePath = "UNDEFINED";
		}
		gOldAudioFileTextField.setText (gOldAudioFilePath);
		// The destination can be chosen only once a source exists.
		gNewAudioFileButton.setEnabled(!(gOldAudioFilePath.equals("UNDEFINED")));
		return !(gOldAudioFilePath.startsWith ("UNDEFINED"));
	}
	
	private boolean newAudioFileButtonPressed ()
	{
		FileDialog fd = new FileDialog (getFrame (), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.SAVE);
                // Prefills the save dialog with a default name carrying the currently selected
                // format's short extension.
                fd.setFile (new StringBuffer ().append(NEW_AUDIO_FILE).append(getFormatChoiceShortExtension ()).toString());
		fd.setModal (true);
		UIUtilities.centerIt (fd);
		fd.show ();
		String path = fd.getDirectory ();
		String filename = fd.getFile ();
		gNewAudioFilePath = new StringBuffer ().append(path).append(filename).toString ();
		if ((path == null) || (filename == null))
		{
			// On cancel, keeps the extension after the unset marker so later format changes still
			// trim and append a consistent suffix.
			gNewAudioFilePath = new StringBuffer().append("UNDEFINED").append(getFormatChoiceShortExtension()).toString();
		}
		gNewAudioFileTextField.setText (gNewAudioFilePath);
		// The listener ignores this result.
		return !(gNewAudioFilePath.startsWith ("UNDEFINED"));
	}

        private void setFormatChoice ()
        {
                // Takes the source path's suffix after the last full stop, maps it to the
                // library's long extension, and removes the dot, so it can be compared with the
                // combo's undotted format names.
                String suffix = ModelUtilities.stringReplace(AudioUtilities.getLongExtension (ModelUtilities.getSuffix (gOldAudioFilePath, FULL_STOP)), String.valueOf (FULL_STOP), "");
                ModelUtilities.logger (0, new StringBuffer ().append("format suffix: ").append(suffix).toString ());
                
                // An unsupported suffix leaves the current selection unchanged.
                if (AudioUtilities.getSupportedAudioSet ().contains(suffix))
                {
                    // When this changes the selection, the item listener fires and rewrites the
                    // destination path's extension.
                    gFormatChoice.setSelectedItem(suffix);
                }
        }
    
        private String getFormatChoiceShortExtension ()
        {
                // The library maps a dotted long extension to its short form, so a full stop is
                // prefixed to the undotted combo entry.
                return AudioUtilities.getShortExtension(new StringBuffer ().append(FULL_STOP).append((String) gFormatChoice.getSelectedItem()).toString());
        }


	/**
	 * Drops the File objects before the parent finishes, so the getters return null until the next
	 * prepare.
	 */
	public final void finishThread ()
	{
                gOldAudioFile = null;
                gNewAudioFile = null;
		super.finishThread ();
	}
        
        /**
         * Must run before getOldAudioFile or getNewAudioFile are used. It snapshots the paths as
         * they are at this moment.
         */
        protected void prepare ()
        {
                gOldAudioFile = new File(gOldAudioFilePath);
                gNewAudioFile = new File(gNewAudioFilePath);
        }
        
        protected File getNewAudioFile ()
        {
                return gNewAudioFile;
        }

        protected JButton getNewWordlistButton ()
        {
                return gNewAudioFileButton;
        }
        
        protected File getOldAudioFile ()
        {
                return gOldAudioFile;
        }

        protected JButton getOldWordlistButton ()
        {
                return gOldAudioFileButton;
        }


}
