package au.com.melrotro.model.exception;

/**
 * This abstract class is the superclass of all MelroTro exceptions. It
 * must be extended by more specific exception classes.
 */
public abstract class FSException extends Exception
{
	/**
	 * The error message.
	 */
	private String gMessage = ""; //$NON-NLS-1$
	
	/**
	 * Default constructor.
	 */
	public FSException()
	{
	    super();
	}
	
	/**
	 * Sets the error message.
	 * @param aString	the message for the exception
	 */
	public void setMessage(final String aString)
	{
	    gMessage = aString;
	}
	
	/**
	 * Gets the error message.
	 * @return	the error message.
	 */
	public String getMessage()
	{
	    return(gMessage);
	}
}
