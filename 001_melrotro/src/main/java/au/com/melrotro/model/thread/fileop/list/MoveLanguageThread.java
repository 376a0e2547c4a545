/*
 * Builds a new wordlist from an old one while copying, moving or deleting one translation
 * language, as chosen by the command key. run opens a transaction on each database and adds each
 * old entry to the new wordlist. It then transfers the entry's two sets of per-word statistics and
 * changes languages on the new entry. After the loop both transactions end, the new wordlist is
 * saved and both wordlists shut down before finish. A stop request instead ends the transactions,
 * shuts down only the new wordlist and returns without saving or calling finish.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

import org.hibernate.Transaction;

public final class MoveLanguageThread extends FileOperationProgressThread {

    private final Wordlist gOldWordlist;
    private final Wordlist gNewWordlist;
    /**
     * The statistics handles are only set in the language-changing branch of run, and stay null
     * when the language pair is rejected.
     */
    private StatisticsDatabase gOldWordlistStatistics;
    private StatisticsDatabase gNewWordlistStatistics;
    private final int gTranslationLanguageFromConstant;
    private final int gTranslationLanguageToConstant;
    /**
     * Compared against the copy, move and delete keys; its value decides which language steps each
     * entry gets.
     */
    private final KeyString gCommand;

    public MoveLanguageThread(ModalProgressThreadClient wordlistThreadClient,
            Wordlist oldWordlist, Wordlist newWordlist,
            int translationLanguageFromConstant,
            int translationLanguageToConstant, KeyString command) {
        super(wordlistThreadClient);
        gOldWordlist = oldWordlist;
        gNewWordlist = newWordlist;
        gTranslationLanguageFromConstant = translationLanguageFromConstant;
        gTranslationLanguageToConstant = translationLanguageToConstant;
        gCommand = command;
    }

    @Override
    public void run() {
        runToPre1();
        runToPre3();

        Database newDatabase = gNewWordlist.getDatabase();
        // Both transactions start before the language check, so the rejected case below still
        // reaches the shared end, save and shutdown steps.
        Transaction newTransaction = newDatabase.singleTransactionStart();
        Database oldDatabase = gOldWordlist.getDatabase();
        Transaction oldTransaction = oldDatabase.singleTransactionStart();

        // Equal From and To languages are accepted only for a delete. For copy or move, the clash
        // is logged and no entries are processed, yet the new wordlist is still saved and the run
        // is marked completed.
        if (gTranslationLanguageFromConstant == gTranslationLanguageToConstant
                && !gCommand
                        .keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_DELETE)) {
            ModelUtilities.logger(0, new StringBuffer()
                    .append(getClass()).append(
                            "From and To languages clash and it's not a delete!")
                    .toString());
        } else {
            gOldWordlistStatistics = StatisticsDatabase.getInstance(gOldWordlist
                    .getDatabase());
            gNewWordlistStatistics = StatisticsDatabase.getInstance(gNewWordlist
                    .getDatabase());

            EntryDatabase anOldEntry;
            EntryDatabase aNewEntry;

            WordlistProgressIterator iter = (WordlistProgressIterator) gOldWordlist
                    .createOnceInOrderActualWordlistIterator();
            while (iter.hasNext()) {
                // On stop, the old wordlist is not shut down, and neither the save nor finish
                // runs, unlike the normal end.
                if (timeToStop()) {
                    oldDatabase.singleTransactionEnd(oldTransaction);
                    newDatabase.singleTransactionEnd(newTransaction);
                    gNewWordlist.shutdown();
                    return;
                }
                monitorProgress(iter.getPosition(), iter.getSize());

                anOldEntry = (EntryDatabase) iter.next();

                try {
                    // addEntryFast returns the entry now held by the new wordlist, and the
                    // statistics and language changes below are applied to that returned entry
                    // rather than the old one.
                    aNewEntry = gNewWordlist.addEntryFast(anOldEntry, true);

                    // Transfer statistics
                    gNewWordlistStatistics.replaceIndividualWordStatistics(
                            aNewEntry,
                            gOldWordlistStatistics
                                    .getIndividualWordStatistics(anOldEntry,
                                            true), true);
                    // The second call repeats the transfer with the flag false, so statistics kept
                    // under both flag values reach the new entry.
                    gNewWordlistStatistics.replaceIndividualWordStatistics(
                            aNewEntry,
                            gOldWordlistStatistics
                                    .getIndividualWordStatistics(anOldEntry,
                                            false), false);

                    // Worked case with From A and To B: COPY copies A into B; MOVE copies A into B
                    // and then deletes A; DELETE only deletes A. For a move the copy step runs
                    // first, then the delete.
                    if (gCommand
                            .keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_COPY)
                            || gCommand
                                    .keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_MOVE)) {
                        aNewEntry.copyLanguage(anOldEntry,
                                gTranslationLanguageFromConstant,
                                gTranslationLanguageToConstant);
                    }

                    if (gCommand
                            .keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_MOVE)
                            || gCommand
                                    .keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_DELETE)) {
                        aNewEntry
                                .deleteLanguage(gTranslationLanguageFromConstant);
                    }

                } catch (DuplicateEntryWordlistException e) {
                    // A duplicate skips the statistics and language steps for that entry; it is
                    // logged with the class name and the loop continues.
                    ModelUtilities.logger(0,
                            new StringBuffer().append(getClass().getName())
                                    .append(": ").append(e).toString());
                }
            }
            // Set whenever the loop runs to its end, even if every entry was a duplicate.
            gNewWordlist.setHasBeenModified(true);
        }

        // The transactions end before the new wordlist is saved and before either wordlist is shut
        // down.
        oldDatabase.singleTransactionEnd(oldTransaction);
        newDatabase.singleTransactionEnd(newTransaction);

        (new WordlistDatabaseFactory()).saveWordlist(gNewWordlist, null);
        // Reached from both branches, so the rejected language pair also counts as completed.
        setCompletedUninterrupted(true);
        gOldWordlist.shutdown();
        gNewWordlist.shutdown();

        finish();
    }

}
