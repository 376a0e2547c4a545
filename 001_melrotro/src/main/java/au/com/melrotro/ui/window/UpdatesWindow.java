/*
 * Builds and drives the Swing controls for automatic update settings: a modal window shown after
 * an update attempt fails, and a titled pane that a preferences view can embed. One static set of
 * labels, check boxes and text fields backs both views, so whichever panel was built last holds
 * them, and each rebuild re-parents them. update copies stored Preferences into the controls and
 * setPreferences writes them back and saves. The dialog helpers then react to an update check's
 * result, prompting for a major download or for installing a downloaded minor or beta update, and
 * exiting after a successful install.
 */
package au.com.melrotro.ui.window;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.ui.UIConstants;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.WindowStub;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/** UI elements for managing updates */

public final class UpdatesWindow extends WindowStub {

  private static final long serialVersionUID = 1L;
  private static final int FIVE = 5;
  private static final int TWENTY = 20;
  private static final String COULD_NOT_FIND_LOCALISATION_SECTION_OF_ONLINE_HELP =
    "could not find localisation section of Online Help";
  private static final int THIRTY = 30;
  private static final int SIXTY = 60;
  private static final int TEN = 10;
  private static final int FIFTEEN = 15;
  private static final int THIRTY_FIVE = 35;
  /**
   * The controls below are static and shared between the modal window and the preferences pane, so
   * both views always show one state and either can save it.
   */
  private static final JButton G_TRY_AGAIN_BUTTON = new JButton(LocaleConstants.UPDATES_WINDOW_TRY_AGAIN_BUTTON);
  private static final JButton G_CANCEL_BUTTON = new JButton(LocaleConstants.SHARED_CANCEL_BUTTON);
  private static final JCheckBox G_UPDATES_CHECK_BOX = new JCheckBox();
  private static final JCheckBox G_OK_TO_CONNECT_CHECK_BOX = new JCheckBox();
  private static final JCheckBox G_USE_PROXY_CHECK_BOX = new JCheckBox();
  private static final JTextField G_PROXY_HOST_TEXT_FIELD = new JTextField(TWENTY);
  private static final JTextField G_PROXY_PORT_TEXT_FIELD = new JTextField(FIVE);
  private static final JTextField G_PROXY_USERNAME_TEXT_FIELD = new JTextField(TEN);
  private static final JTextField G_PROXY_PASSWORD_TEXT_FIELD = new JPasswordField(TEN);
  private static final JCheckBox G_SAVE_PASSWORD_CHECK_BOX = new JCheckBox();
  private static final JLabel G_UPDATES_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_AUTOMATIC_UPDATES);
  private static final JLabel G_OK_TO_CONNECT_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_OK_TO_CONNECT);
  private static final JLabel G_USE_PROXY_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_USE_PROXY);
  private static final JLabel G_PROXY_HOST_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_PROXY_HOST);
  private static final JLabel G_PROXY_PORT_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_PROXY_PORT);
  private static final JLabel G_PROXY_USERNAME_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_PROXY_USERNAME);
  private static final JLabel G_PROXY_PASSWORD_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_PROXY_PASSWORD);
  private static final JLabel G_SAVE_PASSWORD_JLABEL = new JLabel(LocaleConstants.UPDATES_WINDOW_STORE_PASSWORD);
  /**
   * Built lazily by getInstance, whose synchronized lock guards creation, and reused afterwards.
   */
  private static UpdatesWindow gInstance = null;
  /**
   * Button labels for the option dialogs: index 0 is OK and index 1 is Cancel, which is what the
   * comparisons with JOptionPane.YES_OPTION, equal to 0, rely on.
   */
  private static final Object[] G_OPTIONS = { LocaleConstants.SHARED_OK_BUTTON, LocaleConstants.SHARED_CANCEL_BUTTON };
  /**
   * Replaced on every getInstance call; the Try Again button runs whichever thread was stored
   * last.
   */
  private static UpdatesThread gUpdatesThread;

  /**
   * The three full lists (left, right, tool tips) have nine entries each and the partial ones
   * seven; they are kept in the same order so a label, its control and its tool tip share one
   * index.
   */
  private static Vector getFullLeftColumnUpdateComponents() {
    Vector vector = new Vector();
    vector.add(G_UPDATES_JLABEL);
    // A spacer row between the updates switch and the connection settings; its tool tip entry is
    // null to keep the indexes aligned.
    vector.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    vector.addAll(getPartialLeftColumnUpdateComponents());
    return vector;
  }

  private static Vector getFullRightColumnUpdateComponents() {
    Vector vector = new Vector();
    vector.add(G_UPDATES_CHECK_BOX);
    vector.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    vector.addAll(getPartialRightColumnUpdateComponents());
    return vector;
  }

  private static Vector getPartialLeftColumnUpdateComponents() {
    Vector vector = new Vector();
    vector.add(G_OK_TO_CONNECT_JLABEL);
    vector.add(G_USE_PROXY_JLABEL);
    vector.add(G_PROXY_HOST_JLABEL);
    vector.add(G_PROXY_PORT_JLABEL);
    vector.add(G_PROXY_USERNAME_JLABEL);
    vector.add(G_PROXY_PASSWORD_JLABEL);
    vector.add(G_SAVE_PASSWORD_JLABEL);
    return vector;
  }

  private static Vector getPartialRightColumnUpdateComponents() {
    Vector vector = new Vector();
    vector.add(G_OK_TO_CONNECT_CHECK_BOX);
    vector.add(G_USE_PROXY_CHECK_BOX);
    vector.add(G_PROXY_HOST_TEXT_FIELD);
    vector.add(G_PROXY_PORT_TEXT_FIELD);
    vector.add(G_PROXY_USERNAME_TEXT_FIELD);
    vector.add(G_PROXY_PASSWORD_TEXT_FIELD);
    vector.add(G_SAVE_PASSWORD_CHECK_BOX);
    return vector;
  }

  private static Vector getFullToolTips() {
    Vector vector = new Vector();
    vector.add(LocaleConstants.UPDATES_WINDOW_AUTOMATIC_UPDATES_TOOL_TIP);
    vector.add(null);
    vector.addAll(getPartialToolTips());
    return vector;
  }

  private static Vector getPartialToolTips() {
    Vector vector = new Vector();
    vector.add(LocaleConstants.UPDATES_WINDOW_OK_TO_CONNECT_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_USE_PROXY_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_PROXY_HOST_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_PROXY_PORT_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_PROXY_USERNAME_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_PROXY_PASSWORD_TOOL_TIP);
    vector.add(LocaleConstants.UPDATES_WINDOW_STORE_PASSWORD_TOOL_TIP);
    return vector;
  }

  /**
   * Builds the modal window: a two-line failure message at the top, the partial settings grid in
   * the centre and Try Again and Cancel at the bottom.
   */
  private UpdatesWindow(JFrame aJFrame) {
    super(aJFrame, LocaleConstants.UPDATES_WINDOW_PANE_NAME, true);
    setResizable(false);
    // Loads the stored settings before the listeners exist; update sets the enabled states itself,
    // so they are correct without item events.
    update(Preferences.getInstance());
    UIUtilities.setDefaultColors(getContentPane());
    getContentPane().setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(this);
    JPanel messageGridPanel = new JPanel();
    messageGridPanel.setLayout(new GridLayout(0, 1));
    UIUtilities.setDefaultColors(messageGridPanel);
    messageGridPanel.add(UIUtilities.prepareLargeLabel(LocaleConstants.UPDATES_WINDOW_FAILURE_MESSAGE_1, "", SwingConstants.LEFT));
    messageGridPanel.add(UIUtilities.prepareLargeLabel(LocaleConstants.UPDATES_WINDOW_FAILURE_MESSAGE_2, "", SwingConstants.LEFT));
    JPanel messagePanel = new JPanel();
    messagePanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(messagePanel);
    JPanel messageSubPanel = new JPanel();
    messageSubPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(messageSubPanel);
    messageSubPanel.add("West", messageGridPanel);
    messagePanel.add("North", messageSubPanel);
    getContentPane().add("North", messagePanel);
    // Partial layout: the modal window omits the updates on/off check box, showing only connection
    // and proxy settings.
    getContentPane().add("Center", getUpdatesPanel(false));
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    UIUtilities.setDefaultColors(buttonPanel);
    UIUtilities.prepareButton(G_TRY_AGAIN_BUTTON, null);
    UIUtilities.prepareButton(G_CANCEL_BUTTON, null);
    buttonPanel.add(G_TRY_AGAIN_BUTTON);
    buttonPanel.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    buttonPanel.add(G_CANCEL_BUTTON);
    getContentPane().add("South", buttonPanel);
    // Enter triggers Cancel rather than Try Again.
    getRootPane().setDefaultButton(G_CANCEL_BUTTON);
    pack();
    setupStandAloneListeners();
    G_CANCEL_BUTTON.requestFocus();
  }

  @Override
  public Insets getInsets() {
    // Pads the window 60 pixels at the top, 35 at each side and 30 at the bottom.
    return new Insets(SIXTY, THIRTY_FIVE, THIRTY, THIRTY_FIVE);
  }

  public static synchronized UpdatesWindow getInstance(JFrame aJFrame, UpdatesThread updatesThread) {
    if (gInstance == null) {
      gInstance = new UpdatesWindow(aJFrame);
    } else {
      // the preferences' updates pane may hold the shared components since: a component has one parent
      Container pane = gInstance.getContentPane();
      // Swaps out the old centre panel and builds a fresh one so the shared controls move back
      // into this window before it is shown again.
      pane.remove(((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.CENTER));
      pane.add("Center", getUpdatesPanel(false));
      gInstance.pack();
    }
    gUpdatesThread = updatesThread;
    // The window is modal, so this call blocks until it is hidden by Try Again or Cancel.
    gInstance.setVisible(true);
    return gInstance;
  }

  public static void main(String[] args) {
    getInstance(null, null);
  }

  /**
   * Wraps the full settings grid in an etched, titled border with 35-pixel spacers above and below
   * and 15-pixel strips at each side, for embedding in another view.
   */
  public static JPanel getUpdatesPane() {
    JPanel up = new JPanel();
    UIUtilities.setDefaultColors(up);
    up.setLayout(new BorderLayout());
    up.add("North", UIUtilities.getDummyAreaPanel(THIRTY_FIVE, THIRTY_FIVE));
    JPanel up1 = new JPanel();
    up1.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(up1);
    TitledBorder aTitledBorder =
      new TitledBorder(BorderFactory.createEtchedBorder(), LocaleConstants.UPDATES_WINDOW_AUTOMATIC_UPDATES);
    aTitledBorder.setTitleColor(UIConstants.DEFAULT_FOREGROUND_COLOR);
    up1.setBorder(aTitledBorder);
    up1.add("Center", getUpdatesPanel(true));
    up.add("Center", up1);
    up.add("South", UIUtilities.getDummyAreaPanel(THIRTY_FIVE, THIRTY_FIVE));
    up.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
    up.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
    // Adds the enable and disable listeners for the shared check boxes each time the pane is
    // built.
    setupMustHaveListeners();
    return up;

  }

  public static JPanel getLeaveItOnMessagePanel() {
    JPanel liop = new JPanel();
    UIUtilities.setDefaultColors(liop);
    liop.setLayout(new BorderLayout());
    JPanel liopgl = new JPanel(new GridLayout(0, 1));
    JLabel label1 = UIUtilities.prepareLargeLabel(LocaleConstants.UPDATES_WINDOW_LEAVE_ON_MESSAGE_1, null, SwingConstants.LEFT);
    JLabel label2 = UIUtilities.prepareLargeLabel(LocaleConstants.UPDATES_WINDOW_LEAVE_ON_MESSAGE_2, null, SwingConstants.LEFT);
    liopgl.add(label1);
    liopgl.add(label2);
    liopgl.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    UIUtilities.setDefaultColors(liopgl);
    liop.add("Center", liopgl);
    return liop;
  }

  /**
   * The full variant adds the updates on/off check box and a spacer ahead of the connection rows;
   * both variants put the leave-it-on message above the grid.
   */
  public static JPanel getUpdatesPanel(boolean full) {
    JPanel updatesPanel = new JPanel();
    updatesPanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(updatesPanel);
    JPanel updateGridBagPanel;
    if (full) {
      updateGridBagPanel =
        UIUtilities.getSimpleGridBagLayoutPanel(
          getFullLeftColumnUpdateComponents(),
          getFullRightColumnUpdateComponents(),
          getFullToolTips());
    } else {
      updateGridBagPanel =
        UIUtilities.getSimpleGridBagLayoutPanel(
          getPartialLeftColumnUpdateComponents(),
          getPartialRightColumnUpdateComponents(),
          getPartialToolTips());
    }
    updatesPanel.add("North", UIUtilities.getDummyAreaPanel(FIFTEEN, FIFTEEN));
    JPanel centrePanel = new JPanel();
    centrePanel.setLayout(new BorderLayout());
    UIUtilities.setDefaultColors(centrePanel);
    centrePanel.add("North", getLeaveItOnMessagePanel());
    centrePanel.add("Center", updateGridBagPanel);
    updatesPanel.add("Center", centrePanel);
    updatesPanel.add("East", UIUtilities.getDummySpacePanel(FIFTEEN));
    updatesPanel.add("West", UIUtilities.getDummySpacePanel(FIFTEEN));
    updatesPanel.add("South", UIUtilities.getDummyAreaPanel(FIFTEEN, FIFTEEN));
    // Rebuilding moves the shared controls into this panel, so their values are reloaded from
    // Preferences to drop unsaved edits.
    update(Preferences.getInstance());
    return updatesPanel;
  }

  private void setupStandAloneListeners() {
    G_TRY_AGAIN_BUTTON.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Saves the edited settings, hides the window, then starts a new Thread over the stored
        // runnable to retry the update.
        setPreferences();
        setVisible(false);
        new Thread(gUpdatesThread).start();
      }
    });
    G_CANCEL_BUTTON.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Cancel discards edits by reloading the controls from the saved Preferences.
        UpdatesWindow.this.setVisible(false);
        update(Preferences.getInstance());
      }
    });

    setupMustHaveListeners();
  }

  private static void setupMustHaveListeners() {
    G_UPDATES_CHECK_BOX.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        updateDisplayForUpdates(G_UPDATES_CHECK_BOX.isSelected());
      }
    });
    G_USE_PROXY_CHECK_BOX.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        updateDisplayForUseProxy(G_USE_PROXY_CHECK_BOX.isSelected());
      }
    });
  }

  /**
   * Turns the connection controls on or off with the updates switch; the proxy fields stay enabled
   * only when both updates and use proxy are selected, e.g. updates off with proxy ticked passes
   * false.
   */
  public static void updateDisplayForUpdates(boolean aBoolean) {
    G_OK_TO_CONNECT_CHECK_BOX.setEnabled(aBoolean);
    G_OK_TO_CONNECT_JLABEL.setEnabled(aBoolean);
    G_USE_PROXY_CHECK_BOX.setEnabled(aBoolean);
    G_USE_PROXY_JLABEL.setEnabled(aBoolean);
    updateDisplayForUseProxy(G_USE_PROXY_CHECK_BOX.isSelected() && aBoolean);
  }

  /**
   * Enables or disables every proxy field and its label together.
   */
  public static void updateDisplayForUseProxy(boolean aBoolean) {
    G_PROXY_HOST_TEXT_FIELD.setEnabled(aBoolean);
    G_PROXY_PORT_TEXT_FIELD.setEnabled(aBoolean);
    G_PROXY_USERNAME_TEXT_FIELD.setEnabled(aBoolean);
    G_PROXY_PASSWORD_TEXT_FIELD.setEnabled(aBoolean);
    G_SAVE_PASSWORD_CHECK_BOX.setEnabled(aBoolean);
    G_PROXY_HOST_JLABEL.setEnabled(aBoolean);
    G_PROXY_PORT_JLABEL.setEnabled(aBoolean);
    G_PROXY_USERNAME_JLABEL.setEnabled(aBoolean);
    G_PROXY_PASSWORD_JLABEL.setEnabled(aBoolean);
    G_SAVE_PASSWORD_JLABEL.setEnabled(aBoolean);
  }

  /**
   * Copies every control into Preferences, then saves and notifies listeners once at the end.
   */
  public static void setPreferences() {
    Preferences preferences = Preferences.getInstance();
    preferences.setUpdates(G_UPDATES_CHECK_BOX.isSelected(), true);
    preferences.setOkToConnect(G_OK_TO_CONNECT_CHECK_BOX.isSelected(), true);
    preferences.setUseProxy(G_USE_PROXY_CHECK_BOX.isSelected(), true);
    preferences.setProxyHost(G_PROXY_HOST_TEXT_FIELD.getText(), true);
    try {
      // A port that cannot be parsed, such as an empty field, letters or a value beyond int range,
      // is replaced by 8080 both in the field and in the saved preferences.
      preferences.setProxyPort(Integer.parseInt(G_PROXY_PORT_TEXT_FIELD.getText()), true);
    } catch (NumberFormatException e) {
      G_PROXY_PORT_TEXT_FIELD.setText("8080");
      preferences.setProxyPort(8080, true);
    }
    preferences.setProxyUsername(G_PROXY_USERNAME_TEXT_FIELD.getText(), true);
    // With Save Password unticked the stored password is blanked, yet the typed password still
    // goes to UpdatesThread for the current session.
    if (G_SAVE_PASSWORD_CHECK_BOX.isSelected()) {
      preferences.setProxyPassword(G_PROXY_PASSWORD_TEXT_FIELD.getText(), true);
    } else {
      preferences.setProxyPassword("", true);
    }
    UpdatesThread.setProxyPassword(G_PROXY_PASSWORD_TEXT_FIELD.getText());
    preferences.setSavePassword(G_SAVE_PASSWORD_CHECK_BOX.isSelected(), true);
    preferences.saveAndNotifyAll();
  }

  /**
   * Sets defaults only on the controls: updates on, connect prompt off, no proxy, port 8080, save
   * password on; host, username and password are left as they are and nothing is saved until
   * setPreferences runs.
   */
  public static void setDefaultPreferences() {
    G_UPDATES_CHECK_BOX.setSelected(true);
    G_OK_TO_CONNECT_CHECK_BOX.setSelected(false);
    G_USE_PROXY_CHECK_BOX.setSelected(false);
    G_PROXY_PORT_TEXT_FIELD.setText("8080");
    G_SAVE_PASSWORD_CHECK_BOX.setSelected(true);
  }

  /**
   * Branches on the string the update thread reports: "MAJOR" offers a download page,
   * "WORDLISTS_ETC" and "MAYBE" need nothing here, and any other value is treated as a downloaded
   * update to install.
   */
  public static void successfulAutoDownloadOrCheck(UpdatesThread updatesThread, Component parentComponent) {
    String updateFileAvailable = updatesThread.getUpdateFileAvailable();
    if (updateFileAvailable.equals("MAJOR")) {
      downloadMajorVersionJOptionPane(parentComponent);
    } else if (updateFileAvailable.equals("WORDLISTS_ETC") || updateFileAvailable.equals("MAYBE")) {
      ;
    } else {
      boolean installIt = installMinorOrBetaVersionJOptionPane(parentComponent);
      if (installIt) {
        // Triggers the main panel's save step before unpacking the update.
        MelroTro.getInstance().fileSaveAsMenu(ModelConstants.SAVE_MODE);
        // The reported value is passed as-is to unpackUpdate.
        boolean installedOK = UpdatesThread.unpackUpdate(updateFileAvailable);
        if (installedOK) {
          String installOKURI =
            ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath() + ModelConstants.VERSION_HISTORY_FILE);
          // After a successful install the local version history file opens in a browser, a
          // success message is shown and the process exits with status 0.
          ModelUtilities.launchBrowserOnURL(installOKURI, "");
          JOptionPane.showMessageDialog(parentComponent, LocaleConstants.UPDATES_WINDOW_INSTALL_SUCCESS_MESSAGE, "",
            JOptionPane.INFORMATION_MESSAGE);
          System.exit(0);
        } else {
          JOptionPane.showMessageDialog(parentComponent, LocaleConstants.UPDATES_WINDOW_INSTALL_FAILURE_MESSAGE, "",
            JOptionPane.WARNING_MESSAGE);
        }
      }
    }
  }

  /**
   * Returns true only when OK, index 0, is chosen; Cancel returns 1 and closing the dialog returns
   * -1, both giving false.
   */
  public static boolean okToConnectModalMessage(Component parentComponent) {
    int returnValue =
      JOptionPane.showOptionDialog(
        parentComponent,
        LocaleConstants.UPDATES_WINDOW_OK_TO_CONNECT_MESSAGE,
        LocaleConstants.MESSAGE_WARNING_TITLE,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        G_OPTIONS,
        G_OPTIONS[0]);
    return returnValue == JOptionPane.YES_OPTION;
  }

  /**
   * Opens the download page in a browser only when OK is chosen; otherwise nothing happens.
   */
  private static void downloadMajorVersionJOptionPane(Component parentComponent) {
    int returnValue =
      JOptionPane.showOptionDialog(
        parentComponent,
        LocaleConstants.UPDATES_WINDOW_MAJOR_AVAILABLE_MESSAGE,
        LocaleConstants.UPDATES_WINDOW_MAJOR_AVAILABLE_TITLE,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.INFORMATION_MESSAGE,
        null,
        G_OPTIONS,
        G_OPTIONS[0]);
    if (returnValue == JOptionPane.YES_OPTION) {
      ModelUtilities.launchBrowserOnURL("http://www.vendor.example/", "");
    }
  }

  /**
   * Returns true only for OK; the caller then saves and installs.
   */
  private static boolean installMinorOrBetaVersionJOptionPane(Component parentComponent) {
    int returnValue =
      JOptionPane.showOptionDialog(
        parentComponent,
        LocaleConstants.UPDATES_WINDOW_MINOR_DOWNLOADED_MESSAGE,
        LocaleConstants.UPDATES_WINDOW_MINOR_AVAILABLE_TITLE,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.INFORMATION_MESSAGE,
        null,
        G_OPTIONS,
        G_OPTIONS[0]);
    return returnValue == JOptionPane.YES_OPTION;
  }

  /**
   * parentComponent must be a JFrame or null, since it is cast before opening the modal settings
   * window.
   */
  public static void updateYourSettings(UpdatesThread updatesThread, Component parentComponent) {
    UpdatesWindow.getInstance((JFrame) parentComponent, updatesThread);
  }

  public static void noLocalisationModalMessage(Component parentComponent) {
    // Shown only when no localisation file exists for the current locale's language; OK opens the
    // local localisation help file, with the constant above as the message if it cannot be opened.
    if (!LocaleConstants.hasFileForLocaleLanguage()) {
      Object[] options = { LocaleConstants.SHARED_OK_BUTTON, LocaleConstants.SHARED_CANCEL_BUTTON };

      int returnValue =
        JOptionPane.showOptionDialog(
          parentComponent,
          LocaleConstants.NO_LOCALISATION_MESSAGE,
          LocaleConstants.NO_LOCALISATION_TITLE,
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.INFORMATION_MESSAGE,
          null,
          options,
          options[0]);
      if (returnValue == JOptionPane.YES_OPTION) {
        String localLocalisationURI =
          ModelUtilities.encodePathAsFileURI(ModelUtilities.getResourcePath() + ModelConstants.LOCALISATION_HELP_FILE);
        ModelUtilities.launchBrowserOnURL(localLocalisationURI, COULD_NOT_FIND_LOCALISATION_SECTION_OF_ONLINE_HELP);
      }
    }
  }

  /**
   * Loads every control from the given Preferences, converting the port number to text.
   */
  public static void update(Preferences preferences) {
    G_UPDATES_CHECK_BOX.setSelected(preferences.getUpdates());
    G_OK_TO_CONNECT_CHECK_BOX.setSelected(preferences.getOkToConnect());
    G_USE_PROXY_CHECK_BOX.setSelected(preferences.getUseProxy());
    G_PROXY_HOST_TEXT_FIELD.setText(preferences.getProxyHost());
    G_PROXY_PORT_TEXT_FIELD.setText(preferences.getProxyPort() + "");
    G_PROXY_USERNAME_TEXT_FIELD.setText(preferences.getProxyUsername());
    G_PROXY_PASSWORD_TEXT_FIELD.setText(preferences.getProxyPassword());
    G_SAVE_PASSWORD_CHECK_BOX.setSelected(preferences.getSavePassword());
    // Runs after all values are set because the enabled states depend on the updates and use-proxy
    // check boxes just loaded.
    updateDisplayForUpdates(G_UPDATES_CHECK_BOX.isSelected());
  }
}
