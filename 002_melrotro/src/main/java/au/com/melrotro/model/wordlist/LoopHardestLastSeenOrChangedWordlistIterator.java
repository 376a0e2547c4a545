package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;

import java.util.Date;

/**
 * Loops over the filtered entries, skipping entries already picked this time around,
 * so the same originalPositionInList is not chosen twice before the history is cleared.
 */
public class LoopHardestLastSeenOrChangedWordlistIterator extends WordlistProgressIterator {
	
	LoopHardestLastSeenOrChangedWordlistIterator(Wordlist aWordlist, MelroTroModel aModel) {
		super(aWordlist, aModel);
		refreshFiltered();
	}

	/**
	 * Only a size of 1 ends the iteration: the search below starts at position 1, so a size of 1
	 * leaves no candidate to choose.
	 */
	public boolean hasNext() {
		if (getInternalSize() == 1) {
			return false;
		} else {
			return true;
		}
	}

	public Entry next() {
		findInternalPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	/**
	 * Loop over filtered entries, choosing hardest last seen or changed word each time.
	 */
	private void findInternalPosition() {
		MelroTroModel model = getMelroTroModel();
		boolean forward = model.isReviewOrderForward();
		String strategy = model.getWordOrderStrategy();
		Wordlist wordlist = getWordlist();
		StatisticsDatabase stats = wordlist.getStatistics();
		EntryDatabase chosenEntry = null;
		int chosenEntryNumber = 0;
		// Once every filtered entry is in the history, clearing it starts a new round. Without
		// this, no unseen entry would remain and position 0 would be set.
		if (wordlist.historyCollectionContainsEverything(getFilteredEntryCollection())) {
			wordlist.clearHistory();
		}
		// Position 0 is never a candidate. The first unseen entry seeds the choice, and only a
		// strictly earlier date replaces it, so on equal dates the lower position wins.
		for (int i = 1; i < getInternalSize(); i++) {
			EntryDatabase entry = (EntryDatabase) getFilteredEntryAt(i);
			if (chosenEntry == null) {
				if (!wordlist.hasBeenSeen(entry.getOriginalPositionInList())) {
					chosenEntry = entry;
					chosenEntryNumber = i;
				}
				continue;
			}
			Date entryDate = stats.getLastSignificantEventDate(entry, strategy, forward);
			Date chosenEntryDate = stats.getLastSignificantEventDate(chosenEntry, strategy, forward);
			if (entryDate.before(chosenEntryDate)) {
				// and not already picked this time around
				if (!wordlist.hasBeenSeen(entry.getOriginalPositionInList())) {
					chosenEntryNumber = i;
					chosenEntry = entry;
				}
			}
		}
		// Stays 0 when no unseen entry was found.
		setInternalPosition(chosenEntryNumber);
	}
	
	public int getPosition() {
		throw new UnsupportedOperationException();
	}

	public int getSize() {
		throw new UnsupportedOperationException();
	}

}
