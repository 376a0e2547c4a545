/*
 * Rewrites word frequencies in a wordlist's database from a benchmark text file. run first reads
 * the whole file into a map keyed by collation-compared words (produceBenchmark, which parses a
 * nine-line header via readHeader). Then, inside one database transaction, it walks every entry,
 * looks up the entry's Unicode form with getFrequencyFor and stores the new frequency when
 * applyBenchmark's overwrite rule allows. The header sets the flip, words-per-million and
 * vowel-matching flags that the later steps read, so produceBenchmark must run before
 * getFrequencyFor. The transaction commits only if no stop was requested.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.ImmutableArray;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.UnicodeEqualsInterface;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.hibernate.Transaction;

public class BenchmarkWordlistThread extends WordlistProgressSameDatabaseThread
{
		private static final int ONE_MILLION = 1000000;
		private static final int ONE_HUNDRED = 100;
		private static final int ONE_THOUSAND = 1000;
		private static final int HEADER_PROPERTIES = 4;
		private static final int HEADER_LINES = 9;
		public static final String BENCHMARK_SUB_DIRECTORY = "Benchmarks/";		
		public static final String BENCHMARK_MODERN_MENU_NAME = LocaleConstants.BENCHMARK_MODERN_MENU_NAME;
		public static final String BENCHMARK_CLASSICAL_MENU_NAME = LocaleConstants.BENCHMARK_CLASSICAL_MENU_NAME;		
		public static final String BENCHMARK_MODERN = BENCHMARK_SUB_DIRECTORY + "benchmarkModern.txt";
		public static final String BENCHMARK_CLASSICAL = BENCHMARK_SUB_DIRECTORY + "benchmarkClassical.txt";
		private static final ImmutableArray<String> MENU_LOOKUP_MODERN = new ImmutableArray<>(
                new String[] {BENCHMARK_MODERN_MENU_NAME, BENCHMARK_MODERN});
		private static final ImmutableArray<String> MENU_LOOKUP_CLASSICAL = new ImmutableArray<>(
                new String[] {BENCHMARK_CLASSICAL_MENU_NAME, BENCHMARK_CLASSICAL});
		/**
		 * Each row pairs a menu label with the benchmark file's path relative to the resource
		 * directory.
		 */
		public static final ImmutableArray<String[]> BENCHMARK_THREAD_MENU_LOOKUP = new ImmutableArray<>(
			new String[][] {MENU_LOOKUP_MODERN.getArray(), MENU_LOOKUP_CLASSICAL.getArray()});
		private String gTenchmarkFileRelativePath;
		/**
		 * Total of every frequency read, used as the words-per-million divisor; it is only ever
		 * added to, so a second produceBenchmark call on the same instance counts the file twice.
		 */
		private double gSumOfFrequencies = 0;
		private int gNumberRebenchmarked = 0;
		/**
		 * These three flags stay false until readHeader sets them from the file.
		 */
		private boolean gFlipHebrew;
		private boolean gCalculateWordsPerMillion;
		private boolean gVowelMatching;
		/**
		 * When true, applyBenchmark replaces stored frequencies even with lower ones.
		 */
		private boolean gOverwriteHigherFrequency;
		
		// Map key that compares words through Unicode collation rather than plain string equality
		static class BenchmarkWrapper
			implements UnicodeEqualsInterface
		{
			private final String gWord;
			private final int gHashCode;
			private final boolean gWrapperVowelMatching;
			/**
			 * PRIMARY collation compares base letters only; vowel matching raises it to SECONDARY,
			 * which also tells accent-level differences apart and so makes matches stricter.
			 */
			private int gCollatorStrength = Collator.PRIMARY;
			
			BenchmarkWrapper(String word, boolean vowelMatching)
			{
				gWord = word;
				// Computed once per word; HashMap calls equals only on keys whose hashes agree, so
				// a match needs unicodeHash and the collation test below to line up.
				gHashCode = ModelUtilities.unicodeHash(word);
				gWrapperVowelMatching = vowelMatching;
				if (gWrapperVowelMatching)
				{
					gCollatorStrength = Collator.SECONDARY;
				}
			}
			
			public String getWord(){return gWord;}
			public String toString() {return getWord();}
			
			@Override
			public int hashCode()
			{
				return gHashCode;
			}
			
			/**
			 * Accepts any UnicodeEqualsInterface, not just wrappers, and uses this object's
			 * collator strength, so wrappers with different vowel settings can disagree depending
			 * on which side is asked.
			 */
			public boolean equals(Object object)
			{
				if (!(object instanceof UnicodeEqualsInterface))
				{
					return false;
				}
				return Wordlist.searchMatchesUnicode(getWord(), ((UnicodeEqualsInterface)object).getWord()
					, ONE_HUNDRED, gCollatorStrength);
			}
		}
		
		public BenchmarkWordlistThread(ModalProgressThreadClient wordlistThreadClient, Wordlist wordlist
			, String benchmarkFileRelativePath, boolean overwriteHigherFrequency)
		{			
			super(wordlistThreadClient, wordlist);
			gTenchmarkFileRelativePath = benchmarkFileRelativePath;
			gOverwriteHigherFrequency = overwriteHigherFrequency;
		}
		
		public int getNumberRebenchmarked()
		{
			return gNumberRebenchmarked;
		}
		
	/**
	 * The map is built before the transaction opens, and the stop check comes after applying. An
	 * IOException skips applyBenchmark, but unless a stop was requested the empty transaction
	 * still commits. A stop in either phase leaves completedUninterrupted false and rolls back any
	 * frequency changes.
	 */
	@SuppressWarnings("fb-contrib:SEO_SUBOPTIMAL_EXPRESSION_ORDER")
	public void run()
	{
		boolean okSoFar = true;
		Database database = getWordlist().getDatabase();
		this.runPre();
		Map<BenchmarkWrapper, Double> benchmark = null;
		this.setCompletedUninterrupted(false);		
		ModelUtilities.logger(0, "BenchmarkWordlistThread running...");
		this.runToPre2();
		try
		{
			benchmark = this.produceBenchmark();
		}
		catch (IOException e)
		{
			ModelUtilities.logger(0, "couldn't produce benchmark, quitting...");
			ModelUtilities.logger(0, e.toString());
			okSoFar = false;
		}
		Transaction transaction = database.singleTransactionStart();
		if (okSoFar) this.applyBenchmark(benchmark);
		if (!this.timeToStop())
		{
			this.setCompletedUninterrupted(true);
		}
		if (this.isCompletedUninterrupted()) database.singleTransactionEnd(transaction);
		else
		{
			database.singleTransactionEndRollback(transaction);
		}		
		this.runPost();
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
	public Map<BenchmarkWrapper, Double> produceBenchmark() throws IOException
	{
		ModelUtilities.logger(3, "produceBenchmark() starting.");
		Map<BenchmarkWrapper, Double> benchmarkMap = new HashMap<>();
		int counter = 1, totalWords;
		String textLine;
		StringTokenizer stringTokenizer;
		File benchmarkFile;
		BufferedReader bufferedReader = null;
		
	    try
	    {
	    	benchmarkFile = new File(ModelUtilities.getResourcePath() + gTenchmarkFileRelativePath);
	    	bufferedReader = new BufferedReader (new InputStreamReader(new FileInputStream(benchmarkFile), "UTF8"), 65536);
	    	
	    	// readHeader returns the declared line count minus the nine header lines; e.g. a file
	    	// declaring 10009 lines gives 10000 for progress.
	    	totalWords = this.readHeader(bufferedReader);
	    	// If no line follows the header, textLine is null and the do-while's first
	    	// StringTokenizer throws NullPointerException.
	    	textLine = bufferedReader.readLine();
	    	
			do
			{
				stringTokenizer = new StringTokenizer(textLine);
				double value = Double.parseDouble(stringTokenizer.nextToken());	// e.g. 1105439
				gSumOfFrequencies += value;
				String hebrewWord = stringTokenizer.nextToken();							// e.g. F.2&
				if (gFlipHebrew)
				{
					hebrewWord = ModelUtilities.flipLine(hebrewWord, true);
				}
				BenchmarkWrapper key = new BenchmarkWrapper(hebrewWord, gVowelMatching);
				// A later line whose word collates equal replaces the earlier value in the map,
				// yet both values stay in gSumOfFrequencies.
				benchmarkMap.put(key, new Double(value));					
				
				// monitor progress
				textLine = bufferedReader.readLine();
				this.monitorProgress(counter++, totalWords);
				if (counter % ONE_THOUSAND == 0)
				{
					ModelUtilities.logger(0, "produceBenchmark(): " + counter + " of " + totalWords);
				}
			}	// loop until done or all words and frequencies have been read 
			while (textLine != null && !this.timeToStop());
		}
		finally
		{
			if (bufferedReader != null)
			{
				bufferedReader.close();
			}
		}
		if (gCalculateWordsPerMillion)
		{
			ModelUtilities.logger(0, "produceBenchmark() SumOfFrequencies=" + gSumOfFrequencies);
		}
		ModelUtilities.logger (3, "produceBenchmark() ending.");
		return benchmarkMap;
	}

	private int readHeader(BufferedReader bufferedReader) throws IOException
	{
		// The first four lines are properties: line count, flip flag, words-per-million flag and
		// vowel-matching flag. Boolean.valueOf gives true only for "true" in any letter case; a
		// non-numeric count throws NumberFormatException, which run's IOException handler does not
		// catch.
		int linesInFileIncludingHeader = Integer.parseInt(this.readHeaderProperty(bufferedReader));
		gFlipHebrew = Boolean.valueOf(this.readHeaderProperty(bufferedReader)).booleanValue();
		gCalculateWordsPerMillion = Boolean.valueOf(this.readHeaderProperty(bufferedReader)).booleanValue();
		gVowelMatching = Boolean.valueOf(this.readHeaderProperty(bufferedReader)).booleanValue();
        // Skips the remaining five header lines (HEADER_LINES minus HEADER_PROPERTIES).
        for (int i = 0; i < HEADER_LINES - HEADER_PROPERTIES; i++)
		{
			bufferedReader.readLine();			
		}
		return linesInFileIncludingHeader - HEADER_LINES;
	}
		
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
	private String readHeaderProperty(BufferedReader bufferedReader) throws IOException
	{
		// Takes the first whitespace-separated token of the next line; a blank line makes
		// nextToken throw NoSuchElementException, and end of file gives a NullPointerException.
		return ModelUtilities.readHeadProperty(new StringTokenizer(bufferedReader.readLine()).nextToken());
	}
	
	/**
	 * Returns 0 for words missing from the benchmark, otherwise the value plus 1.
	 * Words-per-million scales by the total: raw 500 with a sum of 2,000,000 gives 250, then 251;
	 * without scaling, 1105439 becomes 1105440. The result is rounded to zero decimals by
	 * roundToDecimals and cast to int.
	 */
	public int getFrequencyFor(String unicodeKey, Map<BenchmarkWrapper, Double> benchmark)
	{
	    // Get the value for a key
	    Double newFrequencyDouble = benchmark.get(new BenchmarkWrapper(unicodeKey, gVowelMatching));
	    if (newFrequencyDouble == null)
	    {
	    	return 0;
	    }
	    if (gCalculateWordsPerMillion)
	    {
	    	newFrequencyDouble = new Double(newFrequencyDouble / gSumOfFrequencies * ONE_MILLION);
	    }
		newFrequencyDouble += 1;	// minimum word-freq is 1, so reserve 0 for not found
		int newFrequency = (int)ModelUtilities.roundToDecimals(newFrequencyDouble, 0);
		return newFrequency;
	}

	private void applyBenchmark(Map<BenchmarkWrapper,Double> benchmark)
	{
		EntryDatabase entryDatabase;
		int reBenchmarkedWords, totalWords = this.getWordlist().numberOfWords(), counter = 1, oldFrequency, newFrequency;		
		String unicodeWord;
		// An empty wordlist returns before the loop, leaving gNumberRebenchmarked at its previous
		// value and never reaching the percentage division.
		if (totalWords == 0)
		{			
			return;
		}
		reBenchmarkedWords = 0;
		// Frequency changes are made while run's transaction is open, so its rollback on a stop
		// covers them.
		for (Iterator<Entry> iterator = this.getWordlist().createOnceInOrderActualWordlistIterator(); iterator.hasNext();)
		{
			// A stop returns at once, skipping the summary log and the gNumberRebenchmarked
			// update.
			if (this.timeToStop())
			{
				return;
			}
			entryDatabase = (EntryDatabase)iterator.next();
			ModelUtilities.logger(0, "applyBenchmark(): " + counter++ + " of " + totalWords);
			// convert to unicode
			unicodeWord = FontEncodingConverter.convertFoundationHebrewToUnicode(entryDatabase.getWord());
			newFrequency = this.getFrequencyFor(unicodeWord, benchmark);
			if (newFrequency > 0)
			{
				oldFrequency = entryDatabase.getFrequency();
				// Overwrites when forced, when the stored frequency is exactly 10, or when the new
				// value is not lower; e.g. old 50 with new 30 stays 50 unless
				// gOverwriteHigherFrequency is set.
				if (gOverwriteHigherFrequency || oldFrequency == 10 || newFrequency >= oldFrequency)
				{					
					entryDatabase.setFrequency(newFrequency);
					ModelUtilities.logger(0, "applyBenchmark(): new frequency of " + unicodeWord + " is " + newFrequency);
					reBenchmarkedWords++;
				}
			}	// end if
		}
		// Integer percentage: 37 of 200 gives 3700 / 200 = 18%.
		ModelUtilities.logger(0, "applyBenchmark(): rebenchmarked " + reBenchmarkedWords + " of " + totalWords + " -> " + (reBenchmarkedWords * ONE_HUNDRED / totalWords) + "%");
		gNumberRebenchmarked = reBenchmarkedWords;
	}
}
