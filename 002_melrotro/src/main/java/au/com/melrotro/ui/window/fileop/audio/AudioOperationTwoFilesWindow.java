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

/**
 * Top level class for audio operations that need two wordlists.
 */
public abstract class AudioOperationTwoFilesWindow extends
    FileOperationWindow {

  /** The old audio file path. */
  private String gOldAudioFilePath = "UNDEFINED";

  /** The new audio file path. */
  private String gNewAudioFilePath = "UNDEFINED";

  /** The Constant NEW_AUDIO_FILE. */
  public static final String NEW_AUDIO_FILE = "newAudioFile";

  /** The Constant FULL_STOP. */
  public static final char FULL_STOP = '.';

  /** The old audio file text field. */
  private JTextField gOldAudioFileTextField;

  /** The new audio file text field. */
  private JTextField gNewAudioFileTextField;

  /** The old audio file. */
  private File gOldAudioFile;

  /** The new audio file. */
  private File gNewAudioFile;

  /** The format choice. */
  private JComboBox gFormatChoice;

  /** The Constant SHORT_DUMMY_HEIGHT. */
  private static final int SHORT_DUMMY_HEIGHT = 0;

  /** The old audio file button. */
  private JButton gOldAudioFileButton;

  /** The new audio file button. */
  private JButton gNewAudioFileButton;

  /**
   * Default constructor.
   *
   * @param aDialogClient the client of this dialogue
   * @param aJFrame the parent JFrame of this dialogue
   * @param aTitle the title for this dialogue
   * @param hasDefault true if this window needs a 'Default' button
   * @param modal true if this window is modal
   */
  public AudioOperationTwoFilesWindow(final DialogClient aDialogClient,
      final JFrame aJFrame, final String aTitle, final boolean hasDefault,
      final boolean modal) {
    super(aDialogClient, aJFrame, aTitle, hasDefault, modal);
    setupListeners();
  }

  /**
   * Construct the content panel.
   *
   * @return the complete content panel for this dialogue
   */
  protected JPanel getContentPanel() {
    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(contentPanel);
    JPanel spacePanel = UIUtilities.getDummySpacePanel(1);
    contentPanel.add(BorderLayout.NORTH, spacePanel);

    JLabel pathsLabel = new JLabel(
        LocaleConstants.FILE_OPERATION_WINDOW_PATHS, SwingConstants.CENTER);
    pathsLabel.setFont(NativeFontSupport.getDefaultBoldFont());
    UIUtilities.setDefaultColors(pathsLabel);
    contentPanel.add(BorderLayout.CENTER, pathsLabel);

    JPanel pathsPanel = new JPanel();
    pathsPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(pathsPanel);

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(buttonsPanel);
    JPanel buttonGridPanel = new JPanel();
    buttonGridPanel.setLayout(new GridLayout(0, 1));
    UIUtilities.setDefaultColors(buttonGridPanel);

    // all the buttons in this dialogue are for choosing files
    String fileToolTip = LocaleConstants.SHARED_DEFAULT_TOOL_TIP;

    gOldAudioFileButton = new JButton(
        LocaleConstants.AUDIO_FILE_OPERATION_WINDOW_OLD_WORDLIST);
    UIUtilities.prepareButton(gOldAudioFileButton, fileToolTip);
    buttonGridPanel.add(gOldAudioFileButton);

    gNewAudioFileButton = new JButton(
        LocaleConstants.AUDIO_FILE_OPERATION_WINDOW_NEW_WORDLIST);
    UIUtilities.prepareButton(gNewAudioFileButton, fileToolTip);
    buttonGridPanel.add(gNewAudioFileButton);
    buttonGridPanel.add(UIUtilities.getDummyAreaPanel(SHORT_DUMMY_HEIGHT, 0));

    gNewAudioFileButton.setEnabled(false);

    buttonsPanel.add(BorderLayout.WEST, buttonGridPanel);

    buttonsPanel.add(BorderLayout.EAST, createPathFieldPanel());

    pathsPanel.add(BorderLayout.NORTH, buttonsPanel);

    // format choice
    JPanel formatPanel = new JPanel();
    formatPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(formatPanel);
    gFormatChoice = new JComboBox();
    gFormatChoice.setEnabled(false);

    formatPanel
        .add(BorderLayout.WEST, UIUtilities.getChoicePanel(gFormatChoice, 8, 12,
            AudioUtilities.getSupportedAudioSet(),
            LocaleConstants.AUDIO_FILE_OPERATION_TWO_FILES_WINDOW_NEW_FORMAT,
            LocaleConstants.SHARED_DEFAULT_TOOL_TIP));
    pathsPanel.add(BorderLayout.CENTER, formatPanel);

    JPanel subContentHolder = new JPanel();
    subContentHolder.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(subContentHolder);
    JPanel subContentPanel = getSubContentPanel();
    subContentPanel.setToolTipText(getContentPanelToolTip());

    subContentHolder.add(BorderLayout.WEST, subContentPanel);
    pathsPanel.add(BorderLayout.SOUTH, subContentHolder);

    contentPanel.add(BorderLayout.SOUTH, pathsPanel);

    contentPanel.setToolTipText(getContentPanelToolTip());
    return contentPanel;
  }

  /**
   * Creates the path field panel.
   *
   * @return the path field panel
   */
  private JPanel createPathFieldPanel() {
    JPanel pathFieldPanel = new JPanel();
    pathFieldPanel.setLayout(new GridLayout(0, 1));
    UIUtilities.setDefaultColors(pathFieldPanel);

    gOldAudioFileTextField = new JTextField(50);
    UIUtilities.setDefaultDisabledTextColors(gOldAudioFileTextField, true);
    gOldAudioFileTextField.setFont(NativeFontSupport.getDefaultFont());
    gOldAudioFileTextField.setText(gOldAudioFilePath);
    gOldAudioFileTextField.setEditable(false);
    gOldAudioFileTextField.setEnabled(false);
    pathFieldPanel.add(gOldAudioFileTextField);

    gNewAudioFileTextField = new JTextField(50);
    UIUtilities.setDefaultDisabledTextColors(gNewAudioFileTextField, true);
    gNewAudioFileTextField.setFont(NativeFontSupport.getDefaultFont());
    gNewAudioFileTextField.setText(gNewAudioFilePath);
    gNewAudioFileTextField.setEditable(false);
    gNewAudioFileTextField.setEnabled(false);
    pathFieldPanel.add(gNewAudioFileTextField);

    pathFieldPanel.add(UIUtilities.getDummyAreaPanel(SHORT_DUMMY_HEIGHT, 0));

    return pathFieldPanel;
  }

  /**
   * Get the subcomponent panel.
   *
   * @return the subcomponent panel
   */

  protected abstract JPanel getSubContentPanel();

  /**
   * Setup listeners.
   */
  protected void setupListeners() {
    gOldAudioFileButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        if (oldAudioFileButtonPressed()) {
          setFormatChoice();
          gFormatChoice.setEnabled(true);
        } else {
          gFormatChoice.setEnabled(false);
        }
      }
    });
    gNewAudioFileButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        newAudioFileButtonPressed();
      }
    });
    // selected extension is set in field
    gFormatChoice.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gNewAudioFilePath = ModelUtilities.trimSuffix(gNewAudioFilePath,
              FULL_STOP)
              + getFormatChoiceShortExtension();
          gNewAudioFileTextField.setText(gNewAudioFilePath);
        }
      }
    });
    getApplyButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        if (gOldAudioFilePath.startsWith("UNDEFINED")
            || gOldAudioFilePath.equals("") || gNewAudioFilePath.equals("")
            || gNewAudioFilePath.startsWith("UNDEFINED")) {
          messageWindow(
              LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS,
              JOptionPane.WARNING_MESSAGE);
        } else if (gOldAudioFilePath.equals(gNewAudioFilePath)) {
          messageWindow(
              LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME,
              JOptionPane.WARNING_MESSAGE);
        } else {
          apply();
        }
      }
    });
    super.setupListeners();
  }

  /**
   * Old audio file button pressed.
   *
   * @return true, if successful
   */
  private boolean oldAudioFileButtonPressed() {
    FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG,
        FileDialog.LOAD);
    fd.setModal(true);
    UIUtilities.centerIt(fd);
    fd.setVisible(true);
    String path = fd.getDirectory();
    String filename = fd.getFile();
    gOldAudioFilePath = path + filename;
    if (path == null || filename == null) {
      gOldAudioFilePath = "UNDEFINED";
    }
    gOldAudioFileTextField.setText(gOldAudioFilePath);
    gNewAudioFileButton.setEnabled(!gOldAudioFilePath.equals("UNDEFINED"));
    return !gOldAudioFilePath.startsWith("UNDEFINED");
  }

  /**
   * New audio file button pressed.
   *
   * @return true, if successful
   */
  private boolean newAudioFileButtonPressed() {
    FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG,
        FileDialog.SAVE);
    fd.setFile(NEW_AUDIO_FILE + getFormatChoiceShortExtension());
    fd.setModal(true);
    UIUtilities.centerIt(fd);
    fd.setVisible(true);
    String path = fd.getDirectory();
    String filename = fd.getFile();
    gNewAudioFilePath = path + filename;
    if (path == null || filename == null) {
      gNewAudioFilePath = "UNDEFINED" + getFormatChoiceShortExtension();
    }
    gNewAudioFileTextField.setText(gNewAudioFilePath);
    return !gNewAudioFilePath.startsWith("UNDEFINED");
  }

  /**
   * Sets the format choice.
   */
  private void setFormatChoice() {
    String suffix = AudioUtilities
        .getLongExtension(ModelUtilities.getSuffix(gOldAudioFilePath, FULL_STOP));
    suffix = ModelUtilities.stringReplace(suffix, String.valueOf(FULL_STOP),
        "");
    ModelUtilities.logger(0, "format suffix: " + suffix);
    if (AudioUtilities.getSupportedAudioSet().contains(suffix)) {
      gFormatChoice.setSelectedItem(suffix);
    }
  }

  /**
   * Gets the extension from the format choice.
   *
   * @return the format choice extension
   */
  private String getFormatChoiceShortExtension() {
    return AudioUtilities.getShortExtension(FULL_STOP
        + (String) gFormatChoice.getSelectedItem());
  }

  /**
   * Thread finalisation removes old and new file objects.
   */
  public final void finishThread() {
    gOldAudioFile = null;
    gNewAudioFile = null;
    super.finishThread();
  }

  /**
   * Creates the old and new file objects.
   */
  protected void prepare() {
    gOldAudioFile = new File(gOldAudioFilePath);
    gNewAudioFile = new File(gNewAudioFilePath);
  }

  /**
   * Gets the new audio file.
   *
   * @return the new audio file
   */
  protected File getNewAudioFile() {
    return gNewAudioFile;
  }

  /**
   * Gets the newWordlistButton.
   *
   * @return Returns the newWordlistButton.
   */
  protected JButton getNewWordlistButton() {
    return gNewAudioFileButton;
  }

  /**
   * Gets the oldAudioFile.
   *
   * @return Returns the oldAudioFile.
   */
  protected File getOldAudioFile() {
    return gOldAudioFile;
  }

  /**
   * Gets the oldWordlistButton.
   *
   * @return Returns the oldWordlistButton.
   */
  protected JButton getOldWordlistButton() {
    return gOldAudioFileButton;
  }

}
