package com.selnorio.interfaces;

import com.selnorio.event.AtIPAddressEvent;

import java.util.EventListener;

/**
 * Hears the segments of an IP address field.
 */
public interface AtIPAddressListener extends EventListener
{
    /**
     * The text of a segment changed; the event holds its whole text.
     */
    public void segmentChanged(AtIPAddressEvent event);

    /**
     * A segment is done: the event's type tells where to move.
     */
    public void segmentDone(AtIPAddressEvent event);
}
