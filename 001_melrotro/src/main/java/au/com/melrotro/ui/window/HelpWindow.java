/*
 * Shows a non-modal, fixed-size dialog with a read-only scrolling text area and an OK button that
 * disposes it. The dialog becomes visible inside the constructor, so callers fill in the text
 * afterwards through setMessage or addMessage.
 */
package au.com.melrotro.ui.window;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A simple read-only window for displaying some help.
 *
 */
public class HelpWindow extends JDialog {

    private static final long serialVersionUID = 1L;
    
    private final JTextArea gHelpTextArea;
    private final JButton gOKButton;
    
    public HelpWindow(String theTitle) {
        super();
        setModal(false);  // Allow calling threads to continue.
        setTitle(theTitle);
        setResizable(false);
        
        getContentPane().setLayout(new BorderLayout());        
        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout());
        
        gHelpTextArea = new JTextArea();
        // The preferred size goes on the outer panel, not on the text area, so the scroll pane is
        // held at 750 by 450 and longer text scrolls inside it.
        p1.setPreferredSize(new Dimension(750, 450));
        UIUtilities.setDefaultColors(gHelpTextArea);
        gHelpTextArea.setEditable(false);

        JScrollPane scrollPane = new JScrollPane();
        UIUtilities.setDefaultColors(scrollPane);
        scrollPane.getViewport().add(gHelpTextArea);
                
        p1.add("Center",scrollPane);
                
        getContentPane().add("North", p1);
        
        JPanel p2 = new JPanel();
        p2.setLayout(new FlowLayout(FlowLayout.CENTER));
        UIUtilities.setDefaultColors(p2);
        
        gOKButton = new JButton(LocaleConstants.SHARED_OK_BUTTON);
        UIUtilities.prepareButton(gOKButton, null);
        p2.add(gOKButton);
        getContentPane().add("South", p2);
        
        gOKButton.addActionListener(new  ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                dispose();
            }
        });
        
        // pack fixes the final size before centerIt runs, and the window is shown last. Because
        // the dialog is non-modal, the constructor returns straight away and the caller can then
        // set the text.
        pack();
        getRootPane().setDefaultButton(gOKButton);
        UIUtilities.centerIt(this);
        toFront();
        setVisible(true);  // Actually activates the window.
        gOKButton.requestFocus();
    }

    public void setMessage(String theMessage) {
        gHelpTextArea.setText(theMessage);
    }
    
    /**
     * Appends with no separator, so callers supply their own line breaks; setMessage replaces the
     * whole text instead.
     */
    public void addMessage(String theMessage) {
        gHelpTextArea.append(theMessage);
    }
}
