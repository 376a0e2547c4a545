package au.com.melrotro.model.guipreferences;

import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;

/**
 * Provides the default preferences for the GUI.
 */
public class DefaultGUIPreferences
{
	/**
	 * The default height for the note text.
	 */
	private static final int DEFAULT_NOTE_TEXT_AREA_HEIGHT = 2;
	/**
	 * The default number of rows that show wordType details.
	 */
	private static final int DEFAULT_WORD_TYPE_TEXT_AREA_HEIGHT = 3;
	/**
	 * The default width of the native language text field.
	 */
	private static final int DEFAULT_NATIVE_TEXT_AREA_WIDTH = 51;
	/**
	 * The default width of the native language text field on the PC.
	 */
	private static final int DEFAULT_NATIVE_TEXT_AREA_WIDTH_PC = 79;
	/**
	 * The default height of the native language text field.
	 */
	private static final int DEFAULT_NATIVE_TEXT_AREA_HEIGHT = 3;
	/**
	 * The default width of the additional notes text field.
	 */
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH = 61;
	/**
	 * The default width of the additional notes text field on OS X.
	 */
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX = 59;
	/**
	 * The default width of the additional notes text field on OS X with Java 1.3.1
	 */
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX_131 = 59;
	/**
	 * The default width of the additional notes text field on the PC.
	 */
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH_PC = 88;
	/**
	 * The default font size for the native language text in the text area.
	 */
	private static final int DEFAULT_NATIVE_TEXT_AREA_FONT_SIZE = 14;
	/**
	 * The default width of the foreign language text area.
	 */
	private static final int DEFAULT_FOREIGN_TEXT_AREA_WIDTH = 19;
	/**
	 * The default width of the foreign language text area on the PC.
	 */
	private static final int DEFAULT_FOREIGN_TEXT_AREA_WIDTH_PC = 32;
	/**
	 * The default height of the foreign language text area.
	 */
	private static final int DEFAULT_FOREIGN_TEXT_AREA_HEIGHT = 15;
	/**
	 * The default height of the foreign language text area on the PC.
	 */
	private static final int DEFAULT_FOREIGN_TEXT_AREA_HEIGHT_PC = 13;
	/**
	 * The default font size of the text in the foreign language text area.
	 */
	private static final int DEFAULT_FOREIGN_TEXT_AREA_FONT_SIZE = 48;
	/**
	 * Protected constructor
	 */
	protected DefaultGUIPreferences()
	{
	}
	/**
	 * Returns the name of the default font.
	 * @return	the name of the default font.
	 */
	public static String getDefaultForeignTextAreaFontName()
	{
		return "FoundationHebrew";
	}
	/**
	 * Returns the name of the default native text area font, which is the
	 * Preferences default font name.
	 * @return	the name of the default native text area font.
	 */
	public static String getDefaultNativeTextAreaFontName()
	{
		return Preferences.getDefaultFontName();
	}

	/**
	 * Returns the size of the default font in the foreign language 
	 * text area.
	 * @return	the size of the default font.
	 */
	public static int getDefaultForeignTextAreaFontSize()
	{
		return DEFAULT_FOREIGN_TEXT_AREA_FONT_SIZE;
	}
	/**
	 * Returns the height of the default foreign language text area.
	 * @return	the height of the default text area.
	 */
	public static int getDefaultForeignTextAreaHeight()
	{
		if(ModelUtilities.isPC() == true)
		{
			return DEFAULT_FOREIGN_TEXT_AREA_HEIGHT_PC;
		}
		return DEFAULT_FOREIGN_TEXT_AREA_HEIGHT;
	}
	/**
	 * Returns the width of the default foreign language text area.
	 * @return	the width of the default text area.
	 */
	public static int getDefaultForeignTextAreaWidth()
	{
		if(ModelUtilities.isPC() == true)
		{
			return DEFAULT_FOREIGN_TEXT_AREA_WIDTH_PC;
		}
		return DEFAULT_FOREIGN_TEXT_AREA_WIDTH;
	}
	/**
	 * Returns the default native text area font size
	 * @return	the font size
	 */
	public static int getDefaultNativeTextAreaFontSize()
	{
		return DEFAULT_NATIVE_TEXT_AREA_FONT_SIZE;
	}
	/**
	 * Returns the default native text area height.
	 * @return	the height of the text area.
	 */
	public static int getDefaultNativeTextAreaHeight()
	{
		return DEFAULT_NATIVE_TEXT_AREA_HEIGHT;
	}
	/**
	 * Returns the default native text area width.
	 * @return	the width of the text area.
	 */
	public static final int getDefaultNativeTextAreaWidth()
	{
		if(ModelUtilities.isPC() == true)
		{
			return DEFAULT_NATIVE_TEXT_AREA_WIDTH_PC;
		}
		return DEFAULT_NATIVE_TEXT_AREA_WIDTH;
	}
	/**
	 * Returns the default height of the additional notes text area.
	 * @return	the height of the text area.
	 */
	public static int getDefaultNoteTextAreaHeight()
	{
		return DEFAULT_NOTE_TEXT_AREA_HEIGHT;
	}
	/**
	 * Returns the default width of the additional notes text area.
	 * @return	the width of the text area.
	 */
	public static final int getDefaultNoteTextAreaWidth()
	{
		if (ModelUtilities.isOsxJava1Dot3Dot1() == true)
		{
			return DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX_131;
		}
		else if(ModelUtilities.isOSX() == true)
		{
			return DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX;
		}
		else if(ModelUtilities.isPC() == true)
		{
			return DEFAULT_NOTE_TEXT_AREA_WIDTH_PC;
		}
		return DEFAULT_NOTE_TEXT_AREA_WIDTH;
	}
	/**
	 * Returns the default number of rows that show wordType details.
	 * @return	the number of rows that show wordType details.
	 */
	public static int getDefaultWordTypeTextAreaHeight()
	{
		return DEFAULT_WORD_TYPE_TEXT_AREA_HEIGHT;
	}
}
