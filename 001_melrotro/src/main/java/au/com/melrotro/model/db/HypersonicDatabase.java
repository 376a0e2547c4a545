package au.com.melrotro.model.db;

import au.com.melrotro.model.FileUtilities;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.standalone.ModelConstants;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class HypersonicDatabase {


    /**
     * Standard JDBC Driver that comes with the HSQL download
     */
    public static final String            JDBC_DRIVER_CLASS                = "org.hsqldb.jdbcDriver";

    /**
     * Default user on HSQL
     */
    public static final String            ADMIN_USERNAME                   = "sa";

    /**
     * Default (no password) on any HSQL database.
     */
    public static final String         ADMIN_PASSWORD                   = "";

    /**
     * the name of the database to be saved
     */
    public static final String            DATABASE_PREFIX                  = "words";

    /**
     * the suffix that denotes the extensions of HSQL to be saved
     * the name of HSQL data files is required to be of the format
     * DATABASE_PREFIX+DATABASE_DOT_SCRIPT;
     */
    public static final String            DATABASE_DOT_SCRIPT              = ".script";

    private static final String           JDBC_HSQLDB_FILE                 = "jdbc:hsqldb:file:";

    private static final String            TEXTDB_ENCODING_UTF_8            = ";textdb.encoding=UTF-8";

    private static final String            LOCK_SUFFIX                     = ".lck";

   /**
     * the pre_ schema sql statement
     */
    public static final String              PRE_SCHEMA                  = "preschema.sql";

    /**
     * the schema sql statement
     */
    public static final String              SCHEMA                      = "schema.sql";

    /**
     * the schema sql statement update necessary for 3.0.0 -> 3.0.6
     */
    public static final String              SCHEMA_UPDATE_3_0_0_3_0_6   = "schema_update_3.0.0_3.0.6.sql";






    private Connection                     gConnection;
    private String                         gFSDatabaseFile;
    private String                          gFSDatabaseTempFileDirectory;


    /**
     * creates or opens an hsqldb file database
     * that is extracted from an .fsd file into a temp directory
     * find connection by jdbc:hsqldb:file:<temp directory>words
     * on a save or shutdown, the temp directory is compressed and stored back in the
     * .fsd file
     *
     */
    public HypersonicDatabase(String absoluteDirectoryPath, String dbName) throws Exception {

        Class.forName(JDBC_DRIVER_CLASS);

        gFSDatabaseTempFileDirectory =  ModelUtilities.getResourcePath() +
            ModelConstants.DATABASE_TEMP_SUBDIRECTORY + dbName + ModelConstants.FILE_SEPARATOR;

        // Clearing the temp directory first keeps files from an earlier run from mixing with the
        // unpacked archive or a new schema.
        this.cleanup(); //initialise directory only... could just be an old directory

        gFSDatabaseFile = absoluteDirectoryPath + dbName + ".fsd";

        if (new File(getDatabaseFile()).exists()) {

            //unzip the contents directly below the database temp directory
            FileUtilities.unzipRelative(getDatabaseFile(),
                ModelUtilities.getResourcePath() +
                ModelConstants.DATABASE_TEMP_SUBDIRECTORY);

            //need to rename the parent directory
            List directories = FileUtilities.getLatestDirectoriesCreated();
            // The archive's top directory may carry a name other than dbName; renaming it lets the
            // URL, built from the normalised path, find the files. The first directory
            // FileUtilities reports is taken as the one just unpacked.
            this.renameDatabaseDirectoryIfNeeded(gFSDatabaseTempFileDirectory, (String)directories.get(0));

            //remove a leftover lock file before connecting
            this.cleanLock(new StringBuffer()
                .append(gFSDatabaseTempFileDirectory)
                .append(DATABASE_PREFIX)
                .append(LOCK_SUFFIX)
                .toString());

            this.connect();
            ModelUtilities.logger(3,
                "opened existing database...");

        } else {

            // A new database starts empty, so the combined schema script runs once right after
            // connecting.
            this.connect();
            String schema = this.getSchemaString();

            //initialise the database using this input string
            hsqldbUpdate(schema);

            ModelUtilities.logger(3,
                "created new database...");

        }

    }


    private void renameDatabaseDirectoryIfNeeded(String normalisedTempDirectory, String actualTempDirectory) {

       if (!normalisedTempDirectory.equals(actualTempDirectory)) {
           new File(actualTempDirectory).renameTo(new File(normalisedTempDirectory));
       }

    }

    private void cleanLock(String possibleLockFileAbsolutePath) {

       File lockFile = new File(possibleLockFileAbsolutePath);

       if (lockFile.exists()) {
           lockFile.delete();
       }

    }


    public void connect() throws SQLException {

        gConnection =
            DriverManager.getConnection(getConnectionUrl(),
                                        ADMIN_USERNAME,
                                        ADMIN_PASSWORD);

    }

    /**
     * Example: a temp directory <temp>/mydb/ gives
     * jdbc:hsqldb:file:<temp>/mydb/words;textdb.encoding=UTF-8, so the files are named
     * words.script, words.lck and so on.
     */
    public String getConnectionUrl() {
        return (new StringBuffer()
            .append(JDBC_HSQLDB_FILE)
            .append(gFSDatabaseTempFileDirectory)
            .append(DATABASE_PREFIX)
            .append(TEXTDB_ENCODING_UTF_8)
            .toString());
    }


    public String getDatabaseFile() {
        return gFSDatabaseFile;
    }

    public String getDatabaseTempFileDirectory() {
        return gFSDatabaseTempFileDirectory;
    }


    /**
     * issues a checkpoint to hsqldb, then zips the temp directory
     * back into the .fsd file.
     */
    public boolean save() {

        boolean worked = true;

        // The checkpoint writes the data to the files before they are zipped; if it fails nothing
        // is zipped, so the .fsd file is not touched.
        try {
            this.checkpoint();
        } catch (SQLException e) {
            worked = false;
        }

        if (worked) {
            worked = FileUtilities.relativeZip(getDatabaseTempFileDirectory(),
                                        getDatabaseFile(),
                                        true,
                                        ModelUtilities.getResourcePath() + ModelConstants.DATABASE_TEMP_SUBDIRECTORY, //relative path for clipping
                                        false);

        }

        return worked;

    }



    /**
     * Deletes the whole temp directory, including any data not yet saved into the .fsd file.
     */
    private void cleanup() {

        FileUtilities.recursivelyDelete(gFSDatabaseTempFileDirectory);

    }


    public void shutdown() throws SQLException {

        // Saving runs while the connection is still open, since the checkpoint needs it; SHUTDOWN
        // and close run even when saving fails.
        boolean saved = this.save();

        Statement st = gConnection.createStatement();

        st.execute("SHUTDOWN");        // db writes out to files and performs a clean shutdown
        gConnection.close();
        gConnection = null;

        // On a failed save the exception comes only after the connection is closed, and the temp
        // directory is kept, not deleted.
        if (!saved) {
            throw new SQLException("database could not be saved to " + getDatabaseFile());
        }

        this.cleanup();

    }


    public void checkpoint() throws SQLException {

        /*
        writes the contents to disk, but leaves the database open
        */
        Statement st = gConnection.createStatement();

        st.execute("CHECKPOINT DEFRAG"); // ie. checkpoint writes the data to disk
                        // defrag :shrink and save cached tables

    }


    /**
     * Lines matching any excluded entry are dropped: a new empty database has nothing to drop, and
     * comment lines are not SQL. The preschema comes first, joined to the schema with no
     * separator.
     */
    public static String getSchemaString() {

        Vector excludeVector = new Vector();
        excludeVector.add("drop constraint");
        excludeVector.add("drop table");
        excludeVector.add("--"); //ignore comments

        String preSchema =
            ModelUtilities.filterLinesMatching(
                ModelUtilities.fileToString(
                    ModelUtilities.getResourcePath() +
                    PRE_SCHEMA),
                excludeVector);
        String schema =
            ModelUtilities.filterLinesMatching(
                ModelUtilities.fileToString(
                    ModelUtilities.getResourcePath() +
                SCHEMA),
                excludeVector);

        return (new StringBuffer())
            .append(preSchema)
            .append(schema)
            .toString();

    }

    /**
     * Only comment lines are removed here, so drop statements in the update script do run.
     */
    public static String getSchemaUpdateString300To306() {

        Vector excludeVector = new Vector();
        excludeVector.add("--"); //ignore comments

        String schemaUpdate =
            ModelUtilities.filterLinesMatching(
                ModelUtilities.fileToString(
                    ModelUtilities.getResourcePath() +
                    SCHEMA_UPDATE_3_0_0_3_0_6),
                excludeVector);

        return (new StringBuffer())
            .append(schemaUpdate)
            .toString();

    }

    public void upgradeTo306() throws SQLException {

        hsqldbUpdate(this.getSchemaUpdateString300To306()); //update the schema

    }


    /**
     * Rows are written to the log, not returned.
     */
    public synchronized void hsqldbQuery(String expression) throws SQLException {

        Statement st = null;
        ResultSet rs = null;

        st = gConnection.createStatement();

        rs = st.executeQuery(expression);    // run the query
        dump(rs);        // do something with the result set.
        st.close();    // closing the statement also closes its ResultSet
    }



    /**
     * Executes an SQL statement on hsqldb package.
     *
     * @param expression the statement to be executed
     */
    public synchronized void hsqldbUpdate(String expression) throws SQLException {

        Statement st = null;
        int      i;        // update count

        st = gConnection.createStatement();    // statements

        i = st.executeUpdate(expression);    // run the query

        // executeUpdate gives a row count, or 0 for statements such as DDL; a -1 is only logged
        // and no exception follows.
        if (i == -1) {
            ModelUtilities.logger(0,"database error for update: " + expression);
        }

        st.close();

    }


    /**
     * Logs the contents of a resultSet.
     *
     * @param rs jdbc resultset object
     */
    private static void dump(ResultSet rs) throws SQLException {

        // the order of the rows in a cursor
        // are implementation dependent unless you use the SQL ORDER statement
        ResultSetMetaData meta    = rs.getMetaData();
        int            colmax  = meta.getColumnCount();
        int            i;
        Object            o = null;

        // the result set is a cursor into the data.  You can only
        // point to one row at a time
        // assume we are pointing to BEFORE the first row
        // rs.next() points to next row and returns true
        // or false if there is no next row, which breaks the loop
        for (; rs.next(); ) {
            for (i = 0; i < colmax; ++i) {
                o = rs.getObject(i + 1);        // In SQL the first column is indexed
                                                // with 1 not 0
                ModelUtilities.logger(0,String.valueOf(o) + " ");
            }

            ModelUtilities.logger(0,"");
        }

    }


}
