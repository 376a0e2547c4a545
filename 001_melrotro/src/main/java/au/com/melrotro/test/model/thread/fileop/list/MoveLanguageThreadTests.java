/*
 * Exercises MoveLanguageThread against wordlists built from three standard fixtures, running each
 * fixture through the move, copy and delete modes. Each test first removes earlier output. It then
 * converts a fixture into an old wordlist and points a new wordlist at a fresh Database in the
 * temp directory. Next it runs the thread with a source key and a target key, and polls until the
 * thread reports finished. Finally it opens the same database again through a new Wordlist, loads
 * it with WordlistDatabaseFactory, and checks the word count, the word itself and the per-key
 * fields. The only things the tests share are the temp directory and the cached suite class.
 */
package au.com.melrotro.test.model.thread.fileop.list;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.fileop.list.MoveLanguageThread;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.test.model.MelroTroModelFixture;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 style: TestSuite builds one instance of this class per public test method, passing the
 * method name through the String constructor.
 */
public class MoveLanguageThreadTests extends TestCase
{
	/**
	 * Fixture names handed to convertDatabase. The same names with ".fsd" appended are deleted
	 * from the temp directory before each conversion.
	 */
	private static String STANDARD_ENGLISH_WORDLIST_OLD = "standardEnglishWordlist";
	private static String STANDARD_SMALL_ENGLISH_WORDLIST_OLD = "standardSmallEnglishWordlist";
	private static String STANDARD_SPANISH_WORDLIST_OLD = "standardSpanishWordlist";
	
  /**
   * Runs the whole suite with the text runner when this class is launched on its own.
   */
  public static void main(String[] args)
  {
    TestRunner.run (suite());
  }

	/**
	 * Holds this test's Class once suite() has looked it up. It stays null until the first call.
	 */
	static Class moveLanguageThreadTestsClass;
  
  /**
   * On the first call the field is null, so the ternary looks the class up by name, stores it and
   * returns it in one expression. Later calls reuse the stored Class. TestSuite then collects
   * every public method whose name starts with "test".
   */
  public static TestSuite suite() {
    return new TestSuite(
		(moveLanguageThreadTestsClass == null) ? 
		(moveLanguageThreadTestsClass = classForName("au.com.melrotro.test.model.thread.fileop.list.MoveLanguageThreadTests")) :
			moveLanguageThreadTestsClass);
  }
  
///////////////////////////////////////////////////////////////////
//	Test harness
///////////////////////////////////////////////////////////////////  
  /**
   * Construct MoveLanguageThreadTests with name.
   * Name is used by TestRunner to name this test.  
   * 
   * @param testname
   */
  public MoveLanguageThreadTests(String testname) {
	// TestCase keeps this name and uses it to choose which test method to run.
	super (testname);
  }
  
///////////////////////////////////////////////////////////////////
//	Standard tests  
///////////////////////////////////////////////////////////////////


  public void testSmallEnglishMove()
		throws Exception
  {
    // Moves key 101 to key 105 on the small English fixture, which holds a single word.
    String newWordlistStem = "testSmallEnglishMove";
    
    // Clears .fsd output from earlier runs for both the fixture and this test's database, so
    // conversion and the thread start without old files. The path is the temp directory + name +
    // ".fsd", for example <temp dir>standardSmallEnglishWordlist.fsd.
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_SMALL_ENGLISH_WORDLIST_OLD).
					append(".fsd").toString());

	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testSmallEnglishMove").
					append(".fsd").toString());
    
	// Builds the source wordlist from the named fixture. The thread is given this object, and
	// later assertions compare the result against it.
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_SMALL_ENGLISH_WORDLIST_OLD
																			, true);
    // The target database is named after the test, so each test writes to its own files and the
    // deletion above matches them.
    Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSmallEnglishMove");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	// After the two wordlists come the source key, the target key and the mode constant. The first
	// argument is null in every test here.
	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 101
							 , 105
							 , LocaleConstants.KS_MOVE_LANGUAGE_MOVE);
    
    // start() runs the work on another thread, so the results are not ready when it returns. That
    // is why the polling loop below is needed.
    thread.start();
    
    // Polls finished() every SHORT_SLEEP_TIME (100) milliseconds. There is no time limit, so the
    // test waits for as long as the thread takes.
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    // Opens the target database again under the same name and wraps it in a fresh Wordlist. The
    // checks below therefore see what was stored, rather than the object that was handed to the
    // thread.
    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSmallEnglishMove");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    // Loading fills the fresh wordlist from the reopened database. The two trailing arguments are
    // null in every load call in these tests.
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	// This fixture is expected to yield exactly one word after the move.
	assertEquals("test0",
				1, 
				newWordlist.numberOfWords());
	
    // The word is compared with the source entry at the same index, so the move is expected to
    // leave each word at its position.
    assertEquals("test1",
                    oldWordlist.getEntryAt(1).getWord()
						, newWordlist.getEntryAt(1).getWord());
						
	// After a move, key 105 is expected to carry the word type, gender, gender/number text and
	// translation.
	assertEquals("test2",
				  "Noun"
					, newWordlist.getEntryAt(1).getWordType(105));

	assertEquals("test3",
				  "Feminine"
					, newWordlist.getEntryAt(1).getGender(105));
	
	// The expected gender/number text is a newline followed by a space and then the gender and
	// number in parentheses.
	assertEquals("test4",
				  "\n (Feminine, Singular)"
					, newWordlist.getEntryAt(1).getWordGenderNumber(105));
	
	assertEquals("test5",
				  "love"
					, newWordlist.getEntryAt(1).getTranslation(105));
		
	// Key 101 is expected to be back at its defaults, with word type DefaultWordType and an empty
	// translation.
	assertEquals("test6",
				  "DefaultWordType"
					, newWordlist.getEntryAt(1).getWordType(101));
	
	assertEquals("test7",
				  ""
					, newWordlist.getEntryAt(1).getTranslation(101));
    
  }
  
  
  /**
   * Performs the same move from 101 to 105 as the small test, but on the English fixture, which
   * holds five words, and checks the entry at index 4.
   */
  public void testEnglishMove()
		throws Exception
  {
    String newWordlistStem = "testEnglishMove";
    
    // Removes earlier .fsd output for the fixture and for this test's database before converting.
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_ENGLISH_WORDLIST_OLD).
					append(".fsd").toString());

	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testEnglishMove").
					append(".fsd").toString());
    
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD
																			, true);
    Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishMove");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	// These are the same keys and mode as testSmallEnglishMove, so only the fixture and the
	// checked index differ.
	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 101
							 , 105
							 , LocaleConstants.KS_MOVE_LANGUAGE_MOVE);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishMove");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	// Five entries are expected for the English fixture, the same count the copy and delete tests
	// expect.
	assertEquals("test0",
				5, 
				newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
						
	assertEquals("test2",
				  "Noun"
					, newWordlist.getEntryAt(4).getWordType(105));

	assertEquals("test3",
				  "Feminine"
					, newWordlist.getEntryAt(4).getGender(105));
	
	assertEquals("test4",
				  "\n (Feminine, Singular)"
					, newWordlist.getEntryAt(4).getWordGenderNumber(105));
	
	assertEquals("test5",
				  "love"
					, newWordlist.getEntryAt(4).getTranslation(105));
		
	// Key 101 is expected at defaults once its data has gone to key 105.
	assertEquals("test6",
				  "DefaultWordType"
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test7",
				  ""
					, newWordlist.getEntryAt(4).getTranslation(101));
    
  }
  
  
  /**
   * Moves key 105 to key 102 on the Spanish fixture, which holds five words.
   */
  public void testSpanishMove()
				throws Exception
  {
    String newWordlistStem = "testSpanishMove";
    
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_SPANISH_WORDLIST_OLD).
					append(".fsd").toString());
					
	
	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testSpanishMove").
					append(".fsd").toString());
				
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD
																			, true);

	Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishMove");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	// The source key is 105 and the target key is 102, the reverse role for 105 compared with the
	// English tests.
	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 105
							 , 102
							 , LocaleConstants.KS_MOVE_LANGUAGE_MOVE);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishMove");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	assertEquals("test0",
				5, 
				newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
					
    // After this move, key 105 is still expected to hold "love", and key 102 is expected to hold
    // "spanish translation".
    assertEquals("test2",
                    "love"
						, newWordlist.getEntryAt(4).getTranslation(105));
						
	// Key 101 is not named in this operation, so its word type must match the source entry
	// unchanged.
	assertEquals("test3",
				  oldWordlist.getEntryAt(4).getWordType(101)
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test4",
				  "spanish translation"
					, newWordlist.getEntryAt(4).getTranslation(102));
    
  }
  
  
  /**
   * Runs copy mode from 101 to 105 on the English fixture. Both keys are expected to hold
   * identical values afterwards.
   */
  public void testEnglishCopy()
		throws Exception
  {
    String newWordlistStem = "testEnglishCopy";
    
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_ENGLISH_WORDLIST_OLD).
					append(".fsd").toString());

	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testEnglishCopy").
					append(".fsd").toString());
    
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD
																			, true);
    Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishCopy");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	// KS_MOVE_LANGUAGE_COPY selects copy. The keys match testEnglishMove, so the two tests differ
	// only in this constant and in what they expect.
	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 101
							 , 105
							 , LocaleConstants.KS_MOVE_LANGUAGE_COPY);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishCopy");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	assertEquals("test0",
				5, 
				newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
						
	// Key 101 keeps its Noun type, which shows that a copy leaves the source data in place.
	assertEquals("test2",
				  "Noun"
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test3",
				  "Noun"
					, newWordlist.getEntryAt(4).getWordType(105));
	
	// Both keys are expected to give the same gender/number text, a newline followed by "
	// (Feminine, Singular)".
	assertEquals("test4",
				  "\n (Feminine, Singular)"
					, newWordlist.getEntryAt(4).getWordGenderNumber(101));
	
	assertEquals("test5",
				  "\n (Feminine, Singular)"
					, newWordlist.getEntryAt(4).getWordGenderNumber(105));
	
	// Both keys are expected to hold the translation "love".
	assertEquals("test6",
				  "love"
					, newWordlist.getEntryAt(4).getTranslation(101));
	
	assertEquals("test7",
				  "love"
					, newWordlist.getEntryAt(4).getTranslation(105));
    
  }
  
  /**
   * Runs copy mode from key 105 to key 102 on the Spanish fixture.
   */
  public void testSpanishCopy()
			throws Exception
  {
    String newWordlistStem = "testSpanishCopy";
    
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_SPANISH_WORDLIST_OLD).
					append(".fsd").toString());
					
	
	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testSpanishCopy").
					append(".fsd").toString());
				
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD
																			, true);

	Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishCopy");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 105
							 , 102
							 , LocaleConstants.KS_MOVE_LANGUAGE_COPY);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishCopy");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	assertEquals("test0",
				5, 
				newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
					
    // Both key 105 and key 102 are expected to read "spanish translation" after the copy.
    assertEquals("test2",
                    "spanish translation"
						, newWordlist.getEntryAt(4).getTranslation(105));
						
	// Key 101 is untouched by this copy and must match the source entry.
	assertEquals("test3",
				  oldWordlist.getEntryAt(4).getWordType(101)
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test4",
				  "spanish translation"
					, newWordlist.getEntryAt(4).getTranslation(102));
  }
  
  
  /**
   * Runs delete mode with keys 101 and 105 on the English fixture.
   */
  public void testEnglishDelete()
				throws Exception
  {
    String newWordlistStem = "testEnglishDelete";
    
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_ENGLISH_WORDLIST_OLD).
					append(".fsd").toString());

	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testEnglishDelete").
					append(".fsd").toString());
    
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_ENGLISH_WORDLIST_OLD
																			, true);
    Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishDelete");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	// KS_MOVE_LANGUAGE_DELETE selects delete. Both keys are still passed in the same order as for
	// a move.
	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 101
							 , 105
							 , LocaleConstants.KS_MOVE_LANGUAGE_DELETE);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testEnglishDelete");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	// Deleting is expected to keep all five words. Only the per-key data is cleared.
	assertEquals("test0"
					, 5
					, newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
						
	// Both keys are expected at defaults: DefaultWordType, empty gender/number text and an empty
	// translation.
	assertEquals("test2",
				  "DefaultWordType"
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test3",
				  "DefaultWordType"
					, newWordlist.getEntryAt(4).getWordType(105));
	
	assertEquals("test4",
				  ""
					, newWordlist.getEntryAt(4).getWordGenderNumber(101));
	
	assertEquals("test5",
				  ""
					, newWordlist.getEntryAt(4).getWordGenderNumber(105));
	
	assertEquals("test6",
				  ""
					, newWordlist.getEntryAt(4).getTranslation(101));
	
	assertEquals("test7",
				  ""
					, newWordlist.getEntryAt(4).getTranslation(105));
    
  }
  
  
  
  /**
   * Runs delete mode with keys 105 and 102 on the Spanish fixture.
   */
  public void testSpanishDelete()
				throws Exception
  {
    String newWordlistStem = "testSpanishDelete";
    
    FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append(STANDARD_SPANISH_WORDLIST_OLD).
					append(".fsd").toString());
					
	
	FileUtilities.recursivelyDelete(new StringBuffer().append(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY).
					append("testSpanishDelete").
					append(".fsd").toString());
					
	Wordlist oldWordlist = au.com.melrotro.test.MelroTroAllTests.convertDatabase(STANDARD_SPANISH_WORDLIST_OLD
																			, true);

	Database newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishDelete");
    Wordlist newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);
    

	MoveLanguageThread thread = new MoveLanguageThread( null
							 , oldWordlist
							 , newWordlist
							 , 105
							 , 102
							 , LocaleConstants.KS_MOVE_LANGUAGE_DELETE);
    
    thread.start();
    
    while (!thread.finished())
    {
      Thread.sleep(WordlistThreadFixture.SHORT_SLEEP_TIME);
    }
    

    newDatabase = new Database(au.com.melrotro.test.MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
                        , "testSpanishDelete");
    newWordlist = new Wordlist(MelroTroModelFixture.getTestStandardModel() , newDatabase);

	WordlistDatabaseFactory workerWordlistFactory = new au.com.melrotro.model.db.WordlistDatabaseFactory();
	 
    workerWordlistFactory.loadWordlist(newWordlist, null, null);
	
	assertEquals("test0",
				5, 
				newWordlist.numberOfWords());
	
    assertEquals("test1",
                    oldWordlist.getEntryAt(4).getWord()
						, newWordlist.getEntryAt(4).getWord());
					
    // Keys 105 and 102 are both expected to read "love" after this delete, and key 101 must match
    // the source entry.
    assertEquals("test2",
                    "love"
						, newWordlist.getEntryAt(4).getTranslation(105));
						
	assertEquals("test3",
				  oldWordlist.getEntryAt(4).getWordType(101)
					, newWordlist.getEntryAt(4).getWordType(101));
	
	assertEquals("test4",
				  "love"
					, newWordlist.getEntryAt(4).getTranslation(102));
  }
  
  
///////////////////////////////////////////////////////////////////
//	Utilities
///////////////////////////////////////////////////////////////////

  static Class classForName(String className) {
    // Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
    // suite() needs no throws clause. Only the message is carried over.
    try {
      return Class.forName(className);
	} catch(ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
