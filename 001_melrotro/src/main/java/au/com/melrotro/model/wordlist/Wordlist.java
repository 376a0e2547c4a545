package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.WordlistSearchThread;
import au.com.melrotro.model.util.FrequencyMap;
import au.com.melrotro.model.util.KeyString;

import java.text.CollationElementIterator;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.hibernate.Transaction;

/**
 *  A wordlist is a collection of entries. It is separate from an iterator (an iterator is a means of running through a
 *  wordlist). A wordlist can be represented by its filepath.
 */
public class Wordlist 
{
    // offset added to original positions while regrouping, larger than any list
    private final static int BIGGER_THAN_ANY_LIST = 1000000;
    public static final KeyString WORD_TYPE = new KeyString("WORD_TYPE");
    public static final KeyString GENDER = new KeyString("GENDER");
    public static final KeyString NUMBER = new KeyString("NUMBER");    
    
    private WordlistProgressIterator gIterator;
    private StatisticsDatabase gStatistics;
    private static final int THREE = 3;
    private static final int ONE_HUNDRED = 100;    
    
    private String gFilepath;
    private String gName;
    private Database gDatabase;
    
    private Vector gEntryCollection;
    private Entry gLastEntry;
    private LinkedList gHistoryCollection;
    private Vector gErrorMessagesVector = new Vector();
    private int gErrors = 0;
    
    private boolean gHasBeenModified;

    private boolean gUniqueAttributesCacheUpToDate = false;
    private int gUniqueAttributesCacheLanguage = 0;
    private final FSStringComparator gAscendingStringComparator = new FSStringComparator(true);
    private final Set gUniqueWordTypes = new HashSet();
    private final Set gUniqueGenders = new HashSet();
    private final Set gUniqueNumbers = new HashSet();
    private final Set gUniqueTenses = new HashSet();
    private final FSNumberComparator gDecendingNumberComparator = new FSNumberComparator(false);
    private final FSNumberComparator gAscendingNumberComparator = new FSNumberComparator(true);
    private final Set gUniqueFrequencies = new HashSet();
    private final Set gUniqueChapterPages = new HashSet();
    
    
    /**
     *  Creates a database wordlist.
     *  @param model
     *  @param aDatabase Database
     */
    public Wordlist(MelroTroModel model, Database aDatabase) 
    {
        if (model == null) throw new RuntimeException(
            "wordlists must have a model"
        );
        // A null database fails here.
        gFilepath = aDatabase.getFilePath();
        gDatabase = aDatabase;
        initialise(model);
    }
    
    /**
     *  Creates a new Wordlist held locally (with no path).
     *  @param model
     */
    public Wordlist(MelroTroModel model)
    {
        if (model == null) throw new RuntimeException(
            "wordlists must have a model"
        );
        gFilepath = "UNDEFINED";
        gDatabase = null;
        initialise(model);
    }
    
    public Database getDatabase()
    {
            return gDatabase;
    }
    
    private void initialise(MelroTroModel model) {
    
        // The collection starts with room for 2000 entries and grows by 1000 at a time.
        gEntryCollection = new Vector(2000,1000);
        gHistoryCollection = new LinkedList();
        // put a sentinel value on the bottom so we always get a real value
        gEntryCollection.addElement(Entry.firstEntryForWordlist());
        gHasBeenModified = false;
        if (model != null) {
            // The collection and sentinel exist before the iterator is built from this list.
            setWordOrderStrategy(model);
        }
        
    }

    /**
     *  Setting a file path does not actually save the file.
     *  @param aFilepath The filepath to set.
     *  @return The filepath as sent in.
     */
    public String setFilepath(String aFilepath) 
    {
        gFilepath = aFilepath;
        return aFilepath;
    }
    public void setName(String aName) {
    	gName = aName;
    }
    
    /**
     *  Safely adds an entry to the wordlist.
     *  @param anEntry
     *  @throws DuplicateEntryWordlistException 
     */
    public void addEntry(Entry anEntry ) throws DuplicateEntryWordlistException 
    {
            addEntryFast(anEntry, false);
            refreshIterator();
    }
    
    /**
     *  As above, but add to the database as well.
     *  @param anEntry
     *  @return
     *  @throws DuplicateEntryWordlistException
     */
    public EntryDatabase addEntryToDatabase(Entry anEntry) 
    throws DuplicateEntryWordlistException {
        
        EntryDatabase returnValue = addEntryFast(anEntry,true);
        refreshIterator();
        return returnValue;
        
    }

    /**
     *  Adds an entry without the overhead of refreshing iterator.
     *  @param anEntry
     *  @param addToDatabase 
     *  @return EntryDatabase if could be added to the database (note will always add to this list even
     *  if not added to database).
     *  @throws DuplicateEntryWordlistException 
     */
    public EntryDatabase addEntryFast(Entry anEntry, boolean addToDatabase) throws DuplicateEntryWordlistException {
        
        validateEntryToAdd(anEntry); 
        return unsafeAddEntry(anEntry, addToDatabase);
        
    }
        
    /**
     *  Add an entry without any validation. The Entry can already be a database entry and in the
     *  same database, but is not necessarily so.
     *  @param anEntry
     *  @param addToDatabase
     *  @return The EntryDatabase added to the list.
     */
    public EntryDatabase unsafeAddEntry(Entry anEntry, boolean addToDatabase) {
        
        // There are three outcomes. An EntryDatabase added without database work is stored as the
        // same object. With a database and addToDatabase, the database's new entry is stored.
        // Otherwise a detached EntryDatabase copy is stored. Only EntryDatabase instances are ever
        // stored here.
        EntryDatabase returnValue = null;
        if (anEntry instanceof EntryDatabase && !addToDatabase) {
            returnValue = (EntryDatabase)anEntry;
        }
        if (returnValue == null && gDatabase != null && addToDatabase) {
            returnValue = gDatabase.addNewEntry(anEntry, null);
        }
        // This invalidates the unique-attribute cache but does not refresh the iterator or set the
        // modified flag. addEntry and addEntryToDatabase do the refresh.
        setUniqueAttributesCacheUpToDate(false);
        if (returnValue == null) {
            returnValue = new EntryDatabase(null, null);
            returnValue.copyEntry(anEntry, true);
        }
        gEntryCollection.addElement(returnValue);
        return returnValue;
    }
    
    /**
     *  Scans a word list to determine if an entry can be added.
     *  @param anAddEntry
     *  @throws DuplicateEntryWordlistException
     */
    public void validateEntryToAdd(Entry anAddEntry) throws DuplicateEntryWordlistException {
    	
            // The loop starts at 1 to skip the sentinel. Every add scans the whole list, so adding
            // n entries one by one costs about n²/2 comparisons. The number in the message is the
            // collection index of the clashing entry.
            for (int i = 1; i < this.size(); i++) {
                Entry theWordListEntry = this.getEntryAt(i); 
                try {
                    theWordListEntry.validateEntryToAdd(anAddEntry);
                } catch (DuplicateEntryException dee) {
                    throw new DuplicateEntryWordlistException(
                        LocaleConstants.ERROR_DUPLICATE_IN_WORDLIST_AT + " " +  dee.getMessage() 
                        + " " + i + "."
                    );
                }
            }

	}
    
    /**
     *  Removes an entry from the list and the database, and shifts the original positions
     *  of the later entries down by one.
     *  Doesn't do anything if the entry has no positive original position.
     * @param index
     */
    public void safeRemoveEntryAt(int index) {
        
        // Both the lookup and the removal below use the entry's original position as the
        // collection index, not the index passed in, so the two must agree. Positions of 0 or
        // below are left alone, which also keeps index 0 in place.
        int anEntryOriginalPositionInList = 
            (this.getEntryAt(index)).getOriginalPositionInList();
        // might fail if already been removed
        if (anEntryOriginalPositionInList > 0) {
            
            // delete from database
            Database aDatabase = this.getDatabase();
            Transaction aTransaction = null;
            if (aDatabase != null) {
                aTransaction = aDatabase.singleTransactionStart();
            }            
            // The cast relies on stored entries being EntryDatabase instances, the only type
            // unsafeAddEntry stores.
            EntryDatabase entryToRemove = (EntryDatabase) getEntryAt(anEntryOriginalPositionInList);
            this.gEntryCollection.removeElementAt(
                anEntryOriginalPositionInList
            );
            entryToRemove.delete();
            // The deletion commits in its own transaction before the renumbering starts in a
            // second one.
            if (aDatabase != null) aDatabase.singleTransactionEnd(aTransaction);
            if (aDatabase != null) {
                aTransaction = aDatabase.singleTransactionStart();
            }
            
            // shift down the original positions of the later entries
            for (int i = 1; i < this.size(); i++) {
                Entry wordListParent = this.getEntryAt(i); 
                int position = wordListParent.getOriginalPositionInList(); 
                if (position > anEntryOriginalPositionInList) {
                    wordListParent.setOriginalPositionInList(position - 1);
                }
            }
            // remove from history collection and shift down the later positions
            removeFromHistory(anEntryOriginalPositionInList);
            for (int i = 0; i < gHistoryCollection.size(); i++) {
                int position = ((Integer) gHistoryCollection.get(i)).intValue();
                if (position > anEntryOriginalPositionInList) {
                    gHistoryCollection.set(i, new Integer(position - 1));
                }
            }
            setHasBeenModified(true); 
            
            setUniqueAttributesCacheUpToDate(false);
            refreshIterator();
            if (aDatabase != null) aDatabase.singleTransactionEnd(aTransaction);
        }
    }

    /**
     *  Once any change is made to a wordlist, the wordlist may change (e.g. size grown) so cached attributes
     *  e.g. unique WordTypes etc become invalid. This method will be called to declare the cache invalid.
     *  @param aBoolean
     */
    private void setUniqueAttributesCacheUpToDate(boolean aBoolean) {
        gUniqueAttributesCacheUpToDate = aBoolean;
    }
    
    private boolean getUniqueAttributesCacheUpToDate() {
        return gUniqueAttributesCacheUpToDate;
    }
    
    /**
     * This is synchronized because the cache sets are cleared and refilled in place. The cache is
     * rebuilt when an edit has invalidated it, or when a different language is asked for than the
     * one it was built with. Otherwise the previous sets are reused.
     */
    private synchronized void updateUniqueAttributesCache(int aTranslationLanguageConstant) {
        // no need if cache still up to date
        if (!getUniqueAttributesCacheUpToDate() || 
            gUniqueAttributesCacheLanguage != aTranslationLanguageConstant) {
            
            gUniqueWordTypes.clear();
            gUniqueGenders.clear();
            gUniqueNumbers.clear();
            gUniqueTenses.clear();
            gUniqueFrequencies.clear();
            gUniqueChapterPages.clear();
            gUniqueChapterPages.add(new Integer(0)); // insert chapterpage 0 (frequently used)
        
            gUniqueAttributesCacheLanguage = aTranslationLanguageConstant;
            
            // collect values from the entries
            if (hasWords()) {
                for (int i = 1; i < this.size(); i++) { 
                    Entry anEntry = this.getEntryAt(i); 
                    String padded = ModelUtilities.
                        paddedAllMaxLimitedString(anEntry.getWordTypeNoDefault(aTranslationLanguageConstant));
                    // Empty word types are skipped, but empty genders, numbers and tenses are kept
                    // as values.
                    if (padded.length() > 0) gUniqueWordTypes.add(padded);
                    gUniqueGenders.add(
                        ModelUtilities.
                            paddedAllMaxLimitedString(anEntry.getGenderNoDefault(aTranslationLanguageConstant))
                    );
                    gUniqueNumbers.add(
                        ModelUtilities.
                          paddedAllMaxLimitedString(anEntry.getNumberNoDefault(aTranslationLanguageConstant))
                    );
                    gUniqueTenses.add(
                        ModelUtilities.
                          paddedAllMaxLimitedString(anEntry.getTenseNoDefault(aTranslationLanguageConstant))
                    );
                    gUniqueFrequencies.add(new Integer(anEntry.getFrequency()));
                    gUniqueChapterPages.add(new Integer(anEntry.getChapterPage()));
                }
            }
            
            setUniqueAttributesCacheUpToDate(true);
        }
    }    
    
    /**
     *  Get a sorted set of unique non-empty word types ascending alphabetically.
     *  @param aTranslationLanguageConstant The translation language constant
     *  @return SortedSet
     */
    public SortedSet getUniqueWordTypes(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        // A fresh TreeSet is returned each time, so callers can change it without touching the
        // cache.
        SortedSet copy = new TreeSet(gAscendingStringComparator);
        copy.addAll(gUniqueWordTypes);
        return copy;
        
    }    
    
    /**
     *  Get a sorted set of unique genders using the locale &lt;aTranslationLanguageConstant&gt;
     *  @param aTranslationLanguageConstant
     *  @return SortedSet
     */
    public SortedSet getUniqueGenders(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        SortedSet copy = new TreeSet(gAscendingStringComparator);
        copy.addAll(gUniqueGenders);
        return copy;
        
    }        
    
    /**
     *  Get a sorted set of unique numbers using the locale &lt;aTranslationLanguageConstant&gt;
     *  @param aTranslationLanguageConstant
     *  @return SortedSet
     */
    public SortedSet getUniqueNumbers(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        SortedSet copy = new TreeSet(gAscendingStringComparator);
        copy.addAll(gUniqueNumbers);
        return copy;
        
    }            

    /**
     *  Get a sorted set of unique tenses using the locale &lt;aTranslationLanguageConstant&gt;
     *  @param aTranslationLanguageConstant
     *  @return SortedSet
     */
    public SortedSet getUniqueTenses(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        SortedSet copy = new TreeSet(gAscendingStringComparator);
        copy.addAll(gUniqueTenses);
        return copy;
        
    }        
    
    /**
     *  Get a sorted set of unique frequencies, descending.
     *  @param aTranslationLanguageConstant
     *  @return SortedSet
     */
    public SortedSet getUniqueFrequencies(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        SortedSet copy = new TreeSet(gDecendingNumberComparator);
        copy.addAll(gUniqueFrequencies);
        return copy;
        
    }            
    
    /**
     *  Get a sorted set of unique chapterpages (always contains 0).
     *  @param aTranslationLanguageConstant
     *  @return SortedSet
     */
    public SortedSet getUniqueChapterPages(int aTranslationLanguageConstant) {
        
        updateUniqueAttributesCache(aTranslationLanguageConstant); 
        SortedSet copy = new TreeSet(gAscendingNumberComparator);
        copy.addAll(gUniqueChapterPages);
        return copy;
        
    }            
    
    // Error comments // 
    
    /**
     *  The standard way of encoding an error message.
     *  @param aCodePositionComment
     *  @param anInformationComment
     *  @param aResolutionComment
     *  @param e
     */
    public void addWordlistExceptionError(
        String aCodePositionComment ,
        String anInformationComment ,
        String aResolutionComment, 
        Exception e
    )
    {
        addWordlistError(e + "\n" + aCodePositionComment, anInformationComment, 
        aResolutionComment);
    }
        
    /**
     *  Adds an error comment.
     *  @param aPositionComment
     *  @param anInformationComment
     *  @param aResolutionComment
     */
    public void addWordlistError(
        String aPositionComment, 
        String anInformationComment, 
        String aResolutionComment) 
    {
        addWordlistWarning(aPositionComment, anInformationComment, aResolutionComment);
        // Errors are logged like warnings but are also counted. Warnings are not counted.
        gErrors = gErrors + 1;	
    }
    
    /**
     *  Adds a warning comment.
     *  @param aPositionComment
     *  @param anInformationComment
     *  @param aResolutionComment
     */
    public void addWordlistWarning(
        String aPositionComment, 
        String anInformationComment, 
        String aResolutionComment) 
    {
        // Null parts are left out, and a blank line ends each message. For example, "pos", "info"
        // and null give "pos:\ninfo\n\n".
        String anErrorMessage = "";
        if (aPositionComment != null) anErrorMessage = aPositionComment + ":\n";
        if (anInformationComment != null) anErrorMessage = anErrorMessage + anInformationComment + "\n";
        if (aResolutionComment != null) anErrorMessage = anErrorMessage  + aResolutionComment + "\n";
        anErrorMessage = anErrorMessage + "\n";
        ModelUtilities.logger(0,anErrorMessage);
        gErrorMessagesVector.addElement(anErrorMessage);
    }
    
    /**
     *  Clean out the error messages.
     */
    public void clearErrorMessages()  {
        // Only the messages are cleared; the count returned by getErrors keeps its value.
        gErrorMessagesVector = new Vector(3);
    }

    public String toString() {
            return this.getFilepath();
    }

    public String getFilepath() {
            // A database's path takes precedence over any path set through setFilepath.
            if (gDatabase != null) return gDatabase.getFilePath();
            return gFilepath;
    }
    
    public String getName() {
    	if (gName != null) return gName;
        else return getFilepath();
    }
    
    public Vector getErrorMessages() {
        // This returns the live vector, which clearErrorMessages replaces rather than empties.
        return gErrorMessagesVector;
    }
    
    public int getErrors() {
        return gErrors; 
    }

    Vector getEntryCollection() {
        return gEntryCollection;
    }
    
    /**
     *  Create an iterator that goes through the entire wordlist, including the first (sentinel) entry,
     *  where each element is only seen once.
     *  @return Iterator
     */
    public Iterator createOnceInOrderAllWordlistIterator() {
    
        return new OnceInOrderWordlistIterator(this);
        
    }
    
    /**
     *  Creates an OnceInOrderAllWordlistIterator that skips to the first real word. 
     *  @return Iterator
     */
    public Iterator createOnceInOrderActualWordlistIterator() {
        
        Iterator returnValue = createOnceInOrderAllWordlistIterator();
        // skip over first one
        returnValue.next();
        return returnValue;
        
    }


    int size() {
        return gEntryCollection.size();
    }

    /**
     *  What percentage through the strategy have we got? From 0 to 100%.
     *  @return
     */
    public int percentWayThrough() {
        int returnValue = 0;
        if (this.numberOfWords() == 0) {
            // avoid dividing by zero
            ModelUtilities.
            logger(0,"can't percentWayThrough() on a wordlist with no words, returning 100.");
            return ONE_HUNDRED;
        }
        // Integer division truncates. Entry number 3 of 12 words gives 25, and 5 of 12 gives 41.
        returnValue = this.getEntryNumber() * ONE_HUNDRED / this.numberOfWords();
        ModelUtilities.
        logger(THREE,"percentWayThrough() = " + returnValue + ", " +
        "getEntryNumber()=" + this.getEntryNumber() + ", " +
        "numberOfWords()=" + this.numberOfWords());
        return returnValue;
    }
    
    /**
     *  Get the current entry.
     */
    public Entry getEntry() {
        // Before any getNextEntry call, the current entry defaults to the sentinel at index 0.
        if (gLastEntry == null) {
            gLastEntry = getEntryAt(0);
        }
        return gLastEntry;
    }
    
    public Entry getEntryAt(int wordNumber) {
    	return (Entry)gEntryCollection.elementAt(wordNumber);
    }
    
    public int getEntryNumber() {
        return this.getEntry().getOriginalPositionInList();
    }

    /**
     *  Chooses the iterator for the model's word order strategy.
     * 
     */
    public void setWordOrderStrategy(MelroTroModel model) {
        // Unknown strategy names throw. Both hardest-last strategies share one iterator class.
        String strategy = model.getWordOrderStrategy();
        if (strategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_CHANGED) ||
            strategy.equals(ModelConstantsDependant.STRATEGY_HARDEST_LAST_SEEN)) {
            gIterator = new LoopHardestLastSeenOrChangedWordlistIterator(this, model);
        }
        else if(strategy.equals(ModelConstantsDependant.STRATEGY_RANDOMISED)) {
            gIterator = new RandomisedActualWordlistIterator(this, model);
        }
        else if(strategy.equals(ModelConstantsDependant.STRATEGY_NEXT_MATCHING)) {
            gIterator = new LoopInOrderActualWordlistIterator(this, model);
        }
        else if(strategy.equals(ModelConstantsDependant.STRATEGY_VELOCITY)) {
            gIterator = new VelocityWordlistIterator(this, model);
        }
        else {
            throw new RuntimeException("invalid strategy: " + strategy);
        }
        
    }

    /**
     *  Refreshes the iterator's filtered entries, if there is an iterator.
     */
    public void refreshIterator() {
        if (gIterator != null) {
            gIterator.refreshFiltered();
        }
    }
    
    public WordlistProgressIterator getIterator() {
        return gIterator;
    }
    
    /**
     *  Next entry is filtered and depends on the particular iterator.
     *  @param model The model.
     *  @param logHistory True if history is to be logged.
     *  @param theStatistics The statistics database to log to and update.
     *  @return Next entry
     */
    public Entry getNextEntry(
        MelroTroModel model, 
        boolean logHistory, 
        StatisticsDatabase theStatistics) {
        
        // The statistics are kept so removeStatistics can clear them later. They stay null until
        // this runs.
        this.gStatistics = theStatistics;
        Entry anEntry = (Entry) gIterator.next();
        // The single & evaluates both sides. Position 0 is never logged, so neither history nor
        // statistics receive it. The cast requires the iterator to return EntryDatabase entries.
        if (logHistory & anEntry.getOriginalPositionInList() != 0) {
            addToHistory(anEntry.getOriginalPositionInList());
            theStatistics.logDifficulty(
                (EntryDatabase)anEntry, 
                model.isReviewOrderForward()
            );
        }
        gLastEntry = anEntry;
        return anEntry;
        
    }
    
    StatisticsDatabase getStatistics() {
        return gStatistics;
    }

    /**
     *  Determines if the list has been processed at least once.
     *  @return True if complete.
     */
    boolean historyCollectionContainsEverything(Vector filteredCollection) {
    
        ModelUtilities.logger(THREE,"historyCollectionContainsEverything() start.");
        boolean returnValue = false;
        // build a hashset of the filtered collection
        // HashSet speeds up the containsAll() check
        HashSet everythingHashSet = new HashSet(2000);
        // The loop starts at 1, so element 0 of the filtered collection is treated as the sentinel
        // and skipped. Because sets are compared, repeated history positions and history order do
        // not matter. An empty filtered selection always counts as complete.
        for (int i = 1; i < filteredCollection.size(); i++) {
            Entry entry = (Entry)filteredCollection.elementAt(i);
                everythingHashSet.add(
                        new Integer(entry.getOriginalPositionInList())
                );
        }
        if (new HashSet(gHistoryCollection).containsAll(everythingHashSet)) {
            returnValue = true;
        }
        ModelUtilities.logger(THREE,"historyCollectionContainsEverything() end.");
        return returnValue;
    }
    
    /**
     *  Whether the entry position is in the history.
     */
    boolean hasBeenSeen(int theEntryPosition) {
        return gHistoryCollection.contains(new Integer(theEntryPosition));
    }
    
    /**
     *  Used for the goBack(). Also removes from stack.
     *  If nothing there, will return the first list item.
     *  @return
     */
    public Entry popLastHistoryEntry() {
        int entryNumber = 0;
        try {
            // An empty history falls back to position 0, so going back past the start returns the
            // sentinel.
            entryNumber = ((Integer) gHistoryCollection.removeLast()).intValue();
        } catch (NoSuchElementException e) {
            ModelUtilities.logger(THREE, e.toString());
        }
        ModelUtilities.logger(THREE,"getLastEntry: " + entryNumber);
        return getEntryAt(entryNumber);
    }
        
    private void addToHistory(int anEntryNumber) {
        // Position 0 is never recorded.
        if (anEntryNumber != 0) {
            gHistoryCollection.addLast(new Integer(anEntryNumber));
        }
    }
    
    private void removeFromHistory(int anEntryNumber) {
        Vector removeVector = new Vector(1);
        removeVector.add(new Integer(anEntryNumber));
        gHistoryCollection.removeAll(removeVector);
    }
    
    void clearHistory() {
        gHistoryCollection.clear();
    }

    public boolean hasWords() {
        
        return this.gEntryCollection.size() > 1;
        
    }
    
    public int numberOfWords() {
        return this.size() - 1;
    }
    
    /**
     *  Creates a non-persistent copied Wordlist with essential attributes i.e. hebrew,
     *  english, notes, wordtype, gender, etc. Used to copy for multithreading.
     *  @return Wordlist
     */
    public Wordlist essentialCopy() {
            
        Wordlist anEssentialWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
        int wordlistSize = this.size();
        Vector anEntryCollection = new Vector(wordlistSize);
        // The loop starts at 0 so the sentinel is copied too. The copy's own initial sentinel is
        // discarded by the replacement below. The copy has no database and uses a standard
        // non-persistent model.
        for (int i = 0; i < wordlistSize; i++) {
            Entry anEssentialEntry = new EntryDatabase(null, null);
            anEssentialEntry.copyQuicklyToNewEntry(this.getEntryAt(i));
            anEntryCollection.addElement(anEssentialEntry);
        }
        anEssentialWordlist.replaceEntryCollection(anEntryCollection);
        anEssentialWordlist.setFilepath(this.gFilepath);
        return anEssentialWordlist;
        
    }
    
    /**
     *  Completely replaces the entry collection with another entire collection.
     *  @param anEntryCollection
     */
    public void replaceEntryCollection(Vector anEntryCollection) {
        // The given vector is used as is and must hold a sentinel at index 0. Neither the cache
        // nor the iterator is refreshed here.
        gEntryCollection = anEntryCollection;
    }
    
    /**
     *  Removes the entry without adjusting positions, history or caches.
     *  @param theEntryNumber
     */ 
	public void unsafeRemoveEntryAt(int theEntryNumber) {
        // Later original positions, history and cache are left as they were. safeRemoveEntryAt is
        // the variant that adjusts them.
        gEntryCollection.removeElementAt(theEntryNumber);
	}
    
    public void setHasBeenModified(boolean aBoolean) {
        // With no words the flag can only be cleared, never set. The cache is invalidated either
        // way.
        if (this.numberOfWords() > 0) {
            gHasBeenModified = aBoolean;
        }
        else if (aBoolean == false) {
            gHasBeenModified = false;
        }
        setUniqueAttributesCacheUpToDate(false);
    }
    
    public boolean getHasBeenModified() {
        return gHasBeenModified;
    }
    
    public Wordlist getSearchWordlist(
        String aSearchString, 
        int searchModeLanguageConstant, 
        boolean synchronous,
        ModalProgressThreadClient wordlistThreadClient) { 
         WordlistSearchThread wordlistSearchThread 
             = new WordlistSearchThread(
                 this, 
                 aSearchString, 
                 searchModeLanguageConstant, 
                 synchronous,
                 wordlistThreadClient
             );
         // Only the synchronous call returns the result. Asynchronous callers get null and obtain
         // the result through the thread client.
         wordlistSearchThread.start(); // for asynchronous can access result thread
         if (synchronous) {
             return wordlistSearchThread.getSearchWordlist();
         }
         else {
             return null;
         }
     }
    
    /**
     *  Returns whether or not two strings match, using the standard Unicode collator collation rules.
     *  Note it is not first character-only in matching.
     *  The collation strength comes from Collator.
     *  @param aSearchString
     *  @param aPossibleMatchString
     *  @return Yes if search string is contained in the possible match string.
     */	
    public static boolean searchMatchesUnicode(
        String aSearchString, 
        String aPossibleMatchString, 
        int aSearchModeLanguageConstant, 
        int collatorStrength) 
    {
        Locale locale = LocaleConstants.getClosestLocale(aSearchModeLanguageConstant);
        // A new collator is built on every call, for the closest locale to the search language.
        // The cast assumes Collator.getInstance returns a RuleBasedCollator for that locale.
        RuleBasedCollator rbc = 
            (RuleBasedCollator) Collator.getInstance(locale);
        rbc.setStrength(collatorStrength);
        CollationElementIterator search = rbc.getCollationElementIterator(aSearchString);        
        // This tries the pattern at every start offset of the candidate, which makes it a
        // substring test. Searching "ab" in "cab" fails at offset 0 and matches at offset 1. An
        // empty candidate never matches, even for an empty search string. An empty search string
        // matches any non-empty candidate.
        for (int i = 0; i < aPossibleMatchString.length(); i++) {
            CollationElementIterator target = 
                rbc.getCollationElementIterator(aPossibleMatchString.substring(i));
            // The same pattern iterator is reused, so it must be rewound before each offset.
            search.reset();
            if (matchUnicode(target, search)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     *  Matches using primary collator strength.
     *  @param aSearchString
     *  @param aPossibleMatchString
     *  @param aSearchModeLanguageConstant
     *  @return boolean
     */
    public static boolean searchMatchesUnicode(
            String aSearchString, 
            String aPossibleMatchString, 
            int aSearchModeLanguageConstant) {
        // Primary strength ignores accent and case differences, so "é" matches "E".
        return searchMatchesUnicode(aSearchString, aPossibleMatchString, aSearchModeLanguageConstant, Collator.PRIMARY);
    }
    
    /**
     *  Does iterator-based matching.
     *  @param text
     *  @param pattern
     *  @return True if the pattern matches the text
     */
    private static boolean matchUnicode(
        CollationElementIterator text, 
        CollationElementIterator pattern) {
        // NULLORDER marks the end of either iterator. Once the pattern is exhausted, every pattern
        // element has been matched, so the result is true even if the text has more elements. If
        // the text runs out first, its NULLORDER never equals a real pattern element, so the
        // result is false.
        final int done = CollationElementIterator.NULLORDER;
        boolean getPattern = true;
        boolean getTarget = true;
        int patternElement=0, targetElement=0;
        while(true) {
            if(getPattern) patternElement = pattern.next();
            if(getTarget) targetElement = text.next();
            getPattern = true;
            getTarget = true;
            if(patternElement == done) {
                return true; // match
            }
            if(targetElement == 0) {
                // ignorable target element: keep the current pattern element
                getPattern = false;
                continue;
            }
            if(patternElement == 0) {
                // ignorable pattern element: keep the current target element
                getTarget = false;
                continue;
            }
            if(targetElement != patternElement) {
                return false;
            }
        }
    }
        
    /**
     *  Used for debugging purposes to check sort etc.
     *  @param aComment
     */
    public void debugEntries(String aComment) {
    
    	ModelUtilities.logger(1,"\n" + aComment);
    	for (int i=0; i<this.size(); i++) {
    		ModelUtilities.logger(
    		    1,
    		    "opil,pil " + getEntryAt(i).getOriginalPositionInList() + 
    		    " " + i +
    		    " " + "d,e " + getEntryAt(i).getDifficulty(true) + "," +
    		    getEntryAt(i).getEasinessWithinDifficulty(true) + " : " +
    		    getEntryAt(i).getTranslation(101)
    		);
    	}
    
    }

    public int getNumberWithDifficulty(int aDifficulty, boolean forward) {
    	int numberDifficulty = 0;
    	for (int i=1; i<this.size(); i++) {
            Entry iEntry = 
                getEntryAt(i);
    		if (iEntry.getDifficulty(forward) == aDifficulty) {
    			numberDifficulty++;
    		}
    	}
    	return numberDifficulty;
    }

    /**
     *  Used to calculate the number of words with a frequency between two frequencies, inclusive
     *  @param lower
     *  @param upper
     *  @return Number of entries within the selection
     */
    public int getNumberWithFrequencyBetweenInclusive(int lower, int upper) {
        int numberWithFrequencyBetweenInclusive = 0;
        for (int i=1; i<this.size(); i++) {
            Entry iEntry = getEntryAt(i);
            // Both ends are inclusive: lower 2 and upper 5 count frequencies 2, 3, 4 and 5. A
            // lower bound above the upper bound counts nothing.
            if (lower <= iEntry.getFrequency() && iEntry.getFrequency() <= upper) {
                numberWithFrequencyBetweenInclusive++;
            }
        }
        return numberWithFrequencyBetweenInclusive;
    }
 
    /**
     *  Used to see if any of the words in a word list are duplicates of each 
     *  other. This doesn't check derivatives.
     *  @return The possible duplicate message.
     */
    public Vector getPossibleDuplicatesMessage() {
        // count how often each word occurs
        Vector aMessageVector = new Vector();
        // Words are compared in their stored form, and conversion to Unicode is only for the
        // heading. The positions listed are collection indexes. Each duplicated word costs a
        // further pass over the list.
        FrequencyMap aFrequencyMap = new FrequencyMap(false);
        for (int i = 1; i < this.size(); i++) {
            aFrequencyMap.add(getEntryAt(i).getWord());
        }
        // find the words that occur more than once
        Vector theDuplicates = new Vector();
        for (int i = 0; i < aFrequencyMap.size(); i++) {
            if (aFrequencyMap.getValueAt(i) > 1) {
                theDuplicates.addElement(aFrequencyMap.getKeyAt(i));
            }
        }
        for (int i = 0; i < theDuplicates.size(); i++) {
            String aWord = (String)theDuplicates.elementAt(i);
            
            // give title
            aMessageVector.addElement(
                "\n\n" + 
                FontEncodingConverter.convertFoundationHebrewToUnicode(aWord)
            );
            // put in all positions
            for (int j = 1; j < this.size(); j++) {
                if (aWord.equals(getEntryAt(j).getWord())) {
                    aMessageVector.addElement(
                        "\n" +
                        LocaleConstants.SHARED_POSITION +  " " + j);
                }
            }
        }
        return aMessageVector;
    }    
    
    /**
     *  Sets the selection to the default difficulty. Tells database to also use that.
     *  @param theStatistics
     *  @param model
     *  @return Indicates whether or not the word has been modified.
     */
    public boolean setSelectionDefaultDifficulty(StatisticsDatabase theStatistics, MelroTroModel model) {
        
        boolean hasBeenModified = false;
        Iterator anIterator = createOnceInOrderActualWordlistIterator();
        while (anIterator.hasNext()) {
            EntryDatabase anEntry = (EntryDatabase)anIterator.next();
            if (anEntry.wordMatchForModel(model)) {
                // Both review directions are reset to difficulty and easiness 3 with zero velocity
                // and weight. The statistics log only the current review direction.
                anEntry.setDifficulty(THREE, true);
                anEntry.setDifficulty(THREE, false);
                anEntry.setEasinessWithinDifficulty(THREE, true);
                anEntry.setEasinessWithinDifficulty(THREE, false);
                anEntry.setVelocity(0.0, true);
                anEntry.setVelocity(0.0, false);
                anEntry.setVelocityWeight(0.0, true);
                anEntry.setVelocityWeight(0.0, false);
                theStatistics.logDifficulty(anEntry, model.isReviewOrderForward());
                hasBeenModified = true;
            }
        }  
        // When nothing matched this passes false, which also clears an earlier modified flag on a
        // non-empty list.
        setHasBeenModified(hasBeenModified);
        return hasBeenModified;
            
    }

    public boolean removeSelectionNotes(MelroTroModel model) {
        
        Database database = getDatabase();
        Transaction transaction = null;
        if (database != null) {
            transaction = database.singleTransactionStart();
        }        
        
        boolean hasBeenModified = false;
        Iterator anIterator = createOnceInOrderActualWordlistIterator();
        while (anIterator.hasNext()) {
            Entry anEntry = (EntryDatabase)anIterator.next();
            // When there is a database, all note removals share one transaction.
            if (anEntry.wordMatchForModel(model)) {
                anEntry.removeNotes();
                hasBeenModified = true;
            }
        }  
        setHasBeenModified(hasBeenModified);
        if (database != null) database.singleTransactionEnd(transaction);
        
        return hasBeenModified;
            
    }
    
    
    public boolean removeStatistics() {
        
        Database database = getDatabase();
        Transaction transaction = null;
        if (database != null) {
            transaction = database.singleTransactionStart();
        }        
        
        StatisticsDatabase statistics = getStatistics();
        boolean hasBeenModified = false;
        // The statistics are only known after getNextEntry has stored them.
        if (statistics != null) {
        	statistics.remove();
        }
    
        // Every real entry is reset whether or not it is in the selection, so the result is true
        // exactly when the list has words.
        Iterator anIterator = createOnceInOrderActualWordlistIterator();
        while (anIterator.hasNext()) {
            EntryDatabase anEntry = (EntryDatabase)anIterator.next();
            anEntry.deleteIndividualWordStatistics(true);
            anEntry.deleteIndividualWordStatistics(false);

            anEntry.setDifficulty(THREE, true);
            anEntry.setDifficulty(THREE, false);
            anEntry.setEasinessWithinDifficulty(THREE, true);
            anEntry.setEasinessWithinDifficulty(THREE, false);
            anEntry.setVelocity(0.0, true);
            anEntry.setVelocity(0.0, false);
            anEntry.setVelocityWeight(0.0, true);
            anEntry.setVelocityWeight(0.0, false);
            hasBeenModified = true;
        }  
        setHasBeenModified(hasBeenModified);
        if (database != null) database.singleTransactionEnd(transaction);
        return hasBeenModified;
    }
    
    /**
     *  Recalculates the number of words using this model's selection.
     *  @param model
     */
    public void recalcStatistics(MelroTroModel model) {
        
        boolean forward = model.isReviewOrderForward();
        // Both counters restart from zero before the recount.
        model.setWordsInSelection(0);
        model.setWordsRemainingInSelection(0);
        Iterator anIterator = createOnceInOrderActualWordlistIterator();
        while (anIterator.hasNext()) {
            Entry anEntry = (Entry)anIterator.next();
        	// An entry counts in the selection when it matches the model and lies within both the
        	// frequency and chapter-page ranges, inclusive. It counts as remaining only if its
        	// difficulty in the current review direction is also within range.
        	if (anEntry.wordMatchForModel(model) && 
				model.getFromFrequency() <= anEntry.getFrequency() &&
				anEntry.getFrequency() <= model.getToFrequency() &&
				model.getFromChapterPage() <= anEntry.getChapterPage() &&
				anEntry.getChapterPage() <= model.getToChapterPage()) {

					model.setWordsInSelection(
					    model.getWordsInSelection() + 1
					);
					if (model.getFromDifficulty() <= anEntry.getDifficulty(forward) &&
					anEntry.getDifficulty(forward) <= model.getToDifficulty()) {
						model.setWordsRemainingInSelection(
						    model.getWordsRemainingInSelection() + 1
						);
					}
            }
        }
        
        refreshIterator();
    }

        /**
         *  Creates a frequency map and inserts all the words it can find in each category
         * @param aLanguageConstant
         * @param category
         * @return Frequency map.
         */
	public FrequencyMap inEachCategory(int aLanguageConstant, KeyString category) {

            FrequencyMap aFrequencyMap = new FrequencyMap(false);
            Iterator anIterator = createOnceInOrderActualWordlistIterator();
            while (anIterator.hasNext()) { 
                Entry anEntry = (Entry)anIterator.next();
                // Categories are compared by identity, so only these three constants are accepted.
                // An equal but separate KeyString throws.
                if (category == WORD_TYPE) {
                    aFrequencyMap.add(anEntry.getWordType(aLanguageConstant));
                }
                else if (category == GENDER) {
                    aFrequencyMap.add(anEntry.getGender(aLanguageConstant));
                }
                else if (category == NUMBER) {
                    aFrequencyMap.add(anEntry.getNumber(aLanguageConstant));
                }
                else {
                    throw new RuntimeException("bad: category");
                }
            }
            return aFrequencyMap;
	}
	
/**
 *  Renumbers the original positions of the entries so they are grouped by word type,
 *  in the order given by the database.
 */
public void groupWordsByWordType() {
  
    // This needs a database, and a local list fails here. The returned values are old original
    // positions, used directly as collection indexes. They must name every real entry exactly
    // once, because the second pass subtracts the offset from every real entry.
    List wordByWordType = getDatabase().groupWordsByWordType();
    Transaction transaction = getDatabase().singleTransactionStart();
    // Positions are rebuilt in two passes. The first pass moves every entry the database names to
    // BIGGER_THAN_ANY_LIST plus its new rank. While that transaction runs, no renumbered entry can
    // share a position with one not yet renumbered. For example, the entry ranked third goes to
    // 1000003 here and back to 3 in the second pass.
    int newOriginalPosition = 0; 
    for (Iterator iter = wordByWordType.iterator(); iter.hasNext(); ) {
        newOriginalPosition++;
        int oldOriginalPosition = ((Integer)iter.next()).intValue();
        final Entry entry = getEntryAt(oldOriginalPosition);
        entry.setOriginalPositionInList(BIGGER_THAN_ANY_LIST + newOriginalPosition);
    }
    getDatabase().singleTransactionEnd(transaction);
    
    transaction = getDatabase().singleTransactionStart();
    // The second pass runs in its own transaction and removes the offset. This leaves positions 1
    // to n in the order the database gave.
    for (Iterator iter = createOnceInOrderActualWordlistIterator(); iter.hasNext(); ) {
        final Entry entry = (Entry)iter.next();
        entry.setOriginalPositionInList(entry.getOriginalPositionInList() - BIGGER_THAN_ANY_LIST);
    }
    getDatabase().singleTransactionEnd(transaction);

}

/**
     *  Shuts down the database, if there is one.
     */
    public void shutdown() {
        if (gDatabase != null) gDatabase.shutdown();
    }
}
