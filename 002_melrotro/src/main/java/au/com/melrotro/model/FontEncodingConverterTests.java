/*
 * Checks by example that FontEncodingConverter turns Hebrew text between its text forms:
 * MiniFlash, Foundation Hebrew, SuperHebrew, UniversalHebrew and Unicode, in the directions
 * covered by its static converters. Each test method passes fixed inputs to one static converter
 * and compares the result with the expected string using assertEquals. The converters are
 * stateless, so the tests share no state and can run in any order. Several expected strings appear
 * in more than one test, which ties the conversion directions to each other.
 */
package au.com.melrotro.model;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Unit tests for the font encoding converter
 */
public class FontEncodingConverterTests extends TestCase {

	/**
	 * Constructor for FontEncodingConverterTests
	 * @param testname name of the test to run
	 */
	public FontEncodingConverterTests(String testname) {
		// Passes the name to TestCase, which runs the test method with that name when a single
		// test is run through this constructor.
		super(testname);
  	}
	
	/**
	 * Runs the unit tests for the FontEncodingConverter class
	 * @param args 
	 */
    public static void main(String args[]) {
        // Runs the whole suite in the console text runner so the tests can be launched without an
        // IDE.
        junit.textui.TestRunner.run(suite());
    }

    /**
     * Get all the tests for this class;
     */
    public static TestSuite suite() {
        // The TestSuite built from the class collects every public void method whose name starts
        // with "test" and creates one instance per method.
        return new TestSuite(FontEncodingConverterTests.class);
    }

	/**
	 * Expected output lengths differ from input lengths, for example "hm2d@a8" (7 chars) gives
	 * "8)B)7*4" (7 chars) while ",Wda2" (5 chars) gives "CQ7)4" (5 chars) but "Wa" gives "Q4". So
	 * the converter maps groups of characters, not single characters.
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
	
	/**
	 * Checks pre-processing of Unicode consonants and their points
	 * @throws Exception
	 */
	public void testPreProcessUnicode()  throws Exception {
		// Unicode characters with no change
        assertEquals("Bad0", "\u05d1\u05d2", FontEncodingConverter.preProcessUnicode("\u05d1\u05d2"));	// ב\u05d2
        // A consonant followed by a vowel point stays as separate code points, so
        // preProcessUnicode only rewrites the combinations checked below.
        assertEquals("Bad1", "\u05d0\u05b8\u05d1", FontEncodingConverter.preProcessUnicode("\u05d0\u05b8\u05d1"));	// א\u05b8ב
        assertEquals("Bad2", "\u05d0\u05b8\u05dc\u05b6\u05e3", FontEncodingConverter.preProcessUnicode("\u05d0\u05b8\u05dc\u05b6\u05e3"));	// א\u05b8ל\u05b6\u05e3
        
        // Shin with shin dot (U+05C1) and shin with sin dot (U+05C2) each collapse to one ASCII
        // letter.
        assertEquals("Bad3", "O", FontEncodingConverter.preProcessUnicode("\u05e9\u05c1"));	// \u05e9\u05c1
        assertEquals("Bad4", "P", FontEncodingConverter.preProcessUnicode("\u05e9\u05c2"));	// \u05e9\u05c2
        
        // be sure that we can deal with anomolous version of these
        
        assertEquals("Bad5", "r", FontEncodingConverter.preProcessUnicode("\u05e9\u05bc\u05c2"));	// \u05e9\u05bc\u05c2
        // Dagesh (U+05BC) and sin dot give "r" in either order, so the mark order inside one
        // letter does not matter.
        assertEquals("Bad6", "r", FontEncodingConverter.preProcessUnicode("\u05e9\u05c2\u05bc"));	// \u05e9\u05c2\u05bc
        
        // both the above
        
        assertEquals("Bad7", "gr", FontEncodingConverter.preProcessUnicode("\u05e9\u05bc\u05c2\u05e9\u05bc\u05c1"));	// \u05e9\u05bc\u05c2\u05e9\u05bc\u05c1
        
        // finally the standard
        
        assertEquals("Bad8", "g", FontEncodingConverter.preProcessUnicode("\u05e9\u05bc\u05c1"));	// \u05e9\u05bc\u05c1
        
        // check for correct ordering of diacritics
        
        assertEquals("Bad9", "Q", FontEncodingConverter.preProcessUnicode("\u05d5\u05b9"));	// \u05d5\u05b9
        // These final-kaf sequences are single code points plus one point, yet each collapses to
        // its own symbol, so some letter-and-vowel pairs are also replaced.
        assertEquals("Bad10", "^", FontEncodingConverter.preProcessUnicode("\u05da\u05b8"));	// \u05da\u05b8
        assertEquals("Bad11", "_", FontEncodingConverter.preProcessUnicode("\u05da\u05b0"));	// \u05da\u05b0
        
        
        // pointed consonants
        
        assertEquals("Bad12", "a", FontEncodingConverter.preProcessUnicode("\u05d1\u05bc"));	// \u05d1\u05bc
        // Each consonant with dagesh maps to its own lowercase letter. Later tests rely on these
        // letters, for example "a" for bet with dagesh and "z" for tav with dagesh.
        assertEquals("Bad13", "b", FontEncodingConverter.preProcessUnicode("\u05d2\u05bc"));	// \u05d2\u05bc
        assertEquals("Bad20", "c", FontEncodingConverter.preProcessUnicode("\u05d3\u05bc"));	// \u05d3\u05bc
        assertEquals("Bad21", "d", FontEncodingConverter.preProcessUnicode("\u05d4\u05bc"));	// \u05d4\u05bc
        assertEquals("Bad22", "e", FontEncodingConverter.preProcessUnicode("\u05d5\u05bc"));	// \u05d5\u05bc
        assertEquals("Bad23", "f", FontEncodingConverter.preProcessUnicode("\u05d6\u05bc"));	// \u05d6\u05bc
        assertEquals("Bad24", "h", FontEncodingConverter.preProcessUnicode("\u05d8\u05bc"));	// \u05d8\u05bc
        assertEquals("Bad25", "i", FontEncodingConverter.preProcessUnicode("\u05d9\u05bc"));	// \u05d9\u05bc
        assertEquals("Bad26", "j", FontEncodingConverter.preProcessUnicode("\u05da\u05bc"));	// \u05da\u05bc
        assertEquals("Bad27", "k", FontEncodingConverter.preProcessUnicode("\u05db\u05bc"));	// \u05db\u05bc
        assertEquals("Bad28", "l", FontEncodingConverter.preProcessUnicode("\u05dc\u05bc"));	// \u05dc\u05bc
        assertEquals("Bad29", "n", FontEncodingConverter.preProcessUnicode("\u05de\u05bc"));	// \u05de\u05bc
        assertEquals("Bad40", "p", FontEncodingConverter.preProcessUnicode("\u05e0\u05bc"));	// \u05e0\u05bc
        assertEquals("Bad41", "q", FontEncodingConverter.preProcessUnicode("\u05e1\u05bc"));	// \u05e1\u05bc
        assertEquals("Bad42", "t", FontEncodingConverter.preProcessUnicode("\u05e4\u05bc"));	// \u05e4\u05bc
        assertEquals("Bad43", "v", FontEncodingConverter.preProcessUnicode("\u05e6\u05bc"));	// \u05e6\u05bc
        assertEquals("Bad44", "w", FontEncodingConverter.preProcessUnicode("\u05e7\u05bc"));	// \u05e7\u05bc
        assertEquals("Bad45", "y", FontEncodingConverter.preProcessUnicode("\u05e9\u05bc"));	// \u05e9\u05bc
        assertEquals("Bad46", "z", FontEncodingConverter.preProcessUnicode("\u05ea\u05bc"));	// \u05ea\u05bc

        // Two shins in a row are collapsed separately and keep their order, giving "OP".
        assertEquals("Bad47", "OP", FontEncodingConverter.preProcessUnicode("\u05e9\u05c2\u05e9\u05c1"));	// \u05e9\u05c2\u05e9\u05c1
	}
			
	public void testConvertFoundationHebrewToUnicode() throws Exception {
        // "4" stands for alef and "5" for bet here, which the reverse-order cases below depend on.
        assertEquals("Bad0", "\u05d0", FontEncodingConverter.convertFoundationHebrewToUnicode("4"));	// א
        assertEquals("Bad1", "\u05d1", FontEncodingConverter.convertFoundationHebrewToUnicode("5"));	// ב
        assertEquals("Bad2", "\u05d0\u05b8\u05d1", FontEncodingConverter.convertFoundationHebrewToUnicode("5)4"));	// א\u05b8ב
        assertEquals("Bad3", "\u05d0\u05b8\u05dc\u05b6\u05e3", FontEncodingConverter.convertFoundationHebrewToUnicode("G,@)4"));	// א\u05b8ל\u05b6\u05e3
        // "w" and "v" expand back to letter plus dagesh, so the letters produced by
        // preProcessUnicode are valid Foundation Hebrew input.
        assertEquals("Bad4", "\u05e7\u05bc", FontEncodingConverter.convertFoundationHebrewToUnicode("w"));	// \u05e7\u05bc
        assertEquals("Bad4", "\u05e6\u05bc", FontEncodingConverter.convertFoundationHebrewToUnicode("v"));	// \u05e6\u05bc
    }
	
	
	public void testConvertUnicodeToFoundationHebrew() throws Exception {
        assertEquals("Bad0", "4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d0"));	// א
        assertEquals("Bad1", "5", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d1"));	// ב
        // Alef-qamats-bet gives "5)4": bet's "5" comes first and alef's "4" last, so the output
        // runs in reverse order from the Unicode input.
        assertEquals("Bad2", "5)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d0\u05b8\u05d1"));	// א\u05b8ב
        assertEquals("Bad3", "G,@)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d0\u05b8\u05dc\u05b6\u05e3"));	// א\u05b8ל\u05b6\u05e3
        // The output ends in "a", the letter preProcessUnicode gives for bet with dagesh, so this
        // conversion applies the pre-processing before mapping.
        assertEquals("Bad4", "N=+a", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d1\u05bc\u05b5\u05d9\u05ea"));	// ב\u05bc\u05b5י\u05ea
        // The trailing "z" is the leading tav with dagesh and the "O" is the shin with shin dot,
        // both reached through preProcessUnicode and placed in reverse order.
        assertEquals("Bad5", "8)F.O-z", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05ea\u05bc\u05b4\u05e9\u05c1\u05b0\u05e2\u05b8\u05d4"));	// ת\u05bc\u05b4\u05e9\u05c1\u05b0\u05e2\u05b8ה
        assertEquals("Bad6", "9=)NQDQz.O,F", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05e2\u05b6\u05e9\u05c1\u05b0\u05ea\u05bc\u05d5\u05b9\u05e0\u05d5\u05b9\u05ea\u05b8\u05d9\u05d5"));	// ע\u05b6\u05e9\u05c1\u05b0ת\u05bc\u05d5\u05b9נ\u05d5\u05b9ת\u05b8י\u05d5
        assertEquals("Bad7", "8)OQ@.O", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05e9\u05c1\u05b0\u05dc\u05d5\u05b9\u05e9\u05c1\u05b8\u05d4"));	// \u05e9\u05c1\u05b0ל\u05d5\u05b9\u05e9\u05c1\u05b8ה
        // The second word comes out first, ending in "z" for its leading tav with dagesh. The
        // first word ends in "4" for its leading alef. So the whole line is reversed, including
        // word order, and the space is kept.
        assertEquals("Bad8", "9=)NQ9.K-z e7.5)4", FontEncodingConverter.convertUnicodeToFoundationHebrew("\u05d0\u05b8\u05d1\u05b0\u05d3\u05d5\u05bc \u05ea\u05bc\u05b4\u05e7\u05b0\u05d5\u05d5\u05b9\u05ea\u05b8\u05d9\u05d5"));	// א\u05b8ב\u05b0ד\u05d5\u05bc ת\u05bc\u05b4ק\u05b0\u05d5\u05d5\u05b9ת\u05b8י\u05d5
    }
	
	public void testConvertMiniFlashToFoundationHebrewIgnore() throws Exception {
        // The trailing "i" adds nothing, because "ba2i" gives the same result as "ba2".
        assertEquals("Bad FH2MFI translation0", "5)4", FontEncodingConverter.convertMiniFlashToFoundationHebrew("ba2i"));
    }
	
	public void testConvertFoundationHebrewToMiniFlash() throws Exception {
        // These cases invert those in testConvertMiniFlashToFoundationHebrew.
        assertEquals("Bad FH2MF translation0", "ba2", FontEncodingConverter.convertFoundationHebrewToMiniFlash("5)4"));
        assertEquals("Bad FH2MF translation1", "db1a2", FontEncodingConverter.convertFoundationHebrewToMiniFlash("7*5)4"));
        assertEquals("Bad FH2MF translation2", ",Wda2", FontEncodingConverter.convertFoundationHebrewToMiniFlash("CQ7)4"));
        // The exception is this case: "8)B)7*4" comes back as "hm2d2a1", not "hm2d@a8". Two
        // MiniFlash spellings therefore reach the same Foundation string, and the reverse
        // conversion yields only one of them.
        assertEquals("Bad FH2MF translation3", "hm2d2a1", FontEncodingConverter.convertFoundationHebrewToMiniFlash("8)B)7*4"));
        assertEquals("Bad FH2MF translation4", "Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("Q4"));
        assertEquals("Bad FH2MF translation5", "rx2Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("L)JQ4"));
        assertEquals("Bad FH2MF translation6", "rx2Wa", FontEncodingConverter.convertFoundationHebrewToMiniFlash("L)JQ4"));
        assertEquals("Bad FH2MF translation7", ".yh3loa0", FontEncodingConverter.convertFoundationHebrewToMiniFlash("A=-82@$4"));
    }
	
	public void testSmallIntToString() throws Exception {
		// The SUPER_HEBREW_TO_FOUNDATION_HEBREW table is passed in explicitly, and under it the
		// char value 185 translates to "G".
		assertEquals("Bad SmallIntToString", "G", FontEncodingConverter.translateCharToString(FontEncodingConverter.SUPER_HEBREW_TO_FOUNDATION_HEBREW, (char)185));	 
    }
	
	public void testSmallIntOfCharAt() throws Exception {
		// Small pi read at index 0 yields the value 185 with the third argument false. The second
		// case shows that characters after the index don't change the result.
		assertEquals("Bad0", (char)185, FontEncodingConverter.charFromStringAt("\u03c0", 0, false));	// 03C0 is Small Pi
		assertEquals("Bad1", (char)185, FontEncodingConverter.charFromStringAt("\u03c0l,a;", 0, false));	// 03C0 is Small Pi
	}
	
	public void testConvertSuperHebrewToFoundationHebrew() throws Exception {
        // Pi gives "G" by chaining the two steps above: charFromStringAt yields 185, and the table
        // maps 185 to "G".
        assertEquals("Bad SH2FH translation0", "G", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("\u03c0"));	// 03C0 is Small Pi
        // The same "G,@)4" is the Unicode test's result for alef-qamats-lamed-segol-final pe, so
        // SuperHebrew and Unicode input reach the same Foundation form.
        assertEquals("Bad SH2FH translation1", "G,@)4", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("\u03c0l,a;"));	// 03C0 is Small Pi
        // "N=+a" also matches the Unicode test for bet-dagesh-tsere-yod-tav, which ties the
        // SuperHebrew mapping to the Unicode mapping.
        assertEquals("Bad SH2FH translation2", "N=+a", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("/yBe"));
        // The space between the two groups is carried through to the output.
        assertEquals("Bad SH2FH translation3", "4+@)B K=-L=-;", FontEncodingConverter.convertSuperHebrewToFoundationHebrew("alem; qyriyji"));
    }
	
	public void testConvertUniversalHebrewToFoundationHebrew() throws Exception {
        // The UniversalHebrew input uses Latin-1 characters above ASCII (U+00B0, U+00A2), so the
        // converter must handle characters outside 7-bit ASCII.
        assertEquals("Bad UH2FH translation0", "4)a*4", FontEncodingConverter.convertUniversalHebrewToFoundationHebrew("@\u00b0d\u00a2@"));
    }
}
