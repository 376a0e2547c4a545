package au.com.melrotro.model.db;

import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.standalone.ModelConstants;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nullable;

/**
 * Provides basic hypersonic database functionality along with schema handling.
 */
public class HypersonicDatabase {

    /**
     * Path to HyperSonic SQL lib.
     */
    public static final String JDBC_DRIVER_CLASS = "org.hsqldb.jdbcDriver";

    /**
     * Admin user name. Set to HyperSonic default
     */
    public static final String ADMIN_USERNAME = "sa"; //$NON-NLS-1$

    /**
     * Admin user password. Set to HyperSonic default
     */
    public static final String ADMIN_PASSWORD = ""; //$NON-NLS-1$

    /**
     * Database prefix.
     */
    public static final String DATABASE_PREFIX = "words"; //$NON-NLS-1$

    /**
     * Database dot script. Set to HyperSonic default
     */
    public static final String DATABASE_DOT_SCRIPT = ".script"; //$NON-NLS-1$
    /**
     * The connection URL is built as this prefix, then the temp directory, then DATABASE_PREFIX,
     * then the encoding property.
     */
    private static final String JDBC_HSQLDB_FILE = "jdbc:hsqldb:file:";
    private static final String TEXTDB_ENCODING_UTF_8 = ";textdb.encoding=UTF-8";
    private static final String LOCK_SUFFIX = ".lck";

    /**
     * Pre Schema File (drops all things).
     */
    public static final String PRE_SCHEMA = "preschema.sql";

    /**
     * Schema File.
     */
    public static final String SCHEMA = "schema.sql";  //$NON-NLS-1$

    /**
     * Schema Update File from 3.0.0 -> 3.0.6
     */
    public static final String SCHEMA_UPDATE_3_0_0_3_0_6 = "schema_update_3.0.0_3.0.6.sql";
    /**
     * Open connection to the unzipped copy; shutdown() sets it to null, and any later call that
     * uses it throws NullPointerException.
     */
    private Connection gConnection;
    /**
     * Full path of the .fsd archive, which is the only copy kept once shutdown() has cleaned up.
     */
    private String gFSDatabaseFile;
    private String gFSDatabaseTempFileDirectory;
    private String gFSDatabaseTempFileParentDirectory;

//////////////// Connection Methods

    /**
     * Creates a blank hypersonic database in the filesystem temp directory if none exists.
     * <p/>
     * If one exists unzips it to the temp directory.
     *
     * @param absoluteDirectoryPath - Directory path we are saving to
     * @param dbName                - Named Database
     * @param serverUser            - optional server user
     * @throws Exception - Any unforeseen Exceptions
     */
    public HypersonicDatabase(String absoluteDirectoryPath, String dbName, @Nullable String serverUser) throws Exception {
        // Loading the driver first means a missing hsqldb jar fails here, before any temp files
        // are deleted or written.
        Class.forName(JDBC_DRIVER_CLASS);

        gFSDatabaseTempFileParentDirectory = ModelUtilities.getResourcePath();
        // A server user replaces the resource path entirely; it is not appended to it.
        if (serverUser != null) {
            gFSDatabaseTempFileParentDirectory = ImageServer.getDirectoryForWordlistUser(serverUser);
        }

        gFSDatabaseTempFileParentDirectory = gFSDatabaseTempFileParentDirectory
                + ModelConstants.DATABASE_TEMP_SUBDIRECTORY;
        gFSDatabaseTempFileDirectory = gFSDatabaseTempFileParentDirectory
                + dbName + ModelConstants.FILE_SEPARATOR;

        // Clearing leftovers from an earlier session first keeps stale files from mixing with the
        // unzipped or newly created database.
        cleanup();

        // The directory is joined without a separator, so absoluteDirectoryPath must already end
        // with one.
        gFSDatabaseFile = absoluteDirectoryPath + dbName + ".fsd";

        if (new File(getDatabaseFile()).exists()) {
            // unzip file to temp dir
            new File(gFSDatabaseTempFileParentDirectory).mkdirs();
            // Unzipping relative to the parent lets the archive's top directory land beside other
            // databases' temp directories.
            FileUtilities.unzipRelative(getDatabaseFile(), gFSDatabaseTempFileParentDirectory);

            // The first directory reported is taken as the one the unzip produced; an empty list
            // throws IndexOutOfBoundsException.
            List<String> directories = FileUtilities.getLatestDirectoriesCreated();

            // The archive's directory can carry another name than dbName; it is moved to the
            // expected name because the connection URL is built from that name.
            renameDatabaseDirectoryIfNeeded(gFSDatabaseTempFileDirectory, directories.get(0));

            // A lock file archived by a session that never shut down is removed before this copy
            // is opened.
            cleanLock(gFSDatabaseTempFileDirectory + DATABASE_PREFIX + LOCK_SUFFIX);

            connect();

            ModelUtilities.logger(3, "opened existing database...");
        } else {
            connect();
            // Only a new database gets the schema; an existing one opens as stored and is brought
            // up to date through upgradeTo306().
            hsqldbUpdate(getSchemaString());
            ModelUtilities.logger(3, "created new database...");
        }
    }

    private void renameDatabaseDirectoryIfNeeded(String normalisedTempDirectory, String actualTempDirectory) {
        if (!normalisedTempDirectory.equals(actualTempDirectory)) {
            // The result is only logged; when the rename fails, the connection still goes to the
            // expected path.
            boolean renamedOK = new File(actualTempDirectory).renameTo(new File(normalisedTempDirectory));
            ModelUtilities.logger(0, "renamed: " + actualTempDirectory + " -> " + normalisedTempDirectory
                    + " OK: " + renamedOK);
        }
    }

    private void cleanLock(String possibleLockFileAbsolutePath) {
        File lockFile = new File(possibleLockFileAbsolutePath);
        if (lockFile.exists()) {
            if (lockFile.delete()) {
                ModelUtilities.logger(0, "cleaned lockfile: " + lockFile);
            }
        }
    }

    /**
     * Connect to the database.
     *
     * @throws SQLException - throws SQLExceptions
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("Dm")
    public void connect() throws SQLException {
        gConnection = DriverManager.getConnection(getConnectionUrl(), ADMIN_USERNAME, ADMIN_PASSWORD);
    }

    /**
     * Get() the database connect URL to use.
     *
     * @return connection Url
     */
    public String getConnectionUrl() {
        // For example, with temp directory ".../mydb/" this gives
        // "jdbc:hsqldb:file:.../mydb/words;textdb.encoding=UTF-8".
        return JDBC_HSQLDB_FILE + gFSDatabaseTempFileDirectory + DATABASE_PREFIX + TEXTDB_ENCODING_UTF_8;
    }

    /**
     * Get() the database file Full file name to use.
     *
     * @return database file
     */
    public String getDatabaseFile() {
        return gFSDatabaseFile;
    }

    /**
     * Get() the database location.
     *
     * @return database temp file directory
     */
    public String getDatabaseTempFileDirectory() {
        return gFSDatabaseTempFileDirectory;
    }

    /**
     * Write the database information to disk.
     *
     * @return boolean if it saved properly
     */
    public boolean save() {
        // Calls checkpoint first
        boolean worked = true;
        // The checkpoint must finish before zipping so the files on disk hold every change; if it
        // fails, nothing is zipped and false is returned.
        try {
            checkpoint();
        } catch (SQLException e) {
            worked = false;
        }

        if (worked) {
            // Zipping relative to the parent keeps the dbName directory inside the archive, which
            // is the layout the constructor unzips.
            worked = FileUtilities.relativeZip(getDatabaseTempFileDirectory(), getDatabaseFile(), true,
                    gFSDatabaseTempFileParentDirectory, false);
        }

        return worked;
    }

    /**
     * Cleans up (removes) any temp files from this or a previous session.
     */
    private void cleanup() {
        // Only this database's directory is deleted; other databases under the same parent are
        // left alone.
        FileUtilities.recursivelyDelete(gFSDatabaseTempFileDirectory);
    }

    /**
     * Shutdown, Save, close connections and cleanup temp directory.
     *
     * @throws SQLException - if one of the SQL ops has an issue
     */
    public void shutdown() throws SQLException {
        // Connection must be properly closed! use the SHUTDOWN SQL command
        if (!save()) {
            // A failed save throws before SHUTDOWN, so the connection stays open and the temp
            // files stay in place.
            throw new SQLException("database save failed: " + getDatabaseFile());
        }

        Statement st = gConnection.createStatement();
        // After SHUTDOWN the connection can no longer be used, so it is closed and dropped.
        st.execute("SHUTDOWN");
        st.close();
        gConnection.close();
        gConnection = null;

        // Runs only after a successful save, so removing the temp files leaves the .fsd as the
        // complete copy.
        cleanup();
    }

    /**
     * Flushes the database contents to disk, compacting the size of the file.
     *
     * @throws SQLException - if one of the SQL ops has an issue
     */
    public void checkpoint() throws SQLException {
        Statement st = gConnection.createStatement();
        st.execute("CHECKPOINT DEFRAG");
        st.close();
    }

    /**
     * Get schema to create the database.
     *
     * @return String
     */
    public static String getSchemaString() {
        Vector<String> excludeVector = new Vector<String>();
        excludeVector.add("drop constraint");
        excludeVector.add("drop table");
        excludeVector.add("--");

        // The drop lines are excluded because a new database has nothing to drop. Comment lines
        // are excluded from both scripts.
        String preSchema = ModelUtilities.filterLinesMatching(ModelUtilities.fileToString(ModelUtilities
                .getResourcePath() + PRE_SCHEMA), excludeVector);

        String schema = ModelUtilities.filterLinesMatching(ModelUtilities.fileToString(ModelUtilities
                .getResourcePath() + SCHEMA), excludeVector);
        // The pre-schema comes first; the test expects "SET WRITE_DELAY FALSE" as the first line
        // of the result.
        return preSchema + schema;
    }

    /**
     * Get schema update to create the database to version 3.0.6.
     *
     * @return String
     */
    public static String getSchemaUpdateString300To306() {
        Vector<String> excludeVector = new Vector<String>();
        excludeVector.add("--");
        String string = ModelUtilities.filterLinesMatching(ModelUtilities.fileToString(ModelUtilities
                .getResourcePath() + SCHEMA_UPDATE_3_0_0_3_0_6), excludeVector);
        return string;
    }
    //////////////// Schema Management

    /**
     * Updates to version 306.
     *
     * @throws SQLException if upgrade fails
     */
    public void upgradeTo306() throws SQLException {
        // Runs unconditionally; the caller must make sure the database is at 3.0.0, or the alter
        // statements run again.
        hsqldbUpdate(getSchemaUpdateString300To306());
    }
    //////////////// Database Access

    /**
     * Perform a Query and log the result.
     *
     * @param expression - SQL statement as it appears in the DB
     * @throws SQLException - if one of the SQL ops has an issue
     */
    public synchronized void hsqldbQuery(String expression) throws SQLException {
        Statement st = null;
        ResultSet rs = null;

        st = gConnection.createStatement();

        // Run the query and try to parse the results.
        rs = st.executeQuery(expression);

        // Closing the statement also closes its result set.
        dump(rs);
        st.close();
    }

    /**
     * Perform an Update, logging an error if it fails.
     *
     * @param expression - SQL statement as it appears in the DB
     * @throws SQLException - if one of the SQL ops has an issue
     */
    public synchronized void hsqldbUpdate(String expression) throws SQLException {
        Statement st = null;

        st = gConnection.createStatement();

        // The whole script goes to the database as one string; a -1 result is only logged, not
        // thrown.
        int i = st.executeUpdate(expression);
        if (i == -1) {
            ModelUtilities.logger(0, "database error for update: " + expression);
        }

        st.close();
    }

    /**
     * Dump a ResultSet to the log.
     *
     * @param rs - ResultSet to be printed/dumped
     * @throws SQLException - if reading the ResultSet fails
     */
    private static void dump(ResultSet rs) throws SQLException {
        // the order of the rows in a cursor
        // are implementation dependent unless you use the SQL ORDER statement
        ResultSetMetaData meta = rs.getMetaData();
        int colmax = meta.getColumnCount();

        int i;
        Object o = null;

        // the result set is a cursor into the data.  You can only
        // point to one row at a time
        // assume we are pointing to BEFORE the first row
        // rs.next() points to next row and returns true
        // or false if there is no next row, which breaks the loop
        while (rs.next()) {
            for (i = 0; i < colmax; ++i) {
                o = rs.getObject(i + 1); // In SQL the first column is indexed
                // with 1 not 0
                ModelUtilities.logger(0, String.valueOf(o) + " ");
            }

            // An empty log line ends each row.
            ModelUtilities.logger(0, "");
        }
    }
}
