package au.com.melrotro.model.http;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.http.server.ReplacementFileEntity;
import au.com.melrotro.model.http.server.RequestListenerThread;
import au.com.melrotro.model.http.server.TimedWordlist;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.utilites.NetworkUtilities;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;

import javax.annotation.Nullable;

public final class ImageServer {

	private static final String REASON_ACCOUNT_EXPIRED = "account expired";

	private static final String REASON_BAD_PASSWORD = "bad password";

	private static final String REASON_UNKNOWN_USER = "unknown user";

	private static final int BUTTONS_HEIGHT_INSET = 100;
	public static final String DUMMY_HOST_PREFIX = "http://host:1";
	private static final String SAMPLE_LIST_BECAUSE = "sample list because: ";

	private static final String PROPERTY_DATE_FORMAT_YYYY_MMM_DD = "yyyy-MMM-dd";
	private static final String PROPERTY_EXPIRY = "expiry";
	private static final String PROPERTY_PASSWORD = "password";
	private static final String DOT_PROPERTIES = ".properties";
	private static final String COOKIE_WORDLIST_WORD_TYPE = "wordlistwordtype";
	private static final String COOKIE_WORDLIST_LANGUAGE = "wordlistlanguage";
	private static final String COOKIE_WORDLIST_TOKEN = "wordlisttoken";
	private static final String COOKIE_WORDLIST_USER = "wordlistuser";
	private static final String HIDDEN_HEIGHT_STRING = "height";
	private static final String HIDDEN_WIDTH_STRING = "width";
	private static final String BUTTON_NEXT_STRING = "buttonnext";
	private static final String BUTTON_STRING = "button";
	private static final String BUTTON_TRANSLATE_STRING = "buttontranslate";
	private static final String BUTTON_REVERSE_STRING = "buttonreverse";
	private static final String BUTTON_GRAPH_STRING = "buttongraph";

	private static final int ASCII_G = 71; // Java ASCII G.
	private static final int ASCII_SMALL_G = 103; // Java ASCII g.
	private static final int ASCII_N = 78; // Java ASCII N.
	private static final int ASCII_SMALL_N = 110; // Java ASCII n.
	private static final int ASCII_R = 82; // Java ASCII R.
	private static final int ASCII_SMALL_R = 114; // Java ASCII r.
	private static final int ASCII_T = 84; // Java ASCII T.
	private static final int ASCII_SMALL_T = 116; // Java ASCII t.
	private static final int ASCII_13 = 13; // Java ASCII 13 for Return.
	private static final int ASCII_1 = 49; // Java ASCII 1. Used for matching.
											// Then converted to an internal #.
	private static final String EVENT_PARAMETER = "eventparameter";
	public static final int NEXT = 0;
	public static final int DEFAULT_SCREEN_WIDTH = 240;
	public static final int DEFAULT_SCREEN_HEIGHT = DEFAULT_SCREEN_WIDTH;
	public static final String DATABASE_NAME = "wordlist";
	public static final String DEFAULT_USER = "default";

	public static final String SERVER_DIRECTORY = ModelUtilities.getResourcePath()
			+ ModelConstants.SERVER_SUBDIRECTORY;
	public static final String SERVER_USERS_DIRECTORY = ModelUtilities.getResourcePath()
			+ ModelConstants.SERVER_USERS_SUBDIRECTORY;
	public static final String SERVER_DOCROOT_DIRECTORY = ModelUtilities.getResourcePath()
			+ ModelConstants.SERVER_DOCROOT_SUBDIRECTORY;

	public static final int IMAGE_PORT = 2196;
	public static final int IMAGE_PORT_DEV = 2197;

	private ImageServer() {
	}

	public static ReplacementFileEntity getReplacementFileEntity(File imageFile, String submittedCharacterSet,
			String extension, String uriTarget) {
		int imageWidth = determineImageWidth(uriTarget);
		int imageHeight = determineImageHeight(uriTarget);
		String parameters = NetworkUtilities.getURLParameters(uriTarget);
		if (parameters.length() > 0) {
			parameters = parameters + "&";
		}
		parameters = parameters + "imageWidth=" + imageWidth + "&" + "imageHeight" + "=" + imageHeight;
		Map<String, String> stringReplacements = new HashMap<>();
		stringReplacements.put("!!PARAMETERS!!", NetworkUtilities.encodeProblemHtml(parameters));
		stringReplacements.put("!!IMAGE_WIDTH!!", imageWidth + "");
		stringReplacements.put("!!IMAGE_HEIGHT!!", imageHeight + "");
		stringReplacements.put("!!WORDLIST_MESSAGE!!",
				ImageServer.wordlistChangedReason(determineUserRaw(uriTarget), determineToken(uriTarget)));
		stringReplacements.put("!!WORDLIST_TYPES!!", ImageServer.webWordlistTypesFor(uriTarget));
		stringReplacements.put("!!VERSION!!", "4.0.0");
		return new ReplacementFileEntity(imageFile, "UTF8", "text/html", stringReplacements);
	}

	public static int determineImageWidth(String uriTarget) {
		int value = determineScreenWidth(uriTarget);
		return value;
	}

	public static int determineImageHeight(String uriTarget) {
		int value = determineScreenHeight(uriTarget);
		value -= BUTTONS_HEIGHT_INSET; // Free up some space for the two rows of
										// buttons.
		return value;
	}

	/**
	 * Some GET submission.
	 * 
	 * @param name
	 *            - The GET parameter name.
	 * @param uriTarget
	 *            - The string after the URL in the submission. No decoding is
	 *            done.
	 * 
	 * @return - The value, or null if not found or bad value.
	 */
	public static String getURLParameter(String name, String uriTarget) {
		return NetworkUtilities.getURLParameter(name, DUMMY_HOST_PREFIX + uriTarget);
	}

	/**
	 * The user that is in the submitted URL. If the username and password is
	 * invalid, or missing, or {@code null}, we return the default user.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return the user to be used, perhaps the default user.
	 */
	public static String determineUserToUse(String uriTarget) {
		String returnUser = DEFAULT_USER;
		String wordlistUser = getURLParameter(COOKIE_WORDLIST_USER, uriTarget);
		String wordlistToken = getURLParameter(COOKIE_WORDLIST_TOKEN, uriTarget);
		if (wordlistUser != null) {
			if (wordlistToken != null) {
				if (wordlistUserExistsWithValidPasswordAndNotExpired(wordlistUser, wordlistToken)) {
					returnUser = wordlistUser;
				}
			}
		}
		return returnUser;
	}

	/**
	 * The unprocessed user that is in the submitted URL. If the username is
	 * missing, we return {@code ""}. We don't do any validation on the value.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return the user (perhaps bad) to be used.
	 */
	public static String determineUserRaw(String uriTarget) {
		String returnValue = getURLParameter(COOKIE_WORDLIST_USER, uriTarget);
		if (returnValue == null) {
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * Unprocessed token in the submitted URL. If the token is missing, we
	 * return {@code ""}.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return the token (perhaps bad).
	 */
	@NonNull
	private static String determineToken(String uriTarget) {
		String rawToken = getURLParameter(COOKIE_WORDLIST_TOKEN, uriTarget);
		if (rawToken == null) {
			rawToken = "";
		}
		return rawToken;
	}

	public static int determineLanguage(String uriTarget) {
		Integer translationLanguageConstant = null;
		String wordlistLanguage = getURLParameter(COOKIE_WORDLIST_LANGUAGE, uriTarget);
		if (wordlistLanguage != null) {
			translationLanguageConstant = LocaleConstants.getLanguageConstantForKey(new KeyString(wordlistLanguage));
		}
		if (translationLanguageConstant == null) {
			translationLanguageConstant = 101;
		}
		return translationLanguageConstant;
	}

	/**
	 * The next ({@code NEXT}) or a numbered button command, as requested by
	 * the buttons and keys.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return URI value or {@code null} if invalid or not found.
	 */
	public static Integer determineNextCommand(String uriTarget) {
		Integer returnValue = null;
		String eventParameter = getURLParameter(EVENT_PARAMETER, uriTarget);
		try {
			returnValue = Integer.valueOf(eventParameter);
			if (returnValue >= ASCII_1 && returnValue <= ASCII_1 + 5) {
				// Search the buttons.
				returnValue = (returnValue - ASCII_1) + 1;
			} else if (returnValue == ASCII_13 // Return or carriage return.
					|| returnValue == ASCII_N // Capital N.
					|| returnValue == ASCII_SMALL_N) { // Small n.
				returnValue = NEXT;
			} else {
				returnValue = null; // Have the caller search the buttons.
			}
		} catch (NumberFormatException e) {
			// No action.
		}
		if (returnValue == null) {
			returnValue = determineNextButtonCommand(uriTarget);
		}
		return returnValue;
	}

	private static Integer determineNextButtonCommand(String uriTarget) {
		Integer returnValue = null;
		String buttonString = null;
		for (int i = 1; i <= 5; i++) {
			buttonString = getURLParameter(BUTTON_STRING + i, uriTarget);
			try {
				returnValue = Integer.valueOf(buttonString);
			} catch (NumberFormatException e) {
				// No action.
			}
		}
		if (returnValue == null) {
			buttonString = getURLParameter(BUTTON_NEXT_STRING, uriTarget);
			if (buttonString != null) {
				returnValue = NEXT;
			}
		}
		return returnValue;
	}

	/**
	 * The translate command using the Java {@code ASCII} for {@code T} or
	 * {@code t}.
	 *
	 * We check both the event parameter and button values.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 *
	 * @return URI value or {@code null} if invalid or not found.
	 */
	public static String determineTranslationCommand(String uriTarget) {
		return determineCommand(uriTarget, BUTTON_TRANSLATE_STRING, ASCII_T, ASCII_SMALL_T);
	}

	/**
	 * The reverse command using the Java {@code ASCII} for {@code R} or
	 * {@code r}.
	 *
	 * We check both the event parameter and button values.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return URI value or {@code null} if invalid or not found.
	 */
	public static String determineReverseCommand(String uriTarget) {
		return determineCommand(uriTarget, BUTTON_REVERSE_STRING, ASCII_R, ASCII_SMALL_R);
	}

	/**
	 * The graph command using the Java {@code ASCII} for {@code G} or
	 * {@code g}.
	 *
	 * We check both the event parameter and button values.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return URI value or {@code null} if invalid or not found.
	 */
	public static String determineGraphCommand(String uriTarget) {
		return determineCommand(uriTarget, BUTTON_GRAPH_STRING, ASCII_G, ASCII_SMALL_G);
	}

	/**
	 * Used for the Translation, Reverse and Graph commands.
	 *
	 * We check both the event parameter and button values.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * @param commandString
	 *            - The HTTP button {@code GET} value.
	 * @param ASCIIUpperCaseValue
	 *            - The upper case {@code ASCII} value, such as {@code T} or
	 *            {@code R}.
	 * @param ASCIILowerCaseValue
	 *            - The lower case {@code ASCII} value, such as {@code t} or
	 *            {@code r}.
	 * 
	 * @return returnValue - The determined value, or {@code null} if not found.
	 */
	private static String determineCommand(String uriTarget, String commandString, int ASCIIUpperCaseValue,
			int ASCIILowerCaseValue) {
		String returnValue = null;
		Integer eventParameterValue = null;
		String eventParameterString = getURLParameter(EVENT_PARAMETER, uriTarget);
		try {
			eventParameterValue = Integer.valueOf(eventParameterString);
			if (eventParameterValue == ASCIILowerCaseValue || eventParameterValue == ASCIIUpperCaseValue) {
				returnValue = eventParameterString;
			}
		} catch (NumberFormatException e) {
			// No action.
		}
		if (returnValue == null) {
			String buttonStringValue = getURLParameter(commandString, uriTarget);
			if (buttonStringValue != null) {
				returnValue = buttonStringValue;
			}
		}
		return returnValue;
	}

	/**
	 * Some defaults in case of no parameters, or bad parameters.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * @return the width value.
	 */
	private static int determineScreenWidth(String uriTarget) {
		int value = DEFAULT_SCREEN_WIDTH;
		try {
			value = Integer.parseInt(getURLParameter(HIDDEN_WIDTH_STRING, uriTarget));

			if (value < DEFAULT_SCREEN_WIDTH) {
				value = DEFAULT_SCREEN_WIDTH;
			}
		} catch (NumberFormatException e) {
			log("Bad width parameter");
		}
		return value;
	}

	/**
	 * Some defaults in case of no parameters, or bad parameters.
	 * 
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * @return the height value.
	 */
	private static int determineScreenHeight(String uriTarget) {
		int value = DEFAULT_SCREEN_HEIGHT;
		try {
			value = Integer.parseInt(getURLParameter(HIDDEN_HEIGHT_STRING, uriTarget));
			if (value < DEFAULT_SCREEN_HEIGHT) {
				value = DEFAULT_SCREEN_HEIGHT;
			}
		} catch (NumberFormatException e) {
			log("Bad height parameter");
		}
		return value;
	}

	/**
	 * Starts the server locally in development mode.
	 * 
	 * @param args
	 *            - Not used.
	 *
	 * @throws Exception
	 *             if the server cannot be started.
	 */
	public static void main(final String[] args) throws Exception {
		MelroTroModel.setServerLocation("-local");
		MelroTroModel.setServerMode("-dev");
		startUp();
	}

	/**
	 * The startup called from {@link au.com.melrotro.model.http.ImageServer#main(String[])}.
	 * 
	 * @throws IOException
	 */
	public static void startUp() throws IOException {
		final Thread t;
		boolean dev = MelroTroModel.isServerDev();
		int port = MelroTroModel.getImagePort(dev);
		t = new RequestListenerThread(port);
		log("ImageServer started on port " + port + ".");
		t.setDaemon(false);
		t.start();
	}

	public static synchronized void log(String str) {
		ModelUtilities.logger(0, str);
	}

	/**
	 * The directory where the login details are kept, and potentially their
	 * local databases.
	 * 
	 * @param user
	 *            - The username, or {@code default}. It must already be in a
	 *            virtual form.
	 * 
	 * @return The directory that we search.
	 */
	public static String getDirectoryForWordlistUser(String user) {
		return SERVER_USERS_DIRECTORY + user + ModelConstants.FILE_SEPARATOR;
	}

	/**
	 * @param user
	 *            - The (perhaps virtual) username.
	 * 
	 * @return the set of properties found in the relevant file.
	 */
	@Nullable
	private static Properties getWordlistUserProperties(@NonNull String user) {
		Properties properties = null;
		if (!user.equals(DEFAULT_USER)) {
			String propertiesFileName = getDirectoryForWordlistUser(user) + DATABASE_NAME + DOT_PROPERTIES;
			properties = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(getDirectoryForWordlistUser(user) + DATABASE_NAME + DOT_PROPERTIES);
				properties.load(fis);
			} catch (IOException e) {
				log("Problem with: " + propertiesFileName + " " + e);
				properties = null;
			} finally {
				FileUtilities.closeNoExceptions(fis);
			}
		}
		return properties;
	}

	/**
	 * @param user
	 *            is the (perhaps virtual) username to be checked.
	 * 
	 * @return {@code true} if there is a properties file for the {@code user}.
	 */
	static boolean wordlistUserExists(@NonNull String user) {
		boolean returnValue = false;
		Properties properties = getWordlistUserProperties(user);
		returnValue = properties != null;
		log("wordlistUserExists(" + user + "): " + returnValue);
		return returnValue;
	}

	/**
	 * @param user
	 *            - The username which has already been virtualised.
	 * @param password
	 *            - The password to check.
	 * @return {@code true} if the password is the same as for the
	 *         corresponding properties file.
	 */
	static boolean wordlistUserExistsWithValidPassword(@NonNull String user, @NonNull String password) {
		boolean returnValue = false;
		Properties properties = getWordlistUserProperties(user);
		String passwordString = null;
		if (properties != null) {
			passwordString = (String) properties.get(PROPERTY_PASSWORD);
			if (passwordString != null) {
				returnValue = passwordString.equals(password);
			}
		}
		log("wordlistUserExistsWithValidPassword(" + user + ")" + ": " + returnValue);
		return returnValue;
	}

	/**
	 * @param user
	 *            - The user, already subjected to {@code virtualUsername()},
	 *            that is being checked.
	 * 
	 * @return {@code true} if the password is valid and the expiry date in the
	 *         properties file is after the current date.
	 */
	public static boolean wordlistUserExistsWithValidPasswordAndNotExpired(@NonNull String user,
			@NonNull String password) {
		boolean returnValue = false;
		Properties properties = getWordlistUserProperties(user);
		String expiryString = null;
		if (properties != null) {
			expiryString = (String) properties.get(PROPERTY_EXPIRY);
			if (expiryString != null) {
				SimpleDateFormat dateFormatter = new SimpleDateFormat(PROPERTY_DATE_FORMAT_YYYY_MMM_DD);
				Date expiryDate;
				try {
					expiryDate = dateFormatter.parse(expiryString);
					if (ImageServer.wordlistUserExistsWithValidPassword(user, password)) {
						if (expiryDate.after(new Date())) {
							returnValue = true;
						}
					}
				} catch (ParseException e) {
					returnValue = false;
				}
			}
		}
		log("wordlistUserExistsWithValidPasswordAndNotExpired(" + user + ")" + ": " + returnValue);
		return returnValue;
	}

	/**
	 * Why didn't we use the word list for this user? This method is shared by
	 * a number of modules.
	 *
	 * @param user
	 *            - The raw user.
	 * @param token
	 *            - The password.
	 * 
	 * @return why.
	 */
	@NonNull
	public static String wordlistChangedReason(@NonNull String user, @NonNull String token) {
		String returnString = "(" + SAMPLE_LIST_BECAUSE;
		if (ImageServer.wordlistUserExistsWithValidPasswordAndNotExpired(user, token)) {
			returnString = "";
		} else {
			if (ImageServer.wordlistUserExistsWithValidPassword(user, token)) {
				returnString += REASON_ACCOUNT_EXPIRED + ")";
			} else {
				if (ImageServer.wordlistUserExists(user)) {
					returnString += REASON_BAD_PASSWORD + ")";
				} else {
					returnString += REASON_UNKNOWN_USER + ")";
				}
			}
		}
		return returnString;
	}

	public static String webWordlistTypesFor(String uriTarget) {
		// Add ModelConstantsDependant.ALL as the default value in the list.
		String returnString = "-->\n<option value=\"" + ModelConstantsDependant.ALL + "\">"
				+ ModelConstantsDependant.ALL + "</option>\n";
		TimedWordlist timedWordlist = TimedWordlist.getInstance(ImageServer.determineUserToUse(uriTarget));
		SortedSet<String> wordTypes = timedWordlist.getWordlist().getUniqueWordTypes(101);
		for (String wordType : wordTypes) {
			String encodedWordType = NetworkUtilities.encodeProblemHtml(wordType);
			returnString += "<option value=\"" + encodedWordType + "\">" + encodedWordType + "</option>\n";
		}
		returnString += "\n<!-- ";
		timedWordlist.setWordType(determineWordType(uriTarget));
		return returnString;
	}

	/**
	 * The word type requested in the URL, if it matches one of the known word
	 * types.
	 *
	 * @param uriTarget
	 *            - The full string that follows the system name, including
	 *            {@code GET} parameters, in the URL.
	 * 
	 * @return the matching word type, or {@code ModelConstantsDependant.ALL}.
	 */
	public static String determineWordType(String uriTarget) {
		// ModelConstantsDependant.ALL is the default value.
		TimedWordlist timedWordlist = TimedWordlist.getInstance(ImageServer.determineUserToUse(uriTarget));
		String ALL = ModelConstantsDependant.ALL;
		String returnValue = ALL;
		String wordListTypeWeb = getURLParameter(COOKIE_WORDLIST_WORD_TYPE, uriTarget);
		if (wordListTypeWeb != null) {
			SortedSet<String> wordTypes = timedWordlist.getWordlist().getUniqueWordTypes(101);
			for (String wordType : wordTypes) {
				if (wordListTypeWeb.equalsIgnoreCase(wordType)) {
					returnValue = wordType;
				}
			}
		}
		return returnValue;
	}
}
