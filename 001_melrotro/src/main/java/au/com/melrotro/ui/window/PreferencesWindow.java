/*
 * Builds one preferences dialog whose tabs edit the shared Preferences model: help file path,
 * fonts and text area sizes, Palm code page, tutor easiness and audio settings, plus a pane
 * borrowed from UpdatesWindow. getInstance creates the dialog once, registers it as an Observer of
 * Preferences and shows it. The constructor lays out the tabs, loads the controls from Preferences
 * through updatePreferences, and only then attaches the listeners. Values flow into the controls
 * through updatePreferences, update and the default and preset methods. They flow back into
 * Preferences only when the Save button runs setPreferences. Most controls are static fields, so
 * one set of them exists for the whole program and is used by the single instance.
 */
package au.com.melrotro.ui.window;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.guipreferences.DefaultGUIPreferences;
import au.com.melrotro.model.guipreferences.HHETGUIPreferences;
import au.com.melrotro.model.guipreferences.PHETGUIPreferences;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WindowStub;
import au.com.melrotro.ui.panel.FSEditorPanel;
import au.com.melrotro.ui.panel.FSLexiconPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.FSWordStatisticsPanel;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Observer of the Preferences model: update refreshes every control when the model notifies. The
 * private constructor and gInstance keep a single dialog, reused by every getInstance call.
 */
public final class PreferencesWindow extends WindowStub implements Observer

{
    private static final long serialVersionUID = 1;

    /**
     * Created lazily by getInstance and never cleared, so every later call shows the same dialog
     * with the control values it last held.
     */
    private static PreferencesWindow gInstance = null;

    private static final int FIFTEEN = 15;
    private static final int ONE_HUNDRED = 100;
    private static final int SEVEN_FIVE = 75;
    private static final int THIRTY = 30;
    /**
     * Scale between the foreign text area height as stored (an int in tenths) and as shown (a
     * decimal). A stored 25 is shown as 2.5, and Save turns 2.5 back into 25.
     */
    private static final double TEN_D = 10.0;
    

    /**
     * Holds the five tabs in the order the constructor adds them; getInstance finds the updates
     * tab in it by its space-padded title.
     */
    private final JTabbedPane gJTabbedPane = new JTabbedPane();

    private static final int FIFTY = 50;

    private static final int TWENTY = 20;

    private static final int TEN = 10;

    private static final int AUDIO_CHOICE_GAP = 8;

    private static final int FIVE = 5;

    /**
     * Filled by the browse button or typed by hand; setPreferences saves its text as it stands.
     */
    private final JTextField gOnlineHelpFilePathTextField = new JTextField(FIFTY);

    private final JTextField gForeignFontTextField = new JTextField(TWENTY);

    private final JTextField gNativeFontTextField = new JTextField(TWENTY);

    private final JTextField gForeignFontSizeTextField = new JTextField(FIVE);

    private final JTextField gNativeFontSizeTextField = new JTextField(FIVE);

    /**
     * Shows the foreign text area width; once listeners are attached, the matching scrollbar
     * rewrites it whenever the scrollbar value changes.
     */
    private final JTextField gForeignTextAreaWidthTextField = new JTextField(FIVE);

    /**
     * Shows the foreign height in tenths as a decimal, such as 2.5, and setPreferences parses it
     * back with Double.valueOf.
     */
    private final JTextField gForeignTextAreaHeightTextField = new JTextField(FIVE);

    private final JTextField gNativeTextAreaWidthTextField = new JTextField(FIVE);

    private final JTextField gNativeTextAreaHeightTextField = new JTextField(FIVE);

    private final JTextField gNoteTextAreaWidthTextField = new JTextField(FIVE);

    /**
     * Arguments are value 1, extent 5, min 1 and max 250, so the reachable value runs from 1 to
     * 245 (max minus extent); setValue(300) is clamped to 245.
     */
    private final JScrollBar gForeignTextAreaWidthScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);

    /**
     * Value 10, extent 5, min 10 and max 50 give stored heights 10 to 45, shown in the text field
     * as 1.0 to 4.5.
     */
    private final JScrollBar gForeignTextAreaHeightScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, TEN, FIVE, TEN, FIFTY);

    private final JScrollBar gNativeTextAreaWidthScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);

    /**
     * Same extent of 5 as the other bars, so native heights run from 1 to 45 and are shown
     * unscaled.
     */
    private final JScrollBar gNativeTextAreaHeightScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, FIFTY);

    /**
     * Note width runs from 1 to 245, for the same max-minus-extent reason as the other width bars.
     */
    private final JScrollBar gNoteTextAreaWidthScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 1, FIVE, 1, 250);

    private final JButton gOnlineHelpFilePathButton = new JButton(LocaleConstants.PREFERENCES_WINDOW_SET_ONLINE_HELP_FILE_BUTTON);

    /**
     * Fills only the foreign font and foreign area controls from PHETGUIPreferences; nothing is
     * saved until Save.
     */
    private final JButton gPrintedForeignFontButton = new JButton(LocaleConstants.PREFERENCES_WINDOW_PRINTED_HEBREW_BUTTON);

    /**
     * Like the printed button, but takes its values from HHETGUIPreferences.
     */
    private final JButton gHandwrittenForeignFontButton = new JButton(LocaleConstants.PREFERENCES_WINDOW_HANDWRITTEN_HEBREW_BUTTON);

    /**
     * Labelled with the shared save text. Its listener writes every control into Preferences,
     * hides the dialog and readjusts the text areas of four panels.
     */
    private static final JButton G_APPLY_BUTTON = new JButton(LocaleConstants.SHARED_SAVE_BUTTON);

    /**
     * Refills the controls with default values without saving them.
     */
    private static final JButton G_DEFAULTS_BUTTON = new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);

    /**
     * Hides the dialog and reloads the controls from Preferences. It is also the root pane's
     * default button and gets focus on every show.
     */
    private static final JButton G_CANCEL_BUTTON = new JButton(LocaleConstants.SHARED_CANCEL_BUTTON);

    /**
     * Filled once in getPalmPane with the names from getAvailableCharsets, in that order.
     */
    private static final JComboBox G_CODE_PAGE_CHOICE = new JComboBox();

    /**
     * Empty until updatePalmCodePage gives it the display name of the selected charset.
     */
    private static final JLabel G_CODE_PAGE_LABEL = new JLabel("", JLabel.LEFT);

    /**
     * When selected, updatePalmCodePage disables the code page choice and its label.
     */
    private static final JCheckBox G_CODE_PAGE_CHECK_BOX = new JCheckBox();

    /**
     * Owner frame, used as the parent of the file browser; it is null when the dialog is started
     * through main.
     */
    private JFrame gJFrame;

    /**
     * Range 1 to 7 with a start value of 5, which setDefaultPreferences restores.
     */
    private static final JSlider G_TUTOR_PROGRESS_SLIDER = new JSlider(JSlider.HORIZONTAL, 1, 7, FIVE);

    /**
     * Range 1 to 15 with a start value of 2, which setDefaultPreferences restores.
     */
    private static final JSlider G_AUDIO_TIME_SLIDER = new JSlider(JSlider.HORIZONTAL, 1, FIFTEEN, 2);

    /**
     * Filled by getStringArrayChoicePanel in getAudioPane; Save stores its selected item as a
     * String.
     */
    private static final JComboBox G_PREFFERED_AUDIO_CHOICE = new JComboBox();

    private static final JLabel G_COPYRIGHT_NOTICE_LABEL = new JLabel("");

    /**
     * Text is copied to and from Preferences with getCopyrightAudio and setCopyrightAudio.
     */
    private static final JTextField G_COPYRIGHT_NOTICE = new JTextField(FIFTY);

    /**
     * Creates the dialog on the first call and registers it with Preferences so later model
     * changes reach update. Every call then shows the dialog and puts focus on Cancel. Being
     * synchronized, two concurrent first calls cannot both see null and build two dialogs and two
     * observers.
     */
    public static synchronized PreferencesWindow getInstance(final JFrame aJFrame)
    {
        // On the first call the constructor adds the updates pane itself. On later calls the else
        // branch reattaches it, finding the tab by the same space-padded title the constructor
        // used, because indexOfTab returns -1 for any other string.
        if (gInstance == null)
        {
            gInstance = new PreferencesWindow(aJFrame);
            // Registration happens only here, so the dialog is added as an observer exactly once.
            Preferences.getInstance().addObserver(gInstance);
        }
        else
        {
            // the updates window may hold the shared update components since: a component has one parent
            gInstance.gJTabbedPane.setComponentAt(gInstance.gJTabbedPane.indexOfTab(
                ' ' + LocaleConstants.PREFERENCES_UPDATES_PANE_NAME + ' '), UpdatesWindow.getUpdatesPane());
        }

        gInstance.setVisible(true);
        // Cancel is also the default button, so pressing Enter right after opening discards rather
        // than saves.
        G_CANCEL_BUTTON.requestFocus();

        return (gInstance);
    }

    /**
     * Opens the dialog with no owner frame, so gJFrame is null and the browse button passes null
     * as the file dialog parent.
     */
    public static void main(final String[] args)
    {
        getInstance(null);
    }

    /**
     * Builds every tab, loads the current Preferences into the controls, and adds the Save,
     * Defaults and Cancel row before packing. Listeners are attached last.
     */
    private PreferencesWindow(final JFrame aJFrame)
    {
        super(aJFrame, LocaleConstants.PREFERENCES_WINDOW_NAME, true);

        gJFrame = aJFrame;

        // Together with pack below, this fixes the dialog at the size its largest tab asks for.
        this.setResizable(false);

        UIUtilities.setDefaultColors(this.getContentPane());
        this.getContentPane().setLayout(new BorderLayout());

        UIUtilities.setDefaultColors(this);
        this.gJTabbedPane.setFont(NativeFontSupport.getDefaultBoldFont());

        // The tabbed pane is recoloured only when isOsxJava1Dot3Dot1 reports false; otherwise it
        // keeps its own colours.
        if (!ModelUtilities.isOsxJava1Dot3Dot1())
        {
            UIUtilities.setDefaultColors(this.gJTabbedPane);
        }

        this.getContentPane().add("Center", this.gJTabbedPane);

        // Each title is padded with one space on both sides. getInstance must build the updates
        // title the same way to find it again.
        this.gJTabbedPane.addTab(' ' + LocaleConstants.PREFERENCES_GENERAL_PANE_NAME + ' ', null, this.getGeneralPane(), null);
        this.gJTabbedPane.addTab(' ' + LocaleConstants.PREFERENCES_PALM_PANE_NAME + ' ', null, this.getPalmPane(), LocaleConstants.PREFERENCES_PALM_TOOL_TIP);
        // The pane comes from UpdatesWindow rather than being built here, which is why getInstance
        // may have to reattach it on later calls.
        this.gJTabbedPane.addTab(' ' + LocaleConstants.PREFERENCES_UPDATES_PANE_NAME + ' ', null, UpdatesWindow.getUpdatesPane(), null);
        this.gJTabbedPane.addTab(' ' + LocaleConstants.PREFERENCES_TUTOR_PANE_NAME + ' ', null, this.getTutorPane(), null);
        this.gJTabbedPane.addTab(' ' + LocaleConstants.PREFERENCES_AUDIO_PANE_NAME + ' ', null, this.getAudioPane(), null);

        // Runs before setupListeners, so loading values fires none of the scrollbar, checkbox or
        // choice listeners, and the text fields keep exactly the values read from Preferences.
        updatePreferences();

        final JPanel pwflp = new JPanel();
        pwflp.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(pwflp);

        UIUtilities.prepareButton(G_APPLY_BUTTON, null);
        UIUtilities.prepareButton(G_DEFAULTS_BUTTON, null);
        UIUtilities.prepareButton(G_CANCEL_BUTTON, null);

        pwflp.add(G_APPLY_BUTTON);
        pwflp.add(G_DEFAULTS_BUTTON);
        pwflp.add(G_CANCEL_BUTTON);
        this.getContentPane().add("South", pwflp);
        this.getRootPane().setDefaultButton(G_CANCEL_BUTTON);
        // Packing happens after all tabs and the button row are added, so the size covers the
        // tallest and widest tab.
        this.pack();

        // Attached last so that building the controls and loading values in the constructor
        // triggers no listener.
        setupListeners();
    }

    /**
     * Puts the help path and fonts section from panel1 on top and the text area sizes section from
     * panel2 below. An empty border adds 30 pixels above and 10 on the left, bottom and right.
     */
    private JPanel getGeneralPane()

    {
        UIUtilities.prepareButton(this.gOnlineHelpFilePathButton, null);
        UIUtilities.prepareButton(this.gPrintedForeignFontButton, null);
        UIUtilities.prepareButton(this.gHandwrittenForeignFontButton, null);

        // The five text area fields below are prepared with false, unlike the typed fields here;
        // their content is written by the scrollbars.
        UIUtilities.prepareTextField(this.gOnlineHelpFilePathTextField, true);
        UIUtilities.prepareTextField(this.gForeignFontTextField, true);
        UIUtilities.prepareTextField(this.gNativeFontTextField, true);
        UIUtilities.prepareTextField(this.gForeignFontSizeTextField, true);
        UIUtilities.prepareTextField(this.gNativeFontSizeTextField, true);
        UIUtilities.prepareTextField(this.gForeignTextAreaWidthTextField, false);
        UIUtilities.prepareTextField(this.gForeignTextAreaHeightTextField, false);
        UIUtilities.prepareTextField(this.gNativeTextAreaWidthTextField, false);
        UIUtilities.prepareTextField(this.gNativeTextAreaHeightTextField, false);
        UIUtilities.prepareTextField(this.gNoteTextAreaWidthTextField, false);

        final JPanel pw = new JPanel();
        UIUtilities.setDefaultColors(pw);
        pw.setLayout(new BorderLayout());

        pw.add("North", panel1());

        pw.add("Center", panel2());

        pw.setBorder(BorderFactory.createEmptyBorder(THIRTY, TEN, TEN, TEN));

        return (pw);
    }

    /**
     * Builds a titled box for the help file path, then a titled fonts box. The fonts box has bold
     * row headings on the left, font name fields in the middle and font size fields on the right,
     * with a hint label and the two preset buttons underneath. Every column lists the foreign row
     * first and the native row second, so the cells line up across columns.
     */
    private JPanel panel1()

    {
        final JPanel pw1 = new JPanel();
        UIUtilities.setDefaultColors(pw1);
        pw1.setLayout(new BorderLayout());

        final JPanel pw11 = new JPanel();
        UIUtilities.setDefaultColors(pw11);
        pw11.setLayout(new BorderLayout());

        // GridLayout(0, 1) means one column with as many rows as components are added.
        final JPanel pw1121gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw1121gl);

        final TitledBorder helpFilesBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_HELP_FILE_PATHS);
        helpFilesBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        pw1121gl.setBorder(helpFilesBorder);
        UIUtilities.setDefaultColors(pw1121gl);

        pw1121gl.add(helpFilesPanel());
        pw11.add("Center", pw1121gl);
        final JPanel pw113 = new JPanel();
        pw113.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw113);
        pw11.add("South", pw113);
        pw1.add("North", pw11);

        final JPanel pw12 = new JPanel();
        pw12.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw12);

        final JPanel pw121 = new JPanel();
        pw121.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw121);

        pw12.add("North", pw121);
        pw1.add("Center", pw12);

        final JPanel pw13 = new JPanel();
        pw13.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw13);

        final JPanel pw131gl = new JPanel();
        pw131gl.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw131gl);
        // A zero-size spacer cell keeps a gap above the fonts box.
        pw131gl.add(UIUtilities.getDummySpacePanel(0));

        pw13.add("North", pw131gl);

        final JPanel pw132 = new JPanel();
        pw132.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw132);

        final JPanel pw132gl1 = new JPanel();
        UIUtilities.setDefaultColors(pw132gl1);

        final JLabel editForeignFontLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_EDIT_FOREIGN, JLabel.LEFT);
        editForeignFontLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        final JLabel editNativeFontLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_EDIT_NATIVE, JLabel.LEFT);
        editNativeFontLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        pw132gl1.setLayout(new GridLayout(0, 1));
        pw132gl1.add(editForeignFontLabel);
        pw132gl1.add(editNativeFontLabel);

        final JPanel pw132gl2 = new JPanel();
        pw132gl2.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw132gl2);

        final JLabel foreignFontLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONT, JLabel.CENTER);
        foreignFontLabel.setFont(NativeFontSupport.getDefaultFont());

        final JLabel nativeFontLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONT, JLabel.CENTER);
        nativeFontLabel.setFont(NativeFontSupport.getDefaultFont());
        pw132gl2.add(foreignFontLabel);
        pw132gl2.add(nativeFontLabel);

        final JPanel pw132gl3 = new JPanel();
        pw132gl3.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw132gl3);
        pw132gl3.add(this.gForeignFontTextField);
        pw132gl3.add(this.gNativeFontTextField);

        final JPanel pw132gl4 = new JPanel();
        UIUtilities.setDefaultColors(pw132gl4);
        pw132gl4.setLayout(new GridLayout(0, 1));

        final JLabel foreignSizeLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONT_SIZE, JLabel.CENTER);
        foreignSizeLabel.setFont(NativeFontSupport.getDefaultFont());

        final JLabel nativeSizeLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONT_SIZE, JLabel.CENTER);
        nativeSizeLabel.setFont(NativeFontSupport.getDefaultFont());
        pw132gl4.add(foreignSizeLabel);
        pw132gl4.add(nativeSizeLabel);

        final JPanel pw132gl5 = new JPanel();
        pw132gl5.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw132gl5);
        pw132gl5.add(this.gForeignFontSizeTextField);
        pw132gl5.add(this.gNativeFontSizeTextField);

        // Pairs each "font" label column with the name field column, so the name fields take the
        // spare width.
        final JPanel pw1321 = new JPanel();
        pw1321.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw1321);
        pw1321.add("West", pw132gl2);
        pw1321.add("Center", pw132gl3);

        // Pairs the size labels with the size fields at the east edge of the fonts box.
        final JPanel pw1322 = new JPanel();
        pw1322.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw1322);
        pw1322.add("West", pw132gl4);
        pw1322.add("East", pw132gl5);

        // Hint text above the two preset buttons, placed under the font rows.
        final JLabel pw13221Label = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FONTS_CAN_BE_TYPED_IN, JLabel.CENTER);
        UIUtilities.setDefaultColors(pw13221Label);
        pw13221Label.setFont(NativeFontSupport.getDefaultFont());

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(buttonPanel);
        buttonPanel.add(this.gPrintedForeignFontButton);
        buttonPanel.add(this.gHandwrittenForeignFontButton);

        final JPanel pw13221 = new JPanel();
        pw13221.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw13221);
        pw13221.add("North", pw13221Label);
        pw13221.add("Center", buttonPanel);

        pw132.add("West", pw132gl1);
        pw132.add("Center", pw1321);
        pw132.add("East", pw1322);
        pw132.add("South", pw13221);

        // Wraps the whole font grid in an etched border titled with the fonts text.
        final JPanel pw1323gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw1323gl);

        final TitledBorder fontsBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_FONTS);
        fontsBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        pw1323gl.setBorder(fontsBorder);
        pw1323gl.add(pw132);

        pw13.add("Center", pw1323gl);

        final JPanel pw133 = new JPanel();
        pw133.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw133);
        pw13.add("South", pw133);

        pw1.add("South", pw13);

        return (pw1);
    }

    /**
     * Places the browse button on the left and the path field on the right. Each column gets a
     * zero-size spacer as a second row, so both GridLayout columns have two equal rows and the
     * button lines up with the field.
     */
    private JPanel helpFilesPanel()
    {
        final JPanel pw112 = new JPanel();
        UIUtilities.setDefaultColors(pw112);
        pw112.setLayout(new BorderLayout());

        final JPanel pw112gl1 = new JPanel();
        pw112gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw112gl1);
        pw112gl1.add(this.gOnlineHelpFilePathButton);

        pw112gl1.add(UIUtilities.getDummySpacePanel(0));

        final JPanel pw112gl2 = new JPanel();
        pw112gl2.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw112gl2);
        pw112gl2.add(this.gOnlineHelpFilePathTextField);

        pw112gl2.add(UIUtilities.getDummySpacePanel(0));
        pw112.add("West", pw112gl1);
        pw112.add("East", pw112gl2);

        return (pw112);
    }

    /**
     * Builds the text area sizes box as columns of labels, value fields and scrollbars, with a
     * restart notice at the bottom.
     */
    private JPanel panel2()

    {
        final JPanel pw2 = new JPanel();
        pw2.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw2);

        final JPanel pw21 = new JPanel();
        pw21.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw21);

        final JPanel pw211 = new JPanel();
        pw211.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw211);
        pw21.add("North", pw211);

        final JPanel pw212 = new JPanel();
        pw212.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw212);
        pw21.add("Center", pw212);

        final JPanel pw213gl1 = new JPanel();
        pw213gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw213gl1);
        // A spacer row separates the empty top panels from the sizes box.
        pw213gl1.add(UIUtilities.getDummySpacePanel(0));
        pw21.add("South", pw213gl1);

        pw2.add("North", pw21);

        final JPanel pw22 = new JPanel();
        pw22.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw22);

        final JPanel pw221 = new JPanel();
        pw221.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221);

        final JLabel foreignTextAreaWidthLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_WIDTH, JLabel.RIGHT);
        foreignTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        final JLabel foreignTextAreaHeightLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_FOREIGN_TEXT_AREA_HEIGHT, JLabel.RIGHT);
        foreignTextAreaHeightLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        final JLabel nativeTextAreaWidthLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_NATIVE_TEXT_AREA_WIDTH, JLabel.RIGHT);
        nativeTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        final JLabel nativeTextAreaHeightLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_NATIVE_TEXT_AREA_HEIGHT, JLabel.RIGHT);
        nativeTextAreaHeightLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        final JLabel noteTextAreaWidthLabel = new JLabel(LocaleConstants.PREFERENCES_WINDOW_NOTE_TEXT_AREA_WIDTH, JLabel.RIGHT);
        noteTextAreaWidthLabel.setFont(NativeFontSupport.getDefaultBoldFont());

        // The label, field and scrollbar columns each hold five items plus a trailing spacer, six
        // rows in all. BorderLayout gives west, centre and east the same height, so row two of
        // every column is the foreign height.
        final JPanel pw221gl1 = new JPanel();
        pw221gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw221gl1);
        pw221gl1.add(foreignTextAreaWidthLabel);
        pw221gl1.add(foreignTextAreaHeightLabel);
        pw221gl1.add(nativeTextAreaWidthLabel);
        pw221gl1.add(nativeTextAreaHeightLabel);
        pw221gl1.add(noteTextAreaWidthLabel);
        pw221gl1.add(UIUtilities.getDummySpacePanel(0));

        final JPanel pw221gl2 = new JPanel();
        pw221gl2.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw221gl2);
        pw221gl2.add(this.gForeignTextAreaWidthTextField);
        pw221gl2.add(this.gForeignTextAreaHeightTextField);
        pw221gl2.add(this.gNativeTextAreaWidthTextField);
        pw221gl2.add(this.gNativeTextAreaHeightTextField);
        pw221gl2.add(this.gNoteTextAreaWidthTextField);
        pw221gl2.add(UIUtilities.getDummySpacePanel(0));

        final JPanel pw221gl3 = new JPanel();
        pw221gl3.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw221gl3);

        // Each scrollbar sits at the south of its own BorderLayout panel, so it keeps its
        // preferred height at the bottom of its grid cell instead of stretching to the full row.
        final JPanel pw221gl3a = new JPanel();
        pw221gl3a.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221gl3a);
        pw221gl3a.add("South", this.gForeignTextAreaWidthScrollbar);
        pw221gl3.add(pw221gl3a);

        final JPanel pw221gl3b = new JPanel();
        pw221gl3b.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221gl3b);
        pw221gl3b.add("South", this.gForeignTextAreaHeightScrollbar);
        pw221gl3.add(pw221gl3b);

        final JPanel pw221gl3c = new JPanel();
        pw221gl3c.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221gl3c);
        pw221gl3c.add("South", this.gNativeTextAreaWidthScrollbar);
        pw221gl3.add(pw221gl3c);

        final JPanel pw221gl3d = new JPanel();
        pw221gl3d.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221gl3d);
        pw221gl3d.add("South", this.gNativeTextAreaHeightScrollbar);
        pw221gl3.add(pw221gl3d);

        final JPanel pw221gl3e = new JPanel();
        pw221gl3e.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw221gl3e);
        pw221gl3e.add("South", this.gNoteTextAreaWidthScrollbar);
        pw221gl3.add(pw221gl3e);

        pw221gl3.add(UIUtilities.getDummySpacePanel(0));

        // Columns of five spacers that only add horizontal gaps beside the fields and after the
        // scrollbars.
        final JPanel pw221gl4 = new JPanel();
        pw221gl4.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw221gl4);
        pw221gl4.add(UIUtilities.getDummySpacePanel(0));
        pw221gl4.add(UIUtilities.getDummySpacePanel(0));
        pw221gl4.add(UIUtilities.getDummySpacePanel(0));
        pw221gl4.add(UIUtilities.getDummySpacePanel(0));
        pw221gl4.add(UIUtilities.getDummySpacePanel(0));

        final JPanel pw221gl5 = new JPanel();
        pw221gl5.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw221gl5);
        pw221gl5.add(UIUtilities.getDummySpacePanel(0));
        pw221gl5.add(UIUtilities.getDummySpacePanel(0));
        pw221gl5.add(UIUtilities.getDummySpacePanel(0));
        pw221gl5.add(UIUtilities.getDummySpacePanel(0));
        pw221gl5.add(UIUtilities.getDummySpacePanel(0));

        final JPanel pw2211 = new JPanel();
        pw2211.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw2211);

        final JPanel pw22112 = new JPanel();
        pw22112.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pw22112);
        pw22112.add("West", pw221gl2);
        pw22112.add("Center", pw221gl4);

        pw2211.add("West", pw22112);
        pw2211.add("Center", pw221gl3);
        pw2211.add("East", pw221gl5);

        pw221.add("West", pw221gl1);
        pw221.add("Center", pw2211);

        final JPanel pw2212gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pw2212gl);

        final TitledBorder textAreasBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_WINDOW_TEXT_AREAS);
        textAreasBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        pw2212gl.setBorder(textAreasBorder);
        pw2212gl.add(pw221);
        pw22.add("North", pw2212gl);
        pw2.add("Center", pw22);

        // Shown under the sizes box on the general tab.
        final JLabel messageLabel = UIUtilities.prepareLargeLabel(LocaleConstants.PREFERENCES_WINDOW_RESTART_MESSAGE, null);
        pw2.add("South", messageLabel);

        return (pw2);
    }

    /**
     * Builds the code page tab: a checkbox to use language defaults and, below it, the charset
     * display name label and a choice of available charsets. When no charsets are available, the
     * preference is forced to use defaults and the checkbox is disabled.
     */
    private JPanel getPalmPane()

    {
        final JPanel pp = new JPanel();
        UIUtilities.setDefaultColors(pp);
        pp.setLayout(new BorderLayout());
        pp.add("North", UIUtilities.getDummyAreaPanel(FIFTY, FIFTY));

        final JPanel pp1 = new JPanel();
        pp1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(pp1);

        final TitledBorder codePageBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
                LocaleConstants.PREFERENCES_PALM_CODE_PAGE_TO_USE);
        codePageBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        pp1.setBorder(codePageBorder);

        final JPanel pp1gl1 = new JPanel();
        UIUtilities.setDefaultColors(pp1gl1);
        pp1gl1.setLayout(new GridLayout(0, 1));

        G_CODE_PAGE_CHECK_BOX.setText(LocaleConstants.PREFERENCES_USE_LANGUAGE_DEFAULTS);
        G_CODE_PAGE_CHECK_BOX.setFont(NativeFontSupport.getDefaultBoldFont());
        G_CODE_PAGE_CHECK_BOX.setToolTipText(LocaleConstants.PREFERENCES_PALM_TOOL_TIP);

        final Vector charsets = FontEncodingConverter.getAvailableCharsets();

        // With an empty list, setPalmCodePageDefault(true, true) is written straight into
        // Preferences while the dialog is being built, not deferred to Save.
        if (charsets.isEmpty())
        {
            Preferences.getInstance().setPalmCodePageDefault(true, true);
            G_CODE_PAGE_CHECK_BOX.setEnabled(false);
        }

        // Reflects Preferences, including a value the empty-list case has just forced.
        G_CODE_PAGE_CHECK_BOX.setSelected(Preferences.getInstance().getPalmCodePageDefault());
        UIUtilities.setDefaultColors(G_CODE_PAGE_CHECK_BOX);

        pp1gl1.add(UIUtilities.getDummyAreaPanel(2, 2));
        pp1gl1.add(G_CODE_PAGE_CHECK_BOX);

        UIUtilities.prepareChoice(G_CODE_PAGE_CHOICE, TWENTY + 2, TWENTY + FIVE);

        // Items are added in the order of getAvailableCharsets. updatePalmCodePage relies on this
        // when it looks up the display name by the choice index.
        for (int i = 0; i < charsets.size(); i++)
        {
            G_CODE_PAGE_CHOICE.addItem((String) charsets.elementAt(i));
        }

        // No item listener is attached yet, so this selection does not call updatePalmCodePage;
        // the explicit call below does.
        G_CODE_PAGE_CHOICE.setSelectedItem(Preferences.getInstance().getPalmCodePage());

        // Sets the enabled state and label text before the tab is first shown.
        updatePalmCodePage();

        final JPanel pp1bl2 = new JPanel();
        UIUtilities.setDefaultColors(pp1bl2);
        pp1bl2.setLayout(new BorderLayout());

        pp1bl2.add("East", UIUtilities.getDummySpacePanel(SEVEN_FIVE));
        pp1bl2.add("West", UIUtilities.getDummySpacePanel(SEVEN_FIVE));

        final JPanel pp1bl3 = new JPanel();
        UIUtilities.setDefaultColors(pp1bl3);
        pp1bl3.setLayout(new BorderLayout());

        pp1bl3.add("East", G_CODE_PAGE_CHOICE);

        G_CODE_PAGE_LABEL.setFont(NativeFontSupport.getDefaultFont());

        pp1bl3.add("Center", UIUtilities.getDummySpacePanel(ONE_HUNDRED));
        pp1bl3.add("West", G_CODE_PAGE_LABEL);
        pp1bl2.add("Center", pp1bl3);

        pp1gl1.add(UIUtilities.getDummyAreaPanel(2, 2));
        pp1gl1.add(pp1bl2);
        pp1gl1.add(UIUtilities.getDummyAreaPanel(2, 2));

        pp1.add("North", pp1gl1);

        pp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        pp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        pp.add("Center", pp1);
        pp.add("South", UIUtilities.getDummyAreaPanel(ONE_HUNDRED, ONE_HUNDRED));
        pp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        pp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        return (pp);
    }

    /**
     * Builds the tutor tab: one titled box with a slider from 1 to 7 that shows labelled ticks
     * every 1 and snaps to them, padded by spacer panels on every side.
     */
    private JPanel getTutorPane()

    {
        // HTML markup makes the tooltip small red SansSerif text. The same string is set on the
        // whole tab and on the slider.
        final String tutorSliderToolTipText = "<html><font face=SansSerif color=red size=-1>"
                + LocaleConstants.PREFERENCES_WINDOW_TUTOR_SLIDER_TOOL_TIP + "</font></html>";
        final JPanel tp = new JPanel();
        UIUtilities.setDefaultColors(tp);
        tp.setLayout(new BorderLayout());

        tp.add("North", UIUtilities.getDummyAreaPanel(FIFTY, FIFTY));
        tp.setToolTipText(tutorSliderToolTipText);

        final JPanel tp1 = new JPanel();
        tp1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(tp1);

        final TitledBorder tutorBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_TUTOR_MAX_EASINESS);
        tutorBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        tp1.setBorder(tutorBorder);

        final JPanel tp1gl1 = new JPanel();
        UIUtilities.setDefaultColors(tp1gl1);
        tp1gl1.setLayout(new GridLayout(0, 1));

        tp1gl1.add(UIUtilities.getDummyAreaPanel(2, 2));

        tp1gl1.add(G_TUTOR_PROGRESS_SLIDER);
        G_TUTOR_PROGRESS_SLIDER.setPaintTicks(true);
        G_TUTOR_PROGRESS_SLIDER.setMajorTickSpacing(1);
        G_TUTOR_PROGRESS_SLIDER.setSnapToTicks(true);
        G_TUTOR_PROGRESS_SLIDER.setPaintLabels(true);
        G_TUTOR_PROGRESS_SLIDER.setToolTipText(tutorSliderToolTipText);
        G_TUTOR_PROGRESS_SLIDER.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);

        tp1gl1.add(UIUtilities.getDummyAreaPanel(2, 2));

        tp1.add("North", tp1gl1);

        tp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        tp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        tp.add("Center", tp1);
        tp.add("South", UIUtilities.getDummyAreaPanel(ONE_HUNDRED, ONE_HUNDRED));
        tp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        tp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        return (tp);
    }

    private JPanel getAudioPane()

    {
        final JPanel tp = new JPanel();
        UIUtilities.setDefaultColors(tp);
        tp.setLayout(new BorderLayout());

        tp.add("North", UIUtilities.getDummyAreaPanel(TWENTY, TWENTY));

        final JPanel tpgl = new JPanel();
        UIUtilities.setDefaultColors(tpgl);
        tpgl.setLayout(new GridLayout(0, 1));

        final JPanel tp1 = new JPanel();
        tp1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(tp1);

        final TitledBorder audioTimeBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_AUDIO_TIME);
        audioTimeBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        tp1.setBorder(audioTimeBorder);
        tp1.setToolTipText(LocaleConstants.PREFERENCES_WINDOW_AUDIO_SLIDER_TOOL_TIP);

        final JPanel tp1gl1 = new JPanel();
        UIUtilities.setDefaultColors(tp1gl1);
        tp1gl1.setLayout(new GridLayout(0, 1));

        tp1gl1.add(UIUtilities.getDummyAreaPanel(1, 1));

        tp1gl1.add(G_AUDIO_TIME_SLIDER);
        G_AUDIO_TIME_SLIDER.setPaintTicks(true);
        G_AUDIO_TIME_SLIDER.setMajorTickSpacing(1);
        G_AUDIO_TIME_SLIDER.setSnapToTicks(true);
        G_AUDIO_TIME_SLIDER.setPaintLabels(true);
        G_AUDIO_TIME_SLIDER.setToolTipText(LocaleConstants.PREFERENCES_WINDOW_AUDIO_SLIDER_TOOL_TIP);
        G_AUDIO_TIME_SLIDER.setBackground(UIConstants.DEFAULT_BACKGROUND_COLOR);

        tp1gl1.add(UIUtilities.getDummyAreaPanel(1, 1));

        tp1.add("North", tp1gl1);

        tp1.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        tp1.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        tpgl.add(tp1);

        final JPanel tp2 = new JPanel();
        tp2.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(tp2);

        final TitledBorder audioMiscBorder = new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.PREFERENCES_AUDIO_MISC);
        audioMiscBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        tp2.setBorder(audioMiscBorder);

        final JPanel tp2gl1 = new JPanel();
        UIUtilities.setDefaultColors(tp2gl1);
        tp2gl1.setLayout(new GridLayout(0, 1));

        tp2gl1.add(UIUtilities.getDummyAreaPanel(1, 1));

        final JPanel tp2gl1fl = new JPanel();
        tp2gl1fl.setLayout(new FlowLayout(FlowLayout.LEFT));
        UIUtilities.setDefaultColors(tp2gl1fl);

        tp2gl1fl.add(UIUtilities.getDummySpacePanel(AUDIO_CHOICE_GAP));

        final JPanel tp2gl1bl = new JPanel();
        tp2gl1bl.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(tp2gl1bl);

        UIUtilities.prepareChoice(G_PREFFERED_AUDIO_CHOICE, TWENTY + 2, 0);

        // The returned panel is placed north in a BorderLayout, so it keeps its preferred height;
        // the choice items come from PREFERRED_AUDIO_CHOICE_LIST.
        tp2gl1bl.add("North", UIUtilities.getStringArrayChoicePanel(G_PREFFERED_AUDIO_CHOICE, Preferences.getInstance()
                .getMaxNoRepeatChoice(), LocaleConstants.PREFERENCES_PREFERRED_AUDIO_LABEL, LocaleConstants.PREFERENCES_PREFERRED_AUDIO_LABEL_TOOL_TIP,

        ModelConstantsDependant.PREFERRED_AUDIO_CHOICE_LIST));

        tp2gl1fl.add(tp2gl1bl);

        tp2gl1.add(tp2gl1fl);

        tp2gl1.add(UIUtilities.getDummyAreaPanel(2, 2));

        tp2gl1.add(getAudioCopyrightPanel());

        tp2.add("North", tp2gl1);

        tp2.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        tp2.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        tpgl.add(tp2);

        tp.add("Center", tpgl);
        tp.add("South", UIUtilities.getDummyAreaPanel(TEN, TEN));
        tp.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
        tp.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        return (tp);
    }

    private JPanel getAudioCopyrightPanel()
    {
        final JPanel copyrightPanel = new JPanel();
        copyrightPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(copyrightPanel);

        // The label, field and tooltip vectors are built in step, one entry each, and passed
        // together to getSimpleGridBagLayoutPanel.
        final Vector leftVector = new Vector();
        leftVector.add(G_COPYRIGHT_NOTICE_LABEL);
        G_COPYRIGHT_NOTICE_LABEL.setText(LocaleConstants.PREFERENCES_COPYRIGHT_AUDIO_LABEL);
        G_COPYRIGHT_NOTICE_LABEL.setFont(NativeFontSupport.getDefaultFont());

        final Vector rightVector = new Vector();
        rightVector.add(G_COPYRIGHT_NOTICE);
        UIUtilities.prepareTextField(G_COPYRIGHT_NOTICE, true);

        final Vector toolTipsVector = new Vector();
        toolTipsVector.add(LocaleConstants.PREFERENCES_COPYRIGHT_AUDIO_LABEL_TOOL_TIP);

        final JPanel copyrightGridBagPanel = UIUtilities.getSimpleGridBagLayoutPanel(leftVector, rightVector, toolTipsVector);

        copyrightPanel.add("Center", copyrightGridBagPanel);
        copyrightPanel.add("East", UIUtilities.getDummySpacePanel(TEN));
        copyrightPanel.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));

        return copyrightPanel;
    }

    /**
     * Attaches all listeners. Each scrollbar copies its value into its text field, the two preset
     * buttons fill the foreign controls, the checkbox and the choice refresh the code page state,
     * and Save, Defaults and Cancel run their actions. Runs once, from the constructor.
     */
    private void setupListeners()
    {
        this.gOnlineHelpFilePathButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(final ActionEvent event) 
            {
                // The chosen path replaces whatever was typed; only Save stores it in Preferences.
                PreferencesWindow.this.gOnlineHelpFilePathTextField.setText(UIUtilities.browseForFile(PreferencesWindow.this.gJFrame, 0));
            }
        });

        this.gForeignTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event) 
            {
            	// Width is shown as the plain integer value, so 120 on the bar becomes "120".
            	PreferencesWindow.this.gForeignTextAreaWidthTextField.setText(String.valueOf(PreferencesWindow.this.gForeignTextAreaWidthScrollbar.getValue()));
            }
        });

        this.gForeignTextAreaHeightScrollbar.addAdjustmentListener(new AdjustmentListener() 
        {
            // We don't want an increment of 1 in the scrollbar to go up
            // by 1.0 in the textfield.  Instead we increment by 0.1.

            public void adjustmentValueChanged(final AdjustmentEvent event) 
            {
            	// String.valueOf on the double gives, for example, "2.5" for 25 and "3.0" for 30,
            	// which setPreferences parses back to 25 and 30.
            	PreferencesWindow.this.gForeignTextAreaHeightTextField.setText(String.valueOf(PreferencesWindow.this.gForeignTextAreaHeightScrollbar.getValue() / TEN_D));
            }
        });

        this.gNativeTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener() 
        {
        	public void adjustmentValueChanged(final AdjustmentEvent event) 
        	{
                // Native width is shown unscaled, like the foreign width.
                PreferencesWindow.this.gNativeTextAreaWidthTextField.setText(String.valueOf(PreferencesWindow.this.gNativeTextAreaWidthScrollbar.getValue()));
            }
        });

        this.gNativeTextAreaHeightScrollbar.addAdjustmentListener(new AdjustmentListener()
        {
        	public void adjustmentValueChanged(final AdjustmentEvent event) 
        	{
                // Native height is shown unscaled, unlike the foreign height.
                PreferencesWindow.this.gNativeTextAreaHeightTextField.setText(String.valueOf(PreferencesWindow.this.gNativeTextAreaHeightScrollbar.getValue()));
            }
        });

        this.gNoteTextAreaWidthScrollbar.addAdjustmentListener(new AdjustmentListener() 
        {
        	public void adjustmentValueChanged(final AdjustmentEvent event) 
        	{
                // Note width is shown unscaled.
                PreferencesWindow.this.gNoteTextAreaWidthTextField.setText(String.valueOf(PreferencesWindow.this.gNoteTextAreaWidthScrollbar.getValue()));
            }
        });

        this.gPrintedForeignFontButton.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(final ActionEvent event) 
        	{
                PreferencesWindow.this.setPrintedForeignFont();
            }
        });

        this.gHandwrittenForeignFontButton.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(final ActionEvent event) 
        	{
                PreferencesWindow.this.setHandwrittenForeignFont();
            }
        });

        // Fires on both selecting and clearing the box, and either change refreshes the choice and
        // label state.
        G_CODE_PAGE_CHECK_BOX.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(final ItemEvent event) 
            {
                PreferencesWindow.this.updatePalmCodePage();
            }
        });

        G_CODE_PAGE_CHOICE.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(final ItemEvent e) 
            {
                // A combo box fires DESELECTED for the old item and SELECTED for the new one.
                // Acting only on SELECTED updates the label once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) updatePalmCodePage();
            }
        });

        G_APPLY_BUTTON.addActionListener(new ActionListener() 
        {
            public void actionPerformed(final ActionEvent event) 
            {
                // On a number that cannot be parsed, the listener returns with the dialog still
                // open and the edits intact. Setters that ran before the failing field keep their
                // new values.
                try
                {
                    PreferencesWindow.this.setPreferences();
                }
                catch (final NumberFormatException e)
                {
                    return;
                }

                PreferencesWindow.this.setVisible(false);

                // The main window is made resizable only while the four panels adjust their text
                // areas, then locked again.
                MelroTro.getInstance().setResizable(true);

                FSTutorPanel.getInstance().adjustTextAreas();
                FSLexiconPanel.getInstance().adjustTextAreas();
                FSEditorPanel.getInstance().adjustTextAreas();
                FSWordStatisticsPanel.getInstance().adjustTextAreas();

                MelroTro.getInstance().setResizable(false);
            }
        });

        G_DEFAULTS_BUTTON.addActionListener(new ActionListener() 
        {
            public void actionPerformed(final ActionEvent event) 
            {
                // Fills the controls only; nothing reaches Preferences unless Save is pressed
                // afterwards.
                PreferencesWindow.this.setDefaultPreferences();
            }
        });

        G_CANCEL_BUTTON.addActionListener(new ActionListener() 
        {
            public void actionPerformed(final ActionEvent event) 
            {
                // The dialog is hidden first, then the controls are reloaded from Preferences, so
                // unsaved edits are discarded before the next show.
                PreferencesWindow.this.setVisible(false);
                PreferencesWindow.this.updatePreferences();
            }
        });
    }

    /**
     * Copies every value from Preferences into the controls, then lets UpdatesWindow load its own
     * part. Text fields are set before scrollbars. Once listeners are attached, a scrollbar whose
     * value changes rewrites its text field: a stored width of 300 puts the bar at 245, and if
     * that moves the bar the field shows 245 too.
     */
    private void updatePreferences()

    {
        final Preferences preferences = Preferences.getInstance();
        this.gForeignTextAreaWidthTextField.setText(String.valueOf(preferences.getForeignTextAreaWidth()));
        // Stored tenths are divided by 10.0 for display, so 25 becomes "2.5"; the scrollbar gets
        // the raw 25 two steps below.
        this.gForeignTextAreaHeightTextField.setText(String.valueOf(preferences.getForeignTextAreaHeight() / TEN_D));
        this.gNativeTextAreaWidthTextField.setText(String.valueOf(preferences.getNativeTextAreaWidth()));
        this.gNativeTextAreaHeightTextField.setText(String.valueOf(preferences.getNativeTextAreaHeight()));
        this.gNoteTextAreaWidthTextField.setText(String.valueOf(preferences.getNoteTextAreaWidth()));
        this.gForeignTextAreaWidthScrollbar.setValue(preferences.getForeignTextAreaWidth());
        this.gForeignTextAreaHeightScrollbar.setValue(preferences.getForeignTextAreaHeight());
        this.gNativeTextAreaWidthScrollbar.setValue(preferences.getNativeTextAreaWidth());
        this.gNativeTextAreaHeightScrollbar.setValue(preferences.getNativeTextAreaHeight());
        this.gNoteTextAreaWidthScrollbar.setValue(preferences.getNoteTextAreaWidth());
        this.gOnlineHelpFilePathTextField.setText(preferences.getDetailedHelpFilePath());
        this.gForeignFontTextField.setText(preferences.getForeignTextAreaFontName());
        this.gNativeFontTextField.setText(preferences.getNativeTextAreaFontName());
        this.gForeignFontSizeTextField.setText(String.valueOf(preferences.getForeignTextAreaFontSize()));
        this.gNativeFontSizeTextField.setText(String.valueOf(preferences.getNativeTextAreaFontSize()));
        // After setupListeners has run, these two calls can fire the checkbox and choice
        // listeners, which refresh the code page label and enabled state.
        G_CODE_PAGE_CHECK_BOX.setSelected(preferences.getPalmCodePageDefault());
        G_CODE_PAGE_CHOICE.setSelectedItem(preferences.getPalmCodePage());
        G_TUTOR_PROGRESS_SLIDER.setValue(preferences.getMaxEasinessWithinDifficulty());
        G_AUDIO_TIME_SLIDER.setValue(preferences.getAudioTime());
        G_PREFFERED_AUDIO_CHOICE.setSelectedItem(preferences.getPreferredAudio());
        G_COPYRIGHT_NOTICE.setText(preferences.getCopyrightAudio());
        
        UpdatesWindow.update(preferences);
    }

    /**
     * Parses the text fields and writes every control into Preferences, then hands over to
     * UpdatesWindow.setPreferences. A NumberFormatException from any parse propagates to the Save
     * listener.
     */
    private void setPreferences()

    {
        final Preferences preferences = Preferences.getInstance();
        // Both font sizes are parsed before any setter runs, so a bad size aborts with Preferences
        // unchanged.
        final int foreignFontSize = Integer.parseInt(this.gForeignFontSizeTextField.getText());
        final int nativeFontSize = Integer.parseInt(this.gNativeFontSizeTextField.getText());
        preferences.setForeignTextAreaWidth(Integer.parseInt(this.gForeignTextAreaWidthTextField.getText()), true);
        // Decimal text is scaled back to tenths and the cast truncates toward zero, so "2.55"
        // becomes 25.
        preferences.setForeignTextAreaHeight((int) (Double.valueOf(this.gForeignTextAreaHeightTextField.getText())
                .doubleValue() * TEN_D), true);
        preferences.setNativeTextAreaWidth(Integer.parseInt(this.gNativeTextAreaWidthTextField.getText()), true);
        preferences.setNativeTextAreaHeight(Integer.parseInt(this.gNativeTextAreaHeightTextField.getText()), true);
        preferences.setNoteTextAreaWidth(Integer.parseInt(this.gNoteTextAreaWidthTextField.getText()), true);
        preferences.setDetailedHelpFilePath(this.gOnlineHelpFilePathTextField.getText());
        preferences.setForeignTextAreaFontName(this.gForeignFontTextField.getText(), true);
        preferences.setNativeTextAreaFontName(this.gNativeFontTextField.getText(), true);
        preferences.setForeignTextAreaFontSize(foreignFontSize, true);
        preferences.setNativeTextAreaFontSize(nativeFontSize, true);
        // Both the checkbox and the choice are stored, so the choice value is kept even while the
        // checkbox has it disabled.
        preferences.setPalmCodePageDefault(G_CODE_PAGE_CHECK_BOX.isSelected(), true);
        preferences.setPalmCodePage((String) G_CODE_PAGE_CHOICE.getSelectedItem(), true);
        preferences.setMaxEasinessWithinDifficulty(G_TUTOR_PROGRESS_SLIDER.getValue(), true);
        preferences.setAudioTime(G_AUDIO_TIME_SLIDER.getValue(), true);
        preferences.setPreferredAudio((String) G_PREFFERED_AUDIO_CHOICE.getSelectedItem(), true);
        preferences.setCopyrightAudio(G_COPYRIGHT_NOTICE.getText(), true);
        
        // Runs only when every parse above succeeded, after all of this dialog's own setters.
        UpdatesWindow.setPreferences();
    }

    private void setDefaultPreferences()

    {
        ModelUtilities.logger(3, "setDefaultPreferences start.");

        this.gForeignTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaWidth() + "");
        // The default height is stored in tenths, so it is divided by 10.0 for the text field,
        // matching updatePreferences.
        this.gForeignTextAreaHeightTextField.setText((DefaultGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D) + "");
        this.gNativeTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaWidth() + "");
        this.gNativeTextAreaHeightTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaHeight() + "");
        this.gNoteTextAreaWidthTextField.setText(DefaultGUIPreferences.getDefaultNoteTextAreaWidth() + "");
        this.gForeignTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultForeignTextAreaWidth());
        this.gForeignTextAreaHeightScrollbar.setValue(DefaultGUIPreferences.getDefaultForeignTextAreaHeight());
        this.gNativeTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultNativeTextAreaWidth());
        this.gNativeTextAreaHeightScrollbar.setValue(DefaultGUIPreferences.getDefaultNativeTextAreaHeight());
        this.gNoteTextAreaWidthScrollbar.setValue(DefaultGUIPreferences.getDefaultNoteTextAreaWidth());
        this.gForeignFontTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaFontName());
        this.gForeignFontSizeTextField.setText(DefaultGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
        this.gNativeFontTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaFontName());
        this.gNativeFontSizeTextField.setText(DefaultGUIPreferences.getDefaultNativeTextAreaFontSize() + "");
        this.gOnlineHelpFilePathTextField.setText(Preferences.getDefaultDetailedHelpFilePath());
        // Selecting the box fires its listener, which disables the choice and label before the
        // choice value is set.
        G_CODE_PAGE_CHECK_BOX.setSelected(true);
        G_CODE_PAGE_CHOICE.setSelectedItem("ISO-8859-1");
        // 5 and 2 match the initial values the two sliders get in their declarations.
        G_TUTOR_PROGRESS_SLIDER.setValue(5);
        G_AUDIO_TIME_SLIDER.setValue(2);
        G_PREFFERED_AUDIO_CHOICE.setSelectedItem(ModelConstantsDependant.PREFER_AUDIO_SEPHARDI);
        G_COPYRIGHT_NOTICE.setText("Copyright granted to MelroTro under BSD licence.");
        
        // UpdatesWindow resets its own pane the same way, also without saving.
        UpdatesWindow.setDefaultPreferences();
        ModelUtilities.logger(3, "setDefaultPreferences end.");
    }

    /**
     * Replaces only the foreign width, height, font name and font size with the PHETGUIPreferences
     * values. Native and note settings stay as they are, and nothing is saved.
     */
    private void setPrintedForeignFont()
    {
        this.gForeignTextAreaWidthTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaWidth() + "");
        
        // Height is stored in tenths, so it is divided by 10.0 for the field, as in
        // updatePreferences.
        this.gForeignTextAreaHeightTextField.setText((PHETGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D)
                + "");
        this.gForeignTextAreaWidthScrollbar.setValue(PHETGUIPreferences.getDefaultForeignTextAreaWidth());
        this.gForeignTextAreaHeightScrollbar.setValue(PHETGUIPreferences.getDefaultForeignTextAreaHeight());
        this.gForeignFontTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaFontName());
        this.gForeignFontSizeTextField.setText(PHETGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
    }

    /**
     * Same as setPrintedForeignFont but with the HHETGUIPreferences values.
     */
    private void setHandwrittenForeignFont()
    {
        this.gForeignTextAreaWidthTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaWidth() + "");
        this.gForeignTextAreaHeightTextField.setText((HHETGUIPreferences.getDefaultForeignTextAreaHeight() / TEN_D) + "");
        this.gForeignTextAreaWidthScrollbar.setValue(HHETGUIPreferences.getDefaultForeignTextAreaWidth());
        this.gForeignTextAreaHeightScrollbar.setValue(HHETGUIPreferences.getDefaultForeignTextAreaHeight());
        this.gForeignFontTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaFontName());
        this.gForeignFontSizeTextField.setText(HHETGUIPreferences.getDefaultForeignTextAreaFontSize() + "");
    }

    /**
     * Disables the choice and its label when there are no charsets or the defaults box is ticked.
     * Otherwise it enables both and shows the display name of the selected charset.
     */
    private void updatePalmCodePage()
    {
        if (FontEncodingConverter.getAvailableCharsets().isEmpty() || G_CODE_PAGE_CHECK_BOX.isSelected())
        {
            G_CODE_PAGE_CHOICE.setEnabled(false);
            G_CODE_PAGE_LABEL.setEnabled(false);
        }
        else
        {
            G_CODE_PAGE_CHOICE.setEnabled(true);
            G_CODE_PAGE_LABEL.setEnabled(true);
            // Looks up the name at the choice's selected index, relying on
            // getAvailableCharsetNames following the same order as the charsets the choice was
            // filled from. With charsets present, the default combo box model selects the first
            // added item, so the index is not -1.
            G_CODE_PAGE_LABEL.setText((String) FontEncodingConverter.getAvailableCharsetNames().elementAt(G_CODE_PAGE_CHOICE.getSelectedIndex()) + ": ");
        }
    }
	
    /**
     * Observer callback. It casts the observable to Preferences, which getInstance registers this
     * dialog with. It reloads every control field by field, like updatePreferences, but from the
     * notifying instance rather than Preferences.getInstance().
     */
    public void update(final Observable observable, final Object arg) 
    {
        // Observing Preferences Model.

        final Preferences preferences = (Preferences) observable;
        this.gForeignTextAreaWidthTextField.setText(preferences.getForeignTextAreaWidth() + "");
        this.gForeignTextAreaHeightTextField.setText((preferences.getForeignTextAreaHeight() / TEN_D) + "");
        this.gNativeTextAreaWidthTextField.setText(preferences.getNativeTextAreaWidth() + "");
        this.gNativeTextAreaHeightTextField.setText(preferences.getNativeTextAreaHeight() + "");
        this.gNoteTextAreaWidthTextField.setText(preferences.getNoteTextAreaWidth() + "");
        this.gForeignTextAreaWidthScrollbar.setValue(preferences.getForeignTextAreaWidth());
        this.gForeignTextAreaHeightScrollbar.setValue(preferences.getForeignTextAreaHeight());
        this.gNativeTextAreaWidthScrollbar.setValue(preferences.getNativeTextAreaWidth());
        this.gNativeTextAreaHeightScrollbar.setValue(preferences.getNativeTextAreaHeight());
        this.gNoteTextAreaWidthScrollbar.setValue(preferences.getNoteTextAreaWidth());
        this.gForeignFontTextField.setText(preferences.getForeignTextAreaFontName());
        this.gForeignFontSizeTextField.setText(preferences.getForeignTextAreaFontSize() + "");
        this.gNativeFontTextField.setText(preferences.getNativeTextAreaFontName());
        this.gNativeFontSizeTextField.setText(preferences.getNativeTextAreaFontSize() + "");
        this.gOnlineHelpFilePathTextField.setText(preferences.getDetailedHelpFilePath());
        G_CODE_PAGE_CHECK_BOX.setSelected(preferences.getPalmCodePageDefault());
        G_CODE_PAGE_CHOICE.setSelectedItem(preferences.getPalmCodePage());
        G_TUTOR_PROGRESS_SLIDER.setValue(preferences.getMaxEasinessWithinDifficulty());
        G_AUDIO_TIME_SLIDER.setValue(preferences.getAudioTime());
        G_PREFFERED_AUDIO_CHOICE.setSelectedItem(preferences.getPreferredAudio());
        G_COPYRIGHT_NOTICE.setText(preferences.getCopyrightAudio());
        // Passes the same notifying Preferences on, so the shared updates pane is refreshed
        // together with this dialog's controls.
        UpdatesWindow.update(preferences);
    }
}
