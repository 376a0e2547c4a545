package au.com.melrotro.model.menustate;

/**
 * Processing state for a task of known length, in which the
 * infinite progress indicator is not shown.
 */
public final class ProcessingKnownLengthMenuState extends ProcessingMenuState {

  private static MenuState gInstance;

  public synchronized static MenuState getInstance() {
    if (gInstance == null) {
      gInstance = new ProcessingKnownLengthMenuState();
    }
    return gInstance;
  }

  /**
   * Make this object a Singleton.
   */
  private ProcessingKnownLengthMenuState() {
    super();
  }

  @Override
  public void enableInfiniteProgress() {
    getFsMenu().enableInfiniteProgress(false);
  }

}
