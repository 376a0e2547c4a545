package au.com.melrotro.ui.keyboard;

/**
 * A panel that receives keys from the on-screen keyboard.
 */
public interface KeyboardClient
{
    /**
    * Just forces the field in the target panel to
    * request focus. Needed after displaying a key as otherwise the
    * key will beep as it won't get any key events.
    */
	public void getPanelFocus();

    /**
     * Displays the given key in the target panel.
     */
	public void displayKey(String aKey);

    /**
     * Returns the constant for the language in which the panel's
     * foreign text fields should be typed.
     */
	public int getPanelLanguageConstant();
}
