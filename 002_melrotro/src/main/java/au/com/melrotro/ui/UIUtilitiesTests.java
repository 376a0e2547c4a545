/*
 * Tests that UIUtilities.appendTextArea keeps a text area to a bounded number of lines, asserting
 * the exact text after each call. setUp forces headless mode after saving the old value, and
 * tearDown restores it.
 */
package au.com.melrotro.ui;

import javax.swing.JTextArea;

import junit.framework.TestCase;

public class UIUtilitiesTests extends TestCase {
	private static final String JAVA_AWT_HEADLESS = "java.awt.headless";
	String existingHeadlessProperty;

	@Override
	public void setUp() {
		// Defaults to an empty string so tearDown always has a non-null value to restore, since
		// setProperty rejects null.
		existingHeadlessProperty = System.getProperty(JAVA_AWT_HEADLESS, "");
		// Avoids a similar exception to: javax.swing.JTextArea.replaceRange
		// Caused by: java.awt.HeadlessException
		System.setProperty(JAVA_AWT_HEADLESS, Boolean.TRUE.toString());
	}

	public void testAppendTailTextArea() throws Exception {
		JTextArea textArea = new JTextArea();
		textArea.setText("1\n23\n456\n");
		assertEquals("1\n23\n456\n", textArea.getText());
		UIUtilities.appendTextArea(textArea, "23", false, 3);
		Thread.yield();
		// The pause gives the text area time to show the change before it is checked.
		Thread.sleep(1000);
		assertEquals("23\n456\n23\n", textArea.getText());
		UIUtilities.appendTextArea(textArea, "1", false, 3);
		Thread.yield();
		Thread.sleep(1000);
		assertEquals("456\n23\n1\n", textArea.getText());
		UIUtilities.appendTextArea(textArea, "45", false, 3);
		Thread.yield();
		Thread.sleep(1000);
		assertEquals("23\n1\n45\n", textArea.getText());

	}

	public void testAppendHeadTextArea() throws Exception {
		JTextArea textArea = new JTextArea();
		textArea.setText("1\n23\n456\n");
		assertEquals("1\n23\n456\n", textArea.getText());
		UIUtilities.appendTextArea(textArea, "23", true, 3);
		Thread.yield();
		Thread.sleep(1000);
		// Head mode puts the new line first; four lines remain and the trailing newline is gone.
		assertEquals("23\n1\n23\n456", textArea.getText());
		UIUtilities.appendTextArea(textArea, "1", true, 3);
		Thread.yield();
		Thread.sleep(1000);
		assertEquals("1\n23\n1\n23", textArea.getText());
		UIUtilities.appendTextArea(textArea, "45", true, 3);
		Thread.yield();
		Thread.sleep(1000);
		assertEquals("45\n1\n23\n1", textArea.getText());

	}

	@Override
	public void tearDown() {
		System.setProperty(JAVA_AWT_HEADLESS, existingHeadlessProperty);
	}
}
