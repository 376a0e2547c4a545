/*
 * JUnit 3 test case for the Wordlist model. It covers searching, removal, and fetching entries
 * under each word-order strategy, as well as the velocity arithmetic and a save-and-reload round
 * trip. Most tests start from a fresh WordlistFixture list, statistics from
 * StatisticsDatabaseFixture, and a temporary MelroTroModel that picks the strategy. A strategy
 * change reaches the list only through setWordOrderStrategy, so each switch calls that before
 * fetching further entries. Entry positions passed to getEntryAt and safeRemoveEntryAt start at 1,
 * as testSafeRemoveEntryAt shows.
 */
package au.com.melrotro.test.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;
import au.com.melrotro.test.MelroTroAllTests;
import au.com.melrotro.test.model.MelroTroModelFixture;
import au.com.melrotro.test.model.StatisticsFixture;
import au.com.melrotro.test.model.db.StatisticsDatabaseFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WordlistTests extends TestCase {
	/**
	 * Base name of the on-disk database used by testWordlistDeleteReopen; the test appends ".fsd"
	 * to it to delete any copy left by an earlier run.
	 */
	public static String DELETED_REOPENED_WORDLIST_TEST = "deletedReopenedWordlist"; // NOI18N

	/**
	 * Runs the test case.
	 */
	static public void main(String[] argv) {
		TestRunner.run(suite());
	}

	/**
	 * Null until the first suite() call, which resolves this class by name and keeps it for later
	 * calls.
	 */
	static Class wordlistTestsClass;

	// The suite() is what the command line uses to launch the test
	// case.
	public static TestSuite suite() {
		// A TestSuite built from a class collects, by reflection, every public no-argument method
		// whose name starts with "test", so the private helpers below are not run on their own.
		return new TestSuite(wordlistTestsClass == null ?
						     (wordlistTestsClass = classForName("au.com.melrotro.test.model.wordlist.WordlistTests")) :
						     wordlistTestsClass);
	}

	/**
	 * Constructor for the test fixture.
	 */
	public WordlistTests(String name) {
		super(name);
	}

	public void testBlankWordlist() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestBlankWordlist();
		// The blank fixture must report no words at all, so hasWords is checked against false
		// rather than counting entries.
		assertEquals("Bad blank wordlist size", false, aWordlist.hasWords()); // NOI18N
	}
	

	public void testSearchWordlist() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		// Searches column 101 for the query with the flag true and no fourth argument; the first
		// hit is at position 1, not 0.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("entrytwo", // NOI18N
														    101, 
														    true, 
														    null);
		assertEquals("Bad search results", "entrytwo word", aSubWordlist.getEntryAt(1).getWord()); // NOI18N
	}

	public void testSearchWordlistRussianRandomize() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		// Randomising the word order before searching checks that the hit found in column 102
		// (marked Russian) is still the one expected at position 1.
		aWordlist.setWordOrderStrategy(MelroTroModelFixture.getTestStandardRandomisedModel());
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("entrytwo", // NOI18N
														    102, // Russian
														    true,
														    null);
		assertEquals("Bad search results", // NOI18N
					 "entrytwo translation " + LocaleConstants.RUSSIAN, // NOI18N
					 aSubWordlist.getEntryAt(1).getTranslation(102));
	}

	public void testSearchWordlistCapitalsRandomize() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		aWordlist.setWordOrderStrategy(MelroTroModelFixture.getTestStandardRandomisedModel());
		// An upper-case query must find the lower-case entry, and exactly one hit is expected, so
		// matching in column 101 ignores case.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("ENTRYTWO", // NOI18N
														    101, 
														    true,
														    null);
		assertEquals("Bad search results", // NOI18N
					 "entrytwo translation " + LocaleConstants.ENGLISH, // NOI18N 
					 aSubWordlist.getEntryAt(1).getTranslation(101));
		assertEquals("Bad search results size", 1, aSubWordlist.numberOfWords()); // NOI18N
	}

	public void testSearchWordlistLeadingRedHerringRandomize() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		aWordlist.setWordOrderStrategy(MelroTroModelFixture.getTestStandardRandomisedModel());
		// The digit string must match exactly two entries in column 100 under randomised order.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("584", // NOI18N
														    100, 
														    true,
														    null);
		assertEquals("Bad search results size", 2, aSubWordlist.numberOfWords()); // NOI18N
	}

	public void testSearchWordlistTargetAtEnd() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		// "love" appears at the end of "fall in love", so the second hit shows that the search
		// matches text after the start of a value, not only at its start.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("love", // NOI18N
														    101, 
														    true,
														    null);
		assertEquals("Bad search results", // NOI18N
					 "fall in love", aSubWordlist.getEntryAt(2).getTranslation(101)); // NOI18N
		assertEquals("Bad search results size", 2, aSubWordlist.numberOfWords()); // NOI18N
	}

	public void testDoubleLetterSearch() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
		// "44" must match both "44" and "444", in that order, and nothing else.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("44", // NOI18N
														    100, 
														    true,
														    null);
		assertEquals("Bad search results", "44", aSubWordlist.getEntryAt(1).getWord()); // NOI18N
		assertEquals("Bad search results", "444", aSubWordlist.getEntryAt(2).getWord()); // NOI18N
		assertEquals("Bad search results size", 2, aSubWordlist.numberOfWords()); // NOI18N
	}
	
	public void testDoubleLetterMoonSearch() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
		// "moon" finds the translation "Moon", again showing case-insensitive matching.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("moon", // NOI18N
														    101, 
														    true,
														    null);
		assertEquals("Bad search results", "Moon", aSubWordlist.getEntryAt(1).getTranslation(101)); // NOI18N
		assertEquals("Bad search results size", 1, aSubWordlist.numberOfWords()); // NOI18N
	}
	
	public void testDoubleLetterSolomonSearch() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
		// "oon" finds "Moon", so matching works inside a word as well as at its start.
		Wordlist aSubWordlist = aWordlist.getSearchWordlist("oon", // NOI18N
														    101, 
														    true,
														    null);
		assertEquals("Bad search results", "Moon", aSubWordlist.getEntryAt(1).getTranslation(101)); // NOI18N
		assertEquals("Bad search results size", 1, aSubWordlist.numberOfWords()); // NOI18N
	}

	public void testSafeRemoveEntryAt() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		// Removing position 1 shifts entrytwo down into position 1, which the assertion checks
		// through its column 101 translation.
		aWordlist.safeRemoveEntryAt(1);
		assertEquals("Unexpected result", // NOI18N
					 "entrytwo translation " + LocaleConstants.ENGLISH, // NOI18N
					 aWordlist.getEntryAt(1).getTranslation(101));
	}

	public void testGetNextEntry() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		StatisticsDatabase aStatistics = StatisticsDatabaseFixture
				.getTestStandardStatistics();
		MelroTroModel melroTroModel = MelroTroModel
				.getTemporaryInstance(
						ModelConstantsDependant.STRATEGY_NEXT_MATCHING,
						101,
						100);

		aWordlist.debugEntries("testGetNextEntrya"); // NOI18N
		getNextMatchingEntry(melroTroModel, aWordlist, aStatistics);
		aWordlist.debugEntries("testGetNextEntryb"); // NOI18N
		// Both phases share one wordlist and one statistics object, so the answers recorded under
		// the next-matching strategy carry over into the hardest-last-seen checks.
		melroTroModel = MelroTroModel.getTemporaryInstance(
				ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN,
				101,
				100);
		aWordlist.setWordOrderStrategy(melroTroModel);
		getHardestLongestEntry(melroTroModel, aWordlist, aStatistics);
		aWordlist.debugEntries("testGetNextEntryc"); // NOI18N
	}

	/**
	 * Fetches, answers and checks entries in a fixed sequence under the next-matching strategy. A
	 * fetch with true is followed by right or wrong. The expected easiness-within-difficulty for
	 * entryone goes 4, 5, then 3 at difficulty 2, then 4 at difficulty 2. Answering wrong gives
	 * entrytwo and entrythree an easiness of 2.
	 */
	private void getNextMatchingEntry(MelroTroModel melroTroModel,
			Wordlist aWordlist, StatisticsDatabase aStatistics) throws Exception {
		// First, just make sure of the basic order.
		Entry anEntry = aWordlist.getEntry();
		anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		// Each of the six three-second pauses in this helper puts wall-clock time between a fetch
		// and its recorded answer; together they make the test last at least eighteen seconds.
		Thread.sleep(3000);
		anEntry.right(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1a", "entryone word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1b", 4, anEntry
				.getEasinessWithinDifficulty(true));
		anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		Thread.sleep(3000);
		anEntry.wrong(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1c", "entrytwo word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1d", 2, anEntry
				.getEasinessWithinDifficulty(true));
		anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		Thread.sleep(3000);
		anEntry.wrong(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1e", "entrythree word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1f", 2, anEntry
				.getEasinessWithinDifficulty(true));
		// Two unanswered fetches with the flag false move the list on, so the next fetch is
		// expected to land on entryone again.
		for (int i = 0; i < 2; i++) {
			aWordlist.getNextEntry(melroTroModel, false, aStatistics);
		}
		anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		Thread.sleep(3000);
		anEntry.right(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1g", "entryone word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1h", 5, anEntry
				.getEasinessWithinDifficulty(true));

		// A run of numberOfWords fetches is expected to end back on entryone; the list does not
		// change size inside the loop, so the bound stays fixed.
		for (int i = 0; i < aWordlist.numberOfWords(); i++) {
			anEntry = aWordlist.getNextEntry(melroTroModel, false, aStatistics);
		}
		Thread.sleep(3000);
		anEntry.right(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1i", "entryone word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1j", 3, anEntry.getEasinessWithinDifficulty(true));
		assertEquals("testGetNextMatchingEntry1k", 2, anEntry.getDifficulty(true));

		// A second full cycle again ends on entryone, whose easiness then rises from 3 to 4 while
		// its difficulty stays at 2.
		for (int i = 0; i < aWordlist.numberOfWords(); i++) {
			anEntry = aWordlist.getNextEntry(melroTroModel, false, aStatistics);
		}
		Thread.sleep(3000);
		anEntry.right(StatisticsFixture.getStandardWordlistName(), true);
		assertEquals("testGetNextMatchingEntry1l", "entryone word", anEntry.getWord()); // NOI18N
		assertEquals("testGetNextMatchingEntry1m", 4, anEntry.getEasinessWithinDifficulty(true));
		assertEquals("testGetNextMatchingEntry1n", 2, anEntry.getDifficulty(true));

		// Answer the next few entries wrongly.
		for (int i = 0; i < 4; i++) {
			// Four fetches in a row are each answered wrong; the last one fetched must have the
			// translation "fall in love" in column 101.
			anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
			anEntry.wrong(StatisticsFixture.getStandardWordlistName(), true);
		}
		assertEquals("testGetNextMatchingEntry1lo", "fall in love", anEntry.getTranslation(101)); // NOI18N
	}

	/**
	 * Under hardest-last-seen, the expected words show the same entry coming back on consecutive
	 * fetches: entryone twice (flag false, then true), then entrytwo twice (flag false both
	 * times).
	 */
	private void getHardestLongestEntry(MelroTroModel melroTroModel,
			Wordlist aWordlist, StatisticsDatabase aStatistics) throws Exception {
		Entry anEntry = aWordlist.getNextEntry(melroTroModel, false,
				aStatistics);
		assertEquals("testGetHardestLongestEntrya", "entryone word", anEntry.getWord()); // NOI18N
		anEntry = aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		assertEquals("testGetHardestLongestEntrya", "entryone word", anEntry.getWord()); // NOI18N
		anEntry = aWordlist.getNextEntry(melroTroModel, false, aStatistics);
		assertEquals("testGetHardestLongestEntryb", "entrytwo word", anEntry.getWord()); // NOI18N
		anEntry = aWordlist.getNextEntry(melroTroModel, false, aStatistics);
		assertEquals("testGetHardestLongestEntryb", "entrytwo word", anEntry.getWord()); // NOI18N
	}

	/**
	 * Runs 25 fetches with the flag true under each of four strategies, switching on the same list
	 * and statistics. Only the absence of an exception is checked.
	 */
	public void testGetNextEntryManyTimes() throws Exception {
		int timesToTry = 25;
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		StatisticsDatabase aStatistics = StatisticsDatabaseFixture
				.getTestStandardStatistics();

		MelroTroModel melroTroModel = MelroTroModel
				.getTemporaryInstance(
						ModelConstantsDependant.STRATEGY_NEXT_MATCHING,
						101,
						100);
		nextManyTimes(melroTroModel, aWordlist, aStatistics, timesToTry);

		melroTroModel = MelroTroModel.getTemporaryInstance(
				ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN,
				101,
				100);
		aWordlist.setWordOrderStrategy(melroTroModel);
		nextManyTimes(melroTroModel, aWordlist, aStatistics, timesToTry);

		melroTroModel = MelroTroModel.getTemporaryInstance(
				ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED,
				101,
				100);
		aWordlist.setWordOrderStrategy(melroTroModel);
		nextManyTimes(melroTroModel, aWordlist, aStatistics, timesToTry);

		melroTroModel = MelroTroModel.getTemporaryInstance(
				ModelConstantsDependant.STRATEGY_RANDOMISED,
				101,
				100);
		aWordlist.setWordOrderStrategy(melroTroModel);
		nextManyTimes(melroTroModel, aWordlist, aStatistics, timesToTry);
	}

	private void nextManyTimes(MelroTroModel melroTroModel,
			Wordlist aWordlist, StatisticsDatabase aStatistics, int timesToTry) {
		// Repeatedly fetch entries with the given strategy.
		for (int i = 0; i < timesToTry; i++) {
			aWordlist.getNextEntry(melroTroModel, true, aStatistics);
		}
	}

	/**
	 * Between fetches, the iterator's velocity is stepped with updateVelocity1 or updateVelocity5.
	 * With this fixture, the expected order stays entryone, entrytwo, entrythree and then wraps,
	 * through both kinds of update.
	 */
	public void testVelocityWordlistIterator() throws Exception {
		Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
		StatisticsDatabase aStatistics = StatisticsDatabaseFixture
				.getTestStandardStatistics();

		MelroTroModel melroTroModel = MelroTroModel
				.getTemporaryInstance(
						ModelConstantsDependant.STRATEGY_VELOCITY,
						101,
						100);
		aWordlist.setWordOrderStrategy(melroTroModel);

		assertEquals("0", "entryone word", getWordFrom(aWordlist, melroTroModel, aStatistics)); // NOI18N
		aWordlist.getIterator().updateVelocity1();
		assertEquals("1", "entrytwo word", getWordFrom(aWordlist, melroTroModel, aStatistics)); // NOI18N
		aWordlist.getIterator().updateVelocity1();
		assertEquals("2", "entrythree word", // NOI18N
				getWordFrom(aWordlist, melroTroModel, aStatistics));
		aWordlist.getIterator().updateVelocity1();
		assertEquals("3", "entryone word", // NOI18N
				getWordFrom(aWordlist, melroTroModel, aStatistics));

		aWordlist.getIterator().updateVelocity5();
		assertEquals("4", "entrytwo word", getWordFrom(aWordlist, melroTroModel, aStatistics)); // NOI18N
		aWordlist.getIterator().updateVelocity5();
		assertEquals("5", "entrythree word", // NOI18N
				getWordFrom(aWordlist, melroTroModel, aStatistics));

		// Slow down to same pace.
		aWordlist.getIterator().updateVelocity1();
		assertEquals("6", "entryone word", getWordFrom(aWordlist, melroTroModel, aStatistics)); // NOI18N
		aWordlist.getIterator().updateVelocity1();
		assertEquals("7", "entrytwo word", getWordFrom(aWordlist, melroTroModel, aStatistics)); // NOI18N
		aWordlist.getIterator().updateVelocity1();
		assertEquals("8", "entrythree word", // NOI18N
				getWordFrom(aWordlist, melroTroModel, aStatistics));
	}

	public void testVelocityWordlistIteratorPrimitiveIncreasing() throws Exception {
		// The expected values follow one pattern: with the same sign, the new value is twice the
		// old plus the third argument. For example, 0 gives 1, 1 gives 3, and 3 gives 7. A
		// tolerance of 0.0 demands exact equality.
		assertEquals("0", 1.0, WordlistProgressIterator.calculateNewVelocity(0.0, 2.0, 1.0), 0.0);
		assertEquals("0", 3.0, WordlistProgressIterator.calculateNewVelocity(1.0, 2.0, 1.0), 0.0);
		assertEquals("0", 7.0, WordlistProgressIterator.calculateNewVelocity(3.0, 2.0, 1.0), 0.0);
	}

	public void testVelocityWordlistIteratorPrimitiveDecreasing() throws Exception {
		// The same pattern applies downward with arguments -2 and -1: 0 gives -1, -1 gives -3, and
		// -3 gives -7.
		assertEquals("0", -1.0, WordlistProgressIterator.calculateNewVelocity(0.0,
				-2.0, -1.0), 0.0);
		assertEquals("0", -3.0, WordlistProgressIterator.calculateNewVelocity(-1.0,
				-2.0, -1.0), 0.0);
		assertEquals("0", -7.0, WordlistProgressIterator.calculateNewVelocity(-3.0,
				-2.0, -1.0), 0.0);
	}

	public void testVelocityWordlistIteratorPrimitiveUpDownUp() throws Exception {
		// When the direction flips, the expected result restarts at the third argument. 15 with
		// -2, -1 gives -1, and -7 with 2, 1 gives 1. Without a flip, 7 with 2, 1 still doubles to
		// 15.
		assertEquals("0", 15.0, WordlistProgressIterator.calculateNewVelocity(7.0, 2.0, 1.0), 0.0);
		assertEquals("0", -1.0, WordlistProgressIterator.calculateNewVelocity(15.0,
				-2.0, -1.0), 0.0);
		assertEquals("0", -3.0, WordlistProgressIterator.calculateNewVelocity(-1.0,
				-2.0, -1.0), 0.0);
		assertEquals("0", -7.0, WordlistProgressIterator.calculateNewVelocity(-3.0,
				-2.0, -1.0), 0.0);
		assertEquals("0", 1.0, WordlistProgressIterator.calculateNewVelocity(-7.0, 2.0, 1.0), 0.0);
	}

	/**
	 * Returns the word of the next entry without updating.
	 */
	private String getWordFrom(Wordlist wordlist,
			MelroTroModel melroTroModel, StatisticsDatabase statistics) {
		// Passing false fetches the next entry under the model's strategy; the test then uses only
		// its word.
		return wordlist.getNextEntry(melroTroModel, false, statistics).getWord();
	}

	public void testWordlistDeleteReopen() throws Exception {
		// Deleting any earlier copy first means convertDatabase always starts from the same
		// five-word content.
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ DELETED_REOPENED_WORDLIST_TEST + ".fsd"); // NOI18N
		Wordlist wordlist = MelroTroAllTests.convertDatabase(
				DELETED_REOPENED_WORDLIST_TEST, // NOI18N
				true);
		assertEquals("started with the wrong number of words", 5, wordlist // NOI18N
				.numberOfWords());
		// Removes the entry at position 3, which leaves four words.
		wordlist.safeRemoveEntryAt(3);
		// Saving before shutdown is what makes the removal persist; the reopened list below is
		// loaded from the stored database.
		new WordlistDatabaseFactory().saveWordlist(wordlist, null);
		// The list is shut down before a new Database is opened on the same directory and name.
		wordlist.shutdown();
		Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,
				DELETED_REOPENED_WORDLIST_TEST);
		// A fresh Wordlist starts empty, and loadWordlist fills it, so the count of four can only
		// come from the saved data.
		wordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel(),
				database);

		new WordlistDatabaseFactory().loadWordlist(wordlist, null, null);
		assertEquals("ended with the wrong number of words", 4, wordlist // NOI18N
				.numberOfWords());
		wordlist.shutdown();
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Wrapping the checked ClassNotFoundException in an Error lets suite() call this
			// without declaring an exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
