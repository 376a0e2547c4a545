/*
 * Singleton Swing panel that shows one entry's foreign text, two audio play buttons and a
 * JFreeChart line chart of that word's statistics history. The constructor starts a thread that
 * builds the layout and assigns gPlot; every later chart call depends on that having happened. On
 * each repaint, updateGraph rebuilds the two XY series from StatisticsDatabase for the entry
 * stored by setLastestEntry. It plots either velocity weight or difficulty, depending on the
 * strategy preference, with each point placed on x by how long ago it was observed. setupListeners
 * wires the audio buttons, and several CommonPanelClient methods that do not apply here throw a
 * RuntimeException.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.generated.IndividualWordStatistic;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.thread.AudioPlayWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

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

public final class FSWordStatisticsPanel extends JPanel implements CommonPanelClient, Runnable {
	/**
	 * Shared message for the CommonPanelClient methods this panel rejects by throwing.
	 */
	private static final String SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL = "shouldn't be called for FSWordStatisticsPanel";

	private static final long serialVersionUID = 1L;

	private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

	private static final int THREE = 3;
	private static final int FIVE = 5;

	private final CustomTextComponent gForeignTextArea = new CustomTextComponent(1, 0);
	/**
	 * Created in the static initializer, so loading the class constructs the panel and starts its
	 * build thread.
	 */
	private static FSWordStatisticsPanel _instance = new FSWordStatisticsPanel();
	private ChartPanel gPlot;
	/**
	 * Both series are shared between startGUI, which puts them in the chart dataset, and
	 * updateGraph, which clears and refills them, so changing them changes the chart's data.
	 */
	private XYSeries gDifficultySeries = new XYSeries(LocaleConstants.SHARED_DIFFICULTY);
	private XYSeries gVelocitySeries = new XYSeries(ModelConstantsDependant.STRATEGY_VELOCITY);
	private final JButton gPlayAudioButton = new JButton();
	private final JButton gPlayAshkenaziAudioButton = new JButton();

	/**
	 * Entry whose history is charted; it starts as the wordlist's first entry, which updateGraph
	 * skips because its original position is 0.
	 */
	private Entry gEntry = Entry.firstEntryForWordlist();

	public void setForeignTextArea(final String aString) {
		gForeignTextArea.setText(aString);
	}

	public static FSWordStatisticsPanel getInstance() {
		return _instance;
	}

	private FSWordStatisticsPanel() {
		super();
		// Paired with the decrement at the end of run(), so the counter includes this build thread
		// until the GUI is built.
		MelroTro.incrementThreadCounter();
		final Thread aThread = new Thread(this);
		aThread.start();
	}

	/*
	 * Builds the GUI in the thread started by the constructor.
	 */
	@Override
	public void run() {
		ModelUtilities.logger(3, "FSWordStatisticsPanel() start.");
		startGUI();
		MelroTro.decrementThreadCounter();
		ModelUtilities.logger(3, "FSWordStatisticsPanel() end.");
	}

	private void startGUI() {
		// Hands the text area and both buttons to the shared CommonDisplayPanel; the returned
		// panel is not used here, and the text area panel is fetched again for the top panel
		// below.
		commonDisplayPanel();

		// All added together make up the entire panel
		setLayout(new BorderLayout());

		// setup plot, based on UIUtilities constants
		final XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(gDifficultySeries);
		dataset.addSeries(gVelocitySeries);
		// The dataset order fixes the legend order: difficulty first, then velocity.
		final JFreeChart chart = ChartFactory.createXYLineChart("", "", "", dataset, PlotOrientation.VERTICAL, true, true, false);
		chart.setTitle(LocaleConstants.WORD_STATISTICS_HISTORY_CHANGES_IN_DIFFICULTY);
		chart.getTitle().setFont(UIUtilities.getJFreeFont());
		chart.getLegend().setItemFont(UIUtilities.getJFreeFont());
		chart.setBackgroundPaint(UIConstants.DEFAULT_BACKGROUND_COLOR);
		chart.setAntiAlias(true);
		final XYPlot xyPlot = (XYPlot) chart.getPlot();
		// y axis starts at 0.0, auto ranged
		final ValueAxis rangeAxis = xyPlot.getRangeAxis();
		rangeAxis.setLowerBound(0.0);
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setAutoRange(true);
		final ValueAxis domainAxis = xyPlot.getDomainAxis();
		domainAxis.setUpperBound(5.0);
		domainAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
		domainAxis.setAutoRange(true);
		gPlot = new ChartPanel(chart);
		final XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		// The cast relies on createXYLineChart supplying an XYLineAndShapeRenderer; turning shapes
		// on marks each observation as a visible point.
		final XYLineAndShapeRenderer itemRenderer = (XYLineAndShapeRenderer) renderer;
		itemRenderer.setShapesVisible(true);
		UIUtilities.setDefaultColors(gPlot);
		gPlot.setPreferredSize(new Dimension(UIUtilities.getWordStatisticsPlotWidth(), UIUtilities.getWordStatisticsPlotHeight()));

		// top panel, with text area
		final JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(topPanel);
		// Adds the foreign text area panel from CommonDisplayPanel, which was set up by
		// commonDisplayPanel() at the start of this method.
		topPanel.add("Center", gCommonDisplayPanel.getForeignTextAreaPanel());
		topPanel.add("East", UIUtilities.getDummySpacePanel(1));
		topPanel.add("West", UIUtilities.getDummySpacePanel(1));
		add("North", topPanel);

		// center panel containing spacer area, plus graph
		final JPanel plotPanel = new JPanel();
		UIUtilities.setDefaultColors(plotPanel);
		plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.Y_AXIS));
		plotPanel.add(UIUtilities.getDummyAreaPanel(0, UIUtilities.getPlotPanelGap()));
		plotPanel.add(gPlot);
		final JPanel plotPanelPanel = new JPanel();
		plotPanelPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(plotPanelPanel);
		plotPanelPanel.add("North", plotPanel);
		add("Center", plotPanelPanel);
		add("East", UIUtilities.getDummySpacePanel(FIVE));
		add("West", UIUtilities.getDummySpacePanel(FIVE));

		// bottom panel
		final JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(bottomPanel);
		// Empty vertical box that sits in the centred bottom row next to a spacer.
		final JPanel p10 = new JPanel();
		p10.setLayout(new BoxLayout(p10, BoxLayout.Y_AXIS));
		UIUtilities.setDefaultColors(p10);

		bottomPanel.add(p10);
		bottomPanel.add(UIUtilities.getDummySpacePanel(THREE));
		add("South", bottomPanel);

		UIUtilities.setDefaultColors(this);
	}

	private JPanel commonDisplayPanel() {
		gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
		gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
		gCommonDisplayPanel.setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
		return gCommonDisplayPanel.constructPanel();
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setupListeners()
	 */
	@Override
	public void setupListeners() {
		ModelUtilities.logger(4, "FSWS setupListeners() start.");

		setupAudioButtonListeners();

		ModelUtilities.logger(4, "FSWS setupListeners() end.");
	}

	public void setPlotVisible(final boolean aBoolean) {
		// Calls setVisible only when the requested state differs; gPlot must already be assigned
		// by startGUI.
		if (gPlot.isVisible() != aBoolean) {
			gPlot.setVisible(aBoolean);
		}
	}

	public void setLastestEntry(final Entry anEntry) {
		gEntry = anEntry;
	}

	private Entry getLatestEntry() {
		return gEntry;
	}

	private void updateGraph() {
		// The strategy is read once per refresh, so only one of the two series gets points and the
		// other stays empty after being cleared.
		final boolean STRATEGY_CHOICE_VELOCITY = Preferences.getInstance().getStrategyChoice().equals(ModelConstantsDependant.STRATEGY_VELOCITY);
		final boolean forward = MelroTroModel.getInstance().isReviewOrderForward();

		gDifficultySeries.clear();
		gVelocitySeries.clear();

		final Wordlist latestOpenWordlist = MelroTro.getInstance().getWordlist();
		final Database latestOpenDatabase = latestOpenWordlist.getDatabase();
		// find the earliest date, get scale
		final Entry anEntry = getLatestEntry();
		// An entry at original position 0 has no history; the series were cleared above, so the
		// chart is left empty.
		if (anEntry.getOriginalPositionInList() == 0) {
			// we're looking at the special first Entry.
			ModelUtilities.logger(3, "special first entry, no need to update");
			return;
		}

		// Fetches statistics for the review direction; get(0) below is used as the earliest
		// observation, so the list must be non-empty and its first element must be the oldest.
		final List individualWordStatistics = StatisticsDatabase.getInstance(latestOpenDatabase).getIndividualWordStatistics((EntryDatabase) anEntry, forward);
		int eventCollectionSize = individualWordStatistics.size();
		final long startDateMS = ((IndividualWordStatistic) individualWordStatistics.get(0)).getObservationTimestamp().getTime();
		final long endDateMS = new Date().getTime();
		// The scale comes from the span between the first observation and now, and the axis label
		// below uses the same span, so the units in the label match the x values.
		final double scale = ModelUtilities.getScaleValue(endDateMS - startDateMS);

		// set labels
		final XYPlot xyPlot = (XYPlot) gPlot.getChart().getPlot();
		final ValueAxis domainAxis = xyPlot.getDomainAxis();
		domainAxis.setLabel(ModelUtilities.getScaleString(endDateMS - startDateMS) + LocaleConstants.WORD_STATISTICS_TIME_AGO);

		// populate with data
		for (int i = 0; i < eventCollectionSize; i++) {
			final IndividualWordStatistic individualWordStatisticI = (IndividualWordStatistic) individualWordStatistics.get(i);
			// Each x is the negative age of the observation divided by the scale; for example,
			// with a scale of 1000 a point observed 5000 ms before now plots at -5.0, so older
			// points lie further left.
			final double time = 0 - ((endDateMS - individualWordStatisticI.getObservationTimestamp().getTime()) / scale);

			if (STRATEGY_CHOICE_VELOCITY) {
				// Velocity
				gVelocitySeries.add(time, individualWordStatisticI.getVelocityWeight());
			} else {
				// Difficulty
				gDifficultySeries.add(time, individualWordStatisticI.getDifficulty().doubleValue());
			}
		}

		// After the history, the entry's current value for the review direction is added at x = 0,
		// marking "now" as the right end of the line.
		if (STRATEGY_CHOICE_VELOCITY) {
			// Velocity
			gVelocitySeries.add(0, anEntry.getVelocityWeight(forward));
		} else {
			// Difficulty
			gDifficultySeries.add(0, anEntry.getDifficulty(forward));
		}
	}

	@Override
	public void paintComponent(final java.awt.Graphics g) {
		// refresh the graph data before painting
		updateGraph();
		super.paintComponent(g);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedSephardiHebrew(byte[])
	 */
	@Override
	public void setRecordedSephardiHebrew(final byte[] aByteArray) {
		// This panel does not record audio; any call fails at once.
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedAshkenaziHebrew(byte[])
	 */
	@Override
	public void setRecordedAshkenaziHebrew(final byte[] aByteArray) {
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/**
	 * Each call adds another listener to each button; the listeners read the wordlist's current
	 * entry when clicked, not gEntry.
	 */
	public void setupAudioButtonListeners() {
		gPlayAudioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent anEvent) {
				// A click is ignored while CommonDisplayPanel reports audio playing; otherwise
				// playback is posted to the event thread through an AudioPlayWorker that is given
				// the button.
				if (!CommonDisplayPanel.isAudioActive()) {
					final Entry entry_f = MelroTro.getInstance().getWordlist().getEntry();
					SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAudioButton, entry_f.getSephardiAudio()));
				}
			}
		});
		gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent anEvent) {
				if (!CommonDisplayPanel.isAudioActive()) {
					final Entry entry_f = MelroTro.getInstance().getWordlist().getEntry();
					SwingUtilities.invokeLater(new AudioPlayWorker(gPlayAshkenaziAudioButton, entry_f.getAshkenaziAudio()));
				}
			}
		});
	}

	public void adjustAudioButtons() {
		final Entry entry_f = MelroTro.getInstance().getWordlist().getEntry();
		// A button is enabled only when its audio array is non-empty; the arrays must not be null,
		// because length is read directly.
		gPlayAudioButton.setEnabled(!(entry_f.getSephardiAudio().length == 0));
		gPlayAshkenaziAudioButton.setEnabled(!(entry_f.getAshkenaziAudio().length == 0));
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedTranslation(byte[], int)
	 */
	@Override
	public void setRecordedTranslation(final byte[] aByteArray, final int recordedTranslationLanguageConst) {
		// Recorded translations are not handled by this panel and are rejected like the other
		// recording setters.
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#acceptNoteButton()
	 */
	@Override
	public void acceptNoteButton() {
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#enableNoteButtons(boolean)
	 */
	@Override
	public void enableNoteButtons(final boolean aBoolean) {
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#newWordlistLoaded(au.com.melrotro.model.wordlist.Wordlist)
	 */
	@Override
	public void newWordlistLoaded(final Wordlist aWordlist) {
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getForeignText()
	 */
	@Override
	public String getForeignText() {
		return gForeignTextArea.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setForeignText(java.lang.String)
	 */
	@Override
	public void setForeignText(final String aString) {
		// Writes the same text area as setForeignTextArea.
		gForeignTextArea.setText(aString);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#displayEntryInOtherPanels(au.com.melrotro.model.Entry)
	 */
	@Override
	public void displayEntryInOtherPanels(final Entry anEntry) {
		// This panel only displays and does not push entries to other panels, so this call is
		// rejected.
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getCommonDisplayPanel()
	 */
	@Override
	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelFocus()
	 */
	@Override
	public void getPanelFocus() {
		// On gaining focus, the buttons are matched to the current entry's audio, then the panel
		// is painted directly, which runs updateGraph through paintComponent.
		adjustAudioButtons();
		paintComponent(getGraphics());
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#adjustTextAreas()
	 */
	@Override
	public void adjustTextAreas() {
		// Delegates to CommonDisplayPanel, which owns the layout of the foreign text area.
		gCommonDisplayPanel.adjustForeignTextArea();
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelLanguageConstant()
	 */
	@Override
	public int getPanelLanguageConstant() {
		return 100;
	}
}
