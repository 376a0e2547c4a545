/*
 * Builds a single shared Swing panel that shows an entry's foreign text above a word statistics
 * plot, with two buttons that play audio. The static instance is created when the class is
 * initialised. Its constructor starts a thread whose run method builds the layout, and a shared
 * thread counter is raised before that thread starts and lowered once it ends. Each paint
 * refreshes the plot from the model, the current wordlist and the entry last passed to
 * setLastestEntry. The buttons play the current wordlist entry's Sephardi or Ashkenazi audio, and
 * the recording callbacks of CommonPanelClient throw RuntimeException here.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;
import au.com.melrotro.ui.thread.AudioPlayWorker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class FSWordStatisticsPanel extends JPanel implements CommonPanelClient, Runnable{  

	/**
	 * Message thrown by each CommonPanelClient callback this panel does not support, so a call
	 * that reaches it fails at once.
	 */
	private static final String SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL = "shouldn't be called for FSWordStatisticsPanel";

	private static final long serialVersionUID = 1L;

	private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();
	
	private static final int THREE = 3;
	private static final int FIVE = 5;
	
	/**
	 * Handed to gCommonDisplayPanel in commonDisplayPanel; setForeignTextArea and setForeignText
	 * both write to this same component.
	 */
	private final CustomTextComponentInterface gForeignTextArea = UIUtilities.getCustomTextComponent(1, 0);

	/**
	 * the one and only FSWordStatisticsPanel
	 */
	private static FSWordStatisticsPanel gInstance = new FSWordStatisticsPanel();

	private final JButton gPlayAudioButton = new JButton();
	
	private final JButton gPlayAshkenaziAudioButton = new JButton();

	/**
	 * Entry whose statistics paintComponent plots; it starts as the wordlist's first entry and is
	 * replaced through setLastestEntry.
	 */
	private Entry gEntry = Entry.firstEntryForWordlist();

	/**
	 * Assigned only in startGUI, on the thread started by the constructor, so it stays null until
	 * that thread has run; paintComponent and setPlotVisible dereference it.
	 */
	private WordStatisticPlotPanel gWordStatisticPlotPanel;

	public void setForeignTextArea(String text) {
		gForeignTextArea.setText(text);
	}

	public static FSWordStatisticsPanel getInstance() {
		return gInstance;
	}

	/**
	 * Private, so the static instance returned by getInstance is the only one. The counter is
	 * raised here, before the thread starts, and lowered at the end of run, so it counts the whole
	 * GUI build.
	 */
	private FSWordStatisticsPanel() {
		MelroTro.incrementThreadCounter();
		
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		ModelUtilities.logger(THREE, "FSWordStatisticsPanel() start.");

		startGUI();
		
		MelroTro.decrementThreadCounter();
		
		ModelUtilities.logger(THREE, "FSWordStatisticsPanel() end.");
	}

	/**
	 * The plot panel is created first because plotPanel places it. commonDisplayPanel then hands
	 * the text area and buttons to gCommonDisplayPanel before plotPanel asks it for the foreign
	 * text area panel.
	 */
	private void startGUI() {
		gWordStatisticPlotPanel = new WordStatisticPlotPanel(true);

		// Only the wiring side effect is needed here; the returned panel is not used.
		commonDisplayPanel();

        setLayout(new BorderLayout());
		
		JPanel plotPanel = plotPanel(gWordStatisticPlotPanel);

		JPanel plotPanelPanel = new JPanel();
		plotPanelPanel.setLayout(new FlowLayout());
		UIUtilities.setDefaultColors(plotPanelPanel);
		plotPanelPanel.add(plotPanel);

		// The string constraints name BorderLayout regions, so setLayout must come before these
		// add calls.
		add("Center", plotPanelPanel);
		
		add("East", UIUtilities.getDummySpacePanel(FIVE));
		add("West", UIUtilities.getDummySpacePanel(FIVE));
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(bottomPanel);
		JPanel bottomInnerPanel= new JPanel();
		bottomInnerPanel.setLayout(new BoxLayout(bottomInnerPanel, BoxLayout.Y_AXIS));
		UIUtilities.setDefaultColors(bottomInnerPanel);

		bottomPanel.add(bottomInnerPanel);
		
		bottomPanel.add(UIUtilities.getDummySpacePanel(THREE));
		
		add("South", bottomPanel);
		
		UIUtilities.setDefaultColors(this);
	}

	/**
	 * Besides returning the stacked gap and plot, this adds the foreign text panel to this panel's
	 * North region.
	 */
	private JPanel plotPanel(WordStatisticPlotPanel wordStatisticPlotPanel) {
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(topPanel);
		topPanel.add("Center", gCommonDisplayPanel.getForeignTextAreaPanel());
		
		topPanel.add("East", UIUtilities.getDummySpacePanel(1));
		topPanel.add("West", UIUtilities.getDummySpacePanel(1));
		add("North", topPanel);

		JPanel plotPanel = new JPanel();
		UIUtilities.setDefaultColors(plotPanel);

		plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.Y_AXIS));

		// An empty area of the plot gap height sits above the plot inside the vertical box.
		plotPanel.add(UIUtilities.getDummyAreaPanel(0, UIUtilities.getPlotPanelGap()));

		plotPanel.add(wordStatisticPlotPanel);
		return plotPanel;
	}
	
	private JPanel commonDisplayPanel() {
		gCommonDisplayPanel.setForeignTextArea(gForeignTextArea);
		gCommonDisplayPanel.setPlayAudioButton(gPlayAudioButton);
		gCommonDisplayPanel.setPlayAshkenaziAudioButton(gPlayAshkenaziAudioButton);
		return gCommonDisplayPanel.constructPanel();
	}
	
	public void setupListeners() {
		ModelUtilities.logger(4, "FSWS setupListeners() start.");

		setupAudioButtonListeners();

		ModelUtilities.logger(4, "FSWS setupListeners() start.");
	}
	
	public void setPlotVisible(boolean visible) {
		gWordStatisticPlotPanel.setVisible(visible);
	}
	
	/**
	 * Only stores the entry; it shows up at the next paintComponent.
	 */
	public void setLastestEntry(Entry entry) {
		gEntry = entry;
	}

	private Entry getLatestEntry() {
		return gEntry;
	}

	@SuppressWarnings("javadoc")
	@Override
	public void paintComponent(Graphics g) {
		// The graph is rebuilt from the model, the wordlist and gEntry on every paint, before the
		// normal painting runs.
		gWordStatisticPlotPanel.updateGraph(MelroTroModel.getInstance(),
				MelroTro.getInstance().getWordlist(), getLatestEntry());
		
		super.paintComponent(g);
	}
	
	public void setupAudioButtonListeners() {
		gPlayAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// While CommonDisplayPanel reports audio as active, a click starts no second
				// worker, so two clips never play at once.
				if (!CommonDisplayPanel.isAudioActive()) {
					// The audio comes from the wordlist's current entry, not from gEntry.
					Entry entry = MelroTro.getInstance().getWordlist().getEntry();
					new AudioPlayWorker(gPlayAudioButton, entry.getSephardiAudio()).start();
				}
			}
		});

		gPlayAshkenaziAudioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!CommonDisplayPanel.isAudioActive()) {
					Entry entry = MelroTro.getInstance().getWordlist().getEntry();
					new AudioPlayWorker(gPlayAshkenaziAudioButton, entry.getAshkenaziAudio()).start();
				}
			}
		});
	}

	public void adjustAudioButtons() {
		Entry entry = MelroTro.getInstance().getWordlist().getEntry();
		// Each button is enabled only when its audio byte array is non-empty; for example, a
		// zero-length Ashkenazi array disables the Ashkenazi button.
		gPlayAudioButton.setEnabled(entry.getSephardiAudio().length != 0);
		
		gPlayAshkenaziAudioButton.setEnabled(entry.getAshkenaziAudio().length != 0);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedAshkenaziHebrew(byte[])
	 */
	public void setRecordedAshkenaziHebrew(byte[] ashkenaziAudio) {
		// Recording callbacks do not apply to this panel, so it fails loudly instead of ignoring
		// the call.
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedSephardiHebrew(byte[])
	 */
	public void setRecordedSephardiHebrew(byte[] sephardicAudio) {
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setRecordedTranslation(byte[], int)
	 */
	public void setRecordedTranslation(byte[] translationAudio, int translationLanguage) {
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}
	
	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#displayEntryInOtherPanels(au.com.melrotro.model.Entry)
	 */
	public void displayEntryInOtherPanels(Entry entry) {
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSWORD_STATISTICS_PANEL);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getCommonDisplayPanel()
	 */
	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#acceptNoteButton()
	 */
	public void acceptNoteButton() {
		// nothing to do
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelFocus()
	 */
	public void getPanelFocus() {
		// When the panel gains focus, the button states are refreshed and the plot is redrawn at
		// once through getGraphics rather than by waiting for a repaint.
		adjustAudioButtons();
		paintComponent(getGraphics());
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#enableNoteButtons(boolean)
	 */
	public void enableNoteButtons(boolean b) {
		// nothing to do;
	}
	
	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#adjustTextAreas()
	 */
	public void adjustTextAreas() {
		// Sizing of the text area is left to gCommonDisplayPanel, which holds the component passed
		// in by commonDisplayPanel.
		gCommonDisplayPanel.adjustForeignTextArea();

	}
	
	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#newWordlistLoaded(au.com.melrotro.model.wordlist.Wordlist)
	 */
	public void newWordlistLoaded(Wordlist wordlist) {
	}
	
	@SuppressWarnings("javadoc")
	public String getForeignText() {
		// Reads back the same component that setForeignText and setForeignTextArea write.
		return gForeignTextArea.getText();
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#setForeignText(java.lang.String)
	 */
	public void setForeignText(String foreignText) {
		gForeignTextArea.setText(foreignText);
	}

	/* (non-Javadoc)
	 * @see au.com.melrotro.ui.panel.CommonPanelClient#getPanelLanguageConstant()
	 */
	public int getPanelLanguageConstant() {
		// Returns a fixed constant for this panel, independent of any entry or wordlist.
		return 100;
	}
}
