/*
 * Holds the shared constants of the model: selectable option lists for study strategy, review
 * order, frequency range, repeat limit, audio filter, preferred audio and language, plus a set of
 * web addresses. Most display strings are taken from LocaleConstants, and some are combined here
 * into new strings. Interface fields are static final and are set once, when the interface is
 * first initialized. Values built from locale text or the default language therefore stay fixed
 * for the rest of the run, even if the locale changes later.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.utilites.ModelUtilities;

public interface ModelConstantsDependant {
	public static final String ALL = LocaleConstants.ALL;
	/**
	 * Appends a fixed run of spaces, so PADDED_ALL is always longer than ALL and never equals it
	 * in a string comparison.
	 */
	public static final String PADDED_ALL = ALL + "                                   ";
	/**
	 * Joins three locale strings with single spaces, giving ALL, then NOT, then BIBLICAL.
	 */
	public static final String ALL_EXCEPT_BIBLICAL = ALL + " " + LocaleConstants.NOT + " " + LocaleConstants.BIBLICAL;
	public static final String STRATEGY_NEXT_MATCHING = LocaleConstants.STRATEGY_NEXT_MATCHING;
	public static final String STRATEGY_HARDEST_LAST_SEEN = LocaleConstants.STRATEGY_HARDEST_LAST_SEEN;
	public static final String STRATEGY_HARDEST_LAST_CHANGED = LocaleConstants.STRATEGY_HARDEST_LAST_CHANGED;
	public static final String STRATEGY_RANDOMISED = LocaleConstants.STRATEGY_RANDOMISED;
	public static final String STRATEGY_VELOCITY = LocaleConstants.STRATEGY_VELOCITY;
	/**
	 * The default is the last entry in STRATEGY_CHOICE_LIST, at index 4 of its five entries.
	 */
	public static final String STRATEGY_DEFAULT = STRATEGY_VELOCITY;
	public static final ImmutableArray<String> STRATEGY_CHOICE_LIST = new ImmutableArray<String>(new String[]{
			STRATEGY_NEXT_MATCHING,
			STRATEGY_HARDEST_LAST_SEEN,
			STRATEGY_HARDEST_LAST_CHANGED,
			STRATEGY_RANDOMISED,
			STRATEGY_VELOCITY});
	public static final String TUTOR_REVIEW_ORDER_FOREIGN = LocaleConstants.TUTOR_REVIEW_ORDER_FOREIGN;
	public static final String TUTOR_REVIEW_ORDER_TRANSLATION = LocaleConstants.TUTOR_REVIEW_ORDER_TRANSLATION;
	public static final ImmutableArray<String> TUTOR_REVIEW_ORDER_CHOICE_LIST = new ImmutableArray<String>(new String[]{
			TUTOR_REVIEW_ORDER_FOREIGN,
			TUTOR_REVIEW_ORDER_TRANSLATION});
	/**
	 * Twenty digit strings in ascending order, from 0 to 10000, so the first choice gives the
	 * lowest lower bound.
	 */
	public static final ImmutableArray<String> FROM_FREQUENCY_CHOICE_LIST = new ImmutableArray<String>(new String[] {
			"0",
			"10",
			"20",
			"25",
			"50",
			"75",
			"100",
			"125",
			"150",
			"175",
			"200",
			"250",
			"500",
			"750",
			"1000",
			"2000",
			"2500",
			"5000",
			"7500",
			"10000"});
	/**
	 * Mirrors FROM_FREQUENCY_CHOICE_LIST in descending order, but leads with the locale's
	 * UNLIMITED text, giving 21 entries. The first choice here paired with the first FROM choice
	 * spans the widest range: 0 to unlimited. Entry 0 is not a digit string.
	 */
	public static final ImmutableArray<String> TO_FREQUENCY_CHOICE_LIST = new ImmutableArray<String>(new String[] {
			LocaleConstants.UNLIMITED,
			"10000",
			"7500",
			"5000",
			"2500",
			"2000",
			"1000",
			"750",
			"500",
			"250",
			"200",
			"175",
			"150",
			"125",
			"100",
			"75",
			"50",
			"25",
			"20",
			"10",
			"0"});
	/**
	 * UNLIMITED comes first, followed by fifteen ascending limits from 10 to 750, for 16 entries
	 * in all.
	 */
	public static final ImmutableArray<String> MAX_NO_REPEAT_CHOICE_LIST = new ImmutableArray<String>(new String[] {
			LocaleConstants.UNLIMITED,
			"10",
			"20",
			"30",
			"40",
			"50",
			"75",
			"100",
			"125",
			"150",
			"200",
			"250",
			"300",
			"400",
			"500",
			"750"});
	/**
	 * Uses the padded form rather than ALL, so the audio "all" option can be told apart from other
	 * "all" strings by exact comparison.
	 */
	public static final String AUDIO_ALL = PADDED_ALL;
	public static final String AUDIO_HAS_HEBREW = LocaleConstants.AUDIO_HAS_HEBREW;
	public static final String AUDIO_HAS_HEBREW_AND_TRANSLATION = LocaleConstants.AUDIO_HAS_HEBREW_AND_TRANSLATION;
	public static final String AUDIO_HAS_NO_HEBREW = LocaleConstants.AUDIO_HAS_NO_HEBREW;
	public static final String AUDIO_HAS_NO_HEBREW_SEPHARDI = LocaleConstants.AUDIO_HAS_NO_HEBREW_SEPHARDI;
	public static final String AUDIO_HAS_NO_HEBREW_ASHKENAZI = LocaleConstants.AUDIO_HAS_NO_HEBREW_ASHKENAZI;
	public static final String AUDIO_HAS_NO_TRANSLATION = LocaleConstants.AUDIO_HAS_NO_TRANSLATION;
	/**
	 * Seven options, with the padded "all" entry first.
	 */
	public static final ImmutableArray<String> AUDIO_CHOICE_LIST = new ImmutableArray<String>(new String[]{
			AUDIO_ALL,
			AUDIO_HAS_HEBREW,
			AUDIO_HAS_HEBREW_AND_TRANSLATION,
			AUDIO_HAS_NO_HEBREW,
			AUDIO_HAS_NO_HEBREW_SEPHARDI,
			AUDIO_HAS_NO_HEBREW_ASHKENAZI,
			AUDIO_HAS_NO_TRANSLATION});
	public static final String PREFER_AUDIO_ASHKENAZI = LocaleConstants.PREFER_AUDIO_ASHKENAZI;
	public static final String PREFER_AUDIO_SEPHARDI = LocaleConstants.PREFER_AUDIO_SEPHARDI;
	public static final ImmutableArray<String> PREFERRED_AUDIO_CHOICE_LIST = new ImmutableArray<String>(new String[]{
			PREFER_AUDIO_ASHKENAZI,
			PREFER_AUDIO_SEPHARDI});
	public static final ImmutableArray<String> LANGUAGE_CHOICE_LIST = new ImmutableArray<String>(new String[]{
			LocaleConstants.ENGLISH,
			LocaleConstants.RUSSIAN,
			LocaleConstants.GERMAN,
			LocaleConstants.FRENCH,
			LocaleConstants.SPANISH,
			LocaleConstants.PORTUGUESE,
			LocaleConstants.UNICODE1,
			LocaleConstants.UNICODE2,
			LocaleConstants.UNICODE3,
			LocaleConstants.UNICODE4});
	/**
	 * The locale text is passed through ModelUtilities.maxLimitedString with a limit of 15, the
	 * same limit stated in the source constant's name. The result is computed once, at interface
	 * initialization.
	 */
	public static final String PALM_UNFILED = ModelUtilities.maxLimitedString (LocaleConstants.PALM_CATEGORY_UNFILED_MAX_15_CHARS, 15);
	/**
	 * The default language is read once and built into the query. Because the stem ends with the
	 * page parameter, each address below only appends a page name.
	 */
	public static final String REDIRECT_URL_STEM = "http://hebrew-tutor.example/cgi-bin/redirect.cgi?language="+LocaleConstants.getDefaultLanguage()+"&page=";
	public static final String MINI_FLASH_URL = REDIRECT_URL_STEM+"miniflash";
	public static final String INTERNET_FS_MOBILE_URL = REDIRECT_URL_STEM+"melroTroMobile";
	public static final String INTERNET_DICTIONARY_URL = REDIRECT_URL_STEM+"dictionary";
	public static final String INTERNET_TRANSLATION_URL = REDIRECT_URL_STEM+"translation";
	public static final String INTERNET_EASY_HEBREW_TEXT_URL = REDIRECT_URL_STEM+"easyHebrewText";
	public static final String INTERNET_EASY_HEBREW_AUDIO_URL = REDIRECT_URL_STEM+"easyHebrewAudio";
	public static final String INTERNET_REGULAR_HEBREW_AUDIO_URL = REDIRECT_URL_STEM+"regularHebrewAudio";
	public static final String INTERNET_REGULAR_HEBREW_VIDEO_URL = REDIRECT_URL_STEM+"regularHebrewVideo";
	public static final String INTERNET_ULPAN_URL = REDIRECT_URL_STEM+"ulpan";
	public static final String INTERNET_HUMAN_TUTOR1_URL = REDIRECT_URL_STEM+"humanTutor1";
	public static final String INTERNET_HUMAN_TUTOR2_URL = REDIRECT_URL_STEM+"humanTutor2";
	/**
	 * Not built from the stem, so this address carries no language parameter. It ends at the query
	 * separator, leaving the query for the caller to append.
	 */
	public static final String INTERNET_WIKI_URL = "http://hebrew-tutor.example/cgi-bin/wiki.cgi?";
	public static final String INTERNET_ECTACO_URL = REDIRECT_URL_STEM+"ectaco";
	public static final String INTERNET_INTERLINEAR_TEXT_URL = REDIRECT_URL_STEM+"interlinearText";
	public static final String INTERNET_MOVIE_URL = REDIRECT_URL_STEM+"movie";
	public static final String INTERNET_FEATURED_SITE_1_URL = REDIRECT_URL_STEM+"featuredSite1";
	public static final String AUDIO_TIME_STRETCH_URL = REDIRECT_URL_STEM+"timeStretch";
	public static final String BENCHMARK_URL = REDIRECT_URL_STEM+"benchmark";
}
