/*
 * Reads and writes wordlist files, filling or dumping a Wordlist and recording file and parse
 * problems on it as errors and warnings. loadWordlist reads the first line to pick a loader. Few
 * tab-separated columns select the tokenizer-based legacy loader, which uses the given or default
 * single-byte encoding; otherwise the UTF-16 loader built on Entry's header and line parsers is
 * used. Saving writes Entry's header and one line per entry as two-byte chars. Both loaders read
 * until an exception ends their loop.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.FontEncodingConverter;
import au.com.melrotro.model.LocaleConstants;
import au.com.melrotro.model.exception.DuplicateEntryWordlistException;
import au.com.melrotro.model.exception.IncompleteEntryException;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.utilites.ModelUtilities;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class WordlistFactory implements WordlistFactoryInterface {
    /**
     * Threshold on the first line's column count: 10 or fewer columns select the legacy loader.
     */
    private static final int LEGACY_TOKENS = 10;
	private static final String TAB = "\t";

	/**
	 * Returns the same Wordlist object the chosen loader filled, after refreshIterator; the
	 * progress client is not used here. Open and read failures are added to the wordlist as errors
	 * instead of propagating.
	 */
	public Wordlist loadWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient, String legacyFileEncoding) {
		Wordlist theWordlist = aWordlist;
		// Used for the first-line check and for the legacy format only; the new format is always
		// read as UTF-16.
		String fileEncoding = "ISO-8859-1";
		if(legacyFileEncoding != null) {
		    fileEncoding = legacyFileEncoding;
		}
		
		BufferedReader reader = null;
		
		try {
		    // legacy wordlists have few tab-separated columns in their first line
		    if(countTokens(aWordlist, fileEncoding) <= LEGACY_TOKENS) {
		        // countTokens returns 0 when the file cannot be opened or is empty, so such files
		        // also take this branch; an open failure then happens again here and is recorded
		        // by the catch below.
		        reader = new BufferedReader(new InputStreamReader(new FileInputStream(aWordlist.getFilepath()), fileEncoding), 65536);
                theWordlist = loadWordlistLegacy(aWordlist, reader);
            } else {
                // Java's UTF-16 decoder honours a leading byte-order mark and assumes big-endian
                // without one, which matches the bytes saveWordlist writes.
                String encoding = "UTF-16";
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(aWordlist.getFilepath()), encoding), 65536);
                theWordlist = loadWordlistNew(aWordlist, reader);
            }
			// The finally block closes the reader a second time, which has no further effect on a
			// BufferedReader.
			reader.close();
		}
		catch(FileNotFoundException e) {
			aWordlist.addWordlistExceptionError("WordlistFactory1::lw", null, null, e);
		}
		catch(IOException e) {
			// IOExceptions thrown by either loader while reading end up here and are recorded with
			// hints about byte-order marks and well-formed Unicode.
			aWordlist.addWordlistExceptionError("WordlistFactory2::lw", LocaleConstants.MESSAGE_FILE_HAS_BOM, LocaleConstants.MESSAGE_PROPERLY_FORMED_UNICODE, e);
		}
		finally {
		    try {
                if (reader != null) {
                    reader.close();
                }} catch (IOException e) {
                    ModelUtilities.logger(0, e.toString());
                }
		}
		
		// Runs on every path, including after a recorded failure, so the iterator reflects
		// whatever entries were loaded.
		theWordlist.refreshIterator();
		return theWordlist;
	}
	
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
    private int countTokens(Wordlist aWordlist, String fileEncoding) {
        BufferedReader reader = null;
        int numberTokens = 0;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(aWordlist.getFilepath()), fileEncoding), 65536);
            String firstLine = reader.readLine();
            StringTokenizer tokenizer = new StringTokenizer(firstLine == null ? "" : firstLine, TAB, false);
            numberTokens = tokenizer.countTokens();
            reader.close();
        } catch (UnsupportedEncodingException e) {
            ModelUtilities.logger(0, e.toString());
        } catch (FileNotFoundException e) {
            ModelUtilities.logger(0, e.toString());
        } catch (IOException e) {
            ModelUtilities.logger(0, e.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }} catch (IOException e) {
                    ModelUtilities.logger(0, e.toString());
                }
        }
        return numberTokens;
    }

    /**
     * Export and save differ only in the unicode flag passed to Entry's header and line writers;
     * both overwrite the file at the wordlist's path.
     */
    public void exportWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient) {
	    saveWordlist(aWordlist, wordlistThreadClient, true);
	}
	
	public void saveWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient) {
	    saveWordlist(aWordlist, wordlistThreadClient, false);
	}
	
	/**
	 * Clears earlier messages, then writes the header and one saveLine per entry from the
	 * wordlist's in-order iterator. Only a complete write adds the success warning with the count
	 * and clears the modified flag; a write failure records an error, closes the stream and
	 * returns with the flag unchanged.
	 */
	private void saveWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient, boolean unicode) {
		aWordlist.clearErrorMessages();
		
		int linesWritten = 0;
		try {
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(aWordlist.getFilepath()), 65536));
			try {
			    // writeChars emits each char as two big-endian bytes with no byte-order mark.
			    dos.writeChars(Entry.saveHeader(unicode));
			    Iterator<Entry> iter = aWordlist.createOnceInOrderActualWordlistIterator();
			    while(iter.hasNext()) {
			        Entry anEntry = iter.next();
			        dos.writeChars(anEntry.saveLine(true, unicode));
					linesWritten++;
					// Progress is only logged, every 1000 lines; the progress client is not used.
					if((linesWritten % 1000) == 0) {
					    ModelUtilities.logger(0, linesWritten + " " + LocaleConstants.MESSAGE_LINES_PROCESSED);
					}
				}
			}
			catch(IOException e) {
				aWordlist.addWordlistExceptionError("WordlistFactory1::sw", null, null, e);
				dos.close();
				return;
			}
			dos.close();
			aWordlist.addWordlistWarning("WordlistFactory2::sw", LocaleConstants.MESSAGE_SUCCESSFULLY_WROTE_OUT_LINES + " " + linesWritten + "." , null);
			aWordlist.setHasBeenModified(false);
		}
		catch(FileNotFoundException e) {
			aWordlist.addWordlistExceptionError("WordlistFactory3::sw", null, null, e);
		}
		catch(IOException e) {
			aWordlist.addWordlistExceptionError("WordlistFactory4::sw", null, null, e);
		}
		
	}

	/**
	 * Reads Entry's header, then parses entries until an exception ends the loop, which has no
	 * other exit. Valid entries go in through addEntryFast; duplicate and incomplete entries are
	 * reported and skipped, and loading continues. EOF, number and missing-field failures record
	 * an error, while a NullPointerException is only logged.
	 */
	private Wordlist loadWordlistNew(Wordlist aWordlist, BufferedReader br) throws IOException {
		int linesRead = 0;
		int errorCounter = 2;
		aWordlist.clearErrorMessages();
		Entry anEntry;
		try {
		    Entry.loadHeader(br);
		    while(true)  {
		        anEntry = Entry.loadLine(br);
		        // Set before validation, so a rejected entry carries the position the next
		        // accepted entry also gets, and accepted entries stay numbered 1, 2, 3 without
		        // gaps.
		        anEntry.setOriginalPositionInList(linesRead + 1);
		        try {
		            anEntry.validateFundamentals();
		            aWordlist.addEntryFast(anEntry, false);
		            linesRead++;
		            if((linesRead % 1000) == 0) {
		                ModelUtilities.logger(0, linesRead + " " + LocaleConstants.MESSAGE_LINES_PROCESSED);
		            }
		        } catch (DuplicateEntryWordlistException e) {
		            errorCounter++;
		            addWordlistException(aWordlist, "WordlistFactory1::lwn", linesRead + errorCounter, anEntry, e);
		        } catch (IncompleteEntryException e) {
                    errorCounter++;
		            addWordlistException(aWordlist, "WordlistFactory2::lwn", linesRead + errorCounter, anEntry, e);
                }
		    }
		} catch (EOFException e) {
		    aWordlist.addWordlistExceptionError("WordlistFactory3::lwn", null, null, e);
		} catch (NullPointerException e) {
		    ModelUtilities.logger(5, "WordlistFactory5::lwn");
		} catch (NumberFormatException e) {
		    aWordlist.addWordlistExceptionError("WordlistFactory6::lwn", null, LocaleConstants.ERROR_CHECK_WORDLIST_AT_LINE + " " + (linesRead + errorCounter) + ".", e);
		} catch (NoSuchElementException e) {
		    aWordlist.addWordlistExceptionError("WordlistFactory7::lwn", null, LocaleConstants.ERROR_CHECK_WORDLIST_AT_LINE + " " + (linesRead + errorCounter) + ".", e);
		}
		// loadWordlist closes this reader again afterwards.
		br.close();
		aWordlist.addWordlistWarning(null, LocaleConstants.MESSAGE_READ_IN_LINES + " " + linesRead + ".", null);
		return aWordlist;
	}


    /**
     * The message joins the code location, the word as stored and its conversion through
     * FontEncodingConverter, followed by the computed line number.
     */
    private void addWordlistException(Wordlist aWordlist, String codeLocation, int totalLinesRead, Entry anEntry, Exception e) {
        aWordlist.addWordlistExceptionError(codeLocation + " " + anEntry.getWord() + ", " + FontEncodingConverter.convertFoundationHebrewToUnicode(anEntry.getWord()), null, LocaleConstants.ERROR_CHECK_WORDLIST_AT_LINE + " " + totalLinesRead + ".", e);
    }

    /**
     * Tabs are returned as tokens, so fields and separators alternate and each bare nextToken
     * skips one tab. The fixed columns are difficulty, word type, frequency, easiness, word and
     * translation, and loadOneDotZeroDotSixPlus handles any that follow. Entries go in through
     * unsafeAddEntry, without the validateFundamentals check of the new format.
     */
    private Wordlist loadWordlistLegacy(Wordlist aWordlist, BufferedReader br) throws IOException {
		int linesRead = 0;
		aWordlist.clearErrorMessages();
		try {
			String aLine;
			// the loop ends when readLine returns null at the end of the file
			while(true)  {
				aLine = br.readLine();
				// At end of file aLine is null and this constructor throws NullPointerException,
				// which the catch below only logs; this is the loop's normal exit.
				StringTokenizer st = new StringTokenizer(aLine, TAB, true);

				Entry anEntry = new Entry();
				
                // An empty numeric column yields a tab token here, so parseInt throws
                // NumberFormatException and the whole load stops.
                anEntry.setDifficulty(Integer.parseInt(st.nextToken()), true);
				
                st.nextToken();
				anEntry.setWordType(st.nextToken().trim(), 101);
				st.nextToken();
				anEntry.setFrequency(Integer.parseInt(st.nextToken()));
				st.nextToken();
				anEntry.setEasinessWithinDifficulty(Integer.parseInt(st.nextToken()), true);
				st.nextToken();
				anEntry.setWord(st.nextToken().trim());
                st.nextToken();
                String aTranslation = st.nextToken().trim();
				anEntry.setTranslation(aTranslation, 101);

                // the following block is for DIFFERENCES BETWEEN 1.0.5 AND 1.0.6+
				if(st.hasMoreTokens()) {
                    loadOneDotZeroDotSixPlus(st, anEntry);
				} else {
				    ModelUtilities.logger(0, "version 1.0.5 wordlist or below");
				}
				
				
				// add the entry to the list and prepare for the next line
				anEntry.setOriginalPositionInList(linesRead + 1);
				aWordlist.unsafeAddEntry(anEntry, false);
				linesRead++;
				if((linesRead % 1000) == 0) {
				    ModelUtilities.logger(0, linesRead + " " + LocaleConstants.MESSAGE_LINES_PROCESSED);
				}
			}
		} catch (EOFException e) {
		    aWordlist.addWordlistExceptionError("WordlistFactory2::lwl", null, null, e);
		} catch (NullPointerException e) {
		    ModelUtilities.logger(5, "WordlistFactory3::lwl");
		} catch (NumberFormatException e) {
		    // linesRead counts the lines already added, so a failure on the third line reports 2.
		    aWordlist.addWordlistExceptionError("WordlistFactory4::lwl", null, LocaleConstants.ERROR_CHECK_WORDLIST_AT_LINE + " " + linesRead + ".", e);
		} catch (NoSuchElementException e) {
		    aWordlist.addWordlistExceptionError("WordlistFactory5::lwl", null, LocaleConstants.ERROR_CHECK_WORDLIST_AT_LINE + " " + linesRead + ".", e);
		}
		aWordlist.addWordlistWarning(null, LocaleConstants.MESSAGE_READ_IN_LINES + " " + linesRead + ".", null);
		return aWordlist;
	}

	/**
	 * On entry the next token is the tab after the translation. A column read as a bare tab is
	 * empty, and that tab has already served as its separator; a filled column needs one more
	 * nextToken to skip its own tab. For example, the tokens \t \t sg \t n \t ru after the
	 * translation give no gender, number sg, note n and the remapped extra translation ru.
	 */
	private void loadOneDotZeroDotSixPlus(StringTokenizer st, Entry anEntry) {
		st.nextToken();
		// empty columns show up as a bare tab delimiter token
		String aGender = st.nextToken();
		if(!aGender.equals(TAB)) {	
			anEntry.setGender(aGender.trim(), 101);
			st.nextToken();
		}
		
		String aNumber = st.nextToken();
		if(!aNumber.equals(TAB)) {		
			anEntry.setNumber(aNumber.trim(), 101);
			st.nextToken();
		}
		
		String aNote = st.nextToken();
		if(!aNote.equals(TAB))	 {	 		
			anEntry.setNote(aNote.trim());
			st.nextToken();
		}
		if(st.hasMoreTokens()) {		
			String aRussianTranslation = ModelUtilities.remapRussianString(st.nextToken());
			anEntry.setTranslation(aRussianTranslation.trim(), 102);
		}
	}

}
