/*
 * Callback for an updates thread: run() polls isGuiStable until it returns true, then calls
 * updateComplete once.
 */
package au.com.melrotro.model.thread;

public interface UpdatesThreadClient
extends ProgressThreadClient
{
  public boolean isGuiStable();

  public void updateComplete();
}
