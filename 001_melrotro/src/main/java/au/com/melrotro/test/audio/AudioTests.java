/*
 * JUnit 3 tests for the audio utilities: time-stretching WAV files, recording CD mono audio to a
 * file or to memory, inserting a marker sound into speech at a set period, and Speex encode/decode
 * round trips. Input files come from the shared unit-test directory and outputs go to the temp
 * directories. `recordWavSample` supplies live microphone bytes to the stream compression test,
 * and `speexEncodeDecode` runs the file round trip for a given set of encoder and decoder
 * settings. The suite is built from the class found by name through `loadClass`, which is cached
 * in a static field.
 */
package au.com.melrotro.test.audio;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.test.MelroTroAllTests;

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

//=================================================================================
/**
 * Use to check the audio service.</br>Tests:</br>
 * Record sound and test.</br>
 * Delimit the master sound file according to time.</br>
 * Timestretch the master sound file.</br>
 * Speex compression of audio.
 */
public class AudioTests extends TestCase
{
  /**
   * Used as a sleep length in milliseconds, so the file recording test records for five seconds.
   */
  private final int FIVE_SECONDS = 5000;
  private final double ONE_HUNDRED_D = 100;
  private static final int ONE_THOUSAND = 1000;

  /**
   * Run the test in batch mode.
   * 
   * @param args
   *          command line arguments.
   */
  public static void main(String[] args)
  {
    // Runs every test in the suite with the text runner and prints results to the console.
    TestRunner.run(suite());
  }
   
  // ---------------------------------------------------------------------------------
  /**
   * Define the test suite.
   */
  public static TestSuite suite()
  {
    // On the first call the class is looked up by name and stored in `audioTestsClass`; later
    // calls reuse the stored value.
    return new TestSuite(audioTestsClass == null ? (audioTestsClass = AudioTests.loadClass("au.com.melrotro.test.audio.AudioTests")) : audioTestsClass);
  }
  /**
   * Null until `suite()` is first called.
   */
  static Class audioTestsClass;
  // =================================================================================
  /**
   * Sole constructor for use of test runner.
   */
  public AudioTests(String theName)
  {
    // JUnit 3 uses the name to pick which test method this instance runs.
    super(theName);
  }
  // ---------------------------------------------------------------------------------
  /**
   * Record a CD mono sample with a length.
   * Blocking.
   * @param recordLengthSeconds
   */
  public static byte[] recordWavSample(int recordLengthSeconds)
  {
    //the AudioFormat to get the framesRequired
    int framesRequired = AudioUtilities.framesRequired(recordLengthSeconds, AudioUtilities.getCDMonoAudioFormat());
    // Logged at level 0 so the frame count can be compared with the byte count logged below.
    ModelUtilities.logger(0, "framesRequired: " + framesRequired);
    byte[] bytesToCompress = null;
    // Collects the recorded bytes in memory, so no file is written.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Any exception from recording or sleeping is caught and dropped, so the method still returns
    // whatever bytes reached the stream, which may be none.
    try
    {
      //now record.
      AudioUtilities.recordCdMonoAudioStart(baos, framesRequired, true);
      // Blocks the caller while recording runs, for example 1 second gives 1000 ms.
      Thread.sleep(1000 * recordLengthSeconds);
      AudioUtilities.recordCdMonoAudioStop();
      // Waits a further 200 ms after stopping before the buffer is copied.
      Thread.sleep(200);
    }
    catch (Exception e)
    {

    }

    // Takes a snapshot of everything written to the stream so far.
    bytesToCompress = baos.toByteArray();

    ModelUtilities.logger(0, "bytes.length: " + bytesToCompress.length);
    return bytesToCompress;
  }
  // ---------------------------------------------------------------------------------
  /**
   * Test a simple stretch.
   */
  public void testBasicDoubleTimeStretch() throws Exception
  {
    // The progress client is checked after the stretch to confirm progress reached 100.
    AudioProgressClient theAudioProgressClient = new AudioProgressTextClient();
    final File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "speech.wav");
    File outFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + "testBasicDoubleTimeStretch.wav");
    // Deleting any earlier output means the exists check proves this run wrote the file.
    outFile.delete();
    assertFalse("test0", outFile.exists());
    // A factor of 2 doubles the length; `128` and `null` are passed through as they are.
    AudioUtilities.timeStretch(inFile, outFile, 2f, 128, null, theAudioProgressClient);
    assertTrue("test1", outFile.exists());
    // The expected size is twice the input minus 42, so a 1000-byte input must give exactly 1958
    // bytes.
    assertEquals("test2", (2 * inFile.length()) - 42, outFile.length());
    assertEquals("test3", 100, theAudioProgressClient.getPercent());
  }
  // ---------------------------------------------------------------------------------
  /**
   * Test making a longer stereo file.
   */
  public void testStereoDoubleTimeStretch() throws Exception
  {
    AudioProgressClient theAudioProgressClient = new AudioProgressTextClient();
    final File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "8bitStereo.wav");
    File outFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + "testStereoDoubleTimeStretch.wav");
    outFile.delete();
    assertFalse("test0", outFile.exists());
    AudioUtilities.timeStretch(inFile, outFile, 2f, 128, null, theAudioProgressClient);
    assertTrue("test1", outFile.exists());
    // The stereo case expects 4 bytes fewer than the mono rule, so a 1000-byte input must give
    // 1954.
    assertEquals("test2", (2 * inFile.length()) - 42 - 4, outFile.length());
    assertEquals("test3", 100, theAudioProgressClient.getPercent());
  }
  // ---------------------------------------------------------------------------------
  /**
   * {@link AudioUtilities#getSupportedAudio}
   */
  public void testGetSupportedAudio() throws Exception
  {
    // Prints the supported formats to stderr without asserting anything, so this passes unless the
    // call throws.
    System.err.println(AudioUtilities.getSupportedAudio());
  }
  // ---------------------------------------------------------------------------------
  /**
   * Record a CD mono sample for 5 seconds and save to an aif file.
   * Check the file size, delete the file, and check it doesnt exist.
   */
  public void testRecordAudio() throws Exception
  {
    // Set when no capture line can be opened, which makes test1 fail instead of letting the test
    // record nothing.
    boolean exception = false;
    
    File outAifFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + "testRecordAudio.aif");
    outAifFile.delete();
    assertFalse("test0", outAifFile.exists());
    try
    {
      // Recording continues in the background after this returns, until the stop call below.
      AudioUtilities.recordCdMonoAudioStart(outAifFile);
    }
    catch (LineUnavailableException e)
    {
      exception = true;
    }
    assertFalse("test1", exception);
    Thread.sleep(FIVE_SECONDS);
    AudioUtilities.recordCdMonoAudioStop();
    assertTrue("test2", outAifFile.exists());
    System.out.println(outAifFile.length());
    // The size must fall strictly between 342016 and 546816 bytes, which allows for timing
    // variation in the five-second recording.
    assertTrue("test3", outAifFile.length() < 546816L);
    assertTrue("test4", 342016L < outAifFile.length());
    outAifFile.delete();
    assertFalse("test5", outAifFile.exists());
  }
  // ---------------------------------------------------------------------------------
  /**
   * Copy a marker sound into an input file at a regular period.
   */
  public void testDelimitAudio() throws Exception
  {
    File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "speech.wav");
    File outFlacFile = new File(MelroTroAllTests.UNIT_TEST_TEMP_FILES_DIRECTORY + "testDelimitAudio.wav");
    // Removes output left by an earlier run so the size check reflects this run only.
    if (outFlacFile.exists())
    {
      outFlacFile.delete();
    }
    File markerSoundFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "ding8bitMono.wav");
    
    // The period argument is 5, and the marker sound is copied into the output at that interval.
    AudioUtilities.delimitMonoAudio(inFile, outFlacFile, markerSoundFile, 5, null);
    // The output size is checked exactly, so any change to the inputs or to the delimiting changes
    // this value.
    assertEquals("test0", 473242L, outFlacFile.length());
    
    outFlacFile.delete();
    assertFalse("test1", outFlacFile.exists());
  }
 
  // ---------------------------------------------------------------------------------
  /**
   * Just test compression works for one file.
   */
  public void testMemorySimpleSpeexEncodeDecodeAudioFile() throws Exception
  {
    // Uses complexity 9, VBR quality 7, no perceptual enhancement, and keeps no example file.
    speexEncodeDecode(9, 7f, false, false);
  }
  // ---------------------------------------------------------------------------------
  /**
   * Just test compression works for a recorded sample.
   * Check the length is within 1%.
   * @throws Exception
   */
  public void testMemorySimpleSpeexEncodeDecodeStream() throws Exception
  {
    // Records one second live, so this test needs a working capture device.
    byte[] bytesToCompress = recordWavSample(1);

    byte[] compressedBytes = new JSpeexCompressionUtilites().encodeWaveToSpeex(bytesToCompress);

    byte[] decompressedBytes = new JSpeexCompressionUtilites().decodeSpeexToWave(compressedBytes);
    //play that file.
    new SimpleAudioPlayer(decompressedBytes);

    // The denominator is the decoded length: 100000 recorded against 99500 decoded gives
    // 500*100/99500 ≈ 0.50, which passes; an empty decode gives Infinity, which fails.
    double roundtripPercent = (Math.abs(bytesToCompress.length - decompressedBytes.length) * 100.0) / decompressedBytes.length;
    assertTrue("test0", roundtripPercent < 1); //difference <1%
    ModelUtilities.logger(0, "roundtripPercent: " + roundtripPercent);
  }

  // ---------------------------------------------------------------------------------
  /**
   * Encode, decode for a particular setting. 
   */
  private void speexEncodeDecode(int encodeComplexity, float encodeVbrQuality, boolean decodePerceptualEnhance,boolean writeExample) throws IOException
  {
    // The audio temp directory is cleared both before and after the round trip.
    AudioUtilities.cleanAnyTempFiles();
    
    //set the file.
    File inFile = new File(MelroTroAllTests.UNIT_TEST_FILES_DIRECTORY + "CDMono20Sec.wav");

    //read the input bytes.
    byte[] inBytes = FileUtilities.getAllBytesFromFile(inFile);

    //encoding.
    JSpeexCompressionUtilites jSpeex = new JSpeexCompressionUtilites();
    long encodeStartTime = System.currentTimeMillis();
    // Only the encode call falls inside the timed span, so encodeTime excludes file reading.
    byte[] tempBytes = jSpeex.encodeWaveToSpeex(inBytes, encodeComplexity, encodeVbrQuality);
    long encodeTime = System.currentTimeMillis() - encodeStartTime;
    //save the encoded file.
    File tempFile = new File(AudioUtilities.AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR + "AudioTemp." + "spx");
    // The compressed bytes are written to disk so their size can be read from `tempFile.length()`.
    FileUtilities.saveAllBytesToFile(tempFile, tempBytes);
    
    //decoding.
    long decodeStartTime = System.currentTimeMillis();
    byte[] outBytes = jSpeex.decodeSpeexToWave(tempBytes, decodePerceptualEnhance);
    long decodeTime = System.currentTimeMillis() - decodeStartTime;
    //save the out.
    File outFile = new File(AudioUtilities.AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR + "AudioTemp." + "wav");
    FileUtilities.saveAllBytesToFile(outFile, outBytes);

    // Compressed size as a percentage of the input, for example 10000 of 200000 bytes gives 5.0.
    double compressedSizePercent = (tempFile.length() * 100.0) / inFile.length();
    //incoming and outgoing file should be equal within 1%.
    double outfileComparedToInfilePercent = (Math.abs(inFile.length() - outFile.length()) * 100.0) / inFile.length();
    assertTrue("test0", outfileComparedToInfilePercent < 1); //difference <1%
    
    if (writeExample)
    {
      //keep the file under a name describing the settings.
    String name = "Complex" + encodeComplexity + "VbrQuality" + encodeVbrQuality + "Enhance" + decodePerceptualEnhance + ".wav"; 
      // The name records the settings, for example 9, 7f and false give
      // "Complex9VbrQuality7.0Enhancefalse.wav".
      outFile.renameTo(new File(AudioUtilities.AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR + name));
    }
    AudioUtilities.cleanAnyTempFiles();
    
    // Logs one comma-separated row: settings, encode and decode times in ms, and compressed-size
    // percent.
    ModelUtilities.logger(0,
        encodeComplexity + ", " + encodeVbrQuality + ", " + decodePerceptualEnhance + ", " + encodeTime + ", "
            + decodeTime + ", " + compressedSizePercent);

  }
  
  /**
   * Loads a test class.
   */
  static Class loadClass(String theClassName)
  {
    try
    {
      // Looks up the class by its fully qualified name and initialises it.
      return Class.forName(theClassName);
    }
    catch (ClassNotFoundException ex)
    {
      // Converts the checked exception to an Error so `suite()` needs no throws clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
