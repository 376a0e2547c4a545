package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.fileop.list.ImportWordlistWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Through the program's start path, under Xvfb */
public class StartAndDialogTest {

	private static boolean gStarted;

	@Test
	public void startOpensTheMainWindowWithItsTabsAndTheWordlistGiven() throws Exception {
		startWithAWordlist();
		assertEquals(2, MelroTro.getInstance().getWordlist().numberOfWords());

		final List<String> tabs = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final JTabbedPane pane = find(MelroTro.getInstance().getContentPane());
				for (int i = 0; i < pane.getTabCount(); i++) {
					tabs.add(pane.getTitleAt(i));
				}
			}
		});
		assertEquals(7, tabs.size());
		assertEquals("Tutor", tabs.get(0).trim());
		assertEquals("Messager", tabs.get(6).trim());
	}

	private static synchronized void startWithAWordlist() throws Exception {
		if (gStarted) {
			return;
		}
		gStarted = true;
		final File directory = Files.createTempDirectory("start").toFile();
		final String path = directory.getAbsolutePath() + File.separator;
		final Database database = new Database(path, "given", null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		for (String word : new String[] { "5)4", "8)B)7*4" }) {
			final Entry entry = new Entry();
			entry.setWord(word);
			entry.setTranslation("word " + word, 101);
			wordlist.addEntry(database.addNewEntry(entry, null));
		}
		wordlist.shutdown();

		MelroTro.main(new String[] { path + "given.fsd" });
		final long giveUp = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < giveUp && !opened()) {
			Thread.sleep(200);
			dismissMessages();
		}
		assertTrue(opened());
	}

	/** presses OK on the messages the start shows (the FoundationHebrew font is not installed here) */
	private static void dismissMessages() {
		for (final Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						window.dispose();
					}
				});
			}
		}
	}

	private static boolean opened() {
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		return MelroTro.getInstance().isVisible() && wordlist != null && wordlist.numberOfWords() > 0;
	}

	private static JTabbedPane find(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTabbedPane) {
				return (JTabbedPane) component;
			} else if (component instanceof Container) {
				final JTabbedPane found = find((Container) component);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void cancellingAFileOperationWindowTellsItsClient() throws Exception {
		startWithAWordlist();
		final List<Object> dismissed = new ArrayList<Object>();
		final DialogClient client = new DialogClient() {
			public void dialogDismissed(Object source) {
				dismissed.add(source);
			}
		};
		// the window is modal: it is shown from the event queue, and closed from here once it shows
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ImportWordlistWindow.getInstance(client, null);
			}
		});
		Window shown = null;
		for (int i = 0; i < 300 && shown == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof ImportWordlistWindow && window.isShowing()) {
					shown = window;
				}
			}
		}
		final Window window = shown;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(window.isShowing());
		assertEquals(1, dismissed.size());
	}
}
