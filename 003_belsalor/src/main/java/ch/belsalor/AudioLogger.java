/*
 * Callback interface for handing one text message to a logging implementation.
 */
package ch.belsalor;

public abstract interface AudioLogger
{
    public abstract void logger(String message);
}
