/*
 * Lets the user choose whether to auto-load at startup and auto-save at shutdown, through a modal
 * singleton dialog bound to the shared Preferences. getInstance builds the window once, registers
 * it as a Preferences observer and shows it on every call. The checkboxes are refilled from
 * Preferences on construction, on Cancel and on each observer notification. Save writes both
 * checkboxes and the latest opened file path into Preferences and saves them. Defaults only clears
 * the checkboxes until Save is pressed.
 */
package au.com.melrotro.ui.window;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * <code>StartPreferencesWindow</code> displays the Start Preferences window for 
 * the app.
 */
public final class StartPreferencesWindow 
                                     extends JDialog implements Observer {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the single window. getInstance creates it lazily and never resets it, so the frame
     * passed on the first call stays its owner and later frames are ignored.
     */
    private static StartPreferencesWindow gInstance = null;
    
    /**
     * Padding sizes, in pixels, for the outer border built at the end of
     * getStartPreferencesWindowPanel.
     */
    private static final int ONE_FIVE = 15;
    private static final int TWO_FIVE = 25;
    private static final int ONE_HUNDRED = 100;

    private final JCheckBox gLoadAtStartupCheckbox;
    private final JCheckBox gSaveAtShutdownCheckbox;

    /**
     * These buttons are static, so they belong to the class. setupListeners attaches its listeners
     * once, because the private constructor runs only from the first call to getInstance.
     */
    private static final JButton G_SAVE_BUTTON
        = new JButton(LocaleConstants.SHARED_SAVE_BUTTON);
    private static final JButton G_DEFAULTS_BUTTON
        = new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);
    private static final JButton G_CANCEL_BUTTON
        = new JButton(LocaleConstants.SHARED_CANCEL_BUTTON);
    
    /** Creating a singleton. */
    public static synchronized StartPreferencesWindow getInstance(JFrame theFrame) {
        // First call only: the window is built and then subscribed to Preferences. The constructor
        // has already loaded the current values, and later changes arrive through
        // update(Observable, Object).
        if (gInstance == null) {
            gInstance = new StartPreferencesWindow(theFrame);
            
            Preferences.getInstance().addObserver(gInstance);
        }
        // The window is shown on every call. Because the dialog is modal, setVisible blocks here
        // until Save or Cancel hides it, so getInstance returns only after the user closes the
        // window.
        gInstance.setVisible(true);
        G_CANCEL_BUTTON.requestFocus();
        return gInstance;
    }

    private StartPreferencesWindow(JFrame theFrame) {
        // The true flag makes the dialog modal over the given frame.
        super(theFrame, LocaleConstants.START_PREFERENCES_WINDOW_TITLE, true);
        
        this.setResizable(false);
        
        gLoadAtStartupCheckbox = new JCheckBox();
        gLoadAtStartupCheckbox.setText(
                LocaleConstants.START_PREFERENCES_WINDOW_AUTO_LOAD_CURRENT_WORDLIST);
        gLoadAtStartupCheckbox.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(gLoadAtStartupCheckbox);
        gSaveAtShutdownCheckbox = new JCheckBox();
        gSaveAtShutdownCheckbox.setText(
                LocaleConstants.START_PREFERENCES_WINDOW_AUTO_SAVE_WORDLIST);
        gSaveAtShutdownCheckbox.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(gSaveAtShutdownCheckbox);
        
        UIUtilities.prepareButton(G_SAVE_BUTTON, null);
        UIUtilities.prepareButton(G_DEFAULTS_BUTTON, null);
        UIUtilities.prepareButton(G_CANCEL_BUTTON, null);
                
        // Loads the stored settings into the checkboxes before the panel is built, so the window
        // opens showing the current values.
        update(Preferences.getInstance());
                
        UIUtilities.setDefaultColors(this);
        this.getContentPane().setLayout(new BorderLayout());
        UIUtilities.setDefaultColors((JComponent)getContentPane());
        
        this.getContentPane().add("North", getStartPreferencesWindowPanel());
        
        setupListeners();
        
        this.pack();
        // Cancel is the default button, so pressing Enter discards edits rather than saving them.
        this.getRootPane().setDefaultButton(G_CANCEL_BUTTON);
        UIUtilities.centerItOnParent(this);
    }
    
    /**
     * Builds the content from nested BorderLayout panels. The upper block holds the at-startup
     * group; the lower block holds the at-shutdown group, a spacer and the button row. An outer
     * empty border wraps everything.
     */
    private JPanel getStartPreferencesWindowPanel() {
        JPanel spw;
        spw = new JPanel();
        spw.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw);
        
        JPanel spw1; // Upper section - Options
        spw1 = new JPanel();
        spw1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw1);
        
        JPanel spw11;
        spw11 = new JPanel();
        spw11.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw11);
        
        JPanel spw112;
        spw112 = new JPanel();
        spw112.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw112);
        
        JPanel spw113;
        spw113 = new JPanel();
        spw113.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw113);
        spw11.add("South", spw113);
        
        spw1.add("North", spw11);
        
        JPanel spw12; // Upper section - Options
        spw12 = new JPanel();
        spw12.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw12);
        
        JPanel spw121;
        spw121 = new JPanel();
        spw121.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw121);
        spw12.add("North", spw121);
        
        spw1.add("Center", spw12);
        
        JPanel spw13; // Upper section - Options
        spw13 = new JPanel();
        spw13.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw13);
                
        JPanel spw131gl;
        spw131gl = new JPanel();
        // GridLayout(0, 1) gives one column with as many rows as components are added, and every
        // cell the same height.
        spw131gl.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw131gl);
        spw131gl.add(UIUtilities.getDummySpacePanel(0));
        
        spw13.add("North", spw131gl);
                
        JPanel spw132;
        spw132 = new JPanel();
        spw132.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw132);
        
        JPanel spw132gl1;
        spw132gl1 = new JPanel();
        spw132gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw132gl1);
        // The checkbox and a spacer share this one-column grid, so the spacer row is as tall as
        // the checkbox row.
        spw132gl1.add(gLoadAtStartupCheckbox);
        spw132gl1.add(UIUtilities.getDummySpacePanel(0));
        
        // West keeps the checkbox group left-aligned at its preferred width inside the titled
        // border, instead of stretched across it.
        spw132.add("West", spw132gl1);

        JPanel spw1323gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw1323gl);
        TitledBorder titledBorder1 = new TitledBorder(
                BorderFactory.createEtchedBorder(),
                LocaleConstants.START_PREFERENCES_WINDOW_AT_STARTUP);
        // The title is recoloured to the same default foreground used on the other components.
        titledBorder1.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        spw1323gl.setBorder(titledBorder1);
        spw1323gl.add(spw132);
        
        spw13.add("Center", spw1323gl);
        
        JPanel spw133;
        spw133 = new JPanel();
        spw133.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw133);        

        spw13.add("South", spw133);
        
        spw1.add("South", spw13);
        spw.add("North", spw1);
        
        JPanel spw2; // Lower section - Options
        spw2 = new JPanel();
        spw2.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw2);
        
        JPanel spw21;
        spw21 = new JPanel();
        spw21.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw21);
        
        JPanel spw211;
        spw211 = new JPanel();
        spw211.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw211);
        spw21.add("North", spw211);
        
        JPanel spw212;
        spw212 = new JPanel();
        spw212.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw212);
        spw21.add("Center", spw212);
               
        JPanel spw213gl1;
        spw213gl1 = new JPanel();
        spw213gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw213gl1);
        spw213gl1.add(UIUtilities.getDummySpacePanel(0));
        spw21.add("South", spw213gl1);
        spw2.add("North", spw21);
        
        JPanel spw22;
        spw22 = new JPanel();
        spw22.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw22);
        
        JPanel spw221;
        spw221 = new JPanel();
        spw221.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw221);
        
        JPanel spw221gl1;
        spw221gl1 = new JPanel();
        spw221gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw221gl1);
        // Same checkbox-plus-spacer grid as the startup group, also placed West for left
        // alignment.
        spw221gl1.add(gSaveAtShutdownCheckbox);
        spw221gl1.add(UIUtilities.getDummySpacePanel(0));
        
        spw221.add("West", spw221gl1);

        JPanel spw2212gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw2212gl);
        TitledBorder titledBorder2 = new TitledBorder(
                BorderFactory.createEtchedBorder(),
                LocaleConstants.START_PREFERENCES_WINDOW_AT_SHUTDOWN);
        titledBorder2.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        spw2212gl.setBorder(titledBorder2);
        spw2212gl.add(spw221);
        
        spw22.add("North", spw2212gl);
               
        JPanel spw222;
        spw222 = new JPanel();
        spw222.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw222);
        spw222.add(UIUtilities.getDummySpacePanel(0));
        spw22.add("Center", spw222);
        

        JPanel spw223;
        spw223 = new JPanel();
        spw223.setLayout(
                new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(spw223);
        // The buttons appear in this order, centred in a flow row at the bottom of the lower
        // block.
        spw223.add(G_SAVE_BUTTON);
        spw223.add(G_DEFAULTS_BUTTON);
        spw223.add(G_CANCEL_BUTTON);
        
        spw22.add("South", spw223);
        spw2.add("Center", spw22);

        spw.add("Center", spw2);
                
        // createEmptyBorder takes top, left, bottom and right, so this pads the content by 25,
        // 100, 15 and 100 pixels.
        spw.setBorder(BorderFactory.createEmptyBorder(
                TWO_FIVE, ONE_HUNDRED, ONE_FIVE, ONE_HUNDRED));
        
        return spw;
    }
    
    private void setupListeners() {
        // Save writes the checkbox states into Preferences and then hides the dialog, which
        // releases the blocked setVisible call in getInstance.
        G_SAVE_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                setPreferences();
                setVisible(false);
            }
        });
        
        // Defaults only clears the checkboxes. Nothing is stored until Save, and Cancel brings the
        // stored values back.
        G_DEFAULTS_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                setDefaultPreferences();
            }
        });
        
        // Cancel re-reads Preferences into the checkboxes before hiding, so unsaved ticks, or a
        // pressed Defaults, are undone before the window is next shown.
        G_CANCEL_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                updatePreferences();
                setVisible(false);
            }
        });
    }
    
    private void updatePreferences() {
        update(Preferences.getInstance());
    }
    
    /**
     * Private overload that copies both stored flags into the checkboxes; the constructor, Cancel
     * and observer notifications all use it.
     */
    private void update(Preferences theNotifyingObject) {
        Preferences preferences = theNotifyingObject;
        
        gLoadAtStartupCheckbox.setSelected(preferences.getAutoLoadAtStartup());
        gSaveAtShutdownCheckbox.setSelected(preferences.getAutoSaveAtShutdown());
    }
    
    private void setPreferences() {
        // The auto-load path is set to MelroTro's latest opened file path on every save, whether
        // or not the load box is ticked.
        Preferences.getInstance().setAutoLoadWordlistFilePath(
                MelroTro.getInstance().getLatestOpenFilePath(), true);
        Preferences.getInstance().setAutoLoadAtStartup(
                gLoadAtStartupCheckbox.isSelected(), true);
        Preferences.getInstance().setAutoSaveAtShutdown(
                gSaveAtShutdownCheckbox.isSelected(), true);
        // saveAndNotifyAll comes after all three setters, so it sees every new value.
        Preferences.getInstance().saveAndNotifyAll();
    }
    
    /**
     * Both options default to off.
     */
    private void setDefaultPreferences() {
        gLoadAtStartupCheckbox.setSelected(false);
        gSaveAtShutdownCheckbox.setSelected(false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable theObservable, Object theArgs) {
        // getInstance registers this window only with Preferences, so the cast expects that type;
        // a notification from any other Observable would throw ClassCastException. theArgs is not
        // used.
        Preferences preferences = (Preferences)theObservable;

        update(preferences);
    }    
}
