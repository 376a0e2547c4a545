/*
 * Converts an old wordlist into a new one entry by entry, reporting progress and checking for a
 * stop request before each entry. Each new entry takes the old translation and word type under the
 * chosen translation language. Its word is optionally flipped and passed through Hebrew font
 * conversion. Duplicates are logged and skipped. The work is bracketed by runPre and runPost.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

public final class ImportWordlistThread extends WordlistProgressTwoLegacyFilesWithEncodingsThread {
    public ImportWordlistThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist,
            Wordlist newWordlist, String fontEncoding, String fileEncoding,
            String translationLanguage, boolean flipLine) {
        super(wordlistThreadClient, oldWordlist, newWordlist, fontEncoding, fileEncoding,
                translationLanguage, flipLine);
    }

    @Override
    public void run() {
        runPre();

        WordlistProgressIterator iter =
                (WordlistProgressIterator) getOldWordlist().createOnceInOrderActualWordlistIterator();
        while (iter.hasNext()) {
            // Returning here skips runPost, so a stopped import ends without the closing step.
            if (timeToStop())
                return;
            monitorProgress(iter.getPosition(), iter.getSize());

            Entry anOldEntry = iter.next();
            Entry aNewEntry = new Entry();
            // Translation and word type are read from slot 101 of the old entry and stored under
            // the chosen translation language.
            aNewEntry.setTranslation(anOldEntry.getTranslation(101),
                    getTranslationLanguageConstant());
            aNewEntry.setWordType(anOldEntry.getWordType(101),
                    getTranslationLanguageConstant());
            // Flipping happens before the font conversion and only when isFlipLine is set.
            String oldWord = ModelUtilities.flipLine(anOldEntry.getWord(), isFlipLine());
            aNewEntry.setWord(FontEncodingConverter.convertHebrew(oldWord, getFontEncoding(), true));
            try {
                getNewWordlist().addEntry(aNewEntry);
            } catch (DuplicateEntryWordlistException e)
            {
                // The duplicate entry is dropped and the loop continues with the next old entry.
                ModelUtilities.logger(0,
                        LocaleConstants.ERROR_DUPLICATE_IN_WORDLIST_AT + iter.getPosition() + ".\n"
                                + LocaleConstants.SHARED_PROBLEM_IS
                                + aNewEntry.getTranslation(getTranslationLanguageConstant()));
            }
        }

        runPost();
    }
}
