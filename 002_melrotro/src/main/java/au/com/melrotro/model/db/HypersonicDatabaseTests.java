/*
 * Tests HypersonicDatabase's file lifecycle and schema loading on disk. Each lifecycle test opens
 * a database from a .fsd archive path and checks that the working copy exists under the resource
 * temp subdirectory. It then deletes the archive and confirms that save or shutdown writes it
 * back. The schema tests read the bundled SQL files after filtering and check only the first
 * remaining line.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.util.StringTokenizer;

import junit.framework.TestCase;

/**
 * Test cases.
 *
 */
public class HypersonicDatabaseTests extends TestCase {

    private HypersonicDatabase gDatabase;

    public void testDatabase() throws Exception {
        String testDbName = "testdb";
        String testDbFile =
                MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testDbName + ".fsd";

        // clean up from last test
        boolean success = new File(testDbFile).delete();
        // The delete must succeed, so the .fsd left by the previous run's shutdown has to be
        // present before this test starts.
        assertTrue(success);
        assertFalse(new File(testDbFile).exists());  //assume this works

        // create the database and check its temp directory exists
        gDatabase = new HypersonicDatabase(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, testDbName, null);
        // The constructor builds its working directory from the resource path, the temp
        // subdirectory and the name; with no archive present it creates a fresh schema there.
        String testDbTempDirPath = ModelUtilities.getResourcePath()
                + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + testDbName;
        assertTrue(new File(testDbTempDirPath).exists());

        assertFalse(new File(testDbFile).exists());
        // save runs CHECKPOINT DEFRAG and then zips the temp directory into the .fsd path, so the
        // archive exists only after this call.
        gDatabase.save();

        assertTrue(new File(testDbFile).exists());
        success = new File(testDbFile).delete();
        assertTrue(success);
        assertFalse(new File(testDbFile).exists());

        // shutdown saves again before SHUTDOWN, so the archive deleted above is recreated and
        // stays on disk for the next run.
        gDatabase.shutdown();

        assertTrue(new File(testDbFile).exists());
    }

    public void testRenamedDatabaseOpensAndResaves() throws Exception {
        String testDbName = "renamedWordlist";
        String testDbFilePath = MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY +
                testDbName + ".fsd";

        String testTempDbFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY +
                testDbName + ".fsd";
        File testTempDbFile = new File(testTempDbFilePath);
        // Working on a copy keeps the fixture archive unchanged, which the last assertion checks.
        FileUtilities.copyFile(new File(testDbFilePath), testTempDbFile);

        assertTrue(testTempDbFile.exists());
        Database wordlistDatabase = new Database(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY, testDbName, null);
        String testDbTempDirPath = ModelUtilities.getResourcePath()
                + ModelConstants.DATABASE_TEMP_SUBDIRECTORY + testDbName;
        // The constructor moves the unzipped directory to this name-based path when its own name
        // differs.
        assertTrue(new File(testDbTempDirPath).exists());
        assertTrue(testTempDbFile.exists());

        assertEquals(3, wordlistDatabase.retrieveWords().size());

        // shutdown must write the database file again
        boolean success = testTempDbFile.delete();
        assertTrue(success);
        assertFalse(testTempDbFile.exists());
        wordlistDatabase.shutdown();

        assertTrue(testTempDbFile.exists());
        success = testTempDbFile.delete();
        assertTrue(success);
        assertFalse(testTempDbFile.exists());

        // the original test file must be left untouched
        assertFalse(MelroTroAllTests.modifiedRecently(testDbFilePath));
    }

    public void testGetSchemaString() throws Exception {
        String string = HypersonicDatabase.getSchemaString();
        StringTokenizer st = new StringTokenizer(string, "\n");
        // Drop statements and "--" lines are filtered out of both files, so the first surviving
        // preschema line comes first.
        assertEquals("SET WRITE_DELAY FALSE", st.nextToken());
    }

    public void testGetSchemaUpdateString300To306() throws Exception {
        String string = HypersonicDatabase.getSchemaUpdateString300To306();
        StringTokenizer st = new StringTokenizer(string, "\n");
        // The update file is filtered only for "--" lines.
        assertEquals("alter table WORD_DIFFICULTY add column DIFFICULTY_REVERSE integer;",
                st.nextToken());
    }
}
