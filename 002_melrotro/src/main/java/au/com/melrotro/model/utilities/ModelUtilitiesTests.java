/*
 * Unit tests that pin down the behaviour of the static helpers in ModelUtilities, plus two byte
 * checks on FontEncodingConverter, by calling each helper with fixed inputs and comparing the
 * result with an exact expected value. The class is a JUnit 3 TestCase, so the suite built by
 * reflection picks up every public method whose name starts with test. The tests keep no fields
 * and need no call order. Some of them rely on a resource file under the resource path and on
 * bytes from AudioTests.recordWavSample.
 */
package au.com.melrotro.model.utilities;

import au.com.melrotro.audio.AudioTests;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * these are tests for ModelUtilities
 *
 */
public  class ModelUtilitiesTests extends TestCase
{
    /**
     * Lets the tests run from the command line, printing results through the JUnit text runner.
     */
    public static void main (String[] args) {

        TestRunner.run (suite ());
    }

    /**
     * Creates new  test case .
     * @param name Name is used to name the test case.
 	 */
    public ModelUtilitiesTests(String name) {
        super (name);
    }

    /**
     * Returns suite as a <code>TestSuite</code> created from the test case class
     * @return A <code>TestSuite</code> based on the reflection mechanism.
     */
    public static TestSuite suite() {
        return new TestSuite( ModelUtilitiesTests.class);
    }

    /**
      NOTE is this too tight coupled to removeDelimiters
     * @throws Exception
     **/
    public void testRemoveDelimiters() throws Exception {
        String aUndelimitedString;
        // Tabs are expanded to four spaces each, not collapsed: "a\t" gives "a" plus four spaces,
        // and " \t\t" after "string" gives one space plus eight, the nine spaces seen in the
        // expected value.
        String delimitedString = "a\tstring \t\twith delimiters and spaces.";

        aUndelimitedString = ModelUtilities.removeDelimiters(delimitedString);
        assertEquals("removeDelimiters isn't working", "a    string         with delimiters and spaces.", aUndelimitedString);

    }


    /**
      testRemoveDelimiters for an empty string
     * @throws Exception
     **/
    public void testRemoveDelimitersNullString() throws Exception {
        String aUndelimitedString;
        String delimitedString = "";

        // An empty input must come back as an empty string rather than null.
        aUndelimitedString = ModelUtilities.removeDelimiters(delimitedString);
        assertEquals("removeDelimiters isn't working", "", aUndelimitedString);

    }

    /**
     removeDelimiters should do a trim when it considers the edge cases
     * @throws Exception
     **/
    public void testRemoveDelimitersTrim() throws Exception {
        String aString = "  abc def  ";
        String forTest;
        // Leading and trailing spaces are removed while the single inner space stays, so the
        // helper trims as well as replacing delimiters.
        forTest = ModelUtilities.removeDelimiters(aString);
        assertEquals("removeDelimiters isn't working", "abc def", forTest);

    }


    /**
      testRemoveDelimiters for a string of nothing but delimiters
     * @throws Exception
     **/
    public void testRemoveDelimitersAllDelimitersString() throws Exception {
        String aUndelimitedString;
        String delimitedString = "\t\t\t";

        // Three tabs would expand to twelve spaces; the empty expected value shows that the trim
        // step removes them all.
        aUndelimitedString = ModelUtilities.removeDelimiters(delimitedString);
        assertEquals("removeDelimiters isn't working", "", aUndelimitedString);

    }


    public void testGetStringFromUnicode() throws Exception{
        String aHexString = "168";
        String aString =ModelUtilities.getStringFromUnicode(aHexString) ;
        // Only the first character is checked, by its code in lowercase hex, so the result's
        // length and any later characters are not constrained.
        assertEquals("getStringFromUnicode isn't working", "a8", Integer.toHexString(aString.charAt(0)).toLowerCase());
    }


    public void testRemapRussianString() throws Exception{
        String aString1,aString2;
        aString1 = Character.valueOf('Ä').toString();
        // The remap is checked only by the code of the first output character, which must be 1044
        // for this one input character.
        aString2 = ModelUtilities.remapRussianString(aString1);
        assertEquals("RemapRussianString isn't working", "1044", Integer.toString(aString2.charAt(0)));
    }

    public void testGetBytesUpper() throws Exception{
        String aString = Character.valueOf('ÿ').toString();
        // A character with value 255 must map to the single byte (byte)255, which is -1 as a
        // signed Java byte; this checks the top of the single-byte range.
        assertEquals("getBytes isn't working", (byte)255, FontEncodingConverter.getBytes(aString)[0]);
    }

    public void testGetBytesLower() throws Exception{
        // Value 127 must pass through unchanged, the companion check to the 255 case.
        String aString = Character.valueOf((char)127).toString();
        assertEquals("getBytes isn't working", (byte)127, FontEncodingConverter.getBytes(aString)[0]);
    }


    public void testNullTerminateByteArray() throws Exception
    {
        String tinyString = "0";
        String middleSizedString = "01";
        String bigString = "0123";

        // Octal literals: 060 and 061 in the assertions below are 48 and 49, the codes of the
        // digits '0' and '1'.
        byte[] startByteArray = {0130, 0131, 0132};   //88, 89, 90
        byte[] aByteArray;

        // The assignment aliases startByteArray instead of copying it, so each call below writes
        // into the same array over the previous call's bytes; the checks still hold because each
        // string's length decides which slots are overwritten.
        aByteArray = startByteArray;
        ModelUtilities.nullTerminateByteArray(aByteArray, tinyString);
        // "0" writes its one digit at index 0 and the terminator at index 1, leaving index 2 at
        // its starting 90 (octal 0132).
        assertEquals("nullTerminateByteArray isn't working", 0060, aByteArray[0]);
        assertEquals("nullTerminateByteArray isn't working", 0000, aByteArray[1]);
        assertEquals("nullTerminateByteArray isn't working", 0132, aByteArray[2]);

        aByteArray = startByteArray;
        ModelUtilities.nullTerminateByteArray(aByteArray, middleSizedString);
        // "01" fills indexes 0 and 1, and the terminator lands in the last slot.
        assertEquals("nullTerminateByteArray isn't working", 0060, aByteArray[0]);
        assertEquals("nullTerminateByteArray isn't working", 0061, aByteArray[1]);
        assertEquals("nullTerminateByteArray isn't working", 0000, aByteArray[2]);

        aByteArray = startByteArray;
        ModelUtilities.nullTerminateByteArray(aByteArray, bigString);
        // "0123" is longer than the array, so it is cut to two characters and the last slot still
        // gets the terminator instead of '2'.
        assertEquals("nullTerminateByteArray isn't working", 0060, aByteArray[0]);
        assertEquals("nullTerminateByteArray isn't working", 0061, aByteArray[1]);
        assertEquals("nullTerminateByteArray isn't working", 0000, aByteArray[2]);

    }

    public void testTrimStringForNullTerminatedArray() throws Exception
    {
        // Size 4 leaves room for three characters plus the terminator, so every expected result is
        // three characters long.
        int arraySize = 4;
        String string1 = " abc def ";
        String result1 = "abc";

        String string2 = "abc ";
        String result2 = "abc";

        String string3 = " abcdef";
        String result3 = "abc";


        ModelUtilities.trimStringForNullTerminatedArray(string1, arraySize);

        // " abc def " is trimmed and then cut to three characters; " abcdef" shows the leading
        // space is dropped before cutting, otherwise the result would be " ab".
        assertEquals("trimStringForNullTerminatedArray isn't working1", result1, ModelUtilities.trimStringForNullTerminatedArray(string1, arraySize));
        assertEquals("trimStringForNullTerminatedArray isn't working2", result2, ModelUtilities.trimStringForNullTerminatedArray(string2, arraySize));
        assertEquals("trimStringForNullTerminatedArray isn't working3", result3, ModelUtilities.trimStringForNullTerminatedArray(string3, arraySize));
    }

    public void testMaxLimitedString() throws Exception
    {
        String aBigString = "12345678901234567890123456789012345678901234567890";
        // An input shorter than the limit is returned unchanged.
        assertEquals("paddedAllMaxLimitedString isn't working", aBigString.substring(0, 3), ModelUtilities.paddedAllMaxLimitedString("123"));
        // Long input is cut to the length of ModelConstantsDependant.PADDED_ALL minus 8; the
        // expected value is derived from that constant, so the test follows changes to it as long
        // as the limit stays within the 50 characters of aBigString.
        assertEquals("paddedAllMaxLimitedString isn't working", aBigString.substring(0, ModelConstantsDependant.PADDED_ALL.length() -  8), ModelUtilities.paddedAllMaxLimitedString(aBigString));

    }

    public void testAreDuplicatesInFirstWordOfStringVector() throws Exception
    {
        SortedSet<String> aSortedStringSet = new TreeSet<>(new FSStringComparator(true));

        aSortedStringSet.add("AAA BBB");
        aSortedStringSet.add("BBB CCC");
        aSortedStringSet.add("DDD");
        aSortedStringSet.add("EEE");
        aSortedStringSet.add("EEE FFF");
        aSortedStringSet.add("XXX YYY");
        aSortedStringSet.add("XXX ZZZ");
        // True only when two or more entries begin with the given word: "EEE" and "EEE FFF" both
        // do, as do the two "XXX" entries, while "AAA" and "DDD" each start one entry only and
        // "MMM" none.
        assertEquals("not in set",  false, ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet, "MMM"));
        assertEquals("first word in pair in set but no duplicates",  false, ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet, "AAA"));
        assertEquals("one word only in set no duplicates",  false, ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet, "DDD"));
        assertEquals("first word of one and first word of two duplicate in set",  true, ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet, "EEE"));
        assertEquals("first word in pair in set with duplicates",  true, ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet, "XXX"));

    }

    public void testLowerPosintMidpoint() throws Exception
    {
        // The second argument stays at 1 and each expected value is (1 + first) / 2 with integer
        // division, e.g. (1 + 6) / 2 = 3, so an odd sum rounds down to the lower middle value.
        assertEquals("0", 1, ModelUtilities.lowerPosintMidpoint(1, 1));
        assertEquals("1", 1, ModelUtilities.lowerPosintMidpoint(2, 1));
        assertEquals("2", 2, ModelUtilities.lowerPosintMidpoint(3, 1));
        assertEquals("3", 2, ModelUtilities.lowerPosintMidpoint(4, 1));
        assertEquals("4", 3, ModelUtilities.lowerPosintMidpoint(5, 1));
        assertEquals("5", 3, ModelUtilities.lowerPosintMidpoint(6, 1));
        assertEquals("6", 4, ModelUtilities.lowerPosintMidpoint(7, 1));

    }

    /**
     * chops the trailing part of a file name from the last given char
     * @throws Exception
     **/
    public void testTrimSuffix() throws Exception
    {
        // Cuts at the last occurrence of the separator: "abcd.efgh.wav" keeps "abcd.efgh", and a
        // string without the separator, including the empty one, comes back whole.
        assertEquals("0", "abcd", ModelUtilities.trimSuffix("abcd.wav", '.'));
        assertEquals("1", "abcd.efgh", ModelUtilities.trimSuffix("abcd.efgh.wav", '.'));
        assertEquals("2", "zork", ModelUtilities.trimSuffix("zork", '.'));
        assertEquals("3", "", ModelUtilities.trimSuffix("", '.'));
        // With "...." only the last dot is removed and the three before it stay.
        assertEquals("4", "...", ModelUtilities.trimSuffix("....", '.'));
    }

    /**
     * gets the trailing part of a file name from the last given char
     * @throws Exception
     **/
    public void testGetSuffix() throws Exception
    {
        // Returns from the last separator to the end, separator included; with no separator the
        // result is empty, and with "...." it is the final dot alone.
        assertEquals("0", ".wav", ModelUtilities.getSuffix("abcd.wav", '.'));
        assertEquals("1", ".wav", ModelUtilities.getSuffix("abcd.efgh.wav", '.'));
        assertEquals("2", "", ModelUtilities.getSuffix("zork", '.'));
        assertEquals("3", "", ModelUtilities.getSuffix("", '.'));
        assertEquals("4", ".", ModelUtilities.getSuffix("....", '.'));
    }

    /**
     * lines containing any word in the vector are dropped,
     * the filter vector can be empty too.
     * @throws Exception
     **/
    public void testFilterLinesMatching() throws Exception
    {
        // The third line has a leading space and repeated words, checking that words are matched
        // anywhere in a line, not only at its start.
        String original = "the fat cat\n" +
                          "the big cat\n" +
                          " the the cat cat\n" +
                          "the dog\n" +
                          "the fat dog\n" +
                          "a dog\n";


        Vector<String> excludeVector =  new Vector<String>();
        excludeVector.add("the");
        excludeVector.add("cat");

        // Every line but the last holds "the" or "cat", so only "a dog" survives, and its trailing
        // newline is kept.
        String expected = "a dog\n";

        assertEquals("0", expected, ModelUtilities.filterLinesMatching(original, excludeVector) );

        original = "the fat cat\n" +
                   "the big cat\n" +
                   " the the cat cat\n" +
                   "the dog\n" +
                   "the fat dog\n" ;
        expected = original;

        // With an empty exclusion vector no line matches, so the text comes back unchanged.
        assertEquals("0", expected, ModelUtilities.filterLinesMatching(original, new Vector<String>()) );

    }

    public void testFileToString() throws Exception{
        // Reads preschema.sql from the directory given by getResourcePath, so the test depends on
        // that file existing with this exact first line.
        String aString = ModelUtilities.fileToString(ModelUtilities.getResourcePath() + "preschema.sql");
        StringTokenizer st = new StringTokenizer(aString, "\n");
        // Only the first line is compared, split off on newline by StringTokenizer.
        assertEquals("-- loaded before hibernate generated schema.sql does",st.nextToken());
    }

    public void testGetDatabaseDirectory() throws Exception{
        String fs = ModelConstants.FILE_SEPARATOR;
        String path = fs + "a" + fs + "b" + fs + "c" + fs;
        // The name "def." plus ".fsd" gives "def..fsd", checking that the directory is everything
        // up to and including the last separator, whatever dots follow in the name.
        String fullPath = path + "def.";
        assertEquals("0", path, ModelUtilities.getDatabaseDirectory(fullPath + ".fsd"));
        assertEquals("1", path, ModelUtilities.getDatabaseDirectory(fullPath + ".fsf"));

    }

    public void testGetDatabasePrefix() throws Exception{
        String fs = ModelConstants.FILE_SEPARATOR;
        String path = fs + "a" + fs + "b" + fs + "c" + fs + "yada";
        // The prefix is the name between the last separator and the extension, and the .fsd and
        // .fsf extensions give the same prefix.
        assertEquals("0", "yada", ModelUtilities.getDatabasePrefix(path + ".fsd"));
        assertEquals("1", "yada", ModelUtilities.getDatabasePrefix(path + ".fsf"));

    }

    public void testSignificantFigures() throws Exception{
        // Trailing zeros are padded to the requested count: 123.45 at six figures becomes
        // "123.450", and 0.012 becomes "0.0120000" because its leading zeros do not count.
        assertEquals("0", "123.450", ModelUtilities.getSignificantFigures(123.45, 6));
        assertEquals("1", "0.0120000", ModelUtilities.getSignificantFigures(0.012, 6));
        // Large values switch to exponent form with rounding: 123456789 at six figures rounds
        // 1.23456789 to 1.23457, and at four figures to 1.235.
        assertEquals("2", "1.23457E8", ModelUtilities.getSignificantFigures(123456789, 6));
        assertEquals("3", "1.235E8", ModelUtilities.getSignificantFigures(123456789, 4));
        assertEquals("4", "0.0120", ModelUtilities.getSignificantFigures(0.012, 3));
        // 0.000000012 at two figures also uses exponent form, "1.2E-8", with no padding beyond two
        // digits.
        assertEquals("4", "1.2E-8", ModelUtilities.getSignificantFigures(0.000000012, 2));
    }

    public void testCRC() throws Exception{
        byte[] rawBytes =  {0141, 0142, 0143, 0144, 0145, 0146, 0147, 0150};
        // The bytes are decoded as UTF8 and encoded again with the platform default charset, so
        // the checksum is taken over default-encoded bytes.
        byte[] defaultBytes = new String(rawBytes, "UTF8").getBytes();
        // The expected checksum is written as a long literal because it exceeds Integer.MAX_VALUE.
        assertEquals(2934909520L , ModelUtilities.getCRC(defaultBytes));
    }

    public void testConvertDefaultEncodedStringRoundtrip() throws Exception{
        // The checksum of the raw bytes must equal that after a conversion to default bytes and
        // back, so the two conversions must be exact inverses on this data.
        byte[] rawBytes = AudioTests.recordWavSample(1);
        byte[] convertedBytes = ModelUtilities.convertDefaultBytesToBytes(ModelUtilities.convertBytesToDefaultBytes(rawBytes));
        assertEquals(ModelUtilities.getCRC(rawBytes) , ModelUtilities.getCRC(convertedBytes));
    }

    public void testConvertDefaultEncodedStringDoubleRoundtrip() throws Exception
    {
        byte[] rawBytes = AudioTests.recordWavSample(1);

        // Converting twice and then undoing twice must also restore the original, so an already
        // converted array is valid input to the forward conversion.
        byte[] onceConverted = ModelUtilities.convertBytesToDefaultBytes(rawBytes);
        byte[] twiceConverted = ModelUtilities.convertBytesToDefaultBytes(onceConverted);

        byte[] onceUnConverted = ModelUtilities.convertDefaultBytesToBytes(twiceConverted);
        byte[] twiceUnConverted = ModelUtilities.convertDefaultBytesToBytes(onceUnConverted);


        assertEquals(ModelUtilities.getCRC(rawBytes) , ModelUtilities.getCRC(twiceUnConverted));


    }

    public void testCharFromString() throws Exception{
        // The string is read as hex: "f000" gives 61440 and "0000" gives the zero character.
        assertEquals(61440, ModelUtilities.characterFromString("f000").charValue());
        assertEquals(0, ModelUtilities.characterFromString("0000").charValue());
    }

    public void testGetDecimalUpgradeNumber() throws Exception {
        // Pre-release suffixes such as a1 and b1 are ignored, so "3.0.0a1" and "3.0.0b1" give the
        // same value as "3.0.0".
        assertEquals(3f, ModelUtilities.getDecimalUpgradeNumber("3.0.0a1"),0);
        assertEquals(3f, ModelUtilities.getDecimalUpgradeNumber("3.0.0b1"),0);
        assertEquals(3f, ModelUtilities.getDecimalUpgradeNumber("3.0.0"),0);
        // The second and third parts become the first and second decimal places: "3.0.1" gives
        // 3.01 and "3.1.1" gives 3.11; delta 0 means the float must match exactly.
        assertEquals(3.01f, ModelUtilities.getDecimalUpgradeNumber("3.0.1"),0);



        assertEquals(3.10f, ModelUtilities.getDecimalUpgradeNumber("3.1.0"),0);
        assertEquals(3.11f, ModelUtilities.getDecimalUpgradeNumber("3.1.1"),0);

        // A version string that cannot be parsed yields 999.
        assertEquals(999f, ModelUtilities.getDecimalUpgradeNumber("zork"),0);


    }

    public void testRoundToDecimals() throws Exception{
        // Rounds to the given number of decimal places: 0.12345678 at five places is 0.12346.
        assertEquals(0.12346, ModelUtilities.roundToDecimals(0.12345678d, 5),0);
        assertEquals(125, (int) ModelUtilities.roundToDecimals(125.208d, 0));
        assertEquals(126, (int)ModelUtilities.roundToDecimals(125.608d, 0));
        // At zero places 0.45 goes down to 0 and 0.85 up to 1, just as 125.208 and 125.608 give
        // 125 and 126 after the int cast.
        assertEquals(0, (int)ModelUtilities.roundToDecimals(0.45d, 0));
        assertEquals(1, (int)ModelUtilities.roundToDecimals(0.85d, 0));
    }

    public void testUnicodeHash(){
        // The non-empty case pins one exact hash value, and the empty string must hash to 0.
        assertEquals(1478669, ModelUtilities.unicodeHash("בהא"));
        assertEquals(0, ModelUtilities.unicodeHash(""));
    }

    public void testSimpleDateFormat(){
        // Only the length of the timestamp text is checked, 19 characters, not its content, so the
        // result does not depend on the current time.
        assertTrue(ModelUtilities.simpleTimeStampNow().length() == 19);
    }
}
