/*
 * Client side of an RMI chat: it looks up the server once through java.rmi.Naming, registers this
 * client under a random UUID and display name, then polls on a Timer. Each poll refreshes the
 * server's list of other clients and compares it with the previous snapshot, telling the UI which
 * clients were added, removed or possibly renamed, then pulls the queued messages for this client.
 * Most public methods and poll synchronize on the instance, so timer polls and UI calls do not
 * interleave while the shared remote client list is being rebuilt. connect must run before polling
 * starts, and quitChat unregisters the client and stops the timer.
 */
package au.com.melrotro.model.chat.client;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.chat.ChatClientListNameHelper;
import au.com.melrotro.model.chat.ChatServer;
import au.com.melrotro.model.chat.server.ChatServerInterface;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ChatClientModel {
	
	private static final int DISPLAY_NAME_MINIMUM_LENGTH = 3;

	private static final long ONE_THOUSAND_L = 1000L;

	private static final long POLLING_TIME_REMOTE_SECONDS = 10L;

	private static final long POLLING_TIME_LOCAL_SECONDS = 1L;

	/**
	 * Remains null until getServer succeeds; stays null for the object's lifetime if the only
	 * lookup attempt fails.
	 */
	private ChatServerInterface gServer = null;
	
	private final ChatClientUIInterface gUIClient;
	
	/**
	 * Reused list instance that getRemoteChatClients rebuilds in place, so any reference handed
	 * out changes on the next refresh.
	 */
	private final List<ChatClientListNameHelper> gRemoteClientList = new ArrayList<ChatClientListNameHelper>();
	
	private final UUID gClientID = UUID.randomUUID();
	
	private String gClientDisplayName;
	
	private final Boolean gLocal;

	private final Boolean gDev;
	
	/**
	 * Set after the first poll completes, whether or not messages were fetched.
	 */
	private boolean gHasSentHistoricalMessages = false;
	
	/**
	 * Set before the lookup, so a failed lookup is never retried and later calls return null;
	 * callers then fail inside their own catch blocks.
	 */
	private boolean gTriedToConnect = false;
	
	private Timer gTimer;

	public ChatClientModel(ChatClientUIInterface clientLocal, boolean local, boolean dev) {
		gUIClient = clientLocal;
		gLocal = Boolean.valueOf(local);
		gDev = Boolean.valueOf(dev);
	}

	/**
	 * Registers with the server and starts polling it for clients and messages.
	 */
	public void connect() {
		try {
			 // Registration must succeed before the timer is created; if it throws, no polling
			 // runs and gTimer stays null.
			 getServer().register(new ChatClientListNameHelper(gClientID, getClientDisplayName()));
			 gTimer = new Timer();
			 gTimer.schedule(
						new TimerTask() {
						  public void run() {
							  ModelUtilities.logger(4,"Polling the server...");
							  poll();
						}
						},0, getPollingTime() );  	
		} catch (Exception e) {
			ModelUtilities.logger(0,"Server was unable to initialise your local client "+getClientID()+". Firewall problems?");
		}
	}
	
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("REC")
    public synchronized ChatServerInterface getServer() {
    	if(gServer == null&&!gTriedToConnect) {
    		try {
    			gTriedToConnect = true;
	    		String registryLookup = ChatServer.getRegistryLookup(gLocal, gDev);
				ModelUtilities.logger(0,"Looking up server: "+registryLookup);
				gServer = (ChatServerInterface) Naming.lookup(registryLookup);
			} catch (Exception e) {
				ModelUtilities.logger(0,"Chat client model couldn't find the server. Firewall Problems? Offline?");
			}
		}	
		return gServer;
	}
    
    public synchronized List<ChatClientListNameHelper> getRemoteChatClients() { 
		try {
			// Cleared before the server call, so if the call fails the list is left empty rather
			// than stale.
			getRemoteClientList().clear();
			getRemoteClientList().addAll(getServer().lookupRemoteClients(gClientID));
		} catch (Exception e) {
			ModelUtilities.logger(0,"Chat client couldn't get the remote clients from the server.");
		}
		return gRemoteClientList;
	}
	
	public void quitChat(){
		try {
			getServer().unRegister(gClientID);
		} catch (Exception e) {
			ModelUtilities.logger(0,"Local chat client "+getClientID()+" couldn't unregister from the server and quit.");
		} finally {
			if (gTimer != null) {
				gTimer.cancel();
			}
		}
	}

	public String getClientID() {
		return gClientID.toString();
	}
	
	public synchronized String getClientDisplayName() {
		if(gClientDisplayName==null) {	
			String preferencesDisplayName = Preferences.getInstance().getChatClientDisplayName();
			// Names of three characters or fewer are rejected: "Bob" is replaced by a default name
			// built from the client ID, which is saved back to preferences, while "Bobby" is kept.
			if(preferencesDisplayName.length()<=DISPLAY_NAME_MINIMUM_LENGTH) {				
				gClientDisplayName = ChatClientListNameHelper.getDefaultClientDisplayName(gClientID);
				Preferences.getInstance().setChatClientDisplayName(gClientDisplayName, false);
			} else {
				gClientDisplayName = preferencesDisplayName;
			}
		}
		return gClientDisplayName;
	}
	
	private synchronized void poll() {
		updateClients();
		collectMessages();
	}

	private void updateClients() {		
		List<ChatClientListNameHelper> oldServerRemoteClients = new ArrayList<ChatClientListNameHelper>();
		// Copy the old snapshot first, because getRemoteChatClients overwrites the shared list in
		// place.
		oldServerRemoteClients.addAll(getRemoteClientList());
		List<ChatClientListNameHelper> serverRemoteClients = getRemoteChatClients();
		if(serverRemoteClients==null) {
			return;
		}
		List<ChatClientListNameHelper> addList = new ArrayList<ChatClientListNameHelper>();
		List<ChatClientListNameHelper> removeList = new ArrayList<ChatClientListNameHelper>();
		List<ChatClientListNameHelper> maybeRenamedList = new ArrayList<ChatClientListNameHelper>();
		// Clients found in both snapshots are treated as possible renames; the UI decides whether
		// the name changed.
		for (ChatClientListNameHelper serverRemoteClient : serverRemoteClients) {
			if (!oldServerRemoteClients.contains(serverRemoteClient)) {
				addList.add(serverRemoteClient);
			} else {
				maybeRenamedList.add(serverRemoteClient);
			}
		}
		for (ChatClientListNameHelper serverRemoteClient : oldServerRemoteClients) {
			if (!serverRemoteClients.contains(serverRemoteClient)) {
				removeList.add(serverRemoteClient);
			}
		}
		for (ChatClientListNameHelper serverRemoteClient : addList) {
			ModelUtilities.logger(0,"Chat client adding remote client "+serverRemoteClient+"...");
			gUIClient.add(serverRemoteClient);
		}
		for (ChatClientListNameHelper serverRemoteClient : removeList) {
			ModelUtilities.logger(0,"Chat client removing remote client "+serverRemoteClient+"...");
			gUIClient.remove(serverRemoteClient);
		}
		for (ChatClientListNameHelper serverRemoteClient : maybeRenamedList) {
			gUIClient.maybeUpdateRemoteName(serverRemoteClient);
		}
	}
	
	private void collectMessages() {
		 List<String> messages = new ArrayList<String>();
		 try {
			messages.addAll(getServer().sendMessagesToClient(gClientID));
		} catch (RemoteException e) {
			ModelUtilities.logger(0,"Chat client unable to collect messages from server. Firewall Problems?");
		} 	 
		 for (String message : messages) {
			gUIClient.receiveMessage(message);
		}
		gHasSentHistoricalMessages = true;
	}
	
	public void sendToOtherClients(String message, List<ChatClientListNameHelper> selectedClients) {
		List<UUID> selectedUUIDs = new ArrayList<UUID>();
		
		if(selectedClients!=null&&selectedClients.size()>0) {
			for (ChatClientListNameHelper chatClientListNameHelper : selectedClients) {
				selectedUUIDs.add(chatClientListNameHelper.getClientID());	
			}
		} else {
			// An empty or null selection is passed to the server as null rather than as an empty
			// list.
			selectedUUIDs = null;
		}
		
		try {
			getServer().receiveMessageFromClient(gClientID, message, selectedUUIDs);
		} catch (Exception e) {
			ModelUtilities.logger(0,"Local chat client "+getClientID()+" unable to send message to server.");
		} 	
	}
	
	public synchronized void setClientDisplayName(String clientDisplayName) {
		// The local name changes first, so it stays changed even if saving the preference or
		// updating the server fails.
		gClientDisplayName = clientDisplayName;
		try {
			Preferences.getInstance().setChatClientDisplayName(clientDisplayName, false);
			getServer().setClientDisplayName(gClientID, clientDisplayName);
		} catch (Exception e) {
			ModelUtilities.logger(0,"Local chat client "+getClientID()+" couldn't change the display name on the server.");
		}
	}
	
	private List<ChatClientListNameHelper> getRemoteClientList() {
		return gRemoteClientList;
	}
	
	public static long getPollingTime() {
		long pollingTime = POLLING_TIME_REMOTE_SECONDS;
		// Reads the global MelroTroModel setting, not this instance's gLocal: local gives 1 × 1000
		// = 1000 ms, remote gives 10 × 1000 = 10000 ms.
		if(MelroTroModel.isServerLocal()) {
			pollingTime = POLLING_TIME_LOCAL_SECONDS;
		}
		return pollingTime*ONE_THOUSAND_L;
	}	
	
	public boolean hasSentHistoricalMessages() {
		return gHasSentHistoricalMessages;
	}

}
