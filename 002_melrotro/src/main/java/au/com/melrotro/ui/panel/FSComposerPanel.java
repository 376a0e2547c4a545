/*
 * Composes foreign text in a text area with a font-size chooser and an on-screen keyboard. The
 * single instance is created when the class loads, and its constructor starts a thread that builds
 * the GUI from the stored composer text and font settings. setupListeners then has to be called
 * separately. After that, choosing a size writes it into Preferences and resets the font, and
 * update re-selects the combo from Preferences whenever Preferences notifies its observers. Most
 * audio, note and wordlist callbacks from the client interfaces have empty bodies here.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.comparator.FSNumberComparator;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.InOrderFocusTraversalPolicy;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.keyboard.KeyboardClient;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a panel with a text area for composing foreign text, together with
 * a font size choice and an on-screen keyboard.
 *
 * This object is a singleton.
 *
 */
@SuppressWarnings("serial")
public final class FSComposerPanel extends JPanel implements KeyboardClient, CommonPanelClient, Runnable, Observer {
	/**
	 * Message for the exception thrown by displayEntryInOtherPanels, which this panel never
	 * supports.
	 */
	private static final String SHOULDNT_BE_CALLED_FOR_FSCOMPOSER_PANEL = "shouldn't be called for FSComposerPanel";

    private static final long serialVersionUID = 1L;

	private static final int COMPOSER_ROWS = 3;
    /**
     * Created eagerly, so the GUI-building thread starts as soon as the class is loaded.
     */
    private static FSComposerPanel gInstance = new FSComposerPanel();
	private final CommonDisplayPanel gCommonDisplayPanel = new CommonDisplayPanel();
	private final CustomTextComponentInterface gForeignTextArea = UIUtilities.getCustomTextComponent(COMPOSER_ROWS, 0);
	/**
	 * The keyboard receives this panel as its client, and displayKey passes each key it produces
	 * on to the text area.
	 */
	private final Keyboard gKeyboard = new Keyboard(this, null, null);
	/**
	 * Holds String items, so every selection passes a string such as "32" and not an Integer.
	 */
	private final JComboBox gFontSizeChoice = new JComboBox<String>();
	private final JButton gDefaultFontSizeButton = new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);

	public static FSComposerPanel getInstance() {
		return gInstance;
	}

	private FSComposerPanel() {
		super();
		// The counter goes up before the thread starts and comes down in run once startGUI
		// returns, so it counts GUI builds still in progress; the constructor returns before the
		// GUI exists.
		MelroTro.incrementThreadCounter();
		// The GUI is built on a separate thread.
		Thread aThread = new Thread(this);
		aThread.start();
	}

	/**
	 * @see Runnable#run()
	 */
	public void run() {
		ModelUtilities.logger(3, "FSComposerPanel() start.");
		startGUI();
		MelroTro.decrementThreadCounter();
		ModelUtilities.logger(3, "FSComposerPanel() end.");
	}

	/**
	 * Setup listeners for this object.
	 */
	public void setupListeners() {
		ModelUtilities.logger(3, "FSCP setupListeners() start.");
	
		Preferences.getInstance().addObserver(this);
	
		// The Keyboard listens to keys typed in the text area.
		gForeignTextArea.addKeyListener(gKeyboard);
	
		gDefaultFontSizeButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						ModelUtilities.logger(4, "gDefaultFontSizeButton start.");
						// Selecting "32" fires the item listener only when it differs from the
						// current choice; the listener then saves the size and updates the font.
						gFontSizeChoice.setSelectedItem("32");
						ModelUtilities.logger(4, "gDefaultFontSizeButton end.");
						getPanelFocus();
					}
				}
		);
		
		gFontSizeChoice.addItemListener(
		        
		    new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					// A change from "24" to "32" fires DESELECTED for "24" and then SELECTED for
					// "32"; only the second is acted on, so each change is handled once.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// The cast and parse assume every item is a numeric string, so "32"
						// becomes 32.
						int choice =  Integer.parseInt((String) gFontSizeChoice.getSelectedItem());
						Preferences.getInstance().setComposerForeignTextAreaFontSize(choice, true);
						adjustTextAreas();
					}
				}
			}
		);

		ModelUtilities.logger(3, "FSCP setupListeners() end.");
	}

	/**
	 * @return Set a set of font sizes from 10 to 60 inclusive.
	 */
	private static SortedSet<Number> getFontSizeSet() {
		// The loop adds 51 sizes, from 10 up to 60.
		SortedSet<Number> fontSet = new TreeSet<Number>(new FSNumberComparator(true));
		for (int i = 10; i <= 60; i++) {
			fontSet.add(i);
		}
		return fontSet;
	}

	/**
	 * The create the GUI setup of the panel.
	 */
	private void startGUI() {
		gForeignTextArea.setFont(NativeFontSupport.getFont(
										Preferences.getInstance().getForeignTextAreaFontName(),
										Font.PLAIN, 
										Preferences.getInstance().getComposerForeignTextAreaFontSize()));
		gForeignTextArea.setText(Preferences.getInstance().getComposerText());

		setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(this);


		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(mainPanel);
		// The cast requires the custom text component to be an AWT Component, while the focus
		// order below uses its getComponent result instead.
		mainPanel.add("Center", (Component) gForeignTextArea);

		JPanel keyboardPanel = new JPanel();
		keyboardPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(keyboardPanel);
		keyboardPanel.add(getFontSizeChoicePanel());
		keyboardPanel.add(gKeyboard.getPanel());
		mainPanel.add("South",keyboardPanel);


		add("Center", mainPanel);

		gForeignTextArea.setEditable(true);
		Vector<Component> order = new Vector<Component>();
		order.add(gForeignTextArea.getComponent());
		// The traversal order holds only the text area, so focus cycles back to it.
		FocusTraversalPolicy inOrderFocusTraversalPolicy = new InOrderFocusTraversalPolicy(order);
		this.setFocusTraversalPolicy(inOrderFocusTraversalPolicy);

		getPanelFocus();
	}

	private JPanel getFontSizeChoicePanel() {
		Vector<JComponent> leftVector = new Vector<JComponent>();
		JLabel fontSizeLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_FONT_SIZE, null);
		leftVector.add(fontSizeLabel);
		leftVector.add(UIUtilities.getDummySpacePanel(0));
		
		Vector<JComponent> rightVector = new Vector<JComponent>();
		// Fills the combo with the 10 to 60 size set.
		rightVector.add(UIUtilities.getChoicePanel(gFontSizeChoice, 4, 16, getFontSizeSet(), "", null));
		UIUtilities.prepareButton(gDefaultFontSizeButton, null);
		rightVector.add(gDefaultFontSizeButton);

		Vector<String> tooltipVector = new Vector<String>();
		// One null tooltip per row; the rows pair the label with the choice panel and the spacer
		// with the default button.
		tooltipVector.add(null);
		tooltipVector.add(null);

		JPanel fontSizeChoicePanel = UIUtilities.getSimpleGridBagLayoutPanel(leftVector, rightVector, tooltipVector);

		// Has to run after the combo is filled, because a non-editable combo ignores a selection
		// that is not in its list.
		setFontSizeChoice(Preferences.getInstance().getComposerForeignTextAreaFontSize());
		return fontSizeChoicePanel;
	}
	
	private void setFontSizeChoice(int fontSize) {
		// Turns the int into a string to match the items, so 18 selects "18"; a stored size
		// outside 10 to 60 leaves the selection as it was unless the combo is editable.
		gFontSizeChoice.setSelectedItem(fontSize + "");
	}

	/**
	 * Stores the composed text in the preferences.
	 */
	public void storeText() {
		// The second argument true is passed unchanged to Preferences along with the current text.
		Preferences.getInstance().setComposerText(getForeignText(), true);
	}

	public void displayKey(String aString) {
		gForeignTextArea.displayKey(aString);
	}

	public int getPanelLanguageConstant() {
		return 100;
	}

	/**
	 * These audio, note and wordlist callbacks have empty bodies for this panel.
	 */
	public void setupAudioButtonListeners() {}

	public void adjustAudioButtons() {}

	public void setRecordedAshkenaziHebrew(byte[] bytes) {}

	public void setRecordedSephardiHebrew(byte[] bytes) {}

	public void setRecordedTranslation(byte[] bytes, int translationLanguageConstant) {}

	public void displayEntryInOtherPanels(Entry entry) {
		// Always throws, so callers must not send entries to this panel.
		throw new RuntimeException(SHOULDNT_BE_CALLED_FOR_FSCOMPOSER_PANEL);
	}

	public CommonDisplayPanel getCommonDisplayPanel() {
		return gCommonDisplayPanel;
	}

	public void getPanelFocus() {
		gForeignTextArea.requestFocus();
	}

	public void adjustTextAreas() {
		// Reads both the font name and the composer size again, so it picks up a change to either
		// one.
		gForeignTextArea.setFont(NativeFontSupport.getFont(
										Preferences.getInstance().getForeignTextAreaFontName(),
										Font.PLAIN, 
										Preferences.getInstance().getComposerForeignTextAreaFontSize()));
	}

	public void acceptNoteButton() {}

	public void enableNoteButtons(boolean aBoolean) {}

	public void newWordlistLoaded(Wordlist aWordlist) {}

	public String getForeignText() {
		return gForeignTextArea.getText();
	}

	public void setForeignText(String text) {
		gForeignTextArea.setText(text);
	}

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
    public void update(Observable o, Object arg) {
    	// The cast relies on Preferences being the only Observable registered, in setupListeners.
    	// A new size changes the selection, and the item listener then writes that same size back
    	// and resets the font; an unchanged size fires nothing.
    	Preferences preferences = (Preferences) o;
    	setFontSizeChoice(preferences.getComposerForeignTextAreaFontSize());
	}
}
