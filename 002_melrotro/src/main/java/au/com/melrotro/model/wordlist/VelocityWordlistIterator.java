/*
 * Picks the next entry by velocity weight. Each call to next first shifts the weight of the entry
 * just shown by its velocity for the current review direction, then scans the filtered entries for
 * the highest weight. A static queue of recent picks, shared by every instance and resized on each
 * refresh, keeps those entries out of the scan.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.utilites.FiloQueue;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.util.Iterator;

public class VelocityWordlistIterator extends WordlistProgressIterator {
	
	private static final FiloQueue<Entry> FILO_QUEUE = new FiloQueue<Entry>(0);
	
	private static final int MAX_QUEUE_SIZE = 25;
	
	private static final int MAX_QUEUE_SIZE_DEBUG = 2;
	
	VelocityWordlistIterator(Wordlist aWordlist, MelroTroModel aModel) {
		super(aWordlist, aModel);
		refreshFiltered();
	}

	public boolean hasNext() {
		if (getInternalSize() == 1) {
			return false;
		}
		return true;
	}

	public Entry next() {
		boolean isForward = getMelroTroModel().isReviewOrderForward();
		Entry previousEntry = getFilteredEntryAt(getInternalPosition());
		ModelUtilities.logger(3, "calculating velocity weight: " + previousEntry.getVelocityWeight(isForward) + " + velocity: " + previousEntry.getVelocity(isForward));
		// Changing the shown entry's weight before the scan alters its rank against the others for
		// this pick.
		previousEntry.setVelocityWeight(previousEntry.getVelocityWeight(isForward) + previousEntry.getVelocity(isForward), isForward);
		ModelUtilities.logger(3, "    gives: " + previousEntry.getVelocityWeight(isForward));
		findInternalPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	@Override
	protected void refreshFiltered() {
		super.refreshFiltered();
		// The queue size depends on the filtered count, so it is resized only after the filter is
		// refreshed.
		FILO_QUEUE.resize(getQueueSize());
	}

	private int getQueueSize() {
		// Subtracting 2 removes the placeholder and leaves at least one real entry outside the
		// queue. For example, size 10 gives 8, capped to 25 when deployed or 2 otherwise, and size
		// 2 gives 0.
		int newSize = getInternalSize() - 2;
		int maxQueueSize = MAX_QUEUE_SIZE;
		if (!ModelUtilities.isDeployed()) {
			maxQueueSize = MAX_QUEUE_SIZE_DEBUG;
		}
		if (newSize > maxQueueSize) {
			newSize = maxQueueSize;
		} 
		if (newSize < 0) {
			newSize = 0;
		}
		ModelUtilities.logger(3, "velocity queue size: " + newSize);
		return newSize;
	}
	
	/**
	 * Picks the filtered entry with the highest velocity weight, breaking ties by higher frequency
	 * and skipping entries still in the recently chosen queue.
     */
    private void findInternalPosition() {
    	if (getInternalSize() == 1) {
    		return;
    	}
        double highestWeight = Double.NEGATIVE_INFINITY;
        int highestWeightN = 0;
        int highestFrequency = 0;
        // skip the placeholder
		Iterator<Entry> iter = getFilteredEntryCollection().iterator();
        Entry entry = iter.next();
        Entry chosenEntry = null;
        for (; iter.hasNext();) {
	        entry = iter.next();
            // Counts real entries from 1, so it matches the entry's index in the filtered
            // collection.
            highestWeightN ++;
            /**
             * If there is a tie, then choose entry with highest frequency (assuming that frequency is not a tie).
             */
            if (bestChoiceSoFar(entry, highestWeight, highestFrequency)) {
            	chosenEntry = entry;
            	highestWeight = entry.getVelocityWeight(getMelroTroModel().isReviewOrderForward());
            	highestFrequency = entry.getFrequency();
            	setInternalPosition(highestWeightN);
            }
        }
        // Recording the pick keeps it out of later scans while it stays in the queue.
        FILO_QUEUE.put(chosenEntry);
        ModelUtilities.logger(1, "picking highestWeightN=" + getInternalPosition() + ", highestWeight= " + highestWeight);
    }

    private boolean bestChoiceSoFar(Entry entry, double aHighestWeight, int aHighestFrequency) {
    	boolean forward = getMelroTroModel().isReviewOrderForward();
		// Strict comparisons mean that with equal weights of 3.0 and frequencies 5 then 7, the
		// second entry wins. If both weight and frequency are equal, the earlier entry is kept.
		return ((entry.getVelocityWeight(forward) > aHighestWeight) || (entry.getVelocityWeight(forward) == aHighestWeight && entry.getFrequency() > aHighestFrequency)) && !FILO_QUEUE.contains(entry);
	}

	public int getPosition() {
		return getInternalPosition();
	}

	public int getSize() {
		return getInternalSize();
	}
}
