package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.exception.IncompleteEntryException;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.AudioRecordWorkerListenerHelper;
import au.com.melrotro.ui.InOrderFocusTraversalPolicy;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.thread.AudioPlayWorker;
import au.com.melrotro.ui.thread.AudioRecordWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hibernate.Transaction;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("Se")
public final class FSEditorPanel extends JPanel implements KeyboardClient,
		CommonPanelClient, Runnable, Observer {
	private static final String ONE_SPACE = " ";
	private static final int SPACE_BETWEEN_KEYBOARD_AND_FIELDS = 105;
	private static final int THREE = 3;
	// When false, entries are not passed on to the tutor and statistics panels.
	private boolean gCanDisplayEntryInOtherPanels = true;

	/**
	 * A text area that does not manage focus, so that focus traversal works with the
	 * tab key.
	 */
	static class NoTabJTextArea extends JTextArea {

		/**
		 * Creates a new <code>NoTabJTextArea</code> object.
		 * 
		 * @param text
		 *            the text to place in to the area.
		 */
		public NoTabJTextArea(final String text) {
			super(text);
		}

		/**
		 * Will have focus traversal working correctly.
		 * 
		 * @return false.
		 */
		@Override
		public boolean isManagingFocus() {
			return false;
		}
	}

	/**
	 * The instance is created during class initialization. The constants the constructor uses,
	 * such as PARKED_SLIDER_POSITION, are compile-time constants and are ready even though some
	 * are declared further down. A static field declared below this line that is not a
	 * compile-time constant would still hold its default value while the constructor runs.
	 */
	private static FSEditorPanel gInstance = new FSEditorPanel();

	private static JPanel getEditableChoicePanel(final JComboBox aChoice,
			final int columns, final String aLabelText, final String aToolTip, final int maximumRowCount) {
		UIUtilities.prepareChoice(aChoice, columns, maximumRowCount);
		aChoice.setEditable(true);
		aChoice.setEnabled(true);
		aChoice.setToolTipText(aToolTip);

		final JPanel aPanel = new JPanel();
		UIUtilities.setDefaultColors(aPanel);
		aPanel.setLayout(new BorderLayout());
		aPanel.add("East", aChoice);

		final JLabel aLabel = UIUtilities.prepareSmallLabel(aLabelText, aToolTip);
		aPanel.add("West", aLabel);
		return aPanel;
	}

	// End getEditableChoicePanel
	/**
	 * Get the single instance of the panel.
	 * 
	 * @return the single instance of the panel.
	 */
	public static FSEditorPanel getInstance() {
		return gInstance;
	}

	private static final int PARKED_SLIDER_POSITION = 0;

	/* The entry to be displayed or whatever. */
	private Entry gEntry;
	/** True when we have a blank entry waiting to be saved. */
	private boolean gEntryIsNew = false;

	private final CommonDisplayPanel gCommonDisplayPanel;
	private final CustomTextComponentInterface gForeignTextArea;
	private final NoTabJTextArea gNativeTextArea;
	private final NoTabJTextArea gNoteTextArea;

	/* nouns, verbs, adjectives etc. */
	private final JComboBox gWordTypeChoice;
	private final JComboBox gGenderChoice;
	private final JComboBox gNumberChoice;
	private final JComboBox gTenseChoice;
	private final JComboBox gFrequencyChoice;
	private final JComboBox gChapterPageChoice;

	private final JButton gNewEntryButton;
	private final JButton gSaveEntryButton;
	private final JButton gDeleteEntryButton;
	private final JButton gCancelEntryButton;
	private final JButton gFullNoteButton;
	// Audio Panel Stuff
	private final JButton gRecordAudioButton;
	private final JButton gRecordAshkenaziAudioButton;
	private final JButton gRecordTranslationAudioButton;
	private final JButton gPlayAudioButton;
	private final JButton gPlayAshkenaziAudioButton;
	private final JButton gPlayTranslationAudioButton;

	// End Audio Panel Stuff.
	// The actual worker. We have to hold onto in order to be able to stop it.
	private AudioRecordWorker gRecordAudioWorker = null;
	private AudioRecordWorker gRecordAshkenaziAudioWorker = null;
	private AudioRecordWorker gRecordTranslationAudioWorker = null;

	/**
	 * The language choice for this panel.
	 */
	private final JComboBox gLanguageChoice;

	private final JLabel gTranslationLabel;

	private final JSlider gWordSlider;

	private final JLabel gWordSliderLabel;

	private ChangeListener gWordSliderChangeListener = null;

	private boolean gWordSliderHasListener = false;

	/**
	 * The custom keyboard for this panel.
	 */
	private Keyboard gKeyboard;

	/**
	 * Create the components, then assemble the user interface using a new Thread.
	 */
	private FSEditorPanel() {
		// gEntry holds a value from the start, so code that reads it, such as adjustAudioButtons,
		// does not meet null before a wordlist is loaded.
		gEntry = Entry.firstEntryForWordlist();
		gCommonDisplayPanel = new CommonDisplayPanel();

		gForeignTextArea = UIUtilities.getCustomTextComponent(1, 0);
		gNativeTextArea = new NoTabJTextArea(ONE_SPACE);
		gNoteTextArea = new NoTabJTextArea(ONE_SPACE);
		gWordTypeChoice = new JComboBox();
		gGenderChoice = new JComboBox();
		gNumberChoice = new JComboBox();
		gTenseChoice = new JComboBox();
		gFrequencyChoice = new JComboBox();
		gChapterPageChoice = new JComboBox();
		gNewEntryButton = new JButton(LocaleConstants.EDITOR_NEW_BUTTON);
		gSaveEntryButton = new JButton(LocaleConstants.EDITOR_SAVE_BUTTON);
		gDeleteEntryButton = new JButton(LocaleConstants.EDITOR_DELETE_BUTTON);
		gCancelEntryButton = new JButton(LocaleConstants.EDITOR_CANCEL_BUTTON);
		gFullNoteButton = new JButton();

		// Audio Panel Stuff.
		gRecordAudioButton = new JButton();
		gRecordAshkenaziAudioButton = new JButton();

		gPlayAudioButton = new JButton();
		gPlayAshkenaziAudioButton = new JButton();

		gRecordTranslationAudioButton = new JButton();
		gPlayTranslationAudioButton = new JButton();

		// End Audio Panel Stuff.
		gLanguageChoice = new JComboBox();

		gTranslationLabel = UIUtilities.prepareLargeLabel(ONE_SPACE, null);
		// The slider is parked at 0 on a 0..0 range until a wordlist is loaded. Elsewhere in this
		// panel, position 0 stands for no saved entry.
		gWordSlider = new JSlider(SwingConstants.HORIZONTAL, PARKED_SLIDER_POSITION,
				PARKED_SLIDER_POSITION, PARKED_SLIDER_POSITION);
		gWordSliderLabel = new JLabel(LocaleConstants.SHARED_ZERO_OF_ZERO,
				SwingConstants.CENTER);

		// The counter is raised before the thread starts and lowered at the end of run, so the
		// assembly thread is counted for its whole life.
		MelroTro.incrementThreadCounter();
		final Thread aThread = new Thread(this);
		aThread.start();
	}

	// End constructor.
	/**
	 * Assemble the user interface of the panel.
	 */
	public void run() {
		ModelUtilities.logger(THREE, "FSEditorPanel() start.");
		startGUI();
		MelroTro.decrementThreadCounter();
		ModelUtilities.logger(THREE, "FSEditorPanel() end.");
	}

	// End run.
	/**
	 * Assemble the user interface.
	 */
	private void startGUI() {
		setLayout(new BorderLayout());

		// The foreign word area has to be made editable explicitly.
		gForeignTextArea.setEditable(true);

		add("North", commonDisplayPanel());

		// This is the bottom panel - it contains the choices and buttons.
		final JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(bottomPanel);

		final JPanel choicesPanel = new JPanel();
		choicesPanel.setLayout(new BoxLayout(choicesPanel, BoxLayout.Y_AXIS));
		UIUtilities.setDefaultColors(choicesPanel);

		choicesPanel.add(UIUtilities.getDummySpacePanel(1));
		choicesPanel.add(getEditableChoicePanel(gWordTypeChoice, 22,
				LocaleConstants.SHARED_STATISTIC_WORD_TYPE_LABEL,
				LocaleConstants.SHARED_STATISTIC_WORD_TYPE_TOOL_TIP, 25));
		choicesPanel.add(getEditableChoicePanel(gGenderChoice, 8,
				LocaleConstants.SHARED_STATISTIC_GENDER_LABEL,
				LocaleConstants.SHARED_STATISTIC_GENDER_TOOL_TIP, 0));
		choicesPanel.add(getEditableChoicePanel(gNumberChoice, 8,
				LocaleConstants.SHARED_STATISTIC_NUMBER_LABEL,
				LocaleConstants.SHARED_STATISTIC_NUMBER_TOOL_TIP, 0));
		choicesPanel.add(getEditableChoicePanel(gTenseChoice, 8,
				LocaleConstants.SHARED_TENSE_LABEL, LocaleConstants.SHARED_TENSE_TOOL_TIP, 0));
		choicesPanel.add(getEditableChoicePanel(gFrequencyChoice, 4,
				LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_LABEL,
				LocaleConstants.SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP,
				25));
		choicesPanel.add(getEditableChoicePanel(gChapterPageChoice, 4,
				LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_LABEL,
				LocaleConstants.SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP,
				25));

		// Add the word slider panel - to change which entry is being displayed.
		choicesPanel.add(MelroTro.getWordSliderPanel(gWordSlider, gWordSliderLabel));

		// Prepare the buttons for the editorPanel.
		UIUtilities.prepareButton(gNewEntryButton, LocaleConstants.EDITOR_NEW_ENTRY_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gSaveEntryButton, LocaleConstants.EDITOR_SAVE_ENTRY_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gDeleteEntryButton,
				LocaleConstants.EDITOR_DELETE_ENTRY_BUTTON_TOOL_TIP);
		UIUtilities.prepareButton(gCancelEntryButton, null);

		choicesPanel.add(UIUtilities.getDummySpacePanel(1));

		// Add buttons to the panel and set it's layout.
		final JPanel buttonPanel = new JPanel();
		// Zero rows with two columns lets the grid grow by rows, giving New and Delete above Save
		// and Cancel.
		buttonPanel.setLayout(new GridLayout(0, 2));
		UIUtilities.setDefaultColors(buttonPanel);
		buttonPanel.add(gNewEntryButton);
		buttonPanel.add(gDeleteEntryButton);
		buttonPanel.add(gSaveEntryButton);
		buttonPanel.add(gCancelEntryButton);

		choicesPanel.add(buttonPanel);

		choicesPanel.add(UIUtilities.getDummySpacePanel(THREE));

		bottomPanel.add(choicesPanel);

		// Now for the keyboard etc.
		bottomPanel.add(UIUtilities.getDummySpacePanel(SPACE_BETWEEN_KEYBOARD_AND_FIELDS));
		// The keyboard is created here, on the assembly thread. setupListeners uses it, so
		// setupListeners must run after assembly has finished.
		gKeyboard = new Keyboard(this, gLanguageChoice, null);
		// The language is selected before any item listener is attached, so this initial selection
		// does not write back to Preferences.
		setLanguageChoice(Preferences.getInstance().getEditorLanguageConstant());
		bottomPanel.add(gKeyboard.getPanel());
		add("South", bottomPanel);

		UIUtilities.setDefaultColors(this);

		preparePanels();
	}

	// End StartGUI.
	/**
	 * The common display panel.
	 * 
	 * @return The common display panel.
	 */
	private JPanel commonDisplayPanel() {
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
		return gCommonDisplayPanel.constructPanel();
	}

	// End commonDisplayPanel
	/**
	 * Change the language of the editor panel.
	 * 
	 * @param languageConstant
	 *            the language constant to change to.
	 */
	private void setLanguageChoice(final int languageConstant) {
		gLanguageChoice.setSelectedItem(LocaleConstants.getLanguageString(languageConstant));
	}

	// End setLanguageChoice
	/**
	 * Prepare the values in the choices and the panel itself.
	 */
	private void preparePanels() {
		gNativeTextArea.setEnabled(true);
		gNativeTextArea.setEditable(true);

		// Add the tab key so focus shifts.
		UIUtilities.addTabToFocusTraversalKeysFor(gNativeTextArea);
		UIUtilities.addTabToFocusTraversalKeysFor(gNoteTextArea);

		// This sets the Tab order explicitly, and only these editable fields are listed in it.
		final Vector<Component> order = new Vector<Component>();
		order.add(gForeignTextArea.getComponent());
		order.add(gNativeTextArea);
		order.add(gNoteTextArea);
		order.add(gWordTypeChoice);
		order.add(gGenderChoice);
		order.add(gNumberChoice);
		order.add(gTenseChoice);
		order.add(gFrequencyChoice);
		order.add(gChapterPageChoice);

		final FocusTraversalPolicy inOrderFocusTraversalPolicy = new InOrderFocusTraversalPolicy(order);
		setFocusTraversalPolicy(inOrderFocusTraversalPolicy);

		// Until a wordlist is loaded, only New is usable.
		gNewEntryButton.setEnabled(true);
		gFullNoteButton.setEnabled(false);
		gDeleteEntryButton.setEnabled(false);
		gSaveEntryButton.setEnabled(false);
		gCancelEntryButton.setEnabled(false);
	}

	// End preparePanels().
	/**
	 * Enable the tabs and set the listeners.
	 */
	public void setupListeners() {
		ModelUtilities.logger(THREE, "FSEP setupListeners() start.");
		Preferences.getInstance().addObserver(this);

		// Add listener to set the keyboard.
		gForeignTextArea.addKeyListener(gKeyboard);

		setupListenersEntryButtons();

		// Add listener to change the language of the keyboard.
		gLanguageChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Preferences.getInstance().setEditorLanguageConstant(
							LocaleConstants.getLanguageConstant((String) gLanguageChoice.getSelectedItem()),
							true);
					adjustTextAreas();
					updateChoices(MelroTro.getInstance().getWordlist());
					// Redisplay to set the word JTextArea to the correct
					// direction.
					displayEntry(gEntry);
				}
			}
		});

		gFullNoteButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// The note editor is constructed for its effect, and no reference to it is kept.
				new NoteEditor(MelroTro.getInstance(), gEntry, MelroTro.getInstance()
						.getWordlist(), getPanelLanguageConstant(), false);
			}
		});
		// Add listener to change the displayed word
		safeAddWordSliderChangeListener();
		setupAudioButtonListeners();
		ModelUtilities.logger(THREE, "FSEP setupListeners() end.");
	}

	// End setupListeners()
	private void setupListenersEntryButtons() {
		gNewEntryButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				ModelUtilities.logger(4, "gNewEntryButton start.");
				gEntry = Entry.blankEntry();
				gEntryIsNew = true;

				// The listener must be detached before the slider is parked at 0 below. Otherwise
				// those change events would replace the blank entry with one from the wordlist.
				safeRemoveWordSliderChangeListener();
				displayEntry(gEntry);

				// Now sort out the buttons.
				gNewEntryButton.setEnabled(false);
				gFullNoteButton.setEnabled(true);
				gSaveEntryButton.setEnabled(true);
				gDeleteEntryButton.setEnabled(false);
				gCancelEntryButton.setEnabled(true);
				gWordSliderLabel.setText(LocaleConstants.ERROR_NEW_UNSAVED_ENTRY);
				// Parking the slider at 0 gives the value that the Delete handler treats as having
				// nothing to remove.
				gWordSlider.setMinimum(0);
				gWordSlider.setMaximum(0);
				gWordSlider.setValue(0);

				ModelUtilities.logger(4, "gNewEntryButton end.");

				// Give focus to foreign text area.
				getPanelFocus();
			}
		});

		gSaveEntryButton.addActionListener(new ActionListener() {
			/**
			 * Save the displayed entry; a new entry is added to the wordlist.
			 */
			public void actionPerformed(final ActionEvent event) {
				// Both values are captured before saveEntry, which clears gEntryIsNew and moves
				// the slider.
				final boolean priorEntryIsNewState = gEntryIsNew;
				final int aWordlistPosition = gWordSlider.getValue();
				try {
					saveEntry(gEntryIsNew);
					newWordlistLoaded(MelroTro.getInstance().getWordlist());
					FSTutorPanel.getInstance().newWordlistLoaded(
							MelroTro.getInstance().getWordlist());
					if (priorEntryIsNewState) {
						// Only the listener removed by the New button needs to be restored.
						safeAddWordSliderChangeListener();
					} else {
						// newWordlistLoaded moved the slider to the last entry, so an edited entry
						// is shown again at the position it was saved from.
						updateWordSlider(MelroTro.getInstance().getWordlist(),
								aWordlistPosition);
					}
				} catch (final IncompleteEntryException e) {
					// When the entry is incomplete, the handler returns before the other panels
					// are updated.
					if (priorEntryIsNewState) {
						gWordSliderLabel.setText(LocaleConstants.ERROR_NEW_UNSAVED_INCOMPLETE_ENTRY);
					} else {
						gWordSliderLabel.setText(LocaleConstants.ERROR_MODIFIED_UNSAVED_INCOMPLETE_ENTRY);
					}
					return;
				} catch (final DuplicateEntryWordlistException e) {
					// A warning so continue.
					gWordSliderLabel.setText(LocaleConstants.WARNING_POSSIBLE_DUPLICATE);
				} // End catch.
				displayEntryInOtherPanels(gEntry);
			}
		});

		gDeleteEntryButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// Just remove the current entry - if there is one!
				final int aWordlistPosition = gWordSlider.getValue();
				final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
				// Slider position 0 means the slider is parked, either on an empty wordlist or on
				// an unsaved new entry, so there is nothing to delete.
				if (aWordlistPosition != 0) {
					aWordlist.safeRemoveEntryAt(aWordlistPosition);
					// Removing and then adding leaves exactly one registration of the listener
					// whatever the previous state, so the slider updates that follow load and
					// broadcast the entry.
					safeRemoveWordSliderChangeListener();
					safeAddWordSliderChangeListener();
					newWordlistLoaded(aWordlist);
					FSTutorPanel.getInstance().newWordlistLoaded(aWordlist);
					// Move the tutor panel on in case it displayed the removed entry.
					FSTutorPanel.getInstance().nextButton(true);
					displayEntryInOtherPanels(gEntry);

					// This returns to the deleted position, which now holds the following entry.
					// For example, deleting 2 of 5 shows the former third entry as 2 of 4.
					// Deleting 5 of 5 asks for position 5, which is beyond the new size of 4, so
					// the slider stays on 4 where newWordlistLoaded put it.
					updateWordSlider(aWordlist, aWordlistPosition);
					// Make sure the word list gets saved.
					MelroTro.getInstance().modifyWordlist();
					// Now reset the focus.
					gWordSlider.requestFocus();
				}
			}
		});

		gCancelEntryButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// This must be cleared before newWordlistLoaded. While an entry is new,
				// updateWordSlider returns at once, which would leave the slider parked at 0.
				gEntryIsNew = false;
				newWordlistLoaded(MelroTro.getInstance().getWordlist());
				safeAddWordSliderChangeListener();
				gWordSlider.requestFocus();
			}
		});
	}

	/*
	 * Create the word slider change listener if needed and add it to the slider, unless
	 * it is already added.
	 */
	private void safeAddWordSliderChangeListener() {
		// The listener is created once and reused, so safeRemoveWordSliderChangeListener removes
		// the same instance that was added.
		if (gWordSliderChangeListener == null) {
			gWordSliderChangeListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
					final int aWordlistSize = aWordlist.numberOfWords();
					final JSlider source = (JSlider) e.getSource();
					// Events sent while the thumb is dragged, or while updateWordSlider is
					// adjusting, are ignored. Only the final value loads an entry.
					if (!source.getValueIsAdjusting()) {
						final int entryNumber = source.getValue();
						if (aWordlistSize > 0) {
							// Slider positions are 1-based and are passed on unchanged; for
							// example, 3 of 10 loads getEntryAt(3).
							gEntry = aWordlist.getEntryAt(entryNumber);
							displayEntry(gEntry);
							gWordSliderLabel.setText(entryNumber + " " + LocaleConstants.SHARED_OF
									+ " " + aWordlistSize + ".");
							gEntryIsNew = false;
							// This will update the Tutor and Stats panels.
							displayEntryInOtherPanels(gEntry);
						}
					}
				}
			};
		}
		// The flag guards against a second registration, which would load and broadcast each entry
		// twice.
		if (!gWordSliderHasListener) {
			gWordSlider.addChangeListener(gWordSliderChangeListener);
			gWordSliderHasListener = true;
		}
	}

	/*
	 * Update the word slider without passing the entry on to the other panels.
	 */
	public synchronized void updateWordSliderForOtherPanels(final Wordlist aWordlist,
			final int aDesiredPosition) {
		// The slider listener runs synchronously inside updateWordSlider. Clearing the flag around
		// the call stops the entry it loads from being passed back to the tutor and statistics
		// panels.
		setCanDisplayEntryInOtherPanels(false);
		updateWordSlider(aWordlist, aDesiredPosition);
		setCanDisplayEntryInOtherPanels(true);
	}

	/*
	 * Remove the word slider change listener, if it is added.
	 */
	private void safeRemoveWordSliderChangeListener() {
		if (gWordSliderHasListener) {
			gWordSlider.removeChangeListener(gWordSliderChangeListener);
			gWordSliderHasListener = false;
		}
	}

	/*
	 * Consolidate the slider update so as to reduce the errors.
	 */

	private void updateWordSlider(final Wordlist aWordlist, final int aDesiredPosition) {
		ModelUtilities.logger(THREE, "updateWordSlider start.\nUWS: gWordSliderHasListener = "
				+ gWordSliderHasListener);
		// If we have a new entry, don't do this.
		if (gEntryIsNew) {
			return;
		}
		// Marking the change as adjusting keeps the slider listener from loading an entry for each
		// of the minimum, maximum and value changes below. Clearing the flag at the end fires one
		// more change event, so an attached listener loads and broadcasts the entry at the final
		// position exactly once.
		gWordSlider.setValueIsAdjusting(true);
		final int collectionSize = aWordlist.numberOfWords();
		if (collectionSize > 0) {
			gWordSlider.setMinimum(1);
			gWordSlider.setMaximum(collectionSize);
			// This is read after the bounds change, so it has already been clamped into
			// 1..collectionSize.
			int position = gWordSlider.getValue();
			// A desired position of -1, or one beyond the wordlist, leaves the slider
			// where it is.
			if (aDesiredPosition != -1 && aDesiredPosition <= collectionSize) {
				position = aDesiredPosition;
				gWordSlider.setValue(position);
			}

			// The label reads, for example, "7 of 12." once the locale text is filled in.
			gWordSliderLabel.setText(position + " " + LocaleConstants.SHARED_OF + " "
					+ collectionSize + ".");
			gNewEntryButton.setEnabled(true);
			gFullNoteButton.setEnabled(true);
			// Set fullNoteButton text.
			if (aWordlist.getEntryAt(position).getFullNote(getPanelLanguageConstant()).equals("")) {
					gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_ADD_BUTTON);
			} else {
				gFullNoteButton.setText(LocaleConstants.SHARED_FULL_NOTE_BUTTON);
			}
			gDeleteEntryButton.setEnabled(true);
			gSaveEntryButton.setEnabled(true);
			gCancelEntryButton.setEnabled(false);
		} else {
			// The wordlist is empty - no words.
			gWordSliderLabel.setText(LocaleConstants.SHARED_ZERO_OF_ZERO);
			gWordSlider.setMinimum(0);
			gWordSlider.setMaximum(0);
			gWordSlider.setValue(0);
			gNewEntryButton.setEnabled(true);
			gFullNoteButton.setEnabled(false);
			gDeleteEntryButton.setEnabled(false);
			gSaveEntryButton.setEnabled(false);
			gCancelEntryButton.setEnabled(false);
		}
		// This fires a change event even when the value did not move, and that event is what lets
		// the listener load the entry at the final position.
		gWordSlider.setValueIsAdjusting(false);
		ModelUtilities.logger(THREE, "updateWordSlider end:" + gWordSlider.getValue());
	}

	/**
	 * Set the contents of the various components to match this Entry.
	 * 
	 * @param anEntry
	 *            the entry whose contents are to be placed into the panel.
	 */
	private void displayEntry(final Entry anEntry) {
		ModelUtilities.logger(4, "displayEntry start.");
		final int panelLanguageConstant = getPanelLanguageConstant();
		MelroTro.displayForeignWord(anEntry, gForeignTextArea, false);
		gWordTypeChoice.setSelectedItem(anEntry.getWordType(panelLanguageConstant));
		gGenderChoice.setSelectedItem(anEntry.getGender(panelLanguageConstant));
		gNumberChoice.setSelectedItem(anEntry.getNumber(panelLanguageConstant));
		gTenseChoice.setSelectedItem(anEntry.getTense(panelLanguageConstant));
		gFrequencyChoice.setSelectedItem(anEntry.getFrequency());
		gChapterPageChoice.setSelectedItem(anEntry.getChapterPage());
		MelroTro.displayNativeWord(anEntry, gNativeTextArea, panelLanguageConstant, false);
		MelroTro.displayNote(anEntry, gNoteTextArea);
		// adjustAudioButtons reads gEntry, not anEntry. Callers must set gEntry to the entry being
		// shown before calling, as every call here does.
		adjustAudioButtons();
		ModelUtilities.logger(4, "displayEntry end.");
	}

	/**
	 * Place the values from the entry as displayed in to the wordlist database.
	 * 
	 * @param isNew
	 *            true if this is a new entry and we need to add it to the wordlist.
	 * @throws IncompleteEntryException
	 *             thrown if the entry is incomplete.
	 * @throws DuplicateEntryWordlistException
	 *             thrown if the entry may be a duplicate of an existing entry.
	 */
	private void saveEntry(final boolean isNew) throws IncompleteEntryException,
			DuplicateEntryWordlistException {
		ModelUtilities.logger(4, "saveEntry() start.");
		final int panelLanguageConstant = getPanelLanguageConstant();

		Entry testEntry = Entry.firstEntryForWordlist();
		// Edits are collected on a copy and validated before gEntry is touched. An entry rejected
		// by validate therefore leaves the displayed entry unchanged.
		testEntry.copyEntry(gEntry, true);

		// Leading and trailing whitespace in the foreign word is never stored.
		testEntry.setWord(gForeignTextArea.getText().trim());

		testEntry.setWordType(ModelUtilities.removeDelimiters((String) gWordTypeChoice
				.getSelectedItem()), panelLanguageConstant);
		testEntry.setGender(ModelUtilities.removeDelimiters((String) gGenderChoice.getSelectedItem()),
				panelLanguageConstant);
		testEntry.setNumber(ModelUtilities.removeDelimiters((String) gNumberChoice.getSelectedItem()),
				panelLanguageConstant);
		testEntry.setTense(ModelUtilities.removeDelimiters((String) gTenseChoice.getSelectedItem()),
				panelLanguageConstant);
		try {
			// An empty or non-Integer selection in either choice makes both fall back to frequency
			// 0 and chapter/page -1, even if the frequency itself was valid.
			testEntry.setFrequency(((Integer) gFrequencyChoice.getSelectedItem()).intValue());
			testEntry.setChapterPage(((Integer) gChapterPageChoice.getSelectedItem()).intValue());
		} catch (Exception e) {
			testEntry.setFrequency(0);
			testEntry.setChapterPage(-1);
		}
		final String translationText = ModelUtilities.removeDelimiters(gNativeTextArea.getText());
		testEntry.setTranslation(translationText, panelLanguageConstant);
		testEntry.setNote(ModelUtilities.textToHtml(gNoteTextArea.getText()));

		testEntry.validate(panelLanguageConstant);

		final Wordlist aWordlist = MelroTro.getInstance().getWordlist();
		// See if we need to use a transaction.
		final Database database = aWordlist.getDatabase();
		Transaction transaction = null;
		if (database != null) {
			// Force the transaction to begin.
			transaction = database.singleTransactionStart();
		}

		gEntry.copyEntry(testEntry, true);
		// If it's a new entry need to add it.
		if (isNew) {
					// The entry returned by addEntryToDatabase replaces gEntry from this point on.
					gEntry = aWordlist.addEntryToDatabase(gEntry);
				updateWordSlider(aWordlist, -1);

			gWordSlider.setValue(aWordlist.numberOfWords() + 1);
			gEntryIsNew = false;
		}
		if (database != null) {
			database.singleTransactionEnd(transaction);
		}

		// New entries reach the other panels through the Save handler after this method returns.
		if (!isNew) {
			displayEntryInOtherPanels(gEntry);
		}

		// This will switch on the saved wordlist button.
		MelroTro.getInstance().modifyWordlist();
		gWordSlider.requestFocus();
		ModelUtilities.logger(4, "saveEntry() end.");
	}

	// End save Entry()
	/**
	 * This will display the key pressed in the word box.
	 * 
	 * @param aString
	 *            The Unicode string required to display a character.
	 */
	public void displayKey(final String aString) {
		gForeignTextArea.displayKey(aString);
	}

	// End displayKey.
	/**
	 * Setup the audio button listeners.
	 */
	public void setupAudioButtonListeners() {
		// The helper receives the worker field's value at registration, which is null. After each
		// click the field is set from getWorker(), so it holds the worker the helper started.
		gRecordAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(gRecordAudioWorker,
				gRecordAudioButton, getInstance(),
				CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW, 0) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				super.actionPerformed(event);
				gRecordAudioWorker = getWorker();
			}
		});
		gRecordAshkenaziAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(
				gRecordAshkenaziAudioWorker, gRecordAshkenaziAudioButton, getInstance(),
				CommonDisplayPanel.AUDIO_RECORD_ASHKENAZI_HEBREW, 0) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				super.actionPerformed(event);
				gRecordAshkenaziAudioWorker = getWorker();
			}
		});
		gRecordTranslationAudioButton.addActionListener(new AudioRecordWorkerListenerHelper(
				gRecordTranslationAudioWorker, gRecordTranslationAudioButton, getInstance(),
				CommonDisplayPanel.AUDIO_RECORD_TRANSLATION, Preferences.getInstance()
						.getEditorLanguageConstant()) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				super.actionPerformed(event);
				gRecordTranslationAudioWorker = getWorker();
			}
		});
		gPlayAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// Playback starts only when CommonDisplayPanel reports no active audio; otherwise
				// the click is ignored.
				if (!CommonDisplayPanel.isAudioActive()) {
					new AudioPlayWorker(gPlayAudioButton, gEntry.getSephardiAudio()).start();
				}
			}
		});
		gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (!CommonDisplayPanel.isAudioActive()) {
					new AudioPlayWorker(gPlayAshkenaziAudioButton, gEntry.getAshkenaziAudio()).start();
				}

			}
		});
		gPlayTranslationAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (!CommonDisplayPanel.isAudioActive()) {
					new AudioPlayWorker(gPlayTranslationAudioButton, gEntry
							.getTranslationAudio(Preferences.getInstance().getEditorLanguageConstant()))
							.start();
				} // if not audio active.
			}
		});
	}

	// End setupAudioButtonListeners().
	/**
	 * Set the buttons according to the known state. All Play buttons will be enabled if
	 * they have an audio. The record buttons are enabled unless the entry is the first.
	 * Translations use the editor language.
	 */
	public void adjustAudioButtons() {
		final boolean isFirst = gEntry.getOriginalPositionInList() == 0;

		final boolean canRecord = !isFirst;
		gRecordAudioButton.setEnabled(canRecord);
		gRecordAshkenaziAudioButton.setEnabled(canRecord);
		gRecordTranslationAudioButton.setEnabled(canRecord);
		// The audio getters must return non-null arrays. An empty array disables the matching play
		// button.
		gPlayAudioButton.setEnabled(gEntry.getSephardiAudio().length != 0);
		gPlayAshkenaziAudioButton.setEnabled(gEntry.getAshkenaziAudio().length != 0);
		gPlayTranslationAudioButton.setEnabled(gEntry.getTranslationAudio(
				Preferences.getInstance().getEditorLanguageConstant()).length != 0);
	}

	// End adjustAudioButtons
	/**
	 * When the audio is recorded do the following:
	 * <p>
	 * <ul compact="compact">
	 * <li>Set the audio.</li>
	 * <li>Adjust the buttons.</li>
	 * <li>Set the modified wordlist flag.</li>
	 * </ul>
	 * 
	 * @param anAudio
	 *            the audio data.
	 */
	public void setRecordedAshkenaziHebrew(final byte[] anAudio) {
		gEntry.setAshkenaziAudio(anAudio);
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	// End setRecordedAshkenaziHebrew
	/**
	 * When the audio is recorded do the following:
	 * <p>
	 * <ul compact="compact">
	 * <li>Set the audio.</li>
	 * <li>Adjust the buttons.</li>
	 * <li>Set the modified wordlist flag.</li>
	 * </ul>
	 * 
	 * @param anAudio
	 *            the audio data.
	 */
	public void setRecordedSephardiHebrew(final byte[] anAudio) {
		gEntry.setSephardiAudio(anAudio);
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	// End setRecordedSephardiHebrew
	/**
	 * Once the translation audio is recorded do the following:
	 * <p>
	 * <ul compact="compact">
	 * <li>Set the audio.</li>
	 * <li>Adjust the buttons.</li>
	 * <li>Set the modified wordlist flag.</li>
	 * </ul>
	 * 
	 * @param anAudio
	 *            the audio data.
	 * @param translationLanguageConstant
	 *            the language constant.
	 */
	public void setRecordedTranslation(final byte[] anAudio, final int translationLanguageConstant) {
		gEntry.setTranslationAudio(anAudio, Preferences.getInstance().getEditorLanguageConstant());
		MelroTro.getInstance().adjustAudioButtons();
		MelroTro.getInstance().modifyWordlist();
	}

	// End setRecordedTranslation
	/**
	 * Display the entry in the tutor panel and the statistics panel, unless this is
	 * currently suppressed.
	 * 
	 * @param entry
	 *            The entry being displayed.
	 */
	public void displayEntryInOtherPanels(final Entry entry) {
		if (gCanDisplayEntryInOtherPanels) {
			FSTutorPanel.getInstance().redisplayEntry(entry);
			FSWordStatisticsPanel.getInstance().setLastestEntry(entry);
		}
	}

	// End displayEntryInOtherPanels
	private void setCanDisplayEntryInOtherPanels(final boolean allowed) {
		gCanDisplayEntryInOtherPanels = allowed;
	}

	/**
	 * Get the common display panel.
	 * 
	 * @return The common display panel
	 * @see CommonDisplayPanel
	 */
	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	// End getCommonDisplayPanel.
	/**
	 * Give the word panel focus.
	 */
	public void getPanelFocus() {
		gForeignTextArea.requestFocus();
	}

	// End getPanelFocus.
	/**
	 * Adjust the word, translation and note areas. This will also give focus to the
	 * foreign text area.
	 */
	public void adjustTextAreas() {
		gCommonDisplayPanel.adjustForeignTextArea();
		gCommonDisplayPanel.adjustNativeAndNoteTextAreas();
		getPanelFocus();
	}

	// End adjustTextAreas
	/**
	 * Within the Editor, <i><b>only,</b></i> if the ForeignLanguage is selected return
	 * the TranslationLanguage.
	 * 
	 * @return the <b>actual </b> language for this panel.
	 */
	public int getPanelLanguageConstant() {
		final int editorLanguageConstant = Preferences.getInstance().getEditorLanguageConstant();
		if (editorLanguageConstant == 100) {
			return Preferences.getInstance().getTranslationLanguageConstant();
		}
		return editorLanguageConstant;
	}

	// End getPanelLangaugeConstant.
	/**
	 * Does nothing in the editor.
	 */
	public void acceptNoteButton() {
	}

	/**
	 * Will enable or disable the full note button of this panel.
	 * 
	 * @param aBoolean
	 *            true if the note buttons should be enabled.
	 */
	public void enableNoteButtons(boolean aBoolean) {
		gFullNoteButton.setEnabled(aBoolean);
	}

	// End enableNoteButtons.
	/**
	 * New wordlist loaded. We need to recalculate and adjust the slider then display the
	 * last word, etc. This must be called when the wordlist is changed.
	 * 
	 * @param aWordlist
	 *            the new wordlist that is being used.
	 */
	public void newWordlistLoaded(final Wordlist aWordlist) {
		ModelUtilities.logger(THREE, "FSEP newWordlistLoaded start.");
		// Positions are 1-based, so numberOfWords() selects the last entry. An empty wordlist
		// parks the slider at 0 of 0.
		updateWordSlider(aWordlist, aWordlist.numberOfWords());
		if (aWordlist.hasWords()) {
			gEntry = aWordlist.getEntryAt(aWordlist.numberOfWords());
			enableNoteButtons(true);
		} else {
			gEntry = Entry.blankEntry();
		}
		// Entry is set so now set up the display for this new Entry.
		gEntryIsNew = false;

		displayEntry(gEntry);
		// This runs after displayEntry, so the selections carried into the rebuilt lists belong to
		// the entry just shown.
		updateChoices(aWordlist);
		ModelUtilities.logger(THREE, "FSEP newWordlistLoaded end.");
	}

	// End newWordlistLoaded().
	/**
	 * Return the text displayed in the word area.
	 * 
	 * @return The text displayed in the word area.
	 */
	public String getForeignText() {
		return gForeignTextArea.getText();
	}

	/**
	 * Set the text displayed in the foreign word area.
	 * 
	 * @param string
	 *            the text to set into the word area.
	 */
	public void setForeignText(final String string) {
		gForeignTextArea.setText(string);
	}

	/**
	 * Scan the wordlist and update the various statistics choice objects. Do this by
	 * retrieving the list of unique values, setting up the various Choices in question
	 * with those values (after removing any existing values), then reset the previous
	 * selected text.
	 * 
	 * @param aWordlist
	 *            the wordlist to use as the basis for updating the choices.
	 */
	private void updateChoices(final Wordlist aWordlist) {
		final int panelLanguageConstant = getPanelLanguageConstant();

		final SortedSet<String> uniqueWordTypes = aWordlist.getUniqueWordTypes(panelLanguageConstant);
		final SortedSet<String> uniqueGenders = aWordlist.getUniqueGenders(panelLanguageConstant);
		final SortedSet<String> uniqueNumbers = aWordlist.getUniqueNumbers(panelLanguageConstant);
		final SortedSet<String> uniqueTenses = aWordlist.getUniqueTenses(panelLanguageConstant);
		final SortedSet<Number> uniqueFrequencies = aWordlist.getUniqueFrequencies(panelLanguageConstant);
		final SortedSet<Number> uniqueChapterPages = aWordlist.getUniqueChapterPages(panelLanguageConstant);

		// The selections are read before the lists are cleared, because removeAllItems also drops
		// the selection.
		final String aWordTypeChoice = (String) gWordTypeChoice.getSelectedItem();
		final String aGenderChoice = (String) gGenderChoice.getSelectedItem();
		final String aNumberChoice = (String) gNumberChoice.getSelectedItem();
		final String aTenseChoice = (String) gTenseChoice.getSelectedItem();
		final Integer aFrequencyChoice = (Integer) gFrequencyChoice.getSelectedItem();
		final Integer aChapterPageChoice = (Integer) gChapterPageChoice.getSelectedItem();

		// The current selections are added to the value sets so they survive removeAllItems and
		// can be selected again even when no wordlist entry uses them yet. The sets returned by
		// the wordlist must therefore accept additions.
		uniqueWordTypes.add(aWordTypeChoice);
		uniqueGenders.add(aGenderChoice);
		uniqueNumbers.add(aNumberChoice);
		uniqueTenses.add(aTenseChoice);
		uniqueFrequencies.add(aFrequencyChoice);
		uniqueChapterPages.add(aChapterPageChoice);

		gWordTypeChoice.removeAllItems();
		for (String  wordType: uniqueWordTypes) {
			gWordTypeChoice.addItem(wordType);
		} // End for all WordTypes.
		gWordTypeChoice.setSelectedItem(aWordTypeChoice);

		gGenderChoice.removeAllItems();
		for (String gender :  uniqueGenders) {
			gGenderChoice.addItem(gender);
		} // End for all uniqueGender.
		gGenderChoice.setSelectedItem(aGenderChoice);

		gNumberChoice.removeAllItems();
		for (String  number: uniqueNumbers) {
			gNumberChoice.addItem(number);
		} // End for all uniqueNumbers.
		gNumberChoice.setSelectedItem(aNumberChoice);

		gTenseChoice.removeAllItems();
		for (final String  tense: uniqueTenses) {
			gTenseChoice.addItem(tense);
		} // End for all uniqueTenses.
		gTenseChoice.setSelectedItem(aTenseChoice);

		gFrequencyChoice.removeAllItems();
		for (  Number frequency: uniqueFrequencies) {
			gFrequencyChoice.addItem((Integer) frequency);
		} // End for all uniqueFrequencies.

		gFrequencyChoice.setSelectedItem(aFrequencyChoice);

		gChapterPageChoice.removeAllItems();
		for (Number chapterPage: uniqueChapterPages) {
			gChapterPageChoice.addItem((Integer) chapterPage);
		} // End for all uniqueChapterPages.
		gChapterPageChoice.setSelectedItem(aChapterPageChoice);
	} // End updateChoices.

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
	public void update(final Observable o, final Object arg) {
		// The panel registers as an observer only on Preferences, in setupListeners, so every
		// notification from the code here passes the cast.
		final Preferences preferences = (Preferences) o;
		// JComboBox fires no ItemEvent when the item already selected is selected again. That
		// stops the language listener from writing the same value back to Preferences a second
		// time.
		setLanguageChoice(preferences.getEditorLanguageConstant());
	} // End update.

	// End class FSEditorPanel.
}

// End File FSEditorPanel.java
