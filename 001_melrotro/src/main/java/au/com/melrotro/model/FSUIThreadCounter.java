package au.com.melrotro.model;

/**
 * 
 * A class to keep track of how many non ui threads are running their jobs.
 * This can be checked by the GUI components to see if they are safe to
 * shutdown.
 * 
 */
public final class FSUIThreadCounter
{

	private static volatile int gThreadCounter = 0; // How many threads are running

	/**
	 * Used to increase the count of how many threads are running.
	 *
	 */
	public synchronized static void incrementThreadCounter()
	{
		gThreadCounter++;
	} // End of method incrementThreadCounter.

	
	/**
	 * Used to decrement the count of how many threads are running.
	 *
	 */
	public synchronized static void decrementThreadCounter()
	{
		gThreadCounter--;
	} // End of method decrementThreadCounter.
	
	
	/**
	 * Used to check if all threads are finished.
	 * 
	 * @return True if all threads are finished else false.
	 */
	public synchronized static boolean threadsDone()
	{
		return ( gThreadCounter == 0 );
	} // End of method threadsDone.


	// Private constructor so this class isn't instantiable
	private FSUIThreadCounter(){} // End of private constructor.


}
