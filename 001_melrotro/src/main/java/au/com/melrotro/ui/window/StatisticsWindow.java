package au.com.melrotro.ui.window;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.util.FrequencyMap;
import au.com.melrotro.model.util.KeyString;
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
 * The StatisticsWindow class displays a plot
 *
 */
public class StatisticsWindow extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final int MINUS_ONE_THOUSAND = -1000;

    private static final double BARS3 = 0.15;

    private static final double BARS2 = 0.1;

    private static final double BARS = 0.05;

    private static final double ONE_HUNDRED_D = 100.0;

    private static final int FOUR = 4;

    private static final int THREE = 3;

    private static final int MOVINGAVERAGENUMBER = 30;
    
    private static final int PLOTWIDTH = 700;

    private static final int PLOTHEIGHT = 400;

    /***************************************************************************
     * Instance Data
     **************************************************************************/

    private final JButton gOKButton; // OK button

    private final Plot gPlot; // plot

    private boolean gOKWasPressed; // remember if OK was pressed

    /***************************************************************************
     * Constructors
     **************************************************************************/

    /**
     * The constructor prepares the class as a JDialog
     * 
     * @param aTitle a string containing the title
     */
    public StatisticsWindow(final String aTitle) {
        // this
        setTitle(LocaleConstants.STATISTICS_WINDOW_TITLE);
        setModal(true);
        setResizable(false);

        getContentPane().setLayout(new BorderLayout());

        UIUtilities.setDefaultColors(getContentPane());
        getContentPane().add("North", UIUtilities.getDummySpacePanel(0)); // Small gap at the top
        getContentPane().add("East", UIUtilities.getDummySpacePanel(0)); // Small gap at the right
        getContentPane().add("West", UIUtilities.getDummySpacePanel(1)); // Big gap at the left

        // plot
        gPlot = new Plot();
        getContentPane().add("Center", gPlot);

        // OK button
        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(p1);
        gOKButton = new JButton(LocaleConstants.SHARED_OK_BUTTON);
        UIUtilities.prepareButton(gOKButton, null);
        gOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                setOKWasPressed(true);
            }
        });
        p1.add(gOKButton);

        // bottom panel
        JPanel p2 = new JPanel();
        p2.setLayout(new GridLayout(0, 1, 0, 0));
        UIUtilities.setDefaultColors(p2);
        p2.add(UIUtilities.getDummySpacePanel(0)); // Small space above the separator
        p2.add(new JSeparator());
        p2.add(p1);
        getContentPane().add("South", p2);

        // set up the plot
        gPlot.setTitle(aTitle);
        gPlot.setSize(PLOTWIDTH, PLOTHEIGHT);
        gPlot.setMarksStyle("points");
        UIUtilities.setDefaultColors(gPlot);
    }

    /***************************************************************************
     * Other Methods
     **************************************************************************/

    /**
     * The method graphSessionStatistics graphs all statistics for the session
     * 
     * @param aDatabase a Database
     */
    public void graphSessionStatistics(final Database aDatabase) {
        // get relevant statistics
        StatisticsDatabase statistics = StatisticsDatabase.getInstance(aDatabase);
        long startDateMS = statistics.getCurrentStartDate().getTime(); // start date in milliseconds
        long endDateMS = statistics.getCurrentEndDate().getTime(); // end date in milliseconds
        double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);
        int statisticsSize = statistics.getCurrentSessionStatisticsSize();

        // set up various things
        gPlot.setXLabel(ModelUtilities.getScaleString(endDateMS - startDateMS)
                + LocaleConstants.STATISTICS_WINDOW_AGO);
        gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PROPORTION_RIGHT);

        int i;
        if (statisticsSize > 0) {

            // current session - each result
            for (i = 0; i < statisticsSize; i++) {
                gPlot.addPoint(0, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS) / scale,
                        statistics.getCurrentSessionStatisticsEvent(i), false);
            }
            gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);

        }

        if (MOVINGAVERAGENUMBER < statisticsSize) {

            // current session - moving average (of statisticalInfo)
            double movingAverageTotal = 0.0;
            for (i = 0; i < MOVINGAVERAGENUMBER; i++) {
                movingAverageTotal += statistics.getCurrentSessionStatisticsEvent(i);
            }
            for (i = MOVINGAVERAGENUMBER; i < statisticsSize; i++) {
                movingAverageTotal -= statistics.getCurrentSessionStatisticsEvent(i - MOVINGAVERAGENUMBER);
                movingAverageTotal += statistics.getCurrentSessionStatisticsEvent(i);
                gPlot.addPoint(1, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS) / scale,
                        movingAverageTotal / MOVINGAVERAGENUMBER, i == MOVINGAVERAGENUMBER ? false : true);
            }
            gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_MOVING_AVERAGE + MOVINGAVERAGENUMBER);

        }

        if (statisticsSize > 0) {

            // current session - average
            double currentSessionAverage = statistics.getCurrentSessionAverage();
            gPlot.addPoint(2, 0, currentSessionAverage, false);
            gPlot.addPoint(2, (statistics.getCurrentSessionStatisticsDate(0).getTime() - endDateMS) / scale,
                    currentSessionAverage, true);
            gPlot.addLegend(2, LocaleConstants.STATISTICS_WINDOW_CURRENT_AVERAGE);
        }

        // all done
        showPlot();
    }

    /**
     * The method graphHistoryStatistics graphs the statistics for the current session and the history
     * 
     * @param aDatabase a Database
     */
    public void graphHistoryStatistics(final Database aDatabase) {
        // get relevant statistics
        StatisticsDatabase statistics = StatisticsDatabase.getInstance(aDatabase);
        long startDateMS = statistics.getHistoryStartDate().getTime(); // start date in milliseconds
        long endDateMS = statistics.getCurrentEndDate().getTime(); // end date in milliseconds
        double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);
        int historyStatisticsSize = statistics.getHistoryStatisticsSize();
        int currentStatisticsSize = statistics.getCurrentSessionStatisticsSize();

        // set up various things
        gPlot.setXLabel(ModelUtilities.getScaleString(endDateMS - startDateMS)
                + LocaleConstants.STATISTICS_WINDOW_AGO);
        gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PROPORTION_RIGHT);

        int i;
        if (currentStatisticsSize > 0) {

            // current session - each result
            for (i = 0; i < currentStatisticsSize; i++) {
                gPlot.addPoint(0, (statistics.getCurrentSessionStatisticsDate(i).getTime() - endDateMS) / scale,
                        statistics.getCurrentSessionStatisticsEvent(i), false);
            }
            gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);

        }

        if (historyStatisticsSize > 0) {

            // history - each result
            for (i = 0; i < historyStatisticsSize; i++) {
                gPlot.addPoint(1, (statistics.getHistoryStatisticsDate(i).getTime() - endDateMS) / scale,
                        statistics.getHistoryStatisticsEvent(i), false);
            }
            gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_HISTORY);

        }

        if (MOVINGAVERAGENUMBER < historyStatisticsSize + currentStatisticsSize) {

            // moving average
            double movingAverageTotal = 0.0;
            double adjusterIn;
            double adjusterOut;
            Date statisticsDate;
            for (i = 0; i < MOVINGAVERAGENUMBER; i++) {
                if (i < historyStatisticsSize) {
                    movingAverageTotal += statistics.getHistoryStatisticsEvent(i);
                } else {
                    movingAverageTotal += statistics.getCurrentSessionStatisticsEvent(i - historyStatisticsSize);
                }
            }
            for (i = MOVINGAVERAGENUMBER; i < historyStatisticsSize + currentStatisticsSize; i++) {
                if (i - MOVINGAVERAGENUMBER < historyStatisticsSize) {
                    adjusterOut = statistics.getHistoryStatisticsEvent(i - MOVINGAVERAGENUMBER);
                } else {
                    adjusterOut = statistics.getCurrentSessionStatisticsEvent(i - MOVINGAVERAGENUMBER
                            - historyStatisticsSize);
                }
                if (i < historyStatisticsSize) {
                    adjusterIn = statistics.getHistoryStatisticsEvent(i);
                    statisticsDate = statistics.getHistoryStatisticsDate(i);
                } else {
                    adjusterIn = statistics.getCurrentSessionStatisticsEvent(i - historyStatisticsSize);
                    statisticsDate = statistics.getCurrentSessionStatisticsDate(i - historyStatisticsSize);
                }
                movingAverageTotal -= adjusterOut;
                movingAverageTotal += adjusterIn;
                gPlot.addPoint(2, (statisticsDate.getTime() - endDateMS) / scale, movingAverageTotal
                        / MOVINGAVERAGENUMBER, i == MOVINGAVERAGENUMBER ? false : true);
            }
            gPlot.addLegend(2, LocaleConstants.STATISTICS_WINDOW_MOVING_AVERAGE + MOVINGAVERAGENUMBER);

        }

        if (currentStatisticsSize > 0) {

            // current session - average
            double currentSessionAverage = statistics.getCurrentSessionAverage();
            gPlot.addPoint(3, 0, currentSessionAverage, false);
            gPlot.addPoint(3, (statistics.getEarliestStatisticsDate().getTime() - endDateMS) / scale, currentSessionAverage, true);
            gPlot.addLegend(3, LocaleConstants.STATISTICS_WINDOW_CURRENT_AVERAGE);
        }

        if (historyStatisticsSize > 0) {

            // history - average
            double historyAverage = statistics.getHistoryAverage();
            gPlot.addPoint(FOUR, 0, historyAverage, false);
            gPlot.addPoint(FOUR, (statistics.getEarliestStatisticsDate().getTime() - endDateMS) / scale, historyAverage, true);
            gPlot.addLegend(FOUR, LocaleConstants.STATISTICS_WINDOW_HISTORY_AVERAGE);
        }

        // all done
        showPlot();
    }

    /**
     * The method graphInCurrentSessionVersusHistory graphs how many statistics are in the current
     * session versus those in the history
     * 
     * @param aDatabase a Database
     * @param usePercentage true if percentage should be graphed, else the actual number of events
     */
    public void graphInCurrentSessionVersusHistory(final Database aDatabase, final boolean usePercentage) {
        // get relevant statistics
        StatisticsDatabase statistics = StatisticsDatabase.getInstance(aDatabase);
        double plotValueCurrentSession = statistics.getCurrentSessionStatisticsSize();
        double plotValueHistory = statistics.getHistoryStatisticsSize();

        if (usePercentage) {
            // convert to percentages
            double totalValue = plotValueCurrentSession + plotValueHistory;
            plotValueCurrentSession = (plotValueCurrentSession / totalValue) * ONE_HUNDRED_D;
            plotValueHistory = (plotValueHistory / totalValue) * ONE_HUNDRED_D;
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
        } else {
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
        }
        gPlot.setXLabel(LocaleConstants.STATISTICS_WINDOW_SESSION);

        // set up various things
        gPlot.setBars(BARS, 0.0);
        gPlot.addXTick("", 2); // sets the graph up so there is space on the right

        // current session
        gPlot.addPoint(0, 0, plotValueCurrentSession, false);
        gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);

        // history
        gPlot.addPoint(1, 1, plotValueHistory, false);
        gPlot.addLegend(1, LocaleConstants.STATISTICS_WINDOW_HISTORY);

        // all done
        showPlot();
    }

    /**
     * The method graphNumberCurrentStatistics graphs the total number of cards in the current
     * statistics
     * 
     * @param aDatabase a Database
     */
    public void graphNumberCurrentStatistics(final Database aDatabase) {
        // get relevant statistics
        StatisticsDatabase statistics = StatisticsDatabase.getInstance(aDatabase);
        int plotValue = statistics.getCurrentSessionStatisticsSize();

        // set up various things
        gPlot.setXLabel("");
        gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
        gPlot.setBars(BARS2, 0.0);
        gPlot.addXTick("", 2); // sets the graph up so there is space on the right

        // current session
        gPlot.addPoint(0, 0, plotValue, false);
        gPlot.addLegend(0, LocaleConstants.STATISTICS_WINDOW_CURRENT);

        // all done
        showPlot();
    }

    /**
     * The method graphInEachDifficulty graphs how many cards were in each difficulty
     * 
     * @param usePercentage true if percentage should be graphed, else the actual number of events
     * @param forward true if forward status should be graphed, else backward
     */
    public void graphInEachDifficulty(final boolean usePercentage, final boolean forward) {
        Wordlist aWordlist = MelroTro.getInstance().getWordlist();
        double totalValue = aWordlist.numberOfWords();
        double plotValue;

        // set up various things
        gPlot.setMarksStyle("points");
        gPlot.setXLabel(LocaleConstants.SHARED_DIFFICULTY);
        if (usePercentage) {
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
        } else {
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
        }
        gPlot.setBars(BARS3, 0.0);

        for (int i = 1; i <= 5; i++) {
            plotValue = aWordlist.getNumberWithDifficulty(i, forward);
            if (usePercentage) {
                plotValue = (plotValue / totalValue) * ONE_HUNDRED_D;
            }
            gPlot.addXTick(i + "", i); // label each difficulty
            gPlot.addPoint(i, i, plotValue, false);
        }

        // all done
        showPlot();
    }

    /**
     * The method graphInEachFrequency graphs how many cards were in each frequency category
     * 
     * @param usePercentage true if percentage should be graphed, else the actual number of events
     */
    public void graphInEachFrequency(final boolean usePercentage) {
        Wordlist aWordlist = MelroTro.getInstance().getWordlist();
        double totalValue = aWordlist.numberOfWords();
        double plotValue;

        // set up various things
        gPlot.setMarksStyle("points");
        gPlot.setXLabel(LocaleConstants.SHARED_FREQUENCY);
        gPlot.setXLog(true);
        if (usePercentage) {
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
        } else {
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
        }
        gPlot.addXTick("", MINUS_ONE_THOUSAND); // sets the graph up so there is space on the left
        gPlot.setBars(BARS, 0.0);

        // get values
        String lowString;
        String highString;
        int low;
        int high;
        for (int i = 0; i < ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST.length - 1; i++) {
            // get low
            lowString = ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[i];
            low = Integer.parseInt(lowString);
            low++;

            // get high
            highString = ModelConstantsDependant.FROM_FREQUENCY_CHOICE_LIST[i + 1];
            high = Integer.parseInt(highString);

            // get number
            plotValue = MelroTro.getInstance().getWordlist().getNumberWithFrequencyBetweenInclusive(low, high);
            if (usePercentage) {
                plotValue = (plotValue / totalValue) * ONE_HUNDRED_D;
            }
            gPlot.addLegend(i, low + "-" + high);
            gPlot.addPoint(i, high, plotValue, false);
        }

        // display
        showPlot();
    }

    /**
     * The method graphInEachCategory graphs how many cards were in each category
     * 
     * @param categoryName user visible name of the chooser category
     * @param aKeyString the category to count the words in
     * @param usePercentage true if percentage should be graphed, else the actual number of items in
     *            each category
     */
    public void graphInEachCategory(final String categoryName, final KeyString aKeyString, final boolean usePercentage) {
        // language
        int aLanguage = Preferences.getInstance().getTranslationLanguageConstant();
        gPlot.setXLabel(categoryName + " - " + LocaleConstants.getLanguageString(aLanguage));

        // get frequency Map
        Wordlist aWordlist = MelroTro.getInstance().getWordlist();
        double percentageWeightingFactor = 1.0;
        if (usePercentage) {
            percentageWeightingFactor = ONE_HUNDRED_D / aWordlist.numberOfWords();
        }
        FrequencyMap aFrequencyMap = aWordlist.inEachCategory(aLanguage, aKeyString);

        // show Map
        showFrequencyMap(aFrequencyMap, percentageWeightingFactor);
    }

    /**
     * The method showFrequencyMap shows a frequency Map as a bar chart
     * 
     * @param aFrequencyMap the frequency Map to show
     * @param percentageWeightingFactor the value for a single member based on percentage
     */
    private void showFrequencyMap(final FrequencyMap aFrequencyMap, final double percentageWeightingFactor) {
        ModelUtilities.logger(THREE, "showFrequencyMap start.");

        // set up various things
        gPlot.setMarksStyle("points");
        if (percentageWeightingFactor == 1.0) {
            // actual frequency
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_NUMBER);
        } else {
            // percentage
            gPlot.setYLabel(LocaleConstants.STATISTICS_WINDOW_PERCENT);
        }
        gPlot.addXTick("", MINUS_ONE_THOUSAND); // sets the graph up so there is space on the left
        gPlot.setBars(BARS3, 0.0);

        // display each value in order
        double value;
        for (int i = 0; i < aFrequencyMap.size(); i++) {
            value = aFrequencyMap.getValueAt(i) * percentageWeightingFactor;
            gPlot.addLegend(i, aFrequencyMap.getKeyAt(i));
            gPlot.addPoint(i, i, value, false);
        }

        // display
        showPlot();
        ModelUtilities.logger(THREE, "showFrequencyMap end.");
    }

    /**
     * The methods below implement the possible actions for the "OK" button.
     ***********************************************************************************************/

    /**
     * Set the value of whether the OK button was pressed and close the window.
     * 
     * @param buttonPressed true if the OK button was pressed, false otherwise
     */
    private void setOKWasPressed(final boolean buttonPressed) {
        gOKWasPressed = buttonPressed;
        dispose();
    }

    /**
     * Return whether the OK button was pressed.
     * 
     * @return true if the OK button was pressed
     */
    public boolean getOKWasPressed() {
        return gOKWasPressed;
    }

    /**
     * The method showPlot displays the plot.
     */
    private void showPlot() {
        gPlot.fillPlot();
        pack();
        UIUtilities.centerIt(this);
        getRootPane().setDefaultButton(gOKButton);
        setVisible(true);
    }
}
