package cydarex.util;

/**
 * The QuickSortStack class is used within the QuickSort class
 * internally.
 *
 *
 */


public class QuickSortStack
{
    /**
     * Inclusive bounds of a pending partition, given as positions in QuickSort.index.
     */
    public int left;
    public int right;

    public QuickSortStack()
    { 
	left=0;
	right=0;
    }
}
