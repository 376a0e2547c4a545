/*
 * Merges two wordlists into a third: each entry of the new wordlist is copied into the updated
 * wordlist, then each entry of the old wordlist is either fused into the updated entries it
 * matches or copied in when it matches none. Statistics objects for all three wordlists are kept
 * in fields, so run sets them up once and copyEntry and copyOrFuseEntry read and replace per-word
 * statistics in both directions. The work runs inside one transaction on each of the three
 * databases, and each return after they open ends all three first. Progress is reported over the
 * combined word count of both source lists, and timeToStop is checked before each entry.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Transaction;

/**
 * Wordlist operation thread
 */
public final class CombineWordlistThread extends WordlistProgressThreeFilesThread {
    /**
     * Statistics for the old (other) wordlist
     */
    private StatisticsDatabase gOldWordlistStatistics;
    /**
     * Statistics for the new (current) wordlist
     */
    private StatisticsDatabase gNewWordlistStatistics;
    /**
     * Statistics for the newly updated wordlist
     */
    private StatisticsDatabase gNewUpdatedWordlistStatistics;

    /**
     * Constructor
     *
     * @param wordlistThreadClient The client that will receive thread updates
     * @param oldWordlist The old wordlist
     * @param newWordlist The new wordlist
     * @param newUpdatedWordlist The returned new updated wordlist
     */
    public CombineWordlistThread(ModalProgressThreadClient wordlistThreadClient,
                                 Wordlist oldWordlist,
                                 Wordlist newWordlist,
                                 Wordlist newUpdatedWordlist) {
        super(wordlistThreadClient, oldWordlist, newWordlist, newUpdatedWordlist);
    }

    /**
     * Run the thread.
     * Copy the new wordlist into the new updated wordlist,
     * then copy or fuse each entry of the old wordlist into it.
     */
    public void run() {
        runPre();
        int newWordlistWords = getNewWordlist().numberOfWords();
        // The total spans both lists because the second loop offsets its positions by
        // newWordlistWords, so the two loops together fill one progress range.
        int totalPossibleWords = getOldWordlist().numberOfWords() + newWordlistWords;
        gOldWordlistStatistics = StatisticsDatabase.getInstance(getOldWordlist().getDatabase());
        // timeToStop already calls finish when a stop was requested, and no transaction has been
        // opened yet, so a bare return is enough here.
        if (timeToStop()) {
            return;
        }
        // work with Database objects for simplicity
        Database oldDatabase = getOldWordlist().getDatabase();
        Database newDatabase = getNewWordlist().getDatabase();
        Database newUpdatedDatabase = getNewUpdatedWordlist().getDatabase();
        gNewWordlistStatistics = StatisticsDatabase.getInstance(newDatabase);
        Transaction oldTransaction = oldDatabase.singleTransactionStart();
        Transaction newTransaction = newDatabase.singleTransactionStart();
        Transaction newUpdatedTransaction = newUpdatedDatabase.singleTransactionStart();
        // From here on every early return ends all three transactions first, so no database is
        // left with an open transaction.
        if (timeToStop()) {
            oldDatabase.singleTransactionEnd(oldTransaction);
            newDatabase.singleTransactionEnd(newTransaction);
            newUpdatedDatabase.singleTransactionEnd(newUpdatedTransaction);
            return;
        }
        gNewUpdatedWordlistStatistics = StatisticsDatabase.getInstance(getNewUpdatedWordlist().getDatabase());
        {
            WordlistProgressIterator iter =
                    (WordlistProgressIterator) getNewWordlist().createOnceInOrderActualWordlistIterator();
            while (iter.hasNext()) {
                if (timeToStop()) {
                    oldDatabase.singleTransactionEnd(oldTransaction);
                    newDatabase.singleTransactionEnd(newTransaction);
                    newUpdatedDatabase.singleTransactionEnd(newUpdatedTransaction);
                    return;
                }
                EntryDatabase entry = (EntryDatabase) iter.next();
                copyEntry(entry);
                monitorProgress(iter.getPosition(), totalPossibleWords);
            }
        }
        {
            WordlistProgressIterator iter =
                    (WordlistProgressIterator) getOldWordlist().createOnceInOrderActualWordlistIterator();
            while (iter.hasNext()) {
                if (timeToStop()) {
                    oldDatabase.singleTransactionEnd(oldTransaction);
                    newDatabase.singleTransactionEnd(newTransaction);
                    newUpdatedDatabase.singleTransactionEnd(newUpdatedTransaction);
                    return;
                }
                // Progress is reported before next(), so it reflects the entry last handled. With
                // 50 new and 50 old words, an old-list position of 10 reports 60 of 100, which
                // monitorProgress scales to 80 * 60 / 100 = 48 and passes on only if that is more
                // than one notch above the last value sent.
                monitorProgress(newWordlistWords + iter.getPosition(), totalPossibleWords);
                EntryDatabase entry = (EntryDatabase) iter.next();
                copyOrFuseEntry(entry, newWordlistWords);
            }
        }
        oldDatabase.singleTransactionEnd(oldTransaction);
        newDatabase.singleTransactionEnd(newTransaction);
        newUpdatedDatabase.singleTransactionEnd(newUpdatedTransaction);
        runPost();
    }

    /**
     * Copy a new word that matches nothing else into newUpdatedWordlist
     *
     * @param aNewEntry A non a duplicate (domain model) / (POJO persistance layerers) entry
     */
    private void copyEntry(EntryDatabase aNewEntry) {
        try {
            // addEntryFast returns the entry as stored in the updated wordlist, and the statistics
            // are attached to that returned entry rather than to the source entry.
            EntryDatabase aNewUpdatedEntry = getNewUpdatedWordlist().addEntryFast(aNewEntry, true);
            gNewUpdatedWordlistStatistics
                    .replaceIndividualWordStatistics(
                            aNewUpdatedEntry,
                            gNewWordlistStatistics.getIndividualWordStatistics(aNewEntry, true), true);
            // has to be the reverse
            gNewUpdatedWordlistStatistics
                    .replaceIndividualWordStatistics(
                            aNewUpdatedEntry,
                            gNewWordlistStatistics.getIndividualWordStatistics(aNewEntry, false), false);
        } catch (DuplicateEntryWordlistException e) {
            // A duplicate in the updated wordlist is logged and skipped, so neither the entry nor
            // its statistics are added and the merge carries on.
            ModelUtilities.logger(0,
                    getClass().getName() + ": " + e);
        }
    }

    /**
     * Fuse the old entry into the matching entries of newUpdatedWordlist,
     * stopping after a non-trivial update.
     * Copy the word into newUpdatedWordlist if it matches nothing.
     *
     * @param anOldEntry A duplicate (domain model) / (POJO persistance layerers) entry
     * @param newWordlistWords The number of words in the new word list
     */
    private void copyOrFuseEntry(EntryDatabase anOldEntry, int newWordlistWords) {
        List oldIndividualWordStatistics = null;
        List oldIndividualWordStatisticsReverse = null;
        boolean matches = false;
        // The old entry's statistics are read once up front because every matching updated entry
        // is compared against the same two lists.
        oldIndividualWordStatistics = gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, true);
        oldIndividualWordStatisticsReverse = gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, false);
        Iterator iter = getNewUpdatedWordlist().createOnceInOrderActualWordlistIterator();
        while (iter.hasNext()) {
            EntryDatabase newUpdatedEntry = (EntryDatabase) iter.next();
            try {
                // validateEntryToFuse returns normally for a non-matching entry, which moves on to
                // the next one; a match is signalled only by DuplicateEntryException, so all the
                // fusing work lives in the catch block.
                newUpdatedEntry.validateEntryToFuse(anOldEntry);
                continue;
            } catch (DuplicateEntryException e) {
                matches = true;
                newUpdatedEntry.transferNotes(anOldEntry, newUpdatedEntry);
                // The returned flag says whether the fuse made a definite non-trivial update, and
                // it decides below whether scanning goes on.
                boolean definateNonTrivalUpdate = newUpdatedEntry.fuseEntry(anOldEntry);
                // do statistics check
                List newIndividualWordStatistics =
                        gNewWordlistStatistics.getIndividualWordStatistics(newUpdatedEntry, true);
                List newIndividualWordStatisticsReverse =
                        gNewWordlistStatistics.getIndividualWordStatistics(newUpdatedEntry, false);
                // The side with more statistics records wins in both directions: with 5 old
                // records against 3 new, the old lists replace the updated entry's statistics and
                // its difficulty is also taken from the old entry; with 3 against 3 or fewer, the
                // new wordlist's statistics are kept.
                if (oldIndividualWordStatistics.size() > newIndividualWordStatistics.size()) {
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(newUpdatedEntry, oldIndividualWordStatistics, true);
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(newUpdatedEntry, oldIndividualWordStatisticsReverse, false);
                    newUpdatedEntry.transferDifficulty(anOldEntry);
                } else {
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(newUpdatedEntry, newIndividualWordStatistics, true);
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(newUpdatedEntry, newIndividualWordStatisticsReverse, false);
                }
                // After a trivial fuse the scan keeps looking for further matching entries, so one
                // old entry can be fused into several.
                if (!definateNonTrivalUpdate) {
                    continue;
                }
            }
            // Reached only after a match whose fuse was non-trivial, since non-matching entries
            // continue above; this ends the scan.
            break;
        }
        // An old entry that matched no updated entry is added as a fresh copy along with
        // statistics through copyEntry.
        if (!matches) {
            copyEntry(anOldEntry);
        }
    }
}
