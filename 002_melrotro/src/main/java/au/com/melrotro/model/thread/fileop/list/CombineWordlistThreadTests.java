/*
 * Runs the combine thread end to end on two sample wordlists converted from test data. It checks
 * both the in-memory result and the output after reloading it from disk. The single test prepares
 * inputs and a fresh output database and waits for the thread by polling. It then hands off to a
 * helper that reopens the written database and checks its word types per index.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.util.Set;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class CombineWordlistThreadTests extends TestCase {
    /**
     * File stems: the first two are converted as the old and new inputs, and the third names the
     * output database in the temporary directory.
     */
    private static String COMBINE_WORDLIST_TEST_OLD = "psample";
    private static String COMBINE_WORDLIST_TEST_NEW = "ssample";
    private static String COMBINE_WORDLIST_TEST_NEW_UPDATED = "CWTtestSampleCWT";

    public static void main(String[] args) {
        TestRunner.run(suite());
    }

    public static TestSuite suite() {
        return new TestSuite(CombineWordlistThreadTests.class);
    }

    public CombineWordlistThreadTests(final String testname) {
        super(testname);
    }

    public void testSample() throws Exception {
        // cleanup work and preparation
        FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                + COMBINE_WORDLIST_TEST_OLD + ".fsd");
        FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                + COMBINE_WORDLIST_TEST_NEW + ".fsd");
        FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                + COMBINE_WORDLIST_TEST_NEW_UPDATED + ".fsd");
        Wordlist oldWordlist =
                MelroTroAllTests.convertDatabase(COMBINE_WORDLIST_TEST_OLD, false);
        Wordlist newWordlist =
                MelroTroAllTests.convertDatabase(COMBINE_WORDLIST_TEST_NEW, false);

        Database newUpdatedDatabase = new Database(
                MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,
                COMBINE_WORDLIST_TEST_NEW_UPDATED, null);
        Wordlist newUpdatedWordlist = new Wordlist(
                MelroTroModelFixture.getTestStandardClassicModel(), newUpdatedDatabase);

        // Execution
        CombineWordlistThread thread =
                new CombineWordlistThread(null, oldWordlist, newWordlist, newUpdatedWordlist);
        // A null client is passed, and the test polls finished() every 100 ms instead of waiting
        // on a callback.
        thread.start();
        while (!thread.finished()) {
            Thread.sleep(100);
        }
        // Writes a marker to the log after the thread ends, so messages logged during the run,
        // such as any duplicates copyEntry reports, can be told apart from later output.
        ModelUtilities.logger(0, "----end ignore errors----");

        // post-processing and assertion
        assertEquals("test0", 10, newUpdatedWordlist.numberOfWords());
        assertEquals("new updated not newly written", true,
                MelroTroAllTests.modifiedRecently(newUpdatedWordlist.getFilepath()));

        defaultStringTypesTests();
    }

    private void defaultStringTypesTests() throws Exception {
        // ensure Word Types are correct
        Database newUpdatedDatabase = new Database(
                MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,
                COMBINE_WORDLIST_TEST_NEW_UPDATED, null);
        Wordlist newUpdatedWordlist = new Wordlist(
                MelroTroModelFixture.getTestStandardClassicModel(), newUpdatedDatabase);
        new WordlistDatabaseFactory().loadWordlist(newUpdatedWordlist, null, null);

        // Each index is checked separately: 101 holds only DefaultWordType, 105 holds three
        // distinct values, and 106 and 102 hold none.
        Set<String> set = newUpdatedWordlist.getUniqueWordTypes(101);
        assertEquals(1, set.size());
        assertTrue(set.contains("DefaultWordType"));

        set = newUpdatedWordlist.getUniqueWordTypes(105);
        assertEquals(3, set.size());
        assertTrue(set.contains("Unknown1"));
        assertTrue(set.contains("Unknown2"));
        assertTrue(set.contains("Unknown3"));

        set = newUpdatedWordlist.getUniqueWordTypes(106);
        assertEquals(0, set.size());

        set = newUpdatedWordlist.getUniqueWordTypes(102);
        assertEquals(0, set.size());

        // and now a short set() test
        String portugueseZork = "portugueseZork";
        // Setting a value at index 106, which was empty before, must show up both through
        // getWordType and in getUniqueWordTypes.
        Entry entry = newUpdatedWordlist.getEntryAt(1);
        entry.setWordType(portugueseZork, 106);
        assertEquals(portugueseZork, entry.getWordType(106));
        set = newUpdatedWordlist.getUniqueWordTypes(106);
        assertEquals(1, set.size());
        assertTrue(set.contains(portugueseZork));
    }
}
