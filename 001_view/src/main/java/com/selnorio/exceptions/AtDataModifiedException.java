package com.selnorio.exceptions;

/**
 * Thrown when data, such as a licence file, cannot be read as it was written.
 */
public class AtDataModifiedException extends Exception
{
    /**
     * Keeps the cause, so that its stack trace shows why the data could not be read.
     */
    public AtDataModifiedException(Exception cause)
    {
        super(cause);
    }
}
