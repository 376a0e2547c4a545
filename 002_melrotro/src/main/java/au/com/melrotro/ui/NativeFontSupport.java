/*
 * Builds interface fonts from the preferences' font name and sizes. getFont reads the machine's
 * font families once and keeps them, and it uses the logical SansSerif family when the name is
 * null or not installed.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.Preferences;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts of the interface: named fonts fall back to the default family where this machine lacks them
 */
public final class NativeFontSupport {

	private static final int SERVER_FONT_SIZE = 14;

	private static List<String> gInstalledFamilies;

	private NativeFontSupport() {
	}

	public static Font getDefaultFont() {
		return getFont(Preferences.getDefaultFontName(), Font.PLAIN, Preferences.getDefaultFontSize());
	}

	public static Font getDefaultBoldFont() {
		return getFont(Preferences.getDefaultFontName(), Font.BOLD, Preferences.getDefaultBoldFontSize());
	}

	public static Font getDefaultServerFont() {
		return getFont(Preferences.getDefaultFontName(), Font.PLAIN, SERVER_FONT_SIZE);
	}

	/**
	 * Synchronized, so the family list is filled once even when several threads make the first
	 * call together.
	 */
	public static synchronized Font getFont(String name, int style, int size) {
		if (gInstalledFamilies == null) {
			gInstalledFamilies = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames());
		}
		// List.contains uses equals, so the match is exact and case-sensitive: "arial" falls back
		// to SansSerif even where "Arial" is installed.
		final String family = (name != null) && gInstalledFamilies.contains(name) ? name : Font.SANS_SERIF;
		return new Font(family, style, size);
	}
}
