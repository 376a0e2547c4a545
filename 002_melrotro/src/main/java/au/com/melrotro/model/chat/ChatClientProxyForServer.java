/*
 * Tracks one chat client on the server side: its identity, through a shared name helper, and the
 * messages queued for it. Callers add messages with accumlateMessage, which also records the time
 * of the last activity. They drain the queue with harvestMessages and use isInactive to detect
 * clients that have stayed silent past a cutoff. The cutoff depends on whether the server runs in
 * dev mode.
 */
package au.com.melrotro.model.chat;

import au.com.melrotro.model.MelroTroModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class ChatClientProxyForServer {
    private static final int CUTOFF_PROD_MINUTES = 15;
    private static final int CUTOFF_DEV_MINUTES = 7;
    private static final int HASHCODE = 17;
    private final ChatClientListNameHelper gChatClientListNameHelper;
    private final List<String> gMessages = new ArrayList<>();
    /**
     * Starts at construction time, so a new proxy counts as active until the cutoff passes without
     * any accumulated message.
     */
    private Calendar gLastUpdate = Calendar.getInstance();

    /**
     * The helper is shared, not copied, so name changes made through this proxy are seen by every
     * other holder of the same helper.
     */
    ChatClientProxyForServer(ChatClientListNameHelper chatClientListNameHelper) {
        gChatClientListNameHelper = chatClientListNameHelper;
    }

    public ChatClientListNameHelper getChatClientListNameHelper() {
        return gChatClientListNameHelper;
    }

    public UUID getClientID() {
        return gChatClientListNameHelper.getClientID();
    }

    public String getClientDisplayName() {
        return gChatClientListNameHelper.getClientDisplayName();
    }

    public void setClientDisplayName(String clientDisplayName) {
        getChatClientListNameHelper().setClientDisplayName(clientDisplayName);
    }

    @Override
    public int hashCode() {
        // Constant, like the helper's, so that it stays consistent with equals, which compares by
        // client ID.
        return HASHCODE;
    }

    @Override
    public boolean equals(Object chatClientProxy) {
        if (this == chatClientProxy) {
            return true;
        } else if (!(chatClientProxy instanceof ChatClientProxyForServer)) {
            return false;
        }
        return equalsID(((ChatClientProxyForServer) chatClientProxy).getClientID());
    }

    @Override
    public String toString() {
        return getChatClientListNameHelper().getClientID().toString();
    }

    public boolean equalsID(UUID clientID) {
        return getChatClientListNameHelper().getClientID().equals(clientID);
    }

    /**
     * For example, in dev at 10:20 the cutoff is 10:13, so a last update at 10:10 makes this true.
     * Harvesting does not refresh the timestamp; only accumulating a message does.
     */
    public boolean isInactive() {
        Calendar cutOff = Calendar.getInstance();
        if (MelroTroModel.isServerDev()) {
            cutOff.add(Calendar.MINUTE, -CUTOFF_DEV_MINUTES);
        } else {
            cutOff.add(Calendar.MINUTE, -CUTOFF_PROD_MINUTES);
        }
        return cutOff.after(gLastUpdate);
    }

    public synchronized void accumlateMessage(String message) {
        gMessages.add(message);
        gLastUpdate = Calendar.getInstance();
    }

    public synchronized List<String> harvestMessages() {
        List<String> returnList = new ArrayList<>();
        returnList.addAll(gMessages);
        // The copy and the clear happen under the same lock as accumlateMessage, so no message can
        // arrive between them and be lost.
        gMessages.clear();
        return returnList;
    }
}
