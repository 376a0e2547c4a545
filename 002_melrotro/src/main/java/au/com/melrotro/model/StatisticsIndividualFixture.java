package au.com.melrotro.model;

public class StatisticsIndividualFixture extends StatisticsIndividual
{
    /***************************************************************************
     * Returns an instance of StatisticsIndividual with the default values
     * 
     * @return An instance of StatisticsIndividual with the default values
     **************************************************************************/
    public static StatisticsIndividual getTestDefaultStatisticsIndividual()
    {
        StatisticsIndividual aStatisticsIndividual = new StatisticsIndividual();
        return aStatisticsIndividual;
    }

    public static StatisticsIndividual getTestBlankStatisticsIndividual()
    {
        StatisticsIndividual aStatisticsIndividual = new StatisticsIndividual();
        aStatisticsIndividual.clearDefaults();
        return aStatisticsIndividual;
    }
}
