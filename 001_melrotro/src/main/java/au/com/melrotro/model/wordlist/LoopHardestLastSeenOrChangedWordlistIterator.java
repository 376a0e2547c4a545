/*
 * Endless iterator over the filtered entries. On each next it picks the entry whose last
 * significant event is earliest among entries not yet seen in the wordlist history, using the
 * model's word order strategy and review direction. Slot 0 is never searched, and hasNext is false
 * only when slot 0 is the only slot.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;

import java.util.Date;

public class LoopHardestLastSeenOrChangedWordlistIterator extends WordlistProgressIterator
{
	LoopHardestLastSeenOrChangedWordlistIterator(Wordlist aWordList,
					MelroTroModel aMelroTroModel)
	{
		super(aWordList, aMelroTroModel);
		refreshFiltered();
	}

	public boolean hasNext()
	{
		if(getInternalSize() == 1)
			return false;
		return true;
	}
	public Object next()
	{
		findInternalPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	private void findInternalPosition()
	{
		MelroTroModel melroTroModel = getMelroTroModel();
		boolean forward = melroTroModel.isReviewOrderForward();
		String strategy = melroTroModel.getWordOrderStrategy();
		Wordlist wordlist = getWordlist();
		StatisticsDatabase statistics = wordlist.getStatistics();
		EntryDatabase optimalEntry = null;
		int optimalEntryNumber = 0;
		// Once the history covers every filtered entry it is cleared, so the search starts a fresh
		// round.
		if(wordlist.historyCollectionContainsEverything(getFilteredEntryCollection()))
			wordlist.clearHistory();
		for(int i = 1; i < getInternalSize(); i++)
		{
			EntryDatabase entry = (EntryDatabase) getFilteredEntryAt(i);
			// The entry at slot 1 is the starting candidate whatever its history. A later entry
			// replaces it only with a strictly earlier date and no history, so ties keep the lower
			// slot.
			if(optimalEntry == null)
			{
				optimalEntry = entry;
				optimalEntryNumber = i;
			}
			Date date = statistics.getLastSignificantEventDate(entry,
							strategy, forward);
			Date optimalDate = statistics.getLastSignificantEventDate(
							optimalEntry, strategy, forward);
			
			if(date.before(optimalDate) && !wordlist.hasBeenSeen(entry.getOriginalPositionInList()))
			{
				optimalEntryNumber = i;
				optimalEntry = entry;
			}
		}
		setInternalPosition(optimalEntryNumber);
	}

	public int getPosition()
	{
		throw new UnsupportedOperationException();
	}

	public int getSize()
	{
		throw new UnsupportedOperationException();
	}
}
