package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;

import java.util.Random;

public class RandomisedActualWordlistIterator extends WordlistProgressIterator {
	
	private static final Random GENERATOR = new Random();

	RandomisedActualWordlistIterator(Wordlist aWordlist, MelroTroModel aMelroTroModel) {
		super(aWordlist, aMelroTroModel);
		refreshFiltered();
	}

	public boolean hasNext() {
		if (getInternalSize() == 1) {
			return false;
		} else {
			return true;
		}
	}

	public Entry next() {
		newUniqueFilteredPosition();
		return getFilteredEntryAt(getInternalPosition());
	}
	
	/**
	 * Choose a FilteredPosition in FilteredEntryCollection that is different from current position but not the Placeholder.
	 */
	private void newUniqueFilteredPosition() {
		int currentPosition = getInternalPosition();
		int position;
		while ((position = newFilteredPostion()) == currentPosition && position != 0 && getInternalSize() > 2) {
			// draw again until the position differs
		}
		setInternalPosition(position);
	}

	/**
	 * Choose a FilteredPosition in FilteredEntryCollection not the Placeholder.
	 */
	private int newFilteredPostion() {
		if (getInternalSize() == 1) {
			return 0;
		}
		return GENERATOR.nextInt(getInternalSize() - 1) + 1;		// skip position 0, the placeholder
	}
	
	public int getPosition() {
		throw new UnsupportedOperationException();
	}

	public int getSize() {
		throw new UnsupportedOperationException();
	}
}
