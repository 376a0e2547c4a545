/*
 * Searches every entry of a wordlist for a search string and collects copies of the matches, with
 * their original positions and statistics, into a new non-persistent wordlist. The search runs
 * either on the caller's thread or as a separate thread, depending on the synchronous flag.
 * Progress is sent to an optional client, which receives the result list at the end, and the same
 * list is kept for getSearchWordlist.
 */
package au.com.melrotro.model.thread;

import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.ModelUtilities;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.wordlist.Wordlist;

import org.hibernate.Transaction;

/**
 * Searches a wordlist and builds a sub-wordlist of copies of the matching entries.
 *
 */
public class WordlistSearchThread
extends Thread
implements MelroTroThread
{
  private static final int ONE_HUNDRED = 100;

  private Wordlist gWordlist;
  private Wordlist gSubWordlist;
  private String gSearchString;
  private int gSearchModeLanguageConstant;
  private boolean gSynchronous;
  private ModalProgressThreadClient gWordlistThreadClient;

  //-----------------------------------------------------------------------------------------------

  public WordlistSearchThread(Wordlist wordlist,
                              String searchString,
                              int searchModeLanguageConstant,
                              boolean synchronous,
                              ModalProgressThreadClient wordlistThreadClient)
  {
    gWordlist = wordlist;
    gSearchString = searchString;
    gSearchModeLanguageConstant = searchModeLanguageConstant;
    gSynchronous = synchronous;
    gWordlistThreadClient = wordlistThreadClient;
  }

  private void setPercentComplete(int percent)
  {
    if(gWordlistThreadClient != null)
    {
      gWordlistThreadClient.monitorProgress(percent);
    }
  }

  public void run()
  {
    actionToRun();
  }

  /**
   * Runs the search on the calling thread when synchronous
   */
  public void start()
  {
    // When synchronous, run() logic executes on the caller's thread and no new thread starts, so
    // the result is ready when start() returns. Otherwise getSearchWordlist returns null until the
    // background search finishes.
    if(gSynchronous)
    {
      actionToRun();
    }
    else
    {
      super.start();
    }
  }

  private void actionToRun()
  {
    runSearchWordlist();
  }

  private void runSearchWordlist()
  {
    // Entries are indexed from 1 to numberOfWords()
    int size = gWordlist.numberOfWords() + 1;

    String aSearchStringUnicode = gSearchString;

    // An empty search string yields this empty list at once, with no progress reports and no
    // updateApplication call to the client.
    Wordlist aSubWordlist = new Wordlist(MelroTroModel.getStandardNonPersistantModel());

    if(gSearchString.length() == 0)
    {
      gSubWordlist = aSubWordlist;
      return;
    }

    // Hebrew search mode
    if(gSearchModeLanguageConstant == 100)
    {
      aSearchStringUnicode = FontEncodingConverter.convertFoundationHebrewToUnicode(gSearchString);
    }

    Database database = gWordlist.getDatabase();
    Transaction transaction = null;

    // The wordlist may have no database
    if(database != null)
    {
      transaction = database.singleTransactionStart();
    }

    for(int i = 1; i < size; i++)
    {
      // The cast requires every entry in the wordlist to be an EntryDatabase.
      EntryDatabase anEntry = (EntryDatabase) gWordlist.getEntryAt(i);

      String aPossibleMatchUnicodeString = anEntry.getPossibleMatchUnicodeString(gSearchModeLanguageConstant);

      if(Wordlist.searchMatchesUnicode(aSearchStringUnicode, aPossibleMatchUnicodeString, gSearchModeLanguageConstant))
      {
        EntryDatabase aNewEntry = new EntryDatabase(Database.getBlankNonPersistentWord(), null);

        // Record the original entry's position and statistics in the copy
        aNewEntry.copyQuicklyToNewEntry(anEntry);
        aNewEntry.setOriginalPositionInList(i);
        aNewEntry.replaceIndividualWordStatistics(anEntry.getIndividualWordStatistics(true), true);
        aNewEntry.replaceIndividualWordStatistics(anEntry.getIndividualWordStatistics(false), false);

        aSubWordlist.unsafeAddEntry(aNewEntry, false);
      }

      // Percent is i × 100 / number of words; with 4 words the loop reports 25, 50, 75 and 100. An
      // empty wordlist skips the loop, so no progress is reported.
      setPercentComplete((i * ONE_HUNDRED) / (size -1));

      yield();
    }

    // Notify transaction end
    // The wordlist may have no database
    if(database != null)
    {
      database.singleTransactionEnd(transaction);
    }

    //------------- must update GUI last of all ---------------------
    if(gWordlistThreadClient != null)
    {
      // The client receives the list before gSubWordlist is set, so a client calling
      // getSearchWordlist from within updateApplication still sees the previous value.
      gWordlistThreadClient.updateApplication(aSubWordlist);
    }

    gSubWordlist = aSubWordlist;
  }

  /**
   * The wordlist of matching entries once the search is complete.
   */
  public Wordlist getSearchWordlist()
  {
    return gSubWordlist;
  }

  /**
   * The search cannot be interrupted; this only logs and the loop runs to the end.
   */
  public void stopIt()
  {
    ModelUtilities.logger(0, "There is no stopping this thread");
  }
}
