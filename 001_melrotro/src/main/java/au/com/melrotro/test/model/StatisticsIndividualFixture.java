/*
 * Supplies StatisticsIndividual objects for tests: one as built by the no-argument constructor,
 * and one whose defaults are cleared right after construction.
 */
package au.com.melrotro.test.model;

import au.com.melrotro.model.StatisticsIndividual;

public class StatisticsIndividualFixture extends StatisticsIndividual
{

  /** Creates a new instance of StatisticsIndividualFixture */
  public StatisticsIndividualFixture()
  {
  }
  public static StatisticsIndividual getTestDefaultStatisticsIndividual()
  {
    StatisticsIndividual aStatisticsIndividual = new StatisticsIndividual();
    return aStatisticsIndividual;
  }
  
    public static StatisticsIndividual getTestBlankStatisticsIndividual()
  {
    StatisticsIndividual aStatisticsIndividual = new StatisticsIndividual();
    // Runs after construction, giving the only difference from the default fixture.
    aStatisticsIndividual.clearDefaults();
    return aStatisticsIndividual;
  }
}
