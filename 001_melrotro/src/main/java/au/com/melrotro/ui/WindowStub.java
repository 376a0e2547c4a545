package au.com.melrotro.ui;

import au.com.melrotro.model.ModelUtilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 
 * provide primary services that all instances of this class have.
 *
 */
public class WindowStub extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * add a window listener that logs window closing; the window is not
     * disposed here.
     */
    public void addWindowCloser() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ModelUtilities.logger(1,
                        "WindowStub windowClosing begin.");
                ModelUtilities.logger(1,
                        "WindowStub windowClosing end.");
            }
        });
    }

    /**
     * primary constructor, creates a dialog with no parent window.
     * 
     */
    public WindowStub() {
        super();
        addWindowCloser();
    }

    /**
     * constructor that specifies the parent window and the window name.
     * 
     * @param jFrame
     *            the parent window.
     * @param dialogName
     *            the name of the dialog.
     * @param modal
     *            the modal flag.
     */
    public WindowStub(JFrame jFrame, String dialogName, boolean modal) {

        super(jFrame, dialogName, modal);
        addWindowCloser();
    }

    /**
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(boolean aBoolean) {
        // when shown, centre on the parent and bring to the front.
        if (aBoolean) {
            UIUtilities.centerItOnParent(this);
            toFront();
            super.setVisible(true);
        } else {
            super.setVisible(false);
        }
    }
}
