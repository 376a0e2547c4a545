/*
 * Loads and holds learning history per word list, one shared instance per statistics file, kept in
 * INSTANCE_COLLECTION and found by comparing the stats path derived from the word list path.
 * getInstance creates a missing instance and calls reset(String). That call empties the
 * collections, derives the path and parses the tab-separated file into a date vector, a parallel
 * event vector, and a map of StatisticsIndividual entries keyed by word. The asNonPersisted method
 * and the getters expose that data. A corrupt file empties only the date and event history;
 * individuals parsed before the error stay in the map.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.db.generated.Statistic;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public final class Statistics 
{
	/**
	 * Initial capacity and growth step for the two history vectors, and initial capacity for the
	 * individual map; they only size storage and cap nothing.
	 */
	private static final int HISTORY_STATISTICS_VECTOR_SIZE = 4096;
	private static final int HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE = 4096;
	private static final int INDIVIDUAL_HISTORY_STATISTICS_SIZE = 2048;
	private static final Vector INSTANCE_COLLECTION = new Vector();
	private static final String TAB = "\t";
	private String gStatsPath = "";
	private Vector gHistoryDateVector;
	private Vector gHistoryEventVector;
	private Hashtable gStatisticsIndividualCollection;
	/**
	 * Shared by every instance; matches the 14-digit timestamps in the file, from year down to
	 * seconds.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat( "yyyyMMddHHmmss" );

	private Statistics()
	{
	}

	/**
	 * Lookup and add run under the class lock shared with removeInstance, so those calls cannot
	 * interleave; a new instance is fully loaded before it is added, and an existing one is
	 * returned without reloading.
	 */
	public synchronized static Statistics getInstance( String aWordlistPath )
	{
		Statistics instance = findInstance( aWordlistPath );  
		if ( instance == null )
		{
			instance = new Statistics();
			instance.reset( aWordlistPath );
			INSTANCE_COLLECTION.addElement( instance );
		}
		return instance;
	}

	/**
	 * reset() must come first because load only appends; without fresh vectors a second call would
	 * stack the file's rows on top of the old ones. This also changes the path by which later
	 * lookups find this instance.
	 */
	public void reset( String aWordlistPath )
	{
		reset();
		setStatsPath( getStatsPathFromWordpath( aWordlistPath ) );
		load();
	}

	/**
	 * When no instance matches, removeElement(null) finds nothing and returns false.
	 */
	public synchronized static boolean removeInstance( String aWordlistPath )
	{
		boolean returnValue;

		Statistics instance = findInstance( aWordlistPath );
		try
		{
			returnValue = INSTANCE_COLLECTION.removeElement( instance );
		}
		catch ( java.lang.NullPointerException nullPointerException )
		{
			returnValue = false;
		}

		return returnValue;
	}

	private synchronized static Statistics findInstance( String aWordlistPath )
	{
		Statistics returnInstance = null;

		// Scans every entry and keeps the last match; getInstance adds only after a failed lookup,
		// so through it each stats path gets at most one instance.
		for( int i = 0; i < INSTANCE_COLLECTION.size(); i++ )
		{
			Statistics instance = (Statistics)INSTANCE_COLLECTION.elementAt( i );
			if ( instance.getStatsPath().equals( getStatsPathFromWordpath( aWordlistPath ) ) == true )
			{
				returnInstance = instance;
			}
		}
		return returnInstance;
	}

	private String getStatsPath()
	{
		return gStatsPath;
	}

	private void setStatsPath( String aStatsPath )
	{
		gStatsPath = aStatsPath;
	}

	private static String getStatsPathFromWordpath( String aWordlistPath )
	{
		ModelUtilities.logger( 3, 
				"getStatsPathFromWordpath start: " + aWordlistPath );
		String returnString;
		// Cuts at the last ".fsf" in any letter case and appends "Stats": "/data/Words.FSF" gives
		// "/data/WordsStats", while "words.txt" has no match and gives "words.txtStats".
		int lastIndex = aWordlistPath.toLowerCase().lastIndexOf( ".fsf" );  
		if ( lastIndex == -1 )
		{
			lastIndex = aWordlistPath.length();
		}
		returnString = aWordlistPath.substring( 0, lastIndex ) + "Stats";
		ModelUtilities.logger( 3, 
				"getStatsPathFromWordpath end: " + returnString );
		return returnString;
	}

	private void reset()
	{
		gHistoryDateVector = new Vector( HISTORY_STATISTICS_VECTOR_SIZE, 
				HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE );
		gHistoryEventVector = new Vector( HISTORY_STATISTICS_VECTOR_SIZE, 
				HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE );
		gStatisticsIndividualCollection = new Hashtable( INDIVIDUAL_HISTORY_STATISTICS_SIZE );
	}

	/**
	 * Builds new, not yet persisted Statistic objects from the date/event history.
	 */
	public List asNonPersistedStatistics()
	{
		// Pairs the two history vectors by index, so they must stay the same length; a null date
		// from a bad timestamp is passed to setDate as it is.
		Vector statistics = new Vector();
		for ( int i = 0; i < gHistoryDateVector.size(); i++ )
		{
			Date date = (Date)gHistoryDateVector.elementAt( i );
			Double rightOrWrong = (Double)gHistoryEventVector.elementAt( i );
			Statistic statistic = new Statistic();
			statistic.setDate( date );
			statistic.setRightOrWrong( rightOrWrong );
			statistics.add( statistic );
		}
		return statistics;
	}
	
	private boolean load()
	{
		// This is what getStatsPathFromWordpath returns for "UNDEFINED"; no file is opened, so the
		// collections stay empty and the method returns false.
		if ( gStatsPath.equals( "UNDEFINEDStats" ) == true )
		{
			return false; 
		}
		try
		{
			BufferedReader br = new BufferedReader(
					new InputStreamReader( new FileInputStream( gStatsPath ) ), 65536 );
			try
			{
				// Reading ends when readLine returns null and the tokenizer throws.
				do
				{
					// The NullPointerException from the null line is caught below and only logged,
					// so a normal end of file keeps all history and load returns true.
					String aLine = br.readLine();
					StringTokenizer st = new StringTokenizer( aLine, TAB );
					// Statistics/Waves has a weird weave of information. Date/difficulty pairs
					// on one line as well as individuals
					if ( st.countTokens() == 2 )
					{
						// parse with a ParsePosition returns null instead of throwing when the
						// text does not match the pattern, so a bad date is stored as null, while
						// a bad number throws NumberFormatException.
						ParsePosition aParsePosition = new ParsePosition( 0 );
						gHistoryDateVector.addElement( DATE_FORMATTER.parse( st.nextToken(), aParsePosition ) );
						gHistoryEventVector.addElement( new Double( st.nextToken() ) );
					}
					else
					{
						// Any other token count is one word followed by date and difficulty pairs,
						// so word, timestamp, 3, timestamp, 5 gives two events. clearDefaults
						// first drops the constructor's default event. An odd count after the word
						// throws NoSuchElementException after the last date is added, and an empty
						// line throws on the first nextToken.
						StatisticsIndividual statisticsIndividual = new StatisticsIndividual();
						statisticsIndividual.clearDefaults();
						String aWord = st.nextToken();
						statisticsIndividual.setWord( aWord );
						while( st.hasMoreTokens() == true )
						{
							ParsePosition aParsePosition = new ParsePosition( 0 );
							statisticsIndividual.addEventDateCollection(  
									DATE_FORMATTER.parse( st.nextToken(), aParsePosition ) );
							statisticsIndividual.addEventDifficultyCollection(  
									new Integer( st.nextToken() ) );
						}
						// put replaces an earlier line for the same word, so the last one in the
						// file wins.
						gStatisticsIndividualCollection.put( aWord, statisticsIndividual );
					}
				} while( true );
			}
			catch ( java.io.EOFException eofException )  
			{
				loadException( eofException );
			}
			catch ( java.lang.NullPointerException nullPointerException )  
			{
				ModelUtilities.logger( 0, nullPointerException.toString() );
			}
			catch ( java.lang.NumberFormatException numberFormatException )  
			{
				loadException( numberFormatException );
			}
			catch ( java.util.NoSuchElementException noSuchElementException )  
			{
				loadException( noSuchElementException );
			}
			finally
			{
				br.close();
			}
			br.close();
		}
		catch ( java.io.FileNotFoundException fileNotFoundException )
		{
			// A missing file is not treated as corrupt: the method returns false with the empty
			// collections that reset() created.
			return false;
		}
		catch ( java.io.IOException ioException )
		{
			loadException( ioException );
			return false;
		}
	
		return true;
	}

	private void loadException( Exception exception  )
	{
		ModelUtilities.logger( 0, exception + 
				"The \"" + gStatsPath + 
				"\" statistics file appears to be corrupt, will clear all history on next save!" );
		// Only the date and event vectors are replaced; the individual map keeps whatever was
		// parsed before the failure.
		setDefaultHistory(); 
	}
	
	private void setDefaultHistory()
	{
		gHistoryDateVector = new Vector( HISTORY_STATISTICS_VECTOR_SIZE, 
				HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE );
		gHistoryEventVector = new Vector( HISTORY_STATISTICS_VECTOR_SIZE, 
				HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE );
	}

	public Map getStatisticsIndividualCollection()
	{
		// Returns the field itself, so changes made by the caller show up in this instance.
		return gStatisticsIndividualCollection;
	}

	public StatisticsIndividual getStatisticsIndividualForWord( String wordString )
	{
		return (StatisticsIndividual)gStatisticsIndividualCollection.get( wordString );
	}

	/**
	 * Adds the individual unless its word is empty or already has an entry.
	 */
	public void addStatisticsIndividual( StatisticsIndividual theStatisticsIndividual  )
	{
		// A null word throws NullPointerException at equals; when the word is already present, the
		// stored object is left as it is and nothing is merged.
		String aWord = theStatisticsIndividual.getWord();
		if ( aWord.equals( "" ) == true )
		{
			return;
		}
		StatisticsIndividual statisticsIndividual = (StatisticsIndividual)
			gStatisticsIndividualCollection.get( aWord );
		if ( statisticsIndividual == null )
		{
			gStatisticsIndividualCollection.put( aWord, theStatisticsIndividual );
		}
	}

}
