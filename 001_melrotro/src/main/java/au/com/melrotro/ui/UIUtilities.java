package au.com.melrotro.ui;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.wordlist.Wordlist;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Iterator;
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * utility methods for manipulating UI components. these methods are static and
 * so this class should not be subclassed.
 * 
 */
public final class UIUtilities {

    private static final int TEN = 10;

    private static final int ELEVEN = 11;
    
    private static final int FOUR = 4;

	/**
	 * the class name of a {@link JButton}.
	 */
    private static final String J_BUTTON_CLASS_NAME = new JButton().getClass()
            .getName();

	/**
	 * the class name of a {@link JComboBox}.
	 */
    private static final String J_COMBO_BOX_CLASS_NAME = new JComboBox()
            .getClass().getName();

	/**
	 * the class name of a {@link JSlider}.
	 */
    private static final String J_SLIDER_CLASS_NAME = new JSlider().getClass()
            .getName();

	/**
	 * single small dimension for a {@link JComboBox}.
	 */
    private static Dimension gSmallChoiceDimension;

    /**
	 * single medium dimension for a {@link JComboBox}.
	 */
    private static Dimension gMediumChoiceDimension;

    /**
	 * single large dimension for a {@link JComboBox}.
	 */
    private static Dimension gLargeChoiceDimension;

    /**
	 * the MelroTro class, looked up by name on first use so that it
	 * is not referenced directly.
	 */
	static Class melroTroClass;
	
	/**
	 * primary constructor has been made private so that nobody can just get a one
	 * of these with this class being final, we also disallow the class from being
	 * instantiated.
	 */
	private UIUtilities() {

		// do nothing

	}

	/**
	 * @param aFrame
	 *            which can be null if it is the first frame.
	 * @param canDismiss
	 *            if true dismiss the splash screen.
	 * @return the possibly enhanced main frame which is created if necessary.
	 */
	public static Frame splashDialog(Frame aFrame,
                                     boolean canDismiss) {

		ModelUtilities.logger(3, "splashDialog start.");
		URL url =
				(melroTroClass == null
						? melroTroClass =
								classForName("au.com.melrotro.ui.panel.MelroTro")
						: melroTroClass)

						.getResource("/JavaSupport/splashScreen440x292.jpeg");

		if (url != null) {
			// do we need to actually create a window
			if (aFrame == null) {
				// no frame supplied, so the splash window creates one
				ModelUtilities.logger(3, "splashDialog making a frame end.");
				return (SplashWindow.splash(Toolkit.getDefaultToolkit().createImage(url), canDismiss));
			}
			SplashWindow splash =
					new SplashWindow(aFrame, aFrame.getToolkit().createImage(url), canDismiss);
			splash.show();
		}

		ModelUtilities.logger(3, "splashDialog end.");

		return aFrame;

	}

	/**
	 * this was created to abstract out a common sequence in the
	 * MelroTro.java class.
	 * 
	 * @param aTextField
	 *            the supplied text field.
	 * @param isEditable
	 *            sets the {@link JTextField#setEditable(boolean)} call.
	 */
	public static void prepareTextField(JTextField aTextField,
										boolean isEditable) {

		aTextField.setFont(NativeFontSupport.getDefaultFont());
		setDefaultDisabledTextColors(aTextField, true);
		aTextField.setEnabled(isEditable);
		aTextField.setEditable(isEditable);

	}

	/**
	 * set default colours for this text field.
	 * 
	 * @param aJTextComponent
	 *            the text field.
	 */
	public static void setDefaultTextColors(
											JTextComponent aJTextComponent) {

		// set the fore and back
		setDefaultColors(aJTextComponent);

		aJTextComponent
				.setDisabledTextColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
		aJTextComponent
				.setSelectionColor(UIConstants.DEFAULT_SELECTED_TEXT_COLOR);

	}

	/**
	 * only JCOmponents can have just a back ground color.
	 * 
	 * @param aJComponent
	 *            the supplied component.
	 */
	public static void setDefaultColors(JComponent aJComponent) {

		// only JComponents can have a background color
		aJComponent.setOpaque(true);
		try {
			// now set the fore/back colours
			setDefaultColors((Component) aJComponent);
		} catch (ClassCastException e) {
			ModelUtilities.logger(0, "setDefaultColors() " + e);
		}

	}

	/**
	 * components can have colours.
	 * 
	 * @param aComponent
	 *            the supplied component.
	 */
	public static void setDefaultColors(
										Component aComponent) {

		// buttons, combo boxes and sliders keep their standard colours
		// except under OSX.
		String aComponentClassName = aComponent.getClass().getName();

		if (ModelUtilities.isOSX()
				|| ((!aComponentClassName.equals(J_BUTTON_CLASS_NAME))
						&& (!aComponentClassName.equals(J_COMBO_BOX_CLASS_NAME)) && (!aComponentClassName
						.equals(J_SLIDER_CLASS_NAME)))) {

			aComponent.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);
			aComponent.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);

		} else {
			ModelUtilities.logger(3,
					"don't colour these non osx components " 
					+ aComponentClassName);
		}
		return;
	}

	/**
	 * set the default disabled text colours.
	 * 
	 * @param aJTextComponent
	 *            the supplied component.
	 * @param whiteBackground
	 *            if true, also set a white background.
	 */
	public static void setDefaultDisabledTextColors(
													JTextComponent aJTextComponent,
													boolean whiteBackground) {

		// we want a darker grey for our labels
		aJTextComponent
				.setDisabledTextColor(UIConstants.DEFAULT_DISABLED_TEXT_COLOR);
		aJTextComponent.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);
		aJTextComponent
				.setSelectionColor(UIConstants.DEFAULT_SELECTED_TEXT_COLOR);

		if (whiteBackground) {
			aJTextComponent.setBackground(UIConstants.WHITE);
		}
		aJTextComponent.repaint();

	}

	/**
	 * setDefaultHighlyVisibleTextColors.
	 * 
	 * @param aJTextComponent
	 *            the supplied component.
	 */
	public static void setDefaultHighlyVisibleTextColors(
															JTextComponent aJTextComponent) {

		aJTextComponent
				.setDisabledTextColor(UIConstants.DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR);

		aJTextComponent.repaint();

	}

	/**
	 * setDefaultDisabledTextColors.
	 * 
	 * @param aCustomTextComponent
	 *            the supplied component.
	 */
	public static void setDefaultDisabledTextColors(
													CustomTextComponent aCustomTextComponent) {

		// we want a darker grey for our labels
		aCustomTextComponent
				.setTextColor(UIConstants.DEFAULT_DISABLED_TEXT_COLOR);
		aCustomTextComponent
				.setForeground(UIConstants.DEFAULT_FOREGROUND_COLOR);

	}

	/**
	 * setDefaultHighlyVisibleTextColors.
	 * 
	 * @param aCustomTextComponent
	 *            the supplied component.
	 */
	public static void setDefaultHighlyVisibleTextColors(
															CustomTextComponent aCustomTextComponent) {

		aCustomTextComponent
				.setTextColor(UIConstants.DEFAULT_HIGHLY_VISIBLE_TEXT_COLOR);

	}

	/**
	 * browse for a file using an native FileDialog window.
	 * 
	 * @param aJFrame
	 *            the parent frame.
	 * @param loadOrSave
	 *            load or save.
	 * @return either the absolute path or the string "UNDEFINED".
	 */
	public static String browseForFile(JFrame aJFrame,
                                       int loadOrSave) {

		FileDialog fd =
				new FileDialog(aJFrame, LocaleConstants.SHARED_FILE_DIALOG, loadOrSave);

		centerIt(fd);
		fd.setVisible(true);

		// get the file
		String path = fd.getDirectory();
		String filename = fd.getFile();
		String aFilePath = path + filename;

		// test
		if ((path == null) || (filename == null)) {
			aFilePath = "UNDEFINED";
		}

		return aFilePath;
	}

	/**
	 * prepare any type of UI choice. make sure that you never prepare a choice
	 * with zero rows because it causes an crash on the PC.
	 * 
	 * @param aChoice
	 *            the object.
	 * @param theSize
	 *            button size.
	 * @param maximumRowCount
	 *            the number of rows to have in the choice
	 */
	public static void prepareChoice(JComboBox aChoice,
                                     int theSize,
                                     int maximumRowCount) {

		// set the font
		aChoice.setFont(NativeFontSupport.getDefaultFont());

		// PC crash fix
		if (maximumRowCount > 0) {
			aChoice.setMaximumRowCount(maximumRowCount);
		}

		setDefaultColors(aChoice);

		aChoice.setPreferredSize(getChoiceSize(theSize));

	}

	/**
	 * the size depends on an integer, it better be either small medium or
	 * large.
	 * 
	 * @param theSize
	 *            the supplied int.
	 * @return gSmallChoiceDimension or gMediumChoiceDimension or
	 *         gLargeChoiceDimension.
	 */
	private static Dimension getChoiceSize(int theSize) {

		if (gSmallChoiceDimension == null) {
			gSmallChoiceDimension = getDimension(4);
		}
		if (gMediumChoiceDimension == null) {
			gMediumChoiceDimension = getDimension(8);
		}
		if (gLargeChoiceDimension == null) {
			gLargeChoiceDimension = getDimension(22);
		}

		if (theSize == 4) {
			return gSmallChoiceDimension;

		} else if (theSize == 8) {
			return gMediumChoiceDimension;

		} else {
			return gLargeChoiceDimension;
		}
	}

	/**
	 * @param theNumberOfSpaces
	 *            the number of spaces.
	 * @return the width.
	 */
	private static Dimension getDimension(int theNumberOfSpaces) {

		JComboBox aJComboBox;
		aJComboBox = new JComboBox();
		String aString = "";
		for (int i = 0; i < theNumberOfSpaces; ++i) {
			aString += "a";
		}
		aJComboBox.addItem(aString);
		return (new Dimension((int) (aJComboBox.getPreferredSize()).getWidth(), 0));
	}

	/**
	 * prepare a button by setting the colours etc.
	 * 
	 * @param aButton
	 *            the button to prepare.
	 * @param aTooltip
	 *            a possibly null tooltip.
	 */
	public static void prepareButton(JButton aButton,
                                     String aTooltip) {

		// set the font
		aButton.setFont(NativeFontSupport.getDefaultFont());

		// set the tip text
		aButton.setToolTipText(aTooltip);

		// default style
		setDefaultColors(aButton);

		// centralised
		aButton.setAlignmentX(Component.CENTER_ALIGNMENT);

	}

	/**
	 * prepare a small label.
	 * 
	 * @param labelName
	 *            the string name of the label.
	 * @param toolTipText
	 *            tooltip text.
	 * @return the label.
	 */
	public static JLabel prepareSmallLabel(String labelName,
                                           String toolTipText) {

        return prepareSmallLabel(labelName, toolTipText, FOUR);
    }

	/**
	 * @param labelName
	 *            the string name of the label.
	 * @param toolTipText
	 *            tooltip text.
	 * @param swingConstant
	 *            eg {@link JLabel#LEFT}.
	 * @return a small label.
	 */
	public static JLabel prepareSmallLabel(String labelName,
                                           String toolTipText,
                                           int swingConstant) {

		JLabel aLabel = new JLabel(" " + labelName, swingConstant);
		setDefaultColors(aLabel);
		aLabel.setFont(NativeFontSupport.getDefaultFont());
		aLabel.setToolTipText(toolTipText);
		aLabel.setBorder(BorderFactory.createEmptyBorder(
				FOUR, 0, FOUR, 0));
		return aLabel;

	}

	/**
	 * @param labelName
	 *            the string name of the label.
	 * @param toolTipText
	 *            tooltip text.
	 * @param swingConstant
	 *            eg {@link JLabel#LEFT}.
	 * @return a large label.
	 */
	public static JLabel prepareLargeLabel(String labelName,
                                           String toolTipText,
                                           int swingConstant) {

		JLabel aLabel = new JLabel(labelName, swingConstant);
		setDefaultColors(aLabel);
		aLabel.setFont(NativeFontSupport.getDefaultBoldFont());
		aLabel.setToolTipText(toolTipText);
		aLabel.setBorder(BorderFactory.createEmptyBorder(
				FOUR, 0, FOUR, 0));
		return aLabel;

	}

	/**
	 * @param labelName
	 *            the string name of the label.
	 * @param toolTipText
	 *            tooltip text.
	 * @return a large label.
	 */
	public static JLabel prepareLargeLabel(String labelName,
                                           String toolTipText) {

		return prepareLargeLabel(labelName, toolTipText, SwingConstants.CENTER);

	}

	/**
	 * get a Panel of roughly the supplied dimensions.
	 * 
	 * @param xSpaces
	 *            the number of xSpaces.
	 * @param ySpaces
	 *            the number of ySpaces.
	 * @return the panel.
	 */
	public static JPanel getDummyAreaPanel(int xSpaces,
                                           int ySpaces) {

		// create a dummy space of specific width
		Dimension aDimension = new Dimension((2 * xSpaces), (2 * ySpaces));
		JPanel aJPanel = new JPanel();
		aJPanel.setPreferredSize(aDimension);
		aJPanel.setMinimumSize(aDimension);
		aJPanel.setPreferredSize(aDimension);
		setDefaultColors(aJPanel);

		return aJPanel;

	}

	/**
	 * get a Panel of roughly the supplied width.
	 * 
	 * @param numberOfSpaces
	 *            the number of spaces, worked out by counting spaces
	 *            manually.
	 * @return a dummy panel.
	 */
	public static JPanel getDummySpacePanel(int numberOfSpaces) {
		return getDummyAreaPanel(numberOfSpaces, 1);

	}

	/**
	 * centre it on the screen (using its dimensions).
	 * 
	 * @param aComponent
	 *            the supplied frame.
	 */
	public static void centerIt(Component aComponent) {
		// get the screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// get my size
		Dimension windowSize = aComponent.getSize();

		// move it
		aComponent.setLocation((screenSize.width - windowSize.width) / 2,
				(screenSize.height - windowSize.height) / 2);

	}

	/**
	 * centre it on its parent (using its dimensions).
	 * 
	 * @param aComponent
	 *            the supplied frame.
	 */
	public static void centerItOnParent(Component aComponent) {
		// get the parent sized
		Dimension frameSize = aComponent.getParent().getSize();

		// get the parent location
		Point frameLoc = aComponent.getParent().getLocation();

		// get my size
		Dimension mySize = aComponent.getSize();

		// move it so that my center is the same as my parent's center
		int x = frameLoc.x + (frameSize.width / 2) - (mySize.width / 2);
		int y = frameLoc.y + (frameSize.height / 2) - (mySize.height / 2);

		aComponent.setBounds(x, y, mySize.width, mySize.height);

	}

	/**
	 * expect only one modal message.
	 * 
	 * @param aMessage
	 *            the supplied message.
	 * @param aMessageType
	 *            the type of message eg.
	 *            {@link javax.swing.JOptionPane#PLAIN_MESSAGE}.
	 * @param aComponent
	 *            the parent component.
	 */
	public static void modalMessage(String aMessage,
                                    int aMessageType,
                                    Component aComponent) {

		JOptionPane.showMessageDialog(aComponent, aMessage,
				null, aMessageType);

	}

	/**
	 * non modal message.
	 * 
	 * @param aMessageString
	 *            the supplied message.
	 * @param aMessageType
	 *            the type of message eg.
	 *            {@link javax.swing.JOptionPane#PLAIN_MESSAGE}.
	 * @param aJFrame
	 *            the parent frame.
	 * @return the dialog.
	 */
	public static JDialog nonModalMessage(String aMessageString,
                                          int aMessageType,
                                          JFrame aJFrame) {

		JOptionPane anOptionPane =
				new JOptionPane(aMessageString, JOptionPane.INFORMATION_MESSAGE,
						JOptionPane.DEFAULT_OPTION);

		String windowTitle;
		if (aMessageType == JOptionPane.WARNING_MESSAGE) {
			windowTitle = LocaleConstants.WARNING_STRING;
		} else {
			windowTitle =
					LocaleConstants.INFORMATION_STRING;
		}

		final JDialog aJDialog =
				new JDialog(aJFrame, windowTitle, false);

		aJDialog.setContentPane(anOptionPane);

		// Handle window closing correctly.
		anOptionPane.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				if (aJDialog.isVisible() && (e.getSource() == anOptionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
						prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

					aJDialog.setVisible(false);

				}
			}

		});

		aJDialog.pack();

		UIUtilities.centerIt(aJDialog);
		aJDialog.setVisible(true);

		return aJDialog;

	}

	/**
	 * @return the height of the gap between the top of the graph and the top
	 *         of the screen.
	 */
	public static int getPlotPanelGap() {

		return TEN;

	}

	/**
	 * @return the screen cords.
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

	/**
	 * @return the largest width we need for the plot.
	 */
	public static int getWordStatisticsPlotWidth() {

		return 950;

	}

	/**
	 * @return the largest height we need for the plot.
	 */
	public static int getWordStatisticsPlotHeight() {

		return 350;

	}

	/**
	 * set the accelerator of a menu item using the platform menu shortcut key.
	 * 
	 * @param aJMenuItem
	 *            the menu item of concern.
	 * @param aJMenuItemShortcut
	 *            the shortcut.
	 */
	public static void setJMenuItemAccelerator(JMenuItem aJMenuItem,
                                               int aJMenuItemShortcut) {

		aJMenuItem.setAccelerator(KeyStroke.getKeyStroke(aJMenuItemShortcut,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

	}

	/**
	 * if it is a pc, fude the font ascent a little.
	 * 
	 * @return int
	 */
	public static int fontAscentFudge() {
		int returnValue = 0;

		if (ModelUtilities.isPC()) {
			returnValue += 5;
		}
		return returnValue;
	}

	/**
	 * 
	 * @param aDimension
	 *            a swing dimension.
	 * @return dimension.getWidth cast to an int
	 */
	public static int getDimensionWidth(Dimension aDimension) {

		return ((int) aDimension.getWidth());
	}

	/**
	 * 
	 * @param aDimension
	 *            a swing dimension.
	 * @return dimension.getHeight cast to an int
	 */
	public static int getDimensionHeight(Dimension aDimension) {

		return ((int) aDimension.getHeight());
	}

	/**
	 * get a Choice panel.
	 * 
	 * @param choice
	 *            the Choice.
	 * @param choiceChars
	 *            the choice size.
	 * @param maxRowCount
	 *            the maximum number of rows.
	 * @param choicesSet
	 *            the string set for the items.
	 * @param labelString
	 *            the label for the choice.
	 * @param toolTipString
	 *            if null no tool tip.
	 * @return a choice panel.
	 */
	public static synchronized JPanel getChoicePanel(
                                                     JComboBox choice,
                                                     int choiceChars,
                                                     int maxRowCount,
                                                     SortedSet choicesSet,
                                                     String labelString,
                                                     String toolTipString) {

		UIUtilities.prepareChoice(choice, choiceChars, maxRowCount);
		Iterator iterator = choicesSet.iterator();
		while (iterator.hasNext()) {
			choice.addItem(iterator.next().toString());
		}

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.EAST, choice);
		choice.setToolTipText(toolTipString);

		JLabel aLabel = UIUtilities.prepareSmallLabel(labelString, toolTipString);

		panel.add(BorderLayout.WEST, aLabel);
		UIUtilities.setDefaultColors(panel);

		JPanel enclosingPanel = new JPanel();
		enclosingPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(enclosingPanel);
		enclosingPanel.add(BorderLayout.NORTH, panel);

		return enclosingPanel;

	}

	/**
	 * get a Choice panel.
	 * 
	 * @param component
	 *            the component facing east.
	 * @param labelString
	 *            the label for the choice.
	 * @param toolTipString
	 *            the tool tip string.
	 * @param largeLabel
	 *            if true make the label larger.
	 * @return a component-label panel.
	 */
	public static JPanel getComponentLabelPanel(
                                                JComponent component,
                                                String labelString,
                                                String toolTipString,
                                                boolean largeLabel) {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.EAST, component);

		JLabel aLabel;
		if (largeLabel) {
			aLabel = UIUtilities.prepareLargeLabel(labelString, toolTipString);
		} else {
			aLabel = UIUtilities.prepareSmallLabel(labelString, toolTipString);
		}

		panel.add(BorderLayout.WEST, aLabel);
		UIUtilities.setDefaultColors(panel);

		JPanel enclosingPanel = new JPanel();
		enclosingPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(enclosingPanel);
		enclosingPanel.add(BorderLayout.NORTH, panel);
		if (toolTipString != null) {
			component.setToolTipText(toolTipString);
			aLabel.setToolTipText(toolTipString);
			enclosingPanel.setToolTipText(toolTipString);
		}
		return enclosingPanel;

	}

	/**
	 * create a simple grid-bag layout panel. The layout hosts information in a
	 * two column table with no headings but with tool tips.
	 * 
	 * @param leftColumn
	 *            the left column stuff.
	 * @param rightColumn
	 *            the right column stuff.
	 * @param toolTips
	 *            the tool tips, must be the same size as the other two.
	 * @return the panel.
	 */
	public static JPanel getSimpleGridBagLayoutPanel(
													 Vector leftColumn,
													 Vector rightColumn,
													 Vector toolTips) {

		// test
		if (leftColumn.size() != rightColumn.size()) {
			throw new RuntimeException("leftColumn and rightColumn have different sizes: "
										+ leftColumn.size() + ", " + rightColumn.size());
		}

		if (toolTips.size() != rightColumn.size()) {
			throw new RuntimeException("toolTips and rightColumn have different sizes: "
										+ toolTips.size() + ", " + rightColumn.size());
		}

		JPanel jPanel = new JPanel();
		UIUtilities.setDefaultColors(jPanel);

		// Set up the panel and add the two components to it.
		GridBagLayout gbl = new GridBagLayout();
		jPanel.setLayout(gbl);

		// loop through our columns
		for (int i = 0; i < leftColumn.size(); i++) {
			JComponent left = (JComponent) leftColumn.elementAt(i);
			JComponent right = (JComponent) rightColumn.elementAt(i);
			UIUtilities.addSimpleGridBagComponent(jPanel, gbl, i, left, right,
					(String) toolTips.elementAt(i));

			UIUtilities.setDefaultColors(left);
			UIUtilities.setDefaultColors(right);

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
	 * put the simple two columns into the jPanel. The left component is
	 * anchored east, a spacer sits in the middle and the right component is
	 * anchored west.
	 * 
	 * @param jPanel
	 *            the panel.
	 * @param gbl
	 *            grid bag layout.
	 * @param row
	 *            the row.
	 * @param leftComponent
	 *            the left component.
	 * @param rightComponent
	 *            the right component.
	 * @param toolTipText
	 *            the tool tips.
	 */
	private static void addSimpleGridBagComponent(JPanel jPanel,
                                                  GridBagLayout gbl,
                                                  int row,
                                                  JComponent leftComponent,
                                                  JComponent rightComponent,
                                                  String toolTipText) {

		UIUtilities.setGridBagLayoutConstaints(leftComponent, gbl, row,
				0, GridBagConstraints.EAST);
		leftComponent.setToolTipText(toolTipText);
		jPanel.add(leftComponent);

		JPanel dummyPanel = getDummySpacePanel(TEN);
		UIUtilities.setGridBagLayoutConstaints(dummyPanel, gbl,
				row, 1, GridBagConstraints.CENTER);
		dummyPanel.setToolTipText(toolTipText);
		jPanel.add(dummyPanel);

		UIUtilities.setGridBagLayoutConstaints(rightComponent,
				gbl, row, 2, GridBagConstraints.WEST);
		rightComponent.setToolTipText(toolTipText);
		jPanel.add(rightComponent);

	}

	/**
	 * set grid bag constraints.
	 * 
	 * @param component
	 *            the component.
	 * @param gbl
	 *            grid bag layout.
	 * @param row
	 *            the row.
	 * @param column
	 *            the column.
	 * @param anchor
	 *            CENTER, EAST or WEST.
	 */
	private static void setGridBagLayoutConstaints(JComponent component,
                                                   GridBagLayout gbl,
                                                   int row,
                                                   int column,
                                                   int anchor) {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.anchor = anchor;
		gbl.setConstraints(component, gbc);
	}

	/**
	 * get a Choice of numbers panel.
	 * 
	 * @param choice
	 *            the Choice.
	 * @param currentChoice
	 *            the current choice.
	 * @param labelText
	 *            the text to appear in the label.
	 * @param tooltipText
	 *            the text to appear in the toolip.
	 * @param from
	 *            from.
	 * @param to
	 *            to.
	 * @return a number choice panel.
	 */
	public static JPanel getNumberChoicePanel(
                                              JComboBox choice,
                                              int currentChoice,
                                              String labelText,
                                              String tooltipText,
                                              int from,
                                              int to) {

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

		return getChoicePanelCommon(choice, " " + currentChoice + " ", labelText, tooltipText);
	}

	/**
	 * pad a number out with spaces when creating a choice for it.
	 * 
	 * @param integer
	 *            teh supplied int.
	 * @return a Choice of number.
	 */
	public static String padNumberChoice(int integer) {
		return " " + integer + " ";
	}

	/**
	 * get a Choice panel.
	 * 
	 * @param choice
	 *            the Choice.
	 * @param currentChoice
	 *            the current choice.
	 * @param labelText
	 *            the text to appear in the label.
	 * @param tooltipText
	 *            the text to appear in the toolip.
	 * @param stringArray
	 *            the array of strings.
	 * @return a choice panel.
	 */
	public static JPanel getStringArrayChoicePanel(
                                                   JComboBox choice,
                                                   String currentChoice,
                                                   String labelText,
                                                   String tooltipText,
                                                   String[] stringArray) {

		for (int i = 0; i < stringArray.length; i++) {
			choice.addItem(stringArray[i]);
		}

		return getChoicePanelCommon(choice, currentChoice, labelText, tooltipText);
	}

	/**
	 * get a Choice panel.
	 * 
	 * @param choice
	 *            the Choice.
	 * @param currentChoice
	 *            the current choice.
	 * @param labelText
	 *            the text to appear in the label.
	 * @param tooltipText
	 *            the text to appear in the toolip.
	 * @param hasPaddedAll
	 *            whether this Choice has a padded all added.
	 * @return a choice panel.
	 */
	public static JPanel getStringChoicePanel(
                                              JComboBox choice,
                                              String currentChoice,
                                              String labelText,
                                              String tooltipText,
                                              boolean hasPaddedAll) {

		if (hasPaddedAll) {
			choice.addItem(ModelConstantsDependant.PADDED_ALL);
		}

		if (!currentChoice.equals(ModelConstantsDependant.PADDED_ALL)) {
			choice.addItem(currentChoice);
		}

		return getChoicePanelCommon(choice, currentChoice, labelText, tooltipText);
	}

	/**
	 * get a Choice panel.
	 * 
	 * @param choice
	 *            the Choice.
	 * @param currentChoice
	 *            the current choice.
	 * @param labelText
	 *            the text to appear in the label.
	 * @param tooltipText
	 *            the text to appear in the toolip.
	 * @return a choice panel.
	 */
	private static JPanel getChoicePanelCommon(
                                               JComboBox choice,
                                               String currentChoice,
                                               String labelText,
                                               String tooltipText) {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		UIUtilities.setDefaultColors(panel);

		UIUtilities.setDefaultColors(choice);
		choice.setSelectedItem(currentChoice);
		choice.setToolTipText(tooltipText);
		panel.add(BorderLayout.EAST, choice);

		JLabel label = UIUtilities.prepareSmallLabel(labelText, tooltipText);
		panel.add(BorderLayout.WEST, label);

		return panel;
	}

	/**
	 * make a few beeps.
	 */
	public static void multipleBeeps() {

		try {
			for (int i = 0; i < FOUR + 1; i++) {
				Toolkit.getDefaultToolkit().beep();
				safeSleep(200L);
			}
		} catch (Exception e) {
			ModelUtilities.logger(0, e.toString());
		}

	}

	/**
	 * convert a legacy fsf database into an Fdb.
	 * 
	 * @param jFrame
	 *            the parent jframe.
	 * @param absoluteFilePath
	 *            an absolute path to the known fsf database.
	 * @return the wordlist.
	 * @throws Exception
	 *             if something goes wrong.
	 */

	public static Wordlist convertLegacyFsf2Fdb(JFrame jFrame,
                                                String absoluteFilePath)
            throws Exception {

		// state the obvious
		JOptionPane.showMessageDialog(jFrame, LocaleConstants.MESSAGE_CONVERTING_LEGACY_LIST, null, JOptionPane.INFORMATION_MESSAGE);

		// get the directory
		String directory = ModelUtilities.getDatabaseDirectory(absoluteFilePath);

		// get the prefix
		String fileStem = ModelUtilities.getDatabasePrefix(absoluteFilePath);

		Wordlist wordlist;
		try {
			wordlist =
					WordlistDatabaseFactory.fdbForFsfConvertDatabase(directory, fileStem,
							directory,
							MelroTroModel.getInstance());
		} catch (Exception e) {

			// return an empty wordlist carrying the error
			wordlist = new Wordlist(MelroTroModel.getInstance());
			wordlist.addWordlistExceptionError("UIUtilities:convertLegacy",
					"Couldn't convert " + absoluteFilePath,
					"is that a proper wordlist file?", e);
		}

		return wordlist;
	}

	/**
	 * convert a pdb database into an Fdb.
	 * 
	 * @param jFrame
	 *            the parent jframe.
	 * @param absoluteFilePath
	 *            an absolute path to the known pdb database.
	 * @return the wordlist.
	 * @throws Exception
	 *             if something goes wrong.
	 */

	public static Wordlist convertPdb2Fdb(JFrame jFrame,
                                          String absoluteFilePath)
            throws Exception {

		// state the obvious
		JOptionPane.showMessageDialog(jFrame, LocaleConstants.MESSAGE_CONVERTING_PDB_LIST, null, JOptionPane.INFORMATION_MESSAGE);

		// get the directory
		String directory = ModelUtilities.getDatabaseDirectory(absoluteFilePath);

		// get the prefix
		String fileStem = ModelUtilities.getDatabasePrefix(absoluteFilePath);

		Wordlist wordlist;
		try {
			wordlist =
					WordlistDatabaseFactory.fdbForPdbConvertDatabase(directory, fileStem,
							directory,
							MelroTroModel.getInstance());
		} catch (Exception e) {

			// return an empty wordlist carrying the error
			wordlist = new Wordlist(MelroTroModel.getInstance());
			wordlist.addWordlistExceptionError("UIUtilities:convertPDB",
					"Couldn't convert " + absoluteFilePath,
					"is that a proper Palm .pdb wordlist file?", e);
		}

		return wordlist;
	}

	/**
	 * @return a java2d font
	 */
	public static Font getJFreeFont() {

		// always plain, even if the default font is bold
		return (NativeFontSupport.getDefaultFont().deriveFont(
				Font.PLAIN, ELEVEN));
	}

	/**
	 * sleep, but never on the event dispatch thread.
	 * 
	 * @param milliseconds
	 *            the milliseconds to sleep for.
	 */
	public static void safeSleep(long milliseconds) {

		try {
			if (!EventQueue.isDispatchThread()) {
				Thread.sleep(milliseconds);
			}
		} catch (InterruptedException e) {
			ModelUtilities.logger(0, e.toString());
		}
	}
	
	/**
	 * @see java.lang.Class#forName(java.lang.String)
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
