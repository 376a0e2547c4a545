/*
 * Holds one word entry: a headword, a general note, forward and reverse difficulty, easiness,
 * velocity and velocity weight, a frequency, a chapter page, audio byte arrays, and six
 * per-language string attributes kept in public fields that are read and written by reflection. A
 * language constant maps to an array slot by subtracting 101. getStringMethodFor turns a constant
 * and an attribute key into a field name, and most getters fall back to the English value when the
 * language's own value is blank. saveHeader, saveLine, loadHeader and loadLine write and read a
 * tab-separated file whose column order comes from the attribute-then-language loops, so all four
 * must change together. Validation, duplicate detection, review filtering against a MelroTroModel
 * and several copy and merge methods build on these getters and on the clamping setters, with
 * protected primitive setters and hooks left for subclasses.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.IncompleteEntryException;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/** A self contained word entry. Base
* class with Java reflection capabilities.
*/
public class Entry implements UnicodeEqualsInterface {

    /**
     * Frequency given to test entries; getTestEntry passes it through setFrequency, so it is
     * clamped to the frequency choice list like any other value.
     */
    public static final int TEST_FREQUENCY = 111;
    public static final String BLANK = "";
    /**
     * Held by the English word-type field from construction; blank word types of other languages
     * fall back to it through getWordType, and both the fuse duplicate check and deleteLanguage
     * treat it specially.
     */
    public static final String DEFAULT_ENGLISH_WORD_TYPE = "DefaultWordType"; //$NON-NLS-1$;
    public static final String TAB = "\t";


    /** byte order mark */
    private static final String BOM = "\uFEFF";
    /**
     * Language keys in slot order: the slot index is a language constant minus 101, and this order
     * also gives the language columns inside each attribute group of the saved file.
     */
    protected static final KeyString[] LANGUAGE_METHOD_PARTS = LocaleConstants.LANGUAGE_METHOD_PARTS;

    /**
     * Attribute keys whose strings end the reflected field names: the stem, a language part and
     * "WordType" joined together must name one of the public fields below.
     */
    private static final KeyString WORD_TYPE = new KeyString("WordType");
    private static final KeyString TRANSLATION = new KeyString("Translation");
    private static final KeyString GENDER = new KeyString("Gender");
    private static final KeyString NUMBER = new KeyString("Number");
    private static final KeyString TENSE = new KeyString("Tense");

    private static final KeyString FULL_NOTE = new KeyString("FullNote");
    /**
     * Six per-language attributes in file order; saveLine, saveHeader, loadLine and
     * copyEntryStrings all loop over attributes outermost and languages innermost, so reordering
     * this array changes the file layout.
     */
    protected static final KeyString[] VARIABLE_METHOD_PARTS = {WORD_TYPE, TRANSLATION, GENDER, NUMBER, TENSE, FULL_NOTE};

    private static final KeyString RESERVED1 = new KeyString("Reserved1");
    private static final KeyString RESERVED2 = new KeyString("Reserved2");
    /**
     * Reserved keys appear only as column names in saveHeader and as empty columns in a full
     * saveLine; no field is declared for them, so they are never read or set.
     */
    protected static final KeyString[] VARIABLE_METHOD_RESERVED_PARTS = {RESERVED1, RESERVED2};


    /**
     * Both directions start at 3, inside the 1..5 range that setDifficulty clamps to.
     */
    private int gDifficulty = 3;
    private int gDifficultyReverse = 3;
    /**
     * Starts at 0, which validateFundamentals rejects until a positive frequency is set.
     */
    private int gFrequency = 0;
    private int gChapterPage = 0;
    /**
     * Velocity and velocity weight are only stored, copied and transferred here; nothing in this
     * class computes them.
     */
    private double gVelocity = 0.0;
    private double gVelocityWeight = 0.0;
    private double gVelocityReverse = 0.0;
    private double gVelocityWeightReverse = 0.0;
    /**
     * Both directions start at 3, inside the 1..7 range that setEasinessWithinDifficulty clamps
     * to.
     */
    private int gEasinessWithinDifficulty = 3;
    private int gEasinessWithinDifficultyReverse = 3;
    /**
     * The setters keep word and note trimmed; an empty word makes the entry blank and fails
     * validateFundamentals.
     */
    private String gWord = BLANK;
    private String gNote = BLANK;
    /**
     * Stays -1 until set; blankEntry sets 0, and copyEntryOther copies it only when clobbering.
     */
    private int gOriginalPositionInList = -1;

    /** the byte arrays are not defensive copies */
    private byte[] gSephardiAudio = new byte[0];
    /**
     * Empty arrays rather than null, so copyEntryTranslationAudio can test length without a null
     * check.
     */
    private byte[] gAshkenaziAudio = new byte[0];
    /**
     * Ten slots indexed by translation constant minus 101, so the valid constants run from 101 to
     * 110; any other constant throws ArrayIndexOutOfBoundsException in the audio getter and
     * setter.
     */
    private byte[][] gTranslationAudio = {new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0]};


    /**
     * Prefix joined with a language part and an attribute part to form the field name passed to
     * Class.getField.
     */
    private static final String REFLECTION_STEM = "gReflect";
    // constructed constants
    public String gReflectConstantEnglishWordType = DEFAULT_ENGLISH_WORD_TYPE;
    /**
     * Each field here is found by name at run time, so it must stay public, because getField sees
     * only public fields, and its name must equal the stem plus the language and attribute
     * strings; after a rename the lookup fails and is only logged.
     */
    public String gReflectConstantRussianWordType = BLANK;
    public String gReflectConstantFrenchWordType = BLANK;
    public String gReflectConstantGermanWordType = BLANK;
    public String gReflectConstantSpanishWordType = BLANK;
    public String gReflectConstantPortugueseWordType = BLANK;
    public String gReflectConstantUnicode1WordType = BLANK;
    public String gReflectConstantUnicode2WordType = BLANK;
    public String gReflectConstantUnicode3WordType = BLANK;
    public String gReflectConstantUnicode4WordType = BLANK;

    // constructed constants
    public String gReflectConstantEnglishTranslation = BLANK;
    /**
     * Translations are read without English fallback, so a blank translation means the language
     * has none; hasEffectiveTranslation and matchWordForModel rely on that.
     */
    public String gReflectConstantRussianTranslation = BLANK;
    public String gReflectConstantFrenchTranslation = BLANK;
    public String gReflectConstantGermanTranslation = BLANK;
    public String gReflectConstantSpanishTranslation = BLANK;
    public String gReflectConstantPortugueseTranslation = BLANK;
    public String gReflectConstantUnicode1Translation = BLANK;
    public String gReflectConstantUnicode2Translation = BLANK;
    public String gReflectConstantUnicode3Translation = BLANK;
    public String gReflectConstantUnicode4Translation = BLANK;

    // constructed constants
    public String gReflectConstantEnglishGender = BLANK;
    /**
     * Gender, number and tense read through the default getters fall back to the English value
     * when blank; the NoDefault getters return the stored value as is.
     */
    public String gReflectConstantRussianGender = BLANK;
    public String gReflectConstantFrenchGender = BLANK;
    public String gReflectConstantGermanGender = BLANK;
    public String gReflectConstantSpanishGender = BLANK;
    public String gReflectConstantPortugueseGender = BLANK;
    public String gReflectConstantUnicode1Gender = BLANK;
    public String gReflectConstantUnicode2Gender = BLANK;
    public String gReflectConstantUnicode3Gender = BLANK;
    public String gReflectConstantUnicode4Gender = BLANK;

    // constructed constants
    public String gReflectConstantEnglishNumber = BLANK;
    public String gReflectConstantRussianNumber = BLANK;
    public String gReflectConstantFrenchNumber = BLANK;
    public String gReflectConstantGermanNumber = BLANK;
    public String gReflectConstantSpanishNumber = BLANK;
    public String gReflectConstantPortugueseNumber = BLANK;
    public String gReflectConstantUnicode1Number = BLANK;

    public String gReflectConstantUnicode2Number = BLANK;
    public String gReflectConstantUnicode3Number = BLANK;
    public String gReflectConstantUnicode4Number = BLANK;

    // constructed constants
    public String gReflectConstantEnglishTense = BLANK;
    public String gReflectConstantRussianTense = BLANK;
    public String gReflectConstantFrenchTense = BLANK;
    public String gReflectConstantGermanTense = BLANK;
    public String gReflectConstantSpanishTense = BLANK;
    public String gReflectConstantPortugueseTense = BLANK;
    public String gReflectConstantUnicode1Tense = BLANK;
    public String gReflectConstantUnicode2Tense = BLANK;
    public String gReflectConstantUnicode3Tense = BLANK;
    public String gReflectConstantUnicode4Tense = BLANK;

    // constructed constants
    public String gReflectConstantEnglishFullNote = BLANK;
    /**
     * Full notes fall back to English when read, so transferNotes treats a language as having a
     * note whenever the English note is filled.
     */
    public String gReflectConstantRussianFullNote = BLANK;
    public String gReflectConstantFrenchFullNote = BLANK;
    public String gReflectConstantGermanFullNote = BLANK;
    public String gReflectConstantSpanishFullNote = BLANK;
    public String gReflectConstantPortugueseFullNote = BLANK;
    public String gReflectConstantUnicode1FullNote = BLANK;
    public String gReflectConstantUnicode2FullNote = BLANK;
    public String gReflectConstantUnicode3FullNote = BLANK;
    public String gReflectConstantUnicode4FullNote = BLANK;



    /** constructor for first entry in a wordlist.
    * Set up an entry so that Foundation Stone can still be used.
    * To be replaced.
    */
    public static Entry firstEntryForWordlist() {
        // Built on blankEntry, so the English word type is blank here and the original position is
        // 0.
        Entry firstEntry = blankEntry();
        // setDifficulty clamps, but 3 is in range and is stored unchanged for both directions.
        firstEntry.setDifficulty(3, true);
        firstEntry.setDifficulty(3, false);
        String noWordsFound = LocaleConstants.NO_WORDS_FOUND;
        for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
            // Writes each language part's raw translation field directly, so every language gets
            // the same placeholder text and therefore an effective translation.
            firstEntry.setStringMethod(LANGUAGE_METHOD_PARTS[j], TRANSLATION, noWordsFound);
        }
        return firstEntry;
    }

    /** constructor for blank entry to add to the end of a wordlist.
    */
    public static Entry blankEntry() {
        // Position 0 instead of the field default of -1.
        Entry anEntry = new Entry();
        anEntry.setOriginalPositionInList(0);
        // Replaces the English word type's default with BLANK, so getWordType returns BLANK for
        // every language until a word type is set.
        anEntry.setStringMethod(LocaleConstants.CONSTANT_ENGLISH, WORD_TYPE, BLANK);
        return anEntry;
    }

    /** test entry with every translation language filled in.
    */
    public static Entry getTestEntry(String aName, String aWordType, String aGender, String aNumber, int anOriginalPositionInList) {
        Entry theEntry = new Entry();
        theEntry.setDifficulty(3, true);
        theEntry.setDifficulty(3, false);
        // Goes through the clamping setter, so the stored value can differ from TEST_FREQUENCY if
        // the choice list does not cover it.
        theEntry.setFrequency(TEST_FREQUENCY);
        theEntry.setEasinessWithinDifficulty(3, true);
        theEntry.setEasinessWithinDifficulty(3, false);
        theEntry.setWord(aName + " word");
        theEntry.setNote(aName + " note");
        theEntry.setOriginalPositionInList(anOriginalPositionInList);
        // i starts at 1, giving constants 101 upward, one per LANGUAGES entry after the first;
        // word type, gender and number are the same in each, translations differ by language name,
        // and tense and full note stay blank.
        for (int i = 1; i < LocaleConstants.LANGUAGES.length; i++) {
            int j = (100 + i);
            theEntry.setWordType(aWordType, j);
            theEntry.setTranslation(aName + " translation " + LocaleConstants.getLanguageString(j), j);
            theEntry.setGender(aGender, j);
            theEntry.setNumber(aNumber, j);
        }
        return theEntry;
    }

    /** an entry without a word is blank.
    */
    public boolean isBlank() {
        // Because setWord trims, a word made only of spaces also counts as blank.
        return getWord().equals(BLANK);
    }

    /*
    * @see java.lang.Object.hashCode
    */
    public int hashCode() {
        // Hashes the stored word without the Unicode conversion that equals applies before
        // comparing.
        return ModelUtilities.unicodeHash(getWord());
    }

    /*
    * @see java.lang.Object.equals
    */
    public boolean equals(Object object) {
        // A non-Entry is unequal, and so is null, since instanceof is false for null.
        if (!(object instanceof Entry)) {
            return false;
        }
        // both left and right are Unicode
        String leftHandUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(getWord());
        String rightHandUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(((Entry) object).getWord());
        // Equality is decided by Wordlist.searchMatchesUnicode on both converted words with the
        // argument 100, not by String.equals.
        return Wordlist.searchMatchesUnicode(leftHandUnicode, rightHandUnicode, 100);
    }

    /**
    * Print the Entry in nice String form.
    */
    public String toString() {
        // saveLine already ends in a newline, so the result ends with two; the short form leaves
        // out the reserved columns.
        return (saveLine(false, false) + "\n");
    }

    /**
    * @param aComment comment
    */
    public void debugEntry(String aComment) {
        // Logs at level 1, with the comment on a line of its own before the entry text.
        ModelUtilities.logger(1, "\n" + aComment + toString());
    }

    /**
    * @param aTargetLanguageConstant language
    * @throws IncompleteEntryException exceptions
    */
    public void validate(int aTargetLanguageConstant) throws IncompleteEntryException {
        // Runs the language-independent checks first, so a bad difficulty or a missing word is
        // reported before any word-type or translation problem.
        validateFundamentals();
        // getWordType falls back to English, so this passes when only the English word type is
        // set.
        if (getWordType(aTargetLanguageConstant).length() == 0) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_WORD_TYPE_ENTERED);
        }
        String translation = getTranslation(aTargetLanguageConstant);
        // The translation has no English fallback, and the placeholder text counts as missing too.
        if ((translation.length() == 0) || (translation.equals(LocaleConstants.NO_TRANSLATION_PLEASE_ADD))) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_TRANSLATION);
        }
    }

    /**
    * @param anAddEntry add this entry
    * @throws DuplicateEntryException exception
    */
    public void validateEntryToAdd(Entry anAddEntry) throws DuplicateEntryException {
        validateEntryToAdd(anAddEntry, false);
    }

    /**
    * @param anAddEntry fuse this entry
    * @throws DuplicateEntryException exception
    */
    public void validateEntryToFuse(Entry anAddEntry) throws DuplicateEntryException {
        // Fuse mode relaxes the translation and word-type conditions in the private overload
        // below.
        validateEntryToAdd(anAddEntry, true);
    }

    /**
    * @param anAddEntry add this entry
    * @param fuse is fuse?
    * @throws DuplicateEntryException exception
    */
    private void validateEntryToAdd(Entry anAddEntry, boolean fuse) throws DuplicateEntryException {
        // Only an exact, case-sensitive match on a non-empty word can be a duplicate; an entry
        // with an empty word never throws.
        if ((getWord().length() > 0) && (getWord().equals(anAddEntry.getWord()))) {
            // Walks the languages from the highest constant down to 101, so the exception names
            // the highest-numbered conflicting language.
            for (int i = (LocaleConstants.LANGUAGES.length - 1); (i > 0); i--) {
                int languageConstant = (100 + i);
                // empty translations are allowed for the fuse method
                boolean translationBlank = (anAddEntry.hasEffectiveTranslation(languageConstant) ? false : true);
                // Outside fuse mode, a language the added entry leaves untranslated cannot
                // conflict.
                if (!translationBlank || fuse) {
                    String thisWordType = getWordType(languageConstant);
                    String addWordType = anAddEntry.getWordType(languageConstant);
                    // Both word types fall back to English when blank, so two entries with blank
                    // French word types are compared by their English word types.
                    boolean wordTypeDifferent = (!thisWordType.equals(addWordType));
                    if (!wordTypeDifferent || fuse) {
                        // A blank value in the added entry never counts as different: with this
                        // entry's gender "m", an added gender "" gives false and an added "f"
                        // gives true.
                        boolean numberDifferentAndNotBlank = ((!getNumber(languageConstant).equals(anAddEntry.getNumber(languageConstant))) && (anAddEntry.getNumber(languageConstant).length() > 0));
                        boolean genderDifferentAndNotBlank = ((!getGender(languageConstant).equals(anAddEntry.getGender(languageConstant))) && (anAddEntry.getGender(languageConstant).length() > 0));
                        boolean tenseDifferentAndNotBlank = ((!getTense(languageConstant).equals(anAddEntry.getTense(languageConstant))) && (anAddEntry.getTense(languageConstant).length() > 0));
                        if ((!numberDifferentAndNotBlank) && (!genderDifferentAndNotBlank) && (!tenseDifferentAndNotBlank)) {

                            // if this is a fuse, we must allow default word types
                            if ((!fuse) || (fuse && thisWordType.equals(DEFAULT_ENGLISH_WORD_TYPE))) {
                                // Without fuse, this is reached when the translation is present,
                                // the word types are equal and nothing conflicts. With fuse, it is
                                // reached for every language without an attribute conflict,
                                // whatever the translation and word type, but it throws only when
                                // this entry's word type for that language is the default English
                                // word type.
                                throw new DuplicateEntryException(LocaleConstants.LANGUAGES[i]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
    * @throws IncompleteEntryException exceptions
    */
    public void validateFundamentals() throws IncompleteEntryException {
        // setDifficulty clamps to 1..5, so these difficulty checks can only fail on values stored
        // through setDifficultyPrimative.
        if ((getDifficulty(true) < 1) || (5 < getDifficulty(false))) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }
        if ((getDifficulty(false) < 1) || (5 < getDifficulty(false))) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }
        // A new Entry has frequency 0 and fails here until setFrequency or a copy gives it a
        // positive value.
        if (getFrequency() <= 0) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_FREQUENCY);
        }
        // Chapter page is stored unclamped, so a negative number parsed by loadLine is caught only
        // here.
        if (getChapterPage() < 0) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_CHAPTER_PAGE);
        }
        // Fails only when both directions lie outside 1..7; one direction in range is enough to
        // pass.
        if (((getEasinessWithinDifficulty(true) < 1) || (7 < getEasinessWithinDifficulty(true)))
            && ((getEasinessWithinDifficulty(false) < 1) || (7 < getEasinessWithinDifficulty(false)))) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }

        // Checked last, so an entry with an empty word and a bad frequency reports the frequency
        // error.
        if (getWord().length() == 0) {
            // $JL-EXC$ custom exceptions
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_WORD);
        }
    }

    /** Transfer settings from source wordlist to target wordlist.
    */
    public void transferDifficultyAndNotes(Entry anOldEntry, Entry aNewEntry) {
        // Copies into this entry from anOldEntry; aNewEntry is only consulted to decide which
        // notes are missing.
        transferDifficulty(anOldEntry);
        transferNotes(anOldEntry, aNewEntry);
    }

    /** Transfer difficulty settings from source wordlist to target wordlist.
    */
    public void transferDifficulty(Entry entry) {
        // Copies both directions of difficulty, easiness, velocity and velocity weight; difficulty
        // and easiness pass through the clamping setters, and frequency, chapter page and strings
        // are left alone.
        setDifficulty(entry.getDifficulty(true), true);
        setDifficulty(entry.getDifficulty(false), false);
        setEasinessWithinDifficulty(entry.getEasinessWithinDifficulty(true), true);
        setEasinessWithinDifficulty(entry.getEasinessWithinDifficulty(false), false);
        setVelocity(entry.getVelocity(true), true);
        setVelocity(entry.getVelocity(false), false);
        setVelocityWeight(entry.getVelocityWeight(true), true);
        setVelocityWeight(entry.getVelocityWeight(false), false);
    }

    /** Transfer notes from source wordlist to target wordlist.
    */
    public void transferNotes(Entry anOldEntry, Entry aNewEntry) {
        // For each language from 101 upward, the old full note is copied only when aNewEntry's is
        // blank. Both reads use English fallback, so a blank French note counts as present when
        // aNewEntry has an English note, and the copy is skipped.
        for (int i = 1; i < LocaleConstants.LANGUAGES.length; i++) {
            int languageConstant = (100 + i);
            if (aNewEntry.getFullNote(languageConstant).equals(BLANK)) {
                String oldFullNote = anOldEntry.getFullNote(languageConstant);
                if (!oldFullNote.equals(BLANK)) {
                    setFullNote(oldFullNote, languageConstant);
                }
            }
        }
        // The general note follows the same rule: it is copied only when aNewEntry has none and
        // the old entry has one.
        if (aNewEntry.getNote().equals(BLANK)) {
            String oldNote = anOldEntry.getNote();
            if (!oldNote.equals(BLANK)) {
                setNote(oldNote);
            }
        }
    }

    /** Remove all notes from the current entry.
    */
    public void removeNotes() {
        // Clears the general note and the full note of each language constant from 101 up;
        // setFullNote writes the raw field, so English is cleared like the rest.
        setNote(BLANK);
        for (int i = 1; i < LocaleConstants.LANGUAGES.length; i++) {
            setFullNote(BLANK, (100 + i));
        }
    }

    /**
    * String used to represent an entry in a dictFile.
    */
    public String saveLine(boolean full, boolean unicode) {
        // With unicode set, only the word is converted before writing; the note and the
        // per-language strings are written as stored.
        String smallString = getWord();
        if (unicode) {
            smallString = FontEncodingConverter.convertFoundationHebrewToUnicode(smallString);
        }
        String aString = smallString + TAB;
        // Only forward difficulty and easiness are written; reverse values, velocities, audio and
        // the original position never reach the file.
        aString = aString + getDifficulty(true) + TAB;
        aString = aString + getEasinessWithinDifficulty(true) + TAB;
        aString = aString + getFrequency() + TAB;
        aString = aString + getChapterPage() + TAB;
        aString = aString + getNote() + TAB;
        // Attribute-major order: all languages' word types, then all translations, and so on, each
        // read raw without English fallback and followed by a tab, so an empty value leaves two
        // adjacent tabs.
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                aString = aString + getStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i]) + TAB;
            }
        }

        // reserved columns are written blank
        if (full) {
            // Writes one empty column per language for each reserved key, then one more tab;
            // appending BLANK adds nothing.
            for (int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length; i++) {
                for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                    aString = aString + TAB;
                }
            }
            aString = aString + TAB;
            aString = aString + BLANK;
        }
        // Every line ends in a newline, which readLine in loadLine strips.
        return (aString + "\n");
    }

    /** Byte Order Mark identifies Unicode.
    */
    public static String saveHeader(boolean unicode) {
        // Builds two lines: the column names prefixed with the byte order mark, then a version
        // line marked UNICODE_EXPORT when requested; loadHeader skips exactly these two lines.
        String aString = BOM + "Word" + TAB;
        aString = aString + "Difficulty" + TAB;
        aString = aString + "EasinessWithinDifficulty" + TAB;
        aString = aString + "Frequency" + TAB;
        aString = aString + "ChapterPage" + TAB;
        aString = aString + "Note" + TAB;
        // Each column name is the language part's string followed by the attribute's string, in
        // the same order saveLine uses.
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                aString = aString + LANGUAGE_METHOD_PARTS[j].getString() + VARIABLE_METHOD_PARTS[i].getString() + TAB;
            }
        }
        for (int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length; i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                aString = aString + LANGUAGE_METHOD_PARTS[j].getString() + VARIABLE_METHOD_RESERVED_PARTS[i].getString() + TAB;
            }
        }
        // These two names follow the reserved per-language columns.
        aString = aString + "Reserved1" + TAB;
        aString = aString + "Reserved2" + "\n";
        aString = aString + "majorVersion: 3.1 minorVersion: .0";
        if (unicode) {
            aString = aString + " UNICODE_EXPORT";
        }
        aString = aString + "\n";
        return aString;
    }

    /**
    * @param br stream to read
    * @throws IOException exception
    */
    public static void loadHeader(BufferedReader br) throws IOException {
        // Discards the two header lines without checking them, so the reader must be at the start
        // of a file written with saveHeader.
        br.readLine();
        br.readLine();
    }

    /**
    * @param br reader
    * @return entry
    * @throws IOException exceptions
    */
    public static Entry loadLine(BufferedReader br) throws IOException {
        // With returnDelims set, tabs come back as tokens, so an empty column shows up as a tab
        // token right after the previous tab; the parser reads each value and then skips the tab
        // after it.
        StringTokenizer st = new StringTokenizer(br.readLine(), TAB, true);
        Entry anEntry = new Entry();
        // use catch to prevent program shut down on a bad line
        try {
            // The first five columns have no empty-column handling: an empty numeric column hands
            // a tab token to Integer.parseInt, and its NumberFormatException passes to the caller.
            anEntry.setWord(st.nextToken().trim());
            st.nextToken();
            // Values go through the clamping setters, so a saved difficulty of 9 loads as 5.
            anEntry.setDifficulty(Integer.parseInt(st.nextToken().trim()), true);
            st.nextToken();
            anEntry.setEasinessWithinDifficulty(Integer.parseInt(st.nextToken().trim()), true);
            st.nextToken();
            anEntry.setFrequency(Integer.parseInt(st.nextToken().trim()));
            st.nextToken();

            // Chapter page is stored unclamped.
            anEntry.setChapterPage(Integer.parseInt(st.nextToken().trim()));
            st.nextToken();

            String aString;
            aString = st.nextToken();
            // A tab token here means the note column was empty and its tab is already consumed;
            // otherwise the tab after the note is skipped.
            if (!aString.equals(TAB)) {
                anEntry.setNote(aString.trim());
                st.nextToken();
            }
            // Reads the per-language columns in saveLine's order; empty ones keep their field
            // defaults, so an empty English word type keeps DEFAULT_ENGLISH_WORD_TYPE.
            for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
                for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                    aString = st.nextToken();
                    if (!aString.equals(TAB)) {
                        anEntry.setStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i], aString.trim());
                        st.nextToken();
                    }
                }
            }
        } catch (NoSuchElementException e) {
            // A line with too few columns stops parsing; the entry keeps the columns read so far
            // and is still returned. The trailing reserved columns are never read.
            ModelUtilities.logger(0, "loadLine(): bad line.");
        }
        return anEntry;
    }

    /** Apply interface qualification code to fundamentals model attributes not types.
    */
    public boolean wordMatchForModel(MelroTroModel melroTroModel) {
        // Turns the three-way result into a boolean; -1, which means no word type even after
        // English fallback, becomes a RuntimeException.
        ModelUtilities.logger(4, "wordMatch() start.");
        int returnValue = 0;
        returnValue = matchWordForModel(melroTroModel);
        if (returnValue < 0) {
            throw new RuntimeException("missing some word type?");
        }
        if (returnValue == 1) {
            ModelUtilities.logger(4, "wordMatch() end: true.");
            return true;
        } else {
            ModelUtilities.logger(4, "wordMatch() end: false.");
            return false;
        }
    }

    /** test for difficulty,frequency,chapterpage,wordType,gender,number,tense,audio.
    */
    public boolean matchAllCriteria(MelroTroModel melroTroModel) {
        // The review direction chooses forward or reverse difficulty; frequency and chapter page
        // have a single value.
        boolean forward = melroTroModel.isReviewOrderForward();
        int fromDifficulty = melroTroModel.getFromDifficulty();
        int toDifficulty = melroTroModel.getToDifficulty();
        int fromFrequency = melroTroModel.getFromFrequency();
        int toFrequency = melroTroModel.getToFrequency();
        int fromChapterPage = melroTroModel.getFromChapterPage();
        int toChapterPage = melroTroModel.getToChapterPage();
        // All three ranges are inclusive: from 2 to 4 accepts difficulty 2, 3 and 4.
        boolean difficultyFrequencyChapterPageOK = ((fromDifficulty <= getDifficulty(forward)) && (getDifficulty(forward) <= toDifficulty))
                                                    && ((fromFrequency <= getFrequency()) && (getFrequency() <= toFrequency))
                                                    && ((fromChapterPage <= getChapterPage()) && (getChapterPage() <= toChapterPage));
        // && short-circuits, so word matching and its possible RuntimeException run only for
        // entries inside all three ranges, and the audio hook runs only after a word match.
        return (difficultyFrequencyChapterPageOK
            && wordMatchForModel(melroTroModel)
            && wordMatchAudioForModel(melroTroModel));
    }

    private int matchWordForModel(MelroTroModel melroTroModel) {
        boolean wordTypeMatch, genderMatch, numberMatch, tenseMatch, hasTranslation;
        wordTypeMatch = false;
        genderMatch = false;
        numberMatch = false;
        tenseMatch = false;
        hasTranslation = false;
        // Returns 1 on a full match, 0 at the first failing criterion, and -1 when the entry has
        // no word type for the target language even after English fallback.
        String menuWordType = melroTroModel.getWordType();
        String menuGender = melroTroModel.getGender();
        String menuNumber = melroTroModel.getNumber();
        String menuTense = melroTroModel.getTense();
        int aTargetLanguageConstant = melroTroModel.getTranslationLanguageConstant();

        String wordTypeFirstWord = "";
        String wordTypeSecondWord = "";
        // Splits the menu word type on whitespace; a missing first or second word becomes an empty
        // string.
        StringTokenizer stg = new StringTokenizer(menuWordType);
        String menuWordTypeFirstWord, menuWordTypeSecondWord;
        try {
            menuWordTypeFirstWord = stg.nextToken();
        } catch (NoSuchElementException e) {
            menuWordTypeFirstWord = "";
        }
        try {
            menuWordTypeSecondWord = stg.nextToken();
        } catch (NoSuchElementException e) {
            menuWordTypeSecondWord = "";
        }
        // Uses the entry's word type with English fallback; an empty value makes the first
        // nextToken throw, and the method returns -1.
        StringTokenizer sta = new StringTokenizer(getWordType(aTargetLanguageConstant));
        try {
            wordTypeFirstWord = sta.nextToken();
            if (sta.hasMoreTokens()) {
                wordTypeSecondWord = sta.nextToken();
            }
        } catch (NoSuchElementException e) {
            ModelUtilities.logger(0, "matchWord() end: error->" + wordTypeFirstWord + "lc-> " + aTargetLanguageConstant);
            debugEntry("matchWord()");
            return -1;
        }

        // Matches if the menu holds the padded ALL value, equals the padded form of the entry's
        // word type, is ALL followed by a prefix that the entry's first word starts with, or is
        // ALL_EXCEPT_BIBLICAL while neither of the entry's first two words equals BIBLICAL
        // ignoring case. ALL with no second word gives an empty prefix, which every entry matches.
        if (menuWordType.equals(ModelConstantsDependant.PADDED_ALL)
            || menuWordType.equals(ModelUtilities.paddedAllMaxLimitedString(getWordType(aTargetLanguageConstant)))
            || (menuWordTypeFirstWord.equals(ModelConstantsDependant.ALL) && wordTypeFirstWord.startsWith(menuWordTypeSecondWord))
            || (menuWordType.equals(ModelConstantsDependant.ALL_EXCEPT_BIBLICAL) && (!wordTypeFirstWord.equalsIgnoreCase(LocaleConstants.BIBLICAL)) && (!wordTypeSecondWord.equalsIgnoreCase(LocaleConstants.BIBLICAL)))) {
            wordTypeMatch = true;
            ModelUtilities.logger(5, "wordTypeMatch true.");
        } else {
            ModelUtilities.logger(5, "matchWord() end menuWordType false.");
            return 0;
        }
        // Gender, number and tense each pass on the padded ALL value or on equality with the
        // padded form of the entry's value, which uses English fallback.
        if (menuGender.equals(ModelConstantsDependant.PADDED_ALL)
            || menuGender.equals(ModelUtilities.paddedAllMaxLimitedString(getGender(aTargetLanguageConstant)))) {
            genderMatch = true;
            ModelUtilities.logger(5, "genderMatch true.");
        } else {
            ModelUtilities.logger(5, "matchWord() end menuGender false.");
            return 0;
        }
        if (menuNumber.equals(ModelConstantsDependant.PADDED_ALL)
            || menuNumber.equals(ModelUtilities.paddedAllMaxLimitedString(getNumber(aTargetLanguageConstant)))) {
            numberMatch = true;
            ModelUtilities.logger(5, "numberMatch true.");
        } else {
            ModelUtilities.logger(5, "matchWord() end menuNumber false.");
            return 0;
        }
        if (menuTense.equals(ModelConstantsDependant.PADDED_ALL)
            || menuTense.equals(ModelUtilities.paddedAllMaxLimitedString(getTense(aTargetLanguageConstant)))) {
            tenseMatch = true;
            ModelUtilities.logger(5, "tenseMatch true.");
        } else {
            ModelUtilities.logger(5, "matchWord() end menuTense false.");
            return 0;
        }
        // The target language needs its own non-empty translation; English is not used as a
        // fallback here.
        if (hasEffectiveTranslation(aTargetLanguageConstant)) {
            hasTranslation = true;
        } else {
            ModelUtilities.logger(5, "matchWord() end translation false for: " + aTargetLanguageConstant);
            return 0;
        }

        // Every earlier failure has already returned, so this test always holds when reached.
        if (wordTypeMatch && genderMatch && numberMatch && tenseMatch && hasTranslation) {
            ModelUtilities.logger(4, "matchWord() end: true.");
            return 1;
        }
        return 0;
    }


    /** this is a no-op hook for subclasses.
    */
    protected boolean wordMatchAudioForModel(MelroTroModel melroTroModel) {
        // Subclasses can override this to add an audio condition; the base accepts every entry.
        return true;
    }

    /**
    * @param aTargetLanguageConstant language
    * @return has a translation i.e "Hebrew"
    */
    public boolean hasEffectiveTranslation(int aTargetLanguageConstant) {
        // Reads the translation without English fallback; an out-of-range constant yields BLANK
        // and therefore false.
        return getTranslation(aTargetLanguageConstant).length() > 0;
    }

    /**
    * @param aTranslationLanguageConstant language
    * @return has detail i.e. word type
    */
    public boolean hasTranslationLanguageDetail(int aTranslationLanguageConstant) {
        // The base class returns false for every language.
        return false;
    }


	//==============================================================================================================
	//==============================================================================================================
	/** Hook for a correct answer; a no-op in the base class.
	*/
	public void right(String latestOpenFilePath, boolean forward) {
	}

    /** Hook for an incorrect answer; a no-op in the base class.
    */
	public void wrong(String latestOpenFilePath, boolean forward) {
	}

    /** Setter and Getter getDifficulty.
	*/
	public int getDifficulty(boolean forward) {
		// The easiness, velocity and velocity weight getters use the same flag: true selects
		// forward, false selects reverse.
		if (forward) {
			return gDifficulty;
		} else {
			return gDifficultyReverse;
		}
	}
	public String getWordType(int aTranslationLanguageConstant) {
		// A blank word type falls back to the English one: a blank Russian word type with the
		// English default stored returns DEFAULT_ENGLISH_WORD_TYPE.
		return getStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, true);
	}
	public String getWordTypeNoDefault(int aTranslationLanguageConstant) {
		// No fallback: returns the stored value, blank included.
		return getStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, false);
	}
	public int getFrequency() {
		return gFrequency;
	}
	public int getChapterPage() {
		return gChapterPage;
	}
	public int getEasinessWithinDifficulty(boolean forward) {
		if (forward) {
			return gEasinessWithinDifficulty;
		} else {
			return gEasinessWithinDifficultyReverse;
		}
	}
	public double getVelocity(boolean forward) {
		if (forward) {
			return gVelocity;
		} else {
			return gVelocityReverse;
		}
	}
	public double getVelocityWeight(boolean forward) {
		if (forward) {
			return gVelocityWeight;
		} else {
			return gVelocityWeightReverse;
		}
	}
	public String getWord() {
		return gWord;
	}
	public String getGender(int aTranslationLanguageConstant) {
		// The gender, number, tense and full note getters fall back to English when the language's
		// value is blank; the NoDefault variants below do not.
		return getStringMethodFor(aTranslationLanguageConstant, GENDER, true);
	}
	public String getNumber(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, NUMBER, true);
	}
	public String getTense(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, TENSE, true);
	}
	public String getFullNote(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, FULL_NOTE, true);
	}
	public String getGenderNoDefault(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, GENDER, false);
	}
	public String getNumberNoDefault(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, NUMBER, false);
	}
	public String getTenseNoDefault(int aTranslationLanguageConstant) {
		return getStringMethodFor(aTranslationLanguageConstant, TENSE, false);
	}

	/**
	 * Set on the first reflective access and shared by all instances; the lazy assignment is
	 * unsynchronised but can only ever store the same Class.
	 */
	private static Class entryClass;

	static Class classForName(String className) {
		try {
			// Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so
			// callers need no throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
    * @param aLanguageMethodPart language
    * @param aVariableMethodPart attribute
    * @param aParameter value
    */
	private void setStringMethod(KeyString aLanguageMethodPart, KeyString aVariableMethodPart, String aParameter) {
		// Builds the field name from the stem, language and attribute strings, looks it up as a
		// public field of Entry and sets it on this instance; a missing or inaccessible field is
		// only logged, and the value is dropped.
		try {
			(entryClass == null
				? (entryClass = classForName("au.com.melrotro.model.Entry")) : entryClass)
				.getField(REFLECTION_STEM + aLanguageMethodPart.getString() + aVariableMethodPart.getString()).set(this, aParameter);
		} catch (NoSuchFieldException e) {
			ModelUtilities.logger(0, "setStringMethod: " + e);
		} catch (IllegalAccessException e) {
			ModelUtilities.logger(0, "setStringMethod: " + e);
		}
	}

    /**
    * @param aTranslationLanguageConstant language
    * @param aVariableMethodPart attribute
    * @param aParameter value
    */
	private void setStringMethodFor(int aTranslationLanguageConstant, KeyString aVariableMethodPart, String aParameter) {
		// Constant 101 gives slot 0 and 103 gives slot 2; valid constants run from 101 to 100 plus
		// the number of language parts, and any other constant is logged and ignored.
		int anArrayPosition = aTranslationLanguageConstant - 101;
		if ((anArrayPosition >= 0) && (anArrayPosition < LANGUAGE_METHOD_PARTS.length)) {
			setStringMethod(LANGUAGE_METHOD_PARTS[anArrayPosition], aVariableMethodPart, aParameter);
		} else {
			ModelUtilities.logger(0, "failed setStringMethodFor() " + aTranslationLanguageConstant);
		}
	}

    /**
    * @param aLanguageMethodPart language
    * @param aVariableMethodPart attribute
    * @return value
    */
	private String getStringMethod(KeyString aLanguageMethodPart, KeyString aVariableMethodPart) {
		// Stays null if the reflective lookup fails.
		String returnValue = null;
		try {
			// Builds the same field name as setStringMethod and casts the field's value to String.
			returnValue = (String) (entryClass == null
				? (entryClass = classForName("au.com.melrotro.model.Entry")) : entryClass)
				.getField(REFLECTION_STEM + aLanguageMethodPart.getString() + aVariableMethodPart.getString()).get(this);
		} catch (NoSuchFieldException e) {
			ModelUtilities.logger(0, "getStringMethod: " + e);
		} catch (IllegalAccessException e) {
			ModelUtilities.logger(0, "getStringMethod: " + e);
		}
		return returnValue;
	}

    /**
    * @param aTranslationLanguageConstant language
    * @param aVariableMethodPart attribute
    * @param useEnglishDefault fall back to English when blank
    * @return value
    */
	private String getStringMethodFor(int aTranslationLanguageConstant, KeyString aVariableMethodPart, boolean useEnglishDefault) {
		// Same mapping as setStringMethodFor; an out-of-range constant returns BLANK instead of
		// throwing.
		int anArrayPosition = aTranslationLanguageConstant - 101;
		if ((anArrayPosition >= 0) && (anArrayPosition < LANGUAGE_METHOD_PARTS.length)) {
			String aString = getStringMethod(LANGUAGE_METHOD_PARTS[anArrayPosition], aVariableMethodPart);
			// Falls back only on an empty stored value; if the English value is blank too, BLANK
			// is returned.
			if ((aString.equals(BLANK)) && useEnglishDefault) {
				aString = getStringMethod(LocaleConstants.CONSTANT_ENGLISH, aVariableMethodPart);
			}
			return aString;
		} else {
			ModelUtilities.logger(0, "failed getStringMethodFor() " + aTranslationLanguageConstant);
			return BLANK;
		}
	}

	public String getNote() {
		return gNote;
	}
    public String getTranslation(int aTranslationLanguageConstant) {
        // No English fallback, so a language with no translation reports none.
        return  getStringMethodFor(aTranslationLanguageConstant, TRANSLATION, false);
    }

     public byte[] getSephardiAudio() {
        // Returns the stored array itself, so changes to it show in this entry.
        return gSephardiAudio;
    }
     public byte[] getAshkenaziAudio() {
        return gAshkenaziAudio;
    }
    public byte[] getTranslationAudio(int translationLanguageConstant) {
        // The slot is the constant minus 101, with no range check.
        return gTranslationAudio[(translationLanguageConstant - 101)];
    }

    public int getOriginalPositionInList() {
        return gOriginalPositionInList;
    }

	//==============================================================================================================
	//==============================================================================================================

    /**
    	* The Unicode string to search against for the given search language.
    	*/
	public String getPossibleMatchUnicodeString(int aSearchModeLanguageConstant) {
		// Constant 100 selects the entry's own word converted to Unicode; any other constant
		// selects that language's translation without fallback, which is BLANK when out of range.
		String aPossibleMatchString = "aaaaaaaaa";
		//both left and right are Unicode
		if (aSearchModeLanguageConstant == 100) {
			aPossibleMatchString = FontEncodingConverter.convertFoundationHebrewToUnicode(getWord());

		} else {
			aPossibleMatchString = getTranslation(aSearchModeLanguageConstant);

		}
		ModelUtilities.logger(4, "aPossibleMatchString: " + aPossibleMatchString);
		return aPossibleMatchString;
	}

	/** Returns a string in the form "\n (gender, number, tense)". Only the non-blank
	* features are returned. If there aren't any it returns a blank string.
	*/
	public String getWordGenderNumber(int aTranslationLanguageConstant) {
		String aStringBuffer = "";
		String aString = "";

		// Gender "m", number "sg" and a blank tense give "\n (m, sg)"; if all three are blank the
		// result is BLANK.
		aStringBuffer = aStringBuffer + "\n"; // always a new line
		aStringBuffer = aStringBuffer + " (";
		// Each getter here uses English fallback, so a language with no gender shows the English
		// one.
		if (!getGender(aTranslationLanguageConstant).equals(BLANK)) {
			aStringBuffer = aStringBuffer + getGender(aTranslationLanguageConstant);
			if (!getNumber(aTranslationLanguageConstant).equals(BLANK)) {
				aStringBuffer = aStringBuffer + ", ";
			}
		}
		if (!getNumber(aTranslationLanguageConstant).equals(BLANK)) {
			aStringBuffer = aStringBuffer + getNumber(aTranslationLanguageConstant);
			if (!getTense(aTranslationLanguageConstant).equals(BLANK)) {
				aStringBuffer = aStringBuffer + ", ";
			}
		}
		aStringBuffer = aStringBuffer + getTense(aTranslationLanguageConstant);
		aStringBuffer = aStringBuffer + ")";
		// The assembled text is kept only when at least one feature is non-blank.
		if (!getGender(aTranslationLanguageConstant).equals(BLANK) || !getNumber(aTranslationLanguageConstant).equals(BLANK) || !getTense(aTranslationLanguageConstant).equals(BLANK)) {
			aString = aStringBuffer;
		} else {
			aString = BLANK;
		}
		return aString;
	}


	//==============================================================================================================
	//==============================================================================================================

	/** Setter methods.
	* The difficulty is clamped to 1..5.
	*/
	public void setDifficulty(int aDifficulty, boolean forward) {
		// Clamps to 1..5, so 0 becomes 1, 9 becomes 5 and 3 stays 3, then stores through the
		// overridable primitive.
		int difficulty = 0;
		if (aDifficulty < 1) {
			difficulty = 1;
		} else {
			if (aDifficulty > 5) {
				difficulty = 5;
			} else {
				difficulty = aDifficulty;
			}
		}
		setDifficultyPrimative(difficulty, forward);
	}

    /** unclamped setter that subclasses can override.
    */
    protected void setDifficultyPrimative(int difficulty, boolean forward) {
        // No clamping here; validateFundamentals is the only check on values stored this way.
        if (forward) {
            gDifficulty = difficulty;
        } else {
            gDifficultyReverse = difficulty;
        }
    }

	public void setWordType(String aWordType, int aTranslationLanguageConstant) {
		// The per-language setters store the given value untrimmed; the constant must fall within
		// the language parts starting at 101, otherwise the write is only logged.
		setStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, aWordType);
	}
	public void setGender(String aGender, int aTranslationLanguageConstant) {
		setStringMethodFor(aTranslationLanguageConstant, GENDER, aGender);
	}
	public void setNumber(String aNumber, int aTranslationLanguageConstant) {
		setStringMethodFor(aTranslationLanguageConstant, NUMBER, aNumber);
	}
	public void setTense(String aTense, int aTranslationLanguageConstant) {
		setStringMethodFor(aTranslationLanguageConstant, TENSE, aTense);
	}
	public void setFullNote(String aFullNote, int aTranslationLanguageConstant) {
		setStringMethodFor(aTranslationLanguageConstant, FULL_NOTE, aFullNote);
	}

	public void setFrequency(int aFrequency) {
		int frequency = 0;
		// A value at or below the first choice-list entry becomes the second entry, a value above
		// the last entry becomes the last, and anything else is kept; the list strings are parsed
		// on every call, so each must be an integer.
		if (aFrequency <= Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[0])) {
			frequency = Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[1]);
		} else {
			if (aFrequency > Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1])) {
				frequency = Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1]);
			} else {
				frequency = aFrequency;
			}
		}
		// Stored through the overridable primitive, which copyEntryOther calls directly to skip
		// this clamp.
		setFrequencyPrimative(frequency);
	}

    /** unclamped setter that subclasses can override.
    */

    protected void setFrequencyPrimative(int aFrequency) {
        // Unclamped, so a frequency copied through copyEntryOther keeps its value even outside the
        // choice-list range.
        gFrequency = aFrequency;
    }

	public void setChapterPage(int aChapterPage) {
		// No range check here; a negative value is caught only by validateFundamentals.
		gChapterPage = aChapterPage;
	}

	public void setEasinessWithinDifficulty(int anEasinessWithinDifficulty, boolean forward) {
		// Clamps to 1..7, so 0 becomes 1 and 8 becomes 7.
		int easinessWithinDifficulty = 0;
		if (anEasinessWithinDifficulty < 1) {
			easinessWithinDifficulty = 1;
		} else {
			if (anEasinessWithinDifficulty > 7) {
				easinessWithinDifficulty = 7;
			} else {
				easinessWithinDifficulty = anEasinessWithinDifficulty;
			}
		}
		setEasinessWithinDifficultyPrimative(easinessWithinDifficulty, forward);
	}

    /** unclamped setter that subclasses can override.
    */

    protected void setEasinessWithinDifficultyPrimative(int easinessWithinDifficulty, boolean forward) {
        if (forward) {
            gEasinessWithinDifficulty = easinessWithinDifficulty;
        } else {
            gEasinessWithinDifficultyReverse = easinessWithinDifficulty;
        }
    }

	/**
	 * Velocities are stored as given, with no range check.
	 */
	public void setVelocity(double velocity, boolean forward) {
		if (forward) {
			gVelocity = velocity;
		} else {
			gVelocityReverse = velocity;
		}
	}
	public void setVelocityWeight(double velocityWeight, boolean forward) {
		if (forward) {
			gVelocityWeight = velocityWeight;
		} else {
			gVelocityWeightReverse = velocityWeight;
		}
	}
	public void setWord(String aWord) {
		// Trimmed, so surrounding whitespace never reaches equality or duplicate checks; a null
		// argument throws NullPointerException from trim.
		gWord = aWord.trim();
	}

	public void setNote(String aNote) {
		gNote = aNote.trim();
	}
	public void setTranslation(String aTranslation, int aTranslationLanguageConstant) {
		// Stored untrimmed here, unlike loadLine, which trims each column before setting it.
		setStringMethodFor(aTranslationLanguageConstant, TRANSLATION, aTranslation);
	}

	public void setOriginalPositionInList(int anOriginalPositionInList) {
		gOriginalPositionInList = anOriginalPositionInList;
	}

    /** Newly discovered entries have it's difficulty, frequency, notes transferred to them.
    * Boolean indicates whether there is a non-trivial update to these.
    */
    public boolean fuseEntry(Entry anEntry) {
        // Merges without clobbering: difficulty, easiness, frequency, chapter page, word and
        // velocities are always overwritten, while the note, per-language strings and audio fill
        // only empty targets, and the original position stays as it is.
        return copyEntry(anEntry, false);
    }

    /** copy the contents of one Entry to another.
    */
    public boolean copyEntry(Entry anEntry, boolean canClobber) {
        // Scalar attributes are copied first, then strings with a full copy, then audio. The
        // result is true only when both the string step and the audio step report a change; with
        // canClobber set the string step always reports false, so the result is false.
        copyEntryOther(anEntry, canClobber);
        boolean definateNonTrivalUpdate1 = copyEntryStrings(anEntry, true, canClobber);
        boolean definateNonTrivalUpdate2 = copyEntryTranslationAudio(anEntry, canClobber);
        return (definateNonTrivalUpdate1 && definateNonTrivalUpdate2);
    }

    /** copies everything, skipping blank source strings.
    */
    public void copyQuicklyToNewEntry(Entry anEntry) {
        // Clobbers everything, including the original position and audio, but a blank source
        // string leaves the target's string in place.
        copyEntryOther(anEntry, true);
        copyEntryStrings(anEntry, false, true);
        copyEntryTranslationAudio(anEntry, true);
    }

    /** copies the attributes that are not per-language strings.
    * The original position is only copied if canClobber is set.
    */

    protected void copyEntryOther(Entry anEntry, boolean canClobber) {
        // difficulty update
        setDifficulty(anEntry.getDifficulty(true), true);
        // Difficulty and easiness go through the clamping setters, while frequency goes through
        // the primitive, so a copied frequency keeps its exact value.
        setDifficulty(anEntry.getDifficulty(false), false);
        // frequency update
        setFrequencyPrimative(anEntry.getFrequency());
        setChapterPage(anEntry.getChapterPage());
        // easinessWithinDifficulty update
        setEasinessWithinDifficulty(anEntry.getEasinessWithinDifficulty(true), true);
        setEasinessWithinDifficulty(anEntry.getEasinessWithinDifficulty(false), false);
        // word update
        setWord(anEntry.getWord());
        // general note update
        if (canClobber || getNote().equals(BLANK)) {
            // Without canClobber, the note is filled only when this entry has none.
            setNote(anEntry.getNote());
        }
        // velocity update
        setVelocity(anEntry.getVelocity(true), true);
        setVelocity(anEntry.getVelocity(false), false);
        // velocity weight update
        setVelocityWeight(anEntry.getVelocityWeight(true), true);
        setVelocityWeight(anEntry.getVelocityWeight(false), false);
        // The original position and this audio copy happen only when clobbering; without it,
        // copyEntryTranslationAudio still fills empty Sephardi and Ashkenazi slots.
        if (canClobber) {
            // sephardi audio update
            setSephardiAudio(anEntry.getSephardiAudio());
            // ashkenazi audio update
            setAshkenaziAudio(anEntry.getAshkenaziAudio());
            setOriginalPositionInList(anEntry.getOriginalPositionInList());
        }
    }

    /** copy the audio, only into empty slots unless canClobber is set.
    * Returns true if any copied slot had audio before or after.
    */
    protected boolean copyEntryTranslationAudio(Entry anEntry, boolean canClobber) {
        // Loops over TRANSLATION_CONSTANTS, each of which must lie in 101..110 to index the audio
        // array.
        boolean definateNonTrivalUpdate = false;
        // translation audio update
        for (int i = 0; i < LocaleConstants.TRANSLATION_CONSTANTS.length; i++) {
            int translationConstant = LocaleConstants.TRANSLATION_CONSTANTS[i];
            byte[] oldBytes = getTranslationAudio(translationConstant);
            // A slot is written when it is empty or clobbering is allowed; the source's array
            // reference is stored, not copied.
            if ((oldBytes.length == 0) || (canClobber)) {
                byte[] newBytes = anEntry.getTranslationAudio(translationConstant);
                setTranslationAudio(newBytes, translationConstant);
                if (!definateNonTrivalUpdate) {
                    // Once true, the flag stays true: filling an empty slot from an empty source
                    // leaves it false, while filling it with 10 bytes sets it true.
                    definateNonTrivalUpdate = (!(newBytes.length == 0) || !(oldBytes.length == 0));
                }
            }
        }
        byte[] oldHebrewBytes = getSephardiAudio();
        // Sephardi and then Ashkenazi audio follow the same empty-or-clobber rule and update the
        // same flag.
        if ((oldHebrewBytes.length == 0) || (canClobber)) {
            byte[] newHebrewBytes = anEntry.getSephardiAudio();
            setSephardiAudio(newHebrewBytes);
            if (!definateNonTrivalUpdate) {
                definateNonTrivalUpdate = (!(newHebrewBytes.length == 0) || !(oldHebrewBytes.length == 0));
            }
        }
        oldHebrewBytes = getAshkenaziAudio();
        if ((oldHebrewBytes.length == 0) || (canClobber)) {
            byte[] newHebrewBytes = anEntry.getAshkenaziAudio();
            setAshkenaziAudio(newHebrewBytes);
            if (!definateNonTrivalUpdate) {
                definateNonTrivalUpdate = (!(newHebrewBytes.length == 0) || !(oldHebrewBytes.length == 0));
            }
        }
        return definateNonTrivalUpdate;
    }

    /**
    * @param bytes the audio
    */
    public void setSephardiAudio(byte[] bytes) {
        // Stores the reference, so later changes to the caller's array show in this entry.
        gSephardiAudio = bytes;   // needs a defensive copy?
    }

    /**
    * @param bytes the audio
    */
    public void setAshkenaziAudio(byte[] bytes) {
        gAshkenaziAudio = bytes;   // needs a defensive copy?
    }

    /**
    * @param bytes the audio
    * @param translationLanguageConstant the language English etc
    */
    public void setTranslationAudio(byte[] bytes, int translationLanguageConstant) {
        // The slot is the constant minus 101, with no range check.
        gTranslationAudio[(translationLanguageConstant - 101)] = bytes;
    }

    /** conditionally clobber the contents of one Entry with another.
    * @param fullCopy also copy blank source strings
    * @param canClobber overwrite non-blank target strings
    */
    protected boolean copyEntryStrings(Entry anEntry, boolean fullCopy, boolean canClobber) {
        // Walks every attribute and language using raw field values, without English fallback.
        boolean definateNonTrivalUpdate = false;
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                String aString = anEntry.getStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i]);
                // With clobbering the change flag is never set, so this path returns false.
                if (canClobber) {
                    setStringMethodRaw(i, j, aString, fullCopy);
                } else {
                    // clobber only if target string is blank
                    String existingString = getStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i]);
                    // Without clobbering, only blank targets are written, and only a non-blank
                    // source counts as a change.
                    if (existingString.equals(BLANK)) {
                        setStringMethodRaw(i, j, aString, fullCopy);
                        if (!aString.equals(BLANK)) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                }
            }
        }
        return definateNonTrivalUpdate;
    }

    /** call to the raw set method that conditionally copies.
    */
    private void setStringMethodRaw(int i, int j, String aString, boolean fullCopy) {
        // clobber
        if (fullCopy) {
            // A full copy writes blank source values too, erasing the target's value.
            setStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i], aString);
        } else {
            // clobber only if source string is non-blank
            if (!aString.equals(BLANK)) {
                setStringMethod(LANGUAGE_METHOD_PARTS[j], VARIABLE_METHOD_PARTS[i], aString);
            }
        }
    }

	/** copy only one language over.
	* Delete any old attributes.
	* @param anOldEntry
	* @param translationLanguageFromConstant
	* @param translationLanguageToConstant
	*/
	public void copyLanguage(Entry anOldEntry, int translationLanguageFromConstant, int translationLanguageToConstant) {
		for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
			// The source is read raw, without English fallback, so a blank source attribute blanks
			// the target.
			String aString = anOldEntry.getStringMethodFor(translationLanguageFromConstant, VARIABLE_METHOD_PARTS[i], false);
			// The target slot is the constant minus 101, passed straight to setStringMethodRaw,
			// which indexes LANGUAGE_METHOD_PARTS with no range check.
			setStringMethodRaw(i, (translationLanguageToConstant - 101), aString, true);
		}
	}
	/** delete only one language over.
	*/
	public void deleteLanguage(int translationLanguageFromConstant) {
		for (int i = 0; i < VARIABLE_METHOD_PARTS.length; i++) {
			// Every attribute of the language is set to BLANK with a full copy.
			String aString = BLANK;
			// English keeps its default word type
			if (translationLanguageFromConstant == 101) {
				// Resetting the English word type to the default keeps getWordType non-blank for
				// languages that rely on fallback, so matchWordForModel does not return -1 for
				// them.
				if (VARIABLE_METHOD_PARTS[i].equals(WORD_TYPE)) {
					aString = DEFAULT_ENGLISH_WORD_TYPE;
				}
			}
			setStringMethodRaw(i, (translationLanguageFromConstant - 101), aString, true);
		}
	}
	public void copyEntryNote(Entry anEntry) {
		// Overwrites the note even when the source note is blank.
		setNote(anEntry.getNote());
	}
	public void copyEntryDetailedNote(Entry anEntry, int aTargetLanguageConstant) {
		// Reads the source with English fallback but writes only the target language, so the
		// source's English note can land in another language's slot.
		setFullNote(anEntry.getFullNote(aTargetLanguageConstant), aTargetLanguageConstant);
	}
}
