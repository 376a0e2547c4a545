/*
 * Exercises the Wordlist model through JUnit 3 test methods, each of which builds its wordlist
 * from WordlistFixture or from a converted database. Searches run on fixture wordlists with and
 * without a randomised order strategy, and each one is checked by the entry at a given position
 * and by the result count. The next-entry tests pass MelroTroModel strategies and a fixture
 * StatisticsDatabase to getNextEntry, record right and wrong answers, and check the easiness and
 * difficulty that follow. Within one test the helpers share a single wordlist and statistics
 * object, so the expected values depend on the order of the calls. Velocity tests check both the
 * iterator's fetch sequence and the static calculateNewVelocity, and a last test saves, shuts down
 * and reloads a wordlist from disk.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.StatisticsFixture;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.StatisticsDatabaseFixture;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.FileUtilities;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test methods are found by their test prefix, and the helpers below get the wordlist, statistics
 * and model from the calling test rather than from fields.
 */
public class WordlistTests extends TestCase {
    /**
     * Base name for the database used by testWordlistDeleteReopen; the same name goes to
     * convertDatabase, to the stale .fsd path that is deleted, and to the reopened Database, so
     * all three must stay in step.
     */
    public static final String DELETED_REOPENED_WORDLIST_TEST = "deletedReopenedWordlist";

    /**
     * The main method for running a single test
     */
    public static void main( String[] args ) {
        // Runs the full suite() through the console runner, which prints its results to standard
        // output.
        TestRunner.run( suite() );
    }

    /**
     * Build the test suite
     * 
     * @return A JUnit test suite
     */
    public static TestSuite suite() {
        // Reflection on the class collects each public void method whose name starts with test.
        return new TestSuite( WordlistTests.class );
    }

    /**
     * TestSuite creates one instance per test method through this constructor, passing the method
     * name so the runner knows which method to call.
     */
    public WordlistTests(String testname) {
        super( testname );
    }

    /**
     * Check we can get a blank wordlist
     */
    public void testBlankWordlist() throws Exception {
        // A blank fixture must report no words at all, so hasWords is expected to be false.
        Wordlist aWordlist = WordlistFixture.getTestBlankWordlist();
        assertEquals( "Bad blank wordlist size", false, aWordlist.hasWords() );
    }

    /**
     * Check that the search returns the EXPECTED WORD
     */
    public void testSearchWordlist() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        // Searching for entrytwo with 101 and true must give a sub-wordlist whose entry at
        // position 1 has the headword "entrytwo word", so the query matches even though it leaves
        // out " word".
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "entrytwo", 101, true, null );
        assertEquals( "Bad search results", "entrytwo word", aSubWordlist.getEntryAt( 1 ).getWord() );
    }

    /**
     * Check that the search returns the EXPECTED WORD
     */
    public void testSearchWordlistRussianRandomize() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        // Installing the randomised model changes only the order strategy, and the search must
        // still put entrytwo at position 1; here it is checked through its 102 translation, which
        // the expected text pairs with LocaleConstants.RUSSIAN.
        aWordlist.setWordOrderStrategy( MelroTroModelFixture.getTestStandardRandomisedModel() );
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "entrytwo", 102, true, null );
        assertEquals( "Bad search results", "entrytwo translation " + LocaleConstants.RUSSIAN, aSubWordlist.getEntryAt( 1 )
                .getTranslation( 102 ) );
    }

    /**
     * Check that the search ignores case
     */
    public void testSearchWordlistCapitalsRandomize() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        aWordlist.setWordOrderStrategy( MelroTroModelFixture.getTestStandardRandomisedModel() );
        // An upper-case query against lower-case data must match, and a size of exactly 1 shows
        // the case-blind comparison pulls in no other entry.
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "ENTRYTWO", 101, true, null );
        assertEquals( "Bad search results", "entrytwo translation " + LocaleConstants.ENGLISH, aSubWordlist.getEntryAt( 1 )
                .getTranslation( 101 ) );
        assertEquals( "Bad search results size", 1, aSubWordlist.numberOfWords() );
    }

    /**
     * Check that the randomised search ignores a leading red herring
     */
    public void testSearchWordlistLeadingRedHerringRandomize() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        aWordlist.setWordOrderStrategy( MelroTroModelFixture.getTestStandardRandomisedModel() );
        // The query 584 with 100 must match exactly two entries under randomised order; only the
        // count is checked, not which entries they are.
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "584", 100, true, null );
        assertEquals( "Bad search results size", 2, aSubWordlist.numberOfWords() );
    }

    /**
     * Check that the search returns the EXPECTED WORD that contains this the same characters as the target, and is
     * longer. The target should be at the end.
     */
    public void testSearchWordlistTargetAtEnd() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        // The word love ends "fall in love"; with two hits that entry is expected at position 2,
        // so the other match comes before it.
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "love", 101, true, null );
        assertEquals( "Bad search results", "fall in love", aSubWordlist.getEntryAt( 2 ).getTranslation( 101 ) );
        assertEquals( "Bad search results size", 2, aSubWordlist.numberOfWords() );
    }

    /**
     * Check that double letter words are returned in order
     */
    public void testDoubleLetterSearch() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
        // Both 44 and 444 contain the query; the shorter, exact entry is expected first, the
        // longer one second, and no third hit.
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "44", 100, true, null );
        assertEquals( "Bad search results", "44", aSubWordlist.getEntryAt( 1 ).getWord() );
        assertEquals( "Bad search results", "444", aSubWordlist.getEntryAt( 2 ).getWord() );
        assertEquals( "Bad search results size", 2, aSubWordlist.numberOfWords() );
    }

    /**
     * Check that a search for 'moon' finds only the Moon entry
     */
    public void testDoubleLetterMoonSearch() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
        // The lower-case query must match Moon, and the size check shows that no other entry in
        // this fixture contains moon.
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "moon", 101, true, null );
        assertEquals( "Bad search results", "Moon", aSubWordlist.getEntryAt( 1 ).getTranslation( 101 ) );
        assertEquals( "Bad search results size", 1, aSubWordlist.numberOfWords() );
    }

    /**
     * A query that is only the tail of a word, oon, must still find Moon and nothing else, so
     * matching is not limited to the start of a word.
     */
    public void testDoubleLetterSolomonSearch() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestDoubleAlephWordlist();
        Wordlist aSubWordlist = aWordlist.getSearchWordlist( "oon", 101, true, null );
        assertEquals( "Bad search results", "Moon", aSubWordlist.getEntryAt( 1 ).getTranslation( 101 ) );
        assertEquals( "Bad search results size", 1, aSubWordlist.numberOfWords() );
    }

    /**
     * Check the wordlist delete a single line
     */
    public void testSafeRemoveEntryAt() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        // Removing position 1 shifts the later entries down, so the former second entry, entrytwo,
        // now answers at position 1.
        aWordlist.safeRemoveEntryAt( 1 );
        assertEquals( "Unexpected result", "entrytwo translation " + LocaleConstants.ENGLISH, aWordlist.getEntryAt( 1 )
                .getTranslation( 101 ) );
    }

    /**
     * Runs two strategies in turn over one wordlist and one statistics object, so the
     * hardest-last-seen checks see the answers recorded during the next-matching pass; changing
     * the order or the fixtures would change every expected value.
     */
    public void testGetNextEntry() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        StatisticsDatabase aStatistics = StatisticsDatabaseFixture.getTestStandardStatistics();
        // This first model is only passed to getNextEntry and is not installed with
        // setWordOrderStrategy, unlike the second one.
        MelroTroModel melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_NEXT_MATCHING, 101, 100 );
        aWordlist.debugEntries( "testGetNextEntrya" );
        getNextMatchingEntry( melroTroModel, aWordlist, aStatistics );
        aWordlist.debugEntries( "testGetNextEntryb" );

        melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, 101, 100 );
        aWordlist.setWordOrderStrategy( melroTroModel );
        getHardestLongestEntry( melroTroModel, aWordlist, aStatistics );
        aWordlist.debugEntries( "testGetNextEntryc" );
    }

    /**
     * Walks the list in next-matching order, records an answer on each returned entry and checks
     * easiness and difficulty after each one; the six three-second sleeps make this helper take at
     * least 18 seconds.
     */
    private void getNextMatchingEntry( MelroTroModel melroTroModel, Wordlist aWordlist,
            StatisticsDatabase aStatistics ) throws Exception {
        Entry anEntry = aWordlist.getEntry();
        anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        Thread.sleep( 3000 );
        // A right answer on the first fetched entry, entryone, leaves its easiness within
        // difficulty at 4.
        anEntry.right( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1a", "entryone word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1b", 4, anEntry.getEasinessWithinDifficulty( true ) );

        // Second a wrong word.
        anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        Thread.sleep( 3000 );
        // Wrong answers on entrytwo and then on entrythree each leave easiness at 2, two below the
        // entry that was answered right.
        anEntry.wrong( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1c", "entrytwo word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1d", 2, anEntry.getEasinessWithinDifficulty( true ) );

        // Third a wrong word.
        anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        Thread.sleep( 3000 );
        anEntry.wrong( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1e", "entrythree word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1f", 2, anEntry.getEasinessWithinDifficulty( true ) );

        // go through the file the same way
        for ( int i = 0 ; i < 2 ; i++ ) {
            aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        }
        anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        Thread.sleep( 3000 );
        // A second right answer on entryone raises its easiness from 4 to 5.
        anEntry.right( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1g", "entryone word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1h", 5, anEntry.getEasinessWithinDifficulty( true ) );

        // One false fetch per word brings the returned entry back to entryone; after the next
        // right answer the expected values are easiness 3 at difficulty 2.
        for ( int i = 0 ; i < aWordlist.numberOfWords() ; i++ ) {
            anEntry = aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        }
        Thread.sleep( 3000 );
        anEntry.right( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1i", "entryone word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1j", 3, anEntry.getEasinessWithinDifficulty( true ) );
        assertEquals( "testGetNextMatchingEntry1k", 2, anEntry.getDifficulty( true ) );

        // Another full pass and another right answer on entryone raise its easiness from 3 to 4,
        // while difficulty stays at 2.
        for ( int i = 0 ; i < aWordlist.numberOfWords() ; i++ ) {
            anEntry = aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        }
        Thread.sleep( 3000 );
        anEntry.right( StatisticsFixture.getStandardWordlistName(), true );
        assertEquals( "testGetNextMatchingEntry1l", "entryone word", anEntry.getWord() );
        assertEquals( "testGetNextMatchingEntry1m", 4, anEntry.getEasinessWithinDifficulty( true ) );
        assertEquals( "testGetNextMatchingEntry1n", 2, anEntry.getDifficulty( true ) );

        // Mark the next few entries wrong
        for ( int i = 0 ; i < 4 ; i++ ) {
            anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
            anEntry.wrong( StatisticsFixture.getStandardWordlistName(), true );
        }
        assertEquals( "testGetNextMatchingEntry1lo", "fall in love", anEntry.getTranslation( 101 ) );
    }

    /**
     * Under hardest-last-seen with the history left by the previous helper, a false fetch and then
     * a true fetch both return entryone, and the next two false fetches both return entrytwo, so
     * the word changes only on the first fetch after the true one.
     */
    private void getHardestLongestEntry( MelroTroModel melroTroModel, Wordlist aWordlist,
            StatisticsDatabase aStatistics ) throws Exception {
        Entry anEntry = aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        assertEquals( "testGetHardestLongestEntrya", "entryone word", anEntry.getWord() );
        anEntry = aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        assertEquals( "testGetHardestLongestEntrya", "entryone word", anEntry.getWord() );
        anEntry = aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        assertEquals( "testGetHardestLongestEntryb", "entrytwo word", anEntry.getWord() );
        anEntry = aWordlist.getNextEntry( melroTroModel, false, aStatistics );
        assertEquals( "testGetHardestLongestEntryb", "entrytwo word", anEntry.getWord() );
    }

    /**
     * Calls getNextEntry 25 times under each of four strategies on one wordlist and checks
     * nothing, so it passes as long as no call throws; each later strategy starts from the state
     * the earlier ones left.
     */
    public void testGetNextEntryManyTimes() throws Exception {
        int timesToTry = 25;
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        StatisticsDatabase aStatistics = StatisticsDatabaseFixture.getTestStandardStatistics();
        MelroTroModel melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_NEXT_MATCHING, 101, 100 );
        nextManyTimes( melroTroModel, aWordlist, aStatistics, timesToTry );
        melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, 101, 100 );
        aWordlist.setWordOrderStrategy( melroTroModel );
        nextManyTimes( melroTroModel, aWordlist, aStatistics, timesToTry );
        melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, 101, 100 );
        aWordlist.setWordOrderStrategy( melroTroModel );
        nextManyTimes( melroTroModel, aWordlist, aStatistics, timesToTry );
        melroTroModel = MelroTroModel.getTemporaryInstance( ModelConstantsDependant.STRATEGY_RANDOMISED,
                101, 100 );
        aWordlist.setWordOrderStrategy( melroTroModel );
        nextManyTimes( melroTroModel, aWordlist, aStatistics, timesToTry );

    }

    /**
     * Each call passes true and throws the returned entry away; no right or wrong answer is
     * recorded.
     */
    private void nextManyTimes( MelroTroModel melroTroModel, Wordlist aWordlist,
            StatisticsDatabase aStatistics, int timesToTry ) {
        for ( int i = 0 ; i < timesToTry ; i++ ) {
            aWordlist.getNextEntry( melroTroModel, true, aStatistics );
        }

    }

    /**
     * Under the velocity strategy the expected words cycle entryone, entrytwo, entrythree whether
     * updateVelocity1 or updateVelocity5 was called before the fetch, so both updates must keep
     * this fixture on the same three-step order.
     */
    public void testVelocityWordlistIterator() throws Exception {
        Wordlist aWordlist = WordlistFixture.getTestStandardWordlist();
        StatisticsDatabase aStatistics = StatisticsDatabaseFixture.getTestStandardStatistics();
        MelroTroModel melroTroModel = MelroTroModel.getTemporaryInstance(
                ModelConstantsDependant.STRATEGY_VELOCITY, 101, 100 );
        aWordlist.setWordOrderStrategy( melroTroModel );
        assertEquals( "0", "entryone word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "1", "entrytwo word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "2", "entrythree word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "3", "entryone word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity5();
        assertEquals( "4", "entrytwo word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity5();
        assertEquals( "5", "entrythree word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "6", "entryone word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "7", "entrytwo word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
        aWordlist.getIterator().updateVelocity1();
        assertEquals( "8", "entrythree word", getWordFrom( aWordlist, melroTroModel, aStatistics ) );
    }

    public void testVelocityWordlistIteratorPrimitiveIncreasing() throws Exception {
        // With 2 and 1 as the last two arguments, the expected values fit doubling the current
        // velocity and adding the step: 0 gives 1, 1 gives 1*2+1 = 3, and 3 gives 3*2+1 = 7.
        assertEquals( "0", 1.0, WordlistProgressIterator.calculateNewVelocity( 0.0, 2.0, 1.0 ), 0.0 );
        assertEquals( "0", 3.0, WordlistProgressIterator.calculateNewVelocity( 1.0, 2.0, 1.0 ), 0.0 );
        assertEquals( "0", 7.0, WordlistProgressIterator.calculateNewVelocity( 3.0, 2.0, 1.0 ), 0.0 );
    }

    public void testVelocityWordlistIteratorPrimitiveDecreasing() throws Exception {
        // The mirror of the increasing case with -2 and -1: the magnitude doubles and the step is
        // added, so -1 gives -1*2-1 = -3 and -3 gives -7.
        assertEquals( "0", -1.0, WordlistProgressIterator.calculateNewVelocity( 0.0, -2.0, -1.0 ), 0.0 );
        assertEquals( "0", -3.0, WordlistProgressIterator.calculateNewVelocity( -1.0, -2.0, -1.0 ), 0.0 );
        assertEquals( "0", -7.0, WordlistProgressIterator.calculateNewVelocity( -3.0, -2.0, -1.0 ), 0.0 );
    }

    public void testVelocityWordlistIteratorPrimitiveUpDownUp() throws Exception {
        // 7 keeps rising to 7*2+1 = 15, but turning to -2 and -1 from 15 restarts at the step, -1,
        // instead of scaling 15; the same restart happens when -7 turns upward and gives 1.
        assertEquals( "0", 15.0, WordlistProgressIterator.calculateNewVelocity( 7.0, 2.0, 1.0 ), 0.0 );
        assertEquals( "0", -1.0, WordlistProgressIterator.calculateNewVelocity( 15.0, -2.0, -1.0 ), 0.0 );
        assertEquals( "0", -3.0, WordlistProgressIterator.calculateNewVelocity( -1.0, -2.0, -1.0 ), 0.0 );
        assertEquals( "0", -7.0, WordlistProgressIterator.calculateNewVelocity( -3.0, -2.0, -1.0 ), 0.0 );
        assertEquals( "0", 1.0, WordlistProgressIterator.calculateNewVelocity( -7.0, 2.0, 1.0 ), 0.0 );
    }

    /**
     * Fetches with false and returns only the headword, so each velocity assertion compares the
     * word from one fetch.
     */
    private String getWordFrom( Wordlist wordlist, MelroTroModel melroTroModel,
            StatisticsDatabase statistics ) {
        return wordlist.getNextEntry( melroTroModel, false, statistics ).getWord();
    }

    /**
     * Removes an entry, saves and reopens the wordlist, and checks the entry count. Any database left from an
     * earlier run is deleted first.
     */
    public void testWordlistDeleteReopen() throws Exception {
        FileUtilities.recursivelyDelete( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                + DELETED_REOPENED_WORDLIST_TEST + ".fsd" );
        // The converted database is expected to hold five entries before anything is removed.
        Wordlist wordlist = MelroTroAllTests.convertDatabase( DELETED_REOPENED_WORDLIST_TEST, true );
        assertEquals( "started with the wrong number of words", 5, wordlist.numberOfWords() );
        // After position 3 is removed, saveWordlist is called before shutdown, and the later count
        // of 4 is read back from the reopened database, so it checks that the removal was stored.
        wordlist.safeRemoveEntryAt( 3 );
        new WordlistDatabaseFactory().saveWordlist( wordlist, null );
        wordlist.shutdown();
        // A fresh Database on the same directory and name, wrapped in a new Wordlist with the
        // classic model, so the count comes only from loadWordlist and not from the earlier
        // object.
        Database database = new Database( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,
                DELETED_REOPENED_WORDLIST_TEST, null );
        wordlist = new Wordlist( MelroTroModelFixture.getTestStandardClassicModel(), database );
        new WordlistDatabaseFactory().loadWordlist( wordlist, null, null );
        assertEquals( "ended with the wrong number of words", 4, wordlist.numberOfWords() );
        // Shuts down the reopened wordlist, as was done with the first one, at the end of the
        // test.
        wordlist.shutdown();
    }
}
