/*
 * Checks that a wordlist survives a round trip through the Palm pdb format. It loads a classic
 * .fsf test file, saves it as a .pdb with a PalmWordlistFactory, reloads that .pdb into a fresh
 * Wordlist and expects the same word count and entry text.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class PalmWordlistFactoryTests extends TestCase {

	private static final String STANDARD_ENGLISH_WORDLIST = "standardEnglishWordlist";

	/**
	 * Runs the test case.
	 */
	public static void main(String[] args) {
		TestRunner.run(suite());
	}
	
	/**
	 * Constructor for PalmWordlistFactoryTests
	 */
	public PalmWordlistFactoryTests(String name) {
		super(name);
	}

	public static TestSuite suite() {
		TestSuite suite= new TestSuite(PalmWordlistFactoryTests.class);
		return suite;
	}
	
	public void testRoundTrip() throws Exception {
		WordlistFactoryInterface factory = new WordlistFactory();
		Wordlist wordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
		wordlist.setFilepath(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST + ".fsf");
		factory.loadWordlist(wordlist, null, null);
		// Index 5 is the last of the five words because position 0 holds a placeholder entry not
		// counted by numberOfWords.
		assertEquals("0", 5, wordlist.numberOfWords());
		assertEquals("1", "5 584N8", wordlist.getEntryAt(5).getWord());

		// make pdb from wordlist
		wordlist.setFilepath(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST + ".pdb");
		factory = new PalmWordlistFactory();
		factory.saveWordlist(wordlist, null);
		// Guards against a stale pdb from an earlier run passing the reload checks.
		assertEquals("2 pdb not newly written", true, MelroTroAllTests.modifiedRecently(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST + ".pdb"));
		
		// load new one from pdb
		Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
		newWordlist.setFilepath(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + STANDARD_ENGLISH_WORDLIST + ".pdb");
		// Reuses the PalmWordlistFactory so the pdb format is read back, into a new Wordlist that
		// shares no entries with the first.
		factory.loadWordlist(newWordlist, null, null);
		assertEquals("3", 5, newWordlist.numberOfWords());
		assertEquals("4", "5 584N8", newWordlist.getEntryAt(5).getWord());
	}
}
