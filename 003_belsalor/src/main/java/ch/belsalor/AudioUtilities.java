/*
 * Static helpers for disk-based audio work: time-stretching and pitch-shifting a file, splitting a
 * mono file against a marker file, recording 16-bit mono audio at 44.1 kHz, managing temp files
 * and doing format arithmetic. Each processing method loads the input into an AClip and takes a
 * selection of layer 0. It then runs operations on that selection, saves the clip's audio, and
 * cleans up the channels. On any exception it logs, deletes every prefixed temp file and rethrows
 * wrapped in a RuntimeException. Static fields hold the running operation, the active recorder and
 * an optional logger, and are shared by all callers.
 */
package ch.belsalor;

import au.com.melrotro.model.standalone.ModelConstants;

import ch.belsalor.capture.CDMonoAudioRecorder;
import ch.belsalor.clip.AClip;
import ch.belsalor.clip.AClipSelection;
import ch.belsalor.clip.ALayer;
import ch.belsalor.clip.ALayerSelection;
import ch.belsalor.operation.AOMonoDelimit;
import ch.belsalor.operation.AOPitchShift;
import ch.belsalor.operation.AOResample;
import ch.belsalor.operation.AOperation;

import java.awt.EventQueue;
import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;

public abstract class AudioUtilities {

	/**
	 * cleanAnyTempFiles deletes any file in the temp directory whose name starts with this prefix,
	 * whichever run created it.
	 */
	public static final String AUDIO_TEMP_PREFIX_STRING = "AudioTemp.";

	public static final String AUDIO_TEMP_DIRECTORY = ModelConstants.USER_HOME;

	/**
	 * Total sleep is split across passes, but the loop in forceGarbageCollect runs only
	 * GARBAGE_COLLECTS - 1 = 4 times, so it sleeps 4 × 100 = 400 ms.
	 */
	private static final int TOTAL_GARBAGE_COLLECT_TIME = 500; // millis

	private static final int GARBAGE_COLLECTS = 5;

	/**
	 * These values serve as progress shares for setPartOfWhole and as progress readings. The
	 * stretch stages use 10 + 40 + 40 + 10 = 100, and the delimit stages use 39 + 1 + 40 + 20 =
	 * 100.
	 */
	public static final int ONE = 1;

	public static final int TEN = 10;

	public static final int TWENTY = 20;

	public static final int THIRTY = 30;

	public static final int THIRTY_NINE = 39;

	public static final int FORTY = 40;

	public static final int FIFTY = 50;

	public static final int SEVENTY = 70;

	public static final int NINETY_NINE = 99;

	public static final int ONE_HUNDRED = 100;

	/**
	 * Used by timeStretchPitchShift when the caller passes a null transition factor.
	 */
	public static final float DEFAULT_TRANSITION_FACTOR = 0.4f;

	/**
	 * A factor of 1 leaves only the stretch in the pitch-shift product.
	 */
	public static final float DEFAULT_PITCH_SHIFT_FACTOR = 1f;

	private static AudioLogger gExternalLogger;

	private static CDMonoAudioRecorder gCdMonoRecorder;

	/**
	 * Volatile so that another thread reading getCurrentOperation sees each stage as soon as the
	 * processing thread assigns it.
	 */
	private static volatile AOperation gCurrentOperation;

	public static final int CD_SAMPLE_SIZE_BITS = 16;

	public static final int CD_CHANNELS = 1;

	public static final int BITS_IN_BYTE = 8;

	/**
	 * With 16-bit samples and one channel a frame is 2 bytes, so one second is 44100 × 2 = 88200
	 * bytes.
	 */
	public static final float CD_SAMPLE_RATE = 44100;

	/**
	 * Filled lazily by classForName. Each value's toString, such as "class
	 * ch.belsalor.clip.AClip", labels a progress stage.
	 */
	static Class aClipClass, aoPitchShiftClass, aoResampleClass, audioSystemClass,
			aoMonoDelimitClass;

	/**
	 * show version and copyright info.
	 * @param args command line arguments - ignored...
	 */
	public static void main(String[] args) {

		// Command-line arguments are ignored; the output goes to standard error.
		System.err.println(getVersion() + getCopyright());
	}

	public static String getVersion() {

		return "Version 1.0.3\n";
	}

	public static String getCopyright() {

		return 
"***********************************************************\n"
+"\n"
+"This file is part of belsalor. It is based on Laoe 0.6.0.3 beta\n"
+"http://www.audio-editor.example/laoe/, modifications described below.\n"
+"\n"
+"Laoe is a Java UI Sound editor, and is developed by Alex Sample, neuch\u201a\n"
+"tel (Switzerland).\n"
+"\n"
+"loalib retains the basic class heirarchy of laoe, with the use of java.nio\n"
+"packages to make the sound files disk, rather than memory based. It provides\n"
+"a standalone headless (ie no gui) library of DSP functions. loalib was produced\n"
+"by Sam Example, and you can obtain the source from\n"
+"http://library-host.example/cgi-bin/wiki.cgi?English/Belsalor\n"
+"\n"
+"LAoE/belsalor is free software; you can redistribute it and/or modify it\n"
+"under the terms of the GNU General Public License as published\n"
+"by the Free Software Foundation; either version 2 of the License,\n"
+"or (at your option) any later version.\n"
+"\n"
+"Because LAoE is GPL'ed, belsalor is GPL'ed.\n"
+"\n"
+"LAoE/belsalor is distributed in the hope that it will be useful, but\n"
+"WITHOUT ANY WARRANTY; without even the implied warranty of\n"
+"MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\n"
+"GNU General Public License for more details.\n"
+"\n"
+"You should have received a copy of the GNU General Public License\n"
+"along with LAoE/laolib; if not, write to the Free Software Foundation,\n"
+"Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307  USA\n"
+"\n"
+"***********************************************************\n";
		
	}

	/**
	 * Delegates with DEFAULT_PITCH_SHIFT_FACTOR, so only the duration is meant to change.
	 */
	public static void timeStretch(File inFile, File outFile, float timeStretchFactor,
			int bufferLength, Float transitionFactor, AudioProgressClient audioProgressClient) {

		timeStretchPitchShift(inFile, outFile, timeStretchFactor, DEFAULT_PITCH_SHIFT_FACTOR,
				bufferLength, transitionFactor, audioProgressClient);
	}

	/**
	 * Runs a pitch shift by timeStretchFactor × pitchShiftFactor, then a resample by 1 /
	 * timeStretchFactor. For stretch 2 and pitch 1.5, the factors passed are 3 and 0.5. A null
	 * progress client gets a text client.
	 */
	public static void timeStretchPitchShift(File inFile, File outFile, float timeStretchFactor,
			float pitchShiftFactor, int bufferLength, Float transitionFactor,
			AudioProgressClient audioProgressClient) {

		try {
			float theTransitionFactor = DEFAULT_TRANSITION_FACTOR;
			if (transitionFactor != null) {
				theTransitionFactor = transitionFactor.floatValue();
			}

			AudioProgressClient theAudioProgressClient = audioProgressClient;
			if (theAudioProgressClient == null) {
				theAudioProgressClient = new AudioProgressTextClient();
			}

			// Each stage is labelled and given its share of the whole before it starts; loading
			// takes 10 of 100.
			theAudioProgressClient.setReportedObjectString((aClipClass == null ? (aClipClass = classForName("ch.belsalor.clip.AClip"))
					: aClipClass).toString());
			theAudioProgressClient.setPartOfWhole(TEN);

			// Only layer 0 of the loaded clip is selected and processed, and inAudio is saved
			// afterwards.
			AClip clip = new AClip(inFile, theAudioProgressClient);
			Audio inAudio = clip.getAudio();

			ALayer layer = clip.getLayer(0);
			ALayerSelection ls = layer.createLayerSelection();

			theAudioProgressClient.setReportedObjectString((aoPitchShiftClass == null ? (aoPitchShiftClass = classForName("ch.belsalor.operation.AOPitchShift"))
					: aoPitchShiftClass).toString());
			theAudioProgressClient.setPartOfWhole(FORTY);
			AOPitchShift pitchShift = new AOPitchShift(timeStretchFactor * pitchShiftFactor,
					bufferLength, theTransitionFactor, theAudioProgressClient);
			// The operation is published before it runs so that a caller can stop it mid-run.
			gCurrentOperation = pitchShift;
			ls.operateEachChannel(pitchShift);

			theAudioProgressClient.setReportedObjectString((aoResampleClass == null ? (aoResampleClass = classForName("ch.belsalor.operation.AOResample"))
					: aoResampleClass).toString());
			theAudioProgressClient.setPartOfWhole(FORTY);
			// ONE / timeStretchFactor divides an int by a float, so 1 / 2f gives 0.5 rather than
			// integer 0.
			AOResample resample = new AOResample(ONE / timeStretchFactor, 3,
					theAudioProgressClient);
			// A stop during the pitch shift carries over, so the resample starts already stopped
			// instead of running after a cancel.
			if (pitchShift.isStopped()) {
				resample.stop();
			}
			gCurrentOperation = resample;
			ls.operateEachChannel(resample);

			// The save stage is labelled with the AudioSystem class and takes the last 10 of 100.
			theAudioProgressClient.setReportedObjectString((audioSystemClass == null ? (audioSystemClass = classForName("javax.sound.sampled.AudioSystem"))
					: audioSystemClass).toString());
			theAudioProgressClient.setPartOfWhole(TEN);
			inAudio.saveAs(outFile);

			// Channel selections are cleaned first, then every channel of the layer.
			cleanup(theAudioProgressClient, ls);
			cleanup(layer);
		} catch (Exception e) {
			// Failure handling deletes every prefixed temp file in the directory, not only those
			// from this call, and rethrows unchecked.
			logStackTrace(e);
			cleanAnyTempFiles();
			throw new RuntimeException(e);
		}
	}

	/**
	 * For each channel selection it advances the client to its next leg and reports 99 then 100,
	 * so each leg finishes at full progress. It then releases that channel.
	 */
	private static void cleanup(AudioProgressClient theAudioProgressClient,
			ALayerSelection layerSelection) {

		for (int i = 0; i < layerSelection.getNumberOfChannelSelections(); i++) {
			theAudioProgressClient.bumpNextLeg();
			theAudioProgressClient.monitorProgress(NINETY_NINE);
			theAudioProgressClient.monitorProgress(ONE_HUNDRED);
			layerSelection.getChannelSelection(i).getChannel().cleanup();
		}
	}

	/**
	 * Releases every channel of the layer, whether or not it was selected.
	 */
	private static void cleanup(ALayer layer) {

		for (int i = 0; i < layer.getNumberOfChannels(); i++) {
			layer.getChannel(i).cleanup();
		}
	}

	/** the operation running now, which a caller may stop */
	public static AOperation getCurrentOperation() {

		return gCurrentOperation;
	}

	/**
	 * Joins the sorted names with ", " and ends with a period; for example, {aiff, wave} gives
	 * "aiff, wave.". An empty set gives an empty string.
	 */
	public static String getSupportedAudio() {

		String supportedAudioString = "";
		Iterator iter = getSupportedAudioSet().iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			supportedAudioString += element;
			if (iter.hasNext()) {
				supportedAudioString += ", ";
			} else {
				supportedAudioString += ".";
			}
		}
		return supportedAudioString;
	}

	public static SortedSet getSupportedAudioSet() {

		// A TreeSet keeps the names sorted, and names that match after lower-casing collapse into
		// one entry.
		SortedSet theSet = new TreeSet();
		AudioFileFormat.Type[] audioFileFormatTypes = AudioSystem.getAudioFileTypes();
		for (int i = 0; i < audioFileFormatTypes.length; i++) {
			theSet.add(audioFileFormatTypes[i].toString().toLowerCase());
		}
		return theSet;
	}

	public static void cleanAnyTempFiles() {

		File[] tempFilesToDelete = tempFilesToDelete();
		for (int i = 0; i < tempFilesToDelete.length; i++) {
			// The result of delete is ignored, so files that cannot be deleted stay without
			// notice.
			tempFilesToDelete[i].delete();
		}
	}

	public static File[] tempFilesToDelete() {

		File tempDirectory = new File(AUDIO_TEMP_DIRECTORY);
		// Only the directory's direct entries are listed; subdirectories are not searched.
		return tempDirectory.listFiles(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				return name.startsWith(AUDIO_TEMP_PREFIX_STRING);
			}
		});
	}

	/**
	 * The name is the prefix plus the current epoch milliseconds. Being synchronized and sleeping
	 * 1 ms keeps successive calls off the same millisecond. Each call also forces a garbage
	 * collection, which adds about 400 ms.
	 */
	public static synchronized File newTempAudioFile() {

		String nowString = new Date().getTime() + "";
		File file = new File(AUDIO_TEMP_DIRECTORY + ModelConstants.FILE_SEPARATOR
				+ AUDIO_TEMP_PREFIX_STRING + nowString);
		// just to get unique names to the nearest millisecond.
		safeSleep(1);
		forceGarbageCollect();
		return file;
	}

	/**
	 * Case-sensitive; an unknown extension is returned unchanged. For example, ".wave" gives
	 * ".wav" and ".afc" gives ".aic".
	 */
	public static String getShortExtension(String shortOrLongExtension) {

		if (shortOrLongExtension.equals(".wav")
				|| shortOrLongExtension.equals(".wave")) {
			return ".wav";
		} else if (shortOrLongExtension.equals(".aiff")
				|| shortOrLongExtension.equals(".aif")) {
			return ".aif";
		} else if (shortOrLongExtension.equals(".aifc")
				|| shortOrLongExtension.equals(".aic")
				|| shortOrLongExtension.equals(".afc")) {
			return ".aic";
		}
		return shortOrLongExtension;
	}

	/**
	 * Uses the same groups as getShortExtension but picks the long form; for example, ".aic" gives
	 * ".aifc" and ".mp3" is returned as is.
	 */
	public static String getLongExtension(String shortOrLongExtension) {

		if (shortOrLongExtension.equals(".wav")
				|| shortOrLongExtension.equals(".wave")) {
			return ".wave";
		} else if (shortOrLongExtension.equals(".aiff")
				|| shortOrLongExtension.equals(".aif")) {
			return ".aiff";
		} else if (shortOrLongExtension.equals(".aifc")
				|| shortOrLongExtension.equals(".aic")
				|| shortOrLongExtension.equals(".afc")) {
			return ".aifc";
		}
		return shortOrLongExtension;
	}

	/**
	 * Free, total and max memory are reported in bytes, under the given message as a heading.
	 */
	public static String getMemoryEnvironment(String message) {

		String string = message + ":\n";
		string += "freeMemory: " + Runtime.getRuntime().freeMemory() + "\n";
		string += "totalMemory: " + Runtime.getRuntime().totalMemory() + "\n";
		string += "maxMemory: " + Runtime.getRuntime().maxMemory() + "\n";
		return string;
	}

	public static void forceGarbageCollect() {

		logger(getMemoryEnvironment("starting garbage collection"));
		// Each pass requests collection and finalization, then sleeps; the memory figures are
		// logged before and after.
		for (int i = 1; i < GARBAGE_COLLECTS; i++) {
			System.gc();
			System.runFinalization();
			safeSleep(TOTAL_GARBAGE_COLLECT_TIME / GARBAGE_COLLECTS);
		}
		logger(getMemoryEnvironment("finishing garbage collection"));
	}

	/**
	 * useful as a test hook.
	 * @param string to log.
	 */
	public static void logger(String string) {

		if (gExternalLogger == null) {
			System.err.println(string);
		} else {
			gExternalLogger.logger(string);
		}
	}

	/**
	 * Passing null sends logging back to standard error.
	 */
	public static void setExternalLogger(AudioLogger audioLogger) {

		gExternalLogger = audioLogger;
	}

	/**
	 * logs the stack trace of the exception.
	 * @param exception to log.
	 */
	public static void logStackTrace(Exception exception) {

		try {

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			exception.printStackTrace(pw);
			logger(sw.toString());
		} catch (Exception e) {
			logger("bad stackTraceString");
		}
	}

	/**
	 * Records into a new temp file; a LineUnavailableException is logged as an unsupported format
	 * rather than thrown.
	 */
	public static void recordCdMonoAudioStart() {

		try {
			recordCdMonoAudioStart(newTempAudioFile());
		} catch (LineUnavailableException e) {
			logger("your sound card doesn't seem to support this format (44.1kHz, 16 bit, mono).\n");
		}
	}

	/**
	 * Replaces the shared recorder without stopping any earlier one, so recordCdMonoAudioStop
	 * reaches only the newest.
	 */
	public static synchronized void recordCdMonoAudioStart(File file)
			throws LineUnavailableException {

		gCdMonoRecorder = new CDMonoAudioRecorder(file);
		gCdMonoRecorder.start();
	}

	/**
	 * records to the given stream. also store as attribute for later
	 * record stop to read.
	 * @param outputStream to record to.
	 * @param estimatedDataLength frame length passed to the recorder.
	 * @param savingWAV whether to write wave format.
	 * @throws LineUnavailableException
	 */
	public static synchronized void recordCdMonoAudioStart(OutputStream outputStream,
			long estimatedDataLength, boolean savingWAV) throws LineUnavailableException {

		gCdMonoRecorder = new CDMonoAudioRecorder(outputStream, estimatedDataLength, savingWAV);
		gCdMonoRecorder.start();
	}

	/**
	 * Does nothing if no recorder was ever started. The field is not cleared, so a later call
	 * reaches the same recorder again.
	 */
	public static void recordCdMonoAudioStop() {

		if (gCdMonoRecorder != null) {
			gCdMonoRecorder.stopRecording();
		}
	}

	/**
	 * Loads the input and marker files, checks that they match, and puts the input layer as layer
	 * 0 and the marker layer as layer 1 of a new clip selection. It runs AOMonoDelimit with
	 * chunkTime and the input's sample rate, then saves the input clip's audio to outFile.
	 */
	public static void delimitMonoAudio(File inFile, File outFile, File markerFile,
			float chunkTime, AudioProgressClient audioProgressClient) {

		try {

			AudioProgressClient theAudioProgressClient = audioProgressClient;
			if (theAudioProgressClient == null) {
				theAudioProgressClient = new AudioProgressTextClient();
			}
			// The progress client is told there is one channel before any stage runs.
			theAudioProgressClient.setNumberOfChannels(1);

			theAudioProgressClient.setReportedObjectString((aClipClass == null ? (aClipClass = classForName("ch.belsalor.clip.AClip"))
					: aClipClass).toString());
			theAudioProgressClient.setPartOfWhole(THIRTY_NINE);

			AClip inClip = new AClip(inFile, theAudioProgressClient);
			ALayer inLayer = inClip.getLayer(0);
			ALayerSelection inLayerSelection = inLayer.createLayerSelection();

			theAudioProgressClient.setReportedObjectString((aClipClass == null ? (aClipClass = classForName("ch.belsalor.clip.AClip"))
					: aClipClass).toString());
			theAudioProgressClient.setPartOfWhole(ONE);
			AClip markerClip = new AClip(markerFile, theAudioProgressClient);
			// A mismatch throws AudioException before any processing, and the catch below wraps
			// it.
			if (inClip.compatable(markerClip) == false) {
				throw new AudioException("clips are not compatable.");
			}
			ALayer markerLayer = markerClip.getLayer(0);
			ALayerSelection markerLayerSelection = markerLayer.createLayerSelection();

			AClipSelection cs = new AClipSelection(new AClip());
			// The order of addLayerSelection decides which layer operateLayer0WithLayer1 treats as
			// the input and which as the marker.
			cs.addLayerSelection(inLayerSelection);
			cs.addLayerSelection(markerLayerSelection);

			theAudioProgressClient.setReportedObjectString((aoMonoDelimitClass == null ? (aoMonoDelimitClass = classForName("ch.belsalor.operation.AOMonoDelimit"))
					: aoMonoDelimitClass).toString());
			theAudioProgressClient.setPartOfWhole(FORTY);
			cs.operateLayer0WithLayer1(new AOMonoDelimit(chunkTime, inClip.getSampleRate(),
					theAudioProgressClient));

			theAudioProgressClient.setReportedObjectString((aClipClass == null ? (aClipClass = classForName("ch.belsalor.clip.AClip"))
					: aClipClass).toString());
			theAudioProgressClient.setPartOfWhole(TWENTY);
			inClip.getAudio().saveAs(outFile);

			cleanup(theAudioProgressClient, inLayerSelection);
			cleanup(inLayer);
		} catch (Exception e) {
			logStackTrace(e);
			cleanAnyTempFiles();
			throw new RuntimeException(e);
		}
	}

	public static AudioFormat getCDMonoAudioFormat() {

		// Signed PCM at 44100 Hz, 16 bits and one channel gives a frame size of 16 / 8 = 2 bytes.
		// The frame rate equals the sample rate, and false selects little-endian byte order.
		AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, CD_SAMPLE_RATE,
				CD_SAMPLE_SIZE_BITS, CD_CHANNELS,
				(CD_SAMPLE_SIZE_BITS / BITS_IN_BYTE), CD_SAMPLE_RATE, false);
		return audioFormat;
	}

	public static float playTime(byte[] bytes, AudioFormat audioFormat) {

		// Seconds are bytes ÷ (frame size × frame rate); for example, 88200 bytes of 16-bit mono
		// at 44.1 kHz gives 88200 / (2 × 44100) = 1.0 s.
		return ((float) (bytes.length)) / (audioFormat.getFrameSize() * audioFormat.getFrameRate());
	}

	/**
	 * returns an integer to stop round-off error causing problems down the line
	 * of trying to fill a buffer with the returned value.
	 * @param timeSeconds length of audio in seconds.
	 * @param audioFormat format of the audio.
	 * @return number of bytes required.
	 */
	public static int bytesRequired(float timeSeconds, AudioFormat audioFormat) {

		// Adds 1 before truncating; for example, 0.5 s of 16-bit mono at 44.1 kHz gives (int)(0.5
		// × 2 × 44100 + 1) = 44101 bytes.
		return (int) ((timeSeconds * audioFormat.getFrameSize() * audioFormat.getFrameRate()) + 1);
	}

	/**
	 * returns an integer to stop round-off error causing problems down the line
	 * of trying to fill a buffer with the returned value.
	 * @param timeSeconds length of audio in seconds.
	 * @param audioFormat format of the audio.
	 * @return number of frames required.
	 */
	public static int framesRequired(float timeSeconds, AudioFormat audioFormat) {

		// For example, 0.5 s at 44100 frames per second gives (int)(22050 + 1) = 22051 frames.
		return (int) ((timeSeconds * audioFormat.getFrameRate()) + 1);
	}

	/**
	 * creates a byte array that is trimmed by postrollBytes off the end of
	 * of the array.
	 * @param byteArray to trim.
	 * @param postrollBytes to trim. 0 returns copy of passed array.
	 * @return new array.
	 */
	public static byte[] trimPostroll(byte[] byteArray, int postrollBytes) {

		int length = byteArray.length;
		// Trims only when the array is longer than postrollBytes. For length 10 and postroll 4 the
		// copy holds 6 bytes; for postroll 10 or more, all 10 bytes are copied.
		if (length > postrollBytes) {
			length -= postrollBytes;
		}
		byte[] newArray = new byte[length];
		System.arraycopy(byteArray, 0, newArray, 0, length);
		return newArray;
	}

	public static void safeSleep(long milliseconds) {

		try {
			// On the event dispatch thread it returns at once so the UI is not blocked, which
			// means no delay happens there.
			if (EventQueue.isDispatchThread() == false) {
				Thread.sleep(milliseconds);
			}
		} catch (InterruptedException e) {
			// An interrupt is logged and not rethrown.
			AudioUtilities.logger(e.toString());
		}
	}

	static Class classForName(String className) {

		try {
			// A missing class becomes NoClassDefFoundError, an Error, so the lazy cache lookups
			// need no checked-exception handling.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
