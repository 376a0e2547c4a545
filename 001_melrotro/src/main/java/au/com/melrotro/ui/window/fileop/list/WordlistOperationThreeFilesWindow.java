package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.StatisticsDatabase;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *	This is the window that has three text fields, three buttons 
 *	and a banner panel that you fill by overriding the methods.
 *	This is a factory class that acts like a template.
 */
public abstract class WordlistOperationThreeFilesWindow extends FileOperationWindow {
	// --------------------------------------------------------------------------
	// ATTRIBUTES
	private String			gOldWordlistPath = "UNDEFINED";
	private String			gNewWordlistPath = "UNDEFINED";
	public static final String NEW_UPDATED_WORDLIST = "newUpdatedWordlist";
	private String			gNewUpdatedWordlistPath = "UNDEFINED";	// this is write only
	private JTextField		gOldWordlistTextField;
	private JTextField		gNewWordlistTextField;
	private JTextField		gNewUpdatedWordlistTextField;
	private Wordlist		gOldWordlist;
	private Wordlist		gNewWordlist;
	private Wordlist		gNewUpdatedWordlist;
	private JButton			gOldWordlistButton;
	private JButton			gNewWordlistButton; 
	private JButton			gNewUpdatedWordlistButton;

	// --------------------------------------------------------------------------
	// CONSTRUCTORS AND FACTORIES
	/**
	 *	Create a window with standard content panel and buttons panel
	 *	and three file paths.
	 */
	public WordlistOperationThreeFilesWindow(DialogClient aDialogClient, JFrame aJFrame, String aTitle, boolean hasDefaults, boolean modal) {
		super(aDialogClient, aJFrame, aTitle, hasDefaults, modal);
		setupListeners();
	}

	// --------------------------------------------------------------------------
	// METHODS
	/**
	 *	Get the content panel.
	 *	This is a concrete method.
	 */
	protected JPanel getContentPanel() {
		JPanel	contentPanel;
		JPanel	spacePanel;
		JLabel	pathsLabel;
		JPanel	southPanel;
		JPanel	buttonPanel;
		JPanel	textFieldPanel;
		
		// get the content Panel and set the layout
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(contentPanel);
		
		// add some white space 
		spacePanel = UIUtilities.getDummySpacePanel(1);
		contentPanel.add(BorderLayout.NORTH, spacePanel);

		// paths banner
		pathsLabel = new JLabel(LocaleConstants.FILE_OPERATION_WINDOW_PATHS, JLabel.CENTER);
		pathsLabel.setFont(NativeFontSupport.getDefaultBoldFont());
		UIUtilities.setDefaultColors(pathsLabel);
		contentPanel.add(BorderLayout.CENTER, pathsLabel);
		
		// New school way to layout panel
		// This is a "limestone" trick to get rows aligned left and right...
		southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(southPanel);
		
		// the West vertical panel sized to contain three buttons
		// aligned vertically
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(0,1));
		UIUtilities.setDefaultColors(buttonPanel);
		
		// Old WordList button
		gOldWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_OLD_WORDLIST);
		UIUtilities.prepareButton(gOldWordlistButton, LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		buttonPanel.add(gOldWordlistButton);
		
		// New WordList button
		gNewWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_WORDLIST);
		UIUtilities.prepareButton(gNewWordlistButton, LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		buttonPanel.add(gNewWordlistButton);
		
		// Write out button
		gNewUpdatedWordlistButton = new JButton(LocaleConstants.WORDLIST_OPERATION_WINDOW_NEW_UPDATED_WORDLIST);
		UIUtilities.prepareButton(gNewUpdatedWordlistButton, LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		buttonPanel.add(gNewUpdatedWordlistButton);
		
		southPanel.add(BorderLayout.WEST, buttonPanel);

		// the East vertical panel sized to contain single text fields
		// each intended to hold a full path to a file aligned vertically
		textFieldPanel = new JPanel();
		textFieldPanel.setLayout(new GridLayout(0,1));
		UIUtilities.setDefaultColors(textFieldPanel);
		
		// for the old wordlist file (if exists)
		gOldWordlistTextField = new JTextField(50);	
		UIUtilities.setDefaultDisabledTextColors(gOldWordlistTextField, true);
		gOldWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
		gOldWordlistTextField.setText(gOldWordlistPath);
		gOldWordlistTextField.setEditable(false);
		gOldWordlistTextField.setEnabled(false);
		gOldWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		textFieldPanel.add(gOldWordlistTextField);

			// for the second wordlist file (cannot be old wordlist)
		gNewWordlistTextField = new JTextField(50);
		UIUtilities.setDefaultDisabledTextColors(gNewWordlistTextField, true);
		gNewWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
		gNewWordlistTextField.setText(gNewWordlistPath);
		gNewWordlistTextField.setEditable(false);
		gNewWordlistTextField.setEnabled(false);
		gNewWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		textFieldPanel.add(gNewWordlistTextField);

		// for the new updated wordlist file
		gNewUpdatedWordlistTextField = new JTextField(50);	
		UIUtilities.setDefaultDisabledTextColors(gNewUpdatedWordlistTextField, true);
		gNewUpdatedWordlistTextField.setFont(NativeFontSupport.getDefaultFont());
		gNewUpdatedWordlistTextField.setText(gNewUpdatedWordlistPath);
		gNewUpdatedWordlistTextField.setEditable(false);
		gNewUpdatedWordlistTextField.setEnabled(false);
		gNewUpdatedWordlistTextField.setToolTipText(LocaleConstants.WORDLIST_OPERATION_WINDOW_WORDLIST_TOOL_TIP);
		textFieldPanel.add(gNewUpdatedWordlistTextField);
		
		// add the East vertical panel to the south panel
		southPanel.add(BorderLayout.EAST, textFieldPanel);

		// add the south panel to the content panel
		contentPanel.add(BorderLayout.SOUTH, southPanel);

		// set the tool tip
		contentPanel.setToolTipText(getContentPanelToolTip());
		
		// return the panel
		return contentPanel;
	}
	
	/**
	 *	Set up the listeners for the three file buttons and the apply button.
	 */
	protected void setupListeners() {
		// Old Wordlist button
		gOldWordlistButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				oldWordlistButtonPressed();	// will not close the window
			}
		});
			
		// New Wordlist button
		gNewWordlistButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				newWordlistButtonPressed();	// will not close the window
			}
		});

		// New Updated Wordlist button
		gNewUpdatedWordlistButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				newUpdatedWordlistButtonPressed();	// will not close the window
			}
		});
		
		// Apply button
		getApplyButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// ensure you have three different files
				if (	gOldWordlistPath.equals("UNDEFINED") ||
						gNewWordlistPath.equals("UNDEFINED") ||
						gNewUpdatedWordlistPath.equals("UNDEFINED") ) {
					// some undefined - warn and do not close
					messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_UNDEFINED_PATHS, 2);
				} else  {
					if (	gOldWordlistPath.equals(gNewWordlistPath) ||
							gOldWordlistPath.equals(gNewUpdatedWordlistPath) ||
							gNewWordlistPath.equals(gNewUpdatedWordlistPath)) {
						// some are the same - warn and do not close
						messageWindow(LocaleConstants.FILE_OPERATION_WINDOW_NO_TWO_FILES_THE_SAME, 2);
					} else {
						// OK, they are all defined and all unique
						apply();
					}
				}
			}
		});
		
		super.setupListeners();
	}

	private boolean oldWordlistButtonPressed() {
		FileDialog	fd;
		String		path;
		String		filename;

		fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
		// Enable file selection for FSD database
		fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));		
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.show();	//	show is deprecated in the JDK but it is OK
		path = fd.getDirectory();
		filename = fd.getFile();
		gOldWordlistPath = path + filename;
		if ((path == null) || (filename == null)) {
			gOldWordlistPath = "UNDEFINED";
		} 
		gOldWordlistTextField.setText(gOldWordlistPath);
		return (!gOldWordlistPath.equals("UNDEFINED"));
	}

	private boolean newWordlistButtonPressed() {
		FileDialog	fd;
		String		path;
		String		filename;

		fd = new FileDialog(getFrame(), LocaleConstants.SHARED_FILE_DIALOG, FileDialog.LOAD);
		// Enable file selection for FSD database
		fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));		
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.show();	//	show is deprecated in the JDK but it is OK
		path = fd.getDirectory();
		filename = fd.getFile();
		gNewWordlistPath = path + filename;
		if ((path == null) || (filename == null)) {
			gNewWordlistPath = "UNDEFINED";
		}
		gNewWordlistTextField.setText(gNewWordlistPath);
		return (!gNewWordlistPath.equals("UNDEFINED"));
	}

	private boolean newUpdatedWordlistButtonPressed() {
		FileDialog	fd;
		String		path;
		String		filename;

		fd = new FileDialog(getFrame(), LocaleConstants.SAVE_FILE_AS, FileDialog.SAVE);
		// Enable file selection for FSD database
		fd.setFilenameFilter(new ApplicationFilenameFilter(false, true));		
		fd.setFile(NEW_UPDATED_WORDLIST + ".fsd");
		fd.setModal(true);
		UIUtilities.centerIt(fd);
		fd.show();	//	show is deprecated in the JDK but it is OK
		path = fd.getDirectory();
		filename = fd.getFile();
		gNewUpdatedWordlistPath = path + filename;
		if ((path == null) || (filename == null)) {
			gNewUpdatedWordlistPath = "UNDEFINED";
		}
		gNewUpdatedWordlistTextField.setText(gNewUpdatedWordlistPath);
		return (!gNewUpdatedWordlistPath.equals("UNDEFINED"));
	}

	/**
	 * 	Since the thread has finished, we need to report the results. 
	 *	This is a concrete method.
	 *	@see FileOperationWindow#finishThread()
	 */
	public final void finishThread() {
		// Ensure all three wordlists were prepared
		if (	(gOldWordlist != null) && 
				(gNewWordlist != null) &&
				(gNewUpdatedWordlist != null)) {
			
			// Standard Logic
			Vector	errorMessages;
			
			StatisticsDatabase.removeInstance(gNewUpdatedWordlist.getDatabase());
			if (gOldWordlist.getErrors() + gNewWordlist.getErrors() + gNewUpdatedWordlist.getErrors() > 0) {
				messages(LocaleConstants.WORDLIST_OPERATION_WINDOW_ERRORS);
				messages("\n" + LocaleConstants.WORDLIST_OPERATION_WINDOW_MESSAGES_READING_OLD_FILE + "\n");
				// Print out errors for reading file
				errorMessages = gOldWordlist.getErrorMessages();
				for (int i = 0; i < (int)errorMessages.size(); i++) {
					messages((String)errorMessages.elementAt(i));
				}
				messages("\n" + LocaleConstants.WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_READING_NEW_FILE + "\n");
				// Print out errors for reading file
				errorMessages = gNewWordlist.getErrorMessages();
				for (int i = 0; i < (int)errorMessages.size(); i++) {
					messages((String)errorMessages.elementAt(i));
				}
				messages("\n" + LocaleConstants.WORDLIST_OPERATION_THREE_FILES_WINDOW_MESSAGES_WRITING_NEW_UPDATED_FILE + "\n");
				// Print out errors for writing file
				errorMessages = gNewUpdatedWordlist.getErrorMessages();
				for (int i = 0; i < (int)errorMessages.size(); i++) {
					messages((String)errorMessages.elementAt(i));
				}
			}
		}	// end of standard logic
		gOldWordlist = null;
		gNewWordlist = null;
		gNewUpdatedWordlist = null;
		// call super method
		super.finishThread();
	}
	/**
	 *	Prepare the three wordlists from the chosen database paths.
	 *	This is a concrete method.
	 *	@see FileOperationWindow#prepare()
	 */
	protected void prepare() {
		try{
			gOldWordlist = new Wordlist(
								MelroTroModel.getStandardNonPersistantModel(),
								new Database(
									ModelUtilities.getDatabaseDirectory(gOldWordlistPath),
									ModelUtilities.getDatabasePrefix(gOldWordlistPath)));
			gNewWordlist = new Wordlist(
								MelroTroModel.getStandardNonPersistantModel(),
								new Database(
									ModelUtilities.getDatabaseDirectory(gNewWordlistPath),
									ModelUtilities.getDatabasePrefix(gNewWordlistPath)));
			gNewUpdatedWordlist = new Wordlist(
									MelroTroModel.getStandardNonPersistantModel(),
									new Database(
										ModelUtilities.getDatabaseDirectory(gNewUpdatedWordlistPath),
										ModelUtilities.getDatabasePrefix(gNewUpdatedWordlistPath)));
		}
		catch (Exception e) {
			ModelUtilities.logger(0,e.toString());
			// no transfer without all three wordlists: say so, and start no thread
			messageWindow(e.toString(), JOptionPane.ERROR_MESSAGE);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 *	Answer the new updated wordlist object
	 *	@return Wordlist the new updated Wordlist object
	 */
	protected Wordlist getNewUpdatedWordlist() {
		return gNewUpdatedWordlist;
	}
	
	/**
	 *	Answer the new Wordlist object
	 *	@return Wordlist the new Wordlist object
	 */
	protected Wordlist getNewWordlist() {
		return gNewWordlist;
	}

	/**
	 *	Answer the old Wordlist object
	 *	@return Wordlist the old Wordlist object
	 */
	protected Wordlist getOldWordlist() {
		return gOldWordlist;
	}
	
}
