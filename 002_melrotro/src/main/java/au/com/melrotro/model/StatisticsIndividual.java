package au.com.melrotro.model;

import au.com.melrotro.model.db.generated.IndividualWordStatistic;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class StatisticsIndividual
	{
	
	// static
	private static final int							STATISTICS_INDIVIDUAL_VECTOR_SIZE					= 8;
	private static final int							STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE			= 32;
	
	// attributes
	private String										gWord;
	
		// The time of the events is measured in milliseconds since midnight January 1st, 1970
		// We use java.util.Date objects(which fit nicely with the SimpleDateFormatter and ParsePosition object)
	private Vector<Date>								gEventDateVector;
	
	private Vector<Integer>								gEventDifficultyVector;
	
	/***************************************************************************
	 * Construct a new StatisticsIndividual object with one default event: 30 minutes ago, difficulty 3
	 **************************************************************************/
	public StatisticsIndividual()
		{
		super();
		gEventDateVector = new Vector<Date>(STATISTICS_INDIVIDUAL_VECTOR_SIZE, STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE);
		gEventDifficultyVector = new Vector<Integer>(STATISTICS_INDIVIDUAL_VECTOR_SIZE, STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE);

        //now set up defaults

        // time now minus 30 minutes
        long defaultDateDelay = 1000L * 60L * 30L;
        addEventDateCollection(new Date((new Date().getTime()) - defaultDateDelay));

        // average difficulty
        addEventDifficultyCollection(3);
		}

    public void clearDefaults()
    {
        gEventDateVector.removeAllElements();
        gEventDifficultyVector.removeAllElements();
    }

	
	/***************************************************************************
	 * Returns the string that identifies this StatisticsIndividual object
	 * 
	 * @return The string identifying the stimulus this StatisticsIndividual represents.
	 **************************************************************************/
	public String getWord()
		{
		return gWord;
		}

    /**
     *  Convience method converting the events of this StatisticsIndividual into non-persisted IndividualWordStatistic instances.
     * @return One IndividualWordStatistic per event
     */
    public List<IndividualWordStatistic> asNonPersistedIndividualWordStatistics()
    {
        Vector<IndividualWordStatistic> individualWordStatistics = new Vector<IndividualWordStatistic>();

        for (int i = 0; i < gEventDateVector.size(); i++)
        {
            Date date = gEventDateVector.elementAt(i);
            Integer difficulty = gEventDifficultyVector.elementAt(i);

            IndividualWordStatistic individualWordStatistic = new IndividualWordStatistic();
            individualWordStatistic.setDifficulty(difficulty);
            individualWordStatistic.setObservationTimestamp(date);

            individualWordStatistics.add(individualWordStatistic);
        }

        return individualWordStatistics;
    }

	/***************************************************************************
	 * The date for each event
	 * 
	 * @return A vector of java.util.Date corresponding to each event the user has done
	 **************************************************************************/
	public Vector<Date> getEventDateCollection()
		{
		return gEventDateVector;
		}
	
	/***************************************************************************
	 * The difficulty for each event
	 * 
	 * @return A vector of integer difficulty ratings, one for each event the user has done
	 **************************************************************************/
	public Vector<Integer> getEventDifficultyCollection()
		{
		return gEventDifficultyVector;
		}
	
	/***************************************************************************
	 * Set the string that describes the word identified in this StatisticsIndividual object
	 * 
	 * @param aString
	 *        The string which identifies the word
	 **************************************************************************/
	public void setWord(
		String aString)
		{
		gWord = aString;
		}
	
	/***************************************************************************
	 * Adds a new date to this objects collection of dates
	 * 
	 * @param aDate
	 *        The date to be added
	 **************************************************************************/
	public void addEventDateCollection(
		Date aDate)
		{
		gEventDateVector.addElement(aDate);
		}
	
	/***************************************************************************
	 * Adds a new difficulty rating to this objects collection of difficulty ratings
	 * 
	 * @param anInt
	 *        The int to be added
	 **************************************************************************/
	public void addEventDifficultyCollection(
		int anInt)
		{
		gEventDifficultyVector.addElement(anInt);
		}
	
	}
