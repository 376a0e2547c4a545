/*
 * Supplies default font names, font sizes and text area dimensions through static getters, with no
 * state beyond constants. Several dimension getters pick a platform-specific constant by asking
 * ModelUtilities whether the host is a PC, and the note width asks about OSX first. The native
 * font name comes from Preferences rather than a constant here.
 */
package au.com.melrotro.model.guipreferences;

import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.utilites.ModelUtilities;

/**
 * A set of default GUI parameters for use as configuration preferences. Must
 * remain a superset of the {@link HHETGUIPreferences}.
 */
public class DefaultGUIPreferences {

	private static final int DEFAULT_FOREIGN_TEXT_AREA_FONT_SIZE = 48; // Point.
	private static final int DEFAULT_FOREIGN_TEXT_AREA_HEIGHT = 15; // Count.
	private static final int DEFAULT_FOREIGN_TEXT_AREA_HEIGHT_PC = 13; // Count.
	private static final int DEFAULT_FOREIGN_TEXT_AREA_WIDTH = 19; // Count.
	private static final int DEFAULT_FOREIGN_TEXT_AREA_WIDTH_PC = 32; // Count.
	private static final int DEFAULT_NATIVE_TEXT_AREA_FONT_SIZE = 14; // Point.
	private static final int DEFAULT_NATIVE_TEXT_AREA_HEIGHT = 3;
	private static final int DEFAULT_NATIVE_TEXT_AREA_WIDTH = 51; // Count.
	private static final int DEFAULT_NATIVE_TEXT_AREA_WIDTH_PC = 79; // Count.
	private static final int DEFAULT_NOTE_TEXT_AREA_HEIGHT = 2; // Count.
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH = 61; // Count. Linux.
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX = 59; // Count.
	private static final int DEFAULT_NOTE_TEXT_AREA_WIDTH_PC = 68; // Count.
	private static final int DEFAULT_WORD_TYPE_TEXT_AREA_HEIGHT = 3;

	/**
	 * All members are static, so no instance is needed; the constructor is protected rather than
	 * private so that HHETGUIPreferences can extend this class.
	 */
	protected DefaultGUIPreferences() {
	}

	public static String getDefaultForeignTextAreaFontName() {
		return "FoundationHebrew";
	}

	public static String getDefaultNativeTextAreaFontName() {
		// Follows whatever Preferences reports as its default font, so changing that default
		// changes the native text area font too.
		return Preferences.getDefaultFontName();
	}

	public static int getDefaultForeignTextAreaFontSize() {
		return DEFAULT_FOREIGN_TEXT_AREA_FONT_SIZE;
	}

	public static int getDefaultForeignTextAreaHeight() {
		// On a PC this returns 13; on any other host it returns 15.
		if (ModelUtilities.isPC()) {
			return DEFAULT_FOREIGN_TEXT_AREA_HEIGHT_PC;
		} else {
			return DEFAULT_FOREIGN_TEXT_AREA_HEIGHT;
		}
	}

	public static int getDefaultForeignTextAreaWidth() {
		if (ModelUtilities.isPC()) {
			return DEFAULT_FOREIGN_TEXT_AREA_WIDTH_PC;
		} else {
			return DEFAULT_FOREIGN_TEXT_AREA_WIDTH;
		}
	}

	public static int getDefaultNativeTextAreaFontSize() {
		return DEFAULT_NATIVE_TEXT_AREA_FONT_SIZE;
	}

	public static int getDefaultNativeTextAreaHeight() {
		return DEFAULT_NATIVE_TEXT_AREA_HEIGHT;
	}

	public static final int getDefaultNativeTextAreaWidth() {
		// On a PC this returns 79; on any other host it returns 51.
		if (ModelUtilities.isPC()) {
			return DEFAULT_NATIVE_TEXT_AREA_WIDTH_PC;
		} else {
			return DEFAULT_NATIVE_TEXT_AREA_WIDTH;
		}
	}

	public static int getDefaultNoteTextAreaHeight() {
		return DEFAULT_NOTE_TEXT_AREA_HEIGHT;
	}

	public static final int getDefaultNoteTextAreaWidth() {
		// OSX is tested before PC, so an OSX host gets 59 whatever isPC reports; otherwise a PC
		// gets 68 and any other host gets 61.
		if (ModelUtilities.isOSX()) {
			return DEFAULT_NOTE_TEXT_AREA_WIDTH_OSX;
		}
		if (ModelUtilities.isPC()) {
			return DEFAULT_NOTE_TEXT_AREA_WIDTH_PC;
		} else {
			return DEFAULT_NOTE_TEXT_AREA_WIDTH;
		}
	}

	public static int getDefaultWordTypeTextAreaHeight() {
		return DEFAULT_WORD_TYPE_TEXT_AREA_HEIGHT;
	}
}
