/*
 * Opens, regroups, moves the languages of, and combines wordlists through the running program's
 * menus, answering its file dialogs from the test thread. choose posts a menu click so the test
 * thread stays free while a dialog is up. answer fills in and hides the FileDialog, and loaded
 * polls until the program holds a new Wordlist from the expected path with File > Exit enabled.
 * Each list is built with list in a shared temporary directory; the program's starting list is
 * saved first when modified and reopened after the last test.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.fileop.list.CombineWordlistWindow;
import au.com.melrotro.ui.window.fileop.list.MoveLanguageWindow;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** File > Open, Utility > group words and Utility > move language, chosen from the running program's menus */
public class ListMenusTest {

	/**
	 * Path of the list the program held when this class started, reopened at the end.
	 */
	private static String gGiven;
	/**
	 * Temporary directory in which every list of these tests is written.
	 */
	private static File gDirectory;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		gGiven = MelroTro.getInstance().getWordlist().getFilepath();
		gDirectory = Files.createTempDirectory("menus").toFile();
		if (MelroTro.getInstance().getWordlist().getHasBeenModified()) {
			choose(LocaleConstants.FILE_SAVE_MENU_ITEM);
		}
	}

	@AfterClass
	public static void reopenTheGivenList() throws Exception {
		open(gGiven);
	}

	private static void choose(String text) {
		final JMenuItem item = RunningProgram.menuItem(text);
		// The click is posted with invokeLater and choose returns at once; the window or dialog
		// the item opens is then found with RunningProgram.showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** the program's file dialog answered as its user would: a file, or Cancel when none */
	private static void answer(final File file) throws Exception {
		// With a file, the dialog's directory, ending in a separator, and its file name are set
		// before it is hidden; with null it is hidden without a file being set here, which the
		// cancel test treats as Cancel.
		final FileDialog dialog = RunningProgram.showing(FileDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (file != null) {
					dialog.setDirectory(file.getParent() + File.separator);
					dialog.setFile(file.getName());
				}
				dialog.setVisible(false);
			}
		});
	}

	/** waits for the program to hold a newly loaded list from that file, with File > Exit enabled again */
	private static Wordlist loaded(String path, Wordlist before) throws InterruptedException {
		// Polls up to 300 times at 100 ms, about 30 s; the list must be a different instance from
		// before, come from the same path, and Exit must be enabled again, otherwise an
		// AssertionError ends the wait.
		for (int i = 0; i < 300; i++) {
			final Wordlist wordlist = MelroTro.getInstance().getWordlist();
			if (wordlist != before && path.equals(wordlist.getFilepath())
					&& RunningProgram.menuItem(LocaleConstants.FILE_EXIT_MENU_ITEM).isEnabled()) {
				return wordlist;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(path + " was not loaded");
	}

	private static Wordlist open(String path) throws Exception {
		// before is captured ahead of the click so loaded can tell the new list from the one
		// already held.
		final Wordlist before = MelroTro.getInstance().getWordlist();
		choose(LocaleConstants.FILE_OPEN_MENU_ITEM);
		answer(new File(path));
		return loaded(path, before);
	}

	/** a saved list of entries: word, English translation, word type */
	private static String list(String name, String[][] entries) throws Exception {
		// Translations and word types go under LocaleConstants.ENGLISH_CONSTANT, and shutdown
		// writes the list so the program can open it from its file path.
		final Database database = new Database(gDirectory.getAbsolutePath() + File.separator, name, null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		for (String[] words : entries) {
			final Entry entry = new Entry();
			entry.setWord(words[0]);
			entry.setTranslation(words[1], LocaleConstants.ENGLISH_CONSTANT);
			entry.setWordType(words[2], LocaleConstants.ENGLISH_CONSTANT);
			wordlist.addEntry(database.addNewEntry(entry, null));
		}
		wordlist.shutdown();
		return wordlist.getFilepath();
	}

	@Test
	public void openAfterACancelledOpenLoadsTheChosenList() throws Exception {
		final String path = list("chosen", new String[][] { { "5)4", "father", "noun" }, { "6)7", "fish", "noun" } });
		final Wordlist before = MelroTro.getInstance().getWordlist();
		choose(LocaleConstants.FILE_OPEN_MENU_ITEM);
		answer(null);
		// Half a second lets the cancelled open run its course before checking that the program
		// kept the same Wordlist instance.
		Thread.sleep(500);
		assertTrue(before == MelroTro.getInstance().getWordlist());

		final Wordlist chosen = open(path);
		assertEquals(2, chosen.numberOfWords());
		assertEquals("fish", chosen.getEntryAt(2).getTranslation(LocaleConstants.ENGLISH_CONSTANT));
	}

	@Test
	public void groupWordsReloadsTheListByWordType() throws Exception {
		final String path = list("mixed", new String[][] { { "5)4", "father", "noun" }, { "2)1", "to write", "verb" },
				{ "6)7", "fish", "noun" } });
		final Wordlist before = open(path);
		choose(LocaleConstants.UTILITY_GROUP_WORDS_IN_WORDLIST_MENU_ITEM);
		// Grouping reloads the list from the same path, so loaded waits for an instance other than
		// the one open returned.
		final Wordlist grouped = loaded(path, before);
		// Traced through the three entries: noun, verb, noun at positions 1 to 3 become the two
		// nouns, then the verb, so position 2 is a noun and 3 the verb.
		assertEquals("noun", grouped.getEntryAt(2).getWordType(LocaleConstants.ENGLISH_CONSTANT));
		assertEquals("verb", grouped.getEntryAt(3).getWordType(LocaleConstants.ENGLISH_CONSTANT));
	}

	@Test
	public void moveLanguageWindowMovesTheCurrentListsTranslations() throws Exception {
		final String path = list("languages", new String[][] { { "5)4", "father", "noun" } });
		final Wordlist before = open(path);
		choose(LocaleConstants.UTILITY_MOVE_LANGUAGE_MENU_ITEM);
		final MoveLanguageWindow window = RunningProgram.showing(MoveLanguageWindow.class);
		final JComboBox<?> to = RunningProgram.widget(window, "gTranslationLanguageToChoice");
		final JButton save = RunningProgram.widget(window, "gApplyButton");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Move, from English (the window's defaults)
				to.setSelectedItem(LocaleConstants.FRENCH);
				save.doClick();
			}
		});
		// Apply reloads the current list, so its first entry is read from the new instance.
		final Entry moved = loaded(path, before).getEntryAt(1);
		final JButton done = RunningProgram.widget(window, "gCancelButton");
		// Cancel is clicked with invokeAndWait, so the window is hidden before isShowing is
		// checked.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				done.doClick();
			}
		});
		assertFalse(window.isShowing());
		assertTrue(moved.hasEffectiveTranslation(LocaleConstants.FRENCH_CONSTANT));
		assertFalse(moved.hasEffectiveTranslation(LocaleConstants.ENGLISH_CONSTANT));
	}

	@Test
	public void combineWindowSaysSoAndStartsNothingWhenAChosenFileIsNoWordlist() throws Exception {
		final File junk = new File(gDirectory, "junk.fsd");
		Files.write(junk.toPath(), "not a zip".getBytes("UTF-8"));
		// Each row names a button and the file its dialog is answered with; Apply has none, so no
		// dialog is awaited for it. The old list is the junk file, which is no zip archive.
		final String[][] choices = { { "gOldWordlistButton", junk.getPath() },
				{ "gNewWordlistButton", list("good", new String[][] { { "5)4", "father", "noun" } }) },
				{ "gNewUpdatedWordlistButton", new File(gDirectory, "combined.fsd").getPath() }, { "gApplyButton", null } };
		choose(LocaleConstants.UTILITY_COMBINE_WORDLIST_MENU_ITEM);
		final CombineWordlistWindow window = RunningProgram.showing(CombineWordlistWindow.class);
		for (final String[] choice : choices) {
			final JButton button = RunningProgram.widget(window, choice[0]);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					button.doClick();
				}
			});
			if (choice[1] != null) {
				answer(new File(choice[1]));
			}
		}
		JOptionPane message = null;
		// Up to 300 times at 100 ms, every showing JDialog other than the combine window is
		// searched for a JOptionPane.
		for (int i = 0; i < 300 && message == null; i++) {
			Thread.sleep(100);
			for (Window each : Window.getWindows()) {
				if (message == null && each != window && each.isShowing() && each instanceof JDialog) {
					message = RunningProgram.find((JDialog) each, JOptionPane.class);
				}
			}
		}
		// A junk input must give an error message and leave gHasAThread false; Cancel then closes
		// the window.
		assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
		RunningProgram.dismissMessages();
		assertFalse(RunningProgram.<Boolean> widget(window, "gHasAThread"));
		final JButton cancel = RunningProgram.widget(window, "gCancelButton");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cancel.doClick();
			}
		});
	}
}
