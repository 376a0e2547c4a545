/*
 * Swing panel for composing foreign-language text, with an editable text area fed by an on-screen
 * keyboard and a font-size chooser. The single instance builds its GUI on a background thread that
 * the constructor starts, while setupListeners must be called separately to wire the button, combo
 * box, key listener and Preferences observer. A size picked in the combo box is written to
 * Preferences, and adjustTextAreas then rebuilds the text area font from it. Preferences changes
 * flow back through update into the combo box. The composed text is restored from Preferences at
 * startup and saved back by storeText.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.CustomTextComponent;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FSComposerPanel extends JPanel implements KeyboardClient,
		CommonPanelClient, Runnable, Observer {

	private static final String SHOULDNT_BE_CALLED_FOR_FSCOMPOSER_PANEL = "shouldn't be called for FSComposerPanel";

	private static final long serialVersionUID = 1L;

	private static final int COMPOSER_ROWS = 3;

	/**
	 * Eager static initialisation, so loading the class creates the panel and starts its
	 * GUI-building thread.
	 */
	private static FSComposerPanel _instance = new FSComposerPanel();

	private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();

	/**
	 * Three visible rows and a column count of zero.
	 */
	private final CustomTextComponent gForeignTextArea = new CustomTextComponent(
			COMPOSER_ROWS, 0);

	private final Keyboard gKeyboard = new Keyboard(this /* KeyboardClient */,
			null, null);

	private final JComboBox gFontSizeChoice = new JComboBox();
	private final JButton gDefaultFontSizeButton = new JButton(
			LocaleConstants.SHARED_DEFAULTS_BUTTON);

	public static FSComposerPanel getInstance() {
		return _instance;
	}

	/**
	 * The counter is raised before the thread starts and lowered by run only after startGUI
	 * returns, so it counts this panel while its GUI is still being built.
	 */
	private FSComposerPanel() {
		MelroTro.incrementThreadCounter();
		Thread aThread = new Thread(this);
		aThread.start();
	}

	public void run() {
		ModelUtilities.logger(3, "FSComposerPanel() start.");
		startGUI();
		MelroTro.decrementThreadCounter();
		ModelUtilities.logger(3, "FSComposerPanel() end.");
	}

	public void setupListeners() {
		ModelUtilities.logger(3, "FSCP setupListeners() start.");

		Preferences.getInstance().addObserver(this);
		gForeignTextArea.addKeyListener(gKeyboard);

		// Resets the combo box to 32; that selection fires the item listener below, which stores
		// and applies the size.
		gDefaultFontSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				ModelUtilities
						.logger(4,
								"gDefaultFontSizeButton start.");
				// default font size is 32
				gFontSizeChoice.setSelectedItem("32");
				ModelUtilities.logger(4,
						"gDefaultFontSizeButton end.");
				getPanelFocus();
			}
		});

		gFontSizeChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo box also fires DESELECTED for the item it leaves, so reacting only to
				// SELECTED stores each change once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The cast requires the selected item to be a String, which is what
					// setFontSizeChoice and the default button select.
					int choice = Integer
					        .parseInt((String) gFontSizeChoice
					                .getSelectedItem());
					Preferences.getInstance()
					        .setComposerForeignTextAreaFontSize(choice, true);
					adjustTextAreas();
				}
			}

		});

		ModelUtilities.logger(3, "FSCP setupListeners() end.");
	}

	/**
	 * Holds the Integers 10 to 60 inclusive, 51 sizes, ordered by FSNumberComparator; the TreeSet
	 * discards any value the comparator ranks equal to one already held.
	 */
	private static SortedSet getFontSizeSet() {
		SortedSet fontSet = new TreeSet(new FSNumberComparator(true));

		for (int i = 10; i <= 60; i++) {
			fontSet.add(new Integer(i));
		}
		return fontSet;
	}

	private void startGUI() {
		gForeignTextArea.setFont(NativeFontSupport.getFont(
		        Preferences.getInstance().getForeignTextAreaFontName(),
		        Font.PLAIN, Preferences.getInstance()
		                .getComposerForeignTextAreaFontSize()));

		gForeignTextArea.setText(Preferences.getInstance().getComposerText());

		this.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(this);

		// 1st level - keyboard
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(mainPanel);
		mainPanel.add("Center", gForeignTextArea);

		JPanel keyboardPanel = new JPanel();
		keyboardPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(keyboardPanel);
		
		keyboardPanel.add(getFontSizeChoicePanel());
		keyboardPanel.add(gKeyboard.getPanel());
		mainPanel.add("South", keyboardPanel);
		this.add("Center", mainPanel);

		// The text area accepts typing directly as well as keys sent through displayKey.
		gForeignTextArea.setEditable(true);
		gForeignTextArea.setIsFocusTraversable(true);
		gForeignTextArea.setNextFocusableComponent(gForeignTextArea);
		getPanelFocus();
	}

	private JPanel getFontSizeChoicePanel() {
		// assemble panel
		Vector leftVector = new Vector();
		JLabel fontSizeLabel = UIUtilities.prepareSmallLabel(
		        LocaleConstants.SHARED_FONT_SIZE, null);
		leftVector.add(fontSizeLabel);
		// dummy
		leftVector.add(UIUtilities.getDummySpacePanel(0));

		Vector rightVector = new Vector();
		rightVector.add(UIUtilities.getChoicePanel(gFontSizeChoice,
		        4, 16, getFontSizeSet(), "", null));

		UIUtilities.prepareButton(gDefaultFontSizeButton, null);
		rightVector.add(gDefaultFontSizeButton);

		// One tooltip entry per row, and there are two rows because each side vector holds two
		// components.
		Vector tooltipVector = new Vector();
		tooltipVector.add(null);
		tooltipVector.add(null);

		JPanel fontSizeChoicePanel = UIUtilities.getSimpleGridBagLayoutPanel(
		        leftVector, rightVector, tooltipVector);

		// select the current font point size
		setFontSizeChoice(Preferences.getInstance()
		        .getComposerForeignTextAreaFontSize());

		return fontSizeChoicePanel;
	}

	/**
	 * Converts the size to its decimal text so it matches the String items, for example 32 becomes
	 * "32"; appending the empty string changes nothing.
	 */
	private void setFontSizeChoice(int fontSize) {
		gFontSizeChoice.setSelectedItem(new StringBuffer().append(fontSize)
		        .append("").toString());
	}

	/**
	 * Persists the current text so that startGUI can restore it next time.
	 */
	public void storeText() {
		Preferences.getInstance().setComposerText(getForeignText(), true);
	}

	public void displayKey(String aString) {
		gForeignTextArea.displayKey(aString);
	}

	public int getPanelLanguageConstant() {
		return 100;
	}

	public void setupAudioButtonListeners() {
		// do nothing
	}

	public void adjustAudioButtons() {
		// do nothing
	}

	public void setRecordedAshkenaziHebrew(byte[] bytes) {
		// do nothing
	}

	public void setRecordedSephardiHebrew(byte[] bytes) {
		// do nothing
	}

	public void setRecordedTranslation(byte[] bytes,
	        int translationLanguageConstant) {
		// do nothing
	}

	/**
	 * This panel has no entry display, so any call fails with an unchecked exception.
	 */
	public void displayEntryInOtherPanels(Entry entry) {
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSCOMPOSER_PANEL);
	}

	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	public void getPanelFocus() {
		gForeignTextArea.requestFocus();
	}

	/**
	 * Rebuilds the font from the stored font name and composer size at PLAIN style; the combo box
	 * listener calls this after saving a new size.
	 */
	public void adjustTextAreas() {
		gForeignTextArea.setFont(NativeFontSupport.getFont(
		        Preferences.getInstance().getForeignTextAreaFontName(),
		        Font.PLAIN, Preferences.getInstance()
		                .getComposerForeignTextAreaFontSize()));
	}

	public void acceptNoteButton() {
		// do nothing
	}

	public void enableNoteButtons(boolean aBoolean) {
		// do nothing		
	}
	
	public void newWordlistLoaded(Wordlist aWordlist) {
		// do nothing
	}

	public String getForeignText() {
		return gForeignTextArea.getText();
	}

	public void setForeignText(String string) {
		gForeignTextArea.setText(string);
	}

	/**
	 * Registered only with Preferences in setupListeners, hence the cast. It syncs the combo box
	 * to the stored size, and a changed selection then reaches adjustTextAreas through the item
	 * listener.
	 */
	public void update(Observable o, Object arg) {
		Preferences preferences = (Preferences) o;
		setFontSizeChoice(preferences
		        .getComposerForeignTextAreaFontSize());
	}

}
