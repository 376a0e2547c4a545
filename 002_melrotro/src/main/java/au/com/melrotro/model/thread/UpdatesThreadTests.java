package au.com.melrotro.model.thread;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.utilites.NetworkUtilities;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The unpack tests need the zip files beside UpdatesThread's downloads and write into JavaSupport.
 * The download tests need network access. Each test deletes what it created, so the next test
 * starts from an empty tree.
 */
public class UpdatesThreadTests extends TestCase {

  // We rely on these download files being in the same place as given in UpdatesThread.java.
  private static final String UPDATE_DOWNLOAD_TEST_FILE_NAME =
      "updateDownloadTest.zip"; // Zip containing additional async package definition and permanent
  // definition.
  private static final String UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT =
      "updateDownloadPermanentLocalTestFlat.zip"; // Flat Zip file in same place as UpdatesThread
                                                  // downloads zip containing just permanent
                                                  // definition.
  private static final String UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY =
      "DirectoryA.zip"; // Heirarchy Zip file in same place as UpdatesThread downloads zip
                        // containing just permanent definition.
  private static final String TEST_A = "testA";
  private static final String TEST_B = "testB";

  private static final String RELATIVE_DIRECTORY_A = "DirectoryA";
  private static final String RELATIVE_TEST_A1 =
      RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "TestA1";
  private static final String RELATIVE_TEST_A2 =
      RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "TestA2";
  private static final String RELATIVE_DIRECTORY_B =
      RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "DirectoryB";
  private static final String RELATIVE_DIRECTORY_B_OLD =
      RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "DirectoryBOld";
  private static final String RELATIVE_TEST_B1 =
      RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "TestB1";
  private static final String RELATIVE_TEST_B2 =
      RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "TestB2";
  private static final String RELATIVE_DIRECTORY_C =
      RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "DirectoryC";
  private static final String RELATIVE_DIRECTORY_C_OLD =
      RELATIVE_DIRECTORY_B_OLD + ModelConstants.FILE_SEPARATOR + "DirectoryC";
  private static final String RELATIVE_TEST_C1 =
      RELATIVE_DIRECTORY_C + ModelConstants.FILE_SEPARATOR + "TestC1";
  private static final String RELATIVE_TEST_C2 =
      RELATIVE_DIRECTORY_C + ModelConstants.FILE_SEPARATOR + "TestC2";
  private static final String RELATIVE_TEST_C2_OLD =
      RELATIVE_DIRECTORY_C_OLD + ModelConstants.FILE_SEPARATOR + "TestC2";

  public static void main(String arg[]) {
    TestRunner.run(suite());
  }

  public static TestSuite suite() {
    return new TestSuite(UpdatesThreadTests.class);
  }

  public UpdatesThreadTests(String name) {
    super(name);
  }

  public void testDownloadUpdate() {

    boolean success = false;
    String downloadFilePath =
        UpdatesThread.LOCAL_UPDATE_DOWNLOAD_DIRECTORY
            + ModelConstants.FILE_SEPARATOR
            + UPDATE_DOWNLOAD_TEST_FILE_NAME;
    boolean downloadStatus = false;

    try {
      // We delete just in case it exists.
      File possibleOriginalFile = new File(downloadFilePath);
      // delete() returns false when nothing is there, so this asserts that no earlier run left the
      // file behind. A leftover file is deleted, and the test then fails.
      success = possibleOriginalFile.delete();
      assertFalse(success);
      assertFalse(possibleOriginalFile.exists());

      // Download Update.
      downloadStatus = new UpdatesThread(null).downloadUpdate(UPDATE_DOWNLOAD_TEST_FILE_NAME);
      assertTrue(downloadStatus);
      File downloadFile = new File(downloadFilePath);
      assertTrue(downloadFile.canRead());

      // Reset the timestamp.
      success = downloadFile.setLastModified(0);
      assertTrue(success);

      // Make sure redownloading replaces the existing file. WARNING: UNSAFE WRT FILE TIMESTAMP. :-)
      downloadStatus = new UpdatesThread(null).downloadUpdate(UPDATE_DOWNLOAD_TEST_FILE_NAME);
      assertTrue(downloadStatus);
      assertTrue(downloadFile.canRead());
      assertTrue(MelroTroAllTests.modifiedRecently(downloadFilePath));
    } catch (UnknownHostException e) {
      // Only catch if not connected.
      ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
      // This passes only when the exception came from the first download. By the second download,
      // downloadStatus is already true.
      assertFalse(downloadStatus);
    }

    // Remove downloaded update.
    File possibleDownloadFile = new File(downloadFilePath);
    success = possibleDownloadFile.delete();
    assertTrue(success);
    assertFalse(possibleDownloadFile.exists());
  }

  public void testUnpackUpdateFlatZipNoHierarchy() {

    // Permanent Definition Local Files.
    String testaFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + TEST_A;
    String testbFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + TEST_B;

    // Make sure we have no permanent definition environment to test with.
    File originalTestaFile = new File(testaFilePath);
    // A false result confirms the file was absent. A leftover from an earlier run would be deleted
    // here and fail the assertion.
    assertFalse(originalTestaFile.delete()); // Should not modify disk.
    assertFalse(originalTestaFile.exists());

    File originalTestbFile = new File(testbFilePath);
    assertFalse(originalTestbFile.delete()); // Should not modify disk.
    assertFalse(originalTestbFile.exists());

    // Now unpack Update and see if definition filea are placed into place.
    assertTrue(UpdatesThread.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT));

    // Definition Files
    File firstUnpackTestaFile = new File(testaFilePath);
    assertTrue(firstUnpackTestaFile.canRead());

    File firstUnpackTestbFile = new File(testbFilePath);
    assertTrue(firstUnpackTestbFile.canRead());

    // Now set definition file timestamp to 0 and se if unpacking again bumps announcement stamp
    // forward again.
    assertTrue(firstUnpackTestaFile.setLastModified(0));
    assertTrue(firstUnpackTestaFile.delete());

    // testA was deleted just above, so this second unpack must recreate it. testB is still present
    // from the first unpack.
    assertTrue(UpdatesThread.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT));

    // Original Definition Files
    File secondUnpackTestaFile = new File(testaFilePath);
    assertTrue(secondUnpackTestaFile.canRead());

    File secondUnpackTestbFile = new File(testbFilePath);
    assertTrue(secondUnpackTestbFile.canRead());

    assertTrue(MelroTroAllTests.modifiedRecently(testaFilePath));

    // Cleanup
    File finalTestaFile = new File(testaFilePath);
    assertTrue(finalTestaFile.delete());

    File finalTestbFile = new File(testbFilePath);
    assertTrue(finalTestbFile.delete());
  }

  public void testUnpackUpdateZipHierarchy() {

    // Heirarchy Definition Local Files.
    String daFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_DIRECTORY_A;
    String ta1FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_A1;
    String ta2FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_A2;
    String dbFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_DIRECTORY_B;
    String dbOldFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_DIRECTORY_B_OLD;
    String tb1FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_B1;
    String tb2FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_B2;
    String dcFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_DIRECTORY_C;
    String tc1FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_C1;
    String tc2FilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_C2;
    // The DirectoryC path under DirectoryBOld, i.e.
    // JavaSupport/DirectoryA/DirectoryBOld/DirectoryC/TestC2. It only exists after DirectoryB is
    // renamed below.
    String tc2OldFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + RELATIVE_TEST_C2_OLD;

    // Make sure we have no permanent definition environment to test with.
    FileUtilities.recursivelyDelete(daFilePath);
    assertFalse(new File(daFilePath).exists());

    // Now unpack Update and see if definition files are placed into place.
    assertTrue(UpdatesThread.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));
    assertTrue(new File(daFilePath).exists());
    assertTrue(new File(ta1FilePath).canRead());
    assertTrue(new File(ta2FilePath).canRead());
    assertTrue(new File(dbFilePath).exists());
    assertTrue(new File(tb1FilePath).canRead());
    assertTrue(new File(tb2FilePath).canRead());
    assertTrue(new File(dcFilePath).exists());
    assertTrue(new File(tc1FilePath).canRead());
    assertTrue(new File(tc2FilePath).canRead());

    // Now set definition file timestamp to 0 and see if unpacking again bumps announcement stamp
    // forward again.
    assertTrue(new File(daFilePath).setLastModified(0));
    assertTrue(new File(ta1FilePath).setLastModified(0));
    assertTrue(new File(dbFilePath).setLastModified(0));
    assertTrue(new File(tb1FilePath).setLastModified(0));
    assertFalse(MelroTroAllTests.modifiedRecently(daFilePath));
    assertFalse(MelroTroAllTests.modifiedRecently(ta1FilePath));
    assertFalse(MelroTroAllTests.modifiedRecently(dbFilePath));
    assertFalse(MelroTroAllTests.modifiedRecently(tb1FilePath));
    // TestC1 was not reset, so it stays recent from the first unpack. This shows that the resets
    // above touched only the paths they named.
    assertTrue(
        MelroTroAllTests.modifiedRecently(
            tc1FilePath)); // Ensure does not alter otherwise unaffected.

    assertTrue(UpdatesThread.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));

    // Unpacking over an existing tree rewrites the files (TestA1, TestB1) but leaves the
    // timestamps of existing directories (DirectoryA, DirectoryB) at the epoch.
    assertFalse(MelroTroAllTests.modifiedRecently(daFilePath));
    assertTrue(MelroTroAllTests.modifiedRecently(ta1FilePath));
    assertFalse(MelroTroAllTests.modifiedRecently(dbFilePath));
    assertTrue(MelroTroAllTests.modifiedRecently(tb1FilePath));
    assertTrue(
        MelroTroAllTests.modifiedRecently(
            tc1FilePath)); // Ensure does not alter otherwise unaffected.

    // Cause some differences in directories. //
    assertTrue(
        new File(dbFilePath).renameTo(
            new File(dbOldFilePath)));
    assertTrue(new File(dbOldFilePath).exists());
    // renameTo keeps DirectoryB's epoch timestamp, so the old directory is still not recent.
    assertFalse(MelroTroAllTests.modifiedRecently(dbOldFilePath));
    // A missing file inside an existing directory should be added back by the next unpack.
    assertTrue(new File(ta1FilePath).delete()); // Missing File in existing directory, should be
    // added.
    assertFalse(new File(ta1FilePath).canRead());

    assertTrue(UpdatesThread.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));

    // Unpack only adds. The stale DirectoryBOld and its TestC2 survive, while DirectoryB is
    // recreated beside them.
    assertTrue(new File(dbOldFilePath).exists());
    assertTrue(new File(tc2OldFilePath).exists());
    assertTrue(new File(dbFilePath).exists());
    assertTrue(new File(tb1FilePath).canRead());
    assertTrue(new File(tb2FilePath).canRead());
    assertTrue(new File(dcFilePath).exists());
    assertTrue(new File(tc1FilePath).canRead());
    assertTrue(new File(tc2FilePath).canRead());
    assertTrue(new File(ta1FilePath).canRead());

    // Cleanup
    FileUtilities.recursivelyDelete(daFilePath);
    assertFalse(new File(daFilePath).exists());
  }

  public void testZipIsOK() {
    // Haven't got a zip that is not.
  }

  public void testEndToEnd() {
    boolean success = false;

    // Permanent Definition Local Files.

    String testaFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + TEST_A;
    String testbFilePath =
        "JavaSupport"
            + ModelConstants.FILE_SEPARATOR
            + TEST_B;

    boolean downloadStatus = false;

    try {
      // Do End to End Update.
      downloadStatus = new UpdatesThread(null).update(UPDATE_DOWNLOAD_TEST_FILE_NAME);
      assertTrue(downloadStatus);

      // Now ensure the test files are unpacked.
      File firstUnpackTestaFile = new File(testaFilePath);
      assertTrue(firstUnpackTestaFile.canRead());
      File firstUnpackTestbFile = new File(testbFilePath);
      assertTrue(firstUnpackTestbFile.canRead());
    } catch (UnknownHostException e) {
      // Only catch if not connected.
      ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
      assertFalse(downloadStatus);
    } catch (IOException e) {
      // Only catch if proxy messed up.
      ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE GOT A BAD PROXY.");
      assertFalse(downloadStatus);
    } finally {
      // Cleanup regardless
      // Remove unpacked permtest files.
      File cleanUnpackTestaFile = new File(testaFilePath);
      success = cleanUnpackTestaFile.delete();
      assertTrue(success);
      assertFalse(cleanUnpackTestaFile.exists());

      File cleanUnpackTestbFile = new File(testbFilePath);
      success = cleanUnpackTestbFile.delete();
      assertTrue(success);
      assertFalse(cleanUnpackTestbFile.exists());
    }
  }

  public void testGetUpdateFile() {
    try {
      // For the name "blah", getUpdateFile is expected to return its argument unchanged. Offline
      // or proxy failures are only logged.
      assertEquals("blah", UpdatesThread.getUpdateFile("blah"));
    } catch (UnknownHostException e) {
      // Only catch if not connected.
      ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
    } catch (IOException e) {
      // Only catch if proxy messed up.
      ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE GOT A BAD PROXY.");
    }
  }

  public void testEncodeDecode() {
    String string = "abcdefghij123";
    // Encoding and then decoding must give back the original string.
    assertEquals("Bad0", string, NetworkUtilities.base64Decode(NetworkUtilities.base64Encode(string)));
  }
}
