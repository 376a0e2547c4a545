/*
 * Exercises the import thread on small source files. Each test loads a source wordlist, deletes
 * any earlier output, then runs the import into a new wordlist under the temporary directory and
 * waits by polling finished(). The tests differ in the format name, charset, locale and final
 * boolean passed to the thread. Each one checks the word count, selected entries, and that the
 * output file was written recently.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ImportWordlistThreadTests extends TestCase {
    /**
     * Source files are read from the unit test files directory; outputs go under the temporary
     * directory, each with its test's own stem.
     */
    private static final String UNICODE_IMPORT_FSF = "unicodeImport.fsf";
    private static final String IMPORT_WORDLIST_THREAD_FSF = "importWordlistThread.fsf";

    public static void main(String[] args) {
        TestRunner.run(suite());
    }

    public static TestSuite suite() {
        return new TestSuite(ImportWordlistThreadTests.class);
    }

    public ImportWordlistThreadTests(final String testname) {
        super(testname);
    }

    /**
     * flip, check the last entry
     */
    public void testBasicFlip() throws Exception {
        String fileStem = "iwtFlip";

        // Preparation
        WordlistFactory aWordlistFactory = new WordlistFactory();
        Wordlist oldWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        oldWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY
                + IMPORT_WORDLIST_THREAD_FSF);
        // The source is loaded fully before the thread starts, with null for both extra arguments.
        aWordlistFactory.loadWordlist(oldWordlist, null, null);

        // Removing the previous output ensures the file checked at the end was produced by this
        // run.
        FileUtilities.recursivelyDelete(
                MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem + ".fsf");
        Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        newWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem
                + ".fsf");
        // Same source as testBasicNoFlip, but with the Spanish locale and true as the final
        // argument; the expected word at index 3 becomes 4{5 instead of 5{4.
        ImportWordlistThread thread =
            new ImportWordlistThread(null, oldWordlist, newWordlist, "UniversalHebrew (Davar)",
                "ISO-8859-1", LocaleConstants.SPANISH, true);
        
        // The thread gets a null client, and the loop polls finished() every 100 ms.
        thread.start();
        while (!thread.finished()) {
            Thread.sleep(100);
        }

        // post-processing and assertion
        assertEquals("test0", 4, newWordlist.numberOfWords());
        Entry scan1 = newWordlist.getEntryAt(3);
        // Same source and index as in testBasicNoFlip but a different expected word, so a run that
        // ignored the differing arguments would fail here.
        assertEquals("test1", "4{5", scan1.getWord());

        // Post round trip tests and assertions
        assertEquals("new updated not newly written", true, MelroTroAllTests.modifiedRecently(
                newWordlist.getFilepath()));
    }

    /**
     * no flip
     */
    public void testBasicNoFlip() throws Exception {
        String fileStem = "iwtNoFlip";

        // Preparation
        WordlistFactory aWordlistFactory = new WordlistFactory();
        Wordlist oldWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        oldWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY
                + IMPORT_WORDLIST_THREAD_FSF);
        aWordlistFactory.loadWordlist(oldWordlist, null, null);

        FileUtilities.recursivelyDelete(
                MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem + ".fsf");
        Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        newWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem
                + ".fsf");
        // English locale and false as the final argument, against Spanish and true in
        // testBasicFlip.
        ImportWordlistThread thread =
            new ImportWordlistThread(null, oldWordlist, newWordlist, "UniversalHebrew (Davar)",
                "ISO-8859-1", LocaleConstants.ENGLISH, false);
        
        thread.start();
        while (!thread.finished()) {
            Thread.sleep(100);
        }

        // post-processing and assertion
        assertEquals("test0", 4, newWordlist.numberOfWords());

        Entry scan2 = newWordlist.getEntryAt(3);
        assertEquals("test1", "5{4", scan2.getWord());
        // Also checks that the translation at index 101 of entry 1 came through the import.
        assertEquals("test2", "alef", newWordlist.getEntryAt(1).getTranslation(101));

        // Post round trip tests and assertions
        assertEquals("new updated not newly written", true, MelroTroAllTests.modifiedRecently(
                newWordlist.getFilepath()));
    }

    // test for Unicode reading
    public void testUnicode() throws Exception {
        String fileStem = "unicodeImport";

        // Preparation
        WordlistFactory aWordlistFactory = new WordlistFactory();
        Wordlist oldWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        oldWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY
                + UNICODE_IMPORT_FSF);
        aWordlistFactory.loadWordlist(oldWordlist, null, null);

        FileUtilities.recursivelyDelete(
            MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem + ".fsf");
        Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        newWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileStem
                + ".fsf");
        // Reads the source as UTF-16 under the Unicode format name, expecting 3 entries instead of
        // the 4 from the other source.
        ImportWordlistThread thread =
            new ImportWordlistThread(null, oldWordlist, newWordlist, "Unicode", "UTF-16",
                LocaleConstants.ENGLISH, false);
        
        thread.start();
        while (!thread.finished()) {
            Thread.sleep(100);
        }

        // post-processing and assertion
        assertEquals("test0", 3, newWordlist.numberOfWords());
        Entry scan1 = newWordlist.getEntryAt(2);
        assertEquals("test1", "84L", scan1.getWord());
        // Both a word at index 2 and a translation at index 1 are checked, so each kind of field
        // read from the UTF-16 source is covered.
        Entry scan2 = newWordlist.getEntryAt(1);

        assertEquals("test2", "five", scan2.getTranslation(101));

        // Post round trip tests and assertions
        assertEquals("new updated not newly written", true, MelroTroAllTests.modifiedRecently(
                newWordlist.getFilepath()));
    }
}
