package au.com.melrotro.model;

import au.com.melrotro.model.db.generated.Statistic;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains all the methods relating to the user statistics, one instance is kept per wordlist stats path
 */
public final class Statistics
	{
	
	// static
	// The history statistics for this user
	private static final int								HISTORY_STATISTICS_VECTOR_SIZE			= 4096;
	private static final int								HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE	= 4096;
	
	// The individual statistics for this user
	private static final int								INDIVIDUAL_HISTORY_STATISTICS_SIZE		= 2048;
	
	// Statistics instance collection
	private static final Vector<Statistics>					INSTANCE_COLLECTION						= new Vector<Statistics>();
	private static final String								TAB										= "\t";
	
	// attributes
	// The path of this users stats file OR a specified file
	private String											gStatsPath								= "";
	
	private Vector<Date>										gHistoryDateVector;
	
	private Vector<Double>									gHistoryEventVector;
	
	// The individual history statistics collection.
	private Hashtable<String, StatisticsIndividual>			gStatisticsIndividualCollection;
	
	private static final SimpleDateFormat	DATE_FORMATTER								= new SimpleDateFormat("yyyyMMddHHmmss");
	
	/***************************************************************************
	 * Standard constructor for class
	 **************************************************************************/
	private Statistics()
		{
		// nothing to see here
		}
	
	// Needs to be synchronized
	/***************************************************************************
	 * Looks for, and creates if necessary, a static instance of this class for this user.
	 * 
	 * @param aWordlistPath
	 *        The path of the wordlist as a string
	 * 
	 * @return The statistics instance corresponding to the wordlist path given
	 **************************************************************************/
	public static synchronized Statistics getInstance(
		String aWordlistPath)
		{
		Statistics instance = findInstance(aWordlistPath);
		
		if (instance == null)
			{
			instance = new Statistics();
			instance.reset(aWordlistPath);

			INSTANCE_COLLECTION.addElement(instance);
			}
		
		return instance;
		}

	public void reset(
            String aWordlistPath)
    {
        reset();
        setStatsPath(getStatsPathFromWordpath(aWordlistPath));
        load();
    }

	// Needs to be synchronized
	/***************************************************************************
	 * Removes a wordlist instance
	 * 
	 * @param aWordlistPath
	 *        The wordlist path, as a string, of the instance in question
	 * 
	 * @return True if the instance was removed successfully, false otherwise
	 **************************************************************************/
	public static synchronized boolean removeInstance(
		String aWordlistPath)
		{
		Statistics instance = findInstance(aWordlistPath);
		
		boolean returnValue;
		
		try
			{
			returnValue = INSTANCE_COLLECTION.removeElement(instance);
			}
		catch (NullPointerException npe)
			{
			returnValue = false;
			}
		
		return returnValue;
		}
	
	// Needs to be synchronized
	/***************************************************************************
	 * Looks for, but does not create, a static instance of this class for this use - use getInstance() to create if necessary
	 * 
	 * @param aWordlistPath
	 *        The wordlist path as a string
	 * 
	 * @return The the instance that corresponds to the wordlist given
	 **************************************************************************/
	private static synchronized Statistics findInstance(
		String aWordlistPath)
		{
		Statistics returnInstance = null;
		
		// check if an entry already exists that has the same wordlist path as argument
		for (int i = 0; i < INSTANCE_COLLECTION.size(); i++)
			{
			Statistics instance = INSTANCE_COLLECTION.elementAt(i);
			
			if (instance.getStatsPath().equals(getStatsPathFromWordpath(aWordlistPath)))
				{
				returnInstance = instance;
				}
			
			}
		
		return returnInstance;
		}
	
	/***************************************************************************
	 * Extracts the statspath from the wordlistpath given e.g. "animalFarm.fsf" becomes "animalFarmStats"
	 * 
	 * @param aWordlistPath
	 *        The wordlist path from which to extract the statspath e.g "animalFarm.fsf"
	 * 
	 * @return The statspath e.g "animalFarmStats"
	 **************************************************************************/
	private static String getStatsPathFromWordpath(
		String aWordlistPath)
		{
		ModelUtilities.logger(3,"getStatsPathFromWordpath start: " + aWordlistPath);
		
		int lastIndex = aWordlistPath.toLowerCase().lastIndexOf(".fsf");
		
		if (lastIndex == -1)
			{
			lastIndex = aWordlistPath.length();
			}
		
		String returnString = aWordlistPath.substring(0, lastIndex) + "Stats";
		
		ModelUtilities.logger(3,"getStatsPathFromWordpath end: " + returnString);
		
		return returnString;
		}
	
	/***************************************************************************
	 * The statspath, the aWordlistPath converted to a statspath on construction
	 * 
	 * @return The statspath of this instance
	 **************************************************************************/
	private String getStatsPath()
		{
		return gStatsPath;
		}
	
	/***************************************************************************
	 * Sets the statspath
	 * 
	 * @param aStatsPath
	 *        The statspath as a string
	 **************************************************************************/
	private void setStatsPath(
		String aStatsPath)
		{
		gStatsPath = aStatsPath;
		}
	
	/***************************************************************************
	 * Resets this instance of Statistics
	 **************************************************************************/
	private void reset()
		{
		gHistoryDateVector = new Vector<Date>(HISTORY_STATISTICS_VECTOR_SIZE, HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE);
		
		gHistoryEventVector = new Vector<Double>(HISTORY_STATISTICS_VECTOR_SIZE, HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE);

		gStatisticsIndividualCollection = new Hashtable<String, StatisticsIndividual>(INDIVIDUAL_HISTORY_STATISTICS_SIZE);
		}
	
	/***************************************************************************
     * Convience method which converts this statistic into its non-persisted counterpart.
	 ***************************************************************************/
	public List<Statistic> asNonPersistedStatistics()
	{
        Vector<Statistic> statistics = new Vector<Statistic>();

        for (int i = 0; i < gHistoryDateVector.size(); i++)
        {
            Date date = gHistoryDateVector.elementAt(i);
            Double rightOrWrong = gHistoryEventVector.elementAt(i);

            Statistic statistic = new Statistic();
            statistic.setDate(date);
            statistic.setRightOrWrong(rightOrWrong);

            statistics.add(statistic);
        }

        return statistics;
	}
	
	/***************************************************************************
	 * <p>
	 * Reads in the statistics from the stats file at the stats path of this instance.
	 * </p>
	 * The stats path is the wordlist path without ".fsf" followed by "Stats", so for wordlist "Body Parts.fsf" the stats file is
	 * "Body PartsStats". Lines with two tab separated tokens are history entries, all other lines are individual word statistics.
	 *
	 * @return boolean value indicating the success of the load
	 **************************************************************************/
	private boolean load()
		{
		
		if (gStatsPath.equals("UNDEFINEDStats"))
			{
			// no wordlist defined, nothing to load
			return false;
			}
		
		// should try and load stats
		try
			{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(gStatsPath)),65536);
			
			try
				{
				String aLine;

                // reading past the end gives a null line, which ends the loop through the NullPointerException
                while (true)
                    {
                    aLine = br.readLine();
                    StringTokenizer st = new StringTokenizer(aLine, TAB);
                    if (st.countTokens() == 2)
                        {
                        ParsePosition aParsePosition = new ParsePosition(0);
                        gHistoryDateVector.addElement(DATE_FORMATTER.parse(st.nextToken(), aParsePosition));
                        gHistoryEventVector.addElement(new Double(st.nextToken()));
                        }
                    else
                        {
                        loadIndividualStatistics(st);
                        }
                    }
				}
			catch (EOFException eof)
				{
				loadException(eof);
				}
			catch (NullPointerException npe)
				{
				ModelUtilities.logger(0,npe.toString());
				}
			catch (NumberFormatException nfe)
				{
				loadException(nfe);
				}
			catch (NoSuchElementException nse)
				{
				loadException(nse);
				}
			finally
				{
				br.close();
				}
			
			br.close();
			}
		catch (FileNotFoundException fnfe)
			{
			// No history file has been found, file may yet be created
			return false;
			}
		catch (IOException ioe)
			{
			loadException(ioe);
			return false;
			}
		
		return true;
		}
	
	private void loadIndividualStatistics(
		StringTokenizer st)
		{
		// we should have an individual stat
		StatisticsIndividual statisticsIndividual = new StatisticsIndividual();
		statisticsIndividual.clearDefaults();
		
		// get the word
		String aWord = st.nextToken();
		
		statisticsIndividual.setWord(aWord);
		
		// tokens in pairs
		while (st.hasMoreTokens())
			{
			ParsePosition aParsePosition = new ParsePosition(0);
			statisticsIndividual.addEventDateCollection(DATE_FORMATTER.parse(st.nextToken(), aParsePosition));
			statisticsIndividual.addEventDifficultyCollection(Integer.valueOf(st.nextToken()));
			}
		
		gStatisticsIndividualCollection.put(aWord, statisticsIndividual);
		}
	
	// method to deal with load exceptions.
	private void loadException(
		Exception e)
		{
		// may have just corrupted it, so can only use 1/2 history, if we don't blank out, future histories
		// could be truncated badly
		ModelUtilities.logger(0,e + "The \"" + gStatsPath + "\" statistics file appears to be corrupt, will clear all history on next save!");
		
		setDefaultHistory();
		}
	
	private void setDefaultHistory()
		{
		gHistoryDateVector = new Vector<Date>(HISTORY_STATISTICS_VECTOR_SIZE, HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE);
		gHistoryEventVector = new Vector<Double>(HISTORY_STATISTICS_VECTOR_SIZE, HISTORY_STATISTICS_INCREMENT_VECTOR_SIZE);
		}
	
	Map<String,StatisticsIndividual> getStatisticsIndividualCollection()
		{
		return gStatisticsIndividualCollection;
		}
	
	public StatisticsIndividual getStatisticsIndividualForWord(
		String wordString)
		{
		return gStatisticsIndividualCollection.get(wordString);
		}
	
	/**
	 * Adds the statistics for the stimulus identified in the statisticsIndividual instance provided.
	 * 
	 * @param theStatisticsIndividual
	 *        The statisticsIndividual containing the stats to add.
	 */
	public void addStatisticsIndividual(
		StatisticsIndividual theStatisticsIndividual)
		{
		String aWord = theStatisticsIndividual.getWord();
		
		// blank words are not added
		if (aWord.equals(""))
			{
			return;
			}
		
		// get the stats for the word
		StatisticsIndividual statisticsIndividual = gStatisticsIndividualCollection.get(aWord);
		
		if (statisticsIndividual == null)
			{
			gStatisticsIndividualCollection.put(aWord, theStatisticsIndividual);
			}
		
		}
	}
