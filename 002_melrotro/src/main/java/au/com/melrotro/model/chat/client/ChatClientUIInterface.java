/*
 * Declares what a chat client's user interface must provide: a display name, plus handlers for
 * incoming messages, changes to the client list and quitting.
 */
package au.com.melrotro.model.chat.client;

import au.com.melrotro.model.chat.ChatClientListNameHelper;

public interface ChatClientUIInterface {
	
	public String getClientDisplayName();
	
	public void receiveMessage(String message);
	
	public void add(ChatClientListNameHelper client);
	
	public void remove(ChatClientListNameHelper client);
	
	public void maybeUpdateRemoteName(ChatClientListNameHelper client);
	
	public void quitChat();
	

}
