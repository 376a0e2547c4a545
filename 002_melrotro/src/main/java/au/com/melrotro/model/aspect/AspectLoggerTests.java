/*
 * Checks that the logging advice configured in the Spring test context runs around calls on the
 * fixture bean. The test context is set first, then the fixture and the TestAspectLogger beans are
 * fetched. The logger's flags must start false. The target method is called with no argument, one
 * int, two ints and a String. Afterwards start and end must be recorded, with no exception.
 */
package au.com.melrotro.model.aspect;

import au.com.melrotro.MelroTroAllTests;
import au.com.melrotro.model.MelroTroModel;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;

public class AspectLoggerTests extends TestCase {

	/**
	 * constants
	 */

	private static final String TEST_LOGGER = "testLogger";

	private static final String LOGGER_FIXTURE = "loggerFixture";

	/**
	 * test
	 * 
	 * @throws Exception
	 */
	public void testAspectLogger() throws Exception {

		/**
		 * get ready
		 */
		MelroTroAllTests.setSpringTestContext();
		ApplicationContext context = MelroTroModel.getSpringContext();
		AspectLoggerFixture loggerFixture = (AspectLoggerFixture) context
				.getBean(LOGGER_FIXTURE);
		TestAspectLogger testLogger = (TestAspectLogger) context
				.getBean(TEST_LOGGER);
		assertFalse(testLogger.isStarted());
		assertFalse(testLogger.isEnded());
		assertFalse(testLogger.isExceptioned());

		/**
		 * execute - try to cause the advice to be triggered:
		 */
		loggerFixture.aspectLoggerFixtureTestTarget();
		loggerFixture.aspectLoggerFixtureTestTarget(1);
		loggerFixture.aspectLoggerFixtureTestTarget(1, 2);
		loggerFixture.aspectLoggerFixtureTestTarget("a");

		/**
		 * assert
		 */
		assertTrue(testLogger.isStarted());
		assertTrue(testLogger.isEnded());
		assertFalse(testLogger.isExceptioned());
	}
}
