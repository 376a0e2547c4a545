/*
 * Keeps a word list in memory as a vector of entries whose slot 0 holds a placeholder, so real
 * words sit at indexes 1 to size-1 and each entry's original position in list is expected to match
 * its index. Adding runs duplicate validation over every word, may save to the attached database,
 * and appends; removal deletes from both, then shifts later positions and the viewing history down
 * by one. A progress iterator chosen from the model's word order strategy supplies each next
 * entry, which is recorded in a history list and logged to statistics. Sets of distinct attribute
 * values for one language are cached and rebuilt lazily after any change clears a flag. Bulk
 * updates over the list run inside a database transaction when a database is attached, and
 * collation-based matching supports searching.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.WordlistSearchThread;
import au.com.melrotro.model.utilites.FrequencyMap;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.text.CollationElementIterator;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.hibernate.Transaction;

/**
 * Contains the Entry objects that make up the list of words for a particular
 * file.
 * 
 */
public class Wordlist {
    
    /**
     * Offset added to every new position while regrouping, so a renumbered entry cannot share a
     * value with an entry not yet renumbered; it only works while the list holds fewer entries
     * than this.
     */
    private static final int BIGGER_THAN_ANY_LIST=1000000;

    /**
     * These three keys are compared by identity in inEachCategory, so callers must pass these
     * exact instances; an equal-looking KeyString made elsewhere is rejected.
     */
    public static final KeyString WORD_TYPE=new KeyString("WORD_TYPE");
    public static final KeyString GENDER=new KeyString("GENDER");
    public static final KeyString NUMBER=new KeyString("NUMBER");
    
	/**
	 * Built during construction from the model's word order strategy; refreshFiltered is called on
	 * it after the list changes so it sees the current entries.
	 */
	private WordlistProgressIterator gIterator;

	/**
	 * Remembered from the most recent getNextEntry call and null until then, so removeStatistics
	 * skips clearing statistics if no entry has been fetched yet.
	 */
	private StatisticsDatabase gStatistics;
	
    /**
     * Used both as the multiplier in percentWayThrough and as the value it reports for an empty
     * list.
     */
    private static final int ONE_HUNDRED = 100;

    /**
     * The entry most recently handed out by getNextEntry; getEntry falls back to the placeholder
     * at index 0 while this is null.
     */
    private Entry gLastEntry;
    
    /**
     * Only consulted when no database is attached, because getFilepath prefers the database's own
     * path.
     */
    private String gFilepath;
    
    /**
     * Null for lists built with the one-argument constructor, including copies from essentialCopy;
     * every database step below checks for this.
     */
    private Database gDatabase;  
    
    
    /**
     * When set, getName returns this instead of the file path.
     */
    private String gName;

	/**
	 * Collects every formatted message from addWordlistWarning, errors included;
	 * clearErrorMessages swaps in a new vector, so a vector returned earlier keeps its old
	 * messages.
	 */
	private Vector<String> gErrorMessagesVector = new Vector<String>();
	
    /**
     * Counts only messages added through addWordlistError, and clearErrorMessages does not reset
     * it.
     */
    private int gErrors = 0;
   
    /*
	 * cache of all Entries
	 */
    private Vector<Entry> gEntryCollection;
    
    /*
     * the Entry numbers in the order they were shown to the user
     */
    private LinkedList<Integer> gHistoryCollection;
    
    /**
     * Cleared at start; setHasBeenModified only lets it become true while the list has at least
     * one word.
     */
    private boolean gHasBeenModified;

	/**
	 * Cleared by every add, safe removal and setHasBeenModified call, which makes the next
	 * unique-value request rebuild all six sets.
	 */
	private boolean gUniqueAttributesCacheUpToDate=false;
	
	/**
	 * The language the sets were last built for; asking for a different language rebuilds them
	 * even when the flag says up to date.
	 */
	private int gUniqueAttributesCacheLanguage=0;
	
	/**
	 * Orders the string sets handed back to callers; values this comparator treats as equal
	 * collapse into one element of the returned set.
	 */
	private final FSStringComparator gAscendingStringComparator = new FSStringComparator(true);

    /**
     * Holds word types after padding and limiting, with zero-length results left out.
     */
    private final Set<String> gUniqueWordTypes=new HashSet<String>();
    
	/**
	 * Genders after padding and limiting, empty results included.
	 */
	private final Set<String> gUniqueGenders=new HashSet<String>();
	
	/**
	 * Numbers after padding and limiting, empty results included.
	 */
	private final Set<String> gUniqueNumbers=new HashSet<String>();

    /**
     * Tenses after padding and limiting, empty results included.
     */
    private final Set<String> gUniqueTenses = new HashSet<String>();
    
    /**
     * Sorts frequencies highest first for getUniqueFrequencies.
     */
    private final FSNumberComparator gDecendingNumberComparator=new FSNumberComparator(false);

    /**
     * Sorts chapter pages lowest first for getUniqueChapterPages.
     */
    private final FSNumberComparator gAscendingNumberComparator=new FSNumberComparator(true);

    /**
     * Every distinct frequency found among the real entries for the cached language.
     */
    private final Set<Integer> gUniqueFrequencies=new HashSet<Integer>();

	/**
	 * Distinct chapter pages plus 0, which is always added on a rebuild even if no entry uses it.
	 */
	private final Set<Integer> gUniqueChapterPages=new HashSet<Integer>();
    
    /*******************************************************************************
     * Wordlist
     * 
     * @param someMelroTro: MelroTroModel should *never* be null
     * @param aDatabase: Database
     * ***************************************************************************** 
     */
    
    /**
     * @param someMelroTro
     *MelroTroModel
     * @param aDatabase
     *Database
     */
    public Wordlist(MelroTroModel someMelroTro, Database aDatabase) {
        super();
        
        // The model is required because initialise reads its word order strategy to choose the
        // iterator.
        if (someMelroTro==null){
        	throw new RuntimeException("wordlists must have a model");
        }
        
        // aDatabase is dereferenced at once, so a null database throws here; lists without a
        // database use the single-argument constructor.
        gFilepath=aDatabase.getFilePath();
        gDatabase=aDatabase;
        
        initialise(someMelroTro);
        
    }
    
    
    /*******************************************************************************
     * Wordlist
     * 
     * @param someMelroTro: MelroTroModel should *never* be null 
     * ***************************************************************************** 
     */
    /**
     * @param someMelroTro
     *MelroTroModel
     */
    public Wordlist(MelroTroModel someMelroTro) {
        super();
        if (someMelroTro==null){
        	throw new RuntimeException("wordlists must have a model");
        }
        // Marker path reported by getFilepath and toString until setFilepath is called.
        gFilepath="UNDEFINED";
        gDatabase=null;
        
        initialise(someMelroTro);        
    }

    public Database getDatabase(){
        return gDatabase;
    }
    
    private void initialise(MelroTroModel someMelroTro){
        
		// Starts with room for 2000 entries and grows in steps of 1000.
		gEntryCollection = new Vector<Entry>(2000, 1000);

		gHistoryCollection = new LinkedList<Integer>();

		// so position 0 if filled with a place holding Entry.
		gEntryCollection.addElement(Entry.firstEntryForWordlist());

        //so beginning = end when wordlist first opened
        gHasBeenModified=false;

        if(someMelroTro!=null){
            // An unknown strategy throws a RuntimeException here, so construction fails rather
            // than leaving the list without an iterator.
            setWordOrderStrategy(someMelroTro);
        }

    }    

	/**
	 * Returns its argument unchanged; the value has no effect on getFilepath while a database is
	 * attached.
	 */
	public String setFilepath(String aFilepath) {
	    gFilepath=aFilepath;
	    
        return aFilepath;
	}

    public void setName(String aName) {
        
        gName=aName;
    }
    
	/*******************************************************************************
	 * addEntry
	 *
	 * adds an Entry to this Wordlist
     * will throw an Exception is the translations are
     * identical for the same word type number
	 * 
	 * @param anEntry
	 *Entry
     * @throws DuplicateEntryWordlistException
	 * ***************************************************************************** 
	 */
    public void addEntry(Entry anEntry) throws DuplicateEntryWordlistException {

        // Validates and appends without saving to the database, then refreshes the iterator so the
        // new word can be selected.
        addEntryFast(anEntry,false);

        refreshIterator();


	}

	/**
     * @param anEntry
     *Entry
     * @return EntryDatabase
     * @throws DuplicateEntryWordlistException
     */
    public EntryDatabase addEntryToDatabase(Entry anEntry) throws DuplicateEntryWordlistException {

        EntryDatabase returnEntryDatabase;
        
        // Passing true saves the entry to the attached database first, if there is one, and
        // returns the stored entry.
        returnEntryDatabase=addEntryFast(anEntry,true);

        refreshIterator();
        
        return returnEntryDatabase;
	}

    /**
     * @param anEntry
     *Entry
     * @param saveImmediatelyOnImport
     *boolean
     * @return EntryDatabase
     * @throws DuplicateEntryWordlistException
     */
    public EntryDatabase addEntryFast(Entry anEntry, boolean saveImmediatelyOnImport) throws DuplicateEntryWordlistException 
    {
        
        // Validation compares the new entry with every existing word, so each add costs time
        // linear in the list and importing n words costs about n squared comparisons.
        validateEntryToAdd(anEntry);
        return unsafeAddEntry(anEntry,saveImmediatelyOnImport);
    }

    /**
     * @param anEntry
     * @param saveImmediatelyOnImport
     * @return EntryDatabase
     */
    public EntryDatabase unsafeAddEntry(Entry anEntry, boolean saveImmediatelyOnImport) {
        
        // Appends without any duplicate check. The stored object is chosen in three ways: an
        // EntryDatabase passed with saveImmediatelyOnImport false is stored as it is; with true
        // and a database attached, the database creates a new entry; otherwise a detached
        // EntryDatabase copy is made. For example, a plain Entry passed with false, or any entry
        // passed with true while there is no database, ends up as a detached copy.
        EntryDatabase returnEntry = null;
        
        if (anEntry instanceof EntryDatabase) {
            if (!saveImmediatelyOnImport) {
                returnEntry = (EntryDatabase) anEntry;
            }
        }
        
        if (returnEntry == null) {

            if (gDatabase!=null && saveImmediatelyOnImport){
                returnEntry=gDatabase.addNewEntry(anEntry,null);
            }
        }
        
        // Invalidated before the append so the next request for unique values includes the new
        // entry.
        setUniqueAttributesCacheUpToDate(false);

        //no database entry was made, so use a detached copy
        if (returnEntry==null){
            returnEntry=new EntryDatabase(null,null);
            returnEntry.copyEntry(anEntry,true);
        }
        
        gEntryCollection.addElement(returnEntry);        
        return returnEntry;
    }

	/**
	 * @param anAddEntry
	 *            Entry
     * @throws DuplicateEntryWordlistException
	 */
	public void validateEntryToAdd(Entry anAddEntry) throws DuplicateEntryWordlistException {

		// Starts at 1 so the placeholder at index 0 is never compared.
		int indexPointer = 1;
		int numberOfItems = size();

		try {
			while (indexPointer < numberOfItems) {// always leaves first one blank.

				Entry currentEntry = getEntryAt(indexPointer);

				// Each existing entry checks the candidate against itself and throws
				// DuplicateEntryException on a clash, which ends the scan at the first duplicate.
				currentEntry.validateEntryToAdd(anAddEntry);	
				
				indexPointer = indexPointer + 1;
			}
		} catch (DuplicateEntryException dee) {
            // indexPointer still holds the index of the clashing entry, so the message reports
            // where the existing duplicate sits.
            throw new DuplicateEntryWordlistException(LocaleConstants.ERROR_DUPLICATE_IN_WORDLIST_AT+" " + dee.getMessage() + " "+indexPointer+".");
        }

	}
	
    /**
	 * @param i
	 *            int
	 */
	public void safeRemoveEntryAt(int i) {

        // The work below is driven by this entry's original position, not by i: the element
        // removed, deleted and dropped from history is the one stored at that position.
        int removedEntryOriginalPositionInList=getEntryAt(i).getOriginalPositionInList();
        
        
        // A position of 0 means the placeholder, so nothing is removed and the call does nothing.
        if (removedEntryOriginalPositionInList>0){
            Database database=getDatabase();
            Transaction transaction=null;
            if (database!=null){
                // The first transaction covers taking the entry out of the collection and deleting
                // it from storage.
                transaction=database.singleTransactionStart();
            }
            
            /*
             * remove from collection and remove from db
             */
            EntryDatabase entry=(EntryDatabase)getEntryAt(removedEntryOriginalPositionInList);
            
            // Removing from the vector first moves every later entry down one index, which the
            // renumbering below then matches.
            gEntryCollection.removeElementAt(removedEntryOriginalPositionInList);        
            
            entry.delete();
            
            if (database!=null){
                database.singleTransactionEnd(transaction);
            }
            
            /*
             * all entries with an original position larger
             * than the removed one should have 1 subtracted
             */
            
            if (database!=null){
                // A second transaction covers the position renumbering.
                transaction=database.singleTransactionStart();
            }
            // Keeps positions contiguous: removing position 5 from a list of 10 words turns
            // positions 6 to 10 into 5 to 9, leaving 1 to 9.
            for (int index = 1; index < size(); index++) {
                Entry loopEntry=getEntryAt(index);
                int opil=loopEntry.getOriginalPositionInList();
                if (opil>removedEntryOriginalPositionInList)
                {
                    loopEntry.setOriginalPositionInList(opil-1);
                }

            }

            // History gets the same shift, so its numbers keep pointing at the same words.
            removeFromHistory(removedEntryOriginalPositionInList);
            
            setHasBeenModified(true);
        
            setUniqueAttributesCacheUpToDate(false);
            
            // Refreshed only after positions and history are updated, so the iterator never sees
            // the old numbering.
            if (gIterator!=null){
                gIterator.refreshFiltered();
            }
            
            if (database!=null){
                database.singleTransactionEnd(transaction);
            }
        }
	}
    
    /**
     * @param aBoolean
     *boolean
     */
    private void setUniqueAttributesCacheUpToDate(boolean aBoolean){
        gUniqueAttributesCacheUpToDate=aBoolean;
    }
    
    /**
     * @return boolean
     */
    private boolean getUniqueAttributesCacheUpToDate(){
        return gUniqueAttributesCacheUpToDate;
    }
    
    /**
     * @param aTranslationLanguageConstant
     *int
     */
    private synchronized void updateUniqueAttributesCache(int aTranslationLanguageConstant){
        
        // Rebuilds when the flag is false or a different language is asked for; building for
        // language A, then asking for B, then A again causes two rebuilds. The method is
        // synchronized, so two rebuilds cannot interleave.
        if (!getUniqueAttributesCacheUpToDate()||gUniqueAttributesCacheLanguage!=aTranslationLanguageConstant){
            //reset everything
            gUniqueWordTypes.clear();
            gUniqueGenders.clear();
            gUniqueNumbers.clear();
            gUniqueTenses.clear();
            gUniqueFrequencies.clear();
            gUniqueChapterPages.clear();
            //special case for a place holder
            gUniqueChapterPages.add(0);
            gUniqueAttributesCacheLanguage=aTranslationLanguageConstant;
            
            // An empty list leaves every set empty except chapter pages, which holds just 0.
            if (hasWords()){
                for (int i=1;i<size();i++){
                    Entry anEntry=getEntryAt(i);
                    String wordType=ModelUtilities.paddedAllMaxLimitedString(anEntry.getWordTypeNoDefault(aTranslationLanguageConstant));
                    // Only word types are filtered for zero length; an entry with no gender,
                    // number or tense adds an empty string to those sets.
                    if (wordType.length()>0){
                        gUniqueWordTypes.add(wordType);
                    }
                    
                    gUniqueGenders.add(ModelUtilities.paddedAllMaxLimitedString(anEntry.getGenderNoDefault(aTranslationLanguageConstant)));
                    gUniqueNumbers.add(ModelUtilities.paddedAllMaxLimitedString(anEntry.getNumberNoDefault(aTranslationLanguageConstant)));
                    gUniqueTenses.add(ModelUtilities.paddedAllMaxLimitedString(anEntry.getTenseNoDefault(aTranslationLanguageConstant)));
                    gUniqueFrequencies.add(anEntry.getFrequency());
                    gUniqueChapterPages.add(anEntry.getChapterPage());
                }
            }
            
            // Set only after the sets are fully rebuilt.
            setUniqueAttributesCacheUpToDate(true);
        }
        
    }

    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<String> getUniqueWordTypes(int aTranslationLanguageConstant){
        
        // The returned sets are new TreeSet copies, so callers may change them without touching
        // the cache.
        updateUniqueAttributesCache(aTranslationLanguageConstant);
        
        //return the same listing but in alphabetical order
        SortedSet<String> uniqueWordTypesCopy = new TreeSet<String>(gAscendingStringComparator);
        uniqueWordTypesCopy.addAll(gUniqueWordTypes);
        
        return uniqueWordTypesCopy;
        
    }
    
    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<String> getUniqueGenders(int aTranslationLanguageConstant){
        
        // Same rebuild-then-copy pattern as getUniqueWordTypes, sorted with the ascending string
        // comparator.
        updateUniqueAttributesCache(aTranslationLanguageConstant);
        
        //return the same listing but in alphabetical order
        SortedSet<String> uniqueGendersCopy = new TreeSet<String>(gAscendingStringComparator);
        uniqueGendersCopy.addAll(gUniqueGenders);
        
        return uniqueGendersCopy;
        
    }
    
    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<String> getUniqueNumbers(int aTranslationLanguageConstant){
        
        // Same rebuild-then-copy pattern, sorted with the ascending string comparator.
        updateUniqueAttributesCache(aTranslationLanguageConstant);
        
        //return the same listing but in alphabetical order
        SortedSet<String> uniqueNumbersCopy = new TreeSet<String>(gAscendingStringComparator);
        uniqueNumbersCopy.addAll(gUniqueNumbers);
        
        return uniqueNumbersCopy;
        
    }
    
    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<String> getUniqueTenses(int aTranslationLanguageConstant){
        
        // Same rebuild-then-copy pattern, sorted with the ascending string comparator.
        updateUniqueAttributesCache(aTranslationLanguageConstant);
	    
        //return the same listing but in alphabetical order
        SortedSet<String> uniqueTensesCopy = new TreeSet<String>(gAscendingStringComparator);
        uniqueTensesCopy.addAll(gUniqueTenses);
        
        return uniqueTensesCopy;
        
	}
	
    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<Number> getUniqueFrequencies(int aTranslationLanguageConstant){
        
        updateUniqueAttributesCache(aTranslationLanguageConstant);
	    
        //return the same listing but in numerical order
        SortedSet<Number> uniqueFrequenciesCopy = new TreeSet<Number>(gDecendingNumberComparator);
        // Sorted highest frequency first by the descending comparator, despite the shared pattern.
        uniqueFrequenciesCopy.addAll(gUniqueFrequencies);
        
        return uniqueFrequenciesCopy;
	}

    /**
     * @param aTranslationLanguageConstant
     *int
     * @return SortedSet
     */
    public SortedSet<Number> getUniqueChapterPages(int aTranslationLanguageConstant){
        
        updateUniqueAttributesCache(aTranslationLanguageConstant);
	    
	    //return the same listing but in numerical order
        SortedSet<Number> uniqueChapterPagesCopy = new TreeSet<Number>(gAscendingNumberComparator);
        // Sorted lowest first, so the placeholder page 0 leads the set.
        uniqueChapterPagesCopy.addAll(gUniqueChapterPages);
        
        return uniqueChapterPagesCopy;
	}
    
    /**
     * @param aCodePositionComment
     *String
     * @param anInformationComment
     *String
     * @param aResolutionComment
     *String
     * @param e
     *Exception
     */
    public void addWordlistExceptionError(String aCodePositionComment, String anInformationComment, String aResolutionComment,Exception e){
        
        // The exception's string form is put before the position comment, on its own line.
        addWordlistError(e+"\n"+aCodePositionComment, anInformationComment, aResolutionComment) ;
    }
    
    /**
     * @param aCodePositionComment
     *String
     * @param anInformationComment
     *String
     * @param aResolutionComment
     *String
     */
    public void addWordlistError(String aCodePositionComment, String anInformationComment, String aResolutionComment){
        
        // An error is stored and logged exactly like a warning; only the counter tells them apart.
        addWordlistWarning(aCodePositionComment, anInformationComment, aResolutionComment);
        
        gErrors=gErrors+1;
    }
    
    /**
     * @param aCodePositionComment
     *String
     * @param anInformationComment
     *String
     * @param aResolutionComment
     *String
     */
    public void addWordlistWarning(String aCodePositionComment, String anInformationComment, String aResolutionComment){
        
        // Each non-null part is added with a trailing newline, the position part with a colon, and
        // a blank line ends the message; for example ("pos", null, "fix") gives "pos:\nfix\n\n".
        String anErrorMessage="";
        
        if (aCodePositionComment!=null){
            anErrorMessage=aCodePositionComment+":\n";
        }
        
        if (anInformationComment!=null){
            anErrorMessage=anErrorMessage+anInformationComment+"\n";
        }
        
        if (aResolutionComment!=null){
            anErrorMessage=anErrorMessage+aResolutionComment+"\n";
        }
        
        anErrorMessage=anErrorMessage+"\n";
        
        // Logged at level 0 as well as stored.
        ModelUtilities.logger(0,anErrorMessage);

		gErrorMessagesVector.addElement(anErrorMessage);
    }
    
    /**
     *  
     * clearErrorMessages
     * 
     */
    public void clearErrorMessages() {
    	// A new vector is assigned rather than the old one emptied, so anyone holding the earlier
    	// vector still sees its messages.
    	gErrorMessagesVector=new Vector<String>();
    }
   
    /*******************************************************************************
     * getFilepath:
     * 
     * @return String filepath of wordlist this object represents
     ******************************************************************************* 
     */    
    /**
     * @return String
     */
    public String getFilepath(){
        
        // The database's own path wins over the field whenever one is attached.
        if (gDatabase!=null){
            return gDatabase.getFilePath();
        }
        
        return gFilepath;
    }
    
    /**
     * Falls back to the file path when no name has been set.
     */
    public String getName(){
        if(gName!=null){
            return gName;
        }
        return getFilepath();        
    }
	
	/**
     * @return Vector
     */
    public Vector<String> getErrorMessages(){
        
        // Returns the live vector, so later messages appear in it until clearErrorMessages
        // replaces it.
        return gErrorMessagesVector;
        
    }
    
    /**
     * @return int
     */
    public int getErrors(){
        
        return gErrors;
    }
 
    /*******************************************************************************
     * getEntryCollection
     * 
     * @return Vector the collection of Wordlist Entries objects
     ******************************************************************************* 
     */
    /**
     * @return Vector
     */
    Vector<Entry> getEntryCollection(){
        
        // Returns the live vector, placeholder included; changes made through it bypass the cache
        // flag and iterator refresh.
        return gEntryCollection;
    }

	/**
	 * Visits every slot, including the placeholder at index 0.
	 */
	public Iterator<Entry> createOnceInOrderAllWordlistIterator(){
		return new OnceInOrderWordlistIterator(this);
	}
	
	/**
     * @return Iterator
     */
    public Iterator<Entry> createOnceInOrderActualWordlistIterator(){
	    Iterator<Entry> iterator=createOnceInOrderAllWordlistIterator();
	    //skip first (place holding) entry
	    iterator.next();
	    
	    return iterator;
	}
	
    /**
     * @return int
     */
    int size(){
        // Counts the placeholder; numberOfWords subtracts it.
        return gEntryCollection.size();
    }
    
    /**
     * @return int
     */
    public int percentWayThrough(){
        
        int returnValue=0;
        
        // An empty list reports 100 percent and logs a note, which also avoids dividing by zero
        // below.
        if (numberOfWords()==0){
            ModelUtilities.logger(0,"can't percentWayThrough() on a wordlist with no words, returning " + ONE_HUNDRED+".");
            return ONE_HUNDRED;
        }
        
        // Integer arithmetic with the multiply first: entry number 3 in a list of 8 words gives
        // 300 / 8 = 37.
        returnValue=getEntryNumber() * ONE_HUNDRED/ numberOfWords();

        ModelUtilities.logger(3,"percentWayThrough() = " + returnValue+", getEntryNumber()=" + getEntryNumber()+", numberOfWords()="+numberOfWords());
        
        return returnValue;
    }
    
    
    /*******************************************************************************
     * getEntry
     * 
     * @return Entry the last Entry to be fetched by the iterator
     ******************************************************************************* 
     */
    /**
     * @return Entry
     */
    public Entry getEntry(){
        
        // Before getNextEntry has run, the placeholder at index 0 stands in as the current entry.
        if(gLastEntry==null){
            gLastEntry=getEntryAt(0);
        }
        return gLastEntry;
    }
    
    /**
     * @param index
     *int
     * @return Entry
     */
    public Entry getEntryAt(int index){
        
        // An index outside the vector makes elementAt throw ArrayIndexOutOfBoundsException.
        return (Entry)gEntryCollection.elementAt(index);
    }
    
    /**
     * @return int
     */
    public int getEntryNumber(){
        // Reports the current entry's original position, not its place in any iteration order.
        return getEntry().getOriginalPositionInList();
    }
    
    /**
     * @param someMelroTro
     *MelroTroModel
     */
    public void setWordOrderStrategy(MelroTroModel someMelroTro){
        
        // Both hardest-last strategies share one iterator class; the other three each have their
        // own.
        String strategy=someMelroTro.getWordOrderStrategy();
        
        if (strategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED)||strategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN)){
            gIterator=new LoopHardestLastSeenOrChangedWordlistIterator(this,someMelroTro);
        } else if (strategy.equals(ModelConstantsDependant.STRATEGY_RANDOMISED)) {
            gIterator=new RandomisedActualWordlistIterator(this,someMelroTro);
        } else if (strategy.equals(ModelConstantsDependant.STRATEGY_NEXT_MATCHING)){
        	gIterator=new LoopInOrderActualWordlistIterator(this,someMelroTro);
        } else if (strategy.equals(ModelConstantsDependant.STRATEGY_VELOCITY)){
            gIterator=new VelocityWordlistIterator(this,someMelroTro);
        } else {
        	// Any other strategy string is rejected with a RuntimeException.
        	throw new RuntimeException("invalid strategy: "+strategy);
        }
        
    }
    
    /**
     * Lets callers tell the iterator the list or model settings changed.
     */
    public void refreshIterator() {
        if (gIterator!=null){
            gIterator.refreshFiltered();
        }
    }

    /**
     * @return WordlistProgressIterator
     */
    public WordlistProgressIterator getIterator(){
	    return gIterator;
	}
    
    /*******************************************************************************
     * getNextEntry
     * 
     * @param someMelroTro
     *             MelroTroModel containing current configuration
     *             state
     * @return Entry collection to use for flashcard
     ******************************************************************************* 
     */
    /**
     * @param someMelroTro
     *MelroTroModel
     * @param logHistory
     *boolean
     * @param theStatistics
     *StatisticsDatabase
     * @return Entry
     */
    public Entry getNextEntry(MelroTroModel someMelroTro, boolean logHistory, StatisticsDatabase theStatistics){
        
        // Kept so that removeStatistics can clear these statistics later.
        gStatistics=theStatistics;
        
        // The iterator alone decides which entry comes next.
        Entry entry=gIterator.next();
        
        // The placeholder (position 0) is never added to history or logged; for real entries
        // theStatistics must be non-null and the entry must be an EntryDatabase when logHistory is
        // true.
        if (logHistory && entry.getOriginalPositionInList()!=0){
            addToHistory(entry.getOriginalPositionInList());
            theStatistics.logDifficulty((EntryDatabase)entry,someMelroTro.isReviewOrderForward());
        }
        
        // Set even when the placeholder is returned, so getEntry reflects whatever was handed out
        // last.
        gLastEntry=entry;
        
        return entry;
    }
    
	
	StatisticsDatabase getStatistics() {
	    
	    return gStatistics;
	}
    
    /**
     * @param selection
     *Vector
     * @return boolean
     */
    boolean historyCollectionContainsEverything(Vector<Entry> selection){
        // Returns true once every original position in the selection has appeared in history at
        // least once, however often; selection [placeholder, 2, 5] with history [5, 1, 2] gives
        // true.
        ModelUtilities.logger(3,"historyCollectionContainsEverything() start.");
        
        boolean returnValue=false;
        
        HashSet<Integer> everythingHashSet = new HashSet<Integer>(2000);
        
        
        Integer entryNumber;
        // Starts at 1 on the assumption that the selection's first element is a placeholder.
        for (int entryCount = 1; entryCount < selection.size(); entryCount++) {

            /*
             * jump over first entry which is a placeholder
             */
            Entry entry=(Entry) selection.elementAt(entryCount);
            
            entryNumber = entry.getOriginalPositionInList();

            everythingHashSet.add(entryNumber);
        }

        HashSet<Integer> historyHashSet = new HashSet<Integer>(gHistoryCollection);
        
        // A selection with only the placeholder, or nothing, yields an empty set and so returns
        // true.
        if(historyHashSet.containsAll(everythingHashSet)){
            returnValue=true;
        }
        
        ModelUtilities.logger(3,"historyCollectionContainsEverything() end.");
        
        return returnValue;
    }

    /**
     * @param theEntryPosition
     *int
     * @return boolean
     */
    boolean hasBeenSeen(int theEntryPosition){
        // Linear search of the history list.
        return gHistoryCollection.contains(theEntryPosition);
    }
    
	/**
     * @return Entry
     */
    public Entry popLastHistoryEntry(){
        
        int entryNumber=0;
        try {
            // With empty history the exception is logged and entryNumber stays 0, so the
            // placeholder is returned.
            entryNumber=gHistoryCollection.removeLast().intValue();
        } catch (NoSuchElementException e){
            ModelUtilities.logger(3,e.toString());
        }
        
        ModelUtilities.logger(3,"getLastEntry: "+entryNumber);
        
        // The popped position is used directly as a collection index.
        return getEntryAt(entryNumber);
    }
	
    /**
     * @param anEntryNumber
     *int
     */
    private void addToHistory(int anEntryNumber){
        // Position 0 is the placeholder and is never recorded.
        if(anEntryNumber!=0){
            gHistoryCollection.addLast(anEntryNumber);
        }
    }
	
    /**
     * @param anEntryNumber
     *int
     */
    private void removeFromHistory(int anEntryNumber){
        Vector<Integer> collection=new Vector<Integer>();
        collection.add(anEntryNumber);
		// removeAll drops every occurrence of the removed position, not just the first.
		gHistoryCollection.removeAll(collection);
        // Then every later position moves down one: removing 4 from [2, 7, 4, 7] gives [2, 7, 7]
        // and then [2, 6, 6].
        for (ListIterator<Integer> history = gHistoryCollection.listIterator(); history.hasNext();) {
            int position = history.next().intValue();
            if (position > anEntryNumber) {
                history.set(position - 1);
            }
        }
    }
	
	void clearHistory(){
	    // Only the viewing history is emptied; entries and statistics stay as they are.
	    gHistoryCollection.clear();
	}
	
	/*******************************************************************************
     * hasWords
     * 
     * @return boolean true if there are items in this wordlist
     ******************************************************************************* 
     */    
    /**
     * @return boolean
     */
    public boolean hasWords(){
        // True only when there is something besides the placeholder.
        return (gEntryCollection.size()>1);
    }
    
    /**
     * @return int number of words in wordlist
     */
    public int numberOfWords(){
        return size()-1;
    }
    
    /*******************************************************************************
     * essentialCopy
     * 
     * @return Wordlist a wordlist reduced to essential Entries lacking associations etc
     ******************************************************************************* 
     */
    /**
     * @return Wordlist
     */
    public Wordlist essentialCopy(){

        // The copy has no database and uses the standard non-persistent model to pick its
        // iterator.
        Wordlist newWordlist=new Wordlist(MelroTroModel.getStandardNonPersistantModel());
        
        int size=size();
        
        Entry aNewEntry;
        
        Vector<Entry> newEntryCollection = new Vector<Entry>(size);
        // Starts at 0, so the placeholder is copied too and the new collection has the same layout
        // as this one.
        for (int index=0;index<size;index++){

            aNewEntry=new EntryDatabase(null,null);
            
            aNewEntry.copyQuicklyToNewEntry(getEntryAt(index));

            newEntryCollection.addElement(aNewEntry);
            
        }        
        
        // Replaces the collection the new list built in initialise, dropping its own placeholder
        // in favour of the copied one.
        newWordlist.replaceEntryCollection(newEntryCollection);
      
        // Copies the field, not getFilepath, so a list backed by a database passes on whatever
        // setFilepath or the constructor stored.
        newWordlist.setFilepath(gFilepath);
        
        return newWordlist;
    }
    
    public void replaceEntryCollection(Vector<Entry> anEntryCollection) {
    
        // Stores the given vector itself and does not touch the cache flag, history or iterator,
        // so callers must refresh those as needed.
        gEntryCollection = anEntryCollection;
    }
   
    /**
     * @param index
     *int
     */
    public void unsafeRemoveEntryAt(int index) {

        // Only removes the slot: no database delete, no position renumbering, no history or cache
        // update.
        gEntryCollection.removeElementAt(index);        
        
    }
    
    /**
     * @param aBoolean
     *boolean
     */
    public void setHasBeenModified(boolean aBoolean){
        
        // With words present the flag takes the given value; with no words only false is stored
        // and a request for true is ignored.
        if (numberOfWords()>0){
            gHasBeenModified=aBoolean;
        } else if(!aBoolean){
        //must clear hasBeenModified if all words are deleted
            gHasBeenModified=false;
        }
        
        // The cache is invalidated on every call, whatever the flag ends up as.
        setUniqueAttributesCacheUpToDate(false);
    }
    
    public boolean getHasBeenModified(){
        return gHasBeenModified;
    }

    /**
     * @param aSearchString
     *String
     * @param searchModeLanguageConstant
     *int
     * @param synchronous
     *boolean
     * @param wordlistThreadClient
     *ModalProgressThreadClient
     * @return Wordlist
     */
    public Wordlist getSearchWordlist(String aSearchString,
            int searchModeLanguageConstant, boolean synchronous, ModalProgressThreadClient wordlistThreadClient){
        
        // The search runs on its own thread, started right away.
        WordlistSearchThread wordlistSearchThread = new WordlistSearchThread(this, aSearchString,searchModeLanguageConstant,synchronous,wordlistThreadClient);
        
        wordlistSearchThread.start();
        
        // In synchronous mode the search thread's result is returned; otherwise the method returns
        // null without waiting.
        if (synchronous){
            return wordlistSearchThread.getSearchWordlist();
        } else {
            return null;
        }
    }
    
    /**
     * @param aSearchString
     *String
     * @param aPossibleMatchString
     *String
     * @param aSearchModeLanguageConstant
     *int
     * @param collatorStrength
     *int
     * @return boolean
     */
    public static boolean searchMatchesUnicode(String aSearchString, String aPossibleMatchString, 
    		int aSearchModeLanguageConstant, int collatorStrength)
    {
    	// The collator comes from the locale closest to the search language, and the cast assumes
    	// the platform returns a RuleBasedCollator for it.
    	Locale closestLocale=LocaleConstants.getClosestLocale(aSearchModeLanguageConstant);
    	RuleBasedCollator aCollator = (RuleBasedCollator) Collator.getInstance(closestLocale);
    	// With PRIMARY strength, as the shorter overload uses, differences of accent and case are
    	// ignored.
    	aCollator.setStrength(collatorStrength);
    	
    	CollationElementIterator aSearchIterator = aCollator.getCollationElementIterator(aSearchString);
    	// Tries the pattern at every starting offset of the candidate, so this is a contains test;
    	// an empty candidate never enters the loop and returns false, while an empty search
    	// matches any non-empty candidate at offset 0.
    	for (int i=0;i < aPossibleMatchString.length();i++) {
    		CollationElementIterator aPossibleMatchIterator = aCollator.getCollationElementIterator(aPossibleMatchString.substring(i));
    		// The pattern iterator is rewound before each new offset so matching starts from its
    		// first element.
    		aSearchIterator.reset();
    		if (matchUnicode(aPossibleMatchIterator, aSearchIterator))
    		{
    			return true;
    		}
    	}
    	
    	return false;	
    }

    /**
     * @param aSearchString
     *String
     * @param aPossibleMatchString
     *String
     * @param aSearchModeLanguageConstant
     *int
     * @return boolean
     */
    public static boolean searchMatchesUnicode(String aSearchString, String aPossibleMatchString, 
    		int aSearchModeLanguageConstant)
    {
    	// Defaults to PRIMARY strength.
    	return searchMatchesUnicode(aSearchString, aPossibleMatchString,aSearchModeLanguageConstant, Collator.PRIMARY);
    }
    
    /*
     * true if the text starts with the pattern; collation elements of 0
     * are ignorable and are skipped on either side
     */
    private static boolean matchUnicode(CollationElementIterator text, CollationElementIterator pattern)
    {
    	// NULLORDER marks that an iterator has run out of elements.
    	int done = CollationElementIterator.NULLORDER;
    	boolean getPattern = true;
    	boolean getTarget = true;
    	int patternElement = 0;
    	int targetElement = 0;
    	while (true) {
    		if (getPattern) {
    			patternElement = pattern.next();
    		}
    		if (getTarget) {
    			targetElement = text.next();
    		}
    		getPattern = true;
    		getTarget = true;
    		// Running out of pattern first means every pattern element was matched; this check
    		// comes before the target check, so a pattern ending together with the text still
    		// matches.
    		if (patternElement == done) {
    			return true;
    		}
    		// An ignorable target element is skipped while the current pattern element is kept for
    		// the next comparison.
    		if (targetElement == 0) {
    			getPattern = false;
    			continue;
    		}
    		// Likewise an ignorable pattern element is skipped while the current target element is
    		// kept.
    		if (patternElement == 0) {
    			getTarget = false;
    			continue;
    		}
    		// Any other difference, including text running out while pattern remains, ends the
    		// match as failed.
    		if (targetElement != patternElement) {
    			return false;
    		}
    		
    	}		
    }
    
    /**
     * @param aComment
     *String
     */
    public void debugEntries(String aComment){
        ModelUtilities.logger(1,"\n"+aComment);
        
        for (int i=0;i<size();i++){
            // Logs every slot, placeholder included, with original position, index, forward
            // difficulty and easiness, and one translation.
            ModelUtilities.logger(1,"opil,pil "+getEntryAt(i).getOriginalPositionInList()+" "+i+" d,e "+getEntryAt(i).getDifficulty(true)+","+getEntryAt(i).getEasinessWithinDifficulty(true)+" : "+getEntryAt(i).getTranslation(101));
             
        }
    }

    /**
     * @param aDifficulty
     *int
     * @param forward
     *boolean
     * @return int
     */
    public int getNumberWithDifficulty(int aDifficulty, boolean forward){
        
        int size = size();

        int count=0;
        // index from 1 because of the place holding entry
        for (int i = 1 ; i < size ; i++){

            Entry iEntry = getEntryAt(i);

            // Compares the difficulty for the requested direction only.
            if (iEntry.getDifficulty(forward) == aDifficulty){
                count=count+1;
            }
        }

        return count;
    }

    /**
     * @param lower
     *int
     * @param upper
     *int
     * @return int
     */
    public int getNumberWithFrequencyBetweenInclusive(int lower, int upper){
        
        int size = size();

        int count=0;
        // index from 1 because of the place holding entry
        for (int i = 1 ; i < size ; i++){

            Entry iEntry = getEntryAt(i);

            // Both bounds are inclusive: lower = upper = 5 counts only frequency 5, and lower
            // above upper counts nothing.
            if (lower<=iEntry.getFrequency() && iEntry.getFrequency()<= upper){
                count=count+1;
            }
        }
        
        return count;
    }

    /**
     * @return Vector
     */
    public Vector<String> getPossibleDuplicatesMessage(){
        Vector<String> aMessageVector=new Vector<String>();
        // Counts how often each raw word string occurs among the real entries.
        FrequencyMap aFrequencyMap=new FrequencyMap(false);
        for (int i=1;i<size();i++){
            Entry anEntry=getEntryAt(i);
            aFrequencyMap.add(anEntry.getWord());
        }
        Vector<String> theDuplicates=new Vector<String>();
        for(int i=0;i<aFrequencyMap.size();i++){
            // Any word counted more than once is treated as a possible duplicate.
            if(aFrequencyMap.getValueAt(i)>1){
                theDuplicates.addElement(aFrequencyMap.getKeyAt(i));
            }
        }
        for(int i=0;i<theDuplicates.size();i++){
            String aWord=(String)theDuplicates.elementAt(i);
            // Each duplicate starts with a header line showing the word converted from the Hebrew
            // font encoding to Unicode.
            aMessageVector.addElement(
                    "\n\n"+FontEncodingConverter.convertFoundationHebrewToUnicode(aWord));
            for(int j=1;j<size();j++){
                Entry anEntry=getEntryAt(j);
                if (aWord.equals(anEntry.getWord())){
                    // Then one line per index holding that word; a word at indexes 3 and 9 gives a
                    // header plus lines for 3 and 9. Matching uses exact string equality.
                    aMessageVector.addElement(
                        "\n"+LocaleConstants.SHARED_POSITION+" "+j);
                }
            }
        }
        return aMessageVector;
    }
    
    /**
     * @param theStatistics
     *StatisticsDatabase
     * @param someMelroTro
     *MelroTroModel
     * @return boolean: true if any entry matching the model was reset
     */
    public boolean setSelectionDefaultDifficulty(StatisticsDatabase theStatistics,
            MelroTroModel someMelroTro){
    	
    	boolean hasBeenModified = false;
    	
    	Database database=getDatabase();
        Transaction transaction=null;
        if (database!=null){
            // One transaction spans the whole reset so all matching entries are saved together.
            transaction=database.singleTransactionStart();
        }
         
    	Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
		while (iter.hasNext()) {
			// Every real entry must be an EntryDatabase or this cast throws ClassCastException.
			EntryDatabase anEntry = (EntryDatabase)iter.next();
			
			if (anEntry.wordMatchForModel(someMelroTro)) {
					
				// Both directions are reset to difficulty 3 and easiness 3, with velocity and
				// velocity weight set to 0.
				anEntry.setDifficulty(3,true);
				
				anEntry.setDifficulty(3,false);
				
				anEntry.setEasinessWithinDifficulty(3,true);
				
				anEntry.setEasinessWithinDifficulty(3,false);
				
				anEntry.setVelocity(0,true);

				anEntry.setVelocity(0,false);

				anEntry.setVelocityWeight(0,true);
				
				anEntry.setVelocityWeight(0,false);
				
				// The new difficulty is logged only for the model's current review direction.
				theStatistics.logDifficulty(anEntry, someMelroTro
							.isReviewOrderForward());
			
				hasBeenModified = true;
			}
			
		}

		// Passing false when nothing matched also clears any earlier modified flag.
		setHasBeenModified(hasBeenModified);
		
        if (database!=null){
            database.singleTransactionEnd(transaction);
        }

		return hasBeenModified;
    }
    
    /**
     * @return boolean
     */
	public boolean removeSelectionNotes(MelroTroModel someMelroTro) {
	    
    	Database database=getDatabase();
        Transaction transaction=null;
        if (database!=null){
            transaction=database.singleTransactionStart();
        }

        boolean hasBeenModified = false;
        
        Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
		while (iter.hasNext()) {
			// Entries are cast to EntryDatabase even though only Entry methods are used, so each
			// real entry must be one.
			Entry anEntry = (EntryDatabase)iter.next();
	
			if (anEntry.wordMatchForModel(someMelroTro)) {

				// Notes are removed only from entries matching the model's current selection.
				anEntry.removeNotes();
			
				hasBeenModified = true;
			}
			
			
		}
		
		// As in setSelectionDefaultDifficulty, passing false when nothing matched clears any
		// earlier modified flag.
		setHasBeenModified(hasBeenModified);
	    
        if (database!=null){
            database.singleTransactionEnd(transaction);
        }
	    
	    return hasBeenModified;
	}
	
    /**
     * @return boolean
     */
	public boolean removeStatistics() {
	    
    	Database database=getDatabase();
    	Transaction transaction=null;
        // Null until getNextEntry has supplied statistics, in which case the bulk removal below is
        // skipped.
        StatisticsDatabase statistics=getStatistics();
        if (database!=null){
            transaction=database.singleTransactionStart();
        }

        boolean hasBeenModified = false;
        
        if (statistics!=null){
            statistics.removeAll();
        }
        
        Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
		while (iter.hasNext()) {
			// Every real entry is reset, whether or not it matches the model.
			EntryDatabase anEntryDatabase = (EntryDatabase)iter.next();
	
			// Per-word statistics are deleted for both review directions.
			anEntryDatabase.deleteIndividualWordStatistics(true);
			anEntryDatabase.deleteIndividualWordStatistics(false);

            //reset these to their defaults as well
			anEntryDatabase.setDifficulty(3,true);
			anEntryDatabase.setDifficulty(3,false);
			anEntryDatabase.setEasinessWithinDifficulty(3,true);
			anEntryDatabase.setEasinessWithinDifficulty(3,false);
			anEntryDatabase.setVelocity(0,true);
			anEntryDatabase.setVelocity(0,false);
			anEntryDatabase.setVelocityWeight(0,true);
			anEntryDatabase.setVelocityWeight(0,false);
			
			// So the result is true whenever the list has at least one word.
			hasBeenModified = true;
					
		}

		setHasBeenModified(hasBeenModified);
		
        if (database!=null){
            database.singleTransactionEnd(transaction);
    	    // Database-wide statistics are removed only after the entry transaction has ended.
    	    database.removeStatistics();
        }
        
        return hasBeenModified;
	}
	
    /**
     * @param someMelroTro
     *MelroTroModel
     */
    public void recalcStatistics(MelroTroModel someMelroTro) {
	    
        boolean forward=someMelroTro.isReviewOrderForward();

        // Both counters start from zero and are rebuilt from scratch.
        someMelroTro.setWordsInSelection(0);
        someMelroTro.setWordsRemainingInSelection(0);
        
    	Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
		while (iter.hasNext()) {
			Entry anEntry = iter.next();
	
	        /*
	         * must always only care about entries that match the
	         * model, not the subset of those between the difficulty
	         * bounds
	         */
			if (anEntry.wordMatchForModel(someMelroTro) && 
                    someMelroTro.getFromFrequency()<=anEntry.getFrequency()&&
                    anEntry.getFrequency()<=someMelroTro.getToFrequency() && 
                    someMelroTro.getFromChapterPage()<=anEntry.getChapterPage()&&
                    anEntry.getChapterPage()<= someMelroTro.getToChapterPage())
	        {

	            // An entry is in the selection when it matches the model and its frequency and
	            // chapter page fall within the model's inclusive bounds.
	            someMelroTro.setWordsInSelection(someMelroTro.getWordsInSelection()+1);
	            // It also counts as remaining when its difficulty for the current direction lies
	            // within the model's inclusive difficulty bounds; 10 words in selection with 4 in
	            // range store 10 and 4.
	            if(someMelroTro.getFromDifficulty()
	                    <=anEntry.getDifficulty(forward) && 
	                    anEntry.getDifficulty(forward)<= someMelroTro.getToDifficulty()){
	                someMelroTro.setWordsRemainingInSelection(someMelroTro.getWordsRemainingInSelection()+1);
	            }	            
			}
		}
		
		// The iterator is refreshed so it uses the recalculated counts.
		refreshIterator();
	}

    /**
     * @param language
     *int
     * @param category
     *KeyString
     * @return FrequencyMap
     */
    public FrequencyMap inEachCategory(int language,KeyString category) {
        
        FrequencyMap aFrequencyMap = new FrequencyMap(false);
        
        Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
        while (iter.hasNext()) {
            Entry anEntry = iter.next();
    
            // Identity comparison with the three constants; any other key throws, even when the
            // list is empty.
            if (category==WORD_TYPE){
                aFrequencyMap.add(anEntry.getWordType(language));
            } else if (category==GENDER){
                aFrequencyMap.add(anEntry.getGender(language));
            } else if (category==NUMBER){
                aFrequencyMap.add(anEntry.getNumber(language));
            } else {
                throw new RuntimeException("bad: category");
            }

        }

        return aFrequencyMap;
    }

    public void groupWordsByWordType() {

        // Needs an attached database, which supplies the old original positions in their grouped
        // order.
        List<Integer> wordByWordType=getDatabase().groupWordsByWordType();
        
        Transaction transaction=getDatabase().singleTransactionStart();
        
        int newOriginalPosition=0;
        for (Iterator<Integer> iterator = wordByWordType.iterator(); iterator.hasNext();) {
            // New positions count up from 1 in the order the database returned.
            newOriginalPosition = newOriginalPosition + 1;
            
            // The old position is used as a collection index: for [4, 1, 3, 2] the entry at index
            // 4 gets 1000001, index 1 gets 1000002, and so on.
            int oldOriginalPosition = iterator.next();
            
            /*
             * get the wordlist position from the db
             */
            
            Entry entry = getEntryAt(oldOriginalPosition);
            
            // set it to this incremental number
            entry.setOriginalPositionInList(BIGGER_THAN_ANY_LIST+newOriginalPosition);
        }
        
        // The offset positions are committed before the second pass starts.
        getDatabase().singleTransactionEnd(transaction);
        
        transaction=getDatabase().singleTransactionStart();
        
        /*
         * rationalise positions in the Wordlist
         */  
        
		Iterator<Entry> iter = createOnceInOrderActualWordlistIterator();
		
		while (iter.hasNext()) {
			Entry entry = iter.next();
			
			// Removing the offset leaves positions 1 to n in grouped order; the vector order
			// itself does not change, only the stored positions.
			entry.setOriginalPositionInList(entry.getOriginalPositionInList()-BIGGER_THAN_ANY_LIST);
		}

        
        getDatabase().singleTransactionEnd(transaction);
        
    }

    
    @Override
    public String toString(){
        // Reports the file path, preferring the database's path when one is attached.
        return getFilepath();
    }
    
    public void shutdown() {
        if (gDatabase!=null){
            // Only lists with a database have anything to shut down.
            gDatabase.shutdown();
        }
    }


}
