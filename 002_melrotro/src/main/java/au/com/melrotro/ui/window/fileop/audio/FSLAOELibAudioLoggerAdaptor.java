package au.com.melrotro.ui.window.fileop.audio;

import au.com.melrotro.model.utilites.ModelUtilities;

import ch.belsalor.AudioLogger;

/**
 * Adapts the FSL logging system for the AOELib library.
 */
public final class FSLAOELibAudioLoggerAdaptor implements AudioLogger {

  /** The instance of this class. */
  private static FSLAOELibAudioLoggerAdaptor gInstance = new FSLAOELibAudioLoggerAdaptor();

  /**
   * Private constructor.
   */
  private FSLAOELibAudioLoggerAdaptor() {

  }

  /**
   * The instance of this class is created eagerly.
   *
   * @return the instance
   */
  public static FSLAOELibAudioLoggerAdaptor getInstance() {
    return gInstance;
  }

  /*
   * (non-Javadoc)
   * @see ch.belsalor.AudioLogger#logger(java.lang.String)
   */
  public void logger(final String string) {
    ModelUtilities.logger(0, string);
  }

}
