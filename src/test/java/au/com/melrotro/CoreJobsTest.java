/*
 * Drives the running program's file, Tutor, Lexicon, Editor, Composer, preferences, Messager and
 * Help jobs through its own panels, menu items and buttons, then checks what the model, the files
 * and the screen hold afterwards. RunningProgram.start brings the program up once for the class,
 * so every test shares its singleton panels and its current wordlist. Tests that change the tutor
 * strategy, a filter, the review order or the list put them back before ending. Most Swing work
 * goes through onEdt, which waits for the event dispatch thread. A click that opens a window is
 * posted with invokeLater instead, and the window is then fetched with RunningProgram.showing;
 * widgets are looked up by name through RunningProgram.widget.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.ui.NoteEditor;
import au.com.melrotro.ui.SplashWindow;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.FSComposerPanel;
import au.com.melrotro.ui.panel.FSEditorPanel;
import au.com.melrotro.ui.panel.FSLexiconPanel;
import au.com.melrotro.ui.panel.FSMessagerPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.panel.WordStatisticPlotPanel;
import au.com.melrotro.ui.textcomponent.CustomTextComponent;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.window.PreferencesWindow;
import au.com.melrotro.ui.window.StartPreferencesWindow;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jfree.data.xy.XYSeries;
import org.junit.BeforeClass;
import org.junit.Test;

/** The file, tab, edit, preference and help jobs, through what the running program's menus and buttons call */
public class CoreJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before the first test; nothing here closes the program, so each test starts
		// from the state the one before it left.
		RunningProgram.start();
	}

	/**
	 * Runs work on the event dispatch thread and waits for it: invokeAndWait runs the FutureTask,
	 * then task.get returns its result or rethrows whatever the work threw, wrapped in an
	 * ExecutionException, so a failure inside Swing fails the calling test. It must not be called
	 * from the event dispatch thread itself, where invokeAndWait throws an Error.
	 */
	private static <T> T onEdt(Callable<T> work) throws Exception {
		final FutureTask<T> task = new FutureTask<T>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Clicks on the event dispatch thread and returns only once the button's action listeners have
	 * run, so the next assertion sees their effect; clicks that open a window are posted with
	 * invokeLater in the tests instead, leaving the test thread free to find that window.
	 */
	private static void click(final AbstractButton button) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				button.doClick();
				return null;
			}
		});
	}

	/**
	 * Builds a wordlist in a fresh temporary directory, backed by a new Database named name, with
	 * two nouns translated under 101; each Entry goes through database.addNewEntry, and what that
	 * returns is what the list holds.
	 */
	private static Wordlist twoWords(String name) throws Exception {
		final File directory = Files.createTempDirectory("core").toFile();
		final Database database = new Database(directory.getAbsolutePath() + File.separator, name, null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		for (String[] words : new String[][] { { "5)4", "father" }, { "8)B)7*4", "earth" } }) {
			final Entry entry = new Entry();
			entry.setWord(words[0]);
			entry.setTranslation(words[1], 101);
			entry.setWordType("noun", 101);
			wordlist.addEntry(database.addNewEntry(entry, null));
		}
		return wordlist;
	}

	/**
	 * Saves a fresh two-word list, writes a 2.x copy and a Unicode export beside it, opens the 2.x
	 * copy through the program's legacy conversion, and checks that the converted list has both
	 * words.
	 */
	@Test
	public void fileSaveSaveAsTwoPointExExportAndLegacyOpen() throws Exception {
		final Wordlist wordlist = twoWords("filejobs");
		new WordlistDatabaseFactory().saveWordlist(wordlist, null);
		assertTrue(new File(wordlist.getFilepath()).exists());

		// Save as a 2.x list: UTF-16, tab separated
		final String directory = new File(wordlist.getFilepath()).getParent() + File.separator;
		final Wordlist twoPointEx = wordlist.essentialCopy();
		twoPointEx.setFilepath(directory + "legacy.fsf");
		new WordlistFactory().saveWordlist(twoPointEx, null);
		// The saved file is decoded as UTF-16; finding the word directly followed by a tab, and
		// the translation, shows both fields were written.
		final String fsf = new String(Files.readAllBytes(new File(directory + "legacy.fsf").toPath()), "UTF-16");
		assertTrue(fsf.contains("8)B)7*4\t") && fsf.contains("earth"));

		// Export Unicode
		final Wordlist export = wordlist.essentialCopy();
		export.setFilepath(directory + "export.txt");
		new WordlistFactory().exportWordlist(export, null);
		final byte[] exported = Files.readAllBytes(new File(directory + "export.txt").toPath());
		// The export holds the Unicode form of the word, so the check converts the stored
		// Foundation Hebrew word the same way before searching the UTF-16 text for it.
		assertTrue(new String(exported, "UTF-16").contains(FontEncodingConverter.convertFoundationHebrewToUnicode("5)4")));

		// opening the 2.x list converts it to a .fsd beside it (the program says so first)
		final Wordlist[] converted = new Wordlist[1];
		// The conversion runs on a thread of its own so this thread stays free to dismiss the
		// message the program shows before converting.
		final Thread open = new Thread() {
			@Override
			public void run() {
				try {
					converted[0] = UIUtilities.convertLegacyFsf2Fdb(MelroTro.getInstance(), directory + "legacy.fsf");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		open.start();
		// RunningProgram.dismissMessages is called every 200 ms while the conversion thread lives;
		// join(200) returns early once the thread ends, so the loop stops soon after.
		while (open.isAlive()) {
			RunningProgram.dismissMessages();
			open.join(200);
		}
		assertTrue(new File(directory + "legacy.fsd").exists());
		// converted[0] is loaded from the new .fsd and must hold the two words twoWords wrote.
		assertEquals(2, new WordlistDatabaseFactory().loadWordlist(converted[0], null, null).numberOfWords());

		// saving a list that no file stands behind writes nothing
		final Wordlist unsaved = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
		new WordlistDatabaseFactory().saveWordlist(unsaved, null);
		assertFalse(new File("UNDEFINED").exists());
	}

	/**
	 * Answers the Tutor with each button set: Velocity 1 and 5 under the velocity strategy, Wrong
	 * and Right under next matching. Each answer adds one statistics event: -1.0 for Velocity 1
	 * and Wrong, 1.0 for Velocity 5 and Right.
	 */
	@Test
	public void tutorRecordsEachAnswerWithEachStrategyAndGoesBack() throws Exception {
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(MelroTro.getInstance().getWordlist()
				.getDatabase());
		// The count is kept so the events this test adds can be found by index: with before = 7,
		// the velocity answers land at 7 and 8 and the Wrong and Right answers at 9 and 10.
		final int before = statistics.getCurrentSessionStatisticsSize();
		final JComboBox<?> strategy = RunningProgram.widget(tutor, "gStrategyChoice");
		select(strategy, ModelConstantsDependant.STRATEGY_VELOCITY);
		click(tutor.getNextButton());
		// After Next, the list's current entry is the one the Tutor asks, so its translation under
		// 101 must appear once Show translation is clicked.
		final Entry first = MelroTro.getInstance().getWordlist().getEntry();
		click(RunningProgram.<AbstractButton> widget(tutor, "gShowTranslationButton"));
		assertTrue(onEdt(new Callable<String>() {
			public String call() {
				return tutor.getNativeTextArea().getText();
			}
		}).contains(first.getTranslation(101)));
		click(RunningProgram.<AbstractButton> widget(tutor, "gVelocity1Button"));
		click(RunningProgram.<AbstractButton> widget(tutor, "gVelocity5Button"));
		assertEquals(before + 2, statistics.getCurrentSessionStatisticsSize());
		assertEquals(-1.0, statistics.getCurrentSessionStatisticsEvent(before), 0);
		assertEquals(1.0, statistics.getCurrentSessionStatisticsEvent(before + 1), 0);

		// the other strategies answer with Right and Wrong
		select(strategy, ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
		click(RunningProgram.<AbstractButton> widget(tutor, "gWrongButton"));
		// afterWrong is the entry shown after the Wrong answer, the one two Back clicks must
		// return to.
		final Entry afterWrong = MelroTro.getInstance().getWordlist().getEntry();
		click(RunningProgram.<AbstractButton> widget(tutor, "gRightButton"));
		assertEquals(before + 4, statistics.getCurrentSessionStatisticsSize());
		assertEquals(-1.0, statistics.getCurrentSessionStatisticsEvent(before + 2), 0);
		assertEquals(1.0, statistics.getCurrentSessionStatisticsEvent(before + 3), 0);
		// Back takes the history's entries off from the latest: the entry shown, then the one before
		click(RunningProgram.<AbstractButton> widget(tutor, "gBackButton"));
		click(RunningProgram.<AbstractButton> widget(tutor, "gBackButton"));
		assertEquals(afterWrong.getWord(), onEdt(new Callable<String>() {
			public String call() {
				return tutor.getForeignText();
			}
		}));
		// The shared Tutor is set back to the velocity strategy as the test ends.
		select(strategy, ModelConstantsDependant.STRATEGY_VELOCITY);
	}

	/**
	 * Backdates every observation of every entry, in both directions, by an hour, then checks that
	 * a Wrong answer to the shown entry changes its difficulty or its easiness within that
	 * difficulty.
	 */
	@Test
	public void tutorWrongMakesAWordStudiedAnHourAgoHarder() throws Exception {
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		// Entries are numbered from 1, so i runs from 1 to numberOfWords inclusive.
		for (int i = 1; i <= wordlist.numberOfWords(); i++) {
			for (boolean forward : new boolean[] { true, false }) {
				for (IndividualWordStatistic statistic : ((EntryDatabase) wordlist.getEntryAt(i))
						.getIndividualWordStatistics(forward)) {
					// 3600000 ms is 60 × 60 × 1000, one hour before now.
					statistic.setObservationTimestamp(new Date(System.currentTimeMillis() - 3600000L));
				}
			}
		}
		select(RunningProgram.<JComboBox<?>> widget(tutor, "gStrategyChoice"), ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
		click(tutor.getNextButton());
		// the answer shows the next word, as seen now
		click(RunningProgram.<AbstractButton> widget(tutor, "gWrongButton"));
		// After Wrong, the list's current entry is the next word, so shown is the entry the second
		// Wrong answers.
		final Entry shown = wordlist.getEntry();
		// The values are read for the direction the model currently reviews in.
		final boolean forward = MelroTroModel.getInstance().isReviewOrderForward();
		// Difficulty and easiness are joined into one string so a change in either one passes the
		// assertion; for example 3/2 before and 3/1 after differ.
		final String before = shown.getDifficulty(forward) + "/" + shown.getEasinessWithinDifficulty(forward);
		click(RunningProgram.<AbstractButton> widget(tutor, "gWrongButton"));
		assertFalse(before.equals(shown.getDifficulty(forward) + "/" + shown.getEasinessWithinDifficulty(forward)));
		select(RunningProgram.<JComboBox<?>> widget(tutor, "gStrategyChoice"), ModelConstantsDependant.STRATEGY_VELOCITY);
	}

	/**
	 * Checks that a From frequency of 10000 leaves nothing to ask, and that in translation-first
	 * review the translation shows while the foreign text stays empty until Show translation.
	 */
	@Test
	public void tutorFiltersAndReviewOrderChooseWhatIsAsked() throws Exception {
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		final JComboBox<?> fromFrequency = RunningProgram.widget(tutor, "gFromFrequencyChoice");
		// A From frequency of 10000 is expected to filter out every word, so Show translation
		// gives LocaleConstants.NO_WORDS_FOUND; "0" is selected again straight after, for the rest
		// of the test.
		select(fromFrequency, "10000");
		click(tutor.getNextButton());
		click(RunningProgram.<AbstractButton> widget(tutor, "gShowTranslationButton"));
		assertEquals(LocaleConstants.NO_WORDS_FOUND, tutor.getNativeTextArea().getText().trim());
		select(fromFrequency, "0");

		// translation first: the translation is shown and the Hebrew waits for Show translation
		final JComboBox<?> reviewOrder = RunningProgram.widget(tutor, "gReviewOrderChoice");
		select(reviewOrder, ModelConstantsDependant.TUTOR_REVIEW_ORDER_TRANSLATION);
		click(tutor.getNextButton());
		final Entry asked = MelroTro.getInstance().getWordlist().getEntry();
		assertTrue(tutor.getNativeTextArea().getText().contains(asked.getTranslation(101)));
		assertEquals("", tutor.getForeignText().trim());
		click(RunningProgram.<AbstractButton> widget(tutor, "gShowTranslationButton"));
		assertEquals(asked.getWord(), tutor.getForeignText());
		select(reviewOrder, ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN);
	}

	/**
	 * Checks the foreign word's pixels: highly visible text and the usual colour draw differently,
	 * and once the area grows by 300 pixels, a pixel unlike the background lies past the old
	 * width.
	 */
	@Test
	public void tutorForeignWordIsDrawnAgainInItsNewColourAndWidth() throws Exception {
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		final CustomTextComponent foreign = (CustomTextComponent) RunningProgram
				.<CustomTextComponentInterface> widget(tutor, "gForeignTextArea").getComponent();
		// the timed review shows the word highly visible; Show translation turns it back to the usual colour
		tutor.setUseHighlyVisibleText(true);
		click(tutor.getNextButton());
		final BufferedImage visible = drawn(foreign);
		click(RunningProgram.<AbstractButton> widget(tutor, "gShowTranslationButton"));
		tutor.setUseHighlyVisibleText(false);
		// The whole image is compared pixel by pixel through getRGB, with the image width as row
		// stride; both drawings have the same size, since the area was not resized between them.
		assertFalse(Arrays.equals(visible.getRGB(0, 0, visible.getWidth(), visible.getHeight(), null, 0, visible.getWidth()),
				drawn(foreign).getRGB(0, 0, visible.getWidth(), visible.getHeight(), null, 0, visible.getWidth())));

		// a wider text area: the word, right-aligned, is drawn at its new right edge
		onEdt(new Callable<Void>() {
			public Void call() {
				foreign.setSize(foreign.getWidth() + 300, foreign.getHeight());
				return null;
			}
		});
		// wider is as wide as the resized area, so the old width is a column inside it.
		final BufferedImage wider = drawn(foreign);
		// Every column is scanned top to bottom and the last x holding a pixel unlike the
		// background colour is kept; with an old width of 400 and a new one of 700, the assertion
		// needs such a pixel at x 401 or beyond.
		int rightmost = 0;
		for (int x = 0; x < wider.getWidth(); x++) {
			for (int y = 0; y < wider.getHeight(); y++) {
				rightmost = wider.getRGB(x, y) != foreign.getBackground().getRGB() ? x : rightmost;
			}
		}
		assertTrue(rightmost > visible.getWidth());
		// adjustTextAreas runs on the event dispatch thread after the forced setSize, as the
		// resize did.
		onEdt(new Callable<Void>() {
			public Void call() {
				tutor.adjustTextAreas();
				return null;
			}
		});
	}

	/** what the text area paints of its text, as the Tutor shows it */
	private static BufferedImage drawn(final CustomTextComponent area) throws Exception {
		// Paints into an ARGB image the size of the area, on the event dispatch thread, calling
		// paintComponent directly with the area's font set on the graphics. An area of zero width
		// or height makes the BufferedImage constructor throw IllegalArgumentException.
		return onEdt(new Callable<BufferedImage>() {
			public BufferedImage call() {
				final BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_ARGB);
				final Graphics graphics = image.getGraphics();
				graphics.setFont(area.getFont());
				area.paintComponent(graphics);
				graphics.dispose();
				return image;
			}
		});
	}

	/**
	 * Selects on the event dispatch thread; a JComboBox that is not editable keeps its selection
	 * when the item is not in its list, so a mistyped item changes nothing rather than failing
	 * here.
	 */
	private static void select(final JComboBox<?> choice, final String item) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				choice.setSelectedItem(item);
				return null;
			}
		});
	}

	/**
	 * Stores a note for the answered entry through Accept note and checks that the list's current
	 * entry holds it, then opens the full note editor and closes it.
	 */
	@Test
	public void tutorNoteIsKeptAndTheNoteEditorOpens() throws Exception {
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		click(tutor.getNextButton());
		click(RunningProgram.<AbstractButton> widget(tutor, "gShowTranslationButton"));
		final JTextArea note = RunningProgram.widget(tutor, "gNoteTextArea");
		onEdt(new Callable<Void>() {
			public Void call() {
				note.setText("remember the qamats");
				return null;
			}
		});
		click(RunningProgram.<AbstractButton> widget(tutor, "gAcceptNoteButton"));
		assertTrue(MelroTro.getInstance().getWordlist().getEntry().getNote().contains("qamats"));

		final AbstractButton fullNote = RunningProgram.widget(tutor, "gFullNoteButton");
		// The Full note click is posted with invokeLater, so this thread is free to wait for the
		// NoteEditor through RunningProgram.showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fullNote.doClick();
			}
		});
		final NoteEditor editor = RunningProgram.showing(NoteEditor.class);
		onEdt(new Callable<Void>() {
			public Void call() {
				editor.dispose();
				return null;
			}
		});
	}

	/**
	 * Checks that a search with an empty translation leaves the result label untouched, that a
	 * translation search gives as many results as the list has words, and that Hebrew typed
	 * through displayKey finds exactly one entry.
	 */
	@Test
	public void lexiconFindsByTranslationAndIgnoresAnEmptySearch() throws Exception {
		final FSLexiconPanel lexicon = FSLexiconPanel.getInstance();
		final JTextArea translation = RunningProgram.widget(lexicon, "gSearchTranslationTextArea");
		final JLabel label = RunningProgram.widget(lexicon, "gWordSliderLabel");
		final AbstractButton search = RunningProgram.widget(lexicon, "gSearchButton");
		onEdt(new Callable<Void>() {
			public Void call() {
				translation.setText("");
				label.setText("untouched");
				search.doClick();
				return null;
			}
		});
		// The 500 ms pause gives any search the click started time to change the label, so the
		// unchanged text shows the empty search did nothing.
		Thread.sleep(500);
		assertEquals("untouched", label.getText());

		onEdt(new Callable<Void>() {
			public Void call() {
				translation.setText("word");
				search.doClick();
				return null;
			}
		});
		final JSlider results = RunningProgram.widget(lexicon, "gWordSlider");
		// Polls up to 100 times at 100 ms, about 10 s, until the slider reaches at least 2; the
		// assertion then expects the slider maximum to equal the running list's word count.
		for (int i = 0; i < 100 && results.getMaximum() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(MelroTro.getInstance().getWordlist().numberOfWords(), results.getMaximum());

		// Hebrew from the on-screen keyboard, whose keys hand their letters to the panel, and the slider shows the result
		final CustomTextComponentInterface hebrew = RunningProgram.widget(lexicon, "gSearchTextArea");
		final CustomTextComponentInterface found = RunningProgram.widget(lexicon, "gForeignTextArea");
		onEdt(new Callable<Void>() {
			public Void call() {
				hebrew.setText("");
				// typed in reading order: alef, patah, dalet, qamats, mem, qamats, he
				for (char key : "4*7)B)8".toCharArray()) {
					lexicon.displayKey(String.valueOf(key));
				}
				search.doClick();
				return null;
			}
		});
		// Waits again, for at most about 10 s, until exactly one result remains.
		for (int i = 0; i < 100 && results.getMaximum() != 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, results.getMaximum());
		// The slider moves to 1 to show the single result, whose foreign text is read in the same
		// event dispatch thread task.
		assertEquals("8)B)7*4", onEdt(new Callable<String>() {
			public String call() {
				results.setValue(1);
				return found.getText();
			}
		}));
	}

	/**
	 * Clicks Shift and the key at index 4 of the button row at index 3, twice over, and checks the
	 * two letters they type.
	 */
	@Test
	public void onScreenShiftTypesTheShiftedLetter() throws Exception {
		final FSLexiconPanel lexicon = FSLexiconPanel.getInstance();
		// The keyboard is fetched from the Lexicon by name, and its buttons from the keyboard, as
		// rows in a Vector of Vectors.
		final Vector<Vector<JButton>> keys = RunningProgram.widget(RunningProgram.widget(lexicon, "gKeyboard"),
				"gButtonCollection");
		final CustomTextComponentInterface hebrew = RunningProgram.widget(lexicon, "gSearchTextArea");
		final String typed = onEdt(new Callable<String>() {
			public String call() {
				hebrew.setText("");
				// the third letter row: Shift and the key that types 8 (he) give d (he with mappiq), typed leftwards
				keys.get(3).get(0).doClick();
				keys.get(3).get(4).doClick();
				keys.get(3).get(0).doClick();
				keys.get(3).get(4).doClick();
				return hebrew.getText();
			}
		});
		// Spaces are removed before comparing, so only the letters typed are checked.
		assertEquals("8d", typed.replace(" ", ""));
	}

	/**
	 * Adds entries through the Editor: an empty word gives the incomplete-entry error, a new word
	 * raises the count by one, the same word again gives the duplicate warning without adding, and
	 * deleting the added entry brings the count back.
	 */
	@Test
	public void editorAddsWarnsOfDuplicatesAndIncompleteEntriesAndDeletes() throws Exception {
		final FSEditorPanel editor = FSEditorPanel.getInstance();
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		final int words = wordlist.numberOfWords();
		final JLabel label = RunningProgram.widget(editor, "gWordSliderLabel");
		final CustomTextComponentInterface foreign = RunningProgram.widget(editor, "gForeignTextArea");
		final JTextArea nativeText = RunningProgram.widget(editor, "gNativeTextArea");
		final JComboBox<?> wordType = RunningProgram.widget(editor, "gWordTypeChoice");

		enter(editor, foreign, nativeText, wordType, "", "nothing");
		assertEquals(LocaleConstants.ERROR_NEW_UNSAVED_INCOMPLETE_ENTRY, label.getText());
		click(RunningProgram.<AbstractButton> widget(editor, "gCancelEntryButton"));

		enter(editor, foreign, nativeText, wordType, "6)7", "fish");
		assertEquals(words + 1, wordlist.numberOfWords());
		enter(editor, foreign, nativeText, wordType, "6)7", "a fish");
		assertEquals(LocaleConstants.WARNING_POSSIBLE_DUPLICATE, label.getText());
		assertEquals(words + 1, wordlist.numberOfWords());
		click(RunningProgram.<AbstractButton> widget(editor, "gCancelEntryButton"));
		// The added entry is the last, at slider position words + 1, so that is the one deleted;
		// with 12 words it sits at 13.
		delete(editor, words + 1);
		assertEquals(words, wordlist.numberOfWords());
	}

	/**
	 * Moves the editor's slider to position, counted from 1 like the list, on the event dispatch
	 * thread, then deletes the entry shown there.
	 */
	private static void delete(final FSEditorPanel editor, final int position) throws Exception {
		final JSlider slider = RunningProgram.widget(editor, "gWordSlider");
		onEdt(new Callable<Void>() {
			public Void call() {
				slider.setValue(position);
				return null;
			}
		});
		click(RunningProgram.<AbstractButton> widget(editor, "gDeleteEntryButton"));
	}

	/**
	 * Adds two words after the list's end, steps the Tutor with Right until the later one is
	 * shown, deletes the earlier one in the Editor, and checks that Back still leads to the later
	 * word.
	 */
	@Test
	public void tutorBackAfterTheEditorDeletesAnEarlierWordShowsTheWordLastSeen() throws Exception {
		final FSEditorPanel editor = FSEditorPanel.getInstance();
		final FSTutorPanel tutor = FSTutorPanel.getInstance();
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		final int words = wordlist.numberOfWords();
		enter(editor, RunningProgram.<CustomTextComponentInterface> widget(editor, "gForeignTextArea"),
				RunningProgram.<JTextArea> widget(editor, "gNativeTextArea"),
				RunningProgram.<JComboBox<?>> widget(editor, "gWordTypeChoice"), "7)9", "seen, then deleted");
		enter(editor, RunningProgram.<CustomTextComponentInterface> widget(editor, "gForeignTextArea"),
				RunningProgram.<JTextArea> widget(editor, "gNativeTextArea"),
				RunningProgram.<JComboBox<?>> widget(editor, "gWordTypeChoice"), "7)8", "seen last");
		select(RunningProgram.<JComboBox<?>> widget(tutor, "gStrategyChoice"), ModelConstantsDependant.STRATEGY_NEXT_MATCHING);
		click(tutor.getNextButton());
		// Right is clicked at most 2 × words + 4 times, enough to go round the enlarged list of
		// words + 2 entries more than once, stopping as soon as the entry at original position
		// words + 2 is shown.
		for (int i = 0; i < 2 * words + 4 && wordlist.getEntry().getOriginalPositionInList() != words + 2; i++) {
			click(RunningProgram.<AbstractButton> widget(tutor, "gRightButton"));
		}
		// Position words + 1 holds 7)9, the first of the two added words.
		delete(editor, words + 1);
		// the entry shown since, then the word seen last before the deletion
		click(RunningProgram.<AbstractButton> widget(tutor, "gBackButton"));
		click(RunningProgram.<AbstractButton> widget(tutor, "gBackButton"));
		assertEquals("7)8", onEdt(new Callable<String>() {
			public String call() {
				return tutor.getForeignText();
			}
		}));
		// the list as the other tests know it
		delete(editor, words + 1);
		assertEquals(words, wordlist.numberOfWords());
		select(RunningProgram.<JComboBox<?>> widget(tutor, "gStrategyChoice"), ModelConstantsDependant.STRATEGY_VELOCITY);
	}

	/**
	 * Starts a new entry, fills word, translation and word type on the event dispatch thread, and
	 * saves. The combo box is made editable first, so "noun" is taken even when its list lacks it;
	 * the outcome shows in the editor's label, which the callers read.
	 */
	private static void enter(final FSEditorPanel editor, final CustomTextComponentInterface foreign,
			final JTextArea nativeText, final JComboBox<?> wordType, final String word, final String translation)
			throws Exception {
		click(RunningProgram.<AbstractButton> widget(editor, "gNewEntryButton"));
		onEdt(new Callable<Void>() {
			public Void call() {
				foreign.setText(word);
				nativeText.setText(translation);
				wordType.setEditable(true);
				wordType.setSelectedItem("noun");
				return null;
			}
		});
		click(RunningProgram.<AbstractButton> widget(editor, "gSaveEntryButton"));
	}

	/**
	 * Logs two difficulties, 4 then 2, for the first entry of a fresh list and checks the plot.
	 * Under next matching, the difficulty series ends with 2 and has 4 two items earlier; under
	 * the velocity model that series is emptied, and the velocity series gets as many items as it
	 * had.
	 */
	@Test
	public void wordStatisticsPlotTheEntrysHistory() throws Exception {
		final Wordlist wordlist = twoWords("history");
		final EntryDatabase entry = (EntryDatabase) wordlist.getEntryAt(1);
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(wordlist.getDatabase());
		entry.setDifficulty(4, true);
		statistics.logDifficulty(entry, true);
		entry.setDifficulty(2, true);
		statistics.logDifficulty(entry, true);
		final WordStatisticPlotPanel plot = new WordStatisticPlotPanel(true);
		// the difficulty strategies plot difficulty, ending with the current one
		plot.updateGraph(MelroTroModel.getTemporaryInstance(ModelConstantsDependant.STRATEGY_NEXT_MATCHING, 101, 100),
				wordlist, entry);
		final XYSeries difficulty = RunningProgram.widget(plot, "gDifficultySeries");
		final int last = difficulty.getItemCount() - 1;
		assertEquals(2.0, difficulty.getY(last).doubleValue(), 0);
		// With last as the final index: for 5 items, index 4 holds 2.0 and index 2 holds 4.0.
		assertEquals(4.0, difficulty.getY(last - 2).doubleValue(), 0);
		// the velocity strategy plots velocity weights instead
		plot.updateGraph(MelroTroModel.getStandardNonPersistantModel(), wordlist, entry);
		assertEquals(0, difficulty.getItemCount());
		// last + 1 is the difficulty series' item count before it was emptied.
		assertEquals(last + 1, RunningProgram.<XYSeries> widget(plot, "gVelocitySeries").getItemCount());
	}

	/**
	 * Copies the foreign text to the clipboard as Unicode from the Composer tab and pastes a
	 * Unicode word back, checking both against FontEncodingConverter.
	 */
	@Test
	public void composerCopiesToAndPastesFromUnicodeThroughTheClipboard() throws Exception {
		final String foundation = "8)B)7*4";
		onEdt(new Callable<Void>() {
			public Void call() {
				// The Composer tab is selected in the same event dispatch thread task as the copy,
				// so the menu item acts with that tab in front; the item is found by its text, the
				// Copy to prefix joined with the encoding name.
				RunningProgram.find(MelroTro.getInstance().getContentPane(), JTabbedPane.class).setSelectedComponent(
						FSComposerPanel.getInstance());
				MelroTro.getInstance().setForeignText(foundation);
				RunningProgram.menuItem(LocaleConstants.EDIT_COPY_TO + "Unicode").doClick();
				return null;
			}
		});
		// The clipboard is read after onEdt has returned, so the copy has already run.
		final String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(DataFlavor.stringFlavor);
		assertEquals(FontEncodingConverter.convertFoundationHebrewToUnicode(foundation), copied);

		final StringSelection unicode = new StringSelection(FontEncodingConverter.convertFoundationHebrewToUnicode("5)4"));
		// The StringSelection serves as both the contents and their ClipboardOwner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(unicode, unicode);
		onEdt(new Callable<Void>() {
			public Void call() {
				MelroTro.getInstance().setForeignText("");
				RunningProgram.menuItem(LocaleConstants.EDIT_PASTE_FROM + "Unicode").doClick();
				return null;
			}
		});
		// startsWith is used, so any text after the pasted word does not fail the check.
		assertTrue(MelroTro.getInstance().getForeignText().startsWith("5)4"));
		onEdt(new Callable<Void>() {
			public Void call() {
				// The Tutor is brought back to the front for the tests that follow.
				MelroTro.getInstance().bringTutorToFront();
				return null;
			}
		});
	}

	/**
	 * Opens Preferences from the Edit menu, changes the audio time and applies it, then checks
	 * both the in-memory value and the AudioTime property that File > Save preferences writes.
	 */
	@Test
	public void preferencesWindowSavesAChangeThatTheFileKeeps() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.EDIT_PREFERENCES_MENU_ITEM).doClick();
			}
		});
		final PreferencesWindow window = RunningProgram.showing(PreferencesWindow.class);
		final JTabbedPane tabs = RunningProgram.widget(window, "gJTabbedPane");
		final JSlider audioTime = RunningProgram.widget(window, "G_AUDIO_TIME_SLIDER");
		// The new value always differs from the current one: 3 becomes 4, and anything else
		// becomes 3.
		final int changed = Preferences.getInstance().getAudioTime() == 3 ? 4 : 3;
		onEdt(new Callable<Void>() {
			public Void call() {
				for (int i = 0; i < tabs.getTabCount(); i++) {
					tabs.setSelectedIndex(i);
				}
				audioTime.setValue(changed);
				return null;
			}
		});
		click(RunningProgram.<AbstractButton> widget(window, "G_APPLY_BUTTON"));
		assertEquals(5, tabs.getTabCount());
		assertEquals(changed, Preferences.getInstance().getAudioTime());

		// File > Save preferences: what the next start reads
		click(RunningProgram.menuItem(LocaleConstants.FILE_SAVE_PREFS_MENU_ITEM));
		final Properties saved = new Properties();
		// The preferences file is read as java.util.Properties from the path Preferences reports.
		final FileInputStream in = new FileInputStream(Preferences.getInstance().getPreferencesPath());
		saved.load(in);
		in.close();
		assertEquals(String.valueOf(changed), saved.getProperty("AudioTime"));
	}

	/**
	 * Opens and hides the start preferences window, then turns tool tips off and on through the
	 * menu, checking Swing's shared ToolTipManager and the stored preference.
	 */
	@Test
	public void startPreferencesOpenAndToolTipsTurnOffAndOn() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.EDIT_START_PREFERENCES_MENU_ITEM).doClick();
			}
		});
		final StartPreferencesWindow start = RunningProgram.showing(StartPreferencesWindow.class);
		onEdt(new Callable<Void>() {
			public Void call() {
				start.setVisible(false);
				return null;
			}
		});
		click(RunningProgram.menuItem(LocaleConstants.TOOL_TIPS_OFF_SUB_MENU_ITEM));
		assertFalse(ToolTipManager.sharedInstance().isEnabled());
		assertFalse(Preferences.getInstance().getToolTipsOn());
		// Tool tips end up on again, as the later tests find them.
		click(RunningProgram.menuItem(LocaleConstants.TOOL_TIPS_ON_SUB_MENU_ITEM));
		assertTrue(ToolTipManager.sharedInstance().isEnabled());
	}

	/**
	 * Logs a line and finds it in the Messager, checks that Help's Java version dialog names this
	 * JVM's java.version, and opens and closes the About window.
	 */
	@Test
	public void messagerShowsTheLogAndHelpShowsJavaAndAbout() throws Exception {
		ModelUtilities.logger(0, "a line for the Messager");
		// The pause lets the logged line reach the Messager's text area before it is read.
		Thread.sleep(300);
		final JTextArea log = RunningProgram.widget(FSMessagerPanel.getInstance(), "gMessageTextArea");
		assertTrue(log.getText().contains("a line for the Messager"));

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.HELP_JAVA_VERSION_MENU_ITEM).doClick();
			}
		});
		// The dialog's JOptionPane message is searched for the java.version system property of the
		// running JVM.
		final JDialog javaVersion = RunningProgram.showing(JDialog.class);
		assertTrue(RunningProgram.find(javaVersion.getContentPane(), JOptionPane.class).getMessage().toString()
				.contains(System.getProperty("java.version")));
		RunningProgram.dismissMessages();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.HELP_ABOUT_MENU_ITEM).doClick();
			}
		});
		final Window about = RunningProgram.showing(SplashWindow.class);
		onEdt(new Callable<Void>() {
			public Void call() {
				about.dispose();
				return null;
			}
		});
	}
}
