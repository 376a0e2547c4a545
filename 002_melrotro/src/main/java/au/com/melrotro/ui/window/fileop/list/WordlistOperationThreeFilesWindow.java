/*
 * Lets the user choose an old wordlist, a new wordlist and an output wordlist through file
 * dialogs, and opens a Wordlist on each for a subclass to work on. Each button opens a dialog,
 * stores the chosen path in a field, and shows it in a read-only text field. The string
 * "UNDEFINED" marks a path that has not been chosen. The apply listener calls apply only when all
 * three paths are set and differ from each other. prepare opens the three wordlists, subclasses
 * reach them through the protected getters, and finishThread reports their errors and drops them.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.filenamefilter.ApplicationFilenameFilter;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.window.fileop.FileOperationWindow;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Operation on wordlist.
 * 
 * Three wordlists are required.
 * 
 */

public abstract class WordlistOperationThreeFilesWindow extends FileOperationWindow {

    /**
     * Directory plus file name of the old wordlist; "UNDEFINED" until a file is chosen and again
     * after a cancelled dialog. The apply listener tests for this exact string, so a different
     * marker for an unset path would get past its check.
     */
    private String gOldWordlistPath = "UNDEFINED";

    private String gNewWordlistPath = "UNDEFINED";

    /**
     * Base name offered by the save dialog; with ".fsd" appended, the dialog opens on
     * newUpdatedWordlist.fsd.
     */
    public static final String NEW_UPDATED_WORDLIST = "newUpdatedWordlist";

    /**
     * Output path, picked with a save dialog rather than a load dialog, so it may name a file that
     * does not exist yet.
     */
    private String gNewUpdatedWordlistPath = "UNDEFINED";

    /**
     * Display-only copies of the three paths; they are disabled and not editable, so the button
     * dialogs are the only way the paths change.
     */
    private JTextField gOldWordlistTextField;

    private JTextField gNewWordlistTextField;

    private JTextField gNewUpdatedWordlistTextField;

    /**
     * Set by prepare and set back to null by finishThread, so these are non-null only between
     * those two calls.
     */
    private Wordlist gOldWordlist;

    private Wordlist gNewWordlist;

    private Wordlist gNewUpdatedWordlist;

    /**
     * Created in addButtonsPanel; setupListeners dereferences them, so it throws a
     * NullPointerException if it runs before the content panel is built.
     */
    private JButton gOldWordlistButton;

    private JButton gNewWordlistButton;

    private JButton gNewUpdatedWordlistButton;

    /**
     * Constructor.
     * 
     * @param aDialogClient
     * @param aJFrame
     * @param aTitle
     * @param hasDefaults
     * @param modal
     */
    public WordlistOperationThreeFilesWindow(DialogClient aDialogClient, JFrame aJFrame,
            String aTitle, boolean hasDefaults, boolean modal) {
        super(aDialogClient, aJFrame, aTitle, hasDefaults, modal);
        // Runs after the superclass constructor returns and relies on the buttons already
        // existing, because setupListeners does not create them.
        setupListeners();
    }

    @Override
    protected JPanel getContentPanel() {
        JPanel contentPanel = new JPanel();
        // BorderLayout stacks a spacer North, the heading in the Center and the button and path
        // rows South.
        contentPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(contentPanel);

        // Add the top separator panel
        JPanel spacePanel = UIUtilities.getDummySpacePanel(1);
        contentPanel.add("North", spacePanel);

        // Add the heading label
        JLabel pathsLabel = new JLabel(LocaleConstants.FILE_OPERATION_WINDOW_PATHS, SwingConstants.CENTER);
        pathsLabel.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(pathsLabel);
        contentPanel.add("Center", pathsLabel);

        // Main panel for this window
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(southPanel);

        addButtonsPanel(southPanel);

        // Panel to hold the paths
        JPanel pathsPanel = new JPanel();
        // One column with a row per component; the button panel uses the same layout with three
        // entries, so each button sits beside the field that shows its path.
        pathsPanel.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(pathsPanel);
        gOldWordlistTextField = new JTextField(50);
        UIUtilities.setDefaultDisabledTextColors(gOldWordlistTextField, true);
        gOldWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
        // Shows the current path, which reads "UNDEFINED" until a file is picked.
        gOldWordlistTextField.setText(gOldWordlistPath);
        gOldWordlistTextField.setEditable(false);
        gOldWordlistTextField.setEnabled(false);
        gOldWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        pathsPanel.add(gOldWordlistTextField);
        gNewWordlistTextField = new JTextField(50);
        UIUtilities.setDefaultDisabledTextColors(gNewWordlistTextField, true);
        gNewWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
        gNewWordlistTextField.setText(gNewWordlistPath);
        gNewWordlistTextField.setEditable(false);
        gNewWordlistTextField.setEnabled(false);
        gNewWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        pathsPanel.add(gNewWordlistTextField);
        gNewUpdatedWordlistTextField = new JTextField(50);
        UIUtilities.setDefaultDisabledTextColors(gNewUpdatedWordlistTextField, true);
        gNewUpdatedWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
        gNewUpdatedWordlistTextField.setText(gNewUpdatedWordlistPath);
        gNewUpdatedWordlistTextField.setEditable(false);
        gNewUpdatedWordlistTextField.setEnabled(false);
        gNewUpdatedWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        pathsPanel.add(gNewUpdatedWordlistTextField);

        // Add the paths panel
        southPanel.add("East", pathsPanel);

        contentPanel.add("South", southPanel);

        contentPanel.setToolTipText(getContentPanelToolTip());

        return contentPanel;
    }

    /**
     * Add the buttons panel.
     * 
     * @param parent
     */
    private void addButtonsPanel(JPanel parent) {
        // panel to add the buttons
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(buttonsPanel);
        gOldWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_OLD_WORDLIST);
        UIUtilities.prepareButton(gOldWordlistButton, LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        buttonsPanel.add(gOldWordlistButton);
        gNewWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_WORDLIST);
        UIUtilities.prepareButton(gNewWordlistButton, LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        buttonsPanel.add(gNewWordlistButton);
        gNewUpdatedWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_UPDATED_WORDLIST);
        UIUtilities.prepareButton(gNewUpdatedWordlistButton,
                LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
        buttonsPanel.add(gNewUpdatedWordlistButton);

        parent.add("West", buttonsPanel);
    }

    @Override
    protected void setupListeners() {
        gOldWordlistButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                oldWordlistButtonPressed();
            }
        });
        gNewWordlistButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                newWordlistButtonPressed();
            }
        });
        gNewUpdatedWordlistButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                newUpdatedWordlistButtonPressed();
            }
        });
        getApplyButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // First guard: if any path is still the sentinel, a message is shown and apply is
                // not reached, so apply never sees an unset path.
                if (gOldWordlistPath.equals("UNDEFINED") || gNewWordlistPath.equals("UNDEFINED")
                        || gNewUpdatedWordlistPath.equals("UNDEFINED")) {
                    messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS, 2);
                } else {
                    // check that none of the files are the same
                    if (gOldWordlistPath.equals(gNewWordlistPath) || gOldWordlistPath.equals(gNewUpdatedWordlistPath)
                            || gNewWordlistPath.equals(gNewUpdatedWordlistPath)) {
                        messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME, 2);
                    } else {
                        apply();
                    }
                }
            }
        });
        super.setupListeners();
    }

    /**
     * Get the old wordlist.
     *
     */
    private boolean oldWordlistButtonPressed() {
        // The dialog is modal, so setVisible blocks until the user picks a file or cancels.
        FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
        fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));
        fd.setModal(true);
        UIUtilities.centerIt(fd);
        fd.setVisible(true);
        // AWT's FileDialog returns null from getDirectory and getFile on cancel, so the
        // concatenation below briefly yields a string containing "null" before the check replaces
        // it with the sentinel.
        String path = fd.getDirectory();
        String filename = fd.getFile();
        gOldWordlistPath = path + filename;
        // A cancel also discards any path chosen earlier, so the user must pick the file again
        // before apply will run.
        if (path == null || filename == null) {
            gOldWordlistPath = "UNDEFINED";
        }
        gOldWordlistTextField.setText(gOldWordlistPath);
        // True when a file was chosen; the listeners ignore this result.
        return !gOldWordlistPath.equals("UNDEFINED");
    }

    /**
     * Get the new wordlist.
     *
     */
    private boolean newWordlistButtonPressed() {
        // Same flow as oldWordlistButtonPressed, but it updates the new wordlist path and its
        // field.
        FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
        fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));
        fd.setModal(true);
        UIUtilities.centerIt(fd);
        fd.setVisible(true);
        String path = fd.getDirectory();
        String filename = fd.getFile();
        gNewWordlistPath = path + filename;
        if (path == null || filename == null) {
            gNewWordlistPath = "UNDEFINED";
        }
        gNewWordlistTextField.setText(gNewWordlistPath);
        return !gNewWordlistPath.equals("UNDEFINED");
    }

    /**
     * Get the new updated wordlist.
     *
     */
    private boolean newUpdatedWordlistButtonPressed() {
        // SAVE mode with a preset file name; otherwise it follows the same cancel handling as the
        // load dialogs.
        FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SAVE_FILE_AS, FileDialog.SAVE);
        fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));
        fd.setFile(NEW_UPDATED_WORDLIST + ".fsd");
        fd.setModal(true);
        UIUtilities.centerIt(fd);
        fd.setVisible(true);
        String path = fd.getDirectory();
        String filename = fd.getFile();
        gNewUpdatedWordlistPath = path + filename;
        if (path == null || filename == null) {
            gNewUpdatedWordlistPath = "UNDEFINED";
        }
        gNewUpdatedWordlistTextField.setText(gNewUpdatedWordlistPath);
        return !gNewUpdatedWordlistPath.equals("UNDEFINED");
    }

    /**
     * Get rid of the databases and deal with any errors
     */
    @Override
    public final void finishThread() {
        // Don't do anything unless all three wordlists have been initialised
        if (gOldWordlist != null && gNewWordlist != null && gNewUpdatedWordlist != null) {
            // remove the statistics instance for the new updated database
            StatisticsDatabase.removeInstance(gNewUpdatedWordlist.getDatabase());

            // check the errors and deal with any
            if ((gOldWordlist.getErrors() + gNewWordlist.getErrors() + gNewUpdatedWordlist.getErrors()) > 0) {
                // Reached only when all three wordlists were opened and their error counts add up
                // to more than zero. For example, counts of 0, 2 and 0 sum to 2, and then all
                // three section headings are printed, including those of wordlists with no
                // messages. By this point the statistics instance for the output database has
                // already been removed, whatever the error count.
                messages(LocaleConstants.WORDLIST_OPERATION_WINDOW_ERRORS);
                messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_READING_OLD_FILE + "\n");
                // Messages are printed per wordlist in the order old, new, output, each after its
                // own heading.
                Vector<String> errorMessages = gOldWordlist.getErrorMessages();
                for (int i = 0; i < errorMessages.size(); i++) {
                    messages(errorMessages.elementAt(i));
                }
                messages("\n" + LocaleConstants.WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_READING_NEW_FILE
                        + "\n");
                errorMessages = gNewWordlist.getErrorMessages();
                for (int i = 0; i < errorMessages.size(); i++) {
                    messages(errorMessages.elementAt(i));
                }
                messages("\n" + LocaleConstants.WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_WRITING_NEW_UPDATED_FILE
                        + "\n");
                errorMessages = gNewUpdatedWordlist.getErrorMessages();
                for (int i = 0; i < errorMessages.size(); i++) {
                    messages(errorMessages.elementAt(i));
                }
            }
        }
        // Cleared whether or not the report ran, so the getters return null afterwards and a
        // partial set left by a failed prepare does not carry into the next run.
        gOldWordlist = null; // let garbage collection take care of it
        gNewWordlist = null; // let garbage collection take care of it
        gNewUpdatedWordlist = null; // let garbage collection take care of it
        // The superclass part runs last, after the whole error report has gone through messages.
        super.finishThread();
    }

    @Override
    protected void prepare() {
        // initialise the wordlists from the chosen paths
        try {
            // Each wordlist gets the standard non-persistent model and a Database whose directory
            // and prefix ModelUtilities derives from the chosen path.
            gOldWordlist = new Wordlist(
                    MelroTroModel.getStandardNonPersistantModel(),
                    new Database(ModelUtilities.getDatabaseDirectory(gOldWordlistPath),
                            ModelUtilities.getDatabasePrefix(gOldWordlistPath), null));
            gNewWordlist = new Wordlist(
                    MelroTroModel.getStandardNonPersistantModel(),
                    new Database(ModelUtilities.getDatabaseDirectory(gNewWordlistPath),
                            ModelUtilities.getDatabasePrefix(gNewWordlistPath), null));
            // Built last, so if either earlier construction throws, the output wordlist stays
            // null.
            gNewUpdatedWordlist = new Wordlist(
                    MelroTroModel.getStandardNonPersistantModel(),
                    new Database(ModelUtilities.getDatabaseDirectory(gNewUpdatedWordlistPath),
                            ModelUtilities.getDatabasePrefix(gNewUpdatedWordlistPath), null));
        } catch (Exception e) {
            // If any of the three constructions throws, the wordlists already built stay assigned,
            // but finishThread's all-three check then skips the report and clears them. The
            // exception is logged, shown in an error dialog and rethrown wrapped, so the caller of
            // prepare sees the failure instead of going on.
            ModelUtilities.logger(0, e.toString());
            // no transfer without all three wordlists: say so, and start no thread
            messageWindow(e.toString(), JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(e);
        }
    }

    /**
     * @return Returns the gNewUpdatedWordlist.
     */
    protected Wordlist getNewUpdatedWordlist() {
        // Null before prepare has run and again after finishThread.
        return gNewUpdatedWordlist;
    }

    /**
     * @return Returns the gNewWordlist.
     */
    protected Wordlist getNewWordlist() {
        // Null outside the span between prepare and finishThread, like the other getters.
        return gNewWordlist;
    }

    /**
     * @return Returns the gOldWordlist.
     */
    protected Wordlist getOldWordlist() {
        // Null outside the span between prepare and finishThread, like the other getters.
        return gOldWordlist;
    }

}
