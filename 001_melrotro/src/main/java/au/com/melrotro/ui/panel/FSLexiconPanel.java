/*
 * Builds and drives a singleton search panel that looks up entries in the main wordlist and shows
 * the matches one at a time. Keys typed on the on-screen keyboard fill the foreign search field,
 * or the user types in the translation field. The search button asks the main wordlist for
 * results, passing a callback client that wraps this panel. Results arrive through
 * setResultWordlist and returnFromWordlistThread, and a slider then steps through them. Each
 * displayed entry is also pushed to the editor and statistics panels, and gEntry and
 * gResultsWordlist are shared by the note, audio and slider listeners.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WordlistGUIThreadClient;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;
import au.com.melrotro.ui.thread.AudioPlayWorker;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Lexicon panel. The retrieval panel. Singleton pattern.
 */
public final class FSLexiconPanel extends JPanel implements
      KeyboardClient, CommonPanelClient, WordlistGUIThreadCallbackClient, Runnable, Observer {

  /**
   * Message of the RuntimeException thrown by the three recording setters, which this panel does
   * not support.
   */
  private static final String SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL =
                                                                           "shouldn't be called for FSLexiconPanel";

  /**
   * Width handed to the dummy spacer placed between the field column and the on-screen keyboard.
   */
  private static final int SPACE_BETWEEN_KEYBOARD_AND_FIELDS = 90;
  
  /**
   * Single space used as the initial text of fields and as padding inside built labels.
   */
  static private final String ONE_SPACE = " ";

  private static final long serialVersionUID = 1L;

  /**
   * Log level passed to the logger in run().
   */
  private static final int THREE = 3;

  /**
   * Created eagerly when the class loads, so the GUI-building thread starts at that moment.
   */
  private static FSLexiconPanel _instance = new FSLexiconPanel();

  /**
   * Shared display of foreign, native and note text plus the audio buttons, wired up in
   * commonDisplayPanel().
   */
  private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

  private final CustomTextComponent gForeignTextArea = new CustomTextComponent(1, 0);

  private final JTextArea gNativeTextArea = new JTextArea(ONE_SPACE);

  private final JTextArea gNoteTextArea = new JTextArea(ONE_SPACE);
  /**
   * Editable foreign-script search field fed by the on-screen keyboard; it is emptied whenever the
   * translation search field changes.
   */
  private final CustomTextComponent gSearchTextArea = new CustomTextComponent(1, 0);

  /**
   * Translation search field; when it holds non-blank text, that text is searched instead of the
   * foreign field.
   */
  private final JTextArea gSearchTranslationTextArea = new JTextArea(ONE_SPACE);
  private final JTextArea gWordTypeTextArea = new JTextArea(ONE_SPACE);
  private final JTextField gFrequencyTextField = new JTextField(ONE_SPACE);
  private final JTextField gChapterPageTextField = new JTextField(ONE_SPACE);
  /**
   * Assigned in startGUI, so it is null until the GUI thread has created it.
   */
  private JLabel gCurrentDifficultyLabel;
  private final JTextField gCurrentDifficultyTextField = new JTextField(ONE_SPACE);
  private final JTextField gPositionInListTextField = new JTextField(ONE_SPACE);

  private final JButton gFullNoteButton = new JButton();

  private final JButton gSearchButton = new JButton(LocaleConstants.LEXICON_SEARCH_BUTTON);

  private final JButton gPlayAudioButton = new JButton();

  private final JButton gPlayAshkenaziAudioButton = new JButton();

  private final JButton gPlayTranslationAudioButton = new JButton();

  private final JLabel gTranslationLabel = UIUtilities.prepareLargeLabel(ONE_SPACE, null);

  private final JSlider gWordSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 0, 0);

  private final JLabel gWordSliderLabel = new JLabel(LocaleConstants.SHARED_ZERO_OF_ZERO,
      SwingConstants.CENTER);

  /**
   * Language selector handed to the keyboard; selecting an item writes the lexicon language
   * preference.
   */
  private final JComboBox gLanguageChoice = new JComboBox();

  /**
   * Current search results, replaced by setResultWordlist; entries are addressed from 1, matching
   * the slider range.
   */
  private Wordlist gResultsWordlist = new Wordlist(MelroTroModel
      .getStandardNonPersistantModel());

  /**
   * Entry currently displayed; read by the note, audio and slider listeners.
   */
  private Entry gEntry = Entry.firstEntryForWordlist();

  /**
   * True when the next typed key should first reset both search fields; it is set after each
   * search and cleared by prepareSearchTextArea.
   */
  private boolean gNewSearch = true;

  /**
   * Created in startGUI and registered as the search field's key listener in setupListeners.
   */
  private Keyboard gKeyboard;

  /**
   * getInstance().
   * 
   * @return the FSLexiconPanel instance
   */
  static public FSLexiconPanel getInstance() {

    return _instance;
  }

  /**
   * Body of the thread started by the constructor: it builds the GUI, then decrements the counter
   * that the constructor incremented.
   */
  public void run() {

    ModelUtilities.logger(THREE, "FSLexiconPanel() start.");
    startGUI();
    MelroTro.decrementThreadCounter();
    ModelUtilities.logger(THREE, "FSLexiconPanel() end.");
  }

  /**
   * Private so only the eager static instance exists; the counter is raised before the thread
   * starts, so the pending build is already counted.
   */
  private FSLexiconPanel() {

    MelroTro.incrementThreadCounter();
    Thread aThread = new Thread(this);
    aThread.start();
  }

  /**
   * Places the shared display in the centre, and at the bottom a column of statistics fields, the
   * two search fields and the result slider beside the keyboard. The difficulty label is created
   * before enableVelocityUI sets its text, and the keyboard is built with gLanguageChoice before
   * the saved language is selected in it.
   */
  private void startGUI() {

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, commonDisplayPanel());
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    UIUtilities.setDefaultColors(bottomPanel);
    JPanel wordPanel = new JPanel();
    wordPanel.setLayout(new BoxLayout(wordPanel, BoxLayout.Y_AXIS));
    UIUtilities.setDefaultColors(wordPanel);
    wordPanel.add(MelroTro.getWordTypeTextArea(gWordTypeTextArea));
    wordPanel.add(MelroTro.getFrequencyTextField(gFrequencyTextField));
    wordPanel.add(MelroTro.getChapterPageTextField(gChapterPageTextField));
    gCurrentDifficultyLabel = UIUtilities.prepareSmallLabel("", null);
    wordPanel.add(MelroTro.getCurrentDifficultyTextField(gCurrentDifficultyLabel,
        gCurrentDifficultyTextField));
    // The label wording depends on whether the saved strategy equals the velocity strategy.
    enableVelocityUI(Preferences.getInstance().getStrategyChoice().equals(
        ModelConstantsDependant.STRATEGY_VELOCITY));
    wordPanel.add(MelroTro.getPositionInListTextFieldPanel(gPositionInListTextField));
    gSearchTextArea.setEditable(true);
    gSearchTextArea.setMaxModelDisplaySize(15);
    gSearchTextArea.setPreferredSize(new Dimension(270, 60));
    gSearchTextArea.setToolTipText(new StringBuffer().append("<html><font face=SansSerif color=red size=-1>").append(
        LocaleConstants.LEXICON_SEARCH_TEXT_AREA_TOOL_TIP).append("</font></html>").toString());
    JPanel searchPanel = new JPanel();
    searchPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(searchPanel);
    searchPanel.add(BorderLayout.CENTER, gSearchTextArea);
    wordPanel.add(searchPanel);
    gSearchTextArea.setIsFocusTraversable(true);
    gSearchTranslationTextArea.setPreferredSize(new Dimension(270, 20));
    gSearchTranslationTextArea.setToolTipText(new StringBuffer().append("<html><font face=SansSerif color=red size=-1>").append(
        LocaleConstants.LEXICON_SEARCH_TRANSLATION_TEXT_AREA_TOOL_TIP).append("</font></html>").toString());
    JPanel searchTranslationPanel = new JPanel();
    searchTranslationPanel.setLayout(new BorderLayout());
    searchTranslationPanel.add(BorderLayout.CENTER, gSearchTranslationTextArea);
    searchTranslationPanel.setBorder(BorderFactory.createEtchedBorder());
    UIUtilities.setDefaultColors(searchTranslationPanel);
    wordPanel.add(searchTranslationPanel);
    // Applies the preference fonts to both search fields and empties them, which also clears
    // gNewSearch.
    prepareSearchTextArea();
    wordPanel.add(MelroTro.getWordSliderPanel(gWordSlider, gWordSliderLabel));
    bottomPanel.add(wordPanel);
    bottomPanel.add(UIUtilities.getDummySpacePanel(SPACE_BETWEEN_KEYBOARD_AND_FIELDS));
    UIUtilities.prepareButton(gSearchButton, LocaleConstants.LEXICON_SEARCH_BUTTON_TOOL_TIP);
    gKeyboard = new Keyboard(this, gLanguageChoice, gSearchButton);
    setLanguageChoice(Preferences.getInstance().getLexiconLanguageConstant());
    bottomPanel.add(gKeyboard.getPanel());
    add(BorderLayout.SOUTH, bottomPanel);
    UIUtilities.setDefaultColors(this);
    setDefaultDisabledTextColors();
    // The full-note button stays disabled until a non-empty result list arrives.
    enableNoteButtons(false);
  }
  
  /**
   * With true, the label gets the velocity weight text padded by a space on each side; with false,
   * the current difficulty text followed by one space. Being public, it can be called again after
   * startup to switch the wording.
   */
  public void enableVelocityUI(boolean isVelocity) {
    
    if(isVelocity) {
      gCurrentDifficultyLabel
        .setText(new StringBuffer().append(ONE_SPACE)
            .append(LocaleConstants.SHARED_STATISTIC_VELOCITY_WEIGHT_LABEL)
            .append(ONE_SPACE).toString());
    }
    else {
      gCurrentDifficultyLabel
        .setText(new StringBuffer().append(LocaleConstants.SHARED_STATISTIC_CURRENT_DIFFICULTY_LABEL)
            .append(ONE_SPACE).toString());
    }
  }

  /**
   * Hands each display component, and this panel as client, to the shared display panel;
   * constructPanel is called last so it sees every component set above.
   */
  private JPanel commonDisplayPanel() {

    gCommonDisplayPanel.setCommonPanelClient(this);
    gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
    gCommonDisplayPanel.setNativeTextArea(gNativeTextArea);
    gCommonDisplayPanel.setFullNoteButton(gFullNoteButton);
    gCommonDisplayPanel.setNoteTextArea(gNoteTextArea);
    gCommonDisplayPanel.setTranslationLabel(gTranslationLabel);
    gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
    gCommonDisplayPanel.setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
    gCommonDisplayPanel.setPlayTranslationAudioButton(gPlayTranslationAudioButton);
    return gCommonDisplayPanel.constructPanel();
  }

  /**
   * Selects the combo item whose display string matches the given language constant.
   */
  private void setLanguageChoice(int languageConstant) {

    gLanguageChoice.setSelectedItem(LocaleConstants.getLanguageString(languageConstant));
  }

  private void setDefaultDisabledTextColors() {

    UIUtilities.setDefaultDisabledTextColors(gWordTypeTextArea, true);
    UIUtilities.setDefaultDisabledTextColors(gFrequencyTextField, true);
    UIUtilities.setDefaultDisabledTextColors(gChapterPageTextField, true);
    UIUtilities.setDefaultDisabledTextColors(gCurrentDifficultyTextField, true);
    UIUtilities.setDefaultDisabledTextColors(gPositionInListTextField, true);
  }

  /**
   * Setup listeners.
   */
  public void setupListeners() {

    // Registers this panel as a preferences observer and wires every listener; it adds gKeyboard
    // as a key listener, so it relies on startGUI having finished.
    ModelUtilities.logger(4, "FSLP setupListeners() start.");
    Preferences.getInstance().addObserver(this);
    gSearchTextArea.addKeyListener(gKeyboard);
    gFullNoteButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {

        // Opens the note editor on the displayed entry within the current results, in the panel's
        // language.
        new NoteEditor(MelroTro.getInstance(), gEntry, gResultsWordlist,
            getPanelLanguageConstant(), true);
      }
    });
    gSearchButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {

        ModelUtilities.logger(4, "FSLP gSearchButton actionPerformed() start.");
        // Defaults to the lexicon language paired with the translation field's text.
        int languageConstant = Preferences.getInstance().getLexiconLanguageConstant();
        String searchText = gSearchTranslationTextArea.getText().trim();
        if (searchText.equals("")) {
          // no translation given, search the foreign text instead
          languageConstant = 100;
          searchText = gSearchTextArea.getText().trim();
        }
        // If both fields are blank no search is made, but gNewSearch is still set.
        if (!searchText.equals("")) {
          // The search runs against the main wordlist, with a callback client that wraps this
          // panel.
          MelroTro.getInstance().getWordlist().getSearchWordlist(searchText, languageConstant,
              false, new WordlistGUIThreadClient(getInstance()));
        }
        // Makes the next typed key clear both search fields before the key is shown.
        gNewSearch = true;
        ModelUtilities.logger(4, "FSLP gSearchButton actionPerformed() end.");
      }
    });
    gLanguageChoice.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent anEvent) {

        // Only the SELECTED half of a selection change is handled, so each change stores the
        // preference once.
        if (anEvent.getStateChange() == ItemEvent.SELECTED) {
          Preferences.getInstance().setLexiconLanguageConstant(
              LocaleConstants.getLanguageConstant((String) gLanguageChoice.getSelectedItem()), true);
          // Re-lays out the text areas and redisplays the current entry in the newly chosen
          // language.
          adjustTextAreas();
        }
      }
    });

    gWordSlider.addChangeListener(new ChangeListener() {

      public void stateChanged(final ChangeEvent changeEvent) {

        JSlider source = (JSlider) changeEvent.getSource();
        // Events fired while the thumb is still moving are ignored; the entry changes once the
        // value settles.
        if (!source.getValueIsAdjusting()) {
          int entryNumber = source.getValue();
          // With an empty result list the slider sits at 0 and nothing is shown. For example,
          // releasing at 3 with 7 results shows entry 3 and sets the label to 3, the "of" text,
          // then "7.".
          if (gResultsWordlist.hasWords()) {
            gEntry = gResultsWordlist.getEntryAt(entryNumber);
            gWordSliderLabel.setText(new StringBuffer().append(entryNumber).append(ONE_SPACE).append(
                LocaleConstants.SHARED_OF).append(ONE_SPACE).append(
                gResultsWordlist.numberOfWords()).append(".").toString());
            displayCurrentEntry();
          }
        }
      }
    });

    // Any edit of the translation field empties the foreign search field, and displayKey empties
    // the translation field, so typing into one clears the other.
    gSearchTranslationTextArea.getDocument().addDocumentListener(new DocumentListener() {

      public void changedUpdate(DocumentEvent documentEvent) {

        gSearchTextArea.setText("");
      }

      public void insertUpdate(DocumentEvent documentEvent) {

        gSearchTextArea.setText("");
      }

      public void removeUpdate(DocumentEvent documentEvent) {

        gSearchTextArea.setText("");
      }
    });
    setupAudioButtonListeners();
    ModelUtilities.logger(4, "FSLP setupListeners() end.");
  }

  /**
   * Renders gEntry into the display and statistics fields using the panel language, then refreshes
   * the note button, the audio buttons and the other panels. The statistics call also receives the
   * entry's original position in the main list.
   */
  private void displayCurrentEntry() {

    MelroTro.displayForeignWord(gEntry, gForeignTextArea, false);
    MelroTro.displayNativeWord(gEntry,  gNativeTextArea, getPanelLanguageConstant(), false);
    MelroTro.displayNote(gEntry, gNoteTextArea);
    MelroTro.displaySharedStatistics(gEntry, getPanelLanguageConstant(),
                    gWordTypeTextArea, gFrequencyTextField, gChapterPageTextField, gPositionInListTextField,
                    gEntry.getOriginalPositionInList());
    MelroTro.displaySharedDifficultyStatistics(gEntry, gCurrentDifficultyTextField, null);
    // Any displayed entry allows a note; the label switches to the add wording when the entry has
    // no full note in the panel language.
    gFullNoteButton.setEnabled(true);
    if (gEntry.getFullNote(getPanelLanguageConstant()).equals("")) {
      gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
    }
    else {
      gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
    }
    adjustAudioButtons();
    displayEntryInOtherPanels(gEntry);
  }

  /**
   * setResultWordlist().
   * 
   * @param aWordlist the search results to show
   */
  public void setResultWordlist(final Wordlist aWordlist) {

    // Marks the slider as adjusting so the slider listener skips the minimum, maximum and value
    // changes below; showing the first entry is left to returnFromWordlistThread.
    gWordSlider.setValueIsAdjusting(true);
    gCommonDisplayPanel.clearForeignTextArea();
    gCommonDisplayPanel.clearNativeTextArea();
    gCommonDisplayPanel.clearNoteTextArea();
    gResultsWordlist = aWordlist;
    final int collectionSize = aWordlist.numberOfWords();
    // Non-empty results use a 1-based slider: for example, 4 results give a range of 1 to 4, a
    // value of 1 and the label "1", the "of" text, then "4.". Empty results set all three to 0 and
    // disable the note button.
    if (collectionSize > 0) {
      gWordSliderLabel.setText(new StringBuffer().append("1 ").append(LocaleConstants.SHARED_OF)
          .append(ONE_SPACE).append(collectionSize).append(".").toString());
      gWordSlider.setMinimum(1);
      gWordSlider.setMaximum(collectionSize);
      gWordSlider.setValue(1);
      enableNoteButtons(true);
    }
    else {
      gWordSliderLabel.setText(LocaleConstants.SHARED_ZERO_OF_ZERO);
      gWordSlider.setMinimum(0);
      gWordSlider.setMaximum(0);
      gWordSlider.setValue(0);
      enableNoteButtons(false);
    }
  }

  /**
   * Called by the keyboard for each key: it clears the translation field, resets both search
   * fields if a search has just run, then appends the key to the foreign search field.
   */
  public void displayKey(final String aString) {

    gSearchTranslationTextArea.setText("");
    if (gNewSearch) {
      prepareSearchTextArea();
    }
    gSearchTextArea.displayKey(aString);
  }

  private void prepareSearchTextArea() {

    // The foreign field uses the foreign font, plain, and the translation field uses the native
    // font, bold, both with sizes from preferences.
    UIUtilities.setDefaultColors(gSearchTextArea);
    gSearchTextArea.setText("");
    gSearchTextArea.setFont(NativeFontSupport.getFont(Preferences.getInstance()
        .getForeignTextAreaFontName(), Font.PLAIN, Preferences.getInstance()
        .getForeignTextAreaFontSize()));
    UIUtilities.setDefaultColors(gSearchTranslationTextArea);
    gSearchTranslationTextArea.setText("");
    gSearchTranslationTextArea.setFont(NativeFontSupport.getFont(Preferences.getInstance()
        .getNativeTextAreaFontName(), Font.BOLD, Preferences.getInstance()
        .getNativeTextAreaFontSize()));
    // Later keys append to the field until the next search sets gNewSearch again.
    gNewSearch = false;
  }

  public void setupAudioButtonListeners() {

    // Each play button queues an AudioPlayWorker on the event thread for the displayed entry's
    // recording, unless CommonDisplayPanel reports audio already active.
    gPlayAudioButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent anEvent) {
        
        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAudioButton, gEntry.getSephardiAudio()));
        }
      }
    });
    gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent anEvent) {
        
        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAshkenaziAudioButton, gEntry.getAshkenaziAudio()));
        }
      }
    });
    gPlayTranslationAudioButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent anEvent) {

        if (!CommonDisplayPanel.isAudioActive()) {
          SwingUtilities
            .invokeLater(new AudioPlayWorker(gPlayTranslationAudioButton, 
                gEntry.getTranslationAudio(Preferences.getInstance().getLexiconLanguageConstant())));
        }
      }
    });
  }

  /**
   * Each button is enabled only when the matching recording byte array is non-empty; translation
   * audio is looked up by the lexicon language preference.
   */
  public void adjustAudioButtons() {

    gPlayAudioButton.setEnabled(gEntry.getSephardiAudio().length != 0);
    gPlayAshkenaziAudioButton.setEnabled(gEntry.getAshkenaziAudio().length != 0);
    gPlayTranslationAudioButton.setEnabled(gEntry.getTranslationAudio(
        Preferences.getInstance().getLexiconLanguageConstant()).length != 0);
  }

  /**
   * Recording is not offered by this panel, so all three recording setters throw.
   */
  public void setRecordedAshkenaziHebrew(byte[] bytes) {

    throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
  }

  public void setRecordedSephardiHebrew(byte[] bytes) {

    throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
  }

  public void setRecordedTranslation(byte[] bytes, final int translationLanguageConstant) {

    throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSLEXICON_PANEL);
  }

  /**
   * Moves the editor panel's slider to the entry's original position in the main wordlist and
   * passes the entry to the statistics panel as its latest entry.
   */
  public void displayEntryInOtherPanels(Entry entry) {

    int aDesiredPosition = entry.getOriginalPositionInList();
    FSEditorPanel.getInstance().updateWordSlider(MelroTro.getInstance().getWordlist(),
        aDesiredPosition);
    FSWordStatisticsPanel.getInstance().setLastestEntry(entry);
  }

  /**
   * getCommonDisplayPanel().
   * 
   * @return the common display panel
   */
  public CommonDisplayPanel getCommonDisplayPanel() {

    return gCommonDisplayPanel;
  }

  /**
   * getPanelFocus().
   * 
   * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelFocus()
   */
  public void getPanelFocus() {

    gSearchTextArea.requestFocus();
  }

  /**
   * acceptNoteButton().
   * 
   * @see au.com.melrotro.ui.panel.CommonPanelClient#acceptNoteButton()
   */
  public void acceptNoteButton() {

    // Deliberately does nothing, because this panel has no accept-note action.
    return;
  }

  /**
   * adjustTextAreas().
   * 
   * @see au.com.melrotro.ui.panel.CommonPanelClient#adjustTextAreas()
   */
  public void adjustTextAreas() {

    // Re-lays out the display areas, resets the search fields with current fonts, redisplays
    // gEntry and returns focus to the foreign search field.
    gCommonDisplayPanel.adjustForeignTextArea();
    gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
    prepareSearchTextArea();
    displayCurrentEntry();
    getPanelFocus();
  }

  /**
   * getPanelLanguageConstant().
   * 
   * @return translation (hint) language
   * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelLanguageConstant()
   */
  public int getPanelLanguageConstant() {

    // The value 100, which the search button also uses for a foreign-text search, falls back to
    // the translation language preference; any other lexicon language is returned directly.
    int lexiconLanguageConstant = Preferences.getInstance().getLexiconLanguageConstant();
    if (lexiconLanguageConstant == 100) {
      return Preferences.getInstance().getTranslationLanguageConstant();
    }
    else {
      return lexiconLanguageConstant;
    }
  }

  /**
   * enableNoteButtons().
   * 
   * @see au.com.melrotro.ui.panel.CommonPanelClient#enableNoteButtons(boolean)
   */
  public void enableNoteButtons(final boolean aBoolean) {

    gFullNoteButton.setEnabled(aBoolean);
  }

  /**
   * newWordlistLoaded().
   * 
   * @see au.com.melrotro.ui.panel.CommonPanelClient#newWordlistLoaded(au.com.melrotro.model.wordlist.Wordlist)
   */
  public void newWordlistLoaded(final Wordlist aWordlist) {

    // Installs the new list and blanks the statistics fields, which setResultWordlist leaves
    // untouched.
    setResultWordlist(aWordlist);
    gWordTypeTextArea.setText("");
    gFrequencyTextField.setText("");
    gChapterPageTextField.setText("");
    gCurrentDifficultyTextField.setText("");
    gPositionInListTextField.setText("");
  }

  public String getForeignText() {

    // Prefers the displayed foreign word; when that is blank, it falls back to the foreign search
    // field's text, both trimmed.
    String text = gForeignTextArea.getText().trim();
    if (text.length() == 0) {
      text = gSearchTextArea.getText().trim();
    }
    return text;
  }

  public void setForeignText(String text) {

    // Writes into the search field, not the displayed foreign area that getForeignText reads
    // first.
    gSearchTextArea.setText(text);
  }

  /**
   * Observers preferences changes.
   * @see Observer#update(Observable, Object)
   */
  public void update(Observable o, Object arg) {
    
    // Only a Preferences observable is expected; any preference change resyncs the language
    // selector to the lexicon language.
    Preferences preferences = (Preferences) o;
    setLanguageChoice(preferences.getLexiconLanguageConstant());
  }

  /**
   * returnFromWordlistThread(). No selection made when using Search, so we choose the first word.
   * 
   * @see au.com.melrotro.model.thread.WordlistGUIThreadCallbackClient#returnFromWordlistThread()
   */
  public void returnFromWordlistThread() {
    
    // A search makes no selection, so entry 1, the first result, is shown; with no results nothing
    // is displayed.
    if(gResultsWordlist.hasWords()) {
      gEntry = gResultsWordlist.getEntryAt(1);
      displayCurrentEntry();
    }
  }
}
