package au.com.melrotro.test.model.thread.fileop.list;

/**
 * Constants shared by the wordlist thread tests.
 *
 **/
public class WordlistThreadFixture {
	public static final int SHORT_SLEEP_TIME = 100;
}
