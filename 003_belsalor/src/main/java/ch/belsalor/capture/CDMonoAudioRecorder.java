/*
 * Records from a capture line opened in the CD mono format supplied by AudioUtilities, and saves
 * it as WAVE or AIFF to a file or an output stream. Each constructor prepares the line and the
 * stream through setupRecorder. start begins capture and launches the thread, whose run hands the
 * stream to AudioSystem.write. That write runs on the background thread until stopRecording stops
 * and closes the line, which ends the stream.
 */
package ch.belsalor.capture;

import ch.belsalor.AudioUtilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Nimmt Audio auf, verwendet dabei standardmässig das CD-Format
 * und speichert auf Wunsch als WAVE Datei
 */
public class CDMonoAudioRecorder extends Thread {

	private TargetDataLine gTargetDataLine;
	private AudioFileFormat.Type gTargetType;
	private AudioInputStream gAudioInputStream;
	private File gFile;
	private OutputStream gOutputStream;

	/**
	 * Erzeugt eine neue Instanz von <code>CDMonoAudioRecorder</code>, die im
	 * CD-Mono-Format aufnimmt und als WAVE-Datei speichert
	 */
	public CDMonoAudioRecorder(File file) throws LineUnavailableException {
		// A null length leaves the frame length unspecified, and file output always uses WAVE.
		setupRecorder(null,true);
		gFile = file;
	}

	public CDMonoAudioRecorder(OutputStream out, long theFrameLength,boolean saveAsWave) throws LineUnavailableException {
		// The given frame count becomes the length the stream reports.
		setupRecorder(new Long(theFrameLength),saveAsWave);
		gOutputStream = out;
	}

	private void setupRecorder(Long theFrameLength,boolean saveAsWave) throws LineUnavailableException {
		AudioFormat audioFormat = AudioUtilities.getCDMonoAudioFormat();

		Class targetDataLineClass = classForName("javax.sound.sampled.TargetDataLine");
		DataLine.Info info = new DataLine.Info(targetDataLineClass, audioFormat);
		TargetDataLine targetDataLine = null;
    // Throws if no line supports the format; the line is opened here so that start only has to
    // begin capture.
    targetDataLine = (TargetDataLine) AudioSystem.getLine(info); 
		targetDataLine.open(audioFormat);
		AudioFileFormat.Type targetType = null; 
		
		if (saveAsWave) {
			targetType = AudioFileFormat.Type.WAVE;
		} else {
			targetType = AudioFileFormat.Type.AIFF;
		}
		
		gTargetDataLine = targetDataLine;
		gAudioInputStream = new AudioInputStreamPredeterminedSize(targetDataLine);
		if (theFrameLength != null)
		  ((AudioInputStreamPredeterminedSize)gAudioInputStream).setFramesLength(theFrameLength.longValue());
		gTargetType = targetType;
	}

	/**
	 * Starten der Aufnahme
	 */
	public void start(){
		// Capture begins on the line before the thread starts writing from it.
		gTargetDataLine.start();
		super.start();
	}

	/**
	 * Anhalten der Aufnahme
	 */
	public void stopRecording() {
		// Stopping and closing the line ends the stream, which lets the write in run return.
		gTargetDataLine.stop();
		gTargetDataLine.close();
	}
	
	/**
	 * Starten der synchronen Audio Aufnahme
	 */
	public void run() {
		try{
		  // gFile is null only when the output-stream constructor was used.
		  if (gFile == null)
		    AudioSystem.write(gAudioInputStream, gTargetType, gOutputStream);
		  else
		    AudioSystem.write(gAudioInputStream, gTargetType, gFile);
		}
		catch(IOException e){
			// The exception is not rethrown; the thread prints its own stack and ends.
			e.toString();
			Thread.dumpStack();
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error, so callers need no handler.
			throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
