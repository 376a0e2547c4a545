/*
 * Checks the model without the running program. Hebrew text must round trip between Unicode,
 * FoundationHebrew and MiniFlash, FrequencyMap must count words, and version strings must become
 * decimal upgrade numbers. A wordlist database written with shutdown must reopen with its entries
 * and statistics, and a file that is no wordlist must fail to open. Each database test works in a
 * temporary directory of its own.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.FrequencyMap;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class EncodingAndPersistenceTest {

	private static final String SHALOM_BEKOL_YOM = "\u05e9\u05c1\u05b8\u05dc\u05d5\u05b9\u05dd \u05d1\u05bc\u05b0\u05db\u05b8\u05dc \u05d9\u05d5\u05b9\u05dd";

	@Test
	public void pointedPhraseSurvivesFoundationHebrewAndPasteFromUnicode() {
		final String foundation = FontEncodingConverter.convertUnicodeToFoundationHebrew(SHALOM_BEKOL_YOM);
		assertEquals("AQ= @)?.a AQ@)O", foundation);
		assertEquals(SHALOM_BEKOL_YOM, FontEncodingConverter.convertFoundationHebrewToUnicode(foundation));
		// Edit > Paste from "Unicode" stores what convertHebrew gives into FoundationHebrew, Copy to gives it back
		assertEquals(foundation, FontEncodingConverter.convertHebrew(SHALOM_BEKOL_YOM, "Unicode", true));
		assertEquals(SHALOM_BEKOL_YOM, FontEncodingConverter.convertHebrew(foundation, "Unicode", false));
		assertEquals(foundation, FontEncodingConverter.convertMiniFlashToFoundationHebrew(
				FontEncodingConverter.convertFoundationHebrewToMiniFlash(foundation)));
	}

	@Test
	public void frequencyMapCountsEachWord() {
		// The asserts expect entries ordered by count, highest first: a 3, b 2, c 1, so index 0 is
		// a and index 2 holds c's count of 1.
		final FrequencyMap map = new FrequencyMap(false);
		for (String word : "a b a c a b".split(" ")) {
			map.add(word);
		}
		assertEquals(3, map.size());
		assertEquals("a", map.getKeyAt(0));
		assertEquals(3, map.getValueAt(0));
		assertEquals(1, map.getValueAt(2));
	}

	@Test
	public void theVersionAListRecordsDecidesItsUpgradeWithOneDotOrTwo() {
		// opening a list upgrades it when the version it records, major and minor, is below 3.0.6
		assertEquals(3.06f, ModelUtilities.getDecimalUpgradeNumber("3.0" + ".6"), 0.0001f);
		assertEquals(3.1f, ModelUtilities.getDecimalUpgradeNumber("3.1" + ""), 0.0001f);
	}

	@Test
	public void newWordlistIsSavedAndReopenedWithItsEntries() throws Exception {
		final File directory = Files.createTempDirectory("fsd").toFile();
		final String path = directory.getAbsolutePath() + File.separator;
		final Database database = new Database(path, "two", null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		addEntry(database, wordlist, "5)4", "father", "p\u00e8re", "noun");
		addEntry(database, wordlist, "8)B)7*4", "earth", "terre", "noun");
		// One rightPressed before shutdown is the single statistic expected back, with value 1.0.
		StatisticsDatabase.getInstance(database).rightPressed();
		// shutdown is what the test relies on to write two.fsd into the directory.
		wordlist.shutdown();
		assertTrue(new File(path + "two.fsd").exists());

		final Database reopened = new Database(path, "two", null);
		final Wordlist roundTrip = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), reopened);
		new WordlistDatabaseFactory().loadWordlist(roundTrip, null, null);
		assertEquals(2, roundTrip.numberOfWords());
		// Entries are numbered from 1, so index 2 is the second added; each translation is read
		// back under the number it was set with, 101 or 103.
		final Entry second = roundTrip.getEntryAt(2);
		assertEquals("8)B)7*4", second.getWord());
		assertEquals("earth", second.getTranslation(101));
		assertEquals("terre", second.getTranslation(103));
		assertEquals("noun", second.getWordType(101));
		assertEquals(1, reopened.retrieveStatistics().size());
		assertEquals(1.0, reopened.retrieveStatistics().get(0).getRightOrWrong(), 0);
	}

	@Test
	public void openingAFileThatIsNotAWordlistFailsAndAMissingOneIsNew() throws Exception {
		final File directory = Files.createTempDirectory("fsd").toFile();
		// The file holds plain text rather than a zip archive, and the Database constructor is
		// expected to throw for it.
		Files.write(new File(directory, "junk.fsd").toPath(), "not a zip".getBytes("UTF-8"));
		boolean failed = false;
		try {
			new Database(directory.getAbsolutePath() + File.separator, "junk", null);
		} catch (Exception e) {
			failed = true;
		}
		assertTrue(failed);
		// a name with no file behind it gives a new, empty wordlist
		final Database fresh = new Database(directory.getAbsolutePath() + File.separator, "missing", null);
		assertEquals(0, fresh.retrieveWords().size());
		// The new database's metadata starts with id 1.
		assertEquals(1L, fresh.getMetaData().getId());
	}

	private static void addEntry(Database database, Wordlist wordlist, String word, String english, String french,
			String wordType) throws Exception {
		final Entry entry = new Entry();
		entry.setWord(word);
		entry.setTranslation(english, 101);
		entry.setTranslation(french, 103);
		entry.setWordType(wordType, 101);
		final EntryDatabase entryDatabase = database.addNewEntry(entry, null);
		wordlist.addEntry(entryDatabase);
	}
}
