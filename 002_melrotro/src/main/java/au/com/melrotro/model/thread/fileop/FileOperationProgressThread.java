/*
 * Base class for worker threads that run a file operation and report percentage progress to a
 * ModalProgressThreadClient. The scale keeps 0–10 for fixed pre-steps (runToPre1..3 set 3.33, 6.67
 * and 10) and 93.33–100 for post-steps, while monitorProgress maps item counts onto an 80-point
 * band. Subclasses implement run, and cancellation is cooperative: stopIt sets a flag, and the
 * worker must poll timeToStop, which calls finish once the flag is seen. finish calls
 * updateApplication(null) on the client and drops the client reference, after which no more
 * progress is sent.
 */
package au.com.melrotro.model.thread.fileop;

import au.com.melrotro.model.thread.MelroTroThread;
import au.com.melrotro.model.thread.ModalProgressThreadClient;

public abstract class FileOperationProgressThread extends Thread
	implements MelroTroThread
{
	private static final double THREE_D	= 3;
	private static final double ONE_HUNDRED_D = 100;
	private static final double TEN_D = 10;
	private ModalProgressThreadClient gThreadClient;
	private boolean gTimeToStop = false;
	private boolean gFinished = false;
	
	public static final double INITIAL_LOW_WATER_MARK = TEN_D;
	/**
	 * 80 points: the span left between the 10-point reserves at each end; LOW_WATER_MARK_NOTCH
	 * below works out to 1.
	 */
	public static final double BAND_IN_MIDDLE_PERCENTAGE = ONE_HUNDRED_D - (2 * TEN_D);
	public static final double LOW_WATER_MARK_NOTCH = ONE_HUNDRED_D / ONE_HUNDRED_D;
	private double gCurrentLowWaterMark = 0;
	private boolean gCompletedUninterrupted = false;
	
	public FileOperationProgressThread(ModalProgressThreadClient fileOperationThreadClient)
	{
		gThreadClient = fileOperationThreadClient;
	}

	private void adjustProgress()
	{
		if (gThreadClient != null)
		{
			gThreadClient.monitorProgress(gCurrentLowWaterMark);
		}
	}
	
	protected void runToPre1()
	{
		gCurrentLowWaterMark = INITIAL_LOW_WATER_MARK / THREE_D;	// 3.3
		this.adjustProgress();
	}
	
	protected void runToPre2()
	{
		gCurrentLowWaterMark = (INITIAL_LOW_WATER_MARK * 2) / THREE_D;	// 6.6
		this.adjustProgress();
	}
	
	protected void runToPre3()
	{
		gCurrentLowWaterMark = INITIAL_LOW_WATER_MARK;			// 10
		this.adjustProgress();
	}
	
	protected void runToPost1()
	{
		gCurrentLowWaterMark = ONE_HUNDRED_D - (INITIAL_LOW_WATER_MARK * 2) / THREE_D;
		this.adjustProgress();
	}
	
	protected void runToPost2()
	{
		gCurrentLowWaterMark = ONE_HUNDRED_D - INITIAL_LOW_WATER_MARK / THREE_D;
		this.adjustProgress();
	}
	
	protected void runToPost3()
	{
		gCurrentLowWaterMark = ONE_HUNDRED_D;
		this.adjustProgress();
	}
	
	@Override
	public abstract void run();

	protected void finish()
	{
		if (gThreadClient != null)
		{			
			gThreadClient.updateApplication(null);
		}		
		gThreadClient = null;
		gFinished = true;
	}
	
	public final boolean finished()
	{
		return gFinished;
	}

	/**
	 * Maps item/total onto 0..80 and reports only when the result beats the last mark by more than
	 * one point; e.g. after runToPre3 (10), item 15 of 100 gives 12 and is reported, while 13 of
	 * 100 (10.4) is not. A total of 0 divides a double by zero, giving infinity (reported, then
	 * cast to int) or NaN for item 0 (never reported).
	 */
	protected void monitorProgress(int item, int totalNumberOfItems)
	{
		double newLowWaterMark;
		
		// only report when progress has moved by more than a notch
		newLowWaterMark = (BAND_IN_MIDDLE_PERCENTAGE * (double)item) / (double)totalNumberOfItems;
		if (newLowWaterMark - gCurrentLowWaterMark > LOW_WATER_MARK_NOTCH)
		{
			gCurrentLowWaterMark = newLowWaterMark;
			if (gThreadClient != null)
			{
				gThreadClient.monitorProgress((int)gCurrentLowWaterMark);
			}
		}
	}	
	
	protected final boolean timeToStop()
	{		
		// Yields so polling loops give other threads a turn; once a stop is requested every call
		// reruns finish, but only the first reaches the client because finish nulls it.
		yield();
		if (gTimeToStop)
		{
			this.finish();
		}
		return gTimeToStop;
	}
	
	public void stopIt()
	{
		gTimeToStop = true;
	}

	/**
	 * @return the gCompletedUninterrupted
	 */
	public boolean isCompletedUninterrupted()
	{
		return gCompletedUninterrupted;
	}

	/**
	 * @param completedUninterrupted the gCompletedUninterrupted to set
	 */
	protected void setCompletedUninterrupted(boolean completedUninterrupted)
	{
		gCompletedUninterrupted = completedUninterrupted;
	}
}
