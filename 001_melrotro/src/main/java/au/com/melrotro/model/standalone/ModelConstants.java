/*
 * Gathers the shared constants for the Model component: debug levels, font names and sizes,
 * resource paths, file suffixes, character encodings, timing values and the ranges for difficulty,
 * easiness, frequency and audio time. Some values are built from others when the interface is
 * initialised. These include the platform file separator, the user.home and user.dir system
 * properties, and the chained subdirectory strings. Each subdirectory constant ends with the
 * separator, so joining one to another or to a file name needs no extra separator.
 */
package au.com.melrotro.model.standalone;

import au.com.melrotro.model.util.KeyString;

import java.io.File;

/**
 * This interface contains constants used by the Model component
 */
public interface ModelConstants {

  public static final int DEBUG_LEVEL_0 = 0;
  public static final int DEBUG_LEVEL_1 = 1;
  public static final int DEBUG_LEVEL_2 = 2;
  public static final int DEBUG_LEVEL_3 = 3;
  public static final int DEBUG_LEVEL_4 = 4;
  public static final int DEBUG_LEVEL_5 = 5;
  /**
   * DEBUG_LEVEL picks level 0 of the six levels 0 to 5. As a compile-time constant it is inlined
   * into the classes that read it, so changing it means recompiling them.
   */
  public static final int DEBUG_LEVEL = DEBUG_LEVEL_0;

  public static final boolean AUDIO_COMPRESSION = true;

  public static final String NAME = "MelroTro";
  /**
   * Evaluates to "MelroTroEclipse".
   */
  public static final String PROJECT_DIRECTORY = NAME + "Eclipse";
  public static final String MAJOR_VERSION = "3.1";
  /**
   * MINOR_VERSION carries its own leading dot, so MAJOR_VERSION followed directly by MINOR_VERSION
   * gives "3.1.0".
   */
  public static final String MINOR_VERSION = ".0";
  
  
  // This is used to delimit fields in the file.
  // However the \t character can actually be used in the word or language. If this
  // occurrs there is a problem.
  public static final char DELIMITER = '\t';
  public static final String DELIMITER_EQUIVALENT = "    ";  
  
  public static final String UNDEFINED = "UNDEFINED";

  // Note that in Java "Monospaced" is the real name.
  // Also, note that MonoSpaced, MONOSPACED and MONOSPACE etc do not work.
  public static final String DEFAULT_MONO_FONT = "Monospaced";
  public static final String DEFAULT_FONT = "Times";
  public static final String DEFAULT_PC_FONT = "SansSerif";
  /**
   * Unlike the other defaults, the OS X font holds the UNDEFINED marker string rather than a font
   * name.
   */
  public static final String DEFAULT_OSX_FONT = UNDEFINED;
  public static final String DEFAULT_HEBREW_FONT = "FoundationHebrew";
  public static final String DEFAULT_HEBREW_SCRIPT_FONT = "FoundationHebrewScript";
  
  // These sizes dictate the overall size of the application. 
  public static final int DEFAULT_MONO_FONT_SIZE = 12;
  public static final int DEFAULT_FONT_SIZE = 12;
  public static final int DEFAULT_BOLD_FONT_SIZE = 12;
  /**
   * Sizes vary by platform: 13 for OS X, 11 for PC and 12 for the generic defaults.
   */
  public static final int DEFAULT_OSX_FONT_SIZE = 13;
  public static final int DEFAULT_OSX_BOLD_FONT_SIZE = 13;
  public static final int DEFAULT_PC_FONT_SIZE = 11;
  public static final int DEFAULT_PC_BOLD_FONT_SIZE = 11;
  
  public static final int LINE_COUNT_INCREMENT = 1000;

  public static final String FILE_SEPARATOR = File.separator;
  /**
   * FILE_SEPARATOR follows the running platform, while entries inside a jar always use "/", so jar
   * paths must use JAR_FILE_SEPARATOR.
   */
  public static final String JAR_FILE_SEPARATOR = "/";
  
  // Note on Windows this will return ; and on unix it will return :

  public static final String PATH_SEPARATOR = String.valueOf(File.pathSeparatorChar);

  /**
   * Both properties are read once when the interface is initialised, so later changes to them are
   * not seen here.
   */
  public static final String USER_HOME = System.getProperty("user.home");
  public static final String USER_DIR = System.getProperty("user.dir");

  public static final String JAVA_SUPPORT = "JavaSupport";
  /**
   * Gives "JavaSupport/" on Unix and "JavaSupport\" on Windows.
   */
  public static final String RESOURCES_DIRECTORY = JAVA_SUPPORT + FILE_SEPARATOR;  
  /**
   * Unlike the other paths, this one uses literal "/" regardless of platform and gives
   * "MelroTro.app/Contents/Resources/".
   */
  public static final String OSX_RESOURCES_DIRECTORY = NAME + ".app/Contents/Resources/";  
  public static final String DATABASE_TEMP_SUBDIRECTORY = "DatabaseTemp" + FILE_SEPARATOR;
  public static final String HTML_SUBDIRECTORY = "Html" + FILE_SEPARATOR;
  public static final String HTML_SUPPORT_SUBDIRECTORY = HTML_SUBDIRECTORY + "HtmlSupport" + FILE_SEPARATOR;
  /**
   * The chain gives "Html/HtmlSupport/OnlineHelp/" on Unix.
   */
  public static final String ONLINE_HELP_SUBDIRECTORY = HTML_SUPPORT_SUBDIRECTORY + "OnlineHelp" + FILE_SEPARATOR;
  
  /**
   * On Unix this resolves to "Html/HtmlSupport/OnlineHelp/Localisation/Localisation.html".
   */
  public static final String LOCALISATION_HELP_FILE = ONLINE_HELP_SUBDIRECTORY + "Localisation" + FILE_SEPARATOR + "Localisation.html";
  public static final String VERSION_HISTORY_FILE =  ONLINE_HELP_SUBDIRECTORY + "VersionHistory.html";
  public static final String DETAILED_HELP_FILE = HTML_SUBDIRECTORY + "OnlineHelp.html";
  
  public static final String TUTORIAL_ENGLISH_HTML_FILE = HTML_SUBDIRECTORY + "OnlineHebrewTutorial.html";
  /**
   * The PDF tutorial names carry no directory prefix, unlike the HTML tutorial above.
   */
  public static final String TUTORIAL_ENGLISH_PDF_FILE =  "OnlineHebrewTutorial.pdf";
  public static final String TUTORIAL_SPANISH_FILE =  "OnlineHebrewTutorialSpanish.pdf";
  
  public static final String JAVA_SUBDIRECTORY = "Java" + FILE_SEPARATOR;
  public static final String FS_IMAGE_JAR = "FSImages.jar";
  /**
   * Resolves to "JavaSupport/MonoDing44100From22050.wav" on Unix.
   */
  public static final String MONO_DING_44100_FROM_22050_WAV = RESOURCES_DIRECTORY + "MonoDing44100From22050.wav";

  public static final int PADDED_ALL_OFFSET = 8;

  /**
   * LOAD and SAVE are plain int codes, whereas the modes below are KeyString instances and so are
   * a different kind of value.
   */
  public static final int LOAD = 0;
  public static final int SAVE = 1;
  public static final KeyString SAVE_MODE = new KeyString("SAVE_MODE");
  public static final KeyString SAVE_AS_MODE = new KeyString("SAVE_AS_MODE");
  public static final KeyString EXPORT_UNICODE_MODE = new KeyString("EXPORT_UNICODE_MODE");
  public static final KeyString SAVE_AS_TWO_POINT_EX_MODE = new KeyString("SAVE_AS_TWO_POINT_EX_MODE");
  public static final KeyString SAVE_PALM_MODE = new KeyString("SAVE_PALM_MODE");

  public static final String BLANK = "";
  public static final String SPACE = " ";
  /**
   * NULL and UNKNOWN are both -1, so a value of -1 cannot tell them apart.
   */
  public static final int NULL = -1;
  public static final int ZERO = 0;
  public static final int UNKNOWN = -1;

  /**
   * Booleans are encoded as int 0 and 1 here, not as Java boolean.
   */
  public static final int FALSE = 0;
  public static final int TRUE = 1;

  /**
   * 65536 is 64 KiB and the small buffer of 4096 is 4 KiB.
   */
  public static final int IO_BUFFER_SIZE = 65536;
  public static final int SMALL_IO_BUFFER_SIZE = 4096;
  public static final int DEFAULT_ENTRY_VECTOR_SIZE = 2000;
  public static final int DEFAULT_ENTRY_VECTOR_INCREMENT_SIZE = 1000;
  public static final int TOOLTIP_DISMISS_DELAY_TIME = 25000;
  public static final int TOOLTIP_INITIAL_DELAY_TIME = 1000;
  /**
   * The product is worked out in int arithmetic: 1000 * 60 * 30 = 1,800,000 ms, well inside int
   * range, then widened to long. The debug value is 3000 ms.
   */
  public static final long CANNOT_CHANGE_DIFFICULTY_TIME = 1000 * 60 * 30; // 30 minutes
  public static final long CANNOT_CHANGE_DIFFICULTY_DEBUG_TIME = 1000 * 3; // 3 seconds 
  public static final int KEYDOWN_TIME = 100;

  // Test question frequency is a multiplicative factor of 1 to 10; the default is 10.
  public static final int DEFAULT_FREQUENCY_TEN = 10;
  /**
   * Frequency therefore runs from 1 to 10, with the maximum also being the default.
   */
  public static final int MIN_FREQUENCY = 1;

  public static final int MIN_DIFFICULTY = 1;
  /**
   * Difficulty ranges from 1 to 5 with a default of 3.
   */
  public static final int DEFAULT_DIFFICULTY = 3;
  public static final int MAX_DIFFICULTY = 5;

  public static final int MIN_EASINESS_WITHIN_DIFFICULTY = 1;
  public static final int DEFAULT_EASINESS_WITHIN_DIFFICULTY = 3;
  public static final int RECOMMENDED_MAX_EASINESS_WITHIN_DIFFICULTY = 5;
  /**
   * Easiness may go up to 7, though only 5 is recommended, and the default of 3 sits inside both
   * limits.
   */
  public static final int MAX_EASINESS_WITHIN_DIFFICULTY = 7;
  public static final int MIN_AUDIO_TIME = 1;
  public static final int RECOMMENDED_MAX_AUDIO_TIME = 2;
  /**
   * Audio time is allowed from 1 to 15, with 2 as the recommended upper limit.
   */
  public static final int MAX_AUDIO_TIME = 15;

  public static final String VERSION_CHECK_URL = "http://vendor.example/cgi-bin/version_check.cgi";
  public static final String UPDATE_CHECK_URL = "http://vendor.example/cgi-bin/update_check.cgi";
  public static final String MELROTRO_URL = "http://vendor.example/";
  public static final String CHECK_JAVA_SUPPORT_NOK_URL = "http://vendor.example/cgi-bin/java_check.cgi";

  public static final int WORD_TYPE_FIELD_WIDTH = 18;
  public static final int LARGE_TEXT_FIELD_WIDTH = 12;
  public static final int MEDIUM_TEXT_FIELD_WIDTH = 6;
  public static final int SMALL_TEXT_FIELD_WIDTH = 3;

  public static final int MAX_SEARCH_TEXT_AREA_LENGTH_FOREIGN = 15;
  public static final int SEARCH_TEXT_AREA_WIDTH = 270;
  public static final int SEARCH_TEXT_AREA_HEIGHT = 60;
  
  public static final int FILE_OPERATION_PATH_TEXT_FIELD_WIDTH = 50;
  
  public static final int MAX_FOREIGN_TEXT_AREA_WIDTH = 250;
  public static final int MIN_FOREIGN_TEXT_AREA_WIDTH = 1;
  public static final int MAX_FOREIGN_TEXT_AREA_HEIGHT = 5;
  public static final int MIN_FOREIGN_TEXT_AREA_HEIGHT = 1;
  public static final int MAX_NATIVE_TEXT_AREA_WIDTH = 250;
  public static final int MIN_NATIVE_TEXT_AREA_WIDTH = 1;
  public static final int MAX_NATIVE_TEXT_AREA_HEIGHT = 50;
  public static final int MIN_NATIVE_TEXT_AREA_HEIGHT = 1;  

  // This represent Russian characters 128 to 255.
  public static final int[] RUSSIAN_CHARACTERS_128_TO_255 =
    {1026,1027,44,1107,32,32,32,32,1026,37,1033,32,1034,1036,1035,1039,1106,39,39,34,34,32,32,32,32,32,1113,32,1114,1116,1115,1119,32,1038,1118,1032,34,1043,58,32,1025,32,1028,32,32,32,32,1031,32,32,1030,1110,1075,32,32,32,1105,32,1108,32,1112,1029,1109,1111,1040,1041,1042,1043,1044,1045,1046,1047,1048,1049,1050,1051,1052,1053,1054,1055,1056,1057,1058,1059,1060,1061,1062,1063,1064,1065,1066,1067,1068,1069,1070,1071,1072,1073,1074,1075,1076,1077,1078,1079,1080,1081,1082,1083,1084,1085,1086,1087,1088,1089,1090,1091,1092,1093,1094,1095,1096,1097,1098,1099,1100,1101,1102,1103};
  
  public static final String PALM_FILE_SUFFIX = ".pdb";
  public static final String APPLICATION_FILE_SUFFIX = ".fsf";
  public static final String APPLICATION_DATABASE_SUFFIX = ".fsd";
  public static final String TEXT_FILE_SUFFIX = ".txt";
  public static final String STATISTICS_FILE_PRE_SUFFIX = "Stats";

  public static final String UTF_16 = "UTF-16";	// Java optimised file (first 2 bytes define unicode)
  /**
   * "UTF8" is Java's older canonical name for the UTF-8 charset and is accepted as an alias.
   */
  public static final String UTF_8 = "UTF8";
  public static final String UNICODE = "Unicode";	// MSWord optimised file
  /**
   * ISO-8859-1 is the Latin-1 single-byte set and ISO-8859-5 is the Cyrillic single-byte set.
   */
  public static final String ISO_LATIN_1 = "ISO-8859-1";
  public static final String ISO_RUSSIAN = "ISO-8859-5";

  /**
   * So the default encoding resolves to the string "UTF8".
   */
  public static final String DEFAULT_ENCODING = UTF_8;

  /**
   * The three sleep values rise from 100 to 200 to 1000.
   */
  public static final int THREAD_SHORT_SLEEP_TIME = 100;
  public static final int THREAD_MEDIUM_SLEEP_TIME = 200;
  public static final int THREAD_LONG_SLEEP_TIME = 1000;

  public static final long GC_SLEEP_TIME_L = 1500;

  // These are required for HTML tooltip text. The font string must not have any double quotations.
  public static final String HTML_TOOLTIP_PREFIX = "<html><font face=SansSerif color=red size=-1>";
  /**
   * Swing renders a tooltip string as HTML only when it starts with "<html>", so text must be
   * wrapped between this prefix and suffix.
   */
  public static final String HTML_TOOLTIP_SUFFIX = "</font></html>";
  /**
   * This is the system property key for use with System.getProperty, not a path itself.
   */
  public static final String JAVA_CLASS_PATH = "java.class.path";

  public static final int NUMBER_OF_BEEPS = 5;
  public static final long INITIAL_TIMER_DELAY_TIME_L = 1200;

  public static final String SOUND_FORMAT_SPEEX = "SPEEX";
  public static final String DEFAULT_COPYRIGHT = "Copyright granted to MelroTro under BSD licence.";

}
