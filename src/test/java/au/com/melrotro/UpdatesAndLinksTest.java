package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.thread.UpdatesThread;
import au.com.melrotro.model.utilites.JarClassLoader;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;

import stubs.updates.UpdateServer;

/** The update check through the program's proxy setting to the update server stand-in, and links to the browser */
public class UpdatesAndLinksTest {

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
		final UpdateServer newer = new UpdateServer(0, "3.1", ".2", updateZip(installed.getName()));
		try {
			useProxy(newer.getPort());
			final String offered = UpdatesThread.getUpdateFile(null);
			assertEquals("updateDownload.zip", offered);
			new File(UpdatesThread.LOCAL_UPDATE_DOWNLOAD_DIRECTORY).mkdirs();
			assertTrue(new UpdatesThread(null).update(offered));
			assertTrue(installed.exists());
		} finally {
			newer.stop();
			installed.delete();
		}
		final UpdateServer same = new UpdateServer(0, "3.1", ".0", updateZip("unused.txt"));
		try {
			useProxy(same.getPort());
			assertNull(UpdatesThread.getUpdateFile(null));
		} finally {
			same.stop();
		}
		final UpdateServer major = new UpdateServer(0, "4.0", ".0", updateZip("unused.txt"));
		try {
			useProxy(major.getPort());
			assertEquals(UpdatesThread.UPDATE_MAJOR, UpdatesThread.getUpdateFile(null));
		} finally {
			major.stop();
		}
		final UpdateServer beta = new UpdateServer(0, "3.1", ".1b", updateZip("unused.txt"));
		try {
			useProxy(beta.getPort());
			assertEquals("updateDownloadBeta.zip", UpdatesThread.getUpdateFile(null));
		} finally {
			beta.stop();
		}
	}

	@Test
	public void theInstalledJarsClassesLoadThroughTheJarClassLoader() throws Exception {
		// a class only the jar holds, as an update's MelroTro.jar holds the new version's classes
		final File source = Files.createTempDirectory("jar").toFile();
		Files.write(new File(source, "TestClass.java").toPath(),
				"public class TestClass { public String doSomething() { return \"done\"; } }".getBytes("UTF-8"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				new File(source, "TestClass.java").getPath()));
		final File jar = new File(source, "update.jar");
		final JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("TestClass.class"));
		out.write(Files.readAllBytes(new File(source, "TestClass.class").toPath()));
		out.close();

		final JarClassLoader loader = new JarClassLoader(jar.getPath());
		final Class<?> loaded = loader.loadClass("TestClass", true);
		assertEquals("done", loaded.getMethod("doSomething").invoke(loaded.newInstance()));
		assertEquals(loaded, loader.loadClass("TestClass", false));
		assertEquals(String.class, loader.loadClass("java.lang.String", false));
	}

	@Test(expected = IOException.class)
	public void noServerReachableFails() throws Exception {
		RunningProgram.start();
		final ServerSocket socket = new ServerSocket(0);
		final int closedPort = socket.getLocalPort();
		socket.close();
		useProxy(closedPort);
		UpdatesThread.getUpdateFile(null);
	}

	@Test
	public void helpAndWebLinksReachTheBrowser() throws Exception {
		RunningProgram.start();
		final File log = new File(System.getenv("MELROTRO_BROWSER_LOG"));
		log.delete();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RunningProgram.menuItem(LocaleConstants.HELP_DETAILED_MENU_ITEM).doClick();
				RunningProgram.menuItem(LocaleConstants.INTERNET_DICTIONARY_MENU_ITEM).doClick();
			}
		});
		List<String> urls = null;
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
