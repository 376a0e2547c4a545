/*
 * Merges a translated locale properties file into the key set and order of the master
 * LocaleConstants.properties, then checks the result with JUnit assertions. The master is read
 * line by line into an insertion-ordered map and the translated file is loaded as a resource
 * bundle. Each master key is written out with the translated value when the bundle has one, or the
 * master value otherwise. sanityCheck then compares the line counts of the three files and
 * requires the output to be freshly written. main merges a directory and file name given as two
 * arguments, or otherwise runs the test suite.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.test.MelroTroAllTests;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class LocaleConstantsTests extends TestCase
{

	/**
	 * Name of the translated input file, which the test looks up in the unit test files directory.
	 */
	private static final String LOCALE_CONSTANTS_NEW = "LocaleConstants.new";


	/**
	 * Output file name, written into the temp directory by the test or into the given directory by
	 * the two-argument upgrade.
	 */
	private static final String LOCALE_CONSTANTS_NEW_UPDATED = "LocaleConstants.newUpdated";


	/**
	 * Master file name, resolved under the resource path.
	 */
	private static final String LOCALE_CONSTANTS_PROPERTIES = "LocaleConstants.properties";

/**
 * compares the strings of a test (new file) and current standard and produces a new file
 * for the new FStone dir
 *
 * @param masterFilePath
 * @param newFilePath
 * @param newUpdatedFilePath
 */
public static void upgradeLocalisation(String masterFilePath, String newFilePath,String newUpdatedFilePath)
{
	// Master keys set both the order and the set of keys written; keys found only in the new file
	// are dropped.
	LinkedHashMap aLinkedHashMap = LocaleConstantsTests.getHashtable(masterFilePath);
  PropertyResourceBundle aNewLocaleBundle = LocaleConstants.loadPropertyBundle(newFilePath);

	// The output must be written and closed before the sanity check counts its lines and reads its
	// modification time.
	saveNewUpdated(newUpdatedFilePath, aLinkedHashMap, aNewLocaleBundle);

	LocaleConstantsTests.sanityCheck(masterFilePath,newFilePath,newUpdatedFilePath);
	ModelUtilities.logger(0,"your new updated file is at: "+newUpdatedFilePath);
}

/**
 * Writes one key=value line per master entry in master order; a failed write is printed and the
 * loop carries on.
 */
private static void saveNewUpdated(String newUpdatedFilePath,
		LinkedHashMap aLinkedHashMap, PropertyResourceBundle aNewLocaleBundle)
{
	BufferedWriter br = null;
	try {
		// ISO-8859-1 maps each char from 0x00 to 0xFF to one byte, so chars above that range must
		// be escaped first.
		br = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(newUpdatedFilePath),"ISO-8859-1") );
		Map.Entry aMapEntry;

		for( Iterator it = aLinkedHashMap.entrySet().iterator(); it.hasNext(); )
		{
			String aValue;
			aMapEntry = (Map.Entry) it.next();
			String aKey = (String) aMapEntry.getKey();
			try {
				aValue = escapeNonLatin((String) aNewLocaleBundle.getString(aKey));
			}
			catch (MissingResourceException mre) {
				// Master values were read as ISO-8859-1, so every char is at most 0xFF and needs
				// no escaping.
				aValue = (String) aMapEntry.getValue() ;
			}
			try {
				// One line per map entry, so the output line count equals the number of distinct
				// parsed master keys.
				br.write( aKey + "=" + aValue + "\n" );
			}
			catch (IOException e) {
        e.printStackTrace();
			}
		}
	}
	catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	catch (FileNotFoundException e) {
		e.printStackTrace();
	}
	// Closing flushes the buffer; without it buffered lines would never reach the file.
	if (br != null) {
		try {
			br.close();
		}
		catch (IOException e) {
	    e.printStackTrace();
		}
	}
}

/**
 * Returns the value with each char above 0xFF replaced by a backslash-u escape of four lowercase
 * hex digits.
 */
private static String escapeNonLatin(String value)
{
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
		if (c > 0xFF) {
			String hex = Integer.toHexString(c);
			sb.append("\\u");
			// Pads to four digits: 0x3B1 gives hex 3b1, which one zero turns into 03b1.
			for (int j = hex.length(); j < 4; j++)
				sb.append('0');
			sb.append(hex);
		}
		else
			sb.append(c);
	}
	return sb.toString();
}

private static void sanityCheck(String masterFilePath,
		String newFilePath, String newUpdatedFilePath)
{

  boolean masterIsBigger = true;
	// Each failed check below fails the calling test through a JUnit assertion.
	int masterLines = FileUtilities.numberOfLines(masterFilePath);
	int newLines = FileUtilities.numberOfLines(newFilePath);
	int newUpdatedLines = FileUtilities.numberOfLines(newUpdatedFilePath);
	// The flag also holds when the counts are equal; it fails only when the new file has more
	// lines than the master.
	if (masterLines < newLines)
    masterIsBigger = false;
	// Equal only when every master line parsed into a distinct key, since dud lines and duplicate
	// keys both shorten the output.
	assertEquals("dud lines in master",masterLines,newUpdatedLines);
	assertTrue("unused lines in new",masterIsBigger);
	assertEquals("new updated not newly written", true, MelroTroAllTests.modifiedRecently(newUpdatedFilePath));
}

/**
 * Parses a properties-style file, read as ISO-8859-1, into a key-to-value map in file order.
 */
private static LinkedHashMap getHashtable(String filePath)
{
	LinkedHashMap aLinkedHashMap = new LinkedHashMap();
	try {
		BufferedReader br = new BufferedReader( new InputStreamReader(
        new FileInputStream(filePath),"ISO-8859-1") );
		String aLine = br.readLine();
		while (aLine != null) {
			// A line such as key=value yields two tokens; an empty line or one without '=' yields
			// fewer.
			StringTokenizer ast = new StringTokenizer(aLine, "=", false);
			try {
			  // A repeated key replaces the stored value but keeps the position of its first
			  // occurrence, as LinkedHashMap does.
			  aLinkedHashMap.put(ast.nextToken(), ast.nextToken()); //consecutive '=' count as one separator
			}
			catch(NoSuchElementException nsee) {
        // Lines that don't yield two tokens are logged and left out of the map.
        ModelUtilities.logger(0,"dud line: " + aLine );
			}
			aLine = br.readLine();
		}
	}
	catch (Exception e) {
    // Any read failure ends the loop and returns whatever was parsed so far.
    e.printStackTrace();
	}
	return aLinkedHashMap;
}



/**
 * compares the strings of a test (new file) and current standard and produces a new file
 * for the new FStone dir
 *
 * @param newFileDirectory
 * @param newFileName
 */
public static void upgradeLocalisation(String newFileDirectory, String newFileName)
{
  String masterFilePath = ModelUtilities.getResourcePath() + LOCALE_CONSTANTS_PROPERTIES;
  // Directory and name are joined directly, so the directory must end with a file separator.
  String newFilePath = newFileDirectory + newFileName;

  LocaleConstantsTests.upgradeLocalisation(masterFilePath, newFilePath, (newFileDirectory + LOCALE_CONSTANTS_NEW_UPDATED));
}

public static void main(String[] args)
{
  if (args.length == 2)
  {
    String newFileDirectory = args[0];
    String newFileName = args[1];
    LocaleConstantsTests.upgradeLocalisation(newFileDirectory, newFileName);
  }
  else
    TestRunner.run(suite());
}

	static Class localeConstantsTestsClass;

/**
* This returns a TestSuite which contains all of the test methods
* beginning with "test".
@return               the tests to be run
*/

public static TestSuite suite()
{
	// Caches the Class in the static field after the first call; TestSuite then collects the
	// public test methods.
	return new TestSuite((localeConstantsTestsClass == null) ? (localeConstantsTestsClass = classForName("au.com.melrotro.test.model.LocaleConstantsTests")) : localeConstantsTestsClass);
}

/**
Public constructor for the test class, processes the test method passed as a parameter.
@param        testname                the name of the test method to be called.
*/

public LocaleConstantsTests( String testname)
{
	super( testname);
}

/**
 * tests the upgrade localisation method.
 */
public void testUpgradeLocalisation() throws Exception
{
	String masterFilePath = ModelUtilities.getResourcePath() + LOCALE_CONSTANTS_PROPERTIES;
	String newFilePath = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + LOCALE_CONSTANTS_NEW;
	// Output goes to the temp directory, so the master and test input files are left untouched.
	String newUpdatedFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + LOCALE_CONSTANTS_NEW_UPDATED;

	upgradeLocalisation( masterFilePath, newFilePath, newUpdatedFilePath );

	sanityCheck(masterFilePath, newFilePath, newUpdatedFilePath);
}



	static Class classForName(String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an unchecked error so suite() needs no checked exception clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
