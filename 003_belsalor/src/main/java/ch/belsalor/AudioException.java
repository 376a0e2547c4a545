/*
 * Checked exception whose message is the caller's text passed through
 * AudioUtilities.getMemoryEnvironment, optionally wrapping a cause.
 */
package ch.belsalor;

public class AudioException extends Exception
{
    private static final long serialVersionUID = 1L;

    private AudioException()
    {
    }

    public AudioException(String s)
    {
        super(AudioUtilities.getMemoryEnvironment(s));
    }

    public AudioException(String s, Throwable ex)
    {
        super(AudioUtilities.getMemoryEnvironment(s), ex);
    }
}
