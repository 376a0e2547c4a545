/*
 * Test helpers that get and remove the Statistics instance for one fixed wordlist name, so every
 * call here addresses the same registry entry.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.Statistics;

public class StatisticsFixture
{
  static final String STANDARD_WORDLIST_NAME = "qwertyuiop";
  
  /**
   * Returns the value of property standardWordlistName.
   */
  public static String getStandardWordlistName()
  {
    return STANDARD_WORDLIST_NAME;
  }
  
  public static Statistics getTestStandardStatisticsFile()
  {
    Statistics aStatistics = Statistics.getInstance(STANDARD_WORDLIST_NAME);
    return aStatistics;
  }

  public static boolean removeInstanceTestStandardStatistics()
  {
    // Passes on the boolean result of Statistics.removeInstance unchanged.
    return Statistics.removeInstance(STANDARD_WORDLIST_NAME);
  }
}
