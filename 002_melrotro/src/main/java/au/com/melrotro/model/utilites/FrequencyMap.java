/*
 * Counts how often each string is added and gives the counts back by rank, sorted by count and
 * then by key. add updates a HashMap of counts and drops the cached sorted vector. getKeyAt and
 * getValueAt both go through getSortedFrequencyPairAt, which rebuilds and sorts that vector only
 * on the first lookup after a change, so a run of lookups between adds sorts once. The sort
 * direction is fixed at construction. contains compares two maps entry by entry to test whether
 * one holds a subset of the other's keys and counts.
 */
package au.com.melrotro.model.utilites;

import au.com.melrotro.model.ModelConstantsDependant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * classes that use this add to frequencyMap
 * and get them sorted
 * 
 *
 */
public class FrequencyMap {

    /**
     * True gives lowest counts first; false reverses every comparison, so highest counts come
     * first and equal counts fall in reverse key order.
     */
    private final boolean gAscending;                                                // set by the constructor
    private final HashMap<String, Integer> gMap = new HashMap<String, Integer>();
    private static final int ONE = 1;
    
    /**
     * Null means stale: add sets it to null and getSortedFrequencyPairAt rebuilds it from gMap.
     */
    private Vector<FrequencyPair> gSortedFrequencyPairVector =                      // lazily filled, avoids sorting more often than needed
            null;

    public FrequencyMap(
        boolean ascending)
    {
        this.gAscending = ascending;
    }
    
    public int size() 
    {
        return this.gMap.size();
    }

    public Set<Map.Entry<String, Integer>> entrySet() {
        return this.gMap.entrySet();
    }

    /**
     * increase the frequency count of given string,
     * an empty string is counted as unfiled
     */
    public void add(
        String aString)
    {
        String inputString = aString;
        Integer frequencyInteger = FrequencyMap.ONE;
        // Empty input is stored under the unfiled constant, so "" and that constant share one
        // count.
        if (aString.equals("")) {
            inputString = ModelConstantsDependant.PALM_UNFILED;
        }
        Integer frequency = this.gMap.get(inputString);
        // A key seen before gets its stored count plus one, and a new key starts at ONE; for
        // example, adding "a" twice stores 1 and then 2.
        if (frequency != null) {
            frequencyInteger = frequency + 1;
        }
        this.gMap.put(inputString, frequencyInteger);

        // Any change to a count can change the ranks, so the sorted cache has to be dropped here.
        this.gSortedFrequencyPairVector = null;     // null out the lazy reference

        ModelUtilities.logger(4, "adding to FrequencyMap: " + aString + "<-");
    }

    /**
     * Rank i runs from 0 to size()-1 in sorted order, and getValueAt with the same i gives this
     * key's count.
     */
    public String getKeyAt(
        int i
        )
    {
        String returnString = getSortedFrequencyPairAt(i).getKey();
        ModelUtilities.logger(4, "i: " + i + ", getKeyAt: " + returnString);
        return returnString;
    }
    
    public int getValueAt(
        int i
        )
    {
        int returnInt = getSortedFrequencyPairAt(i).getValue();
        ModelUtilities.logger(4, "i: " + i + ", getValueAt: " + returnInt);
        return returnInt;
    }
    
    /**
     * returns true iff all the key/value pairs 
     *      of the sub parameter have a match in this object
     * i.e. this object contains all the key/value pairs of the submap
     */
    public boolean contains(
        FrequencyMap theSubFrequencyMap, 
        boolean useEquality)
    {
        boolean returnBoolean = true;
        // A submap with more entries must hold a key this map lacks, so it fails at once.
        if (theSubFrequencyMap.size() > size()) {
            return false;                               // submap size cannot exceed this size
        }
        
        Iterator<Map.Entry<String, Integer>> iteratorI = theSubFrequencyMap.entrySet().iterator();
        while (iteratorI.hasNext()) {
            Map.Entry<String, Integer> entryI = iteratorI.next();
            String keyI = entryI.getKey();
            int valueI = entryI.getValue().intValue();
            
            boolean keyMatch = false;
            // Scans every entry of this map for keyI, and keyMatch records whether any entry had
            // it.
            Iterator<Map.Entry<String, Integer>> iteratorJ = entrySet().iterator();
            while (iteratorJ.hasNext()) {
                Map.Entry<String, Integer> entryJ = iteratorJ.next();
                String keyJ = entryJ.getKey();
                int valueJ = entryJ.getValue().intValue();
                
                if (keyI.equals(keyJ)) {
                    keyMatch = true;
                    // With useEquality the counts must be equal; otherwise the submap count may be
                    // lower. Example: this {a:3, b:1} and sub {a:2} gives false with equality and
                    // true without.
                    if (useEquality) {
                        if (valueI != valueJ) {
                            return false;
                        }
                    }
                    else {
                        if (valueI > valueJ) {
                            return false;
                        }
                    }
                }
            }
            // A submap key that is absent here fails the test whatever its count.
            if (!keyMatch) {
                return false;
            }
        }
        
        return returnBoolean;
    }
        
    private FrequencyPair getSortedFrequencyPairAt(
        int anInt)
    {
        // On the first access after a change, copies gMap into pairs and then sorts them in place.
        if (this.gSortedFrequencyPairVector == null) {
            this.gSortedFrequencyPairVector = frequencyPairVectorSort(frequencyPairVectorFromHashMap(this.gMap), isAscending());
        }
        FrequencyPair aPair = this.gSortedFrequencyPairVector.elementAt(anInt);
        ModelUtilities.logger(4, "sortedFrequencyPair i: " + anInt + ", " + aPair.debugString());
        return aPair;
    }
    
    private boolean isAscending() {
        return this.gAscending;
    }

    // ***************************** static utility methods ****************************************

    private static Vector<FrequencyPair> frequencyPairVectorFromHashMap(
        HashMap<String, Integer> aMap
    )
    {
        // Pairs come out in HashMap iteration order, which carries no meaning; only the sort that
        // follows sets their order.
        Vector<FrequencyPair> vector = new Vector<FrequencyPair>();
        Iterator<Map.Entry<String, Integer>> iterator = aMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            int value = entry.getValue();
            FrequencyPair aFrequencyPair = new FrequencyPair(key, value);
            vector.addElement(aFrequencyPair);
        }
        return vector;
    }

    private static Vector<FrequencyPair> frequencyPairVectorSort(
        Vector<FrequencyPair> aFrequencyPairVector,
        boolean ascending)
    {
        // Multiplying compareTo by -1 flips each decision and gives descending order. Example with
        // {x:2, y:5, z:2}: ascending gives x, z, y and descending gives y, z, x.
        int orderFactor;
        if (ascending){
            orderFactor = 1;
        }
        else {
            orderFactor = -1;
        }
        // Exchange sort: for each slot i, any later pair that belongs before the one at i is
        // swapped in, so after pass i slot i holds the smallest remaining pair under the chosen
        // order.
        for (int i = 0; i < aFrequencyPairVector.size(); i++) {
            FrequencyPair iPair = aFrequencyPairVector.elementAt(i).copy();
            for (int j = i + 1; j < aFrequencyPairVector.size(); j++) {                         // j ranged over pairs after i
                FrequencyPair jPair = aFrequencyPairVector.elementAt(j).copy();
                if (orderFactor*iPair.compareTo(jPair) > 0) {                                   // swap if out of order
                    aFrequencyPairVector.setElementAt(jPair, i);
                    aFrequencyPairVector.setElementAt(iPair, j);
                    
                    // iPair must track what now sits at slot i, so that later j comparisons are
                    // made against the new front element.
                    FrequencyPair holderPair = iPair.copy();                                    // swap the local references too
                    iPair = jPair;
                    jPair = holderPair;
                }
            }                                                                                           // front is sorted
        }
        return aFrequencyPairVector;
    }
}
