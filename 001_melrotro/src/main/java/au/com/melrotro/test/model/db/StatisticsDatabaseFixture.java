/*
 * Gives tests a StatisticsDatabase obtained for one shared fixture Database, and a call that
 * removes it using that same Database.
 */
package au.com.melrotro.test.model.db;

import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;

/**
 * Fixture for statistics tests.
 *
 */
public class StatisticsDatabaseFixture {	
  
	/**
	 * Named with this class's fully qualified name, and both methods below pass this same object
	 * to StatisticsDatabase.
	 */
	public static final Database STANDARD_DATABASE = new Database(StatisticsDatabaseFixture.class.getName());
		
	public static StatisticsDatabase getTestStandardStatistics() {
		StatisticsDatabase aStatistics  = StatisticsDatabase.getInstance(STANDARD_DATABASE);
		return aStatistics;    
	}

	public static boolean removeInstanceTestStandardStatistics() {
		return StatisticsDatabase.removeInstance(STANDARD_DATABASE);		
	}
	
}
