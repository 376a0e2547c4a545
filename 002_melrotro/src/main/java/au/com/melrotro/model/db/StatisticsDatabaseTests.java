/*
 * Unit tests for StatisticsDatabase: the registry of instances keyed by Database, and how logging
 * difficulty changes on an entry moves the "last significant event" date reported for each
 * selection strategy. The date test builds its data from the StatisticsDatabase and EntryDatabase
 * fixtures, then changes the entry's difficulty twice, logging each change. After each change it
 * checks the strategies' dates against the fixture's event dates. It relies on the order of calls
 * (setDifficulty, then logDifficulty, then query) and on wall-clock time moving forward between
 * them.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.ModelConstantsDependant;

import java.util.Date;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class StatisticsDatabaseTests extends TestCase
{
	/**
	 * Runs the suite in the JUnit text runner so the class can be run on its own.
	 */
	public static void main (String[] args) { TestRunner.run(suite()); }
	
	public static TestSuite suite() { return new TestSuite(StatisticsDatabaseTests.class);	}
	public StatisticsDatabaseTests(String testname) { super(testname); }
	
	/**
	 * Removal is keyed on a newly built Database with the same name, so the registry is expected
	 * to match by equality rather than by the object that was registered; removal succeeds once
	 * per registered name and returns false for an unknown name or a repeat.
	 */
	public void testRemoveInstance() throws Exception 
	{
		StatisticsDatabase.getInstance(new Database("wwwww"));
		StatisticsDatabase.getInstance(new Database("yyyyy"));
		assertEquals("StatisticsDatabase is removing an instance that doesn't exist", false, StatisticsDatabase.removeInstance(new Database("zzzzz")));
		assertEquals("Statistics isn't removing an instance that exists", true, StatisticsDatabase.removeInstance(new Database("yyyyy")));
		assertEquals("Statistics is removing an instance that was removed before", false, StatisticsDatabase.removeInstance(new Database("yyyyy")));
		assertEquals("Statistics isn't removing an instance that exists", true, StatisticsDatabase.removeInstance(new Database("wwwww")));
	}
	
	public void testGetLastSignificantEventDate() throws Exception 
	{
		// Each strategy is expected to start from a different fixture event: next-matching and
		// hardest-last-seen report event 3, while hardest-last-changed reports event 2.
		StatisticsDatabase aStatistics = StatisticsDatabaseFixture.getTestStandardStatistics();
		EntryDatabase entryDatabase = EntryDatabaseFixture.getTestLastSignificantEventEntryDatabase();
		Date event3DateFixture = EntryDatabaseFixture.getEvent3Date();
		int numberOfStats = 0;
		assertEquals("getLastSignificantEventDate1 STRATEGY_NEXT_MATCHING not working", event3DateFixture, aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING,true));
		assertEquals("getLastSignificantEventDate1 STRATEGY_HARDEST_LAST_CHANGED not working", EntryDatabaseFixture.getEvent2Date(), aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true));
		assertEquals("getLastSignificantEventDate1 STRATEGY_HARDEST_LAST_SEEN not working", event3DateFixture, aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true));
		
		//change difficulty - sleep for 100 millis to ensure that the current according to STRATEGY_NEXT_MATCHING is at least 100 millis greater than current event 3
		entryDatabase.setDifficulty(4, true);
		// Date.before is strict, so the pause makes sure the newly logged statistic gets a
		// timestamp after event 3 even when the fixture's event 3 is close to the current time.
		Thread.sleep(100);
		aStatistics.logDifficulty(entryDatabase, true);
		Date lastSignificantEventDate = aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true);
		String debugErrorMessage = "logDifficulty1 not working, event3DateFixture: " + event3DateFixture + " is not before " + lastSignificantEventDate;
		assertEquals(debugErrorMessage , true, event3DateFixture.before(lastSignificantEventDate)); //logDifficulty not working, event3DateFixture is not before current
		// Logging appends one individual statistic per call, giving 3 here and 4 after the second
		// change, with the newest last, so index size-1 holds the difficulty just set.
		numberOfStats = entryDatabase.getIndividualWordStatistics(true).size();
		assertEquals("logDifficulty2b not working", 3, numberOfStats);
		assertEquals("logDifficulty3 not working", 4, entryDatabase.getIndividualWordStatisticAt(numberOfStats-1, true).getDifficulty().intValue());
		// STRATEGY_HARDEST_LAST_CHANGED should be unchanged
		assertEquals("getLastSignificantEventDate2 STRATEGY_NEXT_MATCHING not working", true, EntryDatabaseFixture.getEvent3Date().before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true)));
		// A single change to difficulty 4 leaves hardest-last-changed at event 2, while the other
		// two strategies move past event 3.
		assertEquals("getLastSignificantEventDate2 STRATEGY_HARDEST_LAST_CHANGED not working", EntryDatabaseFixture.getEvent2Date(), aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true));
		assertEquals("getLastSignificantEventDate2 STRATEGY_HARDEST_LAST_SEEN not working", true, event3DateFixture.before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true)));
		
		//change difficulty again
		entryDatabase.setDifficulty(5, true);
		// No pause is needed this time because any new timestamp is already later than event 3.
		aStatistics.logDifficulty(entryDatabase, true);
		assertEquals("logDifficulty4 not working", true, event3DateFixture.before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true)));
		numberOfStats = entryDatabase.getIndividualWordStatistics(true).size();
		assertEquals("logDifficulty5b not working", 4, numberOfStats);
		assertEquals("logDifficulty6 not working", 5, entryDatabase.getIndividualWordStatisticAt(numberOfStats-1, true).getDifficulty().intValue());
		//all strategies should now be after event 3
		assertEquals("getLastSignificantEventDate3 STRATEGY_NEXT_MATCHING not working", true, event3DateFixture.before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_NEXT_MATCHING, true)));
		// After the second change, hardest-last-changed also reports a date after event 3, so all
		// three strategies now agree.
		assertEquals("getLastSignificantEventDate3 STRATEGY_HARDEST_LAST_CHANGED not working", true, event3DateFixture.before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED, true)));
		assertEquals("getLastSignificantEventDate3 STRATEGY_HARDEST_LAST_SEEN not working", true, event3DateFixture.before(aStatistics.getLastSignificantEventDate(entryDatabase, ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN, true)));
	}
}
