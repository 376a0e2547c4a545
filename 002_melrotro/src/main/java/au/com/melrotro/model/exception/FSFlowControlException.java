package au.com.melrotro.model.exception;

/**
 * The {@link FSException} subclass used to pass non-exceptional flow control
 * information back to a caller.
 */
public class FSFlowControlException extends FSException {
}
