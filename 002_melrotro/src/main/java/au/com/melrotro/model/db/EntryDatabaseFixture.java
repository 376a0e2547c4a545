package au.com.melrotro.model.db;

import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Word;

import java.util.Date;
import java.util.Vector;

/**
 * This class is used to assist and isolate the dependencies for testing.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS")
public class EntryDatabaseFixture {

    private static final int DATE_SPACE_TIME = 1000;

    private static Date gEvent3Date = new Date();
    private static Date gEvent2Date = new Date(gEvent3Date.getTime() - DATE_SPACE_TIME);
    private static Date gEvent1Date = new Date(gEvent2Date.getTime() - DATE_SPACE_TIME);

    /**
     * Get() the date of the first event for the test data.
     *
     * @return Date the Date of the first event
     */
    public static Date getEvent1Date() {
        return gEvent1Date;
    }

    /**
     * Get() the date of the second event for the test data.
     *
     * @return Date the Date of the second event
     */
    public static Date getEvent2Date() {
        return gEvent2Date;
    }

    /**
     * Get() the date of the third event for the test data.
     *
     * @return Date the Date of the third event
     */
    public static Date getEvent3Date() {
        return gEvent3Date;
    }

    /**
     * Get the test LastSignificantEvent EntryDatabase
     *
     * @return EntryDatabase a new Entry Database
     */
    public static EntryDatabase getTestLastSignificantEventEntryDatabase() {
        // create an EntryDatabase for testing
        Vector<IndividualWordStatistic> individualWordStatisticList = new Vector<IndividualWordStatistic>();

        // create some statistics
        IndividualWordStatistic individualWordStatistic;

        // first
        individualWordStatistic = new IndividualWordStatistic();
        individualWordStatistic.setForward(true);
        individualWordStatistic.setDifficulty(3);
        individualWordStatistic.setObservationTimestamp(getEvent1Date());
        individualWordStatisticList.add(individualWordStatistic);

        // second
        individualWordStatistic = new IndividualWordStatistic();
        individualWordStatistic.setForward(true);
        individualWordStatistic.setDifficulty(4);
        individualWordStatistic.setObservationTimestamp(getEvent2Date());
        individualWordStatisticList.add(individualWordStatistic);

        // third - Notice: no change in difficulty
        individualWordStatistic = new IndividualWordStatistic();
        individualWordStatistic.setForward(true);
        individualWordStatistic.setDifficulty(4);
        individualWordStatistic.setObservationTimestamp(getEvent3Date());
        individualWordStatisticList.add(individualWordStatistic);

        // create and modify a test empty word
        Word word = Database.getBlankNonPersistentWord();
        EntryDatabase entryDatabase = new EntryDatabase(word, null);
        word.setIndividualWordStatistics(individualWordStatisticList);
        entryDatabase.setOriginalPositionInList(1);

        return entryDatabase;
    }
}
