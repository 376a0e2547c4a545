/*
 * Runs the chat hub as an RMI remote object: startUp installs a security manager, creates a
 * registry on the model's port, builds one ChatServer and binds it under a lookup name, and
 * shutDown undoes these steps. Clients call register, then post messages that the server stores on
 * each recipient's proxy and in a shared history. Nothing is pushed to clients; each one pulls its
 * pending messages with sendMessagesToClient. Every action goes through log, which feeds an
 * in-memory log, an appended file and the model logger, and the in-memory log becomes the body of
 * the abuse mail.
 */
package au.com.melrotro.model.chat;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LimitedFifoQueue;
import au.com.melrotro.model.chat.server.ChatServerInterface;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.FiloQueue;
import au.com.melrotro.model.utilites.MailUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.utilites.NetworkUtilities;

import com.sun.istack.NotNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Instance methods that touch the client list are synchronized on the server object, while log and
 * the history queue helpers are static synchronized, so they lock on the class instead.
 */
public class ChatServer extends UnicastRemoteObject implements ChatServerInterface {

    public static final int REGISTRY_PORT = 2194;
    public static final int REGISTRY_PORT_DEV = 2195;
    private static final String RMI_DEV_SUFFIX = "Dev";
    private static final String RMI_COLON = ":";
    private static final String RMI_PREFIX = "//";
    private static final String CHAT_SERVER_RMI_LOOKUP = "/ChatServer";
    private static final String MELROTRO_CHAT_ABUSE_NOTIFICATION = "melrotro chat abuse notification: ";
    private static final String MAIL_TO = "mail_to";
    private static final int LIMITED_LOG_LINES = 1000;
    private static final String CHAT_SERVER_BANNED_TXT = ModelConstants.SERVER_SUBDIRECTORY + "chatServerBanned.txt";
    private static final String CHAT_SERVER_LOG_TXT = ModelConstants.SERVER_SUBDIRECTORY + "chatServerLog.txt";
    private static final String CHAT_SERVER_PROPERTIES = ModelConstants.SERVER_SUBDIRECTORY + "chatServer.properties";
    private static final String SERVER_INACTIVE = "SERVER INACTIVE";
    private static final String UNKNOWN = "UNKNOWN";
    private static final int MESSAGE_QUEUE_SIZE = 100;
    /**
     * Messages are replayed from here to each newly registered client, so a late joiner sees
     * recent traffic.
     */
    private static final FiloQueue<String> HISTORICAL_MESSAGE_QUEUE = new FiloQueue<>(MESSAGE_QUEUE_SIZE);
    /**
     * Created with a limit of LIMITED_LOG_LINES; notifyAbuse mails its contents as the recent
     * context of an abuse report.
     */
    private static final LimitedFifoQueue<String> LIMITED_LOG = new LimitedFifoQueue<>(LIMITED_LOG_LINES);
    /**
     * Static initializers run in declaration order, so the two queues above already exist when
     * this writer is opened, and log can use all three.
     */
    private static final BufferedWriter LOG_FILE_WRITER = getLogFileWriter();
    public static final String REGISTRY_HOST_LOCAL = "localhost";


    /**
     * Per-client proxies that hold each client's undelivered messages; only the synchronized
     * instance methods read or change this list.
     */
    private List<ChatClientProxyForServer> gChatClients = new ArrayList<>();
    private List<String> gBannedAddressList = new ArrayList<>();

    private static ChatServer gChatServer;
    private static String gRegistryLookup;
    private static Registry gRegistry;


    /**
     * Merges chatServer.properties into the model's properties, so a missing or unreadable file
     * makes construction, and therefore startUp, fail with a RuntimeException.
     */
    private ChatServer() throws RemoteException {
        ModelUtilities.fuseProperties(getProperties());
    }

    private static BufferedWriter getLogFileWriter() {
        BufferedWriter writer = null;
        try {
            // Opens the log in append mode, so restarts add to the existing file instead of
            // truncating it.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ModelUtilities.getResourcePath() + CHAT_SERVER_LOG_TXT, true)), 256);
        } catch (FileNotFoundException e) {
            // only a server needs the log file
            if (MelroTroModel.isServer()) {
                throw new RuntimeException(e);
            }
        }
        // Stays null when the file cannot be opened on a process that is not the server.
        return writer;
    }

    private static Properties getProperties() {

        Properties properties = new Properties();
        FileInputStream fis = null;

        try {
            // The file is reread on every call, so edits to it take effect on the next notifyAbuse
            // without a restart.
            fis = new FileInputStream(ModelUtilities.getResourcePath() + CHAT_SERVER_PROPERTIES);
            properties.load(fis);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            FileUtilities.closeNoExceptions(fis);
        }
        return properties;
    }

    /**
     * Public entry point that lets a remote caller add a line to the server log; the entry is
     * stamped with that caller's host.
     */
    public void logToServer(String string) throws RemoteException {
        log(string);
    }

    /**
     * Adds the client unless it is already known or its host is banned.
     *
     * @param chatClientListNameHelper
     */
    @Override
    public synchronized void register(ChatClientListNameHelper chatClientListNameHelper) throws RemoteException {
        log("Server registering client " + chatClientListNameHelper.getClientID() + "...");
        // The banned list is reread from disk before every registration, so edits to the file
        // apply to the next client without a restart.
        refreshBannnedList();
        ChatClientProxyForServer newChatClient = new ChatClientProxyForServer(chatClientListNameHelper);
        // Matching uses ChatClientProxyForServer's equals, so a client that registers again is not
        // added twice; a host that cannot be resolved or is banned is refused.
        if (!gChatClients.contains(newChatClient) && isAllowed()) {
            log("Server doesn't have this client, adding it to server...");
            gChatClients.add(newChatClient);
            // queue messages to be sent on the next refresh...
            for (String message : allQueuedHistoricalMessages()) {
                newChatClient.accumlateMessage(message);
            }
        }
        // Runs on every registration, whether or not the client was added, so registration is also
        // when stale clients get purged.
        cleanInactiveClients();
        log("Server registering client done.");
    }

    /**
     * Rebuilds the list instead of removing while iterating, which would throw a
     * ConcurrentModificationException on an ArrayList.
     */
    private void cleanInactiveClients() {
        log("Server cleaning inactive clients...");
        List<ChatClientProxyForServer> okChatClients = new ArrayList<>();
        for (ChatClientProxyForServer client : gChatClients) {
            if (client.isInactive()) {
                log("Server found an inactive client: " + client.getClientID());
            } else {
                okChatClients.add(client);
            }
        }
        gChatClients.clear();
        gChatClients.addAll(okChatClients);
    }

    @Override
    public synchronized void unRegister(UUID clientID) throws RemoteException {
        log("Server unregistering client " + clientID + "...");
        // Builds a probe proxy carrying only the ID and a null name; contains and remove find the
        // registered entry through the proxy's equals, and an unknown ID leaves the list
        // unchanged.
        ChatClientProxyForServer oldChatClient = new ChatClientProxyForServer(new ChatClientListNameHelper(clientID, null));

        if (gChatClients.contains(oldChatClient)) {
            log("Server unregistered client: " + oldChatClient);
        }
        gChatClients.remove(oldChatClient);
        log("Server unregistering client - done.");
    }

    @Override
    public synchronized List<ChatClientListNameHelper> lookupRemoteClients(UUID clientID) throws
            RemoteException {
        // Returns every registered client except the caller, so a caller that is the only client
        // gets an empty list.
        List<ChatClientListNameHelper> returnList = new ArrayList<>();
        for (ChatClientProxyForServer chatClientProxy : gChatClients) {
            if (!chatClientProxy.equalsID(clientID)) {
                returnList.add(chatClientProxy.getChatClientListNameHelper());
            }
        }
        return returnList;
    }

    public static void startUp() throws Exception {
        boolean local = MelroTroModel.isServerLocal();
        boolean dev = MelroTroModel.isServerDev();

        // The connect, accept, read and generic permission checks here never throw, while property
        // checks still go through the base RMISecurityManager.
        System.setSecurityManager(new RMISecurityManager() {
            @Override
            public void checkConnect(String host, int port) {
                //Do nothing
            }

            @Override
            public void checkConnect(String host, int port, Object context) {
                //Do Nothing
            }

            @Override
            public void checkAccept(String host, int port) {
                //Do Nothing
            }

            @Override
            public void checkPropertyAccess(String key) {
                super.checkPropertyAccess(key);
            }

            @Override
            public void checkRead(String file) {
                //Do Nothing
            }

            @Override
            public void checkPropertiesAccess() {
                super.checkPropertiesAccess();
            }

            @Override
            public void checkPermission(Permission permission) {
                //Do Nothing
            }
        });
        String loggerPrefix = ChatServer.class.getSimpleName() + ": ";
        log(loggerPrefix + "creating registry...");
        // The registry is created inside this process on the port chosen by the dev flag, so the
        // bind below targets a registry this process owns.
        gRegistry = LocateRegistry.createRegistry(MelroTroModel.getRegistryPort(dev));

        log(loggerPrefix + "creating server...");
        gChatServer = new ChatServer();

        gRegistryLookup = getRegistryLookup(local, dev);
        log(loggerPrefix + gRegistryLookup + " binding server...");
        // rebind replaces any object already bound under the same name instead of failing.
        Naming.rebind(gRegistryLookup, gChatServer);
        log(loggerPrefix + "server is ready.");
    }

    public static void shutDown() {
        try {
            // Unexports with force set to true, which ends the server and registry even if calls
            // are in progress; any failure is only logged, and the static fields are cleared only
            // when every step succeeds.
            unexportObject(gChatServer, true);
            unexportObject(gRegistry, true);
            Naming.unbind(gRegistryLookup);
            gChatServer = null;
            gRegistry = null;
            gRegistryLookup = null;
        } catch (Exception e) {
            log("server shutdown failed: " + e);
        }
    }

    /**
     * Example: with local true, dev true and a registry port p, the result is
     * "//localhost:p/ChatServerDev"; when local is false, the host comes from NetworkUtilities and
     * the suffix rule stays the same.
     */
    public static String getRegistryLookup(boolean local, boolean dev) {
        String registryLookup = UNKNOWN;
        if (local) {
            registryLookup = RMI_PREFIX + REGISTRY_HOST_LOCAL + RMI_COLON + MelroTroModel.getRegistryPort(dev) + CHAT_SERVER_RMI_LOOKUP;
            if (dev) {
                registryLookup = RMI_PREFIX + REGISTRY_HOST_LOCAL + RMI_COLON + MelroTroModel.getRegistryPort(dev) + CHAT_SERVER_RMI_LOOKUP + RMI_DEV_SUFFIX;
            }
        } else {
            registryLookup = RMI_PREFIX + NetworkUtilities.getServerRemoteHostNoException() + RMI_COLON + MelroTroModel.getRegistryPort(dev) + CHAT_SERVER_RMI_LOOKUP;
            if (dev) {
                registryLookup = RMI_PREFIX + NetworkUtilities.getServerRemoteHostNoException() + RMI_COLON + MelroTroModel.getRegistryPort(dev) + CHAT_SERVER_RMI_LOOKUP + RMI_DEV_SUFFIX;
            }
        }
        return registryLookup;
    }

    /**
     * This is the way to write into the chat log...
     * Logs to the model logger and a flat file...
     * And a queue...
     *
     * @param string
     */
    private static synchronized void log(String string) {
        String currentClient = UNKNOWN;
        try {
            // getClientHost works only while a remote call is being served; during startUp or
            // shutDown it throws, so the entry is tagged SERVER INACTIVE.
            currentClient = getClientHost();
        } catch (Exception e) {
            currentClient = SERVER_INACTIVE;
        }
        String logEntry = ModelUtilities.simpleTimeStampNow() + ": " + currentClient + ": " + string;
        LIMITED_LOG.add(logEntry);
        try {
            LOG_FILE_WRITER.write(logEntry);
            LOG_FILE_WRITER.newLine();
            // Flushing after each line keeps the file current even though the writer has a
            // 256-character buffer.
            LOG_FILE_WRITER.flush();
        } catch (IOException e) {
            // A failed file write propagates as a RuntimeException, so the remote call that logged
            // fails as well.
            throw new RuntimeException(e);
        }
        ModelUtilities.logger(0, logEntry);
    }

    private synchronized void refreshBannnedList() {
        // The list is cleared first, so a missing file leaves nobody banned; the exception is only
        // logged.
        gBannedAddressList.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(ModelUtilities.getResourcePath() + CHAT_SERVER_BANNED_TXT)), 65536);
            String line = reader.readLine();
            while (line != null) {
                // Each whole line is compared with the client host exactly, so one address goes on
                // each line with no trimming.
                gBannedAddressList.add(line);
                line = reader.readLine();
            }
            log("Server freshed the banned list.");
        } catch (Exception e) {
            log(e.toString());
        } finally {
            FileUtilities.closeNoExceptions(reader);
        }
    }

    private synchronized List<String> getBannedList() {
        // Returns the live list, not a copy.
        return gBannedAddressList;
    }

    private boolean isAllowed() {
        boolean isAllowed = false;
        log("Server checking blacklist...");
        String clientHost = UNKNOWN;
        try {
            // isAllowed stays false when no remote call is active, so such a client is refused.
            clientHost = getClientHost();
            isAllowed = !(getBannedList().contains(clientHost));
        } catch (ServerNotActiveException e) {
            //Do Nothing
        }
        log(("Server allows " + clientHost + "?: " + isAllowed).toUpperCase());
        return isAllowed;
    }

    public void notifyAbuse() throws RemoteException {
        log("notifyAbuse():");
        String messageBody = "";
        for (String line : LIMITED_LOG) {
            // Joins the in-memory log oldest-first into one newline-separated body, in whatever
            // order iteration over LIMITED_LOG yields.
            messageBody += line + "\n";
        }
        try {
            // The subject includes the server's lookup name, so mails from dev and live servers
            // can be told apart; a missing properties file or a mail failure is caught and only
            // logged.
            MailUtilities.sendSimpleNoReplyMail(getProperties().getProperty(MAIL_TO), MELROTRO_CHAT_ABUSE_NOTIFICATION + gRegistryLookup + "...", messageBody, true);
        } catch (
                Exception e
                )

        {
            log("Server could not log abuse: " + e);
        }
    }

    /**
     * Queues the message for the other clients; they collect it
     * on their next request to the server.
     *
     * @param fromClientID
     * @param message
     */
    @Override
    public synchronized void receiveMessageFromClient(UUID fromClientID, String message, List<UUID> toClientIDs) throws RemoteException {
        // The sender's display name comes from its registered proxy, or becomes UNKNOWN if the
        // sender is not registered.
        String displayedNameMessage = getDisplayName(fromClientID) + ": " + message;
        // Every message, addressed or broadcast, enters the history that register replays to new
        // clients.
        addToHistoricalMessageQueue(displayedNameMessage);
        log(fromClientID + ": " + displayedNameMessage);
        for (ChatClientProxyForServer chatClientProxy : gChatClients) {
            if (chatClientProxy.equalsID(fromClientID)) {
                log("Server doesn't send back to the fromClientID " + fromClientID);
                continue;
            }
            // Example: with clients A, B and C, a message from A with toClientIDs [C] is queued
            // only for C, while a null list queues it for B and C.
            if (toClientIDs == null) { // null means every client gets the message
                chatClientProxy.accumlateMessage(displayedNameMessage);
                log("Server accumulating message for " + chatClientProxy);
                continue;
            }
            if (toClientIDs.contains(chatClientProxy.getClientID())) {
                chatClientProxy.accumlateMessage(displayedNameMessage);
                log("Server accumulating message for " + chatClientProxy);
            }
        }
    }



    /**
     * Scans the whole list and keeps the last match, returning null if no client has this ID.
     */
    private ChatClientProxyForServer getChatClientProxy(UUID clientID) {
        ChatClientProxyForServer returnChatClientProxyForServer = null;
        for (ChatClientProxyForServer chatClientProxy : gChatClients) {
            if (chatClientProxy.getClientID().equals(clientID)) {
                returnChatClientProxyForServer = chatClientProxy;
            }
        }
        return returnChatClientProxyForServer;
    }

    private String getDisplayName(UUID clientID) {
        String returnName = UNKNOWN;
        ChatClientProxyForServer chatClientProxyForServer = getChatClientProxy(clientID);
        if (chatClientProxyForServer != null) {
            returnName = chatClientProxyForServer.getClientDisplayName();
        }
        return returnName;
    }

    @Override
    @NotNull
    public synchronized List<String> sendMessagesToClient(UUID toClientID) throws RemoteException {
        List<String> list = new ArrayList<>();
        for (ChatClientProxyForServer chatClientProxy : gChatClients) {
            if (chatClientProxy.equalsID(toClientID)) {
                // harvestMessages hands over the proxy's accumulated messages; an unknown ID
                // yields an empty list rather than null.
                list.addAll(chatClientProxy.harvestMessages());
            }
        }
        return list;
    }

    @Override
    public synchronized void setClientDisplayName(UUID clientID, String clientDisplayName) throws RemoteException {
        log("name change for: " + clientID + " -> " + clientDisplayName);
        for (ChatClientProxyForServer chatClientProxy : gChatClients) {
            if (chatClientProxy.equalsID(clientID)) {
                // Renames every proxy with this ID; unknown IDs are ignored, so the change does
                // nothing until the client is registered.
                chatClientProxy.setClientDisplayName(clientDisplayName);
            }
        }
    }

    private static synchronized void addToHistoricalMessageQueue(String string) {
        HISTORICAL_MESSAGE_QUEUE.put(string);
    }

    private static synchronized List<String> allQueuedHistoricalMessages() {
        // The contents are read without removing them, so every new client receives the same
        // history.
        return HISTORICAL_MESSAGE_QUEUE.peekContents();
    }

    public synchronized void clearDataStructures() throws RemoteException {
        log("clearDataStructures:");
        // Wiping the history and the client list is allowed only on dev servers; elsewhere the
        // caller receives a RemoteException and nothing is cleared.
        if (MelroTroModel.isServerDev()) {
            HISTORICAL_MESSAGE_QUEUE.clear();
            gChatClients.clear();
        } else {
            throw new RemoteException("operation only allowed for dev versions");
        }
    }
}
