/*
 * Builds the shared part of a dialog that writes one new audio file: a save-dialog button beside a
 * read-only path field, a format combo box, and a panel supplied by the subclass underneath. The
 * chosen path is kept as a string that starts as a sentinel and is rewritten whenever the user
 * picks a file or changes the format, so its extension follows the selected format. The apply
 * button acts only once that path is no longer the sentinel; it then asks the subclass to prepare
 * its panel and calls apply. prepare turns the path string into a File, which subclasses read
 * through getNewAudioFile.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.utilites.ModelUtilities;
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
import javax.swing.SwingConstants;

public abstract class AudioOperationOneFileWindow extends FileOperationWindow
		{

	/**
	 * Sentinel value: audioFileReady rejects any path starting with this text, including the
	 * sentinel with an extension appended after a cancelled dialog or a format change.
	 */
	private String gNewAudioFilePath = "UNDEFINED";

	public static final String NEW_AUDIO_FILE = "newAudioFile";

	public static final char FULL_STOP = '.';

	private JTextField gNewAudioFileTextField;
	private File gNewAudioFile;

	private JComboBox gFormatChoice;

	private static final int SHORT_DUMMY_HEIGHT = 0;

	private JButton gNewAudioFileButton;

	public AudioOperationOneFileWindow(DialogClient aDialogClient,
			JFrame aJFrame, String aTitle, boolean hasDefault, boolean isModal) {
		super(aDialogClient, aJFrame, aTitle, hasDefault, isModal);
		// setupListeners dereferences the new-file button and the format combo box, so
		// getContentPanel must already have created them before this call.
		setupListeners();
	}

	@Override
	protected JPanel getContentPanel() {
		JPanel audioPanel = new JPanel();
		audioPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(audioPanel);

		JPanel topSpacerPanel = UIUtilities.getDummySpacePanel(1);
		audioPanel.add("North", topSpacerPanel);

		JLabel pathsLabel = new JLabel(LocaleConstants.FILE_OPERATION_WINDOW_PATHS,
				SwingConstants.CENTER);
		pathsLabel.setFont(NativeFontSupport.getDefaultBoldFont());
		UIUtilities.setDefaultColors(pathsLabel);

		audioPanel.add("Center", pathsLabel);

		JPanel middlePanel = new JPanel();
		middlePanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(middlePanel);

		JPanel pathPanel = buildPathPanel();
		middlePanel.add("North", pathPanel);

		// format panel
		JPanel formatPanel = new JPanel();
		formatPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(formatPanel);

		// file format
		gFormatChoice = new JComboBox();
		gFormatChoice.setEnabled(true);

		// The combo box is filled from the audio formats AudioUtilities reports as supported, and
		// its selected item later drives the file extension.
		formatPanel.add("West",
				UIUtilities.getChoicePanel(
						gFormatChoice, 8,
						12,
						AudioUtilities.getSupportedAudioSet(),
						LocaleConstants.AUDIO_FILE_OPERATION_ONE_FILE_WINDOW_FORMAT,
						LocaleConstants.SHARED_DEFAULT_TOOL_TIP
				));

		middlePanel.add("Center", formatPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(bottomPanel);

		// The subclass panel sits at the bottom-west and takes the same tooltip as the whole
		// content panel.
		JPanel subContentPanel = getSubContentPanel();
		subContentPanel.setToolTipText(getContentPanelToolTip());
		bottomPanel.add("West", subContentPanel);

		middlePanel.add("South", bottomPanel);

		audioPanel.add("South", middlePanel);
		audioPanel.setToolTipText(getContentPanelToolTip());
		return audioPanel;
	}

	private JPanel buildPathPanel() {
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(pathPanel);

		JPanel buttonGridPanel = new JPanel();
		buttonGridPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(buttonGridPanel);

		gNewAudioFileButton = new JButton(
				LocaleConstants.AUDIO_FILE_OPERATION_WINDOW_NEW_WORDLIST);
		UIUtilities.prepareButton(gNewAudioFileButton,
				LocaleConstants.SHARED_DEFAULT_TOOL_TIP);
		buttonGridPanel.add(gNewAudioFileButton);
		buttonGridPanel.add(UIUtilities.getDummyAreaPanel(0, 0));

		gNewAudioFileButton.setEnabled(true);

		pathPanel.add("West", buttonGridPanel);

		JPanel textGridPanel = new JPanel();
		textGridPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(textGridPanel);

		// The field is neither editable nor enabled, so the path changes only through the save
		// dialog or the format listener.
		gNewAudioFileTextField = new JTextField(50);
		UIUtilities.setDefaultDisabledTextColors(gNewAudioFileTextField, true);
		gNewAudioFileTextField.setFont(NativeFontSupport.getDefaultFont());
		gNewAudioFileTextField.setText(gNewAudioFilePath);
		gNewAudioFileTextField.setEditable(false);
		gNewAudioFileTextField.setEnabled(false);

		textGridPanel.add(gNewAudioFileTextField);
		textGridPanel.add(UIUtilities.getDummyAreaPanel(0, 0));
		pathPanel.add("East", textGridPanel);

		return pathPanel;
	}

	protected abstract JPanel getSubContentPanel();

	@Override
	protected void setupListeners() {

		gNewAudioFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				newAudioFileButtonPressed();
			}
		});

		gFormatChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item; reacting
				// only to SELECTED keeps the extension from being swapped twice per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The path is cut with trimSuffix at the full stop, and then the new format's
					// short extension is appended, so the shown path tracks the chosen format.
					gNewAudioFilePath= ModelUtilities.trimSuffix(
							gNewAudioFilePath, FULL_STOP);
					gNewAudioFilePath= gNewAudioFilePath+
							getFormatChoiceShortExtension();
					gNewAudioFileTextField.setText(gNewAudioFilePath);
				}
			}

		});

		getApplyButton().addActionListener(new ActionListener() {
			/**
			 * Apply only when the new audio file path is defined, otherwise
			 * warn the user.
			 */
			public void actionPerformed(ActionEvent event) {

				// prepareSubPanel runs before apply so the subclass can read its inputs first; an
				// unset path shows a warning and applies nothing.
				if (audioFileReady()) {
					prepareSubPanel();
					apply();
				} else {
					messageWindow(
							LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS,
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		super.setupListeners();
	}

	protected JComboBox getFormatChoice() {
		return gFormatChoice;
	}

	protected JButton getNewAudioFileButton() {
		return gNewAudioFileButton;
	}

	protected boolean audioFileReady() {
		// Returns false for null, for an empty string, or for anything still beginning with the
		// sentinel.
		return gNewAudioFilePath != null && !gNewAudioFilePath.equals("")
				&& !gNewAudioFilePath
						.startsWith("UNDEFINED");
	}

	protected abstract void prepareSubPanel();

	/**
	 * Let the user choose the new audio file in a save dialog.
	 *
	 * @return true if filepath is not undefined
	 */
	private boolean newAudioFileButtonPressed() {
		// The save dialog proposes newAudioFile plus the current format's extension; being modal,
		// setVisible blocks until the user closes it.
		FileDialog fd = new FileDialog(getFrame(),
				LocaleConstants.SHARED_FILE_DIALOG, FileDialog.SAVE);
		fd.setFile(NEW_AUDIO_FILE +getFormatChoiceShortExtension());
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.setVisible(true);
		String path = fd.getDirectory();
		String filename = fd.getFile();
		// The directory and file name are concatenated before the null check; on cancel either may
		// be null, and the path is then reset to the sentinel plus the current extension.
		gNewAudioFilePath = path + filename;
		if (path == null || filename == null) {
			gNewAudioFilePath = "UNDEFINED"
					+ getFormatChoiceShortExtension();
		}
		gNewAudioFileTextField.setText(gNewAudioFilePath);
		// prepareSubPanel is called whether or not a file was chosen; the button listener ignores
		// the boolean result.
		prepareSubPanel();
		return !gNewAudioFilePath.startsWith("UNDEFINED");
	}

	private String getFormatChoiceShortExtension() {
		// The selected format name is prefixed with a full stop and passed to
		// AudioUtilities.getShortExtension, and the result is appended directly to file names.
		return AudioUtilities.getShortExtension(FULL_STOP+(String)
				gFormatChoice.getSelectedItem());
	}

	@Override
	protected void prepare() {
		// getNewAudioFile returns null until prepare has run, and afterwards it reflects the path
		// as it stood at that moment.
		gNewAudioFile = new File(gNewAudioFilePath);
	}

	protected File getNewAudioFile() {
		return gNewAudioFile;
	}

	/**
	 * Returns the same button as getNewAudioFileButton.
	 */
	protected JButton getNewWordlistButton() {
		return gNewAudioFileButton;
	}
}
