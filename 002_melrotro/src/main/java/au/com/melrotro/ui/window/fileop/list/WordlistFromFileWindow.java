/*
 * Runs a dialog that creates a wordlist from an arbitrary source file, reusing a superclass built
 * for two legacy files with encodings. The constructor relabels the superclass's old-wordlist
 * button and text field as a source-file picker, and the filename filter admits every file. On
 * apply, prepare runs and then a WordlistFromFileThread gets the source, the new wordlist, the
 * font and file encodings, the translation language and the flipLine flag.
 */
package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.thread.fileop.list.WordlistFromFileThread;
import au.com.melrotro.ui.DialogClient;

import java.io.FilenameFilter;

import javax.swing.JFrame;

/**
 * Window that creates a wordlist from a source file.
 */
public final class WordlistFromFileWindow extends WordlistOperationTwoLegacyFilesWithEncodingsWindow {
	
	/**
	 * Created on the first getInstance call and shown again on later calls, which ignore their
	 * arguments.
	 */
	private static WordlistFromFileWindow gInstance;
	
	private static final long serialVersionUID = 1L;

	private WordlistFromFileWindow(final DialogClient aDialogClient,
			final JFrame aJFrame) {
		super(aDialogClient, aJFrame, LocaleConstants.WORDLIST_FROM_FILE_WINDOW_TITLE, false, true);
		// Relabels the inherited controls only; they still feed getOldWordlist, which apply passes
		// to the thread as the source.
		getOldWordlistButton().setText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TEXT);
		getOldWordlistButton().setToolTipText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TOOL_TIP);
		getOldWordlistTextField().setToolTipText(LocaleConstants.WORDLIST_FROM_FILE_WINDOW_SOURCE_FILE_BUTTON_TOOL_TIP);
	}

	/**
	 * Get the instance.
	 * @param aDialogClient DialogClient
	 * @param aJFrame JFrame
	 * @return instance WordlistFromFileWindow
	 */
	public static synchronized WordlistFromFileWindow getInstance(
			final DialogClient aDialogClient, final JFrame aJFrame) {
		if (gInstance == null) {
			gInstance = new WordlistFromFileWindow(aDialogClient, aJFrame);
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
		// Skipped while a thread runs; prepare comes first so that the wordlist getters return the
		// prepared values.
		if (!hasAThread()) {
			prepare();
			
			setFileOperationProgressThread(new WordlistFromFileThread(this, getOldWordlist(), getNewWordlist(), getFontEncoding(), getFileEncoding(), getTranslationLanguage(), flipLine()));

			super.apply();
		}
	}
	
	@Override
	protected FilenameFilter getOldButtonApplicationFilenameFilter() {
		return null; // Allow any file extension.
	}
}
// End of File
