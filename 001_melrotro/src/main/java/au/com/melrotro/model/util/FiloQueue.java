/*
 * Keeps a bounded list of recent objects: put adds at the front, and once the count goes over the
 * limit, get drops items from the back, so the oldest item leaves first.
 */
package au.com.melrotro.model.util;

import au.com.melrotro.model.ModelUtilities;

import java.util.LinkedList;

public class FiloQueue
{
	private LinkedList gList = new LinkedList();
	private int gLength = 0;

    public FiloQueue(int length)
    {
        gLength = length;
    }

    public void put(Object o)
    {
    	gList.addFirst(o);
		// With a limit of 0, the object just added is removed at once, so nothing is kept.
		if(gList.size() > gLength)
    		get();
    }
    
    public Object get()
    {
    	return gList.removeLast();
    }

    public boolean isEmpty()
    {
    	return gList.isEmpty();
    }

	public boolean contains(Object o)
	{
		return gList.contains(o);
	}
	
	/**
	 * Drops the oldest items until at most newSize remain; if the list is already smaller, extras
	 * is negative and nothing is removed.
	 */
	public void resize(int newSize)
    {
		int extras = gList.size() - newSize;
		ModelUtilities.logger(3, "potentially removing " + extras + " extras.");
		for(int i = 0; i < extras; i++)
		{
			ModelUtilities.logger(3, "actually removed one...");
			get();
		}
		gLength = newSize;
    }
}
