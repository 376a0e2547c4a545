/*
 * Collects the project's JUnit 3 tests into one suite and supplies static helpers that the other
 * test classes can reuse. The helpers build fixture paths under a DevSupport folder, install a
 * Spring test context into MelroTroModel, read one tab-separated field from a given line of a
 * file, check whether a file changed within some minutes, and convert a fixture database into a
 * Wordlist. Every constructed instance calls setSpringTestContext first, so the model holds the
 * test context before any test method in this class runs. The class's own tests check Hebrew
 * collation behaviour and audio temp-file cleanup.
 */
package au.com.melrotro;

import au.com.melrotro.audio.AudioTests;
import au.com.melrotro.model.EntryTests;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.FontEncodingConverterTests;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.LocaleConstantsTests;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.StatisticsTests;
import au.com.melrotro.model.aspect.AspectLoggerTests;
import au.com.melrotro.model.chat.ChatServerTests;
import au.com.melrotro.model.db.HypersonicDatabaseTests;
import au.com.melrotro.model.db.StatisticsDatabaseTests;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.db.WordlistDatabaseFactoryTests;
import au.com.melrotro.model.http.ImageServerTests;
import au.com.melrotro.model.menustate.MenuStateTests;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThreadTests;
import au.com.melrotro.model.thread.fileop.list.BenchmarkWordlistThreadTests;
import au.com.melrotro.model.thread.fileop.list.CombineWordlistThreadTests;
import au.com.melrotro.model.thread.fileop.list.ImportWordlistThreadTests;
import au.com.melrotro.model.thread.fileop.list.MoveLanguageThreadTests;
import au.com.melrotro.model.thread.fileop.list.WordlistFromFileThreadTests;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilities.FileUtilitiesTests;
import au.com.melrotro.model.utilities.FrequencyMapTests;
import au.com.melrotro.model.utilities.ModelUtilitiesTests;
import au.com.melrotro.model.utilities.NetworkUtilitiesTests;
import au.com.melrotro.model.wordlist.PalmWordlistFactoryTests;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactoryTests;
import au.com.melrotro.model.wordlist.WordlistTests;
import au.com.melrotro.ui.UIUtilitiesTests;

import ch.belsalor.AudioUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.Collator;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class MelroTroAllTests extends TestCase {
	
	public static final String SPRING_TEST_XML = "springTest.xml";
	public static final String DEV_SUPPORT = "DevSupport";
	/**
	 * Relative path, so FileSystemXmlApplicationContext resolves it against the process working
	 * directory; tests must run from the directory that contains DevSupport.
	 */
	public static final String SPRING_TEST_CONFIG =
		DEV_SUPPORT +
		ModelConstants.FILE_SEPARATOR +
		SPRING_TEST_XML;
	/**
	 * Ends with a separator so callers can append a file name directly, e.g.
	 * UNIT_TEST_FILES_DIRECTORY + "x.fsd".
	 */
	public static final String UNIT_TEST_FILES_DIRECTORY =
		ModelConstants.USER_DIR +
		ModelConstants.FILE_SEPARATOR +
		DEV_SUPPORT +
		ModelConstants.FILE_SEPARATOR +
		"UnitTestFiles" +
		ModelConstants.FILE_SEPARATOR;
	/**
	 * Also ends with a separator; convertDatabase writes its output here.
	 */
	public static final String UNIT_TEST_TEMP_FILES_DIRECTORY =
		UNIT_TEST_FILES_DIRECTORY +
		"temp" +
		ModelConstants.FILE_SEPARATOR;
	public static final String STANDARD_ENGLISH_WORDLIST = "standardEnglishWordlist";
	public static final String STANDARD_3_0_0_WORDLIST = "main3_0_0WordlistWithAudio";
	public static final String RENAMED_WORDLIST = "renamedWordlist.fsd";
	/**
	 * Builds a fresh context from SPRING_TEST_CONFIG on each call and replaces the model's context
	 * with it. Because JUnit 3 creates one instance per test method, this runs once per test
	 * method of this class.
	 */
	public static void setSpringTestContext() {
		MelroTroModel.setSpringContext(new FileSystemXmlApplicationContext(SPRING_TEST_CONFIG));
	}
	
	/**
	 * Line numbers are 1-based: lineNumber 3 returns the third line. Zero, negative or
	 * past-the-end numbers fall through to the empty string, so callers cannot tell a missing line
	 * from an empty one.
	 */
	public static String line(String filename, int lineNumber) throws IOException {
		int lines = 0;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(filename));
			String line = bufferedReader.readLine();
			while (line != null) {
				if (++lines == lineNumber) {
					return line;
				}
				line = bufferedReader.readLine();
			}
		} finally {
			// Runs on the early return and on an IOException alike, so the reader is released on
			// every path out of the try.
			FileUtilities.closeNoExceptions(bufferedReader);
		}
		return "";
	}
	/**
	 * The only delimiter stringAt splits on; spaces stay inside a field.
	 */
	private static final String TAB = "\t";
	/**
	 * A missing line becomes "" here, so any position of 1 or more then throws
	 * NoSuchElementException from the tokenizer.
	 */
	public static String stringAt(String filename, int lineNumber, int position) throws IOException {
		return stringAt(line(filename, lineNumber), position);
	}
	/**
	 * Position is 1-based and 0 returns "". StringTokenizer skips empty tokens, so runs of tabs
	 * collapse: for "a\t\tb" position 2 gives "b", not an empty field. A position beyond the token
	 * count throws NoSuchElementException.
	 */
	public static String stringAt(String line, int position) {
		StringTokenizer ast = new StringTokenizer(line, TAB, false);
		String string = "";
		for (int i=0; i<position; i++) { 
		    string = ast.nextToken();		
		}
		return string;
	}
	/**
	 * Uses a one-minute window.
	 */
	public static boolean modifiedRecently(String filename) {
		return modifiedRecently(filename, 1);
	}
	/**
	 * File.lastModified returns 0 for a file that does not exist, so the difference is huge and
	 * the result is false. The test is strictly less-than: a file changed exactly `minutes` ago
	 * does not count.
	 */
	public static boolean modifiedRecently(String filename, int minutes) {
		long lastModified = new File(filename).lastModified();
		// The long literals make the multiplication 64-bit, so large minute counts do not overflow
		// int; 5 minutes gives 300000 ms.
		long time = minutes * 60L * 1000L;
		long now = new Date().getTime();
		if (now - lastModified < time) {
			return true;
		}
		return false;
	}
	/**
	 * Reads fileStem from the fixture directory and writes into the temp directory, using the
	 * fixture's standard classic model. With load true it also calls loadWordlist with two null
	 * arguments before returning.
	 */
	public static Wordlist convertDatabase(String fileStem, boolean load) throws Exception {
		Wordlist wordlist = WordlistDatabaseFactory.fdbForFsfConvertDatabase(
				UNIT_TEST_FILES_DIRECTORY,
	            fileStem,
	            UNIT_TEST_TEMP_FILES_DIRECTORY,
	            MelroTroModelFixture.getTestStandardClassicModel()
	            );
		if (load) {
			new WordlistDatabaseFactory().loadWordlist(wordlist, null, null);
		}
		return wordlist;
	}

    /**
     * Runs the whole aggregate suite with the text runner and prints results to the console.
     */
    public static void main (String[] args) {
        TestRunner.run (suite());
    }

    public static TestSuite suite() {
    	// Passing this class picks up its own public no-argument test* methods. Each later call
    	// appends every test method of that class.
    	TestSuite theTestSuite = new TestSuite(MelroTroAllTests.class);
    	theTestSuite.addTestSuite(AudioTests.class);
    	theTestSuite.addTestSuite(UpdatesThreadTests.class);
    	theTestSuite.addTestSuite(BenchmarkWordlistThreadTests.class);
    	theTestSuite.addTestSuite(FontEncodingConverterTests.class);
    	theTestSuite.addTestSuite(FrequencyMapTests.class);
    	theTestSuite.addTestSuite(EntryTests.class);
    	theTestSuite.addTestSuite(CombineWordlistThreadTests.class);
    	theTestSuite.addTestSuite(ImportWordlistThreadTests.class);
    	theTestSuite.addTestSuite(MenuStateTests.class);
    	theTestSuite.addTestSuite(MoveLanguageThreadTests.class);
    	theTestSuite.addTestSuite(LocaleConstantsTests.class);
    	theTestSuite.addTestSuite(PalmWordlistFactoryTests.class);
       	theTestSuite.addTestSuite(StatisticsTests.class);
       	theTestSuite.addTestSuite(StatisticsDatabaseTests.class);
       	theTestSuite.addTestSuite(ModelUtilitiesTests.class);
       	theTestSuite.addTestSuite(WordlistDatabaseFactoryTests.class);
       	theTestSuite.addTestSuite(WordlistFactoryTests.class);
       	theTestSuite.addTestSuite(WordlistFromFileThreadTests.class);
       	theTestSuite.addTestSuite(WordlistTests.class);
       	theTestSuite.addTestSuite(HypersonicDatabaseTests.class);
       	theTestSuite.addTestSuite(FileUtilitiesTests.class);
       	theTestSuite.addTestSuite(AspectLoggerTests.class);
       	theTestSuite.addTestSuite(UIUtilitiesTests.class);
       	theTestSuite.addTestSuite(ChatServerTests.class);
       	theTestSuite.addTestSuite(NetworkUtilitiesTests.class);
       	theTestSuite.addTestSuite(ImageServerTests.class);
    	return theTestSuite;
    }
    
    /**
     * JUnit 3 passes the name of the test method this instance will run.
     */
    public MelroTroAllTests(String testname) {
        super(testname);
        setSpringTestContext();
    }

    /**
     * Delegates to the static check so the same Hebrew collation probe can also be called outside
     * a test.
     */
    public void testJavaSupportTestUnicode () {
        assertEquals ("warning: Java Unicode Bug:", true, javaSupportTestUnicode());
    }

    /**
     * Builds one search string and two candidates through FontEncodingConverter, then requires
     * searchMatchesUnicode with 100 to accept both candidates.
     */
    public void javaSupportTestUnicodeInSearch () throws Exception {
    	String aSearchUnicodeString = FontEncodingConverter.convertFoundationHebrewToUnicode("584");
    	String aPossibleMatchUnicodeString1 = FontEncodingConverter.convertFoundationHebrewToUnicode("8)5/8*4");
    	String aPossibleMatchUnicodeString2 = FontEncodingConverter.convertFoundationHebrewToUnicode("5 584N8");
    	
    	assertTrue(Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString1, 100)
                                       && Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString2, 100));

    }
    
	// Statics to support testing for the Java Unicode Bug.
	public static boolean javaSupportTestUnicode() {
		// Each candidate holds the search's three code points in order with extra code points
		// inserted. At PRIMARY strength the collator must treat those additions as insignificant
		// for compare to return 0.
		String aSearchUnicodeString = "\u05D0\u05D4\u05D1";
		String aPossibleMatchUnicodeString1 = "\u05D0\u05B7\u05D4\u05B2\u05D1";
		String aPossibleMatchUnicodeString2 = "\u05BC\u05D0\u05B7\u05D4\u05B2\u05D1";
		Collator hebrewCollator1 = Collator.getInstance(new Locale("he","IL"));
		// PRIMARY ignores differences below base-letter level; at the default TERTIARY strength
		// these pairs would not compare equal.
		hebrewCollator1.setStrength(Collator.PRIMARY);
		return (0 == hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString1))
			&& (0 == hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString2));
	}
	
	/**
	 * Repeats the collation probe under both Hebrew locale codes Java accepts, "he" and "iw", so a
	 * runtime that supports only one of them fails here.
	 */
	public void testJavaSupportUnicodeForVendors() throws Exception {
		String aSearchUnicodeString = "\u05D0\u05D4\u05D1";
		String aPossibleMatchUnicodeString1 = "\u05D0\u05B7\u05D4\u05B2\u05D1";
		String aPossibleMatchUnicodeString2 = "\u05BC\u05D0\u05B7\u05D4\u05B2\u05D1";
		// All the different Locales for Hebrew.
		Collator hebrewCollator1 = Collator.getInstance(new Locale("he","IL"));
		hebrewCollator1.setStrength(Collator.PRIMARY);
		assertEquals(0,hebrewCollator1.compare(aSearchUnicodeString,
				                                            aPossibleMatchUnicodeString1));
		assertEquals(0,hebrewCollator1.compare(aSearchUnicodeString,
				                                            aPossibleMatchUnicodeString2));
		// Now a different Locale.
		Collator hebrewCollator2 = Collator.getInstance(new Locale("iw","IL"));
		hebrewCollator2.setStrength(Collator.PRIMARY);
		assertEquals(0,hebrewCollator2.compare(aSearchUnicodeString,
				                                            aPossibleMatchUnicodeString1));
		assertEquals(0,hebrewCollator2.compare(aSearchUnicodeString,
				                                            aPossibleMatchUnicodeString2));
		// these 2 are the secondary Hebrew matches in search
		String aSearchUnicodeStringSecondary = "\u05D0\u05B8\u05DC\u05B6\u05E3";           
		String aPossibleMatchUnicodeStringSecondary1 = "\u05D0\u05B8\u05DC\u05B6\u05E4";     
		String aPossibleMatchUnicodeStringSecondary2 = "\u05D0\u05B8\u05DC\u05B6\u05E4\u05BC";   
		// this non match in search
		String aPossibleMatchUnicodeStringSecondary3 = "\u05D0\u05B6\u05DC\u05B6\u05E3";    		
		assertTrue("1",Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary, 
		aPossibleMatchUnicodeStringSecondary1, 100, 1));
		assertTrue("2",Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary, 
		aPossibleMatchUnicodeStringSecondary2, 100, 1));
		assertFalse("3",Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary,
		aPossibleMatchUnicodeStringSecondary3, 100, 1));
	}
    

    /**
     * Makes no assertion, so it fails only if reset throws.
     */
    public void testInitialize () throws Exception {
        // resets the preferences
        Preferences.getInstance().reset();
    }
	/**
	 * The first clean matters: createNewFile returns false when the file already exists, so
	 * leftovers from an earlier run would break the assertTrue checks. The test also needs
	 * AUDIO_TEMP_DIRECTORY to exist, or createNewFile throws IOException.
	 */
	public void testCleanAnyAudioTempFiles () throws Exception {
		AudioUtilities.cleanAnyTempFiles();
		assertEquals("test0", 0, AudioUtilities.tempFilesToDelete().length);
		boolean success = 
			new File(AudioUtilities.AUDIO_TEMP_DIRECTORY +
					ModelConstants.FILE_SEPARATOR +
					"AudioTemp." +
					"1").createNewFile();
		assertTrue(success);
		success = 
			new File(AudioUtilities.AUDIO_TEMP_DIRECTORY +
					ModelConstants.FILE_SEPARATOR +
					"AudioTemp." +
					"2").createNewFile();
		assertTrue(success);
		// Both new files must be listed as pending, so tempFilesToDelete has to match the
		// "AudioTemp." prefix used above.
		assertEquals("test1", 2, AudioUtilities.tempFilesToDelete().length);
		AudioUtilities.cleanAnyTempFiles();
		assertEquals("test2", 0, AudioUtilities.tempFilesToDelete().length);
	}
}
