/*
 * Stand-in for PtPlot's ptolemy.plot.Plot, which no registry here serves. It is not Ptolemy's code: it keeps the
 * points, legends, ticks and settings that MelroTro's StatisticsWindow gives it and hands the drawing to JFreeChart.
 * Only the members StatisticsWindow calls are here.
 */
package ptolemy.plot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Plot extends JPanel {

	private final Map<Integer, XYSeries> gDataSets = new TreeMap<Integer, XYSeries>();
	private String gTitle = "";
	private String gXLabel = "";
	private String gYLabel = "";
	private boolean gXLog;
	private boolean gPointsOnly;
	private double gBarWidth;
	private final java.util.Set<Integer> gConnectedDataSets = new java.util.HashSet<Integer>();

	public Plot() {
		super(new BorderLayout());
	}

	public void setTitle(String title) {
		gTitle = title;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		setPreferredSize(new Dimension(width, height));
	}

	/** "points" draws marks without lines; "none" and others draw lines */
	public void setMarksStyle(String style) {
		gPointsOnly = "points".equals(style);
	}

	public void setXLabel(String label) {
		gXLabel = label;
	}

	public void setYLabel(String label) {
		gYLabel = label;
	}

	public void setXLog(boolean xLog) {
		gXLog = xLog;
	}

	/**
	 * A point joined to the one before where connected; on a logarithmic x axis a point at x of zero or less cannot be
	 * drawn and is left out
	 */
	public synchronized void addPoint(int dataSet, double x, double y, boolean connected) {
		if (!gXLog || x > 0) {
			dataSet(dataSet).add(x, y);
		}
		if (connected) {
			gConnectedDataSets.add(dataSet);
		}
	}

	public synchronized void addLegend(int dataSet, String legend) {
		final XYSeries old = dataSet(dataSet);
		final XYSeries renamed = new XYSeries(legend, false, true);
		for (int i = 0; i < old.getItemCount(); i++) {
			renamed.add(old.getDataItem(i));
		}
		gDataSets.put(dataSet, renamed);
	}

	/** draws bars of the given width in x units; the offset between data sets is not used */
	public void setBars(double width, double offset) {
		gBarWidth = width;
	}

	/** the axis draws JFreeChart's own ticks, which fall on the same whole numbers */
	public void addXTick(String label, double position) {
	}

	private XYSeries dataSet(int dataSet) {
		XYSeries series = gDataSets.get(dataSet);
		if (series == null) {
			series = new XYSeries(" " + dataSet, false, true);
			gDataSets.put(dataSet, series);
		}
		return series;
	}

	/** draws what has been added, scaled to fit */
	public synchronized void fillPlot() {
		final XYSeriesCollection collection = new XYSeriesCollection();
		for (XYSeries series : gDataSets.values()) {
			collection.addSeries(series);
		}
		XYItemRenderer renderer;
		if (gBarWidth > 0) {
			collection.setIntervalWidth(gBarWidth);
			renderer = new XYBarRenderer();
		} else {
			final XYLineAndShapeRenderer lines = new XYLineAndShapeRenderer(!gPointsOnly, true);
			int series = 0;
			for (Integer dataSet : gDataSets.keySet()) {
				if (gConnectedDataSets.contains(dataSet)) {
					lines.setSeriesLinesVisible(series, true);
				}
				series++;
			}
			renderer = lines;
		}
		final ValueAxis xAxis = gXLog ? new LogarithmicAxis(gXLabel) : new NumberAxis(gXLabel);
		final XYPlot plot = new XYPlot(collection, xAxis, new NumberAxis(gYLabel), renderer);
		removeAll();
		add(new ChartPanel(new JFreeChart(gTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, true)), BorderLayout.CENTER);
		revalidate();
	}
}
