package au.com.melrotro.ui.window.fileop;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.NativeFontSupport;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.FSMessagerPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.state.FSMenuGlobal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * FileOperationWindow is an abstract dialog for file operations. It shows a
 * subclass supplied content panel, a progress bar and apply, optional
 * default and cancel buttons, and runs the operation in its own thread
 * gThread.
 */

public abstract class FileOperationWindow extends JDialog implements ModalProgressThreadClient {

	public static final int ONE_HUNDRED = 100;

	private static final int SPACE_SQUARE = 1;
	private static final int NINETY_NINE = 99;
	private static final int BORDER_SPACE = 10;

	private JFrame gJFrame; // must be available in case of messageWindow
	private DialogClient gDialogClient;

	private JProgressBar gJProgessBar;

	private FileOperationProgressThread gThread;
	private boolean gHasAThread = false; // true while the operation is running;
	// gThread itself may be null, so it is null checked.

	/* Apply and cancel Buttons. */
	private JButton gApplyButton;
	private JButton gCancelButton;
	private JButton gDefaultButton;

	/**
	 * Constructor for a FileOperationWindow.
	 * 
	 * @param aDialogClient
	 *            the client for dialog window, notified when it is dismissed
	 * @param aJFrame
	 *            JFrame to show dialog within.
	 * @param aTitle
	 *            the String title of the dialog window.
	 * @param hasDefault
	 *            whether a defaults button is shown.
	 * @param modal
	 *            whether the dialog is modal.
	 */
	public FileOperationWindow(DialogClient aDialogClient, JFrame aJFrame, String aTitle, boolean hasDefault, boolean modal) {
		super(aJFrame, aTitle, modal);

		gDialogClient = aDialogClient;
		gJFrame = aJFrame;
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(this);
		UIUtilities.setDefaultColors(getContentPane());

		// getContentPanel() and getContentPanelToolTip() are called here, inside the superclass
		// constructor, so subclass field initializers have not run yet when they execute.
		getContentPane().add("North", buildNorthPanel(hasDefault));

		// pack() must come first so that centering uses the final dialog size.
		pack();

		UIUtilities.centerIt(this);

		// Enter triggers Cancel. gCancelButton already exists because buildNorthPanel() ran above.
		getRootPane().setDefaultButton(gCancelButton);

		UIUtilities.centerItOnParent(this);

		if (FSMessagerPanel.getInstance() != null) {
			FSMessagerPanel.getInstance().clear();
		}

		gCancelButton.requestFocus();
	}

	/**
	 * Create the main north panel.
	 * @param hasDefault whether a defaults button is added.
	 * 
	 * @return A JPanel that represents the top panel.
	 */
	private JPanel buildNorthPanel(boolean hasDefault) {

		// create mainPanel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(mainPanel);

		// topPanel
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(topPanel);

		// topInnerPanel
		JPanel topInnerPanel = new JPanel();
		topInnerPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(topInnerPanel);
		topInnerPanel.add("North", UIUtilities.getDummyAreaPanel(SPACE_SQUARE, SPACE_SQUARE));

		// getContentPanel()
		JPanel contentPanel = getContentPanel();
		contentPanel.setToolTipText(getContentPanelToolTip());
		topInnerPanel.add("Center", contentPanel);
		topInnerPanel.add("South", UIUtilities.getDummyAreaPanel(SPACE_SQUARE, SPACE_SQUARE));

		topPanel.add("North", topInnerPanel);

		// put mainPanel together
		mainPanel.add("North", topPanel);

		// bottomPanel
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(bottomPanel);

		gJProgessBar = new JProgressBar();

		// progressPanel
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(progressPanel);

		JLabel progressLabel = UIUtilities.prepareSmallLabel(LocaleConstants.MODAL_PROGRESS_DIALOG_TITLE, "",
				SwingConstants.LEFT);
		progressPanel.setFont(NativeFontSupport.getDefaultBoldFont());
		UIUtilities.setDefaultColors(progressPanel);

		progressPanel.add("North", progressLabel);
		progressPanel.add("South", gJProgessBar);

		// buttonPanel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		UIUtilities.setDefaultColors(buttonPanel);

		gApplyButton = new JButton(LocaleConstants.SHARED_SAVE_BUTTON);
		UIUtilities.prepareButton(gApplyButton, null);
		buttonPanel.add(gApplyButton);

		if (hasDefault) {
			gDefaultButton = new JButton(LocaleConstants.SHARED_DEFAULTS_BUTTON);
			UIUtilities.prepareButton(gDefaultButton, null);
			buttonPanel.add(gDefaultButton);
		}

		gCancelButton = new JButton(LocaleConstants.SHARED_CANCEL_DONE_BUTTON);
		UIUtilities.prepareButton(gCancelButton, null);
		buttonPanel.add(gCancelButton);

		// put bottomPanel together
		JPanel spacerGridPanel = new JPanel();
		// Zero rows with one column stacks any number of spacers vertically.
		spacerGridPanel.setLayout(new GridLayout(0, 1));
		UIUtilities.setDefaultColors(spacerGridPanel);
		spacerGridPanel.add(UIUtilities.getDummySpacePanel(1));
		spacerGridPanel.add(UIUtilities.getDummySpacePanel(1));
		bottomPanel.add("North", spacerGridPanel);
		bottomPanel.add("Center", progressPanel);
		bottomPanel.add("South", buttonPanel);

		mainPanel.add("Center", bottomPanel);

		// rim space
		mainPanel.setBorder(BorderFactory
				.createEmptyBorder(BORDER_SPACE, BORDER_SPACE, BORDER_SPACE, BORDER_SPACE));
		mainPanel.setToolTipText(getContentPanelToolTip());
		return mainPanel;
	}

	protected abstract JPanel getContentPanel();

	protected abstract String getContentPanelToolTip();

	protected JFrame getFrame() {
		return gJFrame;
	}

	protected boolean hasAThread() {
		return gHasAThread;
	}

	protected void setHasAThread(boolean hasAThread) {
		gHasAThread = hasAThread;
	}

	protected JButton getApplyButton() {
		return gApplyButton;
	}

	protected JButton getDefaultButton() {
		return gDefaultButton;
	}

	protected JButton getCancelButton() {
		return gCancelButton;
	}

	/**
	 * Add a thread for the dialog to use.
	 * 
	 * @param thread
	 */
	protected void setFileOperationProgressThread(Thread thread) {
		// Any Thread that is not a FileOperationProgressThread throws ClassCastException here.
		// Null is accepted and makes apply start nothing.
		gThread = (FileOperationProgressThread) thread;
	}

	protected FileOperationProgressThread getFileOperationProgressThread() {
		return gThread;
	}

	protected void setupListeners() {

		// must add addWindowListener, a WindowAdapter, and
		// setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// so that press X works, volunteering closeButton.doClick();
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				gCancelButton.doClick();
			}
		});

		ModelUtilities.logger(3, "adding gCancelButton ActionListener");

		gCancelButton.addActionListener(new ActionListener() {
			/**
			 * If no thread is running, hide the window and notify the client;
			 * in any case finish the thread.
			 * 
			 * @param event
			 */
			public void actionPerformed(ActionEvent event) {
				ModelUtilities.logger(3, event.paramString());
				// While an operation runs, the first Cancel only stops the thread and leaves the
				// dialog open. finishThread() then resets gHasAThread, so a second Cancel hides
				// the dialog and notifies the client.
				if (!hasAThread()) {
					setVisible(false);
					if (gDialogClient != null) {
						gDialogClient.dialogDismissed(FileOperationWindow.this);
					}
				}
				// This runs on every Cancel, even with no thread. finishThread() blocks the
				// calling thread for about 1.5 seconds.
				finishThread();
			}
		});
	}
	
	protected void removeCancelActionListeners() {
		// This removes every listener, including the one from setupListeners(). Because closing
		// the window only clicks Cancel, the close button then does nothing until a new listener
		// is added.
		ActionListener actionListeners[] = getCancelButton().getActionListeners();
		for (int index=0; index<actionListeners.length; index++) {
			getCancelButton().removeActionListener(actionListeners[index]);
		}
	}

	protected void messages(String string) {
		ModelUtilities.logger(0, string);
	}

	protected void apply(){
		apply(true);
	}
	
	/**
	 * Start the thread, if one is set and none is running yet.
	 */
	protected void apply(boolean bringMessagerToFront) {
		if (bringMessagerToFront){
		// ensure messager can be seen in case it's behind!
		MelroTro.getInstance().bringMessagerToFront();
		}
		ModelUtilities.printMemoryEnvironment(this);
		if (!gHasAThread) {
			// This menu state change is undone by previous() in finishThread().
			FSMenuGlobal.getInstance().getMenuState().process();
			// The flag is set even when gThread is null, so further apply calls do nothing until
			// cleanUpThread() resets it.
			gHasAThread = true;
			if (gThread != null) {
				// A Thread can be started only once. cleanUpThread() nulls gThread, so a new
				// thread must be set before the next apply starts anything.
				gThread.start();
			}
		}
	}

	/**
	 * Stop and nullify the thread, then complete the progress bar.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_GC")
	public void finishThread() {
		// The bar shows 99 while cleanup runs and reaches 100 only after the thread is stopped and
		// the menu state restored.
		monitorProgress(NINETY_NINE);
		cleanUpThread();
		FSMenuGlobal.getInstance().getMenuState().previous();
		monitorProgress(ONE_HUNDRED);
		UIUtilities.safeSleep(1500);

		System.gc();
		ModelUtilities.printMemoryEnvironment(this);
	}

	protected void messageWindow(String message, int messageType) {
		JOptionPane.showMessageDialog(gJFrame, message, null, messageType);
	}

	/**
	 * Cleanly stop the thread.
	 */
	public void cleanUpThread() {
		if (gThread != null) {
			gThread.stopIt();
		}
		// gThread is cleared whether or not it was set, so repeated calls are harmless.
		gThread = null;

		gHasAThread = false;
	}

	/**
	 * Prepare anything in thread subclasses, called just before the thread
	 * starts.
	 */
	protected abstract void prepare();

	/**
	 * Whether the window has requested focus once already.
	 */
	private boolean hasReceivedFocus = false;

	public void monitorProgress(double percent) {
		// Focus is requested only on the first progress update.
		if (!hasReceivedFocus) {
			requestFocus();
			hasReceivedFocus = true;
		}
		// The cast truncates the value, for example 99.9 shows as 99. The default JProgressBar
		// range is 0 to 100, matching ONE_HUNDRED.
		gJProgessBar.setValue((int) percent);
	}

	/**
	 * Finish the thread when the application is updated.
	 * 
	 * @param aWordlist
	 */
	public void updateApplication(Wordlist aWordlist) {
		// The wordlist is ignored; any application update just ends the operation.
		finishThread();
	}

}
