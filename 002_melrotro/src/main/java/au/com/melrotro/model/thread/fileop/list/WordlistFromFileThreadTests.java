/*
 * Runs WordlistFromFileThread end to end on a UTF-16 test file. The test polls until the thread
 * finishes, then checks that the output file was just written and has the expected number of
 * lines.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WordlistFromFileThreadTests extends TestCase {
	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static TestSuite suite() {
		return new TestSuite(WordlistFromFileThreadTests.class);
	}

	public WordlistFromFileThreadTests(String testname) {
		super(testname);
	}
	
	public void testUnicode() throws Exception {
		String outputFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + "breshisUnicode.fsf"; 

		WordlistFactory aWordlistFactory = new WordlistFactory();

		Wordlist oldWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
		oldWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "breshisUnicode.txt");
		aWordlistFactory.loadWordlist(oldWordlist, null, null);
		
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
		newWordlist.setFilepath(outputFilePath);
				
		// A null client is passed. The arguments give the font encoding as Unicode, read the file
		// as UTF-16 and turn line flipping off.
		WordlistFromFileThread thread = new WordlistFromFileThread(null, oldWordlist, newWordlist, "Unicode", "UTF-16", LocaleConstants.ENGLISH, false);
		thread.start();
		// start returns at once, so the test polls finished() rather than joining the thread.
		while (!thread.finished()) {
			Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
		}
		assertTrue("Bad0" , MelroTroAllTests.modifiedRecently(outputFilePath));
		// The value 324 depends on the contents of breshisUnicode.txt and will change if that file
		// changes.
		assertEquals("Bad1" , 324, FileUtilities.numberOfLines(outputFilePath));
	}
}
