/*
 * Keeps a scrolling, read-only message log capped at a fixed line count, adding new lines at
 * either the top or the bottom. The single instance is created when the class loads and builds its
 * text area on its own thread. isReady turns true only after that build, and the append and clear
 * methods need the text area to exist.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * FSMessagerPanel.
 */
public final class FSMessagerPanel extends JPanel implements Runnable {

  private static final long serialVersionUID = 1L;
  
  /**
   * Cap checked after each append; past it, text is trimmed from the opposite end.
   */
  private static final int MAX_NUMBER_LINES = 750;
  private static final int SCROLL_PANE_NATURAL_HEIGHT = 200;

  private static FSMessagerPanel _instance = new FSMessagerPanel();

  private JTextArea gHelpTextArea;

  /**
   * Static and set once, after the GUI thread has built the text area.
   */
  private static boolean gIsReady = false;
  
  /**
   * Returns the single instance to do work on. Singleton
   * 
   * @return instance of FSMessagerPanel
   */
  public static FSMessagerPanel getInstance() {

    return _instance;
  }

  private FSMessagerPanel() {

    MelroTro.incrementThreadCounter();
    Thread aThread = new Thread(this);
    aThread.start();
  }
  
  /**
   * isReady().
   * 
   * @return boolean
   */
  public static boolean isReady() {
    
    return gIsReady;
  }

  public void run() {

    startGUI();
    MelroTro.decrementThreadCounter();
    // Set after the build completes, so isReady reports true only once the text area exists.
    gIsReady = true;
  }

  private void startGUI() {

    gHelpTextArea = new JTextArea();
    UIUtilities.setDefaultColors(gHelpTextArea);
    gHelpTextArea.setEditable(false);
    JScrollPane aJScrollPane = new JScrollPane(gHelpTextArea);
    // Only a height is requested; the BorderLayout decides the width.
    aJScrollPane.setPreferredSize(new Dimension(0, SCROLL_PANE_NATURAL_HEIGHT));
    aJScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    UIUtilities.setDefaultColors(aJScrollPane);
    setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(this);
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(mainPanel);
    mainPanel.add(BorderLayout.CENTER, aJScrollPane);
    add(BorderLayout.CENTER, mainPanel);
  }

  /**
   * Status updates.
   * 
   * @param text String
   */
  public synchronized void appendTail(String text) {

    String appendString = new StringBuffer().append(text).append("\n").toString();
    gHelpTextArea.append(appendString);
    // Trims as many characters from the start as were appended, so the cut is counted in
    // characters, not lines; appending "done" removes the first 5 characters.
    if (gHelpTextArea.getLineCount() > MAX_NUMBER_LINES) {
      gHelpTextArea.replaceRange(null, 0, appendString.length());
    }
    // Putting the caret at the end keeps the newest line in view.
    gHelpTextArea.setCaretPosition(gHelpTextArea.getText().length());
  }

  /**
   * appendHead().
   * 
   * @param text String
   */
  public synchronized void appendHead(String text) {

    String appendString = new StringBuffer().append(text).append("\n").toString();
    gHelpTextArea.insert(appendString, 0);
    // Mirror of appendTail: removes the same number of characters from the end of the text.
    if (gHelpTextArea.getLineCount() > MAX_NUMBER_LINES) {
      int textLength = gHelpTextArea.getText().length();
      gHelpTextArea.replaceRange(null, textLength - appendString.length(), textLength);
    }
    // Scrolls to the top, where the newest line sits.
    gHelpTextArea.setCaretPosition(0);
  }

  public void clear() {

    gHelpTextArea.setText("");
  }
}
