package com.selnorio.event;

import java.util.EventObject;

/**
 * Tells the status of the task of a progress dialog: 1 completed, 2 cancelled.
 */
public class AtProgressStatusEvent extends EventObject
{
    private int status;

    /**
     * The status is stored without any check.
     */
    public AtProgressStatusEvent(Object source, int status)
    {
        super(source);
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
