/*
 * Keeps the program's user settings in one java.util.Properties map, saves them to a per-user
 * file, and marks the object as changed for its Observable observers when a setting changes.
 * Construction loads the file, or built-in defaults when the file is missing, cannot be read, or
 * was written under another locale. It then replays every key through its setter with saving
 * switched off, and writes the normalised map back in one save. Typed getters parse the stored
 * strings; when a value is missing or bad, most of them return a default and store it. Setters
 * store the new string and call saveAndNotifyAll, which saves the file and, once the GUI is marked
 * stable, wakes threads waiting on this object. Instances come either from the static
 * createInstance singleton or from the Spring bean named by PREFERENCES.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.utilites.NetworkUtilities;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Properties;
import java.util.TimeZone;

import org.springframework.context.ApplicationContext;

/**
 * Configuration Preferences for MelroTro.
 * 
 */
public class Preferences extends Observable {

	// ********* CONSTANTS **********//
	private static final String PREFERENCES_FILE_INTERNAL = "FoundationStonePreferences4"
			+ MelroTroModel.preferencesSuffix();
	/**
	 * Bean name that getInstance looks up in the Spring ApplicationContext.
	 */
	protected static final String PREFERENCES = "preferences";

	/**
	 * Small int factors that the millisecond constants below are built from; each product is
	 * worked out in int arithmetic and only then widened to long.
	 */
	protected static final int SEVEN = 7;
	protected static final int TWENTY_FOUR = 24;
	protected static final int SIXTY = 60;

	/**
	 * isFirstLaunchesThisVersion compares the launch count after its increment with this value, so
	 * with 1 a launch of the same version counts as first only when the stored count was below
	 * zero.
	 */
	protected static final int ONE_THOUSAND = 1000;
	protected static final int FIRST_LAUNCHES = 1;
	/**
	 * Stored in place of a numeric upper bound on a range choice;
	 * possibleUnlimitedStringFromInteger maps Integer.MAX_VALUE and non-numeric text to it.
	 */
	protected static final String UNLIMITED = LocaleConstants.UNLIMITED;
	/**
	 * Added after the user home directory on Mac OS X, so the file sits in
	 * home/Library/Preferences; other systems put the file directly in the home directory.
	 */
	protected static final String OSX_PREFERENCES_SUB_PATH = "/Library/Preferences/";

	// milliseconds
	protected static final long UPDATE_INTERVAL = SEVEN * TWENTY_FOUR * SIXTY * SIXTY
			* ONE_THOUSAND;
	/**
	 * One minute is 60 × 1000 = 60,000 ms. UPDATE_INTERVAL above is one week, 7 × 24 × 60 × 60 ×
	 * 1000 = 604,800,000 ms. That still fits in an int (max 2,147,483,647) before widening, but a
	 * larger factor in those int products would overflow before reaching the long.
	 */
	protected static final long MILLISECONDS_IN_MINUTE = SIXTY * ONE_THOUSAND;
	/**
	 * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms; getDaysSinceInstall divides elapsed time by
	 * it.
	 */
	protected static final long MILLISECONDS_IN_DAY = TWENTY_FOUR * SIXTY * SIXTY * ONE_THOUSAND;
	/**
	 * Taken when the class is initialised, so getSessionTime measures from class loading, not from
	 * the construction of a Preferences.
	 */
	protected static final long STARTED_AT_MILLISECONDS = System.currentTimeMillis();

	/**
	 * Fallbacks passed to the matching setters when loading that key throws in
	 * setPreferencesFromPropertiesPartThree.
	 */
	protected static final boolean DEFAULT_AUTO_LOAD_AT_STARTUP = false;
	protected static final boolean DEFAULT_AUTO_SAVE_AT_SHUTDOWN = false;
	protected static final boolean DEFAULT_TOOL_TIPS_ON = true;

	/**
	 * Used when the stored ProxyPort is missing or not an integer, both by getProxyPort and during
	 * a load.
	 */
	public static final int DEFAULT_PROXY_PORT = 8080;
	public static final boolean DEFAULT_UPDATES = true;
	public static final boolean DEFAULT_OK_TO_CONNECT = false;
	public static final boolean DEFAULT_USE_PROXY = false;
	public static final boolean DEFAULT_SAVE_PASSWORD = true;
	public static final boolean DEFAULT_PALM_CODE_PAGE = true;
	public static final boolean DEFAULT_AUTO_PLAY_AUDIO = true;
	public static final boolean DEFAULT_USE_RICH_CLIENT = true;

	/**
	 * Static, so every Preferences instance shares it. While it is true, saveAndNotifyAll neither
	 * saves nor notifies; setPreferencesFromProperties holds it true during a bulk load.
	 */
	private static boolean gIgnoreNotifications = false;

	/**
	 * Fourteen-digit year-to-second timestamps in the default time zone; used for LastUpdated,
	 * Installed and LastShutdown. Milliseconds are dropped when formatting.
	 */
	protected static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Same pattern, switched to GMT by the constructor, so until a Preferences has been built it
	 * still formats in the default zone. Only UserSince uses it.
	 */
	protected static final SimpleDateFormat GMT_DATE_FORMATTER = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	protected static final String GMT = "GMT";

	/**
	 * Singleton slot filled by createInstance and cleared by resetStatic; getInstance does not
	 * read it.
	 */
	private static Preferences gInstance;

	/**
	 * The live settings map: every getter reads it and every setter writes string values into it.
	 * loadPreferences replaces the whole object.
	 */
	private Properties gProperties;
	/**
	 * Static; set from Locale.getDefault in the constructor and compared with the stored
	 * LocaleString during each load.
	 */
	private static Locale gLocale;
	/**
	 * Set as a side effect of getPreferencesPath. reset deletes the file at this path, so it needs
	 * a load or save to have run first, which the constructor does.
	 */
	private String gPreferencesPath;
	/**
	 * Gates the notifyAll in saveAndNotifyAll; stays false until setGuiStable(true).
	 */
	private boolean gGuiStable = false;

	/**
	 * The GMT zone and the locale must be set before loadPreferences. The load compares the stored
	 * locale with gLocale, and the defaults it may fall back on record gLocale and format
	 * UserSince with the GMT formatter.
	 */
	protected Preferences() {
		GMT_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone(GMT));

		gLocale = Locale.getDefault();
		loadPreferences();
	}

	/**
	 * Creates the single instance lazily; synchronized so two first calls cannot both construct
	 * one. The constructor reads the preferences file, so the first call does disk I/O.
	 */
	public static synchronized Preferences createInstance() {
		if (gInstance == null) {
			gInstance = new Preferences();
		}
		return gInstance;
	}

	/**
	 * Drops the singleton and builds a new one at once, which reloads from disk. After reset has
	 * deleted the file, this yields defaults, and the replay's final save writes them out as a new
	 * file.
	 */
	private static void resetStatic() {
		gInstance = null;
		createInstance();
	}

	/**
	 * gets the preferences
	 * 
	 * @return Preferences
	 */
	public static Preferences getInstance() {
		// Looks the instance up as the Spring bean named "preferences" rather than through
		// createInstance. MelroTroModel must hold a Spring context first, or a RuntimeException is
		// thrown.
		ApplicationContext context = MelroTroModel.getSpringContext();
		if (context == null) {
			throw new RuntimeException("set your spring context!");
		}
		Preferences preferences = (Preferences) context.getBean(PREFERENCES);
		return preferences;
	}

	/**
	 * The result of the delete is checked only by the assert, which runs only when assertions are
	 * enabled; rebuilding goes ahead either way.
	 */
	public void reset() {
		boolean success = (new File(gPreferencesPath)).delete();
		assert (success);
		resetStatic();
	}

	/**
	 * Used for checking whether the user changed the locale since last run
	 * 
	 * @return String
	 */
	protected static String getCurrentLocaleString() {
		// Builds language_country from the locale captured in the constructor: language "en" with
		// country "AU" gives "en_AU", and a locale without a country gives "en_".
		return gLocale.getLanguage() + "_" + gLocale.getCountry();
	}

	/**
	 * Stores the value without saving; it reaches disk with the next saveAndNotifyAll. Properties
	 * rejects a null value with a NullPointerException.
	 */
	protected void setLocaleString(String value) {
		gProperties.put(LOCALE_STRING, value);
	}

	/**
	 * Used for checking whether the MelroTro version changed since last run
	 * 
	 * @return String
	 */
	protected static String getCurrentVersionString() {
		// Compared with the stored Version key to detect an upgrade, and written into each new
		// default map.
		return "4.0.0";
	}

	protected String getVersion() {
		// Returns null when the key is absent.
		return gProperties.getProperty(VERSION);
	}

	protected void setVersion(String value) {
		gProperties.put(VERSION, value);
	}

	/**
	 * Unlike most int getters, a missing or bad value just yields 0 and nothing is written back.
	 */
	public int getLaunchesThisVersion() {
		int returnValue = 0;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(LAUNCHES_THIS_VERSION));
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * Stores the count without saving and without marking the object changed.
	 */
	public void setLaunchesThisVersion(int value) {
		gProperties.put(LAUNCHES_THIS_VERSION, value + "");
	}

	/**
	 * Each call counts as one launch. For example, if the stored version equals the current one
	 * and the count is 0, the count becomes 1, and 1 < FIRST_LAUNCHES (1) is false, so it returns
	 * false. A different stored version resets the count to 0, records the current version and
	 * returns true. Neither branch saves.
	 */
	public boolean isFirstLaunchesThisVersion() {
		boolean returnValue = false;
		if (getVersion().equals(getCurrentVersionString())) {
			setLaunchesThisVersion(getLaunchesThisVersion() + 1);
			returnValue = getLaunchesThisVersion() < FIRST_LAUNCHES;
		} else {
			setLaunchesThisVersion(0);
			setVersion(getCurrentVersionString());
			returnValue = true;
		}
		return returnValue;
	}

	// ********* SETTERS AND GETTERS **********//

	public String getPreferencesPath() {
		// Recomputes and caches the path on every call. loadPreferences and savePreferences both
		// come here, so each save also refreshes gPreferencesPath.
		gPreferencesPath = ModelConstants.USER_HOME;
		if (ModelUtilities.isOSX()) {
			gPreferencesPath = gPreferencesPath + OSX_PREFERENCES_SUB_PATH
					+ getPreferencesFileName();
		} else {
			gPreferencesPath = gPreferencesPath + ModelConstants.FILE_SEPARATOR
					+ getPreferencesFileName();
		}
		return gPreferencesPath;
	}

	/**
	 * Keys as written in the preferences file. Renaming one makes existing files lose that
	 * setting, which then falls back to its getter's default or its missing-key behaviour.
	 */
	private static final String LOCALE_STRING = "LocaleString";
	private static final String VERSION = "Version";
	private static final String LAUNCHES_THIS_VERSION = "LaunchesThisVersion";
	private static final String DETAILED_HELP_FILE_PATH = "DetailedHelpFilePath";
	private static final String FROM_DIFFICULTY_CHOICE = "FromDifficultyChoice";
	private static final String TO_DIFFICULTY_CHOICE = "ToDifficultyChoice";
	private static final String WORD_TYPE_CHOICE = "WordTypeChoice";
	private static final String FROM_FREQUENCY_CHOICE = "FromFrequencyChoice";
	private static final String TO_FREQUENCY_CHOICE = "ToFrequencyChoice";
	private static final String FROM_CHAPTER_PAGE_CHOICE = "FromChapterPageChoice";
	private static final String TO_CHAPTER_PAGE_CHOICE = "ToChapterPageChoice";
	private static final String MAX_NO_REPEAT_CHOICE = "MaxNoRepeatChoice";
	private static final String GENDER_CHOICE = "GenderChoice";
	private static final String NUMBER_CHOICE = "NumberChoice";
	private static final String TENSE_CHOICE = "TenseChoice";
	private static final String AUDIO_CHOICE = "AudioChoice";
	private static final String AUTO_PLAY_AUDIO = "AutoPlayAudioDefault";
	private static final String STRATEGY_CHOICE = "StrategyChoice";
	private static final String FOREIGN_TEXT_AREA_FONT_NAME = "ForeignTextAreaFontName";
	private static final String NATIVE_TEXT_AREA_FONT_NAME = "NativeTextAreaFontName";
	private static final String FOREIGN_TEXT_AREA_FONT_SIZE = "ForeignTextAreaFontSize";
	private static final String FOREIGN_TEXT_AREA_HEIGHT = "ForeignTextAreaHeight";
	private static final String FOREIGN_TEXT_AREA_WIDTH = "ForeignTextAreaWidth";
	private static final String NATIVE_TEXT_AREA_FONT_SIZE = "NativeTextAreaFontSize";
	private static final String NATIVE_TEXT_AREA_HEIGHT = "NativeTextAreaHeight";
	private static final String NATIVE_TEXT_AREA_WIDTH = "NativeTextAreaWidth";
	private static final String NOTE_TEXT_AREA_WIDTH = "NoteTextAreaWidth";
	private static final String AUTO_LOAD_WORDLIST_FILE_PATH = "AutoLoadWordlistFilePath";
	private static final String TRANSLATION_LANGUAGE_CONSTANT = "TranslationLanguageConstant";
	private static final String AUTO_LOAD_AT_STARTUP = "AutoLoadAtStartup";
	private static final String AUTO_SAVE_AT_SHUTDOWN = "AutoSaveAtShutdown";
	private static final String REVIEW_ORDER_FIRST = "ReviewOrderFirst";
	private static final String TOOL_TIPS_ON = "ToolTipsOn";
	private static final String LEXICON_LANGUAGE_CONSTANT = "LexiconLanguageConstant";
	private static final String EDITOR_LANGUAGE_CONSTANT = "EditorLanguageConstant";
	private static final String PALM_CODE_PAGE_DEFAULT = "PalmCodePageDefault";
	private static final String PALM_CODE_PAGE = "PalmCodePage";
	private static final String COMPOSER_TEXT = "ComposerText";
	private static final String UPDATES = "Updates";
	private static final String OK_TO_CONNECT = "OkToConnect";
	private static final String USE_PROXY = "UseProxy";
	private static final String PROXY_HOST = "ProxyHost";
	private static final String PROXY_PORT = "ProxyPort";
	private static final String PROXY_USERNAME = "ProxyUsername";
	private static final String PROXY_PASSWORD = "ProxyPassword";
	private static final String SAVE_PASSWORD = "SavePassword";
	private static final String LAST_UPDATED = "LastUpdated";
	private static final String INSTALLED = "Installed";
	private static final String LAUNCHES = "Launches";
	private static final String TOTAL_TIME = "TotalTime";
	private static final String LAST_SESSION_TIME = "LastSessionTime";
	private static final String USER_SINCE = "UserSince";
	private static final String USER_SINCE_VERSION = "UserSinceVersion";
	private static final String LAST_SHUTDOWN = "LastShutdown";
	private static final String TOTAL_RIGHT_CLICKS = "TotalRightClicks";
	private static final String TOTAL_WRONG_CLICKS = "TotalWrongClicks";
	private static final String MAX_EASINESS_WITHIN_DIFFICULTY = "MaxEasinessWithinDifficulty";
	private static final String COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE = "ComposerForeignTextAreaFontSize";
	private static final String AUDIO_TIME = "AudioTime";
	private static final String PREFERRED_AUDIO = "PreferredAudio";
	private static final String COPYRIGHT_AUDIO = "CopyrightAudio";
	private static final String CHAT_CLIENT_DISPLAY_NAME = "ChatClientDisplayName";
	private static final String USE_RICH_CLIENT = "UseRichClient";

	/**
	 * String getters like this return null when the key is absent and do no defaulting.
	 */
	public String getDetailedHelpFilePath() {
		return gProperties.getProperty(DETAILED_HELP_FILE_PATH);
	}

	/**
	 * Int getters share one pattern: start with the default, parse the stored string, and if that
	 * fails store the default through the setter with recursion false. A missing key also fails,
	 * because parseInt(null) throws NumberFormatException. The false matters: with true the setter
	 * would call this getter again, fail again and recurse without end.
	 */
	public int getFromDifficultyChoice() {
		int returnValue = 1;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(FROM_DIFFICULTY_CHOICE));
		} catch (Exception e) {
			// This write-back also saves the file unless notifications are being ignored, so a
			// plain read can cause disk I/O.
			setFromDifficultyChoice(returnValue, false);
		}
		return returnValue;
	}

	public int getToDifficultyChoice() {
		// Default upper bound of the difficulty range, matching the "5" that
		// getDefaultPropertiesOne stores.
		int returnValue = 5;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TO_DIFFICULTY_CHOICE));
		} catch (Exception e) {
			setToDifficultyChoice(returnValue, false);
		}
		return returnValue;
	}

	public String getWordTypeChoice() {
		return gProperties.getProperty(WORD_TYPE_CHOICE);
	}

	public String getFromFrequencyChoice() {
		return gProperties.getProperty(FROM_FREQUENCY_CHOICE);
	}

	public String getToFrequencyChoice() {
		return gProperties.getProperty(TO_FREQUENCY_CHOICE);
	}

	public String getFromChapterPageChoice() {
		return gProperties.getProperty(FROM_CHAPTER_PAGE_CHOICE);
	}

	public String getToChapterPageChoice() {
		return gProperties.getProperty(TO_CHAPTER_PAGE_CHOICE);
	}

	public String getMaxNoRepeatChoice() {
		return gProperties.getProperty(MAX_NO_REPEAT_CHOICE);
	}

	public String getGenderChoice() {
		return gProperties.getProperty(GENDER_CHOICE);
	}

	public String getNumberChoice() {
		return gProperties.getProperty(NUMBER_CHOICE);
	}

	public String getTenseChoice() {
		return gProperties.getProperty(TENSE_CHOICE);
	}

	public String getAudioChoice() {
		return gProperties.getProperty(AUDIO_CHOICE);
	}

	/**
	 * Boolean getters use Boolean.valueOf, which gives true only for "true" in any case. A missing
	 * key or any other text reads as false, and nothing is written back.
	 */
	public boolean getAutoPlayAudio() {
		return Boolean.valueOf(gProperties.getProperty(AUTO_PLAY_AUDIO)).booleanValue();
	}

	public String getStrategyChoice() {
		return gProperties.getProperty(STRATEGY_CHOICE);
	}

	public String getForeignTextAreaFontName() {
		return gProperties.getProperty(FOREIGN_TEXT_AREA_FONT_NAME);
	}

	public String getNativeTextAreaFontName() {
		return gProperties.getProperty(NATIVE_TEXT_AREA_FONT_NAME);
	}

	public int getForeignTextAreaFontSize() {
		// Falls back to the DefaultGUIPreferences value, the same one getDefaultPropertiesOne
		// stores for a new file.
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaFontSize();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(FOREIGN_TEXT_AREA_FONT_SIZE));
		} catch (Exception e) {
			setForeignTextAreaFontSize(returnValue, false);
		}
		return returnValue;
	}

	public int getForeignTextAreaHeight() {
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaHeight();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(FOREIGN_TEXT_AREA_HEIGHT));
		} catch (Exception e) {
			setForeignTextAreaHeight(returnValue, false);
		}
		return returnValue;
	}

	public int getForeignTextAreaWidth() {
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaWidth();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(FOREIGN_TEXT_AREA_WIDTH));
		} catch (Exception e) {
			setForeignTextAreaWidth(returnValue, false);
		}
		return returnValue;
	}

	public int getNativeTextAreaFontSize() {
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaFontSize();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(NATIVE_TEXT_AREA_FONT_SIZE));
		} catch (Exception e) {
			setNativeTextAreaFontSize(returnValue, false);
		}
		return returnValue;
	}

	public int getNativeTextAreaHeight() {
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaHeight();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(NATIVE_TEXT_AREA_HEIGHT));
		} catch (Exception e) {
			setNativeTextAreaHeight(returnValue, false);
		}
		return returnValue;
	}

	public int getNativeTextAreaWidth() {
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaWidth();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(NATIVE_TEXT_AREA_WIDTH));
		} catch (Exception e) {
			setNativeTextAreaWidth(returnValue, false);
		}
		return returnValue;
	}

	public int getNoteTextAreaWidth() {
		int returnValue = DefaultGUIPreferences.getDefaultNoteTextAreaWidth();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(NOTE_TEXT_AREA_WIDTH));
		} catch (Exception e) {
			setNoteTextAreaWidth(returnValue, false);
		}
		return returnValue;
	}

	public String getAutoLoadWordlistFilePath() {
		return gProperties.getProperty(AUTO_LOAD_WORDLIST_FILE_PATH);
	}

	public boolean getAutoLoadAtStartup() {
		return Boolean.valueOf(gProperties.getProperty(AUTO_LOAD_AT_STARTUP)).booleanValue();
	}

	public boolean getAutoSaveAtShutdown() {
		return Boolean.valueOf(gProperties.getProperty(AUTO_SAVE_AT_SHUTDOWN)).booleanValue();
	}

	public String getReviewOrderFirstChoice() {
		return gProperties.getProperty(REVIEW_ORDER_FIRST);
	}

	public boolean getToolTipsOn() {
		return Boolean.valueOf(gProperties.getProperty(TOOL_TIPS_ON)).booleanValue();
	}

	public int getTranslationLanguageConstant() {
		// The default is the language constant LocaleConstants picks as closest to the current
		// locale; the lexicon and editor getters below use the same fallback.
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TRANSLATION_LANGUAGE_CONSTANT));
		} catch (Exception e) {
			setTranslationLanguageConstant(returnValue, false);
		}
		return returnValue;
	}

	public int getLexiconLanguageConstant() {
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(LEXICON_LANGUAGE_CONSTANT));
		} catch (Exception e) {
			setLexiconLanguageConstant(returnValue, false);
		}
		return returnValue;
	}

	public int getEditorLanguageConstant() {
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(EDITOR_LANGUAGE_CONSTANT));
		} catch (Exception e) {
			setEditorLanguageConstant(returnValue, false);
		}
		return returnValue;
	}

	public boolean getPalmCodePageDefault() {
		return Boolean.valueOf(gProperties.getProperty(PALM_CODE_PAGE_DEFAULT)).booleanValue();
	}

	public String getPalmCodePage() {
		return gProperties.getProperty(PALM_CODE_PAGE);
	}

	public String getComposerText() {
		return gProperties.getProperty(COMPOSER_TEXT);
	}

	public boolean getUpdates() {
		return Boolean.valueOf(gProperties.getProperty(UPDATES)).booleanValue();
	}

	public boolean getOkToConnect() {
		return Boolean.valueOf(gProperties.getProperty(OK_TO_CONNECT)).booleanValue();
	}

	public boolean getUseProxy() {
		return Boolean.valueOf(gProperties.getProperty(USE_PROXY)).booleanValue();
	}

	public String getProxyHost() {
		return gProperties.getProperty(PROXY_HOST);
	}

	public int getProxyPort() {
		// 8080 when the stored port is missing or not an integer. Any int the file holds is
		// returned without a range check.
		int returnValue = DEFAULT_PROXY_PORT;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(PROXY_PORT));
		} catch (Exception e) {
			setProxyPort(returnValue, false);
		}
		return returnValue;
	}

	public String getProxyUsername() {
		return gProperties.getProperty(PROXY_USERNAME);
	}

	public String getProxyPassword() {
		// The file keeps the password Base64-encoded; every read decodes it, matching the encode
		// in setProxyPassword.
		return NetworkUtilities.base64Decode(gProperties.getProperty(PROXY_PASSWORD));
	}

	public boolean getSavePassword() {
		return Boolean.valueOf(gProperties.getProperty(SAVE_PASSWORD)).booleanValue();
	}

	public Date getLastUpdated() {
		// The epoch, new Date(0), is the fallback, so a lost LastUpdated makes timeToUpdate report
		// that a check is due.
		Date returnValue = new Date(0);
		try {
			returnValue = DATE_FORMATTER.parse(gProperties.getProperty(LAST_UPDATED));
		} catch (Exception e) {
			setLastUpdated(returnValue, false);
		}
		return returnValue;
	}

	public int getDaysSinceInstall() {
		// Whole days since Installed, truncated: 36 hours is 129,600,000 / 86,400,000 = 1.5 days,
		// which the cast makes 1. A missing or bad value is replaced by now without a save, so
		// this call returns 0 and later calls count from this moment.
		Date now = new Date();
		long installTime = 0;
		try {
			installTime = DATE_FORMATTER.parse(gProperties.getProperty(INSTALLED)).getTime();
			double timeSinceInstall = now.getTime() - installTime;
			return (int) (timeSinceInstall / MILLISECONDS_IN_DAY);
		} catch (Exception e) {
			// oops, default to zero and set in case exception occurs again
			gProperties.put(INSTALLED, DATE_FORMATTER.format(now));
			return 0;
		}
	}

	public int getLaunches() {
		int returnValue = 0;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(LAUNCHES));
		} catch (Exception e) {
			setLaunches(returnValue, false);
		}
		return returnValue;
	}

	/**
	 * Stored as a long of milliseconds because an int would overflow after 2,147,483,647 ms, about
	 * 24.8 days of use.
	 */
	protected long getTotalTime() {
		long returnValue = 0;
		try {
			returnValue = Long.parseLong(gProperties.getProperty(TOTAL_TIME));
		} catch (Exception e) {
			setTotalTime(returnValue, false);
		}
		return returnValue;
	}

	public int getTotalMinutes() {
		// Truncates to whole minutes: 150,000 ms gives 2.
		return (int) (getTotalTime() / MILLISECONDS_IN_MINUTE);
	}

	public int getLastSessionMinutes() {
		return (int) (getLastSessionTime() / MILLISECONDS_IN_MINUTE);
	}

	protected long getLastSessionTime() {
		long returnValue = 0;
		try {
			returnValue = Long.parseLong(gProperties.getProperty(LAST_SESSION_TIME));
		} catch (Exception e) {
			setLastSessionTime(returnValue, false);
		}
		return returnValue;
	}

	/**
	 * Parses and reformats with the GMT formatter, so the string returned always has the
	 * fourteen-digit pattern. On a missing or bad value it stores now through setUserSinceDate
	 * with recursion false and returns that.
	 */
	public String getUserSinceDate() {
		String dateString;
		try {
			dateString = GMT_DATE_FORMATTER.format(GMT_DATE_FORMATTER.parse(gProperties
					.getProperty(USER_SINCE)));
		} catch (Exception e) {
			// oops, default to this moment, and set in case it happens again
			Date now = new Date();
			setUserSinceDate(now, false);
			dateString = GMT_DATE_FORMATTER.format(now);
		}
		return dateString;
	}

	/**
	 * Returns the stored string, turning an empty one into "4.0.0".
	 */
	public String getUserSinceVersion() {
		String userSinceVersionString = gProperties.getProperty(USER_SINCE_VERSION);
		if (userSinceVersionString.length() == 0) {
			userSinceVersionString = "4.0.0";
		}
		return userSinceVersionString;
	}

	protected long getSessionTime() {
		// Milliseconds since STARTED_AT_MILLISECONDS, that is, since this class was loaded in the
		// running process.
		return ((new Date()).getTime() - STARTED_AT_MILLISECONDS);
	}

	public int getMinutesSinceLastShutdown() {
		// Gives 0 when LastShutdown is missing or bad, because getLastShutdown then stores and
		// returns the current moment.
		return (int) (((new Date()).getTime() - getLastShutdown().getTime()) / MILLISECONDS_IN_MINUTE);
	}

	protected Date getLastShutdown() {
		Date returnValue = new Date();
		try {
			returnValue = DATE_FORMATTER.parse(gProperties.getProperty(LAST_SHUTDOWN));
		} catch (Exception e) {
			setLastShutdown(returnValue, false);
		}
		return returnValue;
	}

	// ********* STATS AND CLICKABLE STUFF **********//

	public void incrementTotalRightClicks() {
		// Each increment reads and parses the counter, then saves the whole file unless
		// notifications are ignored; it never marks the object changed.
		setTotalRightClicks(getTotalRightClicks() + 1, false);
	}

	public void incrementTotalWrongClicks() {
		setTotalWrongClicks(getTotalWrongClicks() + 1, false);
	}

	public int getTotalRightClicks() {
		int returnValue = 0;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TOTAL_RIGHT_CLICKS));
		} catch (Exception e) {
			setTotalRightClicks(returnValue, false);
		}
		return returnValue;
	}

	public int getTotalWrongClicks() {
		int returnValue = 0;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TOTAL_WRONG_CLICKS));
		} catch (Exception e) {
			setTotalWrongClicks(returnValue, false);
		}
		return returnValue;
	}

	public int getMaxEasinessWithinDifficulty() {
		// Fallback 5, the same value getDefaultPropertiesTwo writes and
		// setPreferencesFromPropertiesPartSix restores on a bad value.
		int returnValue = 5;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(MAX_EASINESS_WITHIN_DIFFICULTY));
		} catch (Exception e) {
			setMaxEasinessWithinDifficulty(returnValue, false);
		}
		return returnValue;
	}

	public int getComposerForeignTextAreaFontSize() {
		// Fallback 32, matching the default written for a new file.
		int returnValue = 32;
		try {
			returnValue = Integer.parseInt(gProperties
					.getProperty(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE));
		} catch (Exception e) {
			setComposerForeignTextAreaFontSize(returnValue, false);
		}
		return returnValue;
	}

	public int getAudioTime() {
		// Fallback 2, matching the default written for a new file.
		int returnValue = 2;
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(AUDIO_TIME));
		} catch (Exception e) {
			setAudioTime(returnValue, false);
		}
		return returnValue;
	}

	public String getPreferredAudio() {
		return gProperties.getProperty(PREFERRED_AUDIO);
	}

	public String getCopyrightAudio() {
		return gProperties.getProperty(COPYRIGHT_AUDIO);
	}

	public String getChatClientDisplayName() {
		return gProperties.getProperty(CHAT_CLIENT_DISPLAY_NAME);
	}

	public boolean getUseRichClient() {
		return Boolean.valueOf(gProperties.getProperty(USE_RICH_CLIENT)).booleanValue();
	}

	/**
	 * Unlike the other setters, this one takes no recursion flag and never calls setChanged; it
	 * stores the value and saves at once.
	 */
	public void setDetailedHelpFilePath(String value) {
		gProperties.put(DETAILED_HELP_FILE_PATH, value);
		saveAndNotifyAll();
	}

	/**
	 * Setter pattern: with recursion true, the setter compares against the current value through
	 * the getter and marks the Observable changed only if it differs; with false, it skips the
	 * comparison. It then stores the value as a string and calls saveAndNotifyAll. setChanged only
	 * raises the flag that a later notifyObservers call checks.
	 */
	public void setFromDifficultyChoice(int value, boolean recursion) {
		if (recursion && (value != getFromDifficultyChoice())) {
			setChanged();
		}
		gProperties.put(FROM_DIFFICULTY_CHOICE, value + "");
		saveAndNotifyAll();
	}

	public void setToDifficultyChoice(int value, boolean recursion) {
		if (recursion && (value != getToDifficultyChoice())) {
			setChanged();
		}
		gProperties.put(TO_DIFFICULTY_CHOICE, value + "");
		saveAndNotifyAll();
	}

	public void setWordTypeChoice(String value, boolean recursion) {
		// String setters call value.equals, so with recursion true a null value throws
		// NullPointerException. With false, the null reaches Properties.put, which also throws. In
		// setPreferencesFromProperties, such a throw from a missing key sends the whole load to
		// setDefaultProperties.
		if (recursion && (!value.equals(getWordTypeChoice()))) {
			setChanged();
		}
		gProperties.put(WORD_TYPE_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setFromFrequencyChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getFromFrequencyChoice()))) {
			setChanged();
		}
		gProperties.put(FROM_FREQUENCY_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setToFrequencyChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getToFrequencyChoice()))) {
			setChanged();
		}
		// Normalises numeric text before storing: "007" is stored as "7", and Integer.MAX_VALUE or
		// non-numeric text as UNLIMITED. The comparison above uses the raw value, so "007" against
		// a stored "7" still counts as changed.
		gProperties.put(TO_FREQUENCY_CHOICE, possibleUnlimitedStringFromInteger(value));
		saveAndNotifyAll();
	}

	public void setFromChapterPageChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getFromChapterPageChoice()))) {
			setChanged();
		}
		gProperties.put(FROM_CHAPTER_PAGE_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setToChapterPageChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getToChapterPageChoice()))) {
			setChanged();
		}
		gProperties.put(TO_CHAPTER_PAGE_CHOICE, possibleUnlimitedStringFromInteger(value));
		saveAndNotifyAll();
	}

	public void setMaxNoRepeatChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getMaxNoRepeatChoice()))) {
			setChanged();
		}
		gProperties.put(MAX_NO_REPEAT_CHOICE, possibleUnlimitedStringFromInteger(value));
		saveAndNotifyAll();
	}

	public void setGenderChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getGenderChoice()))) {
			setChanged();
		}
		gProperties.put(GENDER_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setNumberChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getNumberChoice()))) {
			setChanged();
		}
		gProperties.put(NUMBER_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setTenseChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getTenseChoice()))) {
			setChanged();
		}
		gProperties.put(TENSE_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setAutoPlayAudioDefault(boolean value, boolean recursion) {
		// Boolean setters store "true" or "false" through value + "", which the getters'
		// Boolean.valueOf reads back.
		if (recursion && value != getAutoPlayAudio()) {
			setChanged();
		}
		gProperties.put(AUTO_PLAY_AUDIO, value + "");
		saveAndNotifyAll();
	}

	public void setAudioChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getAudioChoice()))) {
			setChanged();
		}
		gProperties.put(AUDIO_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setStrategyChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getStrategyChoice()))) {
			setChanged();
		}
		gProperties.put(STRATEGY_CHOICE, value);
		saveAndNotifyAll();
	}

	public void setForeignTextAreaFontName(String value, boolean recursion) {
		if (recursion && (!value.equals(getForeignTextAreaFontName()))) {
			setChanged();
		}
		gProperties.put(FOREIGN_TEXT_AREA_FONT_NAME, value);
		saveAndNotifyAll();
	}

	public void setNativeTextAreaFontName(String value, boolean recursion) {
		if (recursion && (!value.equals(getNativeTextAreaFontName()))) {
			setChanged();
		}
		gProperties.put(NATIVE_TEXT_AREA_FONT_NAME, value);
		saveAndNotifyAll();
	}

	public void setForeignTextAreaFontSize(int value, boolean recursion) {
		if (recursion && (value != getForeignTextAreaFontSize())) {
			setChanged();
		}
		gProperties.put(FOREIGN_TEXT_AREA_FONT_SIZE, value + "");
		saveAndNotifyAll();
	}

	public void setForeignTextAreaHeight(int value, boolean recursion) {
		if (recursion && (value != getForeignTextAreaHeight())) {
			setChanged();
		}
		gProperties.put(FOREIGN_TEXT_AREA_HEIGHT, value + "");
		saveAndNotifyAll();
	}

	public void setForeignTextAreaWidth(int value, boolean recursion) {
		if (recursion && (value != getForeignTextAreaWidth())) {
			setChanged();
		}
		gProperties.put(FOREIGN_TEXT_AREA_WIDTH, value + "");
		saveAndNotifyAll();
	}

	public void setNativeTextAreaFontSize(int value, boolean recursion) {
		if (recursion && (value != getNativeTextAreaFontSize())) {
			setChanged();
		}
		gProperties.put(NATIVE_TEXT_AREA_FONT_SIZE, value + "");
		saveAndNotifyAll();
	}

	public void setNativeTextAreaHeight(int value, boolean recursion) {
		if (recursion && (value != getNativeTextAreaHeight())) {
			setChanged();
		}
		gProperties.put(NATIVE_TEXT_AREA_HEIGHT, value + "");
		saveAndNotifyAll();
	}

	public void setNativeTextAreaWidth(int value, boolean recursion) {
		if (recursion && (value != getNativeTextAreaWidth())) {
			setChanged();
		}
		gProperties.put(NATIVE_TEXT_AREA_WIDTH, value + "");
		saveAndNotifyAll();
	}

	public void setNoteTextAreaWidth(int value, boolean recursion) {
		if (recursion && (value != getNoteTextAreaWidth())) {
			setChanged();
		}
		gProperties.put(NOTE_TEXT_AREA_WIDTH, value + "");
		saveAndNotifyAll();
	}

	public void setAutoLoadWordlistFilePath(String value, boolean recursion) {
		if (recursion && (!value.equals(getAutoLoadWordlistFilePath()))) {
			setChanged();
		}
		gProperties.put(AUTO_LOAD_WORDLIST_FILE_PATH, value);
		saveAndNotifyAll();
	}

	public void setTranslationLanguageConstant(int value, boolean recursion) {
		if (recursion && (value != getTranslationLanguageConstant())) {
			setChanged();
		}
		gProperties.put(TRANSLATION_LANGUAGE_CONSTANT, value + "");
		saveAndNotifyAll();
	}

	public void setAutoLoadAtStartup(boolean value, boolean recursion) {
		if (recursion && (value != getAutoLoadAtStartup())) {
			setChanged();
		}
		gProperties.put(AUTO_LOAD_AT_STARTUP, value + "");
		saveAndNotifyAll();
	}

	public void setAutoSaveAtShutdown(boolean value, boolean recursion) {
		if (recursion && (value != getAutoSaveAtShutdown())) {
			setChanged();
		}
		gProperties.put(AUTO_SAVE_AT_SHUTDOWN, value + "");
		saveAndNotifyAll();
	}

	public void setReviewOrderFirstChoice(String value, boolean recursion) {
		if (recursion && (!value.equals(getReviewOrderFirstChoice()))) {
			setChanged();
		}
		gProperties.put(REVIEW_ORDER_FIRST, value);
		saveAndNotifyAll();
	}

	public void setToolTipsOn(boolean value, boolean recursion) {
		if (recursion && (value != getToolTipsOn())) {
			setChanged();
		}
		gProperties.put(TOOL_TIPS_ON, value + "");
		saveAndNotifyAll();
	}

	public void setLexiconLanguageConstant(int value, boolean recursion) {
		if (recursion && (value != getLexiconLanguageConstant())) {
			setChanged();
		}
		gProperties.put(LEXICON_LANGUAGE_CONSTANT, value + "");
		saveAndNotifyAll();
	}

	public void setEditorLanguageConstant(int value, boolean recursion) {
		if (recursion && (value != getEditorLanguageConstant())) {
			setChanged();
		}
		gProperties.put(EDITOR_LANGUAGE_CONSTANT, value + "");
		saveAndNotifyAll();
	}

	public void setPalmCodePageDefault(boolean value, boolean recursion) {
		if (recursion && (value != getPalmCodePageDefault())) {
			setChanged();
		}
		gProperties.put(PALM_CODE_PAGE_DEFAULT, value + "");
		saveAndNotifyAll();
	}

	public void setPalmCodePage(String value, boolean recursion) {
		if (recursion && (!value.equals(getPalmCodePage()))) {
			setChanged();
		}
		// Only with recursion false can null be passed, since with true value.equals above runs
		// first. It is then stored as an empty string, because Properties does not accept null
		// values.
		String nonNullString = "";
		if (value != null) {
			nonNullString = value;
		}
		gProperties.put(PALM_CODE_PAGE, nonNullString);
		saveAndNotifyAll();
	}

	public void setComposerText(String value, boolean recursion) {
		if (recursion && (!value.equals(getComposerText()))) {
			setChanged();
		}
		gProperties.put(COMPOSER_TEXT, value);
		saveAndNotifyAll();
	}

	public void setUpdates(boolean value, boolean recursion) {
		if (recursion && (value != getUpdates())) {
			setChanged();
		}
		gProperties.put(UPDATES, value + "");
		saveAndNotifyAll();
	}

	public void setOkToConnect(boolean value, boolean recursion) {
		if (recursion && (value != getOkToConnect())) {
			setChanged();
		}
		gProperties.put(OK_TO_CONNECT, value + "");
		saveAndNotifyAll();
	}

	public void setUseProxy(boolean value, boolean recursion) {
		if (recursion && (value != getUseProxy())) {
			setChanged();
		}
		gProperties.put(USE_PROXY, value + "");
		saveAndNotifyAll();
	}

	public void setProxyHost(String value, boolean recursion) {
		if (recursion && (!value.equals(getProxyHost()))) {
			setChanged();
		}
		gProperties.put(PROXY_HOST, value);
		saveAndNotifyAll();
	}

	public void setProxyPort(int value, boolean recursion) {
		if (recursion && (value != getProxyPort())) {
			setChanged();
		}
		gProperties.put(PROXY_PORT, value + "");
		saveAndNotifyAll();
	}

	public void setProxyUsername(String value, boolean recursion) {
		if (recursion && (!value.equals(getProxyUsername()))) {
			setChanged();
		}
		gProperties.put(PROXY_USERNAME, value);
		saveAndNotifyAll();
	}

	public void setProxyPassword(String value, boolean recursion) {
		if (recursion && (!value.equals(getProxyPassword()))) {
			setChanged();
		}
		// Stored Base64-encoded. The comparison above goes through getProxyPassword, which decodes
		// the stored value, so both sides are compared as entered.
		gProperties.put(PROXY_PASSWORD, NetworkUtilities.base64Encode(value));
		saveAndNotifyAll();
	}

	public void setSavePassword(boolean value, boolean recursion) {
		if (recursion && (value != getSavePassword())) {
			setChanged();
		}
		gProperties.put(SAVE_PASSWORD, value + "");
		saveAndNotifyAll();
	}

	public void setLastUpdated(Date value, boolean recursion) {
		// Date setters compare Date objects but store at one-second resolution, so the getter
		// parses back a value with zero milliseconds. A new value with a nonzero millisecond part
		// therefore always counts as changed when recursion is true.
		if (recursion && (!value.equals(getLastUpdated()))) {
			setChanged();
		}
		gProperties.put(LAST_UPDATED, DATE_FORMATTER.format(value));
		saveAndNotifyAll();
	}

	public void setLaunches(int value, boolean recursion) {
		if (recursion && (value != getLaunches())) {
			setChanged();
		}
		gProperties.put(LAUNCHES, value + "");
		saveAndNotifyAll();
	}

	protected void setTotalTime(long value, boolean recursion) {
		if (recursion && (value != getTotalTime())) {
			setChanged();
		}
		gProperties.put(TOTAL_TIME, value + "");
		saveAndNotifyAll();
	}

	public void incrementTotalTime() {
		// Each call adds the full time since class load, so two calls in one run count the earlier
		// span twice.
		setTotalTime(getTotalTime() + getSessionTime(), false);
	}

	protected void setLastSessionTime(long value, boolean recursion) {
		if (recursion && (value != getLastSessionTime())) {
			setChanged();
		}
		gProperties.put(LAST_SESSION_TIME, value + "");
		saveAndNotifyAll();
	}

	public void storeLastSessionTime() {
		// Stores the time since class load as the length of this session; incrementTotalTime uses
		// the same getSessionTime figure.
		setLastSessionTime(getSessionTime(), false);
	}

	public void storeLastShutdown() {
		// Records now in local time to the second; getMinutesSinceLastShutdown measures from it.
		setLastShutdown(new Date(), false);
	}

	protected void setLastShutdown(Date value, boolean recursion) {
		if (recursion && (!value.equals(getLastShutdown()))) {
			setChanged();
		}
		gProperties.put(LAST_SHUTDOWN, DATE_FORMATTER.format(value));
		saveAndNotifyAll();
	}

	protected void setUserSinceDate(Date date, boolean recursion) {
		// With recursion true, the old value is read back through getUserSinceDate and parsed
		// again, and a parse failure leaves oldDate null so the date counts as changed. With
		// false, oldDate stays null and no comparison runs.
		Date oldDate = null;
		try {
			oldDate = recursion ? GMT_DATE_FORMATTER.parse(getUserSinceDate()) : null;
		} catch (ParseException pe) {
			// don't care, just reprocess the date
		}
		if (recursion && (!date.equals(oldDate))) {
			setChanged();
		}
		gProperties.put(USER_SINCE, GMT_DATE_FORMATTER.format(date));
		saveAndNotifyAll();
	}

	protected void setUserSinceVersion(String value, boolean recursion) {
		if (recursion && (!value.equals(getUserSinceVersion()))) {
			setChanged();
		}
		gProperties.put(USER_SINCE_VERSION, value);
		saveAndNotifyAll();
	}

	protected void setTotalRightClicks(int value, boolean recursion) {
		if (recursion && (value != getTotalRightClicks())) {
			setChanged();
		}
		gProperties.put(TOTAL_RIGHT_CLICKS, value + "");
		saveAndNotifyAll();
	}

	protected void setTotalWrongClicks(int value, boolean recursion) {
		if (recursion && (value != getTotalWrongClicks())) {
			setChanged();
		}
		gProperties.put(TOTAL_WRONG_CLICKS, value + "");
		saveAndNotifyAll();
	}

	public void setMaxEasinessWithinDifficulty(int value, boolean recursion) {
		if (recursion && (value != getMaxEasinessWithinDifficulty())) {
			setChanged();
		}
		gProperties.put(MAX_EASINESS_WITHIN_DIFFICULTY, value + "");
		saveAndNotifyAll();
	}

	public void setComposerForeignTextAreaFontSize(int value, boolean recursion) {
		if (recursion && (value != getComposerForeignTextAreaFontSize())) {
			setChanged();
		}
		gProperties.put(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE, value + "");
		saveAndNotifyAll();
	}

	public void setAudioTime(int value, boolean recursion) {
		if (recursion && (value != getAudioTime())) {
			setChanged();
		}
		gProperties.put(AUDIO_TIME, value + "");
		saveAndNotifyAll();
	}

	public void setPreferredAudio(String value, boolean recursion) {
		if (recursion && (!value.equals(getPreferredAudio()))) {
			setChanged();
		}
		String nonNullString = "";
		if (value != null) {
			nonNullString = value;
		}
		gProperties.put(PREFERRED_AUDIO, nonNullString);
		saveAndNotifyAll();
	}

	public void setCopyrightAudio(String value, boolean recursion) {
		if (recursion && (!value.equals(getCopyrightAudio()))) {
			setChanged();
		}
		String nonNullString = "";
		if (value != null) {
			nonNullString = value;
		}
		gProperties.put(COPYRIGHT_AUDIO, nonNullString);
		saveAndNotifyAll();
	}

	public void setChatClientDisplayName(String value, boolean recursion) {
		if (recursion && (!value.equals(getChatClientDisplayName()))) {
			setChanged();
		}
		String nonNullString = "";
		if (value != null) {
			nonNullString = value;
		}
		gProperties.put(CHAT_CLIENT_DISPLAY_NAME, nonNullString);
		saveAndNotifyAll();
	}

	public void setUseRichClient(boolean value, boolean recursion) {
		if (recursion && (value != getUseRichClient())) {
			setChanged();
		}
		gProperties.put(USE_RICH_CLIENT, value + "");
		saveAndNotifyAll();
	}

	// ********* METHODS **********//

	public synchronized void loadPreferences() {
		// Synchronized on this instance, the same monitor as savePreferences and saveAndNotifyAll.
		// The order matters: read the file or fall back to defaults, discard the map if its locale
		// is missing or differs, then replay it through the setters.
		ModelUtilities.logger(3, "loadPreferences() start.");

		gProperties = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getPreferencesPath());
			gProperties.load(fis);
		} catch (FileNotFoundException fnfe) {
			// A missing file is the first-run case. It and a read error both start from the full
			// default map.
			gProperties = getDefaultProperties();
		} catch (IOException ioe) {
			gProperties = getDefaultProperties();
		} finally {
			// Closes the stream in finally, whether or not load succeeded.
			FileUtilities.closeNoExceptions(fis);
		}

		// A null LocaleString counts as a change, so a file without that key is replaced wholesale
		// with defaults, including usage counters and the install timestamp.
		String lastSavedLocaleString = gProperties.getProperty(LOCALE_STRING);

		if ((lastSavedLocaleString == null) || (!lastSavedLocaleString.equals(getCurrentLocaleString()))) {
			ModelUtilities.logger(0, "locale has changed since last run, preferences reset.");
			gProperties = getDefaultProperties();
		}

		// Passes gProperties itself, so the setters read and write the same map being replayed.
		// The final saveAndNotifyAll inside writes the normalised result to disk.
		setPreferencesFromProperties(gProperties);

		ModelUtilities.logger(3, "loadPreferences() end.");
	}

	/**
	 * Rewrites the whole file from gProperties each time. Properties.store puts the message and a
	 * timestamp as comment lines at the top. It does not check the ignore flag, and failures are
	 * only logged, so callers cannot tell a save did not happen.
	 */
	protected synchronized void savePreferences() {
		ModelUtilities.logger(4, "savePreferences() start.");
		try {
			FileOutputStream fos = new FileOutputStream(getPreferencesPath());
			String message = "---don't edit this unless you know what you're doing!---";
			gProperties.store(fos, message);
			fos.close();
		} catch (FileNotFoundException fnfe) {
			ModelUtilities.logger(0, fnfe.toString());
		} catch (IOException ioe) {
			ModelUtilities.logger(0, ioe.toString());
		}
		ModelUtilities.logger(4, "savePreferences() end.");
	}

	/**
	 * Sets up the default preferences for a first run of MelroTro.
	 */
	protected static Properties getDefaultProperties() {
		// Builds a new map on each call, so Installed, UserSince and LastShutdown hold the moment
		// of the call. LastUpdated is the epoch, so the first update check is due at once.
		ModelUtilities.logger(3, "getDefaultProperties() start.");

		Properties defaultProperties = new Properties();

		// The two helpers together give a value to every key constant declared above.
		getDefaultPropertiesOne(defaultProperties);
		getDefaultPropertiesTwo(defaultProperties);
		ModelUtilities.logger(3, "getDefaultProperties() end.");
		return defaultProperties;
	}

	private static void getDefaultPropertiesOne(Properties defaultProperties) {
		// The locale string is written first, so a default map always passes the locale check in
		// loadPreferences.
		defaultProperties.put(LOCALE_STRING, getCurrentLocaleString());
		defaultProperties.put(VERSION, getCurrentVersionString());
		defaultProperties.put(LAUNCHES_THIS_VERSION, 0 + "");
		defaultProperties.put(DETAILED_HELP_FILE_PATH, getDefaultDetailedHelpFilePath());
		defaultProperties.put(FOREIGN_TEXT_AREA_FONT_SIZE,
				DefaultGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_HEIGHT,
				DefaultGUIPreferences.getDefaultForeignTextAreaHeight() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_WIDTH,
				DefaultGUIPreferences.getDefaultForeignTextAreaWidth() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_FONT_NAME,
				DefaultGUIPreferences.getDefaultNativeTextAreaFontName());
		defaultProperties.put(NATIVE_TEXT_AREA_FONT_SIZE,
				DefaultGUIPreferences.getDefaultNativeTextAreaFontSize() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_HEIGHT,
				DefaultGUIPreferences.getDefaultNativeTextAreaHeight() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_WIDTH,
				DefaultGUIPreferences.getDefaultNativeTextAreaWidth() + "");
		defaultProperties.put(NOTE_TEXT_AREA_WIDTH,
				DefaultGUIPreferences.getDefaultNoteTextAreaWidth() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_FONT_NAME,
				DefaultGUIPreferences.getDefaultForeignTextAreaFontName());
		// Difficulty range 1 to 5; the frequency and chapter/page ranges start at "0" and are
		// open-ended through UNLIMITED.
		defaultProperties.put(FROM_DIFFICULTY_CHOICE, "1");
		defaultProperties.put(TO_DIFFICULTY_CHOICE, "5");
		defaultProperties.put(WORD_TYPE_CHOICE, ModelConstantsDependant.PADDED_ALL);
		defaultProperties.put(FROM_FREQUENCY_CHOICE, "0");
		defaultProperties.put(TO_FREQUENCY_CHOICE, UNLIMITED);
		defaultProperties.put(FROM_CHAPTER_PAGE_CHOICE, "0");
		defaultProperties.put(TO_CHAPTER_PAGE_CHOICE, UNLIMITED);
		defaultProperties.put(MAX_NO_REPEAT_CHOICE, UNLIMITED);
		defaultProperties.put(GENDER_CHOICE, ModelConstantsDependant.PADDED_ALL);
		defaultProperties.put(NUMBER_CHOICE, ModelConstantsDependant.PADDED_ALL);
		defaultProperties.put(TENSE_CHOICE, ModelConstantsDependant.PADDED_ALL);
		defaultProperties.put(AUDIO_CHOICE, ModelConstantsDependant.AUDIO_ALL);
		defaultProperties.put(AUTO_PLAY_AUDIO, "true");
		defaultProperties.put(STRATEGY_CHOICE, ModelConstantsDependant.STRATEGY_DEFAULT);
		defaultProperties.put(REVIEW_ORDER_FIRST, ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN);
		// "UNDEFINED" marks that no word list is set to auto-load; turnOffAutoLoad writes the same
		// value.
		defaultProperties.put(AUTO_LOAD_WORDLIST_FILE_PATH, "UNDEFINED");
		defaultProperties.put(AUTO_LOAD_AT_STARTUP, "false");
		defaultProperties.put(AUTO_SAVE_AT_SHUTDOWN, "false");
		defaultProperties.put(TOOL_TIPS_ON, "true");
		// Translation, lexicon and editor languages all default to the language closest to the
		// current locale.
		defaultProperties.put(TRANSLATION_LANGUAGE_CONSTANT,
				LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(LEXICON_LANGUAGE_CONSTANT,
				LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(EDITOR_LANGUAGE_CONSTANT,
				LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(PALM_CODE_PAGE_DEFAULT, "true");
		defaultProperties.put(PALM_CODE_PAGE, "ISO-8859-1");
		defaultProperties.put(COMPOSER_TEXT, "");
	}

	private static void getDefaultPropertiesTwo(Properties defaultProperties) {
		defaultProperties.put(UPDATES, "true");
		defaultProperties.put(OK_TO_CONNECT, "false");
		defaultProperties.put(USE_PROXY, "false");
		defaultProperties.put(PROXY_HOST, "");
		defaultProperties.put(PROXY_PORT, "8080");
		defaultProperties.put(PROXY_USERNAME, "");
		defaultProperties.put(PROXY_PASSWORD, "");
		defaultProperties.put(SAVE_PASSWORD, "true");
		// Installed, UserSince and LastShutdown take the current moment; UserSince is formatted in
		// GMT, the other two in local time.
		defaultProperties.put(LAST_UPDATED, DATE_FORMATTER.format(new Date(0)));
		defaultProperties.put(INSTALLED, DATE_FORMATTER.format(new Date()));
		defaultProperties.put(LAUNCHES, "0");
		defaultProperties.put(TOTAL_TIME, "0");
		defaultProperties.put(LAST_SESSION_TIME, "0");
		defaultProperties.put(USER_SINCE, GMT_DATE_FORMATTER.format(new Date()));
		defaultProperties.put(USER_SINCE_VERSION, "4.0.0");
		defaultProperties.put(LAST_SHUTDOWN, DATE_FORMATTER.format(new Date()));
		defaultProperties.put(TOTAL_RIGHT_CLICKS, "0");
		defaultProperties.put(TOTAL_WRONG_CLICKS, "0");
		defaultProperties.put(MAX_EASINESS_WITHIN_DIFFICULTY, "5");
		defaultProperties.put(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE, "32");
		defaultProperties.put(AUDIO_TIME, "2");
		defaultProperties.put(PREFERRED_AUDIO, ModelConstantsDependant.PREFER_AUDIO_SEPHARDI + "");
		defaultProperties.put(COPYRIGHT_AUDIO, "Copyright granted to MelroTro under BSD licence.");
		defaultProperties.put(CHAT_CLIENT_DISPLAY_NAME, "");
		defaultProperties.put(USE_RICH_CLIENT, "true");
	}

	/**
	 * uses Properties to set up preferences
	 * 
	 * @param theProperties
	 */
	protected void setPreferencesFromProperties(Properties theProperties) {
		// Switches saving off for the whole replay, so the many setter calls below, and any getter
		// fallbacks they trigger, do not each rewrite the file. Every call passes recursion false,
		// so nothing is marked changed. Per-key try blocks fall back to defaults for unparsable
		// values. Anything else that throws, such as a null string value, escapes to the outer
		// catch and reloads the full defaults.
		setIgnoreNotifications(true);
		try {
			setPreferencesFromPropertiesPartOne(theProperties);
			setPreferencesFromPropertiesPartTwo(theProperties);
			// Missing keys for these String setters throw from Properties.put, except the
			// To-frequency, To-chapter/page and max-no-repeat setters, which first turn null into
			// UNLIMITED.
			setWordTypeChoice(theProperties.getProperty(WORD_TYPE_CHOICE), false);
			setFromFrequencyChoice(theProperties.getProperty(FROM_FREQUENCY_CHOICE), false);
			setToFrequencyChoice(theProperties.getProperty(TO_FREQUENCY_CHOICE), false);
			setFromChapterPageChoice(theProperties.getProperty(FROM_CHAPTER_PAGE_CHOICE), false);
			setToChapterPageChoice(theProperties.getProperty(TO_CHAPTER_PAGE_CHOICE), false);
			setMaxNoRepeatChoice(theProperties.getProperty(MAX_NO_REPEAT_CHOICE), false);
			setGenderChoice(theProperties.getProperty(GENDER_CHOICE), false);
			setNumberChoice(theProperties.getProperty(NUMBER_CHOICE), false);
			setTenseChoice(theProperties.getProperty(TENSE_CHOICE), false);
			setAudioChoice(theProperties.getProperty(AUDIO_CHOICE), false);

			try {
				// Boolean.valueOf never throws, so a missing AutoPlayAudioDefault loads as false;
				// the catch runs only if the setter itself fails.
				setAutoPlayAudioDefault(Boolean.valueOf(theProperties.getProperty(AUTO_PLAY_AUDIO))
						.booleanValue(), false);
			} catch (Exception e) {
				// value in preferences file is bad or doesn't exist, set to
				// default
				setAutoPlayAudioDefault(true, false);
			}

			setStrategyChoice(theProperties.getProperty(STRATEGY_CHOICE), false);
			setReviewOrderFirstChoice(theProperties.getProperty(REVIEW_ORDER_FIRST), false);
			setAutoLoadWordlistFilePath(theProperties.getProperty(AUTO_LOAD_WORDLIST_FILE_PATH),
					false);
			setPreferencesFromPropertiesPartThree(theProperties);
			setPreferencesFromPropertiesPartFour(theProperties);
			setPreferencesFromPropertiesPartFive(theProperties);
			setPreferencesFromPropertiesPartSix(theProperties);
		} catch (Exception e) {
			ModelUtilities.logger(0, "exception occured while loading preferences. Try deleting "
					+ PREFERENCES_FILE_INTERNAL + " if it occurrs over and over... " + e.toString());
			// set default
			setDefaultProperties();
		}
		// The flag is cleared before the save so that saveAndNotifyAll writes the file; with the
		// two lines swapped, the save would be skipped.
		setIgnoreNotifications(false);
		saveAndNotifyAll();
	}

	private void setPreferencesFromPropertiesPartThree(Properties theProperties) {
		try {
			setAutoLoadAtStartup(Boolean.valueOf(theProperties.getProperty(AUTO_LOAD_AT_STARTUP))
					.booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setAutoLoadAtStartup(DEFAULT_AUTO_LOAD_AT_STARTUP, false);
		}

		try {
			setAutoSaveAtShutdown(Boolean.valueOf(theProperties.getProperty(AUTO_SAVE_AT_SHUTDOWN))
					.booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setAutoSaveAtShutdown(DEFAULT_AUTO_SAVE_AT_SHUTDOWN, false);
		}

		try {
			setToolTipsOn(Boolean.valueOf(theProperties.getProperty(TOOL_TIPS_ON)).booleanValue(),
					false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setToolTipsOn(DEFAULT_TOOL_TIPS_ON, false);
		}

		try {
			// Integer.parseInt throws on a missing key too, so both absent and malformed values
			// take the closest-locale fallback.
			setTranslationLanguageConstant(Integer.parseInt(theProperties
					.getProperty(TRANSLATION_LANGUAGE_CONSTANT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to current
			// locale
			setTranslationLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
		}
	}

	private void setPreferencesFromPropertiesPartFour(Properties theProperties) {
		try {
			setLexiconLanguageConstant(Integer.parseInt(theProperties
					.getProperty(LEXICON_LANGUAGE_CONSTANT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to current
			// locale
			setLexiconLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
		}

		try {
			setEditorLanguageConstant(Integer.parseInt(theProperties
					.getProperty(EDITOR_LANGUAGE_CONSTANT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to current
			// locale
			setEditorLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
		}

		try {
			setPalmCodePageDefault(Boolean.valueOf(theProperties.getProperty(PALM_CODE_PAGE_DEFAULT))
					.booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setPalmCodePageDefault(DEFAULT_PALM_CODE_PAGE, false);
		}

		// PalmCodePage turns null into an empty string, but a missing ComposerText throws from
		// Properties.put and sends the whole load to defaults.
		setPalmCodePage(theProperties.getProperty(PALM_CODE_PAGE), false);
		setComposerText(theProperties.getProperty(COMPOSER_TEXT), false);

		try {
			setUpdates(Boolean.valueOf(theProperties.getProperty(UPDATES)).booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setUpdates(DEFAULT_UPDATES, false);
		}

		try {
			setOkToConnect(Boolean.valueOf(theProperties.getProperty(OK_TO_CONNECT)).booleanValue(),
					false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setOkToConnect(DEFAULT_OK_TO_CONNECT, false);
		}
	}

	private void setPreferencesFromPropertiesPartFive(Properties theProperties) {
		try {
			setUseProxy(
					Boolean.valueOf(theProperties.getProperty(USE_PROXY)).booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setUseProxy(DEFAULT_USE_PROXY, false);
		}

		// A missing ProxyHost throws from Properties.put and ends the load in defaults; ProxyPort
		// below has its own catch.
		setProxyHost(theProperties.getProperty(PROXY_HOST), false);

		try {
			setProxyPort(Integer.parseInt(theProperties.getProperty(PROXY_PORT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setProxyPort(DEFAULT_PROXY_PORT, false);
		}

		setProxyUsername(theProperties.getProperty(PROXY_USERNAME), false);
		// The stored text is decoded here and encoded again by setProxyPassword, so the file keeps
		// the encoded form across loads.
		setProxyPassword(NetworkUtilities.base64Decode(theProperties.getProperty(PROXY_PASSWORD)),
				false);

		try {
			setSavePassword(Boolean
					.valueOf(theProperties.getProperty(SAVE_PASSWORD))
					.booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setSavePassword(DEFAULT_SAVE_PASSWORD, false);
		}

		try {
			setLastUpdated(DATE_FORMATTER.parse(theProperties.getProperty(LAST_UPDATED)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setLastUpdated(new Date(0), false);
		}

		try {
			setLaunches(Integer.parseInt(theProperties.getProperty(LAUNCHES)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setLaunches(0, false);
		}

		try {
			setLastSessionTime(Long.parseLong(theProperties.getProperty(LAST_SESSION_TIME)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setLastSessionTime((new Date()).getTime(), false);
		}

		try {
			setLastShutdown(DATE_FORMATTER.parse(theProperties.getProperty(LAST_SHUTDOWN)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setLastShutdown(new Date(), false);
		}
	}

	private void setPreferencesFromPropertiesPartSix(Properties theProperties) {
		try {
			// UserSince is parsed with the GMT formatter it was written with, so the stored
			// instant reads back unchanged.
			setUserSinceDate(GMT_DATE_FORMATTER.parse(theProperties.getProperty(USER_SINCE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setUserSinceDate(new Date(), false);
		}

		// Raw String value: a missing UserSinceVersion throws from Properties.put and ends the
		// load in defaults.
		setUserSinceVersion(theProperties.getProperty(USER_SINCE_VERSION), false);

		try {
			setTotalRightClicks(Integer.parseInt(theProperties.getProperty(TOTAL_RIGHT_CLICKS)),
					false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setTotalRightClicks(0, false);
		}

		try {
			setTotalWrongClicks(Integer.parseInt(theProperties.getProperty(TOTAL_WRONG_CLICKS)),
					false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setTotalWrongClicks(0, false);
		}

		try {
			setMaxEasinessWithinDifficulty(Integer.parseInt(theProperties
					.getProperty(MAX_EASINESS_WITHIN_DIFFICULTY)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setMaxEasinessWithinDifficulty(5, false);
		}

		try {
			setComposerForeignTextAreaFontSize(Integer.parseInt(theProperties
					.getProperty(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setComposerForeignTextAreaFontSize(32, false);
		}

		try {
			setAudioTime(Integer.parseInt(theProperties.getProperty(AUDIO_TIME)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setAudioTime(2, false);
		}

		// These three setters turn null into an empty string, so missing audio or chat keys do not
		// abort the load.
		setPreferredAudio(theProperties.getProperty(PREFERRED_AUDIO), false);
		setCopyrightAudio(theProperties.getProperty(COPYRIGHT_AUDIO), false);
		setChatClientDisplayName(theProperties.getProperty(CHAT_CLIENT_DISPLAY_NAME), false);

		try {
			setUseRichClient(Boolean.valueOf(theProperties.getProperty(USE_RICH_CLIENT))
					.booleanValue(), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setAutoLoadAtStartup(DEFAULT_USE_RICH_CLIENT, false);
		}
	}

	private void setPreferencesFromPropertiesPartOne(Properties theProperties) {
		// When called from loadPreferences, LocaleString is never null here, because a map without
		// it was already replaced by defaults. A missing Version or DetailedHelpFilePath throws
		// from Properties.put and ends the load in defaults.
		setLocaleString(theProperties.getProperty(LOCALE_STRING));
		setVersion(theProperties.getProperty(VERSION));
		try {
			setLaunchesThisVersion(
					Integer.parseInt(theProperties.getProperty(LAUNCHES_THIS_VERSION)));
		} catch (Exception e) {
			setLaunchesThisVersion(0);
		}
		// This setter saves at once, but the ignore flag set by the caller suppresses the write.
		setDetailedHelpFilePath(theProperties.getProperty(DETAILED_HELP_FILE_PATH));
		try {
			setForeignTextAreaFontSize(Integer.parseInt(theProperties
					.getProperty(FOREIGN_TEXT_AREA_FONT_SIZE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setForeignTextAreaFontSize(
					DefaultGUIPreferences.getDefaultForeignTextAreaFontSize(), false);
		}

		try {
			setForeignTextAreaHeight(Integer.parseInt(theProperties
					.getProperty(FOREIGN_TEXT_AREA_HEIGHT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setForeignTextAreaHeight(DefaultGUIPreferences.getDefaultForeignTextAreaHeight(), false);
		}

		try {
			setForeignTextAreaWidth(Integer.parseInt(theProperties
					.getProperty(FOREIGN_TEXT_AREA_WIDTH)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setForeignTextAreaWidth(DefaultGUIPreferences.getDefaultForeignTextAreaWidth(), false);
		}

		// Missing font names throw from Properties.put, like the other raw String setters.
		setNativeTextAreaFontName(theProperties.getProperty(NATIVE_TEXT_AREA_FONT_NAME), false);

		try {
			setNativeTextAreaFontSize(Integer.parseInt(theProperties
					.getProperty(NATIVE_TEXT_AREA_FONT_SIZE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setNativeTextAreaFontSize(DefaultGUIPreferences.getDefaultNativeTextAreaFontSize(),
					false);
		}
	}

	private void setPreferencesFromPropertiesPartTwo(Properties theProperties) {
		try {
			setNativeTextAreaHeight(Integer.parseInt(theProperties
					.getProperty(NATIVE_TEXT_AREA_HEIGHT)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setNativeTextAreaHeight(DefaultGUIPreferences.getDefaultNativeTextAreaHeight(), false);
		}

		try {
			setNativeTextAreaWidth(Integer.parseInt(theProperties
					.getProperty(NATIVE_TEXT_AREA_WIDTH)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setNativeTextAreaWidth(DefaultGUIPreferences.getDefaultNativeTextAreaWidth(), false);
		}

		try {
			setNoteTextAreaWidth(
					Integer.parseInt(theProperties.getProperty(NOTE_TEXT_AREA_WIDTH)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setNoteTextAreaWidth(DefaultGUIPreferences.getDefaultNoteTextAreaWidth(), false);
		}

		setForeignTextAreaFontName(theProperties.getProperty(FOREIGN_TEXT_AREA_FONT_NAME), false);

		try {
			// Difficulty bounds are replayed last in this part, with 1 and 5 as fallbacks,
			// matching the getters' defaults.
			setFromDifficultyChoice(Integer.parseInt(theProperties
					.getProperty(FROM_DIFFICULTY_CHOICE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setFromDifficultyChoice(1, false);
		}

		try {
			setToDifficultyChoice(Integer.parseInt(theProperties
					.getProperty(TO_DIFFICULTY_CHOICE)), false);
		} catch (Exception e) {
			// value in preferences file is bad or doesn't exist, set to default
			setToDifficultyChoice(5, false);
		}
	}

	/**
	 * Each setter saves on its own unless notifications are ignored. The final savePreferences
	 * writes the file even while the ignore flag is set, because it does not check the flag.
	 */
	public void turnOffAutoLoad() {
		// set back to defaults so we don't try auto loading on next run of
		// MelroTro

		setAutoLoadWordlistFilePath("UNDEFINED", false);
		setAutoLoadAtStartup(false, false);
		setAutoSaveAtShutdown(false, false);
		savePreferences();
	}

	/**
	 * sets default preferences if the preferences file is corrupted. We are
	 * setting to the same preferences as we set up the first time that
	 * MelroTro is run.
	 * 
	 */
	protected void setDefaultProperties() {
		// Replays a newly built default map through the setters into the existing gProperties
		// rather than replacing it. Keys no setter touches, such as Installed and TotalTime, keep
		// their current values.
		ModelUtilities.logger(0, "setting default preferences!");
		setPreferencesFromProperties(getDefaultProperties());
	}

	public static String getDefaultFontName() {
		// PC is checked first, then OS X, and any other system gets "Times". On OS X the
		// "UNDEFINED" marker is returned instead of a font name.
		if (ModelUtilities.isPC()) {
			return "SansSerif";
		}
		if (ModelUtilities.isOSX()) {
			return "UNDEFINED";
		}
		return "Times";
	}

	public static int getDefaultFontSize() {
		// Same platform order as getDefaultFontName: 11 on PC, 13 on OS X, 12 elsewhere.
		if (ModelUtilities.isPC()) {
			return 11;
		}
		if (ModelUtilities.isOSX()) {
			return 13;
		}
		return 12;
	}

	public static int getDefaultBoldFontSize() {
		// Returns the same values as getDefaultFontSize for each platform.
		if (ModelUtilities.isPC()) {
			return 11;
		}
		if (ModelUtilities.isOSX()) {
			return 13;
		}
		return 12;
	}

	public static String getDefaultDetailedHelpFilePath() {
		// Resource directory plus help file name, turned into a file URI by ModelUtilities; it is
		// the default DetailedHelpFilePath.
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
				+ ModelConstants.DETAILED_HELP_FILE);
	}

	public static String getTutorialEnglishHtmlFilePath() {
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
				+ ModelConstants.TUTORIAL_ENGLISH_HTML_FILE);
	}

	public static String getTutorialEnglishPdfFilePath() {
		// The tutorial PDF names are written out here rather than taken from ModelConstants.
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
				+ "OnlineHebrewTutorial.pdf");
	}

	public static String getTutorialSpanishFilePath() {
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
				+ "OnlineHebrewTutorialSpanish.pdf");
	}

	/** @return String palm code page to use */
	public String palmCodePage() {
		// When the default flag is set, the choice depends only on the translation language.
		// Otherwise the stored code page is returned, which may be the empty string
		// setPalmCodePage stores for null.
		String returnString = "";
		if (getPalmCodePageDefault()) {
			// 102 is the translation language constant that uses the Cyrillic code page
			if (getTranslationLanguageConstant() == 102) {
				returnString = "ISO-8859-5";
			} else {
				returnString = "ISO-8859-1";
			}
		} else {
			returnString = getPalmCodePage();
		}
		return returnString;
	}

	/**
	 * Some preferences (the choice menus that have number (int) values in them and
	 * can be "unlimited" use integer values. This method strips off the internal
	 * integer value if it is not Integer.MAX_VALUE, else it returns UNLIMITED.
	 */
	protected String possibleUnlimitedStringFromInteger(String value) {
		// Examples: "12" gives "12", "0012" gives "12", and "2147483647" gives UNLIMITED. null,
		// the empty string and any non-numeric text also give UNLIMITED, because new Integer
		// throws NumberFormatException for them.
		try {
			Integer integer = new Integer(value);
			if (integer.intValue() == Integer.MAX_VALUE) {
				return UNLIMITED;
			}
			return integer.toString();
		} catch (NumberFormatException foe) {
			return UNLIMITED;
		}
	}

	/**
	 * returns true if its time to perform an update lookup
	 * 
	 * @return a boolean
	 */
	public boolean timeToUpdate() {
		// Development releases always check. Otherwise a check is due once more than
		// UPDATE_INTERVAL (604,800,000 ms) has passed since LastUpdated, so exactly seven days is
		// not yet due. With LastUpdated at the epoch default, it is due at once.
		if (ModelUtilities.isDevelopmentRelease())
			return true;
		if (((new Date()).getTime() - getLastUpdated().getTime()) > UPDATE_INTERVAL)
			return true;
		return false;
	}

	public synchronized void saveAndNotifyAll() {
		// The file is saved whenever notifications are not ignored, even before the GUI is stable.
		// notifyAll is Object's monitor wake-up, not Observable.notifyObservers: it wakes threads
		// waiting on this instance, and it needs this synchronized method to own the monitor. It
		// is skipped on the AWT event thread.
		if (!ignoreNotifications()) {
			savePreferences();
			if (gGuiStable) {
				if (!EventQueue.isDispatchThread())
					notifyAll();
			}
		}
	}

	/**
	 * marks whether the GUI has finished starting up, so that waiting threads
	 * get notified on preference changes
	 * 
	 * @param stable
	 */
	public synchronized void setGuiStable(boolean stable) {
		// Synchronized so saveAndNotifyAll, which runs under the same monitor, sees the latest
		// value.
		gGuiStable = stable;
	}

	/**
	 * Static synchronized, so the lock is the Preferences class object, not the instance monitor
	 * used by saveAndNotifyAll.
	 */
	protected synchronized static boolean ignoreNotifications() {
		return gIgnoreNotifications;
	}

	protected synchronized static void setIgnoreNotifications(boolean ignoreNotifications) {
		gIgnoreNotifications = ignoreNotifications;
	}

	public static String getPreferencesFileName() {
		// On Unix the name gets a leading dot, which hides the file in the home directory. The
		// base name is a fixed prefix plus MelroTroModel.preferencesSuffix(), fixed when the class
		// is loaded.
		String returnValue = PREFERENCES_FILE_INTERNAL;
		if (ModelUtilities.isUnix()) {
			returnValue = "." + returnValue;
		}
		ModelUtilities.logger(4, ("getPreferencesFileName(): " + returnValue));
		return returnValue;
	}

}// Preferences
