/*
 * Holds a client's UUID and a display name that may be null. When no name is set, the getter
 * builds a default from the tail of the UUID and stores it. Equality depends only on the UUID.
 */
package au.com.melrotro.model.chat;

import java.io.Serializable;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Holds the client id and an optional client display name.
 * When no display name is set, a default one is built from
 * the tail of the client id plus "@myEmail.com".
 */
public class ChatClientListNameHelper implements Serializable {
    private static final String MY_EMAIL_COM = "@myEmail.com";
    private static final int UUID_SHORT_STRING_START = 24;
    /**
     * Every instance returns this same hash. That keeps hashCode consistent with an ID-only
     * equals, even while the display name changes.
     */
    private static final int HASHCODE = 18;
    private final UUID gClientID;
    private String gClientDisplayName = null;

    public ChatClientListNameHelper(UUID clientID, @Nullable String clientDisplayName) {
        gClientID = clientID;
        gClientDisplayName = clientDisplayName;
    }

    /**
     * The default name is written into the field on the first read, so later reads and toString
     * return the stored default.
     */
    public synchronized String getClientDisplayName() {
        if (gClientDisplayName == null) {
            gClientDisplayName = getDefaultClientDisplayName(gClientID);
        }
        return gClientDisplayName;
    }

    public synchronized void setClientDisplayName(String clientDisplayName) {
        gClientDisplayName = clientDisplayName;
    }

    public static String getDefaultClientDisplayName(UUID clientID) {
        return clientID.toString().substring(UUID_SHORT_STRING_START) + MY_EMAIL_COM;
    }

    public UUID getClientID() {
        return gClientID;
    }

    /**
     * This does not trigger the lazy default, so it shows the raw UUID until a name is set or the
     * getter has run.
     */
    @Override
    public String toString() {
        String returnString = gClientID.toString();
        if (gClientDisplayName != null) {
            returnString = gClientDisplayName;
        }
        return returnString;
    }

    @Override
    public int hashCode() {
        return HASHCODE;
    }

    @Override
    public boolean equals(Object chatClientListNameHelper) {
        if (this == chatClientListNameHelper) {
            return true;
        } else if (!(chatClientListNameHelper instanceof ChatClientListNameHelper)) {
            return false;
        }
        UUID rhsID = ((ChatClientListNameHelper) chatClientListNameHelper).getClientID();
        return getClientID().equals(rhsID);
    }
}
