/*
 * Holds up to a fixed number of rows and orders them with a SortCallback by permuting index,
 * leaving elem in the order added; getfirstrow then getnextrow read rows back through that index.
 */
package cydarex.util;

/**
 * The InsertionSort class sorts rows using a SortCallback
 *
 *
 */
public class InsertionSort
{
    int maxrows;
    int rows;
    int position;
    int[] index;
    Object[] elem;
    SortCallback caller;

    public InsertionSort(int max)
    {
	caller = null;
	position=0;
	rows=0;
	maxrows = max;
	index = new int[max];
	elem = new Object[max];
    }   

    public void sort()
    {
	if (caller == null)
	    return;

	for (int j=1; j < rows; j++)
	{
	    // Moves the entry left while its predecessor compares greater; equal rows stop the walk,
	    // so their added order holds.
	    for (int i=j-1; i >= 0 && caller.Compare(elem[index[i]],elem[index[i+1]]) > 0; i--)
	    {
		int tmp=index[i+1];
		index[i+1]=index[i];
		index[i]=tmp;
	    }
	}
    }

    public boolean addrow(Object elem)
    {
	if ( rows < maxrows )
	{
	    this.elem[rows]=elem;
	    this.index[rows]=rows;
	    rows++;
	    return(true);
	}
	else
	    return(false);
    };

    public void setSortCallbackHandler(SortCallback callback)
    {
	caller = callback;
    }


    public Object getfirstrow()
    {
	position=0;
	if ( position < rows )
	    return(elem[index[position]]);

	return(null);
    }

    public Object getnextrow()
    {
	position++;
	if ( position < rows )
	    return(elem[index[position]]);
	
	return(null);
    }
}
