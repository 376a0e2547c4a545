/*
 * Gives tests the Statistics instance for one fixed wordlist name and a way to remove it, both
 * using the same name constant.
 */
package au.com.melrotro.model;

public class StatisticsFixture
{
    static final String STANDARD_WORDLIST_NAME = "qwertyuiop";
    
    public static String getStandardWordlistName()
    {
        return STANDARD_WORDLIST_NAME;
    }
    
    public static Statistics getTestStandardStatisticsFile()
    {
        Statistics aStatistics = Statistics.getInstance(getStandardWordlistName());
        return aStatistics;
    }
    
    public static boolean removeInstanceTestStandardStatistics()
    {
        // Returns whatever boolean Statistics.removeInstance reports for that name.
        return Statistics.removeInstance(getStandardWordlistName());
    }
}
