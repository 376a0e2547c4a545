package au.com.melrotro.model.chat;

import au.com.melrotro.model.chat.client.ChatClientModel;
import au.com.melrotro.model.chat.client.ChatClientUIInterface;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.rmi.RemoteException;
import java.util.List;

public class ChatClientTestUI implements ChatClientUIInterface {
    private ChatClientModel gLocalChatClientModel;
    private StringBuilder gAccumulatedMessages = new StringBuilder();
    private StringBuilder gAccumulatedRemoteDisplayNames = new StringBuilder();
    private final Boolean gLocal;
    private final Boolean gDev;

    public ChatClientTestUI(boolean local, boolean dev) {
        gLocal = local;
        gDev = dev;
        // Passing this before the constructor finishes lets the model call back during connect.
        // The two builders are already initialized at that point.
        gLocalChatClientModel = new ChatClientModel(this, gLocal, gDev);
        gLocalChatClientModel.connect();
    }

    public void add(ChatClientListNameHelper client) {
        ModelUtilities.logger(1, getClass().getSimpleName() + " added: " + client);
    }

    public void receiveMessage(String message) {
        ModelUtilities.logger(1, getClass().getSimpleName() + getClientDisplayName() + " message -> " + message);
        // Messages are appended with no separator, so getMessages returns, for example, "hi" and
        // "yo" as "hiyo".
        gAccumulatedMessages.append(message);
    }

    public void remove(ChatClientListNameHelper client) {
        ModelUtilities.logger(1, getClass().getSimpleName() + " removed: " + client);
    }

    public void maybeUpdateRemoteName(ChatClientListNameHelper chatClientListNameHelper) {
        // Names are appended on every call, with no separator, so repeated updates for the same
        // client show up repeatedly.
        gAccumulatedRemoteDisplayNames.append(chatClientListNameHelper.getClientDisplayName());
    }

    public String getAccumulatedRemoteDisplayNames() {
        return gAccumulatedRemoteDisplayNames.toString();
    }

    public void quitChat() {
        gLocalChatClientModel.quitChat();
    }

    public String getClientDisplayName() {
        return gLocalChatClientModel.getClientDisplayName();
    }

    /**
     * The selected list is handed straight to the model, which decides which remote clients
     * receive the message.
     */
    void sendMessageToSelectedClient(String message, List<ChatClientListNameHelper> selectedClients) {
        gLocalChatClientModel.sendToOtherClients(message, selectedClients);
    }

    String getMessages() {
        return gAccumulatedMessages.toString();
    }

    List<ChatClientListNameHelper> getRemoteChatClients() {
        return gLocalChatClientModel.getRemoteChatClients();
    }

    void setClientDisplayName(String clientDisplayName) {
        gLocalChatClientModel.setClientDisplayName(clientDisplayName);
    }

    /**
     * Calls the server object that the model holds, so any RemoteException from the call
     * propagates to the caller.
     */
    public void reportAbuse() throws RemoteException {
        gLocalChatClientModel.getServer().notifyAbuse();
    }

    /**
     * Also goes through the model's server reference, and any RemoteException from it is likewise
     * passed to the caller.
     */
    public void clearDataStructures() throws RemoteException {
        gLocalChatClientModel.getServer().clearDataStructures();
    }
}
