package au.com.melrotro.ui;

import au.com.melrotro.model.LocaleConstants;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows how far a long wordlist operation has come; it appears on the first progress it is given
 */
public class ModalProgressDialog extends JDialog {

	private final JProgressBar gProgressBar = new JProgressBar(0, 100);

	public ModalProgressDialog(Frame owner) {
		super(owner, LocaleConstants.MODAL_PROGRESS_DIALOG_TITLE, false);
		gProgressBar.setStringPainted(true);
		getContentPane().add(gProgressBar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/** may be called from any thread */
	public void setPercentComplete(final double percent) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				gProgressBar.setValue((int) percent);
				if (!isVisible()) {
					setVisible(true);
				}
			}
		});
	}

	@Override
	public void dispose() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ModalProgressDialog.super.dispose();
			}
		});
	}
}
