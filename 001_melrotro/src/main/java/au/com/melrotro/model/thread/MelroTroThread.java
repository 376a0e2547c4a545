package au.com.melrotro.model.thread;

/**
 * This interface describes what functionality a thread must provide to allow Model
 * to run.
 */ 
public interface MelroTroThread {  

  public void start();
  public void stopIt();

}
