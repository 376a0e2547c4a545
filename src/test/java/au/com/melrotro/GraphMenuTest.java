/*
 * Opens the statistics graphs as the Graph menu does and reads back the dataset each chart
 * plotted. The graph helper posts the drawing with invokeLater, because the modal window would
 * block the caller. It then waits for the StatisticsWindow to show, takes the ChartPanel's XY
 * dataset on the event thread and disposes the window. Both tests start the shared running
 * program, and the first records answers on that program's current wordlist.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.StatisticsWindow;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/** The Graph menu's windows, as FSMenuGlobal opens them, on the running program's wordlist */
public class GraphMenuTest {

	/** opens the window as the menu does (it is modal), and gives the data its plot drew */
	private static XYDataset graph(final Runnable draw) throws Exception {
		SwingUtilities.invokeLater(draw);
		final StatisticsWindow window = RunningProgram.showing(StatisticsWindow.class);
		// A one-element array lets the event-thread Runnable hand the dataset back to the calling
		// thread.
		final XYDataset[] dataset = new XYDataset[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Reading and disposing inside invokeAndWait keeps Swing access on the event
				// thread, and the window is gone before the next graph call looks for a showing
				// one.
				dataset[0] = RunningProgram.find(window.getContentPane(), ChartPanel.class).getChart().getXYPlot()
						.getDataset();
				window.dispose();
			}
		});
		return dataset[0];
	}

	@Test
	public void sessionGraphShowsEachAnswerAndTheStaticGraphEachWord() throws Exception {
		RunningProgram.start();
		final Database database = MelroTro.getInstance().getWordlist().getDatabase();
		final StatisticsDatabase statistics = StatisticsDatabase.getInstance(database);
		// The answers go right, wrong, right, so the session plot should end with y values 1.0,
		// -1.0 and 1.0, with a right answer as 1.0 and a wrong one as -1.0.
		statistics.rightPressed();
		statistics.wrongPressed();
		statistics.rightPressed();

		final XYDataset session = graph(new Runnable() {
			public void run() {
				new StatisticsWindow("session").graphSessionStatistics(database);
			}
		});
		// The point count is taken from the statistics object, since the session may already hold
		// earlier answers; only the last three points are matched to the pattern.
		assertEquals(statistics.getCurrentSessionStatisticsSize(), session.getItemCount(0));
		final int last = session.getItemCount(0) - 1;
		assertEquals(1.0, session.getYValue(0, last), 0);
		assertEquals(-1.0, session.getYValue(0, last - 1), 0);
		assertEquals(1.0, session.getYValue(0, last - 2), 0);

		final XYDataset difficulties = graph(new Runnable() {
			public void run() {
				new StatisticsWindow("difficulty").graphInEachDifficulty(false, true);
			}
		});
		// Adding every y value over every difficulty series gives the number of words counted,
		// which the assert expects to total 2.0.
		double words = 0;
		for (int series = 0; series < difficulties.getSeriesCount(); series++) {
			for (int item = 0; item < difficulties.getItemCount(series); item++) {
				words += difficulties.getYValue(series, item);
			}
		}
		assertEquals(2.0, words, 0);
	}

	@Test
	public void aWordlistWithNoStatisticsDrawsNoPoints() throws Exception {
		RunningProgram.start();
		final File directory = Files.createTempDirectory("empty").toFile();
		// A database in a new directory with no file behind it, so it starts with no statistics.
		final Database empty = new Database(directory.getAbsolutePath() + File.separator, "empty", null);
		new Wordlist(MelroTroModel.getStandardNonPersistantModel(), empty);
		final XYDataset session = graph(new Runnable() {
			public void run() {
				new StatisticsWindow("session").graphSessionStatistics(empty);
			}
		});
		// With no statistics the chart gets no series at all, not a series with zero items.
		assertEquals(0, session.getSeriesCount());
	}
}
