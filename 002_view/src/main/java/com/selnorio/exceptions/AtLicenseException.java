package com.selnorio.exceptions;

/**
 * Thrown when a component's licence cannot be loaded.
 */
public class AtLicenseException extends Exception
{
    /**
     * Exception(Throwable) takes its message from the cause's toString().
     */
    public AtLicenseException(Throwable cause)
    {
        super(cause);
    }
}
