/*
 * Swaps in a different foreign font name and foreign text area width. Being static, these methods
 * hide the defaults rather than override them, so callers get these values only by naming this
 * class.
 */
package au.com.melrotro.model.guipreferences;

import au.com.melrotro.model.utilites.ModelUtilities;

/**
 * Modifications for the HHET variant.
 */
public class HHETGUIPreferences extends DefaultGUIPreferences {

	private static final int FOREIGN_TEXT_AREA_WIDTH = 11; // Count.
	private static final int FOREIGN_TEXT_AREA_WIDTH_PC = 30; // Count.

	public static String getDefaultForeignTextAreaFontName() {
		return "FoundationHebrewScript";
	}

	public static int getDefaultForeignTextAreaWidth() {
		// A PC gets 30 and any other host gets 11, against 32 and 19 in the defaults.
		if (ModelUtilities.isPC()) {
			return FOREIGN_TEXT_AREA_WIDTH_PC;
		} else {
			return FOREIGN_TEXT_AREA_WIDTH;
		}
	}
}
