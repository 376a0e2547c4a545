/*
 * Endless iterator that returns the filtered entry at a random slot from 1 to the last. It draws
 * again while the draw repeats the current slot, so the same entry never comes twice in a row when
 * at least two slots can be chosen.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.MelroTroModel;

import java.util.Random;

public class RandomisedActualWordlistIterator extends WordlistProgressIterator
{
	RandomisedActualWordlistIterator(Wordlist aWordList,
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
		newUniqueFilteredPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	private void newUniqueFilteredPosition()
    {
    	int oldPosition = getInternalPosition();
    	int newPosition = newFilteredPostion();
    	while(newPosition == oldPosition && newPosition != 0 && getInternalSize() > 2)
    	{
    		newPosition = newFilteredPostion();
    	}
    	setInternalPosition(newPosition);
    }

    private int newFilteredPostion()
    {
    	if(getInternalSize() == 1)
    		return 0;
        // Example: internal size 4 gives nextInt(3) + 1, which is one of 1, 2 or 3.
        return GENERATOR.nextInt(getInternalSize() - 1) + 1;
    }

	public int getPosition()
	{
		throw new UnsupportedOperationException();
	}

	public int getSize()
	{
		throw new UnsupportedOperationException();
	}

    private static final Random GENERATOR = new Random();
}
