/*
 * Holds up to a fixed number of rows and orders them with a SortCallback by permuting index,
 * leaving elem in the order added. sort narrows ranges with pivot swaps on an explicit growable
 * stack, then one insertion pass settles the order.
 */
package cydarex.util;

/**
 * The QuickSort class sorts rows using a SortCallback
 *
 *
 */

public class QuickSort
{

    /**
     * Sub-ranges spanning fewer positions than this are not pushed and wait for the closing
     * insertion pass.
     */
    public static final int SMALLEST_PARTITION = 15;
    public static final int STACK_CHUNK = 100;
    
    int maxrows;
    int rows;
    int position;
    int[] index;
    Object[] elem;
    SortCallback caller;

    public QuickSort(int max)
    {
	caller = null;
	position=0;
	rows=0;
	maxrows = max;
	index = new int[max];
	elem = new Object[max];
    }	


    public void isort(int fromIdx, int toIdx)
    {
	if (caller == null)
	    return;

	for (int j=1+fromIdx; j <= toIdx; j++)
	{
	    for (int i=j-1; i >= 0 && caller.Compare(elem[index[i]],elem[index[i+1]]) > 0; i--)
	    {
		int tmp=index[i+1];
		index[i+1]=index[i];
		index[i]=tmp;
	    }
	}
    }

    public void sort()
    {
        int i, j, x, y, temp;
	QuickSortStack stack[];

	int top = 0;
	int stack_max = 0;

	int size_stack = STACK_CHUNK; 	
	stack = new QuickSortStack[size_stack];

        // Zero or one row needs no ordering; with zero rows, stack[0] would hold the range 0 to
        // -1.
        if (rows < 2) return;

	stack[0] = new QuickSortStack();
	stack[0].left = 0;
	stack[0].right = rows-1;

	// partitions smaller than SMALLEST_PARTITION are left for the final insertion sort
	while(top >= 0)
	{
	    i=stack[top].left;
	    j=stack[top].right;
	    top--;

	    // The middle entry becomes the pivot at position i; for the range 0..39 that is index[19].
	    temp = index[i];
	    index[i] = index[(j+i)/2];
	    index[(j+i)/2] = temp;

	    x = i+1;
	    y = j;

	    while( caller.Compare(elem[index[x]],elem[index[i]]) <= 0 && x<j )
		x++;

	    while(y>i && (caller.Compare(elem[index[y]],elem[index[i]]) >= 0))
		y--;

	    if ( y>x )
	    {
		temp=index[x];
		index[x]=index[y];
		index[y]=temp;
	    }

	    // The pivot moves to y, the boundary between the two scanned sides.
	    temp=index[i];
	    index[i]=index[y];
	    index[y]=temp;

	    if ((y-i)>=SMALLEST_PARTITION)
	    {
		// stack_max counts slots already created, so popped slots are reused and only a push past
		// them allocates a QuickSortStack, growing the array by STACK_CHUNK when full.
		if ( top == stack_max )
		{
		    stack_max++;
		    if ( size_stack <= stack_max )
		    {
			stack = reallocatestack(stack, size_stack, size_stack+STACK_CHUNK);
			size_stack+=STACK_CHUNK;
		    }

		    stack[stack_max] = new QuickSortStack();
		}
			
		top++;
		stack[top].left = i;
		stack[top].right = y-1;
	    }

	    if ((j-y)>=SMALLEST_PARTITION)
	    {
		if ( top == stack_max )
		{
		    stack_max++;
		    if ( size_stack <= stack_max )
		    {
			stack = reallocatestack(stack, size_stack, size_stack+STACK_CHUNK);
			size_stack+=STACK_CHUNK;
		    }

		    stack[stack_max] = new QuickSortStack();
		}

		top++;
		stack[top].left = y+1;
		stack[top].right = j;
	    }
	}

	// One insertion sort over every row finishes the order left by the partition passes.
	isort(0,rows-1);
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


    public QuickSortStack[] reallocatestack(QuickSortStack []s, int size, int newsize)
    {
	QuickSortStack []new_stack = new QuickSortStack[newsize];
	for( int i=0; i < size; i++)
	    new_stack[i] = s[i];

	return new_stack;
    }


}
