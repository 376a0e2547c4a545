package au.com.melrotro.ui.java6;

import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.ui.BrowserLauncher;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * The Class Java6UIExtensions. Extensions available to Java 1.6 or better based
 * applications. The extensions offerred here have limited or no functionality
 * on earlier versions of java.
 * 
 * 
 */
public class Java6UIExtensions {
    private Java6UIExtensions() {

    }

    /**
     * Launch browser on URL.
     * 
     * Java 1.6 is required for the Desktop class to be available. If the
     * Desktop launch fails, the Java 1.5 mechanism is tried instead.
     * 
     * @param aURL
     *           the a url, this must be a valid URL in pure form. Note that
     *           Desktop.browse(uri) can be used with files, for example
     *           uri = (new File(".")).toURI()
     * @param anErrorString
     *           the an error string is sent to the logger if the launch fails
     */
    public static void launchBrowserOnURL(String aURL, String anErrorString) {
        try {
            Desktop.getDesktop().browse(new URI(aURL));
        } catch (Throwable t1) {
            ModelUtilities.logger(0, "launchBrowserOnURL(): "
                    + t1);
            ModelUtilities.logger(0, anErrorString);
            ModelUtilities.logger(0, "Requires Java 1.6 or better");
            launchBrowserOnURLJava5(aURL, anErrorString);
        }
        ModelUtilities.logger(0, "URL launched is: " + aURL);
    }

    /**
     * Launch a browser on a URL using the general Java class
     * BrowserLauncher.class.
     * 
     * This provides functionality available under Java 1.5
     * 
     * @param aURL
     *           the a url
     * @param anErrorString
     *           the an error string
     */
    private static void launchBrowserOnURLJava5(String aURL,
            String anErrorString) {
        try {
            BrowserLauncher.openURL(aURL);
        } catch (IOException e) {
            ModelUtilities.logger(0, "launchBrowserOnURLJava5(): "
                    + e);
            ModelUtilities.logger(0, anErrorString);
        }
        ModelUtilities.logger(0, "URL launched is: " + aURL);
    }

}
