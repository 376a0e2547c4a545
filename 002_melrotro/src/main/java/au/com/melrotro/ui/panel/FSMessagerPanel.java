/*
 * Provides a singleton, read-only, line-wrapping message log inside a vertically scrolling pane.
 * The constructor starts a thread that builds the text area and only then sets a static ready
 * flag. Callers should check isReady before appendTail or clear, since the text area is null until
 * startGUI completes. appendTail hands each message to UIUtilities with a cap of 750 lines.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class FSMessagerPanel extends JPanel implements Runnable {
    private static final int MESSAGER_PANEL_HEIGHT_MIN = 600;

    private static final int MESSAGER_PANEL_WIDTH_MIN = 800;

    private static final long serialVersionUID = 1L;

    private static final int MAX_NUMBER_LINES = 750;

    private static final int SCROLL_PANE_NATURAL_HEIGHT = 200;

    private static FSMessagerPanel gInstance = new FSMessagerPanel();

    public static FSMessagerPanel getInstance() {
        return gInstance;
    }

    private JTextArea gMessageTextArea;

    /**
     * Becomes true only after startGUI has built the text area.
     */
    private static boolean gIsReady = false;

    private FSMessagerPanel() {
        super();
        MelroTro.incrementThreadCounter();
        Thread aThread = new Thread(this);
        aThread.start();
    }

    public static boolean isReady() {
        return gIsReady;
    }

    public void run() {
        startGUI();
        MelroTro.decrementThreadCounter();
        // Set last, after the layout is complete and the thread counter has been decremented.
        setIsReady(true);
    }

    private static void setIsReady(boolean isReady) {
        gIsReady = isReady;
    }

    /**
     * Synchronized on the panel, as clear is.
     */
    private synchronized void startGUI() {
        gMessageTextArea = new JTextArea();
        UIUtilities.setDefaultColors(gMessageTextArea);
        gMessageTextArea.setEditable(false);
        gMessageTextArea.setLineWrap(true);

        JScrollPane aJScrollPane = new JScrollPane(gMessageTextArea);
        // A width of 0 leaves the width to the enclosing BorderLayout; only the height hint
        // matters.
        aJScrollPane.setPreferredSize(new Dimension(0,
                SCROLL_PANE_NATURAL_HEIGHT));
        aJScrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        aJScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        UIUtilities.setDefaultColors(aJScrollPane);

        setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(this);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        UIUtilities.setDefaultColors(mainPanel);
        mainPanel.add("Center", aJScrollPane);
        add("Center", mainPanel);
    }

    public void appendTail(String aMessage) {
        UIUtilities.appendTextArea(gMessageTextArea, aMessage, false,
                MAX_NUMBER_LINES);
    }

    /**
     * Always reports a fixed 800 by 600, whatever the content.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(MESSAGER_PANEL_WIDTH_MIN,
                MESSAGER_PANEL_HEIGHT_MIN);
    }

    public synchronized void clear() {
        gMessageTextArea.setText("");
    }

}
