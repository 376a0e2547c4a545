/*
 * Reads and writes wordlists stored as Palm database files: a fixed header, a record list, an info
 * record holding category names and quiz settings, then one record per word. Loading walks the
 * header, builds a PalmRecord per record-list entry and parses records in file order, with the
 * stream read only forward and never repositioned. Saving builds the info record and every word
 * record in memory first, so each record's byte offset is known before the record list is written.
 * Category names go through PalmRecord's static methods, so both directions clear them first and
 * must fill them before any record refers to a category by number.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.FrequencyMap;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The only instance state is the date formatter; category names live behind PalmRecord's static
 * methods, so two loads or saves running at once would share them.
 */
public class PalmWordlistFactory implements WordlistFactoryInterface {
    
    /**
     * Message for the RuntimeException thrown when the 32-byte database name cannot be read in
     * full.
     */
    private static final String BAD_BYTES_READ = "Bad bytes read";
    /**
     * The three masks split a packed due-date short: bits 0-4 hold the day, bits 5-8 the month and
     * bits 9-15 the years since PALM_EPOCH_YEAR.
     */
    private static final int MAGIC_NUMBER_001F = 31;
    private static final int MAGIC_NUMBER_01E0 = 480;
    private static final int MAGIC_NUMBER_FE00 = 65024;
    private static final int THIRTYONE = 31;
    private static final int FIFTEEN = 15;
    private static final int ONE_TWENTY_SEVEN = 127;
    private static final int ONE = 1;
    private static final int TWO = 1;
    private static final int FIVE = 5;
    private static final int NINE = 9;
    private static final double ONE_THOUSAND_D = 1000d;
    private static final int EIGHT = 8;
    private static final int SIXTEEN = 16;
    /**
     * The header is 78 bytes (72 for the database fields, 4 for nextRecordListID, 2 for the record
     * count), then the 8-byte entries, then 2 padding bytes; so the first record starts at 80 + 8
     * × n, for example 104 when n is 3.
     */
    private static final int PALM_START_OFFSET = 80;
    /**
     * Each record-list entry is a 4-byte offset, 1 attribute byte and a 3-byte unique ID, as
     * readPalmRecord and the save loop both lay it out.
     */
    private static final int PALM_BYTES_IN_RECORD_INFO = 8;
    private static final int MINIFLASH_FIELD_LABEL_LENGTH = 12;
    private static final int MINIFLASH_FILTER_CONDITION_LENGTH = 20;
    /**
     * The info record's length is the only clue to its version; palmInfoRecord writes exactly 360
     * bytes, so saved files are read back as 2.0.
     */
    private static final int MINIFLASH_INFO_LENTH_2_0 = 360;
    private static final int MINIFLASH_INFO_LENTH_2_3 = 372;
    private static final float MINIFLASH_VERSION_2_0 = 2f;
    private static final float MINIFLASH_VERSION_2_3 = 2.3f;
    /**
     * Returned for any other length; it is above 2.3, so parsePalmInfoRecordPartFour still reads
     * the 2.3 fields for an unknown version.
     */
    private static final float MINIFLASH_VERSION_UNKNOWN = 99f;
    
    private static final String DEFAULT_PALM_DATE_STRING = LocaleConstants.PALM_DATE_STRING_DEFAULT;
    /**
     * Written as every saved due date; 0xFFFF decodes to year offset 127, month 15 and day 31,
     * which getPalmDateString maps to DEFAULT_PALM_DATE_STRING.
     */
    private static final byte[] DEFAULT_PALM_DATE_BYTE_ARRAY = new byte[]{
        (byte) 0xFF,
        (byte) 0xFF
    };
    
    /**
     * Type and creator are four bytes each in the header, matching BYTES_IN_PALM_TYPE and
     * BYTES_IN_PALM_CREATOR.
     */
    private static final String DEFAULT_PALM_TYPE = "Data";
    private static final String DEFAULT_PALM_APP = "pGrk";
    
    public static final int NUMBER_OF_PALM_CATEGORIES = 16;
    public static final int BYTES_IN_PALM_CATEGORY = 16;
    private static final int BYTES_IN_PALM_NAME = 32;
    private static final int BYTES_IN_PALM_TYPE = 4;
    private static final int BYTES_IN_PALM_CREATOR = 4;
    /**
     * Written as a big-endian short in the first two bytes of the info record; loading reads it
     * back into renamedCategoriesValue and only logs it.
     */
    private static final short RENAMED_CATEGORIES_VALUE = 63;
    /**
     * HIDE_ACCENTS, FONT and the two field types are written as ASCII digit bytes, not as numeric
     * values.
     */
    private static final byte HIDE_ACCENTS = (byte) '1';
    private static final byte FONT = (byte) '1';
    private static final byte FIELD1_TYPE = (byte) '1';
    private static final byte FIELD2_TYPE = (byte) '0';
    /**
     * Labels naming the two custom fields; on save they become the 12-byte field1Label and
     * field2Label, and the word records fill those fields with frequency and gender.
     */
    private static final String FIELD1_LABEL = LocaleConstants.PALM_FREQUENCY;
    private static final String FIELD2_LABEL = LocaleConstants.PALM_GENDER;
    private static final short LANGUAGE = (short) 2;
    /**
     * Passed to ByteArrayOutputStream.write(int), so only its low byte reaches the info record.
     */
    private static final short ONE_HAND = (short) 2;
    
    /**
     * 365.25 × 86,400 gives 31,557,600 seconds, and 66 of those years are 2,082,801,600 seconds,
     * the gap the two date helpers add or subtract.
     */
    private static final double SECONDS_IN_YEAR = 365.25 * 24 * 3600d;
    private static final int YEARS_BETWEEN_PALM_AND_JAVA_DATES = 66;
    private static final int PALM_EPOCH_YEAR = 1904;
    /**
     * Formats decoded due dates as yyyy-MM-dd before they are stored on an Entry.
     */
    private final SimpleDateFormat gDateFormatter;
    
    /**
     * Constructor for PalmWordlistFactory.
     */
    public PalmWordlistFactory() {
        super();
        gDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    }
    
    /**
     * Takes the header value as seconds since 1904, shifts it to seconds since 1970 and scales to
     * milliseconds; 2,082,801,600 yields 0, the Java epoch. Used only to log the header dates.
     */
    private static Date dateFromPalmIntDate(final int aPalmInt) {
        return new Date(
                (long) ((aPalmInt - (YEARS_BETWEEN_PALM_AND_JAVA_DATES * SECONDS_IN_YEAR)) * ONE_THOUSAND_D));
    }
    
    /**
     * The reverse conversion: milliseconds to seconds plus 2,082,801,600. The double narrows to
     * long and then to int, so the int keeps the low 32 bits and counts above Integer.MAX_VALUE
     * come out negative.
     */
    private static int palmIntDateFromDate(final Date aDate) {
        return (int) (long) ((aDate.getTime() / ONE_THOUSAND_D) + (YEARS_BETWEEN_PALM_AND_JAVA_DATES * SECONDS_IN_YEAR));
    }
    
    /**
     * @see au.com.melrotro.model.wordlist.WordlistFactoryInterface#loadWordlist(au.com.melrotro.model.wordlist.Wordlist,
     *au.com.melrotro.model.thread.ModalProgressThreadClient, String)
     */
    public Wordlist loadWordlist(
            final Wordlist aWordlist,
            final ModalProgressThreadClient aWordlistThreadClient,
            final String legacyFileEncoding) {
        // linesRead counts word records parsed without an IOException and gives each entry its
        // 1-based position; the final warning reports it.
        int bytesRead = 0;
        DataInputStream is = null;
        final Vector<PalmRecord> palmRecords = new Vector<PalmRecord>();
        aWordlist.clearErrorMessages();
        // Category names from a previously loaded or saved list must not leak into this one, so
        // they are cleared before the info record sets them again.
        PalmRecord.clearCategories();
        // Code page and translation language are fetched once and then passed to every parse call.
        final String aPalmCodePage = Preferences.getInstance().palmCodePage();
        final int aTranslationLanguageConstant = Preferences.getInstance()
                .getTranslationLanguageConstant();
        int linesRead = 0;
        try {
            final File aFile = new File(aWordlist.getFilepath());
            is = new DataInputStream(new FileInputStream(aFile));
            final byte[] name = new byte[BYTES_IN_PALM_NAME];
            // A short read of the name throws an unchecked exception that none of the catches
            // below handles, so it leaves loadWordlist without reaching the close.
            if (is.read(name) != BYTES_IN_PALM_NAME) {
                throw new RuntimeException(BAD_BYTES_READ);
            }
            // The header fields must be read in exactly this order and width, since
            // DataInputStream reads big-endian values one after another.
            final short attributes = is.readShort();
            final short version = is.readShort();
            final int creationDate = is.readInt();
            final int modificationDate = is.readInt();
            final int lastBackupDate = is.readInt();
            final int modificationNumber = is.readInt();
            final int appInfoID = is.readInt();
            final int sortInfoID = is.readInt();
            final byte[] type = new byte[BYTES_IN_PALM_TYPE];
            bytesRead = is.read(type);
            // The asserts only run when assertions are enabled, so a short read of type or creator
            // otherwise goes unnoticed.
            assert bytesRead == BYTES_IN_PALM_TYPE;
            final byte[] creator = new byte[BYTES_IN_PALM_CREATOR];
            bytesRead = is.read(creator);
            assert bytesRead == BYTES_IN_PALM_CREATOR;
            final int uniqueIDSeed = is.readInt();
            System.out.println("bytesREad: " + bytesRead);
            ModelUtilities.logger(
                    3,
                    "\nname: " + new String(name)
                            + "\nattributes: " + attributes
                            + "\nversion: " + version
                            + "\ncreationDate: " + creationDate
                            + "\ncreationDate as Date: "
                            + dateFromPalmIntDate(creationDate)
                            + "\nmodificationDate: " + modificationDate
                            + "\nmodificationDate as Date: "
                            + dateFromPalmIntDate(modificationDate)
                            + "\nlastBackupDate: " + lastBackupDate
                            + "\nlastBackupDate as Date: "
                            + dateFromPalmIntDate(lastBackupDate)
                            + "\nmodificationNumber: " + modificationNumber
                            + "\ntype: " + new String(type)
                            + "\ncreator: " + new String(creator)
                            + "\nappInfoID: " + appInfoID
                            + "\nsortInfoID: " + sortInfoID
                            + "\nuniqueIDSeed: " + uniqueIDSeed);
            
            // Reads the record-list header and entries and leaves the stream at the first record
            // byte, 80 + 8 × numberOfRecords.
            final short numberOfRecords = readRecordListType(
                    is,
                    palmRecords,
                    appInfoID,
                    sortInfoID);
            // offset tracks where the stream should be so determineEnd can log any record whose
            // offset disagrees with the bytes actually consumed.
            int offset = PALM_START_OFFSET
                    + (numberOfRecords * PALM_BYTES_IN_RECORD_INFO);
            // Counts every PalmRecord in the vector, including the info and sort entries that
            // numberOfRecords leaves out.
            final int totalNumberOfRecords = (short) palmRecords.size();
            ModelUtilities.logger(
                    3,
                    "totalNumberOfRecords: " + totalNumberOfRecords);
            // Records are parsed in vector order, which is also file order, because each one is
            // read straight on from the last.
            for (int i = 0; i < totalNumberOfRecords; i++) {
                final PalmRecord r = palmRecords.elementAt(i);
                final int start = r.getLocalChunkID();
                // The record's length, end - start, comes from the next record's offset, so
                // offsets must rise through the list.
                final int end = determineEnd(
                        palmRecords,
                        aFile,
                        offset,
                        totalNumberOfRecords,
                        i,
                        start);
                
                // Index 0 is taken as the info record, which holds only when appInfoID was
                // nonzero; every later record, including a sort record if present, goes through
                // the word parser.
                if (i == 0) { // info record
                    loadInfoRecord(aWordlist, is, aPalmCodePage, end, r, start);
                } else { // normal word records
                    // An IOException in one word record is recorded as an error and the loop
                    // carries on with the next record.
                    try {
                        parsePalmWordRecord(
                                is,
                                r.getName(),
                                end - start,
                                r.getCategory(),
                                aWordlist,
                                linesRead,
                                aTranslationLanguageConstant,
                                aPalmCodePage);
                        // Incremented only after a parse that did not throw, so a failed record
                        // leaves linesRead unchanged and the next entry reuses its number.
                        linesRead++;
                    }
                    catch (final IOException e) {
                        aWordlist.addWordlistError(
                                "PalmWordlistFactory3",
                                LocaleConstants.PALM_RECORD_COULD_NOT_BE_UNDERSTOOD
                                        + LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                                LocaleConstants.PALM_DISCARDING_ENTRY
                                        + (linesRead + 1)
                                        + ".");
                    }
                }
                // Advances by the record length whether or not the parse used up all its bytes.
                offset += end - start;
            }
            
        }
        catch (final FileNotFoundException e) {
            // A missing file adds an exception error; the list is still returned and still gets
            // the lines-read warning.
            aWordlist.addWordlistExceptionError(
                    "PalmWordlistFactory4",
                    null,
                    null,
                    e);
        }
        catch (final ArrayIndexOutOfBoundsException e) {
            // An out-of-range index while parsing is reported as the file not being in the
            // expected format.
            aWordlist.addWordlistExceptionError(
                    "PalmWordlistFactory5",
                    LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                    null,
                    e);
        }
        catch (final IOException e) {
            // Any other I/O failure, such as running off the end of the file, stops the load and
            // names the entry that was being read.
            aWordlist
                    .addWordlistExceptionError(
                            "PalmWordlistFactory6",
                            LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                            LocaleConstants.PALM_DISCARDING_ENTRY
                                    + (linesRead + 1)
                                    + ".",
                            e);
        }
        // Closing happens after all three catches so the stream is released after a checked
        // failure too; a close failure is only logged.
        try {
            if (is != null) {
                is.close();
            }
        }
        catch (final IOException e) {
            ModelUtilities.logger(0, "PalmWordlistFactory7" + e);
        }
        // Added on every path through the method, so the user always sees how many entries were
        // read.
        aWordlist.addWordlistWarning(
                null,
                LocaleConstants.MESSAGE_READ_IN_LINES + " " + linesRead + ".",
                null);
        // The list's iterator is rebuilt after all entries are added with addEntryFast.
        aWordlist.refreshIterator();
        return aWordlist;
    }
    
    /**
     * Method loadInfoRecord.
     *
     * @param aWordlist
     * @param is
     * @param aPalmCodePage
     * @param end
     * @param r
     * @param start
     * @throws IOException
     */
    private void loadInfoRecord(
            final Wordlist aWordlist,
            final DataInputStream is,
            final String aPalmCodePage,
            final int end,
            final PalmRecord r,
            final int start) throws IOException {
        // An unknown length only adds a warning; parsing continues with version 99, which all four
        // parts accept.
        if (determineMiniFlashVersion(end - start) == MINIFLASH_VERSION_UNKNOWN) {
            aWordlist.addWordlistError(
                    "PalmWordlistFactory2",
                    LocaleConstants.PALM_MINIFLASH_VERSION_UNKNOWN
                            + LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                    LocaleConstants.PALM_THIS_MAY_STILL_WORK);
            
        }
        // The four parts must run in this order, since each continues reading where the previous
        // one stopped; the version is worked out again from the same length for each part.
        parsePalmInfoRecordPartOne(
                is,
                r.getName(),
                determineMiniFlashVersion(end
                        - start), aPalmCodePage);
        parsePalmInfoRecordPartTwo(
                is,
                r.getName(),
                determineMiniFlashVersion(end
                        - start), aPalmCodePage);
        parsePalmInfoRecordPartThree(
                is,
                r.getName(),
                determineMiniFlashVersion(end
                        - start), aPalmCodePage);
        parsePalmInfoRecordPartFour(
                is,
                r.getName(),
                determineMiniFlashVersion(end
                        - start), aPalmCodePage);
    }
    
    /**
     * Method determineEnd.
     *
     * @param palmRecords
     * @param aFile
     * @param offset
     * @param totalNumberOfRecords
     * @param i
     * @param start
     * @return
     */
    private int determineEnd(
            final Vector<PalmRecord> palmRecords,
            final File aFile,
            final int offset,
            final int totalNumberOfRecords,
            final int i,
            final int start) {
        int end;
        // The last record has no successor, so it runs to the end of the file.
        if (i == totalNumberOfRecords - 1) {
            end = (int) aFile.length();
        } else {
            end = palmRecords.elementAt(i + 1).getLocalChunkID();
        }
        // A mismatch means earlier parsing consumed more or fewer bytes than the record lengths;
        // it is logged at level 0 and reading continues from wherever the stream is.
        if (offset != start) {
            ModelUtilities.logger(0, "PalmWordlistFactory1: offset " + start
                    + " vs " + offset);
        }
        ModelUtilities.logger(
                4,
                "record i: " + i
                        + ", length: "
                        + (end - start)
                        + ", end: "
                        + end
                        + ", start: "
                        + start);
        return end;
    }
    
    /**
     * Method readRecordListType.
     *
     * @param is
     * @param palmRecords
     * @param appInfoID
     * @param sortInfoID
     * @return short
     * @throws IOException
     */
    private short readRecordListType(
            final DataInputStream is,
            final Vector<PalmRecord> palmRecords,
            final int appInfoID,
            final int sortInfoID) throws IOException {
        // Read only to move past it; a chained record list is never followed.
        final int nextRecordListID = is.readInt();
        ModelUtilities
                .logger(5, "nextRecordListID: " + nextRecordListID);
        
        // This count covers only the word records; the info and sort records are reached through
        // the header IDs.
        final short numberOfRecords = is.readShort();
        ModelUtilities.logger(
                3,
                "numberOfRecords: " + numberOfRecords);
        
        // The info record goes first in the vector so that loadWordlist's index-0 check finds it.
        if (appInfoID != 0) {
            ModelUtilities.logger(
                    3,
                    "has appInfoID: " + appInfoID);
            final PalmRecord r = new PalmRecord("info");
            r.setLocalChunkID(appInfoID);
            palmRecords.addElement(r);
        }
        
        if (sortInfoID != 0) {
            ModelUtilities.logger(
                    3,
                    "has sortInfoID: " + sortInfoID);
            final PalmRecord r = new PalmRecord("sort");
            r.setLocalChunkID(sortInfoID);
            palmRecords.addElement(r);
        }
        
        // Each entry is named by its index as a string, for example "0", "1", used only in log
        // lines.
        for (int i = 0; i < numberOfRecords; i++) {
            palmRecords.addElement(readPalmRecord(is, "" + i));
        }
        // Consumes the 2 padding bytes after the entries so the stream sits at the start of the
        // first record.
        is.readShort();
        return numberOfRecords;
    }
    
    /**
     * Method determineMiniFlashVersion. This currently can only determine if it is 2.0 or 2.3.
     * If it cannot determine the version it returns 99.
     *
     * @param lenthOfAppInfoRecord
     * @return float
     */
    private static float determineMiniFlashVersion(final int lenthOfAppInfoRecord) {
        // Only exact matches count: a 360-byte record gives 2.0, 372 gives 2.3 and any other
        // length, such as 371, gives 99.
        float returnValue = 99f;
        if (lenthOfAppInfoRecord == MINIFLASH_INFO_LENTH_2_0) {
            returnValue = MINIFLASH_VERSION_2_0;
        } else if (lenthOfAppInfoRecord == MINIFLASH_INFO_LENTH_2_3) {
            returnValue = MINIFLASH_VERSION_2_3;
        }
        ModelUtilities.logger(
                1,
                "this is a " + returnValue + " wordlist.");
        return returnValue;
    }
    
    /**
     * Method parsePalmInfoRecordPartOne. This is the start of the information record.
     *
     * @param is
     * @param name
     * @param version
     * @param aPalmCodePage
     * @throws IOException
     */
    private void parsePalmInfoRecordPartOne(
            final DataInputStream is,
            final String name,
            final float version,
            final String aPalmCodePage) throws IOException {
        int bytesRead = 0;
        // Sixteen 16-byte category names, read before the sixteen ID bytes that say which slot
        // each name belongs to.
        final byte[][] category = new byte[NUMBER_OF_PALM_CATEGORIES][BYTES_IN_PALM_CATEGORY];
        final byte[] categoryUniqueID = new byte[1];
        final byte[] lastUniqueID = new byte[1];
        final byte[] padding = new byte[1];
        final byte[] hideAccents = new byte[1];
        final byte[] font = new byte[1];
        final byte[] sortOrder = new byte[1];
        
        // Reads the short that palmInfoRecord writes as 0 and RENAMED_CATEGORIES_VALUE; only
        // logged.
        final short renamedCategoriesValue = is.readShort();
        ModelUtilities.logger(
                3,
                name + ",renamedCategories: " + renamedCategoriesValue);
        // Part one consumes 2 + 256 + 16 + 5 = 279 bytes of the info record.
        for (int i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++) {
            bytesRead = is.read(category[i]);
            assert bytesRead == BYTES_IN_PALM_CATEGORY;
            ModelUtilities.logger(
                    3,
                    name
                            + ", category, "
                            + i
                            + ": "
                            + new String(category[i])
                            + "<-");
        }
        for (int i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++) {
            bytesRead = is.read(categoryUniqueID);
            assert bytesRead == 1; // should be 1
            // A Java byte is signed, so an ID byte of 200 arrives here as -56 and fails the range
            // check.
            int categoryUniqueIDInt = categoryUniqueID[0];
            ModelUtilities.logger(
                    3,
                    name
                            + ", categoryUniqueID, "
                            + i
                            + ": "
                            + categoryUniqueIDInt);
            // check for correct range of palm category number
            if ((categoryUniqueIDInt >= NUMBER_OF_PALM_CATEGORIES)
                    || (categoryUniqueIDInt < 0)) {
                // out of range: fall back to the slot index
                categoryUniqueIDInt = i;
            }
            // An ID outside 0 to 15 is replaced by the loop index, so a bad ID byte in slot 3
            // makes slot 3's own name category 3; a valid ID picks the name stored at that ID's
            // slot.
            final String categoryString = FontEncodingConverter.getUnicodeStringFromByteArrayForCodePage(
                    category[categoryUniqueIDInt],
                    aPalmCodePage).trim();
            // Categories are stored by ID, so word records whose attribute carries that number get
            // this name as their word type.
            PalmRecord.setCategory(
                    categoryUniqueIDInt,
                    categoryString);
        }
        // The five single bytes that close part one are read and logged only; none of them changes
        // how word records are parsed.
        bytesRead = is.read(lastUniqueID);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name
                        + ",lastUniqueID: "
                        + lastUniqueID[0]);
        
        bytesRead = is.read(padding);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",padding: " + new String(padding));
        
        bytesRead = is.read(hideAccents);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",hideAccents: " + new String(hideAccents));
        
        bytesRead = is.read(font);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",font: " + new String(font));
        
        bytesRead = is.read(sortOrder);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",sortOrder: " + new String(sortOrder));
    }
    
    /**
     * Method parsePalmInfoRecordPartTwo. This gets fields (1<->2) Type and label + fields about it showing.
     *
     * @param is
     * @param name
     * @param version
     * @param aPalmCodePage
     * @throws IOException
     */
    private void parsePalmInfoRecordPartTwo(
            final DataInputStream is,
            final String name,
            final float version,
            final String aPalmCodePage) throws IOException {
        // Part two reads 2 type bytes, two 12-byte labels and 4 flag bytes, 30 bytes in all,
        // bringing the running total to 309.
        int bytesRead = 0;
        final byte[] field1Type = new byte[1];
        final byte[] field2Type = new byte[1];
        final byte[] field1Label = new byte[MINIFLASH_FIELD_LABEL_LENGTH];
        final byte[] field2Label = new byte[MINIFLASH_FIELD_LABEL_LENGTH];
        final byte[] oneHand = new byte[1];
        final byte[] showDef = new byte[1];
        final byte[] useFilter = new byte[1];
        final byte[] caseless = new byte[1];
        
        bytesRead = is.read(field1Type);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",field1Type: " + new String(field1Type));
        
        bytesRead = is.read(field2Type);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",field2Type: " + new String(field2Type));
        
        bytesRead = is.read(field1Label);
        assert bytesRead == MINIFLASH_FIELD_LABEL_LENGTH;
        ModelUtilities.logger(
                3,
                name
                        + ",field1Label: "
                        + new String(field1Label).trim());
        
        bytesRead = is.read(field2Label);
        assert bytesRead == MINIFLASH_FIELD_LABEL_LENGTH;
        ModelUtilities.logger(
                3,
                name
                        + ",field2Label: "
                        + new String(field2Label).trim());
        
        bytesRead = is.read(oneHand);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",oneHand: " + new String(oneHand));
        
        bytesRead = is.read(showDef);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",showDef: " + new String(showDef));
        bytesRead = is.read(useFilter);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",useFilter: " + new String(useFilter));
        bytesRead = is.read(caseless);
        assert bytesRead == 1; // should be 1
        ModelUtilities.logger(
                3,
                name + ",caseless: " + new String(caseless));
    }
    
    /**
     * Method parsePalmInfoRecordPartThree. This reads in the Filter info in 2 parts.
     *
     * @param is
     * @param name
     * @param version
     * @param aPalmCodePage
     * @throws IOException
     */
    private void parsePalmInfoRecordPartThree(
            final DataInputStream is,
            final String name,
            final float version,
            final String aPalmCodePage) throws IOException {
        // Part three reads 5 filter bytes, two 20-byte conditions and three shorts, 51 bytes,
        // ending at 360, the full 2.0 record.
        final int one = 1;
        int bytesRead = 0;
        final byte[] filterBool = new byte[one];
        final byte[] filterField1 = new byte[one];
        final byte[] filterField2 = new byte[one];
        final byte[] filterOper1 = new byte[one];
        final byte[] filterOper2 = new byte[one];
        final byte[] filterCond1 = new byte[MINIFLASH_FILTER_CONDITION_LENGTH]
                ;
        final byte[] filterCond2 = new byte[MINIFLASH_FILTER_CONDITION_LENGTH]
                ;
        
        bytesRead = is.read(filterBool);
        assert bytesRead == one; // should be 1
        ModelUtilities.logger(
                3,
                name + ",filterBool: " + new String(filterBool));
        
        bytesRead = is.read(filterField1);
        assert bytesRead == one; // should be 1
        ModelUtilities.logger(
                3,
                name + ",filterField1: " + new String(filterField1));
        
        bytesRead = is.read(filterField2);
        assert bytesRead == one; // should be 1
        ModelUtilities.logger(
                3,
                name + ",filterField2: " + new String(filterField2));
        
        bytesRead = is.read(filterOper1);
        assert bytesRead == one; // should be 1
        ModelUtilities.logger(
                3,
                name + ",filterOper1: " + new String(filterOper1));
        
        bytesRead = is.read(filterOper2);
        assert bytesRead == one; // should be 1
        ModelUtilities.logger(
                3,
                name + ",filterOper2: " + new String(filterOper2));
        
        bytesRead = is.read(filterCond1);
        assert bytesRead == MINIFLASH_FILTER_CONDITION_LENGTH;
        ModelUtilities.logger(
                3,
                name
                        + ",filterCond1: "
                        + new String(filterCond1).trim());
        
        bytesRead = is.read(filterCond2);
        assert bytesRead == MINIFLASH_FILTER_CONDITION_LENGTH;
        ModelUtilities.logger(
                3,
                name
                        + ",filterCond2: "
                        + new String(filterCond2).trim());
        
        // The three shorts are logged and dropped; language matches the final two bytes 0 and 2
        // that palmInfoRecord writes.
        final short right = is.readShort();
        ModelUtilities
                .logger(3, name + ",right: " + right);
        final short wrong = is.readShort();
        ModelUtilities
                .logger(3, name + ",wrong: " + wrong);
        
        final short language = is.readShort();
        ModelUtilities.logger(
                3,
                name + ",language: " + language);
    }
    
    /**
     * Method parsePalmInfoRecordPartFour. Fields only present from version 2.3.
     *
     * @param is
     * @param name
     * @param version
     * @param aPalmCodePage
     * @throws IOException
     */
    private void parsePalmInfoRecordPartFour(
            final DataInputStream is,
            final String name,
            final float version,
            final String aPalmCodePage) throws IOException {
        final int one = 1;
        int bytesRead = 0;
        final byte[] quizMode = new byte[one];
        final byte[] autoRemove = new byte[one];
        final byte[] reviewUnit = new byte[one];
        
        // Only versions at or above 2.3 carry these 11 bytes; for 2.0 nothing is read and the
        // stream stays at the end of the 360-byte record.
        if (version >= MINIFLASH_VERSION_2_3) {
            bytesRead = is.read(quizMode);
            assert bytesRead == one; // should be 1
            ModelUtilities.logger(
                    3,
                    name
                            + ",quizMode: "
                            + new String(quizMode).trim());
            
            bytesRead = is.read(autoRemove);
            assert bytesRead == one; // should be 1
            ModelUtilities.logger(
                    3,
                    name
                            + ",autoRemove: "
                            + new String(autoRemove).trim());

            bytesRead = is.read(reviewUnit);
            assert bytesRead == one; // should be 1
            ModelUtilities.logger(
                    3,
                    name
                            + ",reviewUnit: "
                            + new String(reviewUnit).trim());
            
            final short incCount = is.readShort();
            ModelUtilities
                    .logger(3, name + ",incCount: " + incCount);
            
            final short decCount = is.readShort();
            ModelUtilities
                    .logger(3, name + ",decCount: " + decCount);
            
            final short reviewCount = is.readShort();
            ModelUtilities.logger(
                    3,
                    name + ",reviewCount: " + reviewCount);
            
            final short answerLang = is.readShort();
            ModelUtilities.logger(
                    3,
                    name + ",answerLang: " + answerLang);
            
        }
    }
    
    /**
     * Method parsePalmWordRecord.
     *
     * @param is
     * @param name
     * @param numberOfBytes
     * @param aCategory
     * @param aWordlist
     * @param linesRead
     * @param aTranslationLanguageConstant
     * @param aPalmCodePage
     * @throws IOException
     */
    private void parsePalmWordRecord(
            final DataInputStream is,
            final String name,
            final int numberOfBytes,
            final String aCategory,
            final Wordlist aWordlist,
            final int linesRead,
            final int aTranslationLanguageConstant,
            final String aPalmCodePage) throws IOException {
        // numberOfBytes is the record length from the record list; after the 2-byte due date the
        // rest limits each string read.
        int bytes = numberOfBytes;
        final Entry anEntry = new Entry();
        
        ModelUtilities.logger(
                4,
                "parsePalmWordRecord() start.");
        
        // read in due date (short)
        anEntry.setNumber(
                LocaleConstants.PALM_DUE_DATE
                        + getPalmDateString(is.readShort(), name),
                aTranslationLanguageConstant);
        // Every string read below gets this same remaining length as its cap rather than what is
        // left after the earlier strings; the first string read is a separator and is discarded.
        bytes = bytes - 2;
        
        // read in separator (string)
        parseNullTerminatedString(is, bytes, aPalmCodePage);
        // read in word (string)
        final String word = parseNullTerminatedString(is, bytes, aPalmCodePage)
                .trim();
        ModelUtilities.logger(4, "word: " + word);
        // The stored word is in the file's own letter encoding and is converted here;
        // palmWordRecord applies the reverse conversion on save.
        final String convertedWord = FontEncodingConverter
                .convertMiniFlashToFoundationHebrew(word);
        ModelUtilities.logger(
                4,
                "convertedWord: " + convertedWord);
        anEntry.setWord(convertedWord);
        
        // read in meaning (string)
        anEntry.setTranslation(
                parseNullTerminatedString(is, bytes, aPalmCodePage).trim(),
                aTranslationLanguageConstant);
        
        // read in form (difficulty)
        try {
            // A difficulty that is not a number is only logged, so the entry keeps whatever
            // difficulty Entry starts with.
            anEntry.setDifficulty(
                    Integer.parseInt(parseNullTerminatedString(is, bytes,
                            aPalmCodePage).trim()),
                    true);
        }
        catch (final NumberFormatException e) {
            ModelUtilities.logger(0,
                    "parsePalmWordRecord() should never get here: " + e);
        }
        
        // read in custom1 - in our case this is frequency
        try {
            // A frequency that is not a number adds a warning and falls back to 1, so each entry
            // ends up with a frequency of at least one set value.
            anEntry.setFrequency(Integer.parseInt(parseNullTerminatedString(is,
                    bytes, aPalmCodePage).trim()));
        }
        catch (final NumberFormatException e) {
            aWordlist.addWordlistExceptionError(
                    "PalmWordlistFactory10",
                    LocaleConstants.PALM_WARNING_MINIFLASH_CUSTOM1_NOT_NUMBER,
                    LocaleConstants.PALM_USING_FREQUENCY + 1
                            + LocaleConstants.PALM_FOR_ENTRY + (linesRead + 1)
                            + ".",
                    e);
            anEntry.setFrequency(1);
        }
        
        // read in custom2 (gender)
        anEntry.setGender(
                parseNullTerminatedString(is, bytes, aPalmCodePage).trim(),
                aTranslationLanguageConstant);
        
        // Positions are 1-based: the first word record parsed gets 1.
        anEntry.setOriginalPositionInList(linesRead + 1);
        // The category name chosen from the record's attributes becomes the entry's word type.
        anEntry.setWordType(aCategory, aTranslationLanguageConstant);
        ModelUtilities.logger(4, "category: " + aCategory);
        try {
            // A duplicate is reported as a warning naming the record, and because the exception is
            // caught here, loadWordlist still counts the record as read.
            aWordlist.addEntryFast(anEntry, false);
        }
        catch (final DuplicateEntryWordlistException e) {
            aWordlist.addWordlistExceptionError(
                    "PalmWordlistFactory11",
                    LocaleConstants.WARNING_STRING + " - ",
                    LocaleConstants.PALM_PROBLEM_IS_RECORD + (linesRead + 1)
                            + ".",
                    e);
        }
        ModelUtilities.logger(4, "parsePalmWordRecord() end.");
        
    }
    
    /**
     * Method getPalmDateString.
     *
     * @param aShort
     * @param aName
     * @return String
     */
    private String getPalmDateString(final short aShort, final String aName) {
        // The short is widened with its sign, but the mask keeps only bits 9-15, so a negative
        // short still decodes; 2004-03-15 packs as 100 << 9 | 3 << 5 | 15 = 51311 and decodes back
        // to year 2004, month 3, day 15.
        final int year = ((aShort & MAGIC_NUMBER_FE00) >> NINE) + PALM_EPOCH_YEAR;
        final int month = (aShort & MAGIC_NUMBER_01E0) >> FIVE;
        final int day = aShort & MAGIC_NUMBER_001F;
        final String dateString;
        // All bits set (year offset 127, month 15, day 31) is the no-due-date value that saves
        // write, mapped to the default string instead of a calendar date.
        if ((((year - PALM_EPOCH_YEAR) == ONE_TWENTY_SEVEN)
                && (month == FIFTEEN) && (day == THIRTYONE))) {
            dateString = DEFAULT_PALM_DATE_STRING;
        } else {
            final Calendar aCalendar = Calendar.getInstance();
            // The decoded month is 1-based while Calendar's is 0-based; Calendar is lenient by
            // default, so an out-of-range month or day rolls into another date instead of failing.
            aCalendar.set(year, month - 1, day); // Calendar months are zero-based
            dateString = gDateFormatter.format(aCalendar.getTime());
        }
        ModelUtilities.logger(
                4,
                aShort
                        + "<- "
                        + aName
                        + "->"
                        + dateString
                        + "<- year: "
                        + year
                        + " month: "
                        + month
                        + " day: "
                        + day);
        return dateString;
    }
    
    /**
     * Method parseNullTerminatedString.
     *
     * @param is
     * @param bytes
     * @param aPalmCodePage
     * @return String
     * @throws IOException
     */
    private String parseNullTerminatedString(
            final DataInputStream is,
            final int bytes,
            final String aPalmCodePage) throws IOException {
        // Reads one byte at a time until a zero byte, end of stream or the byte limit; the zero
        // terminator is consumed but not returned, so a record starting with 0 yields an empty
        // string.
        int read;
        int bytesToGo = bytes;
        final byte[] buffer = new byte[1];
        String aRecord = "";
        while (bytesToGo > 0) {
            read = is.read(buffer, 0, 1);
            if (read < 0) { // end of stream
                break;
            }
            bytesToGo -= read;
            if (buffer[0] == 0) {
                break;
            }
            // Each byte is converted on its own with the code page, so every byte becomes its own
            // character or characters.
            aRecord += FontEncodingConverter.getUnicodeStringFromByteArrayForCodePage(
                    buffer,
                    aPalmCodePage);
        }
        return aRecord;
    }
    
    /**
     * Method readPalmRecord.
     *
     * @param is
     * @param aName
     * @return PalmRecord
     * @throws IOException
     */
    private PalmRecord readPalmRecord(
            final DataInputStream is,
            final String aName) throws IOException {
        // Reads one 8-byte record-list entry: the record's file offset, its attribute byte and the
        // 3-byte unique ID straight into PalmRecord's array.
        final PalmRecord palmRecord = new PalmRecord(aName);
        palmRecord.setLocalChunkID(is.readInt());
        ModelUtilities.logger(
                4,
                "localChunkID: " + palmRecord.getLocalChunkID());
        palmRecord.setAttributes(is.readByte());
        final int bytesRead = is.read(palmRecord.getUniqueID());
        assert bytesRead == 3;
        return palmRecord;
    }
    
    /**
     * Method saveWordlist.
     *
     * @param aWordlist
     * @param aWordlistThreadClient
     * @see au.com.melrotro.model.wordlist.WordlistFactoryInterface#saveWordlist(au.com.melrotro.model.wordlist.Wordlist,
     *au.com.melrotro.model.thread.ModalProgressThreadClient)
     */
    public void saveWordlist(
            final Wordlist aWordlist,
            final ModalProgressThreadClient aWordlistThreadClient) {
        ModelUtilities.logger(
                3,
                "PalmWordlistFactory.saveWordlist() start.");
        DataOutputStream dos = null;
        final Date now = new Date();
        // The database name is the list name up to its last ".pdb", found without regard to case;
        // a name without ".pdb" makes substring throw before the file is opened.
        final byte[] name = new byte[BYTES_IN_PALM_NAME];
        final String aFileName = aWordlist.getName();
        ModelUtilities.nullTerminateByteArray(
                name,
                aFileName.substring(0, aFileName.toLowerCase().lastIndexOf(
                        ".pdb")));
        // 8 is written as the attributes value, which the inline note labels backup.
        final short attributes = 8; // backup
        final short version = 1;
        // All three header dates are the same instant, converted with palmIntDateFromDate.
        final int creationDate = palmIntDateFromDate(now);
        final int modificationDate = palmIntDateFromDate(now);
        final int lastBackupDate = palmIntDateFromDate(now);
        final int modificationNumber = 1;
        int appInfoID = 0;
        final int sortInfoID = 0;
        // Type and creator are each four characters, matching the 4-byte header fields that
        // loading reads.
        final byte[] type = FontEncodingConverter.getBytes(DEFAULT_PALM_TYPE);
        final byte[] creator = FontEncodingConverter.getBytes(DEFAULT_PALM_APP);
        final int uniqueIDSeed = 0;
        final int nextRecordListID;
        final int aTranslationLanguageConstant = Preferences.getInstance()
                .getTranslationLanguageConstant();
        final String aPalmCodePage = Preferences.getInstance().palmCodePage();
        // Categories must be set before palmInfoRecord writes their names and before
        // writeIndividualRecord looks up each entry's number.
        initialisePalmRecordCategories(aWordlist, aTranslationLanguageConstant);
        ModelUtilities.logger(3, "name: " + new String(name)
                + "<-");
        // The word count is cast to short, so it holds up to 32767 words; a larger count wraps
        // negative and the loops below write no records.
        final short numberOfRecords = (short) aWordlist.numberOfWords();
        final byte[][] wordRecord;
        // Word records are built during the record-list loop and kept here, because their lengths
        // are needed for offsets before any record bytes are written.
        wordRecord = new byte[numberOfRecords][];
        try {
            dos = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(aWordlist.getFilepath()),
                    64 * 1024));
            // The info record sits right after the header and record list, 80 + 8 × n; with 2
            // words that is 96, and the first word record follows the 360-byte info record at 456.
            int offset = PALM_START_OFFSET
                    + (numberOfRecords * PALM_BYTES_IN_RECORD_INFO);
            appInfoID = appInfoID + offset;
            // palmInfoRecord is built once here only for its length and again below for its bytes;
            // both calls give the same bytes while the categories stay unchanged.
            offset = appInfoID + palmInfoRecord(aPalmCodePage).length;
            dos.write(name);
            dos.writeShort(attributes);
            dos.writeShort(version);
            dos.writeInt(creationDate);
            dos.writeInt(modificationDate);
            dos.writeInt(lastBackupDate);
            dos.writeInt(modificationNumber);
            dos.writeInt(appInfoID);
            dos.writeInt(sortInfoID);
            dos.write(type);
            dos.write(creator);
            dos.writeInt(uniqueIDSeed);
            // Only one record list is written, so the next-list ID is 0, which loading reads and
            // ignores.
            nextRecordListID = 0; // No other record list
            dos.writeInt(nextRecordListID);
            dos.writeShort(numberOfRecords);
            // Each entry's offset is written before its word record is built, then advanced by
            // that record's length for the next entry.
            for (int i = 0; i < numberOfRecords; i++) {
                dos.writeInt(offset);
                writeIndividualRecord(
                        aWordlist,
                        dos,
                        aTranslationLanguageConstant,
                        aPalmCodePage,
                        wordRecord,
                        i);
                offset += wordRecord[i].length;
            }
            // These 2 padding bytes are what readRecordListType skips and why PALM_START_OFFSET is
            // 80 rather than 78.
            dos.writeShort(0); // padding
            // The info record must come before the word records, matching the offsets computed
            // above.
            dos.write(palmInfoRecord(aPalmCodePage));
            
            // Records are written in the same order their offsets were assigned, so each lands at
            // its listed offset.
            for (int i = 0; i < numberOfRecords; i++) {
                dos.write(wordRecord[i]);
            }
            
        }
        
        catch (final IOException e) {
            ModelUtilities.logger(0, "" + e);
            aWordlist.addWordlistExceptionError(
                    "PalmWordlistFactory13",
                    null,
                    null,
                    e);
        }
        // The buffered stream only reaches the file on close, so this close also flushes the
        // records written above.
        try {
            if (dos != null) {
                dos.close();
            }
        }
        catch (final IOException e) {
            ModelUtilities.logger(
                    0,
                    "PalmWordlistFactory12 couldn't close the file: " + e);
        }
        ModelUtilities.logger(
                3,
                "PalmWordlistFactory.saveWordlist() end.");
    }
    
    /**
     * Method writeIndividualRecord.
     *
     * @param aWordlist
     * @param dos
     * @param aTranslationLanguageConstant
     * @param aPalmCodePage
     * @param wordRecord
     * @param i
     * @throws IOException
     */
    private void writeIndividualRecord(
            final Wordlist aWordlist,
            final DataOutputStream dos,
            final int aTranslationLanguageConstant,
            final String aPalmCodePage,
            final byte[][] wordRecord,
            final int i) throws IOException {
        final byte categoryNumber;
        // Entries are fetched 1-based, so record i holds entry i + 1; the entry's word type is
        // turned into the category number that loading reads from the attribute byte.
        categoryNumber = PalmRecord.getCategoryNumber(aWordlist.getEntryAt(
                i + 1).getWordType(aTranslationLanguageConstant));
        dos.writeByte(categoryNumber);
        ModelUtilities.logger(
                4,
                i + ", setting attribute: " + categoryNumber);
        // The record index becomes the 3-byte big-endian unique ID; index 300 is written as 0x00,
        // 0x01, 0x2C.
        dos.writeByte((byte) (i >> (SIXTEEN)));
        dos.writeByte((byte) (i >> (EIGHT)));
        dos.writeByte((byte) (i >> 0));
        // The record is only built and stored here; saveWordlist writes it after the info record.
        wordRecord[i] = palmWordRecord(
                aWordlist.getEntryAt(i + 1),
                aTranslationLanguageConstant,
                aPalmCodePage);
    }
    
    /**
     * Method palmInfoRecord. This is for version 2.0
     *
     * @param aPalmCodePage
     * @return byte[]
     * @throws IOException
     */
    private byte[] palmInfoRecord(final String aPalmCodePage) throws IOException {
        final byte[][] category;
        final byte lastUniqueID;
        final byte padding;
        final byte sortOrder;
        final byte[] field1Label;
        final byte[] field2Label;
        final byte showDef;
        final byte useFilter;
        final byte caseless;
        final byte filterBool;
        final byte filterField1;
        final byte filterField2;
        final byte filterOper1;
        final byte filterOper2;
        final byte[] filterCond1;
        final byte[] filterCond2;
        final short right;
        final short wrong;
        
        // Laid out to add up to 360 bytes: 2 + 256 + 16 + 5 + 2 + 24 + 4 + 5 + 40 + 4 + 2, the
        // length determineMiniFlashVersion maps to 2.0.
        category = new byte[NUMBER_OF_PALM_CATEGORIES][BYTES_IN_PALM_CATEGORY];
        // Unset single-byte options are written as the ASCII digit '0', not a zero byte.
        lastUniqueID = (byte) '0';
        padding = (byte) '0';
        sortOrder = (byte) '0';
        field1Label = new byte[MINIFLASH_FIELD_LABEL_LENGTH];
        // Labels are encoded in the Palm code page and fitted into fixed 12-byte fields.
        ModelUtilities.nullTerminateByteArray(
                field1Label,
                FontEncodingConverter.getBytesInCodePageFromUnicodeString(
                        FIELD1_LABEL,
                        aPalmCodePage));
        field2Label = new byte[MINIFLASH_FIELD_LABEL_LENGTH];
        ModelUtilities.nullTerminateByteArray(
                field2Label,
                FontEncodingConverter.getBytesInCodePageFromUnicodeString(
                        FIELD2_LABEL,
                        aPalmCodePage));
        
        showDef = (byte) '0';
        useFilter = (byte) '0';
        caseless = (byte) '0';
        filterBool = (byte) '0';
        filterField1 = (byte) '0';
        filterField2 = (byte) '0';
        filterOper1 = (byte) '0';
        filterOper2 = (byte) '0';
        filterCond1 = new byte[MINIFLASH_FILTER_CONDITION_LENGTH];
        filterCond2 = new byte[MINIFLASH_FILTER_CONDITION_LENGTH];
        right = 0;
        wrong = 0;
        
        final ByteArrayOutputStream aBAOS = new ByteArrayOutputStream(4096);
        // These two writes form the big-endian short RENAMED_CATEGORIES_VALUE read first by
        // parsePalmInfoRecordPartOne.
        aBAOS.write(0);
        aBAOS.write(RENAMED_CATEGORIES_VALUE);
        
        for (int i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++) {
            ModelUtilities
                    .logger(3, "i: " + i + ", category[i]: "
                            + new String(category[i]));
            ModelUtilities.logger(3,
                    "PalmRecord.getCategoryString(i): "
                            + Arrays.toString(PalmRecord.getCategoryString(i,
                                    aPalmCodePage)));
            // Each slot's name comes from PalmRecord as set by initialisePalmRecordCategories and
            // fills a fixed 16-byte field.
            ModelUtilities.nullTerminateByteArray(category[i],
                    PalmRecord.getCategoryString(i, aPalmCodePage));
            aBAOS.write(category[i], 0, BYTES_IN_PALM_CATEGORY);
        }
        // Unique IDs are written as 0 to 15 in slot order, so loading maps each slot's name back
        // to its own index.
        for (byte i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++) {
            aBAOS.write(i);
        }
        aBAOS.write(lastUniqueID);
        aBAOS.write(padding);
        aBAOS.write(HIDE_ACCENTS);
        aBAOS.write(FONT);
        aBAOS.write(sortOrder);
        aBAOS.write(FIELD1_TYPE);
        aBAOS.write(FIELD2_TYPE);
        aBAOS.write(field1Label, 0, MINIFLASH_FIELD_LABEL_LENGTH);
        aBAOS.write(field2Label, 0, MINIFLASH_FIELD_LABEL_LENGTH);
        aBAOS.write(ONE_HAND);
        aBAOS.write(showDef);
        aBAOS.write(useFilter);
        aBAOS.write(caseless);
        aBAOS.write(filterBool);
        aBAOS.write(filterField1);
        aBAOS.write(filterField2);
        aBAOS.write(filterOper1);
        aBAOS.write(filterOper2);
        aBAOS.write(filterCond1, 0, MINIFLASH_FILTER_CONDITION_LENGTH);
        aBAOS.write(filterCond2, 0, MINIFLASH_FILTER_CONDITION_LENGTH);
        // right and wrong are both zero, so these four writes emit zero bytes, which loading reads
        // as the right and wrong shorts.
        aBAOS.write((byte) right >> EIGHT);
        aBAOS.write((byte) right >> 0);
        aBAOS.write((byte) wrong >> EIGHT);
        aBAOS.write((byte) wrong >> 0);
        
        // The closing 0 and 2 form the language short that part three reads back as 2.
        aBAOS.write(0);
        aBAOS.write(2);
        
        return aBAOS.toByteArray();
    }
    
    /**
     * Method palmWordRecord.
     *
     * @param anEntry
     * @param aTranslationLanguageConstant
     * @param aPalmCodePage
     * @return byte[]
     * @throws IOException
     */
    private byte[] palmWordRecord(
            final Entry anEntry,
            final int aTranslationLanguageConstant,
            final String aPalmCodePage) throws IOException {
        ModelUtilities.logger(4, "palmWordRecord() start.");
        final String sourceWord;
        final String word;
        final ByteArrayOutputStream aBAOS = new ByteArrayOutputStream(4096);
        // Every saved entry gets the all-bits-set due date, which loading turns into the default
        // date string.
        aBAOS.write(
                DEFAULT_PALM_DATE_BYTE_ARRAY,
                0,
                DEFAULT_PALM_DATE_BYTE_ARRAY.length);
        // The separator is a fixed "xxxx" in ISO-8859-1; loading reads and discards it.
        writePalmStringToStream(
                aBAOS,
                "xxxx",
                "ISO-8859-1");
        sourceWord = anEntry.getWord();
        // The word's encoding is converted before it is written, mirroring the conversion in
        // parsePalmWordRecord.
        word = FontEncodingConverter.convertFoundationHebrewToMiniFlash(sourceWord);
        writePalmStringToStream(aBAOS, word, aPalmCodePage);
        writePalmStringToStream(aBAOS, anEntry
                .getTranslation(aTranslationLanguageConstant), aPalmCodePage);
        // Difficulty and frequency are written as decimal text so that loading can parse them back
        // with Integer.parseInt.
        writePalmStringToStream(
                aBAOS,
                anEntry.getDifficulty(true) + "",
                aPalmCodePage);
        writePalmStringToStream(
                aBAOS,
                anEntry.getFrequency() + "",
                aPalmCodePage);
        writePalmStringToStream(aBAOS, anEntry
                .getGender(aTranslationLanguageConstant), aPalmCodePage);
        return aBAOS.toByteArray();
    }
    
    /**
     * Method writePalmStringToStream.
     *
     * @param aBAOS
     * @param aString
     * @param aPalmCodePage
     * @throws IOException
     */
    private void writePalmStringToStream(
            final ByteArrayOutputStream aBAOS,
            final String aString,
            final String aPalmCodePage) throws IOException {
        // The string is encoded with the given code page and followed by a zero byte, the form
        // parseNullTerminatedString expects.
        final byte[] aByteArray = FontEncodingConverter
                .getBytesInCodePageFromUnicodeString(aString, aPalmCodePage);
        aBAOS.write(aByteArray, 0, aByteArray.length);
        aBAOS.write(0); // the null terminator
    }
    
    private void initialisePalmRecordCategories(
            final Wordlist aWordlist,
            final int aTranslationLanguageConstant) {
        int i;
        // Clears the names left by an earlier load or save so only this list's word types become
        // categories.
        PalmRecord.clearCategories();
        // Collects each distinct word type across the whole list; its keys decide which category
        // slots are filled.
        final FrequencyMap aFrequencyMap = new FrequencyMap(false);
        final Iterator<Entry> iter = aWordlist
                .createOnceInOrderActualWordlistIterator();
        while (iter.hasNext()) {
            final Entry anEntry = iter.next();
            final String wordType = anEntry
                    .getWordType(aTranslationLanguageConstant);
            ModelUtilities.logger(
                    4,
                    "initialisePalmRecordCategories() " + wordType + " for "
                            + aTranslationLanguageConstant);
            aFrequencyMap.add(wordType);
        }
        i = 0;
        // Slot 0 is always the unfiled category, whatever the word types are.
        PalmRecord.setCategory(i, ModelConstantsDependant.PALM_UNFILED);
        for (int j = 0; j < aFrequencyMap.size(); j++) {
            final String aKey = aFrequencyMap.getKeyAt(j);
            // Key j goes to slot j + 1, so the first key lands in slot 1; the index still advances
            // when a key is skipped.
            i = j + 1;
            // Keys from index 15 on have no slot and are dropped, and a key equal to the unfiled
            // name is skipped so it never fills a second slot.
            if ((i < NUMBER_OF_PALM_CATEGORIES)
                    && (!aKey.equals(ModelConstantsDependant.PALM_UNFILED))) {
                PalmRecord.setCategory(i, aKey);
            }
        }
    }
}
