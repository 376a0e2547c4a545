/*
 * Orders Strings with String.compareTo, reversing the order when aAscending is false.
 */
package au.com.melrotro.model.comparator;

import java.util.Comparator;

public class FSStringComparator implements Comparator {

    public FSStringComparator(boolean aAscending) {
        gAscending = aAscending;
    }

    public int compare(Object o1, Object o2) {
        // Any argument that is not a String throws ClassCastException here.
        int returnValue = ((String) o1).compareTo((String) o2);

        if (gAscending) {
            return returnValue;
        } else {
            return -returnValue;
        }
    }

    private boolean gAscending;

}
