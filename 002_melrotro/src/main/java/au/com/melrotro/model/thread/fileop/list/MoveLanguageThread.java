package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.EntryDatabase;
import au.com.melrotro.model.db.StatisticsDatabase;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.KeyString;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistProgressIterator;
import au.com.melrotro.ui.panel.MelroTro;

import java.io.File;

import org.hibernate.Transaction;

/**
 * Copies every entry and its statistics from an old wordlist into a new one,
 * while copying, moving or deleting one translation language on the way.
 * <br>gOldWordlist and gNewWordlist are shut down when we are finished.
 */
public final class MoveLanguageThread extends
		FileOperationProgressThread {

	/**
	 * Set by the constructor.
	 */
	private final Wordlist gOldWordlist;

	/**
	 * Set by the constructor.
	 */
	private final Wordlist gNewWordlist;

	/**
	 * The old wordlists' statistics.
	 */
	private StatisticsDatabase gOldWordlistStatistics;

	/**
	 * The new wordlists' statistics.
	 */
	private StatisticsDatabase gNewWordlistStatistics;

	/**
	 * Reference to the source data language constant.
	 */
	private final int gTranslationLanguageFromConstant;

	/**
	 * Reference to the destination data language constant.
	 */
	private final int gTranslationLanguageToConstant;

	/**
	 * Key for the command: e.g. delete, copy, move.
	 */
	private final KeyString gCommand;

	/**
	 * Create a new MoveLanguageThread.
	 * @param wordlistThreadClient The client that is informed of progress.
	 * @param oldWordlist The source of the entries to be copied.
	 * @param newWordlist The destination wordlist.
	 * @param translationLanguageFromConstant The language of the translation to move from or
	 * 		the one to delete if the operation is a delete.
	 * @param translationLanguageToConstant The destination language, if the operation is
	 * 		a move or a copy. If the operation is a delete this parameter may be the same as
	 * 		the fromLanguage.
	 * @param command One of: KS_MOVE_LANGUAGE_DELETE, KS_MOVE_LANGUAGE_COPY,
	 * 		or KS_MOVE_LANGUAGE_MOVE.
	 */
	public MoveLanguageThread(
			final ModalProgressThreadClient wordlistThreadClient,
			final Wordlist oldWordlist, 
			final Wordlist newWordlist, 
			final int translationLanguageFromConstant,
			final int translationLanguageToConstant,
			final KeyString command) {
		super(wordlistThreadClient);

		gOldWordlist = oldWordlist;
		gNewWordlist = newWordlist;
		gTranslationLanguageFromConstant = translationLanguageFromConstant;
		gTranslationLanguageToConstant =  translationLanguageToConstant;
		gCommand = command;
	}

	/**
	 * If the thread completed uninterrupted, rename the temporary newWordlist
	 * to the filePath of the oldWordlist, load it and call newWordlistLoaded.
	 * Otherwise delete the temporary newWordlist.
	 * @param oldWordlist The original wordlist.
	 * @param newWordlist The wordlist to move the language to.
	 */
	public void moveLanguageWordlistDatabases(final Wordlist oldWordlist, final Wordlist newWordlist) {
		// Call this only after run() has returned. When the run completed, neither wordlist may be
		// null, because both file paths are read.
		if (isCompletedUninterrupted()) {
			String finalFilepath = oldWordlist.getFilepath();

			final String tempFilepath = newWordlist.getFilepath(); 
			
			// File.renameTo can fail when the target already exists, depending on the platform.
			boolean success = new File(tempFilepath).renameTo(new File(finalFilepath));
			if (!success) {
				// The original still occupies the target path; remove it and try again.
				FileUtilities.recursivelyDelete(finalFilepath);
				// If this second rename also fails, the original at finalFilepath has already been
				// deleted, so the data survives only at the temporary path used below.
				success = new File(tempFilepath).renameTo(new File(finalFilepath));
			}

			ModelUtilities.logger(0, "renamed " + tempFilepath 
					+ " -> " + finalFilepath + " OK: " + success);

			if (!success) {
				// Keep using the temp file, which holds the new data.
				finalFilepath = tempFilepath;
			}

			// Load the renamed document.
			final Wordlist newlyLoadedNewWordlist = new Wordlist(MelroTroModel
					.getInstance(), ModelUtilities.getDatabase(finalFilepath));

			new WordlistDatabaseFactory().loadWordlist(newlyLoadedNewWordlist, null, null);

			// Tell UI to reload it again.
			MelroTro.getInstance().newWordlistLoaded(newlyLoadedNewWordlist, finalFilepath);

		} else if (newWordlist != null) {
			// Delete the temporary file that the new wordlist was constructed in.
			FileUtilities.recursivelyDelete(newWordlist.getFilepath());
		}
	}

	/**
	 * The body of the thread. The separate thread
	 * stops when this method finishes.
	 */
	@Override
	public void run() {
		runToPre1();
		runToPre3();

		final Database newDatabase =  gNewWordlist.getDatabase();
		final Transaction newTransaction = newDatabase.singleTransactionStart();

		final Database oldDatabase = gOldWordlist.getDatabase();
		final Transaction oldTransaction = oldDatabase.singleTransactionStart();

		// Both transactions are already open, so this branch still falls through to end them, save
		// and shut both wordlists down, leaving the new wordlist with no entries.
		if (gTranslationLanguageFromConstant==gTranslationLanguageToConstant && 
				!gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_DELETE)) {
			ModelUtilities.logger(0, this.getClass() + 
			"From and To languages clash and it's not a delete!");

		} else {

			gOldWordlistStatistics = StatisticsDatabase.getInstance(gOldWordlist.getDatabase());
			gNewWordlistStatistics = StatisticsDatabase.getInstance(gNewWordlist.getDatabase());

			// The cast requires the iterator to be a WordlistProgressIterator, which supplies the
			// position and size used for progress.
			final WordlistProgressIterator iter = (WordlistProgressIterator) gOldWordlist
			.createOnceInOrderActualWordlistIterator();

			while (iter.hasNext()) {
				// Stopping ends both transactions and shuts down only the new wordlist. It then
				// returns before the save, the completion flag and finish().
				if (timeToStop()) {
					oldDatabase.singleTransactionEnd(oldTransaction);
					newDatabase.singleTransactionEnd(newTransaction);
					gNewWordlist.shutdown();
					return;
				}
				monitorProgress(iter.getPosition(), iter.getSize());
				final EntryDatabase anOldEntry = (EntryDatabase) iter.next();

				try {
					final EntryDatabase aNewEntry = gNewWordlist.addEntryFast(anOldEntry, true);
					// Statistics are copied once for each value of the flag, so the new entry gets
					// both sets.
					gNewWordlistStatistics.replaceIndividualWordStatistics(aNewEntry, 
							gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, true), true);
					gNewWordlistStatistics.replaceIndividualWordStatistics(aNewEntry, 
							gOldWordlistStatistics.getIndividualWordStatistics(anOldEntry, false), false);

					// COPY only copies the language, MOVE copies it and then deletes the source
					// language, and DELETE only deletes it. Any other command key carries entries
					// and statistics over unchanged.
					if (gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_COPY)
							|| gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_MOVE)) {
						aNewEntry.copyLanguage(anOldEntry, gTranslationLanguageFromConstant, gTranslationLanguageToConstant);
					}

					if (gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_MOVE)
							|| gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_DELETE)) {
						aNewEntry.deleteLanguage(gTranslationLanguageFromConstant);
					}
				} catch (final DuplicateEntryWordlistException e) {
					// Entries rejected as duplicates are logged and skipped.
					ModelUtilities.logger(0, this.getClass().getName() + ": " + e);
				}
			}
			// This is set only when the copy loop ran; the clash branch leaves it untouched.
			gNewWordlist.setHasBeenModified(true);
		}

		oldDatabase.singleTransactionEnd(oldTransaction);
		newDatabase.singleTransactionEnd(newTransaction);

		// The save happens in both branches, including after a clash where nothing was copied.
		new WordlistDatabaseFactory().saveWordlist(gNewWordlist, null);

		// The flag is the exact negation of the clash test above. A from/to clash on anything but
		// a delete therefore ends incomplete, and moveLanguageWordlistDatabases then deletes the
		// temporary file instead of renaming it over the original.
		setCompletedUninterrupted(gTranslationLanguageFromConstant != gTranslationLanguageToConstant
				|| gCommand.keyEquals(LocaleConstants.KS_MOVE_LANGUAGE_DELETE));

		gOldWordlist.shutdown();
		gNewWordlist.shutdown();

		finish();
	}

}
