package au.com.melrotro.model.exception;

/**
 * An exception that occurs when a word already exists in the wordlist. This
 * exception is thrown when the user attempts to add a word that already exists
 * in the wordlist when the wordlist is set to not allow duplicates.
 */
public class DuplicateEntryException extends WordlistException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Constructs a DuplicateEntryException.
	 * @param aString	the message for this exception.
	 */
	public DuplicateEntryException(final String aString)
	{
		setMessage(aString);
	}
}
