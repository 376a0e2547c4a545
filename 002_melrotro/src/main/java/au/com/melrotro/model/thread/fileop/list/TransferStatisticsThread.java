/*
 * Copies each entry of the new wordlist into the new-updated wordlist's database. For every
 * old-wordlist entry that counts as a duplicate of it, the difficulty, notes and both statistics
 * sets are carried over. The inherited runPre loads the old and new lists, the writes happen
 * between singleTransactionStart and singleTransactionEnd on the new-updated database, and runPost
 * saves that list and calls finish. Stop requests are polled after each setup step and after each
 * new entry is added.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.exception.DuplicateEntryException;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;

import org.hibernate.Transaction;

public final class TransferStatisticsThread extends WordlistProgressThreeFilesThread {
	private StatisticsDatabase gOldWordlistStatistics;
	private StatisticsDatabase gNewUpdatedWordlistStatistics;
	
	public TransferStatisticsThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist, Wordlist newWordlist, Wordlist newUpdatedWordlist) {
		super(wordlistThreadClient, oldWordlist, newWordlist, newUpdatedWordlist);
	}
	
	@Override
	public void run() {
		runPre();
		this.gOldWordlistStatistics = StatisticsDatabase.getInstance(this.getOldWordlist().getDatabase());
		if (timeToStop())  {
			return;	
		}
		// Start Transaction here when copy whole oldDB across to new
		Database newUpdatedWordlist = this.getNewUpdatedWordlist().getDatabase();
		Transaction transaction = newUpdatedWordlist.singleTransactionStart();
		this.gNewUpdatedWordlistStatistics = StatisticsDatabase.getInstance(newUpdatedWordlist);
		if (timeToStop())  {
			finish();
			return;	
		}
		yield();
		
		// The cast gives getPosition and getSize, which drive the progress report; only the outer
		// loop reports progress.
		WordlistProgressIterator iteratorNew = (WordlistProgressIterator) getNewWordlist().createOnceInOrderActualWordlistIterator();
		while (iteratorNew.hasNext()) {
			monitorProgress(iteratorNew.getPosition(), iteratorNew.getSize());
			EntryDatabase aNewEntry = (EntryDatabase) iteratorNew.next();

			EntryDatabase aNewUpdatedEntry = this.getNewUpdatedWordlist().getDatabase().addNewEntry(aNewEntry, null);// this one is persisted and will need this persistence transfered across too!
			if (timeToStop())  {
				finish();
				return;	
			}
			yield();

			// A fresh old-list iterator is made for each new entry, so n new and m old entries
			// cost n times m comparisons; for example, 200 and 300 give 60000.
			WordlistProgressIterator iteratorOld = (WordlistProgressIterator) getOldWordlist().createOnceInOrderActualWordlistIterator();
			while (iteratorOld.hasNext()) {
				EntryDatabase anOldEntry = (EntryDatabase) iteratorOld.next();
				boolean matches = false;
				// A match is signalled only by validateEntryToAdd throwing
				// DuplicateEntryException; a normal return means no match.
				try {
					anOldEntry.validateEntryToAdd(aNewEntry);
				}  catch (DuplicateEntryException e)  {
					matches = true;
				}
				if (matches) {
					aNewUpdatedEntry.transferDifficultyAndNotes(anOldEntry, aNewEntry);
					// The true and false calls copy two separate statistics sets, and if several
					// old entries match, this runs once for each match.
					this.gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(aNewUpdatedEntry, this.gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, true), true);
					this.gNewUpdatedWordlistStatistics.replaceIndividualWordStatistics(aNewUpdatedEntry, this.gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, false), false);
				}
			}
			// A duplicate here is logged as a wordlist error instead of ending the thread, so the
			// loop goes on with the next entry.
			try {
				this.getNewUpdatedWordlist().addEntry(aNewUpdatedEntry);
			}  catch (DuplicateEntryWordlistException e)  {
				this.getNewUpdatedWordlist().addWordlistExceptionError(this.getClass().getName(), LocaleConstants.ERROR_DUPLICATE_IN_WORDLIST_AT, LocaleConstants.SHARED_PROBLEM_IS + aNewUpdatedEntry.getTranslation(101), e);
			}
		}
		// End Transaction here when copy whole oldDB across to new
		newUpdatedWordlist.singleTransactionEnd(transaction);
		runPost();
	}
}
