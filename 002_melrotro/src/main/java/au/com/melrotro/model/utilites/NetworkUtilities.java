/*
 * Copies proxy choices from the shared Preferences singleton into JVM-wide system properties,
 * along with a fixed proxy type and connect and read timeouts, so these values are visible to
 * every other reader of System properties in the process. getServerRemoteHostNoException calls
 * getServerRemoteHost, which calls getContentFromUrl; that opens the connection and passes it to
 * proxyAuthorityIfNeeded, which adds a Basic Proxy-Authorization header built with base64Encode
 * when the proxy preference is on. The remaining helpers are plain string functions that slice a
 * URI into its stem and query parameters and escape or unescape four HTML characters.
 */
package au.com.melrotro.model.utilites;

import au.com.melrotro.model.Preferences;

import com.sun.istack.NotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.commons.codec.binary.Base64;

/*
Class NetworkUtilities

Proxy settings, url content fetching and url parsing helpers.
*/
public class NetworkUtilities 
{

    /**
     * Header name set on the connection by proxyAuthorityIfNeeded, paired with the Basic scheme
     * below.
     */
    private static final String PROXY_AUTHORIZATION                         = "Proxy-Authorization";
    private static final String PROXY_AUTHORIZATION_BASIC                   = "Basic";
    public static final String PROXY_PORT                                   = "http.proxyPort";
    public static final String PROXY_HOST                                   = "http.proxyHost";
    public static final String PROXY_SET                                    = "http.proxySet";
    private static final String PROXY_TYPE                                  = "http.proxyType";

    /**
     * Fixed value written under http.proxyType by exportStaticProxySettings.
     */
    private static final String PROXY_TYPE_4                                = "4";
    
    private static final String CONNECT_TIMEOUT_PROPERTY                    = "sun.net.client.defaultConnectTimeout";
    /**
     * Both timeouts are in milliseconds, so 30000 is 30 seconds; they are kept as strings because
     * they are stored as system property values.
     */
    private static final String CONNECT_TIMEOUT                             = "30000";

    private static final String READ_TIMEOUT_PROPERTY                       = "sun.net.client.defaultReadTimeout";
    private static final String READ_TIMEOUT                                = "30000";

    public static final int UNKNOWN_CONTENT_LENGTH                          = -1;

    /**
     * Returned by getServerRemoteHostNoException when the lookup fails, so callers can compare
     * against it instead of handling an exception.
     */
    private static final String UNKNOWN_HOST                                = "UNKNOWNHOST";    // return when no valid host known

    public static boolean checkPort(
        String host,
        int port)
    {
        // Stays false for any IOException, including UnknownHostException, which is a subclass;
        // the socket is closed as soon as it is opened, so the result only shows whether a TCP
        // connect succeeded.
        boolean isOK = false;
        try (Socket socket = new Socket(host, port)) {
            isOK = true;
        }
        catch (IOException e) {
        }

        return isOK;
    }

    public static void exportProxySettings()
    {
        final Preferences preferences = Preferences.getInstance();

        final String proxySet = PROXY_SET;
        // Boolean and int preferences are turned into strings by concatenation, so true becomes
        // "true" and port 8080 becomes "8080".
        System.getProperties().put(proxySet, preferences.getUseProxy() + "");
        ModelUtilities.logger(1, proxySet + " " + preferences.getUseProxy());

        final String proxyHost = PROXY_HOST;
        System.getProperties().put(proxyHost, preferences.getProxyHost());
        ModelUtilities.logger(1, proxyHost + " " + preferences.getProxyHost());

        final String proxyPort = PROXY_PORT;
        System.getProperties().put(proxyPort, preferences.getProxyPort() + "");
        ModelUtilities.logger(1, proxyPort + " " + preferences.getProxyPort());


        // The static settings are applied on every call, whether or not the proxy is in use.
        exportStaticProxySettings();
    }

    private static void exportStaticProxySettings()
    {
        final String proxyType = PROXY_TYPE;
        System.getProperties().put(proxyType, PROXY_TYPE_4);
        
        final String connectTimeoutProperty = CONNECT_TIMEOUT_PROPERTY; // connect timeout - milliseconds
        System.getProperties().put(connectTimeoutProperty, CONNECT_TIMEOUT);
        final String readTimeoutProperty = READ_TIMEOUT_PROPERTY;       // read timeout - milliseconds
        System.getProperties().put(readTimeoutProperty, READ_TIMEOUT);
    }

    public static void proxyAuthorityIfNeeded(
        URLConnection urlConnection, 
        String proxyPassword64)
    {
        final Preferences preferences = Preferences.getInstance();

        if (preferences.getUseProxy()) {

            ModelUtilities.logger(1, "using proxy");

            // The password is joined to the username and the whole pair is encoded once; for
            // example user "u" and password "p" give "u:p", encoded "dTpw", and the header "Basic
            // dTpw".
            final String usernamePassword64 = preferences.getProxyUsername() + ":" + proxyPassword64;
            ModelUtilities.logger(1, "usernamePassword: " + preferences.getProxyUsername() + ":<hidden>");    
            urlConnection.setRequestProperty( PROXY_AUTHORIZATION, PROXY_AUTHORIZATION_BASIC  +  " " + base64Encode(usernamePassword64));        
            // URLConnection only accepts this before it connects, which is why this runs before
            // getInputStream in getContentFromUrl.
            urlConnection.setUseCaches(false);        
            ModelUtilities.logger(1, "base64Encode(usernamePassword64): <hidden>");
        }
        else {
            ModelUtilities.logger(1, "not using proxy");
        }
    }

    public static String base64Encode(
        String string)
    {
        // Both String conversions use the platform default charset.
        String base64 = new String((new Base64()).encode(string.getBytes()));
        return base64;
    }

    public static String base64Decode(
        String string)
    {
        String base64 = new String((new Base64()).decode(string.getBytes()));
        return base64;
    }

    public static String getContentFromUrl(
            String urlString,
            String proxyPassword
    ) throws UnknownHostException, IOException
    {
        // Each line is appended with "\n", so the result ends with a newline whenever any line was
        // read, whatever terminator the server sent.
        String pageContent = "";
        java.io.BufferedReader reader = null;

        try {
            final URL url = new URL(urlString);
            ModelUtilities.logger(0, "getContentFromUrl: " + url.toString());

            URLConnection urlConnection = url.openConnection();

            NetworkUtilities.proxyAuthorityIfNeeded(urlConnection, proxyPassword);

            // create a reader object for reading from the connection
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String replyLine;
            while ((replyLine = reader.readLine()) != null) {
                ModelUtilities.logger(0, "getContentFromUrl replyline: " + replyLine);
                pageContent += replyLine + "\n";
            }
        } catch (IOException e) {
            // The exception is logged and rethrown unchanged; the finally block still closes the
            // reader, which is still null if the failure came before it was created.
            ModelUtilities.logger(0, "getContentFromUrl: " + e);
            throw e;
        } finally {
            FileUtilities.closeNoExceptions(reader);
        }

        return pageContent;
    }

    /**
     * asks the redirect page for the chat server host, throws IOException on failure
     */
    public static String getServerRemoteHost(
    ) throws IOException{
        String string = null;
        // trim removes the trailing newline that getContentFromUrl appends to the last line.
        string = getContentFromUrl("http://vendor.example/cgi-bin/redirect.cgi?page=chatServerHost", Preferences.getInstance().getProxyPassword()).trim();
    return string;
    }

    /**
     * returns UNKNOWN_HOST if failure
     */
    public static String getServerRemoteHostNoException(
    ) {
        // Preset so the catch path returns the sentinel.
        String string = UNKNOWN_HOST;
        try {
            string = getServerRemoteHost();
        } catch (IOException e) {
            ModelUtilities.logger(0, "getServerRemoteHostNoException: " + e);
            ModelUtilities.logger(0, "returning: " + string + " anyway.");
        }
        return string;
    }

    /**
     * Works on a lowercased copy of the URI, so the value comes back lowercased; for parameter
     * "uid" and "/a?UID=789&x=1" it finds "uid" after the "?", starts after the next "=" and stops
     * at "&", giving "789". It returns null when there is no "?" or the name is not found.
     */
    public static String getURLParameter(
        String parameter,        // e.g. parameterRequired_UID = 789
        String uriTarget)
    {
        // lower case
        String uri = uriTarget.toLowerCase();
        String value = null;
        int parameterStart = uri.indexOf("?");       // is any parameter part of the page
        if (parameterStart != -1) {
            parameterStart = uri.indexOf(parameter.toLowerCase(), parameterStart);
            if (parameterStart != -1) {
                parameterStart = uri.indexOf("=", parameterStart) + 1;
                int parameterEnd = uri.indexOf("&", parameterStart);
                if (parameterEnd == -1){
                    parameterEnd = uri.length();
                }
                value = uri.substring(parameterStart, parameterEnd);
            }
        }
        return value;
    }

    /**
     * 
     * @param uriTarget eg  /universal/invite/chatBrochure.html?productId=11&invite=waaa
     * @return chatBrochure.html
     */

    public static String getURLStem(
            @NotNull
            String uriTarget) {
        String uri = uriTarget;
        String value = null;
        int parameterStart;
        
        // Skips past the first three "/" characters; for
        // "/universal/invite/chatBrochure.html?productId=11" they are at 0, 10 and 17, so the
        // start is 18 and the end is the "?" at 35, giving "chatBrochure.html".
        parameterStart = uri.indexOf("/")+1;
        parameterStart = uri.indexOf("/", parameterStart)+1;
        parameterStart = uri.indexOf("/", parameterStart)+1;

        int parameterEnd = uri.indexOf("?");
        if (parameterEnd == -1){
            parameterEnd = uri.length();
        }
        value = uri.substring(parameterStart, parameterEnd);
        return value;
    }

    /**
     * 
     * @param uriTarget eg  /universal/invite/chatBrochure.html?productId=11&invite=waaa
     * @return productId=11&invite=waaa or an empty string
     */
    public static String getURLParameters(
            @NotNull
            String uriTarget) {
        String value = "";
        // lastIndexOf means that when there is more than one "?", only the text after the last one
        // is returned.
        int parameterStart = uriTarget.lastIndexOf("?");
        if (parameterStart != -1) {
            value = uriTarget.substring(parameterStart+1);
        }
        return value;
    }

    // HTML encoding of the characters <, >, " and '

    public static String encodeProblemHtml(
        String html) {
        // For example "<b>" becomes "&lt;b&gt;"; the final trim also drops leading and trailing
        // whitespace from the result.
        String returnString = html.replace("<", "&lt;");
        returnString = returnString.replace(">", "&gt;");
        returnString = returnString.replace("\"", "&quot;");
        returnString = returnString.replace("'", "&#39;");
        return returnString.trim();       // zap anything wrong at the  beginning or end of string just in case
    }

    public static String decodeProblemHtml(
        String html) {
        // Reverses the four entities produced by encodeProblemHtml, then trims in the same way.
        String returnString = html.replace("&lt;", "<");
        returnString = returnString.replace("&gt;", ">");
        returnString = returnString.replace("&quot;", "\"");
        returnString = returnString.replace("&#39;", "'");
        return returnString.trim();       // zap anything wrong at the  beginning or end of string just in case
    }
}
