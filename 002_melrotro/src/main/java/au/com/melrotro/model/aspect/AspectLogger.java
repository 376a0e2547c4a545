package au.com.melrotro.model.aspect;

import au.com.melrotro.model.utilites.ModelUtilities;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 
 * AspectLogger - written as an example of an Aspect usage<br>
 * to wrap join points <i>within</i> pointcuts<br>
 * can override the methods to provide alternative behaviour<br>
 * e.g. to log to an alternative appender
 * 
 */

public class AspectLogger implements AspectLoggerInterface {

	public void aspectLog() {
	}

	/**
	 * log around the join point, reporting start, end or exception, and hand on its result or exception
	 */
	public Object aroundLog(ProceedingJoinPoint joinpoint) throws Throwable {
		aroundLogStart(joinpoint);

		try {
			Object result = joinpoint.proceed();
			aroundLogEnd(joinpoint);
			return result;
		} catch (Throwable e) {
			aroundLogException(e, joinpoint);
			throw e;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.com.melrotro.model.aspect.AspectLoggerInterface#aroundLogStart(org.aspectj.lang.ProceedingJoinPoint)
	 */
	public void aroundLogStart(ProceedingJoinPoint joinpoint) {
		String message = "start: ";

		message = message + joinpoint.getTarget().getClass().getName();
		message += "(";
		Object[] args = joinpoint.getArgs();

		for (int i = 0; i < args.length; i++) {
			Object args2[] = (Object[]) args[i];
			if (args2 != null) {
				for (int j = 0; j < args2.length; j++) {
					message += args2[j].toString();
					if (j < args2.length - 1)
						message += ", ";
				}
			}
		}
		message += ")";
		ModelUtilities.logger(0, message);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.com.melrotro.model.aspect.AspectLoggerInterface#aroundLogEnd(org.aspectj.lang.ProceedingJoinPoint)
	 */
	public void aroundLogEnd(ProceedingJoinPoint joinpoint) {
		String message = "end: " + joinpoint.getTarget().getClass().getName()
				+ "(..)";
		ModelUtilities.logger(0, message);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.com.melrotro.model.aspect.AspectLoggerInterface#aroundLogException(java.lang.Throwable,
	 *      org.aspectj.lang.ProceedingJoinPoint)
	 */
	public void aroundLogException(Throwable e, ProceedingJoinPoint joinpoint) {
		String message = "exception: "
				+ joinpoint.getTarget().getClass().getName() + "(..)";
		ModelUtilities.logger(0, message);
		ModelUtilities.logger(0, e.toString());
	}
}
