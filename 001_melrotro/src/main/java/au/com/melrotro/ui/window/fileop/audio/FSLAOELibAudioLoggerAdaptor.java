/*
 * Passes the audio library's log messages to the application's logger at level 0, through one
 * shared instance returned by getInstance.
 */
package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.ModelUtilities;

import ch.belsalor.AudioLogger;

public final class FSLAOELibAudioLoggerAdaptor implements AudioLogger
{
	private static FSLAOELibAudioLoggerAdaptor _instance = new FSLAOELibAudioLoggerAdaptor();

	private FSLAOELibAudioLoggerAdaptor()
	{
	}

	public static FSLAOELibAudioLoggerAdaptor getInstance()
	{
		return _instance;
	}
	
	public void logger(String string)
	{
		ModelUtilities.logger(0, string);
	}
}
