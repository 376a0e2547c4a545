/*
 * Builds one chat panel on a background thread started when the class loads: the thread creates
 * the chat client, installs its panel here, marks itself ready, then connects.
 */
package au.com.melrotro.ui.panel;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.ui.UIUtilities;
import au.com.melrotro.ui.chat.ChatClientGUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public final class FSChatPanel extends JPanel implements Runnable {

	private static FSChatPanel gInstance = new FSChatPanel();
	private static boolean gIsReady = false;
	private ChatClientGUI gChatClientGUI;

	public static FSChatPanel getInstance() {
		return gInstance;
	}

	private FSChatPanel() {
		MelroTro.incrementThreadCounter();
		Thread aThread = new Thread(this);
		aThread.start();
	}

	public static boolean isReady() {
		return gIsReady;
	}

	public void run() {
		startGUI();
		// The counter raised in the constructor is lowered once the GUI exists, before the ready
		// flag is set and before connecting.
		MelroTro.decrementThreadCounter();
		setIsReady(true);
		gChatClientGUI.connect();
	}

	private static void setIsReady(boolean aBoolean) {
		gIsReady = aBoolean;
	}

	private synchronized void startGUI() {
		gChatClientGUI = new ChatClientGUI(MelroTroModel.isServerLocal(), MelroTroModel.isServerDev());
		setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(this);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		UIUtilities.setDefaultColors(mainPanel);
		mainPanel.add("Center", gChatClientGUI.getChatPanel());
		add("Center", mainPanel);
	}

	/**
	 * Uses the client made by the background thread, so call only once isReady returns true.
	 */
	public void quitChat() {
		gChatClientGUI.quitChat();
	}

} // FSChatPanel class
