/*
 * Shows one word entry's history as a line chart of either difficulty or velocity weight against
 * time before now. The constructor builds the chart once around two empty series held as fields.
 * Each updateGraph call clears both series and refills only the one chosen by the model's word
 * order strategy. The values come from the stored statistics for the review direction, followed by
 * a point at time zero for the entry's current value. setPlotVisible shows or hides the chart
 * without rebuilding it.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class WordStatisticPlotPanel extends JPanel {
	
	private static final int PLOT_BORDER_RIGHT = 10;

	private ChartPanel gPlot;
	
	/**
	 * Both series go into the dataset, so both appear in the legend, but only one holds points
	 * after any update.
	 */
	private XYSeries gDifficultySeries = new XYSeries(LocaleConstants.SHARED_DIFFICULTY);
	private XYSeries gVelocitySeries = new XYSeries(ModelConstantsDependant.STRATEGY_VELOCITY);

	/**
	 * 
	 * @param includeLegend whether the chart shows its legend
	 */
	public WordStatisticPlotPanel(boolean includeLegend)  {
		UIUtilities.setDefaultColors(this);

		setLayout(new BorderLayout());

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(gDifficultySeries);
		dataset.addSeries(gVelocitySeries);

		// Title and axis labels start empty; the title is set just below and the domain label on
		// each update. The legend flag must be true here, or the getLegend call further down would
		// have no legend to style.
		JFreeChart chart = ChartFactory.createXYLineChart("", "", 
				"", dataset, PlotOrientation.VERTICAL, true, true, false);
		
		chart.setTitle(LocaleConstants.WORD_STATISTICS_HISTORY_CHANGES_IN_DIFFICULTY);
		
		chart.getTitle().setFont(UIUtilities.getJFreeFont());
		
		chart.getLegend().setItemFont(UIUtilities.getJFreeFont());
		
		chart.setBackgroundPaint(UIConstants.DEFAULT_BACKGROUND_COLOR);
		
		chart.setAntiAlias(true);
		
        // The legend is styled first and only then removed, because it always exists at this
        // point.
        if (!includeLegend) {
            chart.removeLegend();
        }

		// get a reference to the plot for further customization...
		final XYPlot xyPlot = (XYPlot) chart.getPlot();

		ValueAxis rangeAxis = xyPlot.getRangeAxis();
		rangeAxis.setLowerBound(0);
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setAutoRange(true);

		ValueAxis domainAxis = xyPlot.getDomainAxis();
		domainAxis.setUpperBound(5.0);
		domainAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
		domainAxis.setAutoRange(true);

		gPlot = new ChartPanel(chart);

        // The cast relies on the line chart's renderer being an XYLineAndShapeRenderer; unfilled
        // shapes mark each observation along the line.
        XYItemRenderer renderer = chart.getXYPlot().getRenderer();
        XYLineAndShapeRenderer itemRenderer = (XYLineAndShapeRenderer) renderer;
        itemRenderer.setShapesFilled(false);
        itemRenderer.setShapesVisible(true);

		UIUtilities.setDefaultColors(gPlot);
		gPlot.setPreferredSize(new Dimension(UIUtilities.getWordStatisticsPlotWidth(), UIUtilities.getWordStatisticsPlotHeight()));

		add("Center", gPlot);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, PLOT_BORDER_RIGHT));
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC")
	public void updateGraph(MelroTroModel melroTroModel, Wordlist wordlist, Entry entry) {
		
		// The strategy decides which of the two series gets filled.
		boolean isVelocity = melroTroModel.getWordOrderStrategy().equals(ModelConstantsDependant.STRATEGY_VELOCITY);
		boolean forward = melroTroModel.isReviewOrderForward();
		
		// Both series are cleared before the early return, so the first entry never shows the
		// previous entry's points.
		gDifficultySeries.clear();
		gVelocitySeries.clear();
		
		Database database = wordlist.getDatabase();
		if (entry.getOriginalPositionInList() == 0) {
            ModelUtilities.logger(3, "special first entry, no need to update");

            // special case for first entry in list
            // no real entry behind it
            // no real statistics
            
			return;
		}
		else {
			List<IndividualWordStatistic> individualWordStatistics =   
					StatisticsDatabase.getInstance(database).getIndividualWordStatistics((EntryDatabase)entry, forward);

			int eventCollectionSize = individualWordStatistics.size();

			// assumes events are previous events and doesn't include current event
			
			long startDateMS = individualWordStatistics.get(0).getObservationTimestamp().getTime();
			long endDateMS = new Date().getTime();
			
			// The scale turns milliseconds into the unit named by getScaleString, so points and
			// axis label match.
			double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);
			
			final XYPlot xyPlot = (XYPlot) gPlot.getChart().getPlot();
			ValueAxis domainAxis = xyPlot.getDomainAxis();
			domainAxis.setLabel(ModelUtilities.getScaleString(endDateMS - startDateMS) + LocaleConstants.WORD_STATISTICS_TIME_AGO);

			for (int i = 0; i < eventCollectionSize; i++) {
				IndividualWordStatistic individualWordStatisticI = individualWordStatistics.get(i);
				
				// Times are negative offsets from now: if scale is N, an observation 2N ms old
				// plots at -2.0.
				double time =
						0.0 - ((endDateMS - individualWordStatisticI.getObservationTimestamp().getTime()) / scale);
				
				if (isVelocity) {
					gVelocitySeries.add(time, individualWordStatisticI.getVelocityWeight());
				}
				else {
					gDifficultySeries.add(time, individualWordStatisticI.getDifficulty().doubleValue());
				}
			}
			// add latest point for current event (whether difficulty or velocity)
			if (isVelocity) {
				// The current value sits at 0.0 and is read from the entry itself for the same
				// review direction.
				gVelocitySeries.add(0.0, entry.getVelocityWeight(forward));
			}
			else {
				gDifficultySeries.add(0.0, entry.getDifficulty(forward));
			}
		}
	}

	public void setPlotVisible(boolean visible) {
		// setVisible is called only when the state actually changes.
		if (gPlot.isVisible() != visible) {
			gPlot.setVisible(visible);
		}
	}
}
