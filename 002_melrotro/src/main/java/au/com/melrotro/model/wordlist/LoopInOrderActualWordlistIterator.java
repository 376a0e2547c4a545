/*
 * Cycles endlessly through the filtered entries in order, using the position and size kept by
 * WordlistProgressIterator. Index 0 holds a placeholder, so the walk covers 1 to size - 1 and then
 * repeats.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;

public class LoopInOrderActualWordlistIterator extends WordlistProgressIterator {
	
	LoopInOrderActualWordlistIterator(Wordlist aWordlist, MelroTroModel aMelroTroModel) {
		super(aWordlist, aMelroTroModel);
		refreshFiltered();
	}

	public boolean hasNext() {
		// A size of 1 means only the placeholder is present, so there is no entry to return.
		if (getInternalSize() == 1) {
			return false;
		} else {
			return true;
		}
	}

	public Entry next() {
		incrementFilteredPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	/**
	 * Steps through positions 1 to size - 1, wrapping past the placeholder at 0.
	 */
	private void incrementFilteredPosition() {
		// With size 4, position 3 resets to 0 here and the step below gives 1.
		if (getInternalPosition() >= getInternalSize() - 1) {
			setInternalPosition(0);
		}
		if (getInternalSize() > 1) {
			setInternalPosition(getInternalPosition()+1);
		}
	}

	public int getPosition() {
		throw new UnsupportedOperationException();
	}

	public int getSize() {
		throw new UnsupportedOperationException();
	}
}
