/*
 * Keeps the application's user settings in one in-memory Properties map, backed by a key=value
 * file in the user's home directory (under Library/Preferences on OS X), and exposes typed getters
 * and setters over it. getInstance() builds the single instance, whose constructor loads the file.
 * If the file is missing, unreadable or was saved under a different language_country, the
 * constructor switches to defaults, then pushes every value back through its setter. Each setter
 * writes its key and calls saveAndNotifyAll(), which rewrites the whole file and, once the GUI is
 * marked stable, wakes threads waiting on this object; bulk loading suppresses those saves through
 * a static flag and saves once at the end. Numeric and date getters parse on every call and, when
 * the stored text does not parse, store and return a built-in fallback. It also tracks usage
 * statistics such as launches, session and total time, click counts and the last update check.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThread;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Subclasses Observable so that setters called with recursion true can raise the changed flag when
 * the new value differs. The settings map, locale and suppression flag are static, while the file
 * path and GUI-stable flag belong to the instance.
 */
public final class Preferences extends Observable {

	// Class Constants.
	
	private static final int SEVEN = 7;
	private static final int TWENTY_FOUR = 24;
	private static final int SIXTY = 60;
	private static final int ONE_THOUSAND = 1000;
	/**
	 * isFirstLaunchesThisVersion() compares the incremented per-version launch count against this
	 * limit.
	 */
	private static final int FIRST_LAUNCHES = 1;
	
	/**
	 * Stored in the three range-limit keys when the value given is not a finite integer; see
	 * possibleUnlimitedStringFromInteger().
	 */
	private static final String UNLIMITED = LocaleConstants.UNLIMITED;
	/**
	 * Appended to the user home directory on OS X only; other platforms put the file directly in
	 * the home directory.
	 */
	private static final String OSX_PREFERENCES_SUB_PATH = "/Library/Preferences/";
	
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week; casting the first factor to long makes
	 * the whole product long arithmetic. timeToUpdate() compares the time since the last update
	 * against it.
	 */
	private static final long UPDATE_INTERVAL = (long)SEVEN * TWENTY_FOUR * SIXTY * SIXTY * ONE_THOUSAND;
	/**
	 * 60 × 1000 = 60,000 ms; getTotalMinutes() and getLastSessionMinutes() divide by it, dropping
	 * partial minutes.
	 */
	private static final long MILLISECONDS_IN_MINUTE = (long)SIXTY * ONE_THOUSAND;
	private static final long MILLISECONDS_IN_DAY = MILLISECONDS_IN_MINUTE * SIXTY * TWENTY_FOUR;
	/**
	 * Captured once when the class initialises, so getSessionTime() measures the current run from
	 * this moment rather than from construction of the instance.
	 */
	private static final long STARTED_AT_MILLISECONDS = System.currentTimeMillis();
	
	/**
	 * Used by getDefaultProperties(), by the load-step fallbacks and, for the two auto flags, by
	 * turnOffAutoLoad() to restore them.
	 */
	private static boolean DEFAULT_AUTO_LOAD_AT_STARTUP = false;
	private static boolean DEFAULT_AUTO_SAVE_AT_SHUTDOWN = false;
	private static boolean DEFAULT_TOOL_TIPS_ON = true;
	
	/**
	 * Fallback proxy port when the stored port text is missing or not numeric; the defaults map
	 * stores the same number as text.
	 */
	public static final int DEFAULT_PROXY_PORT = 8080;
	
	/**
	 * Fallbacks applied by the load step when reading the matching boolean throws; the defaults
	 * map repeats these values as literal strings.
	 */
	public static final boolean DEFAULT_UPDATES = true;
	public static final boolean DEFAULT_OK_TO_CONNECT = false;
	public static final boolean DEFAULT_USE_PROXY = false;
	public static final boolean DEFAULT_SAVE_PASSWORD = true;
	public static final boolean DEFAULT_PALM_CODE_PAGE = true;
	public static final boolean DEFAULT_AUTO_PLAY_AUDIO = true;

	/**
	 * Read by saveAndNotifyAll(); it is true only while setPreferencesFromProperties() copies
	 * values, so the many setter calls there skip the per-call file write.
	 */
	private static boolean gIgnoreNotifications = false;
	/**
	 * Fourteen-digit year-to-second stamp in the JVM default time zone, used for the last-updated,
	 * install and last-shutdown values.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Same pattern, but the constructor switches it to GMT; only the user-since value uses it, so
	 * that stamp does not depend on the machine's zone.
	 */
	private static final SimpleDateFormat GMT_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final String GMT = "GMT";
	
	/// Singleton implementation. ///
	
	private static Preferences _instance;
	
	/// Class Globals. ///

	private static Properties gProperties;
	/**
	 * Default locale read once by the constructor; getCurrentLocaleString() builds from it the
	 * language_country key that decides whether stored preferences are kept.
	 */
	private static Locale gLocale;
	/**
	 * Recomputed by every getPreferencesPath() call; reset() reads this cached value, so it relies
	 * on an earlier load or save having set it.
	 */
	private String gPreferencesPath;
	/**
	 * Set through setGuiStable(); until it is true, saveAndNotifyAll() still writes the file but
	 * wakes no waiting threads.
	 */
	private boolean gGuiStable = false;
	
	/// Property names ///
	
	private static String LOCALE_STRING = "LocaleString";
	/**
	 * Compared with getCurrentVersionString() by isFirstLaunchesThisVersion() to decide whether
	 * the per-version launch count restarts.
	 */
	private static String VERSION = "Version"; // for version related preferences
	private static String LAUNCHES_THIS_VERSION = "LaunchesThisVersion";
	private static String DETAILED_HELP_FILE_PATH = "DetailedHelpFilePath";
	
	private static String FROM_DIFFICULTY_CHOICE = "FromDifficultyChoice";
	private static String TO_DIFFICULTY_CHOICE = "ToDifficultyChoice";
	private static String WORD_TYPE_CHOICE = "WordTypeChoice";
	private static String FROM_FREQUENCY_CHOICE = "FromFrequencyChoice";
	private static String TO_FREQUENCY_CHOICE = "ToFrequencyChoice";
	private static String FROM_CHAPTER_PAGE_CHOICE = "FromChapterPageChoice";
	private static String TO_CHAPTER_PAGE_CHOICE = "ToChapterPageChoice";
	private static String MAX_NO_REPEAT_CHOICE = "MaxNoRepeatChoice";
	private static String GENDER_CHOICE = "GenderChoice";
	private static String NUMBER_CHOICE = "NumberChoice";
	private static String TENSE_CHOICE = "TenseChoice";
	private static String AUDIO_CHOICE = "AudioChoice";
	/**
	 * The key text differs from the constant name; the key text is what existing files are matched
	 * against, so changing it orphans stored values.
	 */
	private static String AUTO_PLAY_AUDIO = "AutoPlayAudioDefault";
	private static String STRATEGY_CHOICE = "StrategyChoice";
	
	private static String FOREIGN_TEXT_AREA_FONT_NAME = "ForeignTextAreaFontName";
	private static String NATIVE_TEXT_AREA_FONT_NAME = "NativeTextAreaFontName";
	private static String FOREIGN_TEXT_AREA_FONT_SIZE = "ForeignTextAreaFontSize";
	private static String FOREIGN_TEXT_AREA_HEIGHT = "ForeignTextAreaHeight";
	private static String FOREIGN_TEXT_AREA_WIDTH = "ForeignTextAreaWidth";
	private static String NATIVE_TEXT_AREA_FONT_SIZE = "NativeTextAreaFontSize";
	private static String NATIVE_TEXT_AREA_HEIGHT = "NativeTextAreaHeight";
	private static String NATIVE_TEXT_AREA_WIDTH = "NativeTextAreaWidth";
	private static String NOTE_TEXT_AREA_WIDTH = "NoteTextAreaWidth";
	
	/**
	 * Holds "UNDEFINED" when no wordlist is set, both in the defaults and after turnOffAutoLoad().
	 */
	private static String AUTO_LOAD_WORDLIST_FILE_PATH = "AutoLoadWordlistFilePath";
	private static String TRANSLATION_LANGUAGE_CONSTANT = "TranslationLanguageConstant";
	private static String AUTO_LOAD_AT_STARTUP = "AutoLoadAtStartup";
	private static String AUTO_SAVE_AT_SHUTDOWN = "AutoSaveAtShutdown";
	private static String REVIEW_ORDER_FIRST = "ReviewOrderFirst";
	private static String TOOL_TIPS_ON = "ToolTipsOn";
	private static String LEXICON_LANGUAGE_CONSTANT = "LexiconLanguageConstant";
	private static String EDITOR_LANGUAGE_CONSTANT = "EditorLanguageConstant";
	/**
	 * When this flag is true, palmCodePage() ignores the stored PalmCodePage value and picks a
	 * charset from the translation language.
	 */
	private static String PALM_CODE_PAGE_DEFAULT = "PalmCodePageDefault";
	private static String PALM_CODE_PAGE = "PalmCodePage";
	private static String COMPOSER_TEXT = "ComposerText";
	
	private static String UPDATES = "Updates"; 			// update checking
	private static String OK_TO_CONNECT = "OkToConnect"; // user given permission to go online.
	private static String USE_PROXY = "UseProxy";		// for updates
	private static String PROXY_HOST = "ProxyHost";		// for updates
	private static String PROXY_PORT = "ProxyPort";		// for updates
	private static String PROXY_USERNAME = "ProxyUsername";	// for updates
	private static String PROXY_PASSWORD = "ProxyPassword";	// for updates, stored as base64
	private static String SAVE_PASSWORD = "SavePassword";	// save the password
	/**
	 * Local-zone fourteen-digit stamp that timeToUpdate() reads through getLastUpdated().
	 */
	private static String LAST_UPDATED = "LastUpdated";
	
	/**
	 * Written only by the defaults map and by getDaysSinceInstall() on a parse failure; the load
	 * step never copies it through a setter.
	 */
	private static String INSTALLED = "Installed"; // date of install
	private static String LAUNCHES = "Launches";
	/**
	 * Also skipped by the load step; it is read and rewritten through getTotalTime() and
	 * incrementTotalTime().
	 */
	private static String TOTAL_TIME = "TotalTime";
	private static String LAST_SESSION_TIME = "LastSessionTime";
	private static String USER_SINCE = "UserSince"; // date a complete copy of preferences was first made.
	private static String USER_SINCE_VERSION = "UserSinceVersion"; // version that the user started with.
	/**
	 * Written by storeLastShutdown() and read back by getMinutesSinceLastShutdown().
	 */
	private static String LAST_SHUTDOWN = "LastShutdown";
	/**
	 * Running counters raised by one per call to incrementTotalRightClicks() and
	 * incrementTotalWrongClicks().
	 */
	private static String TOTAL_RIGHT_CLICKS = "TotalRightClicks";
	private static String TOTAL_WRONG_CLICKS = "TotalWrongClicks";
	private static String MAX_EASINESS_WITHIN_DIFFICULTY = "MaxEasinessWithinDifficulty";
	private static String COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE = "ComposerForeignTextAreaFontSize";
	private static String AUDIO_TIME = "AudioTime";
	private static String PREFERRED_AUDIO = "PreferredAudio";
	private static String COPYRIGHT_AUDIO = "CopyrightAudio";
	
	/**
	 * the constructor, only called by getInstance().
	 */

	private Preferences() {
		// Must run before loadPreferences(), since loading may build defaults that format the
		// user-since stamp with this formatter. The static formatter is reconfigured on each
		// construction.
		GMT_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone(GMT));
		gLocale = Locale.getDefault();
		// Reads the file and copies every value back through the setters, which ends with one save
		// of the whole map.
		loadPreferences();
	}

	/**
	 * @return the instance of the singleton.
	 */
	
	public static synchronized Preferences getInstance() {
		// The method is synchronized, so concurrent first calls build only one instance; reset()
		// clears this field so the next call reloads from disk.
		if ( _instance == null ) {
			_instance = new Preferences();
		}
		return _instance;
	}
	
	/**
	 * Deletes the file at the cached path and drops the singleton, so the next getInstance() finds
	 * no file and starts from defaults. Callers still holding this object keep working on the
	 * shared static map until a new instance replaces it.
	 */
	public void reset() {
		new File(gPreferencesPath).delete();
		if (_instance != null) {
			_instance = null;
		} 
	}
		
	/**
	 * @return the current language_country string.
	 */
	
	private static String getCurrentLocaleString() {
		// Joins language and country with an underscore, e.g. language "en" and country "AU" give
		// "en_AU"; a locale with no country gives "en_".
		return new StringBuffer().append(gLocale.getLanguage())
				.append("_").append(gLocale.getCountry()).toString();
	}
	
	/**
	 * sets the current lang region string.
	 */
	
	private void setLocaleString(String aString) {
		// Writes only to the map, without saving or raising the changed flag; the value reaches
		// disk with the next save.
		gProperties.put(LOCALE_STRING, aString);
	}
	
			
	/**
	 * @return the current version number.
	 */
	
	private static String getCurrentVersionString() {
		// Version text compared with the stored Version key and written into the defaults for it.
		String returnString = "3.1.0";
		return returnString; 
	}
	
	/**
	 * @return the version number.
	 */
	
	private String getVersion() {
		// Null when the key is absent from the map.
		return gProperties.getProperty(VERSION);
	}

	/**
	 * sets the current version number.
	 */
	
	private void setVersion(String aString) {
		gProperties.put(VERSION, aString);
	}
	
	/**
	 * @return the number of launches with the current version number.
	 */
	
	public int getLaunchesThisVersion() {
		try {
			// A missing or non-numeric value lands in the catch and yields 0, without writing
			// anything back.
			return Integer.parseInt(gProperties.getProperty(LAUNCHES_THIS_VERSION));
		} catch(Exception e) {
		}		
		return 0;
	}
	
	/**
	 * sets the no. of launches with the current version number.
	 */
	
	public void setLaunchesThisVersion(int anInt) {
		// Stores the number as text and does not save; the change reaches the file on the next
		// save triggered by another setter.
		gProperties.put(LAUNCHES_THIS_VERSION, anInt + "");
	}
	
	/**
	 * 
	 * @return true if this is the first launch with the current version, or
	 * putting it another way false if it has already been launched with this 
	 * version before. The launches count for this version is incremented
	 * when the version is unchanged.
	 */
	
	public boolean isFirstLaunchesThisVersion() {
		
		boolean returnValue = false;
		
		// Relies on the Version key being present, which the load step writes from the file or the
		// defaults.
		if (getVersion().equals(getCurrentVersionString())) {
			// Same version, so bump the count. Example: stored 0 becomes 1, and 1 < FIRST_LAUNCHES
			// (1) is false, so a repeat launch of an unchanged version reports false.
			setLaunchesThisVersion(getLaunchesThisVersion() + 1);
			returnValue = getLaunchesThisVersion() < FIRST_LAUNCHES;
		} else {
			// Version differs or is new: restart the count at 0 and record the current version;
			// neither write saves the file by itself.
			setLaunchesThisVersion(0);
			setVersion(getCurrentVersionString());
			returnValue = true;
		} 
		
		return returnValue;
	}
		
	/**
	 * @return the path to the preferences file.
	 */
	
	public String getPreferencesPath() {

		// Rebuilds the path on every call and caches it in gPreferencesPath for reset().
		gPreferencesPath = ModelConstants.USER_HOME;
		if (ModelUtilities.isOSX()) 
			gPreferencesPath += OSX_PREFERENCES_SUB_PATH + ModelUtilities.getPreferencesFileName();
		else
			gPreferencesPath += ModelConstants.FILE_SEPARATOR + ModelUtilities.getPreferencesFileName();
		
		return gPreferencesPath;

	}
	
	/**
	 * @return the name of the detailed help file.
	 */

	public String getDetailedHelpFilePath() {
		
		return gProperties.getProperty( DETAILED_HELP_FILE_PATH );
	}
	
	public int getFromDifficultyChoice() {
		
		// Fallback used when the stored text is missing or not an integer; the catch writes it
		// back, which saves the file unless loading is in progress.
		int returnValue = 1;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( FROM_DIFFICULTY_CHOICE ));
		} catch(Exception e) {
			// Passing false stops the setter from calling this getter again for its change check,
			// which would loop while the stored value stays bad.
			setFromDifficultyChoice(returnValue, false);
		}
		
		return returnValue;
		
	}
	
	public int getToDifficultyChoice() {
		
		// Same self-repairing read as getFromDifficultyChoice(), with 5 as the fallback.
		int returnValue = 5;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( TO_DIFFICULTY_CHOICE ));
		} catch(Exception e) {
			setToDifficultyChoice(returnValue, false);
		}
		
		return returnValue;
		
	}
	
	public String getWordTypeChoice() {
	
		// Text settings are returned as stored with no fallback, so this is null only if the key
		// is absent.
		return gProperties.getProperty( WORD_TYPE_CHOICE );
	}
	
	public String getFromFrequencyChoice() {
		return gProperties.getProperty( FROM_FREQUENCY_CHOICE );
	}
	
	public String getToFrequencyChoice() {
		return gProperties.getProperty( TO_FREQUENCY_CHOICE );
	}
	
	public String getFromChapterPageChoice() {
		return gProperties.getProperty( FROM_CHAPTER_PAGE_CHOICE );
	}	
	
	public String getToChapterPageChoice() {
		return gProperties.getProperty( TO_CHAPTER_PAGE_CHOICE );
	}
	
	public String getMaxNoRepeatChoice() {
		return gProperties.getProperty( MAX_NO_REPEAT_CHOICE );
	}
	
	public String getGenderChoice() {
		return gProperties.getProperty( GENDER_CHOICE );
	}
	
	public String getNumberChoice() {
		return gProperties.getProperty( NUMBER_CHOICE );
	}
	
	public String getTenseChoice() {
		return gProperties.getProperty( TENSE_CHOICE );
	}
	
	public String getAudioChoice() {
		return gProperties.getProperty( AUDIO_CHOICE );
	}
	
	public boolean getAutoPlayAudio() {
		// Boolean.valueOf gives false for null or any text other than "true" in any letter case,
		// so a missing key reads as false.
		return Boolean.valueOf(gProperties.getProperty( AUTO_PLAY_AUDIO )).booleanValue();
	}

	public String getStrategyChoice() {
		return gProperties.getProperty( STRATEGY_CHOICE );
	}
	
	public String getForeignTextAreaFontName() {
		return gProperties.getProperty( FOREIGN_TEXT_AREA_FONT_NAME );
	}
	
	public String getNativeTextAreaFontName() {
		return gProperties.getProperty( NATIVE_TEXT_AREA_FONT_NAME );
	}
		
	public int getForeignTextAreaFontSize() {
		
		// Fallback comes from DefaultGUIPreferences; the catch stores it so the map gains a valid
		// entry.
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaFontSize();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( FOREIGN_TEXT_AREA_FONT_SIZE ));
		} catch(Exception e) {
			setForeignTextAreaFontSize(returnValue, false);
		}
		
		return returnValue;
	}

	public int getForeignTextAreaHeight() {
		
		// Same self-repairing pattern for the text-area height, with DefaultGUIPreferences
		// supplying the fallback.
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaHeight();
	
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( FOREIGN_TEXT_AREA_HEIGHT ));
		} catch(Exception e) {
			setForeignTextAreaHeight(returnValue, false);
		}
		
		return returnValue;
	}
	
	public int getForeignTextAreaWidth() {
		
		int returnValue = DefaultGUIPreferences.getDefaultForeignTextAreaWidth();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( FOREIGN_TEXT_AREA_WIDTH ));
		} catch(Exception e) {
			setForeignTextAreaWidth(returnValue, false);
		}
		
		return returnValue;
	}
	
	public int getNativeTextAreaFontSize() {
		
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaFontSize();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( NATIVE_TEXT_AREA_FONT_SIZE ));
		} catch(Exception e) {
			setNativeTextAreaFontSize(returnValue, false);
		}
		
		return returnValue;
	}

	public int getNativeTextAreaHeight() {
		
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaHeight();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( NATIVE_TEXT_AREA_HEIGHT ));
		} catch(Exception e) {
			setNativeTextAreaHeight(returnValue, false);
		}
		
		return returnValue;
	}
	
	public int getNativeTextAreaWidth() {
		
		int returnValue = DefaultGUIPreferences.getDefaultNativeTextAreaWidth();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( NATIVE_TEXT_AREA_WIDTH ));
		} catch(Exception e) {
			setNativeTextAreaWidth(returnValue, false);
		}
		
		return returnValue;
	}
	
	public int getNoteTextAreaWidth() {
			
		// Same pattern for the note area width; each of these dimension getters can trigger a file
		// save on a bad value.
		int returnValue = DefaultGUIPreferences.getDefaultNoteTextAreaWidth();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( NOTE_TEXT_AREA_WIDTH ));
		} catch(Exception e) {
			setNoteTextAreaWidth(returnValue, false);
		}
		
		return returnValue;
	}
	
	/**
	 * @return the wordlist path
	 */
	
	public String getAutoLoadWordlistFilePath() {
		
		return gProperties.getProperty( AUTO_LOAD_WORDLIST_FILE_PATH );
	}
		
	public boolean getAutoLoadAtStartup() {
		return Boolean.valueOf(gProperties.getProperty( AUTO_LOAD_AT_STARTUP )).booleanValue();
	}
	
	public boolean getAutoSaveAtShutdown() {
		return Boolean.valueOf(gProperties.getProperty( AUTO_SAVE_AT_SHUTDOWN )).booleanValue();
	}
	
	public String getReviewOrderFirstChoice() {
		return gProperties.getProperty( REVIEW_ORDER_FIRST );
	}
	
	public boolean getToolTipsOn() {
		return Boolean.valueOf(gProperties.getProperty( TOOL_TIPS_ON )).booleanValue();
	}
	
	public int getTranslationLanguageConstant() {
			
		// Fallback is the language constant closest to the system locale, which LocaleConstants
		// computes on each call.
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( TRANSLATION_LANGUAGE_CONSTANT ));
		} catch(Exception e) {
			setTranslationLanguageConstant(returnValue, false);
		}
		
		return returnValue;
	}
	public int getLexiconLanguageConstant() {
		
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( LEXICON_LANGUAGE_CONSTANT ));
		} catch(Exception e) {
			setLexiconLanguageConstant(returnValue, false);
		}
		
		return returnValue;
	}
	
	public int getEditorLanguageConstant() {
		
		int returnValue = LocaleConstants.getClosestLanguageConstant();
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( EDITOR_LANGUAGE_CONSTANT ));
		} catch(Exception e) {
			setEditorLanguageConstant(returnValue, false);
		}
		
		return returnValue;
	}
	
	public boolean getPalmCodePageDefault() {
		return Boolean.valueOf(gProperties.getProperty( PALM_CODE_PAGE_DEFAULT )).booleanValue();
	}

	public String getPalmCodePage() {
		return gProperties.getProperty( PALM_CODE_PAGE );
	}	
	
	public String getComposerText() {	
		return gProperties.getProperty( COMPOSER_TEXT );
	}	

	public boolean getUpdates() {
		return Boolean.valueOf(gProperties.getProperty( UPDATES )).booleanValue();
	}	
	
	public boolean getOkToConnect() {
		return Boolean.valueOf(gProperties.getProperty( OK_TO_CONNECT )).booleanValue();
	}	
	
	/**
	 * @return boolean indicating if a proxy should be used for connections.
	 */
	
	public boolean getUseProxy() {
		return Boolean.valueOf(gProperties.getProperty( USE_PROXY )).booleanValue();
	}	
	
	/**
	 * @return the name of the host to send proxy requests to.
	 */
	
	public String getProxyHost() {
		return gProperties.getProperty( PROXY_HOST );
	}	
	
	/**
	 * @return the port on which to send proxy requests to.
	 */
	
	public int getProxyPort() {
		
		// 8080 (DEFAULT_PROXY_PORT) is used for missing or non-numeric text and stored back.
		int returnValue = DEFAULT_PROXY_PORT;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty( PROXY_PORT ));
		} catch(Exception e) {
			setProxyPort(returnValue, false);
		}
		
		return returnValue;
	}	
	
	/**
	 * @return the username to authenticate proxy requests with.
	 */
	
	public String getProxyUsername() {
		return gProperties.getProperty( PROXY_USERNAME );
	}	
	
	/**
	 * @return the password to authenticate proxy requests with.
	 */
	
	public String getProxyPassword() {
		 // The stored value is base64 text and is decoded on each read, so callers get the plain
		 // form that setProxyPassword() was given.
		 return UpdatesThread.base64Decode(gProperties.getProperty( PROXY_PASSWORD ));
	}	

	/**
	 * @return the getSavePassword preference, which is a boolean indicating whether the password
	 * should be saved.
	 */
	
	public boolean getSavePassword() {
		 return Boolean.valueOf(gProperties.getProperty( SAVE_PASSWORD )).booleanValue();
	}	

	
	/**
	 * @return the last updated date.
	 */
	
	public Date getLastUpdated() {
		
		// The epoch (0 ms) is the fallback, so a missing or unparsable stamp makes timeToUpdate()
		// see a very old update and report true.
		Date returnValue = new Date(0L);
		
		try {
			returnValue = DATE_FORMATTER.parse(gProperties.getProperty(LAST_UPDATED));
		} catch(Exception e) {
			setLastUpdated(returnValue, false);
		}
	
		return returnValue;
	}

	/**
	 * @return the current install age in whole days.
	 */

	public int getDaysSinceInstall() {
		
		Date now = new Date();		
		long installTime = 0;
		
		try {
			// Missing or unparsable install stamps go to the catch.
			installTime = DATE_FORMATTER.parse(gProperties.getProperty(INSTALLED)).getTime();
			// Held as a double so the division below yields a fraction before truncation.
			double timeSinceInstall = now.getTime() - installTime;
			// Example: 129,600,000 ms elapsed (36 hours) / 86,400,000 = 1.5, cast down to 1 whole
			// day.
			return (int)(timeSinceInstall / 86400000L);
		} catch(Exception e) {
			// Restarts the install clock at now; this writes the map directly without saving, so
			// it reaches disk with the next save.
			gProperties.put(INSTALLED, DATE_FORMATTER.format(now));
		}
		
		return 0;
	} 
	
	/**
	 * @return the no. of times the application has been launched in total.
	 */	
	
	public int getLaunches() {
		
		int returnValue = 0;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(LAUNCHES));
		} catch(Exception e) {
			setLaunches(returnValue, false);
		}
		
		return returnValue;
	}

	/**
	 * gets the total no. of milliseconds spent using the application in total.
	 */
	
	private long getTotalTime() {
		
		long returnValue = 0;
		
		try {
			// Parsed as long because accumulated milliseconds pass the int limit of 2,147,483,647
			// after about 24.8 days of total use.
			returnValue = Long.parseLong(gProperties.getProperty(TOTAL_TIME));
		} catch(Exception e) {
			setTotalTime(returnValue, false);
		}
		
		return returnValue;
	}
	
	/**
	 * gets the total no. of minutes spent using the application in total.
	 */
	
	public int getTotalMinutes() {
		// Truncates toward zero: 150,000 ms of total time gives 2 minutes.
		return (int)(getTotalTime() / MILLISECONDS_IN_MINUTE);
	}
	
	public int getLastSessionMinutes() {
		// Reports the stored length of the previous session, not the current one; see
		// storeLastSessionTime().
		return (int)(getLastSessionTime() / MILLISECONDS_IN_MINUTE);
	}
	
	/**
	 * @return the time of the last session spent using the application. Note: not the overall 
	 * time spent using the application, see getTotalTime(). In milliseconds.
	 */
	
	private long getLastSessionTime() {
		
		long returnValue = 0;
		
		try {
			returnValue = Long.parseLong(gProperties.getProperty(LAST_SESSION_TIME));
		} catch(Exception e) {
			setLastSessionTime(returnValue, false);
		}
		
		return returnValue;
	}
	
	/**
	 * @return the date a completed copy of the preferences was first saved.
	 */
	
	public String getUserSinceDate() {
	
		String dateString;
		
		try {
			// Parses and then formats again, so the returned text is in this formatter's
			// fourteen-digit GMT form whatever spacing the stored value had.
			dateString = GMT_DATE_FORMATTER.format(GMT_DATE_FORMATTER.parse(gProperties.getProperty(USER_SINCE)));
		} catch(Exception e) {
			// Missing or unparsable: record now as the start date and return its formatted stamp.
			Date now = new Date();
			setUserSinceDate(now, false);
			dateString = GMT_DATE_FORMATTER.format(now);
		}
		
		return dateString;
	}

	/**
	 * @return a string representing the version number of the version this user started with.
	 */
	
	public String getUserSinceVersion() {

		String userSinceVersionString = gProperties.getProperty(USER_SINCE_VERSION);
		// An empty stored value falls back to the same literal used in the defaults map.
		if(userSinceVersionString.length() == 0)
			userSinceVersionString = "3.1.0";
		return userSinceVersionString;
	}
	
	/**
	 * gets the current session time
	 * @return the current session time.
	 */
	
	private long getSessionTime() {
		
		// Milliseconds since class initialisation; every call measures from the same start, so the
		// value grows throughout the run.
		return new Date().getTime() - STARTED_AT_MILLISECONDS;
	}
	
	/**
	 * normalised for minutes.
	 * @return the number of minutes since last shutdown.
	 */
	
	public int getMinutesSinceLastShutdown() {
		
		// Example: a shutdown stored 90 minutes ago gives 5,400,000 ms / 60,000 = 90. When no
		// stamp parses, getLastShutdown() stores and returns now, giving 0.
		return (int)((new Date().getTime() - getLastShutdown().getTime()) / 60000L);
	}
	
	/**
	 * @return the Date of the last shutdown as stored by storeLastShutdown().
	 */
	
	private Date getLastShutdown() {
		
		// Now is the fallback, so a run with no stored shutdown reports zero minutes since
		// shutdown.
		Date returnValue = new Date();
		
		try {
			returnValue = DATE_FORMATTER.parse(gProperties.getProperty(LAST_SHUTDOWN));
		} catch(Exception e) {
			setLastShutdown(returnValue, false);
		}
		
		return returnValue;
	}
	
	public void incrementTotalRightClicks() {
		// Read-modify-write with recursion false: the changed flag is not raised, but the file is
		// rewritten on each click unless loading is under way.
		setTotalRightClicks(getTotalRightClicks() + 1, false);
	}

	public void incrementTotalWrongClicks() {
		setTotalWrongClicks(getTotalWrongClicks() + 1, false);
	}
	
	/**
	 * @return the total number of right clicks made in total.
	 */
	
	public int getTotalRightClicks() {

		int returnValue = 0;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TOTAL_RIGHT_CLICKS));
		} catch(Exception e) {
			setTotalRightClicks(returnValue, false);
		}
		
		return returnValue;
	}

	/**
	 * @return the total number of wrong clicks made in total.
	 */
	
	public int getTotalWrongClicks() {

		int returnValue = 0;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(TOTAL_WRONG_CLICKS));
		} catch(Exception e) {
			setTotalWrongClicks(returnValue, false);
		}
		
		return returnValue;
	}

	/**
	 * @return the max easiness page within difficulty.
	 */
	
	public int getMaxEasinessWithinDifficulty() {

		// Fallback 5, matching the defaults map.
		int returnValue = 5;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(MAX_EASINESS_WITHIN_DIFFICULTY));
		} catch(Exception e) {
			setMaxEasinessWithinDifficulty(returnValue, false);
		}
		
		return returnValue;
	}

	public int getComposerForeignTextAreaFontSize() {

		// Fallback 32, matching the defaults map.
		int returnValue = 32;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE));
		} catch(Exception e) {
			setComposerForeignTextAreaFontSize(returnValue, false);
		}
		
		return returnValue;
	}
	
	
	
	/**
	 * @return the no of times to hear a WAV file in a row.
	 */
	
	public int getAudioTime() {

		// Fallback of 2 plays in a row, matching the defaults map.
		int returnValue = 2;
		
		try {
			returnValue = Integer.parseInt(gProperties.getProperty(AUDIO_TIME));
		} catch(Exception e) {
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
	
	
	/** 
	 * sets the name of the detailed help.
	 */
	
	public void setDetailedHelpFilePath(String aString) {
		// Takes no recursion flag, so it only stores and saves and never raises the changed flag.
		gProperties.put(DETAILED_HELP_FILE_PATH, aString);
		saveAndNotifyAll();
	}
	
	public void setFromDifficultyChoice(int anInt, boolean recursion) {
		// With recursion true and a different value, this Observable is marked changed; the
		// comparison reads the current value, which may itself repair a bad stored entry through a
		// nested call with false. With false, as used during loading and from getters, the flag is
		// left alone.
		if ((recursion)&&(anInt != getFromDifficultyChoice())) setChanged();
		gProperties.put(FROM_DIFFICULTY_CHOICE, anInt + "");
		saveAndNotifyAll();
	}
	
	public void setToDifficultyChoice(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getToDifficultyChoice())) setChanged();
		gProperties.put(TO_DIFFICULTY_CHOICE, anInt + "");
		saveAndNotifyAll();
	}
	
	public void setWordTypeChoice(String aString, boolean recursion) {
		// aString must be non-null when recursion is true, because equals is called on it. With
		// false, a null reaches put, and Properties, being a Hashtable, throws
		// NullPointerException.
		if ((recursion)&&(!aString.equals(getWordTypeChoice()))) setChanged();
		gProperties.put(WORD_TYPE_CHOICE, aString);
		saveAndNotifyAll();
	}
	
	public void setFromFrequencyChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getFromFrequencyChoice()))) setChanged();
		gProperties.put(FROM_FREQUENCY_CHOICE, aString);
		saveAndNotifyAll();
	}
	
	public void setToFrequencyChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getToFrequencyChoice()))) setChanged();
		// Stores a normalised form: integer text is rewritten canonically, while Integer.MAX_VALUE
		// or non-integer text becomes UNLIMITED. A missing value during loading therefore becomes
		// UNLIMITED instead of throwing.
		gProperties.put(TO_FREQUENCY_CHOICE, possibleUnlimitedStringFromInteger(aString));
		saveAndNotifyAll();
	}
	
	public void setFromChapterPageChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getFromChapterPageChoice()))) setChanged();
		gProperties.put(FROM_CHAPTER_PAGE_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setToChapterPageChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getToChapterPageChoice()))) setChanged();
		// Same UNLIMITED normalisation as the frequency upper bound.
		gProperties.put(TO_CHAPTER_PAGE_CHOICE, possibleUnlimitedStringFromInteger(aString));
		saveAndNotifyAll();
	}	
	
	public void setMaxNoRepeatChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getMaxNoRepeatChoice()))) setChanged();
		// Same UNLIMITED normalisation, so a missing or non-numeric no-repeat limit is stored as
		// UNLIMITED.
		gProperties.put(MAX_NO_REPEAT_CHOICE, possibleUnlimitedStringFromInteger(aString));
		saveAndNotifyAll();
	}	

	public void setGenderChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getGenderChoice()))) setChanged();
		gProperties.put(GENDER_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setNumberChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getNumberChoice()))) setChanged();
		gProperties.put(NUMBER_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setTenseChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getTenseChoice()))) setChanged();
		gProperties.put(TENSE_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setAutoPlayAudioDefault(boolean aBoolean, boolean recursion) {
		// Stores "true" or "false" as text, which getAutoPlayAudio() reads back with
		// Boolean.valueOf.
		if ((recursion)&&(aBoolean != getAutoPlayAudio())) setChanged();
		gProperties.put(AUTO_PLAY_AUDIO, aBoolean + "");
		saveAndNotifyAll();
	}	
	
	public void setAudioChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getAudioChoice()))) setChanged();
		gProperties.put(AUDIO_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setStrategyChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getStrategyChoice()))) setChanged();
		gProperties.put(STRATEGY_CHOICE, aString);
		saveAndNotifyAll();
	}	
	
	public void setForeignTextAreaFontName(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getForeignTextAreaFontName()))) setChanged();
		gProperties.put(FOREIGN_TEXT_AREA_FONT_NAME, aString);
		saveAndNotifyAll();
	}
	
	public void setNativeTextAreaFontName(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getNativeTextAreaFontName()))) setChanged();
		gProperties.put(NATIVE_TEXT_AREA_FONT_NAME, aString);
		saveAndNotifyAll();
	}
	
	public void setForeignTextAreaFontSize(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getForeignTextAreaFontSize())) setChanged();
		gProperties.put(FOREIGN_TEXT_AREA_FONT_SIZE, anInt + "");
		saveAndNotifyAll();
	}

	public void setForeignTextAreaHeight(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getForeignTextAreaHeight())) setChanged();
		gProperties.put(FOREIGN_TEXT_AREA_HEIGHT, anInt + "");
		saveAndNotifyAll();
	}
	
	public void setForeignTextAreaWidth(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getForeignTextAreaWidth())) setChanged();
		gProperties.put(FOREIGN_TEXT_AREA_WIDTH, anInt + "");
		saveAndNotifyAll();
	}

	public void setNativeTextAreaFontSize(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getNativeTextAreaFontSize())) setChanged();
		gProperties.put(NATIVE_TEXT_AREA_FONT_SIZE, anInt + "");
		saveAndNotifyAll();
	}

	public void setNativeTextAreaHeight(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getNativeTextAreaHeight())) setChanged();
		gProperties.put(NATIVE_TEXT_AREA_HEIGHT, anInt + "");
		saveAndNotifyAll();
	}
	
	public void setNativeTextAreaWidth(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getNativeTextAreaWidth())) setChanged();
		gProperties.put(NATIVE_TEXT_AREA_WIDTH, anInt + "");
		saveAndNotifyAll();
	}
	
	public void setNoteTextAreaWidth(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getNoteTextAreaWidth())) setChanged();
		gProperties.put(NOTE_TEXT_AREA_WIDTH, anInt + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the wordlist load path.
	 */
	
	public void setAutoLoadWordlistFilePath(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getAutoLoadWordlistFilePath()))) setChanged();
		gProperties.put(AUTO_LOAD_WORDLIST_FILE_PATH, aString);
		saveAndNotifyAll();
	}
	
	/**
	 * sets the translation language constant.
	 */
	
	public void setTranslationLanguageConstant(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getTranslationLanguageConstant())) setChanged();
		gProperties.put(TRANSLATION_LANGUAGE_CONSTANT, anInt + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the autoload flag.
	 */
	
	public void setAutoLoadAtStartup(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getAutoLoadAtStartup())) setChanged();
		gProperties.put(AUTO_LOAD_AT_STARTUP, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the autosave flag.
	 */
	
	public void setAutoSaveAtShutdown(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getAutoSaveAtShutdown())) setChanged();
		gProperties.put(AUTO_SAVE_AT_SHUTDOWN, aBoolean + "");
		saveAndNotifyAll();
	}

	/**
	 * set the default review order.
	 */
	
	public void setReviewOrderFirstChoice(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getReviewOrderFirstChoice()))) setChanged();
		gProperties.put(REVIEW_ORDER_FIRST, aString);
		saveAndNotifyAll();
	}
	
	public void setToolTipsOn(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getToolTipsOn())) setChanged();
		gProperties.put(TOOL_TIPS_ON, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the lexicon language constant.
	 */
	
	public void setLexiconLanguageConstant(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getLexiconLanguageConstant())) setChanged();
		gProperties.put(LEXICON_LANGUAGE_CONSTANT, anInt + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the editor language constant.
	 */
	
	public void setEditorLanguageConstant(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getEditorLanguageConstant())) setChanged();
		gProperties.put(EDITOR_LANGUAGE_CONSTANT, anInt + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the palm code page default flag.
	 */
	
	public void setPalmCodePageDefault(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getPalmCodePageDefault())) setChanged();
		gProperties.put(PALM_CODE_PAGE_DEFAULT, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the palm code page name.
	 */
	
	public void setPalmCodePage(String aString, boolean recursion) {
		
		// The comparison runs before the null check, so only the recursion-false path accepts
		// null, which is stored as an empty string; a missing code page therefore never aborts
		// loading.
		if ((recursion)&&(!aString.equals(getPalmCodePage()))) setChanged();
		String aNonNullString = "";
		if (aString != null) aNonNullString = aString;
		gProperties.put(PALM_CODE_PAGE, aNonNullString);
		saveAndNotifyAll();
	}	
	
	/**
	 * sets the composer text.
	 */
	
	public void setComposerText(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getComposerText()))) setChanged();
		gProperties.put(COMPOSER_TEXT, aString);
		saveAndNotifyAll();
	}	

	/**
	 * sets the preference for updates.
	 */
	
	public void setUpdates(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getUpdates())) setChanged();
		gProperties.put(UPDATES, aBoolean + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the preference for going online, user has given permission to go online.
	 */
	
	public void setOkToConnect(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getOkToConnect())) setChanged();
		gProperties.put(OK_TO_CONNECT, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the preference for using a proxy.
	 */
	
	public void setUseProxy(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getUseProxy())) setChanged();
		gProperties.put(USE_PROXY, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the name of the host to connect to to use a proxy.
	 */
	
	public void setProxyHost(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getProxyHost()))) setChanged();
		gProperties.put(PROXY_HOST, aString);
		saveAndNotifyAll();
	}
	
	/**
	 * sets the name of the port to connect to to use a proxy.
	 */
	
	public void setProxyPort(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getProxyPort())) setChanged();
		gProperties.put(PROXY_PORT, anInt + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the proxy username.
	 */
	
	public void setProxyUsername(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getProxyUsername()))) setChanged();
		gProperties.put(PROXY_USERNAME, aString);
		saveAndNotifyAll();
	}
	
	/**
	 * sets the proxy password (base64 encoded).
	 */
	
	public void setProxyPassword(String aString, boolean recursion) {
		// Compares against the decoded current password, then stores the base64 form produced by
		// UpdatesThread.
		if ((recursion)&&(!aString.equals(getProxyPassword()))) setChanged();
		gProperties.put(PROXY_PASSWORD, UpdatesThread.base64Encode(aString));
		saveAndNotifyAll();
	}
	
	/**
	 * sets a boolean indicating if the password should be saved.
	 */
	
	public void setSavePassword(boolean aBoolean, boolean recursion) {
		if ((recursion)&&(aBoolean != getSavePassword())) setChanged();
		gProperties.put(SAVE_PASSWORD, aBoolean + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the last updated date.
	 */
	
	public void setLastUpdated(Date aDate, boolean recursion) {
		// Date equality is to the millisecond while the stored stamp keeps whole seconds, so a
		// value with milliseconds differs from the one read back.
		if ((recursion)&&(!aDate.equals(getLastUpdated()))) setChanged();
		// Stored to second precision in the local zone; milliseconds are dropped.
		gProperties.put(LAST_UPDATED, DATE_FORMATTER.format(aDate));
		saveAndNotifyAll();
	}
	
	/**
	 * sets the total number of launches.
	 */
	
	public void setLaunches(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getLaunches())) setChanged();
		gProperties.put(LAUNCHES, anInt + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the total no. of milliseconds spent using the application in total.
	 */
	
	private void setTotalTime(long aLong, boolean recursion) {
		if ((recursion)&&(aLong != getTotalTime())) setChanged();
		gProperties.put(TOTAL_TIME, aLong + "");
		saveAndNotifyAll();
	}
	
	/**
	 * adds the current session time to the total time spent using the application.
	 */
	
	public void incrementTotalTime() {
		// Session time is measured from class initialisation on every call. Each call therefore
		// adds the full elapsed run, so two calls in one run add its early part twice.
		setTotalTime(getTotalTime() + getSessionTime(), false);
	}
	
	/**
	 * sets the the time of the last session spent using the application. Note: not the overall 
	 * time spent using the application, see getTotalTime(). In milliseconds.
	 */
	
	private void setLastSessionTime(long aLong, boolean recursion) {
		if ((recursion)&&(aLong != getLastSessionTime())) setChanged();
		gProperties.put(LAST_SESSION_TIME, aLong + "");
		saveAndNotifyAll();
	}
	
	/**
	 * stores the current session time in the preferences.
	 */
	
	public void storeLastSessionTime() {
		// Overwrites rather than accumulates: the stored value becomes the time elapsed since
		// class initialisation.
		setLastSessionTime(getSessionTime(), false);
	}
	
	/**
	 * stores the current date as the date of the last shutdown.
	 */
	
	public void storeLastShutdown() {
		// The stamp is in the local zone with whole seconds; getMinutesSinceLastShutdown() reads
		// it back on a later run.
		setLastShutdown(new Date(), false);
	}
	
	private void setLastShutdown(Date aDate, boolean recursion) {
		if ((recursion)&&(!aDate.equals(getLastShutdown()))) setChanged();
		gProperties.put(LAST_SHUTDOWN, DATE_FORMATTER.format(aDate));
		saveAndNotifyAll();
	}
	
	/**
	 * sets the date from which this user has been a user.
	 */
	
	private void setUserSinceDate(Date aDate, boolean recursion) {
		if ((recursion)&&(!aDate.equals(getUserSinceDate()))) setChanged();
		// Formatted in GMT, matching how getUserSinceDate() parses it back.
		gProperties.put(USER_SINCE, GMT_DATE_FORMATTER.format(aDate));
		saveAndNotifyAll();
	}
	
	/**
	 * sets the version number that the user started with.
	 */
	
	private void setUserSinceVersion(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getUserSinceVersion()))) setChanged();
		gProperties.put(USER_SINCE_VERSION, aString);
		saveAndNotifyAll();
	}
	
	/**
	 * sets the total number of right clicks made in total.
	 */
	
	private void setTotalRightClicks(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getTotalRightClicks())) setChanged();
		gProperties.put(TOTAL_RIGHT_CLICKS, anInt + "");
		saveAndNotifyAll();
	}
	
	/**
	 * sets the total number of wrong clicks made in total.
	 */
	
	private void setTotalWrongClicks(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getTotalWrongClicks())) setChanged();
		gProperties.put(TOTAL_WRONG_CLICKS, anInt + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the max easiness page within difficulty. See getMaxEasinessWithinDifficulty().
	 */
	
	public void setMaxEasinessWithinDifficulty(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getMaxEasinessWithinDifficulty())) setChanged();
		gProperties.put(MAX_EASINESS_WITHIN_DIFFICULTY, anInt + "");
		saveAndNotifyAll();
	}

	/**
	 * sets the composer text area font size.
	 */
	
	public void setComposerForeignTextAreaFontSize(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getComposerForeignTextAreaFontSize())) setChanged();
		gProperties.put(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE, anInt + "");
		saveAndNotifyAll();
	}
	
	
	/**
	 * sets the no of times to hear WAV file in a sequence.
	 */
	
	public void setAudioTime(int anInt, boolean recursion) {
		if ((recursion)&&(anInt != getAudioTime())) setChanged();
		gProperties.put(AUDIO_TIME, anInt + "");
		saveAndNotifyAll();
	}
	
	
	public void setPreferredAudio(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getPreferredAudio()))) setChanged();
		String aNonNullString = "";
		// Same null handling as setPalmCodePage(): with recursion false a null becomes an empty
		// string.
		if (aString != null) aNonNullString = aString;
		gProperties.put(PREFERRED_AUDIO, aNonNullString);
		saveAndNotifyAll();
	}
	
	public void setCopyrightAudio(String aString, boolean recursion) {
		if ((recursion)&&(!aString.equals(getCopyrightAudio()))) setChanged();
		String aNonNullString = "";
		if (aString != null) aNonNullString = aString;
		gProperties.put(COPYRIGHT_AUDIO, aNonNullString);
		saveAndNotifyAll();
	}
	
	/**
	 * loads the preferences file, falling back to the defaults if it is missing,
	 * unreadable or was written under another locale.
	 */

	public synchronized void loadPreferences() {
		
		ModelUtilities.logger(3, "loadPreferences() start.");
		
		// Replaced wholesale on every load, so values written to the old map and not yet saved are
		// lost.
		gProperties = new Properties();
		FileInputStream fis = null;
		
		try {
			// getPreferencesPath() also refreshes the cached path that reset() uses.
			fis = new FileInputStream( getPreferencesPath() );
    		gProperties.load( fis );
    		fis.close();
		} catch( FileNotFoundException e ) {
			// A missing file is the first-run case and falls back to defaults.
			gProperties = getDefaultProperties();
		} catch( IOException e ) {
			// A read failure part-way through discards whatever was read and uses defaults.
			gProperties = getDefaultProperties();
		} finally {
			try {
				// fis is null when opening failed, and already closed on success; the catch
				// swallows whatever either case raises.
				fis.close();
			} catch(Exception e) {}
		}
		
		String lastSavedLocaleString = gProperties.getProperty(LOCALE_STRING);
		// A file without a locale key, or saved under a different language_country such as en_AU
		// versus fr_FR, is replaced by defaults, losing all stored settings and statistics.
		if (lastSavedLocaleString == null || !lastSavedLocaleString.equals(getCurrentLocaleString())) {
			ModelUtilities.logger(0, "locale has changed since last run, preferences reset.");
			gProperties = getDefaultProperties();
		}
		
		// Copies every value back through the setters into the same map, normalising entries; a
		// missing text entry here can trigger the full defaults reset.
		setPreferencesFromProperties( gProperties );
		
		ModelUtilities.logger(3, "loadPreferences() end.");
	}
	
	/**
	 * writes the preferences to the preferences file.
	 */
	
	private synchronized void savePreferences() {
		
		ModelUtilities.logger(4, "savePreferences() start.");
		
		try {
			// Rewrites the whole file on each call; the path is recomputed every time.
			FileOutputStream fos = new FileOutputStream( getPreferencesPath() );
			String message = "---don't edit this unless you know what you're doing!---";
			// Properties.store writes the message as a comment line and a timestamp comment, then
			// every key=value pair.
			gProperties.store( fos, message );
			fos.close();
		} catch( FileNotFoundException e ) {
			// Failures are only logged; the in-memory map keeps the new values and the next save
			// tries again.
			ModelUtilities.logger(0, e.toString());
		} catch( IOException e ) {
			ModelUtilities.logger(0, e.toString());
		}
		
		ModelUtilities.logger(4, "savePreferences() end.");
	}
	
	/**
	 * gets the default Properties, this is called whenever there is no preferences file, 
	 * or there has been a language change as detected by the saved locale string.
	 * @return a new Properties with default property values.
	 */
	
	private static Properties getDefaultProperties() {
		
		ModelUtilities.logger(3, "getDefaultProperties() start.");
		
		// Holds an entry for each key the load step copies, plus Installed and TotalTime, which
		// the load step leaves untouched.
		Properties defaultProperties = new Properties();
		
		// Stamped with the current locale so the next load accepts this map instead of resetting
		// again.
		defaultProperties.put(LOCALE_STRING, getCurrentLocaleString());
		
		defaultProperties.put(VERSION, getCurrentVersionString());
		defaultProperties.put(LAUNCHES_THIS_VERSION, "0");
		
		defaultProperties.put(DETAILED_HELP_FILE_PATH, getDefaultDetailedHelpFilePath());
		defaultProperties.put(FOREIGN_TEXT_AREA_FONT_SIZE, DefaultGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_HEIGHT, DefaultGUIPreferences.getDefaultForeignTextAreaHeight() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_WIDTH, DefaultGUIPreferences.getDefaultForeignTextAreaWidth() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_FONT_NAME, DefaultGUIPreferences.getDefaultNativeTextAreaFontName());
		defaultProperties.put(NATIVE_TEXT_AREA_FONT_SIZE, DefaultGUIPreferences.getDefaultNativeTextAreaFontSize() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_HEIGHT, DefaultGUIPreferences.getDefaultNativeTextAreaHeight() + "");
		defaultProperties.put(NATIVE_TEXT_AREA_WIDTH, DefaultGUIPreferences.getDefaultNativeTextAreaWidth() + "");
		defaultProperties.put(NOTE_TEXT_AREA_WIDTH, DefaultGUIPreferences.getDefaultNoteTextAreaWidth() + "");
		defaultProperties.put(FOREIGN_TEXT_AREA_FONT_NAME, DefaultGUIPreferences.getDefaultForeignTextAreaFontName());
		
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
		defaultProperties.put(STRATEGY_CHOICE, ModelConstantsDependant.STRATEGY_NEXT_MATCHING);

		defaultProperties.put(REVIEW_ORDER_FIRST, ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN);

		defaultProperties.put(AUTO_LOAD_WORDLIST_FILE_PATH, "UNDEFINED");
		defaultProperties.put(AUTO_LOAD_AT_STARTUP, DEFAULT_AUTO_LOAD_AT_STARTUP + "");
		defaultProperties.put(AUTO_SAVE_AT_SHUTDOWN, DEFAULT_AUTO_SAVE_AT_SHUTDOWN + "");
		defaultProperties.put(TOOL_TIPS_ON, DEFAULT_TOOL_TIPS_ON + "");
		defaultProperties.put(TRANSLATION_LANGUAGE_CONSTANT, LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(LEXICON_LANGUAGE_CONSTANT, LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(EDITOR_LANGUAGE_CONSTANT, LocaleConstants.getClosestLanguageConstant() + "");
		defaultProperties.put(PALM_CODE_PAGE_DEFAULT, "true");
		defaultProperties.put(PALM_CODE_PAGE, "ISO-8859-1");	
		defaultProperties.put(COMPOSER_TEXT, "");	
		defaultProperties.put(UPDATES, "true");
		defaultProperties.put(OK_TO_CONNECT, "false");
		defaultProperties.put(USE_PROXY, "false");
		defaultProperties.put(PROXY_HOST, "");
		defaultProperties.put(PROXY_PORT, "8080");
		defaultProperties.put(PROXY_USERNAME, "");
		defaultProperties.put(PROXY_PASSWORD, "");
		defaultProperties.put(SAVE_PASSWORD, "true");
		// Epoch as the last update, so the first timeToUpdate() call after a reset reports true.
		defaultProperties.put(LAST_UPDATED, DATE_FORMATTER.format(new Date(0L)));
		
		// Install, user-since and last-shutdown all start at now; only user-since is formatted in
		// GMT.
		defaultProperties.put(INSTALLED, DATE_FORMATTER.format(new Date()));
		defaultProperties.put(LAUNCHES, "0");
		defaultProperties.put(TOTAL_TIME, "0");
		defaultProperties.put(LAST_SESSION_TIME, "0");
		defaultProperties.put(USER_SINCE, GMT_DATE_FORMATTER.format(new Date()));
		defaultProperties.put(USER_SINCE_VERSION, "3.1.0");
		defaultProperties.put(LAST_SHUTDOWN, DATE_FORMATTER.format(new Date()));
		defaultProperties.put(TOTAL_RIGHT_CLICKS, "0");
		defaultProperties.put(TOTAL_WRONG_CLICKS, "0");
		defaultProperties.put(MAX_EASINESS_WITHIN_DIFFICULTY, "5");
		defaultProperties.put(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE, "32");
		defaultProperties.put(AUDIO_TIME, "2");
		defaultProperties.put(PREFERRED_AUDIO, ModelConstantsDependant.PREFER_AUDIO_SEPHARDI + "");
		defaultProperties.put(COPYRIGHT_AUDIO, "Copyright granted to Example Publisher under BSD licence.");
		
		
		ModelUtilities.logger(3, "getDefaultProperties() end.");
		
		return defaultProperties;
	}
	
	private void setPreferencesFromProperties(Properties theProperties) {
		
		// Suppresses the save in each setter; without it, every setter call below would rewrite
		// the whole file.
		setIgnoreNotifications(true);
		
		try {
			
			// Part one covers the locale, version, text-area sizes and fonts, and the difficulty
			// range; an exception anywhere skips the remaining copies and goes to the catch.
			setPreferencesFromPropertiesPartOne(theProperties);	
			
			// These text setters receive null for a missing key; the put inside them throws
			// NullPointerException, which the outer catch turns into a full defaults reset.
			setWordTypeChoice( theProperties.getProperty(WORD_TYPE_CHOICE), false );
			setFromFrequencyChoice( theProperties.getProperty(FROM_FREQUENCY_CHOICE), false );
			// A missing value here becomes UNLIMITED instead of throwing, via
			// possibleUnlimitedStringFromInteger().
			setToFrequencyChoice( theProperties.getProperty(TO_FREQUENCY_CHOICE), false );
			setFromChapterPageChoice( theProperties.getProperty(FROM_CHAPTER_PAGE_CHOICE), false );
			setToChapterPageChoice( theProperties.getProperty(TO_CHAPTER_PAGE_CHOICE), false );
			setMaxNoRepeatChoice( theProperties.getProperty(MAX_NO_REPEAT_CHOICE), false );
			setGenderChoice( theProperties.getProperty(GENDER_CHOICE), false );
			setNumberChoice( theProperties.getProperty(NUMBER_CHOICE), false );
			setTenseChoice( theProperties.getProperty(TENSE_CHOICE), false );
			setAudioChoice( theProperties.getProperty(AUDIO_CHOICE), false );
			try {
				// new Boolean on null yields false rather than throwing, so a missing entry loads
				// as false; the DEFAULT_AUTO_PLAY_AUDIO branch runs only if the setter itself
				// throws.
				setAutoPlayAudioDefault( 
					new Boolean(theProperties.getProperty(AUTO_PLAY_AUDIO)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setAutoPlayAudioDefault( 
						DEFAULT_AUTO_PLAY_AUDIO, 
						false
					);
			}	
			setStrategyChoice( theProperties.getProperty(STRATEGY_CHOICE), false );
			setReviewOrderFirstChoice( theProperties.getProperty(REVIEW_ORDER_FIRST), false );
			setAutoLoadWordlistFilePath( theProperties.getProperty( AUTO_LOAD_WORDLIST_FILE_PATH ), false );
			
			setPreferencesFromPropertiesPartTwo(theProperties);

		} catch(Exception e) {
			// a missing or malformed entry falls back to the full set of defaults
			ModelUtilities.logger(0, "exception occured while loading preferences. "
				+ "Try deleting " + ModelConstantsDependant.PREFERENCES_FILE_INTERNAL 
				+ " if it occurrs over and over... " + e.toString());
			// Copies the defaults through this same method without replacing gProperties, so
			// default values overwrite the keys in the existing map. That inner call ends by
			// clearing the flag and saving, so the lines below save a second time.
			setDefaultProperties();
		}
		
		// Cleared before the single save so saveAndNotifyAll() actually writes the completed map.
		setIgnoreNotifications(false);
		saveAndNotifyAll();
	}

	private void setPreferencesFromPropertiesPartTwo(Properties theProperties) {
			try {
				// As with auto-play, Boolean parsing never fails on a missing key, so it loads as
				// false instead of reaching the DEFAULT fallback.
				setAutoLoadAtStartup( 
						new Boolean(theProperties.getProperty(AUTO_LOAD_AT_STARTUP)).booleanValue(), 
						false
					);
			} catch(Exception e) {
				setAutoLoadAtStartup(DEFAULT_AUTO_LOAD_AT_STARTUP, false);
			}
			
			try {
				setAutoSaveAtShutdown( 
					new Boolean(theProperties.getProperty(AUTO_SAVE_AT_SHUTDOWN)).booleanValue(), 
						false
					);
			} catch(Exception e) {
				setAutoSaveAtShutdown(DEFAULT_AUTO_SAVE_AT_SHUTDOWN, false);
			}
			
			try {
				setToolTipsOn( 
					new Boolean(theProperties.getProperty(TOOL_TIPS_ON)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setToolTipsOn(DEFAULT_TOOL_TIPS_ON, false);
			}
			
			try {
				// Integer.parseInt throws NumberFormatException for null or non-numeric text, so
				// numeric keys fall back one by one without aborting the load.
				setTranslationLanguageConstant( 
					Integer.parseInt(theProperties.getProperty(TRANSLATION_LANGUAGE_CONSTANT)), 
					false
				);
			} catch(Exception e) {
				setTranslationLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
			}
			
			try {
				setLexiconLanguageConstant( 
					Integer.parseInt(theProperties.getProperty(LEXICON_LANGUAGE_CONSTANT)), 
					false
				);
			} catch(Exception e) {
				setLexiconLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
			}
			
			try {
				setEditorLanguageConstant( 
					Integer.parseInt(theProperties.getProperty(EDITOR_LANGUAGE_CONSTANT)), 
					false
				);
			} catch(Exception e) {
				setEditorLanguageConstant(LocaleConstants.getClosestLanguageConstant(), false);
			}
			
			try {
				setPalmCodePageDefault( 
					Boolean.valueOf(theProperties.getProperty(PALM_CODE_PAGE_DEFAULT)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setPalmCodePageDefault(DEFAULT_PALM_CODE_PAGE, false);
			}
			
			// Null-tolerant setter: a missing code page is stored as an empty string.
			setPalmCodePage( theProperties.getProperty(PALM_CODE_PAGE), false );
			
			// Composer text has no null guard, so a missing key aborts the load into defaults.
			setComposerText( theProperties.getProperty(COMPOSER_TEXT), false );
			
			try {
				setUpdates( 
					Boolean.valueOf(theProperties.getProperty(UPDATES)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setUpdates(DEFAULT_UPDATES, false);
			}

			try {
				setOkToConnect( 
					Boolean.valueOf(theProperties.getProperty(OK_TO_CONNECT)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setOkToConnect(DEFAULT_OK_TO_CONNECT, false);
			}

			try {
				setUseProxy( 
					Boolean.valueOf(theProperties.getProperty(USE_PROXY)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setUseProxy(DEFAULT_USE_PROXY, false);
			}

			// Proxy host and username have no null guard either; a missing entry ends in the
			// defaults reset.
			setProxyHost( theProperties.getProperty(PROXY_HOST), false );

			try {
				setProxyPort( 
					Integer.parseInt(theProperties.getProperty(PROXY_PORT)), 
					false
				);
			} catch(Exception e) {
				setProxyPort(DEFAULT_PROXY_PORT, false);
			}

			setProxyUsername( theProperties.getProperty(PROXY_USERNAME), false );

			// Decoded here and re-encoded by the setter, so the stored base64 round-trips through
			// the plain password.
			setProxyPassword( 
					UpdatesThread.base64Decode(theProperties.getProperty(PROXY_PASSWORD)), 
					false
				);

			try {
				setSavePassword( 
					Boolean.valueOf(theProperties.getProperty(SAVE_PASSWORD)).booleanValue(), 
					false
				);
			} catch(Exception e) {
				setSavePassword(DEFAULT_SAVE_PASSWORD, false);
			}
			
			try {
				// Parsing fails on null or malformed text; either way the epoch is stored, which
				// forces the next update check.
				setLastUpdated( 
						DATE_FORMATTER.parse(theProperties.getProperty(LAST_UPDATED)), 
						false
					);
			} catch(Exception e) {
				setLastUpdated(new Date(0L), false);
			}
			
			try {
				setLaunches(
					Integer.parseInt(theProperties.getProperty(LAUNCHES)), 
					false
					);
			} catch(Exception e) {
				setLaunches(0, false);
			}
			
			try {
				setLastSessionTime(
						Long.parseLong(theProperties.getProperty(LAST_SESSION_TIME)), 
						false
						);
			} catch(Exception e) {
				// A missing or non-numeric session time is replaced by the current wall-clock
				// milliseconds, not by 0.
				setLastSessionTime(new Date().getTime(), false);
			}
			
			try {
				setLastShutdown( 
						DATE_FORMATTER.parse(theProperties.getProperty(LAST_SHUTDOWN)), 
						false
					);
			} catch(Exception e) {
				setLastShutdown(new Date(), false);
			}
			
			try {
				setUserSinceDate( 
						GMT_DATE_FORMATTER.parse(theProperties.getProperty(USER_SINCE)), 
						false
					);
			} catch(Exception e) {
				// The fallback user-since date is now, formatted in GMT by the setter.
				setUserSinceDate(new Date(), false);
			}
				
			// No guard: a missing version key aborts the load into defaults.
			setUserSinceVersion(theProperties.getProperty(USER_SINCE_VERSION), false);
			
			try {
				setTotalRightClicks(
						Integer.parseInt(theProperties.getProperty(TOTAL_RIGHT_CLICKS)), 
						false
						);
			} catch(Exception e) {
				setTotalRightClicks(0, false);
			}
			
			try {
				setTotalWrongClicks(
						Integer.parseInt(theProperties.getProperty(TOTAL_WRONG_CLICKS)), 
						false
						);
			} catch(Exception e) {
				setTotalWrongClicks(0, false);
			}
			
			try {
				setMaxEasinessWithinDifficulty(
						Integer.parseInt(theProperties.getProperty(MAX_EASINESS_WITHIN_DIFFICULTY)), 
						false
						);
			} catch(Exception e) {
				setMaxEasinessWithinDifficulty(5, false);
			}
			
			try {
				setComposerForeignTextAreaFontSize(
						Integer.parseInt(theProperties.getProperty(COMPOSER_FOREIGN_TEXT_AREA_FONT_SIZE)), 
						false
						);
			} catch(Exception e) {
				setComposerForeignTextAreaFontSize(32, false);
			}
			
			try {
				setAudioTime(
						Integer.parseInt(theProperties.getProperty(AUDIO_TIME)), 
						false
						);
			} catch(Exception e) {
				setAudioTime(2, false);
			}	

			// Both audio text setters are null-tolerant, so these last two copies cannot abort the
			// load.
			setPreferredAudio( theProperties.getProperty(PREFERRED_AUDIO), false );
			
			setCopyrightAudio( theProperties.getProperty(COPYRIGHT_AUDIO), false );
			
	}

	private void setPreferencesFromPropertiesPartOne(Properties theProperties) {
			// The first three setters write the map only, with no save or changed flag; a null
			// still throws from put and aborts into defaults.
			setLocaleString(theProperties.getProperty(LOCALE_STRING));
			
			setVersion(theProperties.getProperty(VERSION));
			
			try {
				setLaunchesThisVersion(
						Integer.parseInt(theProperties.getProperty(LAUNCHES_THIS_VERSION))
						);
			} catch(Exception e) {
				setLaunchesThisVersion(0);
			}
			
			// Takes no recursion flag; with loading in progress its save is suppressed like the
			// others.
			setDetailedHelpFilePath(theProperties.getProperty(DETAILED_HELP_FILE_PATH));
			
			try {
				setForeignTextAreaFontSize(
						Integer.parseInt(theProperties.getProperty(FOREIGN_TEXT_AREA_FONT_SIZE)), 
						false
						);
			} catch(Exception e) {
				setForeignTextAreaFontSize(DefaultGUIPreferences.getDefaultForeignTextAreaFontSize(), false);
			}
			
			try {
				setForeignTextAreaHeight(
						Integer.parseInt(theProperties.getProperty(FOREIGN_TEXT_AREA_HEIGHT)), 
						false
						);
			} catch(Exception e) {
				setForeignTextAreaHeight(DefaultGUIPreferences.getDefaultForeignTextAreaHeight(), false);
			}
			
			try {
				setForeignTextAreaWidth(
						Integer.parseInt(theProperties.getProperty(FOREIGN_TEXT_AREA_WIDTH)), 
						false
						);
			} catch(Exception e) {
				setForeignTextAreaWidth(DefaultGUIPreferences.getDefaultForeignTextAreaWidth(), false);
			}
			
			setNativeTextAreaFontName(theProperties.getProperty(NATIVE_TEXT_AREA_FONT_NAME), false);
			
			try {
				setNativeTextAreaFontSize(
						Integer.parseInt(theProperties.getProperty(NATIVE_TEXT_AREA_FONT_SIZE)), 
						false
						);
			} catch(Exception e) {
				setNativeTextAreaFontSize(DefaultGUIPreferences.getDefaultNativeTextAreaFontSize(), false);
			}
			
			try {
				setNativeTextAreaHeight(
						Integer.parseInt(theProperties.getProperty(NATIVE_TEXT_AREA_HEIGHT)), 
						false
						);
			} catch(Exception e) {
				setNativeTextAreaHeight(DefaultGUIPreferences.getDefaultNativeTextAreaHeight(), false);
			}
			
			try {
				setNativeTextAreaWidth(
						Integer.parseInt(theProperties.getProperty(NATIVE_TEXT_AREA_WIDTH)), 
						false
						);
			} catch(Exception e) {
				setNativeTextAreaWidth(DefaultGUIPreferences.getDefaultNativeTextAreaWidth(), false);
			}
			
			try {
				setNoteTextAreaWidth(
						Integer.parseInt(theProperties.getProperty(NOTE_TEXT_AREA_WIDTH)), 
						false
						);
			} catch(Exception e) {
				setNoteTextAreaWidth(DefaultGUIPreferences.getDefaultNoteTextAreaWidth(), false);
			}
			
			setForeignTextAreaFontName(theProperties.getProperty(FOREIGN_TEXT_AREA_FONT_NAME), false);
			
			try {
				setFromDifficultyChoice(
						Integer.parseInt(theProperties.getProperty(FROM_DIFFICULTY_CHOICE)), 
						false
						);
			} catch(Exception e) {
				setFromDifficultyChoice(1, false);
			}
			
			try {
				setToDifficultyChoice(
						Integer.parseInt(theProperties.getProperty(TO_DIFFICULTY_CHOICE)), 
						false
						);
			} catch(Exception e) {
				setToDifficultyChoice(5, false);
			}
	}

	/**
	 * clears the "Auto Load At Startup" settings and saves the preferences.
	 */
	
	public void turnOffAutoLoad() {
		// Each setter saves unless loading is in progress; the explicit save below writes the file
		// even then, since savePreferences() ignores the suppression flag.
		setAutoLoadWordlistFilePath("UNDEFINED", false);
		setAutoLoadAtStartup(DEFAULT_AUTO_LOAD_AT_STARTUP, false);
		setAutoSaveAtShutdown(DEFAULT_AUTO_SAVE_AT_SHUTDOWN, false);
		savePreferences();
	}
	
	/**
	 * Sets all preferences to specific default values.
	 */
	
	private void setDefaultProperties() {
		ModelUtilities.logger(0, "setting default preferences!");
		// Runs the full copy again from a fresh defaults map, including the suppression flag and
		// the final save.
		setPreferencesFromProperties( getDefaultProperties() );
	}
	
	public static String getDefaultFontName() {
		// Platform checks run in order: PC, then OS X, then everything else. None of these values
		// is kept in the preferences map.
		if (ModelUtilities.isPC()) return "SansSerif";
		else if (ModelUtilities.isOSX()) return "UNDEFINED";
		else return "Times";
	}
	
	public static int getDefaultFontSize() {
		if (ModelUtilities.isPC()) return 11;
		else if (ModelUtilities.isOSX()) return 13;
		else return 12;
	}

	public static int getDefaultBoldFontSize() {
		// Returns the same numbers as getDefaultFontSize() for each platform.
		if (ModelUtilities.isPC()) return 11;
		else if (ModelUtilities.isOSX()) return 13;
		else return 12;
	}
	
	public static String getDefaultDetailedHelpFilePath() {
		
		// Resource directory plus the help file name, turned into a file URI by ModelUtilities;
		// this is the default stored under DetailedHelpFilePath.
		return ModelUtilities.encodePathAsFileURI
				(ModelUtilities.getResourcePath() + ModelConstants.DETAILED_HELP_FILE);
	}
	
	public static String getTutorialEnglishHtmlFilePath() {
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
			+ ModelConstants.TUTORIAL_ENGLISH_HTML_FILE);
	}	
	
	public static String getTutorialEnglishPdfFilePath() {
		// Built the same way as the help path, with a fixed PDF file name in the resource
		// directory.
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
			+ "OnlineHebrewTutorial.pdf");
	}	
	
	public static String getTutorialSpanishFilePath() {
		return ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath()
			+ "OnlineHebrewTutorialSpanish.pdf");		
	}	

	public String palmCodePage() {
	
		String aReturnString = "";
		
		// With the default flag set, the charset follows the translation language instead of the
		// stored code page.
		if (getPalmCodePageDefault()) {
			// Translation constant 102 selects ISO-8859-5; every other constant gets ISO-8859-1.
			if (getTranslationLanguageConstant() == 102) {
				aReturnString = "ISO-8859-5";
			} else {
				aReturnString = "ISO-8859-1";	
			}
		} else
		aReturnString = getPalmCodePage();
		
		return aReturnString;
	}
	
	/**
	 * @param aString
	 * @return UNLIMITED if aString is not an integer or is Integer.MAX_VALUE, otherwise Integer.toString()
	 */
	
	private String possibleUnlimitedStringFromInteger(String aString) {
		try {
			// Examples: "12" returns "12", "007" returns "7", "2147483647" returns UNLIMITED, and
			// "abc" or null throws NumberFormatException and returns UNLIMITED.
			Integer integer = new Integer(aString);
			if (integer.intValue() == Integer.MAX_VALUE) {
				return UNLIMITED;
			} else {
				return integer.toString();
			}
		} catch(NumberFormatException e) {
			return UNLIMITED;
		}
	}
	
	public boolean timeToUpdate() {
		
		// Development builds report true on every call, whatever the stored date.
		if (ModelUtilities.isDevelopmentRelease()) {
			return true;
		}
		
		// Example: a last update 8 days ago gives 691,200,000 ms, above the 604,800,000 ms
		// interval, so true; exactly 7 days is not above it and gives false.
		if ((new Date().getTime() - getLastUpdated().getTime()) > UPDATE_INTERVAL) {
			return true;
		} else {
			return false;	
		}
	}
	
	public synchronized void saveAndNotifyAll() {
		// While loading, this does nothing at all, including the file write.
		if (!ignoreNotifications()) {
			savePreferences();
			if (gGuiStable) {
				// notifyAll() is Object's monitor wakeup for threads blocked in wait() on this
				// object, not Observable.notifyObservers(); this method being synchronized
				// supplies the lock it needs. It is skipped on the Swing event thread.
				if ( !EventQueue.isDispatchThread() ) notifyAll();
			}
		}
	}
	
	public void setGuiStable(boolean stable) {
		// Called from outside once the interface is ready; before that, saves still happen but
		// wake no waiting threads.
		gGuiStable = stable;
	}

	/**
	 * Static and synchronized, so the flag is guarded by the class lock, separate from the
	 * instance lock held by saveAndNotifyAll().
	 */
	private synchronized static boolean ignoreNotifications() {
	   return gIgnoreNotifications;
	}

	private synchronized static void setIgnoreNotifications(boolean ignoreNotifications) {
	   gIgnoreNotifications = ignoreNotifications;
	}
}
