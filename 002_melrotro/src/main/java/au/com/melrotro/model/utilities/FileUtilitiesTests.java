/*
 * Unit tests that archive a test directory and a single file as ZIP, TAR and gzipped TAR, check
 * the archive sizes, extract them again, and load classes from jar files. doRelativeArchive and
 * doRelativeUnarchive hold the shared steps, and the integer archive type constants select the
 * archiver. The unarchive tests assert that the archive already exists in the temporary directory,
 * so they rely on the archive tests having written those files earlier in the run. The round-trip
 * tests read a temp subdirectory, and cleanUp and zipCleanUp delete the generated files, ignoring
 * whether each delete succeeds.
 */
package au.com.melrotro.model.utilities;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.JarClassLoader;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/*
 * Unit tests for FileUtilities public methods.
 */
public class FileUtilitiesTests extends TestCase {
    
    public FileUtilitiesTests( final String testname ) {
        super( testname );
    } // FileUtilitiesTests
    
    /*
     * Archive types handled by doRelativeArchive and doRelativeUnarchive.
     */
    public static final int ZIP = 1;
    /**
     * TAR is 2 and TAR_GZ is 3. The helpers test these values with separate if statements, so a
     * type outside 1 to 3 runs no archiver and leaves result false.
     */
    public static final int TAR = ZIP + 1;
    public static final int TAR_GZ = TAR + 1;
    /**
     * Builds a suite from every public test method of this class through JUnit 3 reflection.
     */
    public static TestSuite suite() {
        return new TestSuite( FileUtilitiesTests.class );
    } // suite
    
    /*
     * Archive the testDirectoryName directory as the archive testArchiveName, using the
     * output of archiveType.
     *
     * Check that the archive is of the expected size.
     */
    private static void doRelativeArchive( final String testDirectoryName,
                                           final String testArchiveName, final int expectedSize,
                                           final int archiveType, final Boolean smartMediaMode ) {
        // The archive is written to the temporary files directory, while the source directory is
        // resolved under the unit test files directory.
        String testArchiveFilePath = 
        		MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testArchiveName;
        
        // Any archive from an earlier run is deleted first and its absence asserted, so the size
        // checked below comes only from this call; the delete result is only logged because the
        // file may not exist.
        boolean success = new File( testArchiveFilePath ).delete();
        ModelUtilities.logger( 0, "deleted: " + success );
        assertFalse( "0", new File( testArchiveFilePath ).exists() );
        
        boolean result = false;
        // Only the ZIP call takes smartMediaMode; the tar variants have no such argument, which is
        // why their callers pass null. Each archiver gets true as its third argument and the files
        // directory as its base path.
        if ( archiveType == ZIP ) {
            result = FileUtilities.relativeZip( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName,
                                                testArchiveFilePath, true, 
                                                MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY, smartMediaMode );
        }
        if ( archiveType == TAR ) {
            result = FileUtilities.relativeTar( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName,
                                                testArchiveFilePath, true, MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY );
            
        }
        if ( archiveType == TAR_GZ ) {
            result = FileUtilities.relativeTarGz( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName,
                                                  testArchiveFilePath, true, MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY );
            // The gzipped size is checked by ratio, not exactly: for an expected 258 bytes and an
            // actual 255, the variance is 1 - 255/258 ≈ 0.012, which is below 0.02 and passes.
            float size = new File( testArchiveFilePath ).length();
            float sizeRatioVariance = 1 - ( size / expectedSize );
            // Here we allow for 2% variance in the gzipped archive size from the expected size.
            assertTrue( "2gz", sizeRatioVariance < 0.02 );
        }
        else {    
            // This else pairs only with the TAR_GZ test, so ZIP and TAR archives must both match
            // the expected byte count exactly.
            assertEquals( "2", expectedSize, 
                    new File( testArchiveFilePath ).length() );
        }
        // The archiver's return value is asserted after the size, so a size mismatch is reported
        // first.
        assertEquals( "1", true, result );
    } // doRelativeArchive
    
    /*
     * Archive the testDirectory as both a directory and a file, using ZIP.
     *
     * Check that the archive is of the expected size. 
     */
    public void testRelativeZip() throws Exception {
    	// Test 1 is non-media mode
    	doRelativeArchive( "testArchiveDirectory", "testArchive.zip", 5474,
                ZIP, false );
    	// Test 2 is non-media mode - using a single file
    	doRelativeArchive( "testArchiveFile", "testArchiveFile.zip", 168,
                ZIP, false );
    	
    	// Clears the zip files between the non-media and media runs, which reuse the same archive
    	// names. In media mode the directory archive expects 5956 bytes against 5474 without it,
    	// while the single file stays at 168.
    	zipCleanUp();
    	
    	// Test 3 is media mode
    	doRelativeArchive( "testArchiveDirectory", "testArchive.zip", 5956,
                ZIP, true );
    	// Test 4 is media mode - using a single file
    	doRelativeArchive( "testArchiveFile", "testArchiveFile.zip", 168,
                ZIP, true );
    } // testRelativeZip
    
    /*
     * Archive the testDirectory as both a directory and a file, using TAR.
     *
     * Check that the archive is of the expected size. 
     */
    public void testRelativeTar() throws Exception {
        // Both TAR sizes are whole multiples of 10240 bytes: the directory archive expects 2 ×
        // 10240 and the single file 1 × 10240.
        doRelativeArchive( "testArchiveDirectory", "testArchive.tar", 20480,
                TAR, null );
        doRelativeArchive( "testArchiveFile", "testArchiveFile.tar", 10240,
                TAR, null );
    } // testRelativeTar
    
    /*
     * Archive the testDirectory as both a directory and a file, using TAR_GZ.
     *
     * Check that the archive is about the correct size. 
     */
    public void testRelativeTarGz() throws Exception {
        // These expected sizes are targets for the ratio check in doRelativeArchive, not exact
        // byte counts.
        doRelativeArchive( "testArchiveDirectory", "testArchive.tar.gz", 258,
                TAR_GZ, null );
        doRelativeArchive( "testArchiveFile", "testArchiveFile.tar.gz", 144,
                TAR_GZ, null );
    } // testRelativeTarGz
    
    /*
     * Unarchives testArchiveName into the temporary files directory and checks that the
     * testOutputDirectoryName output exists.
     */
    private static void doRelativeUnarchive( final String testArchiveName,
                                             final String testOutputDirectoryName, final int archiveType ) {
        // The archive must already be in the temporary directory, because this helper never
        // creates it.
        String testArchiveFilePath = 
        		MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testArchiveName;
        assertTrue( "0", new File( testArchiveFilePath ).exists() );
        
        String testOutputDirectoryFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testOutputDirectoryName;
        // The output directory is removed and asserted absent first, so its existence after
        // extraction shows that this call created it.
        FileUtilities.recursivelyDelete( testOutputDirectoryFilePath );
        assertFalse( "1", new File( testOutputDirectoryFilePath ).exists() );
        
        boolean result = false;
        if ( archiveType == ZIP ) {
            // All three extractors get the same temporary directory as their destination, so
            // testOutputDirectoryName must match the top-level path the archive extracts to.
            result = FileUtilities.unzipRelative( testArchiveFilePath, 
            		MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY );
        }
        if ( archiveType == TAR ) {
            result = FileUtilities.untarRelative( testArchiveFilePath, 
            		MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY );
        }
        if ( archiveType == TAR_GZ ) {
            result = FileUtilities.untarGzRelative( testArchiveFilePath, 
            		MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY );
        }
        // Existence is asserted before the return value, so a missing directory fails at assertion
        // 2 even if the extractor returned true.
        assertTrue( "2", new File( testOutputDirectoryFilePath ).exists() );
        assertTrue( "3", result );
    } // doRelativeUnarchive
    
    public void testUnzipRelativeCountDirectories() throws Exception {
    	// The .fsd file is extracted as a ZIP. It is copied into the temporary directory first
    	// because doRelativeUnarchive only reads archives from there.
    	String fileName = "renamedWordlist.fsd";
        String renamedWordlistInternalDirectory = "smallWordlistMoveTemp";
        File sourceFile = new File( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + fileName );
        assertTrue( "0", sourceFile.exists() );
        File destinationFile = new File( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileName );
        // Removes any earlier copy; the result is logged rather than asserted because the copy may
        // be absent.
        boolean success = destinationFile.delete();
        ModelUtilities.logger( 0, "deleted: " + success );
        assertFalse( "1", destinationFile.exists() );
        FileUtilities.copyFile( sourceFile, destinationFile );
        assertTrue( "2", destinationFile.exists() );
        
        doRelativeUnarchive( fileName, renamedWordlistInternalDirectory, ZIP );
        
        // Read straight after the unzip, this list must hold exactly one entry: the internal
        // directory's full temp path, ending with the file separator.
        List<String> directories = FileUtilities.getLatestDirectoriesCreated();
        assertEquals( "3", MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + 
                    renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR,
        		directories.get( 0 ) );
        assertEquals( "4", 1, directories.size() );
    } // testUnzipRelativeCountDirectories
    
    public void testJ2SE150WindowsZipBug() throws Exception {
    	
        String fileName = "testJ2SE150WinZipBug.fsd";
        // The directory name contains a run of spaces, and the expected paths below use it exactly
        // as written, so it must equal the directory the extraction creates.
        String renamedWordlistInternalDirectory = "Bereshit        Genesis 1-50";
        File sourceFile = new File( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + fileName );
        assertTrue( "0", sourceFile.exists() );
        File destinationFile = new File( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileName );
        // Unlike the previous test, the delete result is asserted false, so this test fails if an
        // earlier run left a copy in the temporary directory.
        boolean success = destinationFile.delete();
        assertFalse( success );
        assertFalse( "1", destinationFile.exists() );
        FileUtilities.copyFile( sourceFile, destinationFile );
        assertTrue( "2", destinationFile.exists() );
        
        doRelativeUnarchive( fileName, renamedWordlistInternalDirectory, ZIP );
        
        List<String> directories = FileUtilities.getLatestDirectoriesCreated();
        assertEquals( "3", MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + 
                    renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR,
        		directories.get( 0 ) );
        // Confirms that a file inside the extracted directory was written, not only the directory
        // itself.
        assertTrue( "4", new File( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY 
                + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR 
                + "words" + ".script" ).exists() ); 
        assertEquals( "5", 1, directories.size() );
        
        // The test removes its own extracted directory and copied archive and asserts that each is
        // gone, because cleanUp does not list these names.
        File cleanUpDirectory = new File( MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY 
                + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR );
        assertTrue( "6", cleanUpDirectory.exists() );
        FileUtilities.recursivelyDelete( cleanUpDirectory.getAbsolutePath() );
        assertFalse( "7", cleanUpDirectory.exists() );
        
        success = destinationFile.delete();
        assertTrue( success );
        assertFalse( "8", destinationFile.exists() );
    	
    }

    /*
     * Unarchives the zipped directory and the zipped single file.
     */
    public void testUnzipRelative() throws Exception {
        // Each archive must extract to a top-level entry named like its source:
        // testArchiveDirectory for the directory, testArchiveFile for the single file.
        doRelativeUnarchive( "testArchive.zip", "testArchiveDirectory", ZIP );
        doRelativeUnarchive( "testArchiveFile.zip", "testArchiveFile", ZIP );
        
    } // testUnzipRelative

    /*
     * Unarchives the tarred directory and the tarred single file.
     */
    public void testUntarRelative() throws Exception {
        // TAR extraction reuses the output names from the ZIP test; doRelativeUnarchive deletes
        // that output before each extraction.
        doRelativeUnarchive( "testArchive.tar", "testArchiveDirectory", TAR );    
        doRelativeUnarchive( "testArchiveFile.tar", "testArchiveFile", TAR );    
        
    } // testUntarRelative
    
    /*
     * Unarchives the tarred and gzipped directory and single file.
     */
    public void testUntarGzRelative() throws Exception {
    	doRelativeUnarchive( "testArchive.tar.gz", "testArchiveDirectory", TAR_GZ );
        doRelativeUnarchive( "testArchiveFile.tar.gz", "testArchiveFile", TAR_GZ );
    } // testUntarGzRelative
    
    /*
     * Re-archives the directory extracted by the unarchive tests.
     */
    public void testRoundtripZipRelative() throws Exception {
        // Reads from the temp subdirectory under the files directory rather than the original test
        // data. With media mode on, the expected ZIP size is 6216 bytes; the TAR and gzipped TAR
        // variants below expect 20480 and 242.
        doRelativeArchive( "/temp/testArchiveDirectory", "testArchiv2.zip", 6216,
        		ZIP, true );
    } // testRoundtripZipRelative
    
    public void testRoundtripTarRelative() throws Exception {
        doRelativeArchive( "/temp/testArchiveDirectory", "testArchiv2.tar", 20480,
        		TAR, null );
    } // testRoundtripTarRelative
    
    public void testRoundtripTarGzRelative() throws Exception {
        doRelativeArchive( "/temp/testArchiveDirectory", "testArchiv2.tar.gz", 242,
        		TAR_GZ, null );
    } // testRoundtripTarGzRelative
    
    /*
     * Ensures that the relative path is being extracted correctly.
     */
    public void testGetRelativeFromAbsolutePath() throws Exception {
        // Worked case: removing the base /a/b/c/ from /a/b/c/d/e/f leaves d/e/f, with no leading
        // separator.
        assertEquals( "0", "d/e/f", 
                FileUtilities.getRelativeFromAbsolutePath( "/a/b/c/d/e/f", "/a/b/c/" ) );
    } // testGetRelativeFromAbsolutePath

    /*
     * Remove the temporary files.
     */
    public void testZZZCleanUp() throws Exception {
        cleanUp();
    } // testZZZCleanUp

    /*
     * Delete all of the temporary files from unit tests.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")		// Want to ignore success of the delete 
    private void cleanUp() throws Exception {
    	
    	String tempFilesDirectory = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY;
    	
    	// Missing files cause no error here: File.delete returns false and that result is ignored.
    	zipCleanUp();
    	new File( tempFilesDirectory + "testArchive.tar" ).delete();
        new File( tempFilesDirectory + "testArchive.tar.gz" ).delete();
        new File( tempFilesDirectory + "testArchiveFile.tar" ).delete();
        new File( tempFilesDirectory + "testArchiveFile.tar.gz" ).delete();
        new File( tempFilesDirectory + "testArchiv2.tar" ).delete();
        new File( tempFilesDirectory + "testArchiv2.tar.gz" ).delete();
        // The extracted directories are removed recursively because File.delete cannot remove a
        // non-empty directory.
        FileUtilities.recursivelyDelete( tempFilesDirectory + "testArchiveDirectory" );
        FileUtilities.recursivelyDelete( tempFilesDirectory + "testArchiveFile" );
        
    } // cleanUp
    
    /*
     * Delete all of the temporary zip files from unit tests.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")		// Want to ignore success of the delete
    private void zipCleanUp() throws Exception {
    	
    	String tempFilesDirectory = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY;
    	
        // Only the ZIP names are listed, so testRelativeZip can call this between runs without
        // touching the TAR files.
        new File( tempFilesDirectory + "testArchive.zip" ).delete();
        new File( tempFilesDirectory + "testArchiveFile.zip" ).delete();
        new File( tempFilesDirectory + "testArchiv2.zip" ).delete();
        
    } // zipCleanUp
    
    
    /* Class loader
     * 
     */
    public void testLoadClassFromJar() throws Exception {
    	// Loads TestClass with resolution requested, then calls its no-argument doSomething on a
    	// new instance through reflection. Passing null as the parameter types and as the
    	// arguments selects and calls a method that takes none.
    	JarClassLoader jarLoader = new JarClassLoader( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY  + "test.jar" );
		Class<?> incomingClass = jarLoader.loadClass( "TestClass", true );
		Method method = incomingClass.getMethod( "doSomething", (Class[]) null );
		method.invoke( incomingClass.newInstance(), (Object[]) null );
		// Any reflection failure above throws and fails the test before this name check runs.
		assertTrue( incomingClass.getSimpleName().equals( "TestClass" ) );
    } // testLoadClassFromJar
    
    /* Class loader
     * 
     */
    public void testLoadAllClassesFromFlatJar() throws Exception {
    	JarClassLoader jarLoader = new JarClassLoader( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY  + "test.jar" );
    	// This test and the next assert nothing beyond completion: each passes as long as
    	// loadAllClasses throws no exception, once for the flat test.jar and once for
    	// testRecursive.jar.
    	jarLoader.loadAllClasses();
    	assertTrue( true );
    } // testLoadAllClassesFromFlatJar
    
    /* Class loader
     * 
     */
    public void testLoadAllClassesFromRecursiveJar() throws Exception {
    	JarClassLoader jarLoader = new JarClassLoader( MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY  + "testRecursive.jar" );
    	jarLoader.loadAllClasses();
    	assertTrue( true );
    } // testLoadAllClassesFromRecursiveJar

} // End FileUtilitiesTests
