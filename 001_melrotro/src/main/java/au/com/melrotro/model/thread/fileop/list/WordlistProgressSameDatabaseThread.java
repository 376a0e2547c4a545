/*
 * Base for progress threads working on a single wordlist. runPre runs three preparation hooks,
 * checking for a stop request between them. runPost runs a hook, saves the wordlist through a
 * database wordlist factory, runs a second hook and finishes.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.wordlist.Wordlist;

public abstract class WordlistProgressSameDatabaseThread extends
        FileOperationProgressThread {

    private Wordlist gWordlist;
    private WordlistDatabaseFactory gWordlistFactory;

    public WordlistProgressSameDatabaseThread(
            ModalProgressThreadClient wordlistThreadClient, Wordlist wordlist) {
        super(wordlistThreadClient);

        gWordlistFactory = new WordlistDatabaseFactory();

        gWordlist = wordlist;
    }

    protected void runPre() {
        runToPre1();

        if (timeToStop()) {
            return;
        }

        runToPre2();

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

        // Skipped when a stop is requested after runToPost1, so a stopped run leaves the wordlist
        // unsaved.
        gWordlistFactory.saveWordlist(gWordlist, null);

        runToPost2();

        finish();
    }

    @Override
    protected void finish() {
        // Reference dropped before the superclass finishes; getWordlist returns null afterwards.
        gWordlist = null;
        super.finish();
    }

    protected Wordlist getWordlist() {
        return gWordlist;
    }

}
