package au.com.melrotro.model.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator is provided which sorts an array of Numbers either ascending (true) or descending (false).
 *
 */
public class FSNumberComparator implements Comparator<Number>, Serializable
{
	/**
	 * True to sort ascending, false to sort descending.
	 */
	private boolean gAscending;
	
	/**
	 * @param pAscending True to sort ascending, false to sort descending.
	 */
	public FSNumberComparator(boolean pAscending)
	{
		gAscending = pAscending;
	}

	/**
	 * Compare two Numbers by their double values.
	 * @param pO1 The first Number.
	 * @param pO2 The second Number.
	 */
	public int compare(Number pO1, Number pO2)
	{
		int returnValue = 0;
		double double1 = pO1.doubleValue();
		double double2 = pO2.doubleValue();
		if (double1 < double2)
		{
			returnValue = -1;
		}
		if (double1 > double2)
		{
			returnValue = 1;
		}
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
