/*
 * Wraps one persistent Word record and its linked rows behind the Entry API, so the rest of the
 * model can read and edit a vocabulary word without touching the generated persistence classes.
 * Per-language data lives in the Word's set of LanguageTranslationDetail objects.
 * getLanguageTranslationDetail finds a detail there or creates and saves one the first time a
 * language is touched, so many getters can write as well as read. Setters change the wrapped
 * objects and then report them to the Database between updatePersistentObjectStart and
 * updatePersistentObjectEnd, or do nothing when no Database is set. Practice statistics for both
 * directions share one list, and each read filters it by isForward. right and wrong move the
 * easiness and difficulty values on that shared WordDifficulty.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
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
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.UIUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Every Entry value is read from or written to gPersistentWord and the objects hanging off it;
 * gDatabase only decides whether changes are also pushed to storage.
 */
public class EntryDatabase extends Entry {

    /**
     * Never null after the constructor, and always carries a WordDifficulty, because initialise
     * supplies both; the difficulty getters and setters rely on that and do not check for null.
     */
    private Word gPersistentWord;
    // can be null for tests
    private Database gDatabase;

    /**
     * entry object for database. can be in memory without issue not backed by
     * the database
     * 
     * @param aPersistentWord
     */
    public EntryDatabase ( Word aPersistentWord, Database aDatabase ) {

	// initialise does not use the Database, so building an entry saves nothing; the first setter
	// or update call does.
	gDatabase = aDatabase;
	initialise( aPersistentWord );
    }

    /**
     * Only the word text and an empty translation detail set are given here; initialise then adds
     * the default WordDifficulty. Every other Word field keeps whatever the generated class starts
     * with.
     */
    public static EntryDatabase defaultEntryForWord( String aWordString,
	    Database aDatabase )

    {

	// create a new word for an existing word class that understands hebrew
	// to database conversion
	Word newPersistentWord = new Word();
	newPersistentWord.setHebrewWord( aWordString );
	newPersistentWord.setLanguageTranslationDetails( new HashSet() );
	EntryDatabase newEntry = new EntryDatabase( newPersistentWord, aDatabase );

	return newEntry;
    }

    /**
     * A null word becomes a blank one with original position -1, which right and wrong treat as
     * off limits because they only act on positions above 0.
     */
    private void initialise( Word aPersistentWord ) {

	gPersistentWord = aPersistentWord;
	// attach a word difficulty so we don't have to create it later
	if ( gPersistentWord == null ) {
	    // create base word
	    gPersistentWord = new Word();
	    gPersistentWord.setHebrewWord( "" );
	    gPersistentWord.setOriginalPosition( -1 );
	    gPersistentWord.setLanguageTranslationDetails( new HashSet() );

	    gPersistentWord.setFrequency( 0 );
	    gPersistentWord.setChapterPage( 0 );
	    gPersistentWord.setNote( "" );
	}

	    // A fresh WordDifficulty starts forward difficulty and easiness at 3 and velocity at 0;
	    // reverse fields are left unset, so reverse reads fall back to the Entry defaults wherever
	    // they are 0.
	    WordDifficulty newWordDifficulty = gPersistentWord
		    .getWordDifficulty();
	    if ( newWordDifficulty == null ) {
		newWordDifficulty = new WordDifficulty();
		newWordDifficulty.setDifficulty( 3 );
		newWordDifficulty.setEasinessWithinDifficulty( 3 );
		newWordDifficulty.setVelocity( 0 );
		newWordDifficulty.setVelocityWeight( 0 );
		gPersistentWord.setWordDifficulty( newWordDifficulty );
	    }
    }

    /**
     * Saves the whole Word as one start/end pair; with no Database (the test case) it is a no-op
     * and the changes stay in memory only.
     */
    public void update() {
	if ( gDatabase != null ) {
	    gDatabase.updatePersistentObjectStart();
	    gDatabase.updatePersistentObjectEnd( gPersistentWord );
	}
    }

    public void delete() {
	if ( gDatabase != null ) {
	    gDatabase.deleteWord( gPersistentWord );
	}
    }

    /**
     * Builds an unsaved entry with no Database, so every setter below only changes objects in
     * memory.
     */
    public static Entry getTestEntry( String aName, String aWordType,
	    String aGender, String aNumber, int anOriginalPositionInList ) {

	EntryDatabase theEntry;

	theEntry = new EntryDatabase( Database.getBlankNonPersistentWord(), null );

	theEntry.setDifficulty( 3, true );
	theEntry.setDifficulty( 3, false );
	theEntry.setFrequency( 111 );
	theEntry.setEasinessWithinDifficulty( 3, true );
	theEntry.setEasinessWithinDifficulty( 3, false );
	theEntry.setWord( aName + " word" );
	theEntry.setNote( aName + " note" );
	theEntry.setChapterPage( 0 );
	theEntry.setOriginalPositionInList( anOriginalPositionInList );

	// Language constants are j + 100, so j = 1 gives 101, the English code used throughout this
	// class; with LANGUAGES of length 4 the loop fills 101, 102 and 103. Each setter creates the
	// detail for its language on first use.
	for ( int j = 1; j < LocaleConstants.LANGUAGES.length(); j++ ) {

	    int languageConstant = j + 100;
	    theEntry.setWordType( aWordType, languageConstant );
	    theEntry.setTranslation( aName + " translation "
		    + LocaleConstants.getLanguageString( languageConstant ),
		    languageConstant );
	    theEntry.setGender( aGender, languageConstant );
	    theEntry.setNumber( aNumber, languageConstant );

	}
	return theEntry;
    }

    /**
     * Merges per-language strings from anOldEntry, but only for languages where the old entry has
     * a non-blank translation. In clobber mode all six fields are overwritten. Otherwise only
     * languages where this entry also has a translation are touched, and only fields that read as
     * "" here are filled. The result is true when at least one filled field received a non-empty
     * value, so a caller can tell a real merge from one that only copied blanks. When the source
     * is an EntryDatabase, its getters already apply the English fallback.
     */
    protected boolean copyEntryStrings( Entry anOldEntry, boolean aCopyAll,
	    boolean aCanClobber ) {

	boolean lDefinateUpdate = false;
	Integer[] languageConstantList = LocaleConstants.TRANSLATION_CONSTANTS
		.getArray();

	for ( int languageConstant : languageConstantList ) {
	    if ( anOldEntry.hasEffectiveTranslation( languageConstant ) ) {

		String lOldWordType = anOldEntry.getWordType( languageConstant );
		String lOldTranslation = anOldEntry.getTranslation( languageConstant );
		String lOldGender = anOldEntry.getGender( languageConstant );
		String lOldNumber = anOldEntry.getNumber( languageConstant );
		String lOldTense = anOldEntry.getTense( languageConstant );
		String lOldFullNote = anOldEntry.getFullNote( languageConstant );

		// when clobbering, copy everything over
		if ( aCanClobber ) {
		    setWordType( lOldWordType, languageConstant );
		    setTranslation( lOldTranslation, languageConstant );
		    setGender( lOldGender, languageConstant );
		    setNumber( lOldNumber, languageConstant );
		    setTense( lOldTense, languageConstant );
		    setFullNote( lOldFullNote, languageConstant );
		} // end clobber
		else {
		    // only inherit from the older entry where this entry
		    // has an effective translation
		    if ( this.hasEffectiveTranslation( languageConstant ) ) {

			// only set stuff that does not exist in the new entry
			String lCurrentWordType = getWordType( languageConstant );
			String lCurrentTranslation = getTranslation( languageConstant );
			String lCurrentGender = getGender( languageConstant );
			String lCurrentNumber = getNumber( languageConstant );
			String lCurrentTense = getTense( languageConstant );
			String lCurrentFullNote = getFullNote( languageConstant );
			// if a "" has been substituted as default- don't take
			// the entry definitely

			// and only "really set" it if the word isn't "" and the
			// other doesn't have a value

			if ( lCurrentWordType.equals( "" ) ) {
			    setWordType( lOldWordType, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldWordType,
				    lDefinateUpdate );
			}
			if ( lCurrentTranslation.equals( "" ) ) {
			    setTranslation( lOldTranslation, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldTranslation,
				    lDefinateUpdate );
			}
			if ( lCurrentGender.equals( "" ) ) {
			    setGender( lOldGender, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldGender,
				    lDefinateUpdate );
			}
			if ( lCurrentNumber.equals( "" ) ) {
			    setNumber( lOldNumber, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldNumber,
				    lDefinateUpdate );
			}
			if ( lCurrentTense.equals( "" ) ) {
			    setTense( lOldTense, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldTense,
				    lDefinateUpdate );
			}
			if ( lCurrentFullNote.equals( "" ) ) {
			    setFullNote( lOldFullNote, languageConstant );
			    lDefinateUpdate = testDefinateUpdateInEntryStrings( lOldFullNote,
				    lDefinateUpdate );
			}

		    } // end this has effective translation

		} // end not clobber

	    } // end old entry has effective translation

	} // end each language

	// if we have determined that the strings have been saved for sure, we
	// say so

	return lDefinateUpdate;
    }

    /**
     * The flag only ever turns on: once any copied string is non-empty it stays true for the rest
     * of the merge. A null string would throw here.
     */
    private boolean testDefinateUpdateInEntryStrings( String aStringFromOtherEntry,
	    boolean aOldDefinateUpdate ) {
	boolean lUpdateReturnValue = aOldDefinateUpdate;
	if ( !aStringFromOtherEntry.equals( "" ) ) {
	    lUpdateReturnValue = true;
	}

	return lUpdateReturnValue;
    }

    /**
     * Moves one language slot of aSourceEntry into a possibly different slot of this entry, audio
     * included. Each setter creates the target detail if it is missing, and the source getters may
     * create a source detail for anOldLanguage.
     */
    public void copyLanguage( Entry aSourceEntry, int anOldLanguage,
	    int aNewLanguage ) {

	setWordType( aSourceEntry.getWordType( anOldLanguage ), aNewLanguage );

	setTranslation( aSourceEntry.getTranslation( anOldLanguage ),
		aNewLanguage );
	setGender( aSourceEntry.getGender( anOldLanguage ), aNewLanguage );
	setNumber( aSourceEntry.getNumber( anOldLanguage ), aNewLanguage );
	setTense( aSourceEntry.getTense( anOldLanguage ), aNewLanguage );
	setFullNote( aSourceEntry.getFullNote( anOldLanguage ), aNewLanguage );
	setTranslationAudio(
		aSourceEntry.getTranslationAudio( anOldLanguage ),
		aNewLanguage );
    }

    /**
     * Blanks a language rather than removing its detail from the set, so the detail still exists
     * afterwards. A constant not in TRANSLATION_CONSTANTS matches nothing and changes nothing.
     */
    public void deleteLanguage( int anOldLanguage ) {

	Integer[] languageConstantList = LocaleConstants.TRANSLATION_CONSTANTS
		.getArray();

	for ( int languageConstant : languageConstantList ) {
	    if ( languageConstant == anOldLanguage ) {

		// 101 is English
		if ( anOldLanguage == 101 ) {
		    // English keeps "DefaultWordType" instead of "", the same value getWordType would have
		    // fallen back to.
		    setWordType( "DefaultWordType",
			    languageConstant );
		} else {
		    setWordType( "", languageConstant );
		}
		setTranslation( "", languageConstant );
		setGender( "", languageConstant );
		setNumber( "", languageConstant );
		setTense( "", languageConstant );
		setFullNote( "", languageConstant );
		// An empty array either overwrites the bytes of an existing sound or, if there is none,
		// creates a new sound holding zero bytes.
		setTranslationAudio( new byte[ 0 ], languageConstant );
	    }
	}

    }

    /**
     * Drops only the requested direction; setIndividualWordStatisticsRaw keeps the other
     * direction's entries.
     */
    public void deleteIndividualWordStatistics( boolean aForward ) {
	setIndividualWordStatisticsRaw( new ArrayList(), aForward );
	update();
    }

    /**
     * Clears this direction first, then copies difficulty, velocity weight and timestamp from each
     * supplied statistic into a new object marked aForward, whatever direction the source had.
     * Each copy is saved before it is linked to the word, and the word is saved once at the end.
     */
    public void replaceIndividualWordStatistics(
	    List<IndividualWordStatistic> aOtherEntriesIndividualWordStatistics, boolean aForward ) {
	deleteIndividualWordStatistics( aForward );
	List<IndividualWordStatistic> lNewRawList = new ArrayList<IndividualWordStatistic>();

	IndividualWordStatistic lOtherIndividualWordStatistic;
	Iterator lIter = aOtherEntriesIndividualWordStatistics.iterator();
	while ( lIter.hasNext() ) {

	    lOtherIndividualWordStatistic = ( IndividualWordStatistic ) lIter
		    .next();

	    IndividualWordStatistic lIws = new IndividualWordStatistic();
	    lIws.setForward( aForward );
	    lIws.setDifficulty( lOtherIndividualWordStatistic.getDifficulty() );
	    lIws.setVelocityWeight( lOtherIndividualWordStatistic
		    .getVelocityWeight() );
	    lIws.setObservationTimestamp( lOtherIndividualWordStatistic
		    .getObservationTimestamp() );
	    if ( gDatabase != null ) {
		gDatabase.savePersistentObject( lIws );
	    }
	    lNewRawList.add( lIws );

	}

	setIndividualWordStatisticsRaw( lNewRawList, aForward );

	update();
    }

    /**
     * Builds the stored list as the opposite direction's entries followed by the given list.
     * Example: 2 forward and 3 reverse stored, call with aForward true and a list of 1, giving 3
     * reverse then 1 forward. Entries in the given list are not checked for direction.
     */
    private void setIndividualWordStatisticsRaw( List aIndividualWordStatisticsRaw,
	    boolean aForward ) {

	// only replace the direction requested
	List lAppendedList = getIndividualWordStatisticsRaw( !aForward );
	lAppendedList.addAll( aIndividualWordStatisticsRaw );
	gPersistentWord.setIndividualWordStatistics( lAppendedList );
    }

    /**
     * Never returns an empty list while seeding works. An empty direction is seeded with two
     * snapshots of the current difficulty and velocity weight. The 100 ms sleep between them puts
     * their timestamps at least that far apart.
     */
    public List<IndividualWordStatistic> getIndividualWordStatistics(
	    boolean aForward ) {

	List lRawList = getIndividualWordStatisticsRaw( aForward );
	if ( lRawList == null || lRawList.isEmpty() ) {
	    // create default entries
	    createAndAddIndividualWordStatisticRaw( aForward );
	    // create 2 entries
	    UIUtilities.safeSleep( 100 );
	    createAndAddIndividualWordStatisticRaw( aForward );
	    update();
	}

	// Re-read because the seeding replaced the word's list; the list returned is a filtered copy,
	// so adding to it does not change the word.
	lRawList = getIndividualWordStatisticsRaw( aForward );
	if ( lRawList == null || lRawList.isEmpty() ) {
	    lRawList = new ArrayList();
	}

	return lRawList;
    }

    /**
     * Copies out the entries whose isForward equals aForward, in stored order, into a new list. A
     * null stored list reads as empty, so the result is never null.
     */
    private List<IndividualWordStatistic> getIndividualWordStatisticsRaw(
	    boolean aForward ) {
	List lRawList = gPersistentWord.getIndividualWordStatistics();

	if ( lRawList == null ) {
	    lRawList = new ArrayList();
	}

	// get just the direction here
	IndividualWordStatistic lIws;
	List lIterRawList = lRawList;
	lRawList = new ArrayList();

	Iterator lIter = lIterRawList.iterator();
	while ( lIter.hasNext() ) {

	    lIws = ( IndividualWordStatistic ) lIter.next();
	    if ( lIws.isForward() == aForward ) {
		lRawList.add( lIws );
	    }
	}

	return lRawList;

    }

    /**
     * May seed two entries first, as getIndividualWordStatistics does; a position outside the list
     * makes get throw IndexOutOfBoundsException.
     */
    public IndividualWordStatistic getIndividualWordStatisticAt(
	    int aPosition, boolean aForward ) {
	return ( ( IndividualWordStatistic ) getIndividualWordStatistics(
		aForward )
		.get( aPosition ) );
    }

    /**
     * Snapshots the current difficulty and velocity weight for this direction with the current
     * time, saves it when a Database is present, and appends it after the existing entries of the
     * same direction.
     */
    public void createAndAddIndividualWordStatisticRaw( boolean aForward ) {

	IndividualWordStatistic lIws = new IndividualWordStatistic();

	lIws.setForward( aForward );
	lIws.setDifficulty( getDifficulty( aForward ) );
	lIws.setVelocityWeight( getVelocityWeight( aForward ) );
	lIws.setObservationTimestamp( new Date() );

	if ( gDatabase != null ) {
	    gDatabase.savePersistentObject( lIws );
	}

	List lNewRawList = getIndividualWordStatisticsRaw( aForward );
	lNewRawList.add( lIws );
	setIndividualWordStatisticsRaw( lNewRawList, aForward );
	update();

    }

    // ---------------- GETTERS! ---------------

    public String getWordType( int aTranslationLanguageConstant ) {

	// Falls back in three steps: this language's type, then English (101), then "DefaultWordType",
	// so the result is never "". Example: 102 with no detail returns "" from the no-default read
	// without creating anything; the English lookup then creates an English detail if missing,
	// with type "", and the result becomes "DefaultWordType".
	String lWordType = getWordTypeNoDefault( aTranslationLanguageConstant );

	if ( lWordType.length() == 0 ) {
	    // try to get english from the database
	    lWordType = getLanguageTranslationDetail(
		    101, false ).getLanguageWordType()
		    .getWordType();
	}

	if ( lWordType.length() == 0 ) {
	    lWordType = "DefaultWordType";
	}

	return lWordType;
    }

    /**
     * Checks for the detail before fetching it, so a missing language gives "" without a detail
     * being created.
     */
    public String getWordTypeNoDefault( int aTranslationLanguageConstant ) {

	String lWordType = "";

	if ( hasTranslationLanguageDetail( aTranslationLanguageConstant ) ) {
	    lWordType = getLanguageTranslationDetail(
		    aTranslationLanguageConstant, false )
		    .getLanguageWordType().getWordType();
	}

	return lWordType;
    }

    /**
     * A stored 0 counts as unset and reads as the Entry default; the same rule holds for chapter
     * page, difficulty, easiness and the velocity values below.
     */
    @Override
    public int getFrequency() {

	int lF;
	lF = gPersistentWord.getFrequency();
	if ( lF != 0 ) {
	    return lF;
	}

	return super.getFrequency();
    }

    @Override
    public int getChapterPage() {

	int lCp;
	lCp = gPersistentWord.getChapterPage();
	if ( lCp != 0 ) {
	    return lCp;
	}

	return super.getChapterPage();
    }

    /**
     * Forward and reverse difficulty are separate fields on the one WordDifficulty; 0 in either
     * means the Entry default is used.
     */
    @Override
    public int getDifficulty( boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	int lD;
	if ( aForward ) {
	    lD = lWd.getDifficulty();
	}

	else {
	    lD = lWd.getDifficultyReverse();

	}
	if ( lD != 0 ) {
	    return lD;
	}

	return super.getDifficulty( aForward );
    }

    /**
     * The easiness fields can be null as well as 0; both cases fall through to the Entry default.
     */
    @Override
    public int getEasinessWithinDifficulty( boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	int lEwd = 0;
	Integer lEWD = null;

	if ( aForward ) {
	    lEWD = lWd.getEasinessWithinDifficulty();
	}

	else {
	    lEWD = lWd.getEasinessWithinDifficultyReverse();
	}
	if ( lEWD != null ) {
	    lEwd = lEWD;
	}

	if ( lEwd == 0 ) {
	    lEwd = super.getEasinessWithinDifficulty( aForward );
	}
	return lEwd;
    }

    /**
     * A velocity of exactly 0.0 cannot be told apart from unset here, so it reads as the Entry
     * default.
     */
    @Override
    public double getVelocity( boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	double lV;

	if ( aForward ) {
	    lV = lWd.getVelocity();
	}

	else {
	    lV = lWd.getVelocityReverse();
	}

	if ( lV != 0 ) {
	    return lV;
	}
	return super.getVelocity( aForward );
    }

    @Override
    public double getVelocityWeight( boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	double lVW;
	if ( aForward ) {
	    lVW = lWd.getVelocityWeight();
	}

	else {
	    lVW = lWd.getVelocityWeightReverse();
	}

	if ( lVW != 0 ) {
	    return lVW;
	}

	return super.getVelocityWeight( aForward );
    }

    /**
     * Returns the stored text unconverted; saveLine does the font conversion when asked.
     */
    public String getWord() {

	return gPersistentWord.getHebrewWord();
    }

    /**
     * Never returns null: if the lookup finds nothing, a detail is created for the requested
     * language. With aLookForDefaultLanguage true an existing English detail is returned instead,
     * and nothing is created for the requested language.
     */
    private LanguageTranslationDetail getLanguageTranslationDetail(
	    int aTranslationLanguageConstant, boolean aLookForDefaultLanguage ) {

	LanguageTranslationDetail lReturnValue = getLanguageTranslationDetailNoCreate(
		aTranslationLanguageConstant, aLookForDefaultLanguage );

	// if one didn't exist, create a new one and add it to the list
	lReturnValue = createLanguageTranslationDetailIfNeeded(
		aTranslationLanguageConstant, lReturnValue );

	return lReturnValue;

    }

    /**
     * Scans the whole set each call. If two details share a language id, the last one the
     * iteration reaches is used; the English detail is remembered on the same pass for the default
     * case.
     */
    private LanguageTranslationDetail getLanguageTranslationDetailNoCreate(
	    int aTranslationLanguageConstant, boolean aLookForDefaultLanguage ) {
	// find the one that corresponds to the language number...

	LanguageTranslationDetail lReturnValue = null;
	LanguageTranslationDetail lEnglishReturnValue = null;

	for ( Object element : gPersistentWord
		.getLanguageTranslationDetails() ) {
	    LanguageTranslationDetail lCurrentLtd = ( LanguageTranslationDetail ) element;
	    int lTestLanguageId = lCurrentLtd.getLanguage().getLanguageId();

	    if ( lTestLanguageId == aTranslationLanguageConstant ) {
		lReturnValue = lCurrentLtd;
	    }

	    // 101 is English
	    if ( lTestLanguageId == 101 ) {
		lEnglishReturnValue = lCurrentLtd;
	    }
	}

	if ( lReturnValue == null && aLookForDefaultLanguage ) {
	    lReturnValue = lEnglishReturnValue;
	}

	return lReturnValue;
    }

    /**
     * Without a Database the new detail gets an unsaved Language and an empty word type; with one,
     * both come from the Database. The detail is saved and registered there, added to the word's
     * set and the word updated. Gender, number, tense, note and sound are left null, which the
     * getters turn into "" or an empty array.
     */
    private LanguageTranslationDetail createLanguageTranslationDetailIfNeeded(
	    int aTranslationLanguageConstant,
	    LanguageTranslationDetail aLanguageTranslationDetail ) {

	LanguageTranslationDetail lReturnValue = aLanguageTranslationDetail;

	if ( lReturnValue == null ) {

	    Language lLanguage = null;
	    LanguageWordType lLanguageWordType = null;
	    if ( gDatabase == null ) {
		lLanguage = new Language();
		lLanguage.setLanguageId( aTranslationLanguageConstant );
		lLanguageWordType = new LanguageWordType();
		lLanguageWordType
			.setWordType( "" );
	    }

	    else {
		lLanguage = gDatabase
			.getLanguage( aTranslationLanguageConstant );
		lLanguageWordType = gDatabase
			.getLanguageWordType(
				"",
				lLanguage );
	    }

	    lReturnValue = new LanguageTranslationDetail();

	    lReturnValue.setLanguage( lLanguage );
	    lReturnValue.setLanguageWordType( lLanguageWordType );
	    lReturnValue
		    .setTranslation( "" );

	    if ( gDatabase != null ) {
		gDatabase.savePersistentObject( lReturnValue );
		gDatabase.addLanguageTranslationDetail( lReturnValue );
	    }

	    gPersistentWord.getLanguageTranslationDetails().add( lReturnValue );
	    update();

	}
	return lReturnValue;

    }

    /**
     * Looks up with the English default, then if the value is still "" reads English's gender. The
     * English lookup creates an English detail if none exists. Example: 102 has gender "" and
     * English has "m", so the result is "m". If 102 has "f", the later assignment just rereads
     * "f".
     */
    public String getGender( int aTranslationLanguageConstant ) {
	// if nothing exists, look for one for English
	String lReturnValue = "";
	LanguageGender lLanguageGender = getLanguageTranslationDetail(
		aTranslationLanguageConstant, true ).getLanguageGender();

	if ( lLanguageGender != null ) {
	    lReturnValue = lLanguageGender.getGender();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	if ( lReturnValue.equals( "" ) ) {
	    // if empty look for an english one
	    lLanguageGender = getLanguageTranslationDetail(
		    101, false ).getLanguageGender();
	}

	if ( lLanguageGender != null ) {
	    // override regardless
	    lReturnValue = lLanguageGender.getGender();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Returns null for a missing language instead of creating a detail, so the no-default getters
     * stay read-only.
     */
    private LanguageTranslationDetail optimisedNoDefaultGetLanguageTranslationDetail(
	    int aTranslationLanguageConstant ) {
	// only call the array search if you know the entry is there
	LanguageTranslationDetail lReturnValue = null;
	// saves items having to be run over just to get a single item
	if ( hasTranslationLanguageDetail( aTranslationLanguageConstant ) ) {
	    lReturnValue = getLanguageTranslationDetail(
		    aTranslationLanguageConstant, false );
	}

	return lReturnValue;
    }

    /**
     * No English fallback and no creation: a missing detail, gender object or gender string all
     * give "".
     */
    @Override
    public String getGenderNoDefault( int aTranslationLanguageConstant ) {

	// don't call nofault here as the array search is involved
	LanguageGender lLanguageGender = null;

	String lReturnValue = "";

	LanguageTranslationDetail lLanguageTranslationDetail = optimisedNoDefaultGetLanguageTranslationDetail( aTranslationLanguageConstant );

	if ( lLanguageTranslationDetail != null ) {
	    lLanguageGender = lLanguageTranslationDetail.getLanguageGender();
	}

	if ( lLanguageGender != null ) {
	    lReturnValue = lLanguageGender.getGender();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Same fallback chain as getGender: own value, then English, then "".
     */
    public String getNumber( int aTranslationLanguageConstant ) {
	String lReturnValue = "";
	LanguageNumber lLanguageNumber = getLanguageTranslationDetail(
		aTranslationLanguageConstant, true ).getLanguageNumber();

	if ( lLanguageNumber != null ) {
	    lReturnValue = lLanguageNumber.getNumber();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	if ( lReturnValue.equals( "" ) ) {
	    // if empty look for an english one
	    lLanguageNumber = getLanguageTranslationDetail(
		    101, false ).getLanguageNumber();
	}

	if ( lLanguageNumber != null ) {
	    // override regardless
	    lReturnValue = lLanguageNumber.getNumber();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Read-only counterpart of getNumber with no English fallback.
     */
    @Override
    public String getNumberNoDefault( int aTranslationLanguageConstant ) {
	// don't call not default here as the array search is involved

	LanguageNumber lLanguageNumber = null;

	String lReturnValue = "";
	LanguageTranslationDetail lLanguageTranslationDetail = optimisedNoDefaultGetLanguageTranslationDetail( aTranslationLanguageConstant );

	if ( lLanguageTranslationDetail != null ) {
	    lLanguageNumber = lLanguageTranslationDetail.getLanguageNumber();
	}

	if ( lLanguageNumber != null ) {
	    lReturnValue = lLanguageNumber.getNumber();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Same fallback chain as getGender, applied to tense.
     */
    public String getTense( int aTranslationLanguageConstant ) {
	String lReturnValue = "";
	LanguageTense lLanguageTense = getLanguageTranslationDetail(
		aTranslationLanguageConstant, true ).getLanguageTense();

	if ( lLanguageTense != null ) {
	    lReturnValue = lLanguageTense.getTense();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	if ( lReturnValue.equals( "" ) ) {
	    // if empty look for an english one
	    lLanguageTense = getLanguageTranslationDetail(
		    101, false ).getLanguageTense();
	}

	if ( lLanguageTense != null ) {
	    // override regardless
	    lReturnValue = lLanguageTense.getTense();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Read-only counterpart of getTense with no English fallback.
     */
    @Override
    public String getTenseNoDefault( int aTranslationLanguageConstant ) {
	// don't call not default here as the array search is involved

	LanguageTense lLanguageTense = null;

	String lReturnValue = "";
	LanguageTranslationDetail lLanguageTranslationDetail = optimisedNoDefaultGetLanguageTranslationDetail( aTranslationLanguageConstant );

	if ( lLanguageTranslationDetail != null ) {
	    lLanguageTense = lLanguageTranslationDetail.getLanguageTense();
	}

	if ( lLanguageTense != null ) {
	    lReturnValue = lLanguageTense.getTense();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Same fallback chain as getGender, applied to the per-language detailed note, not the
     * word-level note returned by getNote.
     */
    public String getFullNote( int aTranslationLanguageConstant ) {
	String lReturnValue = "";
	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, true );

	if ( lLanguageTranslationDetail != null ) {
	    lReturnValue = lLanguageTranslationDetail.getDetailedNote();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	if ( lReturnValue.equals( "" ) ) {
	    // if empty look for an english one
	    lLanguageTranslationDetail = getLanguageTranslationDetail(
		    101, false );
	}

	if ( lLanguageTranslationDetail != null ) {
	    // override regardless
	    lReturnValue = lLanguageTranslationDetail.getDetailedNote();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;
    }

    /**
     * Word-level note; null reads as "".
     */
    public String getNote() {

	String lReturnValue = gPersistentWord.getNote();
	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;

    }

    /**
     * Looks up without the English default, so a missing detail for this language is created and
     * saved before the English fallback is tried. A blank own translation then returns English's
     * translation, or "" if that is also empty.
     */
    public String getTranslation( int aTranslationLanguageConstant ) {

	String lReturnValue = "";

	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	if ( lLanguageTranslationDetail != null ) {

	    lReturnValue = lLanguageTranslationDetail.getTranslation();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	if ( lReturnValue.equals( "" ) ) {
	    // if empty look for an english one
	    lLanguageTranslationDetail = getLanguageTranslationDetail(
		    101, false );
	}

	if ( lLanguageTranslationDetail != null ) {
	    // override regardless
	    lReturnValue = lLanguageTranslationDetail.getTranslation();
	}

	if ( lReturnValue == null ) {
	    lReturnValue = "";
	}

	return lReturnValue;

    }

    /**
     * Checks for the detail first, so asking for audio never creates one; no detail or no sound
     * gives an empty array.
     */
    @Override
    public byte[] getTranslationAudio( int aTranslationLanguageConstant ) {

	byte[ ] lReturnValue = new byte[ 0 ];

	if ( hasTranslationLanguageDetail( aTranslationLanguageConstant ) ) {
	    LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		    aTranslationLanguageConstant, false );
	    LanguageSound lLanguageSound = lLanguageTranslationDetail
		    .getLanguageSound();
	    if ( lLanguageSound != null ) {
		lReturnValue = lLanguageSound.getSound();
	    }
	}

	return lReturnValue;

    }

    /**
     * An empty array, never null when no sound is linked, so callers can test length as
     * wordMatchAudioForModel does.
     */
    public byte[] getSephardiAudio() {

	byte[ ] lReturnValue = new byte[ 0 ];

	LanguageSound lLanguageSound = gPersistentWord.getSephardiAudio();

	if ( lLanguageSound != null ) {
	    lReturnValue = lLanguageSound.getSound();
	}

	return lReturnValue;

    }

    public byte[] getAshkenaziAudio() {

	byte[ ] lReturnValue = new byte[ 0 ];

	LanguageSound lLanguageSound = gPersistentWord.getAshkenaziAudio();

	if ( lLanguageSound != null ) {
	    lReturnValue = lLanguageSound.getSound();
	}

	return lReturnValue;

    }

    /**
     * Returns -1 for an entry built from a null word, 0 and above otherwise as set.
     */
    public int getOriginalPositionInList() {
	return gPersistentWord.getOriginalPosition();
    }

    // --------------- TESTERS! ---------------------------

    public boolean hasEffectiveTranslation(
	    int aTranslationLanguageConstant ) {
	// means does it have a string translation

	boolean lReturnValue;

	// merely tests for a string translation for the language

	LanguageTranslationDetail languageTranslationDetail = getLanguageTranslationDetailNoCreate(
		aTranslationLanguageConstant, false );

	// Whitespace-only counts as no translation because of the trim; there is no English fallback
	// and nothing is created.
	lReturnValue = languageTranslationDetail != null
		&& languageTranslationDetail.getTranslation() != null
		&& languageTranslationDetail.getTranslation().trim().length() > 0;

	return lReturnValue;
    }

    public boolean hasTranslationLanguageDetail(
	    int aTranslationLanguageConstant ) {
	// True as soon as a detail exists for the language, even if all its strings are blank.
	LanguageTranslationDetail languageTranslationDetail = getLanguageTranslationDetailNoCreate(
		aTranslationLanguageConstant, false );
	return languageTranslationDetail != null;
    }

    // -------- SETTERS!----------------------------

    private void updatePersistentObjectStart() {
	// Paired with updatePersistentObjectEnd around each mutation; both are no-ops without a
	// Database.
	if ( gDatabase != null ) {
	    gDatabase.updatePersistentObjectStart();
	}
    }

    private void updatePersistentObjectEnd( Object aPersistentObject ) {
	if ( gDatabase != null ) {
	    gDatabase.updatePersistentObjectEnd( aPersistentObject );
	}
    }

    /**
     * Saves the WordDifficulty itself, not the Word, as the object that changed.
     */
    protected void setDifficultyPrimative( int aDifficulty, boolean aForward ) {
	updatePersistentObjectStart();

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	if ( aForward ) {
	    lWd.setDifficulty( aDifficulty );
	}

	else {
	    lWd.setDifficultyReverse( aDifficulty );
	}
	updatePersistentObjectEnd( lWd );

    }

    @Override
    public void setWordType( String aWordType, int aTranslationLanguageConstant ) {

	LanguageWordType languageWordType;

	// With a Database the word type object is obtained from it for this string and language rather
	// than built fresh.
	if ( gDatabase == null ) {
	    languageWordType = new LanguageWordType();
	    languageWordType.setWordType( aWordType );
	} else {
	    languageWordType = gDatabase.getLanguageWordType( aWordType,
		    gDatabase.getLanguage( aTranslationLanguageConstant ) );
	}

	// Fetching the detail may create and save it, which runs its own update; that pair finishes
	// before the start below opens this one.
	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	updatePersistentObjectStart();

	lLanguageTranslationDetail.setLanguageWordType( languageWordType );
	updatePersistentObjectEnd( lLanguageTranslationDetail );

    }

    /**
     * Same shape as setWordType; the detail is fetched, and created if missing, before the gender
     * object is looked up.
     */
    public void setGender( String aGender, int aTranslationLanguageConstant ) {
	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	LanguageGender languageGender;

	if ( gDatabase == null ) {
	    languageGender = new LanguageGender();
	    languageGender.setGender( aGender );
	} else {
	    languageGender = gDatabase.getLanguageGender( aGender,
		    gDatabase.getLanguage( aTranslationLanguageConstant ) );
	}

	updatePersistentObjectStart();

	lLanguageTranslationDetail.setLanguageGender( languageGender );
	updatePersistentObjectEnd( lLanguageTranslationDetail );
    }

    /**
     * Same shape as setGender, applied to number.
     */
    public void setNumber( String aNumber, int aTranslationLanguageConstant ) {

	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	LanguageNumber languageNumber;

	if ( gDatabase == null ) {
	    languageNumber = new LanguageNumber();
	    languageNumber.setNumber( aNumber );
	} else {
	    languageNumber = gDatabase.getLanguageNumber( aNumber,
		    gDatabase.getLanguage( aTranslationLanguageConstant ) );
	}

	updatePersistentObjectStart();

	lLanguageTranslationDetail.setLanguageNumber( languageNumber );

	updatePersistentObjectEnd( lLanguageTranslationDetail );
    }

    /**
     * Same shape as setGender, applied to tense.
     */
    public void setTense( String aTense, int aTranslationLanguageConstant ) {

	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	LanguageTense languageTense;

	if ( gDatabase == null ) {
	    languageTense = new LanguageTense();
	    languageTense.setTense( aTense );
	} else {
	    languageTense = gDatabase.getLanguageTense( aTense,
		    gDatabase.getLanguage( aTranslationLanguageConstant ) );
	}

	updatePersistentObjectStart();

	lLanguageTranslationDetail.setLanguageTense( languageTense );

	updatePersistentObjectEnd( lLanguageTranslationDetail );
    }

    /**
     * Writes the per-language detailed note, not the word-level note.
     */
    public void setFullNote( String aFullNote, int aTranslationLanguageConstant ) {

	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );
	updatePersistentObjectStart();

	lLanguageTranslationDetail.setDetailedNote( aFullNote );

	updatePersistentObjectEnd( lLanguageTranslationDetail );
    }

    /**
     * Saved through update on the whole Word, since frequency is a Word field.
     */
    protected void setFrequencyPrimative( int aFrequency ) {

	gPersistentWord.setFrequency( aFrequency );
	update();
    }

    public void setChapterPage( int aChapterPage ) {

	gPersistentWord.setChapterPage( aChapterPage );
	update();
    }

    protected void setEasinessWithinDifficultyPrimative(
	    int aEasinessWithinDifficulty, boolean aForward ) {
	updatePersistentObjectStart();

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	if ( aForward ) {
	    lWd.setEasinessWithinDifficulty( aEasinessWithinDifficulty );
	}

	else {
	    lWd.setEasinessWithinDifficultyReverse( aEasinessWithinDifficulty );
	}
	updatePersistentObjectEnd( lWd );
    }

    /**
     * Unlike the difficulty and easiness setters, velocity changes are saved through update on the
     * Word rather than a start/end pair on the WordDifficulty.
     */
    @Override
    public void setVelocity( double aVelocity, boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	if ( aForward ) {
	    lWd.setVelocity( aVelocity );
	}

	else {
	    lWd.setVelocityReverse( aVelocity );
	}

	update();
    }

    @Override
    public void setVelocityWeight( double aVelocityWeight, boolean aForward ) {

	WordDifficulty lWd = gPersistentWord.getWordDifficulty();
	if ( aForward ) {
	    lWd.setVelocityWeight( aVelocityWeight );
	}

	else {
	    lWd.setVelocityWeightReverse( aVelocityWeight );
	}

	update();
    }

    /**
     * Trims the text before storing, so leading or trailing spaces are never kept.
     */
    @Override
    public void setWord( String aWord ) {

	gPersistentWord.setHebrewWord( aWord.trim() );
	update();

    }

    public void setNote( String aNote ) {

	gPersistentWord.setNote( aNote );
	update();
    }

    public void setTranslation( String aTranslation,
	    int aTranslationLanguageConstant ) {

	LanguageTranslationDetail lLanguageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	updatePersistentObjectStart();
	lLanguageTranslationDetail.setTranslation( aTranslation );

	updatePersistentObjectEnd( lLanguageTranslationDetail );
    }

    @Override
    public void setOriginalPositionInList( int anOriginalPositionInList ) {

	gPersistentWord.setOriginalPosition( anOriginalPositionInList );
	update();

    }

    // --------------- SOUND LOGIC ----------------------------------

    private LanguageSound createLanguageSound( byte[ ] sound ) {

	LanguageSound languageSound;
	if ( gDatabase != null ) {
	    languageSound = gDatabase.createLanguageSoundIfNeeded( sound );
	} else {
	    languageSound = Database.createNonPersistedLanguageSound( sound );
	}
	return languageSound;
    }

    public void setAshkenaziAudio( byte[ ] aAshkenaziAudio ) {

	// An existing sound object is reused and its bytes overwritten; only a missing one is created
	// and linked.
	LanguageSound languageSound = gPersistentWord.getAshkenaziAudio();
	// create lang sound entry if it doesn't exist
	if ( languageSound == null ) {
	    // create a language sound to link in here
	    languageSound = createLanguageSound( aAshkenaziAudio );
	    gPersistentWord.setAshkenaziAudio( languageSound );
	} else {
	    languageSound.setSound( aAshkenaziAudio );
	}
	update();
    }

    public void setSephardiAudio( byte[ ] aSephardiAudio ) {
	// Same reuse-or-create rule as setAshkenaziAudio.
	LanguageSound languageSound = gPersistentWord.getSephardiAudio();
	// create lang sound entry if it doesn't exist
	if ( languageSound == null ) {
	    languageSound = createLanguageSound( aSephardiAudio );
	    gPersistentWord.setSephardiAudio( languageSound );
	} else {
	    languageSound.setSound( aSephardiAudio );
	}
	update();
    }

    public void setTranslationAudio( byte[ ] aTranslationAudio,
	    int aTranslationLanguageConstant ) {

	// Creates the language detail if needed, then applies the same reuse-or-create rule to its
	// sound.
	LanguageTranslationDetail languageTranslationDetail = getLanguageTranslationDetail(
		aTranslationLanguageConstant, false );

	LanguageSound languageSound = languageTranslationDetail
		.getLanguageSound();
	// create lang sound entry if it doesn't exist
	if ( languageSound == null ) {
	    languageSound = createLanguageSound( aTranslationAudio );
	    languageTranslationDetail.setLanguageSound( languageSound );
	} else {
	    languageSound.setSound( aTranslationAudio );
	}
	update();
    }

    // -------------- PRESS EVENTS ---------------------------------

    @Override
    public void right( String aLatestOpenFilePath, boolean aForward ) {

	// can't negatively affect the chapter split word
	if ( getOriginalPositionInList() > 0 ) {
	    // when being tested and the model is driving, it is important to
	    // initialise this as a
	    // statistics variable in case it has not been launched yet
	    StatisticsDatabase lCurrentStatistics = StatisticsDatabase
		    .getInstance( gDatabase );
	    // used for delta current
	    lCurrentStatistics.rightPressed();
	    // rightPressed has already been counted before any of the checks that follow, so presses
	    // that leave the word unchanged still reach the statistics.
	    ModelUtilities.logger( 3, "right " + lCurrentStatistics.hasChangedDifficultyRecently( this, aForward ) );

	    // A difficulty of 0 is skipped, and so is a word whose difficulty changed recently in this
	    // direction.
	    if ( getDifficulty( aForward ) != 0  ) {
	    	// only change a difficulty if it wasn't changed recently so a user can't accidentally change a word twice
	    	if (!lCurrentStatistics.hasChangedDifficultyRecently( this, aForward )) { 

				// Right answers push easiness up; at the maximum the word drops one difficulty
				// level and easiness restarts at the midpoint. Example: difficulty 3 with easiness
				// at the maximum becomes difficulty 2 at mid easiness, and the change is logged.
				// At difficulty 1 a maximal easiness stays as it is.
				if ( getEasinessWithinDifficulty( aForward ) >= Preferences
					.getInstance().getMaxEasinessWithinDifficulty() ) {
				    if ( getDifficulty( aForward ) > 1 ) {
				    	setEasinessWithinDifficulty( ModelUtilities.getMidEasinessWithinDifficulty(), aForward );
				    	setDifficulty( getDifficulty( aForward ) - 1, aForward );
					    // delta this one that moved early
					    lCurrentStatistics.logDifficulty( this, aForward );
				    } 
				} else {
				    setEasinessWithinDifficulty(
					    getEasinessWithinDifficulty( aForward ) + 1,
					    aForward );
				}
	    	} 
	    }
	}

    }

    @Override
    public void wrong( String aLatestOpenFilePath, boolean aForward ) {

	if ( getOriginalPositionInList() > 0 ) {
	    // when being tested and the model is driving, it is important to
	    // initialise this as a
	    // statistics variable in case it has not been launched yet
	    StatisticsDatabase lCurrentStatistics = StatisticsDatabase
		    .getInstance( gDatabase );
	    // used for delta current
	    lCurrentStatistics.wrongPressed();
	    // wrongPressed is counted before the checks, mirroring right.
	    ModelUtilities.logger( 3, "wrong " + lCurrentStatistics.hasChangedDifficultyRecently( this, aForward ) );
	    if ( getDifficulty( aForward ) != 0  ) {
	    	// only change a difficulty if it wasn't changed recently so a user can't accidentally change a word twice
	    	if (!lCurrentStatistics.hasChangedDifficultyRecently( this, aForward ) ) {

			    // Wrong answers push easiness down; at 1 or below the word rises one difficulty
			    // level, capped at 5, with easiness reset to the midpoint. Example: difficulty 4,
			    // easiness 1 becomes difficulty 5 at mid easiness, logged. Together with right
			    // this keeps moves between 1 and 5.
			    if ( getEasinessWithinDifficulty( aForward ) <= 1 ) {
			    	if ( getDifficulty( aForward ) < 5 ) {
					    // delta this one that moved early
			    		setEasinessWithinDifficulty( ModelUtilities.getMidEasinessWithinDifficulty(), aForward );
			    		setDifficulty( getDifficulty( aForward ) + 1, aForward );
					    lCurrentStatistics.logDifficulty( this, aForward );
			    	}
			    } else {
			    	int log = getEasinessWithinDifficulty( aForward ) - 1;
		    		setEasinessWithinDifficulty( log,
					    aForward );
			    }
	    	}
	    }
	}

    }

    // --------------- GENERAL -----------------------------------------

    public String toString() {
	// Uses the short, converted form of saveLine, including its trailing newline.
	return getOriginalPositionInList() + ": " + saveLine( false, true );

    }

    /**
     * One tab-separated line: word (converted to Unicode when convert is true), forward
     * difficulty, forward easiness, frequency, chapter page, note, then the per-language block.
     * Only forward statistics are written. Calling the getters can create details, so saving a
     * line may also write to the Database.
     */
    @Override
    public String saveLine( boolean full, boolean convert ) {
	String smallString = getWord();

	if ( convert ) {
	    smallString = FontEncodingConverter
		    .convertFoundationHebrewToUnicode( smallString );
	}

	String aString = smallString + "\t";

	// this is used for saving forward statistics on the whole word in the
	// original parser file...

	aString = aString + getDifficulty( true ) + "\t";
	aString = aString + getEasinessWithinDifficulty( true ) + "\t";

	aString = aString + getFrequency() + "\t";
	aString = aString + getChapterPage() + "\t";

	aString = aString + getNote() + "\t";

	aString = aString + saveMultiLanguageLineParts();

	// The full form appends VARIABLE_METHOD_RESERVED_PARTS.length() ×
	// LANGUAGE_METHOD_PARTS.length() empty tab columns plus one more tab; for lengths 2 and 3 that
	// is 7 tabs.
	if ( full ) {
	    // just put some blanks placeholders here for now
	    for ( int i = 0; i < VARIABLE_METHOD_RESERVED_PARTS.length(); i++ ) {
		for ( int j = 0; j < LANGUAGE_METHOD_PARTS.length(); j++ ) {
		    aString = aString + "\t";
		}
	    }

	    aString = aString + "\t"; // pointless extra in this case but in
				      // future might be another column
	    String baString = "";
	    aString = aString + baString;

	}

	// and ends in a new line
	aString = aString + "\n";
	return aString;
    }

    /**
     * Groups columns by field, not by language: all word types, then all translations, genders,
     * numbers, tenses and notes. With 3 languages that is 18 values, each followed by a tab.
     * Values carry the getters' fallbacks, so English values or "DefaultWordType" may stand in for
     * blanks.
     */
    private String saveMultiLanguageLineParts() {

	String aString = "";

	Integer[] languageConstantList = LocaleConstants.TRANSLATION_CONSTANTS
		.getArray();

	// first create a list of each item over all the languages in turn
	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getWordType( languageConstant ) + "\t";
	}

	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getTranslation( languageConstant ) + "\t";
	}

	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getGender( languageConstant ) + "\t";
	}

	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getNumber( languageConstant ) + "\t";
	}

	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getTense( languageConstant ) + "\t";
	}

	for ( int languageConstant : languageConstantList ) {
	    aString = aString + getFullNote( languageConstant ) + "\t";
	}
	return aString;

    }

    @Override
    protected boolean wordMatchAudioForModel(
	    MelroTroModel melroTroModel ) {

	boolean lReturnValue = false;

	// AUDIO_ALL matches every word; any other filter is decided from which sounds exist, the
	// translation sound being the one for the model's current translation language.
	String lAudioString = melroTroModel.getAudio();
	if ( lAudioString.equals( ModelConstantsDependant.AUDIO_ALL ) ) {
	    lReturnValue = true;
	} else {
	    // zero length arrays are not null
	    boolean lHasADSound = ( this.getAshkenaziAudio().length != 0 );
	    boolean lHasSBSound = ( this.getSephardiAudio().length != 0 );
	    boolean lHasTranslationSound = ( this
		    .getTranslationAudio( melroTroModel.getTranslationLanguageConstant() ).length != 0 );

	    // The filters are split across two helpers whose results are ORed; a filter string neither
	    // helper recognises gives false.
	    lReturnValue = wordMatchAudioForModelDerivedOne( lAudioString,
			lHasADSound, lHasSBSound, lHasTranslationSound )
	    || wordMatchAudioForModelDerivedTwo(lAudioString, lHasADSound, lHasSBSound, lHasTranslationSound);
	}
	    return lReturnValue;

	}

    /**
     * Hebrew filters: AUDIO_HAS_HEBREW needs Ashkenazi or Sephardi audio,
     * AUDIO_HAS_HEBREW_AND_TRANSLATION also needs translation audio, and AUDIO_HAS_NO_HEBREW needs
     * neither Hebrew sound. Example: only Sephardi audio present with AUDIO_HAS_HEBREW gives true.
     */
    private boolean wordMatchAudioForModelDerivedOne(String lAudioString,
	    boolean lHasADSound, boolean lHasSBSound, boolean lHasTranslationSound) {
	boolean lReturnValue=false;
	if ( ( lAudioString
		.equals( ModelConstantsDependant.AUDIO_HAS_HEBREW ) )
		&& ( lHasADSound || lHasSBSound ) ) {
	    lReturnValue = true;
	    }
	    if ( ( lAudioString
	    		.equals( ModelConstantsDependant.AUDIO_HAS_HEBREW_AND_TRANSLATION ) )
	    		&& ( lHasADSound || lHasSBSound ) && lHasTranslationSound ) {
	    			lReturnValue = true;
	    		    }
	    		    if ( ( lAudioString
	    		    .equals( ModelConstantsDependant.AUDIO_HAS_NO_HEBREW ) )
	    		    && ( !lHasADSound && !lHasSBSound ) ) {
	    		    lReturnValue = true;
	    		    }
	    		    	
	    		return lReturnValue;
	 }
    
    /**
     * Absence filters: each matches when its one sound is missing, regardless of the other two.
     */
    private boolean wordMatchAudioForModelDerivedTwo(String lAudioString,
    	    boolean lHasADSound, boolean lHasSBSound, boolean lHasTranslationSound) {
    	boolean lReturnValue=false;  
	    if ( ( lAudioString
	    		.equals( ModelConstantsDependant.AUDIO_HAS_NO_HEBREW_SEPHARDI ) )
	    		&& ( !lHasSBSound ) ) {
	    	lReturnValue = true;
	    	}

	    if ( ( lAudioString
	    		.equals( ModelConstantsDependant.AUDIO_HAS_NO_HEBREW_ASHKENAZI ) )
	    		&& ( !lHasADSound ) ) {
	    	lReturnValue = true;
	    	}

	    if ( ( lAudioString
	    		.equals( ModelConstantsDependant.AUDIO_HAS_NO_TRANSLATION ) )
	    		&& ( !lHasTranslationSound ) ) {
	    	lReturnValue = true;
	    	}

	    return lReturnValue;
    }

    /**
     * Identity and equality come entirely from Entry; the wrapped Word plays no part in them.
     */
    @Override
    public int hashCode() {
	return super.hashCode();
    }

    @Override
    public boolean equals( Object obj ) {

	return super.equals( obj );
    }
}
