package au.com.melrotro.model.guipreferences;

import au.com.melrotro.model.ModelUtilities;

/**
 * Provides the GUI preferences required for the HHET application.
 * It uses a script foreign font and a narrower foreign text area
 * than the default.
 */
public class HHETGUIPreferences extends DefaultGUIPreferences
{
	/**
	 * The width of the foreign text area.
	 */
	private static final int FOREIGN_TEXT_AREA_WIDTH = 11;
	/**
	 * The foreign text area width for the PC.
	 */
	private static final int FOREIGN_TEXT_AREA_WIDTH_PC = 30;
	
	/* (non-Javadoc)
	 * @see au.com.melrotro.model.guipreferences.DefaultGUIPreferences#getDefaultForeignTextAreaFontName()
	 */
	public static String getDefaultForeignTextAreaFontName()
	{
		return "FoundationHebrewScript";
	}
	/* (non-Javadoc)
	 * @see au.com.melrotro.model.guipreferences.DefaultGUIPreferences#getDefaultForeignTextAreaWidth()
	 */
	public static int getDefaultForeignTextAreaWidth()
	{
		if(ModelUtilities.isPC() == true)
		{
			return FOREIGN_TEXT_AREA_WIDTH_PC;
		}
		return FOREIGN_TEXT_AREA_WIDTH;
		
	}
}
