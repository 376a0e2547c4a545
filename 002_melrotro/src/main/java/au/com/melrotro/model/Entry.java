package au.com.melrotro.model;

import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.IncompleteEntryException;
import au.com.melrotro.model.exception.WordMatchException;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
    The Entry class stores a word with its translations and details,
    and contains methods for copying, saving, loading and matching an Entry
    to the search criteria set in a MelroTroModel.
*/
public class Entry implements UnicodeEqualsInterface {
    public static final int TEST_FREQUENCY = 111;


    public static final String BLANK = "";
    public static final String DEFAULT_ENGLISH_WORD_TYPE = "DefaultWordType";
    public static final String TAB = "\t";

    private static final String BOM = "\uFEFF"; /* UTF-8 signature - Byte Order Mark */

    /**
     * Throughout this class, index i of this array stands for translation language constant 101 +
     * i.
     */
    protected static final ImmutableArray<KeyString> LANGUAGE_METHOD_PARTS = LocaleConstants.LANGUAGE_METHOD_PARTS;

    private static final KeyString WORD_TYPE = new KeyString("WordType");
    private static final KeyString TRANSLATION = new KeyString("Translation");
    private static final KeyString GENDER = new KeyString("Gender");
    private static final KeyString NUMBER = new KeyString("Number");
    private static final KeyString TENSE = new KeyString("Tense");
    private static final KeyString FULL_NOTE = new KeyString("FullNote");

    /**
     * The order of this array fixes the column order in saved lines and in the header. Reordering
     * or inserting a part shifts every column of existing files. Each part also needs a gReflect
     * field for every language part.
     */
    protected static final ImmutableArray<KeyString> VARIABLE_METHOD_PARTS =
        new ImmutableArray<KeyString>(
            new KeyString[] {
                WORD_TYPE,
                TRANSLATION,
                GENDER,
                NUMBER,
                TENSE,
                FULL_NOTE
            }
        );

    private static final KeyString RESERVED1 = new KeyString("Reserved1");
    private static final KeyString RESERVED2 = new KeyString("Reserved2");

    /**
     * Reserved parts get header names, and empty columns in full saves, but they have no fields
     * and are never read or stored.
     */
    protected static final ImmutableArray<KeyString> VARIABLE_METHOD_RESERVED_PARTS =
        new ImmutableArray<KeyString>(
            new KeyString[] {
                RESERVED1,
                RESERVED2,
            }
        );

    /**
        Function:
        Create the Entry shown when a wordlist has no words yet.
        Preconditions: none.
        Postconditions: every translation is set to the "no words found" text.
    */    
    public static Entry firstEntryForWordlist() {
        // The word stays BLANK, so the result still reports isBlank.
        final Entry firstEntry = blankEntry();
        firstEntry.setDifficulty(3, true);
        firstEntry.setDifficulty(3, false);

        final String noWordsFound = LocaleConstants.NO_WORDS_FOUND;

        // Every language part gets the text, so it shows whichever translation language is
        // selected.
        for (final KeyString languageMethodPart : LANGUAGE_METHOD_PARTS.getArray()) {
            firstEntry.setStringMethod(languageMethodPart, TRANSLATION, noWordsFound);
        }

        return firstEntry;
    }

    /**
        Function:
        Gets a new entry at position 0 with a blank English word-type.
        Preconditions: none.
    */    
    public static Entry blankEntry() {
        Entry anEntry = new Entry();
        // Position 0, not the field default of -1.
        anEntry.setOriginalPositionInList(0);
        // This replaces the English default word type with BLANK. Until a word type is set,
        // getWordType returns BLANK for every language and validate fails with no word type.
        anEntry.setStringMethod(LocaleConstants.CONSTANT_ENGLISH, WORD_TYPE, BLANK);
        return anEntry;
    }

    /**
        Function:
        Get an entry for testing.
    */
    public static Entry getTestEntry(
        final String aName,
        final String aWordType,
        final String aGender,
        final String aNumber,
        final int anOriginalPositionInList
    ) {
        final Entry theEntry = new Entry();
        theEntry.setDifficulty(3, true);
        theEntry.setDifficulty(3, false);
        // This goes through setFrequency, so TEST_FREQUENCY is clamped to the frequency choice
        // list.
        theEntry.setFrequency(TEST_FREQUENCY);
        theEntry.setEasinessWithinDifficulty(3, true);
        theEntry.setEasinessWithinDifficulty(3, false);
        theEntry.setWord(aName + " word");
        theEntry.setNote(aName + " note");
        theEntry.setOriginalPositionInList(anOriginalPositionInList);

        // i starts at 1, so j runs from 101 upward; index 0 of LANGUAGES, constant 100, is not a
        // translation language.
        for (int i = 1; i < LocaleConstants.LANGUAGES.length(); i++) {
            final int j = 100 + i;
            theEntry.setWordType(aWordType, j);
            theEntry.setTranslation(aName + " translation " + LocaleConstants.getLanguageString(j), j);
            theEntry.setGender(aGender, j);
            theEntry.setNumber(aNumber, j);
        }

        return theEntry;
    }

    /**
        Function:
        Return true if this entry is still blank.
        Preconditions: this.
    */
    public boolean isBlank() {
        boolean returnValue = true; 
        // Only the word decides. An entry whose translations are set but whose word is BLANK, like
        // the one from firstEntryForWordlist, still counts as blank.
        if (!getWord().equals(BLANK)) {
            returnValue = false;
        }
        return returnValue;
    }

    /**
        Function:
        Get Difficulty.
        Preconditions: none.
        Returns: The current difficulty.
    */    
    public int getDifficulty(final boolean forward) {
        int returnValue;

        if (forward) {
            returnValue = gDifficulty;
        } else {
            returnValue = gDifficultyReverse;
        }
        return returnValue;
    }

    /**
        Function:
        Get WordType.
        Preconditions: none.
        Returns: The current WordType.
    */
    public String getWordType(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, true);
    }

    public String getWordTypeNoDefault(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, false);
    }

    /**
        Function:
        Get Frequency.
        Preconditions: none.
        Returns: The current Frequency.
    */    
    public int getFrequency() {
        return gFrequency;
    }

    /**
        Function:
        Get ChapterPage.
        Preconditions: none.
        Returns: The current ChapterPage.
    */    
    public int getChapterPage() {
        return gChapterPage;
    }

    /**
        Function:
        Get EasinessWithinDifficulty.
        Preconditions: none.
        Returns: The current EasinessWithinDifficulty.
    */    
    public int getEasinessWithinDifficulty(final boolean forward) {
        int returnValue;

        if (forward) {
            returnValue = gEasinessWithinDifficulty;
        } else {
            returnValue = gEasinessWithinDifficultyReverse;
        }
        return returnValue;
    }

    /**
        Function:
        Get Velocity.
        Preconditions: none.
        Returns: The current Velocity.
    */    
    public double getVelocity(final boolean forward) {
        double returnValue;
        if (forward) {
            returnValue = gVelocity;
        } else {
            returnValue = gVelocityReverse;
        }
        return returnValue;
    }

    /**
        Function:
        Get Velocity Weight.
        A basic measure of the confidence in the velocity calculation.
        Preconditions: none.
        Returns: The current Velocity Weight.
    */    
    public double getVelocityWeight(final boolean forward) {
        double returnValue;
        if (forward) {
            returnValue = gVelocityWeight;
        } else {
            returnValue = gVelocityWeightReverse;
        }
        return returnValue;
    }

    /**
        Function:
        Get Word.
        Preconditions: none.
        Returns: The current Word.
    */    
    public String getWord() {
        return gWord;
    }

    /**
        Function:
        Get Gender.
        Preconditions: none.
        Returns: The current Gender.
    */    
    public String getGender(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, GENDER, true);
    }
    /**
        Function:
        Get Number.
        Preconditions: none.
        Returns: The current Number.
    */    
    public String getNumber(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, NUMBER, true);
    }
    /**
        Function:
        Get Tense.
        Preconditions: none.
        Returns: The current Tense.
    */    
    public String getTense(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, TENSE, true);
    }
    /**
        Function:
        Get FULL_NOTE.
        Preconditions: none.
        Returns: The current FULL_NOTE.
    */    
    public String getFullNote(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, FULL_NOTE, true);
    }

    public String getGenderNoDefault(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, GENDER, false);
    }
    public String getNumberNoDefault(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, NUMBER, false);
    }
    public String getTenseNoDefault(final int aTranslationLanguageConstant) {
        return getStringMethodFor(aTranslationLanguageConstant, TENSE, false);
    }


    /**
        Function:
        Set the gReflect field for the given combination LanguageMethodPart,
        VariableMethodPart to the given parameter.
        Preconditions: none.
    */
    private void setStringMethod(
        final KeyString aLanguageMethodPart,
        final KeyString aVariableMethodPart,
        final String aParameter
    ) {
        try {
            final String methodName = "gReflect" + aLanguageMethodPart.getString() + aVariableMethodPart.getString();
            // Class.getField finds only public fields. So every gReflect field must stay public
            // and keep the exact name gReflect + language part + variable part. If a field is
            // renamed or missing, the error is only logged and the value is silently dropped.
            final Field variableField = Entry.class.getField(methodName);
            variableField.set(this, aParameter);
            /* A public gReflect field must exist for every combination of
             * LANGUAGE_METHOD_PARTS and VARIABLE_METHOD_PARTS. */
        } catch (final NoSuchFieldException e) {
            ModelUtilities.logger(0, "setStringMethod: " + e);
        } catch (final IllegalAccessException e) {
            ModelUtilities.logger(0, "setStringMethod: " + e);
        }
    }

    private void setStringMethodFor(
        final int aTranslationLanguageConstant,
        final KeyString aVariableMethodPart,
        final String aParameter
    ) {
        // Translation language constants start at 101.
        final int anArrayPosition = (aTranslationLanguageConstant - 101);
        // An out-of-range constant, 100 included, is logged and the value is not stored; nothing
        // is thrown.
        if (
            (anArrayPosition >= 0)
            && (anArrayPosition < LANGUAGE_METHOD_PARTS.length())
        ) {
            final KeyString languageMethodPart = LANGUAGE_METHOD_PARTS.getArray(anArrayPosition);
            setStringMethod(languageMethodPart, aVariableMethodPart, aParameter);
        } else {
            ModelUtilities.logger(0, "failed setStringMethodFor() " + aTranslationLanguageConstant);
        }
    }

    private String getStringMethod(
        final KeyString aLanguageMethodPart,
        final KeyString aVariableMethodPart
    ) {
        String returnValue = null;
        try {
            final String methodName = "gReflect" + aLanguageMethodPart.getString() + aVariableMethodPart.getString();
            // The name rule is the same as in setStringMethod. If the field is not found, the
            // error is logged and null is returned, so callers that call equals on the result
            // depend on the field existing.
            final Field variableField = Entry.class.getField(methodName);
            returnValue = (String) variableField.get(this);
        } catch (final NoSuchFieldException e) {
            ModelUtilities.logger(0, "getStringMethod: " + e);
        } catch (final IllegalAccessException e) {
            ModelUtilities.logger(0, "getStringMethod: " + e);
        }
        return returnValue;
    }

    private String getStringMethodFor(
        final int aTranslationLanguageConstant,
        final KeyString aVariableMethodPart,
        final boolean useEnglishDefault
    ) {
        // The position is the constant minus 101, so 101 reads element 0 of LANGUAGE_METHOD_PARTS.
        final int anArrayPosition = (aTranslationLanguageConstant - 101);
        final KeyString languageMethodPart = LANGUAGE_METHOD_PARTS.getArray(anArrayPosition);
        // Only a BLANK value falls back, and only to English; with useEnglishDefault false it
        // stays BLANK. Example: a language with a blank gender while English gender is "m" gives
        // "m" from getGender and "" from getGenderNoDefault.
        String aString = getStringMethod(languageMethodPart, aVariableMethodPart);

        if (
            aString.equals(BLANK)
            && useEnglishDefault
        ) {
            aString = getStringMethod(LocaleConstants.CONSTANT_ENGLISH, aVariableMethodPart);
        }
        return aString;
    }


    /**
        Function:
        Get Note.
        Preconditions: none.
        Returns: The current Note.
    */    
    public String getNote() {
        return gNote;
    }

    /**
        Function:
        Get Translation.
        Preconditions: none.
        Returns: The current translation value, BLANK if not defined.
        
    */    
    public String getTranslation(final int aTranslationLanguageConstant) {
        // Translations never fall back: a blank translation stays BLANK even when English has one.
        return getStringMethodFor(aTranslationLanguageConstant, TRANSLATION, false);
    }

    /**
        Function:
        Get Sephardi Audio.
        Preconditions: none.
        Returns: The current sound file loaded as an array of bytes.
    */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    public byte[] getSephardiAudio() {
        return gSephardiAudio;
    }

    /**
        Function:
        Get Ashkenazi Audio.
        Preconditions: none.
        Returns: The current sound file loaded as an array of bytes.
    */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI")
    public byte[] getAshkenaziAudio() {
        return gAshkenaziAudio;
    }

    /**
        Function:
        Get Audio for the given translation language.
    */
    public byte[] getTranslationAudio(final int translationLanguageConstant) {
        // Constant 101 reads element 0. A constant outside 101 to 110 throws
        // ArrayIndexOutOfBoundsException.
        return gTranslationAudio[translationLanguageConstant - 101];
    }

    /**
        Function:
        Get OriginalPositionInList.
        Preconditions: none.
        Returns: The current OriginalPositionInList.
    */    
    public int getOriginalPositionInList() {
        return gOriginalPositionInList;
    }

    /**
        Function:
        Get a unicode string that will possibly match.
    */
    public String getPossibleMatchUnicodeString(final int aSearchModeLanguageConstant) {
        String aPossibleMatchString = "aaaaaaaaa";

        // Constant 100 selects the entry's own word, converted to Unicode. Any other constant
        // reads that language's translation, which has no English fallback.
        if (aSearchModeLanguageConstant == 100) {

            aPossibleMatchString = FontEncodingConverter.convertFoundationHebrewToUnicode(getWord());
        } else {
            aPossibleMatchString = getTranslation(aSearchModeLanguageConstant);
        }

        ModelUtilities.logger(4, "aPossibleMatchString: " + aPossibleMatchString);
        return aPossibleMatchString;
    }

    /**
        Function:
        Get a string containing gender, number, and tense.
        - Gender, number, tense.
        - Blank if all three are blank.
        - Suitable for combining with translation.
    */
    public String getWordGenderNumber(final int aTranslationLanguageConstant) {
        String aStringBuffer = BLANK;
        String aString = BLANK;

        aStringBuffer = aStringBuffer + "\n (";
        // Each getter falls back to the English value. Example: gender "f", number "sg" and a
        // blank tense give "\n (f, sg)"; three blanks give BLANK.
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

        if (
            (getGender(aTranslationLanguageConstant).equals(BLANK)
            && getNumber(aTranslationLanguageConstant).equals(BLANK)
            && getTense(aTranslationLanguageConstant).equals(BLANK))
        ) {
            aString = BLANK;
        } else {
            aString = aStringBuffer;
        }

        return aString;
    }


    /**
        Function:
        Set Difficulty, limited to the range 1 - 5.
    */    
    public void setDifficulty(int aDifficulty, final boolean forward) {
        int difficulty = 0;

        // Example: 0 becomes 1, 9 becomes 5, and 4 stays 4.
        if (aDifficulty < 1) {
            difficulty = 1;
        } else if (aDifficulty > 5) {
            difficulty = 5;
        } else {
            difficulty = aDifficulty;
        }

        setDifficultyPrimative(difficulty, forward);
    }

    protected void setDifficultyPrimative(int difficulty, final boolean forward) {
        if (forward) {
            gDifficulty = difficulty;
        } else {
            gDifficultyReverse = difficulty;
        }
    }

    /**
        Function:
        Set WordType.
        Preconditions: none.
        Parameter: The WordType to set_ to.
    */    
    public void setWordType(final String aWordType, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, WORD_TYPE, aWordType);
    }

    /**
        Function:
        Set Gender.
        Preconditions: none.
        Parameter: The Gender to set_ to.
    */    
    public void setGender(final String aGender, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, GENDER, aGender);
    }
    /**
        Function:
        Set Number.
        Preconditions: none.
        Parameter: The Number to set_ to.
    */    
    public void setNumber(final String aNumber, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, NUMBER, aNumber);
    }
    /**
        Function:
        Set Tense.
        Preconditions: none.
        Parameter: The Tense to set_ to.
    */    
    public void setTense(final String aTense, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, TENSE, aTense);
    }
    /**
        Function:
        Set FullNote.
        Preconditions: none.
        Parameter: The FullNote to set_ to.
    */    
    public void setFullNote(final String aFullNote, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, FULL_NOTE, aFullNote);
    }


    /**
        Function:
        Set Frequency.
        Preconditions: none.
        Parameter: The Frequency to set_ to.
    */    
    public void setFrequency(final int aFrequency) {
        int frequency = 0;

        // Values at or below element 0 of the choice list become element 1, and values above the
        // last element become the last element. Everything in between is kept. The list holds
        // strings, which are parsed on every call.
        if (aFrequency <= Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(0))) {
            frequency = Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(1));
        } else if (aFrequency > Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(
            ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length()
            - 1
        ))) {
            frequency = Integer.parseInt(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(
                ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length()
                - 1
            ));
        } else {
            frequency = aFrequency;
        }

        setFrequencyPrimative(frequency);
    }
    protected void setFrequencyPrimative(final int aFrequency) {
        gFrequency = aFrequency;
    }
    /**
        Function:
        Set ChapterPage.
        Preconditions: none.
        Parameter: The ChapterPage to set_ to.
    */    
    public void setChapterPage(final int aChapterPage) {
        gChapterPage = aChapterPage;
    }

    /**
        Function:
        Set EasinessWithinDifficulty, limited to the range 1 - 7.
        Preconditions: none.
        Parameter: The EasinessWithinDifficulty to set_ to.
    */    
    public void setEasinessWithinDifficulty(final int anEasinessWithinDifficulty, final boolean forward) {
        int easinessWithinDifficulty = 0;

        // Example: -2 becomes 1, 8 becomes 7, and 5 stays 5.
        if (anEasinessWithinDifficulty < 1) {
            easinessWithinDifficulty = 1;
        } else if (anEasinessWithinDifficulty > 7) {
            easinessWithinDifficulty = 7;
        } else {
            easinessWithinDifficulty = anEasinessWithinDifficulty;
        }

        setEasinessWithinDifficultyPrimative(easinessWithinDifficulty, forward);
    }
    protected void setEasinessWithinDifficultyPrimative(
        final int easinessWithinDifficulty,
        final boolean forward
    ) {
        if (forward) {
            gEasinessWithinDifficulty = easinessWithinDifficulty;
        } else {
            gEasinessWithinDifficultyReverse = easinessWithinDifficulty;
        }
    }

    /** Function: Set Velocity. */    
    public void setVelocity(final double velocity, final boolean forward) {
        if (forward) {
            gVelocity = velocity;
        } else {
            gVelocityReverse = velocity;
        }
    }

    /** Function: Set Velocity Weight. */    
    public void setVelocityWeight(final double velocityWeight, final boolean forward) {
        if (forward) {
            gVelocityWeight = velocityWeight;
        } else {
            gVelocityWeightReverse = velocityWeight;
        }
    }

    /**
        Function:
        Set Word.
        Preconditions: none.
        Parameter: The Word to set_ to.
    */    
    public void setWord(final String aWord) {
        // trim() means a null word throws NullPointerException, and surrounding spaces are never
        // stored.
        gWord = aWord.trim();
    }

    /**
        Function:
        Set Note.
        Preconditions: none.
        Parameter: The Note to set_ to.
    */    
    public void setNote(final String aNote) {
        // Like the word, the note is trimmed, so a null note throws NullPointerException.
        gNote = aNote.trim();
    }
    /**
        Function:
        Set Translation. Every language translation has to be assigned
        a different variable.
        Preconditions: none.
        Parameter: The Translation to set_ to.
    */    
    public void setTranslation(final String aTranslation, final int aTranslationLanguageConstant) {
        setStringMethodFor(aTranslationLanguageConstant, TRANSLATION, aTranslation);
    }
    /**
        Function:
        Set OriginalPositionInList.
        Preconditions: none.
        Parameter: The OriginalPositionInList to set_ to.
    */    
    public void setOriginalPositionInList(final int anOriginalPositionInList) {
        gOriginalPositionInList = anOriginalPositionInList;
    }

    /**
        Function:
        Copy contents of one entry to another. Only copy strings and audio if the original field is blank.
        Preconditions: none.
        Returns: true if the destination is updated non-triviallay.
    */
    public boolean fuseEntry(final Entry anEntry) {
        return copyEntry(anEntry, false);
    }

    /**
        Function:
        Copy contents of one entry to another. gOriginalPositionInList is only
        copied when canClobber.
        Preconditions: none.
        Returns: true if both strings and audio are updated non-triviallay.
    */
    public boolean copyEntry(final Entry anEntry, final boolean canClobber) {
        // copyEntryOther runs first and, with canClobber, already replaces the Sephardi and
        // Ashkenazi audio, so the audio step below sees those new arrays as the old ones. The
        // result is true only when both the string step and the audio step report an update. The
        // string step reports one only when canClobber is false.
        copyEntryOther(anEntry, canClobber);
        final boolean definateNonTrivialUpdate1 = copyEntryStrings(anEntry, true, canClobber);
        final boolean definateNonTrivialUpdate2 = copyEntryTranslationAudio(anEntry, canClobber);
        return definateNonTrivialUpdate1 && definateNonTrivialUpdate2;
    }

    /**
        Function:
        Copy contents of one entry to another quickly. To be used with a new entry when
        all or some fields will be blank in the old entry.
        Preconditions: none.
    */
    public void copyQuicklyToNewEntry(final Entry anEntry) {
        copyEntryOther(anEntry, true);
        // Passing fullCopy false means blank values in anEntry leave this entry's defaults in
        // place, such as the English default word type.
        copyEntryStrings(anEntry, false, true);
        copyEntryTranslationAudio(anEntry, true);
    }

    /**
        Function:
        Copy contents of one entry to another, except strings.
        Preconditions: none.
    */
    protected void copyEntryOther(
        final Entry anEntry,
        final boolean canClobber
    ) {
        this.setDifficulty(anEntry.getDifficulty(true), true);
        this.setDifficulty(anEntry.getDifficulty(false), false);
        // The primitive setter copies the frequency as stored, without clamping it again to the
        // choice list.
        this.setFrequencyPrimative(anEntry.getFrequency());
        this.setChapterPage(anEntry.getChapterPage());
        this.setEasinessWithinDifficulty(anEntry.getEasinessWithinDifficulty(true), true);
        this.setEasinessWithinDifficulty(anEntry.getEasinessWithinDifficulty(false), false);
        // The word is copied whatever canClobber is; only the note, the audio and the list
        // position respect it.
        this.setWord(anEntry.getWord());
        if (canClobber || getNote().equals(BLANK)) {
            this.setNote(anEntry.getNote());
        }
        this.setVelocity(anEntry.getVelocity(true), true);
        this.setVelocity(anEntry.getVelocity(false), false);
        this.setVelocityWeight(anEntry.getVelocityWeight(true), true);
        this.setVelocityWeight(anEntry.getVelocityWeight(false), false);

        if (canClobber) {
            this.setSephardiAudio(anEntry.getSephardiAudio());
            this.setAshkenaziAudio(anEntry.getAshkenaziAudio());
            this.setOriginalPositionInList(anEntry.getOriginalPositionInList());
        }
    }

    /**
        Function:
        Copy audio from anEntry into current Entry.
        Preconditions: none.
        Returns: true if there is a definate non trival update.
    */
    protected boolean copyEntryTranslationAudio(final Entry anEntry, final boolean canClobber) {
        boolean definateNonTrivalUpdate = false;

        definateNonTrivalUpdate = copyEntryTranslationAudioForTranslations(
            anEntry,
            canClobber,
            definateNonTrivalUpdate
        );

        {
            byte[] oldHebrewBytes = getSephardiAudio();
            if (
                (oldHebrewBytes.length == 0)
                || canClobber
            ) {
                final byte[] newHebrewBytes = anEntry.getSephardiAudio();
                setSephardiAudio(newHebrewBytes);
                if (!definateNonTrivalUpdate) {
                    // Once true, the flag stays true. It is set when either side has audio, so
                    // replacing empty with empty counts as trivial. Example: old length 0 and new
                    // length 512 give true; both 0 give false.
                    definateNonTrivalUpdate = (newHebrewBytes.length != 0) || (oldHebrewBytes.length != 0);
                }
            }
        }

        {
            byte[] oldHebrewBytes = getAshkenaziAudio();
            if (
                (oldHebrewBytes.length == 0)
                || canClobber
            ) {
                final byte[] newHebrewBytes = anEntry.getAshkenaziAudio();
                setAshkenaziAudio(newHebrewBytes);
                if (!definateNonTrivalUpdate) {
                    definateNonTrivalUpdate = (newHebrewBytes.length != 0) || (oldHebrewBytes.length != 0);
                }
            }
        }

        return definateNonTrivalUpdate;
    }

    private boolean copyEntryTranslationAudioForTranslations(
        final Entry anEntry,
        final boolean canClobber,
        final boolean aDefinateNonTrivalUpdate
    ) {
        boolean definateNonTrivalUpdate = aDefinateNonTrivalUpdate;

        // Each constant indexes gTranslationAudio at constant - 101, so every value in
        // TRANSLATION_CONSTANTS must fall within its ten slots.
        for (final int translationConstant : LocaleConstants.TRANSLATION_CONSTANTS.getArray()) {
            final byte[] oldBytes = getTranslationAudio(translationConstant);
            if (
                (oldBytes.length == 0)
                || canClobber
            ) {
                final byte[] newBytes = anEntry.getTranslationAudio(translationConstant);
                setTranslationAudio(newBytes, translationConstant);

                if (!definateNonTrivalUpdate) {
                    definateNonTrivalUpdate = (newBytes.length != 0) || (oldBytes.length != 0);
                }
            }
        }

        return definateNonTrivalUpdate;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI2")
    public void setSephardiAudio(final byte[] bytes) {
        // The caller's array is stored as is, so later changes to it show in this entry.
        gSephardiAudio = bytes;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI2")
    public void setAshkenaziAudio(final byte[] bytes) {
        gAshkenaziAudio = bytes;
    }

    /**
        Sets the audio for the given translation language.
        Preconditions: none.
    */
    public void setTranslationAudio(final byte[] bytes, final int translationLanguageConstant) {
        // The index rule is the same as in getTranslationAudio. The caller's array is stored
        // itself, so later changes to it show in this entry.
        gTranslationAudio[translationLanguageConstant - 101] = bytes;
    }

    /**
        Function:
        Copy contents of strings from anEntry into current Entry.
        Preconditions: none.
        Returns: true if there is a definate non trival update.
    */
    protected boolean copyEntryStrings(final Entry anEntry, final boolean fullCopy, final boolean canClobber) {
        boolean definateNonTrivalUpdate = false;

        for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                // Both sides are read from the raw fields, so no English fallback affects what
                // counts as blank.
                final String aString = anEntry.getStringMethod(LANGUAGE_METHOD_PARTS.getArray(j), VARIABLE_METHOD_PARTS.getArray(i));

                // With canClobber every value is written (blank ones only when fullCopy) and the
                // result stays false. Without it, only target values that are BLANK get filled,
                // and the result turns true when a non-blank value lands.
                if (canClobber) {
                    setStringMethodRaw(i, j, aString, fullCopy);
                } else {
                    final String existingString = getStringMethod(LANGUAGE_METHOD_PARTS.getArray(j), VARIABLE_METHOD_PARTS.getArray(i));

                    if (
                        existingString.equals(BLANK)
                    ) {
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


    /**
        Function:
        Copy all fields of one language in anOldEntry to another language in this entry.
        Preconditions: none.
        Returns: nothing.
    */    
    public void copyLanguage(
        final Entry anOldEntry,
        final int translationLanguageFromConstant,
        final int translationLanguageToConstant
    ) {
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
            final String aString = anOldEntry.getStringMethodFor(
                translationLanguageFromConstant,
                VARIABLE_METHOD_PARTS.getArray(i),
                false
            );
            // This reads without English fallback and writes with fullCopy, so blank source values
            // clear the target language instead of leaving its old values.
            setStringMethodRaw(i, (translationLanguageToConstant - 101), aString, true);
        }
    }

    /**
        Function:
        Delete all fields for a given language; except for the English word-type which gets a default value.
        Preconditions: none.
        Returns: nothing.
    */    
    public void deleteLanguage(final int translationLanguageFromConstant) {
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
            String aString = BLANK;
            // The English word type is reset to the default rather than blanked. Every other
            // language's word type falls back to it, and a blank one would make
            // matchWordForWordType throw for languages that have no word type of their own.
            if (
                (translationLanguageFromConstant == 101)
                && VARIABLE_METHOD_PARTS.getArray(i).equals(WORD_TYPE)
            ) {
                aString = DEFAULT_ENGLISH_WORD_TYPE;
            }
            setStringMethodRaw(i, (translationLanguageFromConstant - 101), aString, true);
        }
    }

    private void setStringMethodRaw(final int i, final int j, final String aString, final boolean fullCopy) {
        // With fullCopy false, a blank source never overwrites. This keeps target defaults such as
        // DEFAULT_ENGLISH_WORD_TYPE.
        if (
            fullCopy
            || !aString.equals(BLANK)
        ) {
            setStringMethod(LANGUAGE_METHOD_PARTS.getArray(j), VARIABLE_METHOD_PARTS.getArray(i), aString);
        }
    }

    /**
        Function:
        Copy contents of note field from anEntry.
        Preconditions: none.
    */
    public void copyEntryNote(final Entry anEntry) {
        setNote(anEntry.getNote());
    }

    /**
        Function:
        Copy contents of detailed note field from anEntry.
        Preconditions: Cannot be used when copying from one language to another.
    */
    public void copyEntryDetailedNote(final Entry anEntry, final int aTargetLanguageConstant) {
        // The read falls back to English, so when anEntry's note in the target language is blank,
        // its English note is copied in.
        setFullNote(anEntry.getFullNote(aTargetLanguageConstant), aTargetLanguageConstant);
    }

    /**
        Function:
        Right answer. Does nothing here.
    */
    public void right(final String latestOpenFilePath, final boolean forward) {
    }

    /**
        Function:
        Wrong answer. Does nothing here.
    */
    public void wrong(final String latestOpenFilePath, final boolean forward) {
    }

    /**
        Function:
        ToString.
    */
    @Override
    public String toString() {
        // This uses the short, non-Unicode line form, so reserved columns are left out.
        return saveLine(false, false) + '\n';
    }

    /**
        Function:
        Debug Entry.
    */
    public void debugEntry(final String aComment) {
        ModelUtilities.logger(1, '\n' + aComment + toString());
    }

    /**
        Function: Validate the entry on a field by field basis.
        - There is translation in the given translation language.
        - There is a word-type specified in the given translation language.
        Throws: IncompleteEntryException if validation fails.
    */
    public void validate(final int aTargetLanguageConstant) throws IncompleteEntryException {
        validateFundamentals();

        // The word type falls back to English, so an English word type alone satisfies this check
        // for every language. The translation below has no fallback.
        final String wordType = getWordType(aTargetLanguageConstant);
        if (wordType.length() == 0) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_WORD_TYPE_ENTERED);
        }

        final String translation = getTranslation(aTargetLanguageConstant);
        // The placeholder text counts as missing, just like an empty translation.
        if (
            (translation.length() == 0)
            || translation.equals(LocaleConstants.NO_TRANSLATION_PLEASE_ADD)
        ) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_TRANSLATION);
        }
    }

    /**
        Function: Throw an exception if we cannot add the current entry to a wordlist
        that contains anAddEntry.
        - Strict matchs are disallowed.
        - Other matches are resolved by the needing the definitions for
        number, gender and tense to match.
        Preconditions: none.
    */
    public void validateEntryToAdd(
        final Entry anAddEntry
    ) throws DuplicateEntryException {
        validateEntryToAdd(anAddEntry, false);
    }

    /**
        Function: Throw an exception if we cannot fuse anAddEntry into the current entry.
        - Behaves like validateEntryToAdd above but also checks languages with blank
        translations or different word-types.
        - Only throws when the word-type is the default word-type.
        Preconditions: none.
    */
    public void validateEntryToFuse(final Entry anAddEntry) throws DuplicateEntryException {
        validateEntryToAdd(anAddEntry, true);
    }

    /**
     * Shared by add and fuse. Fusing widens which languages are checked but, in
     * validateEntryToAddRare, narrows when a clash throws.
     */
    private void validateEntryToAdd(final Entry anAddEntry, final boolean fuse) throws DuplicateEntryException {
        // Nothing is checked unless both words are equal and non-empty.
        if (
            (this.getWord().length() > 0)
            && this.getWord().equals(anAddEntry.getWord())
        ) {
            // Languages are checked from the last one down to constant 101; index 0, constant 100,
            // is skipped. The first clash found, in the highest language, is the one reported.
            for (int i = LocaleConstants.LANGUAGES.length() - 1; i > 0; i--) {
                final int languageConstant = 100 + i;

                // When adding, languages where anAddEntry has no translation of its own are
                // ignored. When fusing, they are checked too.
                final boolean translationBlank = !anAddEntry.hasEffectiveTranslation(languageConstant);
                if (
                    !translationBlank
                    || fuse
                ) {
                    final String thisWordType = getWordType(languageConstant);
                    final String addWordType = anAddEntry.getWordType(languageConstant);
                    final boolean wordTypeDifferent = !thisWordType.equals(addWordType);

                    // Word types are compared after English fallback. When adding, only equal word
                    // types go on to the detail check; when fusing, all do.
                    if (
                        !wordTypeDifferent
                        || (fuse)
                    ) {
                        this.validateEntryToAddRare(anAddEntry, fuse, i, languageConstant, thisWordType);
                    }
                }
            }
        }
    }

    private void validateEntryToAddRare(
        final Entry anAddEntry,
        final boolean fuse,
        final int i,
        final int languageConstant,
        final String thisWordType
    ) throws DuplicateEntryException {
        // A blank value in anAddEntry never counts as different, so it cannot prevent a duplicate.
        // Values are compared after English fallback.
        final boolean numberDifferentAndNotBlank =  !this.getNumber(languageConstant).equals(anAddEntry.getNumber(languageConstant))
            && (anAddEntry.getNumber(languageConstant).length() > 0);

        final boolean genderDifferentAndNotBlank = !this.getGender(languageConstant).equals(anAddEntry.getGender(languageConstant))
            && (anAddEntry.getGender(languageConstant).length() > 0);

        final boolean tenseDifferentAndNotBlank = !this.getTense(languageConstant).equals(anAddEntry.getTense(languageConstant))
            && (anAddEntry.getTense(languageConstant).length() > 0);

        // Adding throws whenever nothing differs. Fusing throws only when this entry's word type
        // for the language, after fallback, equals DEFAULT_ENGLISH_WORD_TYPE.
        if (
            (!numberDifferentAndNotBlank
                && !genderDifferentAndNotBlank
                && !tenseDifferentAndNotBlank
            )
            && (
                !fuse
                || fuse
                    && thisWordType.equals(DEFAULT_ENGLISH_WORD_TYPE)
            )
        ) {
            throw new DuplicateEntryException(LocaleConstants.LANGUAGES.getArray(i));
        }
    }

    /**
        Function: Validate the entry on a field by field basis.
        - Difficulty, frequency, chapterPage and easinessWithinDifficulty are in valid ranges.
        - There is a word entered.
        Throws: IncompleteEntryException if validation fails.
        Preconditions: none.
    */
    public void validateFundamentals() throws IncompleteEntryException {
        validateDifficulty();

        // Frequency must be positive and chapterPage must not be negative.
        if (getFrequency() <= 0) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_FREQUENCY);
        }
        if (getChapterPage() < 0) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_CHAPTER_PAGE);
        }

        // This passes when either direction is in 1 to 7; it throws only when both are out of
        // range.
        if (
            !(
                ((getEasinessWithinDifficulty(true) >= 1) && (7 >= getEasinessWithinDifficulty(true)))
                || ((getEasinessWithinDifficulty(false) >= 1) && (7 >= getEasinessWithinDifficulty(false)))
            )
        ) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }
        if (getWord().length() == 0) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_NO_WORD);
        }
    }

    /**
        Function: Throw an exception if the difficulty is out of range.
    */
    private void validateDifficulty() throws IncompleteEntryException {
        if (
            !((getDifficulty(true) >= 1)
                && (5 >= getDifficulty(false)))
        ) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }

        if (
            !((getDifficulty(false) >= 1)
                && (5 >= getDifficulty(false)))
        ) {
            throw new IncompleteEntryException(LocaleConstants.EXCEPTION_BAD_DIFFICULTY);
        }
    }

    /**
        Function:
        Transfer the difficulty and notes from the old entry to the new entry.
        Preconditions: none.
    */
    public void transferDifficultyAndNotes(final Entry anOldEntry, final Entry aNewEntry) {
        // Both steps write into this entry; aNewEntry is only read, to decide whether a note is
        // missing.
        transferDifficulty(anOldEntry);
        transferNotes(anOldEntry, aNewEntry);

    }

    /**
        Function:
        transferDifficulty.
    */
    public void transferDifficulty(final Entry entry) {
        // Frequency and chapterPage are not transferred. Difficulty and easiness pass through the
        // clamping setters.
        this.setDifficulty(entry.getDifficulty(true), true);
        this.setDifficulty(entry.getDifficulty(false), false);
        this.setEasinessWithinDifficulty(entry.getEasinessWithinDifficulty(true), true);
        this.setEasinessWithinDifficulty(entry.getEasinessWithinDifficulty(false), false);
        this.setVelocity(entry.getVelocity(true), true);
        this.setVelocity(entry.getVelocity(false), false);
        this.setVelocityWeight(entry.getVelocityWeight(true), true);
        this.setVelocityWeight(entry.getVelocityWeight(false), false);
    }

    public void transferNotes(final Entry anOldEntry, final Entry aNewEntry) {
        // Full notes are read with English fallback, so on both sides a blank language note counts
        // as that entry's English note.
        for (int i = 1; i < LocaleConstants.LANGUAGES.length(); i++) {
            final int languageConstant = 100 + i;

            /* Keep the old entry's detailed language note when the new entry
             * has no detailed note for this language. */
            if (aNewEntry.getFullNote(languageConstant).equals(BLANK)) {
                final String oldFullNote = anOldEntry.getFullNote(languageConstant);
                if (!oldFullNote.equals(BLANK)) {
                    this.setFullNote(oldFullNote, languageConstant);
                }
            }
        }
        // The old general note is kept only when the new entry has none.
        if (aNewEntry.getNote().equals(BLANK)) {
            final String oldNote = anOldEntry.getNote();
            if (!oldNote.equals(BLANK)) {
                this.setNote(oldNote);
            }
        }
    }

    /**
        Function:
        removeNotes.
    */
    public void removeNotes() {
        this.setNote("");
        // The loop starts at 1, so constants from 101 upward, English included, are cleared.
        for (int i = 1; i < LocaleConstants.LANGUAGES.length(); i++) {
            final int languageConstant = 100 + i;
            this.setFullNote("", languageConstant);
        }
    }

    /**
        Function:
        Save Line.
    */
    public String saveLine(final boolean full, final boolean unicode) {
        String smallString = getWord();
        if (unicode) {
            smallString = FontEncodingConverter.convertFoundationHebrewToUnicode(smallString);
        }

        // Only the forward difficulty and easiness are written. Reverse values, velocities, audio
        // and list position are not part of a line.
        String aString = smallString + TAB;
        aString = aString + getDifficulty(true) + TAB;
        aString = aString + getEasinessWithinDifficulty(true) + TAB;
        aString = aString + getFrequency() + TAB;
        aString = aString + getChapterPage() + TAB;
        aString = aString + getNote() + TAB;

        // This order must match saveHeader and loadLine: every language for WordType, then every
        // language for Translation, and so on. Raw fields are read, so English fallbacks are never
        // written into other languages' columns. A line has 6 fixed columns plus 6 × the number of
        // language parts.
        for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                aString = aString + getStringMethod(LANGUAGE_METHOD_PARTS.getArray(j), VARIABLE_METHOD_PARTS.getArray(i)) + TAB;
            }
        }

        // The full form pads the line to the header's width: one empty column per reserved part
        // and language, then an empty Reserved1, then BLANK for Reserved2. With L language parts
        // this adds 2 × L + 1 tabs.
        if (full) {
            for (int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length(); i++) {
                for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                    aString = aString + TAB;
                }
            }

            aString = aString + TAB;
            aString = aString + BLANK;
        }
        
        return aString + '\n';
    }

    /**
        Function:
        Save Header.
    */
    public static String saveHeader(final boolean unicode) {
        // The byte order mark starts the first header line. loadHeader discards that whole line,
        // so the mark never reaches a word.
        String aString = BOM;

        aString = aString + "Word" + TAB;
        aString = aString + "Difficulty" + TAB;
        aString = aString + "EasinessWithinDifficulty" + TAB;
        aString = aString + "Frequency" + TAB;
        aString = aString + "ChapterPage" + TAB;
        aString = aString + "Note" + TAB;

        for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                aString = aString
                    + LANGUAGE_METHOD_PARTS.getArray(j).getString()
                    + VARIABLE_METHOD_PARTS.getArray(i).getString()
                    + TAB;
            }
        }
        
        for (int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length(); i++) {
            for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                aString = aString
                    + LANGUAGE_METHOD_PARTS.getArray(j).getString()
                    + VARIABLE_METHOD_RESERVED_PARTS.getArray(i).getString()
                    + TAB;
            }
        }

        aString = aString + "Reserved1" + TAB;
        aString = aString + "Reserved2";

        aString = aString + '\n';

        // The version text is the second header line. loadHeader skips exactly two lines, so an
        // extra header line would be parsed as an entry.
        aString = aString + "majorVersion: 4.0 minorVersion: .0";

        if (unicode) {
            aString = aString + " UNICODE_EXPORT";
        }

        aString = aString + '\n';

        return aString;
    }

    /**
        Function:
        Load Header. Skips the two header lines.
    */
    public static void loadHeader(final BufferedReader br) throws IOException {
        // This discards exactly the two lines saveHeader writes; their content, including the
        // UNICODE_EXPORT flag, is not checked here.
        br.readLine();
        br.readLine();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    public static Entry loadLine(final BufferedReader br) throws IOException {
        // With returnDelims true, each tab comes back as its own token. An empty column therefore
        // shows up as a TAB token right after the previous tab, not as an empty string. Callers
        // must not read past the end of input, since readLine then returns null.
        final StringTokenizer st = new StringTokenizer(br.readLine(), TAB, true);
        final Entry anEntry = new Entry();

        try {
            anEntry.setWord(st.nextToken().trim());
            st.nextToken(); /* Move past the tab character. */
            // Difficulty here, and easiness and frequency below, pass through the clamping
            // setters, so out-of-range file values are pulled into range instead of being
            // rejected.
            anEntry.setDifficulty(Integer.parseInt(st.nextToken().trim()), true);
            st.nextToken();
            anEntry.setEasinessWithinDifficulty( Integer.parseInt(st.nextToken().trim()), true);
            st.nextToken();
            anEntry.setFrequency(Integer.parseInt(st.nextToken().trim()));
            st.nextToken();
            anEntry.setChapterPage(Integer.parseInt(st.nextToken().trim()));
            st.nextToken();

            // A TAB token here means the note column was empty and this tab already closed it.
            // Otherwise the value is read and its closing tab is skipped next.
            String aString = st.nextToken();
            if (!aString.equals(TAB)) {
                anEntry.setNote(aString.trim());
                st.nextToken(); /* Move past the tab character. */
            }


            // Columns are read in the order saveLine writes them: variable part outer, language
            // inner. The reserved columns after them are never read. Reverse difficulty and
            // easiness, velocities, audio and list position are not in the file, so they keep
            // their field defaults.
            for (int i = 0; i < VARIABLE_METHOD_PARTS.length(); i++) {
                for (int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++) {
                    aString = st.nextToken();
                    if (!aString.equals(TAB)) {
                        anEntry.setStringMethod(
                            LANGUAGE_METHOD_PARTS.getArray(j),
                            VARIABLE_METHOD_PARTS.getArray(i),
                            aString.trim());
                        st.nextToken(); /* Move past the tab character. */
                    }
                }
            }

        } catch (final NoSuchElementException e) {
            // A line with too few columns only logs, and the entry is returned with whatever was
            // read before the tokens ran out.
            ModelUtilities.logger(0, "loadLine(): bad line.");
        }

        return anEntry;
    }

    /**
        Function: match the characteristics of this entry with the FSM.
        Returns: true if the entry matches the FSM.
    */    
    public boolean matchAllCriteria(final MelroTroModel melroTroModel) {
        final boolean forward = melroTroModel.isReviewOrderForward();
        final int fromDifficulty =  melroTroModel.getFromDifficulty();
        final int toDifficulty =  melroTroModel.getToDifficulty();
        final int fromFrequency =  melroTroModel.getFromFrequency();
        final int toFrequency =  melroTroModel.getToFrequency();
        final int fromChapterPage =  melroTroModel.getFromChapterPage();
        final int toChapterPage =  melroTroModel.getToChapterPage();

        // All bounds are inclusive. Only difficulty depends on the review direction; frequency and
        // chapterPage are shared by both directions.
        final boolean difficultyFrequencyChapterPageOK = (fromDifficulty <= getDifficulty(forward))
                    && (getDifficulty(forward) <= toDifficulty)
                    && (fromFrequency <= getFrequency())
                    && (getFrequency() <= toFrequency)
                    && (fromChapterPage <= getChapterPage())
                    && (getChapterPage() <= toChapterPage);

        // The cheap numeric test runs first, so string matching is skipped for entries already out
        // of range.
        final boolean returnValue = difficultyFrequencyChapterPageOK
            && wordMatchForModel(melroTroModel)
            && wordMatchAudioForModel(melroTroModel);

        return returnValue;
    }

    /**
        Function:
        Match Word.
        Preconditions: none.
        Returns: true if the entry matches the model settings.
        - The word-type must match the type represented by the combobox.
        - The gender, number, tense must match exactly or be "ALL".
        - There must be some translation.
    */
    public boolean wordMatchForModel(final MelroTroModel melroTroModel) {
        boolean overallMatchReturn = false;

        boolean wordTypeMatch = false;
        boolean genderMatch = false;
        boolean numberMatch = false;
        boolean tenseMatch = false;
        boolean hasTranslation = false;

        final String menuWordType = melroTroModel.getWordType();
        final String menuGender = melroTroModel.getGender();
        final String menuNumber = melroTroModel.getNumber();
        final String menuTense = melroTroModel.getTense();
        final int aTargetLanguageConstant = melroTroModel.getTranslationLanguageConstant();

        try {
            // Each matcher throws on a miss. The first failing test therefore leaves the later
            // flags false and the overall result false.
            wordTypeMatch = matchWordForWordType(menuWordType, aTargetLanguageConstant);
            genderMatch = matchWordForMenuGender(menuGender, aTargetLanguageConstant);
            numberMatch = matchWordForMenuNumber(menuNumber, aTargetLanguageConstant);
            tenseMatch = matchWordForMenuTense(menuTense, aTargetLanguageConstant);
            hasTranslation = matchWordForEffectiveTranslation(aTargetLanguageConstant);
        } catch (final WordMatchException e) {
            ModelUtilities.logger(5, e.getMessage() + " false for: " + aTargetLanguageConstant);
        }

        overallMatchReturn = wordTypeMatch && genderMatch && numberMatch && tenseMatch && hasTranslation;
        
        ModelUtilities.logger(4, "matchWord() end: " + overallMatchReturn );
        return overallMatchReturn;
    }

    private boolean matchWordForWordType(
        final String menuWordType,
        final int aTargetLanguageConstant
    ) throws WordMatchException {
        String wordTypeFirstWord = BLANK;
        String wordTypeSecondWord = BLANK;

        // Only the first two whitespace-separated tokens of the menu value are used; missing
        // tokens become BLANK.
        final StringTokenizer stg = new StringTokenizer(menuWordType);

        String menuWordTypeFirstWord;
        try {
            menuWordTypeFirstWord = stg.nextToken();
        } catch (final NoSuchElementException e) {
            menuWordTypeFirstWord = BLANK;
        }
        String menuWordTypeSecondWord;
        try {
            menuWordTypeSecondWord = stg.nextToken();
        } catch (final NoSuchElementException e) {
            menuWordTypeSecondWord = BLANK;
        }

        // The entry's word type, after English fallback, must hold at least one token. An empty
        // one becomes a RuntimeException, which wordMatchForModel does not catch.
        final StringTokenizer sta = new StringTokenizer(getWordType(aTargetLanguageConstant));
        try {
            wordTypeFirstWord = sta.nextToken();

            if (sta.hasMoreTokens()) {
                wordTypeSecondWord = sta.nextToken();
            }
        } catch (final NoSuchElementException e) {
            ModelUtilities.logger(0, "matchWord() end: error->" + wordTypeFirstWord + "lc-> " + aTargetLanguageConstant);
            debugEntry("matchWord()");
            throw new RuntimeException("aWordtype should have at least one word");
        }

        // Any of four cases matches. The menu may be the padded ALL value. It may equal the padded
        // form of the entry's word type. Its ALL token may prefix-match. Or it may be the
        // all-except-biblical choice while neither of the entry's first two words equals BIBLICAL,
        // ignoring case.
        if (
            menuWordType.equals(ModelConstantsDependant.PADDED_ALL)
            || menuWordType.equals(ModelUtilities.paddedAllMaxLimitedString(getWordType(aTargetLanguageConstant)))
            || matchAllToken(wordTypeFirstWord, menuWordTypeFirstWord, menuWordTypeSecondWord)
            || (menuWordType.equals(ModelConstantsDependant.ALL_EXCEPT_BIBLICAL)
                && (!wordTypeFirstWord.equalsIgnoreCase(LocaleConstants.BIBLICAL)
                    && !wordTypeSecondWord.equalsIgnoreCase(LocaleConstants.BIBLICAL)
            ))
        ) {
            return true;
        } else {
            throw new WordMatchException("matchWord() matchWordForWordType()");
        }
    }

    private boolean matchWordForMenuGender(
        final String menuGender,
        final int aTargetLanguageConstant
    ) throws WordMatchException {
        if (
            matchPaddedAll(menuGender, getGender(aTargetLanguageConstant))
        ) {
            return true;
        } else {
            throw new WordMatchException("matchWord() matchWordForMenuGender()");
        }
    }

    private boolean matchWordForMenuNumber(
        final String menuNumber,
        final int aTargetLanguageConstant
    ) throws WordMatchException {
        if (
            matchPaddedAll(menuNumber, getNumber(aTargetLanguageConstant))
        ) {
            return true;
        } else {
            throw new WordMatchException("matchWord() matchWordForMenuNumber()");
        }
    }

    private boolean matchWordForMenuTense(
        final String menuTense,
        final int aTargetLanguageConstant
    ) throws WordMatchException {
        if (
            matchPaddedAll(menuTense, getTense(aTargetLanguageConstant))
        ) {
            return true;
        } else {
            throw new WordMatchException("matchWord() matchWordForMenuTense()");
        }
    }

    private boolean matchWordForEffectiveTranslation(
        final int aTargetLanguageConstant
    ) throws WordMatchException {
        if (
            hasEffectiveTranslation(aTargetLanguageConstant)
        ) {
            return true;
        } else {
            throw new WordMatchException("matchWord() matchWordForEffectiveTranslation()");
        }
    }

    private boolean matchPaddedAll(final String menuString, final String entryString) {
        // Menu strings are held padded, so the entry value is padded the same way before
        // comparing.
        return menuString.equals(ModelConstantsDependant.PADDED_ALL)
            || menuString.equals(ModelUtilities.paddedAllMaxLimitedString(entryString));
    }

    private boolean matchAllToken(
        final String wordTypeFirstWord,
        final String menuWordTypeFirstWord,
        final String menuWordTypeSecondWord
    ) {
        // The menu's second token must be a prefix of the entry's first word. A menu value of ALL
        // alone has BLANK as its second token, and every string starts with an empty string, so it
        // matches every entry.
        return menuWordTypeFirstWord.equals(ModelConstantsDependant.ALL)
            && (wordTypeFirstWord.startsWith(menuWordTypeSecondWord)
        );
    }

    protected boolean wordMatchAudioForModel(final MelroTroModel melroTroModel) {
        return true;
    }

    /**
        Function: hasEffectiveTranslation
        Returns: true if the given translation constant exists for the entry and it is
        non-blank.
    */
    public boolean hasEffectiveTranslation(final int aTargetLanguageConstant) {

        // This uses getTranslation, so only the language's own translation counts.
        return getTranslation(aTargetLanguageConstant).length() > 0;
    }

    /**
        Always false here.
    */
    public boolean hasTranslationLanguageDetail(final int aTranslationLanguageConstant) {

        return false;
    }

    /**
        Function:
        Hash Code.
    */
    @Override
    public int hashCode() {
        // Only the word takes part, as in equals.
        return ModelUtilities.unicodeHash(getWord());
    }

    /**
        Function:
        Equals.
    */
    @Override
    public boolean equals(final Object object) {
        if (!(object instanceof Entry)) {
            return false;
        }

        // Equality depends only on the word after conversion to Unicode; translations, notes and
        // scores are ignored. A null or non-Entry argument gives false.
        final String leftHandUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(this.getWord());
        final String rightHandUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(((Entry) object).getWord());
        return Wordlist.searchMatchesUnicode(leftHandUnicode, rightHandUnicode, 100);
    }

    /** The difficulty_ of the Entry in the range 1 - 5. */
    private int gDifficulty = 3;

    /** The difficulty_ for the reverse translation. */
    private int gDifficultyReverse = 3;

    /** The frequency_ of the Entry. */
    private int gFrequency = 0;

    /** The chapterPage_ of the Entry used to allocate it to category and chapterPage. */
    private int gChapterPage = 0;

    /** The rate_ of success or failure for the word. */
    private double gVelocity = 0;
    /** How reliable gVelocity is. */
    private double gVelocityWeight = 0;

    /** The rate_ of success or failure for the word-reverse. */
    private double gVelocityReverse = 0;
    /** How reliable getVelocityReverse is. */
    private double gVelocityWeightReverse = 0;

    /** easinessWithinDifficulty is of the Entry 1 - 7. */
    private int gEasinessWithinDifficulty = 3;

    /** easinessWithinDifficultyReverse is the easinessWithinDifficulty_ for the reverse translation. */
    private int gEasinessWithinDifficultyReverse = 3;

    /** The Hebrew word or other language word represented by the Entry. */
    private String gWord = "";

    /** A general note for the Entry. */
    private String gNote = "";

    /**
        The original position_ in the List before any shuffles. Only used in
        memory not in files.
    */
    private int gOriginalPositionInList = -1;

    /** Audio File - the sephardi pronounciation. */
    private byte[] gSephardiAudio = new byte[0];

    /** Audio File - the ashkenazi pronounciation. */
    private byte[] gAshkenaziAudio = new byte[0];

    /**
        One byte array of audio for each translation language constant.
        - English is the first element.
    */
    private byte[][] gTranslationAudio = {
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0],
        new byte[0]
    };

    // Reflection fields, one per language and variable part. They are looked up
    // by name in setStringMethod() and getStringMethod().

    private static final String REFLECTION_STEM = "gReflect";


    /**
     * These fields are reached only by reflection, through names built from LANGUAGE_METHOD_PARTS
     * and VARIABLE_METHOD_PARTS, so they must stay public Strings with these exact names. The
     * English word type starts non-blank because a blank word type in any other language falls
     * back to it.
     */
    public String gReflectConstantEnglishWordType = DEFAULT_ENGLISH_WORD_TYPE;
    public String gReflectConstantRussianWordType = BLANK;
    public String gReflectConstantFrenchWordType = BLANK;
    public String gReflectConstantGermanWordType = BLANK;
    public String gReflectConstantSpanishWordType = BLANK;
    public String gReflectConstantPortugueseWordType = BLANK;
    public String gReflectConstantUnicode1WordType = BLANK;
    public String gReflectConstantUnicode2WordType = BLANK;
    public String gReflectConstantUnicode3WordType = BLANK;
    public String gReflectConstantUnicode4WordType = BLANK;

    public String gReflectConstantEnglishTranslation = BLANK;
    public String gReflectConstantRussianTranslation = BLANK;
    public String gReflectConstantFrenchTranslation = BLANK;
    public String gReflectConstantGermanTranslation = BLANK;
    public String gReflectConstantSpanishTranslation = BLANK;
    public String gReflectConstantPortugueseTranslation = BLANK;
    public String gReflectConstantUnicode1Translation = BLANK;
    public String gReflectConstantUnicode2Translation = BLANK;
    public String gReflectConstantUnicode3Translation = BLANK;
    public String gReflectConstantUnicode4Translation = BLANK;

    public String gReflectConstantEnglishGender = BLANK;
    public String gReflectConstantRussianGender = BLANK;
    public String gReflectConstantFrenchGender = BLANK;
    public String gReflectConstantGermanGender = BLANK;
    public String gReflectConstantSpanishGender = BLANK;
    public String gReflectConstantPortugueseGender = BLANK;
    public String gReflectConstantUnicode1Gender = BLANK;
    public String gReflectConstantUnicode2Gender = BLANK;
    public String gReflectConstantUnicode3Gender = BLANK;
    public String gReflectConstantUnicode4Gender = BLANK;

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

    public String gReflectConstantEnglishFullNote = BLANK;
    public String gReflectConstantRussianFullNote = BLANK;
    public String gReflectConstantFrenchFullNote = BLANK;
    public String gReflectConstantGermanFullNote = BLANK;
    public String gReflectConstantSpanishFullNote = BLANK;
    public String gReflectConstantPortugueseFullNote = BLANK;
    public String gReflectConstantUnicode1FullNote = BLANK;
    public String gReflectConstantUnicode2FullNote = BLANK;
    public String gReflectConstantUnicode3FullNote = BLANK;
    public String gReflectConstantUnicode4FullNote = BLANK;

}
