package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelUtilities;

import java.util.Iterator;
import java.util.Vector;

/** Base iterator over the entries of a wordlist that match the model's selection criteria.
 * Also updates the velocity of the current entry.
 */
public abstract class WordlistProgressIterator implements Iterator{
	/** number of velocity levels */
	public static final int VELOCITY_NUMBER_MAX = 5;
	/**
	 * With five levels, the scales come to 2.0, 1.2, -0.2, -1.2 and -2.0, and the bumps to 1.0,
	 * 1.0, -0.2, -1.0 and -1.0. So levels 1 and 2 always give a positive velocity and levels 3 to
	 * 5 a negative one.
	 */
	public static final double VELOCITY1_SCALE = 2.0;
	public static final double VELOCITY2_SCALE = 6.0 / VELOCITY_NUMBER_MAX;
	public static final double VELOCITY3_SCALE = 0-1.0/ VELOCITY_NUMBER_MAX;
	public static final double VELOCITY4_SCALE = 0-6.0 / VELOCITY_NUMBER_MAX;
	public static final double VELOCITY5_SCALE = 0-VELOCITY_NUMBER_MAX * 0.4;
	
	public static final double VELOCITY1_BUMP = 1.0;
	public static final double VELOCITY2_BUMP = 1.0;
	public static final double VELOCITY3_BUMP = 0-1.0/ VELOCITY_NUMBER_MAX;
	public static final double VELOCITY4_BUMP = 0-VELOCITY_NUMBER_MAX * 0.2;
	public static final double VELOCITY5_BUMP = 0-VELOCITY_NUMBER_MAX * 0.2;
	private Wordlist gWordlist;
	private MelroTroModel gMelroTroModel;
    private Vector gFilteredEntryCollection;
    private int gFilteredPosition = 0;

    /**
     * Constructor with wordlist and model.
     * @param wordlist iterating
     * @param melroTroModel for selection criteria
     */
	WordlistProgressIterator(Wordlist wordlist,
			MelroTroModel melroTroModel) {
		super();
		gWordlist = wordlist;
		gMelroTroModel = melroTroModel;
        // stuff an entry into the empty wordlist, so that there's something to repeat, if necessary
        // then it will just repeat the same non-entry
        // also stops the lesson ending in empty wordlist (i.e. from the entry just before this )
	    gFilteredEntryCollection = new Vector();
        gFilteredEntryCollection.add(Entry.firstEntryForWordlist());
	}    
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public abstract boolean hasNext();
	/**
	 * @see java.util.Iterator#next()
	 */
	public abstract Object next();
	/**
	 * @see java.util.Iterator#remove()
	 * @throws UnsupportedOperationException
	 */
	public void remove(){
        throw new UnsupportedOperationException();
	}
	/**
	 * @return the gWordlist
	 */
	protected Wordlist getWordlist() {
		return gWordlist;
	}
    /**
	 * @return the filtered entry collection
	 */
	protected Vector getFilteredEntryCollection() {
		return gFilteredEntryCollection;
	}
	/**
	 * @return the gMelroTroModel
	 */
	protected MelroTroModel getMelroTroModel() {
		return gMelroTroModel;
	}
	/**
	 * @return the gFilteredPosition
	 */
	protected int getInternalPosition() {
		return gFilteredPosition;
	}
	/**
	 * @param position new internal position
	 */
	protected void setInternalPosition(int position) {
		gFilteredPosition = position;
	}
	/**
	 * @return internal collection size
	 */
	protected int getInternalSize() {
		return gFilteredEntryCollection.size();
	}
	
	/**Progress position
	 * @return where we are up/down to in progress
	 */
	public abstract int getPosition();
	/**
	 * @return size of wordlist
	 */
	public int getSize() {
		// Size of the whole wordlist, not of the filtered collection.
		return gWordlist.size();
	} 
	/**Rebuilds the internal filtered entry collection from the entries matching the model's
	 * selection criteria, then moves back to the previous position.
	 */
	protected void refreshFiltered(){
		// Read before clearing; this original position is where the rebuilt collection resumes.
		int previousPositionInList = getFilteredEntryAt(getInternalPosition()).getOriginalPositionInList();
		int maxNoRepeat = gMelroTroModel.getMaxNoRepeat();
        // reset this filtered list to focus only on the current sub-set
		gFilteredEntryCollection.clear();
        // stuff an entry into the empty wordlist, so that there's something to repeat, if necessary
        // then it will just repeat the same non-entry
        // also stops the lesson ending in empty wordlist (i.e. from the entry just before this )
        gFilteredEntryCollection.add(Entry.firstEntryForWordlist());
        
        Iterator iter = gWordlist.createOnceInOrderActualWordlistIterator();
        while(iter.hasNext())
        {
            Entry entry = (Entry)iter.next();
            // Populate queue with entries <b>matching all</b> criteria
            if (entry.matchAllCriteria(gMelroTroModel))
            {
           	 gFilteredEntryCollection.add(entry);
            }
            // The size includes the placeholder, so collecting stops at maxNoRepeat matching
            // entries. With maxNoRepeat 3 it holds the placeholder plus three entries. The check
            // runs after each wordlist entry, matching or not.
            if (gFilteredEntryCollection.size() > maxNoRepeat)
           	 break;  // early out
        } 
		moveToOnOrBeforePreviousPosition(previousPositionInList);
	}
	/**
	 * @param previousPositionInList original position to move on or before
	 */
	private void moveToOnOrBeforePreviousPosition(int previousPositionInList) {
		int candidateFilteredPosition = 0;
		int candidateOriginalPosition = 0;
		int filteredIndex = 0;
        Iterator iter = gFilteredEntryCollection.iterator();
        while(iter.hasNext())
        {
            Entry entry = (Entry)iter.next();
            // pick the highest original position not after the previous one
            int originalPositionInList = entry.getOriginalPositionInList();
            // The strict > keeps the earliest of equal positions. When no entry qualifies, the
            // position stays 0, the placeholder.
            if (originalPositionInList > candidateOriginalPosition 
            		&& originalPositionInList <= previousPositionInList 
            )
            {
            	candidateOriginalPosition = originalPositionInList;
            	candidateFilteredPosition = filteredIndex;
            }
            filteredIndex++;
        }
        gFilteredPosition = candidateFilteredPosition;
	}
	/**
	 * @param internalPosition
	 * @return entry at position, or the first entry if out of range
	 */
	protected Entry getFilteredEntryAt(int internalPosition) {
		int elementToPick = 0;
		// Any out-of-range index, negative included, falls back to the placeholder at 0.
		if (0 <= internalPosition && internalPosition < gFilteredEntryCollection.size())
			elementToPick = internalPosition;
		return (Entry) gFilteredEntryCollection.elementAt(elementToPick);
	}    
	/**
	 * updates the velocity of the entry at the internal position, for the current review direction,
	 * using the level 1 scale and bump
	 */
	public void updateVelocity1()
	{
		updateVelocity(
				VELOCITY1_SCALE
				, VELOCITY1_BUMP
			);
	}
	/**
	 * updates the velocity of the entry at the internal position, for the current review direction,
	 * using the level 2 scale and bump
	 */
	public void updateVelocity2()
	{
		updateVelocity(VELOCITY2_SCALE,VELOCITY2_BUMP);
	}
	/**
	 * updates the velocity of the entry at the internal position, for the current review direction,
	 * using the level 3 scale and bump
	 */
	public void updateVelocity3()
	{
		updateVelocity(VELOCITY3_SCALE,VELOCITY3_BUMP);
	}
	/**
	 * updates the velocity of the entry at the internal position, for the current review direction,
	 * using the level 4 scale and bump
	 */
	public void updateVelocity4()
	{
		updateVelocity(VELOCITY4_SCALE, VELOCITY4_BUMP);
	}
	/**
	 * updates the velocity of the entry at the internal position, for the current review direction,
	 * using the level 5 scale and bump
	 */
	public void updateVelocity5()
	{
		updateVelocity(VELOCITY5_SCALE, VELOCITY5_BUMP);
	}

	/**
	 * transparent method for debugging
	 * @param initialVelocity
	 * @param scale
	 * @param bump
	 * @return <b>bumped</b> velocity
	 */
	@SuppressWarnings("boxing")
	public static double calculateNewVelocity(double initialVelocity, double scale,
			double bump) {
		// Because the absolute value is scaled, the result's sign follows scale and bump, not the
		// input. At level 4, 2.0 gives -3.4; the sign flipped, so -1.0 is returned. -2.0 gives
		// -3.4 unchanged. A zero input never counts as flipped and yields the bump alone.
		double newVelocity = Math.abs(initialVelocity)*scale + bump;
		// if the sign flipped, fall back to the bump alone
		if (newVelocity * initialVelocity < 0.0)
		     newVelocity = bump;
		ModelUtilities.logger(3, "calculating velocity: "+initialVelocity+" -> "+newVelocity);
		return newVelocity;
	}

	/**
	 * Method providing common mechanism for updating velocities
	 * @param scalingAmount factor applied to the absolute velocity
	 * @param bumpAmount amount added after scaling
	 */
	private void updateVelocity(double scalingAmount,double bumpAmount)
	{
		// Velocity is kept separately for each review direction.
		boolean forward = getMelroTroModel().isReviewOrderForward();
		int internalPosition = getInternalPosition();
		// Index 0 holds the placeholder from firstEntryForWordlist, so its velocity is never
		// changed.
		if (internalPosition == 0)
			return;
		Entry entry = getFilteredEntryAt(internalPosition);
		double initialVelocity = entry.getVelocity(forward);
		double newVelocity = calculateNewVelocity(initialVelocity,scalingAmount,bumpAmount);
		ModelUtilities.logger(3, "then adjusted velocity for N: "+internalPosition);
		entry.setVelocity(newVelocity,forward);
	}


}
