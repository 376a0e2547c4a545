/*
 * Tests for BenchmarkWordlistThread and Wordlist Unicode search matching, run with JUnit 3. One
 * test builds a benchmark map from a text file and reads one frequency from it. Another copies a
 * fixture database into the temp directory, loads it into a Wordlist, and runs the thread until
 * finished() returns true. It then checks the word count, the file's modification time and the
 * rebenchmark count.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.text.Collator;
import java.util.Map;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

	public class BenchmarkWordlistThreadTests extends TestCase
	{
		/**
		 * The path is relative to the working directory: it climbs out of Benchmarks and then into
		 * DevSupport/UnitTestFiles.
		 */
		private static final String BENCHMARK_TEST = "Benchmarks/../../DevSupport/UnitTestFiles/benchmarkModernSmall.txt";
		private static String BENCHMARK_WORDLIST_TEST_ORIGINAL = "main3_0_0WordlistWithAudio.fsd";
		/**
		 * The test appends ".fsd" to this name for the copied file, but passes it to Database
		 * without the extension.
		 */
		private static String BENCHMARK_WORDLIST_TEST = "benchmarkWordlistTest";
		
		
		public static void main(String[] args)
		{
			TestRunner.run (suite());
		}

		/**
		 * JUnit 3 builds the suite by reflection from every public method whose name starts with
		 * "test".
		 */
		public static TestSuite suite()
		{
			return new TestSuite(BenchmarkWordlistThreadTests.class);
		}
		
		public BenchmarkWordlistThreadTests(String testname)
		{
			super(testname);
		}

		public void testBenchmarkFundamentals() throws Exception
		{
			String unicodeStringKey = "\u05D0\u05D4\u05D1";	// F.2&
			// Both leading arguments are null because this test only calls produceBenchmark and
			// getFrequencyFor.
			BenchmarkWordlistThread benchmarkWordlistThread = new BenchmarkWordlistThread(null, null, BENCHMARK_TEST, true);
			Map<BenchmarkWordlistThread.BenchmarkWrapper, Double> benchmark = benchmarkWordlistThread.produceBenchmark();
			int value = benchmarkWordlistThread.getFrequencyFor(unicodeStringKey, benchmark);
			// The exact count depends on the contents of the benchmark text file.
			assertEquals(37826, value);
		}
		
		public void testFull() throws Exception
		{
			// set up
			String tempDatabaseFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ BENCHMARK_WORDLIST_TEST + ".fsd";					
			// Deleting any copy left by an earlier run makes the modifiedRecently check below
			// reflect this run's copy.
			FileUtilities.recursivelyDelete(tempDatabaseFilePath);
			assertTrue(FileUtilities.copyFile(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY
				+ BENCHMARK_WORDLIST_TEST_ORIGINAL, tempDatabaseFilePath));
			assertEquals("temp not newly written", true,
				MelroTroAllTests.modifiedRecently(tempDatabaseFilePath));
			Database newUpdatedDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				, BENCHMARK_WORDLIST_TEST, null);
			Wordlist newUpdatedWordlist = new Wordlist (MelroTroModelFixture.getTestStandardClassicModel()
                , newUpdatedDatabase);
			// The wordlist has to be loaded from the database before the thread is created to work
			// on it.
			new WordlistDatabaseFactory().loadWordlist(newUpdatedWordlist, null, null);
			
			// benchmark test
			BenchmarkWordlistThread thread = new BenchmarkWordlistThread(null, newUpdatedWordlist, BENCHMARK_TEST, true);
			thread.start();	// calls run() of derived class
			// The loop polls every 100 ms and has no timeout, so a thread that never finishes
			// hangs the test.
			while (!thread.finished())
			{			
				Thread.sleep(100L);
			}
			assertEquals ("test0", 1, newUpdatedWordlist.numberOfWords());
					
			assertEquals("new updated not newly written", true,
				MelroTroAllTests.modifiedRecently(newUpdatedWordlist.
				getFilepath()));
			assertEquals("test1", 1, thread.getNumberRebenchmarked());
		}
		
		public void testUnicodeInSearch() throws Exception
		{
			// Candidates 1 and 2 differ from the search string only in the first character, and
			// candidate 3 only in the fourth.
			String aSearchUnicodeString = FontEncodingConverter.convertFoundationHebrewToUnicode("G,@)4");
			String aPossibleMatchUnicodeString1 = FontEncodingConverter.convertFoundationHebrewToUnicode("H,@)4");
			String aPossibleMatchUnicodeString2 = FontEncodingConverter.convertFoundationHebrewToUnicode("t,@)4");
			String aPossibleMatchUnicodeString3 = FontEncodingConverter.convertFoundationHebrewToUnicode("G,@,4");
			
			assertTrue("1", Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString1, 100, Collator.SECONDARY));
			assertTrue("2", Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString2, 100, Collator.SECONDARY));
			assertFalse("3", Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString3, 100, Collator.SECONDARY));
		}
	}
