/*
 * Holds the user's word-selection settings (difficulty, frequency and chapter-page ranges, word
 * filters, review order, ordering strategy, repeat limit, translation language) and the selection
 * counters, as one shared instance tied to Preferences. Each setting starts at a marker value (-1
 * or "UNDEFINED"). Its getter loads it from Preferences on first read and caches it, and its
 * setter stores it locally and writes it back to Preferences. The shared instance observes
 * Preferences, so when Preferences notifies, update re-reads every setting through the setters.
 * getTemporaryInstance builds separate instances with fixed, wide-open values, so their getters do
 * not read Preferences for those fields.
 */
package au.com.melrotro.model;

import java.util.Observable;
import java.util.Observer;

public final class MelroTroModel implements Observer {
	/**
	 * Created lazily by getInstance; the private constructor leaves all other creation to
	 * getTemporaryInstance.
	 */
	private static MelroTroModel _instance;
	/**
	 * Static, so every instance shares it, temporary ones included: once getInstance has run,
	 * setters called on a temporary instance also write to this Preferences object.
	 */
	private static Preferences gPreferences;

	/**
	 * -1 marks a value not yet loaded; the matching getter replaces it from Preferences on first
	 * call.
	 */
	private int gFromDifficulty = -1; // init value (unknown)
	private int gToDifficulty = -1; // init value (unknown)

	/**
	 * The "UNDEFINED" literal marks an unloaded value; getters compare it with == against the same
	 * literal, which matches this initial value because identical string literals are interned.
	 */
	private String gWordType = "UNDEFINED";
	private String gGender = "UNDEFINED";
	private String gNumber = "UNDEFINED";
	private String gTense = "UNDEFINED";
	private String gAudio = "UNDEFINED";
	private String gReviewOrderFirst = "UNDEFINED";
	private String gWordOrderStrategy = "UNDEFINED";
	private int gMaxNoRepeat = -1; // init value (unknown)
	private int gFromFrequency = -1; // init value (unknown)
	private int gToFrequency = -1; // init value (unknown)
	private int gToChapterPage = -1; // init value (unknown)
	private int gFromChapterPage = -1; // init value (unknown)

	/**
	 * Numeric language code; -1 until loaded, and getTranslationLanguageConstant falls back to 0
	 * if loading throws.
	 */
	private int gTranslationLanguageConstant = -1; // init value (unknown)

	/**
	 * The selection counters are not backed by Preferences: they stay -1 until set and are
	 * returned as stored.
	 */
	private int gWordsInSelection = -1; // init value (unknown)
	private int gWordsRemainingInSelection = -1; // init value (unknown)

	/**
	 * Synchronized so that concurrent first calls create only one instance. The instance is
	 * created before gPreferences is fetched and is then registered as its observer, so from then
	 * on Preferences changes reach update.
	 */
	public static synchronized MelroTroModel getInstance() {
		if (_instance == null) {
			_instance = new MelroTroModel();
			gPreferences = Preferences.getInstance();
			gPreferences.addObserver(_instance);
		}

		return _instance;
	}
	
	/*****
	 * @return standard model that isn't persistable...
	 */
	public static MelroTroModel getStandardNonPersistantModel() {
		// Delegates with the next-matching strategy, a fixed language constant and a remaining
		// count of 100; gWordsInSelection stays -1.
		return getTemporaryInstance(ModelConstantsDependant.STRATEGY_NEXT_MATCHING, 101, 100);
	}

	/**
	 * Fills every Preferences-backed field with a concrete value, so no getter takes its lazy-load
	 * path and reads work without touching gPreferences. The instance is not registered as an
	 * observer, so Preferences changes do not reach it.
	 */
	public static MelroTroModel getTemporaryInstance(String strategy,
			int derivedTranslationLanguageConstant,
			int wordsRemainingInSelection) {
		MelroTroModel anInstance;

		anInstance = new MelroTroModel();

		// populate with model attributes relevant for a selection
		// Don't need to populate all of the preference-based attributes
		anInstance.gFromDifficulty = 1;
		anInstance.gToDifficulty = 5;

		anInstance.gWordType = ModelConstantsDependant.PADDED_ALL;
		anInstance.gGender = ModelConstantsDependant.PADDED_ALL;
		anInstance.gNumber = ModelConstantsDependant.PADDED_ALL;
		anInstance.gTense = ModelConstantsDependant.PADDED_ALL;
		anInstance.gAudio = ModelConstantsDependant.PADDED_ALL;
		anInstance.gReviewOrderFirst = ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN;

		anInstance.gWordOrderStrategy = strategy;
		// Integer.MAX_VALUE serves as the unlimited value for the repeat limit and the upper
		// bounds, matching the fallbacks in the getters.
		anInstance.gMaxNoRepeat = Integer.MAX_VALUE;

		anInstance.gFromFrequency = 1;
		anInstance.gToFrequency = Integer.MAX_VALUE;
		anInstance.gFromChapterPage = 0;
		anInstance.gToChapterPage = Integer.MAX_VALUE;

		anInstance.gTranslationLanguageConstant = derivedTranslationLanguageConstant;

		anInstance.gWordsRemainingInSelection = wordsRemainingInSelection;

		return anInstance;
	}

	/**
	 * True only when the review order equals the foreign constant; the translation constant or any
	 * other text gives false. It calls the getter, so on the shared instance it may first load the
	 * value from Preferences.
	 */
	public boolean isReviewOrderForward() {
		if (getReviewOrderFirst().equals(
				ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only logs; every field keeps its marker until a getter loads it, or until a setter or
	 * getTemporaryInstance sets it.
	 */
	private MelroTroModel() {
		ModelUtilities.logger(1, "MelroTroModel()"); // constructor
	}

	/**
	 * Unlike the string setters, the difficulty setters use gPreferences without a null check, so
	 * getInstance must have run first.
	 */
	public void setFromDifficulty(int difficulty) {
		gFromDifficulty = difficulty;
		gPreferences.setFromDifficultyChoice(gFromDifficulty, true);
	}

	/**
	 * Loads from Preferences only while the value is -1; after that the cached value is returned
	 * until update or a setter replaces it.
	 */
	public int getFromDifficulty() {
		if (gFromDifficulty == -1) {
			gFromDifficulty = gPreferences.getFromDifficultyChoice();
		}
		return gFromDifficulty;
	}

	public void setToDifficulty(int difficulty) {
		gToDifficulty = difficulty;
		gPreferences.setToDifficultyChoice(gToDifficulty, true);
	}

	public int getToDifficulty() {
		if (gToDifficulty == -1) {
			gToDifficulty = gPreferences.getToDifficultyChoice();
		}
		return gToDifficulty;
	}

	public void setWordType(String wordType) {
		gWordType = wordType;
		if (gPreferences != null) {
			gPreferences.setWordTypeChoice(gWordType, true);
		}
	}

	public String getWordType() {
		if (gWordType == "UNDEFINED") {
			gWordType = gPreferences.getWordTypeChoice();
		}
		return gWordType;
	}

	public void setGender(String gender) {
		gGender = gender;
		if (gPreferences != null) {
			gPreferences.setGenderChoice(gGender, true);
		}
	}

	public String getGender() {
		if (gGender == "UNDEFINED") {
			gGender = gPreferences.getGenderChoice();
		}
		return gGender;
	}

	public void setNumber(String number) {
		gNumber = number;
		if (gPreferences != null) {
			gPreferences.setNumberChoice(gNumber, true);
		}
	}

	public String getNumber() {
		if (gNumber == "UNDEFINED") {
			gNumber = gPreferences.getNumberChoice();
		}
		return gNumber;
	}

	public void setTense(String tense) {
		gTense = tense;
		if (gPreferences != null) {
			gPreferences.setTenseChoice(gTense, true);
		}
	}

	public String getTense() {
		if (gTense == "UNDEFINED") {
			gTense = gPreferences.getTenseChoice();
		}
		return gTense;
	}

	public void setAudio(String audio) {
		gAudio = audio;
		if (gPreferences != null) {
			gPreferences.setAudioChoice(gAudio, true);
		}
	}

	public String getAudio() {
		if (gAudio == "UNDEFINED") {
			gAudio = gPreferences.getAudioChoice();
		}
		return gAudio;
	}

	public void setReviewOrderFirst(String reviewOrderFirst) {
		gReviewOrderFirst = reviewOrderFirst;
		if (gPreferences != null) {
			gPreferences.setReviewOrderFirstChoice(gReviewOrderFirst, true);
		}
	}

	public String getReviewOrderFirst() {
		if (gReviewOrderFirst == "UNDEFINED") {
			gReviewOrderFirst = gPreferences.getReviewOrderFirstChoice();
		}
		return gReviewOrderFirst;
	}

	public void setWordOrderStrategy(String strategy) {
		gWordOrderStrategy = strategy;
		if (gPreferences != null) {
			gPreferences.setStrategyChoice(gWordOrderStrategy, true);
		}
	}

	public String getWordOrderStrategy() {
		if (gWordOrderStrategy == "UNDEFINED") {
			gWordOrderStrategy = gPreferences.getStrategyChoice();
		}
		return gWordOrderStrategy;
	}

	public void setMaxNoRepeat(int maxNoRepeat) {
		gMaxNoRepeat = maxNoRepeat;
		if (gPreferences != null) {
			// The count goes to Preferences as decimal text, so 50 is stored as "50" and
			// getMaxNoRepeat parses it back.
			gPreferences.setMaxNoRepeatChoice((new Integer(gMaxNoRepeat))
					.toString(), true);
		}
	}

	public int getMaxNoRepeat() {
		// Text that parseInt rejects, such as any non-numeric label, becomes Integer.MAX_VALUE and
		// is cached, so the preference is not read again.
		try {
			if (gMaxNoRepeat == -1) { // unknown
				gMaxNoRepeat = Integer
						.parseInt(gPreferences.getMaxNoRepeatChoice());
			}
		} catch (java.lang.NumberFormatException e) {
			gMaxNoRepeat = Integer.MAX_VALUE;
		}
		return gMaxNoRepeat;
	}

	public void setFromFrequency(int frequency) {
		gFromFrequency = frequency;
		if (gPreferences != null) {
			gPreferences.setFromFrequencyChoice((new Integer(gFromFrequency))
					.toString(), true);
		}
	}

	public int getFromFrequency() {
		try {
			if (gFromFrequency == -1) {
				gFromFrequency = Integer.parseInt(gPreferences
						.getFromFrequencyChoice());
			}
		} catch (java.lang.NumberFormatException e) {
			// A non-numeric lower bound falls back to 0, the lowest value in
			// FROM_FREQUENCY_CHOICE_LIST.
			gFromFrequency = 0;
		}
		return gFromFrequency;
	}

	public void setToFrequency(int frequency) {
		gToFrequency = frequency;
		if (gPreferences != null) {
			gPreferences.setToFrequencyChoice((new Integer(gToFrequency))
					.toString(), true);
			// Integer.MAX_VALUE is written as the UNLIMITED label rather than as its digits; any
			// other value is written as decimal text.
			if (frequency == Integer.MAX_VALUE) {
				gPreferences.setToFrequencyChoice(
						LocaleConstants.UNLIMITED, true);
			} else {
				gPreferences.setToFrequencyChoice((new Integer(gToFrequency))
						.toString(), true);
			}
		}
	}

	public int getToFrequency() {
		try {
			if (gToFrequency == -1) {
				gToFrequency = Integer.parseInt(gPreferences
						.getToFrequencyChoice());
			}
		} catch (java.lang.NumberFormatException e) {
			// Non-numeric text reads back as Integer.MAX_VALUE, so the UNLIMITED label written by
			// setToFrequency round-trips here as long as it is not digits.
			gToFrequency = Integer.MAX_VALUE;
		}
		return gToFrequency;
	}

	public void setToChapterPage(int chapterPage) {
		gToChapterPage = chapterPage;
		// Uses the same UNLIMITED mapping as setToFrequency, but without a null check on
		// gPreferences.
		if (gToChapterPage == Integer.MAX_VALUE) {
			gPreferences.setToChapterPageChoice(LocaleConstants.UNLIMITED,
					true);
		} else {
			gPreferences.setToChapterPageChoice((new Integer(gToChapterPage))
					.toString(), true);
		}
	}

	public int getToChapterPage() {
		try {
			if (gToChapterPage == -1) { // unknown
				gToChapterPage = Integer.parseInt(gPreferences
						.getToChapterPageChoice());
			}
		} catch (java.lang.NumberFormatException e) {
			gToChapterPage = Integer.MAX_VALUE;
		}
		return gToChapterPage;
	}

	public void setFromChapterPage(int chapterPage) {
		gFromChapterPage = chapterPage;
		if (gPreferences != null) {
			gPreferences.setFromChapterPageChoice((new Integer(gFromChapterPage))
					.toString(), true);
		}
	}

	public int getFromChapterPage() {
		try {
			if (gFromChapterPage == -1) {
				gFromChapterPage = Integer.parseInt(gPreferences
						.getFromChapterPageChoice());
			}
		} catch (java.lang.NumberFormatException e) {
			gFromChapterPage = 0;
		}
		return gFromChapterPage;
	}

	public void setTranslationLanguageConstant(int translationLanguageConstant) {
		gTranslationLanguageConstant = translationLanguageConstant;
		if (gPreferences != null) {
			gPreferences.setTranslationLanguageConstant(
					gTranslationLanguageConstant, true);
		}
	}

	public int getTranslationLanguageConstant() {
		try {
			if (gTranslationLanguageConstant == -1) {
				gTranslationLanguageConstant = gPreferences
						.getTranslationLanguageConstant();
			}
		} catch (Exception e) {
			// Catches any exception, including a NullPointerException when gPreferences was never
			// set, and caches 0 instead.
			gTranslationLanguageConstant = 0;
		}
		return gTranslationLanguageConstant;
	}

	/**
	 * Callers that know the selection size set this; percentageRemainingInSelection divides by it.
	 */
	public void setWordsInSelection(int wordsInSelection) {
		gWordsInSelection = wordsInSelection;
	}

	public int getWordsInSelection() {
		return gWordsInSelection;
	}

	public void setWordsRemainingInSelection(int wordsRemainingInSelection) {
		gWordsRemainingInSelection = wordsRemainingInSelection;
	}

	public int getWordsRemainingInSelection() {
		return gWordsRemainingInSelection;
	}

	private static final int DEFAULT_WORDS_REMAINING_IN_SELECTION = 100;

	/**
	 * Returns the remaining words as a rounded percentage of the selection size: 25 remaining of
	 * 80 gives 2500.0 / 80 = 31.25, which rounds to 31. A size of 0 makes the quotient infinite or
	 * NaN, which Math.round(float) turns into Integer.MAX_VALUE or 0.
	 */
	public int percentageRemainingInSelection() {
		double percentage, points;
		int reference;
		reference = getWordsInSelection();

		// Multiplying by the double constant first keeps the division in floating point, so 2 of 3
		// gives 66.67, which rounds to 67 rather than being truncated to 66.
		points = getWordsRemainingInSelection() * ONE_HUNDRED_D;
		percentage = points / reference;
		return Math.round((float) percentage);
	}

	private final static double ONE_HUNDRED_D = 100.0;

	// relay change that occurs in the Preferences to MelroTroModel
	public void update(Observable o, Object arg) { // follow up and
													// set
													// appropriate
													// model
													// variables
													// for
													// Observer
													// pattern
		if (o instanceof Preferences) {
			// Runs only on the shared instance, the one registered in getInstance. Each value goes
			// through its setter, which also writes it back to Preferences.
			Preferences preferences = (Preferences) o;
			setFromDifficulty(preferences.getFromDifficultyChoice());
			setToDifficulty(preferences.getToDifficultyChoice());
			setWordType(preferences.getWordTypeChoice());
			setGender(preferences.getGenderChoice());
			setNumber(preferences.getNumberChoice());
			setTense(preferences.getTenseChoice());
			setReviewOrderFirst(preferences.getReviewOrderFirstChoice());
			setWordOrderStrategy(preferences.getStrategyChoice());

			// Each numeric preference is parsed separately, so one bad value does not stop the
			// rest. Failures take the same defaults as the getters: MAX_VALUE for upper bounds and
			// the repeat limit, 0 for lower bounds.
			try {
				setMaxNoRepeat(Integer.parseInt(preferences
						.getMaxNoRepeatChoice()));
			} catch (java.lang.NumberFormatException e) {
				setMaxNoRepeat(Integer.MAX_VALUE);
			}

			try {
				setFromFrequency(Integer.parseInt(preferences
						.getFromFrequencyChoice()));
			} catch (java.lang.NumberFormatException e) {
				setFromFrequency(0);
			}

			try {
				setToFrequency(Integer.parseInt(preferences
						.getToFrequencyChoice()));
			} catch (java.lang.NumberFormatException e) {
				setToFrequency(Integer.MAX_VALUE);
			}

			try {
				setToChapterPage(Integer.parseInt(preferences
						.getToChapterPageChoice()));
			} catch (java.lang.NumberFormatException e) {
				setToChapterPage(Integer.MAX_VALUE);
			}

			try {
				setFromChapterPage(Integer.parseInt(preferences
						.getFromChapterPageChoice()));
			} catch (java.lang.NumberFormatException e) {
				setFromChapterPage(0);
			}

			// The translation language is read as an int, so it needs no parse or fallback here.
			setTranslationLanguageConstant(preferences
					.getTranslationLanguageConstant());
		}
	}
}
