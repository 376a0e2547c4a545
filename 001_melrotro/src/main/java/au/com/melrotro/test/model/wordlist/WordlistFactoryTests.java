/*
 * Checks that loading a .fsf wordlist file with repeated entries yields a list of three words. The
 * test loads duplicatePostugeseWordlist.fsf from the unit test files directory with
 * WordlistFactory. It then checks the word count, the word at position 3 and that entry's
 * translation in slot 106. suite() and main() follow the same pattern as the other test classes,
 * so JUnit's text runner can run this class alone.
 */
package au.com.melrotro.test.model.wordlist;

import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.test.MelroTroAllTests;
import au.com.melrotro.test.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WordlistFactoryTests extends TestCase {
//----------------------------------------------------------------------------------------------------------
  public static void main(String[] args) {
    TestRunner.run(suite());
  }
//----------------------------------------------------------------------------------------------------------
  public static TestSuite suite() {
    // Caches the Class in wordlistFactoryTestsClass on first use so repeated suite() calls skip
    // the name lookup.
    return new TestSuite(wordlistFactoryTestsClass == null ? (wordlistFactoryTestsClass = classForName("au.com.melrotro.test.model.wordlist.WordlistFactoryTests")) : wordlistFactoryTestsClass);
  }
//----------------------------------------------------------------------------------------------------------
  public WordlistFactoryTests(String testname) {
    super(testname);
  }
//----------------------------------------------------------------------------------------------------------
  public void testWordlistDuplicates() throws Exception {
    WordlistFactory aWordlistFactory = new WordlistFactory();
    Wordlist aWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel());
    aWordlist.setFilepath(new StringBuffer().append(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY).append("duplicatePostugeseWordlist.fsf").toString());
    aWordlistFactory.loadWordlist(aWordlist, null, null);
    // The expected count of three is what loadWordlist's handling of the repeated entries must
    // produce from this file.
    assertEquals("Bad list import0",3,aWordlist.numberOfWords());
    assertEquals("Bad list import1","5)4",aWordlist.getEntryAt(3).getWord());
    // The translation is read from slot 106, so the expected value holds only for that slot of the
    // third entry.
    assertEquals("Bad list import2","pai",aWordlist.getEntryAt(3).getTranslation(106));
  }
//----------------------------------------------------------------------------------------------------------
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // The checked ClassNotFoundException becomes an Error so suite() needs no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class wordlistFactoryTestsClass;
}
