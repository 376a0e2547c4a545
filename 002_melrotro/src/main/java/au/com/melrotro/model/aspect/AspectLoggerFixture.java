/*
 * Two overloads of one method do nothing but log their own signature at level 0 through
 * ModelUtilities.logger.
 */
package au.com.melrotro.model.aspect;

import au.com.melrotro.model.utilites.ModelUtilities;

public class AspectLoggerFixture {

	/**
	 * A call with no arguments resolves to the parameterless overload below, not to this varargs
	 * one.
	 */
	public void aspectLoggerFixtureTestTarget(Object... arguments) {
		ModelUtilities.logger(0,
				"aspectLoggerFixtureTestTarget(Object... arguments)...");
	}

	public void aspectLoggerFixtureTestTarget() {
		ModelUtilities.logger(0,
				"aspectLoggerFixtureTestTarget()...");
	}

}
