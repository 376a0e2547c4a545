/*
 * Tests WordlistFromFileThread. A text fixture is loaded into a wordlist with WordlistFactory, and
 * the thread is then run to write a second wordlist to a file in the temp directory with "Unicode"
 * and "UTF-16" settings. The test polls until the thread finishes and judges the result only by
 * the output file, which must have been modified recently and contain 324 lines.
 */
package au.com.melrotro.test.model.thread.fileop.list;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.WordlistFromFileThread;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.test.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WordlistFromFileThreadTests extends TestCase
{
  public static void main(String[] args)
  {
    TestRunner.run (suite());
  }

	static Class wordlistFromFileThreadTestsClass;
  
  public static TestSuite suite() {
    return new TestSuite(
		(wordlistFromFileThreadTestsClass == null) ? 
		(wordlistFromFileThreadTestsClass = classForName("au.com.melrotro.test.model.thread.fileop.list.WordlistFromFileThreadTests")) :
		wordlistFromFileThreadTestsClass);
  }
  
///////////////////////////////////////////////////////////////////
//	Test harness
///////////////////////////////////////////////////////////////////  
  /**
   * Construct WordlistFromFileThreadTests with name.
   * Name is used by TestRunner to name this test.  
   * 
   * @param testname
   */
  public WordlistFromFileThreadTests(String testname) {
	super (testname);
  }
  
///////////////////////////////////////////////////////////////////
//	Standard tests  
///////////////////////////////////////////////////////////////////
  public void testUnicode()
		throws Exception
  {
  	// The output path is built from the temp directory, and nothing deletes an earlier file at
  	// that path. The recent-modification check is therefore what shows that this run wrote it.
  	String outputFilePath = new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).append("breshisUnicode.fsf").toString();
  	
  	WordlistFactory aWordlistFactory = new WordlistFactory();
  	Wordlist oldWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel());

  	oldWordlist.setFilepath( new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY ).append("breshisUnicode.txt").toString());
  	// The old wordlist is filled from the text fixture before the thread starts. The thread
  	// receives it together with the target whose file path is set below.
  	aWordlistFactory.loadWordlist(oldWordlist, null, null);

  	Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel());
  	
  	newWordlist.setFilepath( outputFilePath);
  	
  	WordlistFromFileThread thread = new WordlistFromFileThread(null
						  , oldWordlist
						  , newWordlist
						  , "Unicode"
						  , "UTF-16"
						  , LocaleConstants.ENGLISH
						  , false);
	
	thread.start();
	
	// Polls every SHORT_SLEEP_TIME milliseconds with no time limit until finished() returns true.
	while (!thread.finished())
	{
	  Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
	}
	
	assertTrue("Bad0", au.com.melrotro.test.MelroTroAllTests.modifiedRecently(outputFilePath));
	assertEquals("Bad1", 324, FileUtilities.numberOfLines(outputFilePath));
  }
 
  
///////////////////////////////////////////////////////////////////
//	Utilities
///////////////////////////////////////////////////////////////////

  static Class classForName(String className) {
    try {
      return Class.forName(className);
	} catch(ClassNotFoundException e) {
	  // The checked exception becomes an unchecked Error that keeps only its message, so suite()
	  // needs no throws clause.
	  throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
