package au.com.melrotro;

import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.panel.MelroTro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** MelroTro started once for the tests of a run, the way MelroTro.main starts it, with a wordlist of two entries */
final class RunningProgram {

	/**
	 * Guarded by the class lock. It is set before starting, so a failed start is not retried by
	 * the next test.
	 */
	private static boolean gStarted;

	private RunningProgram() {
	}

	static synchronized void start() throws Exception {
		if (gStarted) {
			return;
		}
		gStarted = true;
		final File directory = Files.createTempDirectory("start").toFile();
		final String path = directory.getAbsolutePath() + File.separator;
		final Database database = new Database(path, "given", null);
		final Wordlist wordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), database);
		// Two entries, so that numberOfWords() > 0 holds in opened().
		for (String word : new String[] { "5)4", "8)B)7*4" }) {
			final Entry entry = new Entry();
			entry.setWord(word);
			entry.setTranslation("word " + word, 101);
			wordlist.addEntry(database.addNewEntry(entry, null));
		}
		wordlist.shutdown();

		// Loading continues after main returns, hence the wait below.
		MelroTro.main(new String[] { path + "given.fsd" });
		// Waits up to 60 seconds, closing message dialogs that would otherwise hold the load up.
		final long giveUp = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < giveUp && !opened()) {
			Thread.sleep(200);
			dismissMessages();
		}
		assertTrue(opened());
	}

	private static boolean opened() {
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		// loaded once its menus are set for it: File > Exit is enabled again
		return MelroTro.getInstance().isVisible() && wordlist != null && wordlist.numberOfWords() > 0
				&& menuItem(LocaleConstants.FILE_EXIT_MENU_ITEM).isEnabled();
	}

	/** presses OK on the messages the program shows (the FoundationHebrew font is not installed here) */
	static void dismissMessages() {
		// Only option-pane dialogs are closed. File dialogs and the program's other windows are
		// left for the tests.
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

	/** the first showing window of the type, waited for */
	static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Tries 300 times at 100 ms, about 30 seconds.
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** a private widget of a panel or window, as its own listeners reach it */
	@SuppressWarnings("unchecked")
	static <T> T widget(Object owner, String name) throws Exception {
		// Climbs through the superclasses, because getDeclaredField sees only the fields a class
		// itself declares. It rethrows NoSuchFieldException once the top class has none.
		for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	/** the first component of the type below the container */
	static <T> T find(Container container, Class<T> type) {
		// Searches depth first and returns null when nothing matches.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			} else if (component instanceof Container) {
				final T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the menu bar's item of that text, in whichever menu or sub menu */
	static JMenuItem menuItem(String text) {
		final JMenuBar bar = MelroTro.getInstance().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			final JMenuItem found = menuItem(bar.getMenu(m), text);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JMenuItem menuItem(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			final JMenuItem item = menu.getItem(i);
			// Sub menus are searched depth first. getItem gives null for separators, hence the
			// null check.
			if (item instanceof JMenu && menuItem((JMenu) item, text) != null) {
				return menuItem((JMenu) item, text);
			} else if (item != null && text.equals(item.getText())) {
				return item;
			}
		}
		return null;
	}
}
