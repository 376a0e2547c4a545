/*
 * Endless iterator that favours entries by a velocity weight kept per review direction. Each next
 * first adds the current entry's velocity to its weight. It then scans filtered slots from 1 and
 * picks the highest weight, breaking ties by higher frequency, while skipping entries held in a
 * queue of recent picks. The queue is static, so every instance shares it, and refreshFiltered
 * resizes it to fit the current filtered size.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.util.FiloQueue;

import java.util.Iterator;

public class VelocityWordlistIterator extends WordlistProgressIterator
{
	VelocityWordlistIterator(Wordlist aWordList,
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
		boolean forward = getMelroTroModel().isReviewOrderForward();
		// Adding velocity to the weight of the entry just returned changes its standing before the
		// scan picks the next one.
		Entry oldEntry = getFilteredEntryAt(getInternalPosition());
		ModelUtilities.logger(3, "calculating velocity weight: "
						+ oldEntry.getVelocityWeight(forward) + " + velocity: "
						+ oldEntry.getVelocity(forward));
		oldEntry.setVelocityWeight(oldEntry.getVelocityWeight(forward)
						+ oldEntry.getVelocity(forward), forward);
		ModelUtilities.logger(3, "    gives: "
						+ oldEntry.getVelocityWeight(forward));
		findInternalPosition();
		return getFilteredEntryAt(getInternalPosition());
	}

	protected void refreshFiltered()
    {
		super.refreshFiltered();
		FILO_QUEUE.resize(getQueueSize());
    }

	private int getQueueSize()
    {
    	// The queue holds one less than the number of selectable slots. Example: internal size 10
    	// gives 8 when deployed and is cut to 2 otherwise; size 1 or 2 gives 0, so nothing is
    	// held.
    	int queueSize = getInternalSize() - 2;
    	int maxQueueSize = VelocityWordlistIterator.MAX_QUEUE_SIZE;
    	if(!ModelUtilities.isDeployed())
    	    maxQueueSize = VelocityWordlistIterator.MAX_QUEUE_SIZE_DEBUG;
		if(queueSize > maxQueueSize)
			queueSize = maxQueueSize;
		if(queueSize < 0)
			queueSize = 0;
		ModelUtilities.logger(3, "velocity queue size: " + queueSize);
		return queueSize;
    }

	private void findInternalPosition()
	{
		if(getInternalSize() == 1)
			return;
		double highestWeight = Double.NEGATIVE_INFINITY;
		int highestWeightN = 0;
		int highestFrequency = 0;
		Iterator iterator = getFilteredEntryCollection().iterator();
		/*
		 * skip first Entry: this is the output at the position = 0. we want to
		 * find a resulting index
		 */
		iterator.next();
		Entry chosenEntry = null;
		while (iterator.hasNext())
		{
			Entry entry = (Entry) iterator.next();
			highestWeightN++;
			if(bestChoiceSoFar(entry, highestWeight, highestFrequency))
			{
				chosenEntry = entry;
				highestWeight = entry.getVelocityWeight(getMelroTroModel()
								.isReviewOrderForward());
				highestFrequency = entry.getFrequency();
				setInternalPosition(highestWeightN);
			}
		}
		// If no entry passes bestChoiceSoFar, null is queued and the internal position stays where
		// it was.
		FILO_QUEUE.put(chosenEntry);
		ModelUtilities.logger(1, "picking highestWeightN="
						+ getInternalPosition() + ", highestWeight= "
						+ highestWeight);
	}

	/**
	 * An entry wins on a strictly higher weight, or on an equal weight with a strictly higher
	 * frequency, and never while it sits in the queue.
	 */
	private boolean bestChoiceSoFar(Entry entry, double highestWeight, int highestFrequency)
	{
		boolean forward = getMelroTroModel().isReviewOrderForward();
		return ((entry.getVelocityWeight(forward) > highestWeight) || ((entry
						.getVelocityWeight(forward) == highestWeight) && (entry
						.getFrequency() > highestFrequency)))
						&& !FILO_QUEUE.contains(entry);
	}

	public int getPosition()
	{
		return getInternalPosition();
	}

	public int getSize()
	{
		return getInternalSize();
	}
    
	private static final FiloQueue FILO_QUEUE = new FiloQueue(0);
    private final static int MAX_QUEUE_SIZE = 25;
    private final static int MAX_QUEUE_SIZE_DEBUG = 2;
}
