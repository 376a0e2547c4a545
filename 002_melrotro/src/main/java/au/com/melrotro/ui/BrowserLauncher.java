/*
 * Chooses a launch command from the os.name property: open on Mac, rundll32's URL handler on
 * Windows, otherwise the first Unix browser command that can be started.
 */
package au.com.melrotro.ui;

import java.io.IOException;

/**
 * Opens a URL in the platform's browser where java.awt.Desktop cannot
 */
public final class BrowserLauncher {

	private static final String[] UNIX_BROWSERS = { "xdg-open", "sensible-browser", "firefox", "chromium", "mozilla" };

	private BrowserLauncher() {
	}

	public static void openURL(String url) throws IOException {
		final String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("mac")) {
			Runtime.getRuntime().exec(new String[] { "open", url });
		} else if (os.startsWith("windows")) {
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
		} else {
			IOException failure = null;
			// exec throws IOException when a program can't be found, so the first command that
			// starts wins; the last failure is rethrown when none does.
			for (String browser : UNIX_BROWSERS) {
				try {
					Runtime.getRuntime().exec(new String[] { browser, url });
					return;
				} catch (IOException e) {
					failure = e;
				}
			}
			throw failure;
		}
	}
}
