/*
 * Keeps one loaded wordlist per user name in a shared static map, each with its own timer.
 * getInstance returns the cached instance or builds one from that user's database directory, and
 * marks it active; an instance whose wordlist could not be built is shut down and not stored. Each
 * timer poll either saves the database or, once the instance has been idle longer than its
 * stay-alive time, shuts it down and drops it from the map. The static methods are synchronized on
 * the class, so map changes and timeout checks never interleave.
 */
package au.com.melrotro.model.http.server;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.http.ImageServer;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimedWordlist
{
	/**
	 * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms of idleness before a remote instance is
	 * dropped.
	 */
	public static final long STAY_ALIVE_TIME_REMOTE_MS = 24 * 60 * 60 * 1000;
	
	/**
	 * Local-server values are one minute each, so idle instances are released quickly.
	 */
	private static final long STAY_ALIVE_TIME_LOCAL_MS = 60 * 1000;
	private static final long POLLING_TIME_LOCAL_MS = 60 * 1000;
	private static final long POLLING_TIME_REMOTE_MS = 10 * 60 * 1000;
	
	private final String gUserName;
	private MelroTroModel gMelroTroModel;
	private Wordlist gWordlist;
	private long gStayAliveTime;
	/**
	 * Starts at creation time, so a new instance is not treated as idle on its first poll.
	 */
	private long gLastActiveTime = (new Date()).getTime();
	private Timer gTimer;
	
	private static final Map<String, TimedWordlist> INSTANCES =
		new HashMap<String, TimedWordlist>();


	public static synchronized TimedWordlist getInstance(final String userName)
	{
		TimedWordlist returnValue = getInstanceNoTimeReset(userName);
		
		if (returnValue != null)
		{
			returnValue.updateLastActiveTime();
		}
		
		return returnValue;
	}
	

	private static synchronized TimedWordlist getInstanceNoTimeReset(final String userName)
	{
		TimedWordlist returnValue = INSTANCES.get(userName);

		if (returnValue == null)
		{
			// The constructor catches its own exceptions, so failure is detected by a null
			// wordlist rather than by a throw.
			returnValue = new TimedWordlist(userName, getStayAliveTime());
			if (returnValue.getWordlist() != null)
			{
				INSTANCES.put(userName, returnValue);
			}
			else
			{
				// Cancels the timer the constructor already started, so a failed instance does not
				// keep polling.
				returnValue.shutdown();
				returnValue = null;
			}
			ImageServer.log(">>>> There are " + INSTANCES.size() + " TimedWordlists active");
		}
		
		return returnValue;
	}


	private TimedWordlist(String userName, long milliseconds)
	{
		gUserName = userName;
		gStayAliveTime = milliseconds;
		// Any exception is logged and construction goes on; gWordlist stays null only if the
		// failure comes before the Wordlist is created.
		try
		{
			final String dbFilePath = ImageServer.getDirectoryForWordlistUser(userName);
			Database database = new Database(dbFilePath, "wordlist", userName);
			gMelroTroModel = MelroTroModel.getNonPersistantServerModel();
			gWordlist = new Wordlist(gMelroTroModel, database);
			WordlistDatabaseFactory wordlistDatabaseFactory = new WordlistDatabaseFactory();
			wordlistDatabaseFactory.loadWordlist(gWordlist, null, null);
		}
		catch (Exception e)
		{
			ImageServer.log("Can't create a timed wordlist: " + e);
		}
		
		gTimer = new Timer();
		// Runs first at once and then every polling period; because maybeFinishup is synchronized
		// on the class, the first run waits until getInstanceNoTimeReset has stored or discarded
		// this instance.
		gTimer.schedule(new TimerTask()
		{
		    @Override
		    public void run()
		    {
				ModelUtilities.logger(3, "Checking loaded databases...");
				TimedWordlist.maybeFinishup(gUserName);
		    }
		},
		0, getPollingTime());

	}
	

	private static synchronized void maybeFinishup(final String userName)
	{
		final TimedWordlist timedWordlist = INSTANCES.get(userName);
		
		if (timedWordlist != null)
		{
			// Called under the class lock, so getInstance cannot refresh the active time while
			// this check runs.
			boolean finishedUp = timedWordlist.maybeFinishupMe();
		
			if (finishedUp)
			{
				// removing timed wordlist from instances
				INSTANCES.remove(userName);
			}
		}
	}

	
	private boolean maybeFinishupMe()
	{
		boolean finishedUp = false;
		// Remote example: last active at time t, so the instance times out after t + 86,400,000
		// ms, but it is only removed at the next 10-minute poll. The user "default" never times
		// out.
		if (gLastActiveTime + gStayAliveTime < (new Date()).getTime() && ! gUserName.equals("default"))
		{
			ImageServer.log(">>>>>>>> Database " + gWordlist.getFilepath() + " timed out.");
			finishedUp = true;
			gWordlist.shutdown();
			gTimer.cancel();
			gWordlist = null;
			gTimer = null;
		}
		else
		{
			// Instances that are still alive are saved on every poll.
			save();
		}
		return finishedUp;
	}

	
	public static long getStayAliveTime()
	{
		long stayAliveTime = STAY_ALIVE_TIME_REMOTE_MS;
		if (MelroTroModel.isServerLocal())
		{
			stayAliveTime = STAY_ALIVE_TIME_LOCAL_MS;
		}
		
		ImageServer.log("Staying alive for " + stayAliveTime);
		
		return stayAliveTime;
	}
	
	
	public static long getPollingTime()
	{
		long pollingTime = POLLING_TIME_REMOTE_MS;
		if (MelroTroModel.isServerLocal())
		{
			pollingTime = POLLING_TIME_LOCAL_MS;
		}
		
		ImageServer.log("Staying alive for " + pollingTime);
		
		return pollingTime;
	}


	private void shutdown()
	{
		if (gTimer != null)
		{
			gTimer.cancel();
			gTimer = null;
		}
		if (gWordlist == null)
		{
			ImageServer.log("Already shutdown this (" + gUserName + ") database.");
		}
		else
		{
			gWordlist.shutdown();
		}
	}
	

	private void save()
	{
		if (gWordlist == null)
		{
			ImageServer.log("Can't save because we already shutdown this (" + gUserName + ") database.");
		}
		else
		{
			Database database = gWordlist.getDatabase(); 
			if (database != null)
			{
				database.save();
			}
		}
	}

	public static synchronized void shutdown(final String userName)
	{
		TimedWordlist instance = INSTANCES.get(userName);

		if (instance != null)
		{
			// Also cancels the timer, so the removed instance stops polling.
			instance.shutdown();
			INSTANCES.remove(userName);
		}
		else
		{
			ImageServer.log("Already shutdown this (" + userName + ") database.");
		}
	}


	public static synchronized void shutdownAll()
	{
		for (TimedWordlist timedWordlist : INSTANCES.values())
		{
			// Each instance is shut down before the map is cleared.
			timedWordlist.shutdown();
		}

		INSTANCES.clear();
	}


	private void updateLastActiveTime()
	{
		gLastActiveTime = (new Date()).getTime(); 
	}
	

	public Wordlist getWordlist()
	{
		return gWordlist;
	}

	
	public MelroTroModel getMelroTroModel()
	{
		return gMelroTroModel;
	}
	
	public void setTranslationLanguageConstant(final int translationLanguageConstant)
	{
		// The iterator is rebuilt only when the value actually changes.
		if (gMelroTroModel.getTranslationLanguageConstant() != translationLanguageConstant)
		{
			gMelroTroModel.setTranslationLanguageConstant(translationLanguageConstant);
			refreshIterator();
		}
	}


	public void setWordType(String wordType)
	{
		if (! gMelroTroModel.getWordType().equals(wordType))
		{
			gMelroTroModel.setWordType(wordType);
			refreshIterator();
		}
	}


	private void refreshIterator()
	{
		// The wordlist is null after a timeout or a failed load, so nothing is refreshed then.
		if (getWordlist() != null)
		{
			getWordlist().refreshIterator();
		}
	}
	
}
