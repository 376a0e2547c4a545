package au.com.melrotro.model;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

public final class ModelKeyboard
	{
	
	// keys for key file
	public static final String					BACKSPACE				= "BACKSPACE";
	public static final String					CLEAR					= "CLEAR";
	public static final String					SHIFT					= "SHIFT";
	public static final String					OPTION					= "OPTION";
	public static final String					ALTERNATE				= "ALTERNATE";
	public static final String					LEFT					= "LEFT";
	public static final String					LEFT_FAST				= "LEFT_FAST";
	
	public static final String					RIGHT					= "RIGHT";
	public static final String					RIGHT_FAST				= "RIGHT_FAST";
	
	// file paths
	public static final String					KEYBOARD				= "keyboard";
	public static final String					ROW_VOWEL				= "rowVowel";
	public static final String					ROW_0					= "row0";
	public static final String					ROW_1					= "row1";
	public static final String					ROW_2					= "row2";
	public static final String					ROW_3					= "row3";
	
	// shift icon files
	public static final String					SHIFT_FILE				= "Shift";
	public static final String					DOWN_FILE				= "Down";
	public static final String					SHIFT_OPTION_FILE		= "ShiftOption";
	public static final String					SHIFT_OPTION_ALT_FILE	= "ShiftOptionAlternate";
	
	public static final String					DOT_GIF_FILE			= ".gif";
	
	// numbers
	public static final String					ZERO					= "R";
	public static final String					ONE						= "S";
	public static final String					TWO						= "T";
	public static final String					THREE					= "U";
	public static final String					FOUR					= "V";
	public static final String					FIVE					= "W";
	public static final String					SIX						= "X";
	public static final String					SEVEN					= "Y";
	public static final String					EIGHT					= "Z";
	public static final String					NINE					= "[";
	public static final String					FULL_STOP_POINT			= "1";
	private static final List<String>			NUMBERS					= Arrays.asList(new String[] { ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, ZERO, FULL_STOP_POINT });
	
	// punctuation
	public static final String					EXCLAMATION_MARK		= "|";
	public static final String					PLUS					= "}";
	public static final String					SEMI_COLON				= "]";
	public static final String					DOUBLE_QUOTES			= "0";
	public static final String					QUESTION_MARK			= "{";
	public static final String					SINGLE_QUOTES			= "3";
	public static final String					COMMA					= "\\";
	public static final String					FORWARD_SLASH			= "~";
	private static final List<String>			PUNCTUATION				= Arrays.asList(new String[] { EXCLAMATION_MARK, PLUS, SEMI_COLON, DOUBLE_QUOTES, QUESTION_MARK, SINGLE_QUOTES, COMMA, FORWARD_SLASH });
	public static final String					LEFT_BRACKET			= "&";
	public static final String					RIGHT_BRACKET			= "'";
	public static final String					BLANK					= "blank";
	
	// path info for used for icons/key files
	private static final String					KEYBOARDPATHVOWEL;
	private static final String					KEYBOARDPATH0;
	private static final String					KEYBOARDPATH1;
	private static final String					KEYBOARDPATH2;
	private static final String					KEYBOARDPATH3;
	public static final ImmutableArray<String>	KEYBOARDPATHS;

	
	public static final int						VK_OPEN_SQUARE_BRACKET	= KeyEvent.VK_OPEN_BRACKET;
	public static final int						VK_CLOSE_SQUARE_BRACKET	= 93;
	
	// more obscure alternative and arrow values not defined by a VK code
	public static final int						VK_ALTERNATE_OSX		= 157;
	
	public static final int						VK_LEFT_OSX				= 37;
	public static final int						VK_LEFT_FAST_OSX		= -1;
	public static final int						VK_RIGHT_OSX			= 39;
	public static final int						VK_RIGHT_FAST_OSX		= -2;
	
	static
			{
			KEYBOARDPATHVOWEL = "/JavaSupport/keyboard/rowVowel/";
			KEYBOARDPATH0 = "/JavaSupport/keyboard/row0/";
			KEYBOARDPATH1 = "/JavaSupport/keyboard/row1/";
			KEYBOARDPATH2 = "/JavaSupport/keyboard/row2/";
			KEYBOARDPATH3 = "/JavaSupport/keyboard/row3/";
			KEYBOARDPATHS = new ImmutableArray<String>(new String[] { KEYBOARDPATHVOWEL, KEYBOARDPATH0, KEYBOARDPATH1, KEYBOARDPATH2, KEYBOARDPATH3 });

			}
	public static String[][] getKeyboardRowVowelList()
			{
			// row definitions: key name is exact filename minus .gif, caps here must match keyname in keyboard properties file so
			// shift functions correctly
			// anything that isn't simple a/b/c definitions must be in full unicode form below, cls0/Cls0 are keys where the name
			// isn't the key type
			// be careful with name::type as the key: ASCII code, the first name component must match keyname in properties file,
			// this allows OS specific icons to be loaded at runtime using the property file, otherwise they have to be hard coded in
			// classplugins which is a huge pain in the butt
			
			String[][] keyboardRowVowelList =
				{
						{ "clear", ModelKeyboard.CLEAR, "", "", "", ModelKeyboard.CLEAR },
						{ "01", ".", ".", ModelKeyboard.BLANK, "S", Integer.toString(KeyEvent.VK_1) },
						{ "02", "+", "+", ModelKeyboard.BLANK, "T", Integer.toString(KeyEvent.VK_2) },
						{ "03", "$", "$", ModelKeyboard.BLANK, "U", Integer.toString(KeyEvent.VK_3) },
						{ "04", ",", ",", ModelKeyboard.BLANK, "V", Integer.toString(KeyEvent.VK_4) },
						{ "05", "/", "/", ModelKeyboard.BLANK, "W", Integer.toString(KeyEvent.VK_5) },
						{ "06", "*", "*", ModelKeyboard.BLANK, "X", Integer.toString(KeyEvent.VK_6) },
						{ "07", "(", "(", ModelKeyboard.BLANK, "Y", Integer.toString(KeyEvent.VK_7) },
						{ "08", ")", ")", ModelKeyboard.BLANK, "Z", Integer.toString(KeyEvent.VK_8) },
						{ "09", "%", "%", ModelKeyboard.LEFT_BRACKET, "[", Integer.toString(KeyEvent.VK_9) },
						{ "10", "2", "2", ModelKeyboard.RIGHT_BRACKET, "R", Integer.toString(KeyEvent.VK_0) },
						{ "11", "-", "-", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_MINUS) },
						{ "delete", ModelKeyboard.BACKSPACE, "", "", "", ModelKeyboard.BACKSPACE } };
			return keyboardRowVowelList;
			}
	
	public static String[][] getKeyboardRow0List()
			{
			// row definitions: key name is exact filename minus .gif, caps here must match keyname in keyboard properties file so
			// shift functions correctly
			// anything that isn't simple a/b/c definitions must be in full unicode form below, cls0/Cls0 are keys where the name
			// isn't the key type
			// be careful with name::type as the key: ASCII code, the first name component must match keyname in properties file,
			// this allows OS specific icons to be loaded at runtime using the property file, otherwise they have to be hard coded in
			// classplugins which is a huge pain in the butt
			
			String[][] keyboardRow0List =
				{
						{ "01q", "", EXCLAMATION_MARK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_Q) },
						{ "02w", "", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_W) },
						{ "03e", "K", "w", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_E) },
						{ "04r", "L", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_R) },
						{ "05t", "4", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_T) },
						{ "07y", "<", "h", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_Y) },
						{ "08u", "9", "Q", "e", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_U) },
						{ "09i", "C", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_I) },
						{ "10o", "A", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_O) },
						{ "11p", "H", "t", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_P) },
						{ "12", "", PLUS, "u", ModelKeyboard.BLANK, Integer.toString(VK_OPEN_SQUARE_BRACKET) },
						{ "13", "", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(VK_CLOSE_SQUARE_BRACKET) }, };
			return keyboardRow0List;
			}
	
	public static String[][] getKeyboardRow1List()
			{
			// row definitions: key name is exact filename minus .gif, caps here must match keyname in keyboard properties file so
			// shift functions correctly
			// anything that isn't simple a/b/c definitions must be in full unicode form below, cls0/Cls0 are keys where the name
			// isn't the key type
			// be careful with name::type as the key: ASCII code, the first name component must match keyname in properties file,
			// this allows OS specific icons to be loaded at runtime using the property file, otherwise they have to be hard coded in
			// classplugins which is a huge pain in the butt
			
			String[][] keyboardRow1List =
				{
						{ "14a", "M", "y", "g", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_A) },
						{ "15s", "7", "c", "r", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_S) },
						{ "16d", "6", "b", "O", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_D) },
						{ "17f", "?", "k", "P", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_F) },
						{ "18g", "F", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_G) },
						{ "19h", "=", "i", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_H) },
						{ "20j", ";", ModelKeyboard.BLANK, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_J) },
						{ "21k", "@", "l", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_K) },
						{ "22l", ">", "_", "^", "j", Integer.toString(KeyEvent.VK_L) },
						{ "23semiColon", "G", SEMI_COLON, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_SEMICOLON) },
						{ "24", "3", DOUBLE_QUOTES, ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_QUOTE) }, };
			return keyboardRow1List;
			}
	
	public static String[][] getKeyboardRow2List()
			{
			// row definitions: key name is exact filename minus .gif, caps here must match keyname in keyboard properties file so
			// shift functions correctly
			// anything that isn't simple a/b/c definitions must be in full unicode form below, cls0/Cls0 are keys where the name
			// isn't the key type
			// be careful with name::type as the key: ASCII code, the first name component must match keyname in properties file,
			// this allows OS specific icons to be loaded at runtime using the property file, otherwise they have to be hard coded in
			// classplugins which is a huge pain in the butt
			
			String[][] keyboardRow2List =
				{
						{ "shift", "", "", "", "", ModelKeyboard.SHIFT },
						{ "25z", ":", "f", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_Z) },
						{ "26x", "E", "q", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_X) },
						{ "27c", "5", "a", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_C) },
						{ "28v", "8", "d", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_V) },
						{ "29b", "D", "p", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_B) },
						{ "30n", "B", "n", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_N) },
						{ "31m", "J", "v", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_M) },
						{ "32comma", "N", "z", "\\", ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_COMMA) },
						{ "33stop", "I", "1", ModelKeyboard.BLANK, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_PERIOD) },
						{ "34", "", QUESTION_MARK, FORWARD_SLASH, ModelKeyboard.BLANK, Integer.toString(KeyEvent.VK_SLASH) },
						{ "shift", "", " ", "", "", ModelKeyboard.SHIFT }, };
			return keyboardRow2List;
			}
	
	public static String[][] getKeyboardRow3List()
			{
			// row definitions: key name is exact filename minus .gif, caps here must match keyname in keyboard properties file so
			// shift functions correctly
			// anything that isn't simple a/b/c definitions must be in full unicode form below, cls0/Cls0 are keys where the name
			// isn't the key type
			// be careful with name::type as the key: ASCII code, the first name component must match keyname in properties file,
			// this allows OS specific icons to be loaded at runtime using the property file, otherwise they have to be hard coded in
			// classplugins which is a huge pain in the butt
			String[][] keyboardRow3List =
				{
						{ "option", "", "", "", "", ModelKeyboard.OPTION },
						{ "alternate", "", "", "", "", ModelKeyboard.ALTERNATE },
						{ "leftFast", ModelKeyboard.LEFT_FAST, "", "", "", ModelKeyboard.LEFT_FAST },
						{ "left", ModelKeyboard.LEFT, "", "", "", ModelKeyboard.LEFT },
						{ "35", " ", " ", " ", " ", Integer.toString(KeyEvent.VK_SPACE) },
						{ "right", ModelKeyboard.RIGHT, "", "", "", ModelKeyboard.RIGHT },
						{ "rightFast", ModelKeyboard.RIGHT_FAST, "", "", "", ModelKeyboard.RIGHT_FAST },
						{ "alternate", "", "", "", "", ModelKeyboard.ALTERNATE },
						{ "option", "", "", "", "", ModelKeyboard.OPTION } };
			
			return keyboardRow3List;
			}
	
	/**
	 * Purpose: only used to stop instance creation
	 */
	private ModelKeyboard()
		{}
	
	public static boolean isNumber(
		String aCharString)
		{
		return NUMBERS.contains(aCharString);
		}
	
	public static boolean isPunctuation(
		String aCharString)
		{
		return PUNCTUATION.contains(aCharString);
		}
	
	}
