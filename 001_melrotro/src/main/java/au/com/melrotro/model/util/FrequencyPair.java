/*
 * Holds a string key with an integer count and orders pairs by count first, then by the key's
 * natural string order when the counts are equal.
 */
package au.com.melrotro.model.util;

class FrequencyPair
{
	FrequencyPair(String aKey, int aValue)
	{
		gKey = aKey;
		gValue = aValue;
	}
	
	public String getKey()
	{
		return gKey;
	}
	
	public int getValue()
	{
		return gValue;
	}
	
	public void setKey(String aString)
	{
		gKey = aString;
	}
	
	public void setValue(int anInt)
	{
		gValue = anInt;
	}

	public FrequencyPair copy()
	{
		return new FrequencyPair(getKey(), getValue());
	}

	/**
	 * Example: (b,2) against (a,2) gives a positive value, since the counts tie and "b" follows
	 * "a".
	 */
	public int compareTo(FrequencyPair otherPair)
	{
		if(getValue() < otherPair.getValue())
		{
			return -1;
		}
		if(getValue() == otherPair.getValue())
		{
			return getKey().compareTo(otherPair.getKey());
		}
		return 1;
	}

	public String debugString()
	{
		return "pair " + "key=" + getKey() + ", value=" + getValue();
	}

	private String gKey;
	private int gValue;
}
