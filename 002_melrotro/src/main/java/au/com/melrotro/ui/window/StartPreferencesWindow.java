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
 * A dialog for the startup and shutdown preferences: loading the current wordlist at startup and
 * saving it at shutdown. It also lets users reset these preferences back to defaults.
 * 
 */
public final class StartPreferencesWindow extends JDialog implements Observer {
    /**
     * A serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The singleton instance
     */
    private static StartPreferencesWindow gInstance = null;

    /**
     * Bottom padding of the main panel.
     * 
     */
    private static final int ONE_FIVE = 15;

    /**
     * Top padding of the main panel.
     * 
     */
    private static final int TWO_FIVE = 25;

    /**
     * Left and right padding of the main panel.
     * 
     */
    private static final int ONE_HUNDRED = 100;

    /*
     * Load the latest file at startup
     */
    private final JCheckBox gLoadAtStartupCheckbox = new JCheckBox();

    /*
     * Save the wordlist at shutdown
     */
    private final JCheckBox gSaveAtShutdownCheckbox = new JCheckBox();

    /**
     * Save the preferences and close
     */
    private static final JButton G_SAVE_BUTTON = new JButton(LocaleConstants.SHARED_SAVE_BUTTON);

    /**
     * Reset the checkboxes to defaults
     */
    private static final JButton G_DEFAULTS_BUTTON = new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);

    /**
     * Discard changes and close
     * 
     */
    private static final JButton G_CANCEL_BUTTON = new JButton(LocaleConstants.SHARED_CANCEL_BUTTON);

    /**
     * Access the start preferences dialog. It is a singleton, registered as an observer of the
     * Preferences when first created.
     * 
     * @param aJFrame
     *            the parent frame
     * @return the instance, which is also a JDialog visible relative to it's parent frame
     */
    public static synchronized StartPreferencesWindow getInstance(JFrame aJFrame) {
        if (gInstance == null) {
            gInstance = new StartPreferencesWindow(aJFrame);
            Preferences.getInstance().addObserver(gInstance);
        }

        gInstance.setVisible(true); // I want this to show up every time
        G_CANCEL_BUTTON.requestFocus();
        return gInstance;
    }

    /**
     * Build the modal dialog and its controls.
     * 
     * @param aJFrame
     *            the parent frame
     */
    private StartPreferencesWindow(JFrame aJFrame) {
        super(aJFrame, LocaleConstants.START_PREFERENCES_WINDOW_TITLE, true);
        setResizable(false);

        gLoadAtStartupCheckbox.setText(LocaleConstants.START_PREFERENCES_WINDOW_AUTO_LOAD_CURRENT_WORDLIST);
        gLoadAtStartupCheckbox.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(gLoadAtStartupCheckbox);

        gSaveAtShutdownCheckbox.setText(LocaleConstants.START_PREFERENCES_WINDOW_AUTO_SAVE_WORDLIST);
        gSaveAtShutdownCheckbox.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(gSaveAtShutdownCheckbox);

        UIUtilities.prepareButton(G_SAVE_BUTTON, null);// no icon
        UIUtilities.prepareButton(G_DEFAULTS_BUTTON, null);
        UIUtilities.prepareButton(G_CANCEL_BUTTON, null);

        update(Preferences.getInstance());

        UIUtilities.setDefaultColors(this);
        getContentPane().setLayout(new BorderLayout());
        UIUtilities.setDefaultColors((JComponent) getContentPane());

        getContentPane().add(BorderLayout.NORTH, getStartPreferencesWindowPanel());
        setupListeners();
        pack();

        getRootPane().setDefaultButton(G_CANCEL_BUTTON);
        UIUtilities.centerItOnParent(this);
    }

    /**
     * The main panel in the Start Preferences window. Add a few subpanels as necessary to lay out
     * the controls and objects as desired
     * 
     * @return the main panel
     */
    private JPanel getStartPreferencesWindowPanel() {
        JPanel spw = new JPanel(); // Start Preferences Window :::: SPW
        spw.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw);

        JPanel spw1 = new JPanel();
        spw1.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw1);

        JPanel spw11 = new JPanel();
        spw11.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw11);

        JPanel spw112 = new JPanel();
        spw112.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw112);

        JPanel spw113 = new JPanel();
        spw113.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw113);
        spw11.add(BorderLayout.SOUTH, spw113);

        spw1.add(BorderLayout.NORTH, spw11);

        JPanel spw12 = new JPanel();
        spw12.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw12);

        JPanel spw121 = new JPanel();
        spw121.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw121);
        spw12.add(BorderLayout.NORTH, spw121);

        spw1.add(BorderLayout.CENTER, spw12);

        JPanel spw13 = new JPanel();
        spw13.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw13);

        JPanel spw131gl = new JPanel();
        spw131gl.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw131gl);

        spw131gl.add(UIUtilities.getDummySpacePanel(0));// breathing space
        spw13.add(BorderLayout.NORTH, spw131gl);

        JPanel spw132 = new JPanel();
        spw132.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw132);
        JPanel spw132gl1 = new JPanel();
        spw132gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw132gl1);

        spw132gl1.add(gLoadAtStartupCheckbox);
        spw132gl1.add(UIUtilities.getDummySpacePanel(0));// breathing space

        spw132.add(BorderLayout.WEST, spw132gl1);

        JPanel spw1323gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw1323gl);
        TitledBorder aTitledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(),
                LocaleConstants.START_PREFERENCES_WINDOW_AT_STARTUP);
        aTitledBorder1.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        spw1323gl.setBorder(aTitledBorder1);
        spw1323gl.add(spw132);

        spw13.add(BorderLayout.CENTER, spw1323gl);

        JPanel spw133 = new JPanel();
        spw133.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw133);
        spw13.add(BorderLayout.SOUTH, spw133);

        spw1.add(BorderLayout.SOUTH, spw13);

        spw.add(BorderLayout.NORTH, spw1);
        JPanel spw2 = spw2();
        spw.add(BorderLayout.CENTER, spw2);
        spw.setBorder(BorderFactory.createEmptyBorder(TWO_FIVE, ONE_HUNDRED, ONE_FIVE, ONE_HUNDRED)); // little
                                                                                                      // padding

        return spw;
    }

    /**
     * The lower part of the main panel.
     * 
     * @return the shutdown section and the buttons
     */
    private JPanel spw2() {
        JPanel spw2 = new JPanel();
        spw2.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw2);

        JPanel spw21 = new JPanel();
        spw21.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw21);

        JPanel spw211 = new JPanel();
        spw211.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw211);
        spw21.add(BorderLayout.NORTH, spw211);

        JPanel spw212 = new JPanel();
        spw212.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw212);
        spw21.add(BorderLayout.CENTER, spw212);

        JPanel spw213gl1 = new JPanel();
        spw213gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw213gl1);

        spw213gl1.add(UIUtilities.getDummySpacePanel(0));// breathing space
        spw21.add(BorderLayout.SOUTH, spw213gl1);

        spw2.add(BorderLayout.NORTH, spw21);
        JPanel spw22 = spw22();
        spw2.add(BorderLayout.CENTER, spw22);

        return spw2;
    }

    /**
     * The shutdown section and the buttons.
     * 
     * @return the shutdown checkbox and the buttons laid out
     */
    private JPanel spw22() {
        JPanel spw22 = new JPanel();
        spw22.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw22);

        JPanel spw221 = new JPanel();
        spw221.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(spw221);
        JPanel spw221gl1 = new JPanel();
        spw221gl1.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw221gl1);

        spw221gl1.add(gSaveAtShutdownCheckbox);
        spw221gl1.add(UIUtilities.getDummySpacePanel(0));// breathing space

        spw221.add(BorderLayout.WEST, spw221gl1);

        JPanel spw2212gl = new JPanel(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw2212gl);
        TitledBorder aTitledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(),
                LocaleConstants.START_PREFERENCES_WINDOW_AT_SHUTDOWN);
        aTitledBorder2.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
        spw2212gl.setBorder(aTitledBorder2);
        spw2212gl.add(spw221);

        spw22.add(BorderLayout.NORTH, spw2212gl);

        JPanel spw222 = new JPanel();
        spw222.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(spw222);

        spw222.add(UIUtilities.getDummySpacePanel(0));// breathing space
        spw22.add(BorderLayout.CENTER, spw222);

        JPanel spw223 = new JPanel();
        spw223.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(spw223);
        spw223.add(G_SAVE_BUTTON);
        spw223.add(G_DEFAULTS_BUTTON);
        spw223.add(G_CANCEL_BUTTON);
        spw22.add(BorderLayout.SOUTH, spw223);

        return spw22;
    }

    /**
     * Wire up the save, defaults and cancel buttons.
     */
    private void setupListeners() {
        G_SAVE_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setPreferences();
                setVisible(false);
            }
        });

        G_DEFAULTS_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDefaultPreferences();
            }
        });

        G_CANCEL_BUTTON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreferences();
                setVisible(false);
            }
        });
    }

    /**
     * Update from the Preferences
     */
    private void updatePreferences() {
        update(Preferences.getInstance());
    }

    /**
     * Set the checkboxes from the given preferences
     * 
     * @param preferences
     *            the preferences to show
     */
    private void update(Preferences preferences) {
        gLoadAtStartupCheckbox.setSelected(preferences.getAutoLoadAtStartup());
        gSaveAtShutdownCheckbox.setSelected(preferences.getAutoSaveAtShutdown());

    }

    /**
     * Store the checkbox states and the latest open file path in the Preferences and save them.
     */
    private void setPreferences() {
        Preferences.getInstance().setAutoLoadWordlistFilePath(
                MelroTro.getInstance().getLatestOpenFilePath(), true);
        Preferences.getInstance().setAutoLoadAtStartup(gLoadAtStartupCheckbox.isSelected(), true);
        Preferences.getInstance().setAutoSaveAtShutdown(gSaveAtShutdownCheckbox.isSelected(), true);
        Preferences.getInstance().saveAndNotifyAll();
    }

    /**
     * This is a user action only, tied in with the Default button.
     */
    private void setDefaultPreferences() {
        gLoadAtStartupCheckbox.setSelected(false);
        gSaveAtShutdownCheckbox.setSelected(false);
    }

    /**
     * Refresh the checkboxes when the Preferences change.
     * 
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     * @param o
     *            Observable
     * @param arg
     *            Object
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC")
    public void update(Observable o, @SuppressWarnings("unused") Object arg) {
        Preferences preferences = (Preferences) o;
        update(preferences);
    }
}
