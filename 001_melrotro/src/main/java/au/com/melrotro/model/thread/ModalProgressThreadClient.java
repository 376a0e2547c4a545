/*
 * Extends the progress callback with delivery of a Wordlist and a completion signal.
 */
package au.com.melrotro.model.thread;

import au.com.melrotro.model.wordlist.Wordlist;

public interface ModalProgressThreadClient extends ProgressThreadClient {
  
  public void updateApplication(Wordlist wl);
  public void finishThread();
  
}
