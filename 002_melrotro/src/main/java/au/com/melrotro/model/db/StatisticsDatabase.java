package au.com.melrotro.model.db;

import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Statistic;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This is a per session class that provides the Statistics data model.
 * The functions in here are the ones needed to get the data for the dialogs.
 *
 */
public final class StatisticsDatabase {

    /**
     * Holds at most one instance per Database, matched with equals; a null database maps to
     * STANDARD_DATABASE.
     */
    private static final Vector<StatisticsDatabase> INSTANCE_COLLECTION = new Vector<StatisticsDatabase>();
    private Database gDatabase;
    private List<Statistic> gCurrentSessionList;
    private Date gCurrentStartDate;

    private StatisticsDatabase(Database database) {
        gDatabase = database;
    }

    /**
     * Get() the database being used.
     *
     * @return the current database
     */
    public Database getDatabase() {
        return gDatabase;
    }

    /**
     * The current database as a string.
     *
     * @return String the database as a string
     */
    @Override
    public String toString() {
        return gDatabase.toString();
    }

    /**
     * Get() the instance of the StatisticsDatabase class for a database.
     * - StaticCollection weirdness needed for thread safety
     *
     * @param database the data base to get an instance of
     * @return StatisticsDatabase the instance for the database
     */
    public static synchronized StatisticsDatabase getInstance(Database database) {
        Database aDatabase = database;

        StatisticsDatabase instance = findInstance(aDatabase);

        // findInstance already maps null to STANDARD_DATABASE, so this only picks the database for
        // a new instance.
        if ((database == null) && (instance == null)) {
            // use the statistics model singleton database
            aDatabase = StatisticsDatabaseFixture.STANDARD_DATABASE;
        }

        // Being static synchronized keeps the lookup and the add atomic, so no second instance is
        // added for the same database.
        if ((instance == null)) {
            instance = new StatisticsDatabase(aDatabase);
            instance.initialise();
            INSTANCE_COLLECTION.addElement(instance);
        }

        return instance;
    }

    /**
     * Remove StaticCollection singleton instance of StatisticsDatabase.
     * - StaticCollection weirdness needed for thread safety
     *
     * @param database the data base to remove the instance from
     * @return classWasDeleted
     */
    public static synchronized boolean removeInstance(Database database) {
        // database must not be null, because equals is called on it.
        boolean returnValue = false;

        // Copying out the matches instead of removing them while iterating avoids
        // ConcurrentModificationException. Every equal instance is dropped.
        Vector<StatisticsDatabase> newInstanceCollection = new Vector<StatisticsDatabase>();
        for (StatisticsDatabase statisticsDatabase : INSTANCE_COLLECTION) {
            if (database.equals(statisticsDatabase.getDatabase())) {
                returnValue = true;
            } else {
                newInstanceCollection.add(statisticsDatabase);
            }
        }
        INSTANCE_COLLECTION.removeAllElements();
        INSTANCE_COLLECTION.addAll(newInstanceCollection);

        return returnValue;
    }

    /**
     * Find the instance of the StatisticsDatabase class for a database.
     * - StaticCollection weirdness needed for thread safety
     *
     * @param database the data base to find an instance of
     * @return StatisticsDatabase the instance, or null if none exists
     */
    private static synchronized StatisticsDatabase findInstance(Database database) {

        StatisticsDatabase returnInstance = null;
        Database aDatabase = database;

        if ((database == null)) {
            // use the statistics model singleton database
            aDatabase = StatisticsDatabaseFixture.STANDARD_DATABASE;
        }

        for (int i = 0; i < INSTANCE_COLLECTION.size(); i++) {
            StatisticsDatabase instance = INSTANCE_COLLECTION.elementAt(i);

            // The last match wins; getInstance only adds when no match exists, so at most one
            // matches.
            if (instance.getDatabase().equals(aDatabase)) {
                returnInstance = instance;
            }
        }

        return returnInstance;
    }

    private void initialise() {
        // Clears the in-memory session and restarts its start date; rows already stored are
        // untouched.
        gCurrentSessionList = new ArrayList<Statistic>();

        // init time vars
        gCurrentStartDate = new Date();
    }

    /**
     * Remove all statistics (in memory) This has no effect on the Database.
     **/

    public boolean removeAll() {
        // Always reports a modification.
        boolean hasBeenModified = true;

        initialise();

        return hasBeenModified;
    }

    /**
     * Update when a success was had.
     **/

    public void rightPressed() {
        Statistic statistic = new Statistic();
        statistic.setDate(new Date());
        // Right is +1.0 and wrong is -1.0, so averages lie in [-1, 1]; for example, 3 right and 1
        // wrong gives (3 - 1) / 4 = 0.5.
        statistic.setRightOrWrong(1.0);

        // Statistics for the standard database are kept in memory only.
        if (databasePersistant()) {
            gDatabase.addStatistic(statistic);
        }

        gCurrentSessionList.add(statistic);
    }

    /**
     * Update when a failure was had.
     **/

    public void wrongPressed() {
        Statistic statistic = new Statistic();
        statistic.setDate(new Date());
        statistic.setRightOrWrong(-1.0);

        if (databasePersistant()) {
            gDatabase.addStatistic(statistic);
        }

        gCurrentSessionList.add(statistic);
    }

    private boolean databasePersistant() {

        return (gDatabase != null) && (!gDatabase.equals(StatisticsDatabaseFixture.STANDARD_DATABASE));
    }

    /**
     * Update when a word changes difficulty.
     *
     * @param anEntry the entry we are tracking
     * @param forward if true we are interested in the forward word else backward
     **/
    public void logDifficulty(EntryDatabase anEntry, boolean forward) {
        // entries at original position 0 record no statistics
        if (anEntry.getOriginalPositionInList() == 0) {
            return;
        }

        // get the end date and difficulty
        IndividualWordStatistic individualWordStatistic = getLastIndividualWordStatistic(anEntry, forward);

        // unchanged difficulty and velocity weight only refresh the timestamp
        if (individualWordStatistic.getDifficulty() == anEntry.getDifficulty(forward)
                && individualWordStatistic.getVelocityWeight() == anEntry.getVelocityWeight(forward)) {
            // Updates the last record in place instead of adding a new one.
            individualWordStatistic.setObservationTimestamp(new java.util.Date());
        } else {
            // difficulty changed or velocity has changed
            anEntry.createAndAddIndividualWordStatisticRaw(forward);
        }
    }

    /**
     * Has the word changed difficulty in the last few minutes?
     *
     * @param anEntry the entry we are tracking
     * @param forward if true we are interested in the forward word else backward
     * @return boolean True if the difficulty has changed recently
     */
    public boolean hasChangedDifficultyRecently(EntryDatabase anEntry, boolean forward) {
        boolean returnValue = false;

        Date now = new Date();
        // 30 min * 60 s * 1000 ms = 1800000 ms.
        long timeWindow = 1800000L; // 30 min
        Date lastDifficultyChangeDate = getLastEventChangeDate(anEntry, forward);

        // is now within the window after the lastDifficultyChangeDate
        if ((now.getTime() - lastDifficultyChangeDate.getTime()) < timeWindow) {
            returnValue = true;
        }

        ModelUtilities.logger(1, "hasChangedDifficultyRecently: " + returnValue);

        return returnValue;
    }

    /**
     * Get the most current IndividualWordStatistics last entry.
     *
     * @param entryDatabase The database entry wit the list in it
     * @param forward       if you are after forward words or not
     * @return IndividualWordStatistic last entry
     */
    public IndividualWordStatistic getLastIndividualWordStatistic(EntryDatabase entryDatabase, boolean forward) {
        List<IndividualWordStatistic> individualWordStatistics = getIndividualWordStatistics(entryDatabase, forward);
        // Needs a non-empty list; an empty one throws IndexOutOfBoundsException.
        return individualWordStatistics.get(individualWordStatistics.size() - 1);
    }

    /**
     * Get the most current IndividualWordStatistics.
     *
     * @param entryDatabase The database entry
     * @param forward       if you are after forward words or not
     * @return List<IndividualWordStatistic> the list
     */

    public List<IndividualWordStatistic> getIndividualWordStatistics(EntryDatabase entryDatabase, boolean forward) {
        List<IndividualWordStatistic> individualWordStatistics = entryDatabase.getIndividualWordStatistics(forward);
        return individualWordStatistics;
    }

    /**
     * Set the most current IndividualWordStatistics.
     *
     * @param entryDatabase                   the entry to replace the list in
     * @param otherEntriesIndividualWordStatistics the list being replaced
     * @param forward                         if you are after forward words or not
     */
    public void replaceIndividualWordStatistics(EntryDatabase entryDatabase,
                                                List<IndividualWordStatistic> otherEntriesIndividualWordStatistics, boolean forward) {
        entryDatabase.replaceIndividualWordStatistics(otherEntriesIndividualWordStatistics, forward);
    }

    /**
     * Get the current session list size.
     *
     * @return int the number of statistics
     */
    public int getCurrentSessionStatisticsSize() {
        return gCurrentSessionList.size();
    }

    /**
     * Get() the start date of the session.
     *
     * @return Date the current start date in database
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    public Date getCurrentStartDate() {
        return gCurrentStartDate;
    }

    /**
     * Get() the end date of the session.
     *
     * @return Date the most recent or startDate in database
     */
    public Date getCurrentEndDate() {
        if (getCurrentSessionStatisticsSize() == 0) {
            return getCurrentStartDate();
        }

        // The most recently added session statistic.
        return getCurrentSessionStatisticsDate(getCurrentSessionStatisticsSize() - 1);
    }

    /**
     * Get the date of the statistic at the passed index.
     *
     * @param anInt - The statistic index to get the date for
     * @return Date - The date of the statistic
     */
    public Date getCurrentSessionStatisticsDate(int anInt) {
        return gCurrentSessionList.get(anInt).getDate();
    }

    /**
     * Get the event of the statistic at the passed index.
     *
     * @param anInt - The statistic index to get the event for
     * @return double - The event of the statistic
     */
    public double getCurrentSessionStatisticsEvent(int anInt) {
        return gCurrentSessionList.get(anInt).getRightOrWrong();
    }

    /**
     * Get the current Immediate average of all statistics events.
     *
     * @return double - The current Immediate average of all statistics events
     */
    public double getCurrentSessionAverage() {
        int currentStatisticsSize = getCurrentSessionStatisticsSize();
        double average = 0;

        if (currentStatisticsSize > 0) {
            for (int i = 0; i < currentStatisticsSize; i++) {
                average += getCurrentSessionStatisticsEvent(i);
            }

            average = average / currentStatisticsSize;
        }

        return average;
    }

    /**
     * Get the historical statistics size.
     *
     * @return int the number of Statistics
     */
    public int getHistoryStatisticsSize() {
        // Assumes the session's statistics are also stored. For the standard database they are
        // not, and the result can go negative.
        return gDatabase.retrieveStatistics().size() - getCurrentSessionStatisticsSize();
    }

    /**
     * Get() the start date of the session.
     *
     * @return Date the historical start date in database
     */
    public Date getHistoryStartDate() {
        if (gDatabase.retrieveStatistics().size() == 0) {
            return getCurrentStartDate();
        }

        // Index 0 of the stored statistics is taken as the earliest.
        return getHistoryStatisticsDate(0);
    }

    /**
     * Get() the end date of the session.
     *
     * @return Date the historical end date in database
     */
    public Date getHistoryEndDate() {
        // "<= 0" also catches the negative size that occurs when session statistics were not
        // stored.
        if (getHistoryStatisticsSize() <= 0) {
            return getCurrentStartDate();
        }

        // The history is taken as the stored list minus the session's entries at its end.
        return getHistoryStatisticsDate(getHistoryStatisticsSize() - 1);
    }

    /**
     * Get the date of the statistic at the passed index.
     *
     * @param anInt - The statistic index to get the date for
     * @return Date - The date of the statistic
     */
    public Date getHistoryStatisticsDate(int anInt) {
        return gDatabase.retrieveStatistics().get(anInt).getDate();
    }

    /**
     * Get the event of the statistic at the passed index.
     *
     * @param anInt - The statistic index to get the event for
     * @return double - The event of the statistic
     */
    public double getHistoryStatisticsEvent(int anInt) {
        return gDatabase.retrieveStatistics().get(anInt).getRightOrWrong();
    }

    /**
     * Get the current average of all statistics events.
     *
     * @return double - the current average of all statistics events
     */
    public double getHistoryAverage() {
        int historyStatisticsSize = getHistoryStatisticsSize();
        double average = 0;

        if (historyStatisticsSize > 0) {
            for (int i = 0; i < historyStatisticsSize; i++) {
                average += getHistoryStatisticsEvent(i);
            }

            average = average / historyStatisticsSize;
        }

        return average;
    }

    /**
     * Get() the end date of the session.
     *
     * @return Date - the end date
     */
    public Date getLatestStatisticsDate() {
        return getCurrentEndDate();
    }

    /**
     * Get() the earliest date in the historical record.
     *
     * @return Date - the start date
     */
    public Date getEarliestStatisticsDate() {
        return getHistoryStartDate();
    }

    /*
     * Calculate the last event date
    */
    private Date getLastEventDate(EntryDatabase entryDatabase, boolean forward) {
        // get the end date
        return getLastIndividualWordStatistic(entryDatabase, forward).getObservationTimestamp();
    }

    /**
     * Walks backwards to find where the current difficulty began. For difficulties [2, 2, 3, 3] at
     * t0 to t3, it returns t2. If all are equal, it returns the first timestamp, and an empty list
     * throws.
     */
    private Date getLastEventChangeDate(EntryDatabase entryDatabase, boolean forward) {
        List<IndividualWordStatistic> individualWordStatistics = entryDatabase.getIndividualWordStatistics(forward);
        if ((individualWordStatistics.size() > 1)) {

            // search through the statistics in reverse for the last change date
            ListIterator<IndividualWordStatistic> reverseIterator =
                    individualWordStatistics.listIterator(individualWordStatistics.size());
            IndividualWordStatistic previousIndividualWordStatistic = null;

            while (reverseIterator.hasPrevious()) {
                IndividualWordStatistic individualWordStatistic = reverseIterator.previous();

                int thisDifficulty = individualWordStatistic.getDifficulty();
                // The newest entry has no later neighbour, so it is compared with itself.
                int previousDifficulty = thisDifficulty;
                if (previousIndividualWordStatistic != null) {
                    previousDifficulty = previousIndividualWordStatistic.getDifficulty();
                }
                if (thisDifficulty != previousDifficulty) {
                    // The earlier-checked entry is the later one in time: the first observation at
                    // the current difficulty.
                    return previousIndividualWordStatistic.getObservationTimestamp();
                }
                previousIndividualWordStatistic = individualWordStatistic;
            }
        }

        // no change found: fall back to the first statistic
        return individualWordStatistics.get(0).getObservationTimestamp();
    }

    /**
     * Examine the given entry and calculate the last significant event date.
     *
     * @param entryDatabase The database entry
     * @param theStrategy   The strategy we want to determine the last date for
     * @param forward       if you are after forward words or not
     * @return Date the date of the last significant event for the entry
     */
    public Date getLastSignificantEventDate(EntryDatabase entryDatabase, String theStrategy, boolean forward) {
        // theStrategy must not be null; any other strategy uses the last observation time.
        if (theStrategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED)) {
            return getLastEventChangeDate(entryDatabase, forward);
        }
        return getLastEventDate(entryDatabase, forward);
    }
}
