/*
 * JUnit 3 tests for the audio helpers: time-stretching WAV files, recording from the sound input
 * to a file or to memory, delimiting speech with a marker sound, and a Speex encode and decode
 * round trip. Each file test first deletes its output so that the existence and size checks see
 * only what the call under test wrote. Expected sizes are exact byte counts tied to the fixture
 * files. The recording tests sleep between start and stop, so they take real time and need an
 * available input line. The private speexEncodeDecode helper holds the shared file-based Speex
 * steps.
 */
package au.com.melrotro.audio;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import ch.belsalor.AudioProgressClient;
import ch.belsalor.AudioProgressTextClient;
import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AudioTests extends TestCase {

	/**
	 * Milliseconds for Thread.sleep in testRecordAudio: one wait while recording and one after
	 * stopping.
	 */
	private final int TWO_SECONDS = 2000;//2 seconds

	private final double ONE_HUNDRED_D = 100.0;

	/**
	 * Milliseconds per second, used to turn recordWavSample's seconds argument into a sleep
	 * length.
	 */
	private static final int ONE_THOUSAND = 1000;//1,000

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	/**
	 * Create the test case
	 * 
	 * @param testname
	 *            name of the test case
	 */
	public AudioTests(String testname) {
		super(testname);
	}

	/**
	 * @return the suite of tests being tested
	 */
	public static TestSuite suite() {
		// TestSuite(Class) collects the public methods whose names start with test, so
		// recordWavSample and speexEncodeDecode are not run as tests.
		return new TestSuite(AudioTests.class);
	}

	public void testBasicDoubleTimeStretch() throws Exception {
		//setup
		final AudioProgressClient theAudioProgressClient = new AudioProgressTextClient();
		File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "speech.wav");
		File outFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ "testBasicDoubleTimeStretch.wav");
		ModelUtilities.logger(0, "deleting " + outFile + " OK: "
				+ outFile.delete());//we want to start clean
		assertFalse("test0", outFile.exists());//basic check that the delete worked
		//exercise
		AudioUtilities.timeStretch(inFile, outFile, 2.0f, 128, null,
				theAudioProgressClient);
		//verify
		assertTrue("test1", outFile.exists());
		// With a stretch factor of 2.0 the expected size is twice the input minus 42 bytes, so an
		// input of 1,042 bytes would have to give 2 * 1,042 - 42 = 2,042.
		assertEquals("test2", 2 * inFile.length() - 42/*header*/, outFile
				.length());
		// The progress client must report exactly 100 once timeStretch has returned.
		assertEquals("test3", 100, theAudioProgressClient.getPercent());
	}

	public void testStereoDoubleTimeStretch() throws Exception {
		//setup
		final AudioProgressClient theAudioProgressClient = new AudioProgressTextClient();
		File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "8bitStereo.wav");
		File outFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ "testStereoDoubleTimeStretch.wav");
		ModelUtilities.logger(0, "deleting " + outFile + " OK: "
				+ outFile.delete());//we want to start clean
		assertFalse("test0", outFile.exists());//basic check that the delete worked
		//exercise
		AudioUtilities.timeStretch(inFile, outFile, 2.0f, 128, null,
				theAudioProgressClient);
		//verify
		assertTrue("test1", outFile.exists());
		// This is the mono formula with a further 4 bytes removed, so a 1,042 byte input would
		// have to give 2,084 - 42 - 4 = 2,038 bytes.
		assertEquals("test2", 2 * inFile.length() - 42/*header*/- 4, outFile
				.length());
		assertEquals("test3", 100, theAudioProgressClient.getPercent());
	}

	/**
	 * Asserts nothing, so it fails only if getSupportedAudio throws; the result goes to standard
	 * error to be read by hand.
	 */
	public void testGetSupportedAudio() throws Exception {
		//setup
		//exercise
		//verify - just print it out for manual verification for now
		System.err.println(AudioUtilities.getSupportedAudio());
	}

	public void testRecordAudio() throws Exception {
		//setup
		boolean exception = false;
		File file = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ "testRecordAudio.aif");
		boolean success = file.delete();//we want to start clean
		// delete must return false, so the test requires that no file is left from an earlier run;
		// the teardown deletes it so the next run meets this.
		assertFalse(success);
		assertFalse("test0", file.exists());//basic check that the delete worked
		//exerise
		try {
			AudioUtilities.recordCdMonoAudioStart(file);
		} catch (LineUnavailableException e) {
			exception = true;
		}
		assertFalse("test1", exception);
		// Recording runs for the length of this wait; the second wait after stopping leaves time
		// before the file is checked.
		Thread.sleep(TWO_SECONDS);
		AudioUtilities.recordCdMonoAudioStop();
		Thread.sleep(TWO_SECONDS);
		//verify
		assertTrue("test2", file.exists());
		System.out.println(file.length());
		// Both bounds are exclusive: 307,200 is 300 KiB and 102,400 is 100 KiB.
		assertTrue("test3", file.length() < 307200L);
		assertTrue("test4", 102400L < file.length());
		//tear down
		assertTrue(file.delete());
		assertFalse("test5", file.exists());
	}

	/**
	 * The output must be exactly 473,242 bytes for speech.wav with the ding marker and the 5.0
	 * argument, so any change to delimitMonoAudio's output or to either fixture file breaks it.
	 */
	public void testDelimitAudio() throws Exception {
		//setup
		File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "speech.wav");
		File outFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY
				+ "testDelimitAudio.wav");
		if (outFile.exists()) {//just to be safe
			boolean success = outFile.delete();//we want to start clean
			assertTrue(success);
		}
		File markerSoundFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY
				+ "ding8bitMono.wav");
		//exercise
		AudioUtilities.delimitMonoAudio(inFile, outFile, markerSoundFile, 5.0f,
				null);
		//verify
		assertEquals("test0", 473242/*bytes*/, outFile.length());
		//tear down
		boolean success = outFile.delete();
		assertTrue(success);
		assertFalse("test1", outFile.exists());
	}

	/**
	 * Records CD mono audio into memory and returns the captured bytes. framesRequired is derived
	 * from the same format the recording uses, and the true flag goes with it to the recording
	 * call.
	 */
	public static byte[] recordWavSample(int seconds) {
		//setup
		int framesRequired = AudioUtilities.framesRequired(seconds, AudioUtilities.getCDMonoAudioFormat());
		ModelUtilities.logger(0,"framesRequired: " + framesRequired);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//exerise
		try {
			AudioUtilities.recordCdMonoAudioStart(baos, framesRequired, true);
			// The cast makes the multiplication long, so 1 second gives 1,000 ms and a large
			// seconds value cannot overflow int.
			Thread.sleep((long) seconds * ONE_THOUSAND);
			AudioUtilities.recordCdMonoAudioStop();
			// Short wait after stopping before the stream's contents are read.
			Thread.sleep(200);
		} catch (Exception e) {
		}
		//verify
		byte[] bytes =  baos.toByteArray();
		ModelUtilities.logger(0,"bytes.length: " + bytes.length);
		//tear down
		return bytes;
	}

	public void testMemorySimpleSpeexEncodeDecodeAudioFile() throws Exception {
		// Complexity 9, VBR quality 7.0, no perceptual enhancement, and no example file kept.
		speexEncodeDecode(9,7.0f,false,false);
	}


	public void testMemorySimpleSpeexEncodeDecodeStream() throws Exception {
		//setup
		byte[] bytesToCompress = recordWavSample(1);
		//exercise encode
		byte[] compressedBytes = new JSpeexCompressionUtilites().encodeWaveToSpeex(bytesToCompress);
		// Both calls use the overloads without settings, unlike speexEncodeDecode.
		byte[] decompressedBytes = new JSpeexCompressionUtilites().decodeSpeexToWave(compressedBytes);
		//play the decoded audio
		new SimpleAudioPlayer(decompressedBytes);
		//verify
		double roundtripPercent = 100.00d * Math.abs(bytesToCompress.length - decompressedBytes.length)/decompressedBytes.length;
		// The difference is taken relative to the decoded length: 100,000 recorded and 99,500
		// decoded bytes give 100 * 500 / 99,500 ≈ 0.50, which passes.
		assertTrue("test0", roundtripPercent < 1); //less than one percent
		ModelUtilities.logger(0,"roundtripPercent: " + roundtripPercent);
	}

	
	/**
	 * Encodes CDMono20Sec.wav to Speex with the given settings and saves both the compressed bytes
	 * and the decoded WAV under fixed AudioTemp names. It then requires the decoded file to be
	 * within 1 percent of the input's size. Temp files are cleaned at both ends of the run.
	 */
	private void speexEncodeDecode(int encodeComplexity, float encodeVbrQuality, boolean decodePerceptualEnhance, boolean writeExample) throws IOException {
		//setup
		AudioUtilities.cleanAnyTempFiles();
		File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "CDMono20Sec.wav");
		byte[] inBytes = FileUtilities.getAllBytesFromFile(inFile);
		//exercise encode
		JSpeexCompressionUtilites jSpeex = new JSpeexCompressionUtilites();
		long encodeStartTime = System.currentTimeMillis();
		byte[] tempBytes = jSpeex.encodeWaveToSpeex(inBytes, encodeComplexity, encodeVbrQuality);
		long encodeTime = System.currentTimeMillis() - encodeStartTime;
		File tempFile = new File(AudioUtilities.AUDIO_TEMP_DIRECTORY
				+ ModelConstants.FILE_SEPARATOR + "AudioTemp."
				+ "spx");
		FileUtilities.saveAllBytesToFile(tempFile, tempBytes);
		//exercise decode
		long decodeStartTime = System.currentTimeMillis();
		byte[] outBytes = jSpeex.decodeSpeexToWave(tempBytes, decodePerceptualEnhance);
		long decodeTime = System.currentTimeMillis() - decodeStartTime;
		File outFile = new File(AudioUtilities.AUDIO_TEMP_DIRECTORY
				+ ModelConstants.FILE_SEPARATOR + "AudioTemp."
				+ "wav");
		FileUtilities.saveAllBytesToFile(outFile, outBytes);
		
		//verify
		double compressedSizePercent = 100.00d * tempFile.length() / inFile.length();
		// compressedSizePercent is only logged: a 40,000 byte .spx from a 1,000,000 byte WAV gives
		// 4.0. The size check uses the absolute difference, so 995,000 decoded bytes give 0.5 and
		// pass.
		double outfileComparedToInfilePercent = 100.00d * Math.abs(inFile.length() - outFile.length())/ inFile.length();
		assertTrue("test0", outfileComparedToInfilePercent < 1); //less than one percent
		// When kept, the decoded WAV is renamed after its settings, such as
		// Complex9VbrQuality7.0Enhancefalse.wav. The Java assert on the result is checked only
		// when the JVM runs with assertions enabled.
		if (writeExample) {
    String name = "Complex" + encodeComplexity + "VbrQuality" + encodeVbrQuality + "Enhance" + decodePerceptualEnhance + ".wav";
		boolean success = outFile.renameTo(new File( AudioUtilities.AUDIO_TEMP_DIRECTORY
				+ ModelConstants.FILE_SEPARATOR + name ));
		ModelUtilities.logger(0,"renamed to: " + outFile + success);
		assert(success);
		}
		//tear down
		AudioUtilities.cleanAnyTempFiles();
		// Logged as one comma-separated row: complexity, VBR quality, enhance flag, encode ms,
		// decode ms and compressed percent.
		ModelUtilities.logger(0,encodeComplexity + ", " + encodeVbrQuality + ", " + decodePerceptualEnhance + ", " + encodeTime + ", " + decodeTime + ", " + compressedSizePercent);
	}
	
	

}
