/*
 * Static helpers for a desktop application. They send log text to standard error and to a message
 * panel, detect the platform once per run, and copy strings into fixed-size zero-terminated byte
 * arrays. They also shift characters for a Hebrew font range, remap Russian characters, pick a
 * time unit for a millisecond range, locate the resource and application directories, derive
 * grouped word-type names, split database file paths, and compute CRC32 checksums. Platform flags,
 * the Hebrew offset and both paths are held in static fields, filled on first use and then reused.
 * isOSX and isPC both consult isUnix, and getApplicationPath builds on getResourcePath.
 */
package au.com.melrotro.model.utilites;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.ui.BrowserLauncher;
import au.com.melrotro.ui.panel.FSMessagerPanel;
import au.com.melrotro.ui.panel.MelroTro;

import com.Ostermiller.util.SignificantFigures;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/** static utility methods */
public final class ModelUtilities {

    private static final String EQUALS_STRING = "=";
    private static final int THREE = 3;
    private static final int TEN = 10;
    private static final float ONE_HUNDRED_F = 100.0F;
    /**
     * Sentinel returned by getDecimalUpgradeNumber when the version text cannot be parsed, so it
     * sorts above any real version number.
     */
    public static final int BIG_M = 999;
    private static final int SIXTEEN = 16;
    private static final String MELROTRO_HEBREW_FONT_OFFSET = "melrotro.hebrew.font.offset";
    private static final String MELROTRO_OS_NAME = "melrotro.os.name";
    private static final String OS_NAME = "os.name";
    private static final char FOUNDATION_HEBREW_FONT_OFFSET_DEFAULT = '\uF000';
    private static final int TWO_FIVE_FIVE = 255;
    private static final int ONE_TWENTY_EIGHT = 128;
    private static final double DAYS_IN_YEAR_D = 365.25;
    private static final double DAYS_IN_MONTH_D = 30.4375;
    private static final double SEVEN_D = 7.0;
    private static final double TWO_FOUR_D = 24.0;
    private static final double SIXTY_D = 60.0;
    private static final double ONE_THOUSAND_D = 1000.0;
    private static final int TWO_FIVE_SIX = 256;

    /**
     * Tri-state cache shared by the platform checks: -1 means not yet computed, 0 false, 1 true.
     */
    private static int gIsOSX = -1;
    private static int gIsPC = -1;
    private static int gIsUnix = -1;
    /**
     * Null until getFoundationHebrewFontOffset first runs; after that it holds the offset used in
     * both directions of the Hebrew conversion.
     */
    private static Character gFoundationHebrewFontOffset = null;

    /**
     * Cached by getResourcePath on first call and never reset afterwards.
     */
    private static String gResourcePath;
    private static String gApplicationPath;

    /**
     * When false, logger writes only to standard error, even if the message panel is ready.
     */
    private static boolean gGuiLogging = true;

    private ModelUtilities() {

    }

    public static void setGuiLogging(boolean aBoolean) {
        gGuiLogging = aBoolean;
    }

    /** push out messages when logging is on */
    public static void logger(int aDebugLevel, String string) {
        // Only levels of zero or below are printed, so positive levels silence a message. Every
        // caller in this class passes 0.
        if (0 >= aDebugLevel) {
            try {
                // With GUI logging on and the panel ready, the text is shown in the panel and also
                // echoed to standard error, so standard error always receives the message.
                if (gGuiLogging && FSMessagerPanel.isReady()) {
                    FSMessagerPanel.getInstance().appendTail(string);
                    System.err.println(string);
                } else {
                    System.err.println(string);
                }
            } catch (Error e) { // maybe nothing available yet
                System.err.println(string);
            }
        }
    }

    /**
     * Null terminates byte array.
     * CAVEAT: assumes aByteArray is all zeros to start with. 
     * */
    public static void nullTerminateByteArray(byte[] aByteArray, byte[] aFromByteArray) {
        // Copies as much of the source as fits, then writes the terminator. Example with a 4-byte
        // target: a 3-byte source gives b0 b1 b2 0, and a 6-byte source gives b0 b1 b2 0, because
        // the last byte is overwritten. A zero-length target throws ArrayIndexOutOfBoundsException
        // on the length - 1 index.
        populateByteArrayFromString(aByteArray, aFromByteArray);

        if (aFromByteArray.length < aByteArray.length) {
            aByteArray[aFromByteArray.length] = 0;
        } else { // set last byte to null
            aByteArray[(aByteArray.length - 1)] = 0;
        }
    }

    /**
     * Copies min(source, target) bytes from the start. Extra source bytes are dropped, and target
     * bytes beyond the source length are left untouched.
     */
    public static void populateByteArrayFromString(byte[] aByteArray, byte[] aFromByteArray) {
        for (int i = 0; i < aFromByteArray.length; i++) {
            if (i < aByteArray.length) {
                aByteArray[i] = aFromByteArray[i];
            }
        }
    }

    /**
     * Null terminates byte array.
     * CAVEAT: assumes aByteArray is all zeros to start with. 
     * 
     * */
    public static void nullTerminateByteArray(byte[] aByteArray, String aString) {
        // Same terminator rule as the byte-array overload, measured in characters. For a 4-byte
        // target, "abc" becomes a b c 0 and "abcdef" becomes a b c 0.
        populateByteArrayFromString(aByteArray, aString);

        if (aString.length() < aByteArray.length) {
            aByteArray[aString.length()] = 0;
        } else { // set last byte to null
            aByteArray[(aByteArray.length - 1)] = 0;
        }
    }

    /**
     * Trims whitespace, then keeps at most anArraySize - 1 characters so a terminator still fits.
     * Example: size 5 with "  hello world " gives "hell". A size of 0 makes substring throw.
     */
    public static String trimStringForNullTerminatedArray(String aString, int anArraySize) {
        String trimmedString = aString.trim();
        String aReturnString = trimmedString;
        if (trimmedString.length() >= anArraySize) {
            aReturnString = trimmedString.substring(0, (anArraySize - 1));
        }
        return aReturnString;
    }

    public static void populateByteArrayFromString(byte[] aByteArray, String aString) {
        for (int i = 0; i < aString.length(); i++) {
            if (i < aByteArray.length) {
                // this next cast might be slowish, but no other way in java handle unsigned chars
                aByteArray[i] = (byte) ((int) aString.charAt(i) + TWO_FIVE_SIX);
            }
        }
    }

    public static String getScaleString(double aDateRangeMS) {
        return getScaleVariables(aDateRangeMS).scaleString;
    }

    public static double getScaleValue(double aDateRangeMS) {
        return getScaleVariables(aDateRangeMS).scaleValue;
    }

    /**
     * Picks the largest unit that fits the range, with thresholds of one minute, hour, day, week,
     * a 30.4375-day month and a 365.25-day year, all in milliseconds. Example: 5.0E06 ms is at
     * least 3.6E06 and below 8.64E07, so it selects hours with scaleValue 3.6E06, and the caller
     * can divide to get about 1.39 hours. Exactly 60000 ms is not greater than 60000, so it falls
     * to seconds.
     */
    private static ScaleVariables getScaleVariables(double aDateRangeMS) {
        ScaleVariables aScaleVariables = new ScaleVariables();

        if (aDateRangeMS > 60000.0) {
            if (aDateRangeMS < 3.6E06) {
                aScaleVariables.scaleString = LocaleConstants.SHARED_MINUTES;
                aScaleVariables.scaleValue = 60000.0;
            } else if (aDateRangeMS < 8.64E07) {
                aScaleVariables.scaleString = LocaleConstants.SHARED_HOURS;
                aScaleVariables.scaleValue = 3.6E06;
            } else if (aDateRangeMS < 6.048E08) {
                aScaleVariables.scaleString = LocaleConstants.SHARED_DAYS;
                aScaleVariables.scaleValue = 8.64E07;
            } else if (aDateRangeMS < 2.6298E09) {
                aScaleVariables.scaleString = LocaleConstants.SHARED_WEEKS;
                aScaleVariables.scaleValue = 6.048E08;
            } else if (aDateRangeMS < 3.15576E10) {
                aScaleVariables.scaleString = LocaleConstants.SHARED_MONTHS;
                aScaleVariables.scaleValue = 2.6298E09;
            } else { // use years as base reference
                aScaleVariables.scaleString = LocaleConstants.SHARED_YEARS;
                aScaleVariables.scaleValue = 3.15576E10;
            }
        } else { // is less than 1 minute
            aScaleVariables.scaleString = LocaleConstants.SHARED_SECONDS;
            aScaleVariables.scaleValue = ONE_THOUSAND_D;
        }
        return aScaleVariables;
    }

    /** convoluted method needed to convert a large double to decimal rounded off places display */
    public static double roundToDecimals(double aDouble, int decimalPlaces) {
        // Example: 3.14159 with 2 places gives a factor of 100, Math.round(314.159) = 314, and 314
        // / 100 = 3.14. A negative place count gives a factor below one and rounds to tens,
        // hundreds and so on.
        double factor = Math.pow(TEN, decimalPlaces);
        return Math.round(aDouble * factor) / factor;
    }

    /**
     * convoluted method needed to convert a large double to string with good round off.
     * */
    public static String getSignificantFigures(double aDouble, int decimalPlaces) {
        // The second argument is passed to the library as the number of significant figures, not
        // as a count of digits after the decimal point.
        SignificantFigures significantFigures = new SignificantFigures(aDouble);
        significantFigures.setNumberSignificantFigures(decimalPlaces);
        return significantFigures.toString();
    }

    public static boolean isOSX() {
        // Evaluated once. The flag is set to 0 before the checks, so any path that does not match
        // leaves it false.
        if (gIsOSX == -1) { // never been called before
            gIsOSX = 0; // no - never been called before
            String lowerCaseOSName = System.getProperty(OS_NAME).toLowerCase();
            if (lowerCaseOSName.startsWith("mac os x")) {
                gIsOSX = 1;
            }

            // Setting the melrotro.os.name system property to unix forces this to false even on a
            // Mac, so exactly one platform branch can be chosen.
            if (isUnix()) { // OSX is a Unix, but we still need to discriminate
                gIsOSX = 0;
            }
            logger(0, "isOSX(): " + gIsOSX + " LC os.name: " + lowerCaseOSName);
        }
        return gIsOSX == 1;
    }

    public static boolean isOsxJava1Dot3Dot1() {
        // Matches every 1.3.x Java version, not only 1.3.1, and only when isOSX is true.
        if (isOSX() && System.getProperty("java.version").startsWith("1.3.")) {
            return true;
        }
        return false;
    }

    public static boolean isPC() {
        if (gIsPC == -1) { // never been called before
            gIsPC = 0; // no - never been called before
            String lowerCaseOSName = System.getProperty(OS_NAME).toLowerCase();
            logger(0, lowerCaseOSName);
            // Windows and both spellings of OS/2 count as PC. The repeated toLowerCase calls act
            // on a string that is already lower case.
            if (lowerCaseOSName.startsWith("windows") || lowerCaseOSName.toLowerCase().startsWith("os/2")
                    || lowerCaseOSName.toLowerCase().startsWith("os2")) {
                gIsPC = 1;
            }

            if (isUnix()) { // OSX is a Unix, but we still need to discriminate
                gIsPC = 0;
            }
            logger(0, "isPC(): " + gIsPC + " LC os.name: " + lowerCaseOSName);
        }
        return gIsPC == 1;
    }

    public static boolean isUnix() {

        // The platform checks use the application's own melrotro.os.name property, not os.name, so
        // Unix mode only applies when that property is set to unix in any letter case.
        if (gIsUnix == -1) { // never been called before
            gIsUnix = 0; // no - never been called before
            String melrotroOsName = System.getProperty(MELROTRO_OS_NAME);
            if (melrotroOsName == null) {
                melrotroOsName = "";
            } else {
                melrotroOsName = melrotroOsName.toLowerCase();
            }
            logger(0, MELROTRO_OS_NAME + ": " + melrotroOsName);
            if (melrotroOsName.equals("unix")) {
                gIsUnix = 1;
            }
            logger(0, "isUnix(): " + gIsUnix);
        }
        return gIsUnix == 1;
    }

    public static String platform() {
        // PC is tested before OSX, and both are tested before Unix. Because Unix mode forces the
        // other two to false, a machine flagged as Unix reports "Unix".
        if (isPC()) {
            return "PC";
        } else if (isOSX()) {
            return "OSX";
        } else if (isUnix()) {
            return "Unix";
        } else {
            return "Unknown";
        }
    }

    public static String getLeadingString(int numberOfSpaces) {
        String aString = "";
        for (int i = 0; i < numberOfSpaces; i++) {
            // Builds the string by repeated concatenation. A count of zero or less returns the
            // empty string.
            aString = aString + " ";
        }
        return aString;
    }

    /**
     * Converts one character at a time: newline becomes <BR/>, tab becomes four spaces and
     * carriage return is dropped, so CRLF text yields a single <BR/> per line. The final trim also
     * removes spaces that came from leading or trailing tabs.
     */
    public static String textToHtml(String aText) {
        String aString;
        String aHtml = "";
        final int aTextLength = aText.length();
        for (int i = 0; i < aTextLength; i++) {
            aString = aText.substring(i, i + 1);
            if (aString.equals("\n")) {
                aHtml = aHtml + "<BR/>";
            } else if (aString.equals("\t")) {
                aHtml = aHtml + "    ";
            } else if (aString.equals("\r")) { // if windows string
                ;
            } else {
                aHtml = aHtml + aString;
            }
        } //end for check each character
        return aHtml.trim();
    }

    public static String htmlToText(String aHtml) {
        String aText;

        if (aHtml.length() == 0) {
            return aHtml;
        }

        // Only <BR/> in exactly this case is turned back into a newline. Other markup is kept, and
        // removeDelimiters then expands tabs and trims.
        aText = stringReplace(aHtml, "<BR/>", "\n");
        return removeDelimiters(aText);
    }

    public static String stringReplace(String aString, String aFindString, String aReplaceString) {
        int startIndex;
        int oldStartIndex = 0;
        StringBuffer aNewString = new StringBuffer(aString.length());

        // Each search runs on the original string, starting just past the previous match, so
        // matches never overlap and inserted text is never searched again. Example: replacing
        // "<BR/>" with "\n" in "a<BR/>b<BR/>" appends "a", "\n", "b", "\n" and then an empty tail.
        for (startIndex = aString.indexOf(aFindString); startIndex != -1; startIndex = aString.indexOf(aFindString, oldStartIndex)) {
            if (startIndex != -1) {
                aNewString.append(aString.substring(oldStartIndex, startIndex));
                aNewString.append(aReplaceString);
                oldStartIndex = startIndex + aFindString.length();
            }
        }
        aNewString.append(aString.substring(oldStartIndex, aString.length()));
        return aNewString.toString();
    }

    public static URL getURL(String aFileName) {
        // Class.getResource resolves a name without a leading slash relative to this class's
        // package, and returns null when nothing is found.
        return ModelUtilities.class.getResource(aFileName);
    }

    public static String toUnicodeHebrewString(String aString) {
        StringBuffer aStringBuffer = new StringBuffer(aString.length());
        for (int i = 0; i < aString.length(); i++) {
            // Adds the offset to each character, and the char cast wraps modulo 65536. Example
            // with the default 0xF000 offset: 0x41 becomes 0xF041. fromUnicodeHebrewString
            // subtracts the same offset, so the two calls undo each other.
            aStringBuffer.append((char) (getFoundationHebrewFontOffset() + aString.charAt(i)));
        }
        return aStringBuffer.toString();
    }

    public static String fromUnicodeHebrewString(String aString) {
        StringBuffer aStringBuffer = new StringBuffer(aString.length());
        for (int i = 0; i < aString.length(); i++) {
            aStringBuffer.append((char) (aString.charAt(i) - getFoundationHebrewFontOffset()));
        }
        return aStringBuffer.toString();
    }

    private static char getFoundationHebrewFontOffset() {
        // Resolved once. Off Unix the default 0xF000 is kept. In Unix mode the
        // melrotro.hebrew.font.offset property is read as hex, and a missing or non-hex value
        // makes Integer.parseInt throw NumberFormatException.
        if (gFoundationHebrewFontOffset == null) {
            gFoundationHebrewFontOffset = new Character(FOUNDATION_HEBREW_FONT_OFFSET_DEFAULT); // default
            if (isUnix()) {
                gFoundationHebrewFontOffset = characterFromString(System.getProperty(MELROTRO_HEBREW_FONT_OFFSET));
            }
            logger(0, "gFoundationHebrewFontOffset: " + Integer.toHexString(gFoundationHebrewFontOffset.charValue()));
        }
        return gFoundationHebrewFontOffset;
    }

    public static Character characterFromString(String stringHex) {
        // Parses base-16 text and truncates it to 16 bits, so "F000" gives 0xF000 and values above
        // FFFF lose their high bits.
        return new Character((char) Integer.parseInt(stringHex, SIXTEEN));
    }

    public static String remapRussianString(String aString) {
        String returnString = "";
        StringBuffer aStringBuffer = new StringBuffer(aString.length());
        for (int i = 0; i < aString.length(); i++) {
            aStringBuffer.append(remapRussianChar(aString.charAt(i)));
        }
        returnString = aStringBuffer.toString();

        return returnString;
    }

    private static char remapRussianChar(char aChar) {
        int compareValue = aChar;
        int returnValue = compareValue;
        // Only characters 128 to 255 inclusive are replaced, by indexing the table at char - 128,
        // which is 0 to 127. All other characters pass through unchanged.
        if (compareValue >= ONE_TWENTY_EIGHT && compareValue <= TWO_FIVE_FIVE) {
            returnValue = ModelConstants.RUSSIAN_CHARACTERS_128_TO_255.getArray(compareValue - ONE_TWENTY_EIGHT);
        }
        return (char) returnValue;
    }

    public static String getStringFromUnicode(String aUnicodeKeyString) {
        // The key is decimal text parsed as a short, so "65" gives "A". Values above 32767 throw
        // NumberFormatException, and negative values wrap through the char cast.
        char[] aCharArray = {(char) Short.parseShort(aUnicodeKeyString)};
        return new String(aCharArray);
    }

    /**
     * Tabs become four spaces, matching textToHtml, and surrounding whitespace is trimmed from the
     * result.
     */
    public static String removeDelimiters(String aString) {
        StringBuffer aStringBuffer = new StringBuffer();

        for (int i = 0; i < aString.length(); i++) {
            char aChar = aString.charAt(i);
            if (aChar == '\t') {
                aStringBuffer.append("    ");
            } else {
                aStringBuffer.append(aChar);
            }
        }
        return aStringBuffer.toString().trim();
    }

    public static String paddedAllMaxLimitedString(String aString) {
        // The limit is the length of ModelConstantsDependant.PADDED_ALL minus eight characters.
        int maxLength = ModelConstantsDependant.PADDED_ALL.length() - 8;
        return maxLimitedString(aString, maxLength);
    }

    public static String maxLimitedString(String aString, int maxLength) {
        // Strings at or under the limit are returned as they are. Longer ones keep their first
        // maxLength characters.
        if (aString.length() <= maxLength) {
            return aString;
        } else {
            return aString.substring(0, maxLength);
        }
    }

    public static SortedSet extraWordTypesFor(SortedSet uniqueWordTypes) {
        // The result is sorted by FSStringComparator(true). As it is a set, a name produced by
        // several input entries is added only once.
        SortedSet extraWordTypes = new TreeSet(new FSStringComparator(true));
        String firstWord;
        boolean containsBiblical = false;
        String aString;

        // check if uniqueWordTypes contains Biblical
        for (Iterator i = uniqueWordTypes.iterator(); i.hasNext();) {
            if (((String) i.next()).equalsIgnoreCase(LocaleConstants.BIBLICAL)) {
                containsBiblical = true;
            }
        }

        for (Iterator i = uniqueWordTypes.iterator(); i.hasNext();) {
            StringTokenizer st = new StringTokenizer((String) i.next());
            // Only multi-word entries produce a group name, ALL followed by a space and the first
            // word. A multi-word entry whose first word is the biblical name also turns on
            // ALL_EXCEPT_BIBLICAL.
            if (st.countTokens() > 1) { // is more than simple category
                try {
                    firstWord = st.nextToken();
                    if (firstWord.equalsIgnoreCase(LocaleConstants.BIBLICAL)) {
                        containsBiblical = true;
                    }
                    aString = ModelConstantsDependant.ALL + " " + firstWord;
                } catch (NoSuchElementException e) {
                    firstWord = "";
                    aString = "";
                    logger(0, "extraWordTypesFor(): should never get here.");
                }
                // The group name is added only when at least two input entries share the first
                // word, compared case-sensitively, and the input does not already contain that
                // name. Example: {"Nouns Animals", "Nouns Food", "Verbs"} yields ALL + " Nouns".
                if (areDuplicatesInFirstWordOf(uniqueWordTypes, firstWord) && !uniqueWordTypes.contains(aString)) {
                    extraWordTypes.add(aString);
                }
            }
        }
        if (containsBiblical) {
            extraWordTypes.add(ModelConstantsDependant.ALL_EXCEPT_BIBLICAL);
        }
        return extraWordTypes;
    }

    /** Checks if there is more than one setName starting with the same word */
    public static boolean areDuplicatesInFirstWordOf(SortedSet uniqueWordTypes, String aFirstWord) {

        // Counts every entry whose first whitespace-separated token equals aFirstWord, including
        // single-word entries, so "Nouns" together with "Nouns Food" already counts 2. Empty or
        // blank entries have no token and are logged and skipped.
        int count = 0;
        for (Iterator i = uniqueWordTypes.iterator(); i.hasNext();) {
            StringTokenizer st = new StringTokenizer((String) i.next());
            try {
                String firstToken = st.nextToken();
                if (aFirstWord.equals(firstToken)) {
                    count++;
                }
            } catch (NoSuchElementException e) {
                logger(0, "areDuplicatesInFirstWordOf(): should always have a first word.");
            }
        }
        if (count >= 2) {
            return true;
        } else {
            return false;
        }
    }

    public static String getTitle() {
        return "MelroTro 3.1.0";
    }

    public static String encodePathAsFileURI(String aFile) {
        String aReturnString = "file://localhost/" + aFile;
        if (!isPC()) {
            aReturnString = ModelUtilities.stringReplace(aReturnString, " ", "%20");
        }
        if (!isPC()) {
            aReturnString = ModelUtilities.stringReplace(aReturnString, "&", "%26");
        }

        return aReturnString;
    }

    public static String getVersionCheckParameters() {
        // Builds a query string that starts with "?". Each value comes from Preferences or a
        // system property and is appended as it is, without URL encoding.
        Preferences preferences = Preferences.getInstance();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?app=MelroTro&major=");
        stringBuffer.append("3.1");
        stringBuffer.append("&minor=");
        stringBuffer.append(".0");
        stringBuffer.append("&platform=");
        stringBuffer.append(ModelUtilities.platform());
        stringBuffer.append("&java=");
        stringBuffer.append(System.getProperty("java.version"));
        stringBuffer.append("&os=");
        stringBuffer.append(System.getProperty("os.version"));
        stringBuffer.append("&language=");
        stringBuffer.append(LocaleConstants.getDefaultLanguage());
        stringBuffer.append("&daysSinceInstall=");
        stringBuffer.append(preferences.getDaysSinceInstall());
        stringBuffer.append("&launches=");
        stringBuffer.append(preferences.getLaunches());
        stringBuffer.append("&launchesThisVersion=");
        stringBuffer.append(preferences.getLaunchesThisVersion());
        stringBuffer.append("&userSince=");
        stringBuffer.append(preferences.getUserSinceDate());
        stringBuffer.append("&userSinceVersion=");
        stringBuffer.append(preferences.getUserSinceVersion());
        stringBuffer.append("&totalMinutes=");
        stringBuffer.append(preferences.getTotalMinutes());
        stringBuffer.append("&lastSessionMinutes=");
        stringBuffer.append(preferences.getLastSessionMinutes());
        stringBuffer.append("&minutesSinceLastShutdown=");
        stringBuffer.append(preferences.getMinutesSinceLastShutdown());
        stringBuffer.append("&totalRightClicks=");
        stringBuffer.append(preferences.getTotalRightClicks());
        stringBuffer.append("&totalWrongClicks=");
        stringBuffer.append(preferences.getTotalWrongClicks());

        return stringBuffer.toString();
    }

    public static SortedSet sortedSetFrom(Vector aVector) {
        // Copies the Vector into a set ordered by FSStringComparator(true). By the TreeSet
        // contract, elements that the comparator reports as equal are kept only once.
        TreeSet aTreeSet = new TreeSet(new FSStringComparator(true));

        for (int i = 0; i < aVector.size(); i++) {
            aTreeSet.add(aVector.elementAt(i));
        }

        return aTreeSet;
    }

    public static String getResourcePath() {
        if (gResourcePath == null) { // first time called

            // Off Unix, the classpath is searched for the images jar. The resource path is the
            // text in front of JAVA_SUBDIRECTORY plus FSImages.jar in the first matching entry.
            // Example: an entry "/opt/app/" + JAVA_SUBDIRECTORY + "FSImages.jar" gives
            // "/opt/app/".
            if (!ModelUtilities.isUnix()) {

                // double check sanity of this method with java.class.path test
                StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), ModelConstants.PATH_SEPARATOR, false);
                logger(0, "java.class.path: " + System.getProperty("java.class.path"));
                String string;
                int startsAt;
                String targetJar = ModelConstants.JAVA_SUBDIRECTORY + "FSImages.jar";

                while (st.hasMoreTokens()) {
                    string = st.nextToken();
                    startsAt = string.indexOf(targetJar);
                    if (startsAt != -1) {
                        gResourcePath = string.substring(0, startsAt);
                        logger(0, "getResourcePath()1: " + gResourcePath);
                        return gResourcePath;
                    }
                }
            }

            // Fallback, and the only route in Unix mode: an absolute USER_DIR joined with
            // RESOURCES_DIRECTORY. If that throws, the bare relative RESOURCES_DIRECTORY is used.
            try {
                gResourcePath = new File(ModelConstants.USER_DIR).getAbsolutePath() + ModelConstants.FILE_SEPARATOR
                        + ModelConstants.RESOURCES_DIRECTORY;
            } catch (Exception e) {
                logger(0, "getResourcePath()2: " + e);
                gResourcePath = ModelConstants.RESOURCES_DIRECTORY;
            }
            logger(0, "getResourcePath()3: " + gResourcePath);
        }
        return gResourcePath;
    }

    public static String getApplicationPath() {
        // Strips the resources suffix from the resource path, using the app-bundle path when
        // deployed on OS X. A suffix that is missing or sits at index 0 falls back to "./",
        // because the test needs a match past the first character.
        if (gApplicationPath == null) { // first time called
            String resourcePath = getResourcePath();
            String suffixToLoose = ModelConstants.RESOURCES_DIRECTORY;
            if (isDeployedOSX()) {
                suffixToLoose = "MelroTro.app/Contents/Resources/";
            }
            int startsAt = resourcePath.indexOf(suffixToLoose);
            if (startsAt > 0) {
                gApplicationPath = resourcePath.substring(0, startsAt);
            } else {
                gApplicationPath = "./";
            }
            logger(0, "getApplicationPath(): " + gApplicationPath);
        }
        return gApplicationPath;
    }

    public static boolean isDeployed() {
        // Returns true on every call, so isDeployedOSX reduces to isOSX and preferencesSuffix
        // returns the empty string.
        boolean returnValue = true;
        logger(0, "isDeployed(): " + returnValue);
        return returnValue;
    }

    public static String preferencesSuffix() {
        String string = "";
        if (!isDeployed()) {
            string = string + ".Dev";
        }

        return string;
    }

    public static boolean isDeployedOSX() {
        return isDeployed() && isOSX();
    }

    public static boolean contains(String string, String subString) {
        return string.indexOf(subString) != -1;
    }

    public static String flipLine(String line, boolean flipLine) {
        StringBuffer stringBuffer = new StringBuffer();

        if (flipLine) {
            // Reverses the line by inserting each character at the front, so "abc" gives "cba".
            // When flipLine is false, the line is copied unchanged.
            for (int i = 0; i < line.length(); i++) {
                stringBuffer.insert(0, line.charAt(i));
            }
        } else {
            stringBuffer.append(line);
        }

        return stringBuffer.toString();
    }

    public static boolean isDevelopmentRelease() {

        String minorVersionLowerCase = ".0".toLowerCase();

        if (ModelUtilities.contains(minorVersionLowerCase, "a")) {
            return true;
        }

        if (ModelUtilities.contains(minorVersionLowerCase, "b")) {
            return true;
        }

        return false;
    }

    public static void launchBrowserOnURL(String aURL, String anErrorString) {

        try {
            BrowserLauncher.openURL(aURL);
        } catch (java.io.IOException e) {
            logger(0, "launchBrowserOnURL(): " + e);
            logger(0, anErrorString);
        }
        MelroTro.getInstance().toBack();
        logger(0, "URL launched is: " + aURL);
    }

    /**
     *   doesnt' include the top, but does the bottom
     * */
    public static int lowerPosintMidpoint(int top, int bottom) {
        // Integer division truncates toward zero. Example: top 10 and bottom 1 give difference 9,
        // half 4, and a result of 5.
        int difference = top - bottom;
        int difference2 = difference / 2;
        return bottom + difference2;
    }

    public static int getMidEasinessWithinDifficulty() {
        // Lower end fixed at 1, so with a maximum of 10 the middle easiness is 5.
        return ModelUtilities.lowerPosintMidpoint(Preferences.getInstance().getMaxEasinessWithinDifficulty(), 1);
    }

    public static String getPreferencesFileName() {
        return Preferences.getPreferencesFileName();
    }

    /** trims from the last suffixSeparator onwards, if there is one */
    public static String trimSuffix(String aString, char suffixSeparator) {
        String singleCharacterString = String.valueOf(suffixSeparator);
        // Cuts at the last separator, so "list.v2.fsd" with '.' gives "list.v2". A string without
        // the separator is returned whole.
        int stopAt = aString.lastIndexOf(suffixSeparator);
        if (stopAt < 0) {
            return aString;
        } else {
            return aString.substring(0, aString.lastIndexOf(singleCharacterString));
        }
    }

    public static String getSuffix(String aString, char suffixSeparator) {
        String singleCharacterString = String.valueOf(suffixSeparator);
        // The returned suffix keeps the separator, so "words.fsd" gives ".fsd". With no separator
        // the result is the empty string.
        int stopAt = aString.lastIndexOf(singleCharacterString);
        if (stopAt < 0) {
            return "";
        } else {
            return aString.substring(aString.lastIndexOf(singleCharacterString));
        }
    }

    public static String getEndDifference(String string, String prefix) {
        // Returns the text after the first occurrence of prefix. Example: "key=value" with prefix
        // "key=" gives "value".
        return string.substring(string.indexOf(prefix) + prefix.length());
    }

    public static void printMemoryEnvironment(Object object) {
        String string = object.getClass().toString() + ":\n";
        string = string + "freeMemory: " + Runtime.getRuntime().freeMemory() + "\n";
        string = string + "totalMemory: " + Runtime.getRuntime().totalMemory() + "\n";
        string = string + "maxMemory: " + Runtime.getRuntime().maxMemory() + "\n";

        // Logged at level 0, so the memory figures are always printed, in bytes as Runtime reports
        // them.
        logger(0, string);
    }

    public static void setupGlobalLogging() {

    }

    public static String fileToString(String filepath) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // readLine strips CR, LF and CRLF endings, and each line is stored with a single "\n",
            // so line endings come out uniform. Any IOException discards what was read and returns
            // the empty string.
            BufferedReader br = new BufferedReader(new FileReader(filepath), 4096);
            String string;

            while ((string = br.readLine()) != null) {
                stringBuffer.append(string + "\n");
            }
            br.close();
        } catch (IOException e) {
            logger(0, e.toString());
            stringBuffer = new StringBuffer();
        }

        return stringBuffer.toString();
    }

    /** each line that contains at least one String in the Vector is filtered out */
    public static String filterLinesMatching(String lineDelimitedString, Vector excludeStringVector) {

        String filteredString = "";
        // The tokenizer treats consecutive newlines as one delimiter, so blank lines never reach
        // the filter and are dropped from the output.
        StringTokenizer st = new StringTokenizer(lineDelimitedString, "\n");
        String string;
        boolean containsAnyTokens;
        while (st.hasMoreTokens()) {
            string = st.nextToken();
            containsAnyTokens = false;
            for (Iterator i2 = excludeStringVector.iterator(); i2.hasNext();) {
                String element = (String) i2.next();

                // A plain substring test. Example: excluding "DEBUG" removes "x DEBUG y" but keeps
                // "debug", because the test is case-sensitive.
                if (string.indexOf(element) >= 0) {
                    containsAnyTokens = true;
                }
            }
            // With an empty exclude Vector, every non-blank line is kept, each ending in "\n".
            if (!containsAnyTokens || excludeStringVector.isEmpty()) { // not included in exclude Vector
                filteredString = filteredString + string + "\n";
            } else {
                continue;
            }
        }

        return filteredString;
    }

    public static boolean isLegacyWordlist(String filePath) {
        return filePath.endsWith(".fsf");
    }

    public static String getDatabaseDirectory(String filePath) {
        // Keeps everything up to and including the last FILE_SEPARATOR. A bare file name gives the
        // empty string.
        int endsAt = filePath.lastIndexOf(ModelConstants.FILE_SEPARATOR);
        return filePath.substring(0, endsAt + 1);
    }

    public static String getDatabasePrefix(String filePath) {
        int endsAt = filePath.lastIndexOf(ModelConstants.FILE_SEPARATOR);
        String databaseFile = filePath.substring(endsAt + 1);
        // Drops the extension, looking for .fsd, then .fsf, then .pdb, ignoring case. Example:
        // "/x/Words.FSD" gives "Words". A name with none of these makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        int startsAt = databaseFile.toLowerCase().lastIndexOf(".fsd");
        if (startsAt < 0) {
            startsAt = databaseFile.toLowerCase().lastIndexOf(".fsf");
        }
        if (startsAt < 0) {
            startsAt = databaseFile.toLowerCase().lastIndexOf(".pdb");
        }
        return databaseFile.substring(0, startsAt);
    }

    public static Database getDatabase(String absoluteDatabasePath) {
        Database database = null;
        // Any exception from path parsing or the constructor is logged and null is returned, so
        // callers must check for null.
        try {
            database = new Database(ModelUtilities.getDatabaseDirectory(absoluteDatabasePath), ModelUtilities.getDatabasePrefix(absoluteDatabasePath), null);
        } catch (Exception e) {
            logger(0, "couldn't create a Database from " + absoluteDatabasePath + "\n" + "\n" + e.toString());
        }

        return database;
    }

    public static byte[] convertBytesToDefaultBytes(byte[] bytes) {
        byte[] defaultBytes = new byte[0];
        try {
            if (bytes.length > 0) {
                // Decodes with the platform default charset, then re-encodes as UTF-8. An empty
                // input gives a new empty array.
                defaultBytes = new String(bytes).getBytes("UTF8");
            }
        } catch (UnsupportedEncodingException e) {
            logger(0, e.toString());
        }

        return defaultBytes;
    }

    public static byte[] convertDefaultBytesToBytes(byte[] defaultBytes) {
        byte[] bytes = new byte[0];
        try {
            if (defaultBytes.length > 0) {
                // The reverse of convertBytesToDefaultBytes: decodes UTF-8, then encodes with the
                // platform default charset.
                bytes = new String(defaultBytes, "UTF8").getBytes();
            }
        } catch (UnsupportedEncodingException e) {
            logger(0, e.toString());
        }

        return bytes;
    }

    /**
     * Creates a cyclic redundancy check value of a byte array.
     * Returns 0 if the bytes can't be read.
     * */
    public static long getCRC(byte[] bytes) {
        CheckedInputStream cis;
        long crc = 0;
        try {
            // A ByteArrayInputStream does not fail on read, so the 0 returned by the catch is only
            // a fallback.
            cis = new CheckedInputStream(new ByteArrayInputStream(bytes), new CRC32());

            crc = getCRC(cis);
        } catch (IOException i) {
        }
        return crc;
    }

    public static long getCRC(CheckedInputStream cis) throws IOException {
        byte[] buffer = new byte[65536];
        int count = 0;

        // Reading through the CheckedInputStream updates the CRC32 with every byte read, in 64 KiB
        // chunks until end of stream. The checksum covers only the bytes consumed by this loop.
        while (cis.read(buffer) >= 0) {
            count++;
        }

        long checkSum = cis.getChecksum().getValue();

        return checkSum;
    }

    public static float getDecimalUpgradeNumber(String majorDotMinor) {
        float returnValue = BIG_M;
        // Removes lower-case a and b and all dots, pads with "00", keeps three digits and divides
        // by 100. Examples: "3.1" becomes "310", which is 3.10; "3.1b2" becomes "312", which is
        // 3.12; "10.2" becomes "102", which is 1.02. Text that still cannot be parsed returns
        // BIG_M.
        String loseAlphaBetas = stringReplace(majorDotMinor, "a", "");
        loseAlphaBetas = stringReplace(loseAlphaBetas, "b", "");
        loseAlphaBetas = stringReplace(loseAlphaBetas, ".", "");
        loseAlphaBetas = (loseAlphaBetas + "00").substring(0, THREE);
        try {
            returnValue = Float.parseFloat(loseAlphaBetas) / ONE_HUNDRED_F;
        } catch (Exception e) {
            logger(0, "getDecimalUpgradeNumber() can't parse: " + majorDotMinor);
        }
        return returnValue;
    }

    public static int unicodeHash(String unicodeString) {
        StringBuffer stringBuffer = new StringBuffer();

        char character;

        for (int i = 0; i < unicodeString.length(); i++) {
            character = unicodeString.charAt(i);

            // Only characters that FontEncodingConverter accepts as hashing consonants are kept.
            // Strings that differ only in other characters therefore hash alike, and a string with
            // none hashes as "", which is 0.
            if (FontEncodingConverter.isHebrewHashingConsonant(character)) {
                stringBuffer.append(new Character(character));
            }
        }
        return stringBuffer.toString().hashCode();
    }

    /**
     * return first property of "Major=1" - ie 1
     */
    public static String readHeadProperty(String string) {
        // Splits on '=' and returns the second token, so "Major=1" gives "1". Runs of '=' count as
        // one delimiter, and input without a second token throws NoSuchElementException.
        StringTokenizer stringTokenizer = new StringTokenizer(string, EQUALS_STRING);
        stringTokenizer.nextToken(); // junk the first "headKey"
        String headProperty = stringTokenizer.nextToken();

        return headProperty;
    }

    /** merges the given properties into the system properties, which MailUtilities reads */
    public static void fuseProperties(Properties properties) {
        // Later System.getProperty calls anywhere in the JVM see these entries. Keys that already
        // exist are overwritten.
        System.getProperties().putAll(properties);
    }

    /** the time now as yyyy-MM-dd HH:mm:ss */
    public static String simpleTimeStampNow() {
        // A new formatter on each call, using the default time zone, so concurrent callers do not
        // share SimpleDateFormat state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** true where windows can be drawn with per-pixel translucency */
    public static boolean platformSupportsTransparency() {
        // The headless test comes first because getDefaultScreenDevice throws HeadlessException in
        // a headless environment, and && stops it from being called there.
        return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
    }

    /** packaged scaling helper variables together */
    private static class ScaleVariables {
        /**
         * Result holder for getScaleVariables: the localised unit name and the number of
         * milliseconds in one such unit.
         */
        private String scaleString;
        private double scaleValue;
    }
}
