/*
 * Builds Wordlist objects for tests, each on the model returned by
 * MelroTroModelFixture.getTestStandardClassicModel(). The blank builder adds no entries. The other
 * two add five entries made by EntryDatabase.getTestEntry, overwriting some words and translations
 * first. Any DuplicateEntryWordlistException from addEntry passes to the caller. Only the standard
 * builder calls refreshIterator afterwards.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.MelroTroModelFixture;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;

public class WordlistFixture {

    /**
     * Wraps the standard classic model and returns without calling addEntry.
     */
    public static Wordlist getTestBlankWordlist() {
		Wordlist aWordlist = new Wordlist(MelroTroModelFixture.getTestStandardClassicModel());
		return aWordlist;
	}
    
    /**
     * Adds five entries in a fixed order, so a test can depend on their positions.
     */
    public static Wordlist getTestStandardWordlist() throws DuplicateEntryWordlistException {
		MelroTroModel melroTroModel = MelroTroModelFixture.getTestStandardClassicModel();
        Wordlist aWordlist = new Wordlist(melroTroModel);
		
		// create 5 test-baseline entries and add them
		Entry entry1 = EntryDatabase.getTestEntry("entryone", "Noun", "Masculine", "Singular", 1);
		aWordlist.addEntry(entry1);
		Entry entry2 = EntryDatabase.getTestEntry("entrytwo", "Verb", "Masculine", "Singular", 2);
		aWordlist.addEntry(entry2);
		Entry entry3 = EntryDatabase.getTestEntry("entrythree", "Adverb", "Feminine", "Plural", 3);
		aWordlist.addEntry(entry3);
		Entry entry4 = EntryDatabase.getTestEntry("entryfour", "Noun", "Feminine", "Singular", 4);
		// The word and translation are set before addEntry, so the wordlist receives the altered
		// values rather than those from getTestEntry.
		entry4.setWord("8)5/8*4");
		entry4.setTranslation("love", 101);
		aWordlist.addEntry(entry4);
		Entry entry5 = EntryDatabase.getTestEntry("entryfive", "Verb", "Feminine", "Singular", 5);
		entry5.setWord("5 584N8");
		entry5.setTranslation("fall in love", 101);
		aWordlist.addEntry(entry5);
        // Runs after the last addEntry, so the refreshed iterator covers all five entries.
        aWordlist.refreshIterator();
		return aWordlist;
	}
	
    /**
     * Same layout as the standard list, but every entry's word is replaced, starting with "4",
     * "44" and "444", which grow by one character each.
     */
    public static Wordlist getTestDoubleAlephWordlist()
            throws DuplicateEntryWordlistException {
        Wordlist aWordlist = new Wordlist(MelroTroModelFixture
                .getTestStandardClassicModel());

        // create 5 test-baseline entries and add them, starting with double-aleph words
        Entry entry1 = EntryDatabase.getTestEntry("entryone", "Noun",
                "Masculine", "Singular", 1);
        entry1.setWord("4");
        aWordlist.addEntry(entry1);
        Entry entry2 = EntryDatabase.getTestEntry("entrytwo", "Verb",
                "Masculine", "Singular", 2);
        entry2.setWord("44");
        aWordlist.addEntry(entry2);
        Entry entry3 = EntryDatabase.getTestEntry("entrythree", "Adjective",
                "Masculine", "Singular", 3);
        entry3.setWord("444");
        aWordlist.addEntry(entry3);
        Entry entry4 = EntryDatabase.getTestEntry("entryfour", "Adjective",
                "Feminine", "Singular", 4);
        entry4.setWord("HHH");
        entry4.setTranslation("Moon", 101);
        aWordlist.addEntry(entry4);
        Entry entry5 = EntryDatabase.getTestEntry("entryfive", "Noun",
                "Masculine", "Singular", 5);
        entry5.setWord("JJJJ");
        entry5.setTranslation("Solomon", 101);
        aWordlist.addEntry(entry5);
        // Returned without calling refreshIterator, unlike getTestStandardWordlist.
        return aWordlist;
    }
}
