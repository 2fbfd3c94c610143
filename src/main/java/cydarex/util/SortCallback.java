package cydarex.util;

/**
 * The SortCallback interface is used to define the Compare() method
 * used by the QuickSort and InsertionSort classes.
 *
 * Compare(Object o1, Object o2) must return 
 *
 * a negative value or 0 if o1 may come before o2
 * a positive value if o1 should come after o2
 *
 */

public interface SortCallback
{
    /**
     * Both sorts swap only on a positive result, so zero means leave in place.
     */
    public int Compare(Object o1, Object o2);
}
