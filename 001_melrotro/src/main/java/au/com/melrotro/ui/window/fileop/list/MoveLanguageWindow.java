package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.fileop.list.MoveLanguageThread;
import au.com.melrotro.model.util.KeyString;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class MoveLanguageWindow extends WordlistOperationCurrentFileWindow {
    private static final int NINE = 9;

    private static final int THREE = 3;

    private static final int TWO_HUNDRED = 200;

    private static final int SEVENTY = 70;

    // Constants

    private static final String MOVE_TEMP = "MoveTemp";

    private static final long serialVersionUID = 1;

    // Object fields

    private static MoveLanguageWindow _instance;

    private static JComboBox gTranslationLanguageFromChoice;

    private static JComboBox gTranslationLanguageToChoice;

    private static JRadioButton gMoveRadioButton;

    private static JRadioButton gCopyRadioButton;

    private static JRadioButton gDeleteRadioButton;

    private Wordlist gOldWordlist;

    private Wordlist gNewWordlist;

    /**
     * This label is kept in a field so showTranslationChoiceTo() can hide it together with the
     * "to" box.
     */
    private static JLabel gTranslationChoiceToLabel = UIUtilities
	    .prepareSmallLabel(LocaleConstants.SHARED_TO, null);

    // Construction

    private MoveLanguageWindow(final DialogClient aDialogClient,
	    final JFrame aJFrame) {

	// Set up the window
	super(aDialogClient, aJFrame, LocaleConstants.MOVE_LANGUAGE_WINDOW_TITLE, true);

    }

    /**
     * Only the first call creates the window, so the client and frame passed on later calls are
     * ignored. Every call makes the window visible again.
     */
    public static synchronized MoveLanguageWindow getInstance(
	    final DialogClient aDialogClient, final JFrame aJFrame) {
	// Implement singleton
	if (_instance == null) {
	    _instance = new MoveLanguageWindow(aDialogClient, aJFrame);
	}

	_instance.setVisible(true);

	return _instance;
    }

    /** For stand-alone testing. */
    public static void main(final String[] args) {
	// Turn off GUI logging
	ModelUtilities.setGuiLogging(false);

	MoveLanguageWindow.getInstance(null, new JFrame());
    }

    // Activity

    protected void apply() {

	// Run this in a separate thread
	if (!hasAThread()) {

	    // prepare() must run first, because the thread is given the old and new wordlists it sets.
	    prepare();

	    setFileOperationProgressThread(new MoveLanguageThread(this,
		    gOldWordlist, gNewWordlist,
		    this.getTranslationLanguageFromConstant(),
		    this.getTranslationLanguageToConstant(), this
			    .getCommand()));

	    // The superclass is called only after the progress thread has been set.
	    super.apply();
	}
    }

    protected void setupListeners() {
	// First set up this window's custom listeners

	// Action listeners

	// Common stuff
	getApplyButton().addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent event) {

		// The two boxes are compared by index, so both must list the languages in the same order.
		// A delete needs no target language, so it skips this check.
		if ((gTranslationLanguageToChoice.getSelectedIndex() == gTranslationLanguageFromChoice
			.getSelectedIndex())
			&& (!gDeleteRadioButton.isSelected())) {
		    messageWindow(
			    LocaleConstants.SHARED_NO_TWO_LANGUAGES_SAME,
			    2);
		} else {
		    apply();
		}
	    }
	});

	gMoveRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent event) {
		// The "to" choice box must be visible
		showTranslationChoiceTo(true);
	    }
	});

	gCopyRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent event) {
		// The "to" choice box must be visible
		showTranslationChoiceTo(true);
	    }
	});

	gDeleteRadioButton.addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent event) {
		// The "to" choice box must not be visible
		showTranslationChoiceTo(false);
	    }
	});

	// Common stuff from parent
	super.setupListeners();
    }

    /**
     * The "to" box and its label are always shown or hidden together.
     */
    private void showTranslationChoiceTo(boolean aBoolean) {
	gTranslationLanguageToChoice.setVisible(aBoolean);
	gTranslationChoiceToLabel.setVisible(aBoolean);
    }

    // Division: Layout work

    protected JPanel getSubContentPanel() {

	// Set up the sizes we're going to need

	// Set up this panel
	final int dummyPanelWidthLeft = SEVENTY;
	final int dummyPanelWidthRight = TWO_HUNDRED;
	final int dummyPanelHeight = THREE;
	// This is the number of rows. Both side vectors must hold exactly this many entries, and it is
	// also the number of null tool tips added.
	final int numberElements = NINE;

	// Set up the left labels
	Vector lhsVector = new Vector();

	lhsVector.addElement(UIUtilities.prepareSmallLabel(
		LocaleConstants.MOVE_LANGUAGE_MOVE, null));
	lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft,
		dummyPanelHeight));
	lhsVector.addElement(UIUtilities.prepareSmallLabel(
		LocaleConstants.MOVE_LANGUAGE_COPY, null));
	lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft,
		dummyPanelHeight));
	lhsVector.addElement(UIUtilities.prepareSmallLabel(
		LocaleConstants.MOVE_LANGUAGE_DELETE, null));
	lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft,
		dummyPanelHeight));
	lhsVector.addElement(UIUtilities.prepareSmallLabel(
		LocaleConstants.SHARED_FROM, null));
	lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft,
		dummyPanelHeight));
	// This label is the ninth left-hand entry and pairs with the "to" language panel on the right.
	lhsVector.addElement(gTranslationChoiceToLabel);

	// Set up the right components
	Vector rhsVector = new Vector();

	gMoveRadioButton = new JRadioButton();
	gCopyRadioButton = new JRadioButton();
	gDeleteRadioButton = new JRadioButton();
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(gMoveRadioButton);
	buttonGroup.add(gCopyRadioButton);
	buttonGroup.add(gDeleteRadioButton);
	// Move is selected at the start, which matches the default of getCommand() and the "to" box
	// being visible.
	gMoveRadioButton.setSelected(true);
	rhsVector.addElement(gMoveRadioButton);
	rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight,
		dummyPanelHeight));
	rhsVector.addElement(gCopyRadioButton);
	rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight,
		dummyPanelHeight));
	rhsVector.addElement(gDeleteRadioButton);
	rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight,
		dummyPanelHeight));

	gTranslationLanguageFromChoice = new JComboBox();
	rhsVector.addElement(Keyboard.getLanguageChoicePanel("", gTranslationLanguageFromChoice));
	gTranslationLanguageFromChoice.setSelectedItem(LocaleConstants.ENGLISH);
	rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight,
		dummyPanelHeight));
	gTranslationLanguageToChoice = new JComboBox();

	rhsVector.addElement(Keyboard.getLanguageChoicePanel("", gTranslationLanguageToChoice));
	gTranslationLanguageToChoice.setSelectedItem(LocaleConstants.UNICODE1);

	// No tool tips for any row
	Vector toolTipsVector = new Vector();

	for (int i = 0; i < numberElements; i++) {
	    toolTipsVector.addElement(null);
	}

	JPanel panel = UIUtilities.getSimpleGridBagLayoutPanel(lhsVector,
		rhsVector, toolTipsVector);

	return panel;
    }

    protected String getContentPanelToolTip() {
	return null;
    }

    // Division: The file work

    public void finishThread() {
	// The change from using this wordlist to the new one is only done here.
	if ((getFileOperationProgressThread() != null)
		&& (getFileOperationProgressThread().isCompletedUninterrupted())) {

	    // Normal exit: rename the temp file to the original filepath
	    String finalFilepath = gOldWordlist.getFilepath();
	    String tempFilepath = gNewWordlist.getFilepath();

	    File tempFile = new File(tempFilepath);
	    // Moving the temp file over the original is the only point where the new data replaces the
	    // old. If the first rename fails, the original is deleted and the rename is tried once
	    // more.
	    if (!tempFile.renameTo(new File(finalFilepath))) {
		// The original is still in the way: remove it and try again
		FileUtilities.recursivelyDelete(finalFilepath);
		// If the second rename also fails, the temp file stays in use and its path becomes the
		// wordlist's path.
		if (!tempFile.renameTo(new File(finalFilepath))) {
		    // Keep using the temp file, which holds the new data
		    finalFilepath = tempFilepath;
		}
	    }

	    // We now use the original filepath, or the temp one if it could not be renamed
	    gNewWordlist = new Wordlist(MelroTroModel.getInstance(),
		    ModelUtilities.getDatabase(finalFilepath));

	    // Make sure that the Elements are populated
	    {
		final WordlistDatabaseFactory elementFactory = new WordlistDatabaseFactory();
		elementFactory
			.loadWordlist(gNewWordlist, null, null);
	    }

	    // Notify the main panel that a new wordlist is loaded
	    MelroTro.getInstance().newWordlistLoaded(
		    gNewWordlist, finalFilepath);

	} else {

	    // Bad exit: discard the temp file, if any
	    if (gNewWordlist != null) {
		// prepare() may not have run, so the temp wordlist can be null here. Otherwise the partly
		// written temp file is removed.
		FileUtilities.recursivelyDelete(gNewWordlist.getFilepath());
	    }
	}

	// Both wordlists are cleared after every run, so the next apply() starts from a fresh
	// prepare().
	gOldWordlist = null;
	gNewWordlist = null;

	// Now finish with the superclass
	super.finishThread();
    }

    /**
     * Builds the temp path as home directory, separator, the database prefix of the current file,
     * then "MoveTemp.fsd". Any leftover file at that path is deleted before the temp database is
     * opened on it.
     */
    protected void prepare() {
	// The current wordlist is the source
	gOldWordlist = MelroTro.getInstance().getWordlist();

	// Make up the name for the temp file in the user's home directory,
	// from the original database prefix with a MoveTemp suffix
	String tempFilePath = new StringBuffer().append(ModelConstants.USER_HOME)
		.append(ModelConstants.FILE_SEPARATOR).append(
			ModelUtilities.getDatabasePrefix(gOldWordlist
				.getFilepath())).append(MOVE_TEMP)
		.append(".fsd")
		.toString();

	// Remove any leftover temp file
	FileUtilities.recursivelyDelete(tempFilePath);

	// Set up the temp wordlist
	Database tempDatabase;

	tempDatabase = ModelUtilities.getDatabase(tempFilePath);

	gNewWordlist =
		new Wordlist(MelroTroModel.getInstance(), tempDatabase);
    }

    // Division: Get and set methods

    protected int getTranslationLanguageFromConstant() {
	return LocaleConstants.getLanguageConstant((String) gTranslationLanguageFromChoice
		.getSelectedItem());
    }

    protected int getTranslationLanguageToConstant() {
	return LocaleConstants.getLanguageConstant((String) gTranslationLanguageToChoice
		.getSelectedItem());
    }

    /**
     * Move is the default. The button group lets only one radio button be selected, so at most one
     * of the checks below changes the result.
     */
    protected KeyString getCommand() {
	KeyString returnValue = LocaleConstants.KS_MOVE_LANGUAGE_MOVE;

	if (gCopyRadioButton.isSelected()) {
	    returnValue = LocaleConstants.KS_MOVE_LANGUAGE_COPY;
	}

	if (gDeleteRadioButton.isSelected()) {
	    returnValue = LocaleConstants.KS_MOVE_LANGUAGE_DELETE;
	}

	return returnValue;
    }
}
