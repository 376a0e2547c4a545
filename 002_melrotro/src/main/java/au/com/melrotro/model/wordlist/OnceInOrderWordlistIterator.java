package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;

import java.util.Iterator;

/**
 * Use to loop through all actual entries once when you don't care about frequency etc.
 */
public class OnceInOrderWordlistIterator extends WordlistProgressIterator {

	private Iterator<Entry> gIterator;

	private int gPosition = 0;
	
	private int gSize;
	
	OnceInOrderWordlistIterator(Wordlist aWordlist) {
		super(aWordlist, null);
		gIterator = aWordlist.getEntryCollection().iterator();
		gSize = aWordlist.numberOfWords() + 1;
	}

	public boolean hasNext() {
		return gIterator.hasNext();
	}

	public Entry next() {
		gPosition ++;
		return gIterator.next();
	}

	public int getPosition() {
		return gPosition;
	}

	/**
	 * Number of words plus one for the placeholder entry.
	 */
	public int getSize() {
		return gSize;
	}

	/**
	 * Disable.  OnceInOrderWordlistIterator handles searching for entry.
	 */
	@Override
	public void refreshFiltered() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Disable.  OnceInOrderWordlistIterator handles searching for entry.
	 */
	protected void returnToPreviousPosition() {
		throw new UnsupportedOperationException();
	}
}
