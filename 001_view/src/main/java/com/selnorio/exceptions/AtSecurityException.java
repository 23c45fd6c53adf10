package com.selnorio.exceptions;

/**
 * Thrown when the licence check refuses.
 */
public class AtSecurityException extends Exception
{
    /**
     * The message tells why the licence check refused.
     */
    public AtSecurityException(String message)
    {
        super(message);
    }
}
