package au.com.melrotro.model;

/**
 * A word that is compared with another through its Unicode form
 */
public interface UnicodeEqualsInterface {
	String getWord();
}
