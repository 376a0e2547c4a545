package au.com.melrotro.model.chat.server;

import au.com.melrotro.model.chat.ChatClientListNameHelper;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.UUID;

/**
 * This interface defines the Remote Method Invocation (RMI) interface by which clients will interact with the chat server.
 *
 */
public interface ChatServerInterface extends Remote
{
	/**
	 * Append the specified string to the server log
	 * @param pLogRecord The string to be appended.
	 * @throws RemoteException If there is an RMI communications problem.
	 */
	public void logToServer(String pLogRecord) throws RemoteException;

    /**
     * Allows a client to register itself on the system (server).
     * @param pChatClientListNameHelper Helper data that will be added to the client list.
     * @throws RemoteException If there is an RMI communications problem.
     */
    public void register(ChatClientListNameHelper pChatClientListNameHelper) throws RemoteException;

    /**
     * Removes the client with the given UUID from the server.
     * @param pUUID The UUID of the client to be removed.
     * @throws java.rmi.RemoteException If there is an RMI communications problem.
     */
    public void unRegister(UUID pUUID) throws RemoteException;

    /**
     * Returns from the server a list of the clients still registered.
     * @param pUUID The UUID of the user making the request.
     * @return A list of clients still registered on the server.
     * @throws RemoteException If there is an RMI communications problem.
     */
    public List<ChatClientListNameHelper> lookupRemoteClients(UUID pUUID) throws RemoteException;
    
    /**
     * A remote client should call this when offensive or inappropriate language is detected.
     * @throws RemoteException If there is an RMI communications problem.
     */
    public void notifyAbuse() throws RemoteException;

    /**
     * Sets the display name of a client.
     * @param pUUID The UUID of the client whose display name is set.
     * @param pPayload The display name.
     * @throws RemoteException If there is an RMI communications problem.
     */
    public void setClientDisplayName(UUID pUUID, String pPayload) throws RemoteException;

    /**
     * Pass from the local client to the server, so the server can deliver a message to a list of destination clients.
     * @param pSourceClient The UUID of the sending client.
     * @param pPayload The message.
     * @param pDestinationClients A list of clients to whom the message should be delivered.
     * @throws RemoteException If there is an RMI communications problem.
     */
    public void receiveMessageFromClient(UUID pSourceClient, String pPayload, List<UUID> pDestinationClients) throws RemoteException;

	/**
	 * Ask the server if it has any server messages for the client.
	 * @param pUUID Unique ID of the client asking for messages.
	 * @return A list of messages for the client.
	 * @throws RemoteException If there is an RMI communications problem.
	 */
	public List<String> sendMessagesToClient(UUID pUUID) throws RemoteException;
	
	/**
	 * Clears down any data structures held on the server side.
	 * @throws RemoteException If there is an RMI communications problem.
	 */
	public void clearDataStructures() throws RemoteException;
}
