/*
 * Exercises FileUtilities by building zip, tar and tar.gz archives from fixture paths under the
 * unit test files directory into the temp directory, extracting them again, and checking sizes,
 * return values, created directories and path arithmetic. The archive tests leave their outputs in
 * the temp directory, and the extraction tests assert that those archives already exist, so they
 * rely on the archive tests having run first against the same temp directory. The two helpers
 * share the ZIP, TAR and TAR_GZ selectors, and cleanUp and zipCleanUp remove every archive and
 * extracted directory these tests name.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.test.MelroTroAllTests;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 *  Test cases for FileUtilities (archiving)
 */
public class FileUtilitiesTests extends TestCase {
	
	
  /**
   * Runs the whole suite in the JUnit text runner, so the class can be run outside an IDE.
   */
  public static void main (String[] args) {
		TestRunner.run (suite());
	}
	
	/**
	 * Builds the suite by reflection from every public test method of this class.
	 */
	public static TestSuite suite() {
		return new TestSuite(FileUtilitiesTests.class);
	}
  //====================================================
  // CONSTANTS
  //====================================================
  /** Constant to indicating zipping to be tested	 */
  public static final int ZIP = 1;

  /** Constant to indicating tar to be tested	 */
  public static final int TAR = 2;

  /** Constant to indicating tarGz to be tested	 */
  public static final int TAR_GZ = 3;

  //====================================================
  // CONSTRUCTORS
  //====================================================
  public FileUtilitiesTests(String name) {
    super(name);
  }


  //====================================================
  // PUBLIC METHODS
  //====================================================

  //----------------------------------------------------
  // Test Archive Creation
  //----------------------------------------------------

  private static void doRelativeArchive(String testDirectoryName, String testArchiveName, int expectedSize, int archiveType, Boolean smartMediaMode) {

    //------------------PREPARE--------------------------
    boolean result = false;
    // Only used in the tar.gz branch, where the archive length is compared as a ratio rather than
    // exactly.
    float size;

    //define archive file path
    String testArchiveFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testArchiveName;

    //ensure archive is deleted
    (new File(testArchiveFilePath)).delete();
    // Deleting first means the later size check measures an archive produced by this call, not a
    // leftover from an earlier run.
    assertFalse("0", (new File(testArchiveFilePath)).exists());

    //------------------TEST-----------------------------
    //Zip
    if (archiveType == ZIP) {
      // The source path is the unit test files directory plus the given name, while that directory
      // alone is passed as the base, so entries are stored relative to it; smartMediaMode is only
      // passed to the zip variant and changes the expected size (768 versus 867 bytes for the
      // directory fixture). Any archiveType other than the three constants leaves result false, so
      // the size check and then the result check fail.
      result = FileUtilities.relativeZip(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName, testArchiveFilePath, true, MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY, smartMediaMode);
    }

    //Tar
    if (archiveType == TAR) {
      result = FileUtilities.relativeTar(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName, testArchiveFilePath, true, MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY);
    }

    //Tar GZ
    if (archiveType == TAR_GZ) {
      result = FileUtilities.relativeTarGz(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + testDirectoryName, testArchiveFilePath, true, MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY);

      // the size of the Gz archive is tested based on a ratio
      size = (new File(testArchiveFilePath)).length();
      // Example: expected 258 and actual 258 gives 0 and passes; actual 250 gives 1 - 250/258 ≈
      // 0.031 and fails; any archive larger than expected gives a negative value and passes, so
      // only shrinking by 2% or more is caught.
      float sizeRatioVariance = 1 - (float) size / expectedSize;

      // Size checks run before the result check, so a failed archiving call usually shows up as a
      // size failure labelled "2" or "2gz" rather than "1".
      assertTrue("2gz", (sizeRatioVariance < .02));
    } else {

      //test size
      assertEquals("2", expectedSize, (new File(testArchiveFilePath).length()));
    }

    //------------------EVALUATE-------------------------

    assertEquals("1", true, result);
  }

  public void testRelativeZip() throws Exception {
    // Same fixtures archived without and then with smartMediaMode; the single-file fixture stays
    // at 168 bytes either way, while the directory grows from 768 to 867.
    doRelativeArchive("testArchiveDirectory", "testArchive.zip", 768, ZIP, new Boolean(false));
    doRelativeArchive("testArchiveFile", "testArchiveFile.zip", 168, ZIP, new Boolean(false));

    //delete the zip files before archiving again
    zipCleanUp();

    doRelativeArchive("testArchiveDirectory", "testArchive.zip", 867, ZIP, new Boolean(true));
    doRelativeArchive("testArchiveFile", "testArchiveFile.zip", 168, ZIP, new Boolean(true));

  }

  public void testRelativeTar() throws Exception {
    // Both tar archives are expected to be exactly 10240 bytes, which matches tar output being
    // padded to a full 10240-byte record when the content is small.
    doRelativeArchive("testArchiveDirectory", "testArchive.tar", 10240, TAR, null);
    doRelativeArchive("testArchiveFile", "testArchiveFile.tar", 10240, TAR, null);

  }

  public void testRelativeTarGz() throws Exception {
    // Compressed sizes are only checked through the ratio in doRelativeArchive, not exactly.
    doRelativeArchive("testArchiveDirectory", "testArchive.tar.gz", 258, TAR_GZ, null);
    doRelativeArchive("testArchiveFile", "testArchiveFile.tar.gz", 144, TAR_GZ, null);

  }

  //----------------------------------------------------
  // Test Archive Extraction
  //----------------------------------------------------

  private static void doRelativeUnarchive(String testArchiveName, String testOutputDirectoryName, int archiveType) {

    //------------------PREPARE--------------------------
    boolean result = false;

    //define archive file path
    String testArchiveFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testArchiveName;

    // Fails fast if the matching archive test has not produced the archive in the temp directory.
    assertTrue("0", (new File(testArchiveFilePath)).exists());

    //define output directory
    String testOutputDirectoryFilePath = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + testOutputDirectoryName;
    // The output directory is removed first so the existence check after extraction proves the
    // extraction itself created it; the name must be the top-level directory stored inside the
    // archive.
    FileUtilities.recursivelyDelete(testOutputDirectoryFilePath);
    assertFalse("1", (new File(testOutputDirectoryFilePath)).exists());

    //------------------TEST-----------------------------

//Zip
    if (archiveType == ZIP) {
      // Each variant extracts into the temp directory itself, so entry paths recreate the archived
      // directory name beneath it.
      result = FileUtilities.unzipRelative(testArchiveFilePath, MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY);
    }

    //Tar
    if (archiveType == TAR) {
      result = FileUtilities.untarRelative(testArchiveFilePath, MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY);
    }

    //Tar GZ
    if (archiveType == TAR_GZ) {
      result = FileUtilities.untarGzRelative(testArchiveFilePath, MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY);
    }

    //------------------EVALUATE-------------------------
    assertTrue("2", (new File(testOutputDirectoryFilePath)).exists());
    // The directory check runs before the return value check, so a failing extraction is reported
    // as "2".
    assertTrue("3", result);
  }

  public void testUnzipRelativeCountDirectories() throws Exception {
    String fileName = "renamedWordlist.fsd";
    // Name of the single top-level directory expected inside the .fsd zip, which differs from the
    // file name.
    String renamedWordlistInternalDirectory = "smallWordlistMoveTemp";

    File sourceFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + fileName);
    assertTrue("0", sourceFile.exists());

    //copy file to temp directory
    File destinationFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileName);
    destinationFile.delete();
    assertFalse("1", destinationFile.exists());
    // Works on a copy in the temp directory so the fixture under the unit test files directory is
    // never extracted over or deleted.
    FileUtilities.copyFile(sourceFile, destinationFile);
    assertTrue("2", destinationFile.exists());

    //-------------------------------------------
    //do the unzip test
    doRelativeUnarchive(fileName, renamedWordlistInternalDirectory, ZIP);

    //-------------------------------------------

    List directories = FileUtilities.getLatestDirectoriesCreated();

    // get(0) runs before the size check, so an empty list fails here with an exception rather than
    // with assertion "4"; the expected entry is temp directory, internal directory and a trailing
    // separator.
    assertEquals("3", MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR, (String) directories.get(0));
    assertEquals("4", 1, directories.size());

  }

  public void testJ2SE150WindowsZipBug() throws Exception {
    //only a single directory should be created by the unzip
    String fileName = "testJ2SE150WinZipBug.fsd";
    // The directory name contains runs of spaces, and the test expects it to be recreated as
    // exactly one directory with the spaces kept.
    String renamedWordlistInternalDirectory = "Bereshit        Genesis 1-50";

    File sourceFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + fileName);
    assertTrue("0", sourceFile.exists());

    //copy file to temp directory
    File destinationFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + fileName);
    destinationFile.delete();
    assertFalse("1", destinationFile.exists());
    FileUtilities.copyFile(sourceFile, destinationFile);
    assertTrue("2", destinationFile.exists());

    //-------------------------------------------
    //do the unzip test
    doRelativeUnarchive(fileName, renamedWordlistInternalDirectory, ZIP);

    //-------------------------------------------

    List directories = FileUtilities.getLatestDirectoriesCreated();

    assertEquals("3", MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR, (String) directories.get(0));

    // Checks that the file words.script landed inside that directory, not in a separately created
    // one.
    assertTrue("4", new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR + "words" + ".script").exists());
    assertEquals("5", 1, directories.size());

    //-------------------------------------------
    // do some clean up

    File cleanUpDirectory = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + renamedWordlistInternalDirectory + ModelConstants.FILE_SEPARATOR);

    assertTrue("6", cleanUpDirectory.exists());
    // This directory is not removed by cleanUp, so it is deleted here along with the copied
    // archive below.
    FileUtilities.recursivelyDelete(cleanUpDirectory.getAbsolutePath());
    assertFalse("7", cleanUpDirectory.exists());

    //-------------------------------------------
    // clean up our test file
    destinationFile.delete();
    assertFalse("8", destinationFile.exists());
  }

  public void testUnzipRelative() throws Exception {
    // Consumes the zips left by testRelativeZip; the expected output names are the fixture names
    // used when archiving.
    doRelativeUnarchive("testArchive.zip", "testArchiveDirectory", ZIP);
    doRelativeUnarchive("testArchiveFile.zip", "testArchiveFile", ZIP);

  }

  public void testUntarRelative() throws Exception {
    doRelativeUnarchive("testArchive.tar", "testArchiveDirectory", TAR);
    doRelativeUnarchive("testArchiveFile.tar", "testArchiveFile", TAR);

  }

  public void testUntarGzRelative() throws Exception {
    doRelativeUnarchive("testArchive.tar.gz", "testArchiveDirectory", TAR_GZ);
    doRelativeUnarchive("testArchiveFile.tar.gz", "testArchiveFile", TAR_GZ);

  }

  //----------------------------------------------------
  // Test Round Trips - Archive And UnArchive
  //----------------------------------------------------

  public void testRoundtripZipRelative() throws Exception {
    // Archives a path built by appending /temp/testArchiveDirectory to the unit test files
    // directory, so that directory must exist when this runs; the expected size of 907 bytes
    // differs from the 867 bytes for the original fixture.
    doRelativeArchive("/temp/testArchiveDirectory", "testArchiv2.zip", 907, ZIP, new Boolean(true));
  }

  public void testRoundtripTarRelative() throws Exception {
    doRelativeArchive("/temp/testArchiveDirectory", "testArchiv2.tar", 10240, TAR, null);
  }

  public void testRoundtripTarGzRelative() throws Exception {
    doRelativeArchive("/temp/testArchiveDirectory", "testArchiv2.tar.gz", 242, TAR_GZ, null);
  }

  //----------------------------------------------------
  // Test getRelativeFromAbsolutePath
  //----------------------------------------------------

  public void testGetRelativeFromAbsolutePath() throws Exception {

    // Stripping the base "/a/b/c/" from "/a/b/c/d/e/f" leaves "d/e/f", with no leading separator.
    assertEquals("0", "d/e/f", FileUtilities.getRelativeFromAbsolutePath("/a/b/c/d/e/f", "/a/b/c/"));

  }

  //----------------------------------------------------
  // DO CLEAR UP
  //----------------------------------------------------

  public void testZZZCleanUp() throws Exception {
    // Removes every archive and extracted directory the other tests leave in the temp directory.
    cleanUp();
  }

  //====================================================
  // PRIVATE METHODS
  //====================================================

  /**
   * Clear up any files that may have been made while testing. i.e.
   * return the system to its previous state.
   *
   * @exception Exception exception during test
   */
  private void cleanUp() throws Exception {

    // All deletions are relative to the temp directory; File.delete simply returns false for names
    // that were never created, so this is harmless after a partial run.
    String tempFilesDirectory = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY;

    //delete the zip files
    zipCleanUp();

    //archive
    (new File(tempFilesDirectory + "testArchive.tar")).delete();
    (new File(tempFilesDirectory + "testArchive.tar.gz")).delete();

    (new File(tempFilesDirectory + "testArchiveFile.tar")).delete();
    (new File(tempFilesDirectory + "testArchiveFile.tar.gz")).delete();

    //round trip
    (new File(tempFilesDirectory + "testArchiv2.tar")).delete();
    (new File(tempFilesDirectory + "testArchiv2.tar.gz")).delete();

    //unarchive
    FileUtilities.recursivelyDelete(tempFilesDirectory + "testArchiveDirectory");
    FileUtilities.recursivelyDelete(tempFilesDirectory + "testArchiveFile");

  }

  /**
   * Delete the zip files that may have been made while testing.
   *
   * @exception Exception exception during test
   */
  private void zipCleanUp() throws Exception {

    // Also removes the round-trip zip, which cleanUp does not delete separately.
    String tempFilesDirectory = MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY;

    (new File(tempFilesDirectory + "testArchive.zip")).delete();
    (new File(tempFilesDirectory + "testArchiveFile.zip")).delete();

    //zip round trip
    (new File(tempFilesDirectory + "testArchiv2.zip")).delete();
  }
}
