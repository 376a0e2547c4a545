/*
 * Base for progress threads that read an old and a new wordlist and write a third, new-updated
 * one. runPre loads the old and new wordlists between the preparation hooks and stops early on
 * request. Subclasses then work through the getters. runPost saves only the new-updated wordlist,
 * then finish shuts down and releases all three.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;

public abstract class WordlistProgressThreeFilesThread extends
        FileOperationProgressThread {

    private Wordlist gOldWordlist;
    private Wordlist gNewWordlist;
    private Wordlist gNewUpdatedWordlist;

    /**
     * Used both to load the two input wordlists and to save the output one.
     */
    private WordlistFactoryInterface gWordlistFactory;

    public WordlistProgressThreeFilesThread(
            ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist,
            Wordlist newWordlist, Wordlist newUpdatedWordlist) {
        super(wordlistThreadClient);
        gWordlistFactory = new WordlistDatabaseFactory();
        gOldWordlist = oldWordlist;
        gNewWordlist = newWordlist;
        gNewUpdatedWordlist = newUpdatedWordlist;
    }

    protected void runPre() {
        runToPre1();

        if (timeToStop()) {
            return;
        }

        // The loaded wordlist replaces the field, so getOldWordlist returns the loaded instance
        // from here on; the new-updated wordlist is never loaded, only saved.
        gOldWordlist = gWordlistFactory.loadWordlist(gOldWordlist, null, null);

        runToPre2();

        if (timeToStop()) {
            return;
        }

        gNewWordlist = gWordlistFactory.loadWordlist(gNewWordlist, null, null);

        if (timeToStop()) {
            return;
        }

        runToPre3();
    }

    protected void runPost() {
        runToPost1();

        if (timeToStop()) {
            return;
        }

        gWordlistFactory.saveWordlist(gNewUpdatedWordlist, null);

        runToPost2();

        finish();
    }

    @Override
    protected void finish() {
        // Shuts down all three wordlists, so finish expects none of the fields to be null; runPost
        // calls it at its end.
        gOldWordlist.shutdown();
        gNewWordlist.shutdown();
        gNewUpdatedWordlist.shutdown();

        gOldWordlist = null;
        gNewWordlist = null;
        gNewUpdatedWordlist = null;

        super.finish();
    }

    protected Wordlist getNewUpdatedWordlist() {
        return gNewUpdatedWordlist;
    }

    protected Wordlist getNewWordlist() {
        return gNewWordlist;
    }

    protected Wordlist getOldWordlist() {
        return gOldWordlist;
    }

}
