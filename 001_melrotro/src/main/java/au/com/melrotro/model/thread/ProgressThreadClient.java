/*
 * A single callback through which running work reports its progress as a double.
 */
package au.com.melrotro.model.thread;

public interface ProgressThreadClient {
  
  public void monitorProgress(double portionDone);
  
}
