package com.selnorio.interfaces;

import com.selnorio.event.AtProgressStatusEvent;

import java.util.EventListener;

/**
 * Hears when the task of a progress dialog completes or is cancelled.
 */
public interface AtProgressStatusListener extends EventListener
{
    /**
     * Called with status 1 when the task completes and status 2 when it is cancelled.
     */
    public void progressReported(AtProgressStatusEvent event);
}
