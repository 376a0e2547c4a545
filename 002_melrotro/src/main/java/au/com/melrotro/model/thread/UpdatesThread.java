/*
 * Checks a remote server for an application update and, for the kinds that name a zip on the
 * server, downloads that zip into a local download folder. runBody is the background path: it
 * checks the preference and the network, asks the server, downloads if needed, records the
 * outcome, waits for the client's GUI to be stable and then notifies it. update is a separate path
 * that chains query, download, unpack over the resource directory, and deletion of the archive. A
 * stop flag and a start time shared through timeToStop let stopIt or a 30-minute timeout end the
 * work between steps and between downloaded bytes.
 */
package au.com.melrotro.model.thread;

import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.utilites.NetworkUtilities;
import au.com.melrotro.ui.UIUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;

public class UpdatesThread extends Thread implements MelroTroThread {

	// -------------------------CONSTANTS-----------------------------------------------------------------------------------------------------------

	private static final String DEFAULT_LOCAL_HOST = "127.0.0.1";
	private final static int THIRTY = 30;
	private final static int SIXTY = 60;
	private final static int ONE_THOUSAND = 1000;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, i.e. thirty minutes, measured by timeToStop from gStartTime.
	 */
	private static long TIME_OUT = THIRTY * SIXTY * ONE_THOUSAND;
	private static final String ZIP = "ZIP";

	public static final String LOCAL_UPDATE_DOWNLOAD_SUBDIRECTORY = "UpdateDownload";
	/**
	 * Built once when the class loads, from whatever resource path ModelUtilities reports at that
	 * moment.
	 */
	public static final String LOCAL_UPDATE_DOWNLOAD_DIRECTORY = ModelUtilities.getResourcePath()
			+ LOCAL_UPDATE_DOWNLOAD_SUBDIRECTORY;

	public static final String UPDATE_MAJOR = "MAJOR";
	private static final String UPDATE_MINOR = "MINOR";
	private static final String UPDATE_BETA = "BETA";

	public static final String UPDATE_WORDLISTS_ETC = "WORDLISTS_ETC";

	/**
	 * Reported by getUpdateFileAvailable when no answer is stored; somethingToDownload treats it
	 * like a marker with no file behind it.
	 */
	public static final String UPDATE_MAYBE = "MAYBE";
	private static final String UPDATE_UP_TO_DATE = "UP_TO_DATE";

	private final static int ONE_HUNDRED_PERCENT = 100;
	private final static int ONE_QUATER_KB = 256;
	private final static int ONE_KB = 1024;
	private final static int TEN_KB = 10 * ONE_KB;
	private static final String PROD_UPDATE_DOWNLOAD_FILE_NAME = "updateDownload.zip";
	private static final String BETA_UPDATE_DOWNLOAD_FILE_NAME = "updateDownloadBeta.zip";

	private static final String UPDATE_DOWNLOAD_URL_DIRECTORY = ModelConstants.MELROTRO_URL + "Distribution"
			+ ModelConstants.JAR_FILE_SEPARATOR + "UpdateDownload" + ModelConstants.JAR_FILE_SEPARATOR;

	// -------------------------FIELDS
	// -----------------------------------------------------------------------------------------------------------

	private boolean gTimeToStop = false;

	/**
	 * Holds either a marker string (MAJOR, WORDLISTS_ETC) or a zip file name returned by
	 * getUpdateFile, or null after an up-to-date or unrecognised reply.
	 */
	private String gUpdateFileAvailable;

	private boolean gSuccessfulCheckOrDownload;

	private UpdatesThreadClient gUpdateThreadClient;

	/**
	 * Set at construction, so time spent before start() is called already counts toward TIME_OUT.
	 */
	private long gStartTime = new Date().getTime();

	/**
	 * Static, so one cached value is shared by every instance; setProxyPassword replaces it
	 * directly.
	 */
	private static String gProxyPassword64;

	// ---------------------------------------------------------------------------------------------------------------------------
	public UpdatesThread(UpdatesThreadClient updateThreadClient) {
		NetworkUtilities.exportProxySettings();
		gUpdateThreadClient = updateThreadClient;
	}

	public static void setProxyPassword(String password64) {
		gProxyPassword64 = password64;
	}

	private static String getProxyPassword() {
		if (gProxyPassword64 == null) {
			// Loaded from preferences only while the cache is null; after the first read, later
			// preference changes are not picked up unless setProxyPassword is called.
			gProxyPassword64 = Preferences.getInstance().getProxyPassword();
		}
		return gProxyPassword64;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public boolean update(String updateDownloadFile) throws IOException {
		// Starts true so that a null or marker reply, where nothing is fetched, still reports
		// success; each later step runs only if the one before returned true.
		boolean returnValue = true;
		// A non-null argument skips the server query and is used as the file name.
		String updateFile = getUpdateFile(updateDownloadFile);

		if (somethingToDownload(updateFile)) {
			returnValue = downloadUpdate(updateFile);
			if (returnValue) {
				returnValue = unpackUpdate(updateFile);
			}

			if (returnValue) {
				returnValue = deleteUpdate(updateFile);
			}
		}

		return returnValue;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	private boolean somethingToDownload(String updateFile) {
		// Only actual zip names pass; null (up to date or unrecognised reply) and the marker
		// strings mean there is no file on the server to fetch.
		if (updateFile == null) {
			return false;
		}

		if (updateFile.equals(UPDATE_MAJOR)) {
			return false;
		}

		if (updateFile.equals(UPDATE_WORDLISTS_ETC)) {
			return false;
		}

		if (updateFile.equals(UPDATE_MAYBE)) {
			return false;
		}

		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public static String getUpdateFile(String updateDownloadFile) throws IOException {
		// A caller-supplied name is returned unchanged, with no check against the known names.
		if (updateDownloadFile != null) {
			return updateDownloadFile;
		}

		BufferedReader br = null;
		String pageContent;
		try {
			pageContent = NetworkUtilities.getContentFromUrl(
					ModelConstants.UPDATE_CHECK_URL + ModelUtilities.getVersionCheckParameters(), getProxyPassword())
					.trim();

			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "update reply: " + pageContent);

			// Markers are tested in this order and the first match wins, so a reply containing
			// both MAJOR and BETA yields MAJOR; MINOR and BETA map to zip names, not to
			// themselves.
			if (ModelUtilities.contains(pageContent, UPDATE_MAJOR)) {
				return UPDATE_MAJOR;
			} else if (ModelUtilities.contains(pageContent, UPDATE_MINOR)) {
				return PROD_UPDATE_DOWNLOAD_FILE_NAME;
			} else if (ModelUtilities.contains(pageContent, UPDATE_BETA)) {
				return BETA_UPDATE_DOWNLOAD_FILE_NAME;
			} else if (ModelUtilities.contains(pageContent, UPDATE_WORDLISTS_ETC)) {
				return UPDATE_WORDLISTS_ETC;
			} else if (ModelUtilities.contains(pageContent, UPDATE_UP_TO_DATE)) {
				return null;
			}
		} catch (UnknownHostException e) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, e.toString());
			// UnknownHostException is rethrown as is so callers can tell an unreachable server
			// apart; other I/O errors become a bare IOException whose detail survives only in the
			// log.
			throw e;
		} catch (IOException e) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, e.toString());
			throw new IOException();
		} finally {
			FileUtilities.closeNoExceptions(br);
		}

		// A reply containing none of the markers ends here and is treated the same as UP_TO_DATE.
		return null;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	private static boolean deleteUpdate(String updateDownloadFile) {

		// Null falls back to the production zip name, the same default used by downloadUpdate and
		// unpackUpdate, so all three resolve the same local path.
		String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;
		if (updateDownloadFile != null) {
			downloadFile = updateDownloadFile;
		}

		File deleteFile = new File(LOCAL_UPDATE_DOWNLOAD_DIRECTORY + ModelConstants.FILE_SEPARATOR + downloadFile);
		return deleteFile.delete();
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public boolean downloadUpdate(String updateDownloadFile) throws UnknownHostException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean returnValue = true;
		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "check for updates start...");

		try {
			String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;
			if (updateDownloadFile != null) {
				downloadFile = updateDownloadFile;
			}

			// The file name is appended to the server's distribution directory; the same name is
			// used for the local copy.
			String serverFile = UPDATE_DOWNLOAD_URL_DIRECTORY + downloadFile;
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "trying to obtain: " + serverFile);

			URL updateURL = new URL(serverFile);
			URLConnection updateURLConnection = updateURL.openConnection();

			NetworkUtilities.proxyAuthorityIfNeeded(updateURLConnection, getProxyPassword());

			int totalBytes = updateURLConnection.getContentLength();
			// A content length of -1 means the server gave no length; this is reported as an
			// unknown host so it propagates as an exception rather than a false result.
			if (totalBytes == -1) {
				throw new UnknownHostException();
			}

			Thread.yield();
			// Stop checks come before opening the stream and before creating the local file, so a
			// stop at these points writes nothing.
			if (timeToStop()) {
				return false;
			}

			bis = new BufferedInputStream(updateURLConnection.getInputStream(), ModelConstants.IO_BUFFER_SIZE);

			Thread.yield();
			if (timeToStop()) {
				return false;
			}

			String localDownloadFilePath = LOCAL_UPDATE_DOWNLOAD_DIRECTORY + ModelConstants.FILE_SEPARATOR
					+ downloadFile;
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "trying to download to: " + localDownloadFilePath);
			// Creates the download directory and any missing parents before the output file is
			// opened.
			new File(LOCAL_UPDATE_DOWNLOAD_DIRECTORY).mkdirs();
			bos = new BufferedOutputStream(new FileOutputStream(localDownloadFilePath), ModelConstants.IO_BUFFER_SIZE);

			int c, bytesRead = 0;
			// Copies one byte at a time, yielding and checking timeToStop after each, so a stop or
			// timeout ends the loop within a byte; the finally block still closes both streams.
			while ((c = bis.read()) != -1) {
				bos.write(c);
				bytesRead++;

				Thread.yield();
				if (timeToStop()) {
					return false;
				}

				// Logs every 10 KB, or every 256 bytes when the whole file is 10 KB or less; e.g.
				// totalBytes 4096 logs at 256, 512, ... and at 2048 prints "read 2KB 50%
				// complete."
				if ((bytesRead % TEN_KB == 0) || (((bytesRead % ONE_QUATER_KB == 0) && (totalBytes <= TEN_KB)))) {
					ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "read " + bytesRead / ONE_KB + "KB "
							+ bytesRead * ONE_HUNDRED_PERCENT / totalBytes + "% complete.");
				}
			}
		} catch (UnknownHostException e) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, e.toString());
			// Host failures are rethrown with the method name as the message; every other I/O
			// failure only logs and returns false.
			throw new UnknownHostException("downloadUpdate()");
		} catch (IOException e) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, e.toString());
			Exception cause = (Exception) e.getCause();
			if (cause != null) {
				ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, cause.toString());
			}
			returnValue = false;
		} finally {
			FileUtilities.closeNoExceptions(bis);
			FileUtilities.closeNoExceptions(bos);
		}
		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "check for updates end.");
		return returnValue;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public static boolean unpackUpdate(String updateDownloadFile) {
		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "check for update start.");

		String downloadFile = PROD_UPDATE_DOWNLOAD_FILE_NAME;
		if (updateDownloadFile != null) {
			downloadFile = updateDownloadFile;
		}

		// Run with the ZIP filter before unzipping; the copy step below excludes the same filter.
		boolean success = FileUtilities.recursivelyCleanDirectoryKeeping(LOCAL_UPDATE_DOWNLOAD_DIRECTORY, ZIP);
		if (!success) {
			return false;
		}

		success = FileUtilities.unzipRelative(LOCAL_UPDATE_DOWNLOAD_DIRECTORY + ModelConstants.FILE_SEPARATOR
				+ downloadFile, LOCAL_UPDATE_DOWNLOAD_DIRECTORY);

		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_3, "LOCAL_UPDATE_DOWNLOAD_DIRECTORY: "
				+ LOCAL_UPDATE_DOWNLOAD_DIRECTORY);

		if (!success) {
			return false;
		}

		try {
			// Copies the unpacked tree into the resource directory, skipping entries matching ZIP,
			// then the directory is cleaned again so only the filtered entries remain.
			success = FileUtilities.recursivelyCopyDirectoryContentsExcluding(LOCAL_UPDATE_DOWNLOAD_DIRECTORY,
					ModelUtilities.getResourcePath(), ZIP);
			if (!success) {
				return false;
			}
		} catch (IOException e) {
			// Copy failures are returned as false rather than thrown, unlike downloadUpdate.
			return false;
		}

		success = FileUtilities.recursivelyCleanDirectoryKeeping(LOCAL_UPDATE_DOWNLOAD_DIRECTORY, ZIP);
		if (!success) {
			return false;
		}

		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "check for update end.");
		return success;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	@Override
	public void run() {
		// Delegates so the same work can also be run synchronously by calling runBody directly.
		runBody();
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public void runBody() {
		NetworkUtilities.exportProxySettings();
		// With the preference off nothing is checked, the success flag keeps its default false,
		// and the client is never notified.
		if (Preferences.getInstance().getUpdates()) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "attempting the autoUpdate...");
			boolean success = true;

			// Without a network the method returns before notifying the client.
			if (!isConnected()) {
				setSuccessfulCheckOrDownload(false);
				return;
			}

			try {
				// Passing null forces a fresh query to the server; a null answer is later reported
				// by getUpdateFileAvailable as MAYBE.
				setUpdateFileAvailable(getUpdateFile(null));
				Thread.yield();
				// A stop here returns without recording success or notifying the client.
				if (timeToStop()) {
					return;
				}
				if (somethingToDownload(getUpdateFileAvailable())) {
					// Only the download happens on this path; unpacking and deleting the archive
					// are left to unpackUpdate or update.
					success = downloadUpdate(getUpdateFileAvailable());
				}
			} catch (UnknownHostException e) {
				success = false;
			} catch (IOException e) {
				success = false;
			}

			// Stays true when there was nothing to download, so true means the check itself
			// worked.
			setSuccessfulCheckOrDownload(success);
			if (gUpdateThreadClient != null) {
				// Polls once per second with no upper limit until the client reports a stable GUI,
				// then calls updateComplete.
				while (!gUpdateThreadClient.isGuiStable()) {
					UIUtilities.safeSleep(ONE_THOUSAND);
				}
				gUpdateThreadClient.updateComplete();
			}
		} else {
			ModelUtilities
					.logger(ModelConstants.DEBUG_LEVEL_0, "AutoUpdate is off ----------- SUGGEST YOU TURN IT ON! ------------");
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public String getUpdateFileAvailable() {
		// A null answer is replaced by MAYBE and stored, so later calls return MAYBE until
		// setUpdateFileAvailable changes it.
		if (gUpdateFileAvailable == null) {
			gUpdateFileAvailable = UPDATE_MAYBE;
		}
		return gUpdateFileAvailable;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public void setUpdateFileAvailable(String updateFileAvailable) {
		gUpdateFileAvailable = updateFileAvailable;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public boolean getSuccessfulCheckOrDownload() {
		return gSuccessfulCheckOrDownload;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	private void setSuccessfulCheckOrDownload(boolean successfulDownload) {
		gSuccessfulCheckOrDownload = successfulDownload;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	protected final boolean timeToStop() {
		Thread.yield();
		// Elapsed time is measured from construction; once the flag is set it is never cleared, so
		// every later call also returns true.
		if (new Date().getTime() - gStartTime > TIME_OUT) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "update timed out...");
			gTimeToStop = true;
		}
		if (gTimeToStop) {
			// finish only writes a log line, and it runs on every call that finds the flag set.
			finish();
		}
		return gTimeToStop;

	}

	// ---------------------------------------------------------------------------------------------------------------------------
	private void finish() {
		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, this.getName() +  ".finish()");
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public final void stopIt() {
		// Takes effect only at the next timeToStop check, i.e. between steps or after the next
		// downloaded byte.
		gTimeToStop = true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	public static boolean isConnected() {
		// Kept when the local host lookup fails, which makes the method report no connection.
		String hostAddress = DEFAULT_LOCAL_HOST;
		try {
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "isConnected(): " + e);
		}

		// only the loopback address means there is no network
		boolean isConnected = !hostAddress.equals(DEFAULT_LOCAL_HOST);
		ModelUtilities.logger(ModelConstants.DEBUG_LEVEL_0, "isConnected() is " + isConnected + " localhost: "
				+ hostAddress);
		return isConnected;

	}
	// ---------------------------------------------------------------------------------------------------------------------------
}
