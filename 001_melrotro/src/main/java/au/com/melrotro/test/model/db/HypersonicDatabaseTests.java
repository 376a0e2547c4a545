package au.com.melrotro.test.model.db;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.HypersonicDatabase;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.test.MelroTroAllTests;

import java.io.File;
import java.util.StringTokenizer;

import junit.framework.TestCase;

/**
 * Tests that a HypersonicDatabase writes its .fsd file only when saved or shut down, and checks
 * the first lines of its schema strings.
 */
public class HypersonicDatabaseTests extends TestCase {

  private static HypersonicDatabase gDatabase;

	public void testDatabase() throws Exception {

    String testDbName = "testdb";
    String testDbFile = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testDbName + ".fsd";

    // Cleanup failed tests from before.
    new File(testDbFile).delete();
    // The delete result is ignored because the file may not exist, so this assert is what
    // guarantees a fresh start.
    assertFalse(new File(testDbFile).exists());

    // Create a new database.
    gDatabase = new HypersonicDatabase(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, testDbName);
    
    // Database is initialised with the following temporary directory.
    String testDbTempDirPath = ModelUtilities.getResourcePath() + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + testDbName;
    // The constructor creates the temporary directory but leaves the .fsd file unwritten until
    // save.
    assertTrue(new File(testDbTempDirPath).exists());
    
    // File has not been touched.
    assertFalse(new File(testDbFile).exists());
    
    // Save the database making it easy for other tests to use.
    gDatabase.save();
    
    // File has now been saved.
    assertTrue(new File(testDbFile).exists());

    // Remove the file because a second database can't be opened.
    new File(testDbFile).delete();
    // The file is deleted while the database is still open, so its reappearance below can only
    // come from shutdown.
    assertFalse(new File(testDbFile).exists());

    // Clean up after us to prevent "database already in use" errors.
    gDatabase.shutdown();

    // Shutdown writes the file again even though save was already called.
    assertTrue(new File(testDbFile).exists());
    
	}

  public void testRenamedDatabaseOpensAndResaves () throws Exception {
    
//    Copy the wordlist db to the temp directory so it doesn't resave
    String testDbName = "renamedWordlist";
    // The fixture is copied to the temp directory so that open and shutdown never write to the
    // original, which is checked at the end.
    String testDbFilePath = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDbName + ".fsd";
    String testTempDbFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testDbName + ".fsd";
    File testTempDbFile = new File(testTempDbFilePath);
    FileUtilities.copyFile(new File(testDbFilePath), testTempDbFile);
    assertTrue (testTempDbFile.exists());
    
//    open it
    Database wordlistDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, testDbName);
    // Database is initialised with the following temporary directory.
    String testDbTempDirPath = ModelUtilities.getResourcePath() + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + testDbName;
    assertTrue(new File(testDbTempDirPath).exists());

    assertTrue (testTempDbFile.exists());
    
    // Check something in database
    assertEquals (3, wordlistDatabase.retrieveWords().size());
    
    // Remove the file because a second database can't be opened.
    testTempDbFile.delete();
    // Deleting the copy before shutdown lets the next assert show that shutdown resaves it.
    assertFalse(testTempDbFile.exists());

//    close and allow shutdown to save    
    wordlistDatabase.shutdown();
    
    assertTrue (testTempDbFile.exists());
    
//    check original file not modified
    testTempDbFile.delete();
    assertFalse(testTempDbFile.exists());
    
    // Shows that the original fixture was not written during the test.
    assertFalse(MelroTroAllTests.modifiedRecently(testDbFilePath));    
  }

  public void testGetSchemaString() throws Exception {
  	String string = HypersonicDatabase.getSchemaString();
  	StringTokenizer st = new StringTokenizer(string, "\n");
  	
  	// Check that the first token has disabled write delay
  	// as is required by the unit tests that rely on the disk file 'up to date'.
  	final String WRITE_DELAY = "SET WRITE_DELAY FALSE";
  	// The first statement must disable write delay, or tests that read the disk file straight
  	// after a save could see stale contents.
  	assertEquals(WRITE_DELAY, st.nextToken());
  }

  public void testGetSchemaUpdateString300To306() throws Exception {
  	String string = HypersonicDatabase.getSchemaUpdateString300To306();
  	StringTokenizer st = new StringTokenizer(string, "\n");
  	final String DIFFICULTY_REVERSE_TABLE_ALTER_STATEMENT = "alter table WORD_DIFFICULTY add column DIFFICULTY_REVERSE integer;";
  	// Only the first statement of the update script is checked.
  	assertEquals(DIFFICULTY_REVERSE_TABLE_ALTER_STATEMENT, st.nextToken());
  }
}
