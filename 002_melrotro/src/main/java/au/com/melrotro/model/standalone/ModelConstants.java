/*
 * Holds the application's shared settings as constants: debug levels, fonts and sizes, path
 * fragments, file suffixes, character-set names, buffer sizes, timing values and the allowed
 * ranges for difficulty, easiness and audio time. Any field initialiser may use only fields
 * declared above it, so path strings are built in order, for example from FILE_SEPARATOR to
 * SERVER_SUBDIRECTORY to SERVER_USERS_SUBDIRECTORY. The KeyString modes, the character table and
 * the values read from system properties are created once, when the interface is first
 * initialised.
 */
package au.com.melrotro.model.standalone;

import au.com.melrotro.model.ImmutableArray;
import au.com.melrotro.model.utilites.KeyString;

import java.io.File;

/**
 * Every field here is implicitly public, static and final, whether or not it says so, so
 * implementing classes can read them without qualification.
 */
public interface ModelConstants {
	public final static int DEBUG_LEVEL_0 = 0;
	public final static int DEBUG_LEVEL_1 = 1;
	public final static int DEBUG_LEVEL_2 = 2;
	public final static int DEBUG_LEVEL_3 = 3;
	public final static int DEBUG_LEVEL_4 = 4;
	public final static int DEBUG_LEVEL_5 = 5;

	/**
	 * A compile-time constant like this is copied into each class that reads it, so changing the
	 * level means recompiling those classes as well.
	 */
	public final static int DEBUG_LEVEL = DEBUG_LEVEL_0;

	public final static boolean AUDIO_COMPRESSION = true;
	public final static boolean IS_UNICODE_APPLICATION = false;

	public final static String NAME = "MelroTro";
	/**
	 * Concatenating the constants gives "MelroTroEclipse".
	 */
	public final static String PROJECT_DIRECTORY = NAME + "Eclipse";
	public final static String MAJOR_VERSION = "4.0";

	public final static String MINOR_VERSION = ".0";
	/**
	 * The tab is a char while its four-space counterpart below is a String, so the two cannot be
	 * swapped without a conversion.
	 */
	public final static char DELIMITER = '\t';
	public final static String DELIMITER_EQUIVALENT = "    ";

	public static final String UNDEFINED = "UNDEFINED";

	public final static String DEFAULT_MONO_FONT = "Monospaced";
	public final static String DEFAULT_FONT = "Times";
	public final static String DEFAULT_PC_FONT = "SansSerif";
	public final static String DEFAULT_OSX_FONT = UNDEFINED;
	public final static String DEFAULT_HEBREW_FONT = "FoundationHebrew";
	public final static String DEFAULT_HEBREW_SCRIPT_FONT = "FoundationHebrewScript";

	public final static int DEFAULT_MONO_FONT_SIZE = 12;
	public final static int DEFAULT_FONT_SIZE = 12;
	public final static int DEFAULT_BOLD_FONT_SIZE = 12;
	public final static int DEFAULT_OSX_FONT_SIZE = 13;
	public final static int DEFAULT_SERVER_FONT_SIZE = 16;
	public final static int DEFAULT_OSX_BOLD_FONT_SIZE = 13;
	public final static int DEFAULT_PC_FONT_SIZE = 11;
	public final static int DEFAULT_PC_BOLD_FONT_SIZE = 11;

	public static final int LINE_COUNT_INCREMENT = 1000;

	/**
	 * This separator depends on the platform, so every path built from it changes with the
	 * operating system, while the jar separator is always "/" because jar entry names use forward
	 * slashes.
	 */
	public final static String FILE_SEPARATOR = File.separator;
	public final static String JAR_FILE_SEPARATOR = "/";
	public final static String LINE_SEPARATOR = "\n";
	/**
	 * The path separator is a char, so it is converted to a one-character String here.
	 */
	public final static String PATH_SEPARATOR = String.valueOf(File.pathSeparatorChar);
	/**
	 * The property is read once, when the interface is initialised, so later changes to it are not
	 * seen here.
	 */
	public final static String USER_HOME = System.getProperty("user.home");

	public final static String USER_DIR = System.getProperty("user.dir");
	public final static String JAVA_SUPPORT = "JavaSupport";
	/**
	 * Each subdirectory fragment ends with a separator so a file name can be appended directly; on
	 * Unix the users fragment becomes "Server/Users/".
	 */
	public final static String SERVER_SUBDIRECTORY = "Server" + FILE_SEPARATOR;
	public final static String SERVER_USERS_SUBDIRECTORY = SERVER_SUBDIRECTORY + "Users" + FILE_SEPARATOR;

	public final static String SERVER_DOCROOT_SUBDIRECTORY = SERVER_SUBDIRECTORY + "DocRoot" + FILE_SEPARATOR;
	public final static String RESOURCES_DIRECTORY = JAVA_SUPPORT + FILE_SEPARATOR;
	/**
	 * This fragment uses literal "/" separators rather than FILE_SEPARATOR, so it stays the same
	 * on every platform.
	 */
	public final static String OSX_RESOURCES_DIRECTORY = NAME + ".app/Contents/Resources/";
	public final static String DATABASE_TEMP_SUBDIRECTORY = "DatabaseTemp" + FILE_SEPARATOR;
	public final static String HTML_SUBDIRECTORY = "Html" + FILE_SEPARATOR;
	public final static String HTML_SUPPORT_SUBDIRECTORY = HTML_SUBDIRECTORY + "HtmlSupport" + FILE_SEPARATOR;
	public final static String ONLINE_HELP_SUBDIRECTORY = HTML_SUPPORT_SUBDIRECTORY + "OnlineHelp" + FILE_SEPARATOR;
	/**
	 * On Unix this works out to "Html/HtmlSupport/OnlineHelp/Localisation/Localisation.html".
	 */
	public static final String LOCALISATION_HELP_FILE = ONLINE_HELP_SUBDIRECTORY + "Localisation" + FILE_SEPARATOR
			+ "Localisation.html";
	public static final String VERSION_HISTORY_FILE = ONLINE_HELP_SUBDIRECTORY
			+ "VersionHistory.html";
	public static final String DETAILED_HELP_FILE = HTML_SUBDIRECTORY + "OnlineHelp.html";
	public static final String TUTORIAL_ENGLISH_HTML_FILE = HTML_SUBDIRECTORY + "OnlineHebrewTutorial.html";
	/**
	 * Unlike the HTML tutorial, the PDF tutorial names carry no directory prefix.
	 */
	public static final String TUTORIAL_ENGLISH_PDF_FILE = "OnlineHebrewTutorial.pdf";

	public final static String TUTORIAL_SPANISH_FILE = "OnlineHebrewTutorialSpanish.pdf";

	public final static String JAVA_SUBDIRECTORY = "Java" + FILE_SEPARATOR;
	public final static String FS_MAIN_JAR = NAME + ".jar";
	public final static String FS_IMAGE_JAR = "FSImages.jar";

	public final static String SPRING_FILE = "spring.xml";
	public final static String SPRING_ABSOLUTE_FILE_PREFIX = "file:";
	/**
	 * On Unix this resolves to "JavaSupport/MonoDing44100From22050.wav".
	 */
	public final static String MONO_DING_44100_FROM_22050_WAV = RESOURCES_DIRECTORY + "MonoDing44100From22050.wav";

	public final static int PADDED_ALL_OFFSET = 8;
	public final static int LOAD = 0;

	public final static int SAVE = 1;
	/**
	 * These modes are object instances, each wrapping its own name, rather than compile-time
	 * constants, so they are built at interface initialisation.
	 */
	public final static KeyString SAVE_MODE = new KeyString("SAVE_MODE");
	public final static KeyString SAVE_AS_MODE = new KeyString("SAVE_AS_MODE");
	public final static KeyString EXPORT_UNICODE_MODE = new KeyString("EXPORT_UNICODE_MODE");
	public final static KeyString SAVE_AS_TWO_POINT_EX_MODE = new KeyString("SAVE_AS_TWO_POINT_EX_MODE");
	public final static KeyString SAVE_PALM_MODE = new KeyString("SAVE_PALM_MODE");
	public final static String BLANK = "";
	public final static String SPACE = " ";
	/**
	 * NULL is the int -1, a numeric marker that has nothing to do with Java's null reference.
	 */
	public final static int NULL = -1;
	public final static int ZERO = 0;

	/**
	 * 65536 is 64 × 1024 and 4096 is 4 × 1024.
	 */
	public final static int IO_BUFFER_SIZE = 65536;
	public final static int SMALL_IO_BUFFER_SIZE = 4096;
	public final static int TINY_IO_BUFFER_SIZE = 256;
	public static final int DEFAULT_ENTRY_VECTOR_SIZE = 2000;
	public static final int DEFAULT_ENTRY_VECTOR_INCREMENT_SIZE = 1000;
	public static final int TOOLTIP_DISMISS_DELAY_TIME = 25000;
	public static final int TOOLTIP_INITIAL_DELAY_TIME = 1000;
	/**
	 * 1800000 is 30 × 60000, and the debug alternative is 3000.
	 */
	public static final long CANNOT_CHANGE_DIFFICULTY_TIME = 1800000;
	public static final long CANNOT_CHANGE_DIFFICULTY_DEBUG_TIME = 3000;
	public static final int KEYDOWN_TIME = 100;
	public final static int DEFAULT_FREQUENCY_TEN = 10;
	public final static int MIN_FREQUENCY = 1;
	/**
	 * Difficulty runs from 1 to 5 with a default of 3.
	 */
	public final static int MIN_DIFFICULTY = 1;

	public final static int DEFAULT_DIFFICULTY = 3;
	public final static int MAX_DIFFICULTY = 5;
	/**
	 * Easiness runs from 1 to 7 with a default of 3, and the recommended maximum of 5 sits below
	 * the hard maximum of 7.
	 */
	public final static int MIN_EASINESS_WITHIN_DIFFICULTY = 1;

	public final static int DEFAULT_EASINESS_WITHIN_DIFFICULTY = 3;
	public final static int RECOMMENDED_MAX_EASINESS_WITHIN_DIFFICULTY = 5;
	public final static int MAX_EASINESS_WITHIN_DIFFICULTY = 7;
	/**
	 * Audio time runs from 1 to 15, with a recommended maximum of 2.
	 */
	public final static int MIN_AUDIO_TIME = 1;
	public final static int RECOMMENDED_MAX_AUDIO_TIME = 2;
	public final static int MAX_AUDIO_TIME = 15;

	/**
	 * These endpoint strings are compile-time constants, so an edit only takes effect in classes
	 * that are recompiled.
	 */
	public final static String VERSION_CHECK_URL = "http://vendor.example/cgi-bin/version_check.cgi";
	public final static String UPDATE_CHECK_URL = "http://vendor.example/cgi-bin/update_check.cgi";
	public final static String MELROTRO_URL = "http://vendor.example/";
	public final static String CHECK_JAVA_SUPPORT_NOK_URL = "http://vendor.example/cgi-bin/java_check.cgi";
	public final static String SERVER_HOST_LOOKUP_URL = "http://vendor.example/cgi-bin/redirect.cgi?page=chatServerHost";
	public final static int WORD_TYPE_FIELD_WIDTH = 18;
	public final static int LARGE_TEXT_FIELD_WIDTH = 12;
	public final static int MEDIUM_TEXT_FIELD_WIDTH = 6;
	public final static int SMALL_TEXT_FIELD_WIDTH = 3;
	public final static int MAX_SEARCH_TEXT_AREA_LENGTH_FOREIGN = 15;
	public final static int SEARCH_TEXT_AREA_WIDTH = 270;
	public final static int SEARCH_TEXT_AREA_HEIGHT = 60;
	public final static int FILE_OPERATION_PATH_TEXT_FIELD_WIDTH = 50;

	public final static int MAX_FOREIGN_TEXT_AREA_WIDTH = 250;
	public final static int MIN_FOREIGN_TEXT_AREA_WIDTH = 1;
	public final static int MAX_FOREIGN_TEXT_AREA_HEIGHT = 5;
	public final static int MIN_FOREIGN_TEXT_AREA_HEIGHT = 1;
	public final static int MAX_NATIVE_TEXT_AREA_WIDTH = 250;
	public final static int MIN_NATIVE_TEXT_AREA_WIDTH = 1;
	public final static int MAX_NATIVE_TEXT_AREA_HEIGHT = 50;
	public final static int MIN_NATIVE_TEXT_AREA_HEIGHT = 1;

	/**
	 * Holds 128 Integer entries in an ImmutableArray, one per position in the range its name
	 * gives; the trailing comma in the initialiser is legal Java.
	 */
	public final static ImmutableArray<Integer> RUSSIAN_CHARACTERS_128_TO_255 = new ImmutableArray<Integer>(

new Integer[] { 1026, 1027, 44, 1107, 32, 32, 32, 32, 1026, 37, 1033, 32, 1034, 1036, 1035, 1039, 1106, 39, 39, 34,
				34, 32, 32, 32, 32, 32, 1113, 32, 1114, 1116, 1115, 1119, 32, 1038, 1118, 1032, 34, 1043, 58, 32,
				1025, 32, 1028, 32, 32, 32, 32, 1031, 32, 32, 1030, 1110, 1075, 32, 32, 32, 1105, 32, 1108, 32,
				1112, 1029, 1109, 1111, 1040, 1041, 1042, 1043, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051,
				1052, 1053, 1054, 1055, 1056, 1057, 1058, 1059, 1060, 1061, 1062, 1063, 1064, 1065, 1066, 1067,
				1068, 1069, 1070, 1071, 1072, 1073, 1074, 1075, 1076, 1077, 1078, 1079, 1080, 1081, 1082, 1083,
				1084, 1085, 1086, 1087, 1088, 1089, 1090, 1091, 1092, 1093, 1094, 1095, 1096, 1097, 1098, 1099,
				1100, 1101, 1102, 1103, } );

	/**
	 * Every suffix includes its leading dot, but the statistics marker below has none.
	 */
	public final static String PALM_FILE_SUFFIX = ".pdb";
	public final static String APPLICATION_FILE_SUFFIX = ".fsf";
	public final static String APPLICATION_DATABASE_SUFFIX = ".fsd";
	public final static String TEXT_FILE_SUFFIX = ".txt";
	public final static String STATISTICS_FILE_PRE_SUFFIX = "Stats";

	public final static String UTF_16 = "UTF-16";
	/**
	 * "UTF8" is an alias that Java's charset lookup accepts for UTF-8, and DEFAULT_ENCODING takes
	 * this spelling.
	 */
	public final static String UTF_8 = "UTF8";
	public final static String UNICODE = "Unicode";
	public final static String ISO_LATIN_1 = "ISO-8859-1";
	public final static String ISO_RUSSIAN = "ISO-8859-5";

	public final static String DEFAULT_ENCODING = UTF_8;

	public final static int THREAD_SHORT_SLEEP_TIME = 100;
	public final static int THREAD_MEDIUM_SLEEP_TIME = 200;
	public final static int THREAD_LONG_SLEEP_TIME = 1000;
	/**
	 * The L suffix makes this a long literal, matching the field type.
	 */
	public final static long GC_SLEEP_TIME_L = 1500L;
	/**
	 * The prefix opens html and font tags, so text must be followed by HTML_TOOLTIP_SUFFIX for
	 * them to close.
	 */
	public final static String HTML_TOOLTIP_PREFIX = 
			"<html><font face=SansSerif color=red size=-1>";

	public final static String HTML_TOOLTIP_SUFFIX = 
			"</font></html>";

	public final static String JAVA_CLASS_PATH = "java.class.path";
	public final static int NUMBER_OF_BEEPS = 5;
	public final static long INITIAL_TIMER_DELAY_TIME_L = 1200;
	public final static String SOUND_FORMAT_SPEEX = "SPEEX";
	public final static String DEFAULT_COPYRIGHT = "Copyright granted to MelroTro under BSD licence.";
	public final static String REQUIRES_JAVA_1_6 = "Requires Java 1.6 or better";

	/**
	 * Enumeration to represent the load types.
	 */
	enum LoadType {
		/** Used to load a file on start up */
		AUTOLOAD,

		/** Used to load a regular file */
		REGULAR,
		/** Used to load a Palm file */
		PALM
	}; // LoadType

}
