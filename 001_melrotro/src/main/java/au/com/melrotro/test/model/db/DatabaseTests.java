/*
 * Tests for Database: opening and reopening a wordlist database file, upgrading a copied older
 * file, grouping words by type, and saving then reloading a small set of words. The g-prefixed
 * fields hold shared lookup objects: formats, languages, word types, gender, number and tense. The
 * get methods create these objects and initialiseIndependantData persists them. The add helpers
 * attach them to words, and doTests compares them with what comes back from the reopened database.
 * Within testWordSave, initialiseIndependantData must run before any helper that reads those
 * fields.
 */
package au.com.melrotro.test.model.db;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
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
import au.com.melrotro.test.MelroTroAllTests;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import junit.framework.TestCase;

public class DatabaseTests extends TestCase {

	/**
	 * The same encoding turns payload strings into bytes when saving and turns the bytes back into
	 * strings in the checks, so a round trip compares equal.
	 */
	private static final String DEFAULT_ENCODING = "UTF8";
	/**
	 * A base name: ".fsd" is appended for the database file, and the bare name is also the name of
	 * the temporary directory under the resource path.
	 */
	private static final String TEST_WORDLIST_DATABASE = "testWordlistDatabase";
	private static final String TEST_UPDATE_WORDLIST_DATABASE = "testUpdateWordlistDatabase";
	
	/**
	 * These stay null until initialiseIndependantData calls the matching get method; addPhoto,
	 * addLanguageTranslationDetails, addLanguageSound and doTests all read them.
	 */
	private PhotoFormat gPhotoFormatGif;
	private SoundFormat gSoundFormatOgg;
	private Language gLanguageEnglish;
	private Language gLanguageFrench;
	private LanguageWordType gLanguageWordTypeNounEnglish;
	private LanguageWordType gLanguageWordTypeNounFrench;
	private LanguageGender gLanguageGenderMasculineFrench;
	private LanguageNumber gLanguageNumberPluralFrench;
	private LanguageTense gLanguageTensePresentFrench;

	/**
	 * Deletes any earlier file so the constructor starts from nothing. The checks show the
	 * lifecycle: opening creates a temporary directory, save keeps it, and shutdown writes the
	 * .fsd file and removes the directory. Reopening then restores id 1 and the "yada" message.
	 */
	public void testMetaDataAndFundamentals() throws Exception {
		String testDbFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_WORDLIST_DATABASE + ".fsd";
		new File(testDbFile).delete();
		assertFalse("0",new File(testDbFile).exists());
		Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE);
		// Resource path plus DATABASE_TEMP_SUBDIRECTORY plus the database name; the existence of
		// this directory is how these tests detect an open database.
		String testDbTempDirPath = ModelUtilities.getResourcePath() + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + TEST_WORDLIST_DATABASE;
		assertTrue("1", new File(testDbTempDirPath).exists());
		database.getMetaData().setMessageText("yada");
		assertEquals("2a", "3.1", database.getMetaData().getCreationMajorVersion());
		assertEquals("2b", "3.1", database.getMetaData().getModificationMajorVersion());
		assertEquals("3", 1L, database.getMetaData().getId());
		database.save();
		assertTrue("4", new File(testDbTempDirPath).exists());
		// Only after shutdown do the assertions expect the .fsd file to exist and the temporary
		// directory to be gone.
		database.shutdown();
		assertTrue("4", new File(testDbFile).exists());
		assertFalse("5", new File(testDbTempDirPath).exists());
		// Reopening the file written by shutdown must recreate the temporary directory and read
		// back the metadata saved above.
		database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE);
		assertTrue("6", new File(testDbFile).exists());
		assertTrue("7", new File(testDbTempDirPath).exists());
		assertEquals("8", 1L, database.getMetaData().getId());
		assertEquals("9", "yada", database.getMetaData().getMessageText());
		database.save();		
	}
	
	/**
	 * Works on a copy of the standard 3.0.0 fixture, so the upgrade that runs on opening never
	 * touches the fixture itself.
	 */
	public void testUpdate() throws Exception {
		String testStandard300DbFile = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "main" + "3_0_0WordlistWithAudio" + ".fsd";
		String testDbUpdateFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + TEST_UPDATE_WORDLIST_DATABASE + ".fsd";
		new File(testDbUpdateFile).delete();
		assertFalse("0", new File(testDbUpdateFile).exists());
		assertTrue("1", FileUtilities.copyFile(testStandard300DbFile, testDbUpdateFile));
		Database database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_UPDATE_WORDLIST_DATABASE);
		// Opening the copy is expected to run the upgrade and record it in the message text as
		// "upgraded 3.0.0b1->3.0.6;".
		assertEquals("2", "upgraded 3.0.0b1->3.0.6;", database.getMetaData().getMessageText());
		// Right after opening, the minor version still reads ".0b1". Only after save, shutdown and
		// reopening does it read ".0".
		assertEquals("3", ".0b1", database.getMetaData().getModificationMinorVersion());
		assertEquals("4", 1L, database.getMetaData().getId());
		database.save();
		database.shutdown();
		database = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_UPDATE_WORDLIST_DATABASE);
		assertEquals("5", ".0", database.getMetaData().getModificationMinorVersion());
		assertEquals("6", 1L, database.getMetaData().getId());
		// After reopening, the message still holds a single upgrade entry, so the upgrade is not
		// recorded a second time.
		assertEquals("7", "upgraded 3.0.0b1->3.0.6;", database.getMetaData().getMessageText());
		database.shutdown();
		assertTrue("8", new File(testStandard300DbFile).exists());
		new File(testDbUpdateFile).delete();
		assertFalse("9", new File(testDbUpdateFile).exists());
		assertFalse(MelroTroAllTests.modifiedRecently(testStandard300DbFile));//don't let anyone modify or replace our standard for matching, basedupon the standard unit test file
	}
	
	/**
	 * Database.upgradeAlreadyPerformed takes the stored message and a version marker. With
	 * "upgraded 3.0.0b1->3.0.6;" and "->3.0.6" it must return true. With a message ending
	 * "->3.0.5;", or an empty message, it must return false.
	 */
	public void testUpgradeAlreadyPerformed() throws Exception{
		assertTrue("0", Database.upgradeAlreadyPerformed("upgraded 3.0.0b1->3.0.6;", "->3.0.6"));
		assertFalse("0", Database.upgradeAlreadyPerformed("upgraded 3.0.0b1->3.0.5;", "->3.0.6"));
		assertFalse("0", Database.upgradeAlreadyPerformed("","->3.0.6"));
	}
	
	/**
	 * Builds two contrasting words. word0 gets a photo, two statistics and two translations:
	 * English, plus French with sound, gender, number and tense. word1 gets none of the optional
	 * parts and only the English translation. After saving, doTests reopens the database and
	 * checks each word.
	 */
	public void testWordSave() throws Exception {
		Database wordlistDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE);
		// Must come first, because the helpers below attach the lookup objects that this call
		// creates and persists.
		initialiseIndependantData(wordlistDatabase);

		Word word0 = new Word();
		word0.setHebrewWord("word0");
		word0.setFrequency(new Integer(0));
		word0.setOriginalPosition(new Integer(0));
		// Different difficulty values (0 for word0, 1 for word1) let doTests tell the two reloaded
		// WordDifficulty objects apart.
		addWordDifficulties(wordlistDatabase, word0, 0, 0, 0, 0);
		addPhoto(wordlistDatabase, word0, true);
		addIndividualWordStatistics(wordlistDatabase, word0, true);
		addLanguageTranslationDetails(wordlistDatabase, word0, true);
		// The word is added only after all its associations have been saved and set.
		wordlistDatabase.addWord(word0);
		
		Word word1 = new Word();
		word1.setHebrewWord("word1");
		word1.setFrequency(new Integer(0));
		word1.setOriginalPosition(new Integer(1));
		addWordDifficulties(wordlistDatabase, word1, 1, 1, 1, 1);
		addPhoto(wordlistDatabase, word1, false);
		addIndividualWordStatistics(wordlistDatabase, word1, false);
		addLanguageTranslationDetails(wordlistDatabase, word1, false);
		wordlistDatabase.addWord(word1);

		wordlistDatabase.save();
		doTests();
	}
	
	/**
	 * Copies the renamedWordlist fixture into the temp directory and opens the copy.
	 * groupWordsByWordType is expected to give exactly three groups for that fixture's contents.
	 */
	public void testHqlConsolidateWordlist() throws Exception{
		String testDbName = "renamedWordlist";
		String testDbFilePath = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDbName + ".fsd";
		String testTempDbFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testDbName + ".fsd";
		File testTempDbFile = new File(testTempDbFilePath);
		FileUtilities.copyFile(new File(testDbFilePath), testTempDbFile);
		assertTrue(testTempDbFile.exists());
		Database wordlistDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, testDbName);
		assertEquals(3,wordlistDatabase.groupWordsByWordType().size());
		wordlistDatabase.shutdown();
		assertTrue(testTempDbFile.exists());
		testTempDbFile.delete();
		assertFalse(testTempDbFile.exists());
		assertFalse(MelroTroAllTests.modifiedRecently(testDbFilePath));//don't let anyone modify or replace our standard for matching, based upon the standard unit test file
	}
	
	/**
	 * The difficulty is saved before it is attached, so the word refers to an object already
	 * handed to the database.
	 */
	private void addWordDifficulties(Database wordlistDatabase, Word word, int difficulty, int difficultyReverse, int easinessWithinDifficulty, int easinessWithinDifficultyReverse) throws Exception{
		WordDifficulty wordDifficulty = new WordDifficulty();
		wordDifficulty.setDifficulty(new Integer(difficulty));
		wordDifficulty.setDifficultyReverse(new Integer(difficultyReverse));
		wordDifficulty.setEasinessWithinDifficulty(new Integer(easinessWithinDifficulty));
		wordDifficulty.setEasinessWithinDifficultyReverse(new Integer(easinessWithinDifficultyReverse));
		wordlistDatabase.savePersistentObject(wordDifficulty);
		word.setWordDifficulty(wordDifficulty);
	}
	
	/**
	 * When attachPhoto is false the word's photo is never set, and doTests expects null for
	 * word1's photo.
	 */
	private void addPhoto(Database wordlistDatabase, Word word, boolean attachPhoto) throws Exception{
		if(attachPhoto){
			Photo photo = new Photo();
			photo.setPhoto("photodataexample".getBytes(DEFAULT_ENCODING));
			photo.setPhotoCopyright("photocopyright");
			photo.setPhotoFormat(gPhotoFormatGif);
			wordlistDatabase.savePersistentObject(photo);
			word.setPhoto(photo);
		}
	}
	
	private void addIndividualWordStatistics(Database wordlistDatabase, Word word, boolean attachWordStatistics) throws Exception{
		if(attachWordStatistics){
			IndividualWordStatistic individualWordStatistic1 = new IndividualWordStatistic();
			// The first observation is stamped 3000 ms before the second. doTests reads index 1
			// and expects difficulty 2, the later entry.
			individualWordStatistic1.setObservationTimestamp(new Date(new Date().getTime()-3000));
			individualWordStatistic1.setDifficulty(new Integer(1));
			wordlistDatabase.savePersistentObject(individualWordStatistic1);
			
			IndividualWordStatistic individualWordStatistic2 = new IndividualWordStatistic();
			individualWordStatistic2.setObservationTimestamp(new Date());
			individualWordStatistic2.setDifficulty(new Integer(2));
			wordlistDatabase.savePersistentObject(individualWordStatistic2);

			List individualWordStatistics = new Vector();
			individualWordStatistics.add(individualWordStatistic1);
			individualWordStatistics.add(individualWordStatistic2);
			word.setIndividualWordStatistics(individualWordStatistics);
		}
	}
	
	/**
	 * The English detail is always created; the French one only when moreThanOne is true. This
	 * gives word0 two details and word1 one. Each detail is saved and also registered through
	 * addLanguageTranslationDetail before the set is attached to the word.
	 */
	private void addLanguageTranslationDetails(Database wordlistDatabase, Word word, boolean moreThanOne) throws Exception{
		Set languageTranslationDetails = new HashSet();
		LanguageTranslationDetail languageTranslationDetail1 = new LanguageTranslationDetail();
		languageTranslationDetail1.setTranslation("englishTranslation1");
		languageTranslationDetail1.setDetailedNote("englishDetailedNote1");
		addLanguage(languageTranslationDetail1, gLanguageEnglish);
		languageTranslationDetail1.setLanguageWordType(gLanguageWordTypeNounEnglish);
		wordlistDatabase.savePersistentObject(languageTranslationDetail1);
		wordlistDatabase.addLanguageTranslationDetail(languageTranslationDetail1);
		languageTranslationDetails.add(languageTranslationDetail1);
		if(moreThanOne){
			LanguageTranslationDetail languageTranslationDetail2 = new LanguageTranslationDetail();
			languageTranslationDetail2.setTranslation("frenchTranslation2");
			languageTranslationDetail2.setDetailedNote("frenchDetailedNote2");
			addLanguage(languageTranslationDetail2, gLanguageFrench);
			// The sound is saved inside addLanguageSound before the detail that refers to it is
			// saved.
			addLanguageSound(wordlistDatabase, languageTranslationDetail2, "soundsamplefrench");
			languageTranslationDetail2.setLanguageWordType(gLanguageWordTypeNounFrench);
			languageTranslationDetail2.setLanguageGender(gLanguageGenderMasculineFrench);
			languageTranslationDetail2.setLanguageNumber(gLanguageNumberPluralFrench);
			languageTranslationDetail2.setLanguageTense(gLanguageTensePresentFrench);
			wordlistDatabase.savePersistentObject(languageTranslationDetail2);
			wordlistDatabase.addLanguageTranslationDetail(languageTranslationDetail2);
			languageTranslationDetails.add(languageTranslationDetail2);
		}
		word.setLanguageTranslationDetails(languageTranslationDetails);
	}
	
	private void addLanguage(LanguageTranslationDetail languageTranslationDetail, Language language){
		languageTranslationDetail.setLanguage(language);
	}
	
	/**
	 * Saves a LanguageSound whose bytes are the given string encoded in DEFAULT_ENCODING, with the
	 * shared Ogg format. It then links the sound to the detail.
	 */
	private void addLanguageSound(Database wordlistDatabase, LanguageTranslationDetail languageTranslationDetail, String dummyPayloadString) throws Exception{
		LanguageSound languageSound = new LanguageSound();
		languageSound.setSound(dummyPayloadString.getBytes(DEFAULT_ENCODING));
		languageSound.setSoundCopyright("soundcopyright");
		languageSound.setSoundFormat(gSoundFormatOgg);
		wordlistDatabase.savePersistentObject(languageSound);
		languageTranslationDetail.setLanguageSound(languageSound);
	}

	/**
	 * Opens a new Database on the same name, so the values below come from what was saved rather
	 * than from the objects built in testWordSave. The assertions assume retrieveWords returns
	 * word0 first and word1 second.
	 */
	private void doTests() throws Exception {
		Database wordlistDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, TEST_WORDLIST_DATABASE);
		List words = wordlistDatabase.retrieveWords();
		assertEquals(2, words.size());
		
		Word word0 = (Word) words.get(0);
		assertEquals("word0", word0.getHebrewWord());
		assertEquals(0, word0.getOriginalPosition().intValue());
		WordDifficulty wordDifficulty0 = word0.getWordDifficulty();
		assertEquals(new Integer(0), wordDifficulty0.getDifficulty());
		Photo photo0 = word0.getPhoto();
		assertEquals("photodataexample",new String(photo0.getPhoto(), DEFAULT_ENCODING));
		assertEquals("photocopyright",photo0.getPhotoCopyright());
		
		List individualWordStatistics0 = word0.getIndividualWordStatistics();
		// Both statistics are expected to return, and the one at index 1 to have difficulty 2.
		assertEquals(2, individualWordStatistics0.size());
		assertEquals(new Integer(2), ((IndividualWordStatistic) individualWordStatistics0.get(1)).getDifficulty());

		Set languageTranslationDetails0 = word0.getLanguageTranslationDetails();
		assertEquals(2, languageTranslationDetails0.size());
		checkLanguageTranslationDetails(languageTranslationDetails0, "englishTranslation1", gLanguageEnglish.getLanguageId(), gLanguageWordTypeNounEnglish.getWordType(), "englishDetailedNote1");
		checkLanguageTranslationDetails(languageTranslationDetails0, "frenchTranslation2", gLanguageFrench.getLanguageId(), gLanguageWordTypeNounFrench.getWordType(), "frenchDetailedNote2");
		// A null payload makes checkLanguageSound assert nothing, so the English calls only
		// confirm that nothing fails. The French call checks the decoded bytes and the format.
		checkLanguageSound(languageTranslationDetails0, gLanguageEnglish, null, null);
		checkLanguageSound(languageTranslationDetails0, gLanguageFrench, "soundsamplefrench", gSoundFormatOgg);
		checkLanguageGenderNumberTense(languageTranslationDetails0, gLanguageEnglish, null , null , null);
		checkLanguageGenderNumberTense(languageTranslationDetails0, gLanguageFrench, gLanguageGenderMasculineFrench, gLanguageNumberPluralFrench, gLanguageTensePresentFrench);
		

		Word word1 = (Word) words.get(1);
		assertEquals("word1", word1.getHebrewWord());
		assertEquals(1, word1.getOriginalPosition().intValue());
		WordDifficulty wordDifficulty1 = word1.getWordDifficulty();
		assertEquals(new Integer(1), wordDifficulty1.getDifficulty());
		Photo photo1 = word1.getPhoto();
		assertEquals(null, photo1);
		
		// No statistics were set on word1, yet the reloaded word is expected to return an empty
		// list rather than null.
		assertEquals(0, word1.getIndividualWordStatistics().size());

		Set languageTranslationDetails1 = word1.getLanguageTranslationDetails();
		assertEquals(1, languageTranslationDetails1.size());
		checkLanguageTranslationDetails(languageTranslationDetails0, "englishTranslation1", gLanguageEnglish.getLanguageId(), gLanguageWordTypeNounEnglish.getWordType(), "englishDetailedNote1");
		checkLanguageSound(languageTranslationDetails1, gLanguageEnglish, null, null);
		checkLanguageSound(languageTranslationDetails1, gLanguageFrench, null, null);
		checkLanguageGenderNumberTense(languageTranslationDetails0, gLanguageEnglish, null , null , null);

		
		wordlistDatabase.save();
	}
	
	/**
	 * Scans the whole set and counts the details whose translation matches and those whose note
	 * matches; each count must be exactly 1. Language id and word type are checked only on the
	 * detail whose translation matches. For example, word0's set with "englishTranslation1" must
	 * hold exactly one such detail, with language id 101 and word type "NOUN_ENGLISH".
	 */
	private void checkLanguageTranslationDetails(Set languageTranslationDetails, String translation, Integer translationLanguageId, String translationWordType, String note){
		int foundTranslation = 0;
		int foundNote = 0;
		for (Iterator iterator = languageTranslationDetails.iterator(); iterator.hasNext();) {
			LanguageTranslationDetail languageTranslationDetail = (LanguageTranslationDetail) iterator.next();
			if(languageTranslationDetail.getTranslation().equals(translation)){
				assertEquals(translationLanguageId, languageTranslationDetail.getLanguage().getLanguageId());
				assertEquals(translationWordType, languageTranslationDetail.getLanguageWordType().getWordType());
				foundTranslation++;
			}
			if(languageTranslationDetail.getDetailedNote().equals(note))
				foundNote++;
		}
		assertEquals(1, foundTranslation);
		assertEquals(1, foundNote);
	}
	
	/**
	 * With a null payload nothing is asserted. Otherwise every detail in the given language must
	 * have a sound whose bytes decode to the payload and whose format equals the given one.
	 * Languages are matched with equals.
	 */
	private void checkLanguageSound(Set languageTranslationDetails, Language translationLanguage, String dummyPayloadString, SoundFormat soundFormat) throws Exception{
		for (Iterator iterator = languageTranslationDetails.iterator(); iterator.hasNext();) {
			LanguageTranslationDetail languageTranslationDetail = (LanguageTranslationDetail) iterator.next();
			if(languageTranslationDetail.getLanguage().equals(translationLanguage) && dummyPayloadString != null){
				LanguageSound languageSound = languageTranslationDetail.getLanguageSound();
				assertEquals(dummyPayloadString,new String(languageSound.getSound(), DEFAULT_ENCODING));
				assertEquals(soundFormat,languageSound.getSoundFormat());
			}
		}
	}
	
	/**
	 * Assertions run only when gender, number and tense are all non-null. Passing nulls, as the
	 * English calls do, makes this a pass-through scan.
	 */
	private void checkLanguageGenderNumberTense(Set languageTranslationDetails, Language translationLanguage, LanguageGender languageGender, LanguageNumber languageNumber, LanguageTense languageTense){
		boolean genderNumberTenseNotNull = languageGender != null && languageNumber != null && languageTense != null;
		for (Iterator iterator = languageTranslationDetails.iterator(); iterator.hasNext();) {
			LanguageTranslationDetail languageTranslationDetail = (LanguageTranslationDetail) iterator.next();
			if(languageTranslationDetail.getLanguage().equals(translationLanguage) && genderNumberTenseNotNull){
				assertEquals(languageGender, languageTranslationDetail.getLanguageGender());
				assertEquals(languageNumber, languageTranslationDetail.getLanguageNumber());
				assertEquals(languageTense, languageTranslationDetail.getLanguageTense());
			}
		}
	}
	
	/**
	 * Each get method builds new lookup objects, stores them in its g field and returns them in a
	 * list for addPersistantObjectCollection. Calling one again replaces its field with a new,
	 * unsaved object.
	 */
	private List getPhotoFormats(){
		Vector photoFormats = new Vector();
		gPhotoFormatGif = new PhotoFormat();
		gPhotoFormatGif.setPhotoFormat("gif");
		photoFormats.add(gPhotoFormatGif);
		return photoFormats;
	}
	
	private List getLanguages(){
		Vector languages = new Vector();
		gLanguageEnglish = new Language();
		// Ids 101 and 103 are set by hand; doTests compares reloaded translation details against
		// these ids.
		gLanguageEnglish.setLanguageId(new Integer(101));
		languages.add(gLanguageEnglish);
		gLanguageFrench = new Language();
		gLanguageFrench.setLanguageId(new Integer(103));
		languages.add(gLanguageFrench);
		return languages;
	}
	
	private List getSoundFormats(){
		Vector soundFormats = new Vector();
		gSoundFormatOgg = new SoundFormat();
		gSoundFormatOgg.setSoundFormat("Ogg");
		soundFormats.add(gSoundFormatOgg);
		return soundFormats;
	}
	
	private List getLanguageWordTypes(){
		Vector languageWordTypes = new Vector();
		gLanguageWordTypeNounEnglish = new LanguageWordType();
		gLanguageWordTypeNounEnglish.setWordType("NOUN_ENGLISH");
		languageWordTypes.add(gLanguageWordTypeNounEnglish);
		gLanguageWordTypeNounFrench = new LanguageWordType();
		gLanguageWordTypeNounFrench.setWordType("NOUN_FRENCH");
		languageWordTypes.add(gLanguageWordTypeNounFrench);
		return languageWordTypes;
	}
	
	private List getLanguageGenders(){
		Vector languageGenders = new Vector();
		gLanguageGenderMasculineFrench = new LanguageGender();
		gLanguageGenderMasculineFrench.setGender("MASCULINE_FRENCH");
		languageGenders.add(gLanguageGenderMasculineFrench);
		return languageGenders;
	}
	
	private List getLanguageNumbers(){
		Vector languageNumbers = new Vector();
		gLanguageNumberPluralFrench = new LanguageNumber();
		gLanguageNumberPluralFrench.setNumber("PLURAL_FRENCH");
		languageNumbers.add(gLanguageNumberPluralFrench);
		return languageNumbers;
	}
	
	private List getLanguageTenses(){
		Vector languageTenses = new Vector();
		gLanguageTensePresentFrench = new LanguageTense();
		gLanguageTensePresentFrench.setTense("PRESENT_FRENCH");
		languageTenses.add(gLanguageTensePresentFrench);
		return languageTenses;
	}

	/**
	 * Persists every lookup list through addPersistantObjectCollection and fills the g fields as a
	 * side effect. Both must happen before words or details refer to those objects.
	 */
	private void initialiseIndependantData(Database wordlistDatabase){
		wordlistDatabase.addPersistantObjectCollection(getPhotoFormats());
		wordlistDatabase.addPersistantObjectCollection(getLanguages());
		wordlistDatabase.addPersistantObjectCollection(getSoundFormats());
		wordlistDatabase.addPersistantObjectCollection(getLanguageWordTypes());
		wordlistDatabase.addPersistantObjectCollection(getLanguageGenders());
		wordlistDatabase.addPersistantObjectCollection(getLanguageNumbers());
		wordlistDatabase.addPersistantObjectCollection(getLanguageTenses());
	}
}
