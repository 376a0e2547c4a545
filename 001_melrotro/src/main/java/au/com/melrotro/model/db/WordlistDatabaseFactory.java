/*
 * Moves wordlists between a Database and Wordlist objects, and converts .pdb or .fsf wordlist
 * files into a new database. Loading wraps each stored Word in an EntryDatabase and adds it to the
 * Wordlist. Saving calls Database.save, finding the database by file path when the wordlist has
 * none attached. Conversion deletes any existing .fsd at the target and loads the source file with
 * the matching factory. It then copies statistics and entries into a fresh Database inside one
 * transaction, shuts that database down, and returns a Wordlist over a reopened Database.
 */
package au.com.melrotro.model.db;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Statistics;
import au.com.melrotro.model.StatisticsIndividual;
import au.com.melrotro.model.db.generated.Word;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.model.wordlist.PalmWordlistFactory;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Transaction;

public class WordlistDatabaseFactory implements WordlistFactoryInterface {

    /**
     * These keys are compared with keyEquals in fdbConvertDatabase to choose the file suffix and
     * the factory that reads the source file.
     */
    public static final KeyString TYPE_PDB = new KeyString("TYPE_PDB");
    public static final KeyString TYPE_FSF = new KeyString("TYPE_FSF");


    public Wordlist loadWordlist(Wordlist aWordlist,
                                     ModalProgressThreadClient wordlistThreadClient,
                                     String legacyFileEncoding) {


        //creates entries for the words held in the database.

        Database database = aWordlist.getDatabase();

       // Each Word retrieved becomes one EntryDatabase bound to the same database the wordlist
       // holds.
       Iterator iter = database.retrieveWords().iterator();

       while (iter.hasNext()) {

           Word word = (Word)iter.next();
           EntryDatabase entryDatabase = new EntryDatabase(word, database);
           aWordlist.unsafeAddEntry(entryDatabase, false);

       }

       // Runs once, after every entry has been added.
       aWordlist.refreshIterator();

       return aWordlist;

    }



    /**
     * saveWordlist
     *
     * @param aWordlist Wordlist
     * @param wordlistThreadClient ModalProgressThreadClient
     */
    public void saveWordlist(Wordlist aWordlist,
                                   ModalProgressThreadClient wordlistThreadClient) {

        //changes made for persistent objects are actually
        //flushed back into the database.
        Database database = aWordlist.getDatabase();
        // The fallback database comes from ModelUtilities, resolved from the wordlist's file path.
        if (database == null) {
            database = ModelUtilities.getDatabase(aWordlist.getFilepath());
        }

        //this will actually save out the open session save
        database.save();

     }


    /**
     * The directory and stem are joined by plain concatenation, so oldFsfDirectory and
     * newDatabaseDirectory must end with their own separator.
     */
    public static Wordlist fdbForFsfConvertDatabase(String oldFsfDirectory,
                                                    String fileStem,
                                                    String newDatabaseDirectory,
                                                    MelroTroModel model) throws Exception {

        return fdbConvertDatabase(oldFsfDirectory, fileStem, newDatabaseDirectory,
                                  model, WordlistDatabaseFactory.TYPE_FSF);
    }


    /**
     * The same joining rule applies as for the .fsf variant; the source file read is
     * oldPdbDirectory + fileStem + ".pdb".
     */
    public static Wordlist fdbForPdbConvertDatabase(String oldPdbDirectory,
                                                    String fileStem,
                                                    String newDatabaseDirectory,
                                                    MelroTroModel model) throws Exception {

       return fdbConvertDatabase(oldPdbDirectory, fileStem, newDatabaseDirectory,
                                 model, WordlistDatabaseFactory.TYPE_PDB);

   }


    private static Wordlist fdbConvertDatabase(String oldDirectory,
                                               String fileStem,
                                               String newDatabaseDirectory,
                                               MelroTroModel model,
                                               KeyString databaseType) throws Exception {

        //this converts a palm or fsf wordlist to a database wordlist
        Database oldDatabase = null;
        Wordlist oldWordlist = null;
        Wordlist returnWordlist = null;

        // A directory of "/data/" and a stem of "words" give "/data/words.fsd". Any earlier result
        // is removed before the Database with that directory and stem is created.
        FileUtilities.recursivelyDelete(newDatabaseDirectory + fileStem +
                                        ".fsd");
        oldDatabase = new Database(newDatabaseDirectory, fileStem);

     //first create the source wordlist

        oldWordlist = new Wordlist(model);
        String suffix = "";
        WordlistFactoryInterface wordlistFactory = null;

        // If databaseType matches neither key, suffix stays empty, wordlistFactory stays null, and
        // the loadWordlist call below throws NullPointerException.
        if (databaseType.keyEquals(WordlistDatabaseFactory.TYPE_PDB)) {

            suffix = ".pdb";
            wordlistFactory = new PalmWordlistFactory();

        } else if (databaseType.keyEquals(WordlistDatabaseFactory.TYPE_FSF)) {

            suffix = ".fsf";
            wordlistFactory = new WordlistFactory();

        }

        // A directory of "/old/", a stem of "words" and TYPE_PDB give "/old/words.pdb".
        oldWordlist.setFilepath(oldDirectory + fileStem + suffix);
        //load the source wordlist
        wordlistFactory.loadWordlist(oldWordlist, null, null);


        // All statistics and entries are written between this start and the matching end, as a
        // single transaction.
        Transaction transaction = oldDatabase.singleTransactionStart();
        convertWordlist(oldWordlist, oldDatabase, null);
        oldDatabase.singleTransactionEnd(transaction);

        //now force the database to save.
        //call shutdown, which will trigger a save also
        oldDatabase.shutdown();

        // Reopening comes only after shutdown, so the new Database reads what the conversion
        // wrote.
        Database reopenedDatabase = new Database(newDatabaseDirectory, fileStem);

        //need to recreate the new wordlist
        Wordlist reopenedNewWordlist = new Wordlist(model, reopenedDatabase);
        returnWordlist = reopenedNewWordlist;

        return returnWordlist;
    }



    /**
     * convertWordlist
     * @param aWordlist Wordlist
     * @param database Database
     * @param wordlistThreadClient ModalProgressThreadClient
     * @return boolean
     */
    public static boolean convertWordlist(Wordlist aWordlist, Database database, ModalProgressThreadClient wordlistThreadClient) {


        // Statistics are looked up by the source file path and copied into the database before any
        // entry is added.
        Statistics statistics = Statistics.getInstance(aWordlist.getFilepath());
        //copy the statistics into the database
        database.addPersistantObjectCollection(statistics.asNonPersistedStatistics());

        Iterator iter = aWordlist.createOnceInOrderActualWordlistIterator();

        while (iter.hasNext()) {

            Entry entry = (Entry)iter.next();
            // When a word has no individual statistics, null is passed to addNewEntry for that
            // entry.
            StatisticsIndividual statisticsIndividual = statistics.getStatisticsIndividualForWord(entry.getWord());
            List individualWordStatistics = null;
            if (statisticsIndividual != null) {
                individualWordStatistics = statisticsIndividual.asNonPersistedIndividualWordStatistics();
            }

            database.addNewEntry(entry, individualWordStatistics);
            ModelUtilities.logger(
                 4,
                "adding entry: " +
                entry.toString());

        }

        // Returns true whenever the loop completes; no path returns false.
        return true;

    }



}
