package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.filenamefilter.ApplicationFilenameFilter;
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
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This is a convenience class for a wordlist operation that deals with 2 wordlists. The critical
 * components of the file operation window are encapsulated as fields and so the creation of such a
 * window is made simpler. The new and old wordlist model fields are encapsulated and so are the buttons
 * that are used to select them. The wordlists are created with a non persistant model.
 * The sub content panel for the window is defined by the sub class.
 */
public abstract class WordlistOperationTwoLegacyFilesWindow extends FileOperationWindow {
    /**
     * The complete path to the old legacy file
     */
    private String gOldWordlistPath = "UNDEFINED";
    /**
     * The complete path to the new legacy file
     */
    private String gNewWordlistPath = "UNDEFINED";
    public static final String NEW_WORDLIST = "newWordlist";

    private JTextField gOldWordlistTextField;
    private JTextField gNewWordlistTextField;
    /**
     * The wordlists that represent the data that will be operated upon in this
     * window
     */
    private Wordlist gOldWordlist;
    private Wordlist gNewWordlist;

    private JButton gOldWordlistButton;
    private JButton gNewWordlistButton;

    /**
     * @param aDialogClient The window/dialog client that is
     *                      associated with this window
     * @param aJFrame       The frame passed on to the super class
     * @param aTitle        The title of the window
     * @param hasDefault    passed on to the super class
     * @param modal         Should the window/dialog be modal
     */
    public WordlistOperationTwoLegacyFilesWindow(DialogClient aDialogClient, JFrame aJFrame, String aTitle, boolean hasDefault, boolean modal) {
        super(aDialogClient, aJFrame, aTitle, hasDefault, modal);
        setupListeners();
    }

    /**
     * {@inheritDoc}
     */
    protected JPanel getContentPanel() {

        JPanel subPanel, panel = new JPanel();
        panel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(panel);
        JPanel tempPanel = UIUtilities.getDummySpacePanel(1);
        panel.add(BorderLayout.NORTH, tempPanel);
        JLabel label = new JLabel(LocaleConstants.FILE_OPERATION_WINDOW_PATHS, SwingConstants.CENTER);
        label.setFont(NativeFontSupport.getDefaultBoldFont());
        UIUtilities.setDefaultColors(label);
        panel.add(BorderLayout.CENTER, label);

        tempPanel = new JPanel();
        tempPanel.setLayout(new BorderLayout());
        JPanel pathPanel = tempPanel;
        UIUtilities.setDefaultColors(pathPanel);

        tempPanel = new JPanel();
        tempPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(tempPanel);
        JPanel selectionPanel = tempPanel;

        tempPanel = new JPanel();
        tempPanel.setLayout(new GridLayout(0, 1));
        UIUtilities.setDefaultColors(tempPanel);

        gOldWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_OLD_WORDLIST);
        UIUtilities.prepareButton(gOldWordlistButton, LocaleConstants.WORDLIST_OPERATION_TWO_OLD_LEGACY_FILES_TOOL_TIP);
        tempPanel.add(gOldWordlistButton);
        gNewWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_WORDLIST);
        UIUtilities.prepareButton(gNewWordlistButton, LocaleConstants.WORDLIST_OPERATION_TWO_NEW_LEGACY_FILES_TOOL_TIP);
        tempPanel.add(gNewWordlistButton);
        selectionPanel.add(BorderLayout.WEST, tempPanel);


        tempPanel = new JPanel();
        tempPanel.setLayout(new GridLayout(0, 1));
        JPanel finalPanel = tempPanel;
        UIUtilities.setDefaultColors(finalPanel);

        gOldWordlistTextField = new JTextField(50);
        UIUtilities.setDefaultDisabledTextColors(gOldWordlistTextField, true);
        gOldWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
        gOldWordlistTextField.setText(gOldWordlistPath);
        gOldWordlistTextField.setEditable(false);
        gOldWordlistTextField.setEnabled(false);
        gOldWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_TWO_OLD_LEGACY_FILES_TOOL_TIP);
        finalPanel.add(gOldWordlistTextField);

        gNewWordlistTextField = new JTextField(50);
        UIUtilities.setDefaultDisabledTextColors(gNewWordlistTextField, true);
        gNewWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
        gNewWordlistTextField.setText(gNewWordlistPath);
        gNewWordlistTextField.setEditable(false);
        gNewWordlistTextField.setEnabled(false);
        gNewWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_TWO_NEW_LEGACY_FILES_TOOL_TIP);
        finalPanel.add(gNewWordlistTextField);
        selectionPanel.add(BorderLayout.EAST, finalPanel);

        pathPanel.add(BorderLayout.CENTER, selectionPanel);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(southPanel);

        subPanel = getSubContentPanel();
        subPanel.setToolTipText(getContentPanelToolTip());
        southPanel.add(BorderLayout.WEST, subPanel);


        pathPanel.add(BorderLayout.SOUTH, southPanel);

        panel.add(BorderLayout.SOUTH, pathPanel);
        panel.setToolTipText(getContentPanelToolTip());

        return panel;
    }

    protected abstract JPanel getSubContentPanel();

    /**
     * Sets up the listeners for the old and new file buttons and the apply
     * button, then the listeners of the super class
     */

    protected void setupListeners() {
        gOldWordlistButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                oldWordlistButtonPressed();
            }
        });

        gNewWordlistButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newWordlistButtonPressed();
            }
        });

        getApplyButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (gOldWordlistPath.equals("UNDEFINED") || gNewWordlistPath.equals("UNDEFINED")) {
                    messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS, JOptionPane.WARNING_MESSAGE);
                } else {
                    if (gOldWordlistPath.equals(gNewWordlistPath)) {
                        messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME, JOptionPane.WARNING_MESSAGE);
                    } else {
                        apply();
                    }
                }
            }
        });
        super.setupListeners();
    }

    /**
     * Lets the user choose the old wordlist file to load
     *
     * @return true if a file was chosen
     */
    protected boolean oldWordlistButtonPressed() {
        FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
        fd.setFilenameFilter(getOldButtonApplicationFilenameFilter());
        fd.setModal(true);
        UIUtilities.centerIt(fd);
        fd.show();
        String path, name;
        path = fd.getDirectory();
        name = fd.getFile();
        gOldWordlistPath = path + name;
        if ((path == null) || (name == null)) {
            gOldWordlistPath = "UNDEFINED";
        }
        gOldWordlistTextField.setText(gOldWordlistPath);
        return (!gOldWordlistPath.equals("UNDEFINED"));
    }

    /**
     * Get the filename filter used to vet the file chosen in the dialog
     *
     * @return FilenameFilter
     */
    protected FilenameFilter getOldButtonApplicationFilenameFilter() {
        return getFsfApplicationFilenameFilter();
    }

    /**
     * Get the filename filter used to vet the file chosen in the dialog
     *
     * @return FilenameFilter
     */
    protected FilenameFilter getNewButtonApplicationFilenameFilter() {
        return getFsfApplicationFilenameFilter();
    }

    /**
     * Get the filename filter used to vet the file chosen in the dialog
     *
     * @return FilenameFilter
     */
    private FilenameFilter getFsfApplicationFilenameFilter() {
        return new ApplicationFilenameFilter(true, false);
    }

    /**
     * Lets the user choose the new wordlist file to save to
     *
     * @return true if a file was chosen
     */
    private boolean newWordlistButtonPressed() {
        FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.SAVE);
        fd.setFilenameFilter(getNewButtonApplicationFilenameFilter());
        fd.setFile("newWordlist.fsf");
        fd.setModal(true);
        UIUtilities.centerIt(fd);
        fd.show();
        String path, name;
        path = fd.getDirectory();
        name = fd.getFile();
        gNewWordlistPath = path + name;
        if ((path == null) || (name == null)) {
            gNewWordlistPath = "UNDEFINED";
        }
        gNewWordlistTextField.setText(gNewWordlistPath);
        return (!gNewWordlistPath.equals("UNDEFINED"));
    }

    /**
     * Reports any wordlist errors, cleans up the wordlists and calls the super
     * class finish method to clean up the task
     */
    public final void finishThread() {
        if (gOldWordlist != null && gNewWordlist != null && (gOldWordlist.getErrors() + gNewWordlist.getErrors()) > 0) {
            messages(LocaleConstants.WORDLIST_OPERATION_WINDOW_ERRORS);

            messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_READING_OLD_FILE + "\n");
            Vector errorMessages = gOldWordlist.getErrorMessages();
            for (int i = 0; i < errorMessages.size(); i++) {
                messages((String) errorMessages.elementAt(i));
            }
            messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_WRITING_NEW_FILE + "\n");
            errorMessages = gNewWordlist.getErrorMessages();
            for (int i = 0; i < errorMessages.size(); i++) {
                messages((String) errorMessages.elementAt(i));
            }
        }
        gOldWordlist = null;
        gNewWordlist = null;
        super.finishThread();
    }

    /**
     * Creates the old and new wordlists and sets their file paths
     */
    protected void prepare() {
        gOldWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
        gOldWordlist.setFilepath(gOldWordlistPath);

        gNewWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
        gNewWordlist.setFilepath(gNewWordlistPath);
    }

    /**
     * Return the new wordlist gNewWordlist
     *
     * @return A wordlist object that is the gNewWordlist
     */
    protected Wordlist getNewWordlist() {
        return gNewWordlist;
    }

    /**
     * @param wordlist set the local variable gNewWordlist to wordlist
     */
    protected void setNewWordlist(Wordlist wordlist) {
        gNewWordlist = wordlist;
    }

    /**
     * @return gNewWordlistButton JButton
     */
    protected JButton getNewWordlistButton() {
        return gNewWordlistButton;
    }

    /**
     * Return the old wordlist gOldWordlist
     *
     * @return A wordlist object that is the gOldWordlist
     */
    protected Wordlist getOldWordlist() {
        return gOldWordlist;
    }

    /**
     * @param wordlist set the local variable gOldWordlist to wordlist
     */
    protected void setOldWordlist(Wordlist wordlist) {
        gOldWordlist = wordlist;
    }

    /**
     * @return gOldWordlistButton JButton
     */
    protected JButton getOldWordlistButton() {
        return gOldWordlistButton;
    }

    /**
     * @return String gOldWordlistPath
     */
    protected String getOldWordlistPath() {
        return gOldWordlistPath;
    }

    /**
     * @param oldWordlistPath the old wordlist path to set
     */
    protected void setOldWordlistPath(String oldWordlistPath) {
        gOldWordlistPath = oldWordlistPath;
    }

    /**
     * @return gOldWordlistTextField, the JTextField that holds the path and name of the old wordlist file they
     * have selected
     */
    protected JTextField getOldWordlistTextField() {
        return gOldWordlistTextField;
    }

    /**
     * Return the path of the new wordlist file
     *
     * @return gNewWordlistPath, the path and name of the new wordlist file they
     * have selected
     */
    protected String getNewWordlistPath() {
        return gNewWordlistPath;
    }
}
