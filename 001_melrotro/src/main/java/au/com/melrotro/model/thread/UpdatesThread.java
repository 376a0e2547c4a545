/*
 * Checks a remote server for an application update, downloads the chosen zip into a local download
 * directory, and can unpack it over the resource path. run() only checks and downloads, then
 * stores the chosen file name and a success flag and notifies the client. update() does the full
 * sequence: choose the file, download, unpack, then delete. JVM-wide proxy and timeout system
 * properties are set when each instance is constructed. Each download loop step calls
 * timeToStop(), which ends the work on a stopIt() request or once the time limit, counted from
 * construction, is passed.
 */
package au.com.melrotro.model.thread;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.ui.UIUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 *   Checks the update server for updates and downloads and unpacks them.
 */
public class UpdatesThread
extends Thread
implements MelroTroThread
{
  private static final String DEFAULT_LOCAL_HOST = "127.0.0.1";

  private static final int UNKNOWN_CONTENT_LENGTH = -1;
  private static final int THIRTY = 30;

  private static final int SIXTY = 60;
  private static final int ONE_THOUSAND = 1000;
  /**
   * 30 × 60 × 1000 = 1,800,000 ms; timeToStop() compares this against time elapsed since
   * gStartTime, which is set when the object is constructed, not when run() starts.
   */
  private static long TIME_OUT = // 30 minutes max
      THIRTY * SIXTY * ONE_THOUSAND;

  private static final String ZIP = "ZIP";

  public static final String LOCAL_UPDATE_DOWNLOAD_SUBDIRECTORY = "UpdateDownload";


  /**
   * The subdirectory name is appended straight onto the resource path with no separator, so the
   * resource path must already end with one.
   */
  public static final String LOCAL_UPDATE_DOWNLOAD_DIRECTORY =
      new StringBuffer().append(ModelUtilities.getResourcePath()).
        append(LOCAL_UPDATE_DOWNLOAD_SUBDIRECTORY).
        toString();

  public static final String UPDATE_MAJOR = "MAJOR";

  private static final String UPDATE_MINOR = "MINOR";

  private static final String UPDATE_BETA = "BETA";

  public static final String UPDATE_WORDLISTS_ETC = "WORDLISTS_ETC";

  public static final String UPDATE_MAYBE = "MAYBE";

  private static final String UPDATE_UP_TO_DATE = "UP_TO_DATE";

  private static final int ONE_HUNDRED_PERCENT = 100;
  private static final int ONE_QUATER_KB = 256;
  private static final int ONE_KB = 1024;
  private static final int TEN_KB = 10 * ONE_KB;

  private static final String PROD_UPDATE_DOWNLOAD_FILE_NAME = "updateDownload.zip";
  private static final String BETA_UPDATE_DOWNLOAD_FILE_NAME = "updateDownloadBeta.zip";

  private static final String UPDATE_DOWNLOAD_URL_DIRECTORY =
      "http://vendor.example/Distribution/UpdateDownload/";

  private boolean gTimeToStop = false;

  private ModalProgressThreadClient gUpdatesProgressClient;
  private String gUpdateFileAvailable;
  private boolean gSuccessfulCheckOrDownload;
  private UpdatesThreadClient gUpdateThreadClient;

  /**
   * Fixed at construction, so a thread created long before it is started has already used up part
   * of its time limit.
   */
  private long gStartTime = (new Date()).getTime();

  private static final String PROXY_AUTHORIZATION = "Proxy-Authorization";
  private static final String PROXY_AUTHORIZATION_BASIC = "Basic";

  public static final String PROXY_PORT = "http.proxyPort";

  public static final String PROXY_HOST = "http.proxyHost";

  public static final String PROXY_SET = "http.proxySet";

  private static final String PROXY_TYPE = "http.proxyType";
  private static final String PROXY_TYPE_4 = "4";

  private static final String CONNECT_TIMEOUT_PROPERTY = "sun.net.client.defaultConnectTimeout";
  /**
   * 30 × 1000 = 30,000 ms, used for both the connect and the read timeout.
   */
  private static final String CONNECT_TIMEOUT = "" + 30 * ONE_THOUSAND;
  private static final String READ_TIMEOUT_PROPERTY = "sun.net.client.defaultReadTimeout";
  private static final String READ_TIMEOUT = "" + 30 * ONE_THOUSAND;

  /**
   * Static, so a password set here is shared by every instance and by both the status check and
   * the download.
   */
  private static String gProxyPassword;

  //-----------------------------------------------------------------------------------------------


  public UpdatesThread(UpdatesThreadClient updateThreadClient)
  {
    // Re-exports on each construction so preference changes made since the last thread apply to
    // the connections this one opens.
    exportProxySettings();
    gUpdateThreadClient = updateThreadClient;
  }


  public static void setProxyPassword(String password)
  {
    gProxyPassword = password;
  }


  /**
   * Loads the password from preferences only on first use; after that the cached value wins, even
   * if preferences change, until setProxyPassword replaces it.
   */
  private static String getProxyPassword()
  {
    if(gProxyPassword == null)
    {
      gProxyPassword = Preferences.getInstance().getProxyPassword();
    }

    return gProxyPassword;
  }

  /**
   * Writes into the JVM system properties, so the settings affect every URL connection in the
   * process, not just this class's.
   */
  public static void exportProxySettings()
  {
    Preferences preferences = Preferences.getInstance();
    System.getProperties().put(PROXY_SET,   preferences.getUseProxy()   + "");

    // Debug
    ModelUtilities.logger(1, PROXY_SET +" "+ preferences.getUseProxy()  );
    // Debug

    System.getProperties().put(PROXY_HOST,  preferences.getProxyHost()      );

    // Debug
    ModelUtilities.logger(1, PROXY_HOST +" "+ preferences.getProxyHost()  );
    // Debug

    System.getProperties().put(PROXY_PORT,  preferences.getProxyPort() + "" );

    // Debug
    ModelUtilities.logger(1, PROXY_PORT +" "+ preferences.getProxyPort()  );
    // Debug

    exportStaticProxySettings();
  }

  private static void exportStaticProxySettings()
  {
    System.getProperties().put(PROXY_TYPE,                PROXY_TYPE_4   );
    System.getProperties().put(CONNECT_TIMEOUT_PROPERTY,  CONNECT_TIMEOUT);
    System.getProperties().put(READ_TIMEOUT_PROPERTY,     READ_TIMEOUT   );
  }

  /**
   * Stops at the first step that returns false. When the chosen name is null or a status word with
   * nothing to fetch, it returns true without touching the network beyond the status check.
   */
  public boolean update(String updateDownloadFile)
  throws IOException
  {
    boolean returnValue = true;

    String updateFile = getUpdateFile(updateDownloadFile);

    if(somethingToDownload(updateFile))
    {
      returnValue = downloadUpdate(updateFile);

      if(returnValue)
      {
        returnValue = unpackUpdate(updateFile);
      }

      if(returnValue)
      {
        returnValue = deleteUpdate(updateFile);
      }
    }
    return returnValue;
  }


  /**
   * True only for a non-null name that is not one of the status words MAJOR, WORDLISTS_ETC or
   * MAYBE, so in practice for a zip file name such as the production or beta one, or any name a
   * caller passes in.
   */
  private boolean somethingToDownload(String updateFile)
  {
    if(  (updateFile != null) &&
        ! (updateFile.equals(  UPDATE_MAJOR)                   ||
           updateFile.equals(  UPDATE_WORDLISTS_ETC)           ||
           updateFile.equals(  UPDATE_MAYBE)  )                ){
      return true;
    }

    return false;
  }

  /**
   * A non-null argument is returned unchanged and no request is made. Otherwise the server reply
   * is read line by line, and the first line holding a keyword decides, checked in the order
   * MAJOR, MINOR, BETA, WORDLISTS_ETC, UP_TO_DATE. MINOR maps to the production zip name and BETA
   * to the beta one. Up to date, or a reply with no keyword, gives null.
   */
  public static String getUpdateFile(String updateDownloadFile)
  throws IOException
  {

		if(updateDownloadFile != null)
    {
      return updateDownloadFile;
    }

    BufferedReader br = null;

    try
    {
			URL updateURL = new URL("http://vendor.example/cgi-bin/update_check.cgi" +
													ModelUtilities.getVersionCheckParameters());

	    ModelUtilities.logger(0, "update request: "+ updateURL.toString());

			URLConnection updateURLConnection = updateURL.openConnection();

			proxyAuthorityIfNeeded(updateURLConnection);

			br = new BufferedReader(new InputStreamReader(updateURLConnection.getInputStream()));

      String inputLine;
			while((inputLine = br.readLine()) != null)
			{
		    ModelUtilities.logger(0, "update reply: "+ inputLine);

        if(ModelUtilities.contains(inputLine, UPDATE_MAJOR))
        {
          return UPDATE_MAJOR;
        }

        if(ModelUtilities.contains(inputLine, UPDATE_MINOR))
        {
          return PROD_UPDATE_DOWNLOAD_FILE_NAME;
        }

        if(ModelUtilities.contains(inputLine, UPDATE_BETA))
        {
          return BETA_UPDATE_DOWNLOAD_FILE_NAME;
        }

        if(ModelUtilities.contains(inputLine, UPDATE_WORDLISTS_ETC))
        {
          return UPDATE_WORDLISTS_ETC;
        }

        if(ModelUtilities.contains(inputLine, UPDATE_UP_TO_DATE))
        {
          // so return null
          return null;
        }
			}
    }
    catch(java.net.UnknownHostException e)
    {
      ModelUtilities.logger(0, e.toString());
      throw new UnknownHostException();
    }
    catch(IOException e)
    {
      ModelUtilities.logger(0, e.toString());
      throw new IOException();
    }
    finally
    {
      FileUtilities.closeNoExceptions(br);
    }

    return null;
  }


	/**
	 *  Assumes Basic proxy authorization
	 */
	private static void proxyAuthorityIfNeeded(URLConnection connection)
	{
		Preferences preferences = Preferences.getInstance();

		if(preferences.getUseProxy() == true)
		{
      ModelUtilities.logger(1, "using proxy");

      // Forms the Basic credential as "user:password" in Base64; for example user "u" and password
      // "p" give "u:p", sent as "Basic dTpw".
      String usernamePassword64 = preferences.getProxyUsername() + ":" + getProxyPassword();

      connection.setRequestProperty(
          PROXY_AUTHORIZATION,
          PROXY_AUTHORIZATION_BASIC +" "+  base64Encode(usernamePassword64));

      // Turn caching off for requests through the proxy
      connection.setUseCaches(false);
		}
		else
		{
      // Debug
      ModelUtilities.logger(1, "not using proxy");
      // Debug
		}
  }

  /**
   * A null name falls back to the production zip name, matching downloadUpdate and unpackUpdate,
   * so all three act on the same file.
   */
  private static boolean deleteUpdate(String updateDownloadFile)
  {
    String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;

    if(updateDownloadFile != null)
    {
      downloadFile = updateDownloadFile;
    }

    File deleteFile = new File(new StringBuffer().
        append(LOCAL_UPDATE_DOWNLOAD_DIRECTORY).append(ModelConstants.FILE_SEPARATOR).append(downloadFile).
        toString());

    return deleteFile.delete();
  }


  public boolean downloadUpdate(String updateDownloadFile)
  throws UnknownHostException
  {
    BufferedInputStream bis  = null;
    BufferedOutputStream bos = null;

    boolean returnValue = true;

    try
    {
      ModelUtilities.logger(0, "check for updates start...");

      String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;

      if(updateDownloadFile != null)
      {
        downloadFile = updateDownloadFile;
      }

      // The server path is the fixed download directory plus the file name, and the local copy
      // uses the same name under the local download directory.
      String serverFile = UPDATE_DOWNLOAD_URL_DIRECTORY + downloadFile;

			ModelUtilities.logger(0, "trying to obtain: "+ serverFile);

			URL updateURL = new URL(serverFile);

			URLConnection updateURLConnection = updateURL.openConnection();

			proxyAuthorityIfNeeded(updateURLConnection);

      int totalBytes = updateURLConnection.getContentLength();

      // A missing content length is reported as UnknownHostException, which the catch below
      // rethrows so run() and update() treat it like an unreachable host.
      if(totalBytes == UNKNOWN_CONTENT_LENGTH)
      {
        throw new UnknownHostException();
      }

      final int ONE_BYTE = 1;
      int bytesRead = 0;

      // The stop checks come before opening the stream and before creating the local file, so a
      // stop request issued during connection setup leaves no partial file.
      yield();

      if(timeToStop())
      {
        return false;
      }


      bis = new BufferedInputStream(updateURLConnection.getInputStream(), 64*ONE_KB);

      yield();

      if(timeToStop())
      {
        return false;
      }

      String localDownloadFilePath = LOCAL_UPDATE_DOWNLOAD_DIRECTORY + ModelConstants.FILE_SEPARATOR + downloadFile;

			ModelUtilities.logger(0, "trying to download to: "+ localDownloadFilePath);

      bos = new BufferedOutputStream(new FileOutputStream(localDownloadFilePath), 64*ONE_KB);

      int c;

      // Copies one byte at a time through 64 KB buffers, checking for a stop after every byte.
      // Returning false here still closes both streams in the finally block, but a partly written
      // file stays on disk.
      while ((c = bis.read()) != -1)
      {
        bos.write(c);
        bytesRead += ONE_BYTE;

        yield();

        if(timeToStop())
        {
          return false;
        }

        // Logs every 10 KB (10,240 bytes), or every 256 bytes when the whole file is 10 KB or
        // less. For example, with totalBytes 20,480, bytesRead 10,240 logs "read 10KB 50%
        // complete."
        if(((bytesRead % TEN_KB) == 0) ||
            (((bytesRead % ONE_QUATER_KB) == 0) && (totalBytes <= TEN_KB)))
        {
          ModelUtilities.logger(0, "read "+ (bytesRead / ONE_KB) +"KB "+ (bytesRead * ONE_HUNDRED_PERCENT) / totalBytes +"% complete.");
        }
      }
		}
    catch(java.net.UnknownHostException e)
    {
      ModelUtilities.logger(0, e.toString());
      throw new UnknownHostException("downloadUpdate()");
    }
    catch(java.io.IOException e)
    {
      ModelUtilities.logger(0, e.toString());
      Exception cause = (Exception) e.getCause();

      if(cause != null)
      {
        ModelUtilities.logger(0, cause.toString());
      }

      returnValue = false;
    }
    finally
    {
      FileUtilities.closeNoExceptions(bis);
      FileUtilities.closeNoExceptions(bos);
    }

    ModelUtilities.logger(0, "check for updates end.");

    return returnValue;
  }


  public static boolean unpackUpdate(String updateDownloadFile)
  {
    ModelUtilities.logger(0, "check for update start.");

    String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;

    if(updateDownloadFile != null)
    {
      downloadFile = updateDownloadFile;
    }

    // Clears the download directory first, except what the ZIP filter keeps, so leftovers from an
    // earlier unpack are not copied over the resources as well.
    boolean success = FileUtilities.recursivelyCleanDirectoryKeeping(LOCAL_UPDATE_DOWNLOAD_DIRECTORY, ZIP);

    if(!success)
    {
      return false;
    }

    success = FileUtilities.unzipRelative(
        LOCAL_UPDATE_DOWNLOAD_DIRECTORY + ModelConstants.FILE_SEPARATOR + downloadFile,
        LOCAL_UPDATE_DOWNLOAD_DIRECTORY);

    ModelUtilities.logger(3, "LOCAL_UPDATE_DOWNLOAD_DIRECTORY: "+ LOCAL_UPDATE_DOWNLOAD_DIRECTORY);

    if(!success)
    {
      return false;
    }

    try
    {
      // Copies the unpacked tree onto the resource path, leaving out what the ZIP filter excludes,
      // so the archive itself is not copied. An IOException here counts as failure.
      success = FileUtilities.recursivelyCopyDirectoryContentsExcluding(LOCAL_UPDATE_DOWNLOAD_DIRECTORY, ModelUtilities.getResourcePath(), ZIP);

      if(!success)
      {
        return false;
      }
    }
    catch(IOException e)
    {
      return false;
    }

    // A second clean removes the unpacked copies and leaves the archive for deleteUpdate to
    // remove.
    success = FileUtilities.recursivelyCleanDirectoryKeeping(LOCAL_UPDATE_DOWNLOAD_DIRECTORY, ZIP);

    if(!success)
    {
      return false;
    }

    ModelUtilities.logger(0, "check for update end.");

    return success;
  }

  /**
   * Does nothing when updates are off in preferences. With no network, or after a stop or time-out
   * following the status check, it returns without calling updateComplete, and in the stop case
   * without setting the success flag. It only downloads and never unpacks.
   */
  public void run()
  {
    if(Preferences.getInstance().getUpdates())
    {
      ModelUtilities.logger(0, "attempting the autoUpdate...");

      boolean success = true;
//------------------------------------------- Update Portion Starts Here ------------------------------------------
      if(!isConnected())
      {
        setSuccessfulCheckOrDownload(false);
        return;
      }

      try
      {
        setUpdateFileAvailable(getUpdateFile(null));

        yield();

        if(timeToStop())
        {
          return;
        }

        if(somethingToDownload(getUpdateFileAvailable()))
        {
          success = downloadUpdate(getUpdateFileAvailable());
        }
      }
      catch(UnknownHostException e)
      {
        success = false;
      }
      catch(IOException e)
      {
        success = false;
      }

      setSuccessfulCheckOrDownload(success);

      // Polls once a second until the client reports its GUI stable, then calls back from this
      // thread; an unstable GUI keeps the thread waiting indefinitely.
      if(gUpdateThreadClient != null)
      {
        // If the GUI isn't yet displayed wait for it to display before calling back
        while(gUpdateThreadClient.isGuiStable() == false)
        {
          UIUtilities.safeSleep(ONE_THOUSAND);
        }

        gUpdateThreadClient.updateComplete();
        return;
      }
    }
    else
    {
      ModelUtilities.logger(0, "AutoUpdate is off ----------- SUGGEST YOU TURN IT ON! ------------");
    }
  }


  /**
   * A null value reads as MAYBE, so an up-to-date reply, which getUpdateFile gives as null,
   * reports MAYBE here and somethingToDownload returns false for it.
   */
  public String getUpdateFileAvailable()
  {
    if(gUpdateFileAvailable == null)
    {
      gUpdateFileAvailable = UPDATE_MAYBE;
    }

    return gUpdateFileAvailable;
  }


  public void setUpdateFileAvailable(String updateFileAvailable)
  {
    gUpdateFileAvailable = updateFileAvailable;
  }


  public boolean getSuccessfulCheckOrDownload()
  {
    return gSuccessfulCheckOrDownload;
  }

  private void setSuccessfulCheckOrDownload(boolean successfulDownload)
  {
    gSuccessfulCheckOrDownload = successfulDownload;
  }

  /**
   * Stop this thread run if needed
   *
   * @return true if the caller should terminate
   */
  protected final boolean timeToStop()
  {
    yield();

    if(((new Date()).getTime() - gStartTime) > TIME_OUT)
    {
      ModelUtilities.logger(0, "update timed out...");

      gTimeToStop = true;
    }

    if(gTimeToStop)
    {
      finish();
    }

    return(gTimeToStop);
  }

  /**
   * Stop this thread run no matter what (resets thread panel)
   *
   */
  protected void finish()
  {
    if(gUpdatesProgressClient != null)
    {
      gUpdatesProgressClient.updateApplication(null);
    }

    gUpdatesProgressClient = null;
  }

  /**
   * Stop the thread, it probably won't stop straight away
   *
   */
  public final void stopIt()
  {
    gTimeToStop = true;
  }

  /**
   * Converts with the platform default charset in both directions, so non-ASCII credentials depend
   * on that charset.
   */
  public static String base64Encode(String string)
  {
    return new String((new Base64()).encode(string.getBytes()));
  }

  public static String base64Decode(String string)
  {
    return new String((new Base64()).decode(string.getBytes()));
  }

  public static boolean isConnected()
  {
    String hostAddress = DEFAULT_LOCAL_HOST;

    try
    {
      hostAddress = InetAddress.getLocalHost().getHostAddress();
    }
    catch(UnknownHostException e)
    {
      ModelUtilities.logger(0, "isConnected(): "+ e);
    }

    boolean isConnected = !hostAddress.equals(DEFAULT_LOCAL_HOST);

    ModelUtilities.logger(0, "isConnected() is "+ isConnected +" localhost: "+ hostAddress);

    return isConnected;
  }
}
