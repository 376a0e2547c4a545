package au.com.melrotro.test.model.db;

import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Unit tests for the Statistics class.
 *
 */
public class StatisticsDatabaseTests extends TestCase {

	/**
	 * Construct test case with given name.
	 */
	public StatisticsDatabaseTests(String name) {
		super(name);
	}

	/**
	 * Standard main() boilerplate
	 */
	public static void main(String args[]) {
		TestRunner.run(suite());
	}

	/**
	 * Standard suite() boilerplate
	 */
	public static TestSuite suite() {
		return new TestSuite(StatisticsDatabaseTests.class);
	}

	/**
	 * An instance created with one Database object is removed using a different object with the
	 * same name. So lookup is by that name, not by object identity.
	 */
	public void testRemoveInstance() throws Exception {
		// Make some instances.
		StatisticsDatabase.getInstance(new Database("wwwww"));
		StatisticsDatabase.getInstance(new Database("yyyyy"));

		// Can't delete wrong instance
		assertEquals("StatisticsDatabase is removing an instance that doesn't exist"
		,  false, StatisticsDatabase.removeInstance(new Database("zzzzz")));

		// Removing yyyy works
		assertEquals("Statistics isn't removing an instance that exists"
		,  true, StatisticsDatabase.removeInstance(new Database("yyyyy")));

		// Can't delete yyyy twice
		assertEquals("Statistics is removing an instance that was removed before"
		, false, StatisticsDatabase.removeInstance(new Database("yyyyy")));

		// Just for completeness...
		assertEquals("Statistics isn't removing an instance that exists"
		,  true, StatisticsDatabase.removeInstance(new Database("wwwww")));
	}

	/**
	 * Before any difficulty is logged, the fixture gives event 3 for NEXT_MATCHING and
	 * HARDEST_LAST_SEEN and event 2 for HARDEST_LAST_CHANGED. The later asserts track how each
	 * strategy moves as changes are logged.
	 */
	public void testGetLastSignificantEventDate()  {

		// Create new Statistics
		StatisticsDatabase aStatistics = StatisticsDatabaseFixture.getTestStandardStatistics();

		// Get an test Entry Statistics
		EntryDatabase entryDatabase = EntryDatabaseFixture.getTestLastSignificantEventEntryDatabase();

		//Get last significant event for strategy NEXT_MATCHING and
		// that is correct
		int numberOfStats = 0;
		assertEquals(
		"getLastSignificantEventDate1 STRATEGY_NEXT_MATCHING not working"
		, EntryDatabaseFixture.getEvent3Date()
		, (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true))
		);

		assertEquals(
		"getLastSignificantEventDate1 STRATEGY_HARDEST_LAST_CHANGED not working"
		, EntryDatabaseFixture.getEvent2Date()
		, (aStatistics.getLastSignificantEventDate(
		 entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true))
		);

		assertEquals(
		"getLastSignificantEventDate1 STRATEGY_HARDEST_LAST_SEEN not working"
		, EntryDatabaseFixture.getEvent3Date()
		, (aStatistics.getLastSignificantEventDate(
		 entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true))
		);

		// Log a change of difficulty to 4
		entryDatabase.setDifficulty(4, true);
		// setDifficulty only changes the entry; the logDifficulty call adds the statistic that the
		// date lookups and counts below depend on.
		aStatistics.logDifficulty(entryDatabase, true);

		// Get last significant event for strategy NEXT_MATCHING. Should have changed.
		assertEquals(
		"logDifficulty1 not working"
		, true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true))))
		);

		// There should be three
		numberOfStats = entryDatabase.getIndividualWordStatistics(true).size();
		// Each logDifficulty call adds one statistic, giving 3 after the first and 4 after the
		// second.
		assertEquals(
		"logDifficulty2b not working"
		, 3, numberOfStats
		);

		// The latest should be 4
		assertEquals(
		"logDifficulty3 not working"
		, new Integer(4), entryDatabase.getIndividualWordStatisticAt(numberOfStats-1, true).getDifficulty()
		);        

		// Get last significant event for strategy NEXT_MATCHING. Should NOW be CORRECT.
		assertEquals(
		"getLastSignificantEventDate2 STRATEGY_NEXT_MATCHING not working"
		, true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true))))
		);

		// Get last significant event for strategy HARDEST_LAST_CHANGED.  Should not have changed
		assertEquals(
		"getLastSignificantEventDate2 STRATEGY_HARDEST_LAST_CHANGED not working"
		, EntryDatabaseFixture.getEvent2Date()
		, (aStatistics.getLastSignificantEventDate(
		 entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true))
		);

		// Get last significant event for strategy HARDEST_LAST_SEEN. Should change
		assertEquals(
		"getLastSignificantEventDate2 STRATEGY_HARDEST_LAST_SEEN not working"
		,  true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true))))
		);

		// Log a change of difficulty to 5
		entryDatabase.setDifficulty(5, true);
		// Only this second change, to 5, moves HARDEST_LAST_CHANGED past event 3.
		aStatistics.logDifficulty(entryDatabase, true);

		// Get last significant event for strategy NEXT_MATCHING. Should still be after event 3.
		assertEquals(
		"logDifficulty4 not working"
		,  true, ((EntryDatabaseFixture.getEvent3Date()).before((
		 aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true))))
		);

		// There should be four - size used for next test as well
		numberOfStats = entryDatabase.getIndividualWordStatistics(true).size();
		assertEquals(
		"logDifficulty5b not working"
		, 4, numberOfStats
		);

		// The latest should now be 5
		assertEquals(
		"logDifficulty6 not working"
		, new Integer(5), entryDatabase.getIndividualWordStatisticAt(numberOfStats-1, true).getDifficulty()
		);       

		// Get last significant event for strategy NEXT_MATCHING. Should still be after event 3.
		assertEquals(
		"getLastSignificantEventDate3 STRATEGY_NEXT_MATCHING not working"
		,  true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true))))
		);  

		// Get last significant event for strategy HARDEST_LAST_CHANGED.  Should have changed now
		assertEquals(
		"getLastSignificantEventDate3 STRATEGY_HARDEST_LAST_CHANGED not working"
		,  true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(
		  entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true))))
		);     

		// Get last significant event for strategy HARDEST_LAST_SEEN. Should still be after event 3.
		assertEquals(
		"getLastSignificantEventDate3 STRATEGY_HARDEST_LAST_SEEN not working"
		,  true, ((EntryDatabaseFixture.getEvent3Date()).before(
		 (aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true))))
		);
	}
}
