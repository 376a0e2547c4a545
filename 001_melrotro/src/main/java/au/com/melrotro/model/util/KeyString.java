/*
 * Wraps a string as a key whose equals always throws, so comparisons must go through keyEquals,
 * which compares the wrapped strings; hashCode comes from the same string.
 */
package au.com.melrotro.model.util;

public final class KeyString
{
	public KeyString(String aString)
	{
		gKeyString = aString;
	}

	private KeyString()
	{
		gKeyString = "don't/should not be possible to use the default constructor";
	}

	public String toString()
	{
		return getClass().getName() + ": " + getString();
	}

	public String getString()
	{
		return gKeyString;
	}

	public boolean equals(Object object)
	{
		throw new RuntimeException("use keyEquals() not equals()");
	}
	
	public boolean keyEquals(KeyString keyString)
	{
		return gKeyString.equals(keyString.getString());
	}

	public int hashCode()
	{
		return gKeyString.hashCode();
	}

	private final String gKeyString;
}
