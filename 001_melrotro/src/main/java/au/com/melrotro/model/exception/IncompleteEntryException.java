package au.com.melrotro.model.exception;

/**
 * This subclass of EntryException is used to indicate incomplete synchronization
 * of a single entry.
 */
public class IncompleteEntryException extends EntryException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Constructs an IncompleteEntryException.
	 * @param aMessage	the message for this exception.
	 */
	public IncompleteEntryException(final String aMessage)
	{
		super();
		setMessage(aMessage);
	}
}
