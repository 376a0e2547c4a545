package au.com.melrotro.model.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator is provided which sorts an array of strings either ascending (true) or descending (false).
 * Usage FSStringComparator lCompare = new FSStringComparator(false);.
 *
 */
public class FSStringComparator implements Comparator<String>, Serializable
{

	/**
	 * True to sort ascending, false to sort descending.
	 */
	private boolean gAscending;
	
	/**
	 * @param pAscending True to sort ascending, false to sort descending.
	 */
	public FSStringComparator(boolean pAscending)
	{
		gAscending = pAscending;
	}

	/**
	 * Compare two Strings.
	 */
	public int compare(String pO1, String pO2)
	{
		int returnValue = pO1.compareTo(pO2);
		if (gAscending == true)
		{
			return returnValue;
		}
		else
		{
			return (-returnValue);
		}
	}

}
