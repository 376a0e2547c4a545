/*
 * Checks that a wordlist survives being written in the Palm format and read back. The test loads a
 * five-word list from a .fsf file with the general WordlistFactory. It then switches the filepath
 * to a .pdb in the temporary directory and saves it with PalmWordlistFactory. Finally it loads
 * that .pdb into a new Wordlist through the same Palm factory and expects the same count and fifth
 * word. suite() and main() let JUnit's text runner execute the class on its own.
 */
package au.com.melrotro.test.model.wordlist;

import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;
import au.com.melrotro.test.MelroTroAllTests;
import au.com.melrotro.test.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class PalmWordlistFactoryTests extends TestCase {

    /**
     * Base filename shared by the source .fsf and the written .pdb; only the directory and
     * extension differ between them.
     */
    private static final String STANDARD_ENGLISH_WORDLIST = "standardEnglishWordlist";

    //----------------------------------------------------------------------------------------------------------
    public static void main(String[] args) {
        TestRunner.run(suite());
    }
    //----------------------------------------------------------------------------------------------------------
    public static TestSuite suite() {
        // The class is looked up by name once and kept in palmWordlistFactoryTestsClass, so later
        // calls reuse the cached Class; TestSuite then gathers every public testXxx method from
        // it.
        return new TestSuite(palmWordlistFactoryTestsClass == null ? (palmWordlistFactoryTestsClass = classForName("au.com.melrotro.test.model.wordlist.PalmWordlistFactoryTests")) : palmWordlistFactoryTestsClass);
    }
    //----------------------------------------------------------------------------------------------------------
    public PalmWordlistFactoryTests(String testname) {
        super(testname);
    }
    //----------------------------------------------------------------------------------------------------------
    public void testRoundTrip() throws Exception {
        WordlistFactoryInterface aWordlistFactory = new WordlistFactory();
        Wordlist aWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel());
        aWordlist.setFilepath(new StringBuffer().append(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY).append(STANDARD_ENGLISH_WORDLIST).append(".fsf").toString());
        // The two null arguments are passed as they stand; the load is judged only by the
        // assertions after it.
        aWordlistFactory.loadWordlist(aWordlist, null, null);
        assertEquals("0",5,aWordlist.numberOfWords());
        // getEntryAt(5) is read while the count is five, so this assertion depends on how
        // getEntryAt numbers its positions.
        assertEquals("1","5 584N8", aWordlist.getEntryAt(5).getWord());
        // The filepath is changed before saving, and the check below expects a freshly written
        // file at this .pdb path afterwards.
        aWordlist.setFilepath(new StringBuffer().append(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).append(STANDARD_ENGLISH_WORDLIST).append(".pdb").toString());
        aWordlistFactory = new PalmWordlistFactory();
        aWordlistFactory.saveWordlist(aWordlist, null);
        // Keeps a stale .pdb from an earlier run from satisfying the reload checks, since the file
        // must have been modified recently.
        assertEquals("2 pdb not newly written",true, MelroTroAllTests.modifiedRecently(new StringBuffer().append(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).append(STANDARD_ENGLISH_WORDLIST).append(".pdb").toString()));
        Wordlist aNewWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel());
        aNewWordlist.setFilepath(new StringBuffer().append(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).append(STANDARD_ENGLISH_WORDLIST).append(".pdb").toString());
        // aWordlistFactory now holds the PalmWordlistFactory, so the reload goes through the Palm
        // reader rather than the one that read the .fsf.
        aWordlistFactory.loadWordlist(aNewWordlist, null, null);
        assertEquals("3",5,aNewWordlist.numberOfWords());
        assertEquals("4","5 584N8", aNewWordlist.getEntryAt(5).getWord());
    }
    //----------------------------------------------------------------------------------------------------------
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an Error so suite() needs no
            // throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class palmWordlistFactoryTestsClass;
}
