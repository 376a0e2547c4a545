package au.com.melrotro.model;

import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioLoggerAdaptor;

import ch.belsalor.AudioUtilities;

/**
 * 
 * Purpose: Singleton that checks the deployment state and hooks the audio library up to the application logger when first required
 */
public final class PluginManager
	{
	private static PluginManager	gInstance	= new PluginManager();
	
	private PluginManager()
		{
		super();
		alterPath();

        AudioUtilities.setExternalLogger(FSLAOELibAudioLoggerAdaptor.getInstance());
		}
	
	public static PluginManager getInstance()
		{
		return gInstance;
		}

	// Logs an error when the application is not deployed
	private static void alterPath()
		{
		if (!ModelUtilities.isDeployed())
			{
				ModelUtilities.logger(0,"PluginManager - plugins didn't load");
			}

		}
	}
