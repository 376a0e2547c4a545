package au.com.melrotro.model.thread;

public interface WordlistGUIThreadCallbackClient
{
  /**
   * Called on return from the wordlist thread
   *
   */
  public void returnFromWordlistThread();
}
