/*
 * Copies per-entry data from an old wordlist into a new-updated wordlist, taking the new
 * wordlist's entries one by one. run lets runPre load the old and new wordlists, then opens one
 * transaction on the new-updated database. It adds each new entry there and searches the whole old
 * wordlist for entries that count as duplicates of it. From each match it carries over difficulty,
 * notes and both kinds of individual word statistics. After the loop the transaction is ended, and
 * runPost saves the output and shuts the wordlists down.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

import org.hibernate.Transaction;

public final class TransferStatisticsThread extends
        WordlistProgressThreeFilesThread {

    /**
     * Statistics of the old wordlist's database; this class only reads from them.
     */
    private StatisticsDatabase gOldWordlistStatistics;
    /**
     * Statistics of the new-updated database, looked up after the transaction starts, so every
     * replacement below is made between singleTransactionStart and singleTransactionEnd.
     */
    private StatisticsDatabase gNewUpdatedWordlistStatistics;

    public TransferStatisticsThread(
            ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist,
            Wordlist newWordlist, Wordlist newUpdatedWordlist) {
        super(wordlistThreadClient, oldWordlist, newWordlist, newUpdatedWordlist);
    }

    @Override
    public void run() {
        runPre();

        gOldWordlistStatistics = StatisticsDatabase.getInstance(getOldWordlist()
                .getDatabase());
        if (timeToStop()) {
            return;
        }
        Database newUpdatedWordlist = getNewUpdatedWordlist().getDatabase();
        Transaction transaction = newUpdatedWordlist.singleTransactionStart();
        gNewUpdatedWordlistStatistics = StatisticsDatabase
                .getInstance(newUpdatedWordlist);

        if (timeToStop()) {
            finish();
            return;
        }

        yield();

        EntryDatabase aNewEntry;
        EntryDatabase anOldEntry;
        EntryDatabase aNewUpdatedEntry;
        boolean matches;

        // Loop for every entry in the new wordlist.
        // Every time, search through the complete old wordlist for its
        // statistics.

        WordlistProgressIterator iteratorNew = (WordlistProgressIterator) getNewWordlist()
                .createOnceInOrderActualWordlistIterator();
        while (iteratorNew.hasNext()) {
            // Progress is reported against the new wordlist only; the inner scan of the old
            // wordlist does not update it.
            monitorProgress(iteratorNew.getPosition(), iteratorNew.getSize());

            aNewEntry = (EntryDatabase) iteratorNew.next();
            // The entry is created in the new-updated database before matching so the transferred
            // data can be attached to it; it is added to the wordlist itself only at addEntry
            // after the scan.
            aNewUpdatedEntry = getNewUpdatedWordlist().getDatabase()
                    .addNewEntry(aNewEntry, null);

            if (timeToStop()) {
                finish();
                return;
            }

            yield();

            WordlistProgressIterator iteratorOld = (WordlistProgressIterator) getOldWordlist()
                    .createOnceInOrderActualWordlistIterator();
            // Full scan of the old wordlist for every new entry, so the work grows as the product
            // of both sizes: 200 new and 300 old entries give 60,000 validateEntryToAdd calls.
            while (iteratorOld.hasNext()) {
                anOldEntry = (EntryDatabase) iteratorOld.next();
                matches = false;
                try {
                    // A match is signalled only by DuplicateEntryException; a normal return means
                    // the old entry differs. Every matching old entry is applied, not just the
                    // first.
                    anOldEntry.validateEntryToAdd(aNewEntry);
                } catch (DuplicateEntryException e) {
                    matches = true;
                }

                if (matches) {
                    aNewUpdatedEntry.transferDifficultyAndNotes(anOldEntry,
                            aNewEntry);
                    // Statistics are replaced twice, once with the flag true and once with false,
                    // each reading the same flag from the old statistics so each kind is copied to
                    // its counterpart.
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(aNewUpdatedEntry,
                                    gOldWordlistStatistics
                                            .getIndividualWordStatistics(
                                                    anOldEntry, true), true);
                    gNewUpdatedWordlistStatistics
                            .replaceIndividualWordStatistics(aNewUpdatedEntry,
                                    gOldWordlistStatistics
                                            .getIndividualWordStatistics(
                                                    anOldEntry, false), false);
                }
            }
            try {
                // A duplicate in the new-updated wordlist does not stop the transfer: the error is
                // recorded on that wordlist with the entry's translation, and the loop goes on to
                // the next new entry.
                getNewUpdatedWordlist().addEntry(aNewUpdatedEntry);
            } catch (DuplicateEntryWordlistException e) {
                getNewUpdatedWordlist()
                        .addWordlistExceptionError(
                                getClass().getName(),
                                LocaleConstants.ERROR_DUPLICATE_IN_WORDLIST_AT,
                                new StringBuffer().append(
                                        LocaleConstants.SHARED_PROBLEM_IS)
                                        .append(
                                                aNewUpdatedEntry
                                                        .getTranslation(101))
                                        .toString(), e);
            }
        }

        // Reached only when no stop request cut the loop short.
        newUpdatedWordlist.singleTransactionEnd(transaction);

        runPost();
    }
}
