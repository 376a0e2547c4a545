package au.com.melrotro.model.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

public class TestAspectLogger extends AspectLogger {

	/**
	 * attributes
	 */
	private boolean started = false;

	private boolean ended = false;

	private boolean exceptioned = false;

	/**
	 * override aroundLogStart
	 */
	@Override
	public void aroundLogStart(ProceedingJoinPoint joinpoint) {
		super.aroundLogStart(joinpoint);
		started = true;
	}

	/**
	 * override aroundLogEnd
	 */
	@Override
	public void aroundLogEnd(ProceedingJoinPoint joinpoint) {
		super.aroundLogEnd(joinpoint);
		ended = true;
	}

	/**
	 * override aroundLogException
	 */
	@Override
	public void aroundLogException(Throwable e, ProceedingJoinPoint joinpoint) {
		super.aroundLogException(e, joinpoint);
		exceptioned = true;
	}

	/**
	 * @return Returns the started.
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * @param started
	 *            The started to set.
	 */
	public void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * @return Returns the ended.
	 */
	public boolean isEnded() {
		return ended;
	}

	/**
	 * @param ended
	 *            The ended to set.
	 */
	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	/**
	 * @return Returns the exceptioned.
	 */
	public boolean isExceptioned() {
		return exceptioned;
	}

	/**
	 * @param exceptioned
	 *            The exceptioned to set.
	 */
	public void setExceptioned(boolean exceptioned) {
		this.exceptioned = exceptioned;
	}
}
