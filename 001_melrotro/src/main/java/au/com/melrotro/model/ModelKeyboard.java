/*
 * Holds static layout tables for an on-screen keyboard: five row tables, the resource folder for
 * each row, key codes, and the single-character codes that isNumber and isPunctuation sort into
 * groups. Each row getter returns one six-column String row per key. Column one is a name, columns
 * two to five hold strings (BLANK or empty where a key has none), and column six is either a
 * KeyEvent code written as a decimal string or an action name such as SHIFT or BACKSPACE. The code
 * constants are shared by the tables and the two classifiers, so a digit key's fifth column is
 * exactly what isNumber recognises.
 */
package au.com.melrotro.model;

import java.awt.event.KeyEvent;

public final class ModelKeyboard 
{
	/**
	 * Action names that the tables put in column six instead of a numeric key code, and some also
	 * in column two, so column six must be checked for them before Integer.parseInt, which would
	 * throw NumberFormatException on "SHIFT".
	 */
	public static final String BACKSPACE = "BACKSPACE";
	public static final String CLEAR = "CLEAR";
	public static final String SHIFT = "SHIFT";
	public static final String OPTION = "OPTION";
	public static final String ALTERNATE = "ALTERNATE";
	public static final String LEFT = "LEFT";
	public static final String LEFT_FAST = "LEFT_FAST";
	public static final String RIGHT = "RIGHT";
	public static final String RIGHT_FAST = "RIGHT_FAST";
	/**
	 * KEYBOARD and the ROW_* names match the folder segments spelled out in the KEYBOARDPATH*
	 * constants below.
	 */
	public static final String KEYBOARD = "keyboard";
	public static final String ROW_VOWEL = "rowVowel";
	public static final String ROW_0 = "row0";
	public static final String ROW_1 = "row1";
	public static final String ROW_2 = "row2";
	public static final String ROW_3 = "row3";
	public static final String SHIFT_FILE = "Shift";
	public static final String DOWN_FILE = "Down";
	public static final String SHIFT_OPTION_FILE = "ShiftOption";
	public static final String SHIFT_OPTION_ALT_FILE = "ShiftOptionAlternate";
	public static final String DOT_GIF_FILE = ".gif";
	/**
	 * isNumber and isPunctuation compare against these exact one-character strings, so giving two
	 * of them the same value would make them impossible to tell apart.
	 */
	public static final String ZERO = "R";
	public static final String ONE = "S";
	public static final String TWO = "T";
	public static final String THREE = "U";
	public static final String FOUR = "V";
	public static final String FIVE = "W";
	public static final String SIX = "X";
	public static final String SEVEN = "Y";
	public static final String EIGHT = "Z";
	public static final String NINE = "[";
	public static final String FULL_STOP_POINT = "1";
	public static final String EXCLAMATION_MARK = "|";
	public static final String PLUS = "}";
	public static final String SEMI_COLON = "]";
	public static final String DOUBLE_QUOTES = "0";
	public static final String QUESTION_MARK = "{";
	public static final String SINGLE_QUOTES = "3";
	/**
	 * Holds a single backslash character; the doubled backslash is only Java string escaping.
	 */
	public static final String COMMA = "\\";
	public static final String FORWARD_SLASH = "~";
	public static final String LEFT_BRACKET = "&";
	public static final String RIGHT_BRACKET = "'";
	public static final String BLANK = "blank";
	/**
	 * Index 0 of KEYBOARDPATHS is the rowVowel folder and indices 1 to 4 are row0 to row3, the
	 * same order as the five getters below; each path ends with a slash so a file name can be
	 * appended directly.
	 */
	private static final String KEYBOARDPATHVOWEL = "/JavaSupport/keyboard/rowVowel/";
	private static final String KEYBOARDPATH0 = "/JavaSupport/keyboard/row0/";
	private static final String KEYBOARDPATH1 = "/JavaSupport/keyboard/row1/";
	private static final String KEYBOARDPATH2 = "/JavaSupport/keyboard/row2/";
	private static final String KEYBOARDPATH3 = "/JavaSupport/keyboard/row3/";
	public static final String[] KEYBOARDPATHS = { KEYBOARDPATHVOWEL, KEYBOARDPATH0, KEYBOARDPATH1, KEYBOARDPATH2, KEYBOARDPATH3 };

	/**
	 * 91 and 93 equal KeyEvent.VK_OPEN_BRACKET and VK_CLOSE_BRACKET, and 37 and 39 equal
	 * KeyEvent.VK_LEFT and VK_RIGHT; the two FAST values are negative, unlike every key code in
	 * the tables.
	 */
	public static final int VK_OPEN_SQUARE_BRACKET = 91;
	public static final int VK_CLOSE_SQUARE_BRACKET = 93;
	public static final int VK_ALTERNATE_OSX = 157;  
	public static final int VK_LEFT_OSX = 37;
	public static final int VK_LEFT_FAST_OSX = -1;
	public static final int VK_RIGHT_OSX = 39;
	public static final int VK_RIGHT_FAST_OSX = -2;

	/**
	 * Builds a new array on every call, so a caller may change the returned table without
	 * affecting later calls. Row "01" yields column six "49", the decimal value of KeyEvent.VK_1,
	 * and column five ONE, which isNumber accepts; the first and last rows carry CLEAR and
	 * BACKSPACE instead of a number.
	 */
	public static String[][] getKeyboardRowVowelList()
	{
		String[][] keyboardRowVowelList = 
		{
			{"clear", CLEAR, "", "", "", CLEAR },
			{"01", ".", ".", BLANK, ONE, Integer.toString( KeyEvent.VK_1 ) },
			{ "02", "+", "+", BLANK, TWO, Integer.toString( KeyEvent.VK_2 ) },
			{ "03", "$", "$", BLANK, THREE, Integer.toString( KeyEvent.VK_3 ) },
			{ "04", ",", ",", BLANK, FOUR, Integer.toString( KeyEvent.VK_4 ) },
			{ "05", "/", "/", BLANK, FIVE, Integer.toString( KeyEvent.VK_5 ) },
			{ "06", "*", "*", BLANK, SIX, Integer.toString( KeyEvent.VK_6 ) },
			{ "07", "(", "(", BLANK, SEVEN, Integer.toString( KeyEvent.VK_7 ) },
			{ "08", ")", ")", BLANK, EIGHT, Integer.toString( KeyEvent.VK_8 ) },
			{ "09", "%", "%", LEFT_BRACKET, NINE, Integer.toString( KeyEvent.VK_9 ) },
			{ "10", "2", "2", RIGHT_BRACKET, ZERO, Integer.toString( KeyEvent.VK_0 ) },
			{ "11", "-", "-", BLANK, BLANK, Integer.toString( KeyEvent.VK_MINUS ) },
			{"delete", BACKSPACE, "", "", "", BACKSPACE }
		};
		return keyboardRowVowelList;
	}

	public static String[][] getKeyboardRow0List()
	{
		// Keys "12" and "13" take their codes from VK_OPEN_SQUARE_BRACKET and
		// VK_CLOSE_SQUARE_BRACKET; key "12" also holds the literal "}", the same string as PLUS,
		// so isPunctuation reports it as punctuation.
		String[][] keyboardRow0List = 
		{
			{ "01q", "", EXCLAMATION_MARK, BLANK, BLANK, Integer.toString( KeyEvent.VK_Q ) },
			{ "02w", "", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_W ) },
			{ "03e", "K", "w", BLANK, BLANK, Integer.toString( KeyEvent.VK_E ) },
			{ "04r", "L", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_R ) },
			{ "05t", "4", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_T ) },
			{ "07y", "<", "h", BLANK, BLANK, Integer.toString( KeyEvent.VK_Y ) },
			{ "08u", "9", "Q", "e", BLANK, Integer.toString( KeyEvent.VK_U ) },
			{ "09i", "C", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_I ) },
			{ "10o", "A", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_O ) },
			{ "11p", "H", "t", BLANK, BLANK, Integer.toString( KeyEvent.VK_P ) },
			{ "12", "", "}", "u", BLANK, Integer.toString( VK_OPEN_SQUARE_BRACKET ) },
			{ "13", "", BLANK, BLANK, BLANK, Integer.toString( VK_CLOSE_SQUARE_BRACKET ) }
		};
		return keyboardRow0List;
	}

	public static String[][] getKeyboardRow1List()
	{
		// Key "24" holds "3" in column three, the same string as SINGLE_QUOTES, so isPunctuation
		// accepts it; key "22l" is the only entry in this row with all four middle columns filled.
		String[][] keyboardRow1List = 
		{
			{ "14a", "M", "y", "g", BLANK, Integer.toString( KeyEvent.VK_A ) },
			{ "15s", "7", "c", "r", BLANK, Integer.toString( KeyEvent.VK_S ) },
			{ "16d", "6", "b", "O", BLANK, Integer.toString( KeyEvent.VK_D ) },
			{ "17f", "?", "k", "P", BLANK, Integer.toString( KeyEvent.VK_F ) },
			{ "18g", "F", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_G ) },
			{ "19h", "=", "i", BLANK, BLANK, Integer.toString( KeyEvent.VK_H ) },
			{ "20j", ";", BLANK, BLANK, BLANK, Integer.toString( KeyEvent.VK_J ) },
			{ "21k", "@", "l", BLANK, BLANK, Integer.toString( KeyEvent.VK_K ) },
			{ "22l", ">", "_", "^", "j", Integer.toString( KeyEvent.VK_L ) },
			{ "23semiColon", "G", SEMI_COLON, BLANK, BLANK, Integer.toString( KeyEvent.VK_SEMICOLON ) },
			{ "24", "3", DOUBLE_QUOTES, BLANK, BLANK, Integer.toString( KeyEvent.VK_QUOTE ) },
		};
		return keyboardRow1List;
	}

	public static String[][] getKeyboardRow2List()
	{
		// Both ends carry SHIFT in column six, so a lookup by code finds two rows; the right-hand
		// one has a single space in column three. Key "33stop" holds FULL_STOP_POINT, which
		// isNumber counts as a number, and key "34" holds the literal "{", equal to QUESTION_MARK.
		String[][] keyboardRow2List = 
		{
			{ "shift", "", "", "", "", SHIFT },
			{ "25z", ":", "f", BLANK, BLANK, Integer.toString( KeyEvent.VK_Z ) },
			{ "26x", "E", "q", BLANK, BLANK, Integer.toString( KeyEvent.VK_X ) },
			{ "27c", "5", "a", BLANK, BLANK, Integer.toString( KeyEvent.VK_C ) },
			{ "28v", "8", "d", BLANK, BLANK, Integer.toString( KeyEvent.VK_V ) },
			{ "29b", "D", "p", BLANK, BLANK, Integer.toString( KeyEvent.VK_B ) },
			{ "30n", "B", "n", BLANK, BLANK, Integer.toString( KeyEvent.VK_N ) },
			{ "31m", "J", "v", BLANK, BLANK, Integer.toString( KeyEvent.VK_M ) },
			{ "32comma", "N", "z", COMMA, BLANK, Integer.toString( KeyEvent.VK_COMMA ) },
			{ "33stop", "I", FULL_STOP_POINT, BLANK, BLANK, Integer.toString( KeyEvent.VK_PERIOD ) },
			{ "34", "", "{", FORWARD_SLASH, BLANK, Integer.toString( KeyEvent.VK_SLASH ) },
			{ "shift", "", " ", "", "", SHIFT }
		};
		return keyboardRow2List;
	}

	public static String[][] getKeyboardRow3List()
	{
		// OPTION and ALTERNATE appear twice each, once per side; the four arrow keys carry their
		// action name in both column two and column six, and the space key puts a single space in
		// all four middle columns.
		String[][] keyboardRow3List = 
		{
			{ "option", "", "", "", "", OPTION },
			{ "alternate", "", "", "", "", ALTERNATE },
			{ "leftFast", LEFT_FAST, "", "", "", LEFT_FAST },
			{ "left", LEFT, "", "", "", LEFT },
			{ "35", " ", " ", " ", " ", Integer.toString( KeyEvent.VK_SPACE ) },
			{ "right", RIGHT, "", "", "", RIGHT },
			{ "rightFast", RIGHT_FAST, "", "", "", RIGHT_FAST },
			{ "alternate", "", "", "", "", ALTERNATE },
			{ "option", "", "", "", "", OPTION }
		};
		return keyboardRow3List;
	}

	private ModelKeyboard()
	{
	}

	/**
	 * Returns true for ZERO through NINE and also for FULL_STOP_POINT, eleven codes in all; a null
	 * argument throws NullPointerException because equals is called on it.
	 */
	public static boolean isNumber( String aCharString )
	{
		if ( aCharString.equals( ONE ) == true )
		{
			return true;
		}
		if ( aCharString.equals( TWO ) == true )
		{
			return true;
		}
		if ( aCharString.equals( THREE ) == true )
		{
			return true;
		}
		if ( aCharString.equals( FOUR ) == true )
		{
			return true;
		}
		if ( aCharString.equals( FIVE ) == true )
		{
			return true;
		}
		if ( aCharString.equals( SIX ) == true )
		{
			return true;
		}
		if ( aCharString.equals( SEVEN ) == true )
		{
			return true;
		}
		if ( aCharString.equals( EIGHT ) == true )
		{
			return true;
		}
		if ( aCharString.equals( NINE ) == true )
		{
			return true;
		}
		if ( aCharString.equals( ZERO ) == true )
		{
			return true;
		}
		if ( aCharString.equals( FULL_STOP_POINT ) == true )
		{
			return true;
		}
		return false;
	}

	/**
	 * Accepts only the eight codes from EXCLAMATION_MARK to FORWARD_SLASH in declaration order;
	 * LEFT_BRACKET and RIGHT_BRACKET, though declared beside them, return false, and null throws
	 * as in isNumber.
	 */
	public static boolean isPunctuation( String aCharString )
	{
		if ( aCharString.equals( EXCLAMATION_MARK ) == true )
		{
			return true;
		}
		if ( aCharString.equals( PLUS ) == true )
		{
			return true;
		}
		if ( aCharString.equals( SEMI_COLON ) == true )
		{
			return true;
		}
		if ( aCharString.equals( DOUBLE_QUOTES ) == true )
		{
			return true;
		}
		if ( aCharString.equals( QUESTION_MARK ) == true )
		{
			return true;
		}
		if ( aCharString.equals( SINGLE_QUOTES ) == true )
		{
			return true;
		}
		if ( aCharString.equals( COMMA ) == true )
		{
			return true;
		}
		if ( aCharString.equals( FORWARD_SLASH ) == true )
		{
			return true;
		}
		return false;
	}

}
