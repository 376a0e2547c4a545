/*
 * Declares a contract to load a Wordlist from an existing one, a thread client and an encoding
 * name, and to save one.
 */
package au.com.melrotro.model.wordlist;

import au.com.melrotro.model.thread.ModalProgressThreadClient;

public interface  WordlistFactoryInterface{
	public Wordlist loadWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient, String legacyFileEncoding);
	public void saveWordlist(Wordlist aWordlist, ModalProgressThreadClient wordlistThreadClient);
}
