/*
 * Keeps one StatisticsDatabase per Database in a shared registry. Each right or wrong answer is
 * recorded in an in-memory session list and, unless the database is the fixture's standard
 * database, also in the backing Database, and averages and date ranges are reported for the
 * current session and the stored history. Per-word difficulty records are read and written through
 * EntryDatabase for one direction, chosen by the forward flag. Walking those records backwards
 * finds when difficulty last changed, which drives the 30-minute check and the
 * hardest-last-changed strategy. Instances come only from getInstance, because the constructor is
 * private and initialise must run to create the session list and start date.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Statistic;
import au.com.melrotro.test.model.db.StatisticsDatabaseFixture;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * StatisticsDatabase.java
 * provides serialisation of static statistics
 * directly through database
 *
 */
public final class StatisticsDatabase {

    /**
     * Registry of the instances handed out by getInstance; the static methods that touch it are
     * synchronized on the class, so lookup and insertion happen as one step.
     */
    private static final Vector INSTANCE_COLLECTION = new Vector();


    private Database           gDatabase;
    /**
     * Statistic objects recorded this session, in the order the answers were given; reset by
     * remove.
     */
    private List            gCurrentSessionList;
    /**
     * Time the instance was created or last reset by remove; stands in for the session and history
     * dates when there are no events.
     */
    private Date            gCurrentStartDate;



    private StatisticsDatabase(Database database) {

        gDatabase = database;

    }

    public Database getDatabase() {
        return gDatabase;
    }

    public String toString() {
        return gDatabase.toString();
    }


    /**
     * A null argument stands for the fixture's standard database, both in the lookup and in the
     * new instance, so repeated calls with null return the same shared instance. A new instance is
     * created and registered only when none matches, which keeps at most one instance per
     * Database.
     */
    public static synchronized StatisticsDatabase getInstance(Database database) {

        Database aDatabase = database;
        StatisticsDatabase instance = findInstance(aDatabase);

        if ((database == null) && (instance == null)) {
            aDatabase = StatisticsDatabaseFixture.STANDARD_DATABASE;
        }

        if (instance == null) {
            instance = new StatisticsDatabase(aDatabase);
            instance.initialise();
            INSTANCE_COLLECTION.addElement(instance);
        }

        return instance;
    }


    /**
     * Rebuilds the registry with every instance whose database does not equal the argument, and
     * returns true if at least one was dropped. The argument's equals is called, so it must not be
     * null.
     */
    public static synchronized boolean removeInstance(Database database) {

        boolean returnValue = false;

        Vector newInstanceCollection = new Vector();

        Iterator iter = INSTANCE_COLLECTION.iterator();
        while (iter.hasNext()) {
            StatisticsDatabase statisticsDatabase = (StatisticsDatabase) iter.next();
            if (database.equals(statisticsDatabase.getDatabase())) {
                returnValue = true;
            } else { //keep every instance not being removed
                newInstanceCollection.add(statisticsDatabase);
            }
        }

        INSTANCE_COLLECTION.removeAllElements();
        INSTANCE_COLLECTION.addAll(newInstanceCollection);

        return returnValue;

    }



    private static synchronized StatisticsDatabase findInstance(Database database) {

        StatisticsDatabase returnInstance = null;

        Database aDatabase = database;
        if (database == null) {
            aDatabase = StatisticsDatabaseFixture.STANDARD_DATABASE;
        }

        // Linear scan that keeps the last match; since getInstance only adds when no match exists,
        // at most one entry can match.
        for (int i = 0; i < INSTANCE_COLLECTION.size(); i++) {
            StatisticsDatabase instance = (StatisticsDatabase) INSTANCE_COLLECTION.elementAt(i);
            if (instance.getDatabase().equals(aDatabase)) {
                returnInstance = instance;
            }
        }
        return returnInstance;
    }



    private void initialise() {

        gCurrentSessionList = new ArrayList();
        gCurrentStartDate = new Date();

    }


    /**
     * Always resets the session list and start date, and deletes stored statistics only for a
     * persistent database; the return value is always true.
     */
    public boolean remove() {

        boolean hasBeenModified = true;

        initialise();

        if (databasePersistant()) {
            gDatabase.removeStatistics();
        }

        return hasBeenModified;

    }


    /**
     * A right answer counts as +1.0 and a wrong one as -1.0, so averages fall between -1 and 1.
     */
    public void rightPressed() {

        Statistic statistic = new Statistic();

        statistic.setDate(new Date());
        statistic.setRightOrWrong(1.0);

        if (databasePersistant()) { //only persisted for a real database
            gDatabase.addStatistic(statistic);
        }

        //add the data...
        gCurrentSessionList.add(statistic);

    }


    public void wrongPressed() {

        Statistic statistic = new Statistic();

        statistic.setDate(new Date());
        statistic.setRightOrWrong(-1.0);

        if (databasePersistant()) { //only persisted for a real database
            gDatabase.addStatistic(statistic);
        }

        //add the data...
        gCurrentSessionList.add(statistic);

    }


    /**
     * True only for a non-null database that is not the standard fixture database; answers and
     * removals on the standard database stay in memory.
     */
    private boolean databasePersistant() {

        return (((gDatabase != null) &&
            (!gDatabase.equals(StatisticsDatabaseFixture.STANDARD_DATABASE)))
            ? true
            : false);

    }



    public void logDifficulty(EntryDatabase anEntry, boolean forward) {

        // Entries whose original position in the list is 0 are never logged.
        if (anEntry.getOriginalPositionInList() == 0) {
            return;
        }

        // If neither the difficulty nor the velocity weight has changed since the last record,
        // only that record's timestamp moves forward, so a run of unchanged observations is stored
        // as one record dated at its latest observation. The entry must already have at least one
        // record.
        IndividualWordStatistic individualWordStatistic = this.getLastIndividualWordStatistic(anEntry, forward);
        // only add the item if it has changed since last time
        if ((individualWordStatistic.getDifficulty().intValue() != anEntry.getDifficulty(forward)) ||
            (individualWordStatistic.getVelocityWeight() != anEntry.getVelocityWeight(forward))) {

            anEntry.createAndAddIndividualWordStatisticRaw(forward);

        } else {
            //other wise just change the time
            individualWordStatistic.setObservationTimestamp(new Date());
        }

    }


    public boolean hasChangedDifficultyRecently(EntryDatabase anEntry, boolean forward) {

        boolean returnValue = false;

        Date now = new Date();
        // 30 minutes times 60 seconds times 1000 ms; a change exactly 30 minutes old counts as not
        // recent.
        long timeWindow = 1800000L; //30 mins

        Date lastDifficultyChangeDate =
            this.getLastEventChangeDate(anEntry, forward);

        if ((now.getTime() - lastDifficultyChangeDate.getTime()) < timeWindow) {
            returnValue = true;
        }

        ModelUtilities.logger(1,
            "hasChangedDifficultyRecently: " + returnValue);

        return returnValue;

    }

    public IndividualWordStatistic getLastIndividualWordStatistic(EntryDatabase entryDatabase, boolean forward) {

        List individualWordStatistics = this.getIndividualWordStatistics(entryDatabase, forward);

        // Takes the newest record by position, so an entry with no records for this direction
        // throws IndexOutOfBoundsException.
        return (IndividualWordStatistic)individualWordStatistics.get(individualWordStatistics.size()-1);

    }

    public List getIndividualWordStatistics(EntryDatabase entryDatabase, boolean forward) {

        List individualWordStatistics = entryDatabase.getIndividualWordStatistics(forward);

        return individualWordStatistics;

    }


    public void replaceIndividualWordStatistics(EntryDatabase entryDatabase, List anIndividualWordStatisticCollection, boolean forward) {

        entryDatabase.replaceIndividualWordStatistics(anIndividualWordStatisticCollection, forward);

    }


    public int getCurrentSessionStatisticsSize() {
        return gCurrentSessionList.size();
    }

    public Date getCurrentStartDate() {
        return gCurrentStartDate;
    }

    public Date getCurrentEndDate() {

        // With no answers yet this session, the end date falls back to the start date.
        if (this.getCurrentSessionStatisticsSize() == 0) {
            return this.getCurrentStartDate();
        }

        return this.getCurrentSessionStatisticsDate(getCurrentSessionStatisticsSize() -
                                          1);

    }

    public Date getCurrentSessionStatisticsDate(int anInt) {
        return ((Statistic) gCurrentSessionList.get(anInt)).getDate();
    }

    public double getCurrentSessionStatisticsEvent(int anInt) {
        return ((Statistic) gCurrentSessionList.get(anInt)).getRightOrWrong();
    }

    /**
     * Mean of the session events, for example two rights and one wrong give (1 + 1 - 1) / 3 =
     * 0.333; an empty session gives 0.0.
     */
    public double getCurrentSessionAverage() {

        int currentStatisticsSize = this.getCurrentSessionStatisticsSize();
        double average = 0.0;

        if (currentStatisticsSize > 0) {
            for (int i = 0; i < currentStatisticsSize; i++) {
                average += this.getCurrentSessionStatisticsEvent(i);
            }
            average = average / (double) currentStatisticsSize;
        }

        return average;

    }

    /*
     * the history consists of the stored statistics
     * excluding those recorded in the current session
     */
    public int getHistoryStatisticsSize() {

        // Subtracts the session count because session answers on a persistent database are also
        // stored. On the standard database nothing is stored, so the result can be zero or
        // negative, for example 0 - 2 = -2; the end-date and average methods treat that as having
        // no history.
        return gDatabase.retrieveStatistics().size() - this.getCurrentSessionStatisticsSize();

    }

    public Date getHistoryStartDate() {

        // The history starts at the first stored statistic, or at the session start when nothing
        // is stored.
        if (gDatabase.retrieveStatistics().size() == 0) {
            return this.getCurrentStartDate();
        }

        return this.getHistoryStatisticsDate(0);

    }

    public Date getHistoryEndDate() {

        if (this.getHistoryStatisticsSize() <= 0) {
            return this.getCurrentStartDate();
        }

        return this.getHistoryStatisticsDate(this.getHistoryStatisticsSize() -
                                          1);

    }


    /**
     * Fetches the stored list again on every call, so the average loop retrieves it once per
     * index.
     */
    public Date getHistoryStatisticsDate(int anInt) {
        return ((Statistic) gDatabase.retrieveStatistics().get(anInt)).getDate();
    }


    public double getHistoryStatisticsEvent(int anInt) {
        return ((Statistic) gDatabase.retrieveStatistics().get(anInt))
            .getRightOrWrong();
    }


    public double getHistoryAverage() {

        int historyStatisticsSize = this.getHistoryStatisticsSize();
        double average = 0.0;

        // Averages only the first historyStatisticsSize stored entries; zero or negative sizes
        // give 0.0.
        if (historyStatisticsSize > 0) {
            for (int i = 0; i < historyStatisticsSize; i++) {
                average += this.getHistoryStatisticsEvent(i);
            }
            average = average / (double) historyStatisticsSize;
        }

        return average;

    }


    public Date getLatestStatisticsDate() {
        return this.getCurrentEndDate();
    }

    public Date getEarliestStatisticsDate() {
        return this.getHistoryStartDate();
    }


    /**
     * getLastEventDate gets the date that a particular word was last observed
     *
     * @param entryDatabase Entry
     * @param forward boolean
     * @return Date
     */
    private Date getLastEventDate(EntryDatabase entryDatabase, boolean forward) {

        return this.getLastIndividualWordStatistic(entryDatabase, forward).getObservationTimestamp();

    }

    /**
     *
     * getLastEventChangeDate gets the date of the most recent change in difficulty,
     * or the first observation if the difficulty never changed
     *
     * @param entryDatabase Entry
     * @param forward boolean
     * @return Date
     */
    private Date getLastEventChangeDate(EntryDatabase entryDatabase, boolean forward) {

        // Walks from newest to oldest, comparing each record's difficulty with the newer one
        // visited just before. For difficulties 2, 3, 3 at times t0, t1, t2 it visits t2 and t1
        // with no difference, then finds 2 differs from 3 at t0 and returns t1, the start of the
        // trailing run at the current difficulty.
        List individualWordStatistics = entryDatabase.getIndividualWordStatistics(forward);
        if (individualWordStatistics.size() > 1) {
            ListIterator reverseIterator =
                individualWordStatistics.listIterator(individualWordStatistics.size());

            IndividualWordStatistic previousIndividualWordStatistic = null;
            while (reverseIterator.hasPrevious()) {
                IndividualWordStatistic individualWordStatistic =
                    (IndividualWordStatistic) reverseIterator.previous();

                int thisDifficulty = individualWordStatistic.getDifficulty().intValue();
                int previousDifficulty = thisDifficulty;

                if (previousIndividualWordStatistic != null) {
                    previousDifficulty = previousIndividualWordStatistic.getDifficulty().intValue();

                }

                // On the first step the two difficulties are equal by construction, so a
                // difference can only appear once the previous record is set.
                if (thisDifficulty != previousDifficulty) {
                    return previousIndividualWordStatistic.getObservationTimestamp();
                }

                previousIndividualWordStatistic = individualWordStatistic;
            }
        }

        // Reached with one record, or when every record shares one difficulty, and returns the
        // oldest timestamp; an empty list throws here.
        return ( (IndividualWordStatistic) individualWordStatistics.get(0)).
            getObservationTimestamp();

    }

    public Date getLastSignificantEventDate(EntryDatabase entryDatabase,
                                      String theStrategy,
                                      boolean forward) {

        // Only the hardest-last-changed strategy uses the change date; any other strategy string
        // uses the last observation date. The strategy must not be null.
        if (theStrategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED)) {
            return this.getLastEventChangeDate(entryDatabase, forward);
        } else {
            return this.getLastEventDate(entryDatabase, forward);
        }

    }


}
