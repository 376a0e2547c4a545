package au.com.melrotro.model;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Converts Hebrew text between the encodings MelroTro reads and writes.
 * 
 * FoundationHebrew is the storage form: an ASCII string for the FoundationHebrew font in visual order (the logical
 * text reversed), each consonant's points standing before it. MiniFlash (the Palm format) and SuperHebrew (Mac Roman)
 * are in visual order with each consonant's points after it; UniversalHebrew (Davar) is in the order of
 * FoundationHebrew.
 */
public final class FontEncodingConverter {

	public static final String FOUNDATION_HEBREW = "FoundationHebrew";
	public static final String MINI_FLASH = "MiniFlash";
	public static final String SUPER_HEBREW = "SuperHebrew";
	public static final String UNIVERSAL_HEBREW = "UniversalHebrew";
	public static final String UNICODE = "Unicode";

	public static final ImmutableArray<String> ENCODINGS_FROM_CHOICE_LIST = new ImmutableArray<String>(new String[] {
			FOUNDATION_HEBREW, MINI_FLASH, SUPER_HEBREW, UNIVERSAL_HEBREW, UNICODE });

	private static final String[] ENCODINGS_TO_CHOICE_LIST = { FOUNDATION_HEBREW, MINI_FLASH, UNICODE };

	private static final char ALEF = '\u05d0';
	private static final char BET = '\u05d1';
	private static final char VAV = '\u05d5';
	private static final char FINAL_KAF = '\u05da';
	private static final char SHIN = '\u05e9';
	private static final char TAV = '\u05ea';
	private static final char SHEVA = '\u05b0';
	private static final char QAMATS = '\u05b8';
	private static final char HOLAM = '\u05b9';
	private static final char DAGESH = '\u05bc';
	private static final char SHIN_DOT = '\u05c1';
	private static final char SIN_DOT = '\u05c2';

	/** FoundationHebrew's first consonant, alef; the others follow in Unicode's order */
	private static final char FOUNDATION_ALEF = '4';
	/** FoundationHebrew's dagesh forms start at bet, in Unicode's order of the consonants */
	private static final char FOUNDATION_DAGESH_BET = 'a';
	private static final String DAGESH_CONSONANTS = "\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d8\u05d9\u05da\u05db\u05dc\u05de\u05e0\u05e1\u05e4\u05e6\u05e7\u05e9\u05ea";
	private static final char FOUNDATION_SHIN = 'O';
	private static final char FOUNDATION_SIN = 'P';
	private static final char FOUNDATION_HOLAM_VAV = 'Q';
	private static final char FOUNDATION_FINAL_KAF_QAMATS = '^';
	private static final char FOUNDATION_FINAL_KAF_SHEVA = '_';
	private static final char FOUNDATION_DAGESH_SHIN = 'g';
	private static final char FOUNDATION_DAGESH_SIN = 'r';

	/** the points, sheva to dagesh, and their FoundationHebrew codes */
	private static final String UNICODE_POINTS = "\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05b9\u05bb\u05bc";
	private static final String FOUNDATION_POINTS = ".$/%-+,*)231";

	/** MiniFlash letters and points, each followed by its FoundationHebrew code */
	private static final String MINI_FLASH_PAIRS = "a4b5g6d7h8w9z:j;u<y=k?l@mBnDsEeFpHxJqKrLcMtN;>.A,C:G/IWQSOCPUeBaGbDcKkPtTz"
			+ "0$1*2)3-4+5,6.7/9%v3o28*@)";
	/** MiniFlash characters that carry no text */
	private static final String MINI_FLASH_IGNORED = "i";

	/** SuperHebrew (Mac Roman byte values) to FoundationHebrew */
	public static final ImmutableArray<String> SUPER_HEBREW_TO_FOUNDATION_HEBREW = buildSuperHebrewTable();

	private static final Map<Character, String> UNIVERSAL_HEBREW_TO_FOUNDATION_HEBREW = buildUniversalHebrewTable();

	private static final String MAC_ROMAN = "x-MacRoman";
	private static final String ISO_8859_1 = "ISO-8859-1";

	private FontEncodingConverter() {
	}

	private static ImmutableArray<String> buildSuperHebrewTable() {
		final String[] table = new String[256];
		// each SuperHebrew character followed by its FoundationHebrew code
		final String pairs = "a4b5Bag6d7h8w9z:j;T<y=Kkk?L>l@MAmBNCnDsEfFpHPtXIxJqKrLSOCP/N\u03c0G;),,e+i-o2:.u3.*";
		for (int i = 0; i < pairs.length(); i += 2) {
			table[charFromStringAt(pairs, i, false)] = pairs.substring(i + 1, i + 2);
		}
		return new ImmutableArray<String>(table);
	}

	private static Map<Character, String> buildUniversalHebrewTable() {
		final Map<Character, String> table = new HashMap<Character, String>();
		for (char letter = ALEF; letter <= TAV; letter++) {
			table.put((char) ('@' + (letter - ALEF)), String.valueOf(foundationConsonant(letter)));
		}
		for (int i = 0; i < DAGESH_CONSONANTS.length(); i++) {
			final char letter = DAGESH_CONSONANTS.charAt(i);
			table.put((char) ('d' + (letter - BET)), String.valueOf(dageshForm(letter)));
		}
		// the points in the order of FOUNDATION_POINTS, sheva to qubuts
		final String universalPoints = "\u00a1\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a2\u00b0\u00a9\u00aa";
		for (int i = 0; i < universalPoints.length(); i++) {
			table.put(universalPoints.charAt(i), String.valueOf(FOUNDATION_POINTS.charAt(i)));
		}
		return table;
	}

	private static char foundationConsonant(char letter) {
		return (char) (FOUNDATION_ALEF + (letter - ALEF));
	}

	private static char dageshForm(char letter) {
		return (char) (FOUNDATION_DAGESH_BET + (letter - BET));
	}

	private static boolean isUnicodeMark(char c) {
		return c >= '\u0591' && c <= '\u05c7';
	}

	private static boolean isFoundationPoint(char c) {
		return FOUNDATION_POINTS.indexOf(c) >= 0;
	}

	/**
	 * Replaces each consonant that FoundationHebrew holds as one character (dagesh forms, shin and sin, holam vav,
	 * final kaf with qamats or sheva) by that character; the text stays in logical order
	 */
	public static String preProcessUnicode(String unicode) {
		final String shinsDone = preProcessShins(unicode);
		final StringBuilder result = new StringBuilder(shinsDone.length());
		int i = 0;
		while (i < shinsDone.length()) {
			final char consonant = shinsDone.charAt(i++);
			final StringBuilder marks = new StringBuilder();
			while (i < shinsDone.length() && isUnicodeMark(shinsDone.charAt(i))) {
				marks.append(shinsDone.charAt(i++));
			}
			char code = consonant;
			if (DAGESH_CONSONANTS.indexOf(consonant) >= 0 && removeMark(marks, DAGESH)) {
				code = dageshForm(consonant);
			} else if (consonant == VAV && removeMark(marks, HOLAM)) {
				code = FOUNDATION_HOLAM_VAV;
			} else if (consonant == FINAL_KAF && removeMark(marks, QAMATS)) {
				code = FOUNDATION_FINAL_KAF_QAMATS;
			} else if (consonant == FINAL_KAF && removeMark(marks, SHEVA)) {
				code = FOUNDATION_FINAL_KAF_SHEVA;
			}
			result.append(code).append(marks);
		}
		return result.toString();
	}

	/**
	 * Gives each shin the shin dot that stands from it onwards, else a sin dot from anywhere in the text, and replaces
	 * it, with its dagesh, by FoundationHebrew's shin or sin
	 */
	private static String preProcessShins(String unicode) {
		final StringBuilder text = new StringBuilder(unicode);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != SHIN) {
				continue;
			}
			int dot = text.indexOf(String.valueOf(SHIN_DOT), i);
			final boolean shinDot = dot >= 0;
			if (!shinDot) {
				dot = text.indexOf(String.valueOf(SIN_DOT));
			}
			if (dot < 0) {
				continue;
			}
			text.deleteCharAt(dot);
			if (dot < i) {
				i--;
			}
			boolean dagesh = false;
			for (int j = i + 1; j < text.length() && isUnicodeMark(text.charAt(j)) && !dagesh; j++) {
				dagesh = text.charAt(j) == DAGESH;
				if (dagesh) {
					text.deleteCharAt(j);
				}
			}
			if (shinDot) {
				text.setCharAt(i, dagesh ? FOUNDATION_DAGESH_SHIN : FOUNDATION_SHIN);
			} else {
				text.setCharAt(i, dagesh ? FOUNDATION_DAGESH_SIN : FOUNDATION_SIN);
			}
		}
		return text.toString();
	}

	private static boolean removeMark(StringBuilder marks, char mark) {
		final int at = marks.indexOf(String.valueOf(mark));
		if (at >= 0) {
			marks.deleteCharAt(at);
		}
		return at >= 0;
	}

	public static String convertUnicodeToFoundationHebrew(String unicode) {
		final String preProcessed = preProcessUnicode(unicode);
		final StringBuilder result = new StringBuilder(preProcessed.length());
		for (int i = 0; i < preProcessed.length(); i++) {
			final char c = preProcessed.charAt(i);
			final int point = UNICODE_POINTS.indexOf(c);
			if (c >= ALEF && c <= TAV) {
				result.append(foundationConsonant(c));
			} else if (point >= 0) {
				result.append(FOUNDATION_POINTS.charAt(point));
			} else {
				result.append(c);
			}
		}
		return result.reverse().toString();
	}

	public static String convertFoundationHebrewToUnicode(String foundation) {
		final StringBuilder result = new StringBuilder(foundation.length() * 2);
		for (int i = foundation.length() - 1; i >= 0; i--) {
			final char c = foundation.charAt(i);
			final int point = FOUNDATION_POINTS.indexOf(c);
			final int dageshIndex = c - FOUNDATION_DAGESH_BET;
			if (c >= FOUNDATION_ALEF && c <= foundationConsonant(TAV)) {
				result.append((char) (ALEF + (c - FOUNDATION_ALEF)));
			} else if (point >= 0) {
				result.append(UNICODE_POINTS.charAt(point));
			} else if (c == FOUNDATION_SHIN || c == FOUNDATION_SIN) {
				result.append(SHIN).append(c == FOUNDATION_SHIN ? SHIN_DOT : SIN_DOT);
			} else if (c == FOUNDATION_DAGESH_SHIN || c == FOUNDATION_DAGESH_SIN) {
				result.append(SHIN).append(DAGESH).append(c == FOUNDATION_DAGESH_SHIN ? SHIN_DOT : SIN_DOT);
			} else if (c == FOUNDATION_HOLAM_VAV) {
				result.append(VAV).append(HOLAM);
			} else if (c == FOUNDATION_FINAL_KAF_QAMATS || c == FOUNDATION_FINAL_KAF_SHEVA) {
				result.append(FINAL_KAF).append(c == FOUNDATION_FINAL_KAF_QAMATS ? QAMATS : SHEVA);
			} else if (dageshIndex >= 0 && DAGESH_CONSONANTS.indexOf((char) (BET + dageshIndex)) >= 0) {
				result.append((char) (BET + dageshIndex)).append(DAGESH);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	public static String convertFoundationHebrewToMiniFlash(String foundation) {
		final StringBuilder result = new StringBuilder(foundation.length());
		final StringBuilder points = new StringBuilder();
		for (int i = 0; i < foundation.length(); i++) {
			final char c = foundation.charAt(i);
			final char miniFlash = pairedWith(c, 1);
			if (isFoundationPoint(c)) {
				points.append(miniFlash);
			} else {
				result.append(miniFlash).append(points);
				points.setLength(0);
			}
		}
		return result.append(points).toString();
	}

	/** the other half of the first MiniFlash pair whose half at side (0 MiniFlash, 1 FoundationHebrew) is c */
	private static char pairedWith(char c, int side) {
		for (int i = side; i < MINI_FLASH_PAIRS.length(); i += 2) {
			if (MINI_FLASH_PAIRS.charAt(i) == c) {
				return MINI_FLASH_PAIRS.charAt(i + 1 - 2 * side);
			}
		}
		return c;
	}

	public static String convertMiniFlashToFoundationHebrew(String miniFlash) {
		final StringBuilder foundation = new StringBuilder(miniFlash.length());
		for (int i = 0; i < miniFlash.length(); i++) {
			final char c = miniFlash.charAt(i);
			if (MINI_FLASH_IGNORED.indexOf(c) < 0) {
				foundation.append(pairedWith(c, 0));
			}
		}
		return pointsBeforeConsonants(foundation.toString());
	}

	public static String convertSuperHebrewToFoundationHebrew(String superHebrew) {
		final StringBuilder foundation = new StringBuilder(superHebrew.length());
		for (int i = 0; i < superHebrew.length(); i++) {
			foundation.append(translateCharToString(SUPER_HEBREW_TO_FOUNDATION_HEBREW,
					charFromStringAt(superHebrew, i, false)));
		}
		return pointsBeforeConsonants(foundation.toString());
	}

	public static String convertUniversalHebrewToFoundationHebrew(String universalHebrew) {
		final StringBuilder foundation = new StringBuilder(universalHebrew.length());
		for (int i = 0; i < universalHebrew.length(); i++) {
			final String converted = UNIVERSAL_HEBREW_TO_FOUNDATION_HEBREW.get(universalHebrew.charAt(i));
			foundation.append(converted != null ? converted : String.valueOf(universalHebrew.charAt(i)));
		}
		return foundation.toString();
	}

	/** moves the points that follow each consonant in front of it, as FoundationHebrew holds them */
	private static String pointsBeforeConsonants(String pointsAfter) {
		final StringBuilder result = new StringBuilder(pointsAfter.length());
		int i = 0;
		while (i < pointsAfter.length()) {
			final char consonant = pointsAfter.charAt(i++);
			final int pointsStart = i;
			while (i < pointsAfter.length() && isFoundationPoint(pointsAfter.charAt(i))) {
				i++;
			}
			result.append(pointsAfter, pointsStart, i).append(consonant);
		}
		return result.toString();
	}

	/**
	 * Converts text in the named encoding into FoundationHebrew (intoFoundation) or FoundationHebrew into it; an
	 * encoding with no conversion in that direction leaves the text as it is
	 */
	public static String convertHebrew(String text, String encodingName, boolean intoFoundation) {
		if (MINI_FLASH.equals(encodingName)) {
			return intoFoundation ? convertMiniFlashToFoundationHebrew(text) : convertFoundationHebrewToMiniFlash(text);
		} else if (UNICODE.equals(encodingName)) {
			return intoFoundation ? convertUnicodeToFoundationHebrew(text) : convertFoundationHebrewToUnicode(text);
		} else if (SUPER_HEBREW.equals(encodingName) && intoFoundation) {
			return convertSuperHebrewToFoundationHebrew(text);
		} else if (UNIVERSAL_HEBREW.equals(encodingName) && intoFoundation) {
			return convertUniversalHebrewToFoundationHebrew(text);
		}
		return text;
	}

	/**
	 * The character at index: as it stands when the string already holds byte values, else its Mac Roman byte value
	 */
	public static char charFromStringAt(String aString, int index, boolean byteValued) {
		if (byteValued) {
			return aString.charAt(index);
		}
		final byte[] bytes = getBytesInCodePageFromUnicodeString(aString.substring(index, index + 1), MAC_ROMAN);
		return (char) (bytes[0] & 0xff);
	}

	public static String translateCharToString(ImmutableArray<String> table, char aChar) {
		final String translation = aChar < table.length() ? table.getArray(aChar) : null;
		return translation != null ? translation : String.valueOf(aChar);
	}

	/** the encodings that text can be converted from into FoundationHebrew */
	public static SortedSet<String> getFromTranslationsSet() {
		return new TreeSet<String>(Arrays.asList(ENCODINGS_FROM_CHOICE_LIST.getArray()));
	}

	/** the encodings that FoundationHebrew can be converted into */
	public static SortedSet<String> getToTranslationsSet() {
		return new TreeSet<String>(Arrays.asList(ENCODINGS_TO_CHOICE_LIST));
	}

	/** the names of the code pages this Java holds */
	public static Vector<String> getAvailableCharsets() {
		return new Vector<String>(Charset.availableCharsets().keySet());
	}

	/** the display names of the code pages, in the order of getAvailableCharsets() */
	public static Vector<String> getAvailableCharsetNames() {
		final Vector<String> names = new Vector<String>();
		for (Charset charset : Charset.availableCharsets().values()) {
			names.add(charset.displayName());
		}
		return names;
	}

	/** the string's characters as ISO-8859-1 bytes */
	public static byte[] getBytes(String aString) {
		return getBytesInCodePageFromUnicodeString(aString, ISO_8859_1);
	}

	public static byte[] getBytesInCodePageFromUnicodeString(String unicode, String codePage) {
		return unicode.getBytes(charsetOrLatin(codePage));
	}

	public static String getUnicodeStringFromByteArrayForCodePage(byte[] bytes, String codePage) {
		return new String(bytes, charsetOrLatin(codePage));
	}

	private static Charset charsetOrLatin(String codePage) {
		try {
			return Charset.forName(codePage);
		} catch (RuntimeException e) {
			return Charset.forName(ISO_8859_1);
		}
	}

	/** true for the Hebrew consonants, alef to tav */
	public static boolean isHebrewHashingConsonant(char aChar) {
		return aChar >= ALEF && aChar <= TAV;
	}
}
