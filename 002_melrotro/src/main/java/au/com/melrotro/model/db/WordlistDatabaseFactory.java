/*
 * Moves wordlists between database form and other forms: loading reads every stored word into a
 * Wordlist, saving goes through the list's database or one looked up from its file path, and
 * conversion builds a fresh database from a .pdb or .fsf file. Conversion loads the old file with
 * the matching factory, then copies each entry and its statistics inside one transaction. It then
 * shuts the database down and reopens it wrapped in a new Wordlist. Progress goes to an optional
 * client held in a field.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.Statistics;
import au.com.melrotro.model.StatisticsIndividual;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.hibernate.Transaction;

public class WordlistDatabaseFactory implements WordlistFactoryInterface
{
    /**
     * Scales a fraction of words processed to a percentage.
     */
    private static final double ONE_HUNDRED_D = 100.0;
	public static final KeyString TYPE_PDB  = new KeyString("TYPE_PDB");
	public static final KeyString TYPE_FSF  = new KeyString("TYPE_FSF");
	/**
	 * Replaced on every loadWordlist call and read during that load.
	 */
	private ModalProgressThreadClient gWordlistThreadClient = null;
	
	public Wordlist loadWordlist(Wordlist aWordlist, @Nullable ModalProgressThreadClient wordlistThreadClient, @Nullable String legacyFileEncoding)
    {
        gWordlistThreadClient = wordlistThreadClient;
        // load every word in the database into the wordlist
        Database database = aWordlist.getDatabase();
        List<Word> words = database.retrieveWords();
        int i = 0; 
        for (Word word : words) {
    		// Progress is computed before the increment, so with 4 words the client sees 0, 25, 50
    		// and 75, and finishThread marks the end; an empty list skips the loop and never
    		// divides.
    		if (gWordlistThreadClient != null) gWordlistThreadClient.monitorProgress((double)i*ONE_HUNDRED_D / (double) words.size());
    		i++;
        	EntryDatabase entryDatabase = new EntryDatabase(word, database);
			aWordlist.unsafeAddEntry(entryDatabase, false);
		}
        // The iterator is refreshed once, after all entries have been added.
        aWordlist.refreshIterator();
		if (gWordlistThreadClient != null) gWordlistThreadClient.finishThread();
        return aWordlist;
    }

	public void saveWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient)
	{
        Database database = aWordlist.getDatabase();
		if (database == null) {
			String filepath =aWordlist.getFilepath();
			// A path of "UNDEFINED" means no database is looked up, so nothing is saved.
			if (!filepath.equals("UNDEFINED")) database = ModelUtilities.getDatabase(filepath);
		} 
		if (database != null) database.save();
	}
	
	public static Wordlist fdbForFsfConvertDatabase(String oldFsfDirectory, String fileStem, String newDatabaseDirectory, MelroTroModel model) throws Exception   
    {
		return fdbConvertDatabase(oldFsfDirectory, fileStem, newDatabaseDirectory, model, TYPE_FSF);
    }
	public static Wordlist fdbForPdbConvertDatabase(String oldPdbDirectory, String fileStem, String newDatabaseDirectory, MelroTroModel model) throws Exception   
    {
		return fdbConvertDatabase(oldPdbDirectory, fileStem, newDatabaseDirectory, model, TYPE_PDB);
	}	
	private static Wordlist fdbConvertDatabase(String oldDirectory, String fileStem, String newDatabaseDirectory, MelroTroModel model, KeyString databaseType) throws Exception   
	{
        Transaction transaction;
		// Removes any earlier .fsd at the target, so the database opened next at the same
		// directory and stem starts empty.
		FileUtilities.recursivelyDelete(newDatabaseDirectory + fileStem + ".fsd");
        Database oldDatabase = new Database(newDatabaseDirectory,fileStem, null);

        Wordlist oldWordlist = new Wordlist(model);
        String suffix = "";
        WordlistFactoryInterface wordlistFactory = null;
        // The type picks both the suffix and the reader, e.g. TYPE_FSF with stem "words" and
        // directory "/old/" reads "/old/words.fsf"; any other key throws.
        if (databaseType.keyEquals(TYPE_PDB)) {
        	suffix = ".pdb";
        	wordlistFactory = new PalmWordlistFactory(); 
        } else if (databaseType.keyEquals(TYPE_FSF)) {
        	suffix = ".fsf";
        	wordlistFactory = new WordlistFactory();
        } else {
        	throw new RuntimeException("bad " + databaseType);
        }

        oldWordlist.setFilepath(oldDirectory + fileStem + suffix);
        wordlistFactory.loadWordlist(oldWordlist, null, null);
        // Every entry is added within this single transaction, which is ended before shutdown.
        transaction = oldDatabase.singleTransactionStart();
        convertWordlist(oldWordlist, oldDatabase, null);
        oldDatabase.singleTransactionEnd(transaction);
        oldDatabase.shutdown();

        // Reopened after shutdown so the returned Wordlist is backed by a new Database object over
        // the written data.
        Database reopenedDatabase = new Database(newDatabaseDirectory,fileStem, null);
        Wordlist reopenedNewWordlist = new Wordlist(model, reopenedDatabase);
        return reopenedNewWordlist;
    }
	
    public static boolean convertWordlist(Wordlist aWordlist, Database database, ModalProgressThreadClient wordlistThreadClient)
    {
        // Statistics are found by the wordlist's file path, and the whole set is added before any
        // entry.
        Statistics statistics = Statistics.getInstance(aWordlist.getFilepath());
        database.addPersistantObjectCollection(statistics.asNonPersistedStatistics());
        Iterator<Entry> iter = aWordlist.createOnceInOrderActualWordlistIterator();
        while (iter.hasNext()) {
            Entry entry =  iter.next();
            StatisticsIndividual statisticsIndividual = statistics.getStatisticsIndividualForWord(entry.getWord());
            List<IndividualWordStatistic> individualWordStatistics = null;
            // Words without individual statistics reach addNewEntry with a null list.
            if (statisticsIndividual != null) {
            	individualWordStatistics = statisticsIndividual.asNonPersistedIndividualWordStatistics();
            }            	
            database.addNewEntry(entry, individualWordStatistics); 
   			ModelUtilities.logger(4, "adding entry: " + entry.toString()); 	 
        }   
        // Returns true in every case; failures surface only as exceptions.
        return true;
    }
	
}
