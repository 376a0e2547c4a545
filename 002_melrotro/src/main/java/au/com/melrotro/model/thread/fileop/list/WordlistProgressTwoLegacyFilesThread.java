/*
 * Two-list counterpart for legacy files: runPre loads only the old list through the plain
 * WordlistFactory, reading it with the given encoding, and runPost saves the new list and calls
 * finish.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.FileOperationProgressThread;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.model.wordlist.WordlistFactory;

public abstract class WordlistProgressTwoLegacyFilesThread extends FileOperationProgressThread {
	private Wordlist gOldWordlist;
	private Wordlist gNewWordlist;
	private WordlistFactory gWordlistFactory;
	
	public WordlistProgressTwoLegacyFilesThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist, Wordlist newWordlist) {
		super(wordlistThreadClient);

		this.gWordlistFactory = new WordlistFactory();
		this.gOldWordlist = oldWordlist;
		this.gNewWordlist = newWordlist;
	}
	
	/**
	 * The new list is never loaded, so runPost saves the same instance that was passed to the
	 * constructor.
	 */
	protected void runPre(String legacyFileEncoding) {
		runToPre1();
		if (timeToStop())  {
			return;	
		}
		this.gOldWordlist = this.gWordlistFactory.loadWordlist(gOldWordlist, null, legacyFileEncoding);
		runToPre2();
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
		this.gWordlistFactory.saveWordlist(gNewWordlist, null);
		runToPost2();
		finish();
	}

	@Override
	protected void finish() {
		this.gOldWordlist = null;
		this.gNewWordlist= null;
		super.finish();
	}

	protected Wordlist getNewWordlist() {
		return gNewWordlist;
	}
	
	protected Wordlist getOldWordlist() {
		return gOldWordlist;
	}
}
