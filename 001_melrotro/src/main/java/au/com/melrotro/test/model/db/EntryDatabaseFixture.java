/*
 * Builds a fixed test EntryDatabase whose word carries three timestamped forward statistics, using
 * three class-level dates one second apart. The date getters return those same instants, so tests
 * can compare results against the exact timestamps the statistics hold.
 */
package au.com.melrotro.test.model.db;

import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Word;

import java.util.Date;
import java.util.Vector;

public class EntryDatabaseFixture {

	/**
	 * Gap in milliseconds between consecutive event dates.
	 */
	private static final int DATE_SPACE_TIME = 1000;
	private static Date gEvent3Date;
	private static Date gEvent2Date;
	private static Date gEvent1Date;

	static {
	    // Set once at class load: event 3 is the load instant, event 2 is 1000 ms earlier and
	    // event 1 is 2000 ms earlier.
	    gEvent3Date = new Date();
	    gEvent2Date = new Date(gEvent3Date.getTime() - DATE_SPACE_TIME);
	    gEvent1Date = new Date(gEvent2Date.getTime() - DATE_SPACE_TIME);
	}
	
	public static Date getEvent1Date() {
		return gEvent1Date;
	}

	public static Date getEvent2Date() {
		return gEvent2Date;
	}

	public static Date getEvent3Date() {
		return gEvent3Date;
	}
	
	public static EntryDatabase getTestLastSignificantEventEntryDatabase() {
		Vector vector = new Vector();
		IndividualWordStatistic individualWordStatistic = new IndividualWordStatistic();
		individualWordStatistic.setForward(true);
		// Difficulties run 3, 4, 4 from oldest to newest, so the last two events share a value.
		individualWordStatistic.setDifficulty(new Integer(3));
		individualWordStatistic.setObservationTimestamp(getEvent1Date());
		vector.add(individualWordStatistic);
		individualWordStatistic = new IndividualWordStatistic();
		individualWordStatistic.setForward(true);
		individualWordStatistic.setDifficulty(new Integer(4));
		individualWordStatistic.setObservationTimestamp(getEvent2Date());
		vector.add(individualWordStatistic);
		individualWordStatistic = new IndividualWordStatistic();
		individualWordStatistic.setForward(true);
		individualWordStatistic.setDifficulty(new Integer(4));
		individualWordStatistic.setObservationTimestamp(getEvent3Date());
		vector.add(individualWordStatistic);
		// The statistics are added oldest first and attached to the word after the word is wrapped
		// in the entry.
		Word word = Database.getBlankNonPersistentWord();
		EntryDatabase entryDatabase = new EntryDatabase(word, null);
		word.setIndividualWordStatistics(vector);
		entryDatabase.setOriginalPositionInList(1);
		return entryDatabase;
	}
	
}
