/*
 * Holds the sizes, row counts, image paths, colours, keyboard shortcuts and font-size limits
 * shared across the user interface. They are declared on an interface, so any class that
 * implements it can use them without qualification. Each colour is built from separate red, green
 * and blue constants, and the translucent colours share one alpha value. Menu mnemonic characters
 * are the first character of strings in LocaleConstants, so they follow that text. Each of those
 * strings must be non-empty, because charAt(0) throws on an empty string while this interface is
 * being initialised.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.LocaleConstants;

import java.awt.Color;
import java.awt.event.KeyEvent;

/**
 * Class WordFoundation constants which are user interface specific.
 */
public interface UIConstants {

	/**
	 * Alpha component out of 255 used by WHITE_ALPHA, BLACK_ALPHA and GRAY_LIGHT_ALPHA; 32/255 is
	 * about 12.5% opacity, so these colours are mostly see-through.
	 */
	public static final int ALPHA_INT = 32;

	//
	// Icon types
	//

	public static final int WARNING = 2;
	public static final int INFORMATION = 1;

	//
	// Image file names
	//

	public static final String IMAGES_BASE = "/JavaSupport/";

	/**
	 * Each image path is IMAGES_BASE plus a file name, so moving the image folder means changing
	 * only IMAGES_BASE.
	 */
	public static final String SPLASH_SCREEN_IMAGE_NAME = IMAGES_BASE + "splashScreen440x292.jpeg";
	public static final String WINDOWS_SMALL_IMAGE_NAME = IMAGES_BASE + "windowsIcon16x16.gif";

	// Mike
	public static final String MIKE_ON_IMAGE_NAME = IMAGES_BASE + "mikeOn.gif";
	public static final String MIKE_OFF_IMAGE_NAME = IMAGES_BASE + "mikeOff.gif";

	// Speaker
	public static final String SPEAKER_ON_IMAGE_NAME = IMAGES_BASE + "speakerOn.gif";
	public static final String SPEAKER_OFF_IMAGE_NAME = IMAGES_BASE + "speakerOff.gif";

	// Plot Points button
	public static final String PLOT_POINTS = "points";

	/**
	 * These must match the 440x292 written into SPLASH_SCREEN_IMAGE_NAME; changing the image
	 * without updating both values puts them out of step.
	 */
	public static final int SPLASH_SCREEN_IMAGE_WIDTH = 440;
	public static final int SPLASH_SCREEN_IMAGE_HEIGHT = 292;

	public static final int MODAL_WINDOW_BIG_WIDTH = 750;
	public static final int MODAL_WINDOW_BIG_HEIGHT = 450;
	public static final int MODAL_WINDOW_PROGRESS_WIDTH = 200;
	public static final int MODAL_WINDOW_PROGRESS_HEIGHT = 15;
	/**
	 * A long value in milliseconds, unlike the pixel sizes around it, which are int.
	 */
	public static final long MODAL_WINDOW_POPUP_DELAY = 100; // milliseconds

	public static final int MESSAGE_INSTALL_FONT_WIDTH = 1150;

	// Only show the progress monitor while below this percentage
	public static final int MODAL_WINDOW_POPUP_IGNORE_PERCENT = 33;

	public static final int WORD_STATISTICS_PLOT_WIDTH = 950;
	public static final int WORD_STATISTICS_PLOT_HEIGHT = 350;

	public static final int SHARED_CHOICE_WORD_TYPE_MAX_ROW_COUNT = 25;
	public static final int EDITOR_CHOICE_FREQUENCY_MAX_ROW_COUNT = 25;
	public static final int SHARED_CHOICE_LANGUAGE_MAX_ROW_COUNT = 16;
	public static final int COMPOSER_CHOICE_FONT_SIZE_MAX_ROW_COUNT = 16;
	public static final int CODE_PAGE_CHOICE_MAX_ROW_COUNT = 25;
	public static final int SHARED_CHOICE_MEDIUM_MAX_ROW_COUNT = 12;

	public static final int PLOT_PANEL_GAP = 10;

	// Paint the word less than 100%
	public static final int FONT_ASCENT_FUDGE_PC = 5;

	public static final Color DEFAULT_SELECTED_TEXT_COLOR = Color.darkGray;

	// Menus
	// File
	public static final char FILE_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_FILE_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	/**
	 * Menu item shortcuts are KeyEvent virtual key codes stored as int, while the menu shortcuts
	 * are chars taken from locale text; Quit and Exit use different keys, Q and X.
	 */
	public static final int FILE_NEW_MENU_ITEM_SHORTCUT = KeyEvent.VK_N;
	public static final int FILE_OPEN_MENU_ITEM_SHORTCUT = KeyEvent.VK_O;
	public static final int FILE_SAVE_MENU_ITEM_SHORTCUT = KeyEvent.VK_S;
	public static final int FILE_QUIT_MENU_ITEM_SHORTCUT = KeyEvent.VK_Q;
	public static final int FILE_EXIT_MENU_ITEM_SHORTCUT = KeyEvent.VK_X;
	// Edit
	public static final char EDIT_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_EDIT_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	/**
	 * Copy and paste use the usual C and V keys.
	 */
	public static final int EDIT_COPY_TO_UNICODE_MENU_ITEM_SHORTCUT = KeyEvent.VK_C;
	public static final int EDIT_PASTE_FROM_UNICODE_MENU_ITEM_SHORTCUT = KeyEvent.VK_V;
	// Graph
	public static final char GRAPH_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_GRAPH_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	// Utility
	public static final char UTILITY_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_UTILITY_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	// Audio
	public static final char AUDIO_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_AUDIO_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	// Internet
	public static final char INTERNET_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_INTERNET_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	// Mobile
	public static final char MOBILE_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_MOBILE_MENU_SHORTCUT_CHARACTER
			.charAt(0);
	public static final int PALM_PILOT_IMPORT_MENU_ITEM_SHORTCUT = KeyEvent.VK_I;
	public static final int PALM_PILOT_EXPORT_MENU_ITEM_SHORTCUT = KeyEvent.VK_T;
	// Help
	public static final char HELP_MENU_SHORTCUT_CHARACTER = LocaleConstants.MENU_HELP_MENU_SHORTCUT_CHARACTER
			.charAt(0);

	public static final int PIXELS_PER_SPACE = 2;

	public static final int TUTOR_WINDOW_SPACE_OTHERS = 48;
	public static final int TUTOR_WINDOW_SPACE_PC = 32;
	public static final int TUTOR_WINDOW_SPACE_OSX = 2;

	public static final int SMALL_CHOICE_CHARS = 4;
	public static final int MEDIUM_CHOICE_CHARS = 8;
	public static final int LARGE_CHOICE_CHARS = 22;

	//
	// Colours
	//
	public static final int R_APPLICATION_BACKGROUND_COLOR = 210;
	public static final int G_APPLICATION_BACKGROUND_COLOR = 210;
	public static final int B_APPLICATION_BACKGROUND_COLOR = 255;

	/**
	 * Each component is 20 below the plain background (210, 210, 255 becomes 190, 190, 235), so a
	 * focused window shows a slightly darker shade of the same pale blue.
	 */
	public static final int R_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR = 190;
	public static final int G_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR = 190;
	public static final int B_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR = 235;

	/**
	 * A leading zero makes an int literal octal. 00 is still zero, so the foreground is black, but
	 * a value written as 08 or 09 would not compile.
	 */
	public static final int R_APPLICATION_FOREGROUND_COLOR = 00;
	public static final int G_APPLICATION_FOREGROUND_COLOR = 00;
	public static final int B_APPLICATION_FOREGROUND_COLOR = 00;

	/**
	 * Disabled text is a very dark grey (50, 50, 50), close to the black foreground.
	 */
	public static final int R_DISABLED_TEXT_COLOR = 50;
	public static final int G_DISABLED_TEXT_COLOR = 50;
	public static final int B_DISABLED_TEXT_COLOR = 50;

	/**
	 * (210, 0, 0) is a strong red, used by DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR below.
	 */
	public static final int R_HIGHLY_VISIBLE_TEXT_COLOR = 210;
	public static final int G_HIGHLY_VISIBLE_TEXT_COLOR = 0;
	public static final int B_HIGHLY_VISIBLE_TEXT_COLOR = 0;

	public static final Color WHITE = Color.white;
	/**
	 * Copies white's components and adds ALPHA_INT, which gives a faint white overlay rather than
	 * opaque white.
	 */
	public static final Color WHITE_ALPHA = new Color(WHITE.getRed(), WHITE.getGreen(),
			WHITE.getBlue(), ALPHA_INT);

	public static final Color GRAY_LIGHT = Color.lightGray;
	public static final Color BLACK_ALPHA = new Color(Color.black.getRed(), Color.black.getGreen(),
			Color.black.getBlue(), ALPHA_INT);
	public static final Color GRAY_LIGHT_ALPHA = new Color(GRAY_LIGHT.getRed(), GRAY_LIGHT
			.getGreen(), GRAY_LIGHT.getBlue(), ALPHA_INT);

	public static final Color DEFAULT_FOREGROUND_COLOR = new Color(
			R_APPLICATION_FOREGROUND_COLOR, G_APPLICATION_FOREGROUND_COLOR,
			B_APPLICATION_FOREGROUND_COLOR);
	/**
	 * Combines to (210, 210, 255): red and green are equal and blue is full, so the result is a
	 * pale blue.
	 */
	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(
			R_APPLICATION_BACKGROUND_COLOR, G_APPLICATION_BACKGROUND_COLOR,
			B_APPLICATION_BACKGROUND_COLOR);

	public static final Color DEFAULT_BACKGROUND_FOCUS_GAINED_COLOR = new Color(
			R_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR,
			G_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR,
			B_APPLICATION_BACKGROUND_FOCUS_GAINED_COLOR);

	// Disabled buttons, menus etc.
	public static final Color DEFAULT_DISABLED_TEXT_COLOR = new Color(R_DISABLED_TEXT_COLOR,
			G_DISABLED_TEXT_COLOR, B_DISABLED_TEXT_COLOR);
	/**
	 * Highlight text is opaque white, not the translucent WHITE_ALPHA.
	 */
	public static final Color DEFAULT_HIGHLIGHT_TEXT_COLOR = WHITE;
	// Important, prominent visuals.
	public static final Color DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR = new Color(
			R_HIGHLY_VISIBLE_TEXT_COLOR, G_HIGHLY_VISIBLE_TEXT_COLOR, B_HIGHLY_VISIBLE_TEXT_COLOR);

	//
	// Numbers
	//
	public static final int MIN_HEBREW_FONT_SIZE = 10;
	/**
	 * The recommended composer size of 32 lies inside the 10 to 60 range allowed here.
	 */
	public static final int MAX_HEBREW_FONT_SIZE = 60;
	public static final int COMPOSER_RECOMMENDED_HEBREW_FONT_SIZE = 32;

	public static final String NUMBER_CHOICE_PADDING = " ";

}
