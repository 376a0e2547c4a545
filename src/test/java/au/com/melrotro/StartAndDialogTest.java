/*
 * Checks the main window that the shared program opens and the cancel path of a modal file window.
 * Both tests call RunningProgram.start, so whichever runs first starts the program, and they read
 * Swing state and send events on the event thread.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import au.com.melrotro.ui.DialogClient;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.window.fileop.list.ImportWordlistWindow;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Through the program's start path, under Xvfb */
public class StartAndDialogTest {

	@Test
	public void startOpensTheMainWindowWithItsTabsAndTheWordlistGiven() throws Exception {
		RunningProgram.start();
		// Two words, as RunningProgram writes them into the wordlist given at start.
		assertEquals(2, MelroTro.getInstance().getWordlist().numberOfWords());

		final List<String> tabs = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// find returns the first tabbed pane in a depth-first search of the content pane;
				// titles are trimmed before they are compared.
				final JTabbedPane pane = RunningProgram.find(MelroTro.getInstance().getContentPane(), JTabbedPane.class);
				for (int i = 0; i < pane.getTabCount(); i++) {
					tabs.add(pane.getTitleAt(i).trim());
				}
			}
		});
		assertEquals(7, tabs.size());
		assertEquals("Tutor", tabs.get(0));
		assertEquals("Messager", tabs.get(6));
	}

	@Test
	public void cancellingAFileOperationWindowTellsItsClient() throws Exception {
		RunningProgram.start();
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
		// Waits up to 30 seconds for the window to show, while the invokeLater above keeps the
		// modal call off this thread.
		final ImportWordlistWindow window = RunningProgram.showing(ImportWordlistWindow.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A closing event sent to the window must hide it and tell the client exactly
				// once.
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(window.isShowing());
		assertEquals(1, dismissed.size());
	}
}
