/*
 * Holds one shared short sleep time, 100, for wordlist thread code.
 */
package au.com.melrotro.model.thread.fileop.list;

public class WordlistThreadFixture {
	public static final int SHORT_SLEEP_TIME = 100;
}
