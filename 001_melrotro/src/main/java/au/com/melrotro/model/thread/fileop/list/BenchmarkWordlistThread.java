package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.UnicodeEqualsInterface;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.hibernate.Transaction;

/**
 * A database thread that uses a given frequency Map
 * to apply values directly into a wordlist.
 */
public class BenchmarkWordlistThread extends WordlistProgressSameDatabaseThread {
    /**
     * One million
     */
    private static final int ONE_MILLION = 1000000;
    /**
     * One hundred
     */
    private static final int ONE_HUNDRED = 100;
    /**
     * One thousand
     */
    private static final int ONE_THOUSAND = 1000;
    /**
     * The number of header properties
     */
    private static final int HEADER_PROPERTIES = 4;
    /**
     * The number of header fixed lines
     */
    private static final int HEADER_LINES = HEADER_PROPERTIES + 5;
    /**
     * Relative sub-directory for the benchmark files.
     */
    private static final String BENCHMARK_SUB_DIRECTORY = "Benchmarks/";
    /**
     * Name of the menu item
     */
    public static final String BENCHMARK_MODERN_MENU_NAME = LocaleConstants.BENCHMARK_MODERN_MENU_NAME;
    /**
     * Name of the menu item
     */
    public static final String BENCHMARK_CLASSICAL_MENU_NAME = LocaleConstants.BENCHMARK_CLASSICAL_MENU_NAME;
    /**
     * Location of the modern benchmark frequency file relative to the resource path
     */
    public static final String BENCHMARK_MODERN = BENCHMARK_SUB_DIRECTORY + "benchmarkModern.txt";
    /**
     * Location of the classical benchmark frequency file relative to the resource path
     */
    public static final String BENCHMARK_CLASSICAL = BENCHMARK_SUB_DIRECTORY + "benchmarkClassical.txt";
    /**
     * A test sample in UnitTestFiles relative to the resource path
     */
    public static final String BENCHMARK_TEST = BENCHMARK_SUB_DIRECTORY
            + "../../DevSupport/UnitTestFiles/benchmarkModernSmall.txt";
    public static final String[][] BENCHMARK_THREAD_MENU_LOOKUP =
            {{BENCHMARK_MODERN_MENU_NAME, BENCHMARK_MODERN},
             {BENCHMARK_CLASSICAL_MENU_NAME, BENCHMARK_CLASSICAL}};
    /**
     * The relative path to the benchmark wordlist file
     */
    private String gTenchmarkFileRelativePath;
    /**
     * The accumalative sum of frequencies.
     */
    private double gSumOfFrequencies = 0.0;
    /**
     * The number of words rebenchmarked
     */
    private int gNumberRebenchmarked = 0;
    /**
     * Should the benchmark Hebrew be flipped into Foundation
     * Stones internal non-visual order form?
     */
    private boolean gFlipHebrew;
    /**
     * Should the stored values be calculated as
     * words per million in the text sample.
     */
    private boolean gCalculateWordsPerMillion;
    /**
     * Should the Hebrew match be against the start of the inflected form?
     */
    private boolean gVowelMatching;
    /**
     * Wouldl this benchmarking operation overwrite the curent higher frequency always?
     */
    private boolean gOverwriteHigherFrequency;

    /**
     * a wrapper class used as a key in the main benchmark optimized map
     * for the hashCode and equals methods on Unicode keys
     */
    static class BenchmarkWrapper implements UnicodeEqualsInterface {
        /**
         * A String wrapped in a matching wrapper for the precompiled
         * wordlist thread optimized map lookups
         */
        private final String gWord;
        /**
         * The precomputed hash code
         */
        private final int gHashCode;
        /**
         * Are we matching roots or words?
         */
        private final boolean gWrapperVowelMatching;
        /**
         * How strict is Unicode .equals() search matching
         */
        private int gCollatorStrength = 0;

        /**
         * Constructor pre-computes the hashCode
         *
         * @param s The string for this wrapper to wrap
         * @param vowelMatching Are we matching roots or words?
         */
        BenchmarkWrapper(String s, boolean vowelMatching) {
            gWord = s;
            gHashCode = ModelUtilities.unicodeHash(s);
            gWrapperVowelMatching = vowelMatching;
            if (gWrapperVowelMatching) {
                gCollatorStrength = 1;
            }
        }

        /**
         * Get the String
         *
         * @return The String
         */
        public String getWord() {
            return gWord;
        }

        /**
         * Print the String
         *
         * @return The String
         */
        public String toString() {
            return getWord();
        }

        /**
         * Complete the hashCode
         *
         * @return The complete hashCode
         */
        public int hashCode() {
            return gHashCode;
        }

        /**
         * Compare only the Unicode strings of the two wrappers
         *
         * @param object the object to compare
         * @return The test result: true if the two wrappers match on the
         * Unicode string alone
         */
        public boolean equals(Object object) {
            if (!(object instanceof UnicodeEqualsInterface)) {
                return false;
            }
            return Wordlist.searchMatchesUnicode(
                    getWord(), ((UnicodeEqualsInterface) object).getWord(), ONE_HUNDRED, gCollatorStrength);
        }
    }

    /**
     * Constructor
     *
     * @param wordlistThreadClient The client that will receive thread updates
     * @param wordlist The wordlist on which this operation is to take place
     * @param benchmarkFileRelativePath Relative path to the benchmark word list
     * @param overwriteHigherFrequency Wouldl this benchmarking operation overwrite the curent higher frequency always?
     */
    public BenchmarkWordlistThread(ModalProgressThreadClient wordlistThreadClient, Wordlist wordlist,
                                   String benchmarkFileRelativePath, boolean overwriteHigherFrequency) {
        super(wordlistThreadClient, wordlist);
        gTenchmarkFileRelativePath = benchmarkFileRelativePath;
        gOverwriteHigherFrequency = overwriteHigherFrequency;
    }

    /**
     * The number of words rebenchmarked
     *
     * @return The count
     */
    public int getNumberRebenchmarked() {
        return gNumberRebenchmarked;
    }

    /**
     * Run method for the thread.
     * <p/>
     * If the user stops the wordlist operation, the
     * database changes are rolled back.
     */
    public void run() {
        boolean okSoFar = true;
        Database database = getWordlist().getDatabase();
        runPre();
        Map benchmark = null;
        setCompletedUninterrupted(false);
        ModelUtilities.logger(0, "BenchmarkWordlistThread running...");
        // Produce Benchmark can be stopped gracefully
        runToPre2();
        try {
            benchmark = produceBenchmark();
        } catch (IOException e) {
            ModelUtilities.logger(0,
                    "couldn't produce benchmark, quitting...");
            ModelUtilities.logger(0, e.toString());
            okSoFar = false;
        }
        Transaction transaction = database.singleTransactionStart();
        if (okSoFar) {
            applyBenchmark(benchmark);
        }
        if (!timeToStop()) {
            setCompletedUninterrupted(true);
        }
        if (isCompletedUninterrupted()) {
            database.singleTransactionEnd(transaction);
        } else {
            // abort the abandoned wordlist operation and revert changes
            database.singleTransactionEndRollback(transaction);
        }
        runPost();
    }

    /**
     * Produce a <code>Map</code> of words' frequencies.
     * The file is a list of words and frequencies in Unicode Hebrew.
     *
     * @return The benchmarked <code>Map</code>
     * @throws IOException If we lose the file IO.
     */
    public Map produceBenchmark() throws IOException {
        ModelUtilities.logger(3, "produceBenchmark() starting.");
        Map benchmarkMap = new HashMap();
        // one based counter
        int counter = 1;
        BufferedReader bufferedReader = null;
        try {
            File benchmarkFile = new File(ModelUtilities.getResourcePath() + gTenchmarkFileRelativePath);
            bufferedReader =
                    new BufferedReader(new InputStreamReader(new FileInputStream(benchmarkFile),
                            "UTF8"), 65536);
            int totalWords = readHeader(bufferedReader);
            String textLine = bufferedReader.readLine();
            do {
                StringTokenizer stringTokenizer = new StringTokenizer(textLine);
                double value = Double.parseDouble(stringTokenizer.nextToken());
                gSumOfFrequencies = gSumOfFrequencies + value;
                String hebrewWord = stringTokenizer.nextToken();

                if (gFlipHebrew) {
                    hebrewWord = ModelUtilities.flipLine(hebrewWord, true);
                }
                BenchmarkWrapper key = new BenchmarkWrapper(hebrewWord, gVowelMatching);
                benchmarkMap.put(key, new Double(value));
                textLine = bufferedReader.readLine();
                monitorProgress(counter++, totalWords);
                if (counter % ONE_THOUSAND == 0) {
                    ModelUtilities.logger(0,
                            "produceBenchmark(): " + counter + " of " + totalWords);
                }
            } while ((textLine != null) && (!timeToStop()));
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        if (gCalculateWordsPerMillion) {
            ModelUtilities.logger(0,
                    "produceBenchmark() SumOfFrequencies=" + gSumOfFrequencies);
        }
        ModelUtilities.logger(3, "produceBenchmark() ending.");
        return benchmarkMap;
    }

    /**
     * Read the header of a frequency list.
     *
     * @param bufferedReader The open file to read the header
     * @return The number of words in this benchmark.
     */
    private int readHeader(BufferedReader bufferedReader) throws IOException {
        int linesInFileIncludingHeader = Integer.parseInt(readHeaderProperty(bufferedReader));
        gFlipHebrew = Boolean.valueOf(readHeaderProperty(bufferedReader)).booleanValue();
        gCalculateWordsPerMillion = Boolean.valueOf(readHeaderProperty(bufferedReader)).booleanValue();
        gVowelMatching = Boolean.valueOf(readHeaderProperty(bufferedReader)).booleanValue();
        for (int i = 0; i < HEADER_LINES - HEADER_PROPERTIES; i++) {
            bufferedReader.readLine();
        }
        return linesInFileIncludingHeader - HEADER_LINES;
    }

    /**
     * Get the property value from the next header line.
     *
     * @param bufferedReader the reader to use
     * @return The property value item as asked for
     */
    private String readHeaderProperty(BufferedReader bufferedReader) throws IOException {
        return ModelUtilities.readHeadProperty(new StringTokenizer(bufferedReader.readLine()).nextToken());
    }

    /**
     * Get a frequency value from the benchmark file.
     *
     * @param unicodeKey A unicode String key to get the frequency of.
     * @param benchmark Directly from the benchmark Map.
     * @return The (Words Per Million) frequency of the word or
     * 0 if missing from the list
     */
    public int getFrequencyFor(String unicodeKey, Map benchmark) {
        int newFrequency;
        Double newFrequencyDouble = (Double) benchmark.get(new BenchmarkWrapper(unicodeKey, gVowelMatching));
        if (newFrequencyDouble == null) {
            return 0;
        }
        if (gCalculateWordsPerMillion) {
            newFrequencyDouble =
                    new Double(newFrequencyDouble.doubleValue() / gSumOfFrequencies * ONE_MILLION);
        }
        // Because of rounding add one back on and let the min be 1
        newFrequency = (int) ModelUtilities.roundToDecimals(newFrequencyDouble.doubleValue() + 1, 0);
        return newFrequency;
    }

    /**
     * Apply a benchmark <code>Map</code>
     * into a Wordlist.
     *
     * @param benchmark A Map of index entries. (IndexKey,Double)
     * The file is in Unicode Hebrew and easy to calculate a
     * (Words Per Million) frequency
     */
    private void applyBenchmark(Map benchmark) {
        String unicodeWord;
        int totalWords = getWordlist().numberOfWords();
        // Need some words to benchmark
        if (totalWords == 0) {
            return;
        }
        int counter = 1;
        int reBenchmarkedWords = 0;
        Iterator iterator = getWordlist().createOnceInOrderActualWordlistIterator();
        while (iterator.hasNext()) {
            if (timeToStop()) {
                return;
            }
            EntryDatabase entryDatabase = (EntryDatabase) iterator.next();
            ModelUtilities.logger(0,
                    "applyBenchmark(): " + (counter++) + " of " + totalWords);
            unicodeWord = FontEncodingConverter.convertFoundationHebrewToUnicode(entryDatabase.getWord());
            int newFrequency = getFrequencyFor(unicodeWord, benchmark);
            // must have found it
            if (newFrequency > 0) {
                // check if new is higher than previous
                int oldFrequency = entryDatabase.getFrequency();
                if (!gOverwriteHigherFrequency && (oldFrequency != 10)
                        && (newFrequency < oldFrequency)) {
                    continue;
                }
                entryDatabase.setFrequency(newFrequency);
                ModelUtilities.logger(0,
                        "applyBenchmark(): new frequency of " + unicodeWord + " is " + newFrequency);
                reBenchmarkedWords++;
            }
        }
        ModelUtilities.logger(0,
                "applyBenchmark(): rebenchmarked " + reBenchmarkedWords + " of " + totalWords
                        + " -> " + ((reBenchmarkedWords * ONE_HUNDRED) / totalWords) + "%");
        gNumberRebenchmarked = reBenchmarkedWords;
    }
}
