package au.com.melrotro.ui;

/**
 * Told when a dialogue it opened has been dismissed
 */
public interface DialogClient {
	/**
	 * Called after the dialogue closes; source tells which dialogue it was.
	 */
	void dialogDismissed(Object source);
}
