/*
 * Swing panel that drills a wordlist one entry at a time. It shows one side of the current entry,
 * reveals the other side on request, and records a right, wrong or one-to-five velocity answer
 * against the entry before drawing the next one from the wordlist. getInstance builds the single
 * instance on its own thread, and setupListeners must be called afterwards to wire the combo
 * boxes, buttons, keys and the Preferences observer. Filter choices are copied into the shared
 * MelroTroModel and trigger a statistics recount, while control choices change ordering or
 * strategy and jump to a new entry. Answer, next, back and reveal actions run their wordlist work
 * inside one database transaction when the wordlist has a database, and afterwards push the entry
 * to the editor and statistics panels.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.state.FSMenuGlobal;
import au.com.melrotro.ui.thread.AudioPlayWorker;
import au.com.melrotro.ui.thread.AudioRecordWorker;
import au.com.melrotro.ui.window.fileop.audio.RecordWordlistAudioWindow;
import au.com.melrotro.ui.window.fileop.audio.TutorPanelAudioTimerTask;

import ch.belsalor.AudioUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Transaction;

public final class FSTutorPanel extends JPanel
    implements KeyListener, CommonPanelClient, Runnable, Observer,
    WordlistGUIThreadCallbackClient {

  private static final int FIVE = 5;

  private static final int FOUR = 4;

  private static final int THREE = 3;

  private static final String ONE_SPACE = " ";

  private static final long ONE_THOUSAND_L = 1000L;

  private static final long serialVersionUID = 1L;

  /**
   * Height of the blank area placed above the bottom controls, used only when ModelUtilities
   * reports a PC; the width passed alongside it is THREE.
   */
  private static final int BOTTOM_SPACE_PC = 3;

  /**
   * Label of the open-ended top choice in the to-frequency, to-chapter/page and max-no-repeat
   * lists; the listeners turn it into Integer.MAX_VALUE so that an upper bound of unlimited
   * excludes nothing.
   */
  private static final String UNLIMITED = LocaleConstants.UNLIMITED;

  /**
   * Lazily created single instance, handed out only by getInstance.
   */
  private static FSTutorPanel _instance;

  /**
   * Shared model holding the filter, order and strategy settings and the selection counts; it is
   * assigned in getInstance and read by nearly every listener and action in this class.
   */
  private static MelroTroModel gMelroTroModel;

  /**
   * Shared display component that lays out the text areas, note buttons, translation label and
   * audio buttons handed to it in commonDisplayPanel.
   */
  private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

  private final CustomTextComponent gForeignTextArea = new CustomTextComponent(1, 0);

  /**
   * Native-side text area; besides words it carries prompts such as the click-next message, and
   * adjustListModifiedStatus compares its text with the no-words message to decide whether
   * anything was answered.
   */
  private final JTextArea gNativeTextArea = new JTextArea(ONE_SPACE);

  /**
   * Editable short note for the current entry; acceptNoteButton converts its text to HTML and
   * stores it on the entry.
   */
  private final JTextArea gNoteTextArea = new JTextArea(ONE_SPACE);

  private final JTextArea gWordTypeTextArea = new JTextArea(ONE_SPACE);

  private final JTextField gFrequencyTextField = new JTextField(ONE_SPACE);

  private final JTextField gChapterPageTextField = new JTextField(ONE_SPACE);

  /**
   * Assigned while the statistics column is built rather than at declaration, so enableVelocityUI
   * can only run once bottomPanel has created it; its text switches between current difficulty and
   * velocity weight.
   */
  private JLabel gCurrentDifficultyLabel;

  private final JTextField gCurrentDifficultyTextField = new JTextField(ONE_SPACE);

  /**
   * Also assigned during the statistics column build; its text switches between easiness within
   * difficulty and velocity.
   */
  private JLabel gCurrentEasinessWithinDifficultyLabel;

  private final JTextField gCurrentEasinessWithinDifficultyTextField = new JTextField(
      ONE_SPACE);

  private final JTextField gNumberRemainingInSelectionTextField = new JTextField(
      ONE_SPACE);

  private final JTextField gPercentageRemainingInSelectionTextField = new JTextField(
      ONE_SPACE);

  private final JTextField gPositionInListTextField = new JTextField(ONE_SPACE);

  /**
   * Index i of this list selects difficulty i + 1, so index 0 is difficulty 1.
   */
  private final JComboBox gFromDifficultyChoice = new JComboBox();

  /**
   * Index i of this list selects difficulty FIVE - i, so index 0 is difficulty 5 and index 4 is
   * difficulty 1.
   */
  private final JComboBox gToDifficultyChoice = new JComboBox();

  private final JComboBox gWordTypeChoice = new JComboBox();

  private final JComboBox gFromFrequencyChoice = new JComboBox();

  private final JComboBox gToFrequencyChoice = new JComboBox();

  private final JComboBox gFromChapterPageChoice = new JComboBox();

  private final JComboBox gToChapterPageChoice = new JComboBox();

  private final JComboBox gGenderChoice = new JComboBox();

  private final JComboBox gNumberChoice = new JComboBox();

  private final JComboBox gTenseChoice = new JComboBox();

  private final JComboBox gAudioChoice = new JComboBox();

  private final JComboBox gStrategyChoice = new JComboBox();

  /**
   * Its listener only stores the repeat limit in the model and triggers no recount or new entry.
   */
  private final JComboBox gMaxNoRepeatChoice = new JComboBox();

  private final JComboBox gReviewOrderChoice = new JComboBox();

  private final JComboBox gLanguageChoice = new JComboBox();

  /**
   * Mirrors the auto-play preference; its listener writes every toggle back to Preferences,
   * including toggles made in code.
   */
  private final JCheckBox gAutoPlayAudioCheckBox = new JCheckBox();

  private final JButton gRightButton = new JButton(LocaleConstants.TUTOR_RIGHT_BUTTON);

  private final JButton gWrongButton = new JButton(LocaleConstants.TUTOR_WRONG_BUTTON);

  /**
   * Package access, unlike most controls, so other classes in this package can reach it directly;
   * it also owns the key listener and receives focus after each action.
   */
  final JButton gNextButton = new JButton(LocaleConstants.TUTOR_NEXT_BUTTON);

  /**
   * Package access for the same reason as gNextButton.
   */
  final JButton gShowTranslationButton = new JButton(LocaleConstants.TUTOR_TRANSLATION_BUTTON);

  /**
   * Enabled only once the answer side has been revealed for a list with words; displayEntry
   * disables it again for each new entry.
   */
  private final JButton gAcceptNoteButton = new JButton();

  private final JButton gFullNoteButton = new JButton();

  private final JButton gBackButton = new JButton(LocaleConstants.TUTOR_BACK_BUTTON);

  private final JButton gVelocity1Button = new JButton(LocaleConstants.TUTOR_VELOCITY_1_BUTTON);

  private final JButton gVelocity2Button = new JButton(LocaleConstants.TUTOR_VELOCITY_2_BUTTON);

  private final JButton gVelocity3Button = new JButton(LocaleConstants.TUTOR_VELOCITY_3_BUTTON);

  private final JButton gVelocity4Button = new JButton(LocaleConstants.TUTOR_VELOCITY_4_BUTTON);

  private final JButton gVelocity5Button = new JButton(LocaleConstants.TUTOR_VELOCITY_5_BUTTON);

  private final JButton gRecordAudioButton = new JButton();

  private final JButton gRecordAshkenaziAudioButton = new JButton();

  private final JButton gPlayAudioButton = new JButton();

  private final JButton gPlayAshkenaziAudioButton = new JButton();

  private final JButton gRecordTranslationAudioButton = new JButton();

  private final JButton gPlayTranslationAudioButton = new JButton();

  private final JLabel gTranslationLabel = UIUtilities.prepareLargeLabel(ONE_SPACE, null);

  /**
   * Kept in fields, unlike the other filter listeners, so updateWordStringChoices can detach and
   * later reattach these exact objects while it rebuilds the six lists they watch.
   */
  private ItemListener gWordTypeChoiceItemListener;

  private ItemListener gFromChapterPageChoiceItemListener;

  private ItemListener gToChapterPageChoiceItemListener;

  private ItemListener gGenderChoiceItemListener;

  private ItemListener gNumberChoiceItemListener;

  private ItemListener gTenseChoiceItemListener;

  /**
   * Null while no automatic cycling is running; toggleTimers treats both task fields being null as
   * the signal to start.
   */
  private TutorPanelAudioTimerTask gNextTimerTask;

  private TutorPanelAudioTimerTask gShowTranslationTimerTask;

  /**
   * Passed to every foreign, native and translation display call; startTimers switches it on.
   */
  private boolean gUseHighlyVisibleText = false;

  /**
   * Builds the GUI on a new thread rather than the caller's; the thread counter is raised before
   * the thread starts and lowered in run only after startGUI returns, so the count covers the
   * whole build.
   */
  private FSTutorPanel() {
    MelroTro.incrementThreadCounter();
    Thread aThread = new Thread(this);
    aThread.start();
  }

  public CustomTextComponent getForeignTextArea() {
    return gForeignTextArea;
  }

  public JTextArea getNativeTextArea() {
    return gNativeTextArea;
  }

  public JTextArea getNoteTextArea() {
    return gNoteTextArea;
  }

  public JButton getNextButton() {
    return gNextButton;
  }

  private JComboBox getReviewOrderChoice() {
    return gReviewOrderChoice;
  }

  /**
   * Returns the gender filter held in the model rather than the combo box value, logged first and
   * trimmed so surrounding spaces in the choice text do not reach callers.
   */
  public String getSelectedGender() {
    ModelUtilities.logger(THREE, "gGender: " + gMelroTroModel.getGender() + ".");
    return gMelroTroModel.getGender().trim();
  }

  /**
   * Same pattern as getSelectedGender, for the number filter stored in the model.
   */
  public String getSelectedNumber() {
    ModelUtilities.logger(THREE, "gNumber: " + gMelroTroModel.getNumber() + ".");
    return gMelroTroModel.getNumber().trim();
  }

  /**
   * Same pattern as getSelectedGender, for the word type filter stored in the model.
   */
  public String getWordType() {
    ModelUtilities.logger(THREE, "gWordType: " + gMelroTroModel.getWordType() + ".");
    return gMelroTroModel.getWordType().trim();
  }

  /**
   * Synchronized so that concurrent first callers still create a single panel and the static model
   * reference is set only once.
   */
  public static synchronized FSTutorPanel getInstance() {
    if (_instance == null) {
      _instance = new FSTutorPanel();
      gMelroTroModel = MelroTroModel.getInstance();
    }
    return _instance;
  }

  /**
   * Thread body started by the constructor; builds the GUI, then releases the thread counter taken
   * in the constructor.
   */
  public void run() {
    ModelUtilities.logger(THREE, "FSTutorPanel() start.");
    startGUI();
    MelroTro.decrementThreadCounter();
    ModelUtilities.logger(THREE, "FSTutorPanel() end.");
  }

  /**
   * Sizes every combo box and prepares the buttons with tooltips, some wrapped in HTML for small
   * red text, then builds the north display area and the south control area. The review order and
   * the velocity labels are set last because both depend on components created inside bottomPanel;
   * calling enableVelocityUI earlier would meet difficulty labels that are still null.
   */
  private void startGUI() {
    setLayout(new BorderLayout());
    UIUtilities.prepareChoice(gFromDifficultyChoice, FOUR, 0);
    UIUtilities.prepareChoice(gToDifficultyChoice, FOUR, 0);
    UIUtilities.prepareChoice(gWordTypeChoice, 22, 25);
    UIUtilities.prepareChoice(gFromFrequencyChoice, 8, 0);
    UIUtilities.prepareChoice(gToFrequencyChoice, 8, 0);
    UIUtilities.prepareChoice(gFromChapterPageChoice, 8, 0);
    UIUtilities.prepareChoice(gToChapterPageChoice, 8, 0);
    UIUtilities.prepareChoice(gGenderChoice, 22, 0);
    UIUtilities.prepareChoice(gNumberChoice, 22, 0);
    UIUtilities.prepareChoice(gTenseChoice, 22, 0);
    UIUtilities.prepareChoice(gAudioChoice, 22, 0);
    UIUtilities.prepareChoice(gStrategyChoice, 22, 0);
    UIUtilities.prepareChoice(gMaxNoRepeatChoice, 8, 0);
    UIUtilities.prepareChoice(gReviewOrderChoice, 22, 0);
    UIUtilities.prepareChoice(gLanguageChoice, 22, 0);
    UIUtilities.prepareButton(gRightButton, LocaleConstants.TUTOR_RIGHT_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gWrongButton, LocaleConstants.TUTOR_WRONG_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gNextButton, "<html><font face=SansSerif color=red size=-1>"
        + LocaleConstants.TUTOR_NEXT_BUTTON_TOOL_TIP + "</font></html>");
    UIUtilities.prepareButton(gShowTranslationButton, LocaleConstants.TUTOR_TRANSLATION_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gVelocity1Button, LocaleConstants.TUTOR_VELOCITY_1_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gVelocity2Button, LocaleConstants.TUTOR_VELOCITY_2_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gVelocity3Button, LocaleConstants.TUTOR_VELOCITY_3_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gVelocity4Button, LocaleConstants.TUTOR_VELOCITY_4_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gVelocity5Button, LocaleConstants.TUTOR_VELOCITY_5_BUTTON_TOOL_TIP);
    UIUtilities.prepareButton(gBackButton,
        "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_BACK_BUTTON_TOOL_TIP + "</font></html>");
    // Runs before the layout is built and applies only to the three selection statistics fields.
    setDefaultDisabledTextColors();
    add(BorderLayout.NORTH, commonDisplayPanel());
    add(BorderLayout.SOUTH, bottomPanel());
    UIUtilities.setDefaultColors(this);
    // Restores the saved review order; if setupListeners has not run yet, this selection fires no
    // listener and draws no entry.
    getReviewOrderChoice().setSelectedItem(Preferences.getInstance().getReviewOrderFirstChoice());
    // The saved strategy is compared with STRATEGY_VELOCITY to decide whether the velocity buttons
    // or the right and wrong buttons start enabled.
    enableVelocityUI(Preferences.getInstance().getStrategyChoice().equals(ModelConstantsDependant.STRATEGY_VELOCITY));
  }

  /**
   * Hands this panel's own components to the shared CommonDisplayPanel; every setter must run
   * before constructPanel, which returns the finished panel that startGUI places at the north.
   */
  private JPanel commonDisplayPanel() {
    gCommonDisplayPanel.setCommonPanelClient(this);
    gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
    gCommonDisplayPanel.setNativeTextArea(gNativeTextArea);
    gCommonDisplayPanel.setFullNoteButton(gFullNoteButton);
    gCommonDisplayPanel.setNoteTextArea(gNoteTextArea);
    gCommonDisplayPanel.setAcceptNoteButton(gAcceptNoteButton);
    gCommonDisplayPanel.setTranslationLabel(gTranslationLabel);
    gCommonDisplayPanel.setRecordAudioButton(gRecordAudioButton);
    gCommonDisplayPanel.setRecordAshkenaziAudioButton(gRecordAshkenaziAudioButton);
    gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
    gCommonDisplayPanel.setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
    gCommonDisplayPanel.setRecordTranslationAudioButton(gRecordTranslationAudioButton);
    gCommonDisplayPanel.setPlayTranslationAudioButton(gPlayTranslationAudioButton);
    return gCommonDisplayPanel.constructPanel();
  }

  /**
   * Lays out three columns, statistics, filters and controls, from left to right in a centred
   * FlowLayout with a spacer panel between each pair; on a PC an extra blank area is placed above
   * the row.
   */
  private JPanel bottomPanel() {
    JPanel bottomWrapperPanel = new JPanel();
    bottomWrapperPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(bottomWrapperPanel);
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    UIUtilities.setDefaultColors(bottomPanel);
    bottomPanel.add(bottomLeftStatisticsPanel());
    {
      // Spacer column whose height comes from the tutor window space setting in UIUtilities.
      JPanel d1 = new JPanel();
      {
        d1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(d1);
        {
          d1.add(BorderLayout.NORTH, UIUtilities.getDummySpacePanel(UIUtilities.getTutorWindowSpace()));
        }
      }
      bottomPanel.add(d1);
    }
    bottomPanel.add(bottomMiddleFiltersPanel());
    {
      JPanel d2 = new JPanel();
      {
        d2.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(d2);
        {
          d2.add(BorderLayout.NORTH, UIUtilities.getDummySpacePanel(UIUtilities.getTutorWindowSpace()));
        }
      }
      bottomPanel.add(d2);
    }
    bottomPanel.add(bottomRightControlPanel());
    if (ModelUtilities.isPC()) {
      bottomWrapperPanel.add(BorderLayout.NORTH,
          UIUtilities.getDummyAreaPanel(THREE, BOTTOM_SPACE_PC));
    }
    bottomWrapperPanel.add(BorderLayout.SOUTH, bottomPanel);
    return bottomWrapperPanel;
  }

  /**
   * Builds the statistics column: a heading and word type area on top, then a one-column grid of
   * fields for frequency, chapter/page, current difficulty, easiness within difficulty, number and
   * percentage remaining and position in list.
   */
  private JPanel bottomLeftStatisticsPanel() {
    JPanel p2 = new JPanel();
    {
      p2.setLayout(new BorderLayout());
      UIUtilities.setDefaultColors(p2);
      {
        JPanel p21 = new JPanel();
        {
          p21.setLayout(new BorderLayout());
          UIUtilities.setDefaultColors(p21);
          {
            JLabel statisticsLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_STATISTICS_LABEL,
                LocaleConstants.TUTOR_STATISTICS_TOOL_TIP);
            p21.add(BorderLayout.NORTH, statisticsLabel);
            p21.add(BorderLayout.WEST, MelroTro.getWordTypeTextArea(gWordTypeTextArea));
          }
        }
        p2.add(BorderLayout.NORTH, p21);
      }
      {
        JPanel p22 = new JPanel();
        {
          p22.setLayout(new GridLayout(0, 1));
          UIUtilities.setDefaultColors(p22);
          {
            p22.add(MelroTro.getFrequencyTextField(gFrequencyTextField));
            p22.add(MelroTro.getChapterPageTextField(gChapterPageTextField));
            // Created with empty text; enableVelocityUI later fills it according to the strategy.
            gCurrentDifficultyLabel = UIUtilities.prepareSmallLabel("", null);
            p22.add(MelroTro.getCurrentDifficultyTextField(gCurrentDifficultyLabel, gCurrentDifficultyTextField));
            // One HTML tooltip string is shared by the label and its field panel, so the two
            // always show the same hint.
            final String currentEasinessWithinDifficultyToolTip = "<html><font face=SansSerif color=red size=-1>"
                + LocaleConstants.TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_TOOL_TIP + "</font></html>";
            gCurrentEasinessWithinDifficultyLabel = UIUtilities.prepareSmallLabel("",
                currentEasinessWithinDifficultyToolTip);
            p22.add(MelroTro.getGenericStatisticTextFieldPanel(gCurrentEasinessWithinDifficultyLabel,
                gCurrentEasinessWithinDifficultyTextField, 6,
                currentEasinessWithinDifficultyToolTip));
            JLabel numberRemainingInSelectionLabel = UIUtilities.prepareSmallLabel(
                LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_LABEL + " ",
                LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_TOOL_TIP);
            p22.add(MelroTro.getGenericStatisticTextFieldPanel(numberRemainingInSelectionLabel,
                gNumberRemainingInSelectionTextField, 6,
                LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_TOOL_TIP));
            JLabel percentageRemainingInSelectionLabel = UIUtilities.prepareSmallLabel(
                LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_LABEL + " ",
                LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_TOOL_TIP);
            p22.add(MelroTro.getGenericStatisticTextFieldPanel(percentageRemainingInSelectionLabel,
                gPercentageRemainingInSelectionTextField, 6,
                LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_TOOL_TIP));
            p22.add(MelroTro.getPositionInListTextFieldPanel(gPositionInListTextField));
          }
        }
        p2.add(BorderLayout.CENTER, p22);
      }
    }
    return p2;
  }

  /**
   * Builds the filter column as a one-column grid with one labelled choice per row, each
   * preselected from its saved Preferences value.
   */
  private JPanel bottomMiddleFiltersPanel() {
    JPanel p3 = new JPanel();
    {
      p3.setLayout(new GridLayout(0, 1));
      UIUtilities.setDefaultColors(p3);
      {
        JLabel filtersLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_FILTERS_LABEL,
            "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_FILTERS_TOOL_TIP + "</font></html>");
        p3.add(filtersLabel);
        // The from-difficulty bounds are given as 1 then FIVE and the to-difficulty bounds as FIVE
        // then 1; the listeners convert indexes with index + 1 and FIVE - index to match these
        // opposite orders.
        p3.add(UIUtilities.getNumberChoicePanel(gFromDifficultyChoice,
            Preferences.getInstance().getFromDifficultyChoice(),
            LocaleConstants.TUTOR_FILTER_FROM_DIFFICULTY_LABEL,
            LocaleConstants.TUTOR_FILTER_FROM_DIFFICULTY_TOOL_TIP, 1, FIVE));
        p3.add(UIUtilities.getNumberChoicePanel(gToDifficultyChoice, Preferences.getInstance().getToDifficultyChoice(),
            LocaleConstants.TUTOR_FILTER_TO_DIFFICULTY_LABEL, LocaleConstants.TUTOR_FILTER_TO_DIFFICULTY_TOOL_TIP,
            FIVE,
            1));
        p3.add(UIUtilities.getStringChoicePanel(gWordTypeChoice, Preferences.getInstance().getWordTypeChoice(),
            LocaleConstants.TUTOR_FILTER_WORD_TYPE_LABEL, LocaleConstants.TUTOR_FILTER_WORD_TYPE_TOOL_TIP, true));
        p3.add(UIUtilities.getStringArrayChoicePanel(gFromFrequencyChoice,
            Preferences.getInstance().getFromFrequencyChoice(), LocaleConstants.TUTOR_FILTER_FROM_FREQUENCY_LABEL,
            LocaleConstants.TUTOR_FILTER_FREQUENCY_FROM_TOOL_TIP, ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST));
        p3.add(UIUtilities.getStringArrayChoicePanel(gToFrequencyChoice,
            Preferences.getInstance().getToFrequencyChoice(), LocaleConstants.TUTOR_FILTER_TO_FREQUENCY_LABEL,
            LocaleConstants.TUTOR_FILTER_FREQUENCY_TO_TOOL_TIP, ModelConstantsDependant.TO_FREQUENCY_CHOICE_LIST));
        p3.add(UIUtilities.getStringChoicePanel(gFromChapterPageChoice,
            Preferences.getInstance().getFromChapterPageChoice(), LocaleConstants.TUTOR_FILTER_FROM_CHAPTER_PAGE_LABEL,
            LocaleConstants.TUTOR_FILTER_CHAPTER_PAGE_FROM_TOOL_TIP, false));
        p3.add(UIUtilities.getStringChoicePanel(gToChapterPageChoice, Preferences.getInstance().getToChapterPageChoice(),
            LocaleConstants.TUTOR_FILTER_TO_CHAPTER_PAGE_LABEL,
            LocaleConstants.TUTOR_FILTER_CHAPTER_PAGE_TO_TOOL_TIP, false));
        p3.add(UIUtilities.getStringChoicePanel(gGenderChoice, Preferences.getInstance().getGenderChoice(),
            LocaleConstants.TUTOR_FILTER_GENDER_LABEL, LocaleConstants.TUTOR_FILTER_GENDER_TOOL_TIP, true));
        p3.add(UIUtilities.getStringChoicePanel(gNumberChoice, Preferences.getInstance().getNumberChoice(),
            LocaleConstants.TUTOR_FILTER_NUMBER_LABEL, LocaleConstants.TUTOR_FILTER_NUMBER_TOOL_TIP, true));
        p3.add(UIUtilities.getStringChoicePanel(gTenseChoice, Preferences.getInstance().getTenseChoice(),
            LocaleConstants.SHARED_TENSE_LABEL, LocaleConstants.SHARED_TENSE_TOOL_TIP, true));
        p3.add(UIUtilities.getStringArrayChoicePanel(gAudioChoice, Preferences.getInstance().getAudioChoice(),
            LocaleConstants.TUTOR_AUDIO_LABEL, LocaleConstants.TUTOR_AUDIO_TOOL_TIP,
            ModelConstantsDependant.AUDIO_CHOICE_LIST));
      }
    }
    return p3;
  }

  /**
   * Builds the control column: the answer buttons with the five velocity buttons beneath, the
   * reveal button and auto-play box, then the back button and max-no-repeat choice, and finally
   * review order, translation language and strategy.
   */
  private JPanel bottomRightControlPanel() {
    JPanel p4 = new JPanel();
    {
      p4.setLayout(new BorderLayout());
      UIUtilities.setDefaultColors(p4);
      {
        JPanel p41 = new JPanel();
        {
          p41.setLayout(new BorderLayout());
          UIUtilities.setDefaultColors(p41);
          {
            JPanel p411 = new JPanel();
            {
              p411.setLayout(new BorderLayout());
              UIUtilities.setDefaultColors(p411);
              {
                JLabel controlsLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_CONTROLS_LABEL,
                    LocaleConstants.TUTOR_CONTROLS_TOOL_TIP);
                p411.add(BorderLayout.NORTH, controlsLabel);
                p411.add(BorderLayout.EAST, gRightButton);
                p411.add(BorderLayout.WEST, gWrongButton);
                p411.add(BorderLayout.CENTER, gNextButton);
                // Velocity buttons are nested so that 1 sits west, 2 to 4 in a centre panel and 5
                // east, which shows them left to right from 1 to 5.
                JPanel p4111 = new JPanel();
                {
                  p4111.setLayout(new BorderLayout());
                  UIUtilities.setDefaultColors(p4111);
                  {
                    p4111.add(BorderLayout.EAST, gVelocity5Button);
                    JPanel p41111 = new JPanel();
                    {
                      p41111.setLayout(new BorderLayout());
                      UIUtilities.setDefaultColors(p41111);
                      {
                        p41111.add(BorderLayout.EAST, gVelocity4Button);
                        p41111.add(BorderLayout.CENTER, gVelocity3Button);
                        p41111.add(BorderLayout.WEST, gVelocity2Button);
                      }
                    }
                    p4111.add(BorderLayout.CENTER, p41111);
                    p4111.add(BorderLayout.WEST, gVelocity1Button);
                  }
                }
                p411.add(BorderLayout.SOUTH, p4111);
              }
            }
            p41.add(BorderLayout.NORTH, p411);
          }
          JPanel p413 = new JPanel();
          {
            p413.setLayout(new BorderLayout());
            UIUtilities.setDefaultColors(p413);
            {
              p413.add(BorderLayout.NORTH, gShowTranslationButton);
              JPanel p4131 = new JPanel();
              {
                p4131.setLayout(new BorderLayout());
                UIUtilities.setDefaultColors(p4131);
                {
                  UIUtilities.setDefaultColors(gAutoPlayAudioCheckBox);
                  // The checkbox takes its saved state before any listener is attached, so this
                  // call writes nothing back.
                  gAutoPlayAudioCheckBox.setSelected(Preferences.getInstance().getAutoPlayAudio());
                  p4131.add(BorderLayout.WEST,
                      UIUtilities.prepareSmallLabel(LocaleConstants.TUTOR_AUTO_PLAY_AUDIO, null, JLabel.LEFT));
                  p4131.add(BorderLayout.EAST, gAutoPlayAudioCheckBox);
                }
              }
              p413.add(BorderLayout.SOUTH, p4131);
            }
          }
          p41.add(BorderLayout.SOUTH, p413);
        }
      }
      p4.add(BorderLayout.NORTH, p41);
    }
    {
      JPanel p42 = new JPanel();
      {
        p42.setLayout(new BorderLayout());
        {{
            JPanel p421 = new JPanel();
            {
              p421.setLayout(new BorderLayout());
              UIUtilities.setDefaultColors(p421);
              {
                p421.add(BorderLayout.EAST, gBackButton);
              }
            }
            p42.add(BorderLayout.NORTH, p421);
          }
          p42.add(BorderLayout.CENTER,
              UIUtilities.getStringArrayChoicePanel(gMaxNoRepeatChoice, Preferences.getInstance().getMaxNoRepeatChoice(),
                  LocaleConstants.TUTOR_CONTROL_MAX_NO_REPEAT_LABEL,
                  "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_CONTROL_MAX_NO_REPEAT_TOOL_TIP
                  + "</font></html>",
                  ModelConstantsDependant.MAX_NO_REPEAT_CHOICE_LIST));
        }
      }
      p4.add(BorderLayout.CENTER, p42);
    }
    {
      JPanel p43 = new JPanel();
      {
        p43.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(p43);
        {
          p43.add(BorderLayout.CENTER,
              UIUtilities.getStringArrayChoicePanel(gReviewOrderChoice, Preferences.getInstance().getReviewOrderFirstChoice(),
                  LocaleConstants.TUTOR_CONTROL_REVIEW_ORDER_LABEL,
                  "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_CONTROL_REVIEW_ORDER_TOOL_TIP
                  + "</font></html>",
                  ModelConstantsDependant.TUTOR_REVIEW_ORDER_CHOICE_LIST));
          JPanel p433 = new JPanel();
          {
            p433.setLayout(new BorderLayout());
            UIUtilities.setDefaultColors(p433);
            {
              p433.add(BorderLayout.NORTH, Keyboard.getLanguageChoicePanel(gLanguageChoice));
              // The model stores the language as a constant; it is converted to its display string
              // to find the matching item.
              gLanguageChoice
                  .setSelectedItem(LocaleConstants.getLanguageString(gMelroTroModel.getTranslationLanguageConstant()));
              p433.add(BorderLayout.SOUTH,
                  UIUtilities.getStringArrayChoicePanel(gStrategyChoice, Preferences.getInstance().getStrategyChoice(),
                      LocaleConstants.TUTOR_FILTER_STRATEGY_LABEL,
                      "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_FILTER_STRATEGY_TOOL_TIP
                      + "</font></html>",
                      ModelConstantsDependant.STRATEGY_CHOICE_LIST));
            }
          }
          p43.add(BorderLayout.SOUTH, p433);
        }
      }
      p4.add(BorderLayout.SOUTH, p43);
    }
    return p4;
  }

  /**
   * Call once, after construction; calling it again would attach every listener a second time. It
   * registers for Preferences changes, wires all controls, moves focus to the next button and puts
   * the key listener on that button, which is why the action handlers return focus there.
   */
  public void setupListeners() {
    ModelUtilities.logger(FOUR, "FSTP setupListeners() start.");
    Preferences.getInstance().addObserver(this);
    setupFilterChoiceListeners();
    setupControlChoiceListeners();
    setupButtonListeners();
    setupVelocityButtonListeners();
    setupAudioButtonListeners();
    getPanelFocus();
    gNextButton.addKeyListener(this);
    ModelUtilities.logger(FOUR, "FSTP setupListeners() end.");
  }

  /**
   * Each filter listener acts only on SELECTED, since a change also fires DESELECTED for the old
   * item; it writes the new value into the model and recounts the current wordlist.
   */
  private void setupFilterChoiceListeners() {
    gFromDifficultyChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          // Index to difficulty: index 2 gives difficulty 3.
          gMelroTroModel.setFromDifficulty(gFromDifficultyChoice.getSelectedIndex() + 1);
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gToDifficultyChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          // Index to difficulty: index 1 gives difficulty 4.
          gMelroTroModel.setToDifficulty(FIVE - gToDifficultyChoice.getSelectedIndex());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gWordTypeChoice.addItemListener(gWordTypeChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gMelroTroModel.setWordType((String) gWordTypeChoice.getSelectedItem());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gFromFrequencyChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          try {
            // A non-numeric from-frequency item falls back to 1.
            gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
          } catch (NumberFormatException e1) {
            gMelroTroModel.setFromFrequency(1);
          }
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gToFrequencyChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          try {
            // Non-numeric items, such as the unlimited label, become Integer.MAX_VALUE so no upper
            // frequency bound applies.
            gMelroTroModel.setToFrequency(Integer.parseInt((String) gToFrequencyChoice.getSelectedItem()));
          } catch (NumberFormatException e1) {
            gMelroTroModel.setToFrequency(Integer.MAX_VALUE);
          }
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gFromChapterPageChoice.addItemListener(gFromChapterPageChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          try {
            // A non-numeric from-page item falls back to 0; the to-page listener below falls back
            // to Integer.MAX_VALUE.
            gMelroTroModel.setFromChapterPage(Integer.parseInt((String) gFromChapterPageChoice.getSelectedItem()));
          } catch (NumberFormatException e1) {
            gMelroTroModel.setFromChapterPage(0);
          }
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gToChapterPageChoice.addItemListener(gToChapterPageChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          try {
            gMelroTroModel.setToChapterPage(Integer.parseInt((String) gToChapterPageChoice.getSelectedItem()));
          } catch (NumberFormatException e1) {
            gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
          }
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gGenderChoice.addItemListener(gGenderChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gMelroTroModel.setGender((String) gGenderChoice.getSelectedItem());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gNumberChoice.addItemListener(gNumberChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gMelroTroModel.setNumber((String) gNumberChoice.getSelectedItem());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gTenseChoice.addItemListener(gTenseChoiceItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gMelroTroModel.setTense((String) gTenseChoice.getSelectedItem());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
    // Unlike the filters it reacts to both selection and deselection and only stores the choice in
    // Preferences, without a recount.
    gAutoPlayAudioCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        Preferences.getInstance().setAutoPlayAudioDefault(gAutoPlayAudioCheckBox.isSelected(), true);
      }
    });
    gAudioChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          gMelroTroModel.setAudio((String) gAudioChoice.getSelectedItem());
          recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
        }
      }
    });
  }

  /**
   * These choices change ordering rather than the selection, so the review order, language and
   * strategy listeners draw a fresh entry instead of recounting.
   */
  private void setupControlChoiceListeners() {
    gMaxNoRepeatChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          String maxNoRepeatString = (String) gMaxNoRepeatChoice.getSelectedItem();
          // The unlimited label and any unparsable text both mean no limit, Integer.MAX_VALUE; for
          // example the text 3 stores 3.
          if (maxNoRepeatString.equals(UNLIMITED)) {
            gMelroTroModel.setMaxNoRepeat(Integer.MAX_VALUE);
          } else {
            try {
              gMelroTroModel.setMaxNoRepeat(Integer.parseInt(maxNoRepeatString));
            } catch (NumberFormatException e1) {
              gMelroTroModel.setMaxNoRepeat(Integer.MAX_VALUE);
            }
          }
        }
      }
    });
    gReviewOrderChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          final String reviewOrder = (String) gReviewOrderChoice.getSelectedItem();
          gMelroTroModel.setReviewOrderFirst(reviewOrder);
          // Draws the next entry without logging history, so the new order applies straight away.
          nextButton(false);
        }
      }
    });
    gLanguageChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          // The model receives the new language first, then a new entry is drawn, the text areas
          // are resized and the filter lists are rebuilt from data for that language.
          gMelroTroModel.setTranslationLanguageConstant(
              LocaleConstants.getLanguageConstant((String) gLanguageChoice.getSelectedItem()));
          nextButton(false);
          adjustTextAreas();
          updateWordStringChoices(MelroTro.getInstance().getWordlist());
        }
      }
    });
    gStrategyChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          final String strategy = (String) gStrategyChoice.getSelectedItem();
          // This panel and the lexicon panel both switch their answer controls before the model
          // and the wordlist iterator take the new strategy; the next entry is then drawn under
          // it.
          enableVelocityUI(usingVelocityStrategy());
          FSLexiconPanel.getInstance().enableVelocityUI(usingVelocityStrategy());
          gMelroTroModel.setWordOrderStrategy(strategy);
          MelroTro.getInstance().getWordlist().setWordOrderStrategy(gMelroTroModel);
          nextButton(false);
        }
      }
    });
  }

  /**
   * Reads the combo box rather than the model, so it follows the on-screen choice even before the
   * model is updated.
   */
  public boolean usingVelocityStrategy() {
    final String strategy = (String) gStrategyChoice.getSelectedItem();
    return strategy.equals(ModelConstantsDependant.STRATEGY_VELOCITY);
  }

  /**
   * Velocity answering and right/wrong answering exclude each other: velocity mode relabels the
   * two difficulty statistics as velocity weight and velocity, disables right, wrong and the
   * difficulty range filters, and enables the five velocity buttons; the other mode reverses each
   * of these.
   */
  private void enableVelocityUI(boolean isVelocity) {
    if (isVelocity) {
      gCurrentDifficultyLabel.setText(
          ONE_SPACE + LocaleConstants.SHARED_STATISTIC_VELOCITY_WEIGHT_LABEL + ONE_SPACE);
      gCurrentEasinessWithinDifficultyLabel.setText(
          ONE_SPACE + LocaleConstants.SHARED_STATISTIC_VELOCITY_LABEL + ONE_SPACE);
    } else {
      gCurrentDifficultyLabel.setText(
          ONE_SPACE + LocaleConstants.SHARED_STATISTIC_CURRENT_DIFFICULTY_LABEL + ONE_SPACE);
      gCurrentEasinessWithinDifficultyLabel.setText(
          ONE_SPACE + LocaleConstants.TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_LABEL + ONE_SPACE);
    }
    gRightButton.setEnabled(!isVelocity);
    gWrongButton.setEnabled(!isVelocity);
    gFromDifficultyChoice.setEnabled(!isVelocity);
    gToDifficultyChoice.setEnabled(!isVelocity);
    gVelocity1Button.setEnabled(isVelocity);
    gVelocity2Button.setEnabled(isVelocity);
    gVelocity3Button.setEnabled(isVelocity);
    gVelocity4Button.setEnabled(isVelocity);
    gVelocity5Button.setEnabled(isVelocity);
  }

  /**
   * Callback when a wordlist thread returns: clears the text and note controls, prompts the user
   * to click next, gives the lexicon panel an empty Wordlist and the editor panel the loaded one.
   */
  public void returnFromWordlistThread() {
    clearTextAreas();
    enableNoteButtons(false);
    getNativeTextArea().setText(
        "\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);
    FSLexiconPanel.getInstance().newWordlistLoaded(new Wordlist(null));
    FSEditorPanel.getInstance().newWordlistLoaded(MelroTro.getInstance().getWordlist());
  }

  private void clearTextAreas() {
    clearForeignTextArea();
    clearNativeTextArea();
    clearNoteTextArea();
  }

  /**
   * Answer and navigation handlers return focus to the next button so the key shortcuts keep
   * working; the note buttons leave focus where it is.
   */
  private void setupButtonListeners() {
    gShowTranslationButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        showTranslationButton();
        getPanelFocus();
      }
    });
    gNextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        nextButton(false);
        getPanelFocus();
      }
    });
    gWrongButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        wrongButton();
        getPanelFocus();
      }
    });
    gRightButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        rightButton();
        getPanelFocus();
      }
    });
    gAcceptNoteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        acceptNoteButton();
      }
    });
    gFullNoteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        final MelroTro anInstance = MelroTro.getInstance();
        // Opens the full note editor on the current entry in the panel's translation language.
        new NoteEditor(anInstance, anInstance.getWordlist().getEntry(), anInstance.getWordlist(),
            getPanelLanguageConstant(), false);
      }
    });
    gBackButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        backButton();
        getPanelFocus();
      }
    });
  }

  /**
   * Rejects any level outside 1 to FIVE with a RuntimeException. Levels 1 and 2 count as wrong
   * clicks and 4 and 5 as right clicks in both Preferences and the statistics; level 3 only
   * updates the iterator. All of this runs in one transaction when a database exists, and
   * afterwards the next entry is drawn with history logging on.
   */
  private void velocityAction(int velocity) {
    if (velocity < 1 || velocity > FIVE) {
      throw new RuntimeException("bad velocity!");
    }
    final Wordlist wordlist = MelroTro.getInstance().getWordlist();
    final Database database = wordlist.getDatabase();
    Transaction transaction = null;
    // Wordlists without a database skip the transaction but still get every update below.
    if (database != null) {
      transaction = database.singleTransactionStart();
    }
    StatisticsDatabase currentStatistics = StatisticsDatabase.getInstance(database);
    WordlistProgressIterator iterator = wordlist.getIterator();
    if (velocity == 1) {
      iterator.updateVelocity1();
      Preferences.getInstance().incrementTotalWrongClicks();
      currentStatistics.wrongPressed();
    } else if (velocity == 2) {
      iterator.updateVelocity2();
      Preferences.getInstance().incrementTotalWrongClicks();
      currentStatistics.wrongPressed();
    } else if (velocity == THREE) {
      iterator.updateVelocity3();
    } else if (velocity == FOUR) {
      iterator.updateVelocity4();
      Preferences.getInstance().incrementTotalRightClicks();
      currentStatistics.rightPressed();
    } else if (velocity == FIVE) {
      iterator.updateVelocity5();
      Preferences.getInstance().incrementTotalRightClicks();
      currentStatistics.rightPressed();
    }
    if (database != null) {
      database.singleTransactionEnd(transaction);
    }
    // Passing true logs history and makes nextButton mark the list as modified.
    nextButton(true);
    getPanelFocus();
  }

  private void setupVelocityButtonListeners() {
    gVelocity1Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        velocityAction(1);
      }
    });
    gVelocity2Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        velocityAction(2);
      }
    });
    gVelocity3Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        velocityAction(THREE);
      }
    });
    gVelocity4Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        velocityAction(FOUR);
      }
    });
    gVelocity5Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        velocityAction(FIVE);
      }
    });
  }

  private void setDefaultDisabledTextColors() {
    UIUtilities.setDefaultDisabledTextColors(gCurrentEasinessWithinDifficultyTextField, true);
    UIUtilities.setDefaultDisabledTextColors(gNumberRemainingInSelectionTextField, true);
    UIUtilities.setDefaultDisabledTextColors(gPercentageRemainingInSelectionTextField, true);
  }

  /**
   * Only key releases are handled; typing and pressing do nothing.
   */
  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Up or space draws the next entry, down reveals the answer, left answers wrong and right
   * answers right. The digits 1 to 5 are velocity answers only while the velocity strategy is
   * selected; in other modes they are ignored.
   */
  public void keyReleased(KeyEvent e) {
    final int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_SPACE) {
      nextButton(false);
    } else if (keyCode == KeyEvent.VK_DOWN) {
      showTranslationButton();
    } else if (keyCode == KeyEvent.VK_LEFT) {
      wrongButton();
    } else if (keyCode == KeyEvent.VK_RIGHT) {
      rightButton();
    } else if (usingVelocityStrategy()) {
      if (keyCode == KeyEvent.VK_1) {
        velocityAction(1);
      } else if (keyCode == KeyEvent.VK_2) {
        velocityAction(2);
      } else if (keyCode == KeyEvent.VK_3) {
        velocityAction(THREE);
      } else if (keyCode == KeyEvent.VK_4) {
        velocityAction(FOUR);
      } else if (keyCode == KeyEvent.VK_5) {
        velocityAction(FIVE);
      }
    }
  }

  private void rightButton() {
    rightOrWrongButton(true);
  }

  private void wrongButton() {
    rightOrWrongButton(false);
  }

  /**
   * Reads the review direction first so the mark and the difficulty lookup use the same direction.
   * Inside one transaction it marks the entry, adjusts the remaining count, draws and shows the
   * next entry with history logged, updates the modified status and adds to the click totals; the
   * editor and statistics panels are updated only after the transaction ends.
   */
  private void rightOrWrongButton(boolean right) {
    boolean forward = gMelroTroModel.isReviewOrderForward();
    final MelroTro instance = MelroTro.getInstance();
    Database database = instance.getWordlist().getDatabase();
    Transaction transaction = null;
    if (database != null) {
      transaction = database.singleTransactionStart();
    }
    StatisticsDatabase theStatistics = instance.getLatestStatistics();
    final Entry anEntry = instance.getWordlist().getEntry();
    if (right) {
      anEntry.right(instance.getLatestOpenFilePath(), forward);
    } else {
      anEntry.wrong(instance.getLatestOpenFilePath(), forward);
    }
    // Uses the difficulty after marking; if the mark moved the entry outside the selected range,
    // the remaining count drops by one.
    recalcStatisticsLite(anEntry.getDifficulty(forward));
    Entry returnedEntry = instance.getWordlist().getNextEntry(gMelroTroModel, true, theStatistics);
    displayEntry(returnedEntry);
    adjustListModifiedStatus();
    if (right) {
      Preferences.getInstance().incrementTotalRightClicks();
    } else {
      Preferences.getInstance().incrementTotalWrongClicks();
    }
    if (database != null) {
      database.singleTransactionEnd(transaction);
    }
    displayEntryInOtherPanels(returnedEntry);
  }

  /**
   * Does nothing while the native area shows the no-words message. An already modified list only
   * refreshes the counts; an unmodified list with words is flagged modified and the menu state is
   * told, which happens just once per list, before the counts refresh.
   */
  private void adjustListModifiedStatus() {
    final Wordlist wordlist = MelroTro.getInstance().getWordlist();
    if (!gNativeTextArea.getText().trim().equals(LocaleConstants.NO_WORDS_FOUND)) {
      if (wordlist.getHasBeenModified()) {
        updateStatistics(wordlist);
      } else if (!wordlist.getHasBeenModified() && wordlist.hasWords()) {
        wordlist.setHasBeenModified(true);
        FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
        updateStatistics(wordlist);
      }
    }
  }

  /**
   * Draws and shows the next entry under the current model. With logHistory true the modified
   * status is updated first; closing the message window and fetching the entry both happen inside
   * the transaction, and the other panels are updated after it closes.
   */
  public void nextButton(boolean logHistory) {
    final Wordlist wordlist = MelroTro.getInstance().getWordlist();
    Database database = wordlist.getDatabase();
    Transaction transaction = null;
    if (database != null) {
      transaction = database.singleTransactionStart();
    }
    if (logHistory) {
      adjustListModifiedStatus();
    }
    StatisticsDatabase theStatistics = MelroTro.getInstance().getLatestStatistics();
    // Closes any open message window before the new entry appears.
    MelroTro.getInstance().disposeMessageWindow();
    Entry returnedEntry = wordlist.getNextEntry(gMelroTroModel, logHistory, theStatistics);
    displayEntry(returnedEntry);
    if (database != null) {
      database.singleTransactionEnd(transaction);
    }
    displayEntryInOtherPanels(returnedEntry);
  }

  /**
   * Reveals the answer side. If the foreign word was shown first, the native word is displayed,
   * the foreign area greyed and the translation audio may play; otherwise the foreign word is
   * displayed, the native area greyed and the foreign audio may play. The note and note buttons
   * appear only when the list has words.
   */
  private void showTranslationButton() {
    Wordlist wordlist = MelroTro.getInstance().getWordlist();
    Database database = wordlist.getDatabase();
    Transaction transaction = null;
    if (database != null) {
      transaction = database.singleTransactionStart();
    }
    Entry anEntry = wordlist.getEntry();
    if (wordlist.hasWords()) {
      MelroTro.displayNote(anEntry, gNoteTextArea);
      enableNoteButtons(true);
    }
    // Which side counts as the question comes from the Preferences review order, the same test
    // displayEntry uses.
    if (Preferences.getInstance().getReviewOrderFirstChoice()
        .equals(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN)) {
      MelroTro.displayNativeWord(anEntry, gNativeTextArea,
          Preferences.getInstance().getTranslationLanguageConstant(), gUseHighlyVisibleText);
      UIUtilities.setDefaultDisabledTextColors(gForeignTextArea);
      playTranslationAudio(anEntry);
    } else {
      MelroTro.displayForeignWord(anEntry, gForeignTextArea, gUseHighlyVisibleText);
      UIUtilities.setDefaultDisabledTextColors(gNativeTextArea, false);
      playForeignAudio(anEntry);
    }
    if (database != null) {
      database.singleTransactionEnd(transaction);
    }
  }

  /**
   * Plays the recording for the preferred translation language only when auto-play is on, no other
   * audio is active and the recording has bytes; playback is queued on the event thread.
   */
  private void playTranslationAudio(Entry entry) {
    final Preferences preferences = Preferences.getInstance();
    if (preferences.getAutoPlayAudio()) {
      byte[] play = entry.getTranslationAudio(preferences.getTranslationLanguageConstant());
      if (!CommonDisplayPanel.isAudioActive() && play.length > 0) {
        SwingUtilities.invokeLater(new AudioPlayWorker(gPlayTranslationAudioButton, play));
      }
    }
  }

  /**
   * Steps back by popping the last history entry and showing it inside one transaction, then
   * updates the other panels.
   */
  private void backButton() {
    Wordlist wordlist = MelroTro.getInstance().getWordlist();
    Database database = wordlist.getDatabase();
    Transaction transaction = null;
    if (database != null) {
      transaction = database.singleTransactionStart();
    }
    Entry returnedEntry = wordlist.popLastHistoryEntry();
    displayEntry(returnedEntry);
    if (database != null) {
      database.singleTransactionEnd(transaction);
    }
    displayEntryInOtherPanels(returnedEntry);
  }

  /**
   * Fills the shared statistics fields, sets the full note button label from whether the full note
   * is empty, and disables that button for the entry at original position 0. The short note is
   * cleared and the note buttons disabled until the next reveal. The question side chosen by the
   * review order preference is shown with its audio, the other side is cleared, and the audio
   * buttons are refreshed last.
   */
  public void displayEntry(Entry anEntry) {
    MelroTro
        .displaySharedStatistics(anEntry, getPanelLanguageConstant(), gWordTypeTextArea, gFrequencyTextField,
            gChapterPageTextField, gPositionInListTextField,
            MelroTro.getInstance().getWordlist().getEntryNumber());
    MelroTro.displaySharedDifficultyStatistics(anEntry, gCurrentDifficultyTextField,
        gCurrentEasinessWithinDifficultyTextField);
    gFullNoteButton.setEnabled(true);
    if (anEntry.getFullNote(getPanelLanguageConstant()).equals("")) {
      gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
    } else {
      gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
    }
    if (anEntry.getOriginalPositionInList() == 0) {
      gFullNoteButton.setEnabled(false);
    }
    gCommonDisplayPanel.clearNoteTextArea();
    enableNoteButtons(false);
    if (Preferences.getInstance().getReviewOrderFirstChoice()
        .equals(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN)) {
      ModelUtilities.logger(THREE, "displaying foreign word");
      MelroTro.displayForeignWord(anEntry, gForeignTextArea, gUseHighlyVisibleText);
      gCommonDisplayPanel.clearNativeTextArea();
      playForeignAudio(anEntry);
    } else {
      ModelUtilities.logger(THREE, "displaying native word");
      MelroTro.displayNativeWord(anEntry, gNativeTextArea, getPanelLanguageConstant(), gUseHighlyVisibleText);
      playTranslationAudio(anEntry);
      gCommonDisplayPanel.clearForeignTextArea();
    }
    adjustAudioButtons();
  }

  /**
   * Redraws only when the given entry is the one currently shown, matched by original position in
   * the list; any other entry is ignored.
   */
  public void redisplayEntry(final Entry entry) {
    if (MelroTro.getInstance().getWordlist().getEntry().getOriginalPositionInList()
        == entry.getOriginalPositionInList()) {
      displayEntry(entry);
    }
  }

  /**
   * Picks one of the two foreign recordings by preference and falls back to the other when the
   * preferred one is empty. For example, with the Sephardi preference, an empty Sephardi recording
   * and a non-empty Ashkenazi one, the Ashkenazi bytes play through the Ashkenazi play button. If
   * both are empty nothing is queued.
   */
  private void playForeignAudio(Entry entry) {
    Preferences preferences = Preferences.getInstance();
    if (preferences.getAutoPlayAudio()) {
      byte[] sephardi = entry.getSephardiAudio();
      byte[] ashkenazi = entry.getAshkenaziAudio();
      byte[] play = new byte[0];
      boolean sephardiPreferred =
          preferences.getPreferredAudio().equals(ModelConstantsDependant.PREFER_AUDIO_SEPHARDI);
      JButton button = null;
      if (sephardiPreferred) {
        if (sephardi.length > 0) {
          play = sephardi;
          button = gPlayAudioButton;
        } else {
          play = ashkenazi;
          button = gPlayAshkenaziAudioButton;
        }
      } else {
        if (ashkenazi.length > 0) {
          play = ashkenazi;
          button = gPlayAshkenaziAudioButton;
        } else {
          play = sephardi;
          button = gPlayAudioButton;
        }
      }
      // Skipped while other audio is active, so automatic playback never overlaps a running
      // recording or playback.
      if (!CommonDisplayPanel.isAudioActive() && play.length > 0) {
        SwingUtilities.invokeLater(new AudioPlayWorker(button, play));
      }
    }
  }

  private void clearForeignTextArea() {
    gForeignTextArea.setText("");
  }

  private void clearNativeTextArea() {
    gNativeTextArea.setText("");
  }

  private void clearNoteTextArea() {
    gNoteTextArea.setText("");
  }

  /**
   * Synchronized on the panel, as update is. It calls process on the menu state, copies and
   * repairs every filter choice into the model, lets the wordlist recount its selection, shows the
   * counts, and finally calls previous on the menu state.
   */
  public synchronized void recalcAndUpdateStatistics(Wordlist aWordlist) {
    ModelUtilities.logger(THREE, "recalcAndUpdateStatistics start.");
    FSMenuGlobal.getInstance().getMenuState().process();
    getValidModelFromUIFixingProblems();
    aWordlist.recalcStatistics(gMelroTroModel);
    updateStatistics(aWordlist);
    FSMenuGlobal.getInstance().getMenuState().previous();
    ModelUtilities.logger(THREE, "recalcAndUpdateStatistics end.");
  }

  /**
   * Copies every filter choice from the combo boxes into the model, so a recount never runs on
   * stale or partial filter values, and repairs inverted difficulty and chapter/page ranges.
   */
  private void getValidModelFromUIFixingProblems() {
    gMelroTroModel.setWordType((String) gWordTypeChoice.getSelectedItem());
    gMelroTroModel.setGender((String) gGenderChoice.getSelectedItem());
    gMelroTroModel.setNumber((String) gNumberChoice.getSelectedItem());
    gMelroTroModel.setTense((String) gTenseChoice.getSelectedItem());
    gMelroTroModel.setAudio((String) gAudioChoice.getSelectedItem());
    gMelroTroModel.setFromDifficulty(gFromDifficultyChoice.getSelectedIndex() + 1);
    gMelroTroModel.setToDifficulty(FIVE - gToDifficultyChoice.getSelectedIndex());
    // An inverted difficulty range is closed by lowering from to to, for example from 4 and to 2
    // become 2 to 2; the from box is reselected with the padded text, which can fire its listener.
    if (gMelroTroModel.getFromDifficulty() > gMelroTroModel.getToDifficulty()) {
      gMelroTroModel.setFromDifficulty(gMelroTroModel.getToDifficulty());
      gFromDifficultyChoice.setSelectedItem((ONE_SPACE + gMelroTroModel.getFromDifficulty() + ONE_SPACE));
    }
    String toFrequencyChoiceGetSelectedItem = (String) gToFrequencyChoice.getSelectedItem();
    try {
      gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
    } catch (NumberFormatException e1) {
      gMelroTroModel.setFromFrequency(0);
    }
    // The unlimited label and unparsable text both give Integer.MAX_VALUE; an unparsable from
    // value gives 0.
    if (toFrequencyChoiceGetSelectedItem.equals(UNLIMITED)) {
      gMelroTroModel.setToFrequency(Integer.MAX_VALUE);
    } else {
      try {
        gMelroTroModel.setToFrequency(Integer.parseInt(toFrequencyChoiceGetSelectedItem));
      } catch (NumberFormatException e) {
        gMelroTroModel.setToFrequency(Integer.MAX_VALUE);
      }
    }
    if (gMelroTroModel.getFromFrequency() > gMelroTroModel.getToFrequency()) {
      try {
        gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
      } catch (NumberFormatException e1) {
        gMelroTroModel.setFromFrequency(0);
      }
      gFromFrequencyChoice.setSelectedItem("" + gMelroTroModel.getFromFrequency());
    }
    String toChapterPageChoiceGetSelectedItem = (String) gToChapterPageChoice.getSelectedItem();
    try {
      gMelroTroModel.setFromChapterPage(Integer.parseInt((String) gFromChapterPageChoice.getSelectedItem()));
    } catch (NumberFormatException e2) {
      gMelroTroModel.setFromChapterPage(0);
    }
    // Chapter/page bounds follow the same rules as frequency: unlimited or unparsable means
    // Integer.MAX_VALUE and an unparsable from value means 0.
    if (toChapterPageChoiceGetSelectedItem.equals(UNLIMITED)) {
      gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
    } else {
      try {
        gMelroTroModel.setToChapterPage(Integer.parseInt(toChapterPageChoiceGetSelectedItem));
      } catch (NumberFormatException e3) {
        gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
      }
    }
    // An inverted chapter/page range is closed like difficulty, for example from 40 and to 12
    // become 12 to 12, and the from box is reselected.
    if (gMelroTroModel.getFromChapterPage() > gMelroTroModel.getToChapterPage()) {
      gMelroTroModel.setFromChapterPage(gMelroTroModel.getToChapterPage());
      gFromChapterPageChoice.setSelectedItem("" + gMelroTroModel.getFromChapterPage());
    }
  }

  /**
   * A list without words, or a selection of zero or fewer, shows 0 in both fields; otherwise the
   * model's remaining count and percentage are shown with a leading space.
   */
  public void updateStatistics(Wordlist aWordlist) {
    if (!aWordlist.hasWords() || gMelroTroModel.getWordsInSelection() <= 0) {
      gNumberRemainingInSelectionTextField.setText(" 0");
      gPercentageRemainingInSelectionTextField.setText(" 0");
    } else {
      gNumberRemainingInSelectionTextField
          .setText(ONE_SPACE + gMelroTroModel.getWordsRemainingInSelection());
      gPercentageRemainingInSelectionTextField
          .setText(ONE_SPACE + gMelroTroModel.percentageRemainingInSelection());
    }
  }

  /**
   * Cheap update after a single answer in place of a full recount. A difficulty of 0 is ignored;
   * any other value outside the from-to range means the entry has left the selection, so the
   * remaining count falls by one and the iterator is refreshed. For example, with range 1 to 3 a
   * new difficulty of 4 lowers the count and 2 changes nothing.
   */
  private void recalcStatisticsLite(int newDifficulty) {
    if (newDifficulty != 0 && (newDifficulty < gMelroTroModel.getFromDifficulty()
        || gMelroTroModel.getToDifficulty() < newDifficulty)) {
      gMelroTroModel
          .setWordsRemainingInSelection(gMelroTroModel.getWordsRemainingInSelection() - 1);
      MelroTro.getInstance().getWordlist().refreshIterator();
    }
  }

  /**
   * Each record or play button does nothing while any audio is active; otherwise it queues a
   * worker on the event thread. Record workers get this panel and a kind constant, and only
   * translation recording also gets the language; play workers get the current entry's bytes at
   * click time.
   */
  public void setupAudioButtonListeners() {
    gRecordAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities.invokeLater(
              new AudioRecordWorker(gRecordAudioButton, FSTutorPanel.getInstance(),
                  CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW, 0));
        }
      }
    });
    gRecordAshkenaziAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities.invokeLater(
              new AudioRecordWorker(gRecordAshkenaziAudioButton, FSTutorPanel.getInstance(),
                  CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW, 0));
        }
      }
    });
    gRecordTranslationAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities.invokeLater(
              new AudioRecordWorker(gRecordTranslationAudioButton, FSTutorPanel.getInstance(),
                  CommonDisplayPanel.AUDIO_RECORD_TRANSLATION,
                  Preferences.getInstance().getTranslationLanguageConstant()));
        }
      }
    });
    gPlayAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
          SwingUtilities
              .invokeLater(new AudioPlayWorker(gPlayAudioButton, entry.getSephardiAudio()));
        }
      }
    });
    gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
          SwingUtilities
              .invokeLater(new AudioPlayWorker(gPlayAshkenaziAudioButton, entry.getAshkenaziAudio()));
        }
      }
    });
    gPlayTranslationAudioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (!CommonDisplayPanel.isAudioActive()) {
          final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
          SwingUtilities.invokeLater(new AudioPlayWorker(gPlayTranslationAudioButton,
              entry.getTranslationAudio(Preferences.getInstance().getTranslationLanguageConstant())));
        }
      }
    });
  }

  /**
   * Recording is disabled for the entry at original position 0, and each play button is enabled
   * only when its recording has bytes.
   */
  public void adjustAudioButtons() {
    final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
    final boolean isFirst = entry.getOriginalPositionInList() == 0;
    gRecordAudioButton.setEnabled(!isFirst);
    gRecordAshkenaziAudioButton.setEnabled(!isFirst);
    gRecordTranslationAudioButton.setEnabled(!isFirst);
    gPlayAudioButton.setEnabled(entry.getSephardiAudio().length != 0);
    gPlayAshkenaziAudioButton.setEnabled(entry.getAshkenaziAudio().length != 0);
    gPlayTranslationAudioButton.setEnabled(entry
        .getTranslationAudio(Preferences.getInstance().getTranslationLanguageConstant()).length != 0);
  }

  /**
   * Stores the bytes on the current entry, then refreshes the audio buttons and marks the wordlist
   * modified through MelroTro; the two Hebrew and the translation setters follow the same steps.
   */
  public void setRecordedAshkenaziHebrew(byte[] bytes) {
    final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
    entry.setAshkenaziAudio(bytes);
    MelroTro.getInstance().adjustAudioButtons();
    MelroTro.getInstance().modifyWordlist();
  }

  public void setRecordedSephardiHebrew(byte[] bytes) {
    final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
    entry.setSephardiAudio(bytes);
    MelroTro.getInstance().adjustAudioButtons();
    MelroTro.getInstance().modifyWordlist();
  }

  public void setRecordedTranslation(byte[] bytes, int translationLanguageConstant) {
    final Entry entry = MelroTro.getInstance().getWordlist().getEntry();
    entry.setTranslationAudio(bytes, translationLanguageConstant);
    MelroTro.getInstance().adjustAudioButtons();
    MelroTro.getInstance().modifyWordlist();
  }

  /**
   * Moves the editor's word slider to the wordlist's current entry number and passes the entry to
   * the word statistics panel.
   */
  public void displayEntryInOtherPanels(Entry entry) {
    Wordlist wordlist = MelroTro.getInstance().getWordlist();
    int aDesiredPosition = wordlist.getEntryNumber();
    FSEditorPanel.getInstance().updateWordSlider(wordlist, aDesiredPosition);
    FSWordStatisticsPanel.getInstance().setLastestEntry(entry);
  }

  public CommonDisplayPanel getCommonDisplayPanel() {
    return gCommonDisplayPanel;
  }

  /**
   * Focus goes to the next button because the key listener is attached there.
   */
  public void getPanelFocus() {
    gNextButton.requestFocus();
  }

  public void adjustTextAreas() {
    gCommonDisplayPanel.adjustForeignTextArea();
    gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
  }

  /**
   * The panel language is the translation language in Preferences, so every language-specific
   * lookup in this class follows that preference.
   */
  public int getPanelLanguageConstant() {
    return Preferences.getInstance().getTranslationLanguageConstant();
  }

  /**
   * Saves the note area text on the current entry as HTML, restores key focus and updates the
   * modified status.
   */
  public void acceptNoteButton() {
    final Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
    anEntry.setNote(ModelUtilities.textToHtml(gNoteTextArea.getText()));
    getPanelFocus();
    adjustListModifiedStatus();
  }

  public void enableNoteButtons(boolean aBoolean) {
    gAcceptNoteButton.setEnabled(aBoolean);
    gFullNoteButton.setEnabled(aBoolean);
  }

  /**
   * Shows the click-next prompt, rebuilds the filter lists from the new wordlist and then
   * recounts; the recount must come second because it reads the rebuilt choices.
   */
  public void newWordlistLoaded(Wordlist aWordlist) {
    getNativeTextArea().setText(
        "\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);
    updateWordStringChoices(aWordlist);
    recalcAndUpdateStatistics(aWordlist);
  }

  public String getForeignText() {
    return getForeignTextArea().getText();
  }

  /**
   * Only logs; this panel ignores foreign text set from outside.
   */
  public void setForeignText(String foreignText) {
    ModelUtilities.logger(FOUR, "tute setForeignText doing nothing");
  }

  /**
   * Opens a statistics database for the latest file path and applies setSelectionDefaultDifficulty
   * to the current selection; only when that reports a change is the list flagged modified and
   * recounted.
   */
  public void setSelectionDefaultDifficulty() {
    StatisticsDatabase theStatistics = StatisticsDatabase
        .getInstance(new Database(MelroTro.getInstance().getLatestOpenFilePath()));
    final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
    if (aWordlist.hasWords()) {
      boolean modified = aWordlist.setSelectionDefaultDifficulty(theStatistics, gMelroTroModel);
      if (modified) {
        FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
        recalcAndUpdateStatistics(aWordlist);
      }
    }
  }

  /**
   * Removes notes within the current selection when the list has words; a reported change flags
   * the list modified, with no recount.
   */
  public void removeSelectionNotes() {
    final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
    if (aWordlist.hasWords()) {
      boolean modified = aWordlist.removeSelectionNotes(gMelroTroModel);
      if (modified) {
        FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
      }
    }
  }

  /**
   * Rebuilds the word type, chapter/page, gender, number and tense lists for the panel language
   * while keeping the current choices. The stored listeners are detached throughout, because
   * removing and adding items fires selection events that would otherwise push temporary values
   * into the model and recount repeatedly.
   */
  private void updateWordStringChoices(Wordlist aWordlist) {
    SortedSet uniqueWordTypes = aWordlist.getUniqueWordTypes(getPanelLanguageConstant());
    SortedSet uniqueChapterPages = aWordlist.getUniqueChapterPages(getPanelLanguageConstant());
    SortedSet uniqueGenders = aWordlist.getUniqueGenders(getPanelLanguageConstant());
    SortedSet uniqueNumbers = aWordlist.getUniqueNumbers(getPanelLanguageConstant());
    SortedSet uniqueTenses = aWordlist.getUniqueTenses(getPanelLanguageConstant());
    // The padded all item and each previous selection are added back, so setSelectedItem can still
    // find the old choice when the new list lacks it.
    uniqueWordTypes.add(ModelConstantsDependant.PADDED_ALL);
    uniqueGenders.add(ModelConstantsDependant.PADDED_ALL);
    uniqueNumbers.add(ModelConstantsDependant.PADDED_ALL);
    uniqueTenses.add(ModelConstantsDependant.PADDED_ALL);
    String aWordTypeChoice = (String) gWordTypeChoice.getSelectedItem();
    String aGenderChoice = (String) gGenderChoice.getSelectedItem();
    String aNumberChoice = (String) gNumberChoice.getSelectedItem();
    String aTenseChoice = (String) gTenseChoice.getSelectedItem();
    gWordTypeChoice.removeItemListener(gWordTypeChoiceItemListener);
    gFromChapterPageChoice.removeItemListener(gFromChapterPageChoiceItemListener);
    gToChapterPageChoice.removeItemListener(gToChapterPageChoiceItemListener);
    gGenderChoice.removeItemListener(gGenderChoiceItemListener);
    gNumberChoice.removeItemListener(gNumberChoiceItemListener);
    gTenseChoice.removeItemListener(gTenseChoiceItemListener);
    // Word types derived by ModelUtilities from those present are merged into the list too.
    uniqueWordTypes.addAll(ModelUtilities.extraWordTypesFor(uniqueWordTypes));
    uniqueWordTypes.add(aWordTypeChoice);
    uniqueGenders.add(aGenderChoice);
    uniqueNumbers.add(aNumberChoice);
    uniqueTenses.add(aTenseChoice);
    gWordTypeChoice.removeAllItems();
    for (Iterator it = uniqueWordTypes.iterator(); it.hasNext();) {
      gWordTypeChoice.addItem((String) it.next());
    }
    gWordTypeChoice.setSelectedItem(aWordTypeChoice);
    gFromChapterPageChoice.removeAllItems();
    for (Iterator it = uniqueChapterPages.iterator(); it.hasNext();) {
      gFromChapterPageChoice.addItem(((Integer) it.next()).toString());
    }
    // The from page is reset to the first item, the lowest page, and the model is set directly
    // because the listener is detached.
    gFromChapterPageChoice.setSelectedIndex(0);
    try {
      gMelroTroModel.setFromChapterPage(Integer.parseInt((String) gFromChapterPageChoice.getSelectedItem()));
    } catch (NumberFormatException e) {
      gMelroTroModel.setFromChapterPage(0);
    }
    gToChapterPageChoice.removeAllItems();
    // Each page is inserted at index 1, right after unlimited, which reverses the order: pages 1,
    // 5 and 9 give unlimited, 9, 5, 1. Unlimited is then selected and the model set to
    // Integer.MAX_VALUE to match.
    gToChapterPageChoice.addItem(UNLIMITED);
    for (Iterator it = uniqueChapterPages.iterator(); it.hasNext();) {
      gToChapterPageChoice.insertItemAt(((Integer) it.next()).toString(), 1);
    }
    gToChapterPageChoice.setSelectedItem(UNLIMITED);
    gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
    gGenderChoice.removeAllItems();
    for (Iterator it = uniqueGenders.iterator(); it.hasNext();) {
      gGenderChoice.addItem((String) it.next());
    }
    gGenderChoice.setSelectedItem(aGenderChoice);
    gNumberChoice.removeAllItems();
    for (Iterator it = uniqueNumbers.iterator(); it.hasNext();) {
      gNumberChoice.addItem((String) it.next());
    }
    gNumberChoice.setSelectedItem(aNumberChoice);
    gTenseChoice.removeAllItems();
    for (Iterator it = uniqueTenses.iterator(); it.hasNext();) {
      gTenseChoice.addItem((String) it.next());
    }
    gTenseChoice.setSelectedItem(aTenseChoice);
    // Listeners are reattached only after every list holds its final selection.
    gWordTypeChoice.addItemListener(gWordTypeChoiceItemListener);
    gFromChapterPageChoice.addItemListener(gFromChapterPageChoiceItemListener);
    gToChapterPageChoice.addItemListener(gToChapterPageChoiceItemListener);
    gGenderChoice.addItemListener(gGenderChoiceItemListener);
    gNumberChoice.addItemListener(gNumberChoiceItemListener);
    gTenseChoice.addItemListener(gTenseChoiceItemListener);
  }

  /**
   * Observer callback for Preferences, the only observable this panel registers with. Each saved
   * choice is selected in its control, and where a selection actually changes, that control's own
   * listener updates the model, so one preference change can trigger several recounts or new
   * entries.
   */
  public synchronized void update(Observable observable, Object arg) {
    final Preferences preferences = (Preferences) observable;
    // Difficulty numbers are padded to match the item text in the lists.
    gFromDifficultyChoice.setSelectedItem(
        UIUtilities.padNumberChoice(preferences.getFromDifficultyChoice()));
    gToDifficultyChoice.setSelectedItem(
        UIUtilities.padNumberChoice(preferences.getToDifficultyChoice()));
    gWordTypeChoice.setSelectedItem(preferences.getWordTypeChoice());
    gGenderChoice.setSelectedItem(preferences.getGenderChoice());
    gNumberChoice.setSelectedItem(preferences.getNumberChoice());
    gTenseChoice.setSelectedItem(preferences.getTenseChoice());
    gAudioChoice.setSelectedItem(preferences.getAudioChoice());
    gStrategyChoice.setSelectedItem(preferences.getStrategyChoice());
    gFromFrequencyChoice.setSelectedItem(preferences.getFromFrequencyChoice());
    gToFrequencyChoice.setSelectedItem(preferences.getToFrequencyChoice());
    gFromChapterPageChoice.setSelectedItem(preferences.getFromChapterPageChoice());
    gToChapterPageChoice.setSelectedItem(preferences.getToChapterPageChoice());
    gAutoPlayAudioCheckBox.setSelected(preferences.getAutoPlayAudio());
    gMaxNoRepeatChoice.setSelectedItem(preferences.getMaxNoRepeatChoice());
    gReviewOrderChoice.setSelectedItem(preferences.getReviewOrderFirstChoice());
    gLanguageChoice
        .setSelectedItem(LocaleConstants.getLanguageString(preferences.getTranslationLanguageConstant()));
  }

  /**
   * Switches on highly visible text and schedules two fixed-rate timers whose period is twice the
   * delay: next starts after 1.2 seconds and reveal after 1.2 seconds plus the delay. For example,
   * a 3 second delay gives next at 1.2, 7.2 and 13.2 s and reveal at 4.2 and 10.2 s. Each start
   * creates two new Timer objects.
   */
  private void startTimers(int delaySeconds) {
    setUseHighlyVisibleText(true);
    final Timer timer1 = new Timer();
    gNextTimerTask = new FSTutorPanelNextTimerTask(this, delaySeconds);
    timer1.scheduleAtFixedRate(gNextTimerTask, 1200L, delaySeconds * 2L * ONE_THOUSAND_L);
    final Timer timer2 = new Timer();
    gShowTranslationTimerTask = new FSTutorPanelShowTranslationTimerTask(this, delaySeconds);
    // the translation is shown half a cycle after each next word
    timer2.scheduleAtFixedRate(gShowTranslationTimerTask, 1200L + delaySeconds * ONE_THOUSAND_L,
        delaySeconds * 2L * ONE_THOUSAND_L);
    notifyUserAndStartRecording();
  }

  /**
   * Queued on the event thread: beeps to signal the start, then begins recording to the temporary
   * audio file of the wordlist recording window when one is set. Any failure is only logged, so
   * the timers keep cycling without a recording.
   */
  private void notifyUserAndStartRecording() {
    Runnable runnable = new Runnable() {
      public void run() {
        UIUtilities.multipleBeeps();
        try {
          if (RecordWordlistAudioWindow.getTempAudioFile() != null) {
            AudioUtilities.recordCdMonoAudioStart(RecordWordlistAudioWindow.getTempAudioFile());
          }
        } catch (Exception e) {
          ModelUtilities.logger(0, e.toString());
        }
      }
    };
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Asks each running task to cancel after its next run, then clears both fields so the next
   * toggle starts fresh timers.
   */
  public void stopTimers(int delaySeconds) {
    if (gNextTimerTask != null) {
      gNextTimerTask.cancelAfterNext();
    }
    if (gShowTranslationTimerTask != null) {
      gShowTranslationTimerTask.cancelAfterNext();
    }
    gNextTimerTask = null;
    gShowTranslationTimerTask = null;
  }

  /**
   * Runs before both starting and stopping: clears the texts, selects the caller's review order,
   * switches auto-play off, which the checkbox listener also writes to Preferences, forces the
   * next matching strategy on the wordlist and draws an entry.
   */
  private void preStartTimerTasks(String languagesString, int delaySeconds) {
    clearTextAreas();
    gReviewOrderChoice.setSelectedItem(languagesString);
    gAutoPlayAudioCheckBox.setSelected(false);
    gStrategyChoice.setSelectedItem(ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
    MelroTro.getInstance().getWordlist().setWordOrderStrategy(gMelroTroModel);
    nextButton(false);
  }

  /**
   * Starts the timers when neither task exists and otherwise stops them; the preparation step runs
   * in both cases.
   */
  public void toggleTimers(String languagesString, int delaySeconds) {
    preStartTimerTasks(languagesString, delaySeconds);
    if (gNextTimerTask == null && gShowTranslationTimerTask == null) {
      startTimers(delaySeconds);
    } else {
      stopTimers(delaySeconds);
    }
  }

  /**
   * Stores the flag used by later display calls and repaints the three text areas so the change
   * shows at once.
   */
  public void setUseHighlyVisibleText(boolean useHighlyVisibleText) {
    gUseHighlyVisibleText = useHighlyVisibleText;
    gForeignTextArea.repaint();
    gNativeTextArea.repaint();
    gNoteTextArea.repaint();
  }
}
