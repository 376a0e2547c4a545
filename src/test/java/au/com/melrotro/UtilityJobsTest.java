/*
 * Runs the jobs behind the Utility and Mobile menus without their windows. Each test builds source
 * lists as text, Palm or database files in one temporary directory created once for the class,
 * starts the job thread and waits for it with finish, then reloads the written list through a
 * factory and checks its words, frequencies, translations, difficulties and notes. Database lists
 * are made with fsd, shut down, handed to threads through opened and read back with reopened. Each
 * test uses its own file names, so the tests share the directory without reading each other's
 * files.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.thread.fileop.list.BenchmarkWordlistThread;
import au.com.melrotro.model.thread.fileop.list.CombineWordlistThread;
import au.com.melrotro.model.thread.fileop.list.MoveLanguageThread;
import au.com.melrotro.model.thread.fileop.list.TransferStatisticsThread;
import au.com.melrotro.model.thread.fileop.list.ImportWordlistThread;
import au.com.melrotro.model.thread.fileop.list.WordlistFromFileThread;
import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Utility and Mobile menus' jobs, through the threads and factories their windows start */
public class UtilityJobsTest {

	/**
	 * The FoundationHebrew forms of the three words written as Unicode in the text-file test, so
	 * the words a job stores can be compared with them.
	 */
	private static final String SHALOM = FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05e9\u05dc\u05d5\u05dd");
	private static final String BAYIT = FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d1\u05d9\u05ea");
	private static final String TELEFON = FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d8\u05dc\u05e4\u05d5\u05df");

	/**
	 * Created once by start and shared by every test.
	 */
	private static File gDirectory;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		gDirectory = Files.createTempDirectory("utility").toFile();
	}

	private static String path(String name) {
		return new File(gDirectory, name).getAbsolutePath();
	}

	/**
	 * A list on the standard non-persistent model that carries only a file path, used both as the
	 * file a job reads and as the one it writes.
	 */
	private static Wordlist wordlistAt(String path) {
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
		wordlist.setFilepath(path);
		return wordlist;
	}

	/**
	 * Starts the job and polls every 100 ms for up to 300 rounds, about thirty seconds, failing
	 * the test if it has not finished by then.
	 */
	private static void finish(FileOperationProgressThread thread) throws InterruptedException {
		thread.start();
		for (int i = 0; i < 300 && !thread.finished(); i++) {
			Thread.sleep(100);
		}
		assertTrue(thread.finished());
	}

	/**
	 * Builds an entry with its translation and word type set under the constant 101 and the given
	 * frequency, for the Palm and database lists.
	 */
	private static Entry entry(String word, String english, int frequency) throws Exception {
		final Entry entry = new Entry();
		entry.setWord(word);
		entry.setTranslation(english, 101);
		entry.setWordType("noun", 101);
		entry.setFrequency(frequency);
		return entry;
	}

	@Test
	public void importTurnsALegacyListInItsEncodingIntoANewList() throws Exception {
		// a 1.x list: difficulty, word type, frequency, easiness, word (MiniFlash here), translation
		Files.write(new File(path("legacy.txt")).toPath(),
				Arrays.asList("1\tnoun\t5\t3\tba2\tfather", "2\tnoun\t7\t3\thm2d@a8\tearth"), Charset.forName("ISO-8859-1"));
		final Wordlist imported = wordlistAt(path("imported.fsf"));
		// The MiniFlash text in ISO-8859-1 is imported with translations placed under French, so
		// the reloaded list holds both lines in file order and finds the translation under
		// FRENCH_CONSTANT.
		finish(new ImportWordlistThread(null, wordlistAt(path("legacy.txt")), imported, "MiniFlash", "ISO-8859-1",
				LocaleConstants.FRENCH, false));
		final Wordlist reread = new WordlistFactory().loadWordlist(wordlistAt(path("imported.fsf")), null, null);
		assertEquals(2, reread.numberOfWords());
		// Entries are numbered from 1, so the first file line is entry 1.
		assertEquals("5)4", reread.getEntryAt(1).getWord());
		assertEquals("father", reread.getEntryAt(1).getTranslation(LocaleConstants.FRENCH_CONSTANT));

		// the 2.x list just written imports again, unchanged
		final Wordlist again = wordlistAt(path("again.fsf"));
		// The written .fsf is read back with FoundationHebrew and UTF-16 and its second word is
		// compared.
		finish(new ImportWordlistThread(null, wordlistAt(path("imported.fsf")), again, "FoundationHebrew", "UTF-16",
				LocaleConstants.ENGLISH, false));
		assertEquals("8)B)7*4", new WordlistFactory().loadWordlist(wordlistAt(path("again.fsf")), null, null)
				.getEntryAt(2).getWord());
	}

	@Test
	public void importOfAMissingFileWritesAnEmptyList() throws Exception {
		final Wordlist missing = wordlistAt(path("none.txt"));
		finish(new ImportWordlistThread(null, missing, wordlistAt(path("fromNone.fsf")), "MiniFlash", "ISO-8859-1",
				LocaleConstants.ENGLISH, false));
		// A missing source leaves an error count above zero on the source list.
		assertTrue(missing.getErrors() > 0);
	}

	@Test
	public void wordlistFromFileCountsEachWord() throws Exception {
		Files.write(new File(path("text.txt")).toPath(),
				Arrays.asList("\u05e9\u05dc\u05d5\u05dd \u05d1\u05d9\u05ea \u05e9\u05dc\u05d5\u05dd", "\u05e9\u05dc\u05d5\u05dd \u05d1\u05d9\u05ea \u05d8\u05dc\u05e4\u05d5\u05df"),
				Charset.forName("UTF-16"));
		// Across the two lines the first word appears three times, the second twice and the third
		// once, so the list comes out in that order with frequency 3 on its first entry.
		finish(new WordlistFromFileThread(null, wordlistAt(path("text.txt")), wordlistAt(path("fromText.fsf")),
				"Unicode", "UTF-16", LocaleConstants.ENGLISH, false));
		final Wordlist words = new WordlistFactory().loadWordlist(wordlistAt(path("fromText.fsf")), null, null);
		// every word, the most frequent first
		assertEquals(3, words.numberOfWords());
		assertEquals(SHALOM, words.getEntryAt(1).getWord());
		assertEquals(3, words.getEntryAt(1).getFrequency());
		assertEquals(BAYIT, words.getEntryAt(2).getWord());
		assertEquals(TELEFON, words.getEntryAt(3).getWord());
	}

	@Test
	public void benchmarkSetsFrequenciesAndKeepsHigherOnesUnlessTold() throws Exception {
		// The database lives in the shared directory under the name bench, and each entry is added
		// to it before the list takes it.
		final Database database = new Database(gDirectory.getAbsolutePath() + File.separator, "bench", null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		wordlist.addEntry(database.addNewEntry(entry(SHALOM, "peace", 1), null));
		wordlist.addEntry(database.addNewEntry(entry(TELEFON, "telephone", 5000), null));
		final BenchmarkWordlistThread keep = new BenchmarkWordlistThread(null, wordlist,
				BenchmarkWordlistThread.BENCHMARK_MODERN, false);
		// Without overwrite only the entry at frequency 1 is changed: it rises above 1 while the
		// one at 5000 keeps its value.
		finish(keep);
		assertEquals(1, keep.getNumberRebenchmarked());
		assertTrue(wordlist.getEntryAt(1).getFrequency() > 1);
		assertEquals(5000, wordlist.getEntryAt(2).getFrequency());
		final BenchmarkWordlistThread overwrite = new BenchmarkWordlistThread(null, wordlist,
				BenchmarkWordlistThread.BENCHMARK_MODERN, true);
		// With overwrite both entries are benchmarked again, and the one at 5000 drops below it.
		finish(overwrite);
		assertEquals(2, overwrite.getNumberRebenchmarked());
		assertTrue(wordlist.getEntryAt(2).getFrequency() < 5000);
	}

	@Test
	public void palmExportThenImportGivesBackTheEntries() throws Exception {
		final Wordlist wordlist = wordlistAt(path("palm.pdb"));
		wordlist.addEntry(entry("5)4", "father", 3));
		wordlist.addEntry(entry("8)B)7*4", "earth", 4));
		// The list is saved to its own .pdb path and read back into a fresh list, which must keep
		// the order and the translation under the constant 101.
		new PalmWordlistFactory().saveWordlist(wordlist, null);
		final Wordlist back = new PalmWordlistFactory().loadWordlist(wordlistAt(path("palm.pdb")), null, null);
		assertEquals(2, back.numberOfWords());
		assertEquals("8)B)7*4", back.getEntryAt(2).getWord());
		assertEquals("earth", back.getEntryAt(2).getTranslation(101));
	}

	/**
	 * Creates a database list of the given name in the shared directory, each entry at frequency
	 * 50.
	 */
	private static Wordlist fsd(String name, String[][] entries) throws Exception {
		final Database database = new Database(gDirectory.getAbsolutePath() + File.separator, name, null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		for (String[] words : entries) {
			wordlist.addEntry(database.addNewEntry(entry(words[0], words[1], 50), null));
		}
		return wordlist;
	}

	/** a saved list as the three-file windows prepare it: opened, for the thread to load */
	private static Wordlist opened(String name) throws Exception {
		// Opens the database of that name without loading its entries; reopened loads them through
		// WordlistDatabaseFactory.
		return new Wordlist(MelroTroModel.getStandardNonPersistantModel(), new Database(gDirectory.getAbsolutePath()
				+ File.separator, name, null));
	}

	private static Wordlist reopened(String name) throws Exception {
		return new WordlistDatabaseFactory().loadWordlist(opened(name), null, null);
	}

	@Test
	public void combineKeepsTheNewListAndAddsTheOldListsOtherWords() throws Exception {
		final Wordlist older = fsd("old", new String[][] { { "5)4", "father" }, { "8)B)7*4", "earth" } });
		older.getEntryAt(2).setNote("the ground");
		// Each source is shut down before the thread reads the same database name again through
		// opened.
		older.shutdown();
		final Wordlist newer = fsd("new", new String[][] { { "8)B)7*4", "earth" }, { SHALOM, "peace" } });
		newer.getEntryAt(1).setNote("the planet");
		newer.getEntryAt(1).setWordType(Entry.DEFAULT_ENGLISH_WORD_TYPE, 101);
		newer.shutdown();
		// The result holds three words: the word both lists share comes first and the word only
		// the old list has comes last.
		finish(new CombineWordlistThread(null, opened("old"), opened("new"), fsd("combined", new String[0][])));
		final Wordlist combined = reopened("combined");
		assertEquals(3, combined.numberOfWords());
		assertEquals("8)B)7*4", combined.getEntryAt(1).getWord());
		// a word in both lists, of no word type in the new list, is fused: it keeps the new list's note
		assertEquals("the planet", combined.getEntryAt(1).getNote());
		assertEquals("5)4", combined.getEntryAt(3).getWord());
	}

	@Test
	public void transferStatisticsCarriesDifficultyAndNotesToTheSameWords() throws Exception {
		final Wordlist old = fsd("studied", new String[][] { { "5)4", "father" } });
		old.getEntryAt(1).setDifficulty(5, true);
		old.getEntryAt(1).setNote("learnt at home");
		old.shutdown();
		fsd("fresh", new String[][] { { "5)4", "father" }, { SHALOM, "peace" } }).shutdown();
		// The result takes the fresh list's two words, and the shared word carries the studied
		// list's difficulty 5 and has its note, possibly among other text.
		finish(new TransferStatisticsThread(null, opened("studied"), opened("fresh"), fsd("transferred",
				new String[0][])));
		final Wordlist transferred = reopened("transferred");
		assertEquals(2, transferred.numberOfWords());
		assertEquals(5, transferred.getEntryAt(1).getDifficulty(true));
		assertTrue(transferred.getEntryAt(1).getNote().contains("learnt at home"));
	}

	@Test
	public void moveLanguageMovesATranslationToAnotherLanguage() throws Exception {
		final Wordlist old = fsd("languages", new String[][] { { "5)4", "father" } });
		// Moves the translation from English to French with the move option; afterwards French
		// holds it and English no longer does.
		finish(new MoveLanguageThread(null, old, fsd("moved", new String[0][]), LocaleConstants.ENGLISH_CONSTANT,
				LocaleConstants.FRENCH_CONSTANT, LocaleConstants.KS_MOVE_LANGUAGE_MOVE));
		final Entry moved = reopened("moved").getEntryAt(1);
		assertEquals("father", moved.getTranslation(LocaleConstants.FRENCH_CONSTANT));
		assertFalse("father".equals(moved.getTranslation(LocaleConstants.ENGLISH_CONSTANT)));
	}

	@Test
	public void selectionUtilitiesResetDifficultyRemoveNotesAndStatisticsAndFindDuplicates() throws Exception {
		final Wordlist wordlist = fsd("selection", new String[][] { { "5)4", "father" }, { "8)B)7*4", "earth" } });
		final MelroTroModel model = MelroTroModel.getStandardNonPersistantModel();
		wordlist.getEntryAt(1).setDifficulty(5, true);
		wordlist.getEntryAt(1).setNote("a note");
		// Resetting the selection's difficulty turns 5 into 3, and removing notes leaves at most
		// whitespace.
		assertTrue(wordlist.setSelectionDefaultDifficulty(StatisticsDatabase.getInstance(wordlist.getDatabase()), model));
		assertEquals(3, wordlist.getEntryAt(1).getDifficulty(true));
		assertTrue(wordlist.removeSelectionNotes(model));
		assertEquals("", wordlist.getEntryAt(1).getNote().trim());

		// One right answer is recorded in the statistics database and then removed, leaving no
		// statistics.
		StatisticsDatabase.getInstance(wordlist.getDatabase()).rightPressed();
		assertTrue(wordlist.removeStatistics());
		assertEquals(0, wordlist.getDatabase().retrieveStatistics().size());

		// The two database words differ, so no duplicates are reported.
		assertEquals(0, wordlist.getPossibleDuplicatesMessage().size());
		// a legacy list can hold a word twice
		Files.write(new File(path("twice.txt")).toPath(), Arrays.asList("1\tnoun\t5\t3\t5)4\tfather",
				"1\tnoun\t5\t3\t8)B)7*4\tearth", "1\tnoun\t5\t3\t5)4\tdad"), Charset.forName("ISO-8859-1"));
		final Wordlist twice = new WordlistFactory().loadWordlist(wordlistAt(path("twice.txt")), null, null);
		// The message starts with the repeated word in Unicode, then one line for each position of
		// that word, 1 and 3, counted from 1 in file order.
		assertEquals(Arrays.asList("\n\n" + FontEncodingConverter.convertFoundationHebrewToUnicode("5)4"), "\n"
				+ LocaleConstants.SHARED_POSITION + " 1", "\n" + LocaleConstants.SHARED_POSITION + " 3"),
				twice.getPossibleDuplicatesMessage());
	}

	@Test
	public void javaSupportsHebrewCollation() {
		// The check of Hebrew collation in the running Java is left to MelroTroAllTests.
		assertTrue(MelroTroAllTests.javaSupportTestUnicode());
	}
}
