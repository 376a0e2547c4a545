package au.com.melrotro.model.exception;

/** The top of the exception hierarchy in Foundation Stone. */
public abstract class FSException extends Exception {
	private String gMessage = "";

	public void setMessage(String aString) {
		gMessage = aString;
	}

	@Override
	public String getMessage() {
		return gMessage;
	}

}
