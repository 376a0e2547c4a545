/*
 * Counts how often each string is added and serves the counts by rank. add bumps a count in a
 * HashMap and drops the cached sorted vector. getKeyAt and getValueAt rebuild that vector on
 * demand by copying the map into pairs and sorting them by count, then by key, ascending or
 * descending as fixed at construction. contains compares two maps key by key.
 */
package au.com.melrotro.model.util;

import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class FrequencyMap
{
	private final boolean gAscending;
	private final static Integer ONE = new Integer(1);

	public FrequencyMap(boolean ascending)
	{
		gAscending = ascending;
	}

	public int size()
	{
		return gMap.size();
	}
	
	public Set entrySet()
	{
		return gMap.entrySet();
	}

	public void add(String aString)
	{
		String inputString = aString;
		Integer frequencyInteger = ONE;
		// The empty string is counted under the PALM_UNFILED constant, so "" and that constant
		// share one count.
		if(aString.equals(""))
			inputString = ModelConstantsDependant.PALM_UNFILED;
		Integer frequency = (Integer) gMap.get(inputString);
		if(frequency != null)
			frequencyInteger = new Integer(frequency.intValue() + 1);
		gMap.put(inputString, frequencyInteger);
		// Any add makes the ranked order stale; the next indexed read rebuilds it from the map.
		gSortedFrequencyPairVector = null;//invalidate
		ModelUtilities.logger(4, "adding to FrequencyMap: " + aString + "<-");
	}

	public String getKeyAt(int anInt)
	{
		String returnString = getSortedFrequencyPairAt(anInt).getKey();
		ModelUtilities.logger(4, "i: " + anInt + ", getKeyAt: "+ returnString);
		return returnString;
	}
	
	public int getValueAt(int anInt)
	{
		int returnInt = getSortedFrequencyPairAt(anInt).getValue();
		ModelUtilities.logger(4, "i: " + anInt + ", getValueAt: "+ returnInt);
		return returnInt;
	}
	
	/**
	 * Returns true when every key of theSubFrequencyMap is here with an equal count if useEquality
	 * is set, otherwise with a count no greater than ours. Example: here {a=3, b=1}, sub {a=2}
	 * gives false with equality and true without. A sub map with more keys fails at once.
	 */
	public boolean contains(FrequencyMap theSubFrequencyMap, boolean useEquality)
	{
		if(theSubFrequencyMap.size() > size())
			return false;
		for(Iterator iteratorI = theSubFrequencyMap.entrySet().iterator(); iteratorI.hasNext();)
		{
			Map.Entry entryI = (Map.Entry) iteratorI.next();
			String keyI = (String) entryI.getKey();
			int valueI = ((Integer) entryI.getValue()).intValue();
			boolean keyMatch = false;
			for(Iterator iteratorJ = entrySet().iterator(); iteratorJ.hasNext();)
			{
				Map.Entry entryJ = (Map.Entry) iteratorJ.next();
				String keyJ = (String) entryJ.getKey();
				int valueJ = ((Integer) entryJ.getValue()).intValue();
				if(keyI.equals(keyJ))
				{
					keyMatch = true;
					if(useEquality)
					{
						if(valueI != valueJ)
							return false;
					}
					else
					{
						if(valueI > valueJ)
							return false;
					}
				}
			}
			if(!keyMatch)
				return false;
		}
		return true;
	}

	private FrequencyPair getSortedFrequencyPairAt(int anInt)
	{
		if(gSortedFrequencyPairVector == null)
			gSortedFrequencyPairVector = frequencyPairVectorSort(frequencyPairVectorFromHashMap(gMap), isAscending());
		// An index outside 0 to size() minus 1 makes Vector.elementAt throw.
		FrequencyPair aPair = (FrequencyPair) gSortedFrequencyPairVector.elementAt(anInt);
		ModelUtilities.logger(4, "sortedFrequencyPair i: " + anInt + ", " + aPair.debugString());
		return aPair;
	}

	private boolean isAscending()
	{
		return gAscending;
	}

	private static Vector frequencyPairVectorFromHashMap(HashMap aMap)
	{
		Vector vector = new Vector();
		for(Iterator iterator = aMap.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			int value = ((Integer) entry.getValue()).intValue();
			FrequencyPair aFrequencyPair = new FrequencyPair(key, value);
			vector.addElement(aFrequencyPair);
		}
		return vector;
	}

	/**
	 * Sorts in place: position i is swapped with any later pair that orders before it. orderFactor
	 * -1 reverses the whole order, tie keys included. Example: (x,2),(y,5) stays as it is
	 * ascending and becomes (y,5),(x,2) descending.
	 */
	private static Vector frequencyPairVectorSort(Vector aFrequencyPairVector, boolean ascending)
	{
		int orderFactor;
		if(ascending)
			orderFactor = 1;
		else
			orderFactor = -1;
		for(int i = 0; i < aFrequencyPairVector.size(); i++)
		{
			FrequencyPair iPair = ((FrequencyPair) aFrequencyPairVector.elementAt(i)).copy();
			for(int j = i + 1; j < aFrequencyPairVector.size(); j++)
			{
				FrequencyPair jPair = ((FrequencyPair) aFrequencyPairVector.elementAt(j)).copy();
				if((orderFactor * iPair.compareTo(jPair)) > 0)
				{
					aFrequencyPairVector.setElementAt(jPair, i);
					aFrequencyPairVector.setElementAt(iPair, j);
					FrequencyPair holderPair = iPair.copy();
					// iPair must track the pair now at i, so the rest of this pass compares
					// against the new occupant.
					iPair = jPair;
					jPair = holderPair;
				}
			}
		}
		return aFrequencyPairVector;
	}

	private final HashMap gMap = new HashMap();
	
	private Vector gSortedFrequencyPairVector = null;
}
