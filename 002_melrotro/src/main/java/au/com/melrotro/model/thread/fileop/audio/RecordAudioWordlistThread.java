/*
 * Worker thread that deletes any existing output file and then has AudioUtilities.delimitMonoAudio
 * build gOutFile from gInFile, MARKER_FILE and gSectionTime. Progress goes only through an
 * FSLAOELibAudioProgressClientAdaptor; run uses neither the inherited progress helpers nor
 * timeToStop.
 */
package au.com.melrotro.model.thread.fileop.audio;

import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioProgressClientAdaptor;

import ch.belsalor.AudioUtilities;

import java.io.File;

public final class RecordAudioWordlistThread extends FileOperationProgressThread
{
	private File gInFile;
	private File gOutFile;
	private int gSectionTime;	
	/**
	 * Kept here because the base class's client field is private, and run needs the client to
	 * build the adaptor.
	 */
	private ModalProgressThreadClient gModalProgressThreadClient;
	private static final File MARKER_FILE = new File(ModelConstants.MONO_DING_44100_FROM_22050_WAV);

	public RecordAudioWordlistThread(
            File inFile
            , File outFile
            , int sectionTime
            , ModalProgressThreadClient modalProgressThreadClient)
	{
		super(modalProgressThreadClient);
		gInFile = inFile;
		gOutFile = outFile;
		gSectionTime = sectionTime;
		gModalProgressThreadClient = modalProgressThreadClient;
	}

	@Override
	public void run()
	{
		ModelUtilities.printMemoryEnvironment(this);
		FSLAOELibAudioProgressClientAdaptor progressClientAdaptor = new FSLAOELibAudioProgressClientAdaptor(gModalProgressThreadClient);
		// The delete result is only logged; false, e.g. when the file is absent, does not stop the
		// operation.
		boolean success = gOutFile.delete();
		ModelUtilities.logger (0, "deleted "+gOutFile+" OK: "+success);
		try
		{
			AudioUtilities.delimitMonoAudio(gInFile, gOutFile, MARKER_FILE, gSectionTime, progressClientAdaptor);
		}
		catch (Throwable t)
		{
			ModelUtilities.printMemoryEnvironment(this);
			ModelUtilities.logger (0, t.toString());		
		}
		// Reached after success or after any caught Throwable, so the adaptor is finished either
		// way.
		progressClientAdaptor.finish();
	}
}
