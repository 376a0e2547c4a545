/*
 * Runs a window that builds a wordlist from a source file, reusing the parent's old-wordlist
 * controls as the source-file picker. Only one window exists: getInstance creates it on the first
 * call and shows it each time. On apply, unless a thread is already held, it prepares and builds a
 * WordlistFromFileThread from the source and target, both encodings, the translation language and
 * the flip-line setting. It then calls the parent's apply.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.WordlistFromFileThread;
import au.com.melrotro.ui.DialogClient;

import java.io.FilenameFilter;

import javax.swing.JFrame;

public final class WordlistFromFileWindow extends
		WordlistOperationTwoLegacyFilesWithEncodingsWindow {

	private static final long serialVersionUID = 1;

	// Object fields

	private static WordlistFromFileWindow _instance;

	// Construction

	private WordlistFromFileWindow(DialogClient aDialogClient, JFrame aJFrame) {

		// Set up the window
		super(aDialogClient, aJFrame,
				LocaleConstants.WORDLIST_FROM_FILE_WINDOW_TITLE, false, true);
		// The inherited old-wordlist button and its text field are relabelled for the source file,
		// and both share one tool tip.
		getOldWordlistButton().setText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TEXT);
		getOldWordlistButton().setToolTipText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TOOL_TIP);
		getOldWordlistTextField().setToolTipText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TOOL_TIP);
	}

	public static synchronized WordlistFromFileWindow getInstance(
			final DialogClient aDialogClient, final JFrame aJFrame) {
		// Implement singleton
		if (_instance == null) {
			_instance = new WordlistFromFileWindow(aDialogClient, aJFrame);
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
		if (!hasAThread()) {

			prepare();

			setFileOperationProgressThread(new WordlistFromFileThread(this,
					this.getOldWordlist(), this.getNewWordlist(),
					this.getFontEncoding(), this.getFileEncoding(),
					this.getTranslationLanguage(), this.flipLine()));

			super.apply();
		}

	}

	protected FilenameFilter getOldButtonApplicationFilenameFilter() {
		// Not required

		return null;
	}
}
