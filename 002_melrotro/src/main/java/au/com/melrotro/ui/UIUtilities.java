/*
 * Static helpers that give Swing widgets one shared look and build small labelled panels from
 * them. Colours come from UIConstants and fonts from NativeFontSupport. Most builders colour
 * through setDefaultColors, which on non-OSX platforms leaves plain buttons, combo boxes and
 * sliders with their look-and-feel colours. Two pieces of static state are filled on first use:
 * the desktop rendering-hints map, which a toolkit listener clears when the platform hints change,
 * and three combo-box widths. The other helpers show dialogs and a splash screen, append to a text
 * area on the event thread, render components into images, and convert wordlist files.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.textcomponent.CustomTextComponent;
import au.com.melrotro.ui.textcomponent.CustomTextComponentInterface;

import com.sun.istack.NotNull;

import java.awt.AWTKeyStroke;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Holds only static members; the private constructor below stops anyone from creating an instance.
 */
public final class UIUtilities {

    /**
     * Used as both x and y for the temporary window in componentToImageOffScreenDisplay, so that
     * window sits far from the usual visible screen area while it is briefly shown.
     */
    private static final int OFFSCREEN_WINDOW_LOCATION = 9999;

    private static final String NEWLINE = "\n";
    private static final String ONE_SPACE_STRING = " ";

    /**
     * Vertical pixel offset between the top edge of the reflected image and its mirrored content
     * in reflectedRichClientImage.
     */
    private static final int REFLECTION_GAP = 1;
    /**
     * Share of the image height over which the reflection fades from its start alpha to fully
     * transparent.
     */
    private static final float REFLECTION_GRADIENT_FULL_ONE_FRACTION = 0.555f;
    /**
     * Alpha that the reflection starts with at its top row, so even the brightest part is only
     * half opaque.
     */
    private static final float REFLECTION_ALPHA_NON_PERFECT_MIRROR_START = 0.5f;
    private static final String AWT_FONT_DESKTOPHINTS = "awt.font.desktophints";
    /**
     * Cached result of desktopRenderingHints(); it is null until the first call and again after
     * the toolkit reports a change to the font hints property.
     */
    private static Map<RenderingHints.Key, Object> desktopRenderingHints;

    private static final float ZERO_F = 0.0f;
    private static final float ONE_F = 1.0f;

    private static final int TEN = 10;
    private static final int FOUR = 4;

    /**
     * Each name comes from creating one throwaway widget when the class loads. setDefaultColors
     * compares these names for exact equality, so a subclass of JButton, JComboBox or JSlider does
     * not match them.
     */
    private static final String J_BUTTON_CLASS_NAME = new JButton().getClass().getName();
    private static final String J_COMBO_BOX_CLASS_NAME = new JComboBox<String>().getClass().getName();
    private static final String J_SLIDER_CLASS_NAME = new JSlider().getClass().getName();

    /**
     * Preferred widths for the small, medium and large choice sizes, built by getChoiceSize on its
     * first call and reused afterwards.
     */
    private static Dimension gSmallChoiceDimension;
    private static Dimension gMediumChoiceDimension;
    private static Dimension gLargeChoiceDimension;

    private UIUtilities() {
    }

    /**
     * Loads the splash image from the classpath. If the resource is missing, nothing is shown and
     * aFrame is returned unchanged, even when it is null. With a null frame, SplashWindow.splash
     * creates the frame and that frame is returned. Otherwise a SplashWindow owned by aFrame is
     * shown and aFrame itself is returned.
     */
    public static Frame splashDialog(Frame aFrame, final boolean canDismiss) {
        ModelUtilities.logger(3, "splashDialog start.");
        // save time and make your own frame
        URL url = MelroTro.class
                .getResource("/JavaSupport/splashScreen440x292.jpeg");
        if (url != null) {
            if (aFrame == null) {
                ModelUtilities.logger(3, "splashDialog making a frame end.");
                return SplashWindow.splash(Toolkit.getDefaultToolkit().createImage(url), canDismiss);

            }

            final SplashWindow splash = new SplashWindow(aFrame, aFrame.getToolkit().createImage(url), canDismiss);

            splash.setVisible(true);
        }
        ModelUtilities.logger(3, "splashDialog end.");
        return aFrame; // we didn't create it before

    }

    /**
     * Synchronized so that concurrent first calls build only one map. The returned map is the
     * cached object itself, so any change a caller makes to it affects later callers.
     */
    @SuppressWarnings("unchecked")
    @NotNull
    public synchronized static Map<RenderingHints.Key, Object> desktopRenderingHints() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (desktopRenderingHints == null) {// cache on demand for event dispatch thread
            // getDesktopProperty returns Object, hence the unchecked cast. The value is null when
            // the platform does not publish font hints.
            desktopRenderingHints = (Map<RenderingHints.Key, Object>) toolkit.getDesktopProperty(AWT_FONT_DESKTOPHINTS);
            // When the desktop font hints change, the listener drops the cache so the next call
            // reads the new hints and adds antialiasing again.
            toolkit.addPropertyChangeListener(AWT_FONT_DESKTOPHINTS,
                    new PropertyChangeListener() {

                        public void propertyChange(PropertyChangeEvent evt) {
                            desktopRenderingHints = null;
                        }

                    }
            );
            // With no platform hints, the map starts empty, so the two antialiasing entries below
            // become the only hints.
            if (desktopRenderingHints == null) {
                desktopRenderingHints = new HashMap<RenderingHints.Key, Object>();
            }
            desktopRenderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            desktopRenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        return desktopRenderingHints;

    }

    /**
     * Colours are set before enabling, so a read-only field shows the disabled text colour on
     * white. Enabled and editable both follow isEditable, so a non-editable field can't take focus
     * for selection either.
     */
    public static void prepareTextField(final JTextField aTextField, final boolean isEditable) {
        aTextField.setFont(NativeFontSupport.getDefaultFont());
        setDefaultDisabledTextColors(aTextField, true);
        aTextField.setEnabled(isEditable);
        aTextField.setEditable(isEditable);

    }

    /**
     * Unlike setDefaultDisabledTextColors, disabled text here uses the normal foreground colour,
     * so a disabled component reads like ordinary text.
     */
    public static void setDefaultTextColors(final JTextComponent aJTextComponent) {
        setDefaultColors(aJTextComponent);
        aJTextComponent.setDisabledTextColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        aJTextComponent.setSelectionColor(UIConstants.DEFAULT_SELECTED_TEXT_COLOR);

    }

    /**
     * Sets colours directly instead of going through setDefaultColors, so the background is white
     * on every platform and for every component class.
     */
    public static void setDefaultStatisticsTextColors(final JTextComponent aJTextComponent) {
        aJTextComponent.setOpaque(true);
        aJTextComponent.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);
        aJTextComponent.setBackground(UIConstants.WHITE);

        aJTextComponent.setDisabledTextColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        aJTextComponent.setSelectionColor(UIConstants.DEFAULT_SELECTED_TEXT_COLOR);

    }

    /**
     * Makes the component opaque so that its background colour is actually painted. The cast picks
     * the Component overload; without it, the call would resolve back to this method.
     */
    public static void setDefaultColors(final JComponent aJComponent) {
        aJComponent.setOpaque(true);
        try {
            setDefaultColors((Component) aJComponent);
        } catch (ClassCastException e) {
            ModelUtilities.logger(0, "setDefaultColors() " + e);
        }

    }

    /**
     * On OSX every component is coloured. Elsewhere, only components whose exact class is JButton,
     * JComboBox or JSlider keep the look-and-feel colours. For example, on a PC a plain JButton is
     * skipped, but an anonymous JButton subclass has a different class name and is coloured.
     */
    public static void setDefaultColors(final Component aComponent) {
        String aComponentClassName = aComponent.getClass().getName();
        if (ModelUtilities.isOSX() || (!aComponentClassName.equals(J_BUTTON_CLASS_NAME) && !aComponentClassName.equals(J_COMBO_BOX_CLASS_NAME) && !aComponentClassName.equals(J_SLIDER_CLASS_NAME))) {
            aComponent.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);
            aComponent.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);
        } else {
            ModelUtilities.logger(3, "don't colour these non osx components " + aComponentClassName);
        }

    }

    /**
     * whiteBackground=false leaves the current background alone. The repaint makes the new colours
     * show at once instead of on the next natural repaint.
     */
    public static void setDefaultDisabledTextColors(final JTextComponent aJTextComponent, final boolean whiteBackground) {
        aJTextComponent.setDisabledTextColor(UIConstants.DEFAULT_DISABLED_TEXT_COLOR);
        aJTextComponent.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);
        aJTextComponent.setSelectionColor(UIConstants.DEFAULT_SELECTED_TEXT_COLOR);
        if (whiteBackground) {
            aJTextComponent.setBackground(UIConstants.WHITE);
        }
        aJTextComponent.repaint();

    }

    public static void setDefaultHighlyVisibleTextColors(final JTextComponent aJTextComponent) {
        aJTextComponent.setDisabledTextColor(UIConstants.DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR);
        aJTextComponent.repaint();

    }

    /**
     * The custom text component takes its disabled-style colour through setTextColor rather than
     * setDisabledTextColor.
     */
    public static void setDefaultDisabledTextColors(final CustomTextComponentInterface customTextComponentInterface) {
        customTextComponentInterface.setTextColor(UIConstants.DEFAULT_DISABLED_TEXT_COLOR);
        customTextComponentInterface.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);

    }

    public static void setDefaultHighlyVisibleTextColors(final CustomTextComponentInterface customTextComponentInterface) {
        customTextComponentInterface.setTextColor(UIConstants.DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR);

    }

    /**
     * loadOrSave is passed straight to FileDialog as its mode, so it should be FileDialog.LOAD or
     * FileDialog.SAVE. The dialog is modal, so setVisible blocks until the user closes it.
     */
    public static String browseForFile(final JFrame aJFrame, final int loadOrSave) {
        FileDialog fd = new FileDialog(aJFrame, LocaleConstants.SHARED_FILE_DIALOG, loadOrSave);
        centerIt(fd);
        fd.setVisible(true);
        String path = fd.getDirectory();
        String filename = fd.getFile();
        // The path is joined first and replaced when either part is null, as happens when the user
        // cancels. Callers then receive "UNDEFINED" instead of a path.
        String aFilePath = path + filename;
        if (path == null || filename == null) {
            aFilePath = "UNDEFINED";
        }
        return aFilePath;

    }

    /**
     * A maximumRowCount of zero or less keeps the combo box's default row count. theSize picks one
     * of the cached widths through getChoiceSize.
     */
    public static void prepareChoice(final JComboBox aChoice, final int theSize, final int maximumRowCount) {
        aChoice.setFont(NativeFontSupport.getDefaultFont());
        if (maximumRowCount > 0) {
            aChoice.setMaximumRowCount(maximumRowCount);
        }
        setDefaultColors(aChoice);
        aChoice.setPreferredSize(getChoiceSize(theSize));

    }

    /**
     * Only 4 and 8 are matched exactly. Any other value, such as 10 or 22, gets the 22-character
     * width. All three widths are measured together on the first call.
     */
    private static Dimension getChoiceSize(final int theSize) {
        if (gSmallChoiceDimension == null) {
            gSmallChoiceDimension = getDimension(FOUR);
        }
        if (gMediumChoiceDimension == null) {
            gMediumChoiceDimension = getDimension(8);
        }
        if (gLargeChoiceDimension == null) {
            gLargeChoiceDimension = getDimension(22);
        }
        if (theSize == FOUR) {
            return gSmallChoiceDimension;
        }

        if (theSize == 8) {
            return gMediumChoiceDimension;
        }

        return gLargeChoiceDimension;

    }

    /**
     * Measures a throwaway combo box holding a run of 'a' characters. For example, 4 gives "aaaa",
     * and its preferred width becomes the result. The height is 0 because only the width is used.
     */
    private static Dimension getDimension(final int theNumberOfSpaces) {
        JComboBox aJComboBox;
        aJComboBox = new JComboBox();
        String aString = "";
        for (int i = 0; i < theNumberOfSpaces; i++) {
            aString = aString + "a";
        }
        aJComboBox.addItem(aString);
        return new Dimension((int)aJComboBox.getPreferredSize().getWidth(), 0); // only the width is used

    }

    /**
     * Alignment 0.5 centres the button horizontally when its container uses BoxLayout.
     */
    public static void prepareButton(final JButton aButton, final String aTooltip) {
        aButton.setFont(NativeFontSupport.getDefaultFont());
        aButton.setToolTipText(aTooltip);
        setDefaultColors(aButton);
        aButton.setAlignmentX(0.5f);

    }

    public static JLabel prepareSmallLabel(final String labelName, final String toolTipText) {
        return prepareSmallLabel(labelName, toolTipText, SwingConstants.RIGHT);

    }

    /**
     * A leading space is added to the label text so it does not touch the left edge. The 4-pixel
     * empty border above and below gives rows built from these labels some breathing room.
     */
    public static JLabel prepareSmallLabel(final String labelName, final String toolTipText, final int swingConstant) {
        JLabel aLabel = new JLabel(ONE_SPACE_STRING + labelName, swingConstant);
        setDefaultColors(aLabel);
        aLabel.setFont(NativeFontSupport.getDefaultFont());
        aLabel.setToolTipText(toolTipText);
        aLabel.setBorder(BorderFactory.createEmptyBorder(FOUR, 0, FOUR, 0)); // space above and below
        return aLabel;

    }

    /**
     * No leading space is added here, and the bold default font is used. Otherwise it matches
     * prepareSmallLabel.
     */
    public static JLabel prepareLargeLabel(final String labelName, final String toolTipText, final int swingConstant) {
        JLabel aLabel = new JLabel(labelName, swingConstant);
        setDefaultColors(aLabel);
        aLabel.setFont(NativeFontSupport.getDefaultBoldFont());
        aLabel.setToolTipText(toolTipText);
        aLabel.setBorder(BorderFactory.createEmptyBorder(FOUR, 0, FOUR, 0)); // space above and below
        return aLabel;

    }

    public static JLabel prepareLargeLabel(final String labelName, final String toolTipText) {
        return prepareLargeLabel(labelName, toolTipText, SwingConstants.CENTER);
    }

    // two pixels per requested space in each direction
    public static JPanel getDummyAreaPanel(final int xSpaces, final int ySpaces) {
        // For example, getDummySpacePanel(10) gives a 20 by 2 pixel panel. The minimum size is set
        // as well, so layouts that honour minimum sizes keep the gap.
        final Dimension aDimension = new Dimension(2 * xSpaces, 2 * ySpaces);
        final JPanel aJPanel = new JPanel();
        aJPanel.setPreferredSize(aDimension);
        aJPanel.setMinimumSize(aDimension);
        aJPanel.setPreferredSize(aDimension);
        setDefaultColors(aJPanel);
        return aJPanel;

    }

    public static JPanel getDummySpacePanel(final int numberOfSpaces) {
        // One vertical space gives a 2-pixel-high spacer, so mainly the width matters.
        return getDummyAreaPanel(numberOfSpaces, 1);

    }

    /**
     * Uses the component's current size, so call it after pack or setSize. For example, a 400 by
     * 300 window on a 1920 by 1080 screen is placed at 760,390.
     */
    public static void centerIt(final java.awt.Component aComponent) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = aComponent.getSize();
        aComponent.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);

    }

    /**
     * Needs a non-null parent. For example, a parent at 100,50 sized 800 by 600 and a 200 by 100
     * component give x=100+400-100=400 and y=50+300-50=300.
     */
    public static void centerItOnParent(final java.awt.Component aComponent) {
        Dimension frameSize = aComponent.getParent().getSize();
        Point frameLoc = aComponent.getParent().getLocation();
        Dimension mySize = aComponent.getSize();
        int x = frameLoc.x + (frameSize.width / 2) - (mySize.width / 2);
        int y = frameLoc.y + (frameSize.height / 2) - (mySize.height / 2);
        aComponent.setBounds(x, y, mySize.width, mySize.height);

    }

    public static void modalMessage(final String aMessage, final int aMessageType, final Component aComponent) {
        // A null title lets JOptionPane use its default title for that message type.
        JOptionPane.showMessageDialog(aComponent, aMessage, null, aMessageType);

    }

    /**
     * The pane always shows the information icon; aMessageType only chooses the window title,
     * warning or information. Because the dialog is not modal, the method returns as soon as the
     * dialog is shown, handing the dialog to the caller.
     */
    public static JDialog nonModalMessage(final String aMessageString, final int aMessageType, final JFrame aJFrame) {
        JOptionPane anOptionPane = new JOptionPane(aMessageString, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        final String windowTitle;
        if (aMessageType == JOptionPane.WARNING_MESSAGE) {
            windowTitle = LocaleConstants.WARNING_STRING;

        } else {
            windowTitle = LocaleConstants.INFORMATION_STRING;

        }
        final JDialog aJDialog = new JDialog(aJFrame, windowTitle, false);
        aJDialog.setContentPane(anOptionPane);
        anOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // JOptionPane sets its value property when the user presses its button. The dialog
                // is then hidden rather than disposed, so the caller may show it again or dispose
                // of it.
                if (aJDialog.isVisible() && (e.getSource() == anOptionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    aJDialog.setVisible(false);
                }
            }
        });
        aJDialog.pack();
        UIUtilities.centerIt(aJDialog);
        aJDialog.setVisible(true);
        return aJDialog;

    }

    public static int getPlotPanelGap() {
        return TEN;

    }

    /**
     * Returns 32 pixels on a PC, 2 on OSX and 48 on any other platform.
     */
    public static int getTutorWindowSpace() {
        int returnValue = 48;
        if (ModelUtilities.isPC()) {
            returnValue = 32;
        } else if (ModelUtilities.isOSX()) {
            returnValue = 2;

        }
        return returnValue;

    }

    public static int getWordStatisticsPlotWidth() {
        return 950;

    }

    public static int getWordStatisticsPlotHeight() {
        return 350;

    }

    public static void setJMenuItemAccelerator(final JMenuItem aJMenuItem, final int aJMenuItemShortcut) {
        // Combines the key with the platform's menu shortcut modifier, for example Ctrl on a PC or
        // Command on OSX.
        aJMenuItem.setAccelerator(KeyStroke.getKeyStroke(aJMenuItemShortcut, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    }

    /**
     * Adds 5 pixels on a PC and nothing elsewhere.
     */
    public static int fontAscentFudge() {
        if (ModelUtilities.isPC()) {
            return 5;

        }
        return 0;

    }

    public static int getDimensionWidth(final Dimension aDimension) {
        // The double width is truncated toward zero by the int cast.
        return (int)aDimension.getWidth();

    }

    public static int getDimensionHeight(final Dimension aDimension) {
        return (int)aDimension.getHeight();

    }

    /**
     * Synchronized on the class. Items are added after any the combo box already holds, as the
     * toString of each element in the set's sorted order. The inner panel puts the choice east and
     * the label west. The outer panel places it NORTH, so it keeps its preferred height instead of
     * stretching vertically.
     */
    public static synchronized JPanel getChoicePanel(final JComboBox choice, final int choiceChars, final int maxRowCount, final SortedSet<?> choicesSet, final String labelString, final String toolTipString) {
        JPanel panel;
        prepareChoice(choice, choiceChars, maxRowCount);
        for (Object element : choicesSet) {
            choice.addItem(element.toString());

        }

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.EAST, choice);
        choice.setToolTipText(toolTipString);
        JLabel aLabel = prepareSmallLabel(labelString, toolTipString);
        panel.add(BorderLayout.WEST, aLabel);
        setDefaultColors(panel);
        JPanel enclosingPanel = new JPanel();
        enclosingPanel.setLayout(new BorderLayout());
        setDefaultColors(enclosingPanel);
        enclosingPanel.add(BorderLayout.NORTH, panel);
        return enclosingPanel;

    }

    /**
     * The panel layout matches getChoicePanel. The tooltip goes onto the component, the label and
     * the outer panel only when it is non-null, so that hovering anywhere in the row shows it.
     */
    public static JPanel getComponentLabelPanel(final JComponent component, final String labelString, final String toolTipString, final boolean largeLabel) {

        JLabel aLabel;
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.EAST, component);
        if (largeLabel) {
            aLabel = prepareLargeLabel(labelString, toolTipString);

        } else {
            aLabel = prepareSmallLabel(labelString, toolTipString);

        }
        panel.add(BorderLayout.WEST, aLabel);
        setDefaultColors(panel);
        JPanel enclosingPanel = new JPanel();
        enclosingPanel.setLayout(new BorderLayout());
        setDefaultColors(enclosingPanel);
        enclosingPanel.add(BorderLayout.NORTH, panel);
        if (toolTipString != null) {
            component.setToolTipText(toolTipString);
            aLabel.setToolTipText(toolTipString);
            enclosingPanel.setToolTipText(toolTipString);
        }
        return enclosingPanel;

    }

    public static JPanel getSimpleGridBagLayoutPanel(final Vector<JComponent> leftColumn, final Vector<JComponent> rightColumn, final Vector<String> toolTips) {
        // All three vectors must be the same length, since row i takes one entry from each. A
        // mismatch throws before anything is built.
        if (leftColumn.size() != rightColumn.size()) {
            throw new RuntimeException("leftColumn and rightColumn have different sizes: " + leftColumn.size() + ", " + rightColumn.size());

        }
        if (toolTips.size() != rightColumn.size()) {
            throw new RuntimeException("toolTips and rightColumn have different sizes: " + toolTips.size() + ", " + rightColumn.size());

        }
        JPanel jPanel = new JPanel();
        setDefaultColors(jPanel);
        GridBagLayout gbl = new GridBagLayout();
        jPanel.setLayout(gbl);
        JComponent left, right;
        for (int i = 0; i < leftColumn.size(); i++) {
            left = leftColumn.elementAt(i);
            right = rightColumn.elementAt(i);
            addSimpleGridBagComponent(jPanel, gbl, i, left, right, toolTips.elementAt(i));
            // Colours are applied after each row is added. Text components then get their
            // background overridden to white, so editable cells stand out from the panel.
            setDefaultColors(left);
            setDefaultColors(right);
            if (left instanceof JTextComponent) {
                left.setBackground(UIConstants.WHITE);
            }
            if (right instanceof JTextComponent) {
                right.setBackground(UIConstants.WHITE);
            }

        }
        return jPanel;

    }

    /**
     * Each row is laid out as left component in column 0, a 20-pixel spacer in column 1 and right
     * component in column 2. The EAST and WEST anchors pull the two components toward the spacer.
     * The tooltip is set on all three, so it shows anywhere along the row.
     */
    private static void addSimpleGridBagComponent(final JPanel jPanel, final GridBagLayout gbl, final int row, final JComponent leftComponent, final JComponent rightComponent, final String toolTipText) {
        setGridBagLayoutConstaints(leftComponent, gbl, row, 0, GridBagConstraints.EAST);
        leftComponent.setToolTipText(toolTipText);
        jPanel.add(leftComponent);

        final JPanel dummyPanel = UIUtilities.getDummySpacePanel(TEN);
        setGridBagLayoutConstaints(dummyPanel, gbl, row, 1, GridBagConstraints.CENTER);
        dummyPanel.setToolTipText(toolTipText);
        jPanel.add(dummyPanel);

        setGridBagLayoutConstaints(rightComponent, gbl, row, 2, GridBagConstraints.WEST);
        rightComponent.setToolTipText(toolTipText);
        jPanel.add(rightComponent);

    }

    private static void setGridBagLayoutConstaints(final JComponent component, final GridBagLayout gbl, final int row, final int column, final int anchor) {
        // fill NONE keeps each component at its preferred size. GridBagLayout stores a copy of the
        // constraints, so building new ones on each call is not required for correctness.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = column;
        gbc.gridy = row;
        gbc.anchor = anchor;
        gbl.setConstraints(component, gbc);

    }

    public static JPanel getNumberChoicePanel(
            final JComboBox choice,
            final int currentChoice,
            final String labelText,
            final String tooltipText,
            final int from,
            final int to) {
        // A descending range is made ascending by negating both ends, and direction restores the
        // sign. For example, from=5 and to=2 loop i from -5 to -2 and add 5, 4, 3, 2.
        int localFrom = from;
        int localTo = to;
        int direction = 1;
        if (from > to) {
            localFrom = -from;
            localTo = -to;
            direction = -1;
        }
        for (int i = localFrom; i <= localTo; i++) {
            choice.addItem(padNumberChoice(i * direction));

        }
        // The current value is padded the same way as the items, so the selection can find a
        // matching string. A value outside the range leaves the selection unchanged in a
        // non-editable combo box.
        return getChoicePanelCommon(choice, " " + currentChoice + " ", labelText, tooltipText);

    }

    /**
     * Items in number choice panels carry one space on each side, so selecting a value needs the
     * same padding.
     */
    public static String padNumberChoice(final int integer) {
        return " " + integer + " ";

    }

    public static JPanel getStringArrayChoicePanel(
            final JComboBox choice,
            final String currentChoice,
            final String labelText,
            final String tooltipText,
            final String[] stringArray) {
        for (int i = 0; i < stringArray.length; i++) {
            choice.addItem(stringArray[i]);

        }
        return getChoicePanelCommon(choice, currentChoice, labelText, tooltipText);

    }

    /**
     * At most two items are added: PADDED_ALL first when requested, then currentChoice unless it
     * equals PADDED_ALL. That avoids a duplicate. When currentChoice is PADDED_ALL and
     * hasPaddedAll is false, nothing is added.
     */
    public static JPanel getStringChoicePanel(final JComboBox choice, final String currentChoice, final String labelText, final String tooltipText, final boolean hasPaddedAll) {
        if (hasPaddedAll) {
            choice.addItem(ModelConstantsDependant.PADDED_ALL);

        }
        if (!currentChoice.equals(ModelConstantsDependant.PADDED_ALL)) {
            choice.addItem(currentChoice);

        }
        return getChoicePanelCommon(choice, currentChoice, labelText, tooltipText);

    }

    /**
     * Colours the combo box, selects currentChoice and places the label west and the choice east.
     * Unlike getChoicePanel, the panel is returned without an outer NORTH wrapper.
     */
    private static JPanel getChoicePanelCommon(final JComboBox choice, final String currentChoice, final String labelText, final String tooltipText) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(panel);
        setDefaultColors(choice);
        choice.setSelectedItem(currentChoice);
        choice.setToolTipText(tooltipText);
        panel.add(BorderLayout.EAST, choice);
        JLabel label = prepareSmallLabel(labelText, tooltipText);
        panel.add(BorderLayout.WEST, label);
        return panel;

    }

    /**
     * Five beeps, 200 ms apart. safeSleep does not wait on the event dispatch thread, so a call
     * from there beeps five times back to back.
     */
    public static void multipleBeeps() {
        try {
            for (int i = 0; i < 5; i++) {
                Toolkit.getDefaultToolkit().beep();
                safeSleep(200);

            }
        } catch (Exception e) {
            ModelUtilities.logger(0, e.toString());

        }

    }

    /**
     * Converts a legacy wordlist file; on failure returns an empty Wordlist carrying the error.
     * @return The converted Wordlist
     */
    public static Wordlist convertLegacyFsf2Fdb(final JFrame jFrame, final String absoluteFilePath) throws Exception {
        Wordlist wordlist;
        // This modal dialog blocks until the user dismisses it, and only then does the conversion
        // start.
        JOptionPane.showMessageDialog(jFrame, LocaleConstants.MESSAGE_CONVERTING_LEGACY_LIST, null, JOptionPane.INFORMATION_MESSAGE);
        String directory = ModelUtilities.getDatabaseDirectory(absoluteFilePath);
        String fileStem = ModelUtilities.getDatabasePrefix(absoluteFilePath);
        try {
            // The directory of the source file is also passed as the output directory, so the
            // converted database is written next to the original.
            wordlist = WordlistDatabaseFactory.fdbForFsfConvertDatabase(directory, fileStem, directory, MelroTroModel.getInstance()); // get a Wordlist object
        } catch (Exception e) {
            // Any exception from the factory becomes a fresh Wordlist carrying the error. Callers
            // should check the returned wordlist for errors rather than rely on a thrown
            // exception.
            wordlist = new Wordlist(MelroTroModel.getInstance());
            wordlist.addWordlistExceptionError(
                    "UIUtilities:convertLegacy",
                    "Couldn't convert " + absoluteFilePath,
                    "is that a proper wordlist file?",
                    e);
        }
        return wordlist;
    }

    /**
     * Converts a Palm .pdb wordlist file; on failure returns an empty Wordlist carrying the error.
     * @return The converted Wordlist
     */
    public static Wordlist convertPdb2Fdb(final JFrame jFrame, final String absoluteFilePath) throws Exception {
        Wordlist wordlist;
        // As in the legacy conversion, this modal notice must be dismissed before conversion
        // begins.
        JOptionPane.showMessageDialog(jFrame, LocaleConstants.MESSAGE_CONVERTING_PDB_LIST, null, JOptionPane.INFORMATION_MESSAGE);
        String directory = ModelUtilities.getDatabaseDirectory(absoluteFilePath);
        String fileStem = ModelUtilities.getDatabasePrefix(absoluteFilePath);
        try {
            // Source and output directory are again the same, taken from absoluteFilePath.
            wordlist = WordlistDatabaseFactory.fdbForPdbConvertDatabase(directory, fileStem, directory, MelroTroModel.getInstance()); // get a Wordlist object
        } catch (Exception e) {
            // On failure, the empty Wordlist records the path and cause, so callers look at it
            // rather than catch.
            wordlist = new Wordlist(MelroTroModel.getInstance());
            wordlist.addWordlistExceptionError(
                    "UIUtilities:convertPDB",
                    "Couldn't convert " + absoluteFilePath,
                    "is that a proper Palm .pdb wordlist file?",
                    e);
        }
        return wordlist;
    }

    public static Font getJFreeFont() {
        return NativeFontSupport.getDefaultFont();

    }

    /**
     * On the event dispatch thread it returns at once without waiting, because sleeping there
     * would freeze painting and input. An interrupt ends the sleep early and is only logged.
     */
    public static void safeSleep(final long milliseconds) { // never sleep in the EventQueue
        try {
            if (!EventQueue.isDispatchThread()) {
                Thread.sleep(milliseconds);

            }

        } catch (java.lang.InterruptedException e) {
            ModelUtilities.logger(0, e.toString());

        }

    }

    public static CustomTextComponentInterface getCustomTextComponent(final int rows, final int columns) {
        return new CustomTextComponent(rows, columns);

    }

    public static void addTabToFocusTraversalKeysFor(final JComponent aJComponent) {
        // The returned set can't be modified, so a copy is extended and set back. Plain Tab is
        // added alongside the keys already configured, so it also moves focus forward.
        Set<AWTKeyStroke> forwardKeys = aJComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
        AWTKeyStroke tab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0);
        newForwardKeys.add(tab);
        aJComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

    }

    /**
     * Returns a vertically mirrored copy of the image, fading out towards the bottom.
     */
    public static BufferedImage reflectedRichClientImage(final GraphicsConfiguration graphicsConfiguration, final BufferedImage image) {
        // The result has the same size as the source. With y scaled by -1, drawing at -height-1
        // mirrors the image and shifts it down by REFLECTION_GAP.
        BufferedImage reflectedImage = graphicsConfiguration.createCompatibleImage(image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
        Graphics2D reflectedImageGraphics = (Graphics2D) reflectedImage.getGraphics();
        reflectedImageGraphics.addRenderingHints(desktopRenderingHints());
        reflectedImageGraphics.scale(ONE_F, -ONE_F); // flip vertical
        reflectedImageGraphics.drawImage(image, 0, -image.getHeight() - REFLECTION_GAP, null);
        // In the flipped coordinates, y=0 is the top row and -height*0.555 is about 55% of the way
        // down. For a 100-pixel image, alpha goes from 0.5 at row 0 to 0 near row 55 and stays 0
        // below.
        GradientPaint gradientPaint = new GradientPaint(
                ZERO_F, ZERO_F,
                new Color(ONE_F, ONE_F, ONE_F, REFLECTION_ALPHA_NON_PERFECT_MIRROR_START),
                ZERO_F, -image.getHeight() * REFLECTION_GRADIENT_FULL_ONE_FRACTION,
                new Color(ONE_F, ONE_F, ONE_F, ZERO_F));
        // DstIn keeps the mirrored pixels but multiplies their alpha by the gradient's alpha,
        // which produces the fade. The fill rectangle covers the whole image in flipped
        // coordinates.
        reflectedImageGraphics.setComposite(AlphaComposite.DstIn);
        reflectedImageGraphics.setPaint(gradientPaint);
        reflectedImageGraphics.fillRect(0, -image.getHeight(), image.getWidth(), image.getHeight());
        reflectedImageGraphics.dispose();
        return reflectedImage;

    }

    public static JTextArea getDefaultInfoTextArea() {
        // The gradient is painted after the normal painting, so it lies over the text and
        // background alike. The previous paint is restored so later drawing with the same Graphics
        // is unaffected.
        return new JTextArea(ONE_SPACE_STRING) {

            @Override
            public void paintComponent(final Graphics g) {
                Graphics2D g2d = (Graphics2D)g;
                super.paintComponent(g2d);
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint(getDefaultTextGradientPaint(getHeight()));
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.setPaint(oldPaint);

            }

        };

    }

    public static JTextField getDefaultInfoTextField() {
        // Same overlay as getDefaultInfoTextArea: a white-alpha to black-alpha gradient over the
        // painted field.
        return new JTextField(ONE_SPACE_STRING) {

            @Override
            public void paintComponent(final Graphics g) {
                Graphics2D g2d = (Graphics2D)g;
                super.paintComponent(g2d);
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint(getDefaultTextGradientPaint(getHeight()));
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.setPaint(oldPaint);

            }

        };

    }

    public static GradientPaint getDefaultGradientPaint(final int height) {
        // Vertical gradient from the default background at the top to the focus-gained colour at
        // the given height.
        return new GradientPaint(ZERO_F, ZERO_F, UIConstants.DEFAULT_BACKGROUND_COLOR, ZERO_F, height, UIConstants.DEFAULT_BACKGROUND_FOCUS_GAINED_COLOR);

    }

    public static GradientPaint getDefaultTextGradientPaint(final int height) {
        return new GradientPaint(ZERO_F, ZERO_F, UIConstants.WHITE_ALPHA, ZERO_F, height, UIConstants.BLACK_ALPHA);

    }

    public static void appendTextArea(final JTextArea textArea, final String string, final boolean head, final int maxNumberLines) {
        // run on the EDT
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                synchronized (textArea) { // massive set of lines could be appended before we cut the top off.
                    String appendString = string + NEWLINE;
                    if (head) {
                        textArea.insert(appendString, 0);

                    } else {
                        textArea.append(appendString);

                    }
                    // Swing counts the empty line after the trailing newline, hence
                    // maxNumberLines+1. For example, in tail mode with max 2, "a\nb\nc\n" counts
                    // 4, so "a\n" is cut, leaving "b\nc\n" counting 3.
                    while (textArea.getLineCount() > maxNumberLines + 1) {
                        if (head) {
                            // In head mode, new lines go on top, so text is trimmed from the last
                            // newline to the end of the text.
                            textArea.replaceRange("", textArea.getText().lastIndexOf(NEWLINE), textArea.getText().length()); // swing line count is lines + 1

                        } else {
                            textArea.replaceRange("", 0, textArea.getText().indexOf(NEWLINE) + 1);

                        }

                    }
                    // The caret is moved to where the newest line went, which keeps that line in
                    // view when the area sits in a scroll pane.
                    if (head) {
                        textArea.setCaretPosition(0);

                    } else {
                        textArea.setCaretPosition(textArea.getText().length());

                    }

                }

            }

        });

    }

    public static BufferedImage componentToImage(final JComponent component) {
        // BufferedImage rejects a zero width or height, so an unlaid-out component still yields a
        // 1 by 1 image.
        int width = Math.max(component.getWidth(), 1);
        int height = Math.max(component.getHeight(), 1);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics g = image.createGraphics();
        // The white fill shows through wherever the component does not paint, instead of leaving
        // transparent pixels.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setClip(0, 0, width, height);
        component.printAll(g);
        return image;

    }

    // renders a component by briefly showing it in an off-screen window
    public static BufferedImage componentToImageOffScreenDisplay(final java.awt.Component component) {
        // The component must be shown in a window before it is printed. Adding it to the window
        // removes it from any container it was in, and it is not put back.
        int width = Math.max(component.getWidth(), 1);
        int height = Math.max(component.getHeight(), 1);
        // Create a new blank image to work with
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        // Bounds are set before pack. setSize afterwards forces the window to the component's
        // size, whatever pack chose.
        component.setBounds(0, 0, width, height);
        final JWindow window = new JWindow();
        window.getContentPane().add(component);
        window.pack();

        window.setLocation(OFFSCREEN_WINDOW_LOCATION, OFFSCREEN_WINDOW_LOCATION);
        window.setSize(width, height);

        window.setVisible(true);
        component.printAll(g);

        // The window is released right after printing, so it is visible only during the printAll
        // call.
        window.dispose();
        return image;

    }
}
