package au.com.melrotro.model.db;

/**
 * This class is used to assist and isolate the dependencies for testing.
 *
 */
public class StatisticsDatabaseFixture {

    /**
     * A Singleton database for this fixture class.
     * If you want to use the same statistics here with many different databases then you have to change the constructed
     * database parameter because this class caches the database classes.
     */
    public static final Database STANDARD_DATABASE = new Database(StatisticsDatabaseFixture.class.getName());

    /**
     * Get a test statistics database initialised to standard and empty.
     *
     * @return a new standard statistics database for testing
     */
    public static StatisticsDatabase getTestStandardStatistics() {
        StatisticsDatabase aStatistics =
                StatisticsDatabase.getInstance(STANDARD_DATABASE);
        return aStatistics;
    }

    /**
     * Call this when you are done with the statistics db.
     *
     * @return removeInstanceTestStandardStatistics
     */
    public static boolean removeInstanceTestStandardStatistics() {
        return StatisticsDatabase.removeInstance(STANDARD_DATABASE);
    }
}
