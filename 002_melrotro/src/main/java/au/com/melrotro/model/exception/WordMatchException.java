package au.com.melrotro.model.exception;

/**
 * The {@link EntryException} subclass that handles problems with entries to
 * words needing a match or an error when parsing word match code.
 */
public class WordMatchException extends EntryException {
	private static final long serialVersionUID = 1L;

	public WordMatchException(String aMessage) {
		setMessage(aMessage);
	}

}
