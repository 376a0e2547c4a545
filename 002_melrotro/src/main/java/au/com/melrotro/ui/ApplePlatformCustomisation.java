/*
 * Registers the desktop's About, Preferences, Quit and open-file handlers on OS X and routes each
 * event to the program's own windows and menus. setup calls setHandler once per event. setHandler
 * loads the handler interface by name, builds a dynamic proxy whose every call goes to handle, and
 * passes that proxy to the Desktop setter of the same name, all through reflection. This means no
 * java.awt.desktop type is named in the code. handle chooses what to do from the name of the
 * interface method that was called.
 */
package au.com.melrotro.ui;

import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.state.FSMenuGlobal;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * OS X: the application menu's About, Preferences and Quit, and files opened from the Finder, which FSMenuGlobal leaves
 * out of its own menus there. The handlers are set through reflection: their types are in java.awt.desktop (Java 9 on)
 */
public final class ApplePlatformCustomisation {

	private ApplePlatformCustomisation() {
	}

	public static void setup(String filePathString) {
		ModelUtilities.logger(0, "OS X setup, opened with: " + filePathString);
		setHandler("setAboutHandler", "java.awt.desktop.AboutHandler");
		setHandler("setPreferencesHandler", "java.awt.desktop.PreferencesHandler");
		setHandler("setQuitHandler", "java.awt.desktop.QuitHandler");
		setHandler("setOpenFileHandler", "java.awt.desktop.OpenFilesHandler");
	}

	/**
	 * Any failure is only logged, so the remaining handlers are still set. Failures include a
	 * handler type missing from the runtime (ClassNotFoundException), a Desktop without the
	 * setter, or a setter that throws.
	 */
	private static void setHandler(String setterName, String handlerTypeName) {
		try {
			final Class<?> handlerType = Class.forName(handlerTypeName);
			final Object handler = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[] { handlerType },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							handle(method.getName(), args);
							// The four handler methods return void, so null is the value handed
							// back to the caller.
							return null;
						}
					});
			Desktop.class.getMethod(setterName, handlerType).invoke(Desktop.getDesktop(), handler);
		} catch (Exception e) {
			ModelUtilities.logger(0, "ApplePlatformCustomisation." + setterName + "(): " + e);
		}
	}

	private static void handle(String handlerMethod, Object[] args) throws Exception {
		if ("handleAbout".equals(handlerMethod)) {
			UIUtilities.splashDialog(MelroTro.getInstance(), true);
		} else if ("handlePreferences".equals(handlerMethod)) {
			FSMenuGlobal.getInstance().preferencesWindow();
		} else if ("handleQuitRequestWith".equals(handlerMethod)) {
			MelroTro.getInstance().fileQuitMenu();
		} else if ("openFiles".equals(handlerMethod)) {
			// The OpenFilesEvent is also read through reflection: its getFiles gives the File
			// objects opened from the Finder, and each is opened in turn.
			final List<?> files = (List<?>) args[0].getClass().getMethod("getFiles").invoke(args[0]);
			for (Object file : files) {
				MelroTro.getInstance().openDroppedFile(((File) file).getAbsolutePath());
			}
		}
	}
}
