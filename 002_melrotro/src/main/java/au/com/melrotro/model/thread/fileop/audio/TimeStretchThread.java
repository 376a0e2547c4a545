/*
 * Worker thread that runs AudioUtilities.timeStretchPitchShift from gInFile to gOutFile with the
 * given stretch and pitch factors and buffer size, reporting through an
 * FSLAOELibAudioProgressClientAdaptor. Cancellation goes to the library's current operation rather
 * than to the inherited stop flag. Library temp files are cleaned before the adaptor is finished.
 */
package au.com.melrotro.model.thread.fileop.audio;

import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioProgressClientAdaptor;

import ch.belsalor.AudioUtilities;
import ch.belsalor.operation.AOperation;

import java.io.File;

public final class TimeStretchThread extends FileOperationProgressThread
{
	private File gInFile;
	private File gOutFile;
	private float gTimeStretchFactor;
	private float gPitchShiftFactor; 
	private int gBuffer;
	
	private ModalProgressThreadClient gModalProgressThreadClient;

	public TimeStretchThread(
            File inFile
            , File outFile
            , float timeStretchFactor
            , float pitchShiftFactor
            , int buffer
            , ModalProgressThreadClient modalProgressThreadClient)
	{
		super(modalProgressThreadClient);
		gInFile = inFile;
		gOutFile = outFile;
		gTimeStretchFactor = timeStretchFactor;
		gPitchShiftFactor = pitchShiftFactor;
		gBuffer = buffer;
		gModalProgressThreadClient = modalProgressThreadClient;
	}	
	
	/**
	 * Does not call super, so the inherited timeToStop flag stays false; stopping works only while
	 * AudioUtilities reports a current operation, and a request made with none running is dropped.
	 */
	@Override
	public void stopIt()
	{
		AOperation operation = AudioUtilities.getCurrentOperation();
		if (operation != null)
		{
			operation.stop();
		}
	}

	@Override
	public void run()
	{
		ModelUtilities.printMemoryEnvironment(this);
		FSLAOELibAudioProgressClientAdaptor progressClientAdaptor = new FSLAOELibAudioProgressClientAdaptor(gModalProgressThreadClient);
		boolean success = gOutFile.delete();
		ModelUtilities.logger(0, "deleted "+gOutFile+" OK: "+success);
		try
		{
			AudioUtilities.timeStretchPitchShift(gInFile, gOutFile, gTimeStretchFactor
				, gPitchShiftFactor, gBuffer, null, progressClientAdaptor);
		}
		catch (Throwable t)
		{
			ModelUtilities.printMemoryEnvironment(this);
			ModelUtilities.logger(0, t.toString());		
		}
		// Runs whether the stretch succeeded, failed or was stopped, since any Throwable is caught
		// above; cleanup comes before the adaptor's finish.
		AudioUtilities.cleanAnyTempFiles();
		progressClientAdaptor.finish();
	}
}
