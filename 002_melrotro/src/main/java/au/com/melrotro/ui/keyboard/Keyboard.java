package au.com.melrotro.ui.keyboard;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelKeyboard;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.UIUtilities;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The Class Keyboard.
 */
public class Keyboard implements KeyListener {

	/** The Constant TEN. */
	private static final int TEN = 10;

	/** The Constant FIVE. */
	private static final int FIVE = 5;

	/** The Constant FOUR. */
	private static final int FOUR = 4;

	/** The Constant THREE. */
	private static final int THREE = 3;

	/** The v k_ option. */
	private final int vkOption;

	/** The v k_ alternate. */
	private final int vkAlternate;

	/** The v k_ left. */
	private final int vkLeft;

	/** The v k_ left fast. */
	private final int vkLeftFast;

	/** The v k_ right. */
	private final int vkRight;

	/** The v k_ right fast. */
	private final int vkRightFast;

	/**
	 * The Class ImageIcons.
	 */
	private static class ImageIcons {

		/** The new up image icon. */
		private ImageIcon newUpImageIcon;

		/** The new down image icon. */
		private ImageIcon newDownImageIcon;

		/**
		 * Gets the new up.
		 * 
		 * @return the new up
		 */
		public ImageIcon getNewUp() {
			return newUpImageIcon;
		}

		/**
		 * Sets the new up.
		 * 
		 * @param newUp the new up
		 */
		public void setNewUp(ImageIcon newUp) {
			newUpImageIcon = newUp;
		}

		/**
		 * Gets the new down.
		 * 
		 * @return the new down
		 */
		public ImageIcon getNewDown() {
			return newDownImageIcon;
		}

		/**
		 * Sets the new down.
		 * 
		 * @param newDown the new down
		 */
		public void setNewDown(ImageIcon newDown) {
			newDownImageIcon = newDown;
		}
	}

	/** The g keyboard row list. */
	private String[][][] gKeyboardRowList = null;

	/** The g language set. */
	private static SortedSet<String> gLanguageSet = null;

	/** The g button collection. */
	private final Vector<Vector<JButton>> gButtonCollection =
			new Vector<>(); // of Vector of buttons

	/** The g target panel. */
	private final KeyboardClient gTargetPanel;

	/** The g panel. */
	private final JPanel gPanel;

	/** The g shift down. */
	private boolean gShiftDown = false;

	/** The g option down. */
	private boolean gOptionDown = false;

	/** The g alternate down. */
	private boolean gAlternateDown = false;

	/**
	 * Instantiates a new keyboard.
	 * 
	 * @param aTargetPanel
	 *            the a target panel
	 * @param aChoice
	 *            the a choice
	 * @param aSearchButton
	 *            the a search button
	 */
	public Keyboard(KeyboardClient aTargetPanel, JComboBox aChoice,
			JButton aSearchButton) {

		gTargetPanel = aTargetPanel;

		if (ModelUtilities.isOSX()) {
			vkOption = KeyEvent.VK_ALT;
			vkAlternate = KeyEvent.VK_META;
		} else {
			vkOption = KeyEvent.VK_CONTROL;
			vkAlternate = KeyEvent.VK_ALT;
		}

		if (ModelUtilities.isOSX()) {
			vkLeft = KeyEvent.VK_LEFT;
			vkLeftFast = -1;
			vkRight = KeyEvent.VK_RIGHT;
			vkRightFast = -2;
		} else {
			vkLeft = KeyEvent.VK_LEFT;
			vkLeftFast = KeyEvent.VK_DOWN;
			vkRight = KeyEvent.VK_RIGHT;
			vkRightFast = KeyEvent.VK_UP;
		}

		String[][][] keyboardRowList = new String[][][] {
				ModelKeyboard.getKeyboardRowVowelList(),
				ModelKeyboard.getKeyboardRow0List(),
				ModelKeyboard.getKeyboardRow1List(),
				ModelKeyboard.getKeyboardRow2List(),
				ModelKeyboard.getKeyboardRow3List() };

		if (gKeyboardRowList == null) {
			gKeyboardRowList = keyboardRowList;
		}

		gPanel = getKeyboardPanel(aChoice, aSearchButton);
	}

	/**
	 * Gets the file name.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the file name
	 */
	private String getFileName(String[] aKeySpecifier) {
		return aKeySpecifier[0];
	}

	/**
	 * Gets the foreign key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the foreign key
	 */
	private String getForeignKey(String[] aKeySpecifier) {
		return aKeySpecifier[1];
	}

	/**
	 * Gets the foreign shift key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the foreign shift key
	 */
	private String getForeignShiftKey(String[] aKeySpecifier) {
		return aKeySpecifier[2];
	}

	/**
	 * Gets the foreign option key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the foreign option key
	 */
	private String getForeignOptionKey(String[] aKeySpecifier) {
		return aKeySpecifier[THREE];
	}

	/**
	 * Gets the foreign alternate key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the foreign alternate key
	 */
	private String getForeignAlternateKey(String[] aKeySpecifier) {
		return aKeySpecifier[FOUR];
	}

	/**
	 * Gets the virtual key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the virtual key
	 */
	private String getVirtualKey(String[] aKeySpecifier) {
		return aKeySpecifier[FIVE];
	}

	/**
	 * Gets the language choice panel.
	 * 
	 * @param aChoice
	 *            the a choice
	 * @return the language choice panel
	 */
	public static JPanel getLanguageChoicePanel(JComboBox aChoice) {
		return getLanguageChoicePanel(LocaleConstants.SHARED_LANGUAGE_LABEL,
				aChoice);
	}

	/**
	 * Gets the language choice panel.
	 * 
	 * @param aLabel
	 *            the a label
	 * @param aChoice
	 *            the a choice
	 * @return the language choice panel
	 */
	public static JPanel getLanguageChoicePanel(String aLabel, JComboBox aChoice) {
		return UIUtilities.getChoicePanel(aChoice, 8, 16,
				getLanguageSet(), aLabel, null);
	}

	/**
	 * Gets the language set.
	 * 
	 * @return the language set
	 */
	private static synchronized SortedSet<String> getLanguageSet() {
		if (gLanguageSet == null) {
			gLanguageSet = new TreeSet<>(new FSStringComparator(true));
			for (int i = 0; i < ModelConstantsDependant.LANGUAGE_CHOICE_LIST
					.length(); i++) {
				gLanguageSet
						.add(ModelConstantsDependant.LANGUAGE_CHOICE_LIST
								.getArray(i));
			}
		}
		return gLanguageSet;
	}

	/**
	 * Gets the keyboard panel.
	 * 
	 * @param aChoice
	 *            the a choice
	 * @param aSearchButton
	 *            the a search button
	 * @return the keyboard panel
	 */
	private JPanel getKeyboardPanel(JComboBox aChoice, JButton aSearchButton) {

		JPanel aPanel = new JPanel();
		aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));

		JPanel aFlowPanel = new JPanel();
		aFlowPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(aFlowPanel);

		if (aSearchButton != null) {
			aFlowPanel.add(aSearchButton);
			aFlowPanel.add(UIUtilities.getDummySpacePanel(TEN));
		}

		if (aChoice != null) {
			aFlowPanel.add(getLanguageChoicePanel(aChoice));
		}

		aPanel.add(aFlowPanel);

		for (int i = 0; i < gKeyboardRowList.length; i++) {
			aPanel.add(getKeyPanel(ModelKeyboard.KEYBOARDPATHS.getArray(i),
					gKeyboardRowList[i]));
		}

		UIUtilities.setDefaultColors(aPanel);

		return aPanel;
	}

	/**
	 * Gets the panel.
	 * 
	 * @return the panel
	 */
	public JPanel getPanel() {
		return gPanel;
	}

	/**
	 * Get the row of keys corresponding to aKeyRowSpecifier.
	 * 
	 * @param aDirectory
	 *            the a directory
	 * @param aKeyRowSpecifier
	 *            the a key row specifier
	 * @return the key panel
	 */
	private JPanel getKeyPanel(String aDirectory, String[][] aKeyRowSpecifier) {

		Vector<JButton> aButtonRowCollection = new Vector<>(); // of
																// JButton

		JPanel aPanel = new JPanel();
		aPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		for (int i = 0; i < aKeyRowSpecifier.length; i++) {
			JButton aButton = getKey(aDirectory, aKeyRowSpecifier[i]);

			aButtonRowCollection.addElement(aButton);
			aPanel.add(aButton);
		}

		gButtonCollection.addElement(aButtonRowCollection);

		UIUtilities.setDefaultColors(aPanel);

		return aPanel;
	}

	/**
	 * Gets the key.
	 * 
	 * @param aDirectory
	 *            the a directory
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @return the key
	 */
	private JButton getKey(String aDirectory, String[] aKeySpecifier) {

		ModelUtilities.logger(4, "getKey() start.");

		String aFilePath = aDirectory + getFileName(aKeySpecifier);

		ImageIcon upImageIcon = new ImageIcon(ModelUtilities
				.getURL(aFilePath + ".gif"));

		ImageIcon downImageIcon = new ImageIcon(ModelUtilities
				.getURL(aFilePath + "Down" + ".gif"));

		JButton aButton = new JButton();
		aButton.setIcon(upImageIcon);
		aButton.setPressedIcon(downImageIcon);
		aButton.setSelectedIcon(downImageIcon);
		aButton.setBorder(BorderFactory.createEmptyBorder());
		aButton.setToolTipText(LocaleConstants.SHARED_KEY_TOOL_TIP);

		UIUtilities.setDefaultColors(aButton);

		aButton.setBorderPainted(false);
		aButton.setContentAreaFilled(true);

		aButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!toggledControlKeys(getVirtualKey(aKeySpecifier))) {
					processKey(aKeySpecifier);
				}
				gTargetPanel.getPanelFocus();
			}
		});

		ModelUtilities.logger(4, "getKey() end.");

		return aButton;
	}

	/**
	 * Toggled control keys.
	 * 
	 * @param aVirtualKey
	 *            the a virtual key
	 * @return true, if successful
	 */
	private boolean toggledControlKeys(String aVirtualKey) {
		if (aVirtualKey.equals("SHIFT")) {
			setShiftDown(!getShiftDown());
			return true;
		}

		if (aVirtualKey.equals("OPTION")) {
			setOptionDown(!getOptionDown());
			return true;
		}

		if (aVirtualKey.equals("ALTERNATE")) {
			setAlternateDown(!getAlternateDown());
			return true;
		}

		return false;
	}

	/**
	 * Process key.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 */
	private void processKey(String[] aKeySpecifier) {

		String aForeignKey = getForeignKey(aKeySpecifier);

		String aKey = "blank";

		if (aForeignKey.equals("CLEAR")) {
			aKey = "CLEAR";
		}

		else if (aForeignKey.equals("BACKSPACE")) {
			aKey = "BACKSPACE";
		}

		else if (aForeignKey.equals("LEFT")) {
			aKey = "LEFT";
		}

		else if (aForeignKey.equals("RIGHT")) {
			aKey = "RIGHT";
		}

		else if (aForeignKey.equals("LEFT_FAST")) {
			aKey = "LEFT_FAST";
		}

		else if (aForeignKey.equals("RIGHT_FAST")) {
			aKey = "RIGHT_FAST";
		}

		else {
			aKey = processModifierKeys(aKeySpecifier, aForeignKey);
		}

		ModelUtilities.logger(FIVE, "aKey = " + aKey + ". length = "
				+ aKey.length() + ".");

		if (aKey != "blank") {
			gTargetPanel.displayKey(aKey);
		}

	}

	/**
	 * Process modifier keys.
	 * 
	 * @param aKeySpecifier
	 *            the a key specifier
	 * @param aForeignKey
	 *            the a foreign key
	 * @return the string
	 */
	private String processModifierKeys(String[] aKeySpecifier,
			String aForeignKey) {
		String aKey;
		if (getShiftDown()) {
			if (getOptionDown()) {
				if (getAlternateDown()) {
					aKey = getForeignAlternateKey(aKeySpecifier);
				} else {
					aKey = getForeignOptionKey(aKeySpecifier);
				}
			} else {
				aKey = getForeignShiftKey(aKeySpecifier);
			}
		} else {
			aKey = aForeignKey;
		}
		return aKey;
	}

	/**
	 * Altemate the buttons.
	 */
	private void alternateButtons() {

		ModelUtilities.logger(THREE, "alternateButtons start.");

		for (int i = 0; i < gKeyboardRowList.length; i++) {
			Vector<JButton> aButtonRowCollection = gButtonCollection.elementAt(i);
			for (int j = 0; j < gKeyboardRowList[i].length; j++) {
				JButton aButton = aButtonRowCollection.elementAt(j);
				alternateButton(i, j, aButton);
			}
		}

		ModelUtilities.logger(THREE, "alternateButtons end.");
	}

	/**
	 * Alternate button.
	 * 
	 * @param i
	 *            the i
	 * @param j
	 *            the j
	 * @param aButton
	 *            the a button
	 */
	private void alternateButton(int i, int j, JButton aButton) {

		String aFilePath = ModelKeyboard.KEYBOARDPATHS.getArray(i);
		String aFileName = getFileName(gKeyboardRowList[i][j]);
		String shiftedKey = getForeignShiftKey(gKeyboardRowList[i][j]);
		String shiftedOptionedKey = getForeignOptionKey(gKeyboardRowList[i][j]);
		String shiftedOptionedAlternateKey = getForeignAlternateKey(gKeyboardRowList[i][j]);

		ImageIcons imageIcons = new ImageIcons();
		imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
				+ aFileName + ".gif")));
		imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
				+ aFileName + "Down" + ".gif")));

		if (getVirtualKey(gKeyboardRowList[i][j]).equals("SHIFT")) {
			aButton.setSelected(getShiftDown());
			return;
		}

		if (getVirtualKey(gKeyboardRowList[i][j]).equals("OPTION")) {
			aButton.setSelected(getOptionDown());
			return;
		}

		if (getVirtualKey(gKeyboardRowList[i][j]).equals("ALTERNATE")) {
			aButton.setSelected(getAlternateDown());
			return;
		}

		if (getShiftDown() && getOptionDown() && getAlternateDown()) {
			doShiftedOptionAlternate(aFilePath, aFileName,
					shiftedOptionedAlternateKey, imageIcons);
		}

		else if (getShiftDown() && getOptionDown()) {
			doShiftOption(aFilePath, aFileName, shiftedOptionedKey, imageIcons);
		}

		else if (getShiftDown()) {
			doShift(aFilePath, aFileName, shiftedKey, imageIcons);
		}

		aButton.setIcon(imageIcons.getNewUp());
		aButton.setPressedIcon(imageIcons.getNewDown());
	}

	/**
	 * Do shifted option alternate.
	 * 
	 * @param aFilePath
	 *            the a file path
	 * @param aFileName
	 *            the a file name
	 * @param shiftedOptionedAlternateKey
	 *            the shifted optioned alternate key
	 * @param imageIcons
	 *            the up and down image icons to update
	 */
	private void doShiftedOptionAlternate(String aFilePath, String aFileName,
			String shiftedOptionedAlternateKey, ImageIcons imageIcons) {
		if (shiftedOptionedAlternateKey.equals("")) {
			ModelUtilities.logger(FIVE,
					"shiftedOptionedAlternateKey=\"\"");
		} else if (shiftedOptionedAlternateKey.equals("blank")) {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + ".gif")));
			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		} else {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ aFileName + "ShiftOptionAlternate" + ".gif")));

			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		}
	}

	/**
	 * Do shift in optionKey.
	 * 
	 * @param aFilePath
	 *            the a file path
	 * @param aFileName
	 *            the a file name
	 * @param shiftedOptionedKey
	 *            the shifted optioned key
	 * @param imageIcons
	 *            the up and down image icons to update
	 */
	private void doShiftOption(String aFilePath, String aFileName,
			String shiftedOptionedKey, ImageIcons imageIcons) {
		if (shiftedOptionedKey.equals("")) {
			ModelUtilities.logger(FIVE, "shiftedOptionedKey=\"\"");
		} else if (shiftedOptionedKey.equals("blank")) {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + ".gif")));
			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		} else {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ aFileName + "ShiftOption" + ".gif")));

			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		}
	}

	/**
	 * Do shift.
	 * 
	 * @param aFilePath
	 *            the a file path
	 * @param aFileName
	 *            the a file name
	 * @param shiftedKey
	 *            the shifted key
	 * @param imageIcons
	 *            the up and down image icons to update
	 */
	private void doShift(String aFilePath, String aFileName,
			String shiftedKey, ImageIcons imageIcons) {
		if (shiftedKey.equals("") || shiftedKey.equals(" ")) {
			ModelUtilities.logger(FIVE, "shiftedKey");
		} else if (shiftedKey.equals("blank")) {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + ".gif")));
			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		} else {
			imageIcons.setNewUp(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ aFileName + "Shift" + ".gif")));

			imageIcons.setNewDown(new ImageIcon(ModelUtilities.getURL(aFilePath
					+ "blank" + "Down" + ".gif")));
		}
	}

	/**
	 * Sets the shift down.
	 * 
	 * @param shiftDown
	 *            the new shift down
	 */
	private void setShiftDown(boolean shiftDown) {
		// already processed
		if (shiftDown != gShiftDown) {
			if (getOptionDown() || getAlternateDown()) {
				// error
			} else {
				gShiftDown = shiftDown;
				alternateButtons();
			}
		}
	}

	/**
	 * Gets the shift down.
	 * 
	 * @return the shift down
	 */
	private boolean getShiftDown() {
		return gShiftDown;
	}

	/**
	 * Sets the option down.
	 * 
	 * @param optionDown
	 *            the new option down
	 */
	private void setOptionDown(boolean optionDown) {
		// already processed
		if (optionDown != gOptionDown) {
			if (!getShiftDown()) {
				// error
			}

			else if (getAlternateDown()) {
				// error
			}

			else {
				gOptionDown = optionDown;
				alternateButtons();
			}
		}
	}

	/**
	 * Gets the option down.
	 * 
	 * @return the option down
	 */
	private boolean getOptionDown() {
		return gOptionDown;
	}

	/**
	 * Sets the alternate down.
	 * 
	 * @param alternateDown
	 *            the new alternate down
	 */
	private void setAlternateDown(boolean alternateDown) {
		// already processed
		if (alternateDown != gAlternateDown) {
			if (!getOptionDown()) {
				// error
			} else {
				gAlternateDown = alternateDown;
				alternateButtons();
			}
		}
	}

	/**
	 * Gets the alternate down.
	 * 
	 * @return the alternate down
	 */
	private boolean getAlternateDown() {
		return gAlternateDown;
	}

	/**
	 * Press keys.
	 * 
	 * @param keyCodeString
	 *            the key code string
	 */
	private void pressKeys(String keyCodeString) {
		for (int i = 0; i < gKeyboardRowList.length; i++) {
			for (int j = 0; j < gKeyboardRowList[i].length; j++) {
				String[] aKeySpecifier = gKeyboardRowList[i][j];
				if (keyCodeString.equals(getVirtualKey(aKeySpecifier))) {
					Vector<JButton> aButtonRowCollection = gButtonCollection.elementAt(i);
					JButton aButton = aButtonRowCollection.elementAt(j);
					aButton.doClick(TEN * 10);
				}
			}
		}
	}

	/**
	 * Prepare key code string.
	 * 
	 * @param anInt
	 *            the an int
	 * @return the string
	 */
	@NonNull
	private String prepareKeyCodeString(int anInt) {
		String returnString = null;
		if (anInt == KeyEvent.VK_BACK_SPACE) {
			returnString = "BACKSPACE";
		}

		else if (anInt == KeyEvent.VK_SHIFT) {
			returnString = "SHIFT";
		} else if (anInt == vkOption) {
			returnString = "OPTION";
		} else if (anInt == vkAlternate) {
			returnString = "ALTERNATE";
		} else if (anInt == KeyEvent.VK_LEFT || anInt == vkLeft) {
			returnString = "LEFT";
		}

		else {
			returnString = prepareKeyCodeStringPartOne(anInt);
		}
		return returnString;
	}

	/**
	 * Prepare key code string part one.
	 * 
	 * @param anInt
	 *            the an int
	 * @return the string
	 */
	private String prepareKeyCodeStringPartOne(int anInt) {
		String returnString = "" + anInt;
		if (anInt == KeyEvent.VK_DOWN || anInt == vkLeftFast) {
			returnString = "LEFT_FAST";
		} else if (anInt == KeyEvent.VK_RIGHT || anInt == vkRight) {
			returnString = "RIGHT";
		} else if (anInt == KeyEvent.VK_UP || anInt == vkRightFast) {
			returnString = "RIGHT_FAST";
		} else if (anInt == KeyEvent.VK_KP_LEFT) {
			returnString = "LEFT";
		} else if (anInt == KeyEvent.VK_KP_DOWN) {
			returnString = "LEFT_FAST";
		} else if (anInt == KeyEvent.VK_KP_RIGHT) {
			returnString = "RIGHT";
		} else if (anInt == KeyEvent.VK_KP_UP) {
			returnString = "RIGHT_FAST";
		}
		return returnString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent
	 * )
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// ALT key is alt, META is command

		if (e.isAltDown() || e.isControlDown() || e.isMetaDown()
				|| e.isShiftDown()) {
			ModelUtilities.logger(2, "keyReleased discarding event.");
		}

		else {
			String keyCodeString = prepareKeyCodeString(e.getKeyCode());
			if (!toggledControlKeys(keyCodeString)) {
				pressKeys(keyCodeString);
			}
			ModelUtilities.logger(2, "keyReleased is: " + keyCodeString);
		}
	}
}
