/*
 * Tests for WordlistDatabaseFactory that round-trip wordlists through file-backed Database
 * objects. One test converts a fixture wordlist into a new database. Another loads a stored
 * database containing one word with audio and checks its size, checksum and decoded audio. The
 * third writes a word and recorded audio, shuts the wordlist down, reopens the same database name,
 * and compares the audio bytes.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.audio.AudioTests;
import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFixture;

import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import java.io.File;

import junit.framework.TestCase;

public class WordlistDatabaseFactoryTests extends TestCase
{
	private static final String TEST_DATABASE = "testWordlistDatabaseFactory";
	private static final String TEST_ROUDTRIP_DATABASE = "testRoundtripWordlist";
	public WordlistDatabaseFactoryTests() {	super(); }
	
	public void testBasicConvertFilebasedWordlist() throws Exception 
	{
		// Removes any .fsd file left by an earlier run so the conversion writes into a fresh
		// database.
		FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_DATABASE + ".fsd");;
		Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,TEST_DATABASE, null);
		assertTrue(WordlistDatabaseFactory.convertWordlist(WordlistFixture.getTestStandardWordlist(), database, null));
	}
	
	public void testVersion300Compatability() throws Exception 
	{
		WordlistDatabaseFactory wordlistDatabaseFactory = new WordlistDatabaseFactory();

		// Reads from the fixed test-files directory, not the temp directory, so this stored
		// database must not be modified.
		Database database = new Database(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY,"main3_0_0WordlistWithAudio", null);
		Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		wordlistDatabaseFactory.loadWordlist(wordlist, null, null);
		assertEquals(1, wordlist.numberOfWords());
		// The list holds exactly one word yet it is read at index 1, so entries are expected to be
		// numbered from 1.
		Entry entry = wordlist.getEntryAt(1);
		assertEquals("<", entry.getWord()); 
		byte[] audioBytes = entry.getSephardiAudio();
		assertEquals(6388, audioBytes.length);
		// Length plus CRC together pin the stored compressed audio byte for byte.
		assertEquals(3700261095L, ModelUtilities.getCRC(audioBytes));

		JSpeexCompressionUtilites jSpeexCompressionUtilites = new JSpeexCompressionUtilites();
		byte[] decodedBytes = jSpeexCompressionUtilites.decodeSpeexToWave(audioBytes);
		assertEquals(175404, decodedBytes.length);
		// Trimming 400 takes 175404 bytes down to 175004, exactly 400 fewer.
		byte[] trimmedDecodedBytes = AudioUtilities.trimPostroll(decodedBytes, 400);
		assertEquals(175004, trimmedDecodedBytes.length);

		new SimpleAudioPlayer(trimmedDecodedBytes);
	}

	public void testByteStorageNewWordlistRoundtrip() throws Exception 
	{
		WordlistDatabaseFactory wordlistDatabaseFactory = new WordlistDatabaseFactory();

		File file = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_ROUDTRIP_DATABASE + ".fsd");
		// The delete result is only logged; the assertion that follows is what guarantees the
		// round trip starts with no file.
		ModelUtilities.logger(0, "deleting " + file + " OK: " + file.delete());
		assertFalse(file.exists());
		
		// create a wordlist database and add a word 
		Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,TEST_ROUDTRIP_DATABASE, null);
		Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		Entry entry = new Entry();
		entry.setWord("xxx");
		EntryDatabase entryDatabase = database.addNewEntry(entry, null);
		wordlist.addEntry(entryDatabase);
		byte[] rawBytes = AudioTests.recordWavSample(1);
		entryDatabase.setSephardiAudio(rawBytes);
		// The wordlist is shut down before a second Database is opened on the same name, so the
		// reload goes through the stored database instead of the objects still in memory.
		wordlist.shutdown();

		// reload the wordlist, pull out the item, check the raw data integrity
		Database roundtripdatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY,TEST_ROUDTRIP_DATABASE, null);
		Wordlist roundTrip = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), roundtripdatabase);
		wordlistDatabaseFactory.loadWordlist(roundTrip, null, null);
		// The cast assumes the loaded wordlist holds EntryDatabase entries, and index 1 is the
		// single word added above.
		EntryDatabase entryDatabaseRoundtripped = (EntryDatabase)roundTrip.getEntryAt(1);
		byte[] roundTripRawBytes =  entryDatabaseRoundtripped.getSephardiAudio(); 
		assertEquals(rawBytes.length, roundTripRawBytes.length);
		// Equal lengths and equal CRCs show that the recorded audio survived storage unchanged.
		assertEquals(ModelUtilities.getCRC(rawBytes), ModelUtilities.getCRC(roundTripRawBytes));
	}
}
