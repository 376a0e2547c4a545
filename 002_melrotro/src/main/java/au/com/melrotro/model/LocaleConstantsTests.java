/*
 * Merges a translated locale properties file into the master file's key order, writes the merged
 * file, and checks the result with JUnit assertions. upgradeLocalisation reads the master into an
 * insertion-ordered map and loads the translation as a PropertyResourceBundle. saveNewUpdated then
 * writes one key=value line per master key, and sanityCheck compares the line counts of the three
 * files. main runs the merge when given a directory and a file name; otherwise it runs the test
 * suite.
 */
package au.com.melrotro.model;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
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
import java.util.Set;
import java.util.StringTokenizer;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class LocaleConstantsTests extends TestCase {

	private static final String LOCALE_CONSTANTS_NEW = "LocaleConstants.new";
	private static final String LOCALE_CONSTANTS_NEW_UPDATED =
		"LocaleConstants.newUpdated";
	private static final String LOCALE_CONSTANTS_PROPERTIES = "LocaleConstants.properties";
	/**
	 * The steps must run in this order: sanityCheck counts lines in the file that saveNewUpdated
	 * has just written, and it throws an assertion failure rather than returning a status.
	 */
	public static void upgradeLocalisation(String masterFilePath,String newFilePath, String newUpdatedFilePath) throws Exception {
		LinkedHashMap<String, String> linkedHashMap = getHashtable(masterFilePath);
		PropertyResourceBundle aNewLocaleBundle = LocaleConstants.loadPropertyBundle(newFilePath);
		saveNewUpdated(newUpdatedFilePath, linkedHashMap, aNewLocaleBundle);
		sanityCheck(masterFilePath, newFilePath, newUpdatedFilePath);
		ModelUtilities.logger(0, "your new updated file is at: " + newUpdatedFilePath);
	}
	private static String escapeNonLatin1(String s) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c > 0xFF) {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	private static void saveNewUpdated(String newUpdatedFilePath,
			LinkedHashMap<String, String> linkedHashMap,
			PropertyResourceBundle aNewLocaleBundle) throws Exception{
		BufferedWriter br = null;
		try {
			br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newUpdatedFilePath), "ISO-8859-1"));
			Set<Map.Entry<String, String>> linkedHashMapEntrySet = linkedHashMap.entrySet();
			for (Iterator<Map.Entry<String, String>> i = linkedHashMapEntrySet.iterator(); i.hasNext();) {
				Map.Entry<String, String> oldEntry = i.next();
				String key = oldEntry.getKey();
				String newUpdatedValue;
				// The output keeps every master key in master order. Translated values come from
				// the bundle already unescaped, so they are escaped again here.
				try {
					newUpdatedValue = escapeNonLatin1(aNewLocaleBundle.getString(key));
				}
				catch (MissingResourceException mre) {
					// When the translation lacks a key, the master's raw text is written back
					// verbatim.
					newUpdatedValue = oldEntry.getValue();
				}
		        try {
					// Each line ends with "\n" on every platform. A failed write is printed and
					// the loop moves on to the next key.
					br.write(key+"="+newUpdatedValue+"\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		    throw e;
	    }
	    finally {
			FileUtilities.closeNoExceptions (br);
		}
	}
	/**
	 * For example, with a 120-line master, the output must also have 120 lines. A 121-line new
	 * file fails "unused lines in new", but an equal count passes. The output only matches the
	 * master when every master line became a map entry, so a blank line, a line without a value,
	 * or a duplicate key in the master breaks the first assertion.
	 */
	private static void sanityCheck(String masterFilePath,String newFilePath, String newUpdatedFilePath) {
		int masterLines = FileUtilities.numberOfLines(masterFilePath);
		int newLines = FileUtilities.numberOfLines(newFilePath);
		int newUpdatedLines = FileUtilities.numberOfLines(newUpdatedFilePath);
		boolean masterIsBigger = true;
		if (masterLines < newLines) {
			masterIsBigger = false;
		}
		assertEquals("dud lines in master (make sure master doesn't have an extra blank terminal line)", masterLines, newUpdatedLines);		
		assertTrue("unused lines in new", masterIsBigger);
		assertEquals("new updated not newly written", true, MelroTroAllTests.modifiedRecently(newUpdatedFilePath));
	}
    /**
     * StringTokenizer skips empty tokens, so only the first two '='-separated pieces are kept. For
     * example, "a=b=c" stores a→b, and "key=" or a line with no '=' has one token and is logged
     * and skipped. For a repeated key, the later value replaces the earlier one but keeps the
     * first position.
     */
    private static LinkedHashMap<String, String> getHashtable(String filePath) throws UnsupportedEncodingException,
			IOException {
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "ISO-8859-1"));
		    String line = br.readLine();
			while (line != null) {
				StringTokenizer ast = new StringTokenizer(line, "=", false);
				try {
					linkedHashMap.put(ast.nextToken(), ast.nextToken());
				} catch (NoSuchElementException e) {
					ModelUtilities.logger(0, "dud line: " + line);
				}
				line = br.readLine();
			}
		}
		finally {
			FileUtilities.closeNoExceptions (br);
		}
		return linkedHashMap;
	}
    /**
     * The directory is concatenated directly, so it must end with a separator. The output always
     * goes to LocaleConstants.newUpdated in that same directory.
     */
    public static void upgradeLocalisation(String newFileDirectory, String newFileName) throws Exception {
    	String masterFilePath = ModelUtilities.getResourcePath()+LOCALE_CONSTANTS_PROPERTIES;
    	String newFilePath = newFileDirectory+newFileName;
    	upgradeLocalisation(masterFilePath, newFilePath, newFileDirectory+LOCALE_CONSTANTS_NEW_UPDATED);
    }
	public static void main(String[] args) throws Exception {
		if (args.length == 2) {
			String newFileDirectory = args[0];
			String newFileName = args[1];
			upgradeLocalisation(newFileDirectory, newFileName);
		} else {
		    TestRunner.run(suite());
		}
	}
	public static TestSuite suite() {
		return new TestSuite(LocaleConstantsTests.class);
	}
	public LocaleConstantsTests(String testname) {
		super(testname);
	}
    /**
     * The fixture comes from the unit test files directory, and the output goes to the temp
     * directory.
     */
    public void testUpgradeLocalisation () throws Exception {
    	String masterFilePath = ModelUtilities.getResourcePath()+LOCALE_CONSTANTS_PROPERTIES;
    	String newFilePath = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY+
    	    LOCALE_CONSTANTS_NEW;
    	String newUpdatedFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY+LOCALE_CONSTANTS_NEW_UPDATED;
    	upgradeLocalisation(masterFilePath, newFilePath, newUpdatedFilePath);
    	sanityCheck(masterFilePath, newFilePath, newUpdatedFilePath);
    }
    /**
     * The codes must run consecutively from 100 to 110 in the listed order, and an unknown key
     * must yield null.
     */
    public void testGetLanguageConstantFromKey () throws Exception {
    	assertEquals(100, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_HEBREW).intValue());
    	assertEquals(101, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_ENGLISH).intValue());
    	assertEquals(102, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_RUSSIAN).intValue());
    	assertEquals(103, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_FRENCH).intValue());
    	assertEquals(104, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_GERMAN).intValue());
    	assertEquals(105, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_SPANISH).intValue());
    	assertEquals(106, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_PORTUGUESE).intValue());
    	assertEquals(107, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_UNICODE1).intValue());
    	assertEquals(108, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_UNICODE2).intValue());
    	assertEquals(109, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_UNICODE3).intValue());
    	assertEquals(110, LocaleConstants.getLanguageConstantForKey(LocaleConstants.CONSTANT_UNICODE4).intValue());
    	assertEquals(null, LocaleConstants.getLanguageConstantForKey(new KeyString("zork")));
    }
}
