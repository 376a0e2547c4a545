/*
 * Builds a new wordlist from the words of a plain-text file and how often each occurs. run opens
 * the old wordlist's file in the given file encoding, splits each line on spaces and counts each
 * token in a FrequencyMap. It then turns every counted word into an Entry and adds it to the new
 * wordlist. The setup steps in runPrePrivate run in a fixed order, with stop checks between them.
 */
package au.com.melrotro.model.thread.fileop.list;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.utilites.FrequencyMap;
import au.com.melrotro.model.utilites.ModelUtilities;
import au.com.melrotro.model.wordlist.Wordlist;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public final class WordlistFromFileThread extends WordlistProgressTwoLegacyFilesWithEncodingsThread {
	private String gFileEncoding;
	private String gSourceFile;
	/**
	 * Opened in runPrePrivate and closed in run's finally block; stays null if a stop request
	 * arrives before the file is opened.
	 */
	private BufferedReader gBufferedReader;
	
	private static final String SPACE = " ";
	
	public WordlistFromFileThread(ModalProgressThreadClient wordlistThreadClient, Wordlist oldWordlist, Wordlist newWordlist, String fontEncoding, String fileEncoding, String translationLanguage, boolean flipLine) {
		super(wordlistThreadClient, oldWordlist, newWordlist, fontEncoding, fileEncoding, translationLanguage, flipLine);
		this.gFileEncoding = fileEncoding;
		this.gSourceFile = oldWordlist.getFilepath();
	}
	
	private void runPrePrivate() throws UnsupportedEncodingException, FileNotFoundException {
		runToPre1();
		if (timeToStop())  {
			return;	
		}

		// Read the source file in its given encoding
		this.gBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.gSourceFile), this.gFileEncoding), 65536);
		runToPre2();
		if (timeToStop())  {
			return;	
		}
		runToPre3();
	}

	@Override
	public void run() {
		FrequencyMap map = new FrequencyMap(false);
		int lines = 0;
		// A separate pass over the file gives the total that progress is measured against.
		int totalLines = FileUtilities.numberOfLines(gSourceFile);
		try {
			runPrePrivate();
			// A null reader means a stop came before the file was opened, so no line is read.
			String line = (this.gBufferedReader == null) ? null : this.gBufferedReader.readLine();
			while (line != null) {
				// Only the space character splits tokens, so "a  b\tc" yields "a" and "b\tc", with
				// no empty token.
				StringTokenizer st = new StringTokenizer(line, WordlistFromFileThread.SPACE,  false);
				// Progress is reported before lines is incremented, so the first line reports 0 of
				// the total.
				monitorProgress(lines, totalLines);
				while (st.hasMoreTokens()) {
					map.add(st.nextToken());
				}
				line = gBufferedReader.readLine();
				lines++;
			}
		} catch (UnsupportedEncodingException e) {
			ModelUtilities.logger(0, e.toString());
		} catch (FileNotFoundException e) {
			ModelUtilities.logger(0, e.toString());
		} catch (IOException e) {
			ModelUtilities.logger(0, e.toString());
		} finally {
			if (this.gBufferedReader != null) {
				try {
					this.gBufferedReader.close();
				} catch (IOException e) {
					ModelUtilities.logger(0, e.toString());
				}
			}
		}
		// Runs even after a stop or a read error, so any words counted so far are still written.
		uniterruptableWriteMap(map);
		runPost();
	}

	private void uniterruptableWriteMap(FrequencyMap map) {
		Entry aNewEntry;
		for (int i = 0; i < map.size(); i++) {
			aNewEntry = new Entry();
			aNewEntry.setWordType("DefaultWordType", 101);
			// Flipping happens before the Hebrew font conversion, so the conversion sees the
			// flipped text.
			String rawWord = ModelUtilities.flipLine(map.getKeyAt(i), isFlipLine());
			aNewEntry.setWord(FontEncodingConverter.convertHebrew(rawWord, this.getFontEncoding(), true));
			aNewEntry.setFrequency(map.getValueAt(i));
			try  {
				this.getNewWordlist().addEntryFast(aNewEntry, true);
			} catch (DuplicateEntryWordlistException e) {
				// A rejected duplicate is logged and skipped, and the loop goes on with the next
				// word.
				ModelUtilities.logger(0, e.toString());
			}
		}
	}
}
