/*
 * Base for jobs that read an old and a new wordlist and write a third, new-updated one, all
 * through a database wordlist factory. A subclass calls runPre to load the old and new lists,
 * works through the getters, and then calls runPost. runPost saves the new-updated list and calls
 * finish, which shuts down and drops all three.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactoryInterface;

public abstract class WordlistProgressThreeFilesThread extends FileOperationProgressThread {
	private Wordlist gOldWordlist;
	private Wordlist gNewWordlist;
	private Wordlist gNewUpdatedWordlist;
	private WordlistFactoryInterface gWordlistFactory;
	
	public WordlistProgressThreeFilesThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist, Wordlist newWordlist, Wordlist newUpdatedWordlist) {
		super(wordlistThreadClient);

		this.gWordlistFactory = new WordlistDatabaseFactory();
		this.gOldWordlist = oldWordlist;
		this.gNewWordlist = newWordlist;
		this.gNewUpdatedWordlist = newUpdatedWordlist;
	}
	
	/**
	 * Each timeToStop check ends setup early and leaves the later lists unloaded; each loaded list
	 * replaces the reference given to the constructor.
	 */
	protected void runPre() {
		runToPre1();
		if (timeToStop())  {
			return;	
		}
		this.gOldWordlist = this.gWordlistFactory.loadWordlist(gOldWordlist, null, null);
		runToPre2();
		if (timeToStop())  {
			return;	
		}
		this.gNewWordlist = this.gWordlistFactory.loadWordlist(gNewWordlist, null, null);
		if (timeToStop())  {
			return;	
		}
		runToPre3();
	}

	protected void runPost() {
		runToPost1();
		if (timeToStop())  {
			return;	
		}
		this.gWordlistFactory.saveWordlist(gNewUpdatedWordlist, null);
		runToPost2();
		finish();
	}

	@Override
	protected void finish() {
		this.gOldWordlist.shutdown();
		this.gNewWordlist.shutdown();
		this.gNewUpdatedWordlist.shutdown();
		this.gOldWordlist = null;
		this.gNewWordlist= null;
		this.gNewUpdatedWordlist = null;
		super.finish();
	}
	
	protected Wordlist getNewUpdatedWordlist() {
		return gNewUpdatedWordlist;
	}
	
	protected Wordlist getNewWordlist() {
		return gNewWordlist;
	}
	
	protected Wordlist getOldWordlist() {
		return gOldWordlist;
	}
}
