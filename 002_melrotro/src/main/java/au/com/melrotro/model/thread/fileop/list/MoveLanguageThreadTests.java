/*
 * Runs the copy, move and delete operations of MoveLanguageThread against converted sample
 * wordlists and checks what each one saved. Each test removes leftover files, converts an old
 * wordlist, opens an empty destination database under its own stem, runs the thread with no client
 * and waits by polling. Because run() shuts down both wordlists, each test then opens a fresh
 * Database and Wordlist on the same stem, loads it from disk, and checks the word count, the word
 * text and fields per language constant. moveLanguageWordlistDatabases is never called, so the
 * result stays under the test's stem and does not replace the old file. No test passes equal from
 * and to constants.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test the organisation of translations / definitions in new
 * languages from an old database.
 */
public class MoveLanguageThreadTests extends TestCase {	
	/**
	 * Old filenames without the extension.
	 */
	private static String STANDARD_ENGLISH_WORDLIST_OLD = "standardEnglishWordlist";
	
	/**
	 * Old filenames without the extension.
	 */
	private static String STANDARD_SMALL_ENGLISH_WORDLIST_OLD = "standardSmallEnglishWordlist";
	
	/**
	 * Old filenames without the extension.
	 */
	private static String STANDARD_SPANISH_WORDLIST_OLD = "standardSpanishWordlist";
			
	/**
	 * Runs the suite in the text runner.
	 */
	public static void main( final String[] args  ) {	TestRunner.run( suite() );	}
	
	/**
	 * @return Aggregated tests.
	 */
	public static TestSuite suite() {		
		// Building the suite from the class makes JUnit pick up every public method whose name
		// starts with test, so a new test needs no registration here.
		final TestSuite suite = new TestSuite( MoveLanguageThreadTests.class );		
		return  suite;
	}
		
	/**
	 * Function testcase.
	 * @param pTestname name.
	 */
	public MoveLanguageThreadTests(final String pTestname) {	super( pTestname );	}
	
	/**
	 * Test moving from classic language to a second language as "move".
	 * @throws Exception 
	 */
	public void testSmallEnglishMove() throws Exception {
		// A distinct stem per test keeps each destination file apart from the others, so the tests
		// do not read each other's results.
		final String newWordlistStem = "testSmallEnglishMove";
		// Removes any earlier converted copy of the old wordlist in the temp directory before it
		// is converted again.
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_SMALL_ENGLISH_WORDLIST_OLD + ".fsd");
		// Clears a destination left by an earlier run, so the wordlist loaded after the thread
		// reflects only this run.
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_SMALL_ENGLISH_WORDLIST_OLD, true);

		// The destination starts empty. The thread fills it entry by entry and saves it before
		// shutting it down.
		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		// Move from 101 to 105: for each entry the thread copies the 101 data to 105 in the new
		// entry, then deletes 101 from that entry. The old wordlist is only read.
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 101, 105, LocaleConstants.KS_MOVE_LANGUAGE_MOVE);

		// start() runs run() on its own thread. The loop polls finished() every 100 ms, because
		// run() signals completion by calling finish() as its last step.
		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		// run() has already shut down the wordlist held by this test, so the saved result is read
		// through a new Database and Wordlist on the same stem. This also checks what saveWordlist
		// wrote to disk.
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);
		// The small sample holds a single word, so the whole copy is one entry.
		assertEquals("test0",                         1, newWordlist.numberOfWords());
		// Every command copies the word itself unchanged, so the old and new entries at the same
		// index must match.
		assertEquals("test1",   oldWordlist.getEntryAt(1).getWord(), 
							  newWordlist.getEntryAt(1).getWord());
		// After the move, 105 must carry the word type, gender, gender-and-number text and
		// translation taken from 101.
		assertEquals("test2",                    "Noun", newWordlist.getEntryAt(1).getWordType           (105));
		assertEquals("test3",                "Feminine", newWordlist.getEntryAt(1).getGender             (105));
		assertEquals("test4",   "\n (Feminine, Singular)", newWordlist.getEntryAt(1).getWordGenderNumber(105));
		assertEquals("test5",                    "love", newWordlist.getEntryAt(1).getTranslation        (105));
		// Once deleteLanguage has run on 101, that constant is expected to report the default word
		// type and an empty translation.
		assertEquals("test6",       "DefaultWordType", newWordlist.getEntryAt(1).getWordType           (101));
		assertEquals("test7",  "",    newWordlist.getEntryAt(1).getTranslation(101));
	}
	
	/**
	 * Test moving from classic language to a second language as "move".
	 * @throws Exception 
	 */
	public void testEnglishMove() throws Exception {
		final String newWordlistStem = "testEnglishMove";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		// The same move as the small test, but over the five-word sample, and entry 4 is the one
		// checked.
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 101, 105, LocaleConstants.KS_MOVE_LANGUAGE_MOVE);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);
		// All five entries must arrive. The thread only logs an entry rejected as a duplicate, so
		// a lower count would mean one was skipped.
		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		assertEquals("test2",                    "Noun", newWordlist.getEntryAt(4).getWordType           (105));
		assertEquals("test3",                "Feminine", newWordlist.getEntryAt(4).getGender             (105));
		assertEquals("test4",   "\n (Feminine, Singular)", newWordlist.getEntryAt(4).getWordGenderNumber(105));
		assertEquals("test5",                    "love", newWordlist.getEntryAt(4).getTranslation        (105));
		// 101 is cleared after the move, the same as in the single-word case.
		assertEquals("test6",       "DefaultWordType", newWordlist.getEntryAt(4).getWordType           (101));
		assertEquals("test7",  "",    newWordlist.getEntryAt(4).getTranslation(101));
	}
	
	/**
	 * Test moving in the Spanish wordlist as "move".
	 * @throws Exception 
	 */
	public void testSpanishMove() throws Exception {
		final String newWordlistStem = "testSpanishMove";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_SPANISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		// The Spanish sample is moved in the other direction, from 105 to 102.
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);

		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 105, 102, LocaleConstants.KS_MOVE_LANGUAGE_MOVE);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);

		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		assertEquals("test2",                      "love", newWordlist.getEntryAt(4).getTranslation    (105));
		// A 105-to-102 move leaves 101 alone, so its word type must equal the old entry's.
		assertEquals("test3",  oldWordlist.getEntryAt(4).getWordType(101), 
				 			 newWordlist.getEntryAt(4).getWordType(101));
		// 102 is the destination constant of the move and is checked for the value the operation
		// placed there.
		assertEquals("test4",   "spanish translation", newWordlist.getEntryAt(4).getTranslation      (102));
	}

	/**
	 * Test copy in the English wordlist.
	 * @throws Exception 
	 */
	public void testEnglishCopy() throws Exception {
		final String newWordlistStem = "testEnglishCopy";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		// A copy skips deleteLanguage, so 101 keeps its data and 105 receives the same data.
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 101, 105, LocaleConstants.KS_MOVE_LANGUAGE_COPY);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);

		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		// Each field is checked under both constants to confirm the source survived the copy and
		// the destination matches it.
		assertEquals("test2",              "Noun", newWordlist.getEntryAt(4).getWordType           (101));
		assertEquals("test3",              "Noun", newWordlist.getEntryAt(4).getWordType           (105));
		assertEquals("test4",   "\n (Feminine, Singular)", newWordlist.getEntryAt(4).getWordGenderNumber(101));
		assertEquals("test5",   "\n (Feminine, Singular)", newWordlist.getEntryAt(4).getWordGenderNumber(105));
		assertEquals("test6",              "love", newWordlist.getEntryAt(4).getTranslation        (101));
		assertEquals("test7",              "love", newWordlist.getEntryAt(4).getTranslation        (105));
	}
	
	/**
	 * Test copy in the Spanish wordlist.
	 * @throws Exception 
	 */
	public void testSpanishCopy() throws Exception {
		final String newWordlistStem = "testSpanishCopy";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_SPANISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		// The Spanish copy runs from 105 to 102, the same pair as the Spanish move, so the two
		// tests can be compared directly.
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 105, 102, LocaleConstants.KS_MOVE_LANGUAGE_COPY);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);

		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		assertEquals("test2",   "spanish translation", newWordlist.getEntryAt(4).getTranslation      (105));
		// 101 lies outside the 105-to-102 copy and must be unchanged from the old entry.
		assertEquals("test3",  oldWordlist.getEntryAt(4).getWordType(101), 
				             newWordlist.getEntryAt(4).getWordType(101));
		// With a copy, 105 is not deleted, so both 105 and 102 are expected to hold a translation.
		assertEquals("test4",   "spanish translation", newWordlist.getEntryAt(4).getTranslation      (102));
	}

	
	/**
	 * Test delete in the English wordlist.
	 * @throws Exception 
	 */
	public void testEnglishDelete() throws Exception {
		final String newWordlistStem = "testEnglishDelete";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		// Delete only calls deleteLanguage on the from constant. The to constant is passed but the
		// copy step never runs.
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 101, 105, LocaleConstants.KS_MOVE_LANGUAGE_DELETE);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);

		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		// copyLanguage is not called for a delete, so nothing is written to 105, and 101 has been
		// cleared, so both read as default.
		assertEquals("test2",          "DefaultWordType", newWordlist.getEntryAt(4).getWordType           (101));
		assertEquals("test3",          "DefaultWordType", newWordlist.getEntryAt(4).getWordType           (105));
		// The gender-and-number text is empty for both constants, and not the "\n (Feminine,
		// Singular)" form seen after a move or copy.
		assertEquals("test4",  "",    newWordlist.getEntryAt(4).getWordGenderNumber(101));
		assertEquals("test5",  "",    newWordlist.getEntryAt(4).getWordGenderNumber(105));
		assertEquals("test6",  "",    newWordlist.getEntryAt(4).getTranslation(101));
		assertEquals("test7",  "",    newWordlist.getEntryAt(4).getTranslation(105));
	}
	
	/**
	 * Test delete in the Spanish wordlist.
	 * @throws Exception 
	 */
	public void testSpanishDelete() throws Exception {
		final String newWordlistStem = "testSpanishDelete";
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_SPANISH_WORDLIST_OLD + ".fsd"); 
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + newWordlistStem + ".fsd");
		// The Spanish delete uses 105 as the from constant and 102 as the unused to constant.
		final Wordlist oldWordlist = MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD, true);

		Database newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		
		final MoveLanguageThread thread = 
			new MoveLanguageThread(null, oldWordlist, newWordlist, 105, 102, LocaleConstants.KS_MOVE_LANGUAGE_DELETE);

		thread.start();
		while (!thread.finished()) {
			Thread.sleep(100);
		}
		newDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, newWordlistStem, null);
		newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel(), newDatabase);
		new WordlistDatabaseFactory().loadWordlist(newWordlist, null, null);

		// Delete changes only per-language data, so all five words are still expected.
		assertEquals("test0",                         5, newWordlist.numberOfWords());
		assertEquals("test1",   oldWordlist.getEntryAt(4).getWord(), 
							  newWordlist.getEntryAt(4).getWord());
		assertEquals("test2",                      "love", newWordlist.getEntryAt(4).getTranslation  (105));
		// 101 is neither the deleted constant nor a destination, so its word type must match the
		// old entry.
		assertEquals("test3",  oldWordlist.getEntryAt(4).getWordType(101), 
				             newWordlist.getEntryAt(4).getWordType(101));
		assertEquals("test4",                      "love", newWordlist.getEntryAt(4).getTranslation  (102));
	}
}
