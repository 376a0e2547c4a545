/*
 * Exercises the program's update check and its browser links from inside the running program. The
 * update tests point the shared Preferences proxy at a local UpdateServer, which reports a version
 * pair and serves a zip, then check what UpdatesThread.getUpdateFile returns and what update
 * installs. One test repeats this in a child JVM that runs this class's main, which drives the
 * Updates window's Try again until the program exits after installing. Other tests check that the
 * proxy fields are shared between the Updates and Preferences windows, that JarClassLoader loads a
 * built jar's classes, and that two menu items write their URLs to the browser log file.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.JarClassLoader;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.PreferencesWindow;
import au.com.melrotro.ui.window.UpdatesWindow;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;

import stubs.updates.UpdateServer;

/** The update check through the program's proxy setting to the update server stand-in, and links to the browser */
public class UpdatesAndLinksTest {

	/**
	 * Builds a temporary zip with one entry of the given name holding a short text line, so an
	 * installed update leaves a file of that name that the test can look for.
	 */
	private static File updateZip(String entryName) throws IOException {
		final File zip = File.createTempFile("update", ".zip");
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry(entryName));
		out.write("installed by the update\n".getBytes("UTF-8"));
		out.close();
		return zip;
	}

	private static void useProxy(int port) {
		Preferences.getInstance().setUseProxy(true, false);
		Preferences.getInstance().setProxyHost("127.0.0.1", false);
		Preferences.getInstance().setProxyPort(port, false);
		new UpdatesThread(null);
	}

	@Test
	public void anOlderVersionGetsTheUpdateInstalledAndTheCurrentOneIsUpToDate() throws Exception {
		RunningProgram.start();
		final File installed = new File(ModelUtilities.getResourcePath() + "UpdateTestMarker.txt");
		// The server reports version "3.1" with revision ".2" and serves a zip whose one entry is
		// named like the marker, so the marker exists afterwards only if update unpacks it into
		// the resource path.
		final UpdateServer newer = new UpdateServer(0, "3.1", ".2", updateZip(installed.getName()));
		try {
			useProxy(newer.getPort());
			// A higher revision of the same 3.1 version is offered under the minor download name,
			// which update then takes as its argument.
			final String offered = UpdatesThread.getUpdateFile(null);
			assertEquals("updateDownload.zip", offered);
			assertTrue(new UpdatesThread(null).update(offered));
			assertTrue(installed.exists());
		} finally {
			newer.stop();
			installed.delete();
		}
		// The same 3.1 version with revision ".0" makes getUpdateFile return null, so nothing is
		// offered.
		final UpdateServer same = new UpdateServer(0, "3.1", ".0", updateZip("unused.txt"));
		try {
			useProxy(same.getPort());
			assertNull(UpdatesThread.getUpdateFile(null));
		} finally {
			same.stop();
		}
		// A new major version gives the UPDATE_MAJOR constant in place of a file name.
		final UpdateServer major = new UpdateServer(0, "4.0", ".0", updateZip("unused.txt"));
		try {
			useProxy(major.getPort());
			assertEquals(UpdatesThread.UPDATE_MAJOR, UpdatesThread.getUpdateFile(null));
		} finally {
			major.stop();
		}
		// A revision ending in "b" is offered under the beta download name.
		final UpdateServer beta = new UpdateServer(0, "3.1", ".1b", updateZip("unused.txt"));
		try {
			useProxy(beta.getPort());
			assertEquals("updateDownloadBeta.zip", UpdatesThread.getUpdateFile(null));
		} finally {
			beta.stop();
		}
	}

	/** a first Try again with no server on the port given, a second with the update server's */
	@Test
	public void tryAgainInTheUpdatesWindowInstallsThroughTheProxyGivenThere() throws Exception {
		final File installed = new File(ModelUtilities.getResourcePath() + "UpdateTryAgainMarker.txt");
		// The server runs in this JVM; the child reaches it only through the proxy port passed as
		// its second argument.
		final UpdateServer newer = new UpdateServer(0, "3.1", ".2", updateZip(installed.getName()));
		// a machine whose host name resolves to its network address, as the check at start needs
		String address = null;
		// Every non-loopback IPv4 address of every interface is visited, and the last one found is
		// kept.
		for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress each : Collections.list(face.getInetAddresses())) {
				if (!each.isLoopbackAddress() && each instanceof Inet4Address) {
					address = each.getHostAddress();
				}
			}
		}
		final File hosts = File.createTempFile("hosts", "");
		Files.write(hosts.toPath(), Arrays.asList(address + " " + InetAddress.getLocalHost().getHostName(),
				"127.0.0.1 localhost"));
		// Clearing the local download directory first means the child starts with nothing already
		// downloaded there.
		FileUtilities.recursivelyDelete(UpdatesThread.LOCAL_UPDATE_DOWNLOAD_DIRECTORY);
		try {
			// The child runs main with a closed port first and the server's port second, under a
			// fresh temporary user.home so it starts with its own settings, and all its output
			// goes to target/updates-try-again.log.
			final Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Djdk.net.hosts.file=" + hosts, "-Duser.home=" + Files.createTempDirectory("home"), "-cp",
					System.getProperty("java.class.path"), UpdatesAndLinksTest.class.getName(), closedPort(),
					String.valueOf(newer.getPort())).redirectErrorStream(true)
					.redirectOutput(new File("target/updates-try-again.log")).start();
			// The child gets three minutes; exit value 0 is expected from the program's own exit
			// after installing, since main uses 2 and 3 for its failures.
			assertTrue(program.waitFor(180, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
			assertTrue(installed.exists());
		} finally {
			newer.stop();
			installed.delete();
		}
	}

	/** the settings a failed check asks for stand in the Updates window and in Preferences each time either opens */
	@Test
	public void theUpdatesWindowAndPreferencesEachShowTheUpdateSettingsWhenOpenedAgain() throws Exception {
		RunningProgram.start();
		JTextField host = null;
		// Opens the Updates window, then Preferences, then the Updates window again, each on the
		// event thread.
		for (final boolean updatesWindow : new boolean[] { true, false, true }) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (updatesWindow) {
						UpdatesWindow.updateYourSettings(null, MelroTro.getInstance());
					} else {
						RunningProgram.menuItem(LocaleConstants.EDIT_PREFERENCES_MENU_ITEM).doClick();
					}
				}
			});
			final Window shown = updatesWindow ? RunningProgram.showing(UpdatesWindow.class)
					: RunningProgram.showing(PreferencesWindow.class);
			// The host field is looked up once, in the first Updates window, and each later window
			// must contain that same field object, so the proxy settings panel moves into
			// whichever window opens.
			host = host != null ? host : RunningProgram.<JTextField> widget(shown, "G_PROXY_HOST_TEXT_FIELD");
			assertTrue(SwingUtilities.isDescendingFrom(host, shown));
			final JButton cancel = RunningProgram.widget(shown, "G_CANCEL_BUTTON");
			// Cancel is clicked with invokeAndWait so the window is closed before the next one is
			// opened.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					cancel.doClick();
				}
			});
		}
	}

	/**
	 * MelroTro started with no proxy set: after the failed check at start, its Updates window is given each port as
	 * proxy in turn and Try again, the update offered is accepted, and the program exits once it is installed. Exits 2
	 * when the event thread stops answering, 3 when the Updates window comes back after the last port.
	 */
	public static void main(final String[] ports) throws Exception {
		// Per the comment above, the check at start fails with no proxy set and the Updates window
		// appears.
		MelroTro.main(new String[0]);
		UpdatesWindow window = null;
		// Polls every 100 ms for up to 1200 rounds, about two minutes, closing stray messages each
		// time; the last showing UpdatesWindow found is kept.
		for (int i = 0; i < 1200 && window == null; i++) {
			Thread.sleep(100);
			RunningProgram.dismissMessages();
			for (Window each : Window.getWindows()) {
				window = each instanceof UpdatesWindow && each.isShowing() ? (UpdatesWindow) each : window;
			}
		}
		final JCheckBox useProxy = RunningProgram.widget(window, "G_USE_PROXY_CHECK_BOX");
		final JTextField host = RunningProgram.widget(window, "G_PROXY_HOST_TEXT_FIELD");
		final JTextField port = RunningProgram.widget(window, "G_PROXY_PORT_TEXT_FIELD");
		final JButton tryAgain = RunningProgram.widget(window, "G_TRY_AGAIN_BUTTON");
		for (final String each : ports) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					useProxy.setSelected(true);
					host.setText("127.0.0.1");
					port.setText(each);
					tryAgain.doClick();
				}
			});
			// Up to 120 rounds of at least a second each; after the first three rounds, a showing
			// Updates window means this port's check failed and the next port is tried, while with
			// the server's port the install makes the program exit.
			for (int i = 0; i < 120 && !(i > 2 && window.isShowing()); i++) {
				answerUpdateMessages();
			}
		}
		// Reached when every port has been tried without the program exiting.
		System.exit(3);
	}

	/** a second's wait, then the update offer accepted and other messages closed; exits 2 if the event thread is held */
	private static void answerUpdateMessages() throws InterruptedException {
		// An empty task on the event thread counts the latch down; if it has not run within ten
		// seconds the event thread is taken as held and the process exits 2.
		final CountDownLatch answered = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				answered.countDown();
			}
		});
		if (!answered.await(10, TimeUnit.SECONDS)) {
			System.exit(2);
		}
		// The second's wait gives dialogs raised by Try again time to show before the scan.
		Thread.sleep(1000);
		for (final Window each : Window.getWindows()) {
			// Only showing windows are searched; a pane whose message is the minor-downloaded
			// offer gets its button clicked, any other has its window disposed, both on the event
			// thread.
			final JOptionPane pane = each.isShowing() ? RunningProgram.find(each, JOptionPane.class) : null;
			if (pane != null) {
				final boolean offer = LocaleConstants.UPDATES_WINDOW_MINOR_DOWNLOADED_MESSAGE.equals(pane.getMessage());
				final JButton ok = RunningProgram.find(pane, JButton.class);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (offer) {
							ok.doClick();
						} else {
							each.dispose();
						}
					}
				});
			}
		}
	}

	@Test
	public void theInstalledJarsClassesLoadThroughTheJarClassLoader() throws Exception {
		// a class only the jar holds, as an update's MelroTro.jar holds the new version's classes
		final File source = Files.createTempDirectory("jar").toFile();
		Files.write(new File(source, "TestClass.java").toPath(),
				"public class TestClass { public String doSomething() { return \"done\"; } }".getBytes("UTF-8"));
		// Compiling with no options writes TestClass.class beside its source, where it is read
		// back for the jar.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				new File(source, "TestClass.java").getPath()));
		final File jar = new File(source, "update.jar");
		final JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// The entry name has no directory, matching a class in no package.
		out.putNextEntry(new ZipEntry("TestClass.class"));
		out.write(Files.readAllBytes(new File(source, "TestClass.class").toPath()));
		out.close();

		final JarClassLoader loader = new JarClassLoader(jar.getPath());
		final Class<?> loaded = loader.loadClass("TestClass", true);
		assertEquals("done", loaded.getMethod("doSomething").invoke(loaded.newInstance()));
		// A second load, without resolving, must return the same Class object, and a platform
		// class must still come back as the system's String class.
		assertEquals(loaded, loader.loadClass("TestClass", false));
		assertEquals(String.class, loader.loadClass("java.lang.String", false));
	}

	/**
	 * Opens a server socket on a free port, closes it and returns that port number, so nothing in
	 * this test listens there.
	 */
	private static String closedPort() throws IOException {
		final ServerSocket socket = new ServerSocket(0);
		socket.close();
		return String.valueOf(socket.getLocalPort());
	}

	@Test(expected = IOException.class)
	public void noServerReachableFails() throws Exception {
		RunningProgram.start();
		// With the proxy on a port nothing listens on, getUpdateFile must throw IOException rather
		// than return.
		useProxy(Integer.parseInt(closedPort()));
		UpdatesThread.getUpdateFile(null);
	}

	@Test
	public void helpAndWebLinksReachTheBrowser() throws Exception {
		RunningProgram.start();
		// The log path comes from the MELROTRO_BROWSER_LOG environment variable; deleting it first
		// keeps earlier runs' lines out of the check.
		final File log = new File(System.getenv("MELROTRO_BROWSER_LOG"));
		log.delete();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.HELP_DETAILED_MENU_ITEM).doClick();
				RunningProgram.menuItem(LocaleConstants.INTERNET_DICTIONARY_MENU_ITEM).doClick();
			}
		});
		List<String> urls = null;
		// Polls every 100 ms for up to ten seconds until the log holds at least two lines.
		for (int i = 0; i < 100 && (urls == null || urls.size() < 2); i++) {
			Thread.sleep(100);
			urls = log.exists() ? Files.readAllLines(log.toPath()) : null;
		}
		assertTrue(urls.contains(Preferences.getInstance().getDetailedHelpFilePath()));
		assertTrue(urls.contains(ModelConstantsDependant.INTERNET_DICTIONARY_URL));
		assertTrue(new File(Preferences.getInstance().getDetailedHelpFilePath().substring(
				"file://localhost/".length())).exists());
	}
}
