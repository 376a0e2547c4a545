package au.com.melrotro.model.exception;

/**
 * This class is the super class of all exceptions dealing with the Wordlist
 * structure and the synchronization to a device.
 */
public abstract class WordlistException extends FSException
{
	/**
	 * Default constructor.
	 */
	public WordlistException()
	{
	    super();
	}
}
