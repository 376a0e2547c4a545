package au.com.melrotro.ui.window.fileop.list;

import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.window.fileop.FileOperationWindow;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class WordlistOperationCurrentFileWindow extends
		FileOperationWindow {

	// Construction

	public WordlistOperationCurrentFileWindow(
			final DialogClient aDialogClient, final JFrame aJFrame,
			final String aTitle, boolean modal) {

		// Set up the window
		super(aDialogClient, aJFrame, aTitle, false, modal);

		setupListeners();
	}

	// Division: Layout work

	protected JPanel getContentPanel() {

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(contentPanel);

		JPanel spacerPanel = UIUtilities.getDummySpacePanel(1);
		contentPanel.add("North", spacerPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(bottomPanel);

		// This subcontent panel must have tool tips
		// already set for all its components
		JPanel subContentPanel = getSubContentPanel();
		subContentPanel.setToolTipText(getContentPanelToolTip());
		bottomPanel.add("South", subContentPanel);

		contentPanel.add("South", bottomPanel);

		contentPanel.setToolTipText(getContentPanelToolTip());

		return contentPanel;
	}

	/** Returns the window-specific layout for this panel. */
	protected abstract JPanel getSubContentPanel();

	// Division: The file work

	// Prepares the wordlists for the operation
	protected abstract void prepare();

	public void finishThread() {
		super.finishThread();
	}

	protected void setupListeners() {

		super.setupListeners();
	}
}
