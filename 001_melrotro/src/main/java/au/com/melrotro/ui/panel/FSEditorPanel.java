/*
 * Builds and drives a singleton Swing editor for wordlist entries. The private constructor starts
 * a thread that lays out the text areas, editable choices, word slider, buttons and on-screen
 * keyboard. setupListeners must run after that build has finished, because it uses the keyboard
 * created there. The slider picks the 1-based entry held in gEntry. New, Save, Delete and Cancel
 * swap that entry, attach or detach the slider listener, rebuild the slider and push the result to
 * the tutor and statistics panels. gEntryIsNew is shared state: while it is true the slider is
 * neither rebuilt nor able to replace the unsaved entry.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.exception.IncompleteEntryException;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;
import au.com.melrotro.ui.thread.AudioPlayWorker;
import au.com.melrotro.ui.thread.AudioRecordWorker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hibernate.Transaction;

/**
 * The Editor panel allows for the addition, editing, and deletion of items in a wordlist.  It also
 * supports navigation between items in a wordlist (to facilitate editing).
 *
 */
public final class FSEditorPanel extends JPanel implements KeyboardClient, CommonPanelClient, Runnable, Observer {
    /**
     * Width handed to getDummySpacePanel for the gap between the field column and the keyboard.
     */
    private static final int SPACE_BETWEEN_KEYBOARD_AND_FIELDS = 105;
    private static final long serialVersionUID = 1L;
    /**
     * Named constant for 3, used here as the logging level for lifecycle messages and as a spacer
     * size.
     */
    private static final int THREE = 3;
    
    /**
     * Text area used for the native and note fields. Because isManagingFocus returns false, Swing
     * treats Tab and Shift-Tab as focus traversal rather than typing a tab character, so the
     * preparePanels focus ring can move past these areas.
     */
    static class NoTabJTextArea extends JTextArea {
        private static final long serialVersionUID = 1L;
        private final FSEditorPanel owner;
        public NoTabJTextArea(final FSEditorPanel owner, final String aString) {
            super(aString);
            this.owner = owner;
        }

        public boolean isManagingFocus() {
            return false;
        }

    }

    /**
     * Eagerly created when the class loads, so loading the class also starts the GUI-building
     * thread from the constructor.
     */
    private static FSEditorPanel _instance = new FSEditorPanel();

    private static final int PARKED_SLIDER_POSITION = 0;

    /**
     * The entry being displayed and edited. The slider listener, newWordlistLoaded, the New button
     * and saveEntry each replace it. The audio listeners and setters read or change whatever entry
     * is current at the time.
     */
    private Entry gEntry = Entry.firstEntryForWordlist();
    /**
     * True from a New click until a successful save or a Cancel. While it is true,
     * updateWordSlider returns at once, so the blank entry's parked slider is not overwritten.
     */
    private boolean gEntryIsNew = false;

    private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

    private final CustomTextComponent gForeignTextArea = new CustomTextComponent(1, 0);
    private final NoTabJTextArea gNativeTextArea = new NoTabJTextArea(this, " ");
    private final NoTabJTextArea gNoteTextArea = new NoTabJTextArea(this, " ");

    private final JComboBox gWordTypeChoice = new JComboBox();
    private final JComboBox gGenderChoice = new JComboBox();
    private final JComboBox gNumberChoice = new JComboBox();
    private final JComboBox gTenseChoice = new JComboBox();
    private final JComboBox gFrequencyChoice = new JComboBox();
    private final JComboBox gChapterPageChoice = new JComboBox();

    private final JButton gNewEntryButton = new JButton(LocaleConstants.EDITOR_NEW_BUTTON);
    private final JButton gSaveEntryButton = new JButton(LocaleConstants.EDITOR_SAVE_BUTTON);
    private final JButton gDeleteEntryButton = new JButton(LocaleConstants.EDITOR_DELETE_BUTTON);
    private final JButton gCancelEntryButton = new JButton(LocaleConstants.EDITOR_CANCEL_BUTTON);

    private final JButton gFullNoteButton = new JButton();

    private final JButton gRecordAudioButton = new JButton();
    private final JButton gRecordAshkenaziAudioButton = new JButton();
    private final JButton gPlayAudioButton = new JButton();
    private final JButton gPlayAshkenaziAudioButton = new JButton();
    private final JButton gRecordTranslationAudioButton = new JButton();
    private final JButton gPlayTranslationAudioButton = new JButton();

    private final JComboBox gLanguageChoice = new JComboBox();

    private final JLabel gTranslationLabel = UIUtilities.prepareLargeLabel(" ", 
            null);

    /**
     * Horizontal slider (orientation 0) whose minimum, maximum and value are all zero, which is
     * the parked state used when there is no entry to select.
     */
    private final JSlider gWordSlider = new JSlider(0, 0, PARKED_SLIDER_POSITION, 0);
    private final JLabel gWordSliderLabel = new JLabel(LocaleConstants.SHARED_ZERO_OF_ZERO, SwingConstants.CENTER);
    /**
     * Created lazily, once, by safeAddWordSliderChangeListener and reused afterwards, so that
     * removeChangeListener can find the same instance.
     */
    private ChangeListener gWordSliderChangeListener = null;
    /**
     * Records whether the listener is currently attached, so adding is never done twice (that
     * would handle each slider change twice) and removing is skipped when it is already detached.
     */
    private boolean gWordSliderHasListener = false;
    private Keyboard gKeyboard;

    /**
     * Returns a panel consisting of the given JComboBox next to an appropriate label.
     */
    private static JPanel getEditableChoicePanel(final JComboBox aChoice, final int columns, final String aLabelText,
            final String aToolTip, final int maximumRowCount) {
        // Editable so the user can type a value not yet in the list. A typed value comes back from
        // getSelectedItem as a String, which saveEntry has to cope with for the Integer-valued
        // choices.
        UIUtilities.prepareChoice(aChoice, columns, maximumRowCount);
        aChoice.setEditable(true);
        aChoice.setEnabled(true);
        aChoice.setToolTipText(aToolTip);
        final JPanel aPanel = new JPanel();
        UIUtilities.setDefaultColors(aPanel);
        aPanel.setLayout(new BorderLayout());
        // The combo goes on the east and its label on the west of a BorderLayout, so the controls
        // stay right-aligned whatever the label widths.
        aPanel.add("East", aChoice);
        final JLabel aLabel = UIUtilities.prepareSmallLabel(aLabelText, aToolTip);
        aPanel.add("West", aLabel);
        return aPanel;
    }

    public static FSEditorPanel getInstance() {
        return _instance;
    }

    /**
     * Standard Runnable-interface method.
     */
    public void run() {
        // Runs on the thread started by the constructor, so the whole layout in startGUI is built
        // off the Swing event thread.
        ModelUtilities.logger(THREE, "FSEditorPanel() start.");
        startGUI();
        // Balances the increment in the constructor, so the counter stays raised for exactly as
        // long as the GUI build takes.
        MelroTro.decrementThreadCounter();
        ModelUtilities.logger(THREE, "FSEditorPanel() end.");
    }

    private FSEditorPanel() {
        // Incremented before the thread starts, so the counter already counts this build before
        // run can possibly decrement it.
        MelroTro.incrementThreadCounter();
        final Thread aThread = new Thread(this);
        aThread.start();
    }

    /**
     * Layout is the shared display panel on the north, and on the south a centred row holding the
     * control column, a spacer and the keyboard.
     */
    private void startGUI() {
        setLayout(new BorderLayout());
        gForeignTextArea.setEditable(true);
        add("North", (commonDisplayPanel()));
        gForeignTextArea.setIsFocusTraversable(true);
        final JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(bottomPanel);
        final JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
        UIUtilities.setDefaultColors(controlPanel);
        controlPanel.add(UIUtilities.getDummySpacePanel(1));
        controlPanel.add(getEditableChoicePanel(gWordTypeChoice, 22,
                LocaleConstants.SHARED_STATISTIC_WORD_TYPE_LABEL,
                LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP, 25));
        controlPanel.add(getEditableChoicePanel(gGenderChoice, 8,
                LocaleConstants.SHARED_STATISTIC_GENDER_LABEL,
                LocaleConstants.SHARED_STATISTIC_GENDER_TOOL_TIP, 0));
        controlPanel.add(getEditableChoicePanel(gNumberChoice, 8,
                LocaleConstants.SHARED_STATISTIC_NUMBER_LABEL,
                LocaleConstants.SHARED_STATISTIC_NUMBER_TOOL_TIP, 0));
        controlPanel.add(getEditableChoicePanel(gTenseChoice, 8,
                LocaleConstants.SHARED_TENSE_LABEL,
                LocaleConstants.SHARED_TENSE_TOOL_TIP, 0));
        controlPanel.add(getEditableChoicePanel(gFrequencyChoice, 4,
                LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_LABEL,
                LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP, 25));
        controlPanel.add(getEditableChoicePanel(gChapterPageChoice, 4,
                LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_LABEL,
                LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP, 25));
        controlPanel.add(MelroTro.getWordSliderPanel(gWordSlider, gWordSliderLabel));
        UIUtilities.prepareButton(gNewEntryButton, 
                LocaleConstants.EDITOR_NEW_ENTRY_BUTTON_TOOL_TIP);
        UIUtilities.prepareButton(gSaveEntryButton, 
                LocaleConstants.EDITOR_SAVE_ENTRY_BUTTON_TOOL_TIP);
        UIUtilities.prepareButton(gDeleteEntryButton, 
                LocaleConstants.EDITOR_DELETE_ENTRY_BUTTON_TOOL_TIP);
        UIUtilities.prepareButton(gCancelEntryButton, null);
        controlPanel.add(UIUtilities.getDummySpacePanel(1));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(0, 2));
        UIUtilities.setDefaultColors(buttonPanel);
        buttonPanel.add(gNewEntryButton);
        buttonPanel.add(gDeleteEntryButton);
        buttonPanel.add(gSaveEntryButton);
        buttonPanel.add(gCancelEntryButton);
        controlPanel.add(buttonPanel);
        controlPanel.add(UIUtilities.getDummySpacePanel(THREE));
        bottomPanel.add(controlPanel);
        bottomPanel.add(UIUtilities.getDummySpacePanel(SPACE_BETWEEN_KEYBOARD_AND_FIELDS));
        // The keyboard is built around gLanguageChoice before setLanguageChoice selects the saved
        // editor language. No item listener exists yet at this point, so this selection does not
        // write the preference back or redisplay anything.
        gKeyboard = new Keyboard(this, gLanguageChoice, null);
        setLanguageChoice(Preferences.getInstance().getEditorLanguageConstant());
        bottomPanel.add(gKeyboard.getPanel());
        add("South", bottomPanel);
        UIUtilities.setDefaultColors(this);
        // Runs last so that the focus ring and initial button states apply to components that have
        // already been built.
        preparePanels();
    }

    private JPanel commonDisplayPanel() {
        // Every component is handed to the shared display panel before constructPanel, which
        // builds its layout from them; calling constructPanel first would lay out without these
        // components.
        gCommonDisplayPanel.setCommonPanelClient(this);
        gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
        gCommonDisplayPanel.setNativeTextArea(gNativeTextArea);
        gCommonDisplayPanel.setFullNoteButton(gFullNoteButton);
        gCommonDisplayPanel.setNoteTextArea(gNoteTextArea);
        gCommonDisplayPanel.setTranslationLabel(gTranslationLabel);
        gCommonDisplayPanel.setRecordAudioButton(gRecordAudioButton);
        gCommonDisplayPanel.setRecordAshkenaziAudioButton(gRecordAshkenaziAudioButton);
        gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
        gCommonDisplayPanel.setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
        gCommonDisplayPanel.setRecordTranslationAudioButton(gRecordTranslationAudioButton);
        gCommonDisplayPanel.setPlayTranslationAudioButton(gPlayTranslationAudioButton);
        return (gCommonDisplayPanel.constructPanel());
    }

    private void setLanguageChoice(final int languageConstant) {
        gLanguageChoice.setSelectedItem(LocaleConstants.getLanguageString(languageConstant));
    }

    /**
     * Focus forms a closed loop: foreign text, native text, note, word type, gender, number,
     * tense, frequency, chapter/page, then back to the foreign text. Initially only New is
     * enabled, because no entry is selected yet.
     */
    private void preparePanels() {
        gNativeTextArea.setEnabled(true);
        gNativeTextArea.setEditable(true);
        gForeignTextArea.setNextFocusableComponent(gNativeTextArea);
        gNativeTextArea.setNextFocusableComponent(gNoteTextArea);
        gNoteTextArea.setNextFocusableComponent(gWordTypeChoice);
        gWordTypeChoice.setNextFocusableComponent(gGenderChoice);
        gGenderChoice.setNextFocusableComponent(gNumberChoice);
        gNumberChoice.setNextFocusableComponent(gTenseChoice);
        gTenseChoice.setNextFocusableComponent(gFrequencyChoice);
        gFrequencyChoice.setNextFocusableComponent(gChapterPageChoice);
        gChapterPageChoice.setNextFocusableComponent(gForeignTextArea);
        gNewEntryButton.setEnabled(true);
        gFullNoteButton.setEnabled(false);
        gDeleteEntryButton.setEnabled(false);
        gSaveEntryButton.setEnabled(false);
        gCancelEntryButton.setEnabled(false);
    }

    /**
     * Must be called once, after the constructor's thread has finished startGUI, since the
     * keyboard assigned there is registered as a key listener. A second call would attach every
     * button listener twice; only the slider listener is protected against that.
     */
    public void setupListeners() {
        ModelUtilities.logger(THREE, "FSEP setupListeners() start.");
        Preferences.getInstance().addObserver(this);
        gForeignTextArea.addKeyListener(gKeyboard);

        final ActionListener newEntryButtonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                ModelUtilities.logger(4, "gNewEntryButton start.");
                // A blank entry replaces gEntry at once. The old entry is not saved, and Cancel
                // returns to the wordlist by reloading it rather than restoring the previous
                // entry.
                gEntry = Entry.blankEntry();
                gEntryIsNew = true;
                // The listener is detached before the slider is parked at 0, so parking does not
                // load an entry. It also stays detached so that slider moves cannot replace the
                // unsaved entry; Save or Cancel reattach it.
                safeRemoveWordSliderChangeListener();
                displayEntry(gEntry);
                gNewEntryButton.setEnabled(false);
                gFullNoteButton.setEnabled(true);
                gSaveEntryButton.setEnabled(true);
                gDeleteEntryButton.setEnabled(false);
                gCancelEntryButton.setEnabled(true);
                gWordSliderLabel.setText(LocaleConstants.ERROR_NEW_UNSAVED_ENTRY);
                gWordSlider.setMinimum(0);
                gWordSlider.setMaximum(0);
                gWordSlider.setValue(0);
                ModelUtilities.logger(4, "gNewEntryButton end.");
                getPanelFocus();
            }
        };
        gNewEntryButton.addActionListener(newEntryButtonListener);

        final ActionListener saveEntryButtonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Both values are captured up front: saveEntry clears gEntryIsNew, and
                // newWordlistLoaded moves the slider to the last entry.
                final boolean priorEntryIsNewState = gEntryIsNew;
                final int aWordlistPosition = gWordSlider.getValue();
                try {
                    saveEntry(gEntryIsNew);
                    // Reloads this panel and the tutor panel. The slider ends on the last entry,
                    // where a newly saved entry is left.
                    newWordlistLoaded(MelroTro.getInstance().getWordlist());
                    FSTutorPanel.getInstance().newWordlistLoaded(MelroTro.getInstance().getWordlist());
                    if (priorEntryIsNewState) {
                        safeAddWordSliderChangeListener();
                    } else {
                        // For an edited entry, the slider goes back to the captured position. For
                        // example, saving entry 4 of 10 returns the slider to 4 after the reload
                        // had moved it to 10.
                        updateWordSlider(MelroTro.getInstance().getWordlist(), aWordlistPosition);
                    }
                } catch (final IncompleteEntryException e) {
                    // A failed validation leaves gEntry and gEntryIsNew as they were, so the user
                    // can keep editing. For a new entry the slider listener also stays detached.
                    if (priorEntryIsNewState) {
                        gWordSliderLabel.setText(LocaleConstants.ERROR_NEW_UNSAVED_INCOMPLETE_ENTRY);
                    } else {
                        gWordSliderLabel.setText(LocaleConstants.ERROR_MODIFIED_UNSAVED_INCOMPLETE_ENTRY);
                    }
                    // The return also skips displayEntryInOtherPanels, so other panels never see
                    // the rejected data.
                    return; // Saving entry failed; abort.
                } catch (final DuplicateEntryWordlistException e) {
                    // A duplicate is reported only as a warning, and execution falls through so
                    // the other panels are still refreshed with gEntry.
                    gWordSliderLabel.setText(LocaleConstants.WARNING_POSSIBLE_DUPLICATE);
                }
                displayEntryInOtherPanels(gEntry);
            }
        };
        gSaveEntryButton.addActionListener(saveEntryButtonListener);

        final ActionListener deleteEntryButtonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                final int aWordlistPosition = gWordSlider.getValue();
                Wordlist aWordlist = MelroTro.getInstance().getWordlist();
                // Position 0 is the parked value, used for an empty wordlist or an unsaved new
                // entry, so there is nothing to remove.
                if (aWordlistPosition != 0) { // Skip if no entry is selected
                    aWordlist.safeRemoveEntryAt(aWordlistPosition);
                    // Removing and then adding the listener leaves exactly one attached, whatever
                    // the state was before the click.
                    safeRemoveWordSliderChangeListener();
                    safeAddWordSliderChangeListener();
                    newWordlistLoaded(aWordlist);
                    FSTutorPanel.getInstance().newWordlistLoaded(aWordlist);
                    FSTutorPanel.getInstance().nextButton(true);
                    displayEntryInOtherPanels(gEntry);
                    // Returns to the deleted position if it still exists. For example, deleting 2
                    // of 5 leaves 4 words and the slider goes to 2; deleting 5 of 5 leaves 4
                    // words, 5 is out of range, and the slider keeps 4 from the reload.
                    updateWordSlider(aWordlist, aWordlistPosition);
                    MelroTro.getInstance().modifyWordlist();
                    gWordSlider.requestFocus();
                }
            }
        };
        gDeleteEntryButton.addActionListener(deleteEntryButtonListener);

        final ActionListener cancelEntryButtonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Cleared first, because updateWordSlider, called from newWordlistLoaded, does
                // nothing while gEntryIsNew is true.
                gEntryIsNew = false;
                newWordlistLoaded(MelroTro.getInstance().getWordlist());
                safeAddWordSliderChangeListener();
                gWordSlider.requestFocus();
            }
        };
        gCancelEntryButton.addActionListener(cancelEntryButtonListener);
        
        final ItemListener languageChoiceListener = new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                // Only react to the selection event; otherwise this code runs twice for every
                // change of selection.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The selected display string is mapped back to a language constant and stored
                    // as the editor language preference.
                    Preferences.getInstance().setEditorLanguageConstant(
                            LocaleConstants.getLanguageConstant(
                                    (String) gLanguageChoice.getSelectedItem()), true);
                    adjustTextAreas();
                    // The choices hold per-language values, so they are rebuilt for the new
                    // language before the entry is redisplayed in it.
                    updateChoices(MelroTro.getInstance().getWordlist());
                    displayEntry(gEntry);
                }
            }
        };
        gLanguageChoice.addItemListener(languageChoiceListener);

        gFullNoteButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                // The note editor gets the current entry, the wordlist and the resolved panel
                // language, so a note is edited in the language shown on this panel.
                new NoteEditor(MelroTro.getInstance(), gEntry,
                        MelroTro.getInstance().getWordlist(), getPanelLanguageConstant(),
                        false);
            }
            
        });
        
        safeAddWordSliderChangeListener();
        setupAudioButtonListeners();
        ModelUtilities.logger(THREE, "FSEP setupListeners() end.");
    }

    /**
     * The listener acts only once the slider has been released and the list is not empty. It loads
     * the entry at the slider value (positions are 1-based), updates the "n of size" label, clears
     * the new-entry flag and informs the other panels.
     */
    private void safeAddWordSliderChangeListener() {
        if (gWordSliderChangeListener == null) {
            gWordSliderChangeListener = new ChangeListener() {
                public void stateChanged(final ChangeEvent e) {
                    Wordlist aWordlist = MelroTro.getInstance().getWordlist();
                    int aWordlistSize = aWordlist.numberOfWords();
                    JSlider source = (JSlider) e.getSource();
                    if (!source.getValueIsAdjusting()) { // Skip until the slider is released
                        final int entryNumber = source.getValue();
                        if (aWordlistSize > 0) {
                            gEntry = aWordlist.getEntryAt(entryNumber);
                            displayEntry(gEntry);
                            // For example, slider value 3 on a 12-word list gives the label text
                            // "3", the SHARED_OF text, "12.".
                            gWordSliderLabel.setText(new StringBuffer().append(entryNumber)
                                .append(" ")
                                .append(LocaleConstants.SHARED_OF)
                                .append(" ").append(aWordlistSize).append(".")
                                .toString());
                            gEntryIsNew = false;
                            displayEntryInOtherPanels(gEntry);
                        }
                    }
                }
            };
        }
        if (!gWordSliderHasListener) {
            gWordSlider.addChangeListener(gWordSliderChangeListener);
            gWordSliderHasListener = true;
        }
    }

    private void safeRemoveWordSliderChangeListener() {
        if (gWordSliderHasListener) {
            gWordSlider.removeChangeListener(gWordSliderChangeListener);
            gWordSliderHasListener = false;
        }
    }

    /**
     * Rebuilds the slider range and button states for the given list, and moves to
     * aDesiredPosition when it is not -1 and not greater than the list size; otherwise the current
     * value is kept.
     */
    public void updateWordSlider(final Wordlist aWordlist, final int aDesiredPosition) {
        ModelUtilities.logger(THREE, new StringBuffer().append("updateWordSlider start.\nUWS: gWordSliderHasListener = ")
                .append(gWordSliderHasListener).toString());
        if (gEntryIsNew) {
            return; // Don't interfere while editing a new entry.
        }
        // While the model is marked as adjusting, the slider listener ignores each intermediate
        // change caused by the minimum, maximum and value updates below.
        gWordSlider.setValueIsAdjusting(true);
        final int collectionSize = aWordlist.numberOfWords();
        if (collectionSize > 0) {
            // Raising the minimum to 1 also raises a parked value of 0 to 1, and lowering the
            // maximum pulls a larger value down to it, so the value read below always lies between
            // 1 and collectionSize.
            gWordSlider.setMinimum(1);
            gWordSlider.setMaximum(collectionSize);
            int position = gWordSlider.getValue();
            if ((aDesiredPosition != -1) && (aDesiredPosition <= collectionSize)) {
                position = aDesiredPosition;
                gWordSlider.setValue(position);
            }
            gWordSliderLabel.setText(new StringBuffer().append(position).append(" ")
                    .append(LocaleConstants.SHARED_OF).append(" ").append(collectionSize)
                    .append(".").toString());
            gNewEntryButton.setEnabled(true);
            gFullNoteButton.setEnabled(true);
            // The full-note button text depends on whether the selected entry has a note in the
            // panel language, so it shows an add label when the note is empty.
            if (aWordlist.getEntryAt(position).getFullNote(getPanelLanguageConstant()).equals("")) {
                gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
            } else {
                gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
            }
            gDeleteEntryButton.setEnabled(true);
            gSaveEntryButton.setEnabled(true);
            gCancelEntryButton.setEnabled(false);
        } else { // collectionSize == 0
            gWordSliderLabel.setText(LocaleConstants.SHARED_ZERO_OF_ZERO);
            gWordSlider.setMinimum(0);
            gWordSlider.setMaximum(0);
            gWordSlider.setValue(PARKED_SLIDER_POSITION);
            gNewEntryButton.setEnabled(true);
            gFullNoteButton.setEnabled(false);
            gDeleteEntryButton.setEnabled(false);
            gSaveEntryButton.setEnabled(false);
            gCancelEntryButton.setEnabled(false);
        }
        // Clearing the adjusting flag makes the model fire one more change event. If the listener
        // is attached, it then loads and shows the entry at the final position.
        gWordSlider.setValueIsAdjusting(false);
        ModelUtilities.logger(THREE, new StringBuffer().append("updateWordSlider end:").append(
                gWordSlider.getValue()).toString());
    }

    /**
     * Copies an entry from the Entry data structure into the on-screen text areas and choices.
     */
    private void displayEntry(final Entry anEntry) {
        ModelUtilities.logger(4, "displayEntry start.");
        final int panelLanguageConstant = getPanelLanguageConstant();
        MelroTro.displayForeignWord(anEntry, gForeignTextArea, false);
        // Choices are selected by value, so an entry value missing from a choice's items still
        // shows only because these combos are editable.
        gWordTypeChoice.setSelectedItem(anEntry.getWordType(panelLanguageConstant));
        gGenderChoice.setSelectedItem(anEntry.getGender(panelLanguageConstant));
        gNumberChoice.setSelectedItem(anEntry.getNumber(panelLanguageConstant));
        gTenseChoice.setSelectedItem(anEntry.getTense(panelLanguageConstant));
        // Wrapped as Integer to match the Integer items that updateChoices puts into the frequency
        // and chapter/page choices.
        gFrequencyChoice.setSelectedItem(new Integer(anEntry.getFrequency()));
        gChapterPageChoice.setSelectedItem(new Integer(anEntry.getChapterPage()));
        MelroTro.displayNativeWord(anEntry, gNativeTextArea, panelLanguageConstant, false);
        MelroTro.displayNote(anEntry, gNoteTextArea);
        adjustAudioButtons();
        ModelUtilities.logger(4, "displayEntry end.");
    }

    /**
     * Saves the data in the on-screen text areas and choices back into a wordlist entry.
     */
    private void saveEntry(final boolean isNew) throws IncompleteEntryException, DuplicateEntryWordlistException {
        ModelUtilities.logger(4, "saveEntry() start.");
        final int panelLanguageConstant = getPanelLanguageConstant();
        // Validating a copy of gEntry means that no field of the current entry changes unless
        // every field passes.
        final Entry testEntry = Entry.firstEntryForWordlist();
        testEntry.copyEntry(gEntry, true);
        testEntry.setWord(gForeignTextArea.getText().trim());
        testEntry.setWordType(ModelUtilities.removeDelimiters((String) gWordTypeChoice.getSelectedItem()),
                              panelLanguageConstant);
        testEntry.setGender(ModelUtilities.removeDelimiters((String) gGenderChoice.getSelectedItem()),
                            panelLanguageConstant);
        testEntry.setNumber(ModelUtilities.removeDelimiters((String) gNumberChoice.getSelectedItem()),
                            panelLanguageConstant);
        testEntry.setTense(ModelUtilities.removeDelimiters((String) gTenseChoice.getSelectedItem()),
                            panelLanguageConstant);
        try {
            // A value typed into these editable combos is a String, so the cast fails; a null
            // selection fails too. In either case both fields fall back to frequency 0 and
            // chapter/page -1, even if only one of them was bad.
            testEntry.setFrequency(((Integer) gFrequencyChoice.getSelectedItem()).intValue());
            testEntry.setChapterPage(((Integer)gChapterPageChoice.getSelectedItem()).intValue());
        } catch (final Exception e) {
            testEntry.setFrequency(0);
            testEntry.setChapterPage(- 1);
        }

        final String translationText = ModelUtilities.removeDelimiters(gNativeTextArea.getText());
        testEntry.setTranslation(translationText, panelLanguageConstant);
        testEntry.setNote(ModelUtilities.textToHtml(gNoteTextArea.getText()));
        testEntry.validate(panelLanguageConstant);
        Transaction transaction = null;
        final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
        final Database database = aWordlist.getDatabase();
        if (database != null) {
            transaction = database.singleTransactionStart();
        }
        gEntry.copyEntry(testEntry, true);
        if (isNew) {
            // The entry returned by the wordlist replaces gEntry, so later edits and audio
            // recordings go to the stored instance.
            gEntry = aWordlist.addEntryToDatabase(gEntry);
            updateWordSlider(aWordlist, -1);
            // For a new entry, updateWordSlider returns early because gEntryIsNew is still true at
            // this point. The slider is positioned properly later, by the save listener's reload.
            gWordSlider.setValue(aWordlist.numberOfWords() + 1);
            gEntryIsNew = false;
        }
        if (database != null) {
            database.singleTransactionEnd(transaction);
        }
        // A new entry is pushed to the other panels by the save listener after this method
        // returns.
        if (!isNew) {
            displayEntryInOtherPanels(gEntry);
        }
        // Marks the wordlist modified after every save, whether the entry was new or edited.
        MelroTro.getInstance().modifyWordlist();
        gWordSlider.requestFocus();
        ModelUtilities.logger(4, "saveEntry() end.");
    }

    public void displayKey(final String aString) {
        gForeignTextArea.displayKey(aString);
    }

    /**
     * Each button works only when no recording or playback is already running, and queues its
     * worker on the Swing event thread. Record workers are given this panel and a mode constant;
     * language 0 is passed for the two Hebrew recordings, and the editor language for the
     * translation. Play workers get the current entry's audio bytes at click time.
     */
    public void setupAudioButtonListeners() {
        gRecordAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioRecordWorker(gRecordAudioButton,
                            FSEditorPanel.getInstance(), CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW, 0));
                }
            }
        });
        gRecordAshkenaziAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioRecordWorker(gRecordAshkenaziAudioButton,
                            FSEditorPanel.getInstance(), CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW, 0));
                }
            }
        });
        gRecordTranslationAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioRecordWorker(gRecordTranslationAudioButton,
                            FSEditorPanel.getInstance(), CommonDisplayPanel.AUDIO_RECORD_TRANSLATION,
                            Preferences.getInstance().getEditorLanguageConstant()));
                }
            }
        });
        gPlayAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAudioButton,
                            gEntry.getSephardiAudio()));
                }
            }
        });
        gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAshkenaziAudioButton,
                            gEntry.getAshkenaziAudio()));
                }
            }
        });
        gPlayTranslationAudioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (!CommonDisplayPanel.isAudioActive()) {
                    SwingUtilities.invokeLater(new AudioPlayWorker(gPlayTranslationAudioButton,
                            gEntry.getTranslationAudio(Preferences.getInstance().getEditorLanguageConstant())));
                }
            }
        });
    }

    /**
     * Enables/disables the buttons used for recording and playback of the native language and the foreign language.
     */
    public void adjustAudioButtons() {
        // Recording is enabled only when the entry's original list position is nonzero. Each play
        // button is enabled only when the matching stored audio array is non-empty.
        final boolean isFirst = (gEntry.getOriginalPositionInList() == 0);
        gRecordAudioButton.setEnabled(!isFirst);
        gRecordAshkenaziAudioButton.setEnabled(!isFirst);
        gRecordTranslationAudioButton.setEnabled(!isFirst);
        gPlayAudioButton.setEnabled(gEntry.getSephardiAudio().length != 0);
        gPlayAshkenaziAudioButton.setEnabled(gEntry.getAshkenaziAudio().length != 0);
        gPlayTranslationAudioButton.setEnabled(
                gEntry.getTranslationAudio(Preferences.getInstance().getEditorLanguageConstant()).length != 0);
    }

    /**
     * Receives recorded audio for the current entry, then refreshes the audio buttons through the
     * main application instance and marks the wordlist modified so the new recording is saved with
     * the list.
     */
    public void setRecordedAshkenaziHebrew(final byte[] bytes) {
        gEntry.setAshkenaziAudio(bytes);
        MelroTro.getInstance().adjustAudioButtons();
        MelroTro.getInstance().modifyWordlist();
    }

    public void setRecordedSephardiHebrew(final byte[] bytes) {
        gEntry.setSephardiAudio(bytes);
        MelroTro.getInstance().adjustAudioButtons();
        MelroTro.getInstance().modifyWordlist();
    }

    public void setRecordedTranslation(final byte[] bytes, final int translationLanguageConstant) {
        gEntry.setTranslationAudio(bytes, translationLanguageConstant);
        MelroTro.getInstance().adjustAudioButtons();
        MelroTro.getInstance().modifyWordlist();
    }

    /**
     * Keeps the tutor and word-statistics panels showing the same entry that this editor shows.
     */
    public void displayEntryInOtherPanels(final Entry anEntry) {
        FSTutorPanel.getInstance().redisplayEntry(anEntry);
        FSWordStatisticsPanel.getInstance().setLastestEntry(anEntry);
    }

    public CommonDisplayPanel getCommonDisplayPanel() {
        return gCommonDisplayPanel;
    }

    /**
     * Puts focus on the foreign-word field, the start of the focus ring set up in preparePanels.
     */
    public void getPanelFocus() {
        gForeignTextArea.requestFocus();
    }

    /**
     * Called when the editor language changes, so the shared panel can re-adjust its text areas
     * for the new language before focus returns to the foreign field.
     */
    public void adjustTextAreas() {
        gCommonDisplayPanel.adjustForeignTextArea();
        gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
        getPanelFocus();
    }

    /**
     * Resolves the language used to read and write translations, word types and other per-language
     * fields on this panel.
     */
    public int getPanelLanguageConstant() {
        final int editorLanguageConstant = Preferences.getInstance().getEditorLanguageConstant();
        // 100 means "use the translation language"
        if (editorLanguageConstant == 100) {
            return Preferences.getInstance().getTranslationLanguageConstant();
        }
        return editorLanguageConstant;
    }

    public void acceptNoteButton() {
        // do nothing
    }

    /**
     * Only the full-note button is affected; the New, Save, Delete and Cancel buttons keep their
     * states.
     */
    public void enableNoteButtons(final boolean aBoolean) {
        gFullNoteButton.setEnabled(aBoolean);
    }

    /**
     * Shows the last entry of the given wordlist, or a blank entry when it is empty. For example,
     * with 12 words the slider goes to 12 and gEntry becomes entry 12.
     */
    public void newWordlistLoaded(final Wordlist aWordlist) {
        ModelUtilities.logger(THREE, "FSEP newWordlistLoaded start.");
        // Runs before gEntryIsNew is cleared below, so callers that leave the flag true get no
        // slider rebuild here; the Cancel listener and saveEntry clear it first.
        updateWordSlider(aWordlist, aWordlist.numberOfWords());
        if (aWordlist.hasWords()) {
            gEntry = aWordlist.getEntryAt(aWordlist.numberOfWords());
            enableNoteButtons(true);
        } else {
            gEntry = Entry.blankEntry();
        }
        gEntryIsNew = false;
        displayEntry(gEntry);
        updateChoices(aWordlist);
        ModelUtilities.logger(THREE, "FSEP newWordlistLoaded end.");
    }

    public String getForeignText() {
        return gForeignTextArea.getText();
    }

    public void setForeignText(final String text) {
        gForeignTextArea.setText(text);
    }

    /**
     * Refills each choice with the sorted distinct values of the wordlist for the panel language,
     * keeping the current selection.
     */
    private void updateChoices(final Wordlist aWordlist) {
        final int panelLanguageConstant = getPanelLanguageConstant();
        SortedSet uniqueWordTypes = aWordlist.getUniqueWordTypes(panelLanguageConstant);
        SortedSet uniqueGenders = aWordlist.getUniqueGenders(panelLanguageConstant);
        SortedSet uniqueNumbers = aWordlist.getUniqueNumbers(panelLanguageConstant);
        SortedSet uniqueTenses = aWordlist.getUniqueTenses(panelLanguageConstant);
        SortedSet uniqueFrequencies = aWordlist.getUniqueFrequencies(panelLanguageConstant);
        SortedSet uniqueChapterPages = aWordlist.getUniqueChapterPages(panelLanguageConstant);

        final String aWordTypeChoice = (String) gWordTypeChoice.getSelectedItem();
        final String aGenderChoice = (String) gGenderChoice.getSelectedItem();
        final String aNumberChoice = (String) gNumberChoice.getSelectedItem();
        final String aTenseChoice = (String) gTenseChoice.getSelectedItem();
        final Integer aFrequencyChoice = (Integer) gFrequencyChoice.getSelectedItem();
        final Integer aChapterPageChoice = (Integer)gChapterPageChoice.getSelectedItem();
       
        // The current selection is added to the set, so a value the user typed, or one from
        // another language, survives the rebuild and can be reselected. Adding it to a sorted set
        // also drops it when it is already present.
        uniqueWordTypes.add(aWordTypeChoice);
        uniqueGenders.add(aGenderChoice);
        uniqueNumbers.add(aNumberChoice);
        uniqueTenses.add(aTenseChoice);
        uniqueFrequencies.add(aFrequencyChoice);
        uniqueChapterPages.add(aChapterPageChoice);

        // Clearing and refilling the items changes the selection, so each selection is restored
        // from the value captured before the clearing.
        gWordTypeChoice.removeAllItems();
        for (Iterator iterator = uniqueWordTypes.iterator(); iterator.hasNext();) {
            gWordTypeChoice.addItem((String)iterator.next());
        }
        gWordTypeChoice.setSelectedItem(aWordTypeChoice);

        gGenderChoice.removeAllItems();
        for (Iterator iterator = uniqueGenders.iterator(); iterator.hasNext();) {
            gGenderChoice.addItem((String)iterator.next());
        }
        gGenderChoice.setSelectedItem(aGenderChoice);

        gNumberChoice.removeAllItems();
        for (Iterator iterator = uniqueNumbers.iterator(); iterator.hasNext();) {
            gNumberChoice.addItem((String)iterator.next());
        }
        gNumberChoice.setSelectedItem(aNumberChoice);

        gTenseChoice.removeAllItems();
        for (Iterator iterator = uniqueTenses.iterator(); iterator.hasNext();) {
            gTenseChoice.addItem((String)iterator.next());
        }
        gTenseChoice.setSelectedItem(aTenseChoice);

        gFrequencyChoice.removeAllItems();
        for (Iterator iterator = uniqueFrequencies.iterator(); iterator.hasNext();) {
            gFrequencyChoice.addItem((Integer)iterator.next());
        }
        gFrequencyChoice.setSelectedItem(aFrequencyChoice);

        gChapterPageChoice.removeAllItems();
        for (Iterator iterator = uniqueChapterPages.iterator(); iterator.hasNext();) {
            gChapterPageChoice.addItem((Integer)iterator.next());
        }
        gChapterPageChoice.setSelectedItem(aChapterPageChoice);
    }

    /**
     * Implements the method from the Observer interface.  Observes changes to Preferences and
     * triggers appropriate actions as a consequence.
     */
    public void update(Observable o, Object arg) {
        final Preferences preferences = (Preferences)o;
        setLanguageChoice(preferences.getEditorLanguageConstant());
    }
}
