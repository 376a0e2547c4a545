package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.window.fileop.FileOperationWindow;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base window for wordlist operations on the current file.
 */
public abstract class WordlistOperationCurrentFileWindow extends FileOperationWindow {

	/**
	 * Constructor.
	 * @param aDialogClient DialogClient
	 * @param aJFrame JFrame
	 * @param aTitle String
	 * @param aModal boolean
	 */
	public WordlistOperationCurrentFileWindow(final DialogClient aDialogClient,
			final JFrame aJFrame, final String aTitle, final boolean aModal) {
		super(aDialogClient, aJFrame, aTitle, false, aModal);
		setupListeners();
	}

	@Override
	protected JPanel getContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());

		UIUtilities.setDefaultColors(contentPanel);

		JPanel spacePanel = UIUtilities.getDummySpacePanel(1);
		contentPanel.add(BorderLayout.NORTH, spacePanel);

		// Wrap the sub content panel in another panel with a border layout manager.
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(southPanel);
		
		JPanel subContentPanel = getSubContentPanel();
		subContentPanel.setToolTipText(getContentPanelToolTip());
		southPanel.add(BorderLayout.SOUTH, subContentPanel);

		contentPanel.add(BorderLayout.SOUTH, southPanel);
		
		contentPanel.setToolTipText(getContentPanelToolTip());
		
		return contentPanel;
	}

	/**
	 * Get the sub content panel.
	 * @return JPanel
	 */
	protected abstract JPanel getSubContentPanel();

	@Override
	protected abstract void prepare();

	@Override
	public void finishThread() {
		super.finishThread();
	}

	@Override
	protected void setupListeners() {
		super.setupListeners();
	}
}
// End of File
