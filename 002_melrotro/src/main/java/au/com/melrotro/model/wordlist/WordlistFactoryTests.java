/*
 * Loads a sample wordlist file that contains duplicate entries through WordlistFactory and checks
 * the result: three words in total, and entry 3 has the expected word and translation.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WordlistFactoryTests extends TestCase {
    public static void main(String args[]) {
        TestRunner.run(suite());
    }

    public static TestSuite suite() {
        return new TestSuite(WordlistFactoryTests.class);
    }

    public WordlistFactoryTests(String testname) {
        super(testname);
    }

    public void testWordlistDuplicates() throws Exception {
        WordlistFactory aWordlistFactory = new WordlistFactory();
        Wordlist aWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
        
        aWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "duplicatePostugeseWordlist.fsf");
        
        // Null client and encoding: loadWordlist does not use the client and falls back to
        // ISO-8859-1 for the format check.
        aWordlistFactory.loadWordlist(aWordlist, null, null);
        
        assertEquals("Bad list import0", 3, aWordlist.numberOfWords());
        assertEquals("Bad list import1", "5)4", aWordlist.getEntryAt(3).getWord());
        assertEquals("Bad list import2", "pai", aWordlist.getEntryAt(3).getTranslation(106));
        
        
    }
}
