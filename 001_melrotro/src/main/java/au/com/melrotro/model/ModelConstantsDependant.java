/*
 * Shared constants for the model: mostly aliases of LocaleConstants, the ordered choice lists
 * offered for each preference, the padded all value used by the model's filters, and page links
 * built on one redirect stem. As interface fields they are evaluated once, when the interface is
 * initialised, so locale-dependent values such as the default language in the stem are fixed from
 * then on.
 */
package au.com.melrotro.model;

public interface ModelConstantsDependant {
  /**
   * The preferences file name gets a suffix from ModelUtilities, computed once when the interface
   * is initialised.
   */
  public final static String PREFERENCES_FILE_INTERNAL = "FoundationStonePreferences3" + ModelUtilities.preferencesSuffix();

  /**
   * getTemporaryInstance and AUDIO_ALL use the padded form, PADDED_ALL, rather than this plain
   * value, so code that compares a filter with the all choice must use the same form.
   */
  public final static String ALL = LocaleConstants.ALL;
  
  // ALL padded with trailing spaces
  public final static String PADDED_ALL = ALL + "                                   ";
  /**
   * Joins ALL, NOT and BIBLICAL with single spaces into one label.
   */
  public final static String ALL_EXCEPT_BIBLICAL = ALL + " " + LocaleConstants.NOT + " " + LocaleConstants.BIBLICAL;

	public final static String STRATEGY_NEXT_MATCHING = LocaleConstants.STRATEGY_NEXT_MATCHING;
	public final static String STRATEGY_HARDEST_LAST_SEEN = LocaleConstants.STRATEGY_HARDEST_LAST_SEEN;
	public final static String STRATEGY_HARDEST_LAST_CHANGED = LocaleConstants.STRATEGY_HARDEST_LAST_CHANGED;
	public final static String STRATEGY_RANDOMISED = LocaleConstants.STRATEGY_RANDOMISED;
	public final static String STRATEGY_VELOCITY = LocaleConstants.STRATEGY_VELOCITY;

	public final static String[] STRATEGY_CHOICE_LIST = {STRATEGY_NEXT_MATCHING,
														 STRATEGY_HARDEST_LAST_SEEN,
														 STRATEGY_HARDEST_LAST_CHANGED,
														 STRATEGY_RANDOMISED,
														 STRATEGY_VELOCITY        };

	/**
	 * isReviewOrderForward in the model treats only the foreign constant as forward.
	 */
	public final static String TUTOR_REVIEW_ORDER_FOREIGN = LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN;
	public final static String TUTOR_REVIEW_ORDER_TRANSLATION = LocaleConstants.TUTOR_REVIEW_ORDER_TRANSLATION;

	public final static String[] TUTOR_REVIEW_ORDER_CHOICE_LIST = {TUTOR_REVIEW_ORDER_FOREIGN, TUTOR_REVIEW_ORDER_TRANSLATION};

	// Frequency preference 
	public final static String[] FROM_FREQUENCY_CHOICE_LIST = { "0", "10", "20", "25", "50", "75", "100", "125", "150", "175", "200", "250", "500", "750", "1000", "2000", "2500", "5000", "7500", "10000" };
	/**
	 * The from list rises from "0" and the to list falls from the UNLIMITED label. This matches
	 * the model, which reads 0 and Integer.MAX_VALUE for non-numeric text, and setToFrequency,
	 * which writes UNLIMITED for Integer.MAX_VALUE.
	 */
	public final static String[] TO_FREQUENCY_CHOICE_LIST = {	LocaleConstants.UNLIMITED, "10000", "7500", "5000", "2500",	"2000", "1000", "750", "500", "250", "200", "175", "150", "125", "100", "75", "50", "25", "20", "10", "0" };

	// Max no repeat preference 
	public final static String[] MAX_NO_REPEAT_CHOICE_LIST = {LocaleConstants.UNLIMITED, "10", "20", "30", "40", "50", "75", "100", "125", "150", "200", "250", "300", "400", "500", "750" };
	
	/**
	 * AUDIO_ALL reuses PADDED_ALL, the same value getTemporaryInstance puts in gAudio.
	 */
	public final static String AUDIO_ALL = PADDED_ALL;
	public final static String AUDIO_HAS_HEBREW = LocaleConstants.AUDIO_HAS_HEBREW;
	public final static String AUDIO_HAS_HEBREW_AND_TRANSLATION = LocaleConstants.AUDIO_HAS_HEBREW_AND_TRANSLATION;
	public final static String AUDIO_HAS_NO_HEBREW = LocaleConstants.AUDIO_HAS_NO_HEBREW;
	public final static String AUDIO_HAS_NO_HEBREW_SEPHARDI = LocaleConstants.AUDIO_HAS_NO_HEBREW_SEPHARDI;
	public final static String AUDIO_HAS_NO_HEBREW_ASHKENAZI = LocaleConstants.AUDIO_HAS_NO_HEBREW_ASHKENAZI;
	public final static String AUDIO_HAS_NO_TRANSLATION = LocaleConstants.AUDIO_HAS_NO_TRANSLATION;    

	/**
	 * Seven entries, indices 0 to 6 as noted, with the padded all choice at index 0.
	 */
	public final static String[] AUDIO_CHOICE_LIST = {
		AUDIO_ALL, AUDIO_HAS_HEBREW, AUDIO_HAS_HEBREW_AND_TRANSLATION, 
		AUDIO_HAS_NO_HEBREW, AUDIO_HAS_NO_HEBREW_SEPHARDI, AUDIO_HAS_NO_HEBREW_ASHKENAZI, AUDIO_HAS_NO_TRANSLATION
	}; // 0-6

	public final static String PREFER_AUDIO_ASHKENAZI = LocaleConstants.PREFER_AUDIO_ASHKENAZI;
	public final static String PREFER_AUDIO_SEPHARDI = LocaleConstants.PREFER_AUDIO_SEPHARDI;
	public final static String[] PREFERRED_AUDIO_CHOICE_LIST = {PREFER_AUDIO_ASHKENAZI,  PREFER_AUDIO_SEPHARDI};

	/**
	 * Ten languages in a fixed order.
	 */
	public final static String[] LANGUAGE_CHOICE_LIST = {
		LocaleConstants.ENGLISH,
		LocaleConstants.RUSSIAN,
		LocaleConstants.GERMAN,
		LocaleConstants.FRENCH,
		LocaleConstants.SPANISH,
		LocaleConstants.PORTUGUESE,
		LocaleConstants.UNICODE1,
		LocaleConstants.UNICODE2,
		LocaleConstants.UNICODE3,
		LocaleConstants.UNICODE4
	};

	// Palm category name restrictions - 15 chars max
	public final static String PALM_UNFILED = ModelUtilities.maxLimitedString(LocaleConstants.PALM_CATEGORY_UNFILED_MAX_15_CHARS, 15);

	// Redirect service stem; the page name is appended
	public final static String REDIRECT_URL_STEM  = "http://vocabtutor.example/cgi-bin/redirect.cgi?language=" + LocaleConstants.getDefaultLanguage() + "&page=";

	// Internet menu options
	public final static String MINI_FLASH_URL = REDIRECT_URL_STEM + "miniflash";
	/**
	 * Each link is the redirect stem plus a page name, so the language parameter fixed in the stem
	 * applies to all of them.
	 */
	public final static String INTERNET_DICTIONARY_URL = REDIRECT_URL_STEM + "dictionary";
	public final static String INTERNET_TRANSLATION_URL = REDIRECT_URL_STEM + "translation";
	public final static String INTERNET_EASY_HEBREW_TEXT_URL = REDIRECT_URL_STEM + "easyHebrewText";
	public final static String INTERNET_EASY_HEBREW_AUDIO_URL = REDIRECT_URL_STEM + "easyHebrewAudio";
	public final static String INTERNET_REGULAR_HEBREW_AUDIO_URL = REDIRECT_URL_STEM + "regularHebrewAudio";
	public final static String INTERNET_REGULAR_HEBREW_VIDEO_URL = REDIRECT_URL_STEM + "regularHebrewVideo";
	public final static String INTERNET_ULPAN_URL = REDIRECT_URL_STEM + "ulpan";
	public final static String INTERNET_HUMAN_TUTOR1_URL = REDIRECT_URL_STEM + "humanTutor1";
	public final static String INTERNET_HUMAN_TUTOR2_URL = REDIRECT_URL_STEM + "humanTutor2";
	/**
	 * The wiki link does not use the redirect stem and carries no language parameter.
	 */
	public final static String INTERNET_WIKI_URL = "http://vocabtutor.example/cgi-bin/wiki.cgi?"; 
	public final static String INTERNET_ECTACO_URL = REDIRECT_URL_STEM + "ectaco";
	public final static String INTERNET_INTERLINEAR_TEXT_URL = REDIRECT_URL_STEM + "interlinearText";
	public final static String INTERNET_MOVIE_URL = REDIRECT_URL_STEM + "movie";
	public final static String INTERNET_FEATURED_SITE_1_URL = REDIRECT_URL_STEM + "featuredSite1";
	
	/**
	 * Follows the same stem-plus-page pattern as the internet menu links.
	 */
	public final static String AUDIO_TIME_STRETCH_URL = REDIRECT_URL_STEM + "timeStretch";
	
	public final static String BENCHMARK_URL = REDIRECT_URL_STEM + "benchmark"; 
	
}
