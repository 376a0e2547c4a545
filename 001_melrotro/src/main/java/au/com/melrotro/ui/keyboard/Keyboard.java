package au.com.melrotro.ui.keyboard;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelKeyboard;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.comparator.FSStringComparator;
import au.com.melrotro.ui.UIUtilities;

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
 * Keyboard.
 * 
 * A keyboard usable with the mouse or keyboard for inputting foreign characters
 * to a wordlist search form. Each key is described by an array of six fields:
 * file name, key, shifted key, optioned key, alternate key and virtual key.
 */
public class Keyboard implements KeyListener {
    private static final int TEN = 10;
    private static final int FIVE = 5;
    private static final int FOUR = 4;
    private static final int THREE = 3;

    // These are set up according to operating system.
    private final int vkOption;
    private final int vkAlternate;
    private final int vkLeft;
    private final int vkLeftFast;
    private final int vkRight;
    private final int vkRightFast;

    /**
     * Arrays containing information for drawing the keyboard from files and an
     * array of option keys.
     */
    private String[][][] gKeyboardRowList = null;

    private static SortedSet gLanguageSet = null;
    // This vector holds a vector of buttons for each row of keys.
    // This is used for each key row. The keyrows are accessed via the
    // keyboardrowlist array.
    // For each row of keys, each key button is added to a vector and this vector
    // is added to the buttoncollection vector.
    // The buttoncollection vector
    // has a corresponding and identical structure for the buttons to the
    // keyboardrowlist for the keys.

    private final Vector gButtonCollection = new Vector();

    private final KeyboardClient gTargetPanel;

    /**
     * Keyboard GUI panel.
     */
    private final JPanel gPanel;

    /**
     * Shifted keys.
     */
    private boolean gShiftDown = false;

    /**
     * Optioned keys.
     */
    private boolean gOptionDown = false;

    /**
     * Alternated keys.
     */
    private boolean gAlternateDown = false;

    /**
     * Constructor.
     */
    public Keyboard(KeyboardClient aTargetPanel, JComboBox aChoice,
            JButton aSearchButton) {
        gTargetPanel = aTargetPanel;
        if (ModelUtilities.isOSX()) {
            vkOption = KeyEvent.VK_ALT;
            vkAlternate = KeyEvent.VK_META;
        } else {
            // All others.
            vkOption = KeyEvent.VK_CONTROL;
            vkAlternate = KeyEvent.VK_ALT;
        }

        if (ModelUtilities.isOSX()) {
            vkLeft = KeyEvent.VK_LEFT;
            vkLeftFast = -1;
            vkRight = KeyEvent.VK_RIGHT;
            vkRightFast = -2;
        } else {
            // All others.
            vkLeft = KeyEvent.VK_LEFT;
            vkLeftFast = KeyEvent.VK_DOWN;
            vkRight = KeyEvent.VK_RIGHT;
            vkRightFast = KeyEvent.VK_UP;
        }

        String[][][] keyboardRowList = { ModelKeyboard.getKeyboardRowVowelList(),
                ModelKeyboard.getKeyboardRow0List(),
                ModelKeyboard.getKeyboardRow1List(),
                ModelKeyboard.getKeyboardRow2List(),
                ModelKeyboard.getKeyboardRow3List() };
        if (gKeyboardRowList == null) {
            gKeyboardRowList = keyboardRowList;
        }

        gPanel = getKeyboardPanel(aChoice, aSearchButton);
    }

    // Data extraction methods
    private String getFileName(String[] aKeySpecifier) {
        return aKeySpecifier[0];
    }

    private String getForeignKey(String[] aKeySpecifier) {
        return aKeySpecifier[1];
    }

    private String getForeignShiftKey(String[] aKeySpecifier) {
        return aKeySpecifier[2];
    }

    private String getForeignOptionKey(String[] aKeySpecifier) {
        return aKeySpecifier[3];
    }

    private String getForeignAlternateKey(String[] aKeySpecifier) {
        return aKeySpecifier[4];
    }

    private String getVirtualKey(String[] aKeySpecifier) {
        return aKeySpecifier[5];
    }

    /**
     * Return a panel holding the language choice box with the shared language
     * label.
     */
    public static JPanel getLanguageChoicePanel(JComboBox aChoice) {
        return getLanguageChoicePanel(LocaleConstants.SHARED_LANGUAGE_LABEL, aChoice);
    }

    /**
     * Return a panel holding the language choice box with the given label.
     */
    public static JPanel getLanguageChoicePanel(String aLabel, JComboBox aChoice) {
        return UIUtilities.getChoicePanel(aChoice, 8, 16,
                getLanguageSet(), aLabel, null);
    }

    private synchronized static SortedSet getLanguageSet() {
        if (gLanguageSet == null) {
            gLanguageSet = new TreeSet(new FSStringComparator(true));
            for (int i = 0; i < ModelConstantsDependant.LANGUAGE_CHOICE_LIST.length; i++) {
                gLanguageSet.add(ModelConstantsDependant.LANGUAGE_CHOICE_LIST[i]);
            }
        }
        return gLanguageSet;
    }

    /**
     * Instantiate a keyboard panel and define the buttons and keys in the
     * buttoncollection vector.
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
            aPanel.add(getKeyPanel(ModelKeyboard.KEYBOARDPATHS[i],
                    gKeyboardRowList[i]));
        }
        UIUtilities.setDefaultColors(aPanel);
        return aPanel;
    }

    /**
     * Returns the keyboard's GUI panel.
     */
    public JPanel getPanel() {
        return gPanel;
    }

    /**
     * Get a key panel. A key panel arranges one row of keys in a fixed column
     * order. Each row of keys is an array with a keyboard row specifier
     * defining the keys in the middle array and each key's six fields positions
     * defined in the inner array. When the key has been created it is added as
     * a button to a buttoncollection vector.
     */
    private JPanel getKeyPanel(String aDirectory, String[][] aKeyRowSpecifier) {
        Vector aButtonRowCollection = new Vector();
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
     * Get a key.
     */
    private JButton getKey(String aDirectory, final String[] aKeySpecifier) {
        ModelUtilities.logger(4, "getKey() start.");
        String aFilePath = (new StringBuffer()).append(aDirectory).append(getFileName(aKeySpecifier)).toString();
        ImageIcon upImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(".gif").toString()));
        ImageIcon downImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("Down").append(".gif").toString()));

        JButton aButton = new JButton();
        aButton.setIcon(upImageIcon);
        aButton.setPressedIcon(downImageIcon);
        aButton.setSelectedIcon(downImageIcon);
        aButton.setBorder(BorderFactory.createEmptyBorder());
        aButton.setToolTipText(LocaleConstants.SHARED_KEY_TOOL_TIP);
        UIUtilities.setDefaultColors(aButton);
        aButton.setBorderPainted(false);
        aButton.setContentAreaFilled(true);

        // Toggle a modifier key or display the key, then return focus to the
        // target panel.
        aButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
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
     * Set control keys.
     */
    private boolean toggledControlKeys(String aVirtualKey) {
        if (aVirtualKey.equals("SHIFT")) {
            setShiftDown(!getShiftDown());
            return true;
        } else if (aVirtualKey.equals("OPTION")) {
            setOptionDown(!getOptionDown());
            return true;
        } else if (aVirtualKey.equals("ALTERNATE")) {
            setAlternateDown(!getAlternateDown());
            return true;
        }
        return false;
    }

    /**
     * Display the key in the target panel if it is a valid key or generate
     * (cause) the associated key action event (e.g. a delete).
     */
    private void processKey(final String[] aKeySpecifier) {
        String aForeignKey = getForeignKey(aKeySpecifier);
        String aKey = "blank";
        if (aForeignKey.equals("CLEAR")) {
            aKey = "CLEAR";
        } else if (aForeignKey.equals("BACKSPACE")) {
            aKey = "BACKSPACE";
        } else if (aForeignKey.equals("LEFT")) {
            aKey = "LEFT";
        } else if (aForeignKey.equals("RIGHT")) {
            aKey = "RIGHT";
        } else if (aForeignKey.equals("LEFT_FAST")) {
            aKey = "LEFT_FAST";
        } else if (aForeignKey.equals("RIGHT_FAST")) {
            aKey = "RIGHT_FAST";
        } else if (getShiftDown()) {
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
        ModelUtilities.logger(5, (new StringBuffer()).append("aKey = ")
                .append(aKey).append(". length = ").append(aKey.length())
                .append(".").toString());
        if (aKey != "blank") {
            gTargetPanel.displayKey(aKey);
        }
    }

    /**
     * Update every key's icons to reflect the current modifier state.
     */
    private void alternateButtons() {
        ModelUtilities.logger(THREE, "alternateButtons start.");
        for (int i = 0; i < gKeyboardRowList.length; i++) {
            Vector aButtonRowCollection = (Vector) gButtonCollection.elementAt(i);
            for (int j = 0; j < gKeyboardRowList[i].length; j++) {
                JButton aButton = (JButton) aButtonRowCollection.elementAt(j);
                alternateButton(i, j, aButton);
            }
        }
        ModelUtilities.logger(THREE, "alternateButtons end.");
    }

    /**
     * Change shifted and optioned buttons in the KeyPanel.
     */
    private void alternateButton(int i, int j, JButton aButton) {
        String aFilePath = ModelKeyboard.KEYBOARDPATHS[i];
        String aFileName = getFileName(gKeyboardRowList[i][j]);
        String ShiftedKey = getForeignShiftKey(gKeyboardRowList[i][j]);
        String ShiftedOptionedKey = getForeignOptionKey(gKeyboardRowList[i][j]);
        String ShiftedOptionedAlternateKey = getForeignAlternateKey(gKeyboardRowList[i][j]);

        // Default to the unmodified images.
        ImageIcon newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(aFileName).append(".gif").toString()));
        ImageIcon newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(aFileName).append("Down").append(".gif").toString()));

        if (getVirtualKey(gKeyboardRowList[i][j]).equals("SHIFT")) {
            aButton.setSelected(getShiftDown());
            return;
        } else if (getVirtualKey(gKeyboardRowList[i][j]).equals("OPTION")) {
            aButton.setSelected(getOptionDown());
            return;
        } else if (getVirtualKey(gKeyboardRowList[i][j]).equals("ALTERNATE")) {
            aButton.setSelected(getAlternateDown());
            return;
        } else if (getShiftDown() && getOptionDown() && getAlternateDown()) {
            if (ShiftedOptionedAlternateKey.equals("")) {
                // Undefined failsafe
                ModelUtilities.logger(FIVE, new StringBuffer()
                        .append("shiftedOptionedAlternateKey=\"\"")
                        .toString());
            } else if (ShiftedOptionedAlternateKey.equals("blank")) {
                // The shift option alternate key is blank.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            } else {
                // Show the shifted, optioned and alternated image with a
                // blank pressed image.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(aFileName).append("ShiftOptionAlternate").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            }
        } else if (getShiftDown() && getOptionDown()) {
            if (ShiftedOptionedKey.equals("")) {
                // Undefined failsafe
                ModelUtilities.logger(FIVE, new StringBuffer().append("shiftedOptionedKey=\"\"").toString());
            } else if (ShiftedOptionedKey.equals("blank")) {
                // The shift option key is blank.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            } else {
                // Show the shifted and optioned image with a blank pressed
                // image.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(aFileName).append("ShiftOption").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            }
        } else if (getShiftDown()) {
            if (ShiftedKey.equals("") || ShiftedKey.equals(" ")) {
                // Undefined failsafe
                ModelUtilities.logger(FIVE, new StringBuffer().append("shiftedKey").toString());
            } else if (ShiftedKey.equals("blank")) {
                // The key is blank.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            } else {
                // Show the shifted image with a blank pressed image.
                newUpImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append(aFileName).append("Shift").append(".gif").toString()));
                newDownImageIcon = new ImageIcon(ModelUtilities.getURL((new StringBuffer(aFilePath)).append("blank").append("Down").append(".gif").toString()));
            }
        }

        aButton.setIcon(newUpImageIcon);
        aButton.setPressedIcon(newDownImageIcon);
    }

    /**
     * Set Shift key status.
     */
    private void setShiftDown(boolean shiftDown) {
        if (shiftDown != gShiftDown) {
            if (!getOptionDown() && !getAlternateDown()) {
                gShiftDown = shiftDown;
                alternateButtons();
            }
        }
    }

    /**
     * Return Shift key status.
     */
    private boolean getShiftDown() {
        return gShiftDown;
    }

    /**
     * Set Option key status.
     */
    private void setOptionDown(boolean optionDown) {
        if (optionDown != gOptionDown) {
            if (getShiftDown()
                    && !getAlternateDown()) {
                gOptionDown = optionDown;
                alternateButtons();
            }
        }
    }

    /**
     * Return Option key status.
     */
    private boolean getOptionDown() {
        return gOptionDown;
    }

    /**
     * Set Alternate key status.
     */
    private void setAlternateDown(boolean alternateDown) {
        // There should not be any buttons with the alternate key down and
        // shift and option not.
        // This is extra protection against programming errors
        if (alternateDown != gAlternateDown) {
            if (getOptionDown()) {
                gAlternateDown = alternateDown;
                alternateButtons();
            }
        }
    }

    /**
     * Return Alternate key status.
     */
    private boolean getAlternateDown() {
        return gAlternateDown;
    }

    /**
     * Simulated keyboard strokes into the program must be hooked from here into
     * any buttons which match those keys. They can all be run through here
     * including substitute keys, shift keys, control keys and modifiers.
     */
    private void pressKeys(String keyCodeString) {
        for (int i = 0; i < gKeyboardRowList.length; i++) {
            for (int j = 0; j < gKeyboardRowList[i].length; j++) {
                String[] aKeySpecifier = gKeyboardRowList[i][j];
                if (keyCodeString.equals(getVirtualKey(aKeySpecifier))) {
                    Vector aButtonRowCollection = (Vector) gButtonCollection.elementAt(i);
                    JButton aButton = (JButton) aButtonRowCollection.elementAt(j);
                    aButton.doClick(100);
                }
            }
        }
    }

    /**
     * Prepare a key code into a string.
     */
    private String prepareKeyCodeString(int anInt) {
        if (anInt == KeyEvent.VK_BACK_SPACE) {
            return "BACKSPACE";
        } else if (anInt == KeyEvent.VK_SHIFT) {
            return "SHIFT";
        } else if (anInt == vkOption) {
            return "OPTION";
        } else if (anInt == vkAlternate) {
            return "ALTERNATE";
        } else if (anInt == KeyEvent.VK_LEFT || anInt == vkLeft) {
            return "LEFT";
        } else if (anInt == KeyEvent.VK_DOWN || anInt == vkLeftFast) {
            return "LEFT_FAST";
        } else if (anInt == KeyEvent.VK_RIGHT || anInt == vkRight) { // Run time constant. Cannot be used to work in a switch statement.
            return "RIGHT";
        } else if (anInt == KeyEvent.VK_UP || anInt == vkRightFast) {
            return "RIGHT_FAST";
        // Keypad arrow keys.
        } else if (anInt == KeyEvent.VK_KP_LEFT) {
            return "LEFT";
        } else if (anInt == KeyEvent.VK_KP_DOWN) {
            return "LEFT_FAST";
        } else if (anInt == KeyEvent.VK_KP_RIGHT) {
            return "RIGHT";
        } else if (anInt == KeyEvent.VK_KP_UP) {
            return "RIGHT_FAST";
        } else {
            return Integer.toString(anInt);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (!e.isAltDown() && !e.isControlDown() && !e.isMetaDown() && !e.isShiftDown()) {
            String keyCodeString = prepareKeyCodeString(e.getKeyCode());
            if (!toggledControlKeys(keyCodeString)) {
                pressKeys(keyCodeString);
            }
            ModelUtilities.logger(2, new StringBuffer().append("keyReleased is: ")
                    .append(keyCodeString).toString());
        } else {
            ModelUtilities.logger(2, "keyReleased discarding event.");
        }
    }
} // End KeyBoard
