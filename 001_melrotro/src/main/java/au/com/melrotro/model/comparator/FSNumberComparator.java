/*
 * Orders Number objects by their double values, ascending or descending as fixed at construction.
 */
package au.com.melrotro.model.comparator;

import java.util.Comparator;

public class FSNumberComparator implements Comparator {

    public FSNumberComparator(boolean aAscending) {
        gAscending = aAscending;
    }

    public int compare(Object o1, Object o2) {
        int returnValue = 0;
        double value1 = (((Number) o1).doubleValue());
        double value2 = (((Number) o2).doubleValue());

        // Equal values leave returnValue at 0, and so does any NaN, since both tests are false;
        // for example, 3 and 3.0 compare as equal.
        if (value1 < value2) {
            returnValue = -1;
        }

        if (value1 > value2) {
            returnValue = 1;
        }

        if (gAscending) {
            return returnValue;
        } else {
            return -returnValue;
        }
    }

    private boolean gAscending;

}
