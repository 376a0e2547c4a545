/*
 * Runs the tutor screen of the word-list trainer: it shows one side of the current entry, reveals
 * the other side on request, grades the entry as right/wrong or with a 1–5 velocity rating, and
 * offers filters that narrow which entries come up next. getInstance creates the single panel,
 * whose constructor builds the widgets on a new thread through run and startGUI; setupListeners
 * must then be called to wire the combo boxes, buttons, arrow keys and the Preferences observer.
 * Filter changes are written into the shared MelroTroModel and then recalcAndUpdateStatistics
 * runs. Navigation actions (next, back, right/wrong, velocity) run inside one database transaction
 * when the Wordlist has a Database, show the entry through displayEntry, and then push it to the
 * editor and statistics panels. A timer mode clicks Next and Show Translation in turn while audio
 * is recorded for a whole list.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;
import au.com.melrotro.ui.AudioRecordWorkerListenerHelper;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.state.FSMenuGlobal;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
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
import java.io.File;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.hibernate.Transaction;

/**
 * The Tutor panel.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("Se")
public final class FSTutorPanel extends JPanel implements KeyListener,CommonPanelClient, Runnable, Observer, WordlistGUIThreadCallbackClient {
	/**
	 * Used as the starting text of the text areas and as the padding prefix for every statistic
	 * field and label this panel fills.
	 */
	private static final String ONE_SPACE = " ";
	/**
	 * Converts the timer delay from seconds to the milliseconds that java.util.Timer expects.
	 */
	private static final long ONE_THOUSAND_L = 1000L;
	private static final long serialVersionUID = 1L;
	/**
	 * Width and height of the extra gap above the bottom row, which bottomPanel adds only when
	 * ModelUtilities.isPC() is true.
	 */
	private static final int BOTTOM_SPACE_PC = 3;
	/**
	 * Choice text meaning no upper bound; the to-frequency, to-chapter-page and max-no-repeat
	 * handlers map it to Integer.MAX_VALUE.
	 */
	private static final String UNLIMITED = LocaleConstants.UNLIMITED;
	/**
	 * The singleton, assigned once inside the class-locked getInstance.
	 */
	private static FSTutorPanel gInstance = null;
	/**
	 * Shared filter and selection model. getInstance assigns it before the constructor starts the
	 * GUI thread, which already reads it in bottomRightControlPanel.
	 */
	private static MelroTroModel gMelroTroModel = null;

	/**
	 * Takes this panel's text areas and audio and note buttons in commonDisplayPanel and lays out
	 * the upper half of the screen.
	 */
	private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

	//
	// ui start
	//
	private final CustomTextComponentInterface gForeignTextArea = UIUtilities.getCustomTextComponent(1, 0);
	/**
	 * Starts with a single space until an entry or the click-next prompt is shown.
	 */
	private final JTextArea gNativeTextArea = new JTextArea(ONE_SPACE);
	private final JTextArea gNoteTextArea = new JTextArea(ONE_SPACE);
	private final JTextArea gWordTypeTextArea = UIUtilities.getDefaultInfoTextArea();
	private final JTextField gFrequencyTextField = UIUtilities.getDefaultInfoTextField();
	private final JTextField gChapterPageTextField = UIUtilities.getDefaultInfoTextField();
	/**
	 * Created in bottomLeftStatisticsPanel rather than at field initialisation, so
	 * enableVelocityUI can only set its text after that panel has been built.
	 */
	private JLabel gCurrentDifficultyLabel;
	private final JTextField gCurrentDifficultyTextField = UIUtilities.getDefaultInfoTextField();
	/**
	 * Also created in bottomLeftStatisticsPanel; shows either easiness within difficulty or
	 * velocity, depending on the strategy.
	 */
	private JLabel gCurrentEasinessWithinDifficultyLabel;
	private final JTextField gCurrentEasinessWithinDifficultyTextField = UIUtilities.getDefaultInfoTextField();
	/**
	 * This field and the percentage field are filled only by updateStatistics, with " 0" when
	 * nothing is selected.
	 */
	private final JTextField gNumberRemainingInSelectionTextField = UIUtilities.getDefaultInfoTextField();
	private final JTextField gPercentageRemainingInSelectionTextField = UIUtilities.getDefaultInfoTextField();
	private final JTextField gPositionInListTextField = UIUtilities.getDefaultInfoTextField();

	/**
	 * Index-to-difficulty mapping: from = index + 1 and to = 5 - index, because the to list runs
	 * from 5 down to 1.
	 */
	private final JComboBox gFromDifficultyChoice = new JComboBox();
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
	/**
	 * Choosing the velocity strategy swaps the right/wrong buttons and the difficulty range for
	 * the five velocity buttons.
	 */
	private final JComboBox gStrategyChoice = new JComboBox();
	/**
	 * Parsed to an int for the model; UNLIMITED or any non-number becomes Integer.MAX_VALUE.
	 */
	private final JComboBox gMaxNoRepeatChoice = new JComboBox();
	private final JComboBox gReviewOrderChoice = new JComboBox();
	private final JComboBox gLanguageChoice = new JComboBox();

	/**
	 * Seeded from Preferences in bottomRightControlPanel; each toggle is written straight back to
	 * Preferences.
	 */
	private final JCheckBox gAutoPlayAudioCheckBox = new JCheckBox();
	
	/**
	 * Right and Wrong are enabled only when the velocity strategy is off (see enableVelocityUI).
	 */
	private final JButton gRightButton = new JButton(LocaleConstants.TUTOR_RIGHT_BUTTON);
	private final JButton gWrongButton = new JButton(LocaleConstants.TUTOR_WRONG_BUTTON);
	private final JButton gNextButton = new JButton(LocaleConstants.TUTOR_NEXT_BUTTON);
	private final JButton gShowTranslationButton = new JButton(LocaleConstants.TUTOR_TRANSLATION_BUTTON);
	private final JButton gAcceptNoteButton = new JButton();
	private final JButton gFullNoteButton = new JButton();
	private final JButton gBackButton = new JButton(LocaleConstants.TUTOR_BACK_BUTTON);
	/**
	 * The five velocity buttons are enabled only under the velocity strategy, and each calls
	 * velocityAction with its own number.
	 */
	private final JButton gVelocity1Button = new JButton(LocaleConstants.TUTOR_VELOCITY_1_BUTTON);
	private final JButton gVelocity2Button = new JButton(LocaleConstants.TUTOR_VELOCITY_2_BUTTON);
	private final JButton gVelocity3Button = new JButton(LocaleConstants.TUTOR_VELOCITY_3_BUTTON);
	private final JButton gVelocity4Button = new JButton(LocaleConstants.TUTOR_VELOCITY_4_BUTTON);
	private final JButton gVelocity5Button = new JButton(LocaleConstants.TUTOR_VELOCITY_5_BUTTON);

	/**
	 * Record and play buttons are placed by CommonDisplayPanel; adjustAudioButtons sets their
	 * enabled state for the current entry.
	 */
	private final JButton gRecordAudioButton = new JButton();
	private final JButton gRecordAshkenaziAudioButton = new JButton();
	private final JButton gPlayAudioButton = new JButton();
	private final JButton gPlayAshkenaziAudioButton = new JButton();
	private final JButton gRecordTranslationAudioButton = new JButton();
	private final JButton gPlayTranslationAudioButton = new JButton();
	/**
	 * Holds the worker from the most recent record click. The listener subclasses in
	 * setupAudioButtonListeners copy it back after each click.
	 */
	private AudioRecordWorker gRecordAudioWorker = null;
	private AudioRecordWorker gRecordAshkenaziAudioWorker = null;
	private AudioRecordWorker gRecordTranslationAudioWorker = null;
	/**
	 * Large label handed to CommonDisplayPanel, starting with a single space.
	 */
	private final JLabel gTranslationLabel = UIUtilities.prepareLargeLabel(ONE_SPACE, null);

	//
	// ui end
	//

	private ItemListener gWordTypeChoiceItemListener;
	/**
	 * Listener references are kept so updateWordStringChoices can detach and reattach them while
	 * it repopulates these combos.
	 */
	private ItemListener gFromChapterPageChoiceItemListener;
	private ItemListener gToChapterPageChoiceItemListener;
	private ItemListener gGenderChoiceItemListener;
	private ItemListener gNumberChoiceItemListener;
	private ItemListener gTenseChoiceItemListener;
	/**
	 * Both tasks are null while timer mode is off, and toggleTimers uses that to decide between
	 * starting and stopping.
	 */
	private TutorPanelAudioTimerTask gNextTimerTask;
	private TutorPanelAudioTimerTask gShowTranslationTimerTask;

	/**
	 * Passed to every displayForeignWord/displayNativeWord call. startTimers turns it on through
	 * setUseHighlyVisibleText.
	 */
	private boolean gUseHighlyVisibleText = false;

	/**
	 * Gets Foreign Text Area
	 * @return Foreign Text Area
	 */
	public CustomTextComponentInterface getForeignTextArea() {
		return gForeignTextArea;
	}

	/**
	 * Gets Native Text Area
	 * @return Native Text Area
	 */
	public JTextArea getNativeTextArea() {
		return gNativeTextArea;
	}

	/**
	 * Gets Note Text Area
	 * @return Note Text Area
	 */
	public JTextArea getNoteTextArea() {
		return gNoteTextArea;
	}

	/**
	 * Gets selected Next Button
	 * @return selected Next Button
	 */
	public JButton getNextButton() {
		return gNextButton;
	}

	/**
	 * Used only by startGUI to apply the saved review order.
	 */
	private JComboBox getReviewOrderChoice() {
		return gReviewOrderChoice;
	}

	/**
	 * Get selected Gender
	 * @return selected Gender
	 */
	public String getSelectedGender() {
		// Returns the model's gender value with surrounding whitespace trimmed, not the combo's
		// current item, after logging it at level 3.
		ModelUtilities.logger(3, "gGender: " + gMelroTroModel.getGender() + ".");
		return gMelroTroModel.getGender().trim();
	}

	/**
	 * Get selected Number
	 * @return selected Number
	 */
	public String getSelectedNumber() {
		// Same as getSelectedGender but for the model's number value.
		ModelUtilities.logger(3, "gNumber: " + gMelroTroModel.getNumber() + ".");
		return gMelroTroModel.getNumber().trim();
	}

	/**
	 * Get Word Type
	 * @return Word Type
	 */
	public String getWordType() {
		// Same pattern for the model's word type.
		ModelUtilities.logger(3, "gWordType: " + gMelroTroModel.getWordType() + ".");
		return gMelroTroModel.getWordType().trim();
	}

	/**
	 * Get current instance
	 * @return current instance
	 */
	public static synchronized FSTutorPanel getInstance() {
		// Synchronized, so concurrent first calls cannot create two panels, each with its own
		// GUI-building thread. The model is fetched before construction because that thread reads
		// it.
		if (gInstance == null) {
			gMelroTroModel = MelroTroModel.getInstance();
			gInstance = new FSTutorPanel();
		}
		return gInstance;
	}

	/**
	 * Invoked by Runnable interface
	 */
	public void run() {
		// Runs on the thread started by the constructor. Once startGUI returns, it decrements the
		// counter the constructor incremented.
		ModelUtilities.logger(3, "FSTutorPanel() start.");
		startGUI();
		MelroTro.decrementThreadCounter();
		ModelUtilities.logger(3, "FSTutorPanel() end.");
	}

	private FSTutorPanel() {
		super();
		// Incremented before the thread starts, so the counter already covers this work before run
		// can decrement it.
		MelroTro.incrementThreadCounter();
		Thread aThread = new Thread(this);
		// A non-daemon thread, so the JVM does not exit while the panel is still being built.
		aThread.start(); // do not start as daemon
	}

	private void startGUI() {
		// Order matters: the statistics panel built inside bottomPanel creates the difficulty
		// labels that enableVelocityUI fills at the end.
		setLayout(new BorderLayout());
		//
		// ui start
		//
		UIUtilities.prepareChoice(gFromDifficultyChoice, 4, 0);
		// Sizes for each combo are set by UIUtilities before any of them are placed in a panel.
		UIUtilities.prepareChoice(gToDifficultyChoice, 4, 0);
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
		
		// Next, Back and several other tooltips are wrapped in small red HTML, while the rest use
		// the locale text as given.
		UIUtilities.prepareButton(gRightButton, LocaleConstants.TUTOR_RIGHT_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gWrongButton, LocaleConstants.TUTOR_WRONG_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gNextButton, "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_NEXT_BUTTON_TOOL_TIP + "</font></html>");
		UIUtilities.prepareButton(gShowTranslationButton, LocaleConstants.TUTOR_TRANSLATION_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gVelocity1Button, LocaleConstants.TUTOR_VELOCITY_1_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gVelocity2Button, LocaleConstants.TUTOR_VELOCITY_2_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gVelocity3Button, LocaleConstants.TUTOR_VELOCITY_3_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gVelocity4Button, LocaleConstants.TUTOR_VELOCITY_4_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gVelocity5Button, LocaleConstants.TUTOR_VELOCITY_5_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gBackButton, "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_BACK_BUTTON_TOOL_TIP + "</font></html>");
		// Gives the three computed statistic fields the shared disabled-text colours.
		setDefaultDisabledTextColors();
		// The string constraints "North"/"South" of Container.add place the common display above
		// the statistics, filters and controls row.
		add("North", commonDisplayPanel());
		add("South", bottomPanel());
		UIUtilities.setDefaultColors(this);
		//
		// ui end
		//
		getReviewOrderChoice().setSelectedItem(Preferences.getInstance().getReviewOrderFirstChoice());
		// Reads the strategy from Preferences rather than from gStrategyChoice, because
		// usingVelocityStrategy is documented as not callable from GUI constructors.
		enableVelocityUI(Preferences.getInstance().getStrategyChoice()
			.equals(ModelConstantsDependant.STRATEGY_VELOCITY));
	}

	private JPanel commonDisplayPanel() {
		// Every widget and the client must be handed over before constructPanel, which lays out
		// whatever has been set.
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

	private JPanel bottomPanel() {
		// Builds five columns centred in a FlowLayout (statistics, spacer, filters, spacer,
		// controls) inside a wrapper that can add a gap above them.
		JPanel bottomWrapperPanel = new JPanel();
		bottomWrapperPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(bottomWrapperPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(bottomPanel);

		bottomPanel.add(bottomLeftStatisticsPanel());

		JPanel leftSpacerPanel = new JPanel();
		leftSpacerPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(leftSpacerPanel);
		// The spacer is anchored North inside its BorderLayout, so it keeps its own height rather
		// than stretching.
		leftSpacerPanel.add("North", UIUtilities.getDummySpacePanel(UIUtilities.getTutorWindowSpace()));
		bottomPanel.add(leftSpacerPanel);

		bottomPanel.add(bottomMiddleFiltersPanel());

		JPanel rightSpacerPanel = new JPanel();
		rightSpacerPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(rightSpacerPanel);
		rightSpacerPanel.add("North", UIUtilities.getDummySpacePanel(UIUtilities.getTutorWindowSpace()));
		bottomPanel.add(rightSpacerPanel);

		bottomPanel.add(bottomRightControlPanel());
		
		// The gap between the word statistics and the info buttons exists only on PC, where isPC()
		// is true.
		if (ModelUtilities.isPC()) {
			// gap between word statistics panel and info buttons
			bottomWrapperPanel.add("North", UIUtilities.getDummyAreaPanel(BOTTOM_SPACE_PC,
				BOTTOM_SPACE_PC));
		}
		bottomWrapperPanel.add("South", bottomPanel);
		return bottomWrapperPanel;
	}

	private JPanel bottomLeftStatisticsPanel() {
		// Layout: a title row with the word-type area on the west, then a one-column grid of
		// statistic fields below it.
		JPanel statisticsPanel = new JPanel();
		statisticsPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(statisticsPanel);

		JPanel statisticsTitlePanel = new JPanel();
		statisticsTitlePanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(statisticsTitlePanel);
		JLabel statisticsLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_STATISTICS_LABEL, LocaleConstants.TUTOR_STATISTICS_TOOL_TIP);
		statisticsTitlePanel.add("North", statisticsLabel);
		statisticsTitlePanel.add("West", MelroTro.getWordTypeTextArea(gWordTypeTextArea));
		statisticsPanel.add("North", statisticsTitlePanel);

		JPanel statisticsFieldsPanel = new JPanel();
		statisticsFieldsPanel.setLayout(new GridLayout(0,1));
		UIUtilities.setDefaultColors(statisticsFieldsPanel);
		statisticsFieldsPanel.add(MelroTro.getFrequencyTextField(gFrequencyTextField));
		statisticsFieldsPanel.add(MelroTro.getChapterPageTextField(gChapterPageTextField));
		// Starts with empty text; enableVelocityUI later writes either the difficulty or the
		// velocity-weight caption.
		gCurrentDifficultyLabel = UIUtilities.prepareSmallLabel("", null);
		statisticsFieldsPanel.add(MelroTro.getCurrentDifficultyTextField(gCurrentDifficultyLabel, gCurrentDifficultyTextField));
		String currentEasinessWithinDifficultyToolTip = "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_TOOL_TIP + "</font></html>";
		gCurrentEasinessWithinDifficultyLabel = UIUtilities.prepareSmallLabel("", currentEasinessWithinDifficultyToolTip);
		statisticsFieldsPanel.add(MelroTro.getGenericStatisticTextFieldPanel(gCurrentEasinessWithinDifficultyLabel, gCurrentEasinessWithinDifficultyTextField, 6, currentEasinessWithinDifficultyToolTip));
		JLabel numberRemainingInSelectionLabel = UIUtilities.prepareSmallLabel(LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_LABEL + " ", LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_TOOL_TIP);
		statisticsFieldsPanel.add(MelroTro.getGenericStatisticTextFieldPanel(numberRemainingInSelectionLabel, gNumberRemainingInSelectionTextField, 6, LocaleConstants.TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_TOOL_TIP));
		JLabel percentageRemainingInSelectionLabel = UIUtilities.prepareSmallLabel(LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_LABEL + " ", LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_TOOL_TIP);
		statisticsFieldsPanel.add(MelroTro.getGenericStatisticTextFieldPanel(percentageRemainingInSelectionLabel, gPercentageRemainingInSelectionTextField, 6, LocaleConstants.TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_TOOL_TIP));
		statisticsFieldsPanel.add(MelroTro.getPositionInListTextFieldPanel(gPositionInListTextField));
		statisticsPanel.add("Center", statisticsFieldsPanel);
		return statisticsPanel;
	}

	private JPanel bottomMiddleFiltersPanel() {
		// A one-column grid with one row per filter. Each row's initial selection comes from the
		// matching Preferences value.
		JPanel filtersPanel = new JPanel();
		filtersPanel.setLayout(new GridLayout(0,1));
		UIUtilities.setDefaultColors(filtersPanel);
		filtersPanel.add(UIUtilities.getDummyAreaPanel(0, 0));
		JLabel filtersLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_FILTERS_LABEL, "<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_FILTERS_TOOL_TIP + "</font></html>");
		filtersPanel.add(filtersLabel);
		// From-difficulty is built with 1 and 5 and to-difficulty with 5 and 1. The listeners turn
		// indexes back into values, e.g. to-index 2 gives 5 - 2 = 3.
		filtersPanel.add(UIUtilities.getNumberChoicePanel(gFromDifficultyChoice, Preferences.getInstance().getFromDifficultyChoice(), LocaleConstants.TUTOR_FILTER_FROM_DIFFICULTY_LABEL, LocaleConstants.TUTOR_FILTER_FROM_DIFFICULTY_TOOL_TIP, 1, 5));
		filtersPanel.add(UIUtilities.getNumberChoicePanel(gToDifficultyChoice, Preferences.getInstance().getToDifficultyChoice(), LocaleConstants.TUTOR_FILTER_TO_DIFFICULTY_LABEL, LocaleConstants.TUTOR_FILTER_TO_DIFFICULTY_TOOL_TIP, 5, 1));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gWordTypeChoice, Preferences.getInstance().getWordTypeChoice(), LocaleConstants.TUTOR_FILTER_WORD_TYPE_LABEL, LocaleConstants.TUTOR_FILTER_WORD_TYPE_TOOL_TIP, true));
		filtersPanel.add(UIUtilities.getStringArrayChoicePanel(gFromFrequencyChoice, Preferences.getInstance().getFromFrequencyChoice(), LocaleConstants.TUTOR_FILTER_FROM_FREQUENCY_LABEL, LocaleConstants.TUTOR_FILTER_FREQUENCY_FROM_TOOL_TIP, ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray()));
		filtersPanel.add(UIUtilities.getStringArrayChoicePanel(gToFrequencyChoice, Preferences.getInstance().getToFrequencyChoice(), LocaleConstants.TUTOR_FILTER_TO_FREQUENCY_LABEL, LocaleConstants.TUTOR_FILTER_FREQUENCY_TO_TOOL_TIP, ModelConstantsDependant.TO_FREQUENCY_CHOICE_LIST.getArray()));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gFromChapterPageChoice, Preferences.getInstance().getFromChapterPageChoice(), LocaleConstants.TUTOR_FILTER_FROM_CHAPTER_PAGE_LABEL, LocaleConstants.TUTOR_FILTER_CHAPTER_PAGE_FROM_TOOL_TIP, false));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gToChapterPageChoice, Preferences.getInstance().getToChapterPageChoice(), LocaleConstants.TUTOR_FILTER_TO_CHAPTER_PAGE_LABEL, LocaleConstants.TUTOR_FILTER_CHAPTER_PAGE_TO_TOOL_TIP, false));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gGenderChoice, Preferences.getInstance().getGenderChoice(), LocaleConstants.TUTOR_FILTER_GENDER_LABEL, LocaleConstants.TUTOR_FILTER_GENDER_TOOL_TIP, true));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gNumberChoice, Preferences.getInstance().getNumberChoice(), LocaleConstants.TUTOR_FILTER_NUMBER_LABEL, LocaleConstants.TUTOR_FILTER_NUMBER_TOOL_TIP, true));
		filtersPanel.add(UIUtilities.getStringChoicePanel(gTenseChoice, Preferences.getInstance().getTenseChoice(), LocaleConstants.SHARED_TENSE_LABEL, LocaleConstants.SHARED_TENSE_TOOL_TIP, true));
		filtersPanel.add(UIUtilities.getStringArrayChoicePanel(gAudioChoice, Preferences.getInstance().getAudioChoice(), LocaleConstants.TUTOR_AUDIO_LABEL, LocaleConstants.TUTOR_AUDIO_TOOL_TIP, ModelConstantsDependant.AUDIO_CHOICE_LIST.getArray()));
		return filtersPanel;
	}

	private JPanel bottomRightControlPanel() {
		// Layout: Controls and Show Translation with auto-play at the top, Back and max-no-repeat
		// in the centre, and review order, language and strategy at the bottom.
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(controlPanel);

		JPanel topControlPanel = new JPanel();
		topControlPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(topControlPanel);
		topControlPanel.add("North", controlsPanel());

		JPanel showTranslationPanel = new JPanel();
		showTranslationPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(showTranslationPanel);
		showTranslationPanel.add("North", gShowTranslationButton);

		JPanel autoPlayPanel = new JPanel();
		autoPlayPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(autoPlayPanel);
		UIUtilities.setDefaultColors(gAutoPlayAudioCheckBox);
		// Set before any listener is attached, so restoring the saved preference writes nothing
		// back.
		gAutoPlayAudioCheckBox.setSelected(Preferences.getInstance().getAutoPlayAudio());
		autoPlayPanel.add("West", UIUtilities.prepareSmallLabel(LocaleConstants.TUTOR_AUTO_PLAY_AUDIO, null, SwingConstants.LEFT));
		autoPlayPanel.add("East", gAutoPlayAudioCheckBox);
		showTranslationPanel.add("South", autoPlayPanel);
		
		topControlPanel.add("South", showTranslationPanel);
		controlPanel.add("North", topControlPanel);

		JPanel maxRepeatPanel = new JPanel();
		maxRepeatPanel.setLayout(new BorderLayout());
		JPanel backPanel = new JPanel();
		backPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(backPanel);
		backPanel.add("East", gBackButton);
		maxRepeatPanel.add("North", backPanel);
		// The max-no-repeat row sits under the Back button inside the same centre panel.
		maxRepeatPanel.add("Center", UIUtilities.getStringArrayChoicePanel(gMaxNoRepeatChoice,
			Preferences.getInstance().getMaxNoRepeatChoice(), LocaleConstants.TUTOR_CONTROL_MAX_NO_REPEAT_LABEL,
			"<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_CONTROL_MAX_NO_REPEAT_TOOL_TIP + "</font></html>",
			ModelConstantsDependant.MAX_NO_REPEAT_CHOICE_LIST.getArray()));
		controlPanel.add("Center", maxRepeatPanel);
		
		JPanel bottomControlPanel = new JPanel();
		bottomControlPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(bottomControlPanel);
		bottomControlPanel.add("Center", UIUtilities.getStringArrayChoicePanel(gReviewOrderChoice,
			Preferences.getInstance().getReviewOrderFirstChoice(), LocaleConstants.TUTOR_CONTROL_REVIEW_ORDER_LABEL,
			"<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_CONTROL_REVIEW_ORDER_TOOL_TIP + "</font></html>",
			ModelConstantsDependant.TUTOR_REVIEW_ORDER_CHOICE_LIST.getArray()));
		JPanel languagePanel = new JPanel();
		languagePanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(languagePanel);
		// The language combo comes from Keyboard, and its selection is set from the model's
		// translation language through LocaleConstants.
		languagePanel.add("North", Keyboard.getLanguageChoicePanel(gLanguageChoice));
		gLanguageChoice.setSelectedItem(LocaleConstants.getLanguageString(
			gMelroTroModel.getTranslationLanguageConstant()));
		languagePanel.add("South", UIUtilities.getStringArrayChoicePanel(gStrategyChoice,
			Preferences.getInstance().getStrategyChoice(), LocaleConstants.TUTOR_FILTER_STRATEGY_LABEL,
			"<html><font face=SansSerif color=red size=-1>" + LocaleConstants.TUTOR_FILTER_STRATEGY_TOOL_TIP + "</font></html>",
			ModelConstantsDependant.STRATEGY_CHOICE_LIST.getArray()));
		bottomControlPanel.add("South", languagePanel);
		
		controlPanel.add("South", bottomControlPanel);
		return controlPanel;
	}

	private JPanel controlsPanel() {
		// Wrong is on the west and Right on the east, matching the Left/Right arrow keys in
		// keyReleased. Nested BorderLayouts order the velocity buttons 1 to 5 from left to right.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(panel);
		JLabel controlsLabel = UIUtilities.prepareLargeLabel(LocaleConstants.TUTOR_CONTROLS_LABEL, LocaleConstants.TUTOR_CONTROLS_TOOL_TIP);
		panel.add("North", controlsLabel);
		panel.add("East", gRightButton);
		panel.add("West", gWrongButton);
		panel.add("Center", gNextButton);

		JPanel velocityRowPanel = new JPanel();
		velocityRowPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(velocityRowPanel);
		velocityRowPanel.add("East", gVelocity5Button);

		JPanel velocityCentrePanel = new JPanel();
		velocityCentrePanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(velocityCentrePanel);
		velocityCentrePanel.add("East", gVelocity4Button);
		velocityCentrePanel.add("Center", gVelocity3Button);
		velocityCentrePanel.add("West", gVelocity2Button);

		velocityRowPanel.add("Center", velocityCentrePanel);
		velocityRowPanel.add("West", gVelocity1Button);
		panel.add("South", velocityRowPanel);
		return panel;
	}

	/**
	 * Prepare all listeners
	 */
	public void setupListeners() {
		// Each call adds a full set of listeners and registers the observer again, so a second
		// call would make every event act twice.
		ModelUtilities.logger(4, "FSTP setupListeners() start.");
		// Registers as an observer so that update() copies later Preferences changes into the
		// combos.
		Preferences.getInstance().addObserver(this);
		setupFilterChoiceListeners();
		setupControlChoiceListeners();
		setupButtonListeners();
		setupVelocityButtonListeners();
		setupAudioButtonListeners();
		// The key listener sits only on the Next button, so Next needs focus for the arrow, space
		// and digit keys to work.
		getPanelFocus();
		gNextButton.addKeyListener(this);
		ModelUtilities.logger(4, "FSTP setupListeners() end.");
	}

	private void setupFilterChoiceListeners() {
		// Only SELECTED events are handled. The DESELECTED event for the previous item is ignored,
		// so one change causes one recalculation.
		gFromDifficultyChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The from list starts at 1, so index 0 means difficulty 1.
					gMelroTroModel.setFromDifficulty(gFromDifficultyChoice.getSelectedIndex() + 1);
					recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
				}
			}
		});
		gToDifficultyChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The to list runs from 5 down, so index 0 means difficulty 5 and index 4
					// means difficulty 1.
					gMelroTroModel.setToDifficulty(5 - gToDifficultyChoice.getSelectedIndex());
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
						// A non-numeric from-frequency falls back to 1 here, while fixFrequency
						// uses 0 for the same case.
						gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
					} catch (NumberFormatException ex) { // not a number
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
						gMelroTroModel.setToFrequency(Integer.parseInt((String) gToFrequencyChoice.getSelectedItem()));
					} catch (NumberFormatException ex) { // not a number = unlimited
						// Non-numeric to-frequency text, such as UNLIMITED, means no upper bound.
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
						gMelroTroModel.setFromChapterPage(Integer.parseInt((String) gFromChapterPageChoice.getSelectedItem()));
					} catch (NumberFormatException ex) { // not a number ?
						// A non-numeric from-chapter/page becomes 0, the lowest bound.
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
					} catch (NumberFormatException ex) { // not a number = unlimited
						// A non-numeric to-chapter/page, such as UNLIMITED, means no upper bound.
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
		setupAudioFilterListeners();
	}

	private void setupAudioFilterListeners() {
		// Reacts to both select and deselect and stores the box's new state in Preferences. It
		// triggers no recalculation.
		gAutoPlayAudioCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				Preferences.getInstance().setAutoPlayAudioDefault(
				gAutoPlayAudioCheckBox.isSelected(), true);
			}
		});
		gAudioChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The audio filter is stored as the chosen text, and the selection counts are
					// then recomputed.
					gMelroTroModel.setAudio((String) gAudioChoice.getSelectedItem());
					recalcAndUpdateStatistics(MelroTro.getInstance().getWordlist());
				}
			}
		});
	}

	private void setupControlChoiceListeners() {
		// Only the model changes here; no statistics recalculation or new entry follows.
		gMaxNoRepeatChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String maxNoRepeatString = (String) gMaxNoRepeatChoice.getSelectedItem();
					if (maxNoRepeatString.equals(UNLIMITED)) {
						gMelroTroModel.setMaxNoRepeat(Integer.MAX_VALUE); // unlimited
					} else {
						try {
							gMelroTroModel.setMaxNoRepeat(Integer.parseInt(maxNoRepeatString));
						} catch (NumberFormatException ex) {
							gMelroTroModel.setMaxNoRepeat(Integer.MAX_VALUE); // unlimited
						}
					}
				}
			}
		});
        // After the direction changes, a new entry is drawn without logging history, so the screen
        // shows the prompt side for the new order.
        gReviewOrderChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
					String reviewOrder = (String) gReviewOrderChoice.getSelectedItem();
					gMelroTroModel.setReviewOrderFirst(reviewOrder);
					nextButton(false);
                }
            }
        });
        // Order: store the language, draw an entry, resize the text areas, then rebuild the
        // word-type, gender, number, tense and chapter lists from the values for that language.
        gLanguageChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
					gMelroTroModel.setTranslationLanguageConstant(LocaleConstants.getLanguageConstant(
						(String) gLanguageChoice.getSelectedItem()));
					nextButton(false);
					adjustTextAreas();
					updateWordStringChoices(MelroTro.getInstance().getWordlist());
                }
            }
        });
        // The UI of this panel and of the lexicon panel is toggled first. The model and Wordlist
        // receive the strategy before nextButton picks an entry under it.
        gStrategyChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String strategy = (String) gStrategyChoice.getSelectedItem();
					enableVelocityUI(usingVelocityStrategy());
					FSLexiconPanel.getInstance().enableVelocityUI(usingVelocityStrategy()); // bit of a hack
					gMelroTroModel.setWordOrderStrategy(strategy);
					MelroTro.getInstance().getWordlist().setWordOrderStrategy(gMelroTroModel);
					nextButton(false);
				}
			}
        });
	}

	/**
	 * May not call this method from FS gui constructors
	 * @return true if is using velocity strategy
	 */
	public boolean usingVelocityStrategy() {
		// Reads the combo rather than Preferences and compares it with STRATEGY_VELOCITY.
		String strategy = (String) gStrategyChoice.getSelectedItem();
		return strategy.equals(ModelConstantsDependant.STRATEGY_VELOCITY);
	}

	/**
	 * The two modes are mutually exclusive: velocity turns off Right/Wrong and the difficulty
	 * range, turns on the velocity buttons, and relabels the two difficulty statistics.
	 */
	private void enableVelocityUI(boolean isVelocity) {
		if (isVelocity) {
			gCurrentDifficultyLabel.setText(ONE_SPACE + LocaleConstants.SHARED_STATISTIC_VELOCITY_WEIGHT_LABEL + " ");
			gCurrentEasinessWithinDifficultyLabel.setText(ONE_SPACE + LocaleConstants.SHARED_STATISTIC_VELOCITY_LABEL + " ");
		} else {
			gCurrentDifficultyLabel.setText(ONE_SPACE + LocaleConstants.SHARED_STATISTIC_CURRENT_DIFFICULTY_LABEL + " ");
			gCurrentEasinessWithinDifficultyLabel.setText(ONE_SPACE + LocaleConstants.TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_LABEL + " ");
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
	 * Invoked when the Wordlist thread has loaded a new Wordlist
	 */
	public void returnFromWordlistThread() {
		// Called once a Wordlist load finishes. It clears the display and shows the click-next
		// prompt; the lexicon panel gets an empty Wordlist(null), and the editor panel gets the
		// loaded list.
		clearTextAreas();
		enableNoteButtons(false);
		// The prompt starts on the second line, behind the leading string from ModelUtilities.
		getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);
		FSLexiconPanel.getInstance().newWordlistLoaded(new Wordlist(null));
		FSEditorPanel.getInstance().newWordlistLoaded(MelroTro.getInstance().getWordlist());
	}

	private void clearTextAreas() {
		clearForeignTextArea();
		clearNativeTextArea();
		clearNoteTextArea();
	}

	private void setupButtonListeners() {
		// Every navigation handler returns focus to Next afterwards, so keyboard shortcuts keep
		// working after a mouse click.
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
				// acceptNoteButton sets the focus itself, so this handler does not call
				// getPanelFocus.
				acceptNoteButton();
			}
		});
		gFullNoteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MelroTro anInstance = MelroTro.getInstance();
				// Opens the note editor on the current entry and list in the panel's translation
				// language.
				new NoteEditor(anInstance, anInstance.getWordlist().getEntry(), anInstance.getWordlist(), getPanelLanguageConstant(), false);
			}
		});
		gBackButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				backButton();
				getPanelFocus();
			}
		});
	}

	private void velocityAction(int velocity) {
		// Values outside 1–5 throw at once, before any transaction is opened.
		if (velocity < 1 || velocity > 5) {
			throw new RuntimeException("bad velocity!");
		}
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		Database database = wordlist.getDatabase();
		Transaction transaction = null;
		// A Wordlist without a Database runs with no transaction; the same null check guards the
		// end call.
		if (database != null) {
			transaction = database.singleTransactionStart();
		}
		StatisticsDatabase currentStatistics = StatisticsDatabase.getInstance(database);
		WordlistProgressIterator iterator = wordlist.getIterator();
		// Traced for a press of 2: updateVelocity2 runs, the total wrong clicks go up by 1, and
		// statistics record wrongPressed. A press of 3 only updates the velocity and counts
		// neither way.
		if (velocity == 1) {
			iterator.updateVelocity1();
			Preferences.getInstance().incrementTotalWrongClicks();
			currentStatistics.wrongPressed();
		} else if (velocity == 2) {
			iterator.updateVelocity2();
			Preferences.getInstance().incrementTotalWrongClicks();
			currentStatistics.wrongPressed();
		} else if (velocity == 3) {
			iterator.updateVelocity3();
		} else if (velocity == 4) {
			iterator.updateVelocity4();
			Preferences.getInstance().incrementTotalRightClicks();
			currentStatistics.rightPressed();
		} else if (velocity == 5) {
			iterator.updateVelocity5();
			Preferences.getInstance().incrementTotalRightClicks();
			currentStatistics.rightPressed();
		}
		// The transaction closes before nextButton, which opens its own.
		if (database != null) {
			database.singleTransactionEnd(transaction);
		}
		// true logs history, so Back can return to the graded entry, and it also marks the list as
		// modified.
		nextButton(true);
		getPanelFocus();
	}

	private void setupVelocityButtonListeners() {
		// The velocity buttons and the digit keys in velocityKeyReleased both go through
		// velocityAction.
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
				velocityAction(3);
			}
		});
		gVelocity4Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				velocityAction(4);
			}
		});
		gVelocity5Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				velocityAction(5);
			}
		});
	}

	private void setDefaultDisabledTextColors() {
		// These three fields show computed values and use the shared disabled-text colours.
		UIUtilities.setDefaultDisabledTextColors(gCurrentEasinessWithinDifficultyTextField, true);
		UIUtilities.setDefaultDisabledTextColors(gNumberRemainingInSelectionTextField, true);
		UIUtilities.setDefaultDisabledTextColors(gPercentageRemainingInSelectionTextField, true);
	}

	/**
	 * Invoked when a key has been typed. See the class description for {@link KeyEvent} for a definition of a key typed event.
	 * 
	 * @param e
	 *            the event to be processed
	 */
	public void keyTyped(KeyEvent e) {
		// ignore
	}

	/**
	 * Invoked when a key has been pressed. See the class description for {@link KeyEvent} for a definition of a key pressed event.
	 * 
	 * @param e
	 *            the event to be processed
	 */
	public void keyPressed(KeyEvent e) {
		// ignore
	}

	/**
	 * Invoked when a key has been released. See the class description for {@link KeyEvent} for a definition of a key released event.
	 * 
	 * @param e
	 *            the event to be processed
	 */
	public void keyReleased(KeyEvent e) {
		// Up or Space gives Next, Down shows the translation, Left is Wrong and Right is Right.
		// Other keys are read as velocity digits only under the velocity strategy.
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_SPACE) {
			nextButton(false);
		} else if (keyCode == KeyEvent.VK_DOWN) {
			showTranslationButton();
		} else if (keyCode == KeyEvent.VK_LEFT) {
			wrongButton();
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			rightButton();
		} else if (usingVelocityStrategy()) {
			velocityKeyReleased(keyCode);
		}
	}

	private void velocityKeyReleased(int keyCode) {
		// Only the main-row digit codes VK_1 to VK_5 are matched; any other code does nothing.
		if (keyCode == KeyEvent.VK_1) {
			velocityAction(1);
		} else if (keyCode == KeyEvent.VK_2) {
			velocityAction(2);
		} else if (keyCode == KeyEvent.VK_3) {
			velocityAction(3);
		} else if (keyCode == KeyEvent.VK_4) {
			velocityAction(4);
		} else if (keyCode == KeyEvent.VK_5) {
			velocityAction(5);
		}
	}

	private void rightButton() {
		rightOrWrongButton(true);
	}

	private void wrongButton() {
		rightOrWrongButton(false);
	}

	private void rightOrWrongButton(boolean right) {
		// The review direction decides which side's difficulty the grade updates and reads back.
		boolean forward = gMelroTroModel.isReviewOrderForward();
		MelroTro instance = MelroTro.getInstance();
		Database database = instance.getWordlist().getDatabase();
		Transaction transaction = null;
		if (database != null) {
			// Grading, selecting the next entry, displaying it and counting the click all share
			// one transaction.
			transaction = database.singleTransactionStart();
		}
		// The statistics are fetched before grading and passed to getNextEntry to choose the next
		// entry.
		StatisticsDatabase theStatistics = instance.getLatestStatistics();
		Entry anEntry = instance.getWordlist().getEntry();
		if (right) {
			anEntry.right(instance.getLatestOpenFilePath(), forward);
		} else {
			anEntry.wrong(instance.getLatestOpenFilePath(), forward);
		}
		// Uses the difficulty after grading; an entry that moves out of the filtered range reduces
		// the remaining count (see recalcStatisticsLite).
		recalcStatisticsLite(anEntry.getDifficulty(forward));
		// true records the graded entry in history, which backButton pops.
		anEntry = instance.getWordlist().getNextEntry(gMelroTroModel, true, theStatistics); // adds history
		displayEntry(anEntry);
		adjustListModifiedStatus();
		if (right) {
			Preferences.getInstance().incrementTotalRightClicks();
		} else {
			Preferences.getInstance().incrementTotalWrongClicks();
		}
		if (database != null) {
			database.singleTransactionEnd(transaction);
		}
		// The other panels are updated only after the transaction has ended.
		displayEntryInOtherPanels(anEntry);
	}

	private void adjustListModifiedStatus() {
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		// While the native area shows the no-words message, nothing is marked or refreshed.
		if (!gNativeTextArea.getText().trim().equals(LocaleConstants.NO_WORDS_FOUND)) {
			// An already modified list only refreshes the counts. The first change to a list with
			// words sets the flag and tells the menu state once.
			if (wordlist.getHasBeenModified()) {
				updateStatistics(wordlist); // no need for thread
			} else if (!wordlist.getHasBeenModified() && wordlist.hasWords()) {
				wordlist.setHasBeenModified(true);
				FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
				updateStatistics(wordlist); // no need for thread
			}
		}
	}

	/**
	 * Invoked when the Next button is pressed
	 * @param logHistory if to log history
	 */
	public void nextButton(boolean logHistory) {
		// logHistory is true only after a grade; filter, order, language and strategy changes pass
		// false, which neither records history nor marks the list modified.
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		Database database = wordlist.getDatabase();
		Transaction transaction = null;
		if (database != null) {
			transaction = database.singleTransactionStart();
		}
		if (logHistory) {
			adjustListModifiedStatus();
		}
		StatisticsDatabase theStatistics = MelroTro.getInstance().getLatestStatistics();
		// Closes any message window left open before the entry changes.
		MelroTro.getInstance().disposeMessageWindow(); // just in case open
		// The model's filters and strategy decide which entry is chosen; logHistory decides
		// whether the previous one is recorded.
		Entry anEntry = wordlist.getNextEntry(gMelroTroModel, logHistory, theStatistics);
		displayEntry(anEntry);
		if (database != null) {
			database.singleTransactionEnd(transaction);
		}
		displayEntryInOtherPanels(anEntry);
	}

	/**
	 * Reveals the side that displayEntry hid, together with that side's audio, all inside one
	 * transaction.
	 */
	private void showTranslationButton() {
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		Database database = wordlist.getDatabase();
		Transaction transaction = null;
		if (database != null) {
			transaction = database.singleTransactionStart();
		}
		Entry anEntry = wordlist.getEntry();
		// The note is shown, and the note buttons enabled, only when the list has words.
		if (wordlist.hasWords()) {
			MelroTro.displayNote(anEntry, gNoteTextArea);
			enableNoteButtons(true);
		}
		// Foreign-first order: reveal the native word and play translation audio. Otherwise reveal
		// the foreign word and play foreign audio, so the two branches mirror displayEntry.
		if (Preferences.getInstance().getReviewOrderFirstChoice().equals(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN)) {
			MelroTro.displayNativeWord(anEntry, gNativeTextArea,
				Preferences.getInstance().getTranslationLanguageConstant(), gUseHighlyVisibleText);
			// The side already shown gets the disabled-text colours, so the newly revealed side
			// stands out.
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

	//
	// anyway to knock 'show translation' into one?
	//
	private void playTranslationAudio(Entry anEntry) {
		// Plays only when auto-play is on, no other audio is active, and the entry has bytes for
		// the preferred translation language.
		Preferences aPreferences = Preferences.getInstance();
		if (aPreferences.getAutoPlayAudio()) {
			byte[] preferred = anEntry.getTranslationAudio(aPreferences.getTranslationLanguageConstant());
			if (!CommonDisplayPanel.isAudioActive() && preferred.length > 0) {
				new AudioPlayWorker(gPlayTranslationAudioButton, preferred).start();
			}
		}
	}

	/**
	 * Shows the entry popped from history, inside a transaction, without logging history or
	 * marking the list modified.
	 */
	private void backButton() {
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		Database database = wordlist.getDatabase();
		Transaction transaction = null;
		if (database != null) {
			transaction = database.singleTransactionStart();
		}
		Entry anEntry = wordlist.popLastHistoryEntry();
		displayEntry(anEntry);
		if (database != null) {
			database.singleTransactionEnd(transaction);
		}
		displayEntryInOtherPanels(anEntry);
	}

	/**
	 * Display entry anEntry
	 * @param anEntry the entry to display
	 */
	public void displayEntry(Entry anEntry) {
		// Fills the shared statistics, including the entry number from the Wordlist, then the
		// difficulty or velocity fields for this entry.
		MelroTro.displaySharedStatistics(anEntry, getPanelLanguageConstant(), gWordTypeTextArea, gFrequencyTextField,
			gChapterPageTextField, gPositionInListTextField, MelroTro.getInstance().getWordlist().getEntryNumber());
		MelroTro.displaySharedDifficultyStatistics(anEntry, gCurrentDifficultyTextField,
			gCurrentEasinessWithinDifficultyTextField);
		gFullNoteButton.setEnabled(true);
		// An empty full note labels the button as "add"; otherwise it opens the existing note.
		if (anEntry.getFullNote(getPanelLanguageConstant()).equals("")) {
			gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
		} else {
			gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
		}
		// Original position 0 keeps the full-note button disabled, the same rule that disables
		// recording in adjustAudioButtons.
		if (anEntry.getOriginalPositionInList() == 0) {
			gFullNoteButton.setEnabled(false);
		}
		gCommonDisplayPanel.clearNoteTextArea();
		// Disables both note buttons, overriding the state just set; showTranslationButton enables
		// them again once the answer is revealed.
		enableNoteButtons(false);
		// The prompt side depends on review order: foreign-first shows the foreign word and clears
		// native, and the other order does the reverse. Each plays the audio for the side shown.
		if (Preferences.getInstance().getReviewOrderFirstChoice().equals(LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN)) {
			ModelUtilities.logger(3, "displaying foreign word");
			MelroTro.displayForeignWord(anEntry, gForeignTextArea, gUseHighlyVisibleText);
			gCommonDisplayPanel.clearNativeTextArea();
			playForeignAudio(anEntry);
		} else {
			ModelUtilities.logger(3, "displaying native word");
			MelroTro.displayNativeWord(anEntry, gNativeTextArea, getPanelLanguageConstant(),
				gUseHighlyVisibleText);
			playTranslationAudio(anEntry);
			gCommonDisplayPanel.clearForeignTextArea();
		}
		// Reads the Wordlist's current entry, not the argument, to set the record and play
		// buttons.
		adjustAudioButtons();
	}

	/**
	 * If this entry is also currently displayed, redisplays it -
	 * did this so can pass in prompt answers in the same window
	 * @param anEntry the entry to display
	 */
	public void redisplayEntry(Entry anEntry) {
		// Matches entries by original list position and redisplays only when the argument is the
		// entry currently shown.
		if (MelroTro.getInstance().getWordlist().getEntry().getOriginalPositionInList()
		    == anEntry.getOriginalPositionInList()) {
			displayEntry(anEntry);
		}
	}

	private void playForeignAudio(Entry anEntry) {
		Preferences aPreferences = Preferences.getInstance();
		if (aPreferences.getAutoPlayAudio()) {
			byte[] sephardi = anEntry.getSephardiAudio();
			byte[] ashkenazi = anEntry.getAshkenaziAudio();
			// Starts empty, so nothing plays unless one of the recordings has bytes.
			byte[] preferred = new byte[0];
			boolean isSephardiPreferred = aPreferences.getPreferredAudio()
				.equals(ModelConstantsDependant.PREFER_AUDIO_SEPHARDI);
			JButton playButton = null;
			// Tries the preferred recording first and falls back to the other. Example: Sephardi
			// preferred, Sephardi empty, Ashkenazi 3000 bytes, so the Ashkenazi bytes play on the
			// Ashkenazi play button.
			if (isSephardiPreferred) {
				if (sephardi.length > 0) {
					preferred = sephardi;
					playButton = gPlayAudioButton;
				} else {
					preferred = ashkenazi;
					playButton = gPlayAshkenaziAudioButton;
				}
			} else {
				if (ashkenazi.length > 0) {
					preferred = ashkenazi;
					playButton = gPlayAshkenaziAudioButton;
				} else {
					preferred = sephardi;
					playButton = gPlayAudioButton;
				}
			}
			// Skipped when another clip is playing or both recordings are empty.
			if (!CommonDisplayPanel.isAudioActive() && preferred.length > 0) {
				new AudioPlayWorker(playButton, preferred).start();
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
	 * Only GUI called with this method - syncronized may be overkill
	 * @param aWordlist Wordlist
	 */
	public synchronized void recalcAndUpdateStatistics(Wordlist aWordlist) {
		// Synchronized on the panel, as update() is. The model is first rebuilt from the combos
		// and then recalculated on the calling thread.
		ModelUtilities.logger(3, "recalcAndUpdateStatistics start.");
		getValidModelFromUIFixingProblems();
		// will call the recalc on the Wordlist from the GUI thread
		// as it recalculates fast, it is called on the one and only
		// GUI thread.
		aWordlist.recalcStatistics(gMelroTroModel);
		// need this to be on the GUI thread.
		// needed for Add/Edit/Remove words
		updateStatistics(aWordlist);
		ModelUtilities.logger(3, "recalcAndUpdateStatistics end.");
	}

	private void getValidModelFromUIFixingProblems() {
		// Copies every filter from the combos, so the model matches the screen even if a listener
		// missed a change.
		gMelroTroModel.setWordType((String) gWordTypeChoice.getSelectedItem());
		gMelroTroModel.setGender((String) gGenderChoice.getSelectedItem());
		gMelroTroModel.setNumber((String) gNumberChoice.getSelectedItem());
		gMelroTroModel.setTense((String) gTenseChoice.getSelectedItem());
		gMelroTroModel.setAudio((String) gAudioChoice.getSelectedItem());
		gMelroTroModel.setFromDifficulty(gFromDifficultyChoice.getSelectedIndex() + 1);
		gMelroTroModel.setToDifficulty(5 - gToDifficultyChoice.getSelectedIndex());
		// Example: from-index 3 gives 4 and to-index 2 gives 3, so from is clamped to 3 and the
		// combo selects " 3 ", with the padding the difficulty items use.
		if (gMelroTroModel.getFromDifficulty() > gMelroTroModel.getToDifficulty()) {
			// fix default GUI loading value
			gMelroTroModel.setFromDifficulty(gMelroTroModel.getToDifficulty());
			// If that item exists, selecting it fires the from-difficulty listener, which
			// re-enters recalcAndUpdateStatistics; the range is already consistent, so the nesting
			// ends there.
			gFromDifficultyChoice.setSelectedItem(ONE_SPACE + gMelroTroModel.getFromDifficulty() + ONE_SPACE);
		}
		fixFrequency();
		fixChapterPage();
	}

	private void fixFrequency() {
		// Parsing rules: a non-numeric from becomes 0, and UNLIMITED or any other non-number for
		// to becomes Integer.MAX_VALUE.
		String toFrequencyChoiceGetSelectedItem = (String) gToFrequencyChoice.getSelectedItem();
		try {
			gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
		} catch (NumberFormatException ex) { // not a number
			gMelroTroModel.setFromFrequency(0);
		}
		if (toFrequencyChoiceGetSelectedItem.equals(UNLIMITED)) {
			gMelroTroModel.setToFrequency(Integer.MAX_VALUE);
		} else {
			try {
				gMelroTroModel.setToFrequency(Integer.parseInt(toFrequencyChoiceGetSelectedItem));
			} catch (NumberFormatException e) {
				gMelroTroModel.setToFrequency(Integer.MAX_VALUE);
			}
		}
		// When from still exceeds to, from is read from its combo again and the combo is set to
		// that value's plain text.
		if (gMelroTroModel.getFromFrequency() > gMelroTroModel.getToFrequency()) {
			// fix defaults of GUI loading
			try {
				gMelroTroModel.setFromFrequency(Integer.parseInt((String) gFromFrequencyChoice.getSelectedItem()));
			} catch (NumberFormatException ex) { // not a number
				gMelroTroModel.setFromFrequency(0);
			}
			gFromFrequencyChoice.setSelectedItem("" + gMelroTroModel.getFromFrequency());
		}
	}

	private void fixChapterPage() {
		// Chapter/page follows the same parsing rules as frequency: 0 for a non-numeric from and
		// Integer.MAX_VALUE for UNLIMITED or a non-numeric to.
		String toChapterPageChoiceGetSelectedItem = (String) gToChapterPageChoice.getSelectedItem();
		try {
			gMelroTroModel.setFromChapterPage(Integer.parseInt((String)
				 gFromChapterPageChoice.getSelectedItem()));
		} catch (NumberFormatException ex) { // not a number
			gMelroTroModel.setFromChapterPage(0);
		}
		if (toChapterPageChoiceGetSelectedItem.equals(UNLIMITED)) {
			gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
		} else {
			try {
				gMelroTroModel.setToChapterPage(Integer.parseInt(toChapterPageChoiceGetSelectedItem));
			} catch (NumberFormatException e) {
				gMelroTroModel.setToChapterPage(Integer.MAX_VALUE);
			}
		}
		// Example: from "12" and to "8" give from 8, and the from combo then selects "8".
		if (gMelroTroModel.getFromChapterPage() > gMelroTroModel.getToChapterPage()) {
			gMelroTroModel.setFromChapterPage(gMelroTroModel.getToChapterPage());
			gFromChapterPageChoice.setSelectedItem("" + gMelroTroModel.getFromChapterPage());
		}
	}

	/**
	 * Updates statistics - must be called on GUI thread
	 * @param aWordlist Wordlist
	 */
	public void updateStatistics(Wordlist aWordlist) {
		// Counts are shown only for a list with words and a non-empty selection; otherwise both
		// fields show " 0", so no percentage of an empty selection is displayed.
		if (aWordlist.hasWords() && gMelroTroModel.getWordsInSelection() > 0) {
			gNumberRemainingInSelectionTextField.setText(ONE_SPACE + gMelroTroModel.getWordsRemainingInSelection());
			gPercentageRemainingInSelectionTextField.setText(ONE_SPACE + gMelroTroModel.percentageRemainingInSelection());
		} else {
			gNumberRemainingInSelectionTextField.setText(" 0");
			gPercentageRemainingInSelectionTextField.setText(" 0");
		}
	}

	private void recalcStatisticsLite(int aNewDifficulty) {
		// Difficulty 0 is ignored. Example: range 1–3 and an entry graded to 4, so the remaining
		// count drops by one and the iterator is refreshed.
		if (aNewDifficulty != 0 && (aNewDifficulty < gMelroTroModel.getFromDifficulty()
		    || gMelroTroModel.getToDifficulty() < aNewDifficulty)) {
			gMelroTroModel.setWordsRemainingInSelection(gMelroTroModel.getWordsRemainingInSelection() - 1);
			MelroTro.getInstance().getWordlist().refreshIterator();
		}
	}

	/**
	 * Needed for gui events recording audio - may be confusingly called by words context audio?
	 */
	public void setupAudioButtonListeners() {
		// Each helper gets the worker field's value at setup time. After every click the subclass
		// stores the helper's current worker back into the field.
		gRecordAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(gRecordAudioWorker, gRecordAudioButton,
			getInstance(), CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW, 0) {

			@Override
			public void actionPerformed(ActionEvent event) {
				super.actionPerformed(event);
				// Keeps the field pointing at the worker created or stopped by this click.
				gRecordAudioWorker = getWorker();
			}
		});
		gRecordAshkenaziAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(gRecordAshkenaziAudioWorker,
			gRecordAshkenaziAudioButton, getInstance(), CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW, 0) {

			@Override
			public void actionPerformed(ActionEvent event) {
				super.actionPerformed(event);
				gRecordAshkenaziAudioWorker = getWorker();
			}
		});
		// The translation language constant is read once, when this listener is built.
		gRecordTranslationAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(gRecordTranslationAudioWorker,
			gRecordTranslationAudioButton, getInstance(), CommonDisplayPanel.AUDIO_RECORD_TRANSLATION,
			Preferences.getInstance().getTranslationLanguageConstant()) {

			@Override
			public void actionPerformed(ActionEvent event) {
				super.actionPerformed(event);
				gRecordTranslationAudioWorker = getWorker();
			}
		});
		// Each play handler reads the current entry at click time and starts only if no other
		// audio is active.
		gPlayAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!CommonDisplayPanel.isAudioActive()) {
					Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
					new AudioPlayWorker(gPlayAudioButton, anEntry.getSephardiAudio()).start();
				}
			}
		});
		gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!CommonDisplayPanel.isAudioActive()) {
					Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
					new AudioPlayWorker(gPlayAshkenaziAudioButton, anEntry.getAshkenaziAudio()).start();
				}
			}
		});
		gPlayTranslationAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!CommonDisplayPanel.isAudioActive()) {
					Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
					// Plays translation audio for the language Preferences holds at click time.
					new AudioPlayWorker(gPlayTranslationAudioButton, anEntry.getTranslationAudio(
						Preferences.getInstance().getTranslationLanguageConstant())).start();
				}
			}
		});
	}

	/**
	 * Based on current entry - call this after setting Entry.setAudio()
	 */
	public void adjustAudioButtons() {
		// Record buttons are disabled for the entry at original position 0. Each play button is
		// enabled only when its recording has bytes.
		Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
		boolean isFirst = anEntry.getOriginalPositionInList() == 0;
		gRecordAudioButton.setEnabled(!isFirst);
		gRecordAshkenaziAudioButton.setEnabled(!isFirst);
		gRecordTranslationAudioButton.setEnabled(!isFirst);
		gPlayAudioButton.setEnabled(anEntry.getSephardiAudio().length != 0);
		gPlayAshkenaziAudioButton.setEnabled(anEntry.getAshkenaziAudio().length != 0);
		gPlayTranslationAudioButton.setEnabled(anEntry.getTranslationAudio(
			Preferences.getInstance().getTranslationLanguageConstant()).length != 0);
	}

	/**
	 * Record Ashkenazi Hebrew bytes
	 * @param bytes the bytes
	 */
	public void setRecordedAshkenaziHebrew(byte[] bytes) {
		// Stores the bytes on the current entry, asks MelroTro to adjust the audio buttons, then
		// marks the word list as modified.
		Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
		anEntry.setAshkenaziAudio(bytes);
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	/**
	 * Record Sephardi Hebrew bytes
	 * @param bytes the bytes
	 */
	public void setRecordedSephardiHebrew(byte[] bytes) {
		// Same steps as setRecordedAshkenaziHebrew, for the Sephardi recording.
		Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
		anEntry.setSephardiAudio(bytes);
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	/**
	 * Record associated translation bytes
	 * @param bytes the bytes
	 * @param languageConstant Language Constant
	 */
	public void setRecordedTranslation(byte[] bytes, int languageConstant) {
		// Stores the bytes under the given language constant, so each translation language keeps
		// its own recording.
		Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
		anEntry.setTranslationAudio(bytes, languageConstant);
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	/**
	 * Update in all panels. Not using observer/observable as too confusing for UI stuff
	 * @param anEntry the Entry
	 */
	public void displayEntryInOtherPanels(Entry anEntry) {
		Wordlist wordlist = MelroTro.getInstance().getWordlist();
		// The editor's slider moves to the Wordlist's current entry number, and the statistics
		// panel gets the entry passed in.
		int aDesiredPosition = wordlist.getEntryNumber();
		FSEditorPanel.getInstance().updateWordSliderForOtherPanels(wordlist, aDesiredPosition);
		FSWordStatisticsPanel.getInstance().setLastestEntry(anEntry);
	}

	/**
	 * Accessor - only intended for use by {@link MelroTro}
	 * @return Common Display Panel
	 */
	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	/**
	 * Sets and Gets focus to the {@link FSTutorPanel}
	 */
	public void getPanelFocus() {
		// Next holds the only key listener, so focus returns here for the keyboard shortcuts.
		gNextButton.requestFocus();
	}

	/**
	 * Adjust Foreign and Native text areas
	 */
	public void adjustTextAreas() {
		gCommonDisplayPanel.adjustForeignTextArea();
		gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
	}

	/**
	 * The Language Constant associated with the panel
	 * @return languageConstant associated with the panel
	 */
	public int getPanelLanguageConstant() {
		// Always the translation language from Preferences, which is also used for notes, word
		// lists and statistics here.
		return Preferences.getInstance().getTranslationLanguageConstant();
	}

	/**
	 * Handle accept note button
	 */
	public void acceptNoteButton() {
		Entry anEntry = MelroTro.getInstance().getWordlist().getEntry();
		// The note text is converted to HTML before it is stored on the current entry.
		anEntry.setNote(ModelUtilities.textToHtml(gNoteTextArea.getText()));
		getPanelFocus();
		// Marks the list as modified unless the no-words message is showing.
		adjustListModifiedStatus();
	}

	/**
	 * Enable the two Note Buttons
	 * @param aBoolean boolean to enable Ok and Full Note buttons
	 */
	public void enableNoteButtons(boolean aBoolean) {
		// Accept and Full Note are always switched together.
		gAcceptNoteButton.setEnabled(aBoolean);
		gFullNoteButton.setEnabled(aBoolean);
	}

	/**
	 * Refresh word string choices
	 * @param aWordlist A Wordlist
	 */
	public void newWordlistLoaded(Wordlist aWordlist) {
		// Shows the prompt, rebuilds the string choices from the new list, then recalculates the
		// selection counts.
		getNativeTextArea().setText("\n" + ModelUtilities.getLeadingString(2) + LocaleConstants.CLICK_NEXT_TO_BEGIN);
		updateWordStringChoices(aWordlist);
		recalcAndUpdateStatistics(aWordlist);
	}

	/**
	 * @return The Foreign text
	 */
	public String getForeignText() {
		return getForeignTextArea().getText();
	}

	/**
	 * Not needed within this class
	 * @param text String
	 */
	public void setForeignText(String text) {
		// Kept only for the client interface; it logs at level 4 and changes nothing.
		ModelUtilities.logger(4, "tute setForeignText doing nothing");
	}

	/**
	 * Sets selection default difficulty
	 */
	public void setSelectionDefaultDifficulty() {
		// Uses a fresh Database on the latest open file path. Nothing happens unless the list has
		// words, and the menu and counts update only when the Wordlist reports a change.
		StatisticsDatabase theStatistics = StatisticsDatabase.getInstance(new Database(MelroTro
			.getInstance().getLatestOpenFilePath()));
		Wordlist aWordlist = MelroTro.getInstance().getWordlist();
		if (aWordlist.hasWords()) {
			boolean aRemovedAny = aWordlist.setSelectionDefaultDifficulty(theStatistics, gMelroTroModel);
			if (aRemovedAny) {
				FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
				recalcAndUpdateStatistics(aWordlist);
			}
		}
	}

	/**
	 * Removes notes in selection
	 */
	public void removeSelectionNotes() {
		// Like setSelectionDefaultDifficulty, but it only marks the menu state as modified and
		// does not recalculate the counts.
		Wordlist aWordlist = MelroTro.getInstance().getWordlist();
		if (aWordlist.hasWords()) {
			boolean aRemovedAny = aWordlist.removeSelectionNotes(gMelroTroModel);
			if (aRemovedAny) {
				FSMenuGlobal.getInstance().getMenuState().modifiedWordlist();
			}
		}
	}

	private void updateWordStringChoices(Wordlist aWordlist) {
		// All value sets are built for the panel's translation language.
		SortedSet<String> uniqueWordTypes = aWordlist.getUniqueWordTypes(getPanelLanguageConstant());
		SortedSet<Number> uniqueChapterPages = aWordlist.getUniqueChapterPages(getPanelLanguageConstant()); // hack
		SortedSet<String> uniqueGenders = aWordlist.getUniqueGenders(getPanelLanguageConstant());
		SortedSet<String> uniqueNumbers = aWordlist.getUniqueNumbers(getPanelLanguageConstant());
		SortedSet<String> uniqueTenses = aWordlist.getUniqueTenses(getPanelLanguageConstant());
		// PADDED_ALL is added to each set, so an all option always exists.
		uniqueWordTypes.add(ModelConstantsDependant.PADDED_ALL);
		uniqueGenders.add(ModelConstantsDependant.PADDED_ALL);
		uniqueNumbers.add(ModelConstantsDependant.PADDED_ALL);
		uniqueTenses.add(ModelConstantsDependant.PADDED_ALL);
		// save initial settings:
		String aWordTypeChoice = (String) gWordTypeChoice.getSelectedItem();
		// The current selections are saved here so they can be restored after the lists are
		// rebuilt.
		String aGenderChoice = (String) gGenderChoice.getSelectedItem();
		String aNumberChoice = (String) gNumberChoice.getSelectedItem();
		String aTenseChoice = (String) gTenseChoice.getSelectedItem();
		// remove listeners so don't get problems on GUI load:
		gWordTypeChoice.removeItemListener(gWordTypeChoiceItemListener);
		// Detaching the listeners stops the removeAllItems and addItem calls below from pushing
		// half-built selections into the model and recalculating.
		gFromChapterPageChoice.removeItemListener(gFromChapterPageChoiceItemListener);
		gToChapterPageChoice.removeItemListener(gToChapterPageChoiceItemListener);
		gGenderChoice.removeItemListener(gGenderChoiceItemListener);
		gNumberChoice.removeItemListener(gNumberChoiceItemListener);
		gTenseChoice.removeItemListener(gTenseChoiceItemListener);
		// add extra choices i.e. same different case:
		uniqueWordTypes.addAll(ModelUtilities.extraWordTypesFor(uniqueWordTypes));
		// restore initial settings:
		uniqueWordTypes.add(aWordTypeChoice);
		// The saved selections are added back into the sets, so the old choice stays selectable
		// even if the new list lacks it.
		uniqueGenders.add(aGenderChoice);
		uniqueNumbers.add(aNumberChoice);
		uniqueTenses.add(aTenseChoice);
		gWordTypeChoice.removeAllItems();
		for (String wordType : uniqueWordTypes) {
			gWordTypeChoice.addItem(wordType);
		}
		// Restores the saved word-type choice, which exists in the rebuilt list because it was
		// added to the set.
		gWordTypeChoice.setSelectedItem(aWordTypeChoice);
		// hack:
		gFromChapterPageChoice.removeAllItems();
		for (Number chapterPage : uniqueChapterPages) {
			gFromChapterPageChoice.addItem(chapterPage.toString());
		}
		// The from-chapter combo lists the set in iteration order and starts at its first item; a
		// non-numeric item gives 0.
		gFromChapterPageChoice.setSelectedIndex(0);
		try {
			gMelroTroModel.setFromChapterPage(Integer.parseInt((String)
				 gFromChapterPageChoice.getSelectedItem()));
		} catch (NumberFormatException e) { // the Entry value could be a String
			gMelroTroModel.setFromChapterPage(0);
		}
		// hack:
		gToChapterPageChoice.removeAllItems();
		// UNLIMITED goes first, and each value is inserted at index 1, which reverses the order.
		// Values 1, 2, 3 give UNLIMITED, 3, 2, 1.
		gToChapterPageChoice.addItem(UNLIMITED);
		for (Number chapterPage : uniqueChapterPages) {
			gToChapterPageChoice.insertItemAt(chapterPage.toString(), 1);
		}
		gToChapterPageChoice.setSelectedItem(UNLIMITED);
		// The to-chapter bound is always reset to unlimited, whatever was chosen before.
		gMelroTroModel.setToChapterPage(Integer.MAX_VALUE); // unlimited
		gGenderChoice.removeAllItems();
		for (String gender : uniqueGenders) {
			gGenderChoice.addItem(gender);
		}
		gGenderChoice.setSelectedItem(aGenderChoice);
		gNumberChoice.removeAllItems();
		for (String number : uniqueNumbers) {
			gNumberChoice.addItem(number);
		}
		gNumberChoice.setSelectedItem(aNumberChoice);
		gTenseChoice.removeAllItems();
		for (String tense : uniqueTenses) {
			gTenseChoice.addItem(tense);
		}
		gTenseChoice.setSelectedItem(aTenseChoice);
		// add back removed listeners:
		gWordTypeChoice.addItemListener(gWordTypeChoiceItemListener);
		// With the listeners reattached, later user changes reach the model again. The
		// recalculation is left to the caller, as in newWordlistLoaded.
		gFromChapterPageChoice.addItemListener(gFromChapterPageChoiceItemListener);
		gToChapterPageChoice.addItemListener(gToChapterPageChoiceItemListener);
		gGenderChoice.addItemListener(gGenderChoiceItemListener);
		gNumberChoice.addItemListener(gNumberChoiceItemListener);
		gTenseChoice.addItemListener(gTenseChoiceItemListener);
	}

	/**
	 * Updates panel when Preferences.notifyObservers() called
	 * @param observable Observable
	 * @param arg Object
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
	public synchronized void update(Observable observable, Object arg) {
		// The observable is always Preferences here. Each combo whose selection actually changes
		// fires its listener, so, for example, a changed review order also draws a new entry.
		Preferences aPreferences = (Preferences) observable;
		// Difficulty preferences are padded by UIUtilities to match the difficulty items' text.
		gFromDifficultyChoice.setSelectedItem(UIUtilities.padNumberChoice(aPreferences.getFromDifficultyChoice()));
		gToDifficultyChoice.setSelectedItem(UIUtilities.padNumberChoice(aPreferences.getToDifficultyChoice()));
		gWordTypeChoice.setSelectedItem(aPreferences.getWordTypeChoice());
		gGenderChoice.setSelectedItem(aPreferences.getGenderChoice());
		gNumberChoice.setSelectedItem(aPreferences.getNumberChoice());
		gTenseChoice.setSelectedItem(aPreferences.getTenseChoice());
		gAudioChoice.setSelectedItem(aPreferences.getAudioChoice());
		gStrategyChoice.setSelectedItem(aPreferences.getStrategyChoice());
		gFromFrequencyChoice.setSelectedItem(aPreferences.getFromFrequencyChoice());
		gToFrequencyChoice.setSelectedItem(aPreferences.getToFrequencyChoice());
		gFromChapterPageChoice.setSelectedItem(aPreferences.getFromChapterPageChoice());
		gToChapterPageChoice.setSelectedItem(aPreferences.getToChapterPageChoice());
		gAutoPlayAudioCheckBox.setSelected(aPreferences.getAutoPlayAudio());
		gMaxNoRepeatChoice.setSelectedItem(aPreferences.getMaxNoRepeatChoice());
		gReviewOrderChoice.setSelectedItem(aPreferences.getReviewOrderFirstChoice());
		gLanguageChoice.setSelectedItem(LocaleConstants.getLanguageString(
			aPreferences.getTranslationLanguageConstant()));
	}

	//
	// timers ==================================================================
	//

	private void startTimers(final int delaySeconds) {
		// The Next task starts at 1200 ms and the Show Translation task delaySeconds later, both
		// with a period of twice the delay. Example: delay 3 gives Next at 1.2 s and 7.2 s, and
		// translation at 4.2 s and 10.2 s.
		setUseHighlyVisibleText(true);
		// Each java.util.Timer runs its task on its own background thread, so the clicks are
		// handed to Swing.
		new Timer().scheduleAtFixedRate(gNextTimerTask = new TutorPanelAudioTimerTask(delaySeconds) {

			@Override
			public void run() {
				runOnEventDispatchThread(gNextButton);
			}
		}, 1200L, delaySeconds * 2L * ONE_THOUSAND_L);

		// The offset of one delay keeps translation clicks exactly halfway between Next clicks.
		new Timer().scheduleAtFixedRate(gShowTranslationTimerTask = new TutorPanelAudioTimerTask(delaySeconds) {

			@Override
			public void run() {
				runOnEventDispatchThread(gShowTranslationButton);
			}
		}, 1200L + delaySeconds * ONE_THOUSAND_L, delaySeconds * 2L * ONE_THOUSAND_L);

		// The beeps and the start of recording are queued after both timers are scheduled.
		notifyUserAndStartRecording();
	}

	/**
	 * doClick runs the button's action listeners on the event dispatch thread, and the recording
	 * window's progress is then updated with the list's percentage done.
	 */
	private static void runOnEventDispatchThread(final JButton button) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				button.doClick();
				RecordWordlistAudioWindow.getInstance().monitorProgress(MelroTro.getInstance().getWordlist().
					percentWayThrough());
			}
		});
	}

	/**
	 * Runs on the event dispatch thread: it beeps, then starts recording to the recording window's
	 * temporary file. Any exception is logged at level 0 and not rethrown.
	 */
	private void notifyUserAndStartRecording() {
		Runnable runnable = new Runnable() {

			public void run() {
				UIUtilities.multipleBeeps();
				try {
					File file = RecordWordlistAudioWindow.getInstance().getTempAudioFile();
					// With no temporary file, only the beeps happen.
					if (file != null) {
						AudioUtilities.recordCdMonoAudioStart(file);
					}
				} catch (Exception e) {
					ModelUtilities.logger(0, e.toString());
				}
			}
		};
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Stop the timer tasks
	 * @param delaySeconds time in seconds
	 */
	public void stopTimers(int delaySeconds) {
		// Each task is asked to cancel after its next run; the fields are then cleared, so the
		// next toggle starts fresh timers.
		if (gNextTimerTask != null) {
			gNextTimerTask.cancelAfterNext();
		}
		if (gShowTranslationTimerTask != null) {
			gShowTranslationTimerTask.cancelAfterNext();
		}
		gNextTimerTask = null;
		gShowTranslationTimerTask = null;
	}

	private void preStartTimerTasks(String languagesString, int delaySeconds) {
		// Runs on both start and stop. It clears the display, forces the given review order, turns
		// off auto-play and selects the next-matching strategy.
		clearTextAreas();
		// Changing these selections fires their listeners when the item actually changes, which
		// can also draw entries.
		gReviewOrderChoice.setSelectedItem(languagesString);
		gAutoPlayAudioCheckBox.setSelected(false);
		gStrategyChoice.setSelectedItem(ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
		// The Wordlist takes the strategy from the model, so the model must already hold the new
		// strategy.
		MelroTro.getInstance().getWordlist().setWordOrderStrategy(gMelroTroModel);
		// An extra draw makes sure an entry is current even when the selections did not change.
		nextButton(false); // word may not get set using defaults - get any entry then
	}

	/**
	 * Toggle the timer tasks start/stop
	 * @param languagesString language constant string
	 * @param delaySeconds time in seconds
	 */
	public void toggleTimers(String languagesString, int delaySeconds) {
		preStartTimerTasks(languagesString, delaySeconds);
		// The state is decided only by whether both task fields are null.
		if (gNextTimerTask == null && gShowTranslationTimerTask == null) {
			startTimers(delaySeconds);
		} else { // both should be on or both should be off
			stopTimers(delaySeconds);
		}
	}

	/**
	 * Repaints all three text areas so the new text style shows at once; later display calls also
	 * pass the flag.
	 */
	public void setUseHighlyVisibleText(boolean useHighlyVisibleText) {
		gUseHighlyVisibleText = useHighlyVisibleText;
		gForeignTextArea.repaint();
		gNativeTextArea.repaint();
		gNoteTextArea.repaint();
	}

	//
	// timers end ==============================================================
	//
}
