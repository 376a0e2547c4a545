/*
 * Starts MelroTro with -dev -local as a separate JVM and checks it from outside, over HTTP on the
 * image port and through chat clients in this JVM. Order matters in setup: the mail server and the
 * user directories are in place before the process starts, and the process is used only once the
 * image port accepts connections. The sample wordlist's bytes are read first and written back at
 * the end, and the test users' directories are deleted, because the server changes these files.
 * The chat test also needs the in-process program from RunningProgram.start.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.chat.ChatClientListNameHelper;
import au.com.melrotro.model.chat.client.ChatClientModel;
import au.com.melrotro.model.chat.client.ChatClientUIInterface;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A MelroTro started in server mode (-dev -local) as its own program, reached as its clients reach it */
public class ServerModeTest {

	/**
	 * Port the server opens for images and pages; readiness is judged by a connection to it
	 * succeeding.
	 */
	private static final int DEV_IMAGE_PORT = 2197;
	/** the SMTP port chatServer.properties names */
	private static final int SMTP_PORT = 2525;
	/**
	 * Prefix of the server's log line that names the served entry; the last such line tells which
	 * word was shown.
	 */
	private static final String SERVED = "current entry set to (English): ";

	/**
	 * Server process, started before all tests of the class and destroyed after them.
	 */
	private static Process gServer;
	private static GreenMail gMail;
	/** the sample list, which the server saves as it is used, is put back afterwards */
	private static byte[] gSampleList;
	private static File gSampleListFile;

	@BeforeClass
	public static void startServer() throws Exception {
		// Mail server on loopback at the SMTP port; it receives the abuse report the chat test
		// triggers.
		gMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		gMail.start();
		// Read before the server runs, so stopServer can restore the sample list byte for byte.
		gSampleListFile = new File(ImageServer.getDirectoryForWordlistUser(ImageServer.DEFAULT_USER), "wordlist.fsd");
		gSampleList = Files.readAllBytes(gSampleListFile.toPath());
		// alice's expiry lies ahead and bob's has passed; both use password pw and own one
		// adjective word.
		user("alice", "pw", "2099-Jan-01", "adjective");
		user("bob", "pw", "2020-Jan-01", "adjective");
		// Uses the same java binary and class path as this JVM; output and errors go to
		// target/server-mode.log, which the first test reads.
		gServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "au.com.melrotro.ui.panel.MelroTro", "-dev", "-local")
				.redirectErrorStream(true).redirectOutput(new File("target/server-mode.log")).start();
		// Waits up to 60 seconds (600 × 100 ms) for the image port to accept.
		for (int i = 0; i < 600 && !listening(DEV_IMAGE_PORT); i++) {
			Thread.sleep(100);
		}
		assertTrue(listening(DEV_IMAGE_PORT));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// waitFor blocks until the process has ended, so the restores below do not race its own
		// writes.
		gServer.destroy();
		gServer.waitFor();
		gMail.stop();
		FileUtilities.recursivelyDelete(ImageServer.getDirectoryForWordlistUser("alice"));
		FileUtilities.recursivelyDelete(ImageServer.getDirectoryForWordlistUser("bob"));
		Files.write(gSampleListFile.toPath(), gSampleList);
	}

	/**
	 * True when a TCP connection to the port on loopback succeeds; any exception, refusal
	 * included, counts as not listening.
	 */
	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** a user's own wordlist of one word of the word type, and the properties the image server checks */
	private static void user(String name, String password, String expiry, String wordType) throws Exception {
		final String directory = ImageServer.getDirectoryForWordlistUser(name);
		new File(directory).mkdirs();
		final Database database = new Database(directory, "wordlist", null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		final Entry entry = new Entry();
		entry.setWord("6=4");
		entry.setTranslation("to come", 101);
		// This word type is what the page's option list must show for the user's own list.
		entry.setWordType(wordType, 101);
		wordlist.addEntry(database.addNewEntry(entry, null));
		wordlist.shutdown();
		Files.write(new File(directory, "wordlist.properties").toPath(),
				("password=" + password + "\nexpiry=" + expiry + "\n").getBytes("UTF-8"));
	}

	/**
	 * Fetches a path from the image port and returns the whole body, passing the content type out
	 * through the one-element array. An error status makes getInputStream throw, which fails the
	 * test.
	 */
	private static byte[] get(String path, String[] contentType) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + DEV_IMAGE_PORT + path)
				.openConnection();
		contentType[0] = connection.getContentType();
		final InputStream in = connection.getInputStream();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int read;
		// read returns -1 at the end of the stream, and the loop also stops on 0.
		while ((read = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static String page(String user, String token) throws Exception {
		// The page for a user and token given as query parameters, decoded as UTF-8.
		return new String(get("/index.html?wordlistuser=" + user + "&wordlisttoken=" + token, new String[1]), "UTF-8");
	}

	@Test
	public void aValidUserGetsTheirListAndTheOthersTheSampleListWithTheReason() throws Exception {
		final String[] type = new String[1];
		// A card image must come back as PNG: its content type, and the four signature bytes read
		// as ISO-8859-1 so byte 0x89 maps to one character.
		final byte[] image = get("/image?wordlistuser=alice&wordlisttoken=pw&buttonnext=Next", type);
		assertEquals("image/png", type[0]);
		assertEquals("\u0089PNG", new String(image, 0, 4, "ISO-8859-1"));

		final String alice = page("alice", "pw");
		assertFalse(alice.contains("sample list"));
		assertTrue(alice.contains("<option value=\"adjective\">"));
		assertFalse(alice.contains("!!"));
		// An expired account, a wrong password and an unknown user each fall back to the sample
		// list and state why; that page then lists the noun type but not adjective.
		final String expired = page("bob", "pw");
		assertTrue(expired.contains("(sample list because: account expired)"));
		assertFalse(expired.contains("<option value=\"adjective\">"));
		assertTrue(expired.contains("<option value=\"noun\">"));
		assertTrue(page("alice", "wrong").contains("(sample list because: bad password)"));
		assertTrue(page("nobody", "pw").contains("(sample list because: unknown user)"));

		// the sample list's card is one of its words, as the server's log names it
		get("/image?wordlistuser=nobody&wordlisttoken=pw&buttonnext=Next", type);
		// Keeps the text after the prefix on the last matching log line; if no line matches,
		// served stays null and the membership check fails.
		String served = null;
		for (String line : Files.readAllLines(new File("target/server-mode.log").toPath())) {
			served = line.startsWith(SERVED) ? line.substring(SERVED.length()) : served;
		}
		assertTrue(served, Arrays.asList("father", "house", "peace", "book", "he wrote").contains(served));
	}

	/** what a chat tab shows, kept for the test */
	private static class Tab implements ChatClientUIInterface {
		/**
		 * Both lists are synchronized because chat callbacks fill them while the test thread polls
		 * them.
		 */
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		final List<ChatClientListNameHelper> others = Collections.synchronizedList(new ArrayList<ChatClientListNameHelper>());
		private final String name;

		Tab(String name) {
			this.name = name;
		}

		public String getClientDisplayName() {
			return name;
		}

		public void receiveMessage(String message) {
			messages.add(message);
		}

		public void add(ChatClientListNameHelper client) {
			others.add(client);
		}

		public void remove(ChatClientListNameHelper client) {
			others.remove(client);
		}

		/**
		 * A renamed client is removed and added again, so its new display name shows in the list's
		 * text.
		 */
		public void maybeUpdateRemoteName(ChatClientListNameHelper client) {
			others.remove(client);
			others.add(client);
		}

		public void quitChat() {
		}
	}

	/**
	 * Polls for up to 10 seconds for an item whose toString contains the text, holding the list's
	 * lock while iterating, as a synchronized list requires.
	 */
	private static boolean waitFor(List<?> list, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			synchronized (list) {
				for (Object item : list) {
					if (item.toString().contains(text)) {
						return true;
					}
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void chatClientsTalkAndReportAbuseMailsTheServer() throws Exception {
		RunningProgram.start();
		// as a MelroTro started with -local reaches the server
		MelroTroModel.setServerLocation("-local");
		final Tab aliceTab = new Tab("alice");
		final Tab bobTab = new Tab("bob");
		final ChatClientModel alice = new ChatClientModel(aliceTab, true, true);
		final ChatClientModel bob = new ChatClientModel(bobTab, true, true);
		alice.setClientDisplayName("Alice");
		alice.connect();
		bob.connect();
		// Waits up to 10 s for alice to see another client; the first one must be bob, compared by
		// ID as text.
		for (int i = 0; i < 100 && aliceTab.others.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(bob.getClientID(), aliceTab.others.get(0).getClientID().toString());

		alice.sendToOtherClients("shalom to all", null);
		assertTrue(waitFor(bobTab.messages, "shalom to all"));
		// A copy of alice's list of others addresses bob alone, where the null recipient list
		// before went to every other client.
		final List<ChatClientListNameHelper> onlyBob = new ArrayList<ChatClientListNameHelper>(aliceTab.others);
		alice.sendToOtherClients("shalom bob", onlyBob);
		assertTrue(waitFor(bobTab.messages, "shalom bob"));

		// A name change after connecting must reach bob's list of others.
		alice.setClientDisplayName("Alicia");
		assertTrue(waitFor(bobTab.others, "Alicia"));

		// The abuse report goes through the server to the local mail server; one message must
		// arrive within 10 seconds, addressed to abuse@localhost.
		alice.getServer().notifyAbuse();
		assertTrue(gMail.waitForIncomingEmail(10000, 1));
		assertEquals("abuse@localhost", gMail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		alice.quitChat();
		bob.quitChat();
	}
}
