/*
 * Endless iterator that steps through filtered slots 1 to the last in order and then starts again
 * at 1, never returning slot 0 while more than one slot exists.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.MelroTroModel;

public class LoopInOrderActualWordlistIterator extends WordlistProgressIterator
{
	LoopInOrderActualWordlistIterator(Wordlist aWordList,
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
		incrementFilteredPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	private void incrementFilteredPosition()
	{
		// wrap around once the last entry has been reached
		if(getInternalPosition() >= getInternalSize() - 1)
			setInternalPosition(0);
		// Example: with internal size 4, slot 3 wraps to 0 and then becomes 1; with size 1 the
		// slot stays 0.
		if(getInternalSize() > 1)
			setInternalPosition(getInternalPosition() + 1);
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
