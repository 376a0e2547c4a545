package au.com.melrotro.model.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 
 * AspectLoggerInterface - can override the methods to<br>
 * provide alternative behaviour e.g. to log to an alternative appender
 * 
 */

public interface AspectLoggerInterface {

	/**
	 * log around call start
	 * 
	 * @param joinpoint
	 */
	public void aroundLogStart(ProceedingJoinPoint joinpoint);

	/**
	 * log around call end
	 * 
	 * @param joinpoint
	 */
	public void aroundLogEnd(ProceedingJoinPoint joinpoint);

	/**
	 * log around call exception
	 * 
	 * @param e
	 * @param joinpoint
	 */
	public void aroundLogException(Throwable e, ProceedingJoinPoint joinpoint);
}
