/*
 * Abstract Swing dialog where the user picks an existing wordlist file to read and a target file
 * to write, then starts a run with Apply. Each pick opens a modal AWT FileDialog and stores the
 * chosen path in a field that is shown in a read-only text field. Apply checks that both paths are
 * set and differ before calling apply(). prepare() builds a Wordlist for each path, and
 * finishThread() reports errors from both, clears them and then hands over to the superclass.
 * Subclasses supply the lower panel, may narrow the file filters and reach the shared state
 * through the protected accessors.
 */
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

/**
 * Abstract implementation to operate on two wordlist files of legacy .fsf type
 * using the 'Apply' button action.
 */
public abstract class WordlistOperationTwoLegacyFilesWindow extends FileOperationWindow {

	/**
	 * "UNDEFINED" marks a path that has not been chosen; the pick methods and the Apply check
	 * compare against it by string equality.
	 */
	private String gOldWordlistPath = "UNDEFINED";
	private String gNewWordlistPath = "UNDEFINED";
	/**
	 * The save dialog pre-fills this name with ".fsf" appended, giving "newWordlist.fsf".
	 */
	public static final String NEW_WORDLIST = "newWordlist";

	/**
	 * Both fields are disabled and not editable, so the pick methods are the only way the user
	 * changes the shown paths.
	 */
	private JTextField gOldWordlistTextField;
	private JTextField gNewWordlistTextField;

	/**
	 * Both are null except between prepare() and finishThread(), or while a subclass has set them.
	 */
	private Wordlist gOldWordlist;
	private Wordlist gNewWordlist;

	private JButton gOldWordlistButton;
	private JButton gNewWordlistButton;

	/**
	 * Constructor
	 * 
	 * @param aDialogClient
	 *            MelroTroWindow
	 * @param aJFrame
	 *            Calling frame
	 * @param aTitle
	 *            Window title
	 * @param hasDefault
	 *            Has a default button
	 * @param modal
	 *            Modal window
	 */
	public WordlistOperationTwoLegacyFilesWindow(final DialogClient aDialogClient, final JFrame aJFrame, final String aTitle, final boolean hasDefault,
			final boolean modal) {
		// The superclass constructor runs first because setupListeners() dereferences both path
		// buttons and the Apply button, so those must already exist when it is called.
		super(aDialogClient, aJFrame, aTitle, hasDefault, modal);
		setupListeners();
	}

	/**
	 * Stacks a spacer at the top, a bold centred label in the middle, and at the bottom the button
	 * and path rows above the subclass panel, which is held at the west edge.
	 */
	@Override
	protected JPanel getContentPanel() {
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(contentPanel);

		// North
		final JPanel spacePanel = UIUtilities.getDummySpacePanel(1);
		contentPanel.add(BorderLayout.NORTH, spacePanel);

		// Center
		final JLabel pathsLabel = new JLabel(LocaleConstants.FILE_OPERATION_WINDOW_PATHS, JLabel.CENTER);
		pathsLabel.setFont(NativeFontSupport.getDefaultBoldFont());
		UIUtilities.setDefaultColors(pathsLabel);
		contentPanel.add(BorderLayout.CENTER, pathsLabel);

		// South
		final JPanel pathsPanel = new JPanel();
		pathsPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(pathsPanel);

		// This creates the two buttons and two text fields, so it must run before setupListeners()
		// touches them.
		addPathControls(pathsPanel);
		final JPanel southHolder = new JPanel();
		southHolder.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(southHolder);

		// The subclass panel must not be null, because a tooltip is set on it straight away.
		final JPanel subContentPanel = getSubContentPanel();
		subContentPanel.setToolTipText(getContentPanelToolTip());
		southHolder.add(BorderLayout.WEST, subContentPanel);

		pathsPanel.add(BorderLayout.SOUTH, southHolder);
		contentPanel.add(BorderLayout.SOUTH, pathsPanel);

		contentPanel.setToolTipText(getContentPanelToolTip());
		return contentPanel;
	}

	private void addPathControls(final JPanel pathsPanel) {
		final JPanel wordlistPanel = new JPanel();
		wordlistPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(wordlistPanel);

		// Buttons
		final JPanel buttonsPanel = new JPanel();
		// GridLayout(0, 1) is one column with as many rows as needed, so the two buttons line up
		// row by row with the two text fields on the east side.
		buttonsPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(buttonsPanel);

		gOldWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_OLD_WORDLIST);
		UIUtilities.prepareButton(gOldWordlistButton, LocaleConstants.WORDLIST_OPERATION_TWO_OLD_LEGACY_FILES_TOOL_TIP);
		buttonsPanel.add(gOldWordlistButton);

		gNewWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_WORDLIST);
		UIUtilities.prepareButton(gNewWordlistButton, LocaleConstants.WORDLIST_OPERATION_TWO_NEW_LEGACY_FILES_TOOL_TIP);
		buttonsPanel.add(gNewWordlistButton);

		wordlistPanel.add(BorderLayout.WEST, buttonsPanel);

		// Text fields
		final JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(fieldsPanel);

		gOldWordlistTextField = new JTextField(50);
		UIUtilities.setDefaultDisabledTextColors(gOldWordlistTextField, true);
		gOldWordlistTextField.setFont(NativeFontSupport.getDefaultFont());

		// Starts out showing the "UNDEFINED" marker until a file is picked.
		gOldWordlistTextField.setText(gOldWordlistPath);
		gOldWordlistTextField.setEditable(false);
		gOldWordlistTextField.setEnabled(false);
		gOldWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_TWO_OLD_LEGACY_FILES_TOOL_TIP);
		fieldsPanel.add(gOldWordlistTextField);

		gNewWordlistTextField = new JTextField(50);
		UIUtilities.setDefaultDisabledTextColors(gNewWordlistTextField, true);
		gNewWordlistTextField.setFont(NativeFontSupport.getDefaultFont());

		gNewWordlistTextField.setText(gNewWordlistPath);
		gNewWordlistTextField.setEditable(false);
		gNewWordlistTextField.setEnabled(false);
		gNewWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_TWO_NEW_LEGACY_FILES_TOOL_TIP);
		fieldsPanel.add(gNewWordlistTextField);

		wordlistPanel.add(BorderLayout.EAST, fieldsPanel);

		pathsPanel.add(BorderLayout.CENTER, wordlistPanel);
	}

	/**
	 * Subclasses to add their functionality.
	 */
	protected abstract JPanel getSubContentPanel();

	/**
	 * Create the standard listeners for this class.
	 */
	@Override
	protected void setupListeners() {
		gOldWordlistButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				oldWordlistButtonPressed();
			}
		});

		gNewWordlistButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				newWordlistButtonPressed();
			}
		});

		// Apply needs to check for two files
		getApplyButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Apply is refused when either path is still unset, then when both are the same
				// string (for example, the same file picked twice); only otherwise does apply()
				// run.
				if (gOldWordlistPath.equals("UNDEFINED") || gNewWordlistPath.equals("UNDEFINED")) {
					messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS, JOptionPane.WARNING_MESSAGE);
				} else if (gOldWordlistPath.equals(gNewWordlistPath)) {
					messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME, JOptionPane.WARNING_MESSAGE);
				} else {
					apply();
				}
			}
		});
		// The superclass listeners are added after this class's own, including the extra listener
		// on the Apply button.
		super.setupListeners();
	}

	/**
	 * Set the old wordlist path.
	 */
	protected boolean oldWordlistButtonPressed() {
		// LOAD mode asks for an existing file; the modal dialog blocks in setVisible until it is
		// closed.
		final FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
		fd.setFilenameFilter(getOldButtonApplicationFilenameFilter());
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.setVisible(true);

		final String path = fd.getDirectory();
		final String filename = fd.getFile();
		// If the dialog is cancelled, the directory or file is null and the joined string is
		// replaced by the marker, so cancelling also clears any earlier choice.
		gOldWordlistPath = path + filename;
		if (path == null || filename == null) {
			gOldWordlistPath = "UNDEFINED";
		}

		gOldWordlistTextField.setText(gOldWordlistPath);
		// Returns true only when a file was chosen; the listener above ignores the result.
		return !gOldWordlistPath.equals("UNDEFINED");
	}

	/**
	 * Subclasses can override this to be more specific
	 * 
	 * @return ApplicationFilenameFilter
	 */
	protected FilenameFilter getOldButtonApplicationFilenameFilter() {
		// By default both buttons use the same filter, built fresh on each call.
		return getFsfApplicationFilenameFilter();
	}

	/**
	 * Subclasses can override this to be more specific
	 * 
	 * @return ApplicationFilenameFilter
	 */
	protected FilenameFilter getNewButtonApplicationFilenameFilter() {
		return getFsfApplicationFilenameFilter();
	}

	private FilenameFilter getFsfApplicationFilenameFilter() {
		return new ApplicationFilenameFilter(true, false);
	}

	/**
	 * Set the new wordlist path.
	 */
	private boolean newWordlistButtonPressed() {
		// SAVE mode lets the user name a file that does not exist yet, starting from the preset
		// name.
		final FileDialog fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.SAVE);
		fd.setFilenameFilter(getNewButtonApplicationFilenameFilter());
		fd.setFile(NEW_WORDLIST + ".fsf");
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.setVisible(true);

		final String path = fd.getDirectory();
		final String filename = fd.getFile();
		// Same cancel rule as the old-file pick: a null directory or file name resets the path to
		// the marker.
		gNewWordlistPath = path + filename;
		if (path == null || filename == null) {
			gNewWordlistPath = "UNDEFINED";
		}

		gNewWordlistTextField.setText(gNewWordlistPath);
		return !gNewWordlistPath.equals("UNDEFINED");
	}

	/**
	 * Handle for thread's end.
	 */
	@Override
	public final void finishThread() {

		// Reports only when both wordlists exist and their error counts add up to more than zero.
		// For example, 0 old errors plus 2 new errors gives 2, so both sections are printed, and
		// the old-file section then lists nothing.
		if (gOldWordlist != null && gNewWordlist != null && gOldWordlist.getErrors() + gNewWordlist.getErrors() > 0) {

			messages(LocaleConstants.WORDLIST_OPERATION_WINDOW_ERRORS);

			messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_READING_OLD_FILE + "\n");
			Vector<String> errorMessages = gOldWordlist.getErrorMessages();
			for (int i = 0; i < errorMessages.size(); i++) {
				messages(errorMessages.elementAt(i));
			}

			messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_WRITING_NEW_FILE + "\n");
			errorMessages = gNewWordlist.getErrorMessages();
			for (int i = 0; i < errorMessages.size(); i++) {
				messages(errorMessages.elementAt(i));
			}

		}
		// Cleared whether or not there were errors, so a later run must call prepare() again
		// before using the wordlists.
		gOldWordlist = null;
		gNewWordlist = null;
		// Run the previous finish thread
		super.finishThread();

	}

	/**
	 * Prepare the wordlist objects.
	 */
	@Override
	protected void prepare() {
		// Each run gets new Wordlist objects; here they only receive the current paths.
		gOldWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
		gOldWordlist.setFilepath(gOldWordlistPath);

		gNewWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());
		gNewWordlist.setFilepath(gNewWordlistPath);
	}

	protected Wordlist getNewWordlist() {
		return gNewWordlist;
	}

	/**
	 * Lets a subclass swap in its own wordlist; finishThread() reports on whatever object is set
	 * at that moment.
	 */
	protected void setNewWordlist(final Wordlist aNewWordlist) {
		gNewWordlist = aNewWordlist;
	}

	protected JButton getNewWordlistButton() {
		return gNewWordlistButton;
	}

	protected Wordlist getOldWordlist() {
		return gOldWordlist;
	}

	protected void setOldWordlist(final Wordlist aOldWordlist) {
		gOldWordlist = aOldWordlist;
	}

	protected JButton getOldWordlistButton() {
		return gOldWordlistButton;
	}

	protected String getOldWordlistPath() {
		return gOldWordlistPath;
	}

	/**
	 * Changing the path here does not update the text field, so the field can show a different
	 * value until the next pick.
	 */
	protected void setOldWordlistPath(final String oldWordlistPath) {
		gOldWordlistPath = oldWordlistPath;
	}

	/**
	 * @return Returns the gOldWordlistTextField.
	 */
	protected JTextField getOldWordlistTextField() {
		return gOldWordlistTextField;
	}

	protected String getNewWordlistPath() {
		return gNewWordlistPath;
	}

}
