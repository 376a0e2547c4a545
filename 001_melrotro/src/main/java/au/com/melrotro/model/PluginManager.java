/*
 * Sets up audio library support once per run through a singleton built when the class is
 * initialised. The private constructor first appends the library jar to the java.class.path
 * property, but only in a deployed run. It then routes the library's logging to
 * FSLAOELibAudioLoggerAdaptor.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.ui.window.fileop.audio.FSLAOELibAudioLoggerAdaptor;

import ch.belsalor.AudioUtilities;

public final class PluginManager 
{
	private static final String LAOLIB_JAR = "belsalor.jar";
	private static PluginManager _instance;
	
	static { _instance = new PluginManager(); }

	public static PluginManager getInstance()
	{
		return _instance;
	}
	
	private PluginManager()
	{
		// Deployed only.
		alterPath();
		
		// Intercept the logging mechanism built into the library.
		AudioUtilities.setExternalLogger( FSLAOELibAudioLoggerAdaptor.getInstance() );
	}
	
	private static void alterPath()
	{
		if ( ModelUtilities.isDeployed() == true )
		{
			// The old class path, then ModelConstants.PATH_SEPARATOR, then the resource path,
			// JAVA_SUBDIRECTORY and "belsalor.jar" joined with nothing between them.
			String newClassPath = System.getProperty( "java.class.path" ) + 
          			ModelConstants.PATH_SEPARATOR + ModelUtilities.getResourcePath() + 
          			ModelConstants.JAVA_SUBDIRECTORY + LAOLIB_JAR;
			ModelUtilities.logger( 0, "PluginManager - classpath has been altered: " + newClassPath );
			System.setProperty( "java.class.path" , newClassPath );
		}
		else
		{
			ModelUtilities.logger( 0, "PluginManager - plugins didn't load" );
		}
	}

}
