/*
 * Builds a third wordlist from two inputs on a worker thread. Every entry of the new wordlist is
 * copied into the output with its statistics. Then each entry of the old wordlist is either fused
 * into a matching output entry or appended. Statistics stores for all three wordlists are held in
 * fields set at the start of run and read by the two helpers. All three databases work inside
 * single transactions that are opened together and closed in a finally block, and progress is
 * reported against the summed word count of both inputs.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Transaction;

/**
 * Combine the contents of two wordlists.
 */
public final class CombineWordlistThread extends WordlistProgressThreeFilesThread {
    /**
     * Statistics store of the old wordlist, read only in copyOrFuseEntry for the entries being
     * merged in.
     */
    private StatisticsDatabase gOldWordlistStatistics;
    /**
     * Statistics store of the new wordlist, the source that copyEntry and the fuse branch read.
     */
    private StatisticsDatabase gNewWordlistStatistics;
    /**
     * Statistics store of the output wordlist, the only one of the three that is written.
     */
    private StatisticsDatabase gNewUpdatedWordlistStatistics;

    public CombineWordlistThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist,
            Wordlist newWordlist, Wordlist newUpdatedWordlist) {
        super(wordlistThreadClient, oldWordlist, newWordlist, newUpdatedWordlist);
    }

    @Override
    public void run() {
        runPre();

        int newWordlistWords = getNewWordlist().numberOfWords();
        // The progress scale covers both passes: with 6 new and 4 old words the total is 10, the
        // first loop reports up to 6 and the second continues from there.
        int totalPossibleWords = newWordlistWords + getOldWordlist().numberOfWords();

        gOldWordlistStatistics = StatisticsDatabase.getInstance(getOldWordlist().getDatabase());
        // Stopping here returns before any transaction is opened, and runPost is not reached.
        if (timeToStop())
            return;

        Database oldDatabase = getOldWordlist().getDatabase();
        Database newDatabase = getNewWordlist().getDatabase();
        Database newUpdatedDatabase = getNewUpdatedWordlist().getDatabase();
        gNewWordlistStatistics = StatisticsDatabase.getInstance(newDatabase);
        // Transactions are opened on all three databases before any copying, so the whole merge
        // runs inside them; the finally block ends them in the same order.
        Transaction oldTransaction = oldDatabase.singleTransactionStart();
        Transaction newTransaction = newDatabase.singleTransactionStart();
        Transaction newUpdatedTransaction = newUpdatedDatabase.singleTransactionStart();
        try {
        // A return from inside the try still ends all three transactions through the finally
        // block, but it skips runPost.
        if (timeToStop())
            return;
        // Set before either loop because copyEntry and copyOrFuseEntry both write through it.
        gNewUpdatedWordlistStatistics =
                StatisticsDatabase.getInstance(getNewUpdatedWordlist().getDatabase());

        // Copy the whole of the new wordlist into the output wordlist
        WordlistProgressIterator newIter = (WordlistProgressIterator) getNewWordlist().createOnceInOrderActualWordlistIterator();
        // The new wordlist goes first, so its entries are already in the output when old entries
        // are compared against it.
        while (newIter.hasNext()) {
            if (timeToStop())
                return;
            EntryDatabase entry = (EntryDatabase) newIter.next();
            copyEntry(entry);
            monitorProgress(newIter.getPosition(), totalPossibleWords);
        }

        // Now running the potential additions to the wordlist from the old wordlist
        WordlistProgressIterator oldIter = (WordlistProgressIterator) getOldWordlist().createOnceInOrderActualWordlistIterator();
        while (oldIter.hasNext()) {
            if (timeToStop())
                return;
            // Progress is offset by the new wordlist's count, so with 6 new words, old position 2
            // reports 8 of 10. It is reported before the entry is fetched, unlike in the first
            // loop.
            monitorProgress(newWordlistWords + oldIter.getPosition(), totalPossibleWords);
            EntryDatabase entry = (EntryDatabase) oldIter.next();
            copyOrFuseEntry(entry, newWordlistWords);
        }

        } finally {
        oldDatabase.singleTransactionEnd(oldTransaction);
        newDatabase.singleTransactionEnd(newTransaction);
        newUpdatedDatabase.singleTransactionEnd(newUpdatedTransaction);
        }

        runPost();
    }

    /**
     * Copy an entry and its statistics into the new updated (output) wordlist
     */
    private void copyEntry(EntryDatabase aNewEntry) {
        // Adds the entry through addEntryFast, then replaces the output entry's statistics with
        // the lists read from gNewWordlistStatistics for that entry, once with the flag true and
        // once with it false. A DuplicateEntryWordlistException from the add is logged and both
        // the entry and its statistics are skipped, so a duplicate does not abort the run.
        try {
            EntryDatabase aNewUpdatedEntry = getNewUpdatedWordlist().addEntryFast(aNewEntry, true);
            gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(aNewUpdatedEntry,
                    gNewWordlistStatistics.getIndividualWordStatistics(aNewEntry, true), true);
            gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(aNewUpdatedEntry,
                    gNewWordlistStatistics.getIndividualWordStatistics(aNewEntry, false), false);
        } catch (DuplicateEntryWordlistException e)
        {
            ModelUtilities.logger(0, getClass().getName() + ": " + e);
        }
    }

    /**
     * Copy an entry from the old wordlist into the new (output) wordlist (if it
     * is not a duplicate) or fuse it with the counterpart.
     */
    private void copyOrFuseEntry(EntryDatabase anOldEntry, int newWordlistWords) {
        // The old entry's two statistics lists are read once, before the scan, and reused for
        // every output entry it fuses with.
        List<IndividualWordStatistic> oldIndividualWordStatistics =
                gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, true);
        List<IndividualWordStatistic> oldIndividualWordStatisticsReverse =
                gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, false);

        boolean matches = false;
        // Each old entry triggers a full linear pass over the output wordlist, so the merge costs
        // roughly old count times output count comparisons.
        Iterator<Entry> iter = getNewUpdatedWordlist().createOnceInOrderActualWordlistIterator(); // for linear check
        while (iter.hasNext()) {
            EntryDatabase newUpdatedEntry = (EntryDatabase) iter.next();
            try {
                // validateEntryToFuse signals a match by throwing DuplicateEntryException;
                // returning normally means the two entries differ and the scan moves on.
                newUpdatedEntry.validateEntryToFuse(anOldEntry);
            } catch (DuplicateEntryException e) // a duplicate means the entries are to be fused
            {
                matches = true;
                // Notes are moved before fuseEntry runs, and fuseEntry's result later decides
                // whether the scan stops.
                newUpdatedEntry.transferNotes(anOldEntry, newUpdatedEntry);
                boolean definateNonTrivalUpdate = newUpdatedEntry.fuseEntry(anOldEntry);

                // check to see which Entry has the statistics
                List<IndividualWordStatistic> newIndividualWordStatistics =
                        gNewWordlistStatistics.getIndividualWordStatistics(newUpdatedEntry, true);
                List<IndividualWordStatistic> newIndividualWordStatisticsReverse =
                        gNewWordlistStatistics.getIndividualWordStatistics(newUpdatedEntry, false);
                // The side with more forward statistics records wins. With 3 old records against 2
                // new ones, the old lists replace the output's and the old entry's difficulty is
                // transferred too; a tie keeps the new wordlist's lists.
                if (oldIndividualWordStatistics.size() > newIndividualWordStatistics.size()) {
                    gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(
                            newUpdatedEntry, oldIndividualWordStatistics, true);
                    gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(
                            newUpdatedEntry, oldIndividualWordStatisticsReverse, false);
                    newUpdatedEntry.transferDifficulty(anOldEntry);
                } else {
                    gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(
                            newUpdatedEntry, newIndividualWordStatistics, true);
                    gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(
                            newUpdatedEntry, newIndividualWordStatisticsReverse, false);
                }

                // Only a fuse that reports a definite change stops the scan; otherwise later
                // output entries that also match are fused as well.
                if (definateNonTrivalUpdate)
                    break;
            }
        }
        // An old entry with no match in the output is appended as a fresh copy.
        if (!matches) {
            // Deal with the scenario where the word does not match another in the wordlist
            // <NOTE> copyEntry() also processes statistics
            copyEntry(anOldEntry);
        }
    }
}
