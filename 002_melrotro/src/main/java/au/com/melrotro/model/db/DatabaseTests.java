package au.com.melrotro.model.db;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Language;
import au.com.melrotro.model.db.generated.LanguageGender;
import au.com.melrotro.model.db.generated.LanguageNumber;
import au.com.melrotro.model.db.generated.LanguageSound;
import au.com.melrotro.model.db.generated.LanguageTense;
import au.com.melrotro.model.db.generated.LanguageTranslationDetail;
import au.com.melrotro.model.db.generated.LanguageWordType;
import au.com.melrotro.model.db.generated.Photo;
import au.com.melrotro.model.db.generated.PhotoFormat;
import au.com.melrotro.model.db.generated.SoundFormat;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.db.generated.WordDifficulty;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Asserts the working of the Database class.
 *
 */
public class DatabaseTests extends TestCase
{
	/**Encoding used for the dummy byte payloads.*/
	private static final String DEFAULT_ENCODING = "UTF8";
	/**Name of the test wordlist database.*/
	private static final String TEST_WORDLIST_DATABASE = "testWordlistDatabase";
	/**Name of the wordlist database used for the upgrade test.*/
	private static final String TEST_UPDATE_WORDLIST_DATABASE = "testUpdateWordlistDatabase";

    /**
     * Creating a database from scratch, shutting it down and reopening it.
     */
    public void testMetaDataAndFundamentals() throws Exception
    {
    	//erase the file on disk
		String lTestDbFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_WORDLIST_DATABASE + ".fsd";
		// The delete result is only logged because the file may not exist yet; the assertion below
		// is what guarantees a fresh database.
		boolean lSuccess = (new File(lTestDbFile)).delete();
		ModelUtilities.logger(0, "deleted: " + lSuccess);
		assertFalse("0", (new File(lTestDbFile)).exists() );

		// Opening a name with no file on disk creates a new database and a working directory under
		// the resource path, which the next assertion checks.
		Database lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE, null);
		String lTestDbTempDirPath = ModelUtilities.getResourcePath() + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + TEST_WORDLIST_DATABASE;
		assertTrue("1", (new File(lTestDbTempDirPath)).exists() );
		
		lDatabase.getMetaData().setMessageText("yada");
		// A newly created database records "4.0" as both its creation and modification major
		// version.
		assertEquals("2a", "4.0", lDatabase.getMetaData().getCreationMajorVersion() );
		assertEquals("2b", "4.0", lDatabase.getMetaData().getModificationMajorVersion() );
		assertEquals("3", 1l, lDatabase.getMetaData().getId() );		
		// The file on disk is written by shutdown, not by save; the working directory stays until
		// shutdown removes it.
		lDatabase.save();
		assertTrue("4", (new File(lTestDbTempDirPath)).exists() );
		lDatabase.shutdown();
		assertTrue("4", (new File(lTestDbFile)).exists() );
		assertFalse("5", (new File(lTestDbTempDirPath)).exists() );
		
		//retrieve that data from the database
		lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE, null);
		assertTrue("6", (new File(lTestDbFile)).exists() );
		assertTrue("7", (new File(lTestDbTempDirPath)).exists() );
		assertEquals("8", 1l, lDatabase.getMetaData().getId() );
		assertEquals("9", "yada", lDatabase.getMetaData().getMessageText() );
		
		lDatabase.save();
    }
    
    /**
     * Updating a database by loading it, updating it, shutting it down and reopening it.
     */
    public void testUpdate() throws Exception
    {
    	String lTestStandard300DbFile = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "main3_0_0WordlistWithAudio" + ".fsd";
		String lTestDbUpdateFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_UPDATE_WORDLIST_DATABASE + ".fsd";
		
    	// The result is only logged because the copy may not exist from a previous run.
    	boolean lSuccess = (new File(lTestDbUpdateFile)).delete();
    	ModelUtilities.logger(0, "deleted: " + lSuccess);
    	assertFalse("0", (new File(lTestDbUpdateFile)).exists() );
    	
    	assertTrue("1", FileUtilities.copyFile(lTestStandard300DbFile, lTestDbUpdateFile));
    	Database lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_UPDATE_WORDLIST_DATABASE, null);
    	
    	// Opening a 3.0.0b1 file upgrades it on load and records the upgrade in the message text.
    	assertEquals("2", "upgraded 3.0.0b1->3.0.6;", lDatabase.getMetaData().getMessageText() );
    	assertEquals("3", ".0b1", lDatabase.getMetaData().getModificationMinorVersion() );
    	assertEquals("4", 1l, lDatabase.getMetaData().getId() );
    	lDatabase.save();
    	lDatabase.shutdown();
    	
    	//retrieve that data from the database
		lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_UPDATE_WORDLIST_DATABASE, null);
		assertEquals("5", ".0", lDatabase.getMetaData().getModificationMinorVersion() );
		assertEquals("6", 1l, lDatabase.getMetaData().getId() );
		// The message text is unchanged after reopening, so the upgrade is not recorded a second
		// time.
		assertEquals("7", "upgraded 3.0.0b1->3.0.6;", lDatabase.getMetaData().getMessageText() );
    	lDatabase.shutdown();
    	
    	//check the reference model has not changed
    	assertTrue("8", (new File(lTestStandard300DbFile)).exists() );
    	lSuccess = (new File(lTestDbUpdateFile)).delete();
    	assertTrue(lSuccess);
    	assertFalse("9", (new File(lTestDbUpdateFile)).exists() );
    	
		//check that the reference database was not modified recently
    	assertFalse(MelroTroAllTests.modifiedRecently(lTestStandard300DbFile));
	}
	
	/**
	 * Does the method correctly diagnose if an upgrade has already been performed?
	 * Test cases:
	 * 1. (true) "upgraded 3.0.0b1->3.0.6;", "->3.0.6".
	 * 2. (false) "upgraded 3.0.0b1->3.0.5;", "->3.0.6".
	 * 3. (false) empty message: "", "->3.0.6".
	 */
	public void testUpgradeAlreadyPerformed() throws Exception
	{
		// The second argument is a marker that must appear in the message text; a message naming
		// "->3.0.5" does not match "->3.0.6", and an empty message never matches.
		assertTrue("0", Database.upgradeAlreadyPerformed("upgraded 3.0.0b1->3.0.6;", "->3.0.6") );
		assertFalse("0", Database.upgradeAlreadyPerformed("upgraded 3.0.0b1->3.0.5;", "->3.0.6") );
		assertFalse("0", Database.upgradeAlreadyPerformed("", "->3.0.6") );
	}
	
    /**
     * Saving two words with their related data and checking them after reopening the database.
     */
    public void testWordSave() throws Exception
    {
		Database lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE, null);
		// This must run first because it fills the g fields (formats, languages, word types and so
		// on) that the helpers below attach, and that doTests compares against; until then those
		// fields are null.
		initialiseIndependantData(lDatabase);
		
		// word0 gets a photo, two statistics and both languages, while word1 gets none of these
		// and English only; doTests asserts exactly this difference.
		Word lWord = new Word();
		lWord.setHebrewWord("word0");
		lWord.setFrequency(0);
		lWord.setOriginalPosition(0);
		addWordDifficulties(lDatabase, lWord, 0, 0, 0, 0);
		addPhoto(lDatabase, lWord, true);
		addIndividualWordStatistics(lDatabase, lWord, true);
		addLanguageTranslationDetails(lDatabase, lWord, true);
		lDatabase.addWord(lWord);
		
		lWord = new Word();
		lWord.setHebrewWord("word1");
		lWord.setFrequency(0);
		lWord.setOriginalPosition(1);
		addWordDifficulties(lDatabase, lWord, 1, 1, 1, 1);
		addPhoto(lDatabase, lWord, false);
		addIndividualWordStatistics(lDatabase, lWord, false);
		addLanguageTranslationDetails(lDatabase, lWord, false);
		lDatabase.addWord(lWord);
		
		lDatabase.save();

    	// doTests opens its own Database on the same name and checks what it retrieves against the
    	// g fields set above.
    	doTests();
    }

    /**
     * Three word types.
     */
    public void testHqlConsolidateWordlist() throws Exception
    {
    	// The reference file is copied to the temp directory and the copy is opened, so the
    	// reference is left unmodified (checked at the end).
    	String lTestDbName = "renamedWordlist";
		String lTestDbFile = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + lTestDbName + ".fsd";
    	
    	//make a copy of the unit test database
		String lTestDbTempFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + lTestDbName + ".fsd";
		File lFileTestDbTempFile = new File( lTestDbTempFile );
		// The copy result is not checked here; the existence assertion below stands in for it.
		FileUtilities.copyFile(new File(lTestDbFile), lFileTestDbTempFile);
		assertTrue(lFileTestDbTempFile.exists() );

		Database lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, lTestDbName, null);

    	// The reference wordlist is expected to hold words of exactly three word types.
    	assertEquals(3, lDatabase.groupWordsByWordType().size());
    	
		lDatabase.shutdown();
		assertTrue(lFileTestDbTempFile.exists() );
		boolean lSuccess = lFileTestDbTempFile.delete();
		assertTrue(lSuccess);
		assertFalse(lFileTestDbTempFile.exists() );
		
		//check that the reference database was not modified recently
    	assertFalse(MelroTroAllTests.modifiedRecently(lTestDbFile));
    }
    
    /**
     * Saves a WordDifficulty and attaches it to the word.
     * @param pDatabase The database to be added to.
     * @param pWord The Word that is being procured.
     * @param pDifficulty The difficulty level.
     * @param pDifficultyReverse The reverse difficulty level.
     * @param pEasinessWithinDifficulty The easiness within the difficulty level.
     * @param pEasinessWithinDifficultyReverse The easiness within the reverse difficulty level.
     * @throws Exception
     */
    private void addWordDifficulties(Database pDatabase, Word pWord, int pDifficulty, int pDifficultyReverse, int pEasinessWithinDifficulty, int pEasinessWithinDifficultyReverse) throws Exception
    {
       	WordDifficulty lWordDifficulty = new WordDifficulty();
       	lWordDifficulty.setDifficulty(pDifficulty);
       	lWordDifficulty.setDifficultyReverse(pDifficultyReverse);
       	lWordDifficulty.setEasinessWithinDifficulty(pEasinessWithinDifficulty);
       	lWordDifficulty.setEasinessWithinDifficultyReverse(pEasinessWithinDifficultyReverse);
       	// Each dependent object is saved before it is attached, and before the word itself is
       	// added.
       	pDatabase.savePersistentObject(lWordDifficulty);
       	pWord.setWordDifficulty(lWordDifficulty);
    }
	
    /**
     * If requested, saves a photo and attaches it to the word.
     * @param pDatabase The database to be added to.
     * @param pWord The Word that is being procured.
     * @param pAttachPhoto Is a photo attached to the word.
     * @throws Exception
     */
    private void addPhoto(Database pDatabase, Word pWord, boolean pAttachPhoto) throws Exception
    {
    	if (pAttachPhoto)
    	{
        	Photo lPhoto = new Photo();
        	// Encoded with DEFAULT_ENCODING so doTests can decode it with the same encoding and
        	// compare it as a string.
        	lPhoto.setPhoto("photodataexample".getBytes(DEFAULT_ENCODING) );
        	lPhoto.setPhotoCopyright("photocopyright");
        	lPhoto.setPhotoFormat(gPhotoFormatGif);
        	pDatabase.savePersistentObject(lPhoto);
        	pWord.setPhoto(lPhoto);
    	}
    }
	
    /**
     * If requested, saves word statistics and attaches them to the word.
     * @param pDatabase The database to be added to.
     * @param pWord The Word that is being procured.
     * @param pAttachWordStatistics Are a list of WordStatistic attached to the word.  There exactly two statistics will be added of different dates.
     * @throws Exception
     */
    private void addIndividualWordStatistics(Database pDatabase, Word pWord, boolean pAttachWordStatistics) throws Exception
    {
    	if (pAttachWordStatistics)
    	{
	    	IndividualWordStatistic lIndividualWordStatistic1 = new IndividualWordStatistic();
	    	// Dated 3000 ms before the second statistic so the two timestamps differ; doTests
	    	// expects the entry at index 1 to have difficulty 2.
	    	lIndividualWordStatistic1.setObservationTimestamp( new Date(new Date().getTime() - 3000) );
	    	lIndividualWordStatistic1.setDifficulty(1);
	    	pDatabase.savePersistentObject(lIndividualWordStatistic1);
	
	    	IndividualWordStatistic lIndividualWordStatistic2 = new IndividualWordStatistic();
	    	lIndividualWordStatistic2.setObservationTimestamp( new Date() );
	    	lIndividualWordStatistic2.setDifficulty(2);
	    	pDatabase.savePersistentObject(lIndividualWordStatistic2);
	    	
	    	List<IndividualWordStatistic> lIndividualWordStatistics = new Vector<IndividualWordStatistic>();
	    	lIndividualWordStatistics.add(lIndividualWordStatistic1);
	    	lIndividualWordStatistics.add(lIndividualWordStatistic2);
	    	pWord.setIndividualWordStatistics(lIndividualWordStatistics);
    	}
    }
	
    /**
     * Saves an English translation detail and, if requested, a French one with sound, gender, number and tense, and attaches them to the word.
     * @param pDatabase The database to be added to.
     * @param pWord The Word that is being procured.
     * @param pAttachMoreThanOneLanguage Is a French translation detail attached as well?
     * @throws Exception
     */
    private void addLanguageTranslationDetails(Database pDatabase, Word pWord, boolean pAttachMoreThanOneLanguage) throws Exception
    {
   		// A HashSet has no defined order, so the check helpers search the whole set instead of
   		// using positions.
   		Set<LanguageTranslationDetail> lLanguageTranslationDetails = new HashSet<LanguageTranslationDetail>();
    	
    	LanguageTranslationDetail lLanguageTranslationDetail1 = new LanguageTranslationDetail();
    	lLanguageTranslationDetail1.setTranslation("englishTranslation1");
    	lLanguageTranslationDetail1.setDetailedNote("englishDetailedNote1");
    	addLanguage(lLanguageTranslationDetail1, gLanguageEnglish);
    	lLanguageTranslationDetail1.setLanguageWordType(gLanguageWordTypeNounEnglish);
    	pDatabase.savePersistentObject(lLanguageTranslationDetail1);
    	// Each detail is both saved and registered with the database before it is put in the
    	// word's set.
    	pDatabase.addLanguageTranslationDetail(lLanguageTranslationDetail1);
    	lLanguageTranslationDetails.add(lLanguageTranslationDetail1);
    	
    	if (pAttachMoreThanOneLanguage)
    	{
	    	LanguageTranslationDetail lLanguageTranslationDetail2 = new LanguageTranslationDetail();
	    	lLanguageTranslationDetail2.setTranslation("frenchTranslation2");
	    	lLanguageTranslationDetail2.setDetailedNote("frenchDetailedNote2");
	    	addLanguage(lLanguageTranslationDetail2, gLanguageFrench);
	    	// Only the French detail gets a sound; the English detail has none, which doTests
	    	// relies on.
	    	addLanguageSound(pDatabase, lLanguageTranslationDetail2, "soundsamplefrench");
	    	lLanguageTranslationDetail2.setLanguageWordType(gLanguageWordTypeNounFrench);
	    	lLanguageTranslationDetail2.setLanguageGender(gLanguageGenderMasculineFrench);
	    	lLanguageTranslationDetail2.setLanguageNumber(gLanguageNumberPluralFrench);
	    	lLanguageTranslationDetail2.setLanguageTense(gLanguageTensePresentFrench);
	    	pDatabase.savePersistentObject(lLanguageTranslationDetail2);
	    	pDatabase.addLanguageTranslationDetail(lLanguageTranslationDetail2);
	    	lLanguageTranslationDetails.add(lLanguageTranslationDetail2);
    	}

    	pWord.setLanguageTranslationDetails(lLanguageTranslationDetails);
    }
    
    
	/**
	 * Sets the translation language of the detail.
	 * @param pLanguageTranslationDetail The detail to be changed.
	 * @param pLanguage The translation language.
	 */
	private void addLanguage(LanguageTranslationDetail pLanguageTranslationDetail, Language pLanguage)
	{
		pLanguageTranslationDetail.setLanguage(pLanguage);
	}
    
    /**
     * Saves a sound sample and attaches it to the translation detail.
     * @param pDatabase The database to be added to.
     * @param pLanguageTranslationDetail The translation detail the sound belongs to.
     * @param pDummyPayloadString Representative arbitrary data but will be passed to the database as though it were audio.
     * @throws Exception
     */
    private void addLanguageSound(Database pDatabase, LanguageTranslationDetail pLanguageTranslationDetail, String pDummyPayloadString) throws Exception
    {
    	LanguageSound lLanguageSound = new LanguageSound();
    	lLanguageSound.setSound(pDummyPayloadString.getBytes(DEFAULT_ENCODING) );
    	lLanguageSound.setSoundCopyright("soundcopyright");
    	lLanguageSound.setSoundFormat(gSoundFormatOgg);
    	pDatabase.savePersistentObject(lLanguageSound);
    	pLanguageTranslationDetail.setLanguageSound(lLanguageSound);
    }


	/**
	 * Obtain the data from the unit test database and check the expected is found.
	 * @throws Exception
	 */
	private void doTests() throws Exception
	{
		// This reopens the same database name used by testMetaDataAndFundamentals, so the count of
		// 2 below needs the file to hold no words other than the two saved by testWordSave.
		Database lDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE, null);

		List<Word> lWords = lDatabase.retrieveWords();
		// Expects word0 at index 0 and word1 at index 1, matching their original positions 0 and
		// 1.
		assertEquals(2, lWords.size() );
		
		Word lWord0 = lWords.get(0);
    	assertEquals("word0", lWord0.getHebrewWord());
    	assertEquals(0, lWord0.getOriginalPosition().intValue() );
    	WordDifficulty lWordDifficulty0 = lWord0.getWordDifficulty();
    	assertEquals(0, lWordDifficulty0.getDifficulty().intValue() );
    	Photo lPhoto0 = lWord0.getPhoto();
    	assertEquals("photodataexample", new String(lPhoto0.getPhoto(), DEFAULT_ENCODING) );
    	assertEquals("photocopyright", lPhoto0.getPhotoCopyright() );
    	List<IndividualWordStatistic> lIndividualWordStatistics0 = lWord0.getIndividualWordStatistics();
    	assertEquals(2, lIndividualWordStatistics0.size() );
    	assertEquals(2, lIndividualWordStatistics0.get(1).getDifficulty().intValue() );
		Set<LanguageTranslationDetail> lLanguageTranslationDetails0 = lWord0.getLanguageTranslationDetails();
      	assertEquals(2, lLanguageTranslationDetails0.size() );
      	// Languages are compared by id, which getLanguages sets explicitly to 101 and 103.
      	checkLanguageTranslationDetails(lLanguageTranslationDetails0, "englishTranslation1", gLanguageEnglish.getLanguageId(), gLanguageWordTypeNounEnglish.getWordType(), "englishDetailedNote1");
      	checkLanguageTranslationDetails(lLanguageTranslationDetails0, "frenchTranslation2", gLanguageFrench.getLanguageId(), gLanguageWordTypeNounFrench.getWordType(), "frenchDetailedNote2");
      	// Passing a null payload makes checkLanguageSound assert nothing, so the English calls
      	// only walk the set.
      	checkLanguageSound(lLanguageTranslationDetails0, gLanguageEnglish, null, null);
      	checkLanguageSound(lLanguageTranslationDetails0, gLanguageFrench, "soundsamplefrench", gSoundFormatOgg);
      	// With all three null, checkLanguageGenderNumberTense asserts nothing.
      	checkLanguageGenderNumberTense(lLanguageTranslationDetails0, gLanguageEnglish, null, null, null);
      	checkLanguageGenderNumberTense(lLanguageTranslationDetails0, gLanguageFrench, gLanguageGenderMasculineFrench, gLanguageNumberPluralFrench, gLanguageTensePresentFrench);

      	Word lWord1 = lWords.get(1);
      	assertEquals("word1", lWord1.getHebrewWord() );
      	assertEquals(1, lWord1.getOriginalPosition().intValue() );
      	WordDifficulty lWordDifficulty1 = lWord1.getWordDifficulty();
      	assertEquals(1, lWordDifficulty1.getDifficulty().intValue() );
      	Photo lPhoto1 = lWord1.getPhoto();
      	// word1 was saved without a photo, so it reads back as null.
      	assertEquals(null, lPhoto1);
      	// No statistics were attached to word1, yet an empty list is expected rather than null.
      	assertEquals(0, lWord1.getIndividualWordStatistics().size() );
      	Set<LanguageTranslationDetail> lLanguageTranslationDetails1 = lWord1.getLanguageTranslationDetails();
      	assertEquals(1, lLanguageTranslationDetails1.size() );
      	checkLanguageTranslationDetails(lLanguageTranslationDetails1, "englishTranslation1", gLanguageEnglish.getLanguageId(), gLanguageWordTypeNounEnglish.getWordType(), "englishDetailedNote1");
      	checkLanguageSound(lLanguageTranslationDetails1, gLanguageEnglish, null, null);
      	checkLanguageSound(lLanguageTranslationDetails1, gLanguageFrench, null, null);
      	checkLanguageGenderNumberTense(lLanguageTranslationDetails0, gLanguageEnglish, null, null, null);
      	
		
		lDatabase.save();
	}
	  
	/**
	 * Is the detail expected found exactly once?
	 * @param pLanguageTranslationDetails The details to be searched.
	 * @param pTranslation Is this translation expected?
	 * @param pTranslationLanguageId Is this translation language id expected?
	 * @param pTranslationWordType Is this translation wordtype expected?
	 * @param pNote Is this note expected?
	 */
	private void checkLanguageTranslationDetails(Set<LanguageTranslationDetail> pLanguageTranslationDetails, String pTranslation, Integer pTranslationLanguageId, String pTranslationWordType, String pNote)
	{
		int lFoundTranslation = 0;
		int lFoundNote = 0;
		for ( LanguageTranslationDetail lLanguageTranslationDetail1 : pLanguageTranslationDetails )
		{
			// Every detail must have a non-null translation and note, or these equals calls throw.
			if ( lLanguageTranslationDetail1.getTranslation().equals(pTranslation) )
			{
				assertEquals(pTranslationLanguageId, lLanguageTranslationDetail1.getLanguage().getLanguageId() );
				assertEquals(pTranslationWordType, lLanguageTranslationDetail1.getLanguageWordType().getWordType() );
				lFoundTranslation++;
			}
			if ( lLanguageTranslationDetail1.getDetailedNote().equals(pNote) )
			{
				lFoundNote++;
			}
		}
		// A translation or note that appears twice fails here, as does one that is missing.
		assertEquals(1, lFoundTranslation);
		assertEquals(1, lFoundNote);
	}
	
	/**
	 * Is the sound sample expected found for the language?  Nothing is checked when no payload is expected.
	 * @param pLanguageTranslationDetails The details to be searched.
	 * @param pLanguage The translation language whose details are checked.
	 * @param pDummyPayloadString What audio is expected? The string is compared against the raw sound data.
	 * @param pSoundFormat What audio Format is expected?
	 * @throws Exception If the sound data cannot be decoded.
	 */
	private void checkLanguageSound(Set<LanguageTranslationDetail> pLanguageTranslationDetails, Language pLanguage, String pDummyPayloadString, SoundFormat pSoundFormat) throws Exception
	{
		for ( LanguageTranslationDetail lLanguageTranslationDetail1 : pLanguageTranslationDetails )
		{
			// Details are matched to the language by equals on the Language object; a detail
			// without a language would throw.
			if ( lLanguageTranslationDetail1.getLanguage().equals(pLanguage) )
			{
		      	if ( pDummyPayloadString != null)
		      	{
		      		LanguageSound lLanguageSound = lLanguageTranslationDetail1.getLanguageSound();
		      		assertEquals(pDummyPayloadString, new String(lLanguageSound.getSound(), DEFAULT_ENCODING));
		      		assertEquals(pSoundFormat, lLanguageSound.getSoundFormat() );
		      	}
			}
		}
	}

	/**
	 * Checks the gender, number and tense of the details of the given language.  Nothing is checked unless all three are given.
	 */
	private void checkLanguageGenderNumberTense(Set<LanguageTranslationDetail> pLanguageTranslationDetails, Language pLanguage, LanguageGender pLanguageGender, LanguageNumber pLanguageNumber, LanguageTense pLanguageTense)
	{						
		// If any one of gender, number or tense is null, all three checks are skipped.
		boolean lGenderNumberTenseNotNull = ( pLanguageGender != null && pLanguageNumber != null && pLanguageTense != null );
		for ( LanguageTranslationDetail lLanguageTranslationDetail1 : pLanguageTranslationDetails )
		{
			if ( lLanguageTranslationDetail1.getLanguage().equals(pLanguage) )
			{
		      	if ( lGenderNumberTenseNotNull )
		      	{
		      		assertEquals(pLanguageGender, lLanguageTranslationDetail1.getLanguageGender() );
		      		assertEquals(pLanguageNumber, lLanguageTranslationDetail1.getLanguageNumber() );
		      		assertEquals(pLanguageTense, lLanguageTranslationDetail1.getLanguageTense() );
		      	}
			}
		}
	}
	  	
	/**
	 * This field is set only as a side effect of getPhotoFormats; the same applies to the other g
	 * fields and their getters.
	 */
	private PhotoFormat gPhotoFormatGif;
	/**Create the PhotoFormat objects used by the tests.*/
	private List<PhotoFormat> getPhotoFormats()
	{
		List<PhotoFormat> lPhotoFormats = new Vector<PhotoFormat>();
		
		gPhotoFormatGif = new PhotoFormat();
		gPhotoFormatGif.setPhotoFormat("gif");
		lPhotoFormats.add(gPhotoFormatGif);

		return lPhotoFormats;
	}
	
	private Language gLanguageEnglish;
	private Language gLanguageFrench;
	/**Create the Language objects used by the tests.*/
	private List<Language> getLanguages()
	{
		List<Language> lLanguages = new Vector<Language>();
		
		gLanguageEnglish = new Language();
		gLanguageEnglish.setLanguageId(101);
		lLanguages.add(gLanguageEnglish);
		
		gLanguageFrench = new Language();
		gLanguageFrench.setLanguageId(103);
		lLanguages.add(gLanguageFrench);

		return lLanguages;
	}
	
	private SoundFormat gSoundFormatOgg;
	/**Create the SoundFormat objects used by the tests.*/
	private List<SoundFormat> getSoundFormats()
	{
		List<SoundFormat> lSoundFormats = new Vector<SoundFormat>();

		gSoundFormatOgg = new SoundFormat();
		gSoundFormatOgg.setSoundFormat("Ogg");
		lSoundFormats.add(gSoundFormatOgg);

		return lSoundFormats;
	}
	
	private LanguageWordType gLanguageWordTypeNounEnglish;
	private LanguageWordType gLanguageWordTypeNounFrench;
	/**Create the LanguageWordType objects used by the tests.*/
	private List<LanguageWordType> getLanguageWordTypes()
	{
		List<LanguageWordType> lLanguageWordTypes = new Vector<LanguageWordType>();

		gLanguageWordTypeNounEnglish = new LanguageWordType();
		gLanguageWordTypeNounEnglish.setWordType("NOUN_ENGLISH");
		lLanguageWordTypes.add(gLanguageWordTypeNounEnglish);

		gLanguageWordTypeNounFrench = new LanguageWordType();		
		gLanguageWordTypeNounFrench.setWordType("NOUN_FRENCH");
		lLanguageWordTypes.add(gLanguageWordTypeNounFrench);
		
		return lLanguageWordTypes;
	}
	
	private LanguageGender gLanguageGenderMasculineFrench;
	/**Create the LanguageGender objects used by the tests.*/
	private List<LanguageGender> getLanguageGenders()
	{
		List<LanguageGender> lLanguageGenders = new Vector<LanguageGender>();

		gLanguageGenderMasculineFrench = new LanguageGender();
		gLanguageGenderMasculineFrench.setGender("MASCULINE_FRENCH");
		lLanguageGenders.add(gLanguageGenderMasculineFrench);
		
		return lLanguageGenders;
	}
	
	private LanguageNumber gLanguageNumberPluralFrench;
	/**Create the LanguageNumber objects used by the tests.*/
	private List<LanguageNumber> getLanguageNumbers()
	{
		List<LanguageNumber> lLanguageNumbers = new Vector<LanguageNumber>();

		gLanguageNumberPluralFrench = new LanguageNumber();
		gLanguageNumberPluralFrench.setNumber("PLURAL_FRENCH");
		lLanguageNumbers.add(gLanguageNumberPluralFrench);

		return lLanguageNumbers;
	}
	
	private LanguageTense gLanguageTensePresentFrench;
	/**Create the LanguageTense objects used by the tests.*/
	private List<LanguageTense> getLanguageTenses()
	{
		List<LanguageTense> lLanguageTenses = new Vector<LanguageTense>();
		
		gLanguageTensePresentFrench = new LanguageTense();
		gLanguageTensePresentFrench.setTense("PRESENT_FRENCH");
		lLanguageTenses.add(gLanguageTensePresentFrench);
		
		return lLanguageTenses;
	}
	
	/**
	 * Adds the reference data that the words and their details point to.
	 * @param pDatabase The database to be added to.
	 */
	private void initialiseIndependantData(Database pDatabase)
	{
		// These reference objects have to be added before any word or detail that points to them.
		// Calling the getters here is also what fills the g fields used by the helpers and by
		// doTests.
		pDatabase.addPersistantObjectCollection( getPhotoFormats() );
		pDatabase.addPersistantObjectCollection( getLanguages() );
		
		pDatabase.addPersistantObjectCollection( getSoundFormats() );
		
		pDatabase.addPersistantObjectCollection( getLanguageWordTypes() );
		pDatabase.addPersistantObjectCollection( getLanguageGenders() );
		pDatabase.addPersistantObjectCollection( getLanguageNumbers() );
		pDatabase.addPersistantObjectCollection( getLanguageTenses() );
	}

}
