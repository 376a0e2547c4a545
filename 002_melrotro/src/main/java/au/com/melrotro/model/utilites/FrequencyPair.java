/*
 * Holds one string key with its count and orders pairs by count and then by key; FrequencyMap
 * builds these pairs from its counts, sorts them with compareTo and uses copy when swapping them.
 */
package au.com.melrotro.model.utilites;

/**
 * a key with its frequency, ordered by frequency then key
 */
class FrequencyPair {

    private String gKey;
    private int gValue;
    
    FrequencyPair(
        String aKey, 
        int aValue)
    {
        this.gKey = aKey;
        this.gValue = aValue;
    }
    
    public String getKey() {
        return this.gKey;
    }
    
    public int getValue() {
        return this.gValue;
    }

    public void setKey(String aString) {
        this.gKey = aString;
    }
    
    public void setValue(int anInt) {
        this.gValue = anInt;
    }
    
    public FrequencyPair copy() {
        return new FrequencyPair(getKey(), getValue());
    }

    /**
     * A lower count sorts first; equal counts fall back to String.compareTo on the keys, so the
     * result can then be any signed int rather than only -1 or 1.
     */
    public int compareTo(FrequencyPair otherPair) {
        if (getValue() < otherPair.getValue()) {
            return -1;
        }
        if (getValue() == otherPair.getValue()) {
            return getKey().compareTo(otherPair.getKey());
        }
        return 1;
    }

    @Override
    public boolean equals(Object object) {                                  // keys and values exactly the same
        if (! (object instanceof FrequencyPair)) {
            return false;
        }
        FrequencyPair frequencyPair = (FrequencyPair)object;
        return
            getValue() == frequencyPair.getValue() &&
            getKey().equals(frequencyPair.getKey());
    }
    
    /**
     * Hashing on the count alone keeps equal pairs on equal hashes, because equals requires the
     * same count.
     */
    @Override
    public int hashCode(){
        return getValue();
    }
    
    public String debugString()
    {
        return "pair " +
            "key=" + this.getKey() + ", " +
            "value=" + this.getValue();
    }
}
