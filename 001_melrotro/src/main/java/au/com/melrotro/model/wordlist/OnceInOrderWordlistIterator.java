/*
 * Makes a single pass over every entry in the wordlist's entry collection, with no model and no
 * filtering. getPosition counts the entries returned so far, and getSize is the word count plus
 * one.
 */
package au.com.melrotro.model.wordlist;

import java.util.Iterator;

public class OnceInOrderWordlistIterator extends WordlistProgressIterator
{
	OnceInOrderWordlistIterator(Wordlist aWordList)
	{
		super(aWordList, null);
		gIterator = aWordList.getEntryCollection().iterator();
		gSize = aWordList.numberOfWords() + 1;
	}

	public boolean hasNext()
	{
        return gIterator.hasNext();
	}

	public Object next()
	{
		// Incremented before the entry is fetched, so the position is 1 after the first entry.
		gPosition++;
		return gIterator.next();
	}

	public int getPosition()
	{
		return gPosition;
	}

	public int getSize()
	{
		return gSize;
	}
	
	public void refreshFiltered()
    {
		throw new UnsupportedOperationException();
    }

	protected void returnToPreviousPosition()
    {
        throw new UnsupportedOperationException();
    }
	
	private Iterator gIterator;
	private int gSize;
	private int gPosition = 0;
}
