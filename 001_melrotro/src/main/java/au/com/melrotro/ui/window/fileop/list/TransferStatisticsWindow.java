/*
 * Shows a single transfer-statistics window and, on apply, passes three wordlists (old, new and
 * new updated) to a TransferStatisticsThread. getInstance builds the window once and shows it on
 * every call. apply does nothing while a thread is already held; otherwise it prepares, sets the
 * thread, and then calls the parent's apply.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.TransferStatisticsThread;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

public final class TransferStatisticsWindow extends
		WordlistOperationThreeFilesWindow {

	// Constants
	private static final long serialVersionUID = 1;

	// Object fields

	private static TransferStatisticsWindow _instance;

	// Construction

	private TransferStatisticsWindow(final DialogClient aDialogClient,
			final JFrame aJFrame) {

		// Set up the window
		super(aDialogClient, aJFrame, LocaleConstants.TRANSFER_STATISTICS_WINDOW_TITLE,
				false, true);

	}
	
	/**
	 * The dialog client and frame are used only on the first call; later calls reuse the stored
	 * window and ignore their arguments.
	 */
	public static synchronized TransferStatisticsWindow getInstance(
			final DialogClient aDialogClient, final JFrame aJFrame) {
		// Implement singleton
		if (_instance == null) {
			_instance = new TransferStatisticsWindow(aDialogClient, aJFrame);
		}
		
		_instance.setVisible(true);
		
		return _instance;
	}

	// Division: Layout work

	protected String getContentPanelToolTip() {
		return null;
	}

	// Division: The file work

	protected void apply() {
		
		// Run this in a separate thread
		if(!hasAThread()) {
			
			this.prepare();
			
			setFileOperationProgressThread(new TransferStatisticsThread(this, this.getOldWordlist(),
					this.getNewWordlist(), this.getNewUpdatedWordlist()));
	
			super.apply();
		}

	}

}
