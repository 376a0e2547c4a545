/*
 * Runs a dialog that transfers statistics between wordlists and is built on a three-file
 * superclass. On apply, the superclass's prepare supplies the old, new and updated wordlists, and
 * a TransferStatisticsThread is started on them.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.TransferStatisticsThread;
import au.com.melrotro.ui.DialogClient;

import javax.swing.JFrame;

/**
 * Window that transfers statistics between wordlists.
 */
public final class TransferStatisticsWindow extends WordlistOperationThreeFilesWindow {
	
	/**
	 * Created on the first getInstance call and reused afterwards; later arguments are ignored.
	 */
	private static TransferStatisticsWindow gInstance;
	
	private static final long serialVersionUID = 1L;

	private TransferStatisticsWindow(final DialogClient aDialogClient,
			final JFrame aJFrame) {
		super(aDialogClient, aJFrame, LocaleConstants.TRANSFER_STATISTICS_WINDOW_TITLE, false, true);
	}

	/**
	 * Get the instance.
	 * @param aDialogClient DialogClient
	 * @param aJFrame JFrame
	 * @return instance TransferStatisticsWindow
	 */
	public static synchronized TransferStatisticsWindow getInstance(
			final DialogClient aDialogClient, final JFrame aJFrame) {
		if (gInstance == null) {
			gInstance = new TransferStatisticsWindow(aDialogClient, aJFrame);
		}
		gInstance.setVisible(true);

		return gInstance;
	}

	@Override
	protected String getContentPanelToolTip() {
		return null;
	}

	@Override
	protected void apply() {
		// Only starts when no thread is running; prepare must run before the getters are read.
		if (!hasAThread()) {
			prepare();
			setFileOperationProgressThread(new TransferStatisticsThread(this, getOldWordlist(), getNewWordlist(), getNewUpdatedWordlist()));
			super.apply();
		}
	}
}
// End of File
