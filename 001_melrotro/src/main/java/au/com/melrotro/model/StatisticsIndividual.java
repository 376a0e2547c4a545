/*
 * Holds one word and its history as two parallel vectors, event dates and Integer difficulties,
 * where index i of each describes the same event. The constructor seeds one default event, so a
 * caller rebuilding history from stored data, as Statistics.load does, calls clearDefaults before
 * adding pairs. Dates and difficulties are added by separate calls, which must be made in pairs to
 * keep the vectors aligned; asNonPersistedIndividualWordStatistics walks them by index.
 */
package au.com.melrotro.model;

import au.com.melrotro.model.db.generated.IndividualWordStatistic;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The entity integral to an understanding of <em>Waves</em>.
 */
public class StatisticsIndividual
{
	private static final int STATISTICS_INDIVIDUAL_VECTOR_SIZE = 8;
	private static final int STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE = 32;
	private String gWord;
	private Vector gEventDateVector;
	private Vector gEventDifficultyVector;

	public StatisticsIndividual()
	{
		gEventDateVector = new Vector( STATISTICS_INDIVIDUAL_VECTOR_SIZE, 
				STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE );
		gEventDifficultyVector = new Vector( STATISTICS_INDIVIDUAL_VECTOR_SIZE, 
				STATISTICS_INDIVIDUAL_INCREMENT_VECTOR_SIZE );
		// Default event: 30 minutes ago, difficulty 3.
		long defaultDateDelay = 1800000L;
		addEventDateCollection( new Date( new Date().getTime() - defaultDateDelay ) );
		addEventDifficultyCollection( 3 );

	}

	public void clearDefaults()
	{
		gEventDateVector.removeAllElements();
		gEventDifficultyVector.removeAllElements();
	}

	public String getWord()
	{
		return gWord;
	}
	
	/**
	 * Builds new, not yet persisted IndividualWordStatistic objects from the events.
	 */
	public List asNonPersistedIndividualWordStatistics()
	{
		Vector individualWordStatistics = new Vector();
		// The length comes from the date vector, so a shorter difficulty vector makes elementAt
		// throw ArrayIndexOutOfBoundsException.
		for ( int i = 0; i < gEventDateVector.size(); i++ )
		{
			Date date = (Date)gEventDateVector.elementAt( i );
			Integer difficulty = (Integer)gEventDifficultyVector.elementAt( i );
			IndividualWordStatistic individualWordStatistic = new IndividualWordStatistic();
			individualWordStatistic.setDifficulty( difficulty );
			individualWordStatistic.setObservationTimestamp( date );
			individualWordStatistics.add( individualWordStatistic ); 
		}
		return individualWordStatistics;
	}

	/**
	 * Returns the field itself, so a caller's edits change this object's history.
	 */
	public Vector getEventDateCollection()
	{
		return gEventDateVector;
	}

	public Vector getEventDifficultyCollection()
	{
		return gEventDifficultyVector;
	}

	public void setWord( String aString )
	{
		gWord = aString;
	}
	
	public void addEventDateCollection( Date aDate )
	{
		gEventDateVector.addElement( aDate );
	}
	
	public void addEventDifficultyCollection( int anInt )
	{
		gEventDifficultyVector.addElement( new Integer( anInt ) );
	}

}
