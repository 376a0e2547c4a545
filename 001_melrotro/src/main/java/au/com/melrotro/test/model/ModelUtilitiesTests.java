/*
 * JUnit 3 tests that pin the expected results of the ModelUtilities string, number, byte and file
 * helpers and of FontEncodingConverter.getBytes. Most test methods call a helper with fixed inputs
 * and compare its output with literal expected values, which records the helpers' edge cases. The
 * two round-trip tests take their input from AudioTests.recordWavSample. testFileToString reads
 * preschema.sql from the resource path. suite() builds the suite from this class's test methods,
 * and main runs it in the text runner.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.test.audio.AudioTests;

import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ModelUtilitiesTests extends TestCase
{


public static void main(String[] args)
{

	// Runs every collected test and prints results to the console.
	TestRunner.run(suite());
}

/**
 * Class object cached for suite(), set on the first call.
 */
static Class modelUtilitiesTestsClass;

/**
* This returns a TestSuite which contains all of the test methods
* beginning with "test".
@return               the tests to be run
*/

public static TestSuite suite()
{
	return new TestSuite((modelUtilitiesTestsClass == null) ? (modelUtilitiesTestsClass = classForName("au.com.melrotro.test.model.ModelUtilitiesTests")) : modelUtilitiesTestsClass);
}

/**
Public constructor for the test class, processes the test method passed as a parameter.
@param        testname                the name of the test method to be called.
*/

public ModelUtilitiesTests( String testname)
{
	super( testname);
}

public void testRemoveDelimiters() throws Exception
{
	String aString = "a\tstring \t\twith delimiters and spaces.";
	String anUndelimitedString = ModelUtilities.removeDelimiters(aString);
	// Each tab becomes four spaces: the space after string plus two tabs gives one and eight, nine
	// spaces in all.
	assertEquals("removeDelimiters isn't working","a    string         with delimiters and spaces.",anUndelimitedString);
}

public void testRemoveDelimitersNullString() throws Exception
{
	String aString = "";
	String anUndelimitedString = ModelUtilities.removeDelimiters(aString);
	// Empty input must come back empty.
	assertEquals("removeDelimiters isn't working","",anUndelimitedString);
}

public void testRemoveDelimitersTrim() throws Exception
{
	String aString = "  abc def  ";
	String anUndelimitedString = ModelUtilities.removeDelimiters(aString);
	// Leading and trailing spaces are trimmed while the inner space stays.
	assertEquals("removeDelimiters isn't working","abc def",anUndelimitedString);
}

public void testRemoveDelimitersAllDelimitersString() throws Exception
{
	String aString = "\t\t\t";
	String anUndelimitedString = ModelUtilities.removeDelimiters(aString);
	// Tabs alone expand to spaces that are then trimmed away, leaving an empty string.
	assertEquals("removeDelimiters isn't working","",anUndelimitedString);
}

public void testGetStringFromUnicode() throws Exception
{
	String aString = "168";
	String aStringFromUnicode = ModelUtilities.getStringFromUnicode(aString);
	// The input is read as decimal: 168 is 0xA8, so the single char must have hex a8.
	assertEquals("getStringFromUnicode isn't working","a8",Integer.toHexString(aStringFromUnicode.charAt(0)).toLowerCase());
}

public void testRemapRussianString() throws Exception
{
	String aString = new Character('\u00c4').toString();
	String aRemappedRussianString = ModelUtilities.remapRussianString(aString);
	// Expects 0xC4 (196) to map to char 1044, which is 0x414.
	assertEquals("RemapRussianString isn't working","1044",Integer.toString(aRemappedRussianString.charAt(0)));
}

public void testGetBytesUpper() throws Exception
{
	String aString = new Character('\u00ff').toString();
	// 0xFF must become one byte whose signed value is -1.
	assertEquals("getBytes isn't working",(byte)-1,FontEncodingConverter.getBytes(aString)[0]);
}

public void testGetBytesLower() throws Exception
{
	String aString = new Character('\u007f').toString();
	// 0x7F is the largest value whose signed byte stays positive, so it remains 127.
	assertEquals("getBytes isn't working",(byte)127,FontEncodingConverter.getBytes(aString)[0]);
}

public void testNullTerminateByteArray() throws Exception
{
	byte[] startByteArray = new byte[]{(byte)88,(byte)89,(byte)90};
	byte[] aByteArray;

	String tinyString = "0";
	String middleSizedString = "01";
	String bigString = "0123";

	// All three cases write into the same three-byte array, so each starts from the bytes the
	// previous call left.
	aByteArray = startByteArray;
	ModelUtilities.nullTerminateByteArray(aByteArray,tinyString);
	// The char 0 is byte 48; the terminator follows at index 1 and index 2 keeps the 90 from the
	// start array.
	assertEquals("nullTerminateByteArray isn't working",48,aByteArray[0]);
	assertEquals("nullTerminateByteArray isn't working",0,aByteArray[1]);
	assertEquals("nullTerminateByteArray isn't working",90,aByteArray[2]);

	aByteArray = startByteArray;
	ModelUtilities.nullTerminateByteArray(aByteArray,middleSizedString);
	assertEquals("nullTerminateByteArray isn't working",48,aByteArray[0]);
	assertEquals("nullTerminateByteArray isn't working",49,aByteArray[1]);
	// Two chars fill indices 0 and 1, and the terminator takes the last slot.
	assertEquals("nullTerminateByteArray isn't working",0,aByteArray[2]);

	aByteArray = startByteArray;
	ModelUtilities.nullTerminateByteArray(aByteArray,bigString);
	// Four chars into three bytes: only two fit before the terminator, which stays in the last
	// slot.
	assertEquals("nullTerminateByteArray isn't working",48,aByteArray[0]);
	assertEquals("nullTerminateByteArray isn't working",49,aByteArray[1]);
	assertEquals("nullTerminateByteArray isn't working",0,aByteArray[2]);
}

public void testTrimStringForNullTerminatedArray() throws Exception
{
	// A four-byte array leaves room for three chars plus the terminator.
	int arraySize = 4;
	String string1 = " abc def ";
	String result1 = "abc";
	String string2 = "abc ";
	String result2 = "abc";
	String string3 = " abcdef";
	String result3 = "abc";
	ModelUtilities.trimStringForNullTerminatedArray(string1,arraySize);
	// The input is trimmed, then cut to its first three chars, abc.
	assertEquals("trimStringForNullTerminatedArray isn't working1",result1,ModelUtilities.trimStringForNullTerminatedArray(string1,arraySize));
	assertEquals("trimStringForNullTerminatedArray isn't working2",result2,ModelUtilities.trimStringForNullTerminatedArray(string2,arraySize));
	// A leading space is trimmed before the cut, so abcdef still yields abc.
	assertEquals("trimStringForNullTerminatedArray isn't working3",result3,ModelUtilities.trimStringForNullTerminatedArray(string3,arraySize));
}

public void testMaxLimitedString() throws Exception
{
	String aBigString = "12345678901234567890123456789012345678901234567890";
	// Strings shorter than the limit come back unchanged; longer ones are cut to eight less than
	// the length of PADDED_ALL.
	assertEquals("paddedAllMaxLimitedString isn't working",aBigString.substring(0,3),ModelUtilities.paddedAllMaxLimitedString("123"));
	assertEquals("paddedAllMaxLimitedString isn't working",aBigString.substring(0,ModelConstantsDependant.PADDED_ALL.length()-8),ModelUtilities.paddedAllMaxLimitedString(aBigString));
}

public void testAreDuplicatesInFirstWordOfStringVector() throws Exception
{
	SortedSet aSortedStringSet = new TreeSet(new FSStringComparator(true));
	aSortedStringSet.add("AAA BBB");
	aSortedStringSet.add("BBB CCC");
	aSortedStringSet.add("DDD");
	aSortedStringSet.add("EEE");
	aSortedStringSet.add("EEE FFF");
	aSortedStringSet.add("XXX YYY");
	aSortedStringSet.add("XXX ZZZ");
	// True only when the word starts two or more entries: EEE starts EEE and EEE FFF and XXX
	// starts two, while AAA and DDD start one each and MMM none.
	assertEquals("not in set",false,ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet,"MMM"));
	assertEquals("first word in pair in set but no duplicates",false,ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet,"AAA"));
	assertEquals("one word only in set no duplicates",false,ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet,"DDD"));
	assertEquals("first word of one and first word of two duplicate in set",true,ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet,"EEE"));
	assertEquals("first word in pair in set with duplicates",true,ModelUtilities.areDuplicatesInFirstWordOf(aSortedStringSet,"XXX"));
}

public void testLowerPosintMidpoint() throws Exception
{
	// Expected values match (a + b) / 2 in integer division, for example (4 + 1) / 2 = 2 and (7 +
	// 1) / 2 = 4.
	assertEquals("0",1,ModelUtilities.lowerPosintMidpoint(1,1));
	assertEquals("1",1,ModelUtilities.lowerPosintMidpoint(2,1));
	assertEquals("2",2,ModelUtilities.lowerPosintMidpoint(3,1));
	assertEquals("3",2,ModelUtilities.lowerPosintMidpoint(4,1));
	assertEquals("4",3,ModelUtilities.lowerPosintMidpoint(5,1));
	assertEquals("5",3,ModelUtilities.lowerPosintMidpoint(6,1));
	assertEquals("6",4,ModelUtilities.lowerPosintMidpoint(7,1));
}

public void testTrimSuffix() throws Exception
{
	// Only the part from the last dot onwards is removed; with no dot the string is unchanged.
	assertEquals("0","abcd",ModelUtilities.trimSuffix("abcd.wav",'.'));
	assertEquals("1","abcd.efgh",ModelUtilities.trimSuffix("abcd.efgh.wav",'.'));
	assertEquals("2","zork",ModelUtilities.trimSuffix("zork",'.'));
	assertEquals("3","",ModelUtilities.trimSuffix("",'.'));
	// Four dots lose only the last one.
	assertEquals("4","...",ModelUtilities.trimSuffix("....",'.'));
}

public void testGetSuffix() throws Exception
{
	// Returns everything from the last separator onwards, separator included, or an empty string
	// when there is none.
	assertEquals("0",".wav",ModelUtilities.getSuffix("abcd.wav",'.'));
	assertEquals("1",".wav",ModelUtilities.getSuffix("abcd.efgh.wav",'.'));
	assertEquals("2","",ModelUtilities.getSuffix("zork",'.'));
	assertEquals("3","",ModelUtilities.getSuffix("",'.'));
	assertEquals("4",".",ModelUtilities.getSuffix("....",'.'));
}

public void testFilterLinesMatching() throws Exception
{
	String original = "the fat cat\nthe big cat\n the the cat cat\nthe dog\nthe fat dog\na dog\n";

	Vector excludeVector;
	String expected;

	excludeVector = new Vector();
	excludeVector.add("the");
	excludeVector.add("cat");
	// Every line holding the or cat is dropped, including the one with a leading space, leaving
	// only a dog.
	expected = "a dog\n";

	assertEquals("0",expected,ModelUtilities.filterLinesMatching(original,excludeVector));
	original = "the fat cat\nthe big cat\n the the cat cat\nthe dog\nthe fat dog\n";
	expected = original;
	// An empty exclusion vector keeps the text as it is, newlines included.
	assertEquals("0",expected,ModelUtilities.filterLinesMatching(original,new Vector()));
}

public void testFileToString() throws Exception
{
	String string = ModelUtilities.fileToString(ModelUtilities.getResourcePath() + "preschema.sql");
	StringTokenizer st = new StringTokenizer(string,"\n");
	// Pins the first line of the resource file, taken as the text up to the first newline.
	assertEquals("-- loaded before hibernate generated schema.sql does",st.nextToken());
}

public void testGetDatabaseDirectory() throws Exception
{
	String fs = ModelConstants.FILE_SEPARATOR;
	String path = fs + "a" + fs + "b" + fs + "c" + fs;
	String fullPath = path + "def.";
	// The path ending def..fsd must give the directory with its trailing separator, and the same
	// holds for the fsf suffix.
	assertEquals("0",path,ModelUtilities.getDatabaseDirectory(fullPath + ".fsd"));
	assertEquals("1",path,ModelUtilities.getDatabaseDirectory(fullPath + ".fsf"));
}

public void testGetDatabasePrefix() throws Exception
{
	String fs = ModelConstants.FILE_SEPARATOR;
	String path = fs + "a" + fs + "b" + fs + "c" + fs + "yada";
	// Directory and suffix are stripped, leaving the file's base name.
	assertEquals("0","yada",ModelUtilities.getDatabasePrefix(path + ".fsd"));
	assertEquals("1","yada",ModelUtilities.getDatabasePrefix(path + ".fsf"));
}

public void testSignificantFigures() throws Exception
{
  // Six figures of 123.45 add a trailing zero, giving 123.450.
  assertEquals("0","123.450",ModelUtilities.getSignificantFigures(123.45,6));
  // Leading zeros don't count, so 0.012 to six figures is 0.0120000.
  assertEquals("1","0.0120000",ModelUtilities.getSignificantFigures(0.012,6));
  // Large values switch to exponent form: 1.23456789E8 rounds to 1.23457E8 at six figures and to
  // 1.235E8 at four.
  assertEquals("2","1.23457E8",ModelUtilities.getSignificantFigures(1.23456789E08,6));
  assertEquals("3","1.235E8",ModelUtilities.getSignificantFigures(1.23456789E08,4));
  assertEquals("4","0.0120",ModelUtilities.getSignificantFigures(0.012,3));
  // Small values also use exponent form, 1.2E-8 at two figures.
  assertEquals("4","1.2E-8",ModelUtilities.getSignificantFigures(1.2e-08,2));
}

public void testCRC() throws Exception
{
	byte[] rawBytes = new byte[]{'a','b','c','d','e','f','g','h'};
	// The letters are ASCII, so decoding as UTF-8 and re-encoding with an ASCII-compatible
	// platform default gives the same eight bytes.
	byte[] defaultBytes = new String(rawBytes,"UTF8").getBytes();
	// The expected checksum exceeds the int range, so it is written as a long literal.
	assertEquals(2934909520L,ModelUtilities.getCRC(defaultBytes));
}

public void testConvertDefaultEncodedStringRoundtrip() throws Exception
{
	byte[] rawBytes = AudioTests.recordWavSample(1);
	// Converting to default bytes and back must lose nothing, checked by comparing checksums.
	byte[] convertedBytes = ModelUtilities.convertDefaultBytesToBytes(ModelUtilities.convertBytesToDefaultBytes(rawBytes));
	assertEquals(ModelUtilities.getCRC(rawBytes),ModelUtilities.getCRC(convertedBytes));
}

public void testConvertDefaultEncodedStringDoubleRoundtrip() throws Exception
{
	byte[] rawBytes = AudioTests.recordWavSample(1);

	// Two forward conversions are undone by two reverse ones in opposite order, and the result
	// must match the recording.
	byte[] onceConverted = ModelUtilities.convertBytesToDefaultBytes(rawBytes);
	byte[] twiceConverted = ModelUtilities.convertBytesToDefaultBytes(onceConverted);

	byte[] onceUnConverted = ModelUtilities.convertDefaultBytesToBytes(twiceConverted);
	byte[] twiceUnConverted = ModelUtilities.convertDefaultBytesToBytes(onceUnConverted);
	assertEquals(ModelUtilities.getCRC(rawBytes),ModelUtilities.getCRC(twiceUnConverted));
}


public void testCharFromString() throws Exception
{
	// Four hex digits: f000 is 61440.
	assertEquals(61440,ModelUtilities.characterFromString("f000").charValue());
	assertEquals(0,ModelUtilities.characterFromString("0000").charValue());
}

public void testGetDecimalUpgradeNumber() throws Exception
{
	// Pre-release suffixes such as a1 and b1 are ignored, so 3.0.0a1 gives 3.0.
	assertEquals(3.0f,ModelUtilities.getDecimalUpgradeNumber("3.0.0a1"),0.0f);
	assertEquals(3.0f,ModelUtilities.getDecimalUpgradeNumber("3.0.0b1"),0.0f);
	assertEquals(3.0f,ModelUtilities.getDecimalUpgradeNumber("3.0.0"),0.0f);
	// The patch number counts in hundredths and the minor in tenths: 3.1.1 is 3 + 0.1 + 0.01 =
	// 3.11.
	assertEquals(3.01f,ModelUtilities.getDecimalUpgradeNumber("3.0.1"),0.0f);
	assertEquals(3.1f,ModelUtilities.getDecimalUpgradeNumber("3.1.0"),0.0f);
	assertEquals(3.11f,ModelUtilities.getDecimalUpgradeNumber("3.1.1"),0.0f);
	// Input that cannot be parsed gives 999.
	assertEquals(999.0f,ModelUtilities.getDecimalUpgradeNumber("zork"),0.0f);
}

public void testRoundToDecimals() throws Exception
{
	// Five decimals of 0.12345678 round up to 0.12346; the delta of 0.0 demands exact equality.
	assertEquals(0.12346,ModelUtilities.roundToDecimals(0.12345678,5),0.0);
  // With zero decimals 125.208 goes to 125 and 125.608 to 126, while 0.45 goes down to 0 and 0.85
  // up to 1.
  assertEquals(125,(int)ModelUtilities.roundToDecimals(125.208,0));
  assertEquals(126,(int)ModelUtilities.roundToDecimals(125.608,0));
  assertEquals(0,(int)ModelUtilities.roundToDecimals(0.45,0));
  assertEquals(1,(int)ModelUtilities.roundToDecimals(0.85,0));
}

public void unicodeHashTest()
{
  assertEquals(1489,ModelUtilities.unicodeHash("\u05d1\u05d4\u05d0"));
  assertEquals(1,ModelUtilities.unicodeHash(""));
}

static Class classForName(String className)
{
	try
	{
		return (Class.forName(className));
	}
	catch (ClassNotFoundException e)
	{
		// Rethrown as an unchecked error so suite() needs no checked exception clause.
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
