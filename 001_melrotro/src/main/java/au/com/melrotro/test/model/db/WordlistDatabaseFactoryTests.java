/*
 * Tests conversion and loading of wordlists to and from database files. One test converts a
 * fixture wordlist into a freshly created database. Another loads a stored version 3.0.0 database
 * and checks its single entry's compressed audio by length, CRC, Speex decoding and trimming. The
 * last writes a new entry with recorded audio, shuts the wordlist down and reloads it to compare
 * the bytes. Tests that create files first remove any leftover file of the same name, so a failed
 * earlier run leaves no stale data.
 */
package au.com.melrotro.test.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.test.MelroTroAllTests;
import au.com.melrotro.test.audio.AudioTests;
import au.com.melrotro.test.model.wordlist.WordlistFixture;

import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import java.io.File;

import junit.framework.TestCase;

public class WordlistDatabaseFactoryTests extends TestCase {
    
  /**
   * Base name only; the ".fsd" extension is added where each path is built.
   */
  private static final String TEST_DATABASE = "testWordlistDatabaseFactory";
  private static final String TEST_ROUDTRIP_DATABASE = "testRoundtripWordlist";

  public void testBasicConvertFilebasedWordlist () throws Exception {

    
    // Cleanup failed tests from before.
    FileUtilities.recursivelyDelete(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_DATABASE + ".fsd");
      
	// Opened after the leftover file is deleted, so conversion writes into an empty database.
	Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_DATABASE);
	  
	Wordlist wordlist = WordlistFixture.getTestStandardWordlist();
	
	boolean converted = WordlistDatabaseFactory.convertWordlist(wordlist, database, null);	
	
	assertTrue(converted);
  }

  public void testVersion300Compatability() throws Exception {

		WordlistDatabaseFactory wordlistDatabaseFactory = new WordlistDatabaseFactory();
	  
//	  Load Wordlist 
		String fileName = "main3_0_0WordlistWithAudio";
		// Read from the fixed unit test files directory, not the temp directory, so this stored
		// 3.0.0 file is the input under test.
		Database database = new Database(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY,fileName);

//		create wordlist
		Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		
//		load wordlist
		wordlistDatabaseFactory.loadWordlist(wordlist, null, null);
    
//		interrogate the one and only entry
		assertEquals(1, wordlist.numberOfWords());
		Entry entry = wordlist.getEntryAt(1);		
		assertEquals ("<", entry.getWord());
		
//		What's in the audio
		byte[] audioBytes = entry.getSephardiAudio();
		// The expected length and CRC pin the exact compressed bytes held in that file, so any
		// change in how older audio is loaded fails here.
		assertEquals(6388, audioBytes.length);
		assertEquals(3700261095L, ModelUtilities.getCRC(audioBytes));
		
//		Inflate the audio to wav
		JSpeexCompressionUtilites decoder = new JSpeexCompressionUtilites();
		byte[] decodedBytes = decoder.decodeSpeexToWave(audioBytes);
		assertEquals(175404, decodedBytes.length);
		
//		Check remaining dead audio
		byte[] bytes = AudioUtilities.trimPostroll(decodedBytes, 400);
		// Trimming with 400 removes exactly 400 bytes here: 175404 decoded minus 400 gives 175004.
		assertEquals(175004, bytes.length);
		
//		Play it!
		SimpleAudioPlayer player = new SimpleAudioPlayer(bytes);
  }

  public void testByteStorageNewWordlistRoundtrip() throws Exception {
	  
//	  does not exist or remove
    WordlistDatabaseFactory wordlistDatabaseFactory = new WordlistDatabaseFactory();
	File file = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_ROUDTRIP_DATABASE + ".fsd");
	file.delete();
	assertFalse (file.exists());
	
	Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_ROUDTRIP_DATABASE);
	
	Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
	
	Entry entry = new Entry();
	entry.setWord("xxx");
	EntryDatabase entryDatabase = database.addNewEntry(entry, null);
	wordlist.addEntry(entryDatabase);
	
	byte[] bytes = AudioTests.recordWavSample(1);
	entryDatabase.setSephardiAudio(bytes);
		
	// Shutdown must persist the entry and its audio, because the next lines open a fresh Database
	// on the same file and expect to read them back.
	wordlist.shutdown();
	
	database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_ROUDTRIP_DATABASE);
	wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
	  
	wordlistDatabaseFactory.loadWordlist(wordlist, null, null);
	
	// Index 1 fetches the single entry added before shutdown.
	entryDatabase = (EntryDatabase)wordlist.getEntryAt(1);
	byte[] roundtripBytes = entryDatabase.getSephardiAudio();


	// length should be unchanged by the roundtrip
	assertEquals(bytes.length, roundtripBytes.length);
	
	// crc check verifies the actual match
	assertEquals(ModelUtilities.getCRC(bytes), ModelUtilities.getCRC(roundtripBytes));
  }

}
