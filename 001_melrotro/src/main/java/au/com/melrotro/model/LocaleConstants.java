/*
 * Supplies the program's user-interface text as public static constants, each looked up once while
 * the class initialises. Each getString call first makes sure the private singleton exists. Its
 * constructor reads up to three properties files for the default locale captured at startup:
 * language plus country, language only, and generic. A key is then searched in that order, falling
 * back to "Bad" plus the key. The class also keeps parallel tables that tie each translation
 * language to a display name, a Locale and an int constant from 100 to 110, with static helpers
 * that convert between them. Static fields initialise in textual order, so LOCALE and the
 * null-initialised singleton and bundle fields must stay above the first getString-initialised
 * field.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.util.KeyString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * Cannot be instantiated from outside; the single instance comes from getInstance, and its only
 * effect is the constructor filling the three static bundle fields that every lookup reads.
 */
public final class LocaleConstants
{
	/**
	 * Suffix joined onto every properties file name, both when the constructor loads a file and
	 * when getStringFromLocaleBundle logs which file lacked a key.
	 */
	public static final String PROPERTIES = ".properties";
    /**
     * Base name shared by the three files; for a default locale of fr_CA the constructor tries
     * LocaleConstants_fr_CA.properties, then LocaleConstants_fr.properties, then
     * LocaleConstants.properties.
     */
    public static final String LOCALE_CONSTANTS = "LocaleConstants";
    /**
     * Set by getInstance during the first getString call. Its explicit null initialiser must run
     * before that call, which holds only while it sits above every getString-initialised field.
     * Moved below one, it would wipe the new instance, and the next getString would build a second
     * instance and reload the files.
     */
    private static LocaleConstants _instance = null;
    /**
     * Bundle for the language-plus-country file, tried first; stays null when that file is absent
     * or unreadable, and getStringFromLocaleBundle then skips it without logging.
     */
    private static PropertyResourceBundle gLocaleBundlePrimary = null;
    /**
     * Language-only bundle, tried second; with the primary bundle it decides what
     * hasFileForLocaleLanguage reports.
     */
    private static PropertyResourceBundle gLocaleBundleSecondary = null;
    /**
     * Generic bundle with no suffix, the last lookup before getString falls back to the Bad
     * marker.
     */
    private static PropertyResourceBundle gLocaleBundleTertiary = null;

    /**
     * Captured once at class initialisation, so a later Locale.setDefault changes neither the
     * files loaded nor the text resolved. It must be initialised before any getString-initialised
     * field, because the constructor calls LOCALE.getLanguage and a null here would throw during
     * class initialisation.
     */
    private static final Locale LOCALE = ( Locale.getDefault() );

    // Language codes.
    public static final String EN = "en";
    /**
     * Lowercase codes in the form Locale.getLanguage returns, so they can be compared with equals
     * against LOCALE.
     */
    public static final String ES = "es";
    
    /**
     * From here on each String constant is filled by getString during class initialisation. The
     * first such call creates the instance and loads the bundles; every later one only looks keys
     * up. A key found in none of the three files gives text such as BadAudioHasHebrew rather than
     * null or an exception.
     */
    public static final String AUDIO_HAS_HEBREW = getString(new KeyString("AudioHasHebrew"));
    /**
     * The combined audio state has its own key, so each combination is a whole sentence in the
     * properties file rather than text built from the single-state messages.
     */
    public static final String AUDIO_HAS_HEBREW_AND_TRANSLATION = getString(new KeyString("AudioHasHebrewAndTranslation"));
    public static final String AUDIO_HAS_NO_HEBREW = getString(new KeyString("AudioHasNoHebrew"));
    public static final String AUDIO_HAS_NO_HEBREW_SEPHARDI = getString(new KeyString("AudioHasNoHebrewSephardi"));
    /**
     * The two pronunciation variants of the no-Hebrew-audio message are separate keys, each
     * resolved independently through the same three bundles.
     */
    public static final String AUDIO_HAS_NO_HEBREW_ASHKENAZI = getString(new KeyString("AudioHasNoHebrewAshkenazi"));
    public static final String AUDIO_HAS_NO_TRANSLATION = getString(new KeyString("AudioHasNoTranslation"));
    public static final String NO_WORDS_FOUND = getString(new KeyString("StringNoWordsFound"));
    public static final String NO_TRANSLATION_PLEASE_ADD = getString(new KeyString("StringNoTranslationPleaseAdd"));
    public static final String OPEN_A_WORDLIST = getString(new KeyString("StringOpenAWordlist"));
    public static final String CLICK_NEXT_TO_BEGIN = getString(new KeyString("StringClickNextToBegin"));
    public static final String WARNING_STRING = getString(new KeyString("StringWarning"));
    public static final String INFORMATION_STRING = getString(new KeyString("StringInformation"));
    public static final String SAVE_THE_PREVIOUS_FILE_FIRST = getString(new KeyString("StringSaveThePreviousFileFirst"));
    public static final String OPEN_PALM_FILE = getString(new KeyString("StringOpenPalmFile"));
    public static final String OPEN_FILE = getString(new KeyString("StringOpenFile"));
    /**
     * Resolved at startup like every other constant, so this message stays in the startup locale's
     * language however late it is shown.
     */
    public static final String AUTOLOAD_FILE_NOT_FOUND = getString(new KeyString("StringAutoloadFileNotFound"));
    public static final String ERRORS_READING_IN_THE_FILE = getString(new KeyString("StringErrorsReadingInTheFile"));
    /**
     * Holds only fixed words: the lookup takes no arguments, so any count shown with it has to be
     * added where the text is displayed.
     */
    public static final String LINES_SUCCESSFULLY_READ_IN = getString(new KeyString("StringLinesSuccessfullyReadIn"));
    public static final String AUTOLOAD_COMPLETE = getString(new KeyString("StringAutoloadComplete"));
    public static final String SAVE_FILE_AS = getString(new KeyString("StringSaveFileAs"));
    public static final String SAVE_PALM_FILE_AS = getString(new KeyString("StringSavePalmFileAs"));
    public static final String EXPORT_UNICODE_FILE_AS = getString(new KeyString("StringExportUnicodeFileAs"));
    public static final String WORDLIST_FILE = getString(new KeyString("StringWordlistFile"));
    public static final String WORDLIST_PALM_FILE = getString(new KeyString("StringWordlistPalmFile"));
    public static final String WORDLIST_UNICODE_TEXT_FILE = getString(new KeyString("StringWordlistUnicodeTextFile"));
    /**
     * The title and body are resolved through the same fallback as everything else. When neither
     * the language-plus-country nor the language-only file exists, they come from the generic
     * file.
     */
    public static final String NO_LOCALISATION_MESSAGE = getString(new KeyString("NoLocalisationMessage"));
    public static final String NO_LOCALISATION_TITLE = getString(new KeyString("NoLocalisationTitle"));

    // Translation languages
    public static final KeyString CONSTANT_HEBREW = new KeyString("ConstantHebrew");
    /**
     * Kept as KeyString objects rather than resolved text, so the same keys can fill
     * LANGUAGE_METHOD_PARTS and also be resolved into the display names further down.
     */
    public static final KeyString CONSTANT_ENGLISH = new KeyString("ConstantEnglish");
    public static final KeyString CONSTANT_RUSSIAN = new KeyString("ConstantRussian"); 
    public static final KeyString CONSTANT_FRENCH = new KeyString("ConstantFrench"); 
    public static final KeyString CONSTANT_GERMAN = new KeyString("ConstantGerman"); 
    public static final KeyString CONSTANT_SPANISH = new KeyString("ConstantSpanish"); 
    public static final KeyString CONSTANT_PORTUGUESE = new KeyString("ConstantPortuguese"); 
    /**
     * The four numbered Unicode slots take constants 107 to 110 and positions 6 to 9 in the
     * ten-entry tables, after the six named languages.
     */
    public static final KeyString CONSTANT_UNICODE1 = new KeyString("ConstantUnicode1"); 
    public static final KeyString CONSTANT_UNICODE2 = new KeyString("ConstantUnicode2"); 
    public static final KeyString CONSTANT_UNICODE3 = new KeyString("ConstantUnicode3"); 
    public static final KeyString CONSTANT_UNICODE4 = new KeyString("ConstantUnicode4"); 
		
	// Order must match LANGUAGES (after Hebrew), LOCALES and TRANSLATION_CONSTANTS.
	public static final KeyString[] LANGUAGE_METHOD_PARTS = {
		    CONSTANT_ENGLISH,
		    CONSTANT_RUSSIAN,
		    CONSTANT_FRENCH,
		    CONSTANT_GERMAN,
		    CONSTANT_SPANISH,
		    CONSTANT_PORTUGUESE,
		    CONSTANT_UNICODE1,
		    CONSTANT_UNICODE2,
		    CONSTANT_UNICODE3,
		    CONSTANT_UNICODE4
	};
    
    /**
     * Display names resolved from the same keys as LANGUAGE_METHOD_PARTS, plus Hebrew.
     * getLanguageConstant matches a visible language name against these by exact string equality.
     */
    public static final String HEBREW = getString(CONSTANT_HEBREW);
    public static final String ENGLISH = getString(CONSTANT_ENGLISH);
    public static final String RUSSIAN = getString(CONSTANT_RUSSIAN); 
    public static final String FRENCH = getString(CONSTANT_FRENCH); 
    public static final String GERMAN = getString(CONSTANT_GERMAN); 
    public static final String SPANISH = getString(CONSTANT_SPANISH); 
    public static final String PORTUGUESE = getString(CONSTANT_PORTUGUESE); 
    public static final String UNICODE1 = getString(CONSTANT_UNICODE1); 
    public static final String UNICODE2 = getString(CONSTANT_UNICODE2); 
    public static final String UNICODE3 = getString(CONSTANT_UNICODE3); 
    public static final String UNICODE4 = getString(CONSTANT_UNICODE4); 
    /**
     * Eleven entries with Hebrew at index 0; index i corresponds to HEBREW_CONSTANT + i, so index
     * 3 is FRENCH and 103. getLanguageConstant and getLanguageString depend on this alignment, and
     * the ten-entry tables are this array shifted by one.
     */
    public static final String[] LANGUAGES = {
    	HEBREW, 
	    ENGLISH, 
	    RUSSIAN, 
	    FRENCH,
	    GERMAN,
	    SPANISH,
	    PORTUGUESE,
	    UNICODE1,
	    UNICODE2,
	    UNICODE3,
	    UNICODE4
	};
    
    // Unicode entries have no locale of their own and default to en_US.
    public static final String[] LOCALE_HEBREW = {"he", "IL"}; 
        
    /**
     * Language and country pairs for the ten non-Hebrew languages, indexed by constant minus
     * ENGLISH_CONSTANT. getClosestLocale reads both columns; getClosestLanguageConstant matches
     * only column 0. Because English comes first, an OS language of en always maps to 101 and
     * never to a Unicode slot.
     */
    public static final String[][] LOCALES = {
    	{"en", "US"},  // English	    
    	{"ru", "RU"},  // Russian
	    {"fr", "FR"},  // French
	    {"de", "DE"},  // German
	    {"es", "ES"},  // Spanish
	    {"pt", "PT"},  // Portuguese    
	    {"en", "US"},  // Unicode only
	    {"en", "US"},  // Unicode only
	    {"en", "US"},  // Unicode only
	    {"en", "US"}   // Unicode only	    
	};
        
    /**
     * Consecutive values 100 to 110, so arithmetic replaces lookups: constant minus 100 indexes
     * LANGUAGES and constant minus 101 indexes the ten-entry tables. Adding a language means
     * renumbering these and every parallel array together.
     */
    public static final int HEBREW_CONSTANT = 100;
    public static final int ENGLISH_CONSTANT = 101;
    public static final int RUSSIAN_CONSTANT = 102; 
    public static final int FRENCH_CONSTANT = 103; 
    public static final int GERMAN_CONSTANT = 104; 
    public static final int SPANISH_CONSTANT = 105; 
    public static final int PORTUGUESE_CONSTANT = 106; 
    public static final int UNICODE1_CONSTANT = 107; 
    public static final int UNICODE2_CONSTANT = 108;
    public static final int UNICODE3_CONSTANT = 109;
    public static final int UNICODE4_CONSTANT = 110;
    /**
     * The ten non-Hebrew constants, boxed, in the same order as LOCALES and LANGUAGE_METHOD_PARTS,
     * so entry i equals ENGLISH_CONSTANT + i.
     */
    public static final Integer[] TRANSLATION_CONSTANTS = {   
    	new Integer(ENGLISH_CONSTANT),
    	new Integer(RUSSIAN_CONSTANT),
	    new Integer(FRENCH_CONSTANT),
	    new Integer(GERMAN_CONSTANT),
	    new Integer(SPANISH_CONSTANT),
	    new Integer(PORTUGUESE_CONSTANT),
	    new Integer(UNICODE1_CONSTANT),
	    new Integer(UNICODE2_CONSTANT),
	    new Integer(UNICODE3_CONSTANT),
	    new Integer(UNICODE4_CONSTANT)
	};
	
    /**
     * ALL, NOT and BIBLICAL hold whatever text the bundles supply, so any equality test against
     * them compares localised strings, which differ from one locale to another.
     */
    public static final String ALL = getString(new KeyString("ConstantAll"));
    // "Not" means "not a member of"
    public static final String NOT = getString(new KeyString("ConstantNot"));
    public static final String BIBLICAL = getString(new KeyString("ConstantBiblical"));

    /**
     * Like the other choice labels, resolved once at startup; its value depends on which of the
     * three files supplied the key.
     */
    public static final String UNLIMITED = getString(new KeyString("ConstantUnlimited"));
    
    /**
     * The strategy names must stay above TUTOR_FILTER_STRATEGY_TOOL_TIP, which concatenates four
     * of them. That concatenation uses qualified names, so a strategy field moved below it would
     * still compile but would contribute the text null.
     */
    public static final String STRATEGY_NEXT_MATCHING = getString(new KeyString("StrategyNextMatching"));
    public static final String STRATEGY_HARDEST_LAST_SEEN = getString(new KeyString("StrategyHardestLastSeen"));
    public static final String STRATEGY_HARDEST_LAST_CHANGED = getString(new KeyString("StrategyHardestLastChanged"));    
    public static final String STRATEGY_RANDOMISED = getString(new KeyString("StrategyRandomised"));
    public static final String STRATEGY_VELOCITY = getString(new KeyString("StrategyVelocity"));
    
    // Duplicates Window
    public static final String DUPLICATES_WINDOW_TITLE = getString(new KeyString("DuplicatesWindowTitle"));
    /**
     * The window message is split over two keys, each resolved on its own, so one line can come
     * from a more specific file while the other falls back to the generic one.
     */
    public static final String DUPLICATES_WINDOW_MESSAGE_LINE_1 = getString(new KeyString("DuplicatesWindowMessageLine1"));
    public static final String DUPLICATES_WINDOW_MESSAGE_LINE_2 = getString(new KeyString("DuplicatesWindowMessageLine2"));
    public static final String DUPLICATES_WINDOW_NO_DUPLICATES_FOUND = getString(new KeyString("DuplicatesWindowNoDuplicatesFound"));
    
    // Tabs
    public static final String FS_TUTOR = getString(new KeyString("MelroTroTutor"));
    /**
     * Each panel has a title key and a matching tool-tip key. They are looked up independently, so
     * a missing tool tip shows its Bad marker even when the title resolves.
     */
    public static final String FS_LEXICON = getString(new KeyString("MelroTroLexicon"));
    public static final String FS_EDITOR = getString(new KeyString("MelroTroEditor"));
    public static final String FS_WORD_STATISTICS = getString(new KeyString("MelroTroWordStatistics"));
    public static final String FS_COMPOSER = getString(new KeyString("MelroTroComposer"));
    public static final String FS_MESSAGER = getString(new KeyString("MelroTroMessager"));
    public static final String FS_TUTOR_PANEL_TOOL_TIP = getString(new KeyString("MelroTroTutorPanelToolTip"));
    public static final String FS_LEXICON_PANEL_TOOL_TIP = getString(new KeyString("MelroTroLexiconPanelToolTip"));
    public static final String FS_EDITOR_PANEL_TOOL_TIP = getString(new KeyString("MelroTroEditorPanelToolTip"));
    public static final String FS_WORD_STATISTICS_PANEL_TOOL_TIP = getString(new KeyString("MelroTroWordStatisticsPanelToolTip"));
    public static final String FS_COMPOSER_PANEL_TOOL_TIP = getString(new KeyString("MelroTroComposerPanelToolTip"));
    public static final String FS_MESSAGER_PANEL_TOOL_TIP = getString(new KeyString("MelroTroMessagerPanelToolTip"));
    
	// Shared items (Editor and Tutor)
    public static final String SHARED_ACCEPT_NOTE_BUTTON = getString(new KeyString("SharedAcceptNoteButton"));
    public static final String SHARED_FULL_NOTE_BUTTON = getString(new KeyString("SharedFullNoteButton"));
    public static final String SHARED_FULL_NOTE_ADD_BUTTON = getString(new KeyString("SharedFullNoteAddButton"));
    /**
     * Each radio-button caption is its own key, not derived from the language display names in
     * LANGUAGES, so the two texts for one language can differ.
     */
    public static final String SHARED_ENGLISH_RADIO_BUTTON = getString(new KeyString("SharedEnglishRadioButton"));
    public static final String SHARED_RUSSIAN_RADIO_BUTTON = getString(new KeyString("SharedRussianRadioButton"));
    public static final String SHARED_FRENCH_RADIO_BUTTON = getString(new KeyString("SharedFrenchRadioButton"));
    public static final String SHARED_SPANISH_RADIO_BUTTON = getString(new KeyString("SharedSpanishRadioButton"));
    public static final String SHARED_PORTUGEUSE_RADIO_BUTTON = getString(new KeyString("SharedPortugueseRadioButton"));
    public static final String SHARED_UNICODE_RADIO_BUTTON = getString(new KeyString("SharedUnicodeRadioButton"));
    public static final String SHARED_DEFAULT_TOOL_TIP = getString(new KeyString("SharedDefaultToolTip"));
    public static final String SHARED_ACCEPT_NOTE_BUTTON_TOOL_TIP = getString(new KeyString("SharedAcceptNoteButtonToolTip"));
    public static final String SHARED_FULL_NOTE_BUTTON_TOOL_TIP = getString(new KeyString("SharedFullNoteButtonToolTip"));
	/**
	 * Label and tool-tip text for fields that appear in both the editor and the tutor; one lookup
	 * serves both, so changing a value changes it in both places.
	 */
	public static final String SHARED_FOREIGN_WORD_LABEL = getString(new KeyString("SharedForeignWordLabel"));  
	public static final String SHARED_TRANSLATION_LABEL = getString(new KeyString("SharedTranslationLabel"));
	public static final String SHARED_NOTES_LABEL = getString(new KeyString("SharedNotesLabel"));
	public static final String SHARED_NOTES_WITH_ACCEPT_BUTTON_TOOL_TIP = getString(new KeyString("SharedNotesWithAcceptButtonToolTip"));
	public static final String SHARED_NOTES_WITHOUT_ACCEPT_BUTTON_TOOL_TIP = getString(new KeyString("SharedNotesWithoutAcceptButtonToolTip"));
	public static final String SHARED_FOREIGN_WORD_TOOL_TIP = getString(new KeyString("SharedForeignWordToolTip"));
	public static final String SHARED_STATISTIC_POSITION_IN_LIST_LABEL = getString(new KeyString("SharedStatisticPositionInListLabel"));
	public static final String SHARED_STATISTIC_WORD_TYPE_LABEL = getString(new KeyString("SharedStatisticWordTypeLabel"));
	public static final String SHARED_STATISTIC_CHAPTER_PAGE_LABEL = getString(new KeyString("SharedStatisticChapterPageLabel"));
	public static final String SHARED_WORD_SLIDER_TOOL_TIP = getString(new KeyString("SharedWordSliderToolTip"));
	public static final String SHARED_STATISTIC_WORD_FREQUENCY_LABEL = getString(new KeyString("SharedStatisticWordFrequencyLabel"));
	/**
	 * The trailing comments on these three mark the tutor-only labels within the shared group; the
	 * lookup itself treats them like every other key.
	 */
	public static final String SHARED_STATISTIC_CURRENT_DIFFICULTY_LABEL = getString(new KeyString("SharedStatisticCurrentDifficultyLabel"));  // Tutor
	public static final String SHARED_STATISTIC_VELOCITY_WEIGHT_LABEL = getString(new KeyString("SharedStatisticVelocityWeightLabel"));  // Tutor
	public static final String SHARED_STATISTIC_VELOCITY_LABEL = getString(new KeyString("SharedStatisticVelocityLabel"));   // Tutor
    public static final String SHARED_GENDER = getString(new KeyString("SharedGender"));
    public static final String SHARED_NUMBER = getString(new KeyString("SharedNumber"));
    public static final String SHARED_WORDTYPE = getString(new KeyString("SharedWordType"));
    public static final String SHARED_DIFFICULTY = getString(new KeyString("SharedDifficulty"));
    public static final String SHARED_FREQUENCY = getString(new KeyString("SharedFrequency"));
	public static final String SHARED_TENSE_LABEL = getString(new KeyString("SharedTenseLabel"));
    public static final String SHARED_TENSE_TOOL_TIP = getString(new KeyString("SharedTenseToolTip"));
    public static final String SHARED_OK_BUTTON = getString(new KeyString("SharedOkButton"));
    public static final String SHARED_CANCEL_BUTTON = getString(new KeyString("SharedCancelButton"));
    public static final String SHARED_CANCEL_DONE_BUTTON = getString(new KeyString("SharedCancelDoneButton"));
    public static final String SHARED_SAVE_BUTTON = getString(new KeyString("SharedSaveButton"));
    public static final String SHARED_DEFAULTS_BUTTON = getString(new KeyString("SharedDefaultsButton"));
    public static final String SHARED_QUIT_ANYWAY_BUTTON = getString(new KeyString("SharedQuitAnywayButton"));
    /**
     * Each time unit is a separate key resolved once, so the word never changes with the number
     * displayed beside it.
     */
    public static final String SHARED_MINUTES = getString(new KeyString("SharedMinutes"));
    public static final String SHARED_HOURS = getString(new KeyString("SharedHours"));
    public static final String SHARED_DAYS = getString(new KeyString("SharedDays"));
    // Weeks, months, years plural
    public static final String SHARED_WEEKS = getString(new KeyString("SharedWeeks"));  
    public static final String SHARED_MONTHS = getString(new KeyString("SharedMonths"));  
    public static final String SHARED_YEARS = getString(new KeyString("SharedYears")); 
    // Seconds plural
    public static final String SHARED_SECONDS = getString(new KeyString("SharedSeconds"));
    /**
     * Resolved like the rest; whether a key supplies a label or a title is decided only by where
     * the constant is used.
     */
    public static final String SHARED_FILE_DIALOG = getString(new KeyString("SharedFileDialog"));
    public static final String SHARED_KEY_TOOL_TIP = getString(new KeyString("SharedKeyToolTip")); 
	public static final String SHARED_POSITION = getString(new KeyString("SharedPosition"));
	/**
	 * A whole phrase for the empty case, kept separate from SHARED_POSITION and SHARED_OF so it
	 * can be translated as one unit.
	 */
	public static final String SHARED_ZERO_OF_ZERO = getString(new KeyString("SharedZeroOfZero"));
	// Position... "x" of "y"
    public static final String SHARED_OF = getString(new KeyString("SharedOf"));   
    public static final String SHARED_GO_THERE_BUTTON = getString(new KeyString("SharedGoThereButton"));
    /**
     * Label text only; the font size itself is not held in this class.
     */
    public static final String SHARED_FONT_SIZE = getString(new KeyString("SharedFontSize"));
    
    // Editor
    public static final String EDITOR_NEW_ENTRY_BUTTON_TOOL_TIP = getString(new KeyString("EditorNewEntryButtonToolTip"));
    /**
     * Editor tool tips are grouped with Shared-prefixed statistic labels below; the key string,
     * not the constant's name or position, decides which properties entry is read.
     */
    public static final String EDITOR_SAVE_ENTRY_BUTTON_TOOL_TIP = getString(new KeyString("EditorSaveEntryButtonToolTip"));
    public static final String EDITOR_DELETE_ENTRY_BUTTON_TOOL_TIP = getString(new KeyString("EditorDeleteEntryButtonToolTip"));
    /**
     * Carries the Shared prefix while sitting in the editor group; its key,
     * SharedStatisticGenderLabel, is what the properties files must define.
     */
    public static final String SHARED_STATISTIC_GENDER_LABEL = getString(new KeyString("SharedStatisticGenderLabel"));
    public static final String SHARED_STATISTIC_GENDER_TOOL_TIP = getString(new KeyString("SharedStatisticGenderToolTip"));
    public static final String SHARED_STATISTIC_NUMBER_LABEL = getString(new KeyString("SharedStatisticNumberLabel"));
    public static final String SHARED_STATISTIC_NUMBER_TOOL_TIP = getString(new KeyString("SharedStatisticNumberToolTip"));
    public static final String SHARED_LANGUAGE_LABEL = getString(new KeyString("SharedLanguageLabel"));
    
    // Editor (not shared)
    public static final String EDITOR_NEW_BUTTON = getString(new KeyString("EditorNewButton"));
    /**
     * The button captions are separate keys from the EDITOR_*_ENTRY_BUTTON_TOOL_TIP texts above,
     * so caption and tip can be changed independently.
     */
    public static final String EDITOR_SAVE_BUTTON = getString(new KeyString("EditorSaveButton"));	
    public static final String EDITOR_DELETE_BUTTON = getString(new KeyString("EditorDeleteButton"));
    public static final String EDITOR_CANCEL_BUTTON = getString(new KeyString("EditorCancelButton"));

    // Common Display
    public static final String COMMON_DISPLAY_RECORD_AUDIO_BUTTON = getString(new KeyString("CommonDisplayRecordAudioButton")); 
    /**
     * The record and play captions each come in plain, Ashkenazi and translation variants, every
     * one a separate key with its own fallback.
     */
    public static final String COMMON_DISPLAY_RECORD_ASHKENAZI_AUDIO_BUTTON = getString(new KeyString("CommonDisplayRecordAshkenaziAudioButton")); 
    public static final String COMMON_DISPLAY_PLAY_AUDIO_BUTTON = getString(new KeyString("CommonDisplayPlayAudioButton"));    
    public static final String COMMON_DISPLAY_PLAY_ASHKENAZI_AUDIO_BUTTON = getString(new KeyString("CommonDisplayPlayAshkenaziAudioButton"));
    public static final String COMMON_DISPLAY_RECORD_TRANSLATION_AUDIO_BUTTON = getString(new KeyString("CommonDisplayRecordTranslationAudioButton")); 
    public static final String COMMON_DISPLAY_PLAY_TRANSLATION_AUDIO_BUTTON = getString(new KeyString("CommonDisplayPlayTranslationAudioButton"));   
    /**
     * Resolved once, like the button captions above it; changing the properties value takes effect
     * only on the next start.
     */
    public static final String COMMON_DISPLAY_ASHKENAZI_TOOL_TIP = getString(new KeyString("CommonDisplayAshkenaziToolTip"));

    // UpdatesWindow
    public static final String UPDATES_WINDOW_TRY_AGAIN_BUTTON = getString(new KeyString("UpdatesWindowTryAgainButton"));

    
    // Static Messages
    public static final String ERROR_NOT_A_WORDLIST_FILE = getString(new KeyString("ErrorNotAWordlistFile"));
    /**
     * Looked up verbatim with no formatting step, so any placeholder a translator writes into
     * these messages is returned unchanged.
     */
    public static final String ERROR_NOT_A_MINIFLASH_FILE = getString(new KeyString("ErrorNotAMiniflashFile"));
    public static final String ERROR_CHECK_WORDLIST_AT_LINE = getString(new KeyString("ErrorCheckWordlistAtLine"));
    public static final String ERROR_DUPLICATE_IN_WORDLIST_AT = getString(new KeyString("ErrorDuplicateInWordlistAt"));
    public static final String ERROR_NEW_UNSAVED_INCOMPLETE_ENTRY = getString(new KeyString("ErrorNewUnsavedIncompleteEntry"));
    public static final String ERROR_MODIFIED_UNSAVED_INCOMPLETE_ENTRY = getString(new KeyString("ErrorModifiedUnsavedIncompleteEntry"));
    public static final String ERROR_NEW_UNSAVED_ENTRY = getString(new KeyString("ErrorNewUnsavedEntry"));

    /**
     * The warning and exception texts are plain strings, resolved at startup; they are not
     * localised again if the default locale changes while running.
     */
    public static final String WARNING_POSSIBLE_DUPLICATE = getString(new KeyString("WarningPossibleDuplicate"));
    public static final String EXCEPTION_NO_WORD_TYPE_ENTERED = getString(new KeyString("ExceptionNoWordTypeEntered"));
    public static final String EXCEPTION_NO_TRANSLATION = getString(new KeyString("ExceptionNoTranslation"));
    public static final String EXCEPTION_BAD_DIFFICULTY = getString(new KeyString("ExceptionBadDifficulty"));
    public static final String EXCEPTION_BAD_FREQUENCY = getString(new KeyString("ExceptionBadFrequency"));
    public static final String EXCEPTION_BAD_CHAPTER_PAGE = getString(new KeyString("ExceptionBadChapterPage"));
    public static final String EXCEPTION_NO_WORD = getString(new KeyString("ExceptionNoWord"));

    /**
     * Message fragments; the values come back as written, so text a caller adds before or after
     * them is joined without any separator from this class.
     */
    public static final String MESSAGE_READ_IN_LINES = getString(new KeyString("MessageReadInLines"));
    public static final String MESSAGE_SUCCESSFULLY_WROTE_OUT_LINES = getString(new KeyString("MessageSuccessfullyWroteOutLines"));
    public static final String MESSAGE_AUTOLOAD_FAILED = getString(new KeyString("MessageAutoloadFailed"));
    public static final String MESSAGE_REMOVE_NOTES_OK = getString(new KeyString("MessageRemoveNotesOK"));
    public static final String MESSAGE_REMOVE_STATISTICS_OK = getString(new KeyString("MessageRemoveStatisticsOK"));
    public static final String MESSAGE_WARNING_TITLE = getString(new KeyString("MessageWarningTitle"));
    public static final String MESSAGE_SAVE_CHANGES_TO_LIST = getString(new KeyString("MessageSaveChangesToList"));
    public static final String MESSAGE_SPECIFY_LOCATION_OF_HELP = getString(new KeyString("MessageSpecifyLocationOfHelp"));
    /**
     * These four fragments together describe the running platform; each is looked up separately,
     * so they can come from different files in the fallback chain.
     */
    public static final String MESSAGE_IS_RUNNING_ON = getString(new KeyString("MessageIsRunningOn"));
    public static final String MESSAGE_VENDORS_JAVA = getString(new KeyString("MessageVendorsJava"));
    public static final String MESSAGE_IMPLEMENTING_THE_STANDARD = getString(new KeyString("MessageImplementingTheStandard"));
    public static final String MESSAGE_JAVA_ITSELF_RUNNING_ON = getString(new KeyString("MessageJavaItselfRunningOn"));
    public static final String MESSAGE_VERSION = getString(new KeyString("MessageVersion"));
    public static final String MESSAGE_RECOMMENDED_JAVA = getString(new KeyString("MessageRecommendedJava"));
    /**
     * Resolved like the other messages; nothing here inspects the files they describe.
     */
    public static final String MESSAGE_FILE_HAS_BOM = getString(new KeyString("MessageFileHasBom"));
    public static final String MESSAGE_PROPERLY_FORMED_UNICODE = getString(new KeyString("MessageProperlyFormedUnicode"));
    public static final String MESSAGE_INSTALL_FONT = getString(new KeyString("MessageInstallFont"));
    public static final String MESSAGE_LINES_PROCESSED = getString(new KeyString("MessageLinesProcessed"));
    public static final String MESSAGE_CHECK_JAVA_SUPPORT_OK = getString(new KeyString("MessageCheckJavaSupportOK"));
    public static final String MESSAGE_CHECK_JAVA_SUPPORT_NOK = getString(new KeyString("MessageCheckJavaSupportNOK"));
    public static final String MESSAGE_CONVERTING_LEGACY_LIST = getString(new KeyString("MessageConvertingLegacyList"));
    public static final String MESSAGE_CONVERTING_PDB_LIST = getString(new KeyString("MessageConvertingPdbList"));

    // Menu shortcut characters
    public static final String MENU_FILE_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuFileMenuShortcutCharacter"));
    /**
     * Shortcut characters come from the files as strings; the lookup does not check that a value
     * is one character long, so a translator's value is returned exactly as written.
     */
    public static final String MENU_EDIT_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuEditMenuShortcutCharacter"));
    public static final String MENU_GRAPH_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuGraphMenuShortcutCharacter"));
    public static final String MENU_UTILITY_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuUtilityMenuShortcutCharacter"));
    public static final String MENU_AUDIO_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuAudioMenuShortcutCharacter"));
    public static final String MENU_INTERNET_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuInternetMenuShortcutCharacter"));
    public static final String MENU_PALM_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuPalmMenuShortcutCharacter"));
    public static final String MENU_HELP_MENU_SHORTCUT_CHARACTER = getString(new KeyString("MenuHelpMenuShortcutCharacter"));

    // Lexicon
    public static final String LEXICON_SEARCH_TEXT_AREA_TOOL_TIP = getString(new KeyString("LexiconSearchTextAreaToolTip"));
    public static final String LEXICON_SEARCH_TRANSLATION_TEXT_AREA_TOOL_TIP = getString(new KeyString("LexiconSearchTranslationTextAreaToolTip"));
    /**
     * The key object is kept public alongside its resolved text below, unlike most entries, whose
     * KeyString is discarded once looked up.
     */
    public static final KeyString KS_LEXICON_SEARCH_BUTTON = new KeyString("LexiconSearchButton");
    /**
     * Resolved from the same KeyString just declared, so the key and its text cannot drift apart.
     */
    public static final String LEXICON_SEARCH_BUTTON = getString(KS_LEXICON_SEARCH_BUTTON);
    public static final String LEXICON_SEARCH_BUTTON_TOOL_TIP = getString(new KeyString("LexiconSearchButtonToolTip"));

    // Modal Progress Bar
    public static final String MODAL_PROGRESS_DIALOG_TITLE = getString(new KeyString("ModalProgressDialogTitle"));
    /**
     * Dialog titles resolved once; a missing key shows as its Bad marker in the title bar.
     */
    public static final String NOTE_EDITOR_TITLE = getString(new KeyString("NoteEditorTitle"));

    // Palm
    public static final String PALM_DATE_STRING_DEFAULT = getString(new KeyString("PalmDateStringDefault"));
    /**
     * Text for a separate import and export feature, resolved at startup through the same
     * three-file fallback as the interface strings.
     */
    public static final String PALM_FREQUENCY = getString(new KeyString("PalmFrequency"));
    public static final String PALM_GENDER = getString(new KeyString("PalmGender"));
    public static final String PALM_MINIFLASH_VERSION_UNKNOWN = getString(new KeyString("PalmMiniflashVersionUnknown"));
    public static final String PALM_THIS_MAY_STILL_WORK = getString(new KeyString("PalmThisMayStillWork"));
    public static final String PALM_RECORD_COULD_NOT_BE_UNDERSTOOD = getString(new KeyString("PalmRecordCouldNotBeUnderstood"));
    public static final String PALM_DISCARDING_ENTRY = getString(new KeyString("PalmDiscardingEntry"));
    public static final String PALM_DUE_DATE = getString(new KeyString("PalmDueDate"));
    public static final String PALM_WARNING_MINIFLASH_CUSTOM1_NOT_NUMBER = getString(new KeyString("PalmWarningMiniflashCustom1NotNumber"));
    public static final String PALM_USING_FREQUENCY = getString(new KeyString("PalmUsingFrequency"));
    public static final String PALM_FOR_ENTRY = getString(new KeyString("PalmForEntry"));
    public static final String PALM_PROBLEM_IS_RECORD = getString(new KeyString("PalmProblemIsRecord"));
    /**
     * The limit appears only in the key name; this class neither checks nor enforces any length.
     */
    public static final String PALM_CATEGORY_UNFILED_MAX_15_CHARS = getString(new KeyString("PalmCategoryUnfiledMax15Chars"));


    // Preferences Window    
    public static final String PREFERENCES_WINDOW_SET_ONLINE_HELP_FILE_BUTTON = getString(new KeyString("PreferencesWindowSetOnlineHelpFileButton"));
    /**
     * Caption keys for the two Hebrew display choices; each choice is its own key rather than one
     * key with a suffix.
     */
    public static final String PREFERENCES_WINDOW_PRINTED_HEBREW_BUTTON = getString(new KeyString("PreferencesWindowPrintedHebrewButton"));

    public static final String PREFERENCES_WINDOW_HANDWRITTEN_HEBREW_BUTTON = getString(new KeyString("PreferencesWindowHandwrittenHebrewButton"));
    public static final String PREFERENCES_WINDOW_NAME = getString(new KeyString("PreferencesWindowName"));
    public static final String PREFERENCES_GENERAL_PANE_NAME = getString(new KeyString("PreferencesGeneralPaneName"));
    public static final String PREFERENCES_PALM_PANE_NAME = getString(new KeyString("PreferencesPalmPaneName"));
    public static final String PREFERENCES_UPDATES_PANE_NAME = getString(new KeyString("PreferencesUpdatesPaneName"));
    public static final String PREFERENCES_TUTOR_PANE_NAME = getString(new KeyString("PreferencesTutorPaneName"));
    public static final String PREFERENCES_TUTOR_MAX_EASINESS = getString(new KeyString("PreferencesTutorMaxEasiness"));
    /**
     * The audio preference labels and tool tips are separate keys; a missing tool tip shows its
     * Bad marker while the label still resolves.
     */
    public static final String PREFERENCES_AUDIO_TIME = getString(new KeyString("PreferencesAudioTime"));
    public static final String PREFERENCES_PREFERRED_AUDIO_LABEL = getString(new KeyString("PreferencesPreferredAudioLabel"));
    public static final String PREFERENCES_PREFERRED_AUDIO_LABEL_TOOL_TIP = getString(new KeyString("PreferencesPreferredAudioLabelToolTip"));
    public static final String PREFERENCES_AUDIO_MISC = getString(new KeyString("PreferencesAudioMisc"));
    public static final String PREFERENCES_COPYRIGHT_AUDIO_LABEL = getString(new KeyString("PreferencesCopyrightAudioLabel"));
    public static final String PREFERENCES_COPYRIGHT_AUDIO_LABEL_TOOL_TIP = getString(new KeyString("PreferencesCopyrightAudioLabelToolTip"));
    public static final String PREFER_AUDIO_SEPHARDI = getString(new KeyString("PreferAudioSephardi"));
    public static final String PREFER_AUDIO_ASHKENAZI = getString(new KeyString("PreferAudioAshkenazi"));
    public static final String PREFERENCES_AUDIO_PANE_NAME = getString(new KeyString("PreferencesAudioPaneName"));
    /**
     * A caption only; the code page itself is chosen elsewhere.
     */
    public static final String PREFERENCES_PALM_CODE_PAGE_TO_USE = getString(new KeyString("PreferencesPalmCodePageToUse"));
    public static final String PREFERENCES_PALM_TOOL_TIP = getString(new KeyString("PreferencesPalmToolTip"));
    public static final String PREFERENCES_USE_LANGUAGE_DEFAULTS = getString(new KeyString("PreferencesUseLanguageDefaults"));
    	
    public static final String PREFERENCES_WINDOW_HELP_FILE_PATHS = getString(new KeyString("PreferencesWindowHelpFilePaths"));
    public static final String PREFERENCES_WINDOW_EDIT_FOREIGN = getString(new KeyString("PreferencesWindowEditForeign"));
    public static final String PREFERENCES_WINDOW_EDIT_NATIVE = getString(new KeyString("PreferencesWindowEditNative"));
    
    public static final String PREFERENCES_WINDOW_FONT = getString(new KeyString("PreferencesWindowFont"));
    public static final String PREFERENCES_WINDOW_FONTS = getString(new KeyString("PreferencesWindowFonts"));
    public static final String PREFERENCES_WINDOW_FONT_SIZE = getString(new KeyString("PreferencesWindowFontSize"));
    public static final String PREFERENCES_WINDOW_FONTS_CAN_BE_TYPED_IN = getString(new KeyString("PreferencesWindowFontsCanBeTypedIn"));
    /**
     * Width and height captions are separate keys for the foreign, native and note areas; the note
     * area has only a width caption here.
     */
    public static final String PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_WIDTH = getString(new KeyString("PreferencesWindowForeignTextAreaWidth"));
    public static final String PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_HEIGHT = getString(new KeyString("PreferencesWindowForeignTextAreaHeight"));
    public static final String PREFERENCES_WINDOW_NATIVE_TEXT_AREA_WIDTH = getString(new KeyString("PreferencesWindowNativeTextAreaWidth"));
    public static final String PREFERENCES_WINDOW_NATIVE_TEXT_AREA_HEIGHT = getString(new KeyString("PreferencesWindowNativeTextAreaHeight"));
    public static final String PREFERENCES_WINDOW_NOTE_TEXT_AREA_WIDTH = getString(new KeyString("PreferencesWindowNoteTextAreaWidth"));
    public static final String PREFERENCES_WINDOW_TEXT_AREAS = getString(new KeyString("PreferencesWindowTextAreas"));
    /**
     * Resolved at startup like everything else, so the restart message itself appears in the
     * startup language.
     */
    public static final String PREFERENCES_WINDOW_RESTART_MESSAGE = getString(new KeyString("PreferencesWindowRestartMessage"));
	
    public static final String PREFERENCES_WINDOW_TUTOR_SLIDER_TOOL_TIP = getString(new KeyString("PreferencesWindowTutorSliderToolTip"));    
    public static final String PREFERENCES_WINDOW_AUDIO_SLIDER_TOOL_TIP = getString(new KeyString("PreferencesWindowAudioSliderToolTip"));
    
    
    // Updates
    public static final String UPDATES_WINDOW_PANE_NAME = getString(new KeyString("UpdatesWindowPaneName"));
    /**
     * Failure and leave-on messages come as numbered parts, each its own constant; nothing in this
     * class joins them.
     */
    public static final String UPDATES_WINDOW_FAILURE_MESSAGE_1 = getString(new KeyString("UpdatesWindowFailureMessage1"));
    public static final String UPDATES_WINDOW_FAILURE_MESSAGE_2 = getString(new KeyString("UpdatesWindowFailureMessage2"));
    public static final String UPDATES_WINDOW_LEAVE_ON_MESSAGE_1 = getString(new KeyString("UpdatesWindowLeaveOnMessage1"));
    public static final String UPDATES_WINDOW_LEAVE_ON_MESSAGE_2 = getString(new KeyString("UpdatesWindowLeaveOnMessage2"));
    public static final String UPDATES_WINDOW_AUTOMATIC_UPDATES = getString(new KeyString("UpdatesWindowAutomaticUpdates"));
    public static final String UPDATES_WINDOW_OK_TO_CONNECT = getString(new KeyString("UpdatesWindowOkToConnect"));
    public static final String UPDATES_WINDOW_USE_PROXY = getString(new KeyString("UpdatesWindowUseProxy"));
    /**
     * Captions and tool tips for the proxy settings; the values entered are not held here.
     */
    public static final String UPDATES_WINDOW_PROXY_HOST = getString(new KeyString("UpdatesWindowProxyHost"));
    public static final String UPDATES_WINDOW_PROXY_PORT = getString(new KeyString("UpdatesWindowProxyPort"));
    public static final String UPDATES_WINDOW_PROXY_USERNAME = getString(new KeyString("UpdatesWindowProxyUsername"));
    public static final String UPDATES_WINDOW_PROXY_PASSWORD = getString(new KeyString("UpdatesWindowProxyPassword"));
    public static final String UPDATES_WINDOW_STORE_PASSWORD = getString(new KeyString("UpdatesWindowStorePassword"));
    /**
     * The outcome messages for installing, major versions and minor versions each have their own
     * key, so every case is translated whole.
     */
    public static final String UPDATES_WINDOW_INSTALL_SUCCESS_MESSAGE = getString(new KeyString("UpdatesWindowInstallSuccessMessage"));
    public static final String UPDATES_WINDOW_INSTALL_FAILURE_MESSAGE = getString(new KeyString("UpdatesWindowInstallFailureMessage"));
    public static final String UPDATES_WINDOW_MAJOR_AVAILABLE_MESSAGE = getString(new KeyString("UpdatesWindowMajorAvailableMessage"));
    public static final String UPDATES_WINDOW_OK_TO_CONNECT_MESSAGE = getString(new KeyString("UpdatesWindowOkToConnectMessage"));
    public static final String UPDATES_WINDOW_MAJOR_AVAILABLE_TITLE = getString(new KeyString("UpdatesWindowMajorAvailableTitle"));
    public static final String UPDATES_WINDOW_MINOR_AVAILABLE_TITLE = getString(new KeyString("UpdatesWindowMinorAvailableTitle"));
    public static final String UPDATES_WINDOW_MINOR_DOWNLOADED_MESSAGE = getString(new KeyString("UpdatesWindowMinorDownloadedMessage"));
    public static final String UPDATES_WINDOW_AUTOMATIC_UPDATES_TOOL_TIP = getString(new KeyString("UpdatesWindowAutomaticUpdatesToolTip"));
    public static final String UPDATES_WINDOW_OK_TO_CONNECT_TOOL_TIP = getString(new KeyString("UpdatesWindowOkToConnectToolTip"));
    public static final String UPDATES_WINDOW_USE_PROXY_TOOL_TIP = getString(new KeyString("UpdatesWindowUseProxyToolTip"));
    public static final String UPDATES_WINDOW_PROXY_HOST_TOOL_TIP = getString(new KeyString("UpdatesWindowProxyHostToolTip"));
    public static final String UPDATES_WINDOW_PROXY_PORT_TOOL_TIP = getString(new KeyString("UpdatesWindowProxyPortToolTip"));
    public static final String UPDATES_WINDOW_PROXY_USERNAME_TOOL_TIP = getString(new KeyString("UpdatesWindowProxyUsernameToolTip"));
    public static final String UPDATES_WINDOW_PROXY_PASSWORD_TOOL_TIP = getString(new KeyString("UpdatesWindowProxyPasswordToolTip"));
    public static final String UPDATES_WINDOW_STORE_PASSWORD_TOOL_TIP = getString(new KeyString("UpdatesWindowStorePasswordToolTip"));

    // Statistics Window
    public static final String STATISTICS_WINDOW_TITLE = getString(new KeyString("StatisticsWindowTitle"));
    /**
     * Word fragments for the statistics window; each is resolved once and combined with numbers
     * wherever it is displayed.
     */
    public static final String STATISTICS_WINDOW_AGO = getString(new KeyString("StatisticsWindowAgo"));
    public static final String STATISTICS_WINDOW_PROPORTION_RIGHT = getString(new KeyString("StatisticsWindowProportionRight"));
    public static final String STATISTICS_WINDOW_CURRENT = getString(new KeyString("StatisticsWindowCurrent"));
    public static final String STATISTICS_WINDOW_HISTORY = getString(new KeyString("StatisticsWindowHistory"));
    public static final String STATISTICS_WINDOW_MOVING_AVERAGE = getString(new KeyString("StatisticsWindowMovingAverage"));
    public static final String STATISTICS_WINDOW_CURRENT_AVERAGE = getString(new KeyString("StatisticsWindowCurrentAverage"));
    public static final String STATISTICS_WINDOW_HISTORY_AVERAGE = getString(new KeyString("StatisticsWindowHistoryAverage"));
    public static final String STATISTICS_WINDOW_PERCENT = getString(new KeyString("StatisticsWindowPercent"));
    public static final String STATISTICS_WINDOW_NUMBER = getString(new KeyString("StatisticsWindowNumber"));  
	// Session
    public static final String STATISTICS_WINDOW_SESSION = getString(new KeyString("StatisticsWindowSession"));

    // Startup Preferences Window
    public static final String START_PREFERENCES_WINDOW_TITLE = getString(new KeyString("StartPreferencesWindowTitle"));
    /**
     * Startup and shutdown captions; the preferences themselves are stored elsewhere.
     */
    public static final String START_PREFERENCES_WINDOW_AUTO_LOAD_CURRENT_WORDLIST = getString(new KeyString("StartPreferencesWindowAutoLoadCurrentWordlist"));
    public static final String START_PREFERENCES_WINDOW_AUTO_SAVE_WORDLIST = getString(new KeyString("StartPreferencesWindowAutoSaveWordlist"));
    public static final String START_PREFERENCES_WINDOW_AT_STARTUP = getString(new KeyString("StartPreferencesWindowAtStartup"));
    public static final String START_PREFERENCES_WINDOW_AT_SHUTDOWN = getString(new KeyString("StartPreferencesWindowAtShutdown"));
    public static final String FILE_OPERATION_WINDOW_PATHS = getString(new KeyString("FileOperationWindowPaths"));
    public static final String WORDLIST_OPERATION_WINDOW_OLD_WORDLIST = getString(new KeyString("WordlistOperationWindowOldWordlist"));
    public static final String WORDLIST_OPERATION_WINDOW_NEW_WORDLIST = getString(new KeyString("WordlistOperationWindowNewWordlist"));
    public static final String WORDLIST_OPERATION_WINDOW_NEW_UPDATED_WORDLIST = getString(new KeyString("WordlistOperationWindowNewUpdatedWordlist"));
    public static final String WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP = getString(new KeyString("WordlistOperationWindowWordlistToolTip"));
    public static final String WORDLIST_OPERATION_WINDOW_MESSAGES_READING_OLD_FILE = getString(new KeyString("WordlistOperationWindowMessagesReadingOldFile"));
    public static final String WORDLIST_OPERATION_WINDOW_MESSAGES_WRITING_NEW_FILE = getString(new KeyString("WordlistOperationWindowMessagesWritingNewFile"));
    /**
     * Validation messages for the file-operation windows; the lookup returns text only and
     * performs no checks.
     */
    public static final String FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME = getString(new KeyString("FileOperationWindowNoTwoFilesTheSame"));
    public static final String FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS = getString(new KeyString("FileOperationWindowNoUndefinedPaths"));
    public static final String WORDLIST_OPERATION_WINDOW_ERRORS = getString(new KeyString("WordlistOperationWindowErrors"));
	public static final String WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_READING_NEW_FILE = getString(new KeyString("WordlistOperationThreeFilesWindowMessagesReadingNewFile"));
	public static final String WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_WRITING_NEW_UPDATED_FILE = getString(new KeyString("WordlistOperationThreeFilesWindowMessagesWritingNewUpdatedFile"));
	/**
	 * The encoding and conversion captions are resolved like the rest; the encodings themselves
	 * are not named in this class.
	 */
	public static final String WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FILE_ENCODING = getString(new KeyString("WordlistOperationTwoFilesWithEncodingsWindowFileEncoding"));
	public static final String WORDLIST_OPERATION_TWO_OLD_LEGACY_FILES_TOOL_TIP = getString(new KeyString("WordlistOperationTwoOldLegacyFilesToolTip"));
	public static final String WORDLIST_OPERATION_TWO_NEW_LEGACY_FILES_TOOL_TIP = getString(new KeyString("WordlistOperationTwoNewLegacyFilesToolTip"));	
	public static final String WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_CONVERT_FROM = getString(new KeyString("WordlistOperationTwoFilesWithEncodingsWindowConvertFrom"));
	/**
	 * Its key ends in ConvertFlipLine, so the properties entry must use that name, not one derived
	 * from the constant's name.
	 */
	public static final String WORDLIST_OPERATION_TWO_FILES_WITH_ENCODINGS_WINDOW_FLIP_LINE = getString(new KeyString("WordlistOperationTwoFilesWithEncodingsWindowConvertFlipLine"));
	 
    // File Utility remaining keys:  (various, Shared...)
    public static final String SHARED_PROBLEM_IS = getString(new KeyString("SharedProblemIs"));
    
    // AudioFileRename Utility
    public static final String AUDIO_FILE_OPERATION_WINDOW_OLD_WORDLIST = getString(new KeyString("AudioFileOperationWindowOldWordlist"));
    /**
     * Captions for the audio file rename utility; each is a separate key with its own fallback.
     */
    public static final String AUDIO_FILE_OPERATION_WINDOW_NEW_WORDLIST = getString(new KeyString("AudioFileOperationWindowNewWordlist"));
    public static final String AUDIO_FILE_OPERATION_ONE_FILE_WINDOW_FORMAT = getString(new KeyString("AudioFileOperationOneFileWindowFormat"));
    public static final String AUDIO_FILE_OPERATION_TWO_FILES_WINDOW_NEW_FORMAT = getString(new KeyString("AudioFileOperationTwoFilesWindowNewFormat"));
    
    // Time Stretch Window
    public static final String TIME_STRETCH_WINDOW_TITLE = getString(new KeyString("TimeStretchWindowTitle"));
    /**
     * The caption for a web-page button; no address is held in this class.
     */
    public static final String TIME_STRETCH_WEB_PAGE_BUTTON = getString(new KeyString("TimeStretchWebPageButton"));
    public static final String TIME_STRETCH_PITCH_LABEL = getString(new KeyString("TimeStretchPitchLabel"));
    public static final String TIME_STRETCH_BUFFER_LABEL = getString(new KeyString("TimeStretchBufferLabel"));
    public static final String TIME_STRETCH_ADVANCED_CONTROLS = getString(new KeyString("TimeStretchAdvancedControls"));
    public static final String TIME_STRETCH_TIME_LABEL = getString(new KeyString("TimeStretchTimeLabel"));
    public static final String TIME_STRETCH_WINDOW_TOOL_TIP = getString(new KeyString("TimeStretchWindowToolTip"));
    public static final String TIME_STRETCH_PITCH_TOOL_TIP = getString(new KeyString("TimeStretchPitchToolTip"));
    public static final String TIME_STRETCH_BUFFER_TOOL_TIP = getString(new KeyString("TimeStretchBufferToolTip"));
    public static final String TIME_STRETCH_TIME_TOOL_TIP = getString(new KeyString("TimeStretchTimeToolTip"));
    
    // Record Audio Wordlist Window
    public static final String RECORD_AUDIO_WORDLIST_WINDOW_TITLE = getString(new KeyString("RecordAudioWordlistWindowTitle"));
    /**
     * Labels and their tool tips are paired as separate keys, so each side can resolve from a
     * different file.
     */
    public static final String RECORD_AUDIO_WORDLIST_WINDOW_TOOL_TIP = getString(new KeyString("RecordAudioWordlistWindowToolTip"));
    public static final String RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL = getString(new KeyString("RecordAudioWordlistLanguagesLabel"));
    public static final String RECORD_AUDIO_WORDLIST_LANGUAGES_LABEL_TOOL_TIP = getString(new KeyString("RecordAudioWordlistLanguagesLabelToolTip"));
    public static final String RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE = getString(new KeyString("RecordAudioWordlistTimeDelayChoice"));
    public static final String RECORD_AUDIO_WORDLIST_TIME_DELAY_CHOICE_TOOL_TIP = getString(new KeyString("RecordAudioWordlistTimeDelayChoiceToolTip"));
    public static final String RECORD_AUDIO_WORDLIST_RECORD_LABEL = getString(new KeyString("RecordAudioWordlistRecordLabel"));
    public static final String RECORD_AUDIO_WORDLIST_RECORD_LABEL_TOOL_TIP = getString(new KeyString("RecordAudioWordlistRecordLabelToolTip"));
    /**
     * Caption only; the cycling behaviour lives elsewhere.
     */
    public static final String RECORD_AUDIO_WORDLIST_CYCLE_WORDS_BUTTON = getString(new KeyString("RecordAudioWordlistCycleWordsButton"));
    	
    // Move Language Window    
    public static final String MOVE_LANGUAGE_WINDOW_TITLE = getString(new KeyString("MoveLanguageWindowTitle"));
	/**
	 * The move, copy and delete actions keep their KeyString public next to the resolved text, in
	 * the same way as the lexicon search button.
	 */
	public static final KeyString KS_MOVE_LANGUAGE_MOVE = new KeyString("MoveLanguageMove");
    public static final String MOVE_LANGUAGE_MOVE = getString(KS_MOVE_LANGUAGE_MOVE);
	public static final KeyString KS_MOVE_LANGUAGE_COPY = new KeyString("MoveLanguageCopy");
    public static final String MOVE_LANGUAGE_COPY = getString(KS_MOVE_LANGUAGE_COPY);
	public static final KeyString KS_MOVE_LANGUAGE_DELETE = new KeyString("MoveLanguageDelete");
    public static final String MOVE_LANGUAGE_DELETE = getString(KS_MOVE_LANGUAGE_DELETE);
	/**
	 * SHARED_FROM, SHARED_TO and SHARED_NO_TWO_LANGUAGES_SAME carry the Shared prefix while
	 * sitting in this group; their keys decide which entries are read.
	 */
	public static final String SHARED_FROM = getString(new KeyString("SharedFrom"));
	public static final String SHARED_TO = getString(new KeyString("SharedTo"));
	public static final String SHARED_NO_TWO_LANGUAGES_SAME = getString(new KeyString("SharedNoTwoLanguagesSame"));
    
	// Transfer Statistics Window    
	public static final String TRANSFER_STATISTICS_WINDOW_TITLE = getString(new KeyString("TransferStatisticsWindowTitle"));
	
	// Import Words Window    
	public static final String IMPORT_WORDLIST_WINDOW_TITLE = getString(new KeyString("ImportWordlistWindowTitle"));

	// Combine Words Window
	public static final String COMBINE_WORDLIST_WINDOW_TITLE = getString(new KeyString("CombineWordlistWindowTitle"));
    
	// Wordlist from File Window    
	public static final String WORDLIST_FROM_FILE_WINDOW_TITLE = getString(new KeyString("WordlistFromFileWindowTitle"));
	/**
	 * The caption and tool tip for the source-file button are separate keys.
	 */
	public static final String WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TEXT = getString(new KeyString("WordlistFromFileWindowSourceFileButtonText"));
	public static final String WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TOOL_TIP = getString(new KeyString("WordlistFromFileWindowSourceFileButtonToolTip"));

	// Benchmark Wordlist Window
	public static final String BENCHMARK_WORDLIST_WINDOW_TITLE = getString(new KeyString("BenchmarkWordlistWindowTitle"));
	public static final String BENCHMARK_MODERN_MENU_NAME = getString(new KeyString("BenchmarkModernMenuName"));
	public static final String BENCHMARK_CLASSICAL_MENU_NAME = getString(new KeyString("BenchmarkClassicalMenuName"));
	/**
	 * Resolved from the key BenchmarkHelpWebPage, so properties files must define that key.
	 */
	public static final String BENCHMARK_HELP_WED_PAGE = getString(new KeyString("BenchmarkHelpWebPage"));
	public static final String BENCHMARK_LABEL = getString(new KeyString("BenchmarkLabel"));
	/**
	 * Label text only; this class does not decide whether frequencies are overwritten.
	 */
	public static final String BENCHMARK_OVERWRITE_FREQUENCIES = getString(new KeyString("BenchmarkOverwriteFrequencies"));
	
	// Tutor Buttons    
    public static final String TUTOR_NEXT_BUTTON = getString(new KeyString("TutorNextButton"));    
    /**
     * The five velocity captions are numbered keys 1 to 5, each with a matching numbered tool tip
     * in the next group.
     */
    public static final String TUTOR_RIGHT_BUTTON = getString(new KeyString("TutorRightButton"));
    public static final String TUTOR_WRONG_BUTTON = getString(new KeyString("TutorWrongButton"));
    public static final String TUTOR_TRANSLATION_BUTTON = getString(new KeyString("TutorTranslationButton"));
    public static final String TUTOR_BACK_BUTTON = getString(new KeyString("TutorBackButton"));
    public static final String TUTOR_VELOCITY_1_BUTTON = getString(new KeyString("TutorVelocity1Button"));
    public static final String TUTOR_VELOCITY_2_BUTTON = getString(new KeyString("TutorVelocity2Button"));
    public static final String TUTOR_VELOCITY_3_BUTTON = getString(new KeyString("TutorVelocity3Button"));
    public static final String TUTOR_VELOCITY_4_BUTTON = getString(new KeyString("TutorVelocity4Button"));
    public static final String TUTOR_VELOCITY_5_BUTTON = getString(new KeyString("TutorVelocity5Button"));
    
    // Tutor Tool Tips
    public static final String TUTOR_RIGHT_BUTTON_TOOL_TIP = getString(new KeyString("TutorRightButtonToolTip")); 
    /**
     * Tool tips pair one-to-one with the button captions above; a mismatch in numbering between
     * the two groups would attach a tip to the wrong button.
     */
    public static final String TUTOR_WRONG_BUTTON_TOOL_TIP = getString(new KeyString("TutorWrongButtonToolTip"));
    public static final String TUTOR_NEXT_BUTTON_TOOL_TIP = getString(new KeyString("TutorNextButtonToolTip"));
    public static final String TUTOR_TRANSLATION_BUTTON_TOOL_TIP = getString(new KeyString("TutorTranslationButtonToolTip"));
    public static final String TUTOR_VELOCITY_1_BUTTON_TOOL_TIP = getString(new KeyString("TutorVelocity1ButtonToolTip"));
    public static final String TUTOR_VELOCITY_2_BUTTON_TOOL_TIP = getString(new KeyString("TutorVelocity2ButtonToolTip"));
    public static final String TUTOR_VELOCITY_3_BUTTON_TOOL_TIP = getString(new KeyString("TutorVelocity3ButtonToolTip"));
    public static final String TUTOR_VELOCITY_4_BUTTON_TOOL_TIP = getString(new KeyString("TutorVelocity4ButtonToolTip"));
    public static final String TUTOR_VELOCITY_5_BUTTON_TOOL_TIP = getString(new KeyString("TutorVelocity5ButtonToolTip"));
	public static final String TUTOR_BACK_BUTTON_TOOL_TIP = getString(new KeyString("TutorBackButtonToolTip"));
	/**
	 * Resolved independently of the tutor statistics label, so the tip and label can come from
	 * different files.
	 */
	public static final String TUTOR_STATISTICS_TOOL_TIP = getString(new KeyString("TutorStatisticsToolTip"));
		
	// Tutor Other (e.g. labels)
	public static final String TUTOR_AUTO_PLAY_AUDIO = getString(new KeyString("TutorAutoPlayAudio"));
	/**
	 * Shared-prefixed keys sit among the tutor texts; where a constant is declared does not affect
	 * lookup, but its place in textual order still matters for any composite built from it.
	 */
	public static final String SHARED_STATISTIC_WORD_TYPE_TOOL_TIP = getString(new KeyString("SharedStatisticWordTypeToolTip"));
	public static final String SHARED_STATISTIC_CHAPTER_PAGE_TOOL_TIP = getString(new KeyString("SharedStatisticChapterPageToolTip"));

    /**
   	 *  The frequency tool tip is wrapped in a small red HTML font for emphasis.
	 */
    private static final String SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP_PART_1 = getString(new KeyString("SharedStatisticWordFrequencyToolTipPart1"));
    /**
     * Built once from the part above. Swing treats label and tool-tip text that starts with <html>
     * as HTML, so any < or & in the translation is read as markup. The part must be declared
     * earlier, since a qualified forward reference would compile but insert null.
     */
    public static final String SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP = 
		"<html>" +
		"<font face=SansSerif color=red size=-1>" +
		SHARED_STATISTIC_WORD_FREQUENCY_TOOL_TIP_PART_1 + 
		"</font>" +
		"</html>";	
	/**
	 * The difficulty tool tip is exposed as two public parts rather than a finished string, so
	 * whatever displays it supplies the joining and anything between them.
	 */
	public static final String TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_1 = getString(new KeyString("TutorStatisticCurrentDifficultyToolTipPart1"));
	public static final String TUTOR_STATISTIC_CURRENT_DIFFICULTY_TOOL_TIP_PART_2 = getString(new KeyString("TutorStatisticCurrentDifficultyToolTipPart2"));
	public static final String TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_TOOL_TIP = getString(new KeyString("TutorStatisticCurrentEasinessWithinDifficultyToolTip"));
	public static final String TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_TOOL_TIP = getString(new KeyString("TutorStatisticNumberRemainingInSelectionToolTip"));
	public static final String TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_TOOL_TIP = getString(new KeyString("TutorStatisticPercentageRemainingInSelectionToolTip"));
	public static final String TUTOR_STATISTIC_POSITION_IN_LIST_TOOL_TIP = getString(new KeyString("TutorStatisticPositionInListToolTip"));
	/**
	 * Each filter tool tip is a separate key; the matching labels come in the later labels group,
	 * keyed the same way.
	 */
	public static final String TUTOR_FILTERS_TOOL_TIP = getString(new KeyString("TutorFiltersToolTip"));
	public static final String TUTOR_FILTER_FROM_DIFFICULTY_TOOL_TIP = getString(new KeyString("TutorFilterFromDifficultyToolTip"));
	public static final String TUTOR_FILTER_TO_DIFFICULTY_TOOL_TIP = getString(new KeyString("TutorFilterToDifficultyToolTip"));
	public static final String TUTOR_FILTER_WORD_TYPE_TOOL_TIP = getString(new KeyString("TutorFilterWordTypeToolTip"));
	public static final String TUTOR_FILTER_FREQUENCY_FROM_TOOL_TIP = getString(new KeyString("TutorFilterFrequencyFromToolTip"));
	public static final String TUTOR_FILTER_FREQUENCY_TO_TOOL_TIP = getString(new KeyString("TutorFilterFrequencyToToolTip"));
	public static final String TUTOR_FILTER_CHAPTER_PAGE_FROM_TOOL_TIP = getString(new KeyString("TutorFilterChapterPageFromToolTip"));
	public static final String TUTOR_FILTER_CHAPTER_PAGE_TO_TOOL_TIP = getString(new KeyString("TutorFilterChapterPageToToolTip"));
	public static final String TUTOR_FILTER_GENDER_TOOL_TIP = getString(new KeyString("TutorFilterGenderToolTip"));    
    public static final String TUTOR_FILTER_NUMBER_TOOL_TIP = getString(new KeyString("TutorFilterNumberToolTip"));
    /**
     * Private pieces used only by the combined strategy tool tip below, so they must be declared
     * above it.
     */
    private static final String TUTOR_FILTER_STRATEGY_TOOL_TIP_1 = getString(new KeyString("TutorFilterStrategyToolTip1"));
	private static final String TUTOR_FILTER_STRATEGY_TOOL_TIP_2 = getString(new KeyString("TutorFilterStrategyToolTip2"));    	 	 
	private static final String TUTOR_FILTER_STRATEGY_TOOL_TIP_3 = getString(new KeyString("TutorFilterStrategyToolTip3"));
    private static final String TUTOR_FILTER_STRATEGY_TOOL_TIP_4 = getString(new KeyString("TutorFilterStrategyToolTip4"));
    private static final String TUTOR_FILTER_STRATEGY_TOOL_TIP_5 = getString(new KeyString("TutorFilterStrategyToolTip5"));
    /**
     * Interleaves five translated fragments with four resolved strategy names, in this order: next
     * matching, hardest last seen, hardest last changed, velocity. STRATEGY_RANDOMISED is not
     * inserted. A fragment missing from every bundle shows its Bad marker inline within the
     * combined tip.
     */
    public static final String TUTOR_FILTER_STRATEGY_TOOL_TIP =
		TUTOR_FILTER_STRATEGY_TOOL_TIP_1 +
		LocaleConstants.STRATEGY_NEXT_MATCHING +
		TUTOR_FILTER_STRATEGY_TOOL_TIP_2 +
		LocaleConstants.STRATEGY_HARDEST_LAST_SEEN +
		TUTOR_FILTER_STRATEGY_TOOL_TIP_3 +
	 	LocaleConstants.STRATEGY_HARDEST_LAST_CHANGED + 	
		TUTOR_FILTER_STRATEGY_TOOL_TIP_4 +
		LocaleConstants.STRATEGY_VELOCITY +		
	 	TUTOR_FILTER_STRATEGY_TOOL_TIP_5;
	/**
	 * The controls tool tips pair with the control labels further down; each is resolved
	 * separately.
	 */
	public static final String TUTOR_CONTROLS_TOOL_TIP = getString(new KeyString("TutorControlsToolTip"));
	public static final String TUTOR_CONTROL_MAX_NO_REPEAT_TOOL_TIP = getString(new KeyString("TutorControlMaxNoRepeatToolTip"));
	public static final String TUTOR_CONTROL_WORD_ORDER_TOOL_TIP = getString(new KeyString("TutorControlWordOrderToolTip"));
	public static final String TUTOR_CONTROL_REVIEW_ORDER_TOOL_TIP = getString(new KeyString("TutorControlReviewOrderToolTip"));
	// Tutor tool tips End
	
	// Tutor labels
    public static final String TUTOR_FILTERS_LABEL = getString(new KeyString("TutorFiltersLabel"));
	/**
	 * Labels for the filters, in the same order as their tool tips; each looks up its own key.
	 */
	public static final String TUTOR_FILTER_FROM_DIFFICULTY_LABEL = getString(new KeyString("TutorFilterFromDifficultyLabel"));
	public static final String TUTOR_FILTER_TO_DIFFICULTY_LABEL = getString(new KeyString("TutorFilterToDifficultyLabel"));
	public static final String TUTOR_FILTER_WORD_TYPE_LABEL = getString(new KeyString("TutorFilterWordTypeLabel"));
	public static final String TUTOR_FILTER_FROM_FREQUENCY_LABEL = getString(new KeyString("TutorFilterFromFrequencyLabel"));
	public static final String TUTOR_FILTER_TO_FREQUENCY_LABEL = getString(new KeyString("TutorFilterToFrequencyLabel"));
	public static final String TUTOR_FILTER_FROM_CHAPTER_PAGE_LABEL = getString(new KeyString("TutorFilterFromChapterPageLabel"));
	public static final String TUTOR_FILTER_TO_CHAPTER_PAGE_LABEL = getString(new KeyString("TutorFilterToChapterPageLabel"));    
	public static final String TUTOR_FILTER_GENDER_LABEL = getString(new KeyString("TutorFilterGenderLabel"));
	public static final String TUTOR_FILTER_NUMBER_LABEL = getString(new KeyString("TutorFilterNumberLabel"));
	public static final String TUTOR_FILTER_STRATEGY_LABEL = getString(new KeyString("TutorFilterStrategyLabel"));
	public static final String TUTOR_CONTROLS_LABEL = getString(new KeyString("TutorControlsLabel"));
	/**
	 * The control and statistic labels are resolved independently of their tool tips; only the key
	 * string links a label to its entry.
	 */
	public static final String TUTOR_CONTROL_MAX_NO_REPEAT_LABEL = getString(new KeyString("TutorControlMaxNoRepeatLabel"));
	public static final String TUTOR_CONTROL_WORD_ORDER_LABEL = getString(new KeyString("TutorControlWordOrderLabel"));
	public static final String TUTOR_CONTROL_REVIEW_ORDER_LABEL = getString(new KeyString("TutorControlReviewOrderLabel"));    
	public static final String TUTOR_STATISTICS_LABEL = getString(new KeyString("TutorStatisticsLabel"));
	public static final String TUTOR_STATISTIC_CURRENT_EASINESS_WITHIN_DIFFICULTY_LABEL = getString(new KeyString("TutorStatisticCurrentEasinessWithinDifficultyLabel"));
	public static final String TUTOR_STATISTIC_NUMBER_REMAINING_IN_SELECTION_LABEL = getString(new KeyString("TutorStatisticNumberRemainingInSelectionLabel"));
	public static final String TUTOR_STATISTIC_PERCENTAGE_REMAINING_IN_SELECTION_LABEL = getString(new KeyString("TutorStatisticPercentageRemainingInSelectionLabel"));
	// Tutor labels End

	// Tutor Review Order (Parts)
	public static final String TUTOR_REVIEW_ORDER_FOREIGN = getString(new KeyString("TutorReviewOrderForeign"));
	/**
	 * The two review-order parts are kept as separate strings; nothing in this class combines
	 * them.
	 */
	public static final String TUTOR_REVIEW_ORDER_TRANSLATION = getString(new KeyString("TutorReviewOrderTranslation"));    
	
	// Tutor audio
	public static final String TUTOR_AUDIO_LABEL = getString(new KeyString("TutorAudioLabel"));
	/**
	 * Label and tool tip for the tutor's audio control, resolved at startup.
	 */
	public static final String TUTOR_AUDIO_TOOL_TIP = getString(new KeyString("TutorAudioToolTip"));
    
	// Word Statistics
	public static final String WORD_STATISTICS_HISTORY_CHANGES_IN_DIFFICULTY = getString(new KeyString("WordStatisticsHistoryChangesInDifficulty"));
	/**
	 * Column and axis text for the word statistics view; each word is its own key.
	 */
	public static final String WORD_STATISTICS_TIME_AGO = getString(new KeyString("WordStatisticsTimeAgo"));
	public static final String WORD_STATISTICS_DIFFICULTY = getString(new KeyString("WordStatisticsDifficulty"));
    
    // Lexicon
	public static final String NUMBER = getString(new KeyString("MenuNumber"));
	/**
	 * NUMBER and PERCENTAGE sit under a Lexicon heading but read Menu-prefixed keys; the key
	 * string is what must exist in the files.
	 */
	public static final String PERCENTAGE = getString(new KeyString("MenuPercentage"));

    // Menus
	public static final String FILE_MENU = getString(new KeyString("MenuFileMenu"));
    /**
     * Menu item captions; the shortcut characters for the top-level menus are the separate
     * MENU_*_SHORTCUT_CHARACTER keys above.
     */
    public static final String FILE_NEW_MENU_ITEM = getString(new KeyString("MenuNewMenuItem"));
    public static final String FILE_OPEN_MENU_ITEM = getString(new KeyString("MenuOpenMenuItem"));
    public static final String FILE_SAVE_MENU_ITEM = getString(new KeyString("MenuSaveMenuItem"));
    public static final String FILE_SAVE_AS_MENU_ITEM = getString(new KeyString("MenuSaveAsMenuItem"));
    public static final String FILE_SAVE_AS_TWO_POINT_EX_MENU_ITEM = getString(new KeyString("MenuSaveAsTwoPointExMenuItem"));
    public static final String FILE_EXPORT_UNICODE_MENU_ITEM = getString(new KeyString("MenuExportUnicodeMenuItem"));
    public static final String FILE_SAVE_PREFS_MENU_ITEM = getString(new KeyString("MenuSavePrefsMenuItem"));
    public static final String FILE_QUIT_MENU_ITEM = getString(new KeyString("MenuQuitMenuItem"));
    public static final String FILE_EXIT_MENU_ITEM = getString(new KeyString("MenuExitMenuItem"));
	public static final String EDIT_MENU = getString(new KeyString("MenuEditMenu"));
    public static final String EDIT_CUT_MENU_ITEM = getString(new KeyString("MenuEditCutMenuItem"));
    /**
     * The copy and paste submenus are separate keys from the EDIT_COPY_TO and EDIT_PASTE_FROM
     * phrases that follow.
     */
    public static final String EDIT_COPY_SUB_MENU = getString(new KeyString("MenuEditCopySubMenu"));
    public static final String EDIT_PASTE_SUB_MENU = getString(new KeyString("MenuEditPasteSubMenu"));
    public static final String EDIT_COPY_TO = getString(new KeyString("MenuEditCopyTo"));
    public static final String EDIT_PASTE_FROM = getString(new KeyString("MenuEditPasteFrom"));
    public static final String EDIT_SELECT_ALL_MENU_ITEM = getString(new KeyString("MenuSelectAllMenuItem"));    
    public static final String EDIT_CLEAR_MENU_ITEM = getString(new KeyString("MenuClearMenuItem"));
    public static final String EDIT_PREFERENCES_SUB_MENU = getString(new KeyString("MenuPreferencesSubMenu"));
    public static final String EDIT_PREFERENCES_MENU_ITEM = getString(new KeyString("MenuEditPreferencesMenuItem"));
    public static final String EDIT_START_PREFERENCES_MENU_ITEM = getString(new KeyString("MenuStartPreferencesMenuItem"));
    public static final String PREFERENCES_TOOL_TIPS_SUB_MENU = getString(new KeyString("MenuPreferencesToolTipsSubMenu"));
    public static final String TOOL_TIPS_ON_SUB_MENU_ITEM = getString(new KeyString("MenuToolTipsOnSubMenuItem"));
    public static final String TOOL_TIPS_OFF_SUB_MENU_ITEM = getString(new KeyString("MenuToolTipsOffSubMenuItem"));
	public static final String GRAPH_MENU = getString(new KeyString("MenuGraphMenu"));
    /**
     * Graph menu captions form three nesting levels, menu, submenu and sub-submenu; each level is
     * its own key.
     */
    public static final String GRAPH_PROGRESS_SUB_MENU = getString(new KeyString("MenuGraphProgressSubMenu"));    
    public static final String GRAPH_SESSION_STATISTICS_SUB_MENU_ITEM = getString(new KeyString("MenuGraphSessionStatisticsSubMenuItem"));    
	public static final String GRAPH_HISTORY_STATISTICS_SUB_MENU_ITEM = getString(new KeyString("MenuGraphHistoryStatisticsSubMenuItem"));    
    public static final String GRAPH_IN_CURRENT_SESSION_SUB_MENU_ITEM = getString(new KeyString("MenuGraphInCurrentSessionSubMenuItem"));    
    public static final String GRAPH_IN_CURRENT_SESSION_VERSUS_HISTORY_SUB_SUB_MENU = getString(new KeyString("MenuGraphInCurrentSessionVersusHistorySubSubMenu"));
	public static final String GRAPH_IN_EACH_DIFFICULTY_SUB_SUB_MENU = getString(new KeyString("MenuGraphInEachDifficultySubSubMenu"));    
	public static final String GRAPH_STATIC_SUB_MENU = getString(new KeyString("MenuGraphStaticSubMenu"));
    public static final String GRAPH_IN_EACH_FREQUENCY_SUB_SUB_MENU = getString(new KeyString("MenuGraphInEachFrequencySubSubMenu"));
    public static final String GRAPH_IN_EACH_WORD_TYPE_SUB_SUB_MENU = getString(new KeyString("MenuGraphInEachWordTypeSubSubMenu"));
    public static final String GRAPH_IN_EACH_GENDER_SUB_SUB_MENU = getString(new KeyString("MenuGraphInEachGenderSubSubMenu"));
    public static final String GRAPH_IN_EACH_NUMBER_SUB_SUB_MENU = getString(new KeyString("MenuGraphInEachNumberSubSubMenu"));
    
    /**
     * The utility menu captions map one-to-one onto the utility windows whose titles are defined
     * above.
     */
    public static final String UTILITY_MENU = getString(new KeyString("MenuUtilityMenu"));
    public static final String UTILITY_DEFAULT_DIFFICULTY_MENU_ITEM = getString(new KeyString("MenuUtilityDefaultDifficultyMenuItem"));
    public static final String UTILITY_REMOVE_NOTES_MENU_ITEM = getString(new KeyString("MenuUtilityRemoveNotesMenuItem"));
    public static final String UTILITY_REMOVE_STATISTICS_MENU_ITEM = getString(new KeyString("MenuUtilityRemoveStatisticsMenuItem"));
    public static final String UTILITY_MOVE_LANGUAGE_MENU_ITEM = getString(new KeyString("MenuUtilityMoveLanguageMenuItem"));

    public static final String UTILITY_TRANSFER_STATISTICS_MENU_ITEM = getString(new KeyString("MenuUtilityTransferStatisticsMenuItem"));
    public static final String UTILITY_IMPORT_WORDLIST_MENU_ITEM = getString(new KeyString("MenuUtilityImportWordlistMenuItem"));
    public static final String UTILITY_COMBINE_WORDLIST_MENU_ITEM = getString(new KeyString("MenuUtilityCombineWordlistMenuItem"));
    
    public static final String UTILITY_BENCHMARK_WORDLIST_MENU_ITEM = getString(new KeyString("MenuUtilityBenchmarkWordlistMenuItem"));
    
    public static final String UTILITY_WORDLIST_FROM_FILE_MENU_ITEM = getString(new KeyString("MenuUtilityWordlistFromFileMenuItem"));
    public static final String UTILITY_GROUP_WORDS_IN_WORDLIST_MENU_ITEM = getString(new KeyString("MenuUtilityGroupWordsInWordlistMenuItem"));
    public static final String UTILITY_DUPLICATE_WORD_CHECK_MENU_ITEM = getString(new KeyString("MenuUtilityDuplicateWordCheckMenuItem"));

    /**
     * Its key lacks the Utility prefix used by its neighbours, so the properties file must use
     * MenuCheckJavaSupportMenuItem.
     */
    public static final String UTILITY_CHECK_JAVA_SUPPORT_MENU_ITEM = getString(new KeyString("MenuCheckJavaSupportMenuItem"));

    public static final String UTILITY_VERSION_CHECK_MENU_ITEM = getString(new KeyString("MenuUtilityVersionCheckMenuItem"));
    
    /**
     * Captions for the audio menu and its two items, which open the time stretch and record
     * wordlist windows titled above.
     */
    public static final String AUDIO_MENU = getString(new KeyString("MenuAudioMenu"));
    public static final String AUDIO_TIME_STRETCH_MENU_ITEM = getString(new KeyString("MenuAudioTimeStretchMenuItem"));
    public static final String AUDIO_RECORD_WORDLIST_MENU_ITEM = getString(new KeyString("MenuAudioRecordWordlistMenuItem"));
    public static final String INTERNET_MENU = getString(new KeyString("MenuInternetMenu"));
    /**
     * Internet menu entries are caption text only; no address is held here, and several keys lack
     * the Menu prefix.
     */
    public static final String INTERNET_DICTIONARY_MENU_ITEM = getString(new KeyString("InternetDictionaryMenuItem"));
    public static final String INTERNET_TRANSLATION_MENU_ITEM = getString(new KeyString("InternetTranslationMenuItem"));
    public static final String INTERNET_EASY_HEBREW_TEXT_MENU_ITEM = getString(new KeyString("InternetEasyHebrewTextMenuItem"));
    public static final String INTERNET_EASY_HEBREW_AUDIO_MENU_ITEM = getString(new KeyString("InternetEasyHebrewAudioMenuItem"));
    public static final String INTERNET_REGULAR_HEBREW_AUDIO_MENU_ITEM = getString(new KeyString("InternetRegularHebrewAudioMenuItem"));
    public static final String INTERNET_REGULAR_HEBREW_VIDEO_MENU_ITEM = getString(new KeyString("InternetRegularHebrewVideoMenuItem"));   
    public static final String INTERNET_ULPAN_MENU_ITEM = getString(new KeyString("InternetUlpanMenuItem"));   
    public static final String INTERNET_HUMAN_TUTOR1_MENU_ITEM = getString(new KeyString("InternetHumanTutor1MenuItem"));
    public static final String INTERNET_HUMAN_TUTOR2_MENU_ITEM = getString(new KeyString("InternetHumanTutor2MenuItem"));
    public static final String INTERNET_WIKI_MENU_ITEM = getString(new KeyString("InternetWikiMenuItem"));
    public static final String INTERNET_ECTACO_MENU_ITEM = getString(new KeyString("InternetEctacoMenuItem"));
    public static final String INTERNET_INTERLINEAR_TEXT_MENU_ITEM = getString(new KeyString("InternetInterlinearTextMenuItem"));   	        
    public static final String INTERNET_MOVIE_MENU_ITEM = getString(new KeyString("InternetMovieMenuItem"));
    public static final String INTERNET_FEATURED_SITE_1_MENU_ITEM = getString(new KeyString("InternetFeaturedSite1MenuItem"));
    /**
     * Captions for a separate device menu; resolved like every other menu string.
     */
    public static final String PALM_PILOT_MENU = getString(new KeyString("MenuPalmPilotMenu"));
    public static final String PALM_PILOT_MINIFLASH_MENU_ITEM = getString(new KeyString("MenuPalmPilotMiniflashMenuItem"));
    public static final String PALM_PILOT_IMPORT_MENU_ITEM = getString(new KeyString("MenuPalmPilotImportMenuItem"));
    public static final String PALM_PILOT_EXPORT_MENU_ITEM = getString(new KeyString("MenuPalmPilotExportMenuItem"));
    /**
     * Help menu captions; the help file location is handled elsewhere.
     */
    public static final String HELP_MENU = getString(new KeyString("MenuHelpMenu"));
    public static final String HELP_DETAILED_MENU_ITEM = getString(new KeyString("MenuHelpDetailedMenuItem"));
	public static final String HELP_TUTORIAL_SUB_MENU = getString(new KeyString("MenuHelpTutorialSubMenu"));
    public static final String HELP_JAVA_VERSION_MENU_ITEM = getString(new KeyString("MenuHelpJavaVersionMenuItem"));
    public static final String HELP_ABOUT_MENU_ITEM = getString(new KeyString("MenuHelpAboutMenuItem"));
    public static final String HELP_HOME_PAGE_MENU_ITEM = getString(new KeyString("MenuHelpHomePageMenuItem"));

    /**
     * Resolves a key through three bundles in fixed priority and never returns null. With default
     * locale fr_CA and key TutorNextButton, the fr_CA bundle is tried first. If it lacks the key
     * or was never loaded, the fr bundle is tried, then the generic one; if all miss, the result
     * is BadTutorNextButton. The getInstance call must come first because the bundle fields stay
     * null until the constructor has run.
     */
    private static String getString(KeyString aKey)
    {		
        // Create on the first use - loads the LocaleConstants property files.
        getInstance();

		// Try country specific first.
		String aString = getStringFromLocaleBundle(aKey.getString(), gLocaleBundlePrimary, "_" + LOCALE.getLanguage() + "_" + LOCALE.getCountry());
			
		// If not found, try language specific.
		if (aString == null) {
            // The third argument only labels the log message; the bundle passed decides the
            // lookup.
            aString = getStringFromLocaleBundle(aKey.getString(), gLocaleBundleSecondary, "_" + LOCALE.getLanguage());
		}

		// If still not found, try generic.
		if (aString == null) {
            // Empty suffix, so a miss is logged against the generic LocaleConstants.properties.
            aString = getStringFromLocaleBundle(aKey.getString(), gLocaleBundleTertiary, "");
		}

        // Not found anywhere: return a marker string.
        if (aString == null) {
            // The marker keeps the key visible on screen, for example SharedOkButton becomes
            // BadSharedOkButton. It also keeps LANGUAGES free of null, so the equals call in
            // getLanguageConstant cannot fail.
            aString = "Bad" + aKey.getString();
        }

        return aString;
    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls cannot
     * construct it twice. All calls in this class come from static initialisers, which the JVM
     * runs on one thread, so the first String field triggers construction and later calls return
     * the existing object.
     */
    private static synchronized LocaleConstants getInstance()
    {
        if (_instance == null)
        {
            _instance = new LocaleConstants();
        }

		return _instance;
    }	

    /**
     * Returns null both when the bundle was never loaded and when the key is absent; only the
     * absent-key case logs. ResourceBundle.getString reports absence by throwing
     * MissingResourceException, which is turned here into the null that drives getString's
     * fallback.
     */
    private static String getStringFromLocaleBundle(String aKey, PropertyResourceBundle aLocaleBundle, String aLanguageCountry)
	{
		String aString = null;

		try
		{
			if (aLocaleBundle != null) {
	            aString = aLocaleBundle.getString(aKey);
			}
		} 
		catch (MissingResourceException e) 
		{   
		    // Misses in the more specific files are expected whenever a translation relies on the
		    // generic file, so they are logged at level 5, the highest level number used in this
		    // class.
		    ModelUtilities.logger(5,"failed to locate " + aKey + " in " + LocaleConstants.LOCALE_CONSTANTS + aLanguageCountry + PROPERTIES);
		}
			
		return aString;
	}

	/**
	 * Maps a localised language display name back to its constant by linear search of LANGUAGES;
	 * for example, the French display name at index 3 returns 100 + 3 = 103. Matching is exact and
	 * case-sensitive, and if two entries resolve to the same text the lower index wins. An unknown
	 * name, or null, logs and returns -1.
	 */
	public static int getLanguageConstant(String aLocaleLanguageString)
	{
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i].equals(aLocaleLanguageString)) {
				return HEBREW_CONSTANT + i;
			}
		}

		ModelUtilities.logger(0, "failed to getLanguageKeyFrom " + aLocaleLanguageString + ".");
		// Passed on, -1 makes getLanguageString return an empty string but makes getClosestLocale
		// throw ArrayIndexOutOfBoundsException.
		return -1;
	}
		
	/**
	 * Inverse of getLanguageConstant: 105 becomes position 5, SPANISH. Anything outside 100 to
	 * 110, including the -1 failure value, logs and yields an empty string rather than throwing.
	 */
	public static String getLanguageString(int aLanguageConstant)
	{
		int anArrayPosition = aLanguageConstant - HEBREW_CONSTANT;
		if ((anArrayPosition >= 0) && (anArrayPosition < LANGUAGES.length)) {
			return LANGUAGES[anArrayPosition];
		}
		
		ModelUtilities.logger(0, "failed getLanguageString() " + aLanguageConstant);
		return "";
 	} 

    /**
     * Runs once, from getInstance, during class initialisation, and fills the three static bundle
     * fields; each stays null if its file cannot be opened or read. File names are joined directly
     * onto ModelUtilities.getResourcePath() with no separator added. A locale with an empty
     * country, such as plain en, gives the primary name LocaleConstants_en_.properties.
     */
    private LocaleConstants()
    {
		ModelUtilities.logger(1, LOCALE_CONSTANTS + "() start.");

		// Logged at level 0 together with the file names in loadPropertyBundle, so the log shows
		// which locale drove the three names tried.
		ModelUtilities.logger(0, "os language=" + LOCALE.getLanguage() + ", country=" + LOCALE.getCountry());

		gLocaleBundlePrimary = loadPropertyBundle(ModelUtilities.getResourcePath() + LOCALE_CONSTANTS + "_" + LOCALE.getLanguage() + "_" + LOCALE.getCountry() + PROPERTIES);
		gLocaleBundleSecondary = loadPropertyBundle(ModelUtilities.getResourcePath() + LOCALE_CONSTANTS + "_" + LOCALE.getLanguage() + PROPERTIES);
		gLocaleBundleTertiary = loadPropertyBundle(ModelUtilities.getResourcePath() + LOCALE_CONSTANTS + PROPERTIES);
		        
        showAvailableLocales();

		ModelUtilities.logger(1, LOCALE_CONSTANTS + "() end.");
    }

	/**
	 * True if either the language-plus-country or the language-only bundle loaded, and always true
	 * for language en, whose text is in the generic file. Locale es_MX with only
	 * LocaleConstants_es.properties present gives true; he_IL with neither file gives false.
	 * Calling this static method forces class initialisation first, so the bundle fields are
	 * already set.
	 */
	public static boolean hasFileForLocaleLanguage()
	{
		// The logged flag is the == null test, so it prints true when that bundle is missing.
		ModelUtilities.logger(0, "gLocaleBundlePrimary: (" + LOCALE.getCountry() + ") " + (gLocaleBundlePrimary == null));
		ModelUtilities.logger(0, "gLocaleBundleSecondary: (" + LOCALE.getLanguage() + ") " + (gLocaleBundleSecondary == null));

		// If no country or language specific Localisation file found, then don't show the country or language as being supported.
		boolean returnValue = ((gLocaleBundlePrimary != null) || (gLocaleBundleSecondary != null));
				
		// English is always supported.
		if (LOCALE.getLanguage().equals(EN)) {
			returnValue = true;
		}
				
		ModelUtilities.logger(0, "hasFileForLocaleLanguage: " + returnValue);
		return returnValue;
	}
	
	private static void showAvailableLocales()
	{
	}

	/**
	 * Hebrew is handled separately because it has no row in LOCALES. Other constants index LOCALES
	 * at constant minus 101, so 104 gives de_DE and 108 gives en_US. Only 100 to 110 are valid;
	 * any other value, including -1 from getLanguageConstant, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Locale getClosestLocale(int aSearchModeLanguageConstant) 
	{
		Locale aReturnLocale;
		if (aSearchModeLanguageConstant == HEBREW_CONSTANT) {
			aReturnLocale = new Locale(LOCALE_HEBREW[0], LOCALE_HEBREW[1]);
		} else {
			int anArrayPosition = aSearchModeLanguageConstant - ENGLISH_CONSTANT;
			aReturnLocale = new Locale(LOCALES[anArrayPosition][0], LOCALES[anArrayPosition][1]);
		}
		
		// Logged at level 4, so each locale chosen for a search language can be traced.
		ModelUtilities.logger(4, "getClosestLocale() for " + aSearchModeLanguageConstant +
								 " is: " + aReturnLocale.getLanguage() + "_" + aReturnLocale.getCountry());

		return aReturnLocale;
	}

	/**
	 * Picks the constant for the OS language by matching only the language column of LOCALES and
	 * taking the first hit. OS locale de_AT matches row 3 and gives 104 whatever the country.
	 * Hebrew has no row, so a Hebrew OS locale yields the English default, never HEBREW_CONSTANT.
	 */
	public static int getClosestLanguageConstant()
	{
		// Default to English when the OS language is not in LOCALES.
		int returnLanguageConstant = ENGLISH_CONSTANT;
		
		String aLanguage = LOCALE.getLanguage();
		for (int i = 0; i < LOCALES.length; i++) {
			if (aLanguage.equals(LOCALES[i][0])) {
				returnLanguageConstant = ENGLISH_CONSTANT + i;
				// Stopping at the first hit is what keeps en mapped to 101 rather than to one of
				// the later en_US rows for the Unicode slots.
				break;
			}
		}
		
        return returnLanguageConstant;
	}
	
    /**
     * Reads one properties file from the file system, not the class path, into a standalone bundle
     * with no parent chain; this is why getString does its own fallback across three bundles.
     * Returns null when the file is missing or unreadable, logging the exception at level 0
     * instead of throwing, so a missing translation file only narrows the lookup.
     */
    public static PropertyResourceBundle loadPropertyBundle(String completeFileName)
    {
        FileInputStream aInput = null;
        PropertyResourceBundle aPropertyResourceBundle = null;

        try
        {
            aInput = new FileInputStream(new File(completeFileName));

			aPropertyResourceBundle = new PropertyResourceBundle(aInput);
			ModelUtilities.logger(0, "successfully found " + completeFileName);
        }
        catch(FileNotFoundException e)
        {
            // FileNotFoundException is caught before its superclass IOException, so a missing file
            // logs under the first tag and a read or parse error under the second.
            ModelUtilities.logger(0,"LocaleConstants1: " + e);
        }
        catch(IOException e)
        {
            ModelUtilities.logger(0,"LocaleConstants2: " + e);
        }

		// Null on either failure; the constructor stores that null and getStringFromLocaleBundle
		// then skips this bundle.
		return aPropertyResourceBundle;
    }


	/**
	 * Returns the language code of the locale captured when the class loaded, for example fr for
	 * fr_CA, and ignores any later change to the default locale.
	 */
	public static String getDefaultLanguage() 
	{
		return LOCALE.getLanguage();
	}
	
}
