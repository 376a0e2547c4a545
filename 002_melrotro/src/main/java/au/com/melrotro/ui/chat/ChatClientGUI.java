/*
 * Shows one chat session in a Swing dialog built on a ChatClientModel, which is created with this
 * dialog as its ChatClientUIInterface. The dialog has a display-name field, a list of other
 * clients to address, a send field, a capped received-messages area and an abuse button. The
 * constructor only builds the model and lays out the widgets. Nothing is wired until connect()
 * succeeds: it connects on a background thread, then, on the event thread, fills the client list
 * and attaches every listener. The public add, remove, receiveMessage and maybeUpdateRemoteName
 * methods change the shared list model and text area.
 */
package au.com.melrotro.ui.chat;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.chat.ChatClientListNameHelper;
import au.com.melrotro.model.chat.ChatServer;
import au.com.melrotro.model.chat.client.ChatClientModel;
import au.com.melrotro.model.chat.client.ChatClientUIInterface;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.NotificationGlassPane;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.panel.MelroTro;

import com.sun.istack.NotNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The dialog can be used on its own, or its inner panel can be taken with getChatPanel and placed
 * elsewhere.
 */
public class ChatClientGUI extends JDialog implements ChatClientUIInterface
{
  private static final String CHAT_RECEIVED_MESSAGES = "Received Messages:";
  private static final String CHAT_SEND_MESSAGE      = "Send Message:";
  private static final String CHAT_TO                = "Chat To:";
  private static final String CHAT_NAME              = "Name:";

  private static final int RECEIVE_TEXT_AREA_HEIGHT_LINES = 10;
  private static final int MESSAGE_TEXT_AREA_WIDTH_LINES  = 50;
  /**
   * Passed to UIUtilities.appendTextArea as the limit on how many messages the received area
   * keeps.
   */
  private static final int MAX_NUMBER_MESSAGES            = 100;
  /**
   * Used as the column count of the name field, which sets its preferred width; it does not limit
   * how many characters can be typed.
   */
  private static final int NAME_LENGTH                    = 30;
  private static final int SCROLL_PANE_NATURAL_WIDTH              = 300;

  /**
   * Used as both width and height of every spacer panel in the grid.
   */
  private static final int TEN = 10;
  private static final int SCROLL_PANE_NATURAL_HEIGHT = 200;

  private JTextField gClientDisplayNameTextField = new JTextField("", NAME_LENGTH);


  /**
   * Must stay a DefaultListModel, because add, remove, initializeClientList and
   * maybeUpdateRemoteName all cast the model to that type.
   */
  private JList gChatList = new JList(new DefaultListModel());
  private JScrollPane gListScrollPane = new JScrollPane(gChatList);

  private JTextField gSendTextField = new JTextField("",
            ChatClientGUI.MESSAGE_TEXT_AREA_WIDTH_LINES);

  private JTextArea gReceiveTextArea = new JTextArea("",
            ChatClientGUI.RECEIVE_TEXT_AREA_HEIGHT_LINES,
            ChatClientGUI.MESSAGE_TEXT_AREA_WIDTH_LINES);
  
  private JScrollPane gReceiveScrollPane = new JScrollPane(gReceiveTextArea);

  private JButton gReportAbuseButton = new JButton("Report Abuse");

  private JPanel gChatPanel;


  private ChatClientModel gLocalChatClientModel;
  private final Boolean gLocal;
  private final Boolean gDev;
  
  public ChatClientGUI(final boolean aLocal, final boolean aDev)
  {
    
    gLocal      = aLocal;
    gDev        = aDev;
    // The model must exist before initialize runs, because initialize reads the starting display
    // name from it.
    gLocalChatClientModel = new ChatClientModel(this, gLocal, gDev);
    initialize();    
  }

  public void initialize()
  {
    UIUtilities.setDefaultColors(this);

    gListScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_NATURAL_WIDTH, SCROLL_PANE_NATURAL_HEIGHT));
    gListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    gListScrollPane.setBorder(BorderFactory.createEtchedBorder());

    gReceiveTextArea.setLineWrap(true);

    gReceiveScrollPane.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    gReceiveScrollPane.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    gReceiveScrollPane.setEnabled(false);

    this.setLayout(new BorderLayout());
    gChatPanel = new JPanel(new BorderLayout());
    UIUtilities.setDefaultColors(gChatPanel);

    // The left, right and tooltip vectors line up by index, with eleven entries each. Positions 1,
    // 3, 5 and 7 pair a label with its field and tooltip, position 9 pairs a spacer with the abuse
    // button, and even positions are spacers.
    JPanel panel = UIUtilities.getSimpleGridBagLayoutPanel
                                  (
                                    getLeftColumnComponents(),
                                    getRightColumnComponents(),
                                    getFullToolTips()
                                  );

    gChatPanel.add(BorderLayout.CENTER, panel);
    this.add(BorderLayout.NORTH, gChatPanel);

    gClientDisplayNameTextField.setText(getClientDisplayName());
    // The first pack gives the send field its real width; before this, getWidth would return zero.
    pack();

    // Matches the received area's width to the laid-out send field and keeps its current height;
    // the second pack then applies the new size.
    gReceiveScrollPane.setPreferredSize(
                              new Dimension(gSendTextField.getWidth(),
                              gReceiveScrollPane.getHeight()
                                          )
                                       );
    pack();


  }

  /**
   * Returns at once. Until the background connect succeeds, no listeners exist, so Enter, the
   * abuse button, name edits and closing the window do not reach the model.
   */
  public void connect() 
  {
    //start on separate thread
    Thread thread = new Thread() 
    {
      public void run() 
      {
        //connect without holding up client. This gives them
        //a chance to see something is happening.
        try 
        {
          // Runs off the event thread so the dialog stays responsive while the model connects.
          gLocalChatClientModel.connect();
          // Swing components are only touched on the event thread, and only after connect returns
          // without throwing.
          SwingUtilities.invokeLater(new Runnable() 
          {
            public void run() 
            {
              initializeClientList();
              initializeListeners();
            }
          }
          );
        }
        catch (Exception e) 
        {
          // Catches any exception from connect. The list stays empty and the listeners are never
          // attached, so the dialog stays inert.
          ModelUtilities.logger(0,
              "Can't initialise clients. Firewall problems?");
        }
      }
    };
    thread.start();
  }

  public JPanel getChatPanel()
  {
    return gChatPanel;
  }

  /**
   * Clears first so the list holds exactly the model's current remote clients.
   */
  private void initializeClientList() 
  {
    DefaultListModel listModel = (DefaultListModel) gChatList.getModel();
    listModel.clear();
    //initialize clients already connect to the list
    List<ChatClientListNameHelper> helpers =
        gLocalChatClientModel.getRemoteChatClients();

    for (ChatClientListNameHelper helper : helpers) 
    {
      listModel.addElement(helper);
    }

  }

  private void initializeListeners()
  {
    // The abuse report goes straight to the server object through the model; a RemoteException is
    // only logged and the user is not told.
    gReportAbuseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent aEvent)
      {
        try 
        {
          //send abuse message;
          gLocalChatClientModel.getServer().notifyAbuse();
        }
        catch (RemoteException aException) 
        {
          ModelUtilities.logger(0,
              "Unable to notify server of abuse.");
        }
      }
    });


    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Leaves the chat before the dialog's resources are released.
        quitChat();
        dispose();
      }
    });

    gSendTextField.addKeyListener(new KeyAdapter()
    {
      // Acts on key release of Enter. The text is read and the field cleared, then the line is
      // echoed locally with the sender's name. For example, "hi" from display name Ann shows as
      // "Ann: hi" before the raw "hi" goes to the model with the selected clients.
      public void keyReleased(KeyEvent evt)
      {
        int key = evt.getKeyCode();

        if (key == KeyEvent.VK_ENTER)
        {
          String broadcastMessage = gSendTextField.getText();
          gSendTextField.setText("");
          // add them to the sent messages.
          receiveMessage(getClientDisplayName() + ": " + broadcastMessage);
          gLocalChatClientModel.sendToOtherClients(broadcastMessage, getSelectedClients());
        }
      }
    });

    gClientDisplayNameTextField.addFocusListener(new FocusListener() 
    {
      public void focusGained(FocusEvent aFocusEvent) 
      {
        ModelUtilities.logger(2,
            "ClientDisplayNameTextField gained focus...");
      }

      // The name is sent to the model each time the field loses focus, even if it did not change.
      // It is trimmed, so "  Ann " is sent as "Ann", but the field itself keeps the untrimmed
      // text.
      public void focusLost(FocusEvent aFocusEvent) {
        String clientDisplayName = gClientDisplayNameTextField.getText().trim();
        ModelUtilities.logger(2,
          "ClientDisplayNameTextField lost focus, broadcasting: " +
          clientDisplayName);
        //change name
        gLocalChatClientModel.setClientDisplayName(clientDisplayName);
      }
    });

  }

  /**
   * Demo that starts a local dev-mode server and opens two clients in the same JVM, which connect
   * to it.
   */
  public static void main(String[] args) throws Exception
  {
    
    MelroTroModel.setServerLocation("-local");
    MelroTroModel.setServerMode("-dev");

    //initialise server
    ChatServer.startUp();

    ChatClientGUI client = new ChatClientGUI(true, true);
    client.setVisible(true);
    client.connect();

    ChatClientGUI client2 = new ChatClientGUI(true, true);
    client2.setVisible(true);
    client2.connect();
  }

  public void quitChat()
  {
    gLocalChatClientModel.quitChat();
  }

  /**
   * Right-aligned labels at odd positions; the remaining entries are spacers matching the right
   * column.
   */
  private Vector<JComponent> getLeftColumnComponents()
  {
    Vector<JComponent> leftCom = new Vector<JComponent>();
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.prepareLargeLabel(CHAT_NAME, null, SwingConstants.RIGHT));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.prepareLargeLabel(CHAT_TO, null, SwingConstants.RIGHT));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.prepareLargeLabel(CHAT_SEND_MESSAGE, null, SwingConstants.RIGHT));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.prepareLargeLabel(CHAT_RECEIVED_MESSAGES, null, SwingConstants.RIGHT));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    leftCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    return leftCom;
  }

  private Vector<JComponent> getRightColumnComponents()
  {
    Vector<JComponent> rightCom = new Vector<JComponent>();
    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    rightCom.add(gClientDisplayNameTextField);
    UIUtilities.setDefaultColors(gClientDisplayNameTextField);
    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    UIUtilities.setDefaultColors(gChatList);
    UIUtilities.setDefaultColors(gListScrollPane);

    rightCom.add(gListScrollPane);
    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));

    rightCom.add(gSendTextField);
    UIUtilities.setDefaultColors(gSendTextField);

    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    rightCom.add(gReceiveScrollPane);
    UIUtilities.setDefaultColors(gReceiveTextArea);
    UIUtilities.setDefaultColors(gReceiveScrollPane);
    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    rightCom.add(gReportAbuseButton);
    rightCom.add(UIUtilities.getDummyAreaPanel(TEN, TEN));
    return rightCom;
  }

  /**
   * A null entry gives the matching spacer no tooltip.
   */
  private static Vector<String> getFullToolTips()
  {
    Vector<String> tts = new Vector<String>();
    tts.add(null);
    tts.add(LocaleConstants.CHAT_SHORT_NAME);
    tts.add(null);
    tts.add(LocaleConstants.CHAT_CHOOSE_OTHER_USERS);
    tts.add(null);
    tts.add(LocaleConstants.CHAT_MESSAGE_SEND);
    tts.add(null);
    tts.add(LocaleConstants.CHAT_MESSAGES_RECEIVED);
    tts.add(null);
    tts.add(LocaleConstants.CHAT_ABUSE);
    tts.add(null);

    return tts;
  }

  public String getClientDisplayName()
  {
    return gLocalChatClientModel.getClientDisplayName();
  }
  
  /**
   * Every message is appended, subject to the MAX_NUMBER_MESSAGES cap. A notification glass pane
   * is raised only when the model reports that historical messages have been sent and the main
   * window's chat panel is not selected.
   */
  public void receiveMessage(String aMessage)
  {
    UIUtilities.appendTextArea(gReceiveTextArea, aMessage, false, MAX_NUMBER_MESSAGES);
    if(gLocalChatClientModel.hasSentHistoricalMessages() && !MelroTro.getInstance().isChatPanelSelect())
    {
      NotificationGlassPane.getInstance(MelroTro.getInstance(), aMessage);
    }
  }
  
  /**
   * Appends without checking, so adding an equal helper twice shows it twice.
   */
  public void add(ChatClientListNameHelper aChatClientListNameHelper) 
  {
    DefaultListModel dlm = (DefaultListModel) gChatList.getModel();
    dlm.addElement(aChatClientListNameHelper);
  }

  public void remove(ChatClientListNameHelper aChatClientListNameHelper) 
  {
    // removeElement matches by equals and removes only the first match; if nothing matches, the
    // list is unchanged.
    DefaultListModel listModel = (DefaultListModel) gChatList.getModel();
    //remove element if so found
    listModel.removeElement(aChatClientListNameHelper);
  }

  /**
   * Finds list entries equal to the incoming helper and, when the names differ, copies the new
   * display name onto the existing entry. Equality is decided by the helper's equals, not by
   * comparing display names. For example, an entry named "Bob" that equals an incoming helper
   * named "Robert" is renamed in place, which keeps its position and selection.
   */
  public void maybeUpdateRemoteName( ChatClientListNameHelper aChatClientListNameHelper) 
  {
    DefaultListModel listModel = (DefaultListModel) gChatList.getModel();

    //iterate through elements of the list to see if the element has changed...
    Enumeration<?> elements = listModel.elements();

    while (elements.hasMoreElements())
    {
      ChatClientListNameHelper element = (ChatClientListNameHelper) elements.nextElement();
      String newName = aChatClientListNameHelper.getClientDisplayName();
      String originalName = element.getClientDisplayName();

      if (element.equals(aChatClientListNameHelper))
      {
        if (!newName.equals(originalName))
        {
          ModelUtilities.logger(0, 
                                              "Rename " + originalName +
                                              " -> " + newName);
          //update the name in place rather than replacing the list element
          element.setClientDisplayName(
            aChatClientListNameHelper.getClientDisplayName());
        }
      }
      // The list is revalidated and repainted on every pass of the loop, whether or not anything
      // was renamed.
      gChatList.revalidate();
      gChatList.repaint();
    }
  }

  /**
   * Returns selected entries in list order. When nothing is selected, getSelectedValues gives an
   * empty array, so the result is an empty list, never null.
   */
  @NotNull
  private List<ChatClientListNameHelper> getSelectedClients() {
    Object[] data = this.gChatList.getSelectedValues();
    List<ChatClientListNameHelper> chatClientListNameHelpers =
        new ArrayList<ChatClientListNameHelper>(data.length);

    for (Object datum : Arrays.asList(data))
      chatClientListNameHelpers.add(
        (ChatClientListNameHelper) datum);
    return chatClientListNameHelpers;
  }
}
