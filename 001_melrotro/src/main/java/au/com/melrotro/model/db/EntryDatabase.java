/*
 * Wraps a persisted Word record as an Entry, reading and writing its Hebrew word, difficulty and
 * velocity values, audio, per-direction statistics and per-language translation details.
 * Translation getters and setters go through getLanguageTranslationDetail, which scans the word's
 * detail set and, when the language has no record, builds one, saves it and adds it to the word.
 * The NoDefault and has-style methods check for existence first and do not create records. Reads
 * that come back blank fall back to the record for language 101 and then to Entry's defaults. With
 * a null Database the entry lives only in memory: lookups build standalone objects and every
 * persist call is skipped.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Language;
import au.com.melrotro.model.db.generated.LanguageGender;
import au.com.melrotro.model.db.generated.LanguageNumber;
import au.com.melrotro.model.db.generated.LanguageSound;
import au.com.melrotro.model.db.generated.LanguageTense;
import au.com.melrotro.model.db.generated.LanguageTranslationDetail;
import au.com.melrotro.model.db.generated.LanguageWordType;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.db.generated.WordDifficulty;
import au.com.melrotro.ui.UIUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This Entry is a wrapper for the persistent 
 * Word Object.
 */
public class EntryDatabase extends Entry {
    
    /** Abstraction of database */
    private Database gDatabase;

    /**
     * This persistent bean is the centre of this wrapper.
     */
    private Word gPersistentWord;

    /**
     * Normal constructor.
     * 
     * @param aWord Persistent word Object which this is wrapping.
     * @param database Abstraction of database
     */
    public EntryDatabase(Word aWord, Database database) {
        // Stored before initialise, though initialise does not use it. Every later persist call
        // checks this field, and null keeps the whole entry in memory only.
        gDatabase = database;
        initialise(aWord);
    }
    
    /**
     * Factory for a default entry.
     * 
     * @param aWordString The Hebrew word.
     * @param database Abstraction of database
     * @return Default Entry object with the appropriate Hebrew word.
     */
    public static EntryDatabase defaultEntryForWord(String aWordString, Database database) {
        // The new Word carries only the Hebrew text and an empty translation-detail set. The
        // constructor then supplies a WordDifficulty because none is set. Nothing is saved here,
        // since update is not called.
        Word word = new Word();
        word.setHebrewWord(aWordString);
        // An empty set rather than null is needed because getLanguageTranslationDetailNoCreate
        // iterates it directly and createLanguageTranslationDetailIfNeeded adds to it.
        word.setLanguageTranslationDetails(new HashSet());

        EntryDatabase entryDatabase = new EntryDatabase(word, database);

        return entryDatabase;
    }

    /**
     * @param aWord Persistent word Object which this is wrapping.
     */
    private void initialise(Word aWord) {
        this.gPersistentWord = aWord;

        // A null word is replaced by a blank one: empty text and note, position -1, frequency and
        // chapter page 0, and an empty detail set. Position -1 also makes right and wrong ignore
        // the entry.
        if (this.gPersistentWord == null) {
            gPersistentWord = new Word();
            gPersistentWord.setHebrewWord("");
            gPersistentWord.setOriginalPosition(new Integer(-1));
            gPersistentWord.setLanguageTranslationDetails(new HashSet());
            gPersistentWord.setFrequency(new Integer(0));
            gPersistentWord.setChapterPage(new Integer(0));
            gPersistentWord.setNote("");
        }

            // Runs for every word, supplied or blank. The difficulty and velocity getters and
            // setters dereference WordDifficulty without a null check, so it must exist from here
            // on. Only the forward difficulty and easiness (3 and 3) and the forward velocity
            // values (0.0) are seeded.
            WordDifficulty wordDifficulty = gPersistentWord.getWordDifficulty();

            if (wordDifficulty == null) {
                wordDifficulty = new WordDifficulty();
                wordDifficulty.setDifficulty(new Integer(3));
                wordDifficulty.setEasinessWithinDifficulty(new Integer(3));
                wordDifficulty.setVelocity(0.0);
                wordDifficulty.setVelocityWeight(0.0);

                // Attached in memory only; no save happens in this method.
                gPersistentWord.setWordDifficulty(wordDifficulty);
            }
    }
    
    /**
     * Persist the change in the underlying Word object.
     */
    public void update() {
        // The whole word is passed to the end call, unlike the field setters, which pass only the
        // changed child object. Without a database this does nothing.
        if (gDatabase != null) {
            gDatabase.updatePersistentObjectStart();
            gDatabase.updatePersistentObjectEnd(gPersistentWord);
        }
    }

    /**
     * Delete the persistent Word if the Database is allocated.
     */
    public void delete() {
        if (gDatabase != null) {
            // Without a database the object is left as it is and nothing else happens.
            gDatabase.deleteWord(gPersistentWord);
        }
    }

    /**
     * For unit testing purposes, return an entry populated with test data.
     * 
     * @param aName Name of the test.
     * @param aWordType Word type for the tests.
     * @param aGender Gender for the tests.
     * @param aNumber Number for the tests.
     * @param anOriginalPositionInList Position in list.
     * @return Test Entry.
     */
    public static Entry getTestEntry(
            String aName, String aWordType, String aGender, String aNumber, int anOriginalPositionInList) {

        // With a null database every setter below changes only memory, and lookups build
        // standalone Language and word-type objects.
        EntryDatabase theEntry = new EntryDatabase(Database.getBlankNonPersistentWord(), null);
        theEntry.setDifficulty(3, true);
        theEntry.setDifficulty(3, false);
        theEntry.setFrequency(111);
        theEntry.setEasinessWithinDifficulty(3, true);
        theEntry.setEasinessWithinDifficulty(3, false);
        theEntry.setWord(aName + " word");
        theEntry.setNote(aName + " note");
        theEntry.setChapterPage(0);
        theEntry.setOriginalPositionInList(anOriginalPositionInList);

        int i;
        // The loop starts at index 1 and maps index i to language id 100 + i. With four entries in
        // LANGUAGES it fills ids 101, 102 and 103. Tense and full note are not set for any
        // language.
        for (i = 1; i < LocaleConstants.LANGUAGES.length; i++) {
            int j = 100 + i;
            theEntry.setWordType(aWordType, j);
            theEntry.setTranslation(aName + " translation " + LocaleConstants.getLanguageString(j), j);
            theEntry.setGender(aGender, j);
            theEntry.setNumber(aNumber, j);
        }

        return theEntry;
    }
    
    /**
     * Copy rows from other Entry object.
     * 
     * @param anEntry Other Entry object.
     * @param fullCopy Full copy vs just Translations (no Audio).
     * @param canClobber If true replace existing strings in translations.  
     * @return True is an update to this Entry has occurred.
     *  
     * @see au.com.melrotro.model.Entry#copyEntryStrings
     * (au.com.melrotro.model.Entry, boolean, boolean)
     */
    protected boolean copyEntryStrings(Entry anEntry, boolean fullCopy, boolean canClobber) {
        // Raised only when a blank field here receives a non-blank value from the other entry
        // through the fill-in path below.
        boolean definateNonTrivalUpdate = false;
        Iterator iter = 
          Arrays.asList(
            LocaleConstants.TRANSLATION_CONSTANTS).iterator();
        

        // Walks each translation language in TRANSLATION_CONSTANTS order. A language where the
        // source has no non-blank translation of its own is skipped entirely.
        while (iter.hasNext()) {
            int languageConstant = ((Integer) iter.next()).intValue();
            if (anEntry.hasEffectiveTranslation(languageConstant)) {
                String OtherWordTypeString = anEntry.getWordType(languageConstant);
                String OtherTranslationString = anEntry.getTranslation(languageConstant);
                String OtherGenderString = anEntry.getGender(languageConstant);
                String OtherNumberString = anEntry.getNumber(languageConstant);
                String OtherTenseString = anEntry.getTense(languageConstant);
                String OtherFullNoteString = anEntry.getFullNote(languageConstant);

                // Clobbering overwrites all six fields, blanks included, and skips the fill-in
                // checks below.
                if (canClobber) {
                    this.setWordType(OtherWordTypeString, languageConstant);
                    this.setTranslation(OtherTranslationString, languageConstant);
                    this.setGender(OtherGenderString, languageConstant);
                    this.setNumber(OtherNumberString, languageConstant);
                    this.setTense(OtherTenseString, languageConstant);
                    this.setFullNote(OtherFullNoteString, languageConstant);

                    continue;
                }

                // Without clobbering, fields are copied only into a language that already has a
                // non-blank translation of its own here. A language with none gets nothing.
                // Blankness is judged through this entry's fallback getters, so a value inherited
                // from the language 101 record counts as present and is not overwritten.
                if (this.hasEffectiveTranslation(languageConstant)) {

                    String existingWordTypeString 
                    = this.getWordType(languageConstant);
                    String existingTranslationString 
                    = this.getTranslation(languageConstant);
                    String existingGenderString = this.getGender(languageConstant);
                    String existingNumberString = this.getNumber(languageConstant);
                    String existingTenseString = this.getTense(languageConstant);
                    String existingFullNoteString = this.getFullNote(languageConstant);

                    if (existingWordTypeString.equals("")) {
                        this.setWordType(OtherWordTypeString, languageConstant);
                        // Copying a blank over a blank is not counted as an update.
                        if (!OtherWordTypeString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                    if (existingTranslationString.equals("")) {
                        this.setTranslation(OtherTranslationString, languageConstant);
                        if (!OtherTranslationString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                    if (existingGenderString.equals("")) {
                        this.setGender(OtherGenderString, languageConstant);
                        if (!OtherGenderString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                    if (existingNumberString.equals("")) {
                        this.setNumber(OtherNumberString, languageConstant);
                        if (!OtherNumberString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                    if (existingTenseString.equals("")) {
                        this.setTense(OtherTenseString, languageConstant);
                        if (!OtherTenseString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                    if (existingFullNoteString.equals("")) {
                        this.setFullNote(OtherFullNoteString, languageConstant);
                        if (!OtherFullNoteString.equals("")) {
                            definateNonTrivalUpdate = true;
                        }
                    }
                }
            }
        }
        
        return definateNonTrivalUpdate;
    }
    
    /**
     * Copies all six text fields plus audio from one language of anOldEntry into another language
     * of this entry. Each setter creates the target's translation-detail record if it is missing
     * and persists its own change, so the copy is written one field at a time.
     */
    public void copyLanguage(Entry anOldEntry, 
            int translationLanguageFromConstant, 
            int translationLanguageToConstant) {

        this.setWordType(
                anOldEntry.getWordType(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setTranslation(
                anOldEntry.getTranslation(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setGender(
                anOldEntry.getGender(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setNumber(
                anOldEntry.getNumber(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setTense(
                anOldEntry.getTense(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setFullNote(
                anOldEntry.getFullNote(translationLanguageFromConstant),
                translationLanguageToConstant);
        this.setTranslationAudio(
                anOldEntry.getTranslationAudio(translationLanguageFromConstant),
                translationLanguageToConstant);
    }

    /**
     * The loop only confirms that the constant is one of TRANSLATION_CONSTANTS, so an unknown
     * constant changes nothing. The record is kept and blanked rather than removed, and its audio
     * becomes an empty array, which reads back as no audio.
     */
    public void deleteLanguage(int translationLanguageFromConstant) {

        Iterator iter = 
          Arrays.asList(
            LocaleConstants.TRANSLATION_CONSTANTS).iterator();

        while (iter.hasNext()) {
            int languageConstant = ((Integer) iter.next()).intValue();
            if (languageConstant == translationLanguageFromConstant) {
                // Language 101 gets the placeholder word type "DefaultWordType", the same literal
                // getWordType falls back to, instead of a blank.
                if (translationLanguageFromConstant
                        == 101) {
                    this.setWordType("DefaultWordType", languageConstant);
                }
                else {
                    this.setWordType("", languageConstant);
                }
                this.setTranslation("", languageConstant);
                this.setGender("", languageConstant);
                this.setNumber("", languageConstant);
                this.setTense("", languageConstant);
                this.setFullNote("", languageConstant);
                this.setTranslationAudio(new byte[0], languageConstant);
            }
        }
    }
    
    
    /**
     * Rebuilds the word's statistic list from the opposite direction alone, which drops this
     * direction's entries, then persists the word.
     */
    public void deleteIndividualWordStatistics(boolean forward) {
        this.setIndividualWordStatisticsRaw(new ArrayList(), forward);
        update();
    }
    
    /**
     * Clears this direction first, then copies each given statistic into a fresh object forced to
     * this direction. The copy keeps difficulty, velocity weight and timestamp, and the source
     * objects are not attached to this word. Each copy is saved on its own when a database exists.
     * The list is then attached and the word updated a second time.
     */
    public void replaceIndividualWordStatistics(List otherEntriesIndividualWordStatistics, boolean forward) {
        this.deleteIndividualWordStatistics(forward);
        List individualWordStatisticsRaw = new ArrayList();
        Iterator iter = otherEntriesIndividualWordStatistics.iterator();
        while (iter.hasNext()) {
            IndividualWordStatistic otherIndividualWordStatistic = 
                (IndividualWordStatistic) iter.next();
            IndividualWordStatistic iws = new IndividualWordStatistic();
            iws.setForward(forward);
            iws.setDifficulty(otherIndividualWordStatistic.getDifficulty());
            iws.setVelocityWeight(otherIndividualWordStatistic.getVelocityWeight());
            iws.setObservationTimestamp(otherIndividualWordStatistic.getObservationTimestamp());
            if (gDatabase != null) {
                gDatabase.savePersistentObject(iws);
            }
            individualWordStatisticsRaw.add(iws);
        }
        this.setIndividualWordStatisticsRaw(individualWordStatisticsRaw, forward);
        update();
    }
    
    private void setIndividualWordStatisticsRaw(List individualWordStatisticsRaw, 
            boolean forward) {
        // The opposite direction's statistics come first and the given ones are appended, so the
        // stored order is opposite direction, then this one. The passed list replaces this
        // direction entirely. A caller that wants to add must include the existing entries, as
        // createAndAddIndividualWordStatisticRaw does.
        List list = this.getIndividualWordStatisticsRaw(!forward);
        list.addAll(individualWordStatisticsRaw);
        this.gPersistentWord.setIndividualWordStatistics(list);
    }

    public List getIndividualWordStatistics(boolean forward) {
        // An empty direction is seeded with two snapshots of the current difficulty and velocity
        // weight, with a short sleep between them, and the word is persisted. A caller therefore
        // normally receives at least two entries. The result is a freshly filtered list, so
        // changing it does not change the word.
        List rawList = this.getIndividualWordStatisticsRaw(forward);
        if (rawList == null || rawList.isEmpty()) {
            this.createAndAddIndividualWordStatisticRaw(forward);
            UIUtilities.safeSleep(100L); // ensure the timestamps differ
            this.createAndAddIndividualWordStatisticRaw(forward);
            this.update();
        }
        rawList = this.getIndividualWordStatisticsRaw(forward);
        // Guards a list that is still empty after seeding, so the caller always gets a non-null
        // list.
        if (rawList == null || rawList.isEmpty()) {
            rawList = new ArrayList();
        }
        return rawList;
    }

    private List getIndividualWordStatisticsRaw(boolean forward) {
        // Splits the word's mixed list by direction into a new ArrayList. A null list on the word
        // reads as empty. Because the result is a new list, callers can add to it without touching
        // the word.
        List rawList = this.gPersistentWord.getIndividualWordStatistics();
        if (rawList == null) {
            rawList = new ArrayList();
        }
        List list = new ArrayList();
        Iterator iterator = rawList.iterator();
        while (iterator.hasNext()) {
            IndividualWordStatistic iws = (IndividualWordStatistic) iterator.next();
            if (iws.isForward() == forward) {
                list.add(iws);
            }
        }
        return list;
    }
    
    public IndividualWordStatistic getIndividualWordStatisticAt(int position, boolean forward) {
        // Goes through getIndividualWordStatistics, so it may seed and persist two entries first.
        // A position past the end throws IndexOutOfBoundsException from List.get.
        return (IndividualWordStatistic) getIndividualWordStatistics(forward).get(position);
    }

    /**
     * Snapshots this direction's current difficulty and velocity weight with the present time. The
     * object is saved first when a database exists, then appended after this direction's existing
     * entries, and the word is updated.
     */
    public void createAndAddIndividualWordStatisticRaw(boolean forward) {
        IndividualWordStatistic iws = new IndividualWordStatistic();
        iws.setForward(forward);
        iws.setDifficulty(new Integer(this.getDifficulty(forward)));
        iws.setVelocityWeight(this.getVelocityWeight(forward));
        iws.setObservationTimestamp(new Date());
        if (gDatabase != null) {
            gDatabase.savePersistentObject(iws);
        }
        List newRawList = this.getIndividualWordStatisticsRaw(forward);
        newRawList.add(iws);
        this.setIndividualWordStatisticsRaw(newRawList, forward);
        update();
    }
    
    /**
     * @param aTranslationLanguageConstant Internal constant for the
     * language record.
     * @return Persistent word type for the given language.
     */
    public String getWordType(int aTranslationLanguageConstant) {
        // Three-level fallback: this language's own word type, then the language 101 record's,
        // then the literal "DefaultWordType". For example, language 102 with a blank type and a
        // 101 record of "noun" returns "noun". The 101 record is read through the creating lookup,
        // so it is added and saved if it is absent.
        String wordType = getWordTypeNoDefault(aTranslationLanguageConstant);

        if (wordType.length() == 0) {
            wordType = getLanguageTranslationDetail(
                    101, 
            false).getLanguageWordType().getWordType();
        }

        if (wordType.length() == 0) {
            wordType = "DefaultWordType";
        }

        return wordType;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for the
     * language record.
     * @return Persistent word type for the given language - blank if none found.
     */
    public String getWordTypeNoDefault(int aTranslationLanguageConstant) {
        String wordType = "";

        // Checked first so that asking about an absent language does not create its record.
        if (hasTranslationLanguageDetail(aTranslationLanguageConstant)) {
            wordType = getLanguageTranslationDetail(
                    aTranslationLanguageConstant, 
            false).getLanguageWordType().getWordType();
        }

        return wordType;
    }
    
    /**
     * @return Total number of occurrences of this word in the chapters of the book.
     */
    public int getFrequency() {
        // A stored 0 counts as unset and defers to the superclass value.
        int f = gPersistentWord.getFrequency(); 
        if (f != 0) {
            return f;
        }
        else {
            return super.getFrequency();
        }
    }

    /**
     * @return First page of the book that this word occurs on.
     */
    public int getChapterPage() {
        // As with frequency, 0 defers to the superclass, so setChapterPage(0) reads back as the
        // superclass chapter page.
        int cp = gPersistentWord.getChapterPage();
        if (cp != 0) {
            return cp;
        }
        else {
            return super.getChapterPage();
        }
    }

    /**
     * Each direction has its own column, difficulty or difficultyReverse, and 0 defers to Entry.
     * initialise seeds only the forward value.
     */
    public int getDifficulty(boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        int d;
        if (forward) {
            d = wd.getDifficulty();
        }
        else {
            d = wd.getDifficultyReverse();
        }
        
        if (d != 0) {
            return d;
        }
        else {
            return super.getDifficulty(forward);
        }
    }

    /**
     * Unlike the difficulty getter, a null Integer is accepted here and, like 0, defers to the
     * superclass.
     */
    public int getEasinessWithinDifficulty(boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        int ewd = 0;
        Integer eWD = null;
        if (forward) {
            eWD = wd.getEasinessWithinDifficulty();
        }
        else {
            eWD = wd.getEasinessWithinDifficultyReverse();
        }
        if (eWD != null) {
            ewd = eWD.intValue();
        }
        if (ewd == 0) {
            ewd = super.getEasinessWithinDifficulty(forward);
        }
        return ewd;
    }

    /**
     * A velocity of 0.0 defers to the superclass, so the 0.0 that initialise seeds reads as the
     * superclass value.
     */
    public double getVelocity(boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        double v;
        if (forward) {
            v = wd.getVelocity();
        }
        else {
            v = wd.getVelocityReverse();
        }
        if (v != 0) {
            return v;
        }
        else {
            return super.getVelocity(forward);
        }
    }

    /**
     * Same rule as velocity: 0.0, including the seeded value, reads as the superclass weight.
     */
    public double getVelocityWeight(boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        double vw;
        if (forward) {
            vw = wd.getVelocityWeight();
        }
        else {
            vw = wd.getVelocityWeightReverse();
        }
        if (vw != 0) {
            return vw;
        }
        else {
            return super.getVelocityWeight(forward);
        }
    }

    /**
     * @return Hebrew word of this record.
     */
    public String getWord() {
        return gPersistentWord.getHebrewWord();
    }
    
    /**
     * Recommended method for getting the translation detail associated with a language.
     * @param aTranslationLanguageConstant Internal constant for record.
     * @param useEnglishDefault If no Language Translation Detail found for the 
     * given language, then use the default?
     * @return LanguageTranslationDetail for the given language.
     */
    private LanguageTranslationDetail getLanguageTranslationDetail(
            int aTranslationLanguageConstant, boolean useEnglishDefault) {

        // Lookup, then create, so the result is never null. With useEnglishDefault true, a missing
        // language returns the 101 record when one exists. Only when neither exists is a record
        // created, and it is created for the requested language, not for 101.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetailNoCreate(
            aTranslationLanguageConstant, useEnglishDefault);

        languageTranslationDetail = 
            createLanguageTranslationDetailIfNeeded(
                    aTranslationLanguageConstant, languageTranslationDetail);

        return languageTranslationDetail;
    }
    
    /**
     * Get the language translation detail but with no auto-create.
     * 
     * @param aTranslationLanguageConstant Internal constant for record.
     * @param useEnglishDefault If no Language Translation Detail found for the 
     * given language, then use the default?
     * @return LanguageTranslationDetail for the given language - null if none.
     */
    private LanguageTranslationDetail getLanguageTranslationDetailNoCreate(
            int aTranslationLanguageConstant, boolean useEnglishDefault) {
        
        // Scans the whole set on every call. If a language appears more than once, the last one
        // iterated wins. The 101 record is captured in the same pass, so the fallback costs no
        // second scan.
        LanguageTranslationDetail languageTranslationDetail = null;
        LanguageTranslationDetail englishLanguageTranslationDetail = null;
        
        Iterator iterator = 
            gPersistentWord.getLanguageTranslationDetails().iterator();
        while (iterator.hasNext()) {
            LanguageTranslationDetail element = 
                (LanguageTranslationDetail) iterator.next();
            int languageId = element.getLanguage().getLanguageId();
            if (languageId == aTranslationLanguageConstant) {
                languageTranslationDetail = element;
            }
            if (languageId == 101) {
                englishLanguageTranslationDetail = element;
            }
        }

        // The fallback is used only when asked for, and it is null itself when the word has no 101
        // record.
        if ((languageTranslationDetail == null) && (useEnglishDefault)) {
            languageTranslationDetail = englishLanguageTranslationDetail;
        }

        return languageTranslationDetail;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @param languageTranslationDetail LanguageTranslationDetail for the given 
     * language - null if none.
     * @return Create a languageTranslationDetail if one isn't there for the given 
     * language constant.
     */
    private LanguageTranslationDetail createLanguageTranslationDetailIfNeeded(
            int aTranslationLanguageConstant,
            LanguageTranslationDetail languageTranslationDetail) {
        LanguageTranslationDetail newLanguageTranslationDetail =
            languageTranslationDetail;

        // Without a database, a standalone Language with the requested id and a blank word type
        // are built. With one, the Language and the blank word type for that language are obtained
        // from the database. The new record starts with a blank translation, so
        // hasEffectiveTranslation stays false for it.
        if (newLanguageTranslationDetail == null) {
            Language language = null;
            LanguageWordType languageWordType = null;
            if (gDatabase == null) {
                language = new Language();
                language.setLanguageId(new Integer(aTranslationLanguageConstant));
                languageWordType = new LanguageWordType();
                languageWordType.setWordType("");
            }
            else {
                language = gDatabase.getLanguage(aTranslationLanguageConstant);
                languageWordType = 
                    gDatabase.getLanguageWordType("", language);
            }
            newLanguageTranslationDetail = new LanguageTranslationDetail();
            newLanguageTranslationDetail.setLanguage(language);
            newLanguageTranslationDetail.setLanguageWordType(languageWordType);
            newLanguageTranslationDetail.setTranslation("");
            // Saved and registered before it is added to the word, then the word is updated. Any
            // creating read therefore has database side effects.
            if (gDatabase != null) {
                gDatabase.savePersistentObject(newLanguageTranslationDetail);
                gDatabase
                .addLanguageTranslationDetail(newLanguageTranslationDetail);
            }
            gPersistentWord.getLanguageTranslationDetails()
            .add(newLanguageTranslationDetail);
            update();
        }

        return newLanguageTranslationDetail;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @return Persistent gender for the given language.
     * @see au.com.melrotro.model.Entry#getGender(int)
     * @see #getGenderNoDefault(int)
     */
    public String getGender(int aTranslationLanguageConstant) {
        // The first read falls back, so a missing language yields the 101 record's gender
        // directly. If the result is still blank, the 101 record is read again (created if absent)
        // and its gender is used. A null at either step becomes "". Example: language 102 with
        // gender "" and a 101 record with "f" returns "f".
        String gender = "";
        LanguageGender languageGender = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, true)
            .getLanguageGender();
        if (languageGender != null) {
            gender = languageGender.getGender();
        }
        if (gender == null) {
            gender = "";
        }

        if (gender.equals("")) {
            languageGender = 
                getLanguageTranslationDetail(101, false)
                .getLanguageGender();
        }
        if (languageGender != null) {
            gender = languageGender.getGender();
        }
        if (gender == null) {
            gender = "";
        }

        return gender;
    }

    /**
     * Returns the languageTranslationDetail without falling back to the default
     * record and without creating one when it is missing.
     * 
     * @param aTranslationLanguageConstant Internal constant for the language record.
     * @return languageTranslationDetail without default.  Null if there isn't one.
     */
    private LanguageTranslationDetail optimisedNoDefaultGetLanguageTranslationDetail(
    		int aTranslationLanguageConstant) {
    	
    	LanguageTranslationDetail languageTranslationDetail = null;
    	
        // Only existing records are fetched, so the NoDefault getters built on this never create a
        // record and never substitute the 101 record.
        if (hasTranslationLanguageDetail(aTranslationLanguageConstant)) {
            languageTranslationDetail = getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        }

    	return languageTranslationDetail;
    }

    /**
     * Version of getGender which does not fall back to the default
     * (English) record.
     * 
     * @param aTranslationLanguageConstant Internal constant for the language record.
     * @return Gender for the translation, ignoring any default setting and 
     * returning empty string if none found.
     */
    public String getGenderNoDefault(int aTranslationLanguageConstant) {
        LanguageGender languageGender = null;
        String gender = "";
        
        LanguageTranslationDetail languageTranslationDetail = 
        	optimisedNoDefaultGetLanguageTranslationDetail(aTranslationLanguageConstant);

        if (languageTranslationDetail != null) {
            languageGender = languageTranslationDetail.getLanguageGender();
        }
        
        if (languageGender != null) {
            gender = languageGender.getGender();
        }
        
        if (gender == null) {
            gender = "";
        }
        return gender;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @return Persistent number for the given language.
     */
    public String getNumber(int aTranslationLanguageConstant) {
        // Same two-step fallback as getGender. A blank number on an existing record of this
        // language is also replaced by the 101 record's number.
        String number = "";
        LanguageNumber languageNumber = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, true)
            .getLanguageNumber();
        if (languageNumber != null) {
            number = languageNumber.getNumber();
        }
        if (number == null) {
            number = "";
        }

        if (number.equals("")) {
            languageNumber = 
                getLanguageTranslationDetail(101, false)
                .getLanguageNumber();
        }
        if (languageNumber != null) {
            number = languageNumber.getNumber();
        }
        if (number == null) {
            number = "";
        }

        return number;
    }

    /**
     * Version of getNumber which does not fall back to the default
     * (English) record.
     * 
     * @param aTranslationLanguageConstant Internal constant for the language record.
     * @return Number for the translation, ignoring any default setting and 
     * returning empty string if none found.
     */
    public String getNumberNoDefault(int aTranslationLanguageConstant) {
        LanguageNumber languageNumber = null;
        String number = "";

        LanguageTranslationDetail languageTranslationDetail = 
        	optimisedNoDefaultGetLanguageTranslationDetail(aTranslationLanguageConstant);
        
        if (languageTranslationDetail != null) {
            languageNumber = languageTranslationDetail.getLanguageNumber();
        }
        if (languageNumber != null) {
            number = languageNumber.getNumber();
        }
        if (number == null) {
            number = "";
        }
        return number;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @return Persistent tense for the given language.
     */
    public String getTense(int aTranslationLanguageConstant) {
        // Same two-step fallback for tense. If the 101 record has no tense object, the result is
        // "".
        String tense = "";
        LanguageTense languageTense = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, true)
            .getLanguageTense();
        if (languageTense != null) {
            tense = languageTense.getTense();
        }
        if (tense == null) {
            tense = "";
        }

        if (tense.equals("")) {
            languageTense = 
                getLanguageTranslationDetail(101, false)
                .getLanguageTense();
        }
        if (languageTense != null) {
            tense = languageTense.getTense();
        }
        if (tense == null) {
            tense = "";
        }

        return tense;
    }

    /**
     * Version of getTense which does not fall back to the default
     * (English) record.
     * 
     * @param aTranslationLanguageConstant Internal constant for the language record.
     * @return Tense for the translation, ignoring any default setting and 
     * returning empty string if none found.
     */
    public String getTenseNoDefault(int aTranslationLanguageConstant) {
        LanguageTense languageTense = null;
        String tense = "";

        LanguageTranslationDetail languageTranslationDetail = 
        	optimisedNoDefaultGetLanguageTranslationDetail(aTranslationLanguageConstant);
        
        if (languageTranslationDetail != null) {
            languageTense = languageTranslationDetail.getLanguageTense();
        }
        if (languageTense != null) {
            tense = languageTense.getTense();
        }
        if (tense == null) {
            tense = "";
        }
        return tense;
    }

    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @return Persistent language translation detailed note for the given language.
     */
    public String getFullNote(int aTranslationLanguageConstant) {
        // Same fallback for the detailed note: a note that is blank on this language and set on
        // the 101 record is returned as the 101 note.
        String fullNote = "";
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, true);
        if (languageTranslationDetail != null) {
            fullNote = languageTranslationDetail.getDetailedNote();
        }
        if (fullNote == null) {
            fullNote = "";
        }

        if (fullNote.equals("")) {
            languageTranslationDetail = getLanguageTranslationDetail(
                    101, false);
        }
        if (languageTranslationDetail != null) {
            fullNote = languageTranslationDetail.getDetailedNote();
        }

        if (fullNote == null) {
            fullNote = "";
        }

        return fullNote;
    }

    /**
     * @return Persistent note - blank if none.
     */
    public String getNote() {
        String note = gPersistentWord.getNote();
        if (note == null) {
            note = "";
        }

        return note;
    }    
    
    /**
     * @param aTranslationLanguageConstant Internal constant for record.
     * @return Persistent translation word for the given language.
     */
    public String getTranslation(int aTranslationLanguageConstant) {
        // Unlike gender, number and tense, the first lookup does not fall back. A missing language
        // therefore gets its own record created, saved and added before the 101 record is
        // consulted.
        String translation = "";
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        if (languageTranslationDetail != null) {
            translation = languageTranslationDetail.getTranslation();
        }
        if (translation == null) {
            translation = "";
        }

        if (translation.equals("")) {
            languageTranslationDetail = getLanguageTranslationDetail(
                    101, false);
        }
        if (languageTranslationDetail != null) {
            translation = languageTranslationDetail.getTranslation();
        }

        if (translation == null) {
            translation = "";
        }

        return translation;
    }

    /**
     * @param translationLanguageConstant Internal constant for record.
     * @return Persistent audio (sample) for the given translation language.
     */
    public byte[] getTranslationAudio(int translationLanguageConstant) {
        byte[] returnValue = new byte[0];
        // Existence is checked first, so reading audio never creates a record. An absent record or
        // sound returns an empty array.
        if (hasTranslationLanguageDetail(translationLanguageConstant)) {
            LanguageTranslationDetail languageTranslationDetail
            = getLanguageTranslationDetail(
                    translationLanguageConstant, false);
            LanguageSound languageSound = languageTranslationDetail
            .getLanguageSound();
            if (languageSound != null) {
                returnValue = languageSound.getSound(); 
            }
        }
        
        return returnValue;
    }

    /**
     * @return Persistent Sephardi Hebrew word audio (sample).
     */
    public byte[] getSephardiAudio() {
        // An entry with no sound returns an empty array, and wordMatchAudioForModel treats length
        // 0 as no audio.
        byte[] returnValue = new byte[0];
        LanguageSound languageSound = gPersistentWord.getSephardiAudio();
        if (languageSound != null) {
            returnValue = languageSound.getSound();
        }
        return returnValue;
    }

    /**
     * @return Persistent Ashkenazi Hebrew word audio (sample).
     */
    public byte[] getAshkenaziAudio() {
        byte[] returnValue = new byte[0];
        LanguageSound languageSound = gPersistentWord.getAshkenaziAudio();
        if (languageSound != null) {
            returnValue = languageSound.getSound();
        }
        return returnValue;
    }

    /**
     * @return Word position in original list.
     */
    public int getOriginalPositionInList() {
        return gPersistentWord.getOriginalPosition(); 
    }

    /**
     * @param aTranslationLanguageConstant Internal language identifier.
     * @return True if an effective translation is found for the 
     * given language (without proxying the default).
     */
    public boolean hasEffectiveTranslation(int aTranslationLanguageConstant) {
        // Uses no fallback and creates nothing. A whitespace-only translation such as "  " counts
        // as absent.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetailNoCreate(
                aTranslationLanguageConstant, false);

        return (languageTranslationDetail != null) &&
            languageTranslationDetail.getTranslation() != null &&
            languageTranslationDetail.getTranslation().trim().length() > 0;
    }
    
    
    /**
     * True even when every field of the record is blank, for example after deleteLanguage.
     */
    public boolean hasTranslationLanguageDetail(int aTranslationLanguageConstant) {
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetailNoCreate(
                aTranslationLanguageConstant, false);

        return (languageTranslationDetail != null);
    }

    /**
     * Lets the field setters run without a database; the change then stays on the in-memory
     * object.
     */
    private void updatePersistentObjectStart() {
        if (gDatabase != null) {
            gDatabase.updatePersistentObjectStart();        
        }
    }

    private void updatePersistentObjectEnd(Object object) {
        if (gDatabase != null) {
            gDatabase.updatePersistentObjectEnd(object);
        }
    }

    /**
     * Start is called before the change and End afterwards with the changed WordDifficulty, not
     * the whole word.
     */
    protected void setDifficultyPrimative(int difficulty, boolean forward) {

        updatePersistentObjectStart();
        
        WordDifficulty wordDifficulty = gPersistentWord.getWordDifficulty();
        if (forward) {
            wordDifficulty.setDifficulty(new Integer(difficulty));
        }
        else {
            wordDifficulty.setDifficultyReverse(new Integer(difficulty));
        }

        updatePersistentObjectEnd(wordDifficulty);
    }
    
    /**
     * Set persistent word type for the given language.
     * 
     * @param aWordType Word type.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setWordType(String aWordType, int aTranslationLanguageConstant) {
        // The word-type object is resolved before the detail lookup. With a database it is
        // whatever the database returns for this string and language, not a new object.
        LanguageWordType languageWordType;
        if (gDatabase == null) {
            languageWordType = new LanguageWordType();
            languageWordType.setWordType(aWordType);
        }
        else {
            languageWordType = gDatabase.getLanguageWordType(
                    aWordType,
                    gDatabase.getLanguage(aTranslationLanguageConstant));
        }

        // Creates the language's record if it is absent. That creation saves and updates on its
        // own, before the bracketed change below.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);

        updatePersistentObjectStart();
        languageTranslationDetail.setLanguageWordType(languageWordType);    
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set persistent gender for the given language.
     * 
     * @param aGender Gender.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setGender(String aGender, int aTranslationLanguageConstant) {
        // Gender, number and tense setters follow one pattern: fetch or create the record, resolve
        // the value object, then bracket the assignment.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        LanguageGender languageGender;
        if (gDatabase == null) {
            languageGender = new LanguageGender();
            languageGender.setGender(aGender);
        }
        else {
            languageGender = gDatabase.getLanguageGender(
                    aGender, 
                    gDatabase.getLanguage(aTranslationLanguageConstant));
        }
        updatePersistentObjectStart();
        languageTranslationDetail.setLanguageGender(languageGender);    
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set persistent number for the given language.
     * 
     * @param aNumber Persistent number for the given language.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setNumber(String aNumber, int aTranslationLanguageConstant) {
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        LanguageNumber languageNumber;
        if (gDatabase == null) {
            languageNumber = new LanguageNumber();
            languageNumber.setNumber(aNumber);
        }
        else {
            languageNumber = gDatabase.getLanguageNumber(
                    aNumber, 
                    gDatabase.getLanguage(aTranslationLanguageConstant));
        }
        updatePersistentObjectStart();
        languageTranslationDetail.setLanguageNumber(languageNumber);    
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set persistent tense for the given language.
     * 
     * @param aTense Tense.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setTense(String aTense, int aTranslationLanguageConstant) {
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        LanguageTense languageTense;
        if (gDatabase == null) {
            languageTense = new LanguageTense();
            languageTense.setTense(aTense);
        }
        else {
            languageTense = gDatabase.getLanguageTense(
                    aTense, 
                    gDatabase.getLanguage(aTranslationLanguageConstant));
        }
        updatePersistentObjectStart();
        languageTranslationDetail.setLanguageTense(languageTense);    
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set persistent language detailed note for the given language.
     * 
     * @param aFullNote Full note.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setFullNote(String aFullNote, int aTranslationLanguageConstant) {
        // The note is stored directly as text on the record, with no shared lookup object.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        
        updatePersistentObjectStart();
        languageTranslationDetail.setDetailedNote(aFullNote);
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set total occurrences of this word in the book.
     * 
     * @param aFrequency Total.
     */
    protected void setFrequencyPrimative(int aFrequency) {
        // Persists through the whole-word update rather than the start and end bracket. A value of
        // 0 reads back as the superclass frequency.
        gPersistentWord.setFrequency(new Integer(aFrequency));
        update();
    }
    
    /**
     * Set first page of book that this word occurs on.
     * 
     * @param aChapterPage First page that this word occurs on.
     */
    public void setChapterPage(int aChapterPage) {
        // Persists through the whole-word update. As getChapterPage treats 0 as unset, storing 0
        // defers to the superclass.
        gPersistentWord.setChapterPage(new Integer(aChapterPage));
        update();
    }
    
    /**
     * Bracketed like setDifficultyPrimative, with the WordDifficulty passed to the end call.
     */
    protected void setEasinessWithinDifficultyPrimative(int easinessWithinDifficulty, boolean forward) {
        updatePersistentObjectStart();
        WordDifficulty wordDifficulty = gPersistentWord.getWordDifficulty();
        Integer eWD = new Integer(easinessWithinDifficulty);
        if (forward) {
            wordDifficulty.setEasinessWithinDifficulty(eWD);
        }
        else {
            wordDifficulty.setEasinessWithinDifficultyReverse(eWD);
        }
        updatePersistentObjectEnd(wordDifficulty);
    }

    /**
     * The value is written into the WordDifficulty and persisted by updating the whole word.
     * Setting 0.0 makes getVelocity return the superclass value again.
     */
    public void setVelocity(double velocity, boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        if (forward) {
            wd.setVelocity(velocity);
        }
        else {
            wd.setVelocityReverse(velocity);
        }
        update();
    }
    
    /**
     * New statistics snapshot this value through getVelocityWeight, so a 0.0 here is snapshotted
     * as the superclass weight.
     */
    public void setVelocityWeight(double velocityWeight, boolean forward) {
        WordDifficulty wd = gPersistentWord.getWordDifficulty();
        if (forward) {
            wd.setVelocityWeight(velocityWeight);
        }
        else {
            wd.setVelocityWeightReverse(velocityWeight);
        }
        update();
    }

    /**
     * Set Hebrew word.
     * 
     * @param aWord Hebrew word to set this to.
     */
    public void setWord(String aWord) {
        // The text is trimmed before it is stored. A null argument throws NullPointerException.
        gPersistentWord.setHebrewWord(aWord.trim());
        update();
    }

    /**
     * Set note.
     * 
     * @param aNote Note to set this to.
     */
    public void setNote(String aNote) {
        // Stored as given, untrimmed. A null reads back as "" through getNote.
        gPersistentWord.setNote(aNote);
        update();
    }
    
    /**
     * Set translation.
     * 
     * @param aTranslation Translation to set this to.
     * @param aTranslationLanguageConstant Internal language constant.
     */
    public void setTranslation(String aTranslation, int aTranslationLanguageConstant) {
        // Creates the language record first if needed; a blank translation leaves it without an
        // effective translation.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(aTranslationLanguageConstant, false);
        updatePersistentObjectStart();
        languageTranslationDetail.setTranslation(aTranslation);
        updatePersistentObjectEnd(languageTranslationDetail);
    }
    
    /**
     * Set original position in list.  This is an external way of recording 
     * the original position.
     * 
     * @param anOriginalPositionInList Original position.
     */
    public void setOriginalPositionInList(int anOriginalPositionInList) {
        // A value of 0 or below makes right and wrong ignore this entry.
        gPersistentWord.setOriginalPosition(new Integer(anOriginalPositionInList));
        update();
    }

    /**
     * Create a Language Sound object, persisted only when a Database is allocated.
     * @param bytes Audio bytes.
     * @return Language Sound object.
     */
    private LanguageSound createLanguageSound(byte[] bytes) {
        // With a database the sound object comes from createLanguageSoundIfNeeded. Otherwise
        // Database supplies one that is not saved.
        LanguageSound languageSound;
        if (gDatabase != null) {
            languageSound = gDatabase.createLanguageSoundIfNeeded(bytes);
        }
        else {
            languageSound = Database.createNonPersistedLanguageSound(bytes);
        }
        return languageSound;
    }

    /**
     * Set persistent Ashkenazi Hebrew Word audio sample.
     * 
     * @param bytes Audio to set this to.
     */
    public void setAshkenaziAudio(byte[] bytes) {
        // An existing sound object has its bytes replaced in place. Only a missing one is created
        // and attached, and update then persists the word.
        LanguageSound languageSound = gPersistentWord.getAshkenaziAudio();
        if (languageSound == null) {
            languageSound = createLanguageSound(bytes);
            gPersistentWord.setAshkenaziAudio(languageSound);
        }
        else {
            languageSound.setSound(bytes);
        }
        update();
    }
    
    /**
     * Set persistent Sephardi Hebrew Word audio sample.
     * 
     * @param bytes Audio to set this to.
     */
    public void setSephardiAudio(byte[] bytes) {
        LanguageSound languageSound = gPersistentWord.getSephardiAudio();
        if (languageSound == null) {
            languageSound = createLanguageSound(bytes);
            gPersistentWord.setSephardiAudio(languageSound);
        }
        else {
            languageSound.setSound(bytes);
        }
        update();
    }

    /**
     * Set persistent translation audio sample.
     * 
     * @param bytes Audio to set this to.
     * @param translationLanguageConstant Internal language constant.
     */
    public void setTranslationAudio(
            byte[] bytes, int translationLanguageConstant) {
        // Creates the language record if it is missing. Unlike getTranslationAudio, this path does
        // create records.
        LanguageTranslationDetail languageTranslationDetail = 
            getLanguageTranslationDetail(
                    translationLanguageConstant, false);

        LanguageSound languageSound = 
            languageTranslationDetail.getLanguageSound();

        if (languageSound == null) {
            languageSound = createLanguageSound(bytes);
            languageTranslationDetail.setLanguageSound(languageSound);
        }
        else {
            languageSound.setSound(bytes);        
        }
        update();
    }

    /**
     * Grades a correct answer. Entries whose original position is 0 or less, such as the -1 of a
     * blank word, are ignored. The press is counted before checking whether to adjust. Nothing is
     * adjusted when difficulty is 0 or StatisticsDatabase reports a recent change for this
     * direction.
     */
    public void right(String latestOpenFilePath, boolean forward) {
        if (this.getOriginalPositionInList() > 0) {
            StatisticsDatabase currentStatistics =
                StatisticsDatabase.getInstance(gDatabase);
            currentStatistics.rightPressed();
            ModelUtilities.logger(
                    3,
                    "right " + currentStatistics.hasChangedDifficultyRecently(
                    this, forward));
            if (!((getDifficulty(forward) == 0) 
                    || currentStatistics.hasChangedDifficultyRecently(this, forward))) {
                // At or above the maximum easiness, the word moves one level easier with easiness
                // reset to the middle; otherwise easiness rises by one. Example: difficulty 3 at
                // maximum easiness becomes difficulty 2 at middle easiness. Difficulty 1 at
                // maximum easiness is left unchanged, so 1 is the floor.
                if (getEasinessWithinDifficulty(forward) 
                        >= Preferences.getInstance().getMaxEasinessWithinDifficulty()) {
                    if (getDifficulty(forward) > 1) {
                        setEasinessWithinDifficulty(
                            ModelUtilities.getMidEasinessWithinDifficulty(),
                            forward);
                        // Easiness is reset before the difficulty changes, and the change is
                        // logged only after both values are stored, so the log sees the new
                        // difficulty.
                        setDifficulty(getDifficulty(forward) - 1, forward);
                        currentStatistics.logDifficulty(this, forward);
                    }
                }
                else {
                    setEasinessWithinDifficulty(
                        getEasinessWithinDifficulty(forward) + 1, forward);
                }
            }
        }
    }

    /**
     * Grades a wrong answer, with the same position, zero-difficulty and recent-change guards as
     * right.
     */
    public void wrong(String latestOpenFilePath, boolean forward) {
        if (this.getOriginalPositionInList() > 0) {
            StatisticsDatabase currentStatistics =
                StatisticsDatabase.getInstance(gDatabase);
            currentStatistics.wrongPressed();
            ModelUtilities.logger(
                    3,
                    "wrong " + currentStatistics.hasChangedDifficultyRecently(
                    this, forward));
            if (!((getDifficulty(forward) == 0) 
                    || currentStatistics.hasChangedDifficultyRecently(this, forward))) {
                // At easiness 1 or lower, the word moves one level harder with easiness reset to
                // the middle; otherwise easiness drops by one. Example: difficulty 4 at easiness 1
                // becomes difficulty 5 at middle easiness. Difficulty 5 at easiness 1 stays, so
                // right and wrong together keep difficulty within 1 to 5 when it starts there.
                if (getEasinessWithinDifficulty(forward) <= 1) {
                    if (getDifficulty(forward) < 5) {
                        setEasinessWithinDifficulty(
                                ModelUtilities.getMidEasinessWithinDifficulty(),
                                forward);
                        setDifficulty(getDifficulty(forward) + 1, forward);
                        currentStatistics.logDifficulty(this, forward);
                    }
                }
                else {
                    setEasinessWithinDifficulty(
                        getEasinessWithinDifficulty(forward) - 1, forward);
                }
            }
        }
    }

    /**
     * For debug purposes.
     * 
     * @return Descriptive string for debugging.
     */
    public String toString() {
        // Uses the Unicode, unpadded save line. Because saveLine reads through the creating
        // getters, building this string can add translation-detail records when a database is
        // attached.
        return getOriginalPositionInList() 
                + ":" 
                + " " + saveLine(false, true);
    }
    
    /**
     * Save me as a line for SaveWords text file format.
     * @param full True if the line is padded with the reserved empty columns.
     * @param toUnicode Line in unicode or FoundationHebrew format?
     * @return Line in SaveWords text file format.
     */
    public String saveLine(boolean full, boolean toUnicode) {
        // Column order: Hebrew word, forward difficulty, forward easiness, frequency, chapter page
        // and note. Then come six groups with one column per translation language: word type,
        // translation, gender, number, tense and full note. Only forward difficulty values are
        // written, and each value is followed by a tab.
        String smallString = getWord();
        if (toUnicode) {
            // Converted only when toUnicode is true; otherwise the stored encoding is written as
            // it is.
            smallString = 
                FontEncodingConverter.convertFoundationHebrewToUnicode(smallString);
        }
        String aString = smallString + "\t";
        aString = aString + getDifficulty(true) + "\t";
        aString = 
            aString + getEasinessWithinDifficulty(true) + "\t";
        aString = aString + getFrequency() + "\t";
        aString = aString + getChapterPage() + "\t";
        aString = aString + getNote() + "\t";
        List languageConstantList = Arrays.asList(LocaleConstants.TRANSLATION_CONSTANTS);
        Iterator iter = languageConstantList.iterator();
        // Uses the fallback getters, so a blank field is written with the 101 record's value or,
        // for word type, "DefaultWordType".
        while (iter.hasNext()) {
            aString = aString + getWordType(((Integer)iter.next()).intValue()) + "\t";
        }
        iter = languageConstantList.iterator();
        while (iter.hasNext()) {
            aString = aString + getTranslation(((Integer)iter.next()).intValue()) + "\t";
        }
        iter = languageConstantList.iterator();
        while (iter.hasNext()) {
            aString = aString + getGender(((Integer)iter.next()).intValue()) + "\t";
        }
        iter = languageConstantList.iterator();
        while (iter.hasNext()) {
            aString = aString + getNumber(((Integer)iter.next()).intValue()) + "\t";
        }
        iter = languageConstantList.iterator();
        while (iter.hasNext()) {
            aString = aString + getTense(((Integer)iter.next()).intValue()) + "\t";
        }
        iter = languageConstantList.iterator();
        while (iter.hasNext()) {
            aString = aString + getFullNote(((Integer)iter.next()).intValue()) + "\t";
        }
        if (full) {
            // Padding adds one tab per reserved part per language method part, plus one more. With
            // 2 reserved parts and 3 method parts, that is 7 extra tabs.
            for (int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length; i++) {
                for (int j = 0; j < LANGUAGE_METHOD_PARTS.length; j++) {
                    aString = aString + "\t";
                }
            }
            aString = aString + "\t";
            aString = aString + "";
        }
        // Every line ends with a newline, so lines can be joined directly into a file.
        return aString + "\n";
    }
    
    /**
     * @param melroTroModel
     * @return True if an audio matching for the model is found.
     */
    protected boolean wordMatchAudioForModel(MelroTroModel melroTroModel) {
        String audio = melroTroModel.getAudio();

        // AUDIO_ALL matches before any audio is read.
        if (audio.equals(ModelConstantsDependant.AUDIO_ALL)) {
            return true;
        }
        
        // Hebrew audio counts when either the Ashkenazi or the Sephardi bytes are non-empty. The
        // translation check uses the model's current language and, through getTranslationAudio,
        // creates no record.
        boolean hasHebrewAshkenzi = getAshkenaziAudio().length != 0;
        boolean hasHebrewSephardi = getSephardiAudio().length != 0;
        boolean hasAudioTranslation = 
            getTranslationAudio(
                    melroTroModel.getTranslationLanguageConstant()).length != 0;
        
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_HEBREW) &&
                (hasHebrewAshkenzi || hasHebrewSephardi)) {
            return true;
        }
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_HEBREW_AND_TRANSLATION) &&
                (hasHebrewAshkenzi || hasHebrewSephardi) 
                && hasAudioTranslation) {
            return true;
        }
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_NO_HEBREW) &&
                !(hasHebrewAshkenzi || hasHebrewSephardi) ) {
            return true;
        }
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_NO_HEBREW_SEPHARDI) &&
                !(hasHebrewSephardi) ) {
            return true;
        }
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_NO_HEBREW_ASHKENAZI) &&
           !(hasHebrewAshkenzi)) {
            return true;
        }
        if (audio.equals(ModelConstantsDependant.AUDIO_HAS_NO_TRANSLATION) &&
                !(hasAudioTranslation)) {
            return true;
        }

        // A filter value that matches none of the cases, or whose condition fails, excludes the
        // word.
        return false;
    }
}
