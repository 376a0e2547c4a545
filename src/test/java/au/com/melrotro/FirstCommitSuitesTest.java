package au.com.melrotro;

import au.com.melrotro.model.FontEncodingConverterTests;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/** Runs the first commit's tests that need no fixture files under DevSupport/, unchanged */
@RunWith(AllTests.class)
public class FirstCommitSuitesTest {

	/**
	 * AllTests runs whatever suite() returns, so these JUnit 3 test classes run under JUnit 4
	 * without being rewritten.
	 */
	public static Test suite() {
		final TestSuite suite = new TestSuite("first commit's tests");
		suite.addTestSuite(FontEncodingConverterTests.class);
		return suite;
	}
}
