/*
 * Reads and writes MiniFlash-style Palm database wordlists, converting between on-disk records and
 * Entry objects held in a Wordlist. Loading reads the fixed header and the record index, placing
 * the app-info and sort-info chunks ahead of the numbered records. It then walks every chunk in
 * order: the first is parsed as the info record, which fills PalmRecord's static category table,
 * and the rest are parsed as word records. Saving first rebuilds that same static table from the
 * wordlist's word types, then writes the header, an index whose offsets come from prebuilt record
 * byte arrays, the info record and the word records. Because category names pass through
 * PalmRecord's shared static state, a load and a save running at once would share one table.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelConstantsDependant;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.util.FrequencyMap;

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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements the Palm format for WordlistFactoryInterface; all strings are encoded or decoded
 * through FontEncodingConverter with the code page taken from Preferences.
 */
public class PalmWordlistFactory implements WordlistFactoryInterface {

    /**
     * Bit masks for the packed due-date short: bits 0–4 hold the day, bits 5–8 the month and bits
     * 9–15 the year offset from PALM_EPOCH_YEAR.
     */
    private static final int MAGIC_NUMBER_001F = 0x001F;

    private static final int MAGIC_NUMBER_01E0 = 0x01E0;

    private static final int MAGIC_NUMBER_FE00 = 0xFE00;

    /**
     * 31, 15 and 127 are the all-ones values of the day, month and year-offset fields;
     * getPalmDateString treats that combination as the default date.
     */
    private static final int THIRTYONE = 31;

    private static final int FIFTEEN = 15;

    private static final int ONE_TWENTY_SEVEN = 127;

    private static final int FIVE = 5;

    private static final int NINE = 9;

    private static final double ONE_THOUSAND_D = 1000.0d;

    /**
     * Shift widths used to split a record index into the three unique-ID bytes of an index entry.
     */
    private static final int EIGHT = 8;

    private static final int SIXTEEN = 16;

    /**
     * The header is 72 bytes, followed by the 4-byte next-record-list ID, the 2-byte record count,
     * 8 bytes per index entry and 2 zero bytes, so the first data chunk starts at 80 + 8n.
     */
    private static final int PALM_START_OFFSET = 80;

    /**
     * Each index entry is a 4-byte chunk offset, a 1-byte attribute and the unique-ID bytes, 8
     * bytes in total.
     */
    private static final int PALM_BYTES_IN_RECORD_INFO = 8;

    /**
     * Formats decoded due dates; a single static instance is shared by every call.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    // MiniFlash

    private static final int MINIFLASH_FIELD_LABEL_LENGTH = 12;

    private static final int MINIFLASH_FILTER_CONDITION_LENGTH = 20;

    /**
     * The loader picks the format version by matching the info chunk's length exactly against
     * these two values.
     */
    private static final int MINIFLASH_INFO_LENTH_2_0 = 360;

    private static final int MINIFLASH_INFO_LENTH_2_3 = 372;

    private static final float MINIFLASH_VERSION_2_0 = 2.0f;

    private static final float MINIFLASH_VERSION_2_3 = 2.3f;

    /**
     * Sentinel for a length that matches neither known version; it is greater than 2.3, so
     * parsePalmInfoRecord also reads the 2.3-only fields for it.
     */
    private static final float MINIFLASH_VERSION_UNKNOWN = 99.0f;

    // Word Records

    private static final String DEFAULT_PALM_DATE_STRING = LocaleConstants.PALM_DATE_STRING_DEFAULT;

    /**
     * The all-ones due date; getPalmDateString decodes it as year offset 127, month 15 and day 31,
     * which yields DEFAULT_PALM_DATE_STRING.
     */
    private static final byte[] DEFAULT_PALM_DATE_BYTE_ARRAY = new byte[] { (byte)0xFF, (byte)0xFF };

    // Database Header

    private static final String DEFAULT_PALM_TYPE = "Data";

    private static final String DEFAULT_PALM_APP = "pGrk";

    // Info Record

    public static final int NUMBER_OF_PALM_CATEGORIES = 16;

    public static final int BYTES_IN_PALM_CATEGORY = 16;

    private static final int BYTES_IN_PALM_NAME = 32;

    private static final int BYTES_IN_PALM_TYPE = 4;

    private static final int BYTES_IN_PALM_CREATOR = 4;

    private static final short RENAMED_CATEGORIES_VALUE = 63; // mostly zeros with last 6 on

    /**
     * Single-byte settings that palmInfoRecord writes into the info record when saving.
     */
    private static final byte HIDE_ACCENTS = (byte)49;

    private static final byte FONT = (byte)49;

    private static final byte FIELD1_TYPE = (byte)49;

    private static final byte FIELD2_TYPE = (byte)48;

    private static final String FIELD1_LABEL = LocaleConstants.PALM_FREQUENCY;

    private static final String FIELD2_LABEL = LocaleConstants.PALM_GENDER;

    private static final short LANGUAGE = 2;

    /**
     * Declared as a short, but palmInfoRecord writes it with ByteArrayOutputStream.write(int),
     * which keeps only the low byte, matching the single oneHand byte the reader consumes.
     */
    private static final short ONE_HAND = 2;

    private static final double SECONDS_IN_YEAR = 60.0 * 60.0 * 24.0 * 365.24; // seconds x minutes x hours x days

    private static final int YEARS_BETWEEN_PALM_AND_JAVA_DATES = 66;

    /**
     * The year field of a packed due date is an offset added to this year.
     */
    private static final int PALM_EPOCH_YEAR = 1904;

    /**
     * Converts a header timestamp by removing a fixed offset and scaling seconds to milliseconds;
     * the loader uses the result only in log output.
     */
    private static Date dateFromPalmIntDate( int aPalmInt ) {
        return new Date( (long) ((aPalmInt - 2082801600.0d) * 1000.0d) );
    }
    
    /**
     * Inverse of dateFromPalmIntDate: it divides milliseconds down to seconds, adds the same
     * offset, and the int cast drops the fractional second.
     */
    private static int palmIntDateFromDate( Date aDate ) {
        return (int) ((aDate.getTime() / 1000.0d) + 2082801600.0d);
    }

    /**
     * Fills and returns the given wordlist; failures are not thrown but recorded on the wordlist
     * as errors, and the count of word records read is always reported as a warning.
     */
    public Wordlist loadWordlist( final Wordlist aWordlist,
                                 final ModalProgressThreadClient aWordlistThreadClient,
                                 final String legacyFileEncoding ) {

        DataInputStream inputStream = null;
        final Vector records = new Vector(); // vector of PalmRecord
        int linesRead = 0;

        // Clears messages and the shared category table first so nothing from an earlier load
        // survives; the info record refills the categories.
        aWordlist.clearErrorMessages();
        PalmRecord.clearCategories();

        // The code page is fetched once and passed down to every string decode for this file.
        final String aPalmCodePage = Preferences.getInstance().palmCodePage();
        final int aTranslationLanguageConstant = Preferences.getInstance()
                .getTranslationLanguageConstant();

        try {
            linesRead = 0;
            final File aFile = new File( aWordlist.getFilepath() );
            inputStream = new DataInputStream( new FileInputStream( aFile ) );

            // ////////////////////////////////////////////////////////////
            // Palm Database Header
            // 72 bytes in total
            // ////////////////////////////////////////////////////////////
            final byte name[] = new byte[ BYTES_IN_PALM_NAME ]; // default length for palm
            // The fixed 32-byte name field; this and the following header fields are only logged,
            // except appInfoID and sortInfoID.
            inputStream.read( name );

            final short attributes = inputStream.readShort();

            final short version = inputStream.readShort();

            final int creationDate = inputStream.readInt();
            final int modificationDate = inputStream.readInt();
            final int lastBackupDate = inputStream.readInt();

            final int modificationNumber = inputStream.readInt();
            final int appInfoID = inputStream.readInt();
            final int sortInfoID = inputStream.readInt();

            final byte type[] = new byte[ BYTES_IN_PALM_TYPE ]; // default length for palm
            inputStream.read( type );

            final byte creator[] = new byte[ BYTES_IN_PALM_CREATOR ]; // default length for palm
            inputStream.read( creator );

            inputStream.readInt(); // uniqueIDSeed
            ModelUtilities.logger( 3, "\nname: " + new String( name )
                    + "\nattributes: " + attributes
                    + "\nversion: " + version
                    + "\ncreationDate: " + creationDate
                    + "\ncreationDate as Date: " + dateFromPalmIntDate( creationDate )
                    + "\nmodificationDate: " + modificationDate
                    + "\nmodificationDate as Date: " + dateFromPalmIntDate( modificationDate )
                    + "\nlastBackupDate: " + lastBackupDate
                    + "\nlastBackupDate as Date: " + dateFromPalmIntDate( lastBackupDate )
                    + "\nmodificationNumber: " + modificationNumber + "\ntype: "
                    + new String( type ) + "\ncreator: " + new String( creator )
                    + "\nappInfoID: " + appInfoID + "\nsortInfoID: " + sortInfoID );

            // ////////////////////////////////////////////////////////////
            // Start of Record List
            // ////////////////////////////////////////////////////////////
            final int nextRecordListID = inputStream.readInt();
            ModelUtilities.logger( 5, "nextRecordListID: " + nextRecordListID );
            final short numberOfRecords = inputStream.readShort();
            ModelUtilities.logger( 3, "numberOfRecords: " + numberOfRecords );
            // When present, the app-info chunk becomes element 0 of the list, which the data loop
            // below parses as the info record, and the sort chunk follows it.
            if ( appInfoID != 0 ) {
                ModelUtilities.logger( 3, "has appInfoID: " + appInfoID );
                final PalmRecord infoRecord = new PalmRecord( "info" );
                infoRecord.setLocalChunkID( appInfoID );
                records.addElement( infoRecord );
            }
            if ( sortInfoID != 0 ) {
                ModelUtilities.logger( 3, "has sortInfoID: " + sortInfoID );
                final PalmRecord sortRecord = new PalmRecord( "sort" );
                sortRecord.setLocalChunkID( sortInfoID );
                records.addElement( sortRecord );
            }

            // ////////////////////////////////////////////////////////////
            // Record Content
            // ////////////////////////////////////////////////////////////
            for ( int i = 0; i < numberOfRecords; i++ ) {
                // Each index entry is named after its position, and the name appears only in log
                // messages.
                records.addElement( readPalmRecord( inputStream, "" + i ) );
            }

            // ////////////////////////////////////////////////////////////
            // Record Data
            // ////////////////////////////////////////////////////////////
            inputStream.readShort(); // should always be 0
            // Expected start of the first chunk; for 100 index entries it is 80 + 800 = 880.
            int offset = PALM_START_OFFSET + (numberOfRecords * PALM_BYTES_IN_RECORD_INFO);
            int start;
            int end;
            // The total includes the info and sort chunks added ahead of the numbered records.
            final int totalNumberOfRecords = (short) records.size();
            ModelUtilities.logger( 3, "totalNumberOfRecords: " + totalNumberOfRecords );

            for ( int i = 0; i < totalNumberOfRecords; i++ ) {
                final PalmRecord record = (PalmRecord) records.elementAt( i );
                // A chunk's length is the next chunk's start minus its own start, and the last
                // chunk runs to the end of the file, so lengths are correct only when the chunks
                // appear in file order.
                start = record.getLocalChunkID();

                if ( i == (totalNumberOfRecords - 1) ) {
                    end = (int) aFile.length();
                } else {
                    end = ((PalmRecord) records.elementAt( i + 1 )).getLocalChunkID();
                }

                // A mismatch is only logged; the stream is never repositioned, so parsing
                // continues from wherever the previous record stopped reading.
                if ( offset != start ) {
                    ModelUtilities.logger( 0,
                              "PalmWordlistFactory1: offset " + start + " vs " + offset );
                }
                ModelUtilities.logger( 4, "record i: " + i + ", length: " + (end - start) + ", end: "
                        + end + ", start: " + start );
                // The version comes from the first chunk's length; an unknown length adds a
                // warning but parsing still goes ahead.
                if ( i == 0 ) {
                    if ( determineMiniFlashVersion( end - start ) == MINIFLASH_VERSION_UNKNOWN ) {
                        aWordlist.addWordlistError( "PalmWordlistFactory2",
                                            LocaleConstants.PALM_MINIFLASH_VERSION_UNKNOWN
                                                    + LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                                            LocaleConstants.PALM_THIS_MAY_STILL_WORK );
                    }
                    parsePalmInfoRecord( inputStream,
                                 record.getName(),
                                 determineMiniFlashVersion( end - start ),
                                 aPalmCodePage );
                } else {
                    // Each word record gets its own catch, so a bad record is reported and skipped
                    // and the loop moves on; linesRead grows only when no IOException occurs, so
                    // the reported entry number is linesRead + 1.
                    try {
                        parsePalmWordRecord( inputStream,
                                     record.getName(),
                                     end - start,
                                     record.getCategory(),
                                     aWordlist,
                                     linesRead,
                                     aTranslationLanguageConstant,
                                     aPalmCodePage );
                        linesRead++;
                    } catch ( final IOException e ) {
                        aWordlist.addWordlistError( "PalmWordlistFactory3",
                                            LocaleConstants.PALM_RECORD_COULD_NOT_BE_UNDERSTOOD
                                                    + LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                                            LocaleConstants.PALM_DISCARDING_ENTRY + (linesRead + 1) + "." );
                    }
                }
                // Advances the expected offset by the declared chunk length for the next
                // comparison.
                offset += (end - start);
            }
        } catch ( final FileNotFoundException e ) {
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory4", null, null, e );
        } catch ( final ArrayIndexOutOfBoundsException e ) {
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory5", 
                    LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE, null, e );
        } catch ( final IOException e ) {
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory6", 
                    LocaleConstants.ERROR_NOT_A_MINIFLASH_FILE,
                    LocaleConstants.PALM_DISCARDING_ENTRY + (linesRead + 1) + ".", e );
        }

        // The stream is closed whether or not reading failed; a failure to close is only logged.
        try {
            if ( inputStream != null ) {
                inputStream.close();
            }
        } catch ( final IOException e ) {
            ModelUtilities.logger( 0, "PalmWordlistFactory7" + e );
        }
        // Reports the number of word records parsed, even after an aborted load.
        aWordlist.addWordlistWarning( null, LocaleConstants.MESSAGE_READ_IN_LINES + " " + linesRead //
                + ".", null );
        aWordlist.refreshIterator();
        return aWordlist;
    }

    /**
     * Matches the length exactly: 360 gives 2.0, 372 gives 2.3, and any other length, such as 400,
     * gives the 99.0 sentinel.
     */
    private static float determineMiniFlashVersion( final int aLengthOfAppInfoRecord ) {
        float returnValue = MINIFLASH_VERSION_UNKNOWN;

        if ( aLengthOfAppInfoRecord == MINIFLASH_INFO_LENTH_2_0 ) {
            returnValue = MINIFLASH_VERSION_2_0;
        } else if ( aLengthOfAppInfoRecord == MINIFLASH_INFO_LENTH_2_3 ) {
            returnValue = MINIFLASH_VERSION_2_3;
        }
        ModelUtilities.logger( 1, "this is a " + returnValue + " wordlist." );

        return returnValue;
    }

    /**
     * Reads the info record's fields in a fixed order, so adding or removing any read shifts every
     * later field; only the category names are kept, and the other fields are just logged.
     */
    private void parsePalmInfoRecord( final DataInputStream inputStream,
                                     final String theName,
                                     final float theVersion,
                                     final String aPalmCodePage ) throws IOException {

        final byte category[][] = new byte[ NUMBER_OF_PALM_CATEGORIES ][ BYTES_IN_PALM_CATEGORY ];
        final byte categoryUniqueID[] = new byte[ 1 ];
        final byte lastUniqueID[] = new byte[ 1 ];
        final byte padding[] = new byte[ 1 ];

        final byte hideAccents[] = new byte[ 1 ];
        final byte font[] = new byte[ 1 ];
        final byte sortOrder[] = new byte[ 1 ];
        final byte field1Type[] = new byte[ 1 ];
        final byte field2Type[] = new byte[ 1 ];
        final byte field1Label[] = new byte[ MINIFLASH_FIELD_LABEL_LENGTH ];
        final byte field2Label[] = new byte[ MINIFLASH_FIELD_LABEL_LENGTH ];
        final byte oneHand[] = new byte[ 1 ];
        final byte showDef[] = new byte[ 1 ];
        final byte useFilter[] = new byte[ 1 ];
        final byte caseless[] = new byte[ 1 ];
        final byte filterBool[] = new byte[ 1 ];
        final byte filterField1[] = new byte[ 1 ];
        final byte filterField2[] = new byte[ 1 ];
        final byte filterOper1[] = new byte[ 1 ];
        final byte filterOper2[] = new byte[ 1 ];
        final byte filterCond1[] = new byte[ MINIFLASH_FILTER_CONDITION_LENGTH ];
        final byte filterCond2[] = new byte[ MINIFLASH_FILTER_CONDITION_LENGTH ];

        final byte quizMode[] = new byte[ 1 ];
        final byte autoRemove[] = new byte[ 1 ];
        final byte reviewUnit[] = new byte[ 1 ];

        // The record opens with a big-endian short, read here only for logging.
        final short renamedCategoriesValue = inputStream.readShort();
        ModelUtilities.logger( 3, theName + ",renamedCategories: " + renamedCategoriesValue );

        int categoryUniqueIDInt;
        // Sixteen fixed 16-byte category name slots, read in sequence.
        for ( int i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++ ) {
            inputStream.read( category[ i ] );
            ModelUtilities.logger( 3, theName + ", category, " + i + ": " + new String( category[ i ] )
                    + "<-" );
        }
        // The next 16 bytes are the category unique IDs; each ID chooses which name slot is
        // registered in PalmRecord under that ID, so two equal IDs set the same entry twice and
        // leave another entry as clearCategories left it.
        for ( int i = 0; i < BYTES_IN_PALM_CATEGORY; i++ ) {
            inputStream.read( categoryUniqueID );
            // The byte is sign-extended, so stored values 128–255 become negative here and are
            // caught by the range check.
            categoryUniqueIDInt = categoryUniqueID[ 0 ];
            ModelUtilities.logger( 3, theName + ", categoryUniqueID, " + i + ": "
                    + categoryUniqueIDInt );
            // For example, an ID byte of 20 at position 3 falls back to 3, so slot 3's name is
            // registered as category 3.
            if ( (categoryUniqueIDInt >= NUMBER_OF_PALM_CATEGORIES) || (categoryUniqueIDInt < 0) ) {
                // check for strange values
                categoryUniqueIDInt = i;
            }
            // String.trim removes NUL padding as well as spaces, because it strips every character
            // at or below a space.
            final String categoryString = FontEncodingConverter.getUnicodeStringFromByteArrayForCodePage(
                              category[ categoryUniqueIDInt ], aPalmCodePage ).trim();
            PalmRecord.setCategory( categoryUniqueIDInt, categoryString );
        }
        inputStream.read( lastUniqueID );
        ModelUtilities.logger( 3, theName + ",lastUniqueID: " + lastUniqueID[ 0 ] );
        inputStream.read( padding );
        ModelUtilities.logger( 3, theName + ",padding: " + (new String( padding )) );
        inputStream.read( hideAccents );
        ModelUtilities.logger( 3, theName + ",hideAccents: " + (new String( hideAccents )) );
        inputStream.read( font );
        ModelUtilities.logger( 3, theName + ",font: " + (new String( font )) );
        inputStream.read( sortOrder );
        ModelUtilities.logger( 3, theName + ",sortOrder: " + (new String( sortOrder )) );
        inputStream.read( field1Type );
        ModelUtilities.logger( 3, theName + ",field1Type: " + (new String( field1Type )) );
        inputStream.read( field2Type );
        ModelUtilities.logger( 3, theName + ",field2Type: " + (new String( field2Type )) );
        inputStream.read( field1Label );
        ModelUtilities.logger( 3, theName + ",field1Label: " + (new String( field1Label ).trim()) );
        inputStream.read( field2Label );
        ModelUtilities.logger( 3, theName + ",field2Label: " + (new String( field2Label ).trim()) );
        inputStream.read( oneHand );
        ModelUtilities.logger( 3, theName + ",oneHand: " + (new String( oneHand )) );
        inputStream.read( showDef );
        ModelUtilities.logger( 3, theName + ",showDef: " + (new String( showDef )) );
        inputStream.read( useFilter );
        ModelUtilities.logger( 3, theName + ",useFilter: " + (new String( useFilter )) );
        inputStream.read( caseless );
        ModelUtilities.logger( 3, theName + ",caseless: " + (new String( caseless )) );
        inputStream.read( filterBool );
        ModelUtilities.logger( 3, theName + ",filterBool: " + (new String( filterBool )) );
        inputStream.read( filterField1 );
        ModelUtilities.logger( 3, theName + ",filterField1: " + (new String( filterField1 )) );
        inputStream.read( filterField2 );
        ModelUtilities.logger( 3, theName + ",filterField2: " + (new String( filterField2 )) );
        inputStream.read( filterOper1 );
        ModelUtilities.logger( 3, theName + ",filterOper1: " + (new String( filterOper1 )) );
        inputStream.read( filterOper2 );
        ModelUtilities.logger( 3, theName + ",filterOper2: " + (new String( filterOper2 )) );
        inputStream.read( filterCond1 );
        ModelUtilities.logger( 3, theName + ",filterCond1: " + (new String( filterCond1 ).trim()) );
        inputStream.read( filterCond2 );
        ModelUtilities.logger( 3, theName + ",filterCond2: " + (new String( filterCond2 ).trim()) );
        // Big-endian shorts read through DataInputStream.
        final short right = inputStream.readShort();
        ModelUtilities.logger( 3, theName + ",right: " + right );
        final short wrong = inputStream.readShort();
        ModelUtilities.logger( 3, theName + ",wrong: " + wrong );
        final short language = inputStream.readShort();
        ModelUtilities.logger( 3, theName + ",language: " + language );

        // The 2.3-only fields are also read for the unknown-version sentinel, which compares
        // greater than 2.3.
        if ( theVersion >= MINIFLASH_VERSION_2_3 ) {
            inputStream.read( quizMode );
            ModelUtilities.logger( 3, theName + ",quizMode: " + (new String( quizMode ).trim()) );
            inputStream.read( autoRemove );
            ModelUtilities.logger( 3, theName + ",autoRemove: " + (new String( autoRemove ).trim()) );
            inputStream.read( reviewUnit );
            ModelUtilities.logger( 3, theName + ",reviewUnit: " + (new String( reviewUnit ).trim()) );
            final short inCount = inputStream.readShort();
            ModelUtilities.logger( 3, theName + ",incCount: " + inCount );
            final short decCount = inputStream.readShort();
            ModelUtilities.logger( 3, theName + ",decCount: " + decCount );
            final short reviewCount = inputStream.readShort();
            ModelUtilities.logger( 3, theName + ",reviewCount: " + reviewCount );
            final short answerLang = inputStream.readShort();
            ModelUtilities.logger( 3, theName + ",answerLang: " + answerLang );
        }

    }

    /**
     * Reads one word record laid out as palmWordRecord writes it: a 2-byte due date, then six
     * NUL-terminated strings (placeholder, word, translation, difficulty, frequency and gender).
     * The stream must sit at the record's first byte.
     */
    private void parsePalmWordRecord( final DataInputStream inputStream,
                                     final String theName,
                                     final int aNumberOfBytes,
                                     final String aCategory,
                                     final Wordlist aWordlist,
                                     final int aLineNumber,
                                     final int aTranslationLanguageConstant,
                                     final String aPalmCodePage ) throws IOException {
        int bytes = aNumberOfBytes;
        final Entry anEntry = new Entry();

        ModelUtilities.logger( 4, "parsePalmWordRecord() start." );

        final short dueDateAsShort = inputStream.readShort();
        // The decoded due date is stored through setNumber as a label followed by the formatted
        // date.
        anEntry.setNumber( LocaleConstants.PALM_DUE_DATE
                + getPalmDateString( dueDateAsShort, theName ), aTranslationLanguageConstant );
        // Removes the two date bytes from the record length; the remainder is passed as the upper
        // bound to every string read, each read getting the same bound rather than what is left.
        bytes -= 2;
        // skip the placeholder field that precedes the word
        parseNullTerminatedString( inputStream, bytes, aPalmCodePage );
        // MiniFlash uses a different encoding for Hebrew not recognised by unicode.
        // So, we have to fix it here.
        final String word = parseNullTerminatedString( inputStream, bytes, aPalmCodePage ).trim();
        ModelUtilities.logger( 4, "word: " + word );
        // Maps the MiniFlash Hebrew characters to the encoding used inside the application.
        final String convertedWord = FontEncodingConverter.convertMiniFlashToFoundationHebrew( word );
        ModelUtilities.logger( 4, "convertedWord: " + convertedWord );
        anEntry.setWord( convertedWord );
        anEntry.setTranslation( parseNullTerminatedString( inputStream, bytes, aPalmCodePage ).trim(),
                        aTranslationLanguageConstant );
        // A non-numeric difficulty is only logged, and the entry keeps whatever difficulty it had.
        try {
            anEntry.setDifficulty( Integer.parseInt( parseNullTerminatedString( inputStream,
                             bytes,
                             aPalmCodePage ).trim() ),
                       true );
        } catch ( final NumberFormatException e ) {
            ModelUtilities.logger( 0, "parsePalmWordRecord() should never get here: " + e );
        }

        // A non-numeric frequency, including an empty field, is reported on the wordlist and
        // replaced with 1.
        try {
            anEntry.setFrequency( Integer.parseInt( parseNullTerminatedString( inputStream,
                             bytes,
                             aPalmCodePage ).trim() ) );
        } catch ( final NumberFormatException e ) {
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory10",
                                LocaleConstants.PALM_WARNING_MINIFLASH_CUSTOM1_NOT_NUMBER,
                                LocaleConstants.PALM_USING_FREQUENCY + 1
                                        + LocaleConstants.PALM_FOR_ENTRY + (aLineNumber + 1) + ".",
                                e );
            anEntry.setFrequency( 1 );
        }
        anEntry.setGender( parseNullTerminatedString( inputStream, bytes, aPalmCodePage )
                .trim(), aTranslationLanguageConstant );
        // The position is 1-based: aLineNumber counts the records parsed before this one.
        anEntry.setOriginalPositionInList( aLineNumber + 1 );
        // The category name resolved from the index entry's attribute becomes the entry's word
        // type.
        anEntry.setWordType( aCategory, aTranslationLanguageConstant );
        ModelUtilities.logger( 4, "category: " + aCategory );
        // A duplicate is reported and not added, but the caller still counts it as read, because
        // no IOException escapes.
        try {
            aWordlist.addEntryFast( anEntry, false );
        } catch ( final DuplicateEntryWordlistException e ) {
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory11", LocaleConstants.WARNING_STRING
                    + " - ", LocaleConstants.PALM_PROBLEM_IS_RECORD + (aLineNumber + 1) + ".", e );
        }
        ModelUtilities.logger( 4, "parsePalmWordRecord() end." );
    }

    /**
     * Unpacks year, month and day from the short. For example, 0xC86F gives year offset 0xC800 >>
     * 9 = 100 (2004), month 0x60 >> 5 = 3 and day 15, formatted as 2004-03-15. Masking the
     * sign-extended int with 0xFE00 keeps the top seven bits clean.
     */
    private String getPalmDateString( final short aShort, final String aName ) {
        final int year = PALM_EPOCH_YEAR + ((aShort & MAGIC_NUMBER_FE00) >> NINE);
        final int month = (aShort & MAGIC_NUMBER_01E0) >> FIVE;
        final int day = aShort & MAGIC_NUMBER_001F;
        final String dateString;
        // All three fields at their maximum mark the default due date.
        if ( (year - PALM_EPOCH_YEAR == ONE_TWENTY_SEVEN) && (month == FIFTEEN)
                && (day == THIRTYONE) ) {
            dateString = DEFAULT_PALM_DATE_STRING; // used for defaults
        } else {
            final Calendar aCalendar = Calendar.getInstance();
            // The stored month is 1-based but Calendar's is 0-based; Calendar is lenient by
            // default, so a month or day of 0 rolls back into the previous period instead of
            // failing.
            aCalendar.set( year, month - 1, day );
            dateString = DATE_FORMATTER.format( aCalendar.getTime() );
        }
        ModelUtilities.logger( 4,
                   aShort + "<- " + aName + "->" + dateString + "<- year: " + year + " month: " + month
                           + " day: " + day );
        return dateString;
    }

    /**
     * Reads single bytes until a NUL byte, end of stream, or aNumberOfBytes bytes have been
     * consumed; the terminating NUL is consumed but not returned. It returns an empty string if
     * the first byte is NUL or the stream is already exhausted. Each byte is converted to text on
     * its own through the code page.
     */
    private String parseNullTerminatedString( final DataInputStream inputStream,
                                             final int aNumberOfBytes,
                                             final String aPalmCodePage ) throws IOException {
        final byte[] buf = new byte[ 1 ];
        String aRecord = "";
        int read;
        // reads one byte at a time until a terminating 0 byte
        for ( int bytesToGo = aNumberOfBytes; bytesToGo > 0; bytesToGo -= read ) {
            read = inputStream.read( buf, 0, 1 );
            if ( read < 0 ) {
                break;
            }
            if ( buf[ 0 ] != 0 ) {
                aRecord += FontEncodingConverter.getUnicodeStringFromByteArrayForCodePage(
                                                                                    buf,
                                                                                    aPalmCodePage );
            } else {
                break;
            }
        }
        return aRecord;
    }

    /**
     * Reads one 8-byte index entry: the 4-byte chunk offset, the 1-byte attributes, and then bytes
     * into the record's unique-ID array.
     */
    private PalmRecord readPalmRecord( final DataInputStream inputStream, final String aName )
            throws IOException {
        final PalmRecord palmRecord = new PalmRecord( aName );

        palmRecord.setLocalChunkID( inputStream.readInt() );
        ModelUtilities.logger( 4, "localChunkID: " + palmRecord.getLocalChunkID() );
        palmRecord.setAttributes( inputStream.readByte() );
        inputStream.read( palmRecord.getUniqueID() );
        return palmRecord;
    }

    /**
     * Writes the wordlist to its file path in the layout loadWordlist reads. I/O errors are
     * recorded on the wordlist instead of being thrown.
     */
    public void saveWordlist( final Wordlist aWordlist,
                             final ModalProgressThreadClient aWordlistThreadClient ) {
        ModelUtilities.logger( 3, "PalmWordlistFactory.saveWordlist() start." );
        DataOutputStream dos = null;
        final Date now = new Date();

        // ////////////////////////////////////////////////////////////
        // Palm Database Header
        // ////////////////////////////////////////////////////////////
        final byte name[] = new byte[ BYTES_IN_PALM_NAME ]; // default length for palm
        final String aFileName = aWordlist.getName();
        // The wordlist name must contain .pdb in some case, because lastIndexOf returns -1
        // otherwise and substring then throws before the file is opened; the part before the last
        // occurrence becomes the null-terminated 32-byte name.
        ModelUtilities.nullTerminateByteArray( name, aFileName.substring( 0, aFileName.toLowerCase()
                .lastIndexOf( ".pdb" ) ) );
        final short attributes = 0x08; // bit #3
        final short version = 1;
        // Creation, modification and backup times all get the same current time in whole seconds.
        final int creationDate = palmIntDateFromDate( now );
        final int modificationDate = palmIntDateFromDate( now );
        final int lastBackupDate = palmIntDateFromDate( now );
        final int modificationNumber = 1;
        // Left at zero until the index size is known; it then becomes the info record's file
        // offset.
        int appInfoID = 0;
        final int sortInfoID = 0;

        final byte type[] = FontEncodingConverter.getBytes( DEFAULT_PALM_TYPE );
        final byte creator[] = FontEncodingConverter.getBytes( DEFAULT_PALM_APP );
        final int uniqueIDSeed = 0;

        final int aTranslationLanguageConstant = Preferences.getInstance()
                .getTranslationLanguageConstant();
        final String aPalmCodePage = Preferences.getInstance().palmCodePage();

        // The category table must be rebuilt before any record bytes are made, because both the
        // index category bytes and the info record read it.
        initialisePalmRecordCategories( aWordlist, aTranslationLanguageConstant );

        ModelUtilities.logger( 3, "name: " + new String( name ) + "<-" );

        // ////////////////////////////////////////////////////////////
        // Record Header
        // ////////////////////////////////////////////////////////////

        final short numberOfRecords = (short) aWordlist.numberOfWords();
        // Word records are built while the index is written and held here, because each index
        // entry needs the lengths of all earlier records before any record data is written.
        final byte[][] wordRecord = new byte[ numberOfRecords ][];

        try {
            dos = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( aWordlist
                    .getFilepath() ), 65536 ) );

            // Data begins right after the index. For 3 words that is 80 + 24 = 104, so the info
            // record starts at 104, and its 360 bytes put the first word record at 464.
            int offset = PALM_START_OFFSET + (numberOfRecords * PALM_BYTES_IN_RECORD_INFO);
            // record 0
            appInfoID = appInfoID + offset;
            // palmInfoRecord is built here only to learn its length and again later for writing;
            // both builds read the same category table, so the lengths agree.
            offset = appInfoID + palmInfoRecord( aPalmCodePage ).length;
            // record 0 finish

            dos.write( name ); // 32 bytes, starts at 0
            dos.writeShort( attributes ); // 34 bytes, starts at 32, aka 0x20
            dos.writeShort( version ); // 36 bytes, starts at 34, aka 0x22
            dos.writeInt( creationDate ); // 40 bytes, starts at 36, aka 0x24
            dos.writeInt( modificationDate ); // 44 bytes, starts at 40, aka 0x28
            dos.writeInt( lastBackupDate ); // 48 bytes, starts at 44, aka 0x2C
            dos.writeInt( modificationNumber ); // 52 bytes, starts at 48, aka 0x30
            dos.writeInt( appInfoID ); // 56 bytes, starts at 52, aka 0x34
            dos.writeInt( sortInfoID ); // 60...
            // Four bytes each for the type and the creator, since DEFAULT_PALM_TYPE and
            // DEFAULT_PALM_APP each have four characters.
            dos.write( type );
            dos.write( creator );
            dos.writeInt( uniqueIDSeed );
            // end of header

            final int nextRecordListID = 0;
            // Bytes 72–75; the record count follows at 76.
            dos.writeInt( nextRecordListID ); // starts at 72, aka 0x48

            dos.writeShort( numberOfRecords );

            // now, write index of actual words
            byte categoryNumber;
            // Entries are fetched 1-based, so index i refers to entry i + 1.
            for ( int i = 0; i < numberOfRecords; i++ ) {
                dos.writeInt( offset ); // ... + 8n
                // The category byte is the table slot that initialisePalmRecordCategories assigned
                // to the entry's word type.
                categoryNumber = PalmRecord.getCategoryNumber( aWordlist.getEntryAt( i + 1 )
                        .getWordType( aTranslationLanguageConstant ) );
                // record attributes hold the category number
                dos.writeByte( categoryNumber );
                ModelUtilities.logger( 4, i + ", setting attribute: " + categoryNumber );
                // three-byte unique ID
                dos.writeByte( (byte) (i >> SIXTEEN) );
                dos.writeByte( (byte) (i >> EIGHT) );
                dos.writeByte( (byte) (i >> 0) );
              
                // OK, already have all the info on the word
                wordRecord[ i ] = palmWordRecord( aWordlist.getEntryAt( i + 1 ),
                          aTranslationLanguageConstant,
                          aPalmCodePage );
                // Advances the offset past this record so the next index entry points at the
                // following record.
                offset += wordRecord[ i ].length;
            }
            // These two bytes complete the 80 + 8n header size and match the readShort the loader
            // performs after the index.
            dos.writeShort( 0 ); // 2 zeros

            // The info record lands exactly at appInfoID, immediately after the index.
            dos.write( palmInfoRecord( aPalmCodePage ) );

            // Records are written in index order, so each one starts at the offset its index entry
            // recorded.
            for ( int i = 0; i < numberOfRecords; i++ ) {
                // OK, save the actual word data
                dos.write( wordRecord[ i ] );
            }
        } catch ( final IOException e ) {
            ModelUtilities.logger( 0, "" + e );
            aWordlist.addWordlistExceptionError( "PalmWordlistFactory13", null, null, e );
        }

        // Closing flushes the 64 KB buffer, so skipping it would lose unwritten data; a failure to
        // close is only logged.
        try {
            if ( dos != null ) {
                dos.close();
            }
        } catch ( final IOException e ) {
            ModelUtilities.logger( 0, "PalmWordlistFactory12 couldn't close the file: " + e );
        }

        ModelUtilities.logger( 3, "PalmWordlistFactory.saveWordlist() end." );
    }

    /**
     * Builds the info record in the order parsePalmInfoRecord reads it: 2 + 256 + 16 + 2 + 5 + 24
     * + 1 + 8 + 40 + 4 + 2 = 360 bytes, which determineMiniFlashVersion reads back as version 2.0.
     */
    private byte[] palmInfoRecord( final String aPalmCodePage ) throws IOException {
        final byte category[][] = new byte[ NUMBER_OF_PALM_CATEGORIES ][ BYTES_IN_PALM_CATEGORY ];
        final byte lastUniqueID = 48;
        final byte padding = 48;

        final byte hideAccents = HIDE_ACCENTS;
        final byte font = FONT;
        final byte sortOrder = 48;
        final byte field1Type = FIELD1_TYPE;
        final byte field2Type = FIELD2_TYPE;
        final byte field1Label[] = new byte[ MINIFLASH_FIELD_LABEL_LENGTH ];
        ModelUtilities.nullTerminateByteArray( field1Label, FontEncodingConverter
                .getBytesInCodePageFromUnicodeString( FIELD1_LABEL, aPalmCodePage ) );
        final byte field2Label[] = new byte[ MINIFLASH_FIELD_LABEL_LENGTH ];
        ModelUtilities.nullTerminateByteArray( field2Label, FontEncodingConverter
                .getBytesInCodePageFromUnicodeString( FIELD2_LABEL, aPalmCodePage ) );
        final short oneHand = ONE_HAND;
        final byte showDef = (byte) 48;
        final byte useFilter = (byte) 48;
        final byte caseless = (byte) 48;
        final byte filterBool = (byte) 48;
        final byte filterField1 = (byte) 48;
        final byte filterField2 = (byte) 48;
        final byte filterOper1 = (byte) 48;
        final byte filterOper2 = (byte) 48;
        final byte filterCond1[] = new byte[ MINIFLASH_FILTER_CONDITION_LENGTH ];
        final byte filterCond2[] = new byte[ MINIFLASH_FILTER_CONDITION_LENGTH ];
        final short right = 0;
        final short wrong = 0;

        // The initial capacity exceeds the 360 bytes written, so the buffer never has to grow.
        final ByteArrayOutputStream aBAOS = new ByteArrayOutputStream( 4096 );

        // appInfo itself
        aBAOS.write( 0x00 ); // renamed categories, as a big-endian short
        aBAOS.write( 0x3F );
        for ( int i = 0; i < NUMBER_OF_PALM_CATEGORIES; i++ ) {
            ModelUtilities.logger( 3, "i: " + i + ", category[i]: " + new String( category[ i ] ) );
            ModelUtilities.logger( 3, "PalmRecord.getCategoryString(i): "
                    + PalmRecord.getCategoryString( i, aPalmCodePage ) );

            // Each category name from the shared table is encoded and copied with a NUL terminator
            // into its 16-byte slot; unset slots stay zero-filled.
            ModelUtilities.nullTerminateByteArray( category[ i ], PalmRecord
                    .getCategoryString( i, aPalmCodePage ) );
            aBAOS.write( category[ i ], 0, BYTES_IN_PALM_CATEGORY );
        }
        // Unique IDs are written as 0–15, so on reload each slot's ID equals its index and every
        // name returns to its own slot.
        for ( byte i = 0; i < BYTES_IN_PALM_CATEGORY; i++ ) {
            aBAOS.write( i );
        }
        aBAOS.write( lastUniqueID );
        aBAOS.write( padding );
        aBAOS.write( hideAccents );
        aBAOS.write( font );
        aBAOS.write( sortOrder );
        aBAOS.write( field1Type );
        aBAOS.write( field2Type );
        aBAOS.write( field1Label, 0, MINIFLASH_FIELD_LABEL_LENGTH );
        aBAOS.write( field2Label, 0, MINIFLASH_FIELD_LABEL_LENGTH );
        // Only the low byte of the short is written.
        aBAOS.write( oneHand );
        aBAOS.write( showDef );
        aBAOS.write( useFilter );
        aBAOS.write( caseless );
        aBAOS.write( filterBool );
        aBAOS.write( filterField1 );
        aBAOS.write( filterField2 );
        aBAOS.write( filterOper1 );
        aBAOS.write( filterOper2 );
        aBAOS.write( filterCond1, 0, MINIFLASH_FILTER_CONDITION_LENGTH );
        aBAOS.write( filterCond2, 0, MINIFLASH_FILTER_CONDITION_LENGTH );

        // Right and wrong counts, both zero, take two bytes each.
        aBAOS.write( ((byte) right) >> EIGHT );
        aBAOS.write( ((byte) right) >> 0 );
        aBAOS.write( ((byte) wrong) >> EIGHT );
        aBAOS.write( ((byte) wrong) >> 0 );

        // language, as a big-endian short
        aBAOS.write( 0 );
        // The second byte of the language short.
        aBAOS.write( 2 );

        return aBAOS.toByteArray();
    }

    /**
     * Builds a word record: the all-ones due date, which reloads as the default date string, then
     * six NUL-terminated strings in the order parsePalmWordRecord reads them.
     */
    private byte[] palmWordRecord( final Entry anEntry,
                                  final int aTranslationLanguageConstant,
                                  final String aPalmCodePage ) throws IOException {
        ModelUtilities.logger( 4, "palmWordRecord() start." );

        final ByteArrayOutputStream aBAOS = new ByteArrayOutputStream( 4096 );

        // due date, left at the default value
        aBAOS.write( DEFAULT_PALM_DATE_BYTE_ARRAY, 0, DEFAULT_PALM_DATE_BYTE_ARRAY.length );
        // Placeholder for the field the loader reads and discards before the word.
        writePalmStringToStream( aBAOS, "xxxx", "ISO-8859-1" );

        // MiniFlash apparently uses a different encoding for Hebrew not recognised by unicode. So, the
        // inverse of what we do to open a file is done here.
        String sourceWord = anEntry.getWord();
        // Inverse of the Hebrew conversion applied on load, so a save followed by a load restores
        // the original word.
        String word = FontEncodingConverter.convertFoundationHebrewToMiniFlash( sourceWord );
        writePalmStringToStream( aBAOS, word, aPalmCodePage );

        writePalmStringToStream( aBAOS,
                         anEntry.getTranslation( aTranslationLanguageConstant ),
                         aPalmCodePage );
        // Numbers are written as decimal text so the loader's Integer.parseInt can read them back.
        writePalmStringToStream( aBAOS, anEntry.getDifficulty( true ) + "", aPalmCodePage );
        writePalmStringToStream( aBAOS, anEntry.getFrequency() + "", aPalmCodePage );
        writePalmStringToStream( aBAOS, anEntry.getGender( aTranslationLanguageConstant ), aPalmCodePage );
        return aBAOS.toByteArray();
    }

    /**
     * Appends the encoded string and a single 0 byte; any 0 byte inside the encoded string would
     * end the field early when the file is read back.
     */
    private void writePalmStringToStream( final ByteArrayOutputStream aBAOS,
                                         final String aString,
                                         final String aPalmCodePage ) throws IOException {
        final byte aByteArray[];
        aByteArray = FontEncodingConverter.getBytesInCodePageFromUnicodeString( aString, aPalmCodePage );
        aBAOS.write( aByteArray, 0, aByteArray.length );
        aBAOS.write( 0x00 );
    }

    /**
     * Rebuilds the shared category table from the wordlist: it counts each word type in a
     * FrequencyMap, reserves slot 0 for the unfiled category, and puts map key j in slot j + 1.
     * For example, keys noun and verb fill slots 1 and 2.
     */
    private void initialisePalmRecordCategories( final Wordlist aWordlist,
                                                final int aTranslationLanguageConstant ) {
        PalmRecord.clearCategories();
        final FrequencyMap aFrequencyMap = new FrequencyMap( false );
        final Iterator iter = aWordlist.createOnceInOrderActualWordlistIterator();
        while ( iter.hasNext() ) {
            final Entry anEntry = (Entry) iter.next();
            final String wordType = anEntry.getWordType( aTranslationLanguageConstant );
            ModelUtilities.logger( 4, "initialisePalmRecordCategories() " + wordType + " for "
                    + aTranslationLanguageConstant );
            aFrequencyMap.add( wordType );
        }
        int i = 0;
        PalmRecord.setCategory( i, ModelConstantsDependant.PALM_UNFILED );
        for ( int j = 0; j < aFrequencyMap.size(); j++ ) {
            final String aKey = aFrequencyMap.getKeyAt( j );
            i = j + 1; // Don't supply another "unfiled" for the end user
            // Only slots below 16 exist, so keys from index 15 onward get no slot; a key equal to
            // the unfiled name leaves its slot as clearCategories set it.
            if ( (i < NUMBER_OF_PALM_CATEGORIES)
                    && (!aKey.equals( ModelConstantsDependant.PALM_UNFILED )) ) {
                PalmRecord.setCategory( i, aKey );
            }
        }
    }

}
