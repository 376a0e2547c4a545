/*
 * Base for two-legacy-file progress threads that also carry a font encoding, a file encoding, a
 * translation language and a flip-line flag. All of them are fixed at construction, with the
 * language name turned into a language constant once. runPre hands the file encoding to the
 * superclass's runPre overload, and subclasses read the other values through the getters.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.wordlist.Wordlist;

public abstract class WordlistProgressTwoLegacyFilesWithEncodingsThread extends
WordlistProgressTwoLegacyFilesThread{
    
    private String gFontEncoding;
    private String gFileEncoding;
    private int gTranslationLanguageConstant;
    private boolean gFlipLine;

    public WordlistProgressTwoLegacyFilesWithEncodingsThread(
            ModalProgressThreadClient wordlistThreadClient,
            Wordlist oldWordlist, Wordlist newWordlist, 
            String fontEncoding, String fileEncoding,
            String translationLanguage, boolean flipLine) {
        super(wordlistThreadClient, oldWordlist, newWordlist);
        gFontEncoding = fontEncoding;
        gFileEncoding = fileEncoding;
        // Converted here once, so getTranslationLanguageConstant does no lookup per call.
        gTranslationLanguageConstant = LocaleConstants.getLanguageConstant(translationLanguage);
        gFlipLine = flipLine;
    }

    protected void runPre() {
        super.runPre(gFileEncoding);
    }

    protected String getFileEncoding() {
        return gFileEncoding;
    }

    protected String getFontEncoding() {
        return gFontEncoding;
    }

    protected boolean isFlipLine() {
        return gFlipLine;
    }

    protected int getTranslationLanguageConstant() {
        return gTranslationLanguageConstant;
    }
}
