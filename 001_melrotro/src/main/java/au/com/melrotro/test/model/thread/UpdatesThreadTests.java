/*
 * Tests for UpdatesThread's update handling: downloading an update zip into
 * LOCAL_UPDATE_DOWNLOAD_DIRECTORY, unpacking zips into the JavaSupport directory, the combined
 * update call, and the getUpdateFile and base64 helpers. Each test clears its target paths first,
 * runs the call, checks results with canRead or exists, and deletes what it created. Timestamps
 * are pushed back to zero before a repeat call, so MelroTroAllTests.modifiedRecently can tell
 * which paths that call rewrote. The network tests treat UnknownHostException, and in some tests
 * IOException, as a pass only if no success was reported.
 */
package au.com.melrotro.test.model.thread;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.test.MelroTroAllTests;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class UpdatesThreadTests extends TestCase {
	/**
	 * Update name fetched over the network by testDownloadUpdate and testEndToEnd.
	 */
	private static final String UPDATE_DOWNLOAD_TEST_FILE_NAME = "updateDownloadTest.zip";

	/**
	 * Zip unpacked without download by the flat test; it is expected to yield testA and testB
	 * under JavaSupport.
	 */
	private static final String UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT = "updateDownloadPermanentLocalTestFlat.zip";

	/**
	 * Zip whose entries are expected to unpack under DirectoryA, so it shares that directory's
	 * name.
	 */
	private static final String UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY = "DirectoryA" + ".zip";

	private static final String TEST_A = "testA";

	private static final String TEST_B = "testB";
	
	private static final String RELATIVE_DIRECTORY_A = "DirectoryA";

	/**
	 * Relative paths mirroring the zip's tree; each test prefixes them with "JavaSupport" and the
	 * separator.
	 */
	private static final String RELATIVE_TEST_A1 =  RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "TestA1";
	
	private static final String RELATIVE_TEST_A2 =  RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "TestA2";
	
	private static final String RELATIVE_DIRECTORY_B = RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "DirectoryB";

	/**
	 * Name that DirectoryB is renamed to in the third unpack, so the unpack has to rebuild
	 * DirectoryB from scratch.
	 */
	private static final String RELATIVE_DIRECTORY_B_OLD = RELATIVE_DIRECTORY_A + ModelConstants.FILE_SEPARATOR + "DirectoryBOld";

	private static final String RELATIVE_TEST_B1 =  RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "TestB1";
	
	private static final String RELATIVE_TEST_B2 =  RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "TestB2";

	private static final String RELATIVE_DIRECTORY_C = RELATIVE_DIRECTORY_B + ModelConstants.FILE_SEPARATOR + "DirectoryC";

	/**
	 * DirectoryC as it ends up after the rename, still nested under DirectoryBOld.
	 */
	private static final String RELATIVE_DIRECTORY_C_OLD = RELATIVE_DIRECTORY_B_OLD + ModelConstants.FILE_SEPARATOR + "DirectoryC";

	private static final String RELATIVE_TEST_C1 =  RELATIVE_DIRECTORY_C + ModelConstants.FILE_SEPARATOR + "TestC1";
	
	private static final String RELATIVE_TEST_C2 =  RELATIVE_DIRECTORY_C + ModelConstants.FILE_SEPARATOR + "TestC2";

	private static final String RELATIVE_TEST_C2_OLD =  RELATIVE_DIRECTORY_C_OLD + ModelConstants.FILE_SEPARATOR + "TestC2";

	
	/**
	 * Create the test case
	 * 
	 * @param testname
	 *            name of the test case
	 */
	public UpdatesThreadTests(String testname) {
		super(testname);
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	/**
	 * @return the suite of tests being tested
	 */
	public static TestSuite suite() {
		// Collects every public void test method on the class, including the empty testZipIsOK.
		return new TestSuite(UpdatesThreadTests.class);
	}
	

	/**
	 * Smokey answering-the-phone test
	 */
	public void testDownloadUpdate() {
		// download an update, check it's there
		String downloadFilePath = UpdatesThread.LOCAL_UPDATE_DOWNLOAD_DIRECTORY
				+ ModelConstants.FILE_SEPARATOR + UPDATE_DOWNLOAD_TEST_FILE_NAME;

		// Starts false so the offline catch can assert that no success was reported before the
		// exception.
		boolean downloadStatus = false;
		try {
			// Removes any copy left by an earlier run, so canRead after the download shows this
			// run wrote the file.
			File possibleOriginalFile = new File(downloadFilePath);
			possibleOriginalFile.delete();
			assertFalse(possibleOriginalFile.exists());
			// but this may not work if 1) there's no file 2) we can't delete
			// it. So recheck

			downloadStatus = new UpdatesThread(null).downloadUpdate(UPDATE_DOWNLOAD_TEST_FILE_NAME);
			assertTrue(downloadStatus);

			File downloadFile = new File(downloadFilePath);
			assertTrue(downloadFile.canRead());

			
			// can it be downloaded a second time?
			downloadFile.setLastModified(0L);
			// The file was backdated to time zero just before, so modifiedRecently on the next
			// lines only passes if this second call rewrote the file.
			downloadStatus = new UpdatesThread(null).downloadUpdate(UPDATE_DOWNLOAD_TEST_FILE_NAME);
			assertTrue(downloadStatus);
			assertTrue(downloadFile.canRead());
			assertTrue(MelroTroAllTests.modifiedRecently(downloadFilePath));
			
		} catch (UnknownHostException e) {
			// An unresolved host is read as running offline; the test passes only if
			// downloadStatus is still false.
			ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
			assertFalse(downloadStatus);
		}
		// clean up
		File possibleDownloadFile = new File(downloadFilePath);
		// Runs after both the connected and offline paths, so the downloaded zip never stays in
		// the download directory.
		possibleDownloadFile.delete();

		assertFalse(possibleDownloadFile.exists());
	}

	/** scenario: download works and file goes to local disk - 
	 *  it's unpacked as VAR/testA, no sub-directories */
	public void testUnpackUpdateFlatZipNoHierarchy() {
		// Unpacked files are expected directly under JavaSupport, with no directory taken from the
		// zip.
		String testaFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ TEST_A;
		String testbFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ TEST_B;

		File originalTestaFile = new File(testaFilePath);
		originalTestaFile.delete();
		assertFalse(originalTestaFile.exists());
		
		File originalTestbFile = new File(testbFilePath);
		originalTestbFile.delete();
		assertFalse(originalTestbFile.exists());

		// unpackUpdate is static and needs no thread instance; it takes the bare zip name.
		assertTrue(UpdatesThread
				.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT));

		File firstUnpackTestaFile = new File(testaFilePath);
		assertTrue(firstUnpackTestaFile.canRead());

		File firstUnpackTestbFile = new File(testbFilePath);
		assertTrue(firstUnpackTestbFile.canRead());

		// Backdating then deleting testA means the second unpack must recreate it, and
		// modifiedRecently later confirms the fresh copy.
		assertTrue(firstUnpackTestaFile.setLastModified(0L));
		
		boolean deleteSuccess = firstUnpackTestaFile.delete();
		assertTrue(deleteSuccess); 

		assertTrue(UpdatesThread
				.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_FLAT));

		File secondUnpackTestaFile = new File(testaFilePath);
		assertTrue(secondUnpackTestaFile.canRead());

		// testB was left in place, so this checks that unpacking over an existing file still
		// succeeds.
		File secondUnpackTestbFile = new File(testbFilePath);
		assertTrue(secondUnpackTestbFile.canRead());
		
		assertTrue(MelroTroAllTests.modifiedRecently(testaFilePath));

		// clean up
		File cleanUnpackTestaFile = new File(testaFilePath);
		// These asserts fail the test if either unpacked file can't be deleted.
		assertTrue(cleanUnpackTestaFile.delete());
		File cleanUnpackTestbFile = new File(testbFilePath);
		assertTrue(cleanUnpackTestbFile.delete());
	}

	/** scenario: download works and file goes to local disk - 
	 * it's unpacked as   VAR/DirectoryA/TestA1 VAR/DirectoryA/TestA2
	 * VAR/DirectoryA/DirectoryB/TestB1 VAR/DirectoryA/DirectoryB/TestB2
	 * VAR/DirectoryA/DirectoryB/DirectoryC/TestC1
	 * VAR/DirectoryA/DirectoryB/DirectoryC/TestC2
	 */
	public void testUnpackUpdateZipHierarchy() {
		String daFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_DIRECTORY_A;
		String ta1FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_A1;
		String ta2FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_A2;

		String dbFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_DIRECTORY_B;
		String dbOldFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
			+ RELATIVE_DIRECTORY_B_OLD;

		String tb1FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_B1;
		String tb2FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_B2;

		String dcFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_DIRECTORY_C;
		String tc1FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_C1;
		String tc2FilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ RELATIVE_TEST_C2;
		String tc2OldFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
		+ RELATIVE_TEST_C2_OLD;

		// Removes the whole DirectoryA tree from any earlier run so every exists check below
		// reflects this unpack.
		FileUtilities.recursivelyDelete(daFilePath);
		assertFalse(new File(daFilePath).exists());

		assertTrue(UpdatesThread
				.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));

		assertTrue(new File(daFilePath).exists());
		assertTrue(new File(ta1FilePath).canRead());
		assertTrue(new File(ta2FilePath).canRead());
		assertTrue(new File(dbFilePath).exists());
		assertTrue(new File(tb1FilePath).canRead());
		assertTrue(new File(tb2FilePath).canRead());
		assertTrue(new File(dcFilePath).exists());
		assertTrue(new File(tc1FilePath).canRead());
		assertTrue(new File(tc2FilePath).canRead());

		// Backdates directories A and B and files TA1 and TB1, but not DirectoryC or the C files.
		assertTrue(new File(daFilePath).setLastModified(0L));
		assertTrue(new File(ta1FilePath).setLastModified(0L));
		assertTrue(new File(dbFilePath).setLastModified(0L));
		assertTrue(new File(tb1FilePath).setLastModified(0L));

		// Confirms the backdating held before the next unpack, so later modifiedRecently results
		// come from that unpack.
		assertFalse(MelroTroAllTests.modifiedRecently(daFilePath));
		assertFalse(MelroTroAllTests.modifiedRecently(ta1FilePath));
		assertFalse(MelroTroAllTests.modifiedRecently(dbFilePath));
		assertFalse(MelroTroAllTests.modifiedRecently(tb1FilePath));

		// 2nd unpack
		assertTrue(MelroTroAllTests.modifiedRecently(tc1FilePath));
		// can't check that tc2 has old date, as the called unpackUpdate method
		// will override it with zipfile date

		assertTrue(UpdatesThread
				.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));

		// After the second unpack the test expects the directories to keep time zero, while TA1
		// and TB1, being files, get a recent time again.
		assertFalse(MelroTroAllTests.modifiedRecently(daFilePath));
		assertTrue(MelroTroAllTests.modifiedRecently(ta1FilePath));
		assertFalse(MelroTroAllTests.modifiedRecently(dbFilePath));
		assertTrue(MelroTroAllTests.modifiedRecently(tb1FilePath));
		assertTrue(MelroTroAllTests.modifiedRecently(tc1FilePath));

		// 3rd unpack - get rid of TA1, rename B, unpack again		
		assertTrue(new File(dbFilePath).renameTo(new File(dbOldFilePath)));
		// Renaming moves B's whole subtree, including DirectoryC and TestC2, under DirectoryBOld,
		// and the directory keeps its backdated time.
		assertTrue(new File(dbOldFilePath).exists());
		assertFalse(MelroTroAllTests.modifiedRecently(dbOldFilePath));

		// With TA1 gone and DirectoryB missing, the third unpack has to recreate both a lone file
		// and a whole subtree.
		assertTrue(new File(ta1FilePath).delete());
		assertFalse(new File(ta1FilePath).canRead());

		assertTrue(UpdatesThread
				.unpackUpdate(UPDATE_DOWNLOAD_PERMANENT_LOCAL_TEST_FILE_NAME_HEIRARCHY));

		assertTrue(new File(dbOldFilePath).exists());  //still there, as it was dirty, not because the test didn't recreate it
		// TestC2 went with the rename into DirectoryBOld and stays there after the third unpack.
		assertTrue(new File(tc2OldFilePath).exists());
		
		
		// The third unpack is expected to rebuild DirectoryB and all files below it, plus the
		// deleted TA1, next to the renamed copy.
		assertTrue(new File(dbFilePath).exists());
		assertTrue(new File(tb1FilePath).canRead());
		assertTrue(new File(tb2FilePath).canRead());
		assertTrue(new File(dcFilePath).exists());
		assertTrue(new File(tc1FilePath).canRead());
		assertTrue(new File(tc2FilePath).canRead());
		assertTrue(new File(ta1FilePath).canRead());

		
		// clean up
		FileUtilities.recursivelyDelete(daFilePath);
		// recursivelyDelete also takes DirectoryBOld, since it lies under DirectoryA.
		assertFalse(new File(daFilePath).exists());		
	}
	
	/** smokey save-local-disk test, currently empty */
	public void testZipIsOK(){
		
	}
 	
	/** scenario: update is downloaded and unpacked as VAR/testA and VAR/testB */
	public void testEndToEnd() {
		String testaFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
				+ TEST_A;
		String testbFilePath = "JavaSupport" + ModelConstants.FILE_SEPARATOR
		+ TEST_B;

		boolean downloadStatus = false;
		
		try {
			// update covers download and unpack together, so success means testA and testB are
			// readable under JavaSupport.
			downloadStatus = new UpdatesThread(null).update(UPDATE_DOWNLOAD_TEST_FILE_NAME);
			assertTrue(downloadStatus);

			File firstUnpackTestaFile = new File(testaFilePath);
			assertTrue(firstUnpackTestaFile.canRead());

			File firstUnpackTestbFile = new File(testbFilePath);
			assertTrue(firstUnpackTestbFile.canRead());
			
		} catch (UnknownHostException e) {
			ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
			assertFalse(downloadStatus);

		} catch (IOException e) {
			// Any other IOException from the network, such as a proxy failure, also passes if no
			// success was reported.
			ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE GOT A BAD PROXY.");
			assertFalse(downloadStatus);

		} finally {
			// clean up
			File cleanUnpackTestaFile = new File(testaFilePath);
			// Inside finally, so cleanup runs even when an assertion above throws; delete just
			// returns false if the file was never unpacked.
			cleanUnpackTestaFile.delete();
			assertFalse(cleanUnpackTestaFile.exists());

			File cleanUnpackTestbFile = new File(testbFilePath);
			cleanUnpackTestbFile.delete();
			assertFalse(cleanUnpackTestbFile.exists());
		}
	}


	// some quick soundness tests - simple helper methods that are hard to screw up
	
	public void testGetUpdateFile() {
		try {
			// getUpdateFile is expected to hand back its argument unchanged, while still declaring
			// network exceptions that are caught below.
			assertEquals("blah", UpdatesThread.getUpdateFile("blah"));
		} catch (UnknownHostException e) {
			ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE NOT CONNECTED.");
		} catch (IOException e) {
			ModelUtilities.logger(0, "OK: BUT ONLY IF YOU'RE GOT A BAD PROXY.");
		}		
	}
	
	public void testEncodeDecode() {
		String string = "abcdefghij123";
		// Round trip: encoding "abcdefghij123" and then decoding the result must give back the
		// same string, shown as "Bad0" on failure.
		assertEquals("Bad0", string,UpdatesThread.base64Decode(UpdatesThread.base64Encode(string)));
	}
}
