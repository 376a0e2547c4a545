/*
 * Runs a dialog that moves, copies or deletes one translation language of the wordlist currently
 * open in the main panel. getSubContentPanel builds three grouped radio buttons and two language
 * combo boxes. The listeners hide the target language when delete is chosen, and warn instead of
 * applying when source and target match. On apply, prepare pairs the current wordlist with a new
 * wordlist on a temporary database, then a MoveLanguageThread gets both wordlists, the two
 * language constants and the command. finishThread passes both wordlists back to that thread and
 * then clears them.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.fileop.list.MoveLanguageThread;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.keyboard.Keyboard;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Window to move, copy or delete a translation language in the current wordlist.
 */
public final class MoveLanguageWindow extends WordlistOperationCurrentFileWindow {
	
	/**
	 * One shared dialog, created on the first getInstance call and reused afterwards, so its
	 * fields and widgets keep their state between openings.
	 */
	private static MoveLanguageWindow gInstance;
	
	/**
	 * Layout numbers for getSubContentPanel; NINE matches the nine rows that each column vector
	 * holds.
	 */
	private static final int NINE = 9;
	private static final int THREE = 3;
	private static final int TWO_HUNDRED = 200;
	private static final int SEVENTY = 70;
	
	private JComboBox gTranslationLanguageFromChoice;
	private JComboBox gTranslationLanguageToChoice;
	private JRadioButton gMoveRadioButton;
	private JRadioButton gCopyRadioButton;
	private JRadioButton gDeleteRadioButton;
	/**
	 * Set by prepare, handed to the thread in apply, and cleared in finishThread, so both are
	 * non-null only while an operation is prepared or running.
	 */
	private Wordlist gOldWordlist;
	private Wordlist gNewWordlist;
	/**
	 * Static, so it is created once per class and shared, and shown or hidden together with the
	 * target combo box.
	 */
	private static JLabel gTranslationChoiceToLabel = UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_TO, null);

	private static final String MOVE_TEMP = "MoveTemp";
	
	private static final long serialVersionUID = 1L;

	private MoveLanguageWindow(final DialogClient aDialogClient,
			final JFrame aJFrame) {
		super(aDialogClient, aJFrame, LocaleConstants.MOVE_LANGUAGE_WINDOW_TITLE, true);
	}

	/**
	 * Get the instance.
	 * @param aDialogClient DialogClient
	 * @param aJFrame JFrame
	 * @return instance MoveLanguageWindow
	 */
	public static synchronized MoveLanguageWindow getInstance(
			final DialogClient aDialogClient, final JFrame aJFrame) {
		// Only the first call's client and frame are used; later calls just show the existing
		// dialog again.
		if (gInstance == null) {
			gInstance = new MoveLanguageWindow(aDialogClient, aJFrame);
		}
		gInstance.setVisible(true);

		return gInstance;
	}

	/**
	 * Main for testing
	 * @param args String[]
	 */
	public static void main(final String[] args) {
		// Test entry point, run with GUI logging off and a null dialog client.
		ModelUtilities.setGuiLogging(false);
		getInstance(null, new JFrame());
	}
	
	@Override
	protected void apply() {
		// Skipped while a thread is running, so a second click cannot replace the wordlists that a
		// running operation uses.
		if (!hasAThread()) {
			prepare();
			
			// prepare has to run first, because the thread is built from the wordlists it sets;
			// the language constants and the command are read from the widgets at this moment.
			setFileOperationProgressThread(new MoveLanguageThread(this, gOldWordlist, gNewWordlist, getTranslationLanguageFromConstant(), getTranslationLanguageToConstant(), getCommand()));

			super.apply();
		}
	}
	
	@Override
	protected void setupListeners() {
		getApplyButton().addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent event) {
		    	// Compares positions, not values, so it assumes both combo boxes list the
		    	// languages in the same order; for example, English to English with Move selected
		    	// shows the warning, but with Delete selected it applies because the target is
		    	// ignored.
		    	if (gTranslationLanguageToChoice.getSelectedIndex() == gTranslationLanguageFromChoice.getSelectedIndex() && !gDeleteRadioButton.isSelected()) {
					messageWindow(LocaleConstants.SHARED_NO_TWO_LANGUAGES_SAME, JOptionPane.WARNING_MESSAGE);
				} else {
					apply();
				}
		    }
		});
		
		gMoveRadioButton.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent event) {
		    	showTranslationChoiceTo(true);
		    }
		});
		
		gCopyRadioButton.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent event) {
		    	showTranslationChoiceTo(true);
		    }
		});
		
		gDeleteRadioButton.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent event) {
		    	showTranslationChoiceTo(false);
		    }
		});
		
		super.setupListeners();
	}
	
	/**
	 * Only changes visibility; the hidden target selection is still read by
	 * getTranslationLanguageToConstant and passed to the thread.
	 */
	private void showTranslationChoiceTo(boolean aBoolean) {
		gTranslationLanguageToChoice.setVisible(aBoolean);
		gTranslationChoiceToLabel.setVisible(aBoolean);
	}
	
	@Override
	protected JPanel getSubContentPanel() {
		final int dummyPanelWidthLeft = SEVENTY;
		final int dummyPanelWidthRight = TWO_HUNDRED;
		final int dummyPanelHeight = THREE;
		final int numberElements = NINE;
		
		Vector<JComponent> lhsVector = new Vector<JComponent>();
		lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.MOVE_LANGUAGE_MOVE, null));
		lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
		lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.MOVE_LANGUAGE_COPY, null));
		lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
		lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.MOVE_LANGUAGE_DELETE, null));
		lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
		lhsVector.addElement(UIUtilities.prepareSmallLabel(LocaleConstants.SHARED_FROM, null));
		lhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthLeft, dummyPanelHeight));
		lhsVector.addElement(gTranslationChoiceToLabel);
		
		Vector<JComponent> rhsVector = new Vector<JComponent>();
		gMoveRadioButton = new JRadioButton();
		gCopyRadioButton = new JRadioButton();
		gDeleteRadioButton = new JRadioButton();
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(gMoveRadioButton);
		buttonGroup.add(gCopyRadioButton);
		buttonGroup.add(gDeleteRadioButton);
		// Move is selected at start, which matches the target row being visible and getCommand's
		// default.
		gMoveRadioButton.setSelected(true);
		rhsVector.addElement(gMoveRadioButton);
		rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
		rhsVector.addElement(gCopyRadioButton);
		rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
		rhsVector.addElement(gDeleteRadioButton);
		rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
		gTranslationLanguageFromChoice = new JComboBox();
		rhsVector.addElement(Keyboard.getLanguageChoicePanel("", gTranslationLanguageFromChoice));
		// setSelectedItem is called after the panel is built; on a non-editable combo box it
		// leaves the selection as it is if that language is not in the list.
		gTranslationLanguageFromChoice.setSelectedItem(LocaleConstants.ENGLISH);
		rhsVector.addElement(UIUtilities.getDummyAreaPanel(dummyPanelWidthRight, dummyPanelHeight));
		gTranslationLanguageToChoice = new JComboBox();
		rhsVector.addElement(Keyboard.getLanguageChoicePanel("", gTranslationLanguageToChoice));
		gTranslationLanguageToChoice.setSelectedItem(LocaleConstants.UNICODE1);
		 
		Vector<String> toolTipsVector = new Vector<String>();
		
		// The layout expects one tooltip per row, so nine null entries give every row no tooltip.
		for (int i = 0; i < numberElements; i++) {
			toolTipsVector.addElement(null);
		}

		JPanel panel = UIUtilities
				.getSimpleGridBagLayoutPanel(lhsVector, rhsVector, toolTipsVector);
	return panel;

	}

	@Override
	protected String getContentPanelToolTip() {
		return null;
	}

	@Override
	protected MoveLanguageThread getFileOperationProgressThread() {
		// apply stores a MoveLanguageThread, which this narrowing cast relies on.
		return (MoveLanguageThread) super.getFileOperationProgressThread();
	}

	@Override
	public void finishThread() {
		// Before the wordlist fields are cleared, the thread receives both of them to move the
		// databases; when no thread exists, the fields are still cleared.
		if (getFileOperationProgressThread() != null) {
			getFileOperationProgressThread().moveLanguageWordlistDatabases(gOldWordlist, gNewWordlist);
		}
		gOldWordlist = null;
		gNewWordlist = null;
		super.finishThread();
	}

	@Override
	protected void prepare() {
		gOldWordlist = MelroTro.getInstance().getWordlist();
		// Builds the path from the user home, a separator, the database prefix of the current
		// wordlist's path, "MoveTemp" and ".fsd"; for example, prefix "abc" gives
		// <home>/abcMoveTemp.fsd.
		String tempFilePath = new StringBuilder().append(ModelConstants.USER_HOME).append(ModelConstants.FILE_SEPARATOR).append(ModelUtilities.getDatabasePrefix(gOldWordlist.getFilepath())).append(MOVE_TEMP).append(".fsd").toString();
		// The path is cleared before the database is opened, so a leftover from an earlier run is
		// not reused.
		FileUtilities.recursivelyDelete(tempFilePath);
		Database tempDatabase = ModelUtilities.getDatabase(tempFilePath);
		gNewWordlist = new Wordlist(MelroTroModel.getInstance(), tempDatabase);
	}

	/**
	 * Used by the progress thread.
	 * @return int
	 */
	protected int getTranslationLanguageFromConstant() {
		// Maps the selected display name to the language constant that the thread works with.
		return LocaleConstants.getLanguageConstant((String) gTranslationLanguageFromChoice.getSelectedItem());
	}
	/**
	 * Used by the progress thread.
	 * @return int
	 */
	protected int getTranslationLanguageToConstant() {
		return LocaleConstants.getLanguageConstant((String) gTranslationLanguageToChoice.getSelectedItem());
	}
	
	/**
	 * Used by the progress thread.
	 * @return KeyString
	 */
	protected KeyString getCommand() {
		// Move is the fallback; because the button group lets only one button be selected, at most
		// one of the two checks below changes the result.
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
// End of File
