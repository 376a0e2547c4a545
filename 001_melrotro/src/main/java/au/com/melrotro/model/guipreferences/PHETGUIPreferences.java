package au.com.melrotro.model.guipreferences;

/**
 * Provides the GUI preferences required for the PHET application,
 * which are the defaults.
 */
public class PHETGUIPreferences extends DefaultGUIPreferences
{
}
