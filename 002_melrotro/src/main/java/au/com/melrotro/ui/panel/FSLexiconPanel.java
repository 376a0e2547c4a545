/*
 * Builds and drives the lexicon search screen as a singleton panel. The constructor only creates
 * components and starts a background thread whose startGUI lays out the shared display area above
 * a column of statistics fields, two search areas, the word slider and an on-screen keyboard.
 * setupListeners uses gKeyboard, which only startGUI assigns, so it must run after that thread has
 * finished. A search queries the main wordlist and hands back results through the
 * WordlistGUIThreadCallbackClient methods here, which install gResultsWordlist and show its first
 * entry. The slider then picks gEntry from those results, and displayCurrentEntry renders it and
 * passes it on to the editor and statistics panels.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WordlistGUIThreadClient;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;
import au.com.melrotro.ui.state.FSMenuGlobal;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.thread.AudioPlayWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class FSLexiconPanel extends JPanel implements KeyboardClient,
        CommonPanelClient, WordlistGUIThreadCallbackClient, Runnable,
        Observer {

    /**
     * Message thrown by the three recording callbacks, which this panel does not support.
     */
    private static final String SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL = "shouldn't be called for FSLexiconPanel";

    /**
     * Size passed to UIUtilities.getDummySpacePanel for the spacer between the controls column and
     * the keyboard.
     */
    private static final int SPACE_BETWEEN_KEYBOARD_AND_FIELDS = 90;

    private static final String ONE_SPACE = " ";

    private static final long serialVersionUID = 1L;
    /**
     * Log level passed to ModelUtilities.logger by run.
     */
    private static final int THREE = 3;

    /**
     * Eagerly created when the class initialises, which also starts the GUI-building thread.
     */
    private static FSLexiconPanel gInstance = new FSLexiconPanel();

    public static FSLexiconPanel getInstance() {
        return gInstance;
    }

    private final CommonDisplayPanel gCommonDisplayPanel;

    private final CustomTextComponentInterface gForeignTextArea;

    private final JTextArea gNativeTextArea;

    private final JTextArea gNoteTextArea;

    private final CustomTextComponentInterface gSearchTextArea;

    private final JTextArea gSearchTranslationTextArea;

    private final JTextArea gWordTypeTextArea;

    private final JTextField gFrequencyTextField;

    private final JTextField gChapterPageTextField;

    /**
     * Not final because startGUI creates it, so enableVelocityUI would fail if called before
     * startGUI has run.
     */
    private JLabel gCurrentDifficultyLabel;
    private final JTextField gCurrentDifficultyTextField;

    private final JTextField gPositionInListTextField;

    private final JButton gFullNoteButton;
    private final JButton gSearchButton;
    private final JButton gPlayAudioButton;
    private final JButton gPlayAshkenaziAudioButton;
    private final JButton gPlayTranslationAudioButton;
    private final JLabel gTranslationLabel;

    private final JSlider gWordSlider;

    private final JLabel gWordSliderLabel;

    private final JComboBox gLanguageChoice;

    /**
     * Null until startGUI runs on the background thread.
     */
    private Keyboard gKeyboard;

    /**
     * Results of the latest search, indexed from 1 by the slider: setResultWordlist sets its range
     * to 1..size and returnFromWordlistThread reads entry 1.
     */
    private Wordlist gResultsWordlist;

    /**
     * Entry shown in the display area and used by the note editor and the audio buttons, so it
     * must never be null when they fire.
     */
    private Entry gEntry;

    /**
     * True when the next keyboard key should begin a fresh query; displayKey then resets both
     * search areas first. The search button sets it and prepareSearchTextArea clears it.
     */
    private boolean gNewSearch;

    /**
     * Background thread body: builds the layout, then decrements the counter that the constructor
     * incremented.
     */
    public void run() {
        ModelUtilities.logger(THREE, "FSLexiconPanel() start.");
        startGUI();
        MelroTro.decrementThreadCounter();
        ModelUtilities.logger(THREE, "FSLexiconPanel() end.");
    }

    /**
     * The counter is incremented before the thread starts, so it already counts this panel by the
     * time run can decrement it.
     */
    private FSLexiconPanel() {
        gCommonDisplayPanel = new CommonDisplayPanel();

        gForeignTextArea = UIUtilities.getCustomTextComponent(1, 0);

        gNativeTextArea = new JTextArea(ONE_SPACE);

        gNoteTextArea = new JTextArea(ONE_SPACE);

        gSearchTextArea = UIUtilities.getCustomTextComponent(1, 0);

        gSearchTranslationTextArea = new JTextArea(ONE_SPACE);

        gWordTypeTextArea = new JTextArea(ONE_SPACE);

        gFrequencyTextField = new JTextField(ONE_SPACE);

        gChapterPageTextField = new JTextField(ONE_SPACE);

        gCurrentDifficultyTextField = new JTextField(ONE_SPACE);

        gPositionInListTextField = new JTextField(ONE_SPACE);

        gFullNoteButton = new JButton();

        gSearchButton = new JButton(LocaleConstants.LEXICON_SEARCH_BUTTON);

        gPlayAudioButton = new JButton();

        gPlayAshkenaziAudioButton = new JButton();

        gPlayTranslationAudioButton = new JButton();

        gTranslationLabel = UIUtilities.prepareLargeLabel(ONE_SPACE, null);

        // Range 0..0 until a non-empty result list arrives.
        gWordSlider = new JSlider(JSlider.HORIZONTAL, 0, 0, 0);

        gWordSliderLabel = new JLabel(LocaleConstants.SHARED_ZERO_OF_ZERO,
                SwingConstants.CENTER);

        gLanguageChoice = new JComboBox();

        // Placeholder list until setResultWordlist replaces it with search results.
        gResultsWordlist = new Wordlist(MelroTroModel
                .getStandardNonPersistantModel());

        gEntry = Entry.firstEntryForWordlist();

        gNewSearch = true;

        MelroTro.incrementThreadCounter();
        Thread aThread = new Thread(this);
        aThread.start();
    }

    private void startGUI() {
        setLayout(new BorderLayout());
        add("Center", commonDisplayPanel());

        // set up lexicon panel

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(bottomPanel);

        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
        UIUtilities.setDefaultColors(controlsPanel);

        // add word type
        controlsPanel.add(MelroTro
                .getWordTypeTextArea(gWordTypeTextArea));

        // add frequency
        controlsPanel.add(MelroTro
                .getFrequencyTextField(gFrequencyTextField));

        // add chapter page
        controlsPanel.add(MelroTro
                .getChapterPageTextField(gChapterPageTextField));
        
        gCurrentDifficultyLabel = UIUtilities.prepareSmallLabel("", null);

        // add current difficulty
        controlsPanel.add(MelroTro
                .getCurrentDifficultyTextField(gCurrentDifficultyLabel, gCurrentDifficultyTextField));
        // Must follow the creation of gCurrentDifficultyLabel above; the label text depends on
        // whether the velocity strategy is selected.
        enableVelocityUI(Preferences.getInstance().getStrategyChoice()
                .equals(ModelConstantsDependant.STRATEGY_VELOCITY));

        // add position in list
        controlsPanel.add(MelroTro
                .getPositionInListTextFieldPanel(gPositionInListTextField));

        gSearchTextArea.setEditable(true);
        gSearchTextArea
                .setMaxModelDisplaySize(15);
        gSearchTextArea.setPreferredSize(new Dimension(270, 60));
        gSearchTextArea.setToolTipText("<html><font face=SansSerif color=red size=-1>"
                + LocaleConstants.LEXICON_SEARCH_TEXT_AREA_TOOL_TIP
                + "</font></html>");
        JPanel searchPanel = new JPanel();
        searchPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(searchPanel);
        searchPanel.add("Center", (Component) gSearchTextArea);
        controlsPanel.add(searchPanel);

        gSearchTranslationTextArea.setPreferredSize(new Dimension(270, 20));
        gSearchTranslationTextArea
                .setToolTipText("<html><font face=SansSerif color=red size=-1>"
                        + LocaleConstants.LEXICON_SEARCH_TRANSLATION_TEXT_AREA_TOOL_TIP
                        + "</font></html>");
        JPanel searchTranslationPanel = new JPanel();
        searchTranslationPanel.setLayout(new BorderLayout());
        searchTranslationPanel.add("Center", gSearchTranslationTextArea);
        searchTranslationPanel.setBorder(BorderFactory.createEtchedBorder());
        UIUtilities.setDefaultColors(searchTranslationPanel);
        controlsPanel.add(searchTranslationPanel);
        // Clears both search areas, applies the preference fonts and sets gNewSearch to false.
        prepareSearchTextArea();

        // add word slider
        controlsPanel.add(MelroTro.getWordSliderPanel(gWordSlider,
                gWordSliderLabel));
        bottomPanel.add(controlsPanel);

        // add blank space
        bottomPanel.add(UIUtilities
                .getDummySpacePanel(SPACE_BETWEEN_KEYBOARD_AND_FIELDS));

        // add keyboard
        UIUtilities.prepareButton(gSearchButton,
                LocaleConstants.LEXICON_SEARCH_BUTTON_TOOL_TIP);
        // The keyboard gets this panel as its KeyboardClient, so its keys arrive in displayKey;
        // gKeyboard must exist before setupListeners registers it as a key listener.
        gKeyboard = new Keyboard(this, gLanguageChoice, gSearchButton);
        // The item listener is added later in setupListeners, so syncing the combo at this point
        // writes nothing back to Preferences.
        setLanguageChoice(Preferences.getInstance()
                .getLexiconLanguageConstant());
        bottomPanel.add(gKeyboard.getPanel());
        add("South", bottomPanel);
        UIUtilities.setDefaultColors(this);
        setDefaultDisabledTextColors();
        // The note button stays disabled until a non-empty result list arrives.
        enableNoteButtons(false);
    }

    /**
     * Passing true shows the velocity-weight caption, padded with a space on both sides; false
     * shows the current-difficulty caption with a trailing space.
     */
    public void enableVelocityUI(boolean aValue) {
        if (aValue) {
            gCurrentDifficultyLabel.setText(ONE_SPACE
                    + LocaleConstants.SHARED_STATISTIC_VELOCITY_WEIGHT_LABEL
                    + ONE_SPACE);
        } else {
            gCurrentDifficultyLabel
                    .setText(LocaleConstants.SHARED_STATISTIC_CURRENT_DIFFICULTY_LABEL
                            + ONE_SPACE);
        }

    }

    /**
     * Every component must be handed over before constructPanel builds the layout from them.
     */
    private JPanel commonDisplayPanel() {
        gCommonDisplayPanel.setCommonPanelClient(this);
        gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
        gCommonDisplayPanel.setNativeTextArea(gNativeTextArea);
        gCommonDisplayPanel.setFullNoteButton(gFullNoteButton);
        gCommonDisplayPanel.setNoteTextArea(gNoteTextArea);
        gCommonDisplayPanel.setTranslationLabel(gTranslationLabel);
        gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
        gCommonDisplayPanel
                .setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
        gCommonDisplayPanel
                .setPlayTranslationAudioButton(gPlayTranslationAudioButton);
        return gCommonDisplayPanel.constructPanel();
    }

    /**
     * Maps the constant to its display string; once setupListeners has run, selecting a different
     * item fires the item listener.
     */
    private void setLanguageChoice(int aLanguageConstant) {
        gLanguageChoice.setSelectedItem(LocaleConstants
                .getLanguageString(aLanguageConstant));
    }

    private void setDefaultDisabledTextColors() {
        UIUtilities.setDefaultDisabledTextColors(gWordTypeTextArea, true);
        UIUtilities.setDefaultDisabledTextColors(gFrequencyTextField, true);
        UIUtilities.setDefaultDisabledTextColors(gChapterPageTextField, true);
        UIUtilities.setDefaultDisabledTextColors(gCurrentDifficultyTextField,
                true);
        UIUtilities.setDefaultDisabledTextColors(gPositionInListTextField, true);
    }

    /**
     * Meant to run once after startGUI; running it again would add duplicate Swing listeners, so
     * each click would act twice.
     */
    public void setupListeners() {
        ModelUtilities.logger(4, "FSLP setupListeners() start.");
        Preferences.getInstance().addObserver(this);

        gSearchTextArea.addKeyListener(gKeyboard);

        gFullNoteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent anEvent) {
                // Opens the note editor on the current entry and results in the panel's language.
                new NoteEditor(MelroTro.getInstance(), gEntry,
                        gResultsWordlist, getPanelLanguageConstant(), true);
            }
        });

        gSearchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent anEvent) {
                ModelUtilities
                        .logger(4, "FSLP gSearchButton actionPerformed() start.");
                // The translation text takes priority. For example, " dog " is trimmed to "dog"
                // and searched in the lexicon language; if it is blank, the foreign search text is
                // used with constant 100; if both are blank, no search runs.
                int languageConstant = Preferences.getInstance()
                        .getLexiconLanguageConstant();
                String searchString = gSearchTranslationTextArea.getText()
                        .trim();
                if (searchString.equals("")) {
                    // no translation text, so search the foreign text instead
                    languageConstant = 100;
                    searchString = gSearchTextArea.getText().trim();
                }
                if (!searchString.equals("")) {
                    MelroTro
                            .getInstance()
                            .getWordlist()
                            .getSearchWordlist(
                                    searchString,
                                    languageConstant,
                                    false,
                                    new WordlistGUIThreadClient(
                                            FSLexiconPanel.getInstance()));
                }
                // Set even when nothing was searched, so the next keyboard key starts from cleared
                // search areas.
                gNewSearch = true;
                ModelUtilities
                        .logger(4, "FSLP gSearchButton actionPerformed() end.");
            }
        });

        gLanguageChoice.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent anEvent) {
                // A combo change fires DESELECTED for the old item as well; acting only on
                // SELECTED gives one preference write per change.
                if (anEvent.getStateChange() == ItemEvent.SELECTED) {
                    Preferences.getInstance().setLexiconLanguageConstant(
                            LocaleConstants
                                    .getLanguageConstant((String) gLanguageChoice
                                            .getSelectedItem()), true);
                    adjustTextAreas();
                }
            }
        });

        gWordSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent anEvent) {
                JSlider source = (JSlider) anEvent.getSource();
                // Ignores intermediate drag values, and also the setValue calls that
                // setResultWordlist makes while it has adjusting set to true.
                if (!source.getValueIsAdjusting()) {
                    int entryNumber = source.getValue();
                    // With empty results the slider sits at 0 and there is no entry to fetch.
                    if (gResultsWordlist.hasWords()) {
                        gEntry = gResultsWordlist.getEntryAt(entryNumber);
                        // For example, value 3 with 12 results gives "3 " + SHARED_OF + " 12.".
                        gWordSliderLabel.setText(entryNumber
                                + ONE_SPACE
                                + LocaleConstants.SHARED_OF
                                + ONE_SPACE
                                + gResultsWordlist.numberOfWords() + "."
                        );
                        displayCurrentEntry();
                    }
                }
            }

        });

        // Any edit to the translation search clears the foreign search text, and displayKey does
        // the reverse, so at most one of the two holds text when searching.
        gSearchTranslationTextArea.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void changedUpdate(DocumentEvent anEvent) {
                        gSearchTextArea.setText(""); // clear out search text area
                    }

                    public void insertUpdate(DocumentEvent anEvent) {
                        gSearchTextArea.setText(""); // clear out search text area
                    }

                    public void removeUpdate(DocumentEvent anEvent) {
                        gSearchTextArea.setText(""); // clear out search text area
                    }
                });

        setupAudioButtonListeners();

        ModelUtilities.logger(4, "FSLP setupListeners() end.");
    }

    /**
     * Renders gEntry into every field. The full-note button reads "add" when the entry has no note
     * in the panel language, and the audio buttons follow the entry's clips. It ends by syncing
     * the other panels.
     */
    private void displayCurrentEntry() {
        MelroTro.displayForeignWord(gEntry, gForeignTextArea, false);
        MelroTro.displayNativeWord(gEntry, gNativeTextArea,
                getPanelLanguageConstant(), false);
        MelroTro.displayNote(gEntry, gNoteTextArea);
        MelroTro.displaySharedStatistics(gEntry,
                getPanelLanguageConstant(), gWordTypeTextArea,
                gFrequencyTextField, gChapterPageTextField,
                gPositionInListTextField, gEntry.getOriginalPositionInList());
        MelroTro.displaySharedDifficultyStatistics(gEntry,
                gCurrentDifficultyTextField, null);
        gFullNoteButton.setEnabled(true);
        if (gEntry.getFullNote(getPanelLanguageConstant()).equals(
                "")) {
            gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
        } else {
            gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
        }
        adjustAudioButtons();
        displayEntryInOtherPanels(gEntry);
    }

    /**
     * Five results give the label "1 of 5.", range 1..5 and value 1; zero results give 0..0 and
     * disable the note button. It neither sets gEntry nor displays anything;
     * returnFromWordlistThread does that.
     */
    public void setResultWordlist(Wordlist aWordlist) {
        gWordSlider.setValueIsAdjusting(true);
        gCommonDisplayPanel.clearForeignTextArea();
        gCommonDisplayPanel.clearNativeTextArea();
        gCommonDisplayPanel.clearNoteTextArea();
        gResultsWordlist = aWordlist;
        int collectionSize = aWordlist.numberOfWords();
        if (collectionSize > 0) {
            gWordSliderLabel.setText("1" + ONE_SPACE
                    + LocaleConstants.SHARED_OF
                    + ONE_SPACE + collectionSize + ".");
            gWordSlider.setMinimum(1);
            gWordSlider.setMaximum(collectionSize);
            gWordSlider.setValue(1);
            enableNoteButtons(true);
        } else {
            gWordSliderLabel.setText(LocaleConstants.SHARED_ZERO_OF_ZERO);
            gWordSlider.setMinimum(0);
            gWordSlider.setMaximum(0);
            gWordSlider.setValue(0);
            enableNoteButtons(false);
        }

    }

    /**
     * Typing a key empties the translation search. The first key after a search also resets both
     * areas before it is shown.
     */
    public void displayKey(String aKey) {
        gSearchTranslationTextArea.setText(""); // Empty search translation text area
        if (gNewSearch) {
            prepareSearchTextArea();

        }
        gSearchTextArea.displayKey(aKey);
    }

    private void prepareSearchTextArea() {
        UIUtilities.setDefaultColors((JComponent) gSearchTextArea);
        gSearchTextArea.setText("");
        gSearchTextArea.setFont(NativeFontSupport.getFont(Preferences
                .getInstance().getForeignTextAreaFontName(),
                Font.PLAIN, Preferences
                        .getInstance().getForeignTextAreaFontSize()));
        UIUtilities.setDefaultColors(gSearchTranslationTextArea);
        gSearchTranslationTextArea.setText("");
        gSearchTranslationTextArea.setFont(NativeFontSupport.getFont(
                Preferences.getInstance().getNativeTextAreaFontName(),
                Font.BOLD, Preferences
                        .getInstance().getNativeTextAreaFontSize()));
        gNewSearch = false;
    }

    /**
     * Each button plays the current entry's clip in an AudioPlayWorker, and ignores the click
     * while CommonDisplayPanel reports audio already active.
     */
    public void setupAudioButtonListeners() {
        gPlayAudioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent anEvent) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    new AudioPlayWorker(gPlayAudioButton, gEntry
                            .getSephardiAudio()).start();
                }
            }

        });
        gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {

            public void actionPerformed( ActionEvent anEvent) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    new AudioPlayWorker(gPlayAshkenaziAudioButton, gEntry
                            .getAshkenaziAudio()).start();
                }
            }

        });
        gPlayTranslationAudioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent anEvent) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    // Uses the raw lexicon language constant, not getPanelLanguageConstant, unlike
                    // the note and display code.
                    new AudioPlayWorker(gPlayTranslationAudioButton, gEntry
                            .getTranslationAudio(Preferences.getInstance()
                                    .getLexiconLanguageConstant())).start();
                }
            }

        });
    }

    /**
     * A button is enabled only when its clip array is non-empty; the getters must return arrays,
     * not null.
     */
    public void adjustAudioButtons() {
        gPlayAudioButton.setEnabled(gEntry.getSephardiAudio().length != 0);
        gPlayAshkenaziAudioButton.setEnabled(gEntry.getAshkenaziAudio().length != 0);
        gPlayTranslationAudioButton.setEnabled(gEntry
                .getTranslationAudio(
                        Preferences.getInstance()
                                .getLexiconLanguageConstant()).length != 0);
    }

    /**
     * Recording is not offered on this panel; any call throws.
     */
    public void setRecordedAshkenaziHebrew(byte[] bytes) {
        throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
    }

    public void setRecordedSephardiHebrew(byte[] bytes) {
        throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
    }

    public void setRecordedTranslation(byte[] bytes, int languageConstant) {
        throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
    }

    /**
     * Moves the editor panel's slider to the entry's original position in the main wordlist and
     * gives the entry to the statistics panel.
     */
    public void displayEntryInOtherPanels(Entry anEntry) {
        int aDesiredPosition = anEntry.getOriginalPositionInList();
        FSEditorPanel.getInstance().updateWordSliderForOtherPanels(
                MelroTro.getInstance().getWordlist(), aDesiredPosition);
        FSWordStatisticsPanel.getInstance().setLastestEntry(anEntry);
    }

    public CommonDisplayPanel getCommonDisplayPanel() {
        return gCommonDisplayPanel;
    }

    public void getPanelFocus() {
        gSearchTextArea.requestFocus();
    }

    /**
     * Left empty; this panel has no accept action for notes.
     */
    public void acceptNoteButton() {
    }

    /**
     * Re-applies the display and search fonts after a language or preference change, redisplays
     * gEntry, then returns focus to the search area.
     */
    public void adjustTextAreas() {
        gCommonDisplayPanel.adjustForeignTextArea();
        gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
        prepareSearchTextArea();
        displayCurrentEntry();
        getPanelFocus();
    }

    /**
     * For example, lexicon constant 100 returns the translation language constant; any other value
     * is returned as it is.
     */
    public int getPanelLanguageConstant() {
        int languageChoice = Preferences.getInstance()
                .getLexiconLanguageConstant();
        // for the foreign language, fall back to the translation language
        if (languageChoice == 100) {
            return Preferences.getInstance().getTranslationLanguageConstant();
        } else {
            return languageChoice;
        }
    }

    public void enableNoteButtons(boolean anEnableStatus) {
        gFullNoteButton.setEnabled(anEnableStatus);
    }

    /**
     * Installs the new list as the results and blanks the statistics fields, which
     * setResultWordlist leaves alone.
     */
    public void newWordlistLoaded(final Wordlist theWordlist) {
        setResultWordlist(theWordlist);
        gWordTypeTextArea.setText("");
        gFrequencyTextField.setText("");
        gChapterPageTextField.setText("");
        gCurrentDifficultyTextField.setText("");
        gPositionInListTextField.setText("");

    }

    /**
     * Falls back to the search text when no foreign word is displayed.
     */
    public String getForeignText() {
        String foreignText = gForeignTextArea.getText().trim();
        if (foreignText.length() == 0) {
            foreignText = gSearchTextArea.getText().trim();
        }
        return foreignText;
    }

    /**
     * Writes into the search area, not the displayed foreign area.
     */
    public void setForeignText(String theText) {
        gSearchTextArea.setText(theText);
    }

    //is call back from Preferences
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
    public void update(Observable theObservable, Object theObject) {
        // The cast assumes this observer is registered only with Preferences, as setupListeners
        // does.
        Preferences tempPreferences = (Preferences) theObservable;
        // When the combo already shows this language no item event fires, so the listener does not
        // write back to Preferences in a loop.
        setLanguageChoice(tempPreferences.getLexiconLanguageConstant());

    }

    /**
     * Shows the first result and steps the menu state back; empty results leave both the display
     * and the menu state unchanged.
     */
    public void returnFromWordlistThread() {
        if (gResultsWordlist.hasWords()) {
            gEntry = gResultsWordlist.getEntryAt(1);
            displayCurrentEntry();
            FSMenuGlobal.getInstance().getMenuState()
                    .previous();
        }
    }
    
}
