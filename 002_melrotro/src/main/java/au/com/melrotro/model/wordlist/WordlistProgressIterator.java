package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.util.Iterator;
import java.util.Vector;

/**
 * a placeholder from Entry.firstEntryForWordlist always sits at filtered index 0. The filtered
 * collection is therefore never empty, and internal position 0 means no real entry is selected.
 */
public abstract class WordlistProgressIterator implements Iterator<Entry> {
	
	public static final int VELOCITY_1 = 1;
    public static final int VELOCITY_2 = 2;
    public static final int VELOCITY_3 = 3;
    public static final int VELOCITY_4 = 4;
    public static final int VELOCITY_5 = 5;

    public static final double VELOCITY1_SCALE = 2.0;
    public static final double VELOCITY2_SCALE = 1.2;

    public static final double VELOCITY3_SCALE = -0.2;
    public static final double VELOCITY4_SCALE = -1.2;
    public static final double VELOCITY5_SCALE = -2.0;

	public static final double VELOCITY1_BUMP = 1.0;
	public static final double VELOCITY2_BUMP = 1.0;
    public static final double VELOCITY3_BUMP = -0.2;
    public static final double VELOCITY4_BUMP = -1.0;
    public static final double VELOCITY5_BUMP = -1.0;
    
	private Wordlist gWordlist;
	private MelroTroModel gMelroTroModel;

	private Vector<Entry> gFilteredEntryCollection;
    private int gFilteredPosition = 0;

	WordlistProgressIterator(Wordlist wordlist, MelroTroModel melroTroModel) {
		gWordlist = wordlist;
		gMelroTroModel = melroTroModel;
		
		gFilteredEntryCollection = new Vector<Entry>();
        gFilteredEntryCollection.add(Entry.firstEntryForWordlist());
	}
	
    /**
     * Returns <tt>true</tt> if the iteration has more elements. (In other
     * words, returns <tt>true</tt> if <tt>next</tt> would return an element
     * rather than throwing an exception.)
     * 
     * @return <tt>true</tt> if the iterator has more elements.
     */
    public abstract boolean hasNext();

    /**
     * Returns the next element in the iteration.
     * 
     * @return the next element in the iteration.
     */
    public abstract Entry next();

    /**
     * Removal is not supported by this iterator.
     * 
     * @exception UnsupportedOperationException always.
     */
	public void remove() {
		throw new UnsupportedOperationException();

	}
	
	protected Wordlist getWordlist() {
		return gWordlist;
	}
	
    protected Vector<Entry> getFilteredEntryCollection() {
		return gFilteredEntryCollection;
	}
	
	protected MelroTroModel getMelroTroModel() {
		return gMelroTroModel;
	}
	
    protected int getInternalPosition() {
        return gFilteredPosition;
    }
    
    protected void setInternalPosition(int position) {
        gFilteredPosition = position;
    }
    
    /**
     * includes the placeholder, so it is one more than the number of matching entries.
     */
    protected int getInternalSize() {
        return gFilteredEntryCollection.size();
    }

    /**
     * return the external position, which is the original position in the wordlist
     * @return the position in the wordlist
     */
    public abstract int getPosition();

    /**
     * counts the whole wordlist, not the filtered entries.
     */
    public int getSize() {
        return gWordlist.size();
    }
    
	protected void refreshFiltered() {
		// must be read before the collection is cleared, because clearing drops the current entry.
		int previousPositionInList = getFilteredEntryAt(getInternalPosition()).getOriginalPositionInList();
		
		int maxNoRepeat = gMelroTroModel.getMaxNoRepeat();
        gFilteredEntryCollection.clear();
        gFilteredEntryCollection.add(Entry.firstEntryForWordlist());
		
        Iterator<Entry> iter = gWordlist.createOnceInOrderActualWordlistIterator();
		while(iter.hasNext()) {
			Entry entry = iter.next();
            if(entry.matchAllCriteria(gMelroTroModel)) {
                gFilteredEntryCollection.add(entry);
            }
            // the size includes the placeholder, so with maxNoRepeat 20 the scan stops once 20
            // entries match.
            if(gFilteredEntryCollection.size() > maxNoRepeat) {
                // break out as soon as we have enough
                break;
            }
        }
	    
		moveToOnOrBeforePreviousPosition(previousPositionInList);
	}

	/**
	 * set the position to the filtered index of the largest original position in the filtered list
	 * that is not after the previous position, or 0 if there is none
	 * @param previousPositionInList the original position inside this iterator
	 */
	private void moveToOnOrBeforePreviousPosition(int previousPositionInList) {
		// among real entries with original positions 2, 5 and 9, a previous position of 7 selects
		// the one at 5. Below 2, the position falls back to 0.
		int candidateFilteredPosition = 0;
		int candidateOriginalPosition = 0;
		for (int i = 0; i < gFilteredEntryCollection.size(); i++) {
            int originalPositionInList = gFilteredEntryCollection.elementAt(i).getOriginalPositionInList();
		    if(originalPositionInList > candidateOriginalPosition 
                    && originalPositionInList <= previousPositionInList) {
		        candidateOriginalPosition = originalPositionInList;
		        candidateFilteredPosition = i;
		    }
		}
        gFilteredPosition = candidateFilteredPosition;
	}
    
    /**
     * an out-of-range index returns the placeholder instead of throwing.
     */
    protected Entry getFilteredEntryAt(int internalPosition) {
        // allow position 0 otherwise we get an exception
        int elementToPick = 0;
        if(0 <= internalPosition && internalPosition < gFilteredEntryCollection.size()) {
            elementToPick = internalPosition;
        }
        return gFilteredEntryCollection.elementAt(elementToPick);
    }
    
    public void updateVelocity1() {
        updateVelocity(VELOCITY1_SCALE, VELOCITY1_BUMP);
    }
    
    public void updateVelocity2() {
        updateVelocity(VELOCITY2_SCALE, VELOCITY2_BUMP);
    }
    
    public void updateVelocity3() {
        updateVelocity(VELOCITY3_SCALE, VELOCITY3_BUMP);
    }
    
    public void updateVelocity4() {
        updateVelocity(VELOCITY4_SCALE, VELOCITY4_BUMP);
    }
    
    public void updateVelocity5() {
        updateVelocity(VELOCITY5_SCALE, VELOCITY5_BUMP);
    }
    
    /**
     * new = |v| × scale + bump; if that flips the sign of v, the bump alone is used. E.g. v = 1 at
     * level 1 gives 3; v = -1 at level 1 gives 3, a flip, so 1; v = 2 at level 4 gives -3.4, so
     * -1; v = -2 at level 5 gives -5 with no flip. v = 0 always yields the bump.
     */
    public static double calculateNewVelocity(double initialVelocity, double scale, double bump) {
        double newVelocity = Math.abs(initialVelocity) * scale + bump;
        if((newVelocity * initialVelocity) < 0) {
            newVelocity = bump;
        }
        ModelUtilities.logger(3, "calculating velocity: " + initialVelocity + " -> " + newVelocity);
        return newVelocity;
    }
    
    /**
     * each entry keeps a separate velocity per review direction, and the model's current direction
     * picks which one changes.
     */
    private void updateVelocity(double scale, double bump) {
        boolean forward = getMelroTroModel().isReviewOrderForward();
        int internalPosition = getInternalPosition();
        if(internalPosition == 0) {
            // cannot update the velocity for it
            return;
        }
        Entry entry = getFilteredEntryAt(internalPosition);
        double initialVelocity = entry.getVelocity(forward);
        double newVelocity = calculateNewVelocity(initialVelocity, scale, bump);
        ModelUtilities.logger(3, "then adjusted velocity for N: " + internalPosition);
        entry.setVelocity(newVelocity, forward);
    }
}
