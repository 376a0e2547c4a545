package au.com.melrotro.ui.window;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.utilites.FrequencyMap;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ptolemy.plot.Plot;

/**
 * This dialog displays a statistics graph, using Ptolemy plot.
 */
public class StatisticsWindow extends JDialog
{
	private static final long serialVersionUID = 1L;
	private static final int MINUS_ONE_THOUSAND = -1000;
	private static final double BARS3 = 0.15;
	private static final double BARS2 = 0.1;
	private static final double BARS = 0.05;
	private static final double ONE_HUNDRED_D = 100.0;
	private static final int FOUR = 4;
	private static final int THREE = 3;
	private static final int MOVINGAVERAGENUMBER = 30;
	/**
	 * The width of the plot.
	 */
	private static final int PLOTWIDTH = 700;
	/**
	 * The height of the plot.
	 */
	private static final int PLOTHEIGHT = 400;
	private final JButton gOKButton;
    private final Plot gPlot;
    
    /**
     * Remember whether the OK button was pressed.
     */
    private boolean gOKWasPressed;

	/**
	 * Make the statistics dialog.
	 * 
	 * @param aTitle
	 *            the title of the plot graph
	 */
	public StatisticsWindow(final String aTitle)
	{
    	setTitle(LocaleConstants.STATISTICS_WINDOW_TITLE);
    	setModal(true);
    	setResizable(false);

    	// Now build the rest of the window
    	getContentPane().setLayout(new BorderLayout());
    	UIUtilities.setDefaultColors(getContentPane());
    	getContentPane().add("North", UIUtilities.getDummySpacePanel(0));
    	getContentPane().add("East", UIUtilities.getDummySpacePanel(0));
    	getContentPane().add("West", UIUtilities.getDummySpacePanel(1));
    	gPlot = new Plot();
    	getContentPane().add("Center", gPlot);
    	
    	// Add buttons at the bottom of the window
    	JPanel p1 = new JPanel();
    	p1.setLayout(new FlowLayout(FlowLayout.CENTER));
    	UIUtilities.setDefaultColors(p1);
    	
    	// The OK button
    	gOKButton = new JButton(LocaleConstants.SHARED_OK_BUTTON);
    	UIUtilities.prepareButton(gOKButton, null);
    	gOKButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(final ActionEvent event)
    		{
    			setOKWasPressed(true);
    		}
    	});
    	p1.add(gOKButton);
    	    	    	
    	// Add a particular panel arrangement.
    	JPanel p2 = new JPanel();
    	p2.setLayout(new GridLayout(0, 1));
    	UIUtilities.setDefaultColors(p2);
    	p2.add(UIUtilities.getDummySpacePanel(0));
    	p2.add(new JSeparator());
    	p2.add(p1); // Wrap up the bank of buttons
    	getContentPane().add("South", p2); // Add the row of buttons to the bottom of the window.

 		gPlot.setTitle(aTitle);
		gPlot.setSize(PLOTWIDTH, PLOTHEIGHT);
		gPlot.setMarksStyle("points");
        
		UIUtilities.setDefaultColors(gPlot);
	}

    /**
     * The statistics of the current session.
     * 
     * @param database
     *            the current session statistics database
	 */
	public void graphSessionStatistics(final Database database)
	{
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(database);

		// Based on the earliest date.
		final long startDateMS = statistics.getCurrentStartDate().getTime();
		final long endDateMS = statistics.getCurrentEndDate().getTime();

		// We need to know how much to scale time by (a year is too long in milliseconds).
		// Will scale time into units based on date range eg - months etc.
		final double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);

		final int statisticsSize = statistics.getCurrentSessionStatisticsSize();
	
		gPlot.setXLabel(ModelUtilities.getScaleString(endDateMS - startDateMS)
			+ LocaleConstants.STATISTICS_WINDOW_AGO);
		gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PROPORTION_RIGHT);	
			
		if (statisticsSize > 0)
		{
			for (int i = 0; i < statisticsSize; i++)
			{
				gPlot.addPoint(0, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS)
					/ scale, statistics.getCurrentSessionStatisticsEvent(i), false);
			} // for
			gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);	
		} // if
			
		if (MOVINGAVERAGENUMBER < statisticsSize)
		{
			double movingAverageTotal = 0.0;
			int i;
			for (i = 0; i < MOVINGAVERAGENUMBER; i++)
			{
				movingAverageTotal += statistics.getCurrentSessionStatisticsEvent(i);
			} // for
			for (i = MOVINGAVERAGENUMBER; i < statisticsSize; i++)
			{
				movingAverageTotal = movingAverageTotal
					- statistics.getCurrentSessionStatisticsEvent(i - MOVINGAVERAGENUMBER)
					+ statistics.getCurrentSessionStatisticsEvent(i);
				final boolean notFirstTime;
				if (i == MOVINGAVERAGENUMBER)
				{
					notFirstTime = false;
				} // if
				else
				{
					notFirstTime = true;
				} // else
						
				gPlot.addPoint(1, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS)
					/ scale, movingAverageTotal / MOVINGAVERAGENUMBER, notFirstTime);
			} // for
			gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_MOVING_AVERAGE 
				+ MOVINGAVERAGENUMBER);		
		} // if
			
		// Average current session.
		if (statisticsSize > 0)
		{
			final double currentAverage = statistics.getCurrentSessionAverage();
					
			gPlot.addPoint(2, 0.0, currentAverage, false);
			gPlot.addPoint(2, (statistics.getCurrentSessionStatisticsDate(0).getTime() 
				- endDateMS) / scale, currentAverage, true);				
			gPlot.addLegend(2, LocaleConstants.STATISTICS_WINDOW_CURRENT_AVERAGE);			
		} // if
			
		showPlot();
	}
    
    /**
     * The history and current session statistics.
     * 
     * @param database
     *            the current session statistics database
     */
    public void graphHistoryStatistics(final Database database)
    {
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(database);

		// Based on the earliest date.
		final long startDateMS = statistics.getHistoryStartDate().getTime();
		final long endDateMS = statistics.getCurrentEndDate().getTime();

		// We need to know how much to scale time by (a year is too long in milliseconds).
		// Will scale time into units based on date range eg - months etc.
		final double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);

		final int historyStatisticsSize = statistics.getHistoryStatisticsSize();
		final int currentStatisticsSize = statistics.getCurrentSessionStatisticsSize();

		gPlot.setXLabel(ModelUtilities.getScaleString(endDateMS - startDateMS)
			+ LocaleConstants.STATISTICS_WINDOW_AGO);
		gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PROPORTION_RIGHT);	

		if (currentStatisticsSize > 0)
		{
			for (int i = 0; i < currentStatisticsSize; i++)
			{
				gPlot.addPoint(0, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS)
					/ scale, statistics.getCurrentSessionStatisticsEvent(i), false);
			} // for
			gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);	
		} // if	

		if (historyStatisticsSize > 0)
		{
			for (int i = 0; i < historyStatisticsSize; i++)
			{
				gPlot.addPoint(1, (statistics.getHistoryStatisticsDate(i).getTime() - endDateMS)
					/ scale, statistics.getHistoryStatisticsEvent(i), false);
			} // for
			gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_HISTORY);	
		} // if
						
		movingAverageHistoryGraphPart(statistics, endDateMS, scale, historyStatisticsSize, currentStatisticsSize);
							
		// Average current session.
		if (currentStatisticsSize > 0)
		{
			final double currentAverage = statistics.getCurrentSessionAverage();	
					
			gPlot.addPoint(3, 0.0, currentAverage, false);
			gPlot.addPoint(3, (statistics.getEarliestStatisticsDate().getTime() 
				- endDateMS) / scale, currentAverage, true);				
			gPlot.addLegend(3, LocaleConstants.STATISTICS_WINDOW_CURRENT_AVERAGE);			
		} // if

		// Average history.
		if (historyStatisticsSize > 0)
		{
			final double historyAverage = statistics.getHistoryAverage();
					
			gPlot.addPoint(4, 0.0, historyAverage, false);
			gPlot.addPoint(4, (statistics.getEarliestStatisticsDate().getTime()
				- endDateMS) / scale, historyAverage, true);				
			gPlot.addLegend(4, LocaleConstants.STATISTICS_WINDOW_HISTORY_AVERAGE);			
		} // if
			
		showPlot();
	}

	/**
	 * Plot the moving average over the history followed by the current session.
	 * 
	 * @param statistics
	 *            the statistics database
	 * @param endDateMS
	 *            the end date in milliseconds
	 * @param scale
	 *            the time scale divisor
	 * @param historyStatisticsSize
	 *            the number of history statistics
	 * @param currentStatisticsSize
	 *            the number of current session statistics
	 */
	private void movingAverageHistoryGraphPart(final StatisticsDatabase statistics, final long endDateMS, final double scale,
		final int historyStatisticsSize, final int currentStatisticsSize)
	{
		if (MOVINGAVERAGENUMBER < (historyStatisticsSize + currentStatisticsSize))
		{
			double movingAverageTotal = 0.0;
			int i;
			for (i = 0; i < MOVINGAVERAGENUMBER; i++)
			{
				if (i < historyStatisticsSize)
				{
					movingAverageTotal += statistics.getHistoryStatisticsEvent(i);		
				} // if
				else
				{
					movingAverageTotal += statistics.getCurrentSessionStatisticsEvent(i - historyStatisticsSize);			
				} // else			
			} // for
									
			for (i = MOVINGAVERAGENUMBER; i < (historyStatisticsSize + currentStatisticsSize); i++)
			{
				// Adjusts the moving average.
				final double adjusterOut;	
				if ((i - MOVINGAVERAGENUMBER) < historyStatisticsSize)
				{
					adjusterOut = statistics.getHistoryStatisticsEvent(i - MOVINGAVERAGENUMBER);
				} // if
				else
				{
					adjusterOut = statistics.getCurrentSessionStatisticsEvent(i - MOVINGAVERAGENUMBER
						- historyStatisticsSize);
				} // else
																			
				final double adjusterIn;
				final Date statisticsDate;
				if (i < historyStatisticsSize)
				{
					adjusterIn = statistics.getHistoryStatisticsEvent(i);
					statisticsDate = statistics.getHistoryStatisticsDate(i);
				} // if
				else
				{
					adjusterIn = statistics.getCurrentSessionStatisticsEvent(i - historyStatisticsSize);
					statisticsDate = statistics.getCurrentSessionStatisticsDate(i - historyStatisticsSize);
				} // else
																			
				movingAverageTotal = movingAverageTotal - adjusterOut + adjusterIn;

				final boolean notFirstTime;
				if (i == MOVINGAVERAGENUMBER)
				{
					notFirstTime = false;
				} // if
				else
				{
					notFirstTime = true;
				} // else
					
				gPlot.addPoint(2, (statisticsDate.getTime() - endDateMS)
					/ scale, movingAverageTotal / MOVINGAVERAGENUMBER, notFirstTime);
			} // for
							
			gPlot.addLegend(2, LocaleConstants.STATISTICS_WINDOW_MOVING_AVERAGE + MOVINGAVERAGENUMBER);		
		} // if
	}	
    
    /**
     * Graph the ratio of tests this session to history.
     * 
     * @param database
     *            the current session statistics database
     * @param usePercentage
     *            true if a percentage is to be calculated
     */
    public void graphInCurrentSessionVersusHistory(final Database database, final boolean usePercentage)
    {
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(database);

		double plotValueCurrent = statistics.getCurrentSessionStatisticsSize();
		double plotValueHistory = statistics.getHistoryStatisticsSize();
			
		if (usePercentage)
		{
			final double total = plotValueCurrent + plotValueHistory;
			plotValueCurrent = (plotValueCurrent / total) * ONE_HUNDRED_D;
			plotValueHistory = (plotValueHistory / total) * ONE_HUNDRED_D;
			
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
		} // if
		else
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
		} // else
			
		gPlot.setXLabel(LocaleConstants.STATISTICS_WINDOW_SESSION);
		gPlot.setBars(BARS, 0);
		gPlot.addXTick("", 2.0);
		gPlot.addPoint(0, 0.0, plotValueCurrent, false);
		gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);	
		gPlot.addPoint(1, 1.0, plotValueHistory, false);
		gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_HISTORY);
			
		showPlot();
	}
    
    /**
     * The number of tests.
     * 
     * @param database
     *            the current session statistics database
     */
    public void graphNumberCurrentStatistics(final Database database)
    {
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(database);
		final int currentStatisticsSize = statistics.getCurrentSessionStatisticsSize();

		gPlot.setXLabel("");
		gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
		gPlot.setBars(BARS2, 0);
		gPlot.addXTick("", 2.0);
		gPlot.addPoint(0, 0.0, currentStatisticsSize, false);
		gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);
			
		showPlot();
	}
	
	/**
	 * The words in each difficulty.
	 * 
	 * @param usePercentage
	 *            true if a percentage is to be calculated
	 * @param forward
	 *            the direction of the difficulty
	 */
	public void graphInEachDifficulty(final boolean usePercentage, final boolean forward)
	{
		final Wordlist wl = MelroTro.getInstance().getWordlist();
		final double total = wl.numberOfWords();
		gPlot.setMarksStyle("points");
		gPlot.setXLabel(LocaleConstants.SHARED_DIFFICULTY);
		
		if (usePercentage)
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
		} // if
		else
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
		} // else

		gPlot.setBars(BARS3, 0);

		for (int i = 1; i <= 5; i++)
		{
			double plotValue = wl.getNumberWithDifficulty(i, forward);

			if (usePercentage)
			{
				plotValue = (plotValue / total) * ONE_HUNDRED_D;
			} // if

			gPlot.addXTick(i + "", i + 0.0);
			gPlot.addPoint(i, i, plotValue, false);
		} // for

		showPlot();	
	}
	
	/**
	 * The words in each frequency group.
	 * 
	 * @param usePercentage
	 *            true if a percentage is to be calculated
	 */
	public void graphInEachFrequency(final boolean usePercentage)
	{
		final double total = MelroTro.getInstance().getWordlist().numberOfWords();
		gPlot.setMarksStyle("points");
		gPlot.setXLabel(LocaleConstants.SHARED_FREQUENCY);
		gPlot.setXLog(true);
		
		if (usePercentage)
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
		} // if
		else
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
		} // else

		gPlot.addXTick("", MINUS_ONE_THOUSAND);
		gPlot.setBars(BARS, 0);

		for (int i = 0; i < (ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length() - 1); i++)
		{
			final int lowerBounds = 1 + Integer.parseInt
					(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(i));
			final int upperBounds = Integer.parseInt
					(ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.getArray(i + 1));
			 
			double plotValue = MelroTro.getInstance().getWordlist()
				.getNumberWithFrequencyBetweenInclusive(lowerBounds, upperBounds);

			if (usePercentage)
			{
				plotValue = (plotValue / total) * ONE_HUNDRED_D;
			} // if

			gPlot.addLegend(i, lowerBounds + "-" + upperBounds);
			gPlot.addPoint(i, upperBounds, plotValue, false);
		} // for

		showPlot();
	}

	/**
	 * Graph for the category.
	 * 
	 * @param xLabel
	 *            the x label for the plot
	 * @param category
	 *            the category to graph
	 * @param usePercentage
	 *            true if a percentage is wanted
	 */
	public void graphInEachCategory(final String xLabel, final KeyString category,
		final boolean usePercentage)
	{
        final int aLanguageConstant = Preferences.getInstance().getTranslationLanguageConstant();

		gPlot.setXLabel(xLabel + " - " + LocaleConstants.getLanguageString(aLanguageConstant));

		final Wordlist aWordlist = MelroTro.getInstance().getWordlist();

		double percentageWeightingFactor = 1.0;

		if (usePercentage)
		{
			percentageWeightingFactor = ONE_HUNDRED_D / aWordlist.numberOfWords();
		} // if

		showFrequencyMap(aWordlist.inEachCategory(aLanguageConstant, category), percentageWeightingFactor);
	}

	/**
	 * Display the information in the frequency map.
	 * 
	 * @param aFrequencyMap
	 *            the frequency map
	 * @param percentageWeightingFactor
	 *            the factor to multiply by, 100/total if a percentage is to be calculated
	 */
	private void showFrequencyMap(final FrequencyMap aFrequencyMap, final double percentageWeightingFactor)
	{
		ModelUtilities.logger(THREE, "showFrequencyMap start.");
		
		gPlot.setMarksStyle("points");
		
		if (percentageWeightingFactor == 1.0)
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
		} // if
		else
		{
			gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
		} // else

		gPlot.addXTick("", MINUS_ONE_THOUSAND);
		gPlot.setBars(BARS3, 0);

		for (int i = 0; i < aFrequencyMap.size(); i++)
		{
			final double plotValue = aFrequencyMap.getValueAt(i) * percentageWeightingFactor;

			gPlot.addLegend(i, aFrequencyMap.getKeyAt(i));
			gPlot.addPoint(i, i, plotValue, false);
		} // for

		showPlot();
		
		ModelUtilities.logger(THREE, "showFrequencyMap end.");
	}

    /**
     * Set whether the OK button was pressed.
     * 
     * @param okPressed
     *            whether the OK button was pressed
     */
    private void setOKWasPressed(final boolean okPressed)
    {
    	gOKWasPressed = okPressed;
    	dispose();
    }
    
    /**
     * Whether the OK button was pressed on this dialog.
     * 
	 * @return whether OK was pressed
	 */
	public boolean getOKWasPressed()
	{
		return gOKWasPressed;
	}

	/**
	 * Show the plot on the screen.
	 */
	private void showPlot()
	{
		gPlot.fillPlot();
		pack();
		UIUtilities.centerIt(this);
		
		// Set the OK button as the default button (can be pressed by hitting the RETURN key).
		// And make it current visually too.
		getRootPane().setDefaultButton(gOKButton);

		setVisible(true);
	}
}
