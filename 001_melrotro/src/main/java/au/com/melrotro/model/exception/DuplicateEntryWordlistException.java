package au.com.melrotro.model.exception;

/**
 * This subclass of the WordlistException is used to indicate
 * that the user is trying to enter an entry when duplicates
 * are not allowed in the word list.
 */
public class DuplicateEntryWordlistException extends WordlistException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor.
	 * @param aString	the error message to be used.
	 */
	public DuplicateEntryWordlistException(final String aString)
	{
		setMessage(aString);
	}
}
