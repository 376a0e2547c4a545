/*
 * Exercises the chat server end to end through ChatClientTestUI instances, each of which acts as
 * one chat client. Every test first sets the global server location and mode on MelroTroModel,
 * then checks that the matching port answers before creating any client, because clients resolve
 * their server from those settings. doChatCheck holds the shared scenario: three clients join,
 * rename themselves and broadcast in turn, quitting one by one, and a fourth client that joins
 * last must receive the whole message history. Waits are derived from ChatClientModel's polling
 * interval, so the assertions assume at least one poll has completed.
 */
package au.com.melrotro.model.chat;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.chat.client.ChatClientModel;
import au.com.melrotro.model.utilites.NetworkUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import junit.framework.TestCase;

public class ChatServerTests extends TestCase {
	
	public void testLocalServer() throws Exception {
		// Both settings must be in place before startUp, because the server and getPollingTime
		// read them.
		MelroTroModel.setServerLocation("-local");
		MelroTroModel.setServerMode("-dev");
		ChatServer.startUp();
		assertTrue(NetworkUtilities.checkPort("localhost", 2195));
		doChatCheck(MelroTroModel.isServerLocal(), MelroTroModel.isServerDev());
		ChatServer.shutDown();
	}
	  
	public void testRemoteServerProd() throws Exception {
		MelroTroModel.setServerLocation("-remote");
		MelroTroModel.setServerMode("-prod");
		// The prod mode is checked on port 2194, while both dev tests use 2195.
		assertTrue(NetworkUtilities.checkPort(NetworkUtilities.getServerRemoteHost(), 2194)); 
		ChatClientTestUI c1 = new ChatClientTestUI(false, false);
        int numberOfRemoteChatClients = c1.getRemoteChatClients().size();
        assertTrue(numberOfRemoteChatClients>=0);
        
        c1.quitChat(); 
    }
	
	public void testRemoteServerDev() throws Exception {
		MelroTroModel.setServerLocation("-remote");
		MelroTroModel.setServerMode("-dev");
		assertTrue(NetworkUtilities.checkPort(NetworkUtilities.getServerRemoteHost(), 2195));
		ChatClientTestUI c0 = new ChatClientTestUI(false, true);
		// The server keeps departed clients for a while, so an earlier run can leave clients
		// behind and make this count non-zero.
		assertTrue("Dropoff: may fail if the tests have been run < 20 minutes ago", c0.getRemoteChatClients().size()==0);
		c0.clearDataStructures();		
		doChatCheck(false, true);
		ChatClientTestUI c4 = new ChatClientTestUI(false, true);
		c4.reportAbuse();
	}
	
	public void testChatClientProxyForServer() throws Exception {
		UUID clientID = UUID.randomUUID();
		ChatClientListNameHelper chatClientListNameHelper1 = new ChatClientListNameHelper(clientID, "Zork1");
		ChatClientProxyForServer chatClient1 = new ChatClientProxyForServer(chatClientListNameHelper1);
		// Same UUID as the first proxy but a different name, so the contains assertion passes only
		// if proxy equality ignores the display name.
		ChatClientListNameHelper chatClientListNameHelper2 = new ChatClientListNameHelper(clientID, "Zork2");
		ChatClientProxyForServer chatClient2 = new ChatClientProxyForServer(chatClientListNameHelper2);
		List<ChatClientProxyForServer> chatClients = new ArrayList<ChatClientProxyForServer>();
		chatClients.add(chatClient1);
		assertTrue(chatClients.contains(chatClient2));
	}
	
	/**
	 * JUnit 3 runs only public methods whose names start with "test", so this method is skipped
	 * unless it is run by hand.
	 */
	public void RARELYtestStandAloneLocalServer() throws Exception {
		doChatCheck(true, true);
	} 

	private void doChatCheck(boolean local, boolean dev) throws Exception {
		// Adds 10% margin to one polling interval; locally 1000 ms becomes 1100 ms, remotely 10000
		// ms becomes 11000 ms.
		long time = (long)(ChatClientModel.getPollingTime()*1.1);
		
		ChatClientTestUI c1 = new ChatClientTestUI(local, dev);
		ChatClientTestUI c2 = new ChatClientTestUI(local, dev);
		ChatClientTestUI c3 = new ChatClientTestUI(local, dev);
		 
		// Each client's list excludes itself, so c1 sees at least c2 and c3.
		assertTrue(c1.getRemoteChatClients().size()>=2);
		assertEquals(c1.getRemoteChatClients().size(),c2.getRemoteChatClients().size());
		assertEquals(c2.getRemoteChatClients().size(),c3.getRemoteChatClients().size());
		
		c1.setClientDisplayName("cc1");
		c2.setClientDisplayName("cc2");
		c3.setClientDisplayName("cc3");
		// A null selection sends the message to all the other clients; the sender's own message
		// log stays empty.
		c1.sendMessageToSelectedClient("cc1",null);
		// Two intervals, so every client has polled at least once after the renames and the
		// message.
		Thread.sleep(time*2);
		assertEquals("cc2cc3cc2cc3",c1.getAccumulatedRemoteDisplayNames());
		assertEquals("cc1cc3cc1cc3",c2.getAccumulatedRemoteDisplayNames());
		assertEquals("cc1cc2cc1cc2",c3.getAccumulatedRemoteDisplayNames());
		assertEquals("",c1.getMessages());
		assertEquals("cc1: cc1",c2.getMessages());
		assertEquals("cc1: cc1",c3.getMessages());
		c1.quitChat();
		// c1 still queries the server directly, so it sees c2 and c3 even though it has quit.
		assertEquals(2, c1.getRemoteChatClients().size());
		c2.sendMessageToSelectedClient("cc2",null);
		Thread.sleep(time);
		assertEquals("",c1.getMessages());
		assertEquals("cc1: cc1",c2.getMessages());
		assertEquals("cc1: cc1cc2: cc2",c3.getMessages());
		c2.quitChat();
		assertEquals(1, c1.getRemoteChatClients().size());
		
		c3.sendMessageToSelectedClient("cc3",null);
		Thread.sleep(time);
		assertEquals("",c1.getMessages());
		assertEquals("cc1: cc1",c2.getMessages());
		assertEquals("cc1: cc1cc2: cc2",c3.getMessages());
		
		c3.quitChat();
		assertEquals(0, c1.getRemoteChatClients().size());
		
		ChatClientTestUI c4 = new ChatClientTestUI(local, dev);
		Thread.sleep(time);
		// A client that joins late receives all earlier messages on its first poll.
		assertEquals("cc1: cc1cc2: cc2cc3: cc3", c4.getMessages());
	}
	
}
