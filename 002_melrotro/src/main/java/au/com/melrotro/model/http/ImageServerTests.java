/*
 * JUnit 3 tests that drive ImageServer's wordlist-user checks and open a wordlist database and a
 * TimedWordlist against fixture data. The user-check tests expect an account "test" with password
 * "pass", an expired account "testexpired" and no account "xxxx". testOpenTestDatabase copies a
 * fixture .fsd file into the test user's directory, opens it through Database, changes the
 * metadata, saves and shuts down, then checks that the file on disk was rewritten.
 */
package au.com.melrotro.model.http;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.http.server.TimedWordlist;
import au.com.melrotro.model.utilites.FileUtilities;

import java.io.File;

import junit.framework.TestCase;

public class ImageServerTests extends TestCase
{
	private static final String TEST_USER = "test";
    
	public void testOpenTestDatabase() throws Exception
    {
    	String originalTestFile = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "renamedWordlist.fsd";
    	String dbFilePath = ImageServer.getDirectoryForWordlistUser(TEST_USER);
    	String destinationTestFile = dbFilePath + "wordlist" + ".fsd";
    	
    	//ensure we have a clean start
    	assertTrue(new File(destinationTestFile).delete());
    	FileUtilities.copyFile(originalTestFile, destinationTestFile);
    	assertTrue(new File(destinationTestFile).exists());

    	Database database = new Database(dbFilePath, "wordlist", TEST_USER);
    	
    	database.getMetaData().setMessageText("yada"); //must do this so the timestamp goes forward by at least 1 msec i.e. database has been modified
    	
    	assertEquals("1", "3.0", database.getMetaData().getCreationMajorVersion());
    	assertEquals("2", "3.0", database.getMetaData().getModificationMajorVersion());
    	
    	// The fixture database is expected to carry id 1 and major version 3.0 for both creation
    	// and modification.
    	assertEquals("3", 1L, database.getMetaData().getId());
    	database.save();
    	database.shutdown();
    	// Passes only if save and shutdown wrote the file back to disk just now, which the
    	// metadata change above makes sure of.
    	assertTrue(MelroTroAllTests.modifiedRecently(destinationTestFile));	
    }
		
	public void testValidateWordlistUser() throws Exception
	{
		assertTrue(ImageServer.wordlistUserExists("test"));
		assertFalse(ImageServer.wordlistUserExists("xxxx"));

		// The password check is separate from the existence check: the same user passes with
		// "pass" and fails with "xxxx".
		assertTrue(ImageServer.wordlistUserExistsWithValidPassword("test", "pass"));
		assertFalse(ImageServer.wordlistUserExistsWithValidPassword("test", "xxxx"));
		
		assertTrue(ImageServer.wordlistUserExistsWithValidPasswordAndNotExpired("test", "pass"));
		assertFalse(ImageServer.wordlistUserExistsWithValidPasswordAndNotExpired("test", "xxxx"));
	}
	
	public void testWordlistChangedReason() throws Exception
	{
		// An empty string means the user's own wordlist is kept; each failing case names its cause
		// inside the "(sample list because: ...)" text.
		assertEquals("", ImageServer.wordlistChangedReason("test", "pass"));
		assertEquals("(sample list because: unknown user)", ImageServer.wordlistChangedReason("xxxx", "pass"));
		assertEquals("(sample list because: bad password)", ImageServer.wordlistChangedReason("test", "xxxx"));
		assertEquals("(sample list because: account expired)", ImageServer.wordlistChangedReason("testexpired", "pass"));
	}
	
    public void testOpenTestTimedWordlist() throws Exception
    {
    	// Server location and mode are set before getInstance is called for the first time.
    	MelroTroModel.setServerLocation("-local");
    	MelroTroModel.setServerMode("-dev");
		String wordlistId = "test";
		TimedWordlist timedWordlist = TimedWordlist.getInstance(wordlistId);
		ImageServer.log("got a " + timedWordlist);
		
		assertEquals(3, timedWordlist.getWordlist().numberOfWords());
		// The sleep lasts the whole stay-alive period plus 200 ms, so the instance has outlived
		// its stay-alive time before shutdown is called for the same id.
		Thread.sleep(TimedWordlist.getStayAliveTime() + 200); //allow a tiny fragment of time
		TimedWordlist.shutdown(wordlistId);
    }
}
