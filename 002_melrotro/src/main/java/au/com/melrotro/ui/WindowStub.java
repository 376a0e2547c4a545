/*
 * Base dialog that logs when its window starts closing and centres itself on its parent each time
 * it is shown. Both constructors register the close listener, so every instance gets exactly one.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.utilites.ModelUtilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WindowStub extends JDialog {

	private static final long serialVersionUID = 1L;

	public void addWindowCloser() {
		// The listener only logs; closing itself follows the dialog's default close operation.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ModelUtilities.logger(1,
						"WindowStub windowClosing begin.");
				ModelUtilities.logger(1,
						"WindowStub windowClosing end.");
			}
		});
	}

	public WindowStub() {
		super();
		addWindowCloser();
	}

	public WindowStub(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		addWindowCloser();
	}

	@Override
	public void setVisible(boolean visible) {

		// The dialog is centred and brought to the front before it becomes visible, so it first
		// appears in its final place; hiding skips both steps.
		if (visible) {
			UIUtilities.centerItOnParent(this);
			toFront();
			super.setVisible(true);
		} else {
			super.setVisible(false);
		}

	}
}
