/*
 * Collects the project's JUnit 3 test classes into one suite and supplies shared helpers for those
 * tests: reading one line or one tab-separated field of a text file, checking how recently a file
 * changed, and converting a test database into a Wordlist. It also runs a few checks of its own on
 * Hebrew collation in the running JDK and on cleanup of audio temp files. suite() resolves every
 * test class by name through loadClass and caches each Class in a static field, so a missing class
 * stops suite construction with NoClassDefFoundError. The helpers locate their data through the
 * directory constants below, which are built from ModelConstants.
 */
package au.com.melrotro.test;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.test.model.MelroTroModelFixture;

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

public class MelroTroAllTests extends TestCase
{

    /**
     * Ends with a file separator so callers can append a bare file name; convertDatabase reads its
     * source database from here.
     */
    public static final String UNIT_TEST_FILES_DIRECTORY = ModelConstants.USER_DIR +
        ModelConstants.FILE_SEPARATOR + "DevSupport" +
        ModelConstants.FILE_SEPARATOR + "UnitTestFiles" + ModelConstants.FILE_SEPARATOR;

    /**
     * convertDatabase writes its converted output into this subdirectory of the test files
     * directory.
     */
    public static final String UNIT_TEST_TEMP_FILES_DIRECTORY = UNIT_TEST_FILES_DIRECTORY +
        "temp" + ModelConstants.FILE_SEPARATOR;

    public static final String STANDARD_ENGLISH_WORDLIST = "standardEnglishWordlist";
    public static final String STANDARD_3_0_0_WORDLIST = "main3_0_0WordlistWithAudio";

    /**
     * The only delimiter stringAt splits on, so the "CSV type" files read here are really tab
     * separated.
     */
    private static final String TAB = "\t";


    /**
     * lineNumber is 1-based. Returns "" when the file cannot be opened or read, when it has fewer
     * lines than lineNumber, or when lineNumber is zero or negative. For example, with lineNumber
     * 0, ct reaches 1 on the first line and never equals 0, so reading runs to the end, s becomes
     * null and "" is returned.
     */
    public static String line(final String filename, final int lineNumber)
    // gets a particular line from a CSV type file.
    {
        String s;
        try
        {
           final BufferedReader fr = new BufferedReader(new FileReader(filename));
           int ct = 0;
           s = fr.readLine();
           // ct is pre-incremented so it always counts the line currently held in s; break leaves
           // s on the wanted line without reading further.
           while (s != null)
              if (++ct == lineNumber)
              break;
              else s = fr.readLine();
           fr.close();
           if (s != null && ct == lineNumber) return s;
        }
        catch (IOException e) {}
        return "";
    }

    public static String stringAt(final String filename, final int lineNumber,
                                  final int position)
    {
        return stringAt(line(filename, lineNumber), position);
    }

    /**
     * position is 1-based: for "a\tb\tc", position 2 gives "b", and position 0 gives "" because
     * the loop never runs. StringTokenizer merges consecutive tabs, so empty fields are skipped:
     * "a\t\tb" at position 2 gives "b". A position beyond the field count throws
     * NoSuchElementException, which includes position 1 on the "" that line() returns on failure.
     */
    public static String stringAt(final String line, final int position)
    {
        final StringTokenizer st = new StringTokenizer(line, TAB, false);
        String s = "";
        for (int i = 0; i < position; i++) s = st.nextToken();
        return s;
    }

    /**
     * Uses a one-minute window.
     */
    public static boolean modifiedRecently(final String filename)
    {
       return modifiedRecently(filename, 1);
    }

    /**
     * Compares the file's last-modified time with the current clock, both in milliseconds since
     * the epoch.
     */
    public static boolean modifiedRecently(final String filename, final int minutes)
    // true if the file has been modified within the given number of minutes
    // good for testing file creations / updates
    {
        final File f = new File(filename);
        // File.lastModified returns 0 for a file that does not exist, so d3 - d is then the whole
        // current time and the result is false for any practical window.
        final long d = f.lastModified();
        // One minute gives 60 * 1000 = 60000 ms. The product is computed in int arithmetic before
        // widening to long.
        final long d2 = minutes * 60 * 1000;
        final long d3 = new Date().getTime();
        // Strictly less than: a file modified exactly minutes ago does not count as recent.
        if (d3 - d < d2) return true;
        else return false;
    }

    /**
     * Converts the database named by fileStem in the unit test files directory into a Wordlist
     * against the fixture's test model, placing output in the temp directory. With load true the
     * entries are also loaded through a fresh factory, passing null for both extra arguments. Any
     * exception from conversion or loading propagates to the calling test.
     */
    public static Wordlist convertDatabase(final String fileStem, final boolean load)
    throws Exception
    {
        final Wordlist wordlist = WordlistDatabaseFactory.fdbForFsfConvertDatabase(UNIT_TEST_FILES_DIRECTORY,
          fileStem,
          UNIT_TEST_TEMP_FILES_DIRECTORY,
          MelroTroModelFixture.getTestStandardModel());
        if (load)
        {
           final WordlistDatabaseFactory wdf = new WordlistDatabaseFactory();
           wdf.loadWordlist(wordlist, null, null);
        }
        return wordlist;
    }

    public static void main(final String[] args)
    {
        TestRunner.run(suite());
    }

    /**
     * Each ternary loads a class on the first call and reuses the cached Class afterwards. This
     * class's own tests are added first through the constructor; the other classes follow in the
     * order listed, which is the order the runner executes them.
     */
    public static TestSuite suite()
    {
        final TestSuite theTestSuite = new TestSuite(melroTroAllTestsClass == null ? (melroTroAllTestsClass = loadClass("au.com.melrotro.test.MelroTroAllTests")) : melroTroAllTestsClass);
        theTestSuite.addTestSuite(audioTestsClass == null ? (audioTestsClass = loadClass("au.com.melrotro.test.audio.AudioTests")) : audioTestsClass);
        theTestSuite.addTestSuite(updatesThreadTestsClass == null ? (updatesThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.UpdatesThreadTests")) : updatesThreadTestsClass);
        theTestSuite.addTestSuite(benchmarkWordlistThreadTestsClass == null ? (benchmarkWordlistThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.fileop.list.BenchmarkWordlistThreadTests")) : benchmarkWordlistThreadTestsClass);
        theTestSuite.addTestSuite(fontEncodingConverterTestsClass == null ? (fontEncodingConverterTestsClass = loadClass("au.com.melrotro.test.model.FontEncodingConverterTests")) : fontEncodingConverterTestsClass);
        theTestSuite.addTestSuite(frequencyMapTestsClass == null ? (frequencyMapTestsClass = loadClass("au.com.melrotro.test.model.FrequencyMapTests")) : frequencyMapTestsClass);
        theTestSuite.addTestSuite(entryTestsClass == null ? (entryTestsClass = loadClass("au.com.melrotro.test.model.EntryTests")) : entryTestsClass);
        theTestSuite.addTestSuite(combineWordlistThreadTestsClass == null ? (combineWordlistThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.fileop.list.CombineWordlistThreadTests")) : combineWordlistThreadTestsClass);
        theTestSuite.addTestSuite(importWordlistThreadTestsClass == null ? (importWordlistThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.fileop.list.ImportWordlistThreadTests")) : importWordlistThreadTestsClass);
        theTestSuite.addTestSuite(moveLanguageThreadTestsClass == null ? (moveLanguageThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.fileop.list.MoveLanguageThreadTests")) : moveLanguageThreadTestsClass);
        theTestSuite.addTestSuite(localeConstantsTestsClass == null ? (localeConstantsTestsClass = loadClass("au.com.melrotro.test.model.LocaleConstantsTests")) : localeConstantsTestsClass);
        theTestSuite.addTestSuite(palmWordlistFactoryTestsClass == null ? (palmWordlistFactoryTestsClass = loadClass("au.com.melrotro.test.model.wordlist.PalmWordlistFactoryTests")) : palmWordlistFactoryTestsClass);
        theTestSuite.addTestSuite(statisticsTestsClass == null ? (statisticsTestsClass = loadClass("au.com.melrotro.test.model.StatisticsTests")) : statisticsTestsClass);
        theTestSuite.addTestSuite(statisticsDatabaseTestsClass == null ? (statisticsDatabaseTestsClass = loadClass("au.com.melrotro.test.model.db.StatisticsDatabaseTests")) : statisticsDatabaseTestsClass);
        theTestSuite.addTestSuite(modelUtilitiesTestsClass == null ? (modelUtilitiesTestsClass = loadClass("au.com.melrotro.test.model.ModelUtilitiesTests")) : modelUtilitiesTestsClass);
        theTestSuite.addTestSuite(wordlistDatabaseFactoryTestsClass == null ? (wordlistDatabaseFactoryTestsClass = loadClass("au.com.melrotro.test.model.db.WordlistDatabaseFactoryTests")) : wordlistDatabaseFactoryTestsClass);
        theTestSuite.addTestSuite(wordlistFactoryTestsClass == null ? (wordlistFactoryTestsClass = loadClass("au.com.melrotro.test.model.wordlist.WordlistFactoryTests")) : wordlistFactoryTestsClass);
        theTestSuite.addTestSuite(wordlistFromFileThreadTestsClass == null ? (wordlistFromFileThreadTestsClass = loadClass("au.com.melrotro.test.model.thread.fileop.list.WordlistFromFileThreadTests")) : wordlistFromFileThreadTestsClass);
        theTestSuite.addTestSuite(wordlistTestsClass == null ? (wordlistTestsClass = loadClass("au.com.melrotro.test.model.wordlist.WordlistTests")) : wordlistTestsClass);
        theTestSuite.addTestSuite(hypersonicDatabaseTestsClass == null ? (hypersonicDatabaseTestsClass = loadClass("au.com.melrotro.test.model.db.HypersonicDatabaseTests")) : hypersonicDatabaseTestsClass);
        theTestSuite.addTestSuite(fileUtilitiesTestsClass == null ? (fileUtilitiesTestsClass = loadClass("au.com.melrotro.test.model.FileUtilitiesTests")) : fileUtilitiesTestsClass);
        return theTestSuite;
    }

    public MelroTroAllTests(final String testname)
    {
        super(testname);
    }


    /**
     * Wraps the static check so a failing JDK collator is reported with a readable message.
     */
    public void testJavaSupportTestUnicode()
    {
        assertEquals("warning: Java Unicode Bug:", true, javaSupportTestUnicode());
    }

    /**
     * Has no "test" prefix, so JUnit 3 does not run it automatically; it must be called
     * explicitly. Converts Foundation-encoded strings to Unicode and expects both to match the
     * search string through Wordlist.searchMatchesUnicode.
     */
    public void javaSupportTestUnicodeInSearch() throws Exception
    {
        final String aSearchUnicodeString = FontEncodingConverter.convertFoundationHebrewToUnicode("584");
        final String aPossibleMatchUnicodeString1 = FontEncodingConverter.convertFoundationHebrewToUnicode("8)5/8*4");
        final String aPossibleMatchUnicodeString2 = FontEncodingConverter.convertFoundationHebrewToUnicode("5 584N8");
        assertTrue((Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString1, 100)) &&
            (Wordlist.searchMatchesUnicode(aSearchUnicodeString, aPossibleMatchUnicodeString2, 100)));
    }



    /**
     * At PRIMARY strength the collator ignores the combining vowel and dagesh marks, so the
     * three-letter search string should compare equal to the same letters with marks inserted, and
     * to a string that also starts with a stray mark. Returns false when the JDK's Hebrew collator
     * does not do this.
     */
    public static boolean javaSupportTestUnicode()
    {
        final String aSearchUnicodeString = "\u05d0\u05d4\u05d1";
        final String aPossibleMatchUnicodeString1 = "\u05d0\u05b7\u05d4\u05b2\u05d1";
        final String aPossibleMatchUnicodeString2 = "\u05bc\u05d0\u05b7\u05d4\u05b2\u05d1";
        final Collator hebrewCollator1 = Collator.getInstance(new Locale("he", "IL"));  // Hebrew
        hebrewCollator1.setStrength(Collator.PRIMARY);
        return ((hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString1) == 0) &&
          (hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString2) == 0));
    }

    /**
     * Runs the primary check for both the "he" and "iw" locale codes, then checks SECONDARY
     * matching through Wordlist.searchMatchesUnicode.
     */
    public void testJavaSupportUnicodeForVendors() throws Exception
    {
        final String aSearchUnicodeString = "\u05d0\u05d4\u05d1";
        final String aPossibleMatchUnicodeString1 = "\u05d0\u05b7\u05d4\u05b2\u05d1";
        final String aPossibleMatchUnicodeString2 = "\u05bc\u05d0\u05b7\u05d4\u05b2\u05d1";
        final Collator hebrewCollator1 = Collator.getInstance(new Locale("he", "IL"));  // Hebrew
        hebrewCollator1.setStrength(Collator.PRIMARY);
        assertEquals(0, hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString1));
        assertEquals(0, hebrewCollator1.compare(aSearchUnicodeString, aPossibleMatchUnicodeString2));

        // Collator.getInstance falls back to another collator when no rules exist for a locale, so
        // each code is tested in case only one of them picks up Hebrew rules.
        final Collator hebrewCollator2 = Collator.getInstance(new Locale("iw", "IL")); // some Java vendors use "iw" for Hebrew
        hebrewCollator2.setStrength(Collator.PRIMARY);
        assertEquals(0, hebrewCollator2.compare(aSearchUnicodeString, aPossibleMatchUnicodeString1));
        assertEquals(0, hebrewCollator2.compare(aSearchUnicodeString, aPossibleMatchUnicodeString2));

        final String aSearchUnicodeStringSecondary = "\u05d0\u05b8\u05dc\u05b6\u05e3";  // alef, kamatz, lamed, segol, final peh
        final String aPossibleMatchUnicodeStringSecondary1 = "\u05d0\u05b8\u05dc\u05b6\u05e4"; // alef, kamatz, lamed, segol, peh
        final String aPossibleMatchUnicodeStringSecondary2 = "\u05d0\u05b8\u05dc\u05b6\u05e4\u05bc"; // alef, kamatz, lamed, segol, peh with dagesh
        final String aPossibleMatchUnicodeStringSecondary3 = "\u05d0\u05b6\u05dc\u05b6\u05e3"; // alef, segol, lamed, segol, final peh
        // At SECONDARY strength the final peh versus peh and an added dagesh are expected to count
        // as equal, while a changed vowel point, kamatz against segol, must not match.
        assertTrue("1", Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary, aPossibleMatchUnicodeStringSecondary1, 100, Collator.SECONDARY));
        assertTrue("2", Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary, aPossibleMatchUnicodeStringSecondary2, 100, Collator.SECONDARY));
        assertFalse("3", Wordlist.searchMatchesUnicode(aSearchUnicodeStringSecondary, aPossibleMatchUnicodeStringSecondary3, 100, Collator.SECONDARY));
    }

    public void testInitialize() throws Exception
    {
        // Resets the shared Preferences singleton to its defaults.
        Preferences.getInstance().reset();
    }



    /**
     * The first clean makes the count start at 0 despite leftovers from earlier runs; the two
     * files created then follow the "AudioTemp." naming that tempFilesToDelete is expected to
     * count, and a second clean must remove both.
     */
    public void testCleanAnyAudioTempFiles() throws Exception
    {
       AudioUtilities.cleanAnyTempFiles();
       assertEquals("test0", 0, AudioUtilities.tempFilesToDelete().length);
       final File tempFile1 = new File(
         AudioUtilities.AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR +
           "AudioTemp." + "1");
       tempFile1.createNewFile();
       final File tempFile2 = new File(
          AudioUtilities.AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR +
             "AudioTemp." + "2");
       tempFile2.createNewFile();
       assertEquals("test1", 2, AudioUtilities.tempFilesToDelete().length);
       AudioUtilities.cleanAnyTempFiles();
       assertEquals("test2", 0, AudioUtilities.tempFilesToDelete().length);
    }



    /**
     * Turns the checked ClassNotFoundException into an Error so the caching expressions in suite()
     * need no try block.
     */
    static Class loadClass(final String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These cache fields stay null until suite() first resolves the matching class by name.
     */
    static Class melroTroAllTestsClass;
    static Class audioTestsClass;
    static Class updatesThreadTestsClass;
    static Class benchmarkWordlistThreadTestsClass;
    static Class fontEncodingConverterTestsClass;
    static Class frequencyMapTestsClass;
    static Class entryTestsClass;
    static Class combineWordlistThreadTestsClass;
    static Class importWordlistThreadTestsClass;
    static Class moveLanguageThreadTestsClass;
    static Class localeConstantsTestsClass;
    static Class palmWordlistFactoryTestsClass;
    static Class statisticsTestsClass;
    static Class statisticsDatabaseTestsClass;
    static Class modelUtilitiesTestsClass;
    static Class wordlistDatabaseFactoryTestsClass;
    static Class wordlistFactoryTestsClass;
    static Class wordlistFromFileThreadTestsClass;
    static Class wordlistTestsClass;
    static Class hypersonicDatabaseTestsClass;
    static Class fileUtilitiesTestsClass;
}
