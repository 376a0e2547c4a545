/*
 * Holds the user's word-selection choices (difficulty, frequency and chapter-page ranges, word
 * type, gender, number, tense, audio, review order, ordering strategy, translation language) and
 * lets any caller query them. Each field starts at -1 or the UNINITIALISED text and is loaded from
 * the shared static Preferences the first time its getter runs. Setters write the field and also
 * push the value into Preferences. As an Observer of Preferences, update pulls every choice back
 * through those setters. Static members also parse server command arguments, pick preference and
 * port variants from them, and start the chat and image servers.
 */
package au.com.melrotro.model;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.chat.ChatServer;
import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.springframework.context.ApplicationContext;

/**
 * Responsible for preserving the state of the choices made by the user so that
 * any part of the application can query these choices.
 * 
 * This is a singleton
 */
public final class MelroTroModel implements Observer {

	/**
	 * Bean name under which getInstance looks the shared model up in the Spring context.
	 */
	protected static final String MODEL = "model";

	/**
	 * Context that getInstance reads the model from; it is installed through setSpringContext.
	 */
	private static ApplicationContext gSpringContext;

	/**
	 * Starting remaining-word count given to both non-persistent factory models.
	 */
	private static final int DEFAULT_WORDS_REMAINING_IN_SELECTION = 100;

	private static final double ONE_HUNDRED_D = 100.00;

	/**
	 * Set once by the first createInstance call and returned unchanged by later calls; getInstance
	 * does not read it.
	 */
	private static MelroTroModel gInstance;

	/**
	 * Static, so every instance, temporary ones included, reads from and writes to the same
	 * Preferences once createInstance has registered one.
	 */
	private static Preferences gPreferences;

	// -1 and UNINITIALISED mark values not yet read from the preferences
	private int gFromDifficulty = -1;

	private int gToDifficulty = -1;

	private String gWordType = UNINITIALISED;

	private String gGender = UNINITIALISED;

	private String gNumber = UNINITIALISED;

	private String gTense = UNINITIALISED;

	private String gAudio = UNINITIALISED;

	private String gReviewOrderFirst = UNINITIALISED;

	private String gWordOrderStrategy = UNINITIALISED;

	private int gMaxNoRepeat = -1;

	private int gFromFrequency = -1;

	private int gToFrequency = -1;

	private int gToChapterPage = -1;

	private int gFromChapterPage = -1;

	private int gTranslationLanguageConstant = -1;

	private int gWordsInSelection = -1;

	private int gWordsRemainingInSelection = -1;

	/**
	 * Resolves the model from the Spring context rather than from gInstance, and throws if
	 * getSpringContext still yields null.
	 */
	public static synchronized MelroTroModel getInstance() {
		ApplicationContext context = getSpringContext();
		if (context == null) {
			throw new java.lang.RuntimeException("set your spring context!");
		}
		MelroTroModel model = (MelroTroModel) context.getBean(MelroTroModel.MODEL);
		return model;

	}

	/**
	 * Only the first call registers its Preferences and the instance as that Preferences'
	 * observer; the argument of any later call is ignored.
	 */
	public static synchronized MelroTroModel createInstance(Preferences preferences) {
		if (gInstance == null) {
			gInstance = new MelroTroModel();
			gPreferences = preferences;
			// Make a Preferences (as a source) an observer
			gPreferences.addObserver(gInstance);
		}
		return gInstance;
	}

	/**
	 * When no context is set yet, asks the test setup class to install one, then returns whatever
	 * is stored, which may still be null.
	 */
	public static synchronized ApplicationContext getSpringContext() {
		if (gSpringContext == null) {
			MelroTroAllTests.setSpringTestContext();
		}
		return gSpringContext;
	}

	public static synchronized void setSpringContext(ApplicationContext applicationContext) {
		gSpringContext = applicationContext;
	}

	private static final String UNINITIALISED = "UNDEFINED";


	public static MelroTroModel getStandardNonPersistantModel() {
		return getTemporaryInstance(ModelConstantsDependant.STRATEGY_DEFAULT, 101,
				DEFAULT_WORDS_REMAINING_IN_SELECTION);
	}

	public static MelroTroModel getNonPersistantServerModel() {
		return getTemporaryInstance(ModelConstantsDependant.STRATEGY_VELOCITY, 101,
				DEFAULT_WORDS_REMAINING_IN_SELECTION);
	}

	/**
	 * Fills the fields directly instead of calling the setters, so nothing is written to
	 * Preferences and the getters never fall back to it for these values. gWordsInSelection stays
	 * at -1, so setWordsInSelection must be called before percentageRemainingInSelection gives a
	 * meaningful figure.
	 */
	public static MelroTroModel getTemporaryInstance(String strategy, int translationLanguageConstant, int wordsRemainingInSelection) {
		MelroTroModel anInstance = new MelroTroModel();
		anInstance.gFromDifficulty = 1;
		anInstance.gToDifficulty = 5;
		anInstance.gWordType = ModelConstantsDependant.PADDED_ALL;
		anInstance.gGender = ModelConstantsDependant.PADDED_ALL;
		anInstance.gNumber = ModelConstantsDependant.PADDED_ALL;
		anInstance.gTense = ModelConstantsDependant.PADDED_ALL;
		anInstance.gAudio = ModelConstantsDependant.PADDED_ALL;
		anInstance.gReviewOrderFirst = ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN;
		anInstance.gWordOrderStrategy = strategy;
		anInstance.gMaxNoRepeat = Integer.MAX_VALUE;
		anInstance.gFromFrequency = 1;
		anInstance.gToFrequency = Integer.MAX_VALUE;
		anInstance.gFromChapterPage = 0;
		anInstance.gToChapterPage = Integer.MAX_VALUE;
		anInstance.gTranslationLanguageConstant = translationLanguageConstant;
		anInstance.gWordsRemainingInSelection = wordsRemainingInSelection;
		return anInstance;
	}

	/**
	 * Any value other than the foreign order, the sentinel included once loaded, switches to
	 * foreign, so two calls in a row restore the original order; the new value is persisted
	 * through the setter.
	 */
	public void reverseReviewOrder() {
		if (getReviewOrderFirst().equals(ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN)) {
			setReviewOrderFirst(ModelConstantsDependant.TUTOR_REVIEW_ORDER_TRANSLATION);
		} else {
			setReviewOrderFirst(ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN);
		}
	}

	public boolean isReviewOrderForward() {
		return getReviewOrderFirst().equals(ModelConstantsDependant.TUTOR_REVIEW_ORDER_FOREIGN);
	}

	private MelroTroModel() {
		ModelUtilities.logger(1, "new MelroTroModel()");
	}

	/**
	 * Unlike the string setters, this one and setToDifficulty call Preferences without first
	 * checking that one has been registered.
	 */
	public void setFromDifficulty(int difficulty) {
		gFromDifficulty = difficulty;
		// Setting new values will notify any observers prom here...
		gPreferences.setFromDifficultyChoice(difficulty, true);
	}

	public int getFromDifficulty() {
		// -1 means not yet loaded; after the first read the cached value is returned without
		// asking Preferences again.
		if (gFromDifficulty == -1) {
			gFromDifficulty = gPreferences.getFromDifficultyChoice();
		}
		return gFromDifficulty;
	}

	public void setToDifficulty(int difficulty) {
		gToDifficulty = difficulty;
		// Setting new values will notify any observers prom here...
		gPreferences.setToDifficultyChoice(difficulty, true);
	}

	public int getToDifficulty() {
		if (gToDifficulty == -1) {
			gToDifficulty = gPreferences.getToDifficultyChoice();
		}
		return gToDifficulty;
	}

	public void setWordType(String wordType) {
		gWordType = wordType;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setWordTypeChoice(wordType, true);
		}
	}

	public String getWordType() {
		// The sentinel check uses equals, so the value is fetched from Preferences only while the
		// field still holds the UNINITIALISED text.
		if (gWordType.equals(UNINITIALISED)) {
			gWordType = gPreferences.getWordTypeChoice();
		}
		return gWordType;
	}

	public void setGender(String gender) {
		gGender = gender;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setGenderChoice(gender, true);
		}
	}

	public String getGender() {
		if (gGender.equals(UNINITIALISED)) {
			gGender = gPreferences.getGenderChoice();
		}
		return gGender;
	}

	public void setNumber(String number) {
		gNumber = number;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setNumberChoice(number, true);
		}
	}

	public String getNumber() {
		if (gNumber.equals(UNINITIALISED)) {
			gNumber = gPreferences.getNumberChoice();
		}
		return gNumber;
	}

	public void setTense(String tense) {
		gTense = tense;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setTenseChoice(tense, true);
		}
	}

	public String getTense() {
		if (gTense.equals(UNINITIALISED)) {
			gTense = gPreferences.getTenseChoice();
		}
		return gTense;
	}

	public void setAudio(String audio) {
		gAudio = audio;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setAudioChoice(audio, true);
		}
	}

	public String getAudio() {
		if (gAudio.equals(UNINITIALISED)) {
			gAudio = gPreferences.getAudioChoice();
		}
		return gAudio;
	}

	public void setReviewOrderFirst(String reviewOrderFirst) {
		gReviewOrderFirst = reviewOrderFirst;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setReviewOrderFirstChoice(reviewOrderFirst, true);
		}
	}

	public String getReviewOrderFirst() {
		if (gReviewOrderFirst.equals(UNINITIALISED)) {
			gReviewOrderFirst = gPreferences.getReviewOrderFirstChoice();
		}
		return gReviewOrderFirst;
	}

	public void setWordOrderStrategy(String strategy) {
		gWordOrderStrategy = strategy;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setStrategyChoice(strategy, true);
		}
	}

	public String getWordOrderStrategy() {
		if (gWordOrderStrategy.equals(UNINITIALISED)) {
			gWordOrderStrategy = gPreferences.getStrategyChoice();
		}
		return gWordOrderStrategy;
	}

	public void setMaxNoRepeat(int maxNoRepeat) {
		gMaxNoRepeat = maxNoRepeat;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setMaxNoRepeatChoice(Integer.valueOf(maxNoRepeat).toString(), true);
		}
	}

	public int getMaxNoRepeat() {
		// The preference is stored as text; an unparsable value means no limit
		try {
			if (gMaxNoRepeat == -1) {
				gMaxNoRepeat = Integer.parseInt(gPreferences.getMaxNoRepeatChoice());
			}
		} catch (NumberFormatException e) {
			// Storing the fallback also marks the field as loaded, so the text is not parsed again
			// on later calls.
			gMaxNoRepeat = Integer.MAX_VALUE;
		}
		return gMaxNoRepeat;
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Bx")
	public void setFromFrequency(int frequency) {
		gFromFrequency = frequency;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setFromFrequencyChoice(new Integer(frequency).toString(), true);
		}
	}

	public int getFromFrequency() {
		try {
			if (gFromFrequency == -1) {
				gFromFrequency = Integer.parseInt(gPreferences.getFromFrequencyChoice());
			}
		} catch (NumberFormatException e) {
			// The lower bounds fall back to 0 and the upper bounds to Integer.MAX_VALUE, so an
			// unreadable range becomes fully open.
			gFromFrequency = 0;
		}
		return gFromFrequency;
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Bx")
	public void setToFrequency(int frequency) {
		gToFrequency = frequency;
		if (gPreferences != null) {
			gPreferences.setToFrequencyChoice(new Integer(frequency).toString(), true);
			// Integer.MAX_VALUE is saved as the UNLIMITED text; reading it back makes parseInt
			// fail, and getToFrequency turns that back into Integer.MAX_VALUE, so the round trip
			// keeps the value.
			if (frequency == Integer.MAX_VALUE) {
				gPreferences.setToFrequencyChoice(LocaleConstants.UNLIMITED, true);
			} else {
				gPreferences.setToFrequencyChoice(new Integer(frequency).toString(), true);
			}
		}
	}

	public int getToFrequency() {
		try {
			if (gToFrequency == -1) {
				gToFrequency = Integer.parseInt(gPreferences.getToFrequencyChoice());
			}
		} catch (NumberFormatException e) {
			gToFrequency = Integer.MAX_VALUE;
		}
		return gToFrequency;
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Bx")
	public void setToChapterPage(int chapterPage) {
		gToChapterPage = chapterPage;
		// Same UNLIMITED round trip as setToFrequency, with getToChapterPage restoring
		// Integer.MAX_VALUE.
		if (chapterPage == Integer.MAX_VALUE) {
			gPreferences.setToChapterPageChoice(LocaleConstants.UNLIMITED, true);
		} else {
			gPreferences.setToChapterPageChoice(new Integer(chapterPage).toString(), true);
		}
	}

	public int getToChapterPage() {
		try {
			if (gToChapterPage == -1) {
				gToChapterPage = Integer.parseInt(gPreferences.getToChapterPageChoice());
			}
		} catch (NumberFormatException e) {
			gToChapterPage = Integer.MAX_VALUE;
		}
		return gToChapterPage;
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Bx")
	public void setFromChapterPage(int chapterPage) {
		gFromChapterPage = chapterPage;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setFromChapterPageChoice(new Integer(chapterPage).toString(), true);
		}
	}

	public int getFromChapterPage() {
		try {
			if (gFromChapterPage == -1) {
				gFromChapterPage = Integer.parseInt(gPreferences.getFromChapterPageChoice());
			}
		} catch (NumberFormatException e) {
			gFromChapterPage = 0;
		}
		return gFromChapterPage;
	}

	public void setTranslationLanguageConstant(int translationLanguageConstant) {
		gTranslationLanguageConstant = translationLanguageConstant;
		// Setting new values will notify any observers prom here...
		if (gPreferences != null) {
			gPreferences.setTranslationLanguageConstant(translationLanguageConstant, true);
		}
	}

	public int getTranslationLanguageConstant() {
		try {
			if (gTranslationLanguageConstant == -1) {
				gTranslationLanguageConstant = gPreferences.getTranslationLanguageConstant();
			}
		} catch (Exception e) {
			gTranslationLanguageConstant = 0;
		}
		return gTranslationLanguageConstant;
	}



	/**
	 * Setter for the number of words in the selection
	 * 
	 * @param wordsInSelection
	 *            new words in selection value
	 */
	public void setWordsInSelection(int wordsInSelection) {
		// Kept only in memory; neither word count is written to Preferences or refreshed by
		// update.
		gWordsInSelection = wordsInSelection;
	}

	/**
	 * Getter for the number of words in the selection
	 * 
	 * @return the number of words in the selection
	 */
	public int getWordsInSelection() {
		return gWordsInSelection;
	}

	public void setWordsRemainingInSelection(int wordsRemainingInSelection) {
		gWordsRemainingInSelection = wordsRemainingInSelection;
	}

	public int getWordsRemainingInSelection() {
		return gWordsRemainingInSelection;
	}

	public int percentageRemainingInSelection() {
		// The multiplication is done in double before dividing, so no precision is lost to integer
		// division. Example: 25 remaining of 40 gives 2500.0 / 40 = 62.5, which rounds to 63. A
		// zero total gives Infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
		return Math.round((float) (((getWordsRemainingInSelection() * ONE_HUNDRED_D) / getWordsInSelection())));
	}

	/**
	 * Read the various setters to update teh state of the model If there is any
	 * observers this is where they will get notified from
	 */
	public void update(Observable o, Object arg) {
		// Notifications from any other Observable are ignored.
		if (o instanceof Preferences) {
			Preferences preferences = (Preferences) o;
			// Observervable has changed stated (pushed)

			setFromDifficulty(preferences.getFromDifficultyChoice());
			setToDifficulty(preferences.getToDifficultyChoice());

			setWordType(preferences.getWordTypeChoice());
			setGender(preferences.getGenderChoice());
			setNumber(preferences.getNumberChoice());
			setTense(preferences.getTenseChoice());
			setReviewOrderFirst(preferences.getReviewOrderFirstChoice());
			setWordOrderStrategy(preferences.getStrategyChoice());

			// Numeric choices are stored as text, so each is parsed with the same fallback its
			// getter uses: no limit for the upper bounds, 0 for the lower ones.
			try {
				setMaxNoRepeat(Integer.parseInt(preferences.getMaxNoRepeatChoice()));
			} catch (NumberFormatException e) {
				setMaxNoRepeat(Integer.MAX_VALUE);
			}

			try {
				setFromFrequency(Integer.parseInt(preferences.getFromFrequencyChoice()));
			} catch (NumberFormatException e) {
				setFromFrequency(0);
			}

			try {
				setToFrequency(Integer.parseInt(preferences.getToFrequencyChoice()));
			} catch (NumberFormatException e) {
				setToFrequency(Integer.MAX_VALUE);
			}

			try {
				setToChapterPage(Integer.parseInt(preferences.getToChapterPageChoice()));
			} catch (NumberFormatException e) {
				setToChapterPage(Integer.MAX_VALUE);
			}

			try {
				setFromChapterPage(Integer.parseInt(preferences.getFromChapterPageChoice()));
			} catch (NumberFormatException e) {
				setFromChapterPage(0);
			}
			setTranslationLanguageConstant(preferences.getTranslationLanguageConstant());
		}
	}

	public static final String REMOTE = "-remote";

	public static final String LOCAL = "-local";

	public static final String DEV = "-dev";

	public static final String PROD = "-prod";

	/**
	 * The recognised values for the mode flag; matching ignores case.
	 */
	private static final String[] SERVER_MODE_ARGS = { DEV, PROD };

	private static final String[] SERVER_LOCATION_ARGS = { LOCAL, REMOTE };

	/**
	 * Both stay at the UNINITIALISED text until a recognised argument is given, and in that state
	 * isServer, isServerLocal and isServerDev all return false.
	 */
	private static String gServerLocation = UNINITIALISED;

	private static String gServerMode = UNINITIALISED;

	public static boolean isServer() {
		// Both a mode flag and a location flag must have been accepted; either one alone does not
		// make this a server.
		return isServerModeCommandArgument(gServerMode) && isServerLocationCommandArgument(gServerLocation);
	}

	private static boolean isServerLocationCommandArgument(String argument) {
		return isServerCommandArgument(SERVER_LOCATION_ARGS, argument);
	}

	private static boolean isServerModeCommandArgument(String argument) {
		return isServerCommandArgument(SERVER_MODE_ARGS, argument);
	}

	private static boolean isServerCommandArgument(final String[] commandArray, final String argument) {
		boolean returnValue = false;
		for (int i = 0; i < commandArray.length; i++) {
			// A null argument never matches. The loop does not stop at the first match, but the
			// result is the same.
			if (argument != null && argument.equalsIgnoreCase(commandArray[i])) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	public static boolean isServerLocal() {
		return gServerLocation.equalsIgnoreCase(LOCAL);
	}

	public static boolean isServerDev() {
		return gServerMode.equalsIgnoreCase(DEV);
	}

	public static void setServerLocation(final String serverLocationArg) {
		if (isServerLocationCommandArgument(serverLocationArg)) {
			// The argument is stored as given, so "-LOCAL" is kept as typed; isServerLocal
			// compares ignoring case.
			gServerLocation = serverLocationArg;
		} else {
			throw new RuntimeException("Bad Server Mode: " + serverLocationArg + " not in " + Arrays.toString(SERVER_LOCATION_ARGS));
		}
	}

	/*
	 * Port used for the chat server registry, depending on dev or prod mode
	 */
	public static int getRegistryPort(boolean dev) {
		// Dev and prod use different ports so both can run on one host: dev gets 2195 and prod
		// 2194.
		int port = 2195;
		if (!dev) {
			port = 2194;
		}
		return port;
	}

	public static int getImagePort(boolean dev) {
		int port = 2197;
		if (!dev) {
			port = 2196;
		}
		return port;
	}

	public static void setServerMode(final String serverModeArg) {
		if (isServerModeCommandArgument(serverModeArg)) {
			gServerMode = serverModeArg;
		} else {
			throw new RuntimeException("Bad Server Mode: " + serverModeArg + " not in " + Arrays.toString(SERVER_MODE_ARGS));
		}
	}

	public static String[] processServerCommandArguments(final String[] arguments) {
		String[] returnArguments = null;
		List<String> passThruArguments = new ArrayList<String>();

		// Example: {"-dev", "-local", "x"} sets the mode and location, starts both servers and
		// returns {"x"}. With only pass-through arguments nothing is set and runServers does
		// nothing, because isServer is false. A null or empty array, or one where every argument
		// was consumed, returns null.
		if (arguments != null && arguments.length > 0) {
			for (int i = 0; i < arguments.length; i++) {
				String argument = arguments[i];
				if (isServerModeCommandArgument(argument)) {
					setServerMode(argument);
				} else if (isServerLocationCommandArgument(argument)) {
					setServerLocation(argument);
				} else {
					passThruArguments.add(argument);
				}
			}
			// Runs after the whole array is scanned, so the flags may come in any order.
			runServers();

			if (passThruArguments.size() > 0) {
				returnArguments = passThruArguments.toArray(new String[passThruArguments.size()]);
			}
		}
		return returnArguments;
	}

	/**
	 * We have more than one set of preferences depending on how we are
	 * instantiated. The suffix depends on whether we are deployed, in dev mode
	 * and run as a server.
	 * 
	 * @return the preferences suffix
	 */
	public static String preferencesSuffix() {
		String string = "";
		// Examples: when not deployed and run as a server the suffix is ".DevServer"; when
		// deployed with -prod and a location it is "Server"; when deployed and not a server it is
		// empty.
		if (!ModelUtilities.isDeployed() || isServerDev()) {
			string += ".Dev";
		}
		if (isServer()) {
			string += "Server";
		}
		return string;
	}

	private static void runServers() {
		try {
			// The chat server starts before the image server. Any exception is logged rather than
			// rethrown, so a failed chat start-up also skips the image server.
			if (isServer()) {
				ChatServer.startUp();
				ModelUtilities.logger(0, "GOOD: >>>>>>>>>>>>>>> CHAT SERVER IS UP");
				ImageServer.startUp();
				ModelUtilities.logger(0, "GOOD: >>>>>>>>>>>>>>> IMAGE SERVER IS UP");
			}
		} catch (Exception e) {
			ModelUtilities.logger(0, "BAD: >>>>>>>>>>>>>>> main from server(s): " + e);
		}
	}
}
