package au.com.melrotro.model.exception;

/**
 * This class is the superclass of all Entry specific exceptions.
 */
public abstract class EntryException extends FSException
{
	/**
	 * Default constructor.
	 */
	public EntryException()
	{
	    super();
	}
}
