package com.selnorio.interfaces;

import com.selnorio.event.AtIPAddressChangedEvent;

import java.util.EventListener;

/**
 * Hears the changes of an IP address model.
 */
public interface AtIPAddressChangeListener extends EventListener
{
    /**
     * The event gives the index of the changed segment and its new text.
     */
    public void contentChanged(AtIPAddressChangedEvent event);
}
