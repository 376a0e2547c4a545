package au.com.melrotro.model.thread;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import javax.swing.SwingUtilities;

import org.hibernate.Transaction;

/**
 * This thread is used to deal with wordlist operations.
 */
public class WordlistSearchThread extends Thread implements MelroTroThread {
    // Constants
    private static final int ONE_HUNDRED = 100;
    // Data
    private Wordlist gWordlist;
    private Wordlist gSubWordlist;
    private String gSearchString;
    private int gSearchModeLanguageConstant;
    private boolean gSynchronous;
    private ModalProgressThreadClient gWordlistThreadClient;

    // Constructors and Destructors

    /**
     * Constructor
     *
     * @param wordList A wordlist to do the action on.
     * @param searchString A wordlist entry.
     * @param searchModeLanguageConstant the language type
     * @param synchronous Whether to run in a separate thread or synchronously
     * @param wordlistThreadClient the download thread client to notify.
     */
    public WordlistSearchThread(Wordlist wordList, String searchString, int searchModeLanguageConstant, boolean synchronous,
            ModalProgressThreadClient wordlistThreadClient) {
        super();
        this.gWordlist = wordList;
        this.gSearchString = searchString;
        this.gSearchModeLanguageConstant = searchModeLanguageConstant;
        this.gSynchronous = synchronous;
        this.gWordlistThreadClient = wordlistThreadClient;
    }

    // Methods
    private void setPercentComplete(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (gWordlistThreadClient != null) {
                    gWordlistThreadClient.monitorProgress(percent);
                }
            }
        });
    }

    /**
     * Runs the action asynchronously
     *
     */
    @Override
    public void run() {
        actionToRun();
    }

    @Override
    public void start() {
        if (gSynchronous) {
            actionToRun();
        } else {
            super.start();
        }
    }

    private void actionToRun() {
        runSearchWordlist();
    }

    /**
     * Searches the wordlist for the search string and stores a wordlist containing the sub matches.
     */
    private void runSearchWordlist() {
        final int size = gWordlist.numberOfWords() + 1;
        final Wordlist aSubWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
        String aSearchStringUnicode = gSearchString;
        if (gSearchString.length() == 0) {
            // Search for Nothing Returns Nothing
            gSubWordlist = aSubWordlist;
            return;
        }
        // Search mode 100 takes the search string in Foundation Hebrew encoding.
        if (gSearchModeLanguageConstant == 100) {
            aSearchStringUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(gSearchString);
        }

        Database database = gWordlist.getDatabase();
        Transaction transaction = null;
        if (database != null) {
            transaction = database.singleTransactionStart();
        }

        EntryDatabase aNewEntry;
        for (int i = 1; i < size; i++) {
            final EntryDatabase anEntry = (EntryDatabase) gWordlist.getEntryAt(i);
            String aPossibleMatchUnicodeString = anEntry.getPossibleMatchUnicodeString(gSearchModeLanguageConstant);
            if (Wordlist.searchMatchesUnicode(aSearchStringUnicode, aPossibleMatchUnicodeString, gSearchModeLanguageConstant)) {
                aNewEntry = new EntryDatabase(Database.getBlankNonPersistentWord(), null);
                aNewEntry.copyQuicklyToNewEntry(anEntry);
                aNewEntry.setOriginalPositionInList(i);
                // Need to copy over Individual Word Statistics for display.
                aNewEntry.replaceIndividualWordStatistics(anEntry.getIndividualWordStatistics(true), true);
                aNewEntry.replaceIndividualWordStatistics(anEntry.getIndividualWordStatistics(false), false);
                aSubWordlist.unsafeAddEntry(aNewEntry, false);
            }
            setPercentComplete(i * ONE_HUNDRED / (size - 1));
            yield();
        }
        if (database != null) {
            database.singleTransactionEnd(transaction);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (gWordlistThreadClient != null) {
                    gWordlistThreadClient.updateApplication(aSubWordlist);
                }
            }
        });
        this.gSubWordlist = aSubWordlist;
    }

    /**
     * Provides the sub Wordlist to the caller.
     *
     * @return the search Wordlist to the caller
     */
    public Wordlist getSearchWordlist() {
        return gSubWordlist;
    }

    public void stopIt() {
        ModelUtilities.logger(0, "There is no stopping this thread");
    }
}
