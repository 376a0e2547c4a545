package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.thread.fileop.audio.RecordAudioWordlistThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.CommonDisplayPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.MelroTro;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Record the computed audio for a wordlist.
 */
public final class RecordWordlistAudioWindow extends
                                            AudioOperationOneFileWindow {

  /** spacing between the component panels. */
  private static final int FLOW_PANEL_COMPONENT_GAPS = 15;

  /** spacing between components. */
  private static final int FLOW_PANEL_HORIZONTAL_GAP = 10;

  /**
   * SerialVersionUID for Serializable class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The one instance of this class (singleton design pattern).
   */
  private static RecordWordlistAudioWindow gInstance;

  /** The audio file we record to - within a temporary directory. */
  private File gTempAudioFile;

  /** language(s) choice. */
  private JComboBox gLanguagesChoice;

  /** time delay choice. */
  private JComboBox gTimeDelayChoice;

  /** Record CheckBox. */
  private JCheckBox gRecordCheckBox;

  /** Cycle words option. */
  private JButton gCycleWordsButton;

  /** Time delays available(seconds). */
  private static final int[] TIME_DELAYS = new int[] {2, 3, 4, 5, 6, 7, 8, 10};

  /**
   * Default time delay in seconds - show meaning then pause before showing
   * next word.
   */
  private static final int TIME_DELAY_DEFAULT = 5;

  /**
   * Hidden constructor.
   * 
   * @param aDialogClient
   *          the client of this dialogue
   * @param aJFrame
   *          the parent JFrame of this dialogue
   */
  private RecordWordlistAudioWindow(final DialogClient aDialogClient,
      final JFrame aJFrame) {
    super(aDialogClient, aJFrame, LocaleConstants.RECORD_AUDIO_WORDLIST_WINDOW_TITLE, true,
        true);
    setDefaults();
    setupLocalListeners();
  }

  /**
   * Creates an instance of this class if it has not already been created.
   * 
   * @param aDialogClient
   *          the client of this dialogue
   * @param aJFrame
   *          the parent JFrame of this dialogue
   * @return an instance of this class
   */
  public static synchronized RecordWordlistAudioWindow getInstance(
      final DialogClient aDialogClient, final JFrame aJFrame) {
    if (gInstance == null) {
      gInstance = new RecordWordlistAudioWindow(aDialogClient, aJFrame);
    }
    gInstance.setVisible(true);
    return gInstance;
  }

  /**
   * Gets an instance of this class if it has been created. Must be called after
   * the instance has been created.
   * 
   * @return an instance of this class
   */
  public static RecordWordlistAudioWindow getInstance() {
    return gInstance;
  }

  /**
   * Sets up the private, final components.
   */
  private void initialisePrivateMembers() {
    gLanguagesChoice = new JComboBox();
    gTimeDelayChoice = new JComboBox();

    gRecordCheckBox = new JCheckBox();
    gCycleWordsButton = new JButton();
    CommonDisplayPanel.prepareRecordAudioButton(gCycleWordsButton);
    UIUtilities.prepareButton(gCycleWordsButton, LocaleConstants.RECORD_AUDIO_WORDLIST_CYCLE_WORDS_BUTTON);
  }

  /**
   * Default settings for this dialogue. Presuppose panels already created.
   */
  private void setDefaults() {
    prepareSubPanel();
    gCycleWordsButton.setEnabled(false);
    gLanguagesChoice.setSelectedItem(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN);
    gTimeDelayChoice.setSelectedItem(String.valueOf(TIME_DELAY_DEFAULT));
    gRecordCheckBox.setSelected(true);
    gCycleWordsButton.setSelected(false);
    getApplyButton().setEnabled(false);
  }

  /*
   * (non-Javadoc)
   * @see au.com.melrotro.ui.window.fileop.audio.
   * AudioOperationOneFileWindow#prepareSubPanel()
   */
  protected void prepareSubPanel() {
    gCycleWordsButton.setEnabled(audioFileReady());
  }

  /*
   * (non-Javadoc)
   * @see au.com.melrotro.ui.window.fileop.audio.
   * AudioOperationOneFileWindow#finishThread()
   */
  public void finishThread() {
    FSTutorPanel.getInstance().stopTimers(getTimeDelay());
    enableAdjustableWidgets(true);
    super.finishThread();
  }

  /**
   * @param aBoolean -
   *          holds the status of all adjustable widgets on this panel
   */
  private void enableAdjustableWidgets(final boolean aBoolean) {
    getFormatChoice().setEnabled(aBoolean);
    getNewAudioFileButton().setEnabled(aBoolean);
    gLanguagesChoice.setEnabled(aBoolean);
    gTimeDelayChoice.setEnabled(aBoolean);
    gRecordCheckBox.setEnabled(aBoolean);
    getApplyButton().setEnabled(aBoolean);
    getDefaultButton().setEnabled(aBoolean);
  }

  /**
   * Get the numeric value for the time delay choice.
   * 
   * @return the value of the time delay, or 0 if it cannot be read
   */
  private int getTimeDelay() {
    int returnValue = 0;
    try {
    returnValue = Integer.parseInt((String) gTimeDelayChoice.getSelectedItem());
    } catch (Exception e) {
    }
    return returnValue;
  }

  /**
   * Toggle whether we cycle words for the computer to read.
   */
  private void toggleCycleWords() {
    boolean isRecording = ! gCycleWordsButton.isSelected();
    enableAdjustableWidgets( ! isRecording);
    gCycleWordsButton.setSelected(isRecording);
    if (hasAThread()) {
      finishThread();
    } else {
      applyRecord();
    }
  }
  
  /**
   * Setup the listeners for this dialogue.
   */
  private void setupLocalListeners() {
    gCycleWordsButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        toggleCycleWords();
      }
    });

    if (getDefaultButton() != null) {
      getDefaultButton().addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
          setDefaults();
        }
      });
    }
    removeCancelActionListeners();
    getCancelButton().addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        ModelUtilities.logger(3, event.paramString());
        if (!hasAThread()) {
          setVisible(false);
        } else {
          toggleCycleWords();
        }
      }
    });
  }

  /**
   * For testing.
   * 
   * @param args -
   *          not used
   */
  public static void main(final String[] args) {
    ModelUtilities.setGuiLogging(false);
    getInstance(null, new JFrame());
  }

  /**
   * Starts cycling the words in the tutor, preparing a new temporary audio
   * file if recording is selected.
   */
  protected void applyRecord() {
    getApplyButton().setEnabled(false);
    cleanUpAudioFile();
    if (gRecordCheckBox.isSelected()) {
      gTempAudioFile = AudioUtilities.newTempAudioFile();
    }
    FSTutorPanel.getInstance().toggleTimers((String) gLanguagesChoice
        .getSelectedItem(), getTimeDelay());
    MelroTro.getInstance().bringTutorToFront();
    super.apply(false);
  }

  /**
   * The audio file we record to - within a temporary directory.
   * 
   * @return the audio file we record to - within a temporary directory
   */
  public File getTempAudioFile() {
    return gTempAudioFile;
  }

  /**
   * Remove the temporary audio file.
   */
  private void cleanUpAudioFile() {
    if (gTempAudioFile != null && gTempAudioFile.exists()) {
      ModelUtilities.logger(0, "cleanUpAudioFile() OK: "
          + gTempAudioFile.delete());
    }
    gTempAudioFile = null;
  }

  /**
   * Starts the recording thread if there is none and recording is selected.
   */
  protected void apply() {
    if (!hasAThread() && gRecordCheckBox.isSelected()) {
      prepare();
      setFileOperationProgressThread(new RecordAudioWordlistThread(
          gTempAudioFile, getNewAudioFile(), getTimeDelay() * 2, this));
      super.apply();
    }
  }

  /*
   * (non-Javadoc)
   * @see au.com.melrotro.ui.modal.FileOperationProgressThreadClient#
   * monitorProgress(double)
   */
  public void monitorProgress(final double percent) {
    if (percent >= 100.0) {
      finishedCompleteRecording();
    }
    super.monitorProgress(percent);
  }

  /** Resets the window once the recording is complete. */
  private void finishedCompleteRecording() {
    FSTutorPanel.getInstance().stopTimers(getTimeDelay());
    setHasAThread(false);
    gCycleWordsButton.setSelected(false);
    enableAdjustableWidgets(true);
    requestFocus();
  }

  /**
   * Returns the languages that can be recorded.
   * 
   * @return the languages that can be recorded
   */
  private static SortedSet<String> getLanguagesToRecordChoiceSet() {
    SortedSet<String> targetAndOrTranslationChoiceSet = new TreeSet<String>(
        new FSStringComparator(true));
    targetAndOrTranslationChoiceSet.add(
        LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN);
    targetAndOrTranslationChoiceSet.add(
        LocaleConstants.TUTOR_REVIEW_ORDER_TRANSLATION);
    return targetAndOrTranslationChoiceSet;

  }

  /**
   * Returns a range of numbers for the time delays.
   * 
   * @return a range of numbers for the time delays
   */
  private static SortedSet<Number> getTimeDelayChoiceSet() {
    SortedSet<Number> timeDelayChoiceSet = new TreeSet<Number>(
        new FSNumberComparator(true));
    for (int i = 0; i < TIME_DELAYS.length; i++) {
      timeDelayChoiceSet.add(Integer.valueOf(TIME_DELAYS[i]));
    }
    return timeDelayChoiceSet;
  }

  /**
   * Create the sub-panel - with FlowLayout top level.
   * 
   * @return the sub-panel ready for use
   */
  protected JPanel getSubContentPanel() {
    initialisePrivateMembers();

    // Top level flows the component panels horizontally
    JPanel subPanel = new JPanel();
    subPanel.setLayout(new FlowLayout(FlowLayout.CENTER,
        0, FLOW_PANEL_HORIZONTAL_GAP));
    UIUtilities.setDefaultColors(subPanel);

    // choice of language to read
    JPanel languagesPanel = new JPanel();
    languagesPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(languagesPanel);
   languagesPanel.add(BorderLayout.NORTH, UIUtilities.getChoicePanel(
        gLanguagesChoice, 22, 12,
        getLanguagesToRecordChoiceSet(), 
        LocaleConstants.RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL,
        LocaleConstants.RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL_TOOL_TIP));
    subPanel.add(languagesPanel);

    // spacer panel
    subPanel.add(UIUtilities.getDummyAreaPanel(
        FLOW_PANEL_COMPONENT_GAPS, 0));

    // choice of time delay between reading the language choice
    JPanel timeDelayPanel = new JPanel();
    timeDelayPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(timeDelayPanel);
    timeDelayPanel.add(BorderLayout.NORTH, UIUtilities.getChoicePanel(
        gTimeDelayChoice, 4, 12,
        getTimeDelayChoiceSet(), 
        LocaleConstants.RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE,
        LocaleConstants.RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE_TOOL_TIP));
    subPanel.add(timeDelayPanel);

    // spacer panel
    subPanel.add(UIUtilities.getDummyAreaPanel(
        FLOW_PANEL_COMPONENT_GAPS, 0));

    // record checkbox panel
    subPanel.add(UIUtilities
        .getComponentLabelPanel(gRecordCheckBox,
            LocaleConstants.RECORD_AUDIO_WORDLIST_RECORD_LABEL,
            LocaleConstants.RECORD_AUDIO_WORDLIST_RECORD_LABEL_TOOL_TIP,
            false));

    // spacer panel
    subPanel.add(UIUtilities.getDummyAreaPanel(
        FLOW_PANEL_COMPONENT_GAPS, 0));

    subPanel.add(gCycleWordsButton);

    subPanel.setToolTipText(getContentPanelToolTip());

    return subPanel;
  }

  /**
   * The tool tip for the content panels of this dialogue.
   * 
   * @return the tool tip
   */
  protected String getContentPanelToolTip() {
    return "<html><font face=SansSerif color=red size=-1>"
        + LocaleConstants.RECORD_AUDIO_WORDLIST_WINDOW_TOOL_TIP + "</font></html>";
  }

}
