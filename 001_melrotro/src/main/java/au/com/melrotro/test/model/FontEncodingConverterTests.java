/*
 * JUnit 3 tests that fix the expected results of FontEncodingConverter's static conversions
 * between Unicode Hebrew-block text and several other character encodings, using literal input and
 * output pairs. Each test method calls one converter method directly and compares whole strings,
 * so a changed mapping entry shows up as a mismatch on a specific assertion. Some encodings are
 * checked in both directions, and a pre-processing step that folds a Unicode letter plus its
 * combining marks into one character is tested separately. The tests share no state, so they can
 * run in any order.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.FontEncodingConverter;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FontEncodingConverterTests
  extends TestCase {
  /**
   * Constructs a FontEncodingConverterTests instance.
   * @param testname the test name
   */
  public FontEncodingConverterTests(String testname) {
    super(testname);
  }

  /**
   * Executes the test suite.
   * @param args command line arguments (ignored)
   */
  public static void main(String[] args) {
    junit.textui.TestRunner.run(suite());
  }

  /**
   * Answers a test suite.
   * @return a <CODE>TestSuite</CODE> value
   */
  public static junit.framework.TestSuite suite() {
    // Building the suite from the class object makes JUnit collect every public no-argument method
    // whose name starts with "test", so a new case only needs that prefix to be run.
    return new TestSuite(FontEncodingConverterTests.class);
  }
  /**
   * Converts from the MiniFlash encoding to Foundation Hebrew; the same pairs appear reversed in
   * testConvertFoundationHebrewToMiniFlash, apart from the case noted there.
   */
  public void testConvertMiniFlashToFoundationHebrew() throws Exception {
      assertEquals("Bad FH2MF translation0", "5)4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("ba2"));
      assertEquals("Bad FH2MF translation1", "7*5)4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("db1a2"));
      assertEquals("Bad FH2MF translation2", "CQ7)4", FontEncodingConverter.convertMiniFlashToFoundationHebrew(",Wda2"));
      assertEquals("Bad FH2MF translation3", "8)B)7*4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("hm2d@a8"));
      assertEquals("Bad FH2MF translation4", "Q4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("Wa"));
      assertEquals("Bad FH2MF translation5", "L)JQ4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("rx2Wa"));
      assertEquals("Bad FH2MF translation6", "L)JQ4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("rx2Wa"));
      assertEquals("Bad FH2MF translation7", "A=-82@$4", FontEncodingConverter.convertMiniFlashToFoundationHebrew(".yh3loa0"));
      
  }
  
  public void testPreProcessUnicode() throws Exception {
      // Strings without a foldable letter-and-mark combination must pass through unchanged.
      assertEquals("Bad0", "\u05D1\u05D2", FontEncodingConverter.preProcessUnicode("\u05D1\u05D2"));
      assertEquals("Bad1", "\u05D0\u05B8\u05D1", FontEncodingConverter.preProcessUnicode("\u05D0\u05B8\u05D1"));
      assertEquals("Bad2", "\u05D0\u05B8\u05DC\u05B6\u05E3", FontEncodingConverter.preProcessUnicode("\u05D0\u05B8\u05DC\u05B6\u05E3"));
      // The same base letter followed by a different mark gives a different single output
      // character ("O" against "P"), so the mark that follows decides the result.
      assertEquals("Bad3", "O", FontEncodingConverter.preProcessUnicode("\u05E9\u05C1"));
      assertEquals("Bad4", "P", FontEncodingConverter.preProcessUnicode("\u05E9\u05C2"));
      // This and the next assertion give the same two marks after one letter in both orders, and
      // both must give "r", so the folding cannot depend on mark order.
      assertEquals("Bad5", "r", FontEncodingConverter.preProcessUnicode("\u05E9\u05BC\u05C2"));
      assertEquals("Bad6", "r", FontEncodingConverter.preProcessUnicode("\u05E9\u05C2\u05BC"));
      // Two folded clusters in a row must give two output characters in input order.
      assertEquals("Bad7", "gr", FontEncodingConverter.preProcessUnicode("\u05E9\u05BC\u05C2\u05E9\u05BC\u05C1"));
      assertEquals("Bad8", "g", FontEncodingConverter.preProcessUnicode("\u05E9\u05BC\u05C1"));
      assertEquals("Bad9", "Q", FontEncodingConverter.preProcessUnicode("\u05D5\u05B9"));
      assertEquals("Bad10", "^", FontEncodingConverter.preProcessUnicode("\u05DA\u05B8"));
      assertEquals("Bad11", "_", FontEncodingConverter.preProcessUnicode("\u05DA\u05B0"));
      assertEquals("Bad12", "a", FontEncodingConverter.preProcessUnicode("\u05d1\u05bc"));
      assertEquals("Bad13", "b", FontEncodingConverter.preProcessUnicode("\u05d2\u05bc"));
      assertEquals("Bad20", "c", FontEncodingConverter.preProcessUnicode("\u05d3\u05bc"));
      assertEquals("Bad21", "d", FontEncodingConverter.preProcessUnicode("\u05d4\u05bc"));
      assertEquals("Bad22", "e", FontEncodingConverter.preProcessUnicode("\u05d5\u05bc"));
      assertEquals("Bad23", "f", FontEncodingConverter.preProcessUnicode("\u05d6\u05bc"));
      assertEquals("Bad24", "h", FontEncodingConverter.preProcessUnicode("\u05d8\u05bc"));
      assertEquals("Bad25", "i", FontEncodingConverter.preProcessUnicode("\u05d9\u05bc"));
      assertEquals("Bad26", "j", FontEncodingConverter.preProcessUnicode("\u05da\u05bc"));
      assertEquals("Bad27", "k", FontEncodingConverter.preProcessUnicode("\u05db\u05bc"));
      assertEquals("Bad28", "l", FontEncodingConverter.preProcessUnicode("\u05dc\u05bc"));
      assertEquals("Bad29", "n", FontEncodingConverter.preProcessUnicode("\u05de\u05bc"));
      assertEquals("Bad40", "p", FontEncodingConverter.preProcessUnicode("\u05e0\u05bc"));
      assertEquals("Bad41", "q", FontEncodingConverter.preProcessUnicode("\u05e1\u05bc"));
      assertEquals("Bad42", "t", FontEncodingConverter.preProcessUnicode("\u05e4\u05bc"));
      assertEquals("Bad43", "v", FontEncodingConverter.preProcessUnicode("\u05e6\u05bc"));
      assertEquals("Bad44", "w", FontEncodingConverter.preProcessUnicode("\u05e7\u05bc"));
      assertEquals("Bad45", "y", FontEncodingConverter.preProcessUnicode("\u05e9\u05bc"));
      assertEquals("Bad46", "z", FontEncodingConverter.preProcessUnicode("\u05ea\u05bc"));
      // The same two clusters as "Bad3" and "Bad4", but in the opposite order, produce "OP", which
      // confirms that each cluster is folded on its own.
      assertEquals("Bad47", "OP", FontEncodingConverter.preProcessUnicode("\u05e9\u05c2\u05e9\u05c1"));
      
  }

  public void testConvertFoundationHebrewToUnicode() throws Exception {
      assertEquals("Bad0", "\u05D0", FontEncodingConverter.convertFoundationHebrewToUnicode("4"));
      assertEquals("Bad1", "\u05D1", FontEncodingConverter.convertFoundationHebrewToUnicode("5"));
      assertEquals("Bad2", "\u05D0\u05B8\u05D1", FontEncodingConverter.convertFoundationHebrewToUnicode("5)4"));
      assertEquals("Bad3", "\u05D0\u05B8\u05DC\u05B6\u05E3", FontEncodingConverter.convertFoundationHebrewToUnicode("G,@)4"));
      // A single Foundation Hebrew character can expand to a letter plus a combining mark, so the
      // output may be longer than the input.
      assertEquals("Bad4", "\u05e7\u05bc", FontEncodingConverter.convertFoundationHebrewToUnicode("w"));
      assertEquals("Bad4", "\u05e6\u05bc", FontEncodingConverter.convertFoundationHebrewToUnicode("v"));
  }
  
  public void testConvertUnicodeToFoundationHebrew() throws Exception {
      assertEquals("Bad0", "4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05D0"));
      assertEquals("Bad1", "5", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05D1"));
      assertEquals("Bad2", "5)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05D0\u05B8\u05D1"));
      assertEquals("Bad3", "G,@)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05D0\u05B8\u05DC\u05B6\u05E3"));
      assertEquals("Bad4", "N=+a", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05D1\u05BC\u05B5\u05D9\u05EA"));
      assertEquals("Bad5", "8)F.O-z", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05ea\u05bc\u05b4\u05e9\u05c1\u05b0\u05e2\u05b8\u05d4"));
      assertEquals("Bad6", "9=)NQDQz.O,F", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05e2\u05b6\u05e9\u05c1\u05b0\u05ea\u05bc\u05d5\u05b9\u05e0\u05d5\u05b9\u05ea\u05b8\u05d9\u05d5"));
      assertEquals("Bad7", "8)OQ@.O", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05e9\u05c1\u05b0\u05dc\u05d5\u05b9\u05e9\u05c1\u05b8\u05d4"));
      assertEquals("Bad8", "9=)NQ9.K-z e7.5)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d0\u05b8\u05d1\u05b0\u05d3\u05d5\u05bc \u05ea\u05bc\u05b4\u05e7\u05b0\u05d5\u05d5\u05b9\u05ea\u05b8\u05d9\u05d5"));
  }
  
  public void testConvertMiniFlashToFoundationHebrewIgnore() throws Exception {
      // The trailing "i" must add nothing, so the result equals the one for "ba2" in the first
      // MiniFlash test.
      assertEquals("Bad FH2MFI translation0", "5)4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("ba2i"));
      
  }
  
  public void testConvertFoundationHebrewToMiniFlash() throws Exception {
      assertEquals("Bad FH2MF translation0", "ba2", FontEncodingConverter.convertFoundationHebrewToMiniFlash("5)4"));
      assertEquals("Bad FH2MF translation1", "db1a2",FontEncodingConverter.convertFoundationHebrewToMiniFlash("7*5)4"));
      assertEquals("Bad FH2MF translation2",",Wda2", FontEncodingConverter.convertFoundationHebrewToMiniFlash("CQ7)4"));
      // The expected MiniFlash here is "hm2d2a1", not the "hm2d@a8" that produced "8)B)7*4" in the
      // forward test, so the tests do not require an exact round trip for every input.
      assertEquals("Bad FH2MF translation3", "hm2d2a1", FontEncodingConverter.convertFoundationHebrewToMiniFlash("8)B)7*4"));
      assertEquals("Bad FH2MF translation4", "Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("Q4"));
      assertEquals("Bad FH2MF translation5", "rx2Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("L)JQ4"));
      assertEquals("Bad FH2MF translation6", "rx2Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("L)JQ4"));
      assertEquals("Bad FH2MF translation7", ".yh3loa0", FontEncodingConverter.convertFoundationHebrewToMiniFlash("A=-82@$4"));
      
  }
  
  public void testSmallIntToString() throws Exception {
      assertEquals("Bad SmallIntToString", "G", FontEncodingConverter.translateCharToString(FontEncodingConverter.SUPER_HEBREW_TO_FOUNDATION_HEBREW, (char)185));
      
  }
  
  public void testSmallIntOfCharAt() throws Exception {
      assertEquals("Bad0", (char)185, FontEncodingConverter.charFromStringAt("\u03c0", 0, false)); 
      assertEquals("Bad1", (char)185, FontEncodingConverter.charFromStringAt("\u03c0l,a;", 0, false));
      
  }
  
  public void testConvertSuperHebrewToFoundationHebrew() throws Exception {
      assertEquals("Bad SH2FH translation0", "G", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("\u03c0"));
      assertEquals("Bad SH2FH translation1", "G,@)4", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("\u03c0l,a;"));
      assertEquals("Bad SH2FH translation2", "N=+a", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("/yBe"));
      // A space in the input must come through as a space in the output.
      assertEquals("Bad SH2FH translation3", "4+@)B K=-L=-;", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("alem; qyriyji"));
      
  }
  
  public void testConvertUniversalHebrewToFoundationHebrew() throws Exception {
      // Both "@" characters in the input become "4", one at each end of the output, so the mapping
      // is the same wherever the character occurs.
      assertEquals("Bad UH2FH translation0", "4)a*4", FontEncodingConverter.convertUniversalHebrewToFoundationHebrew("@\u00b0d\u00a2@"));
      
  }
  
  
}
