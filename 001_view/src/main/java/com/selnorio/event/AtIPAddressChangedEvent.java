package com.selnorio.event;

/**
 * Tells that a segment of an IP address model changed.
 */
public class AtIPAddressChangedEvent
{
    private String oldValue;
    private String newValue;
    private int index;

    public AtIPAddressChangedEvent(String oldValue, String newValue, int index)
    {
        // Holds the index as given; nothing here checks that it is within the segments.
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.index = index;
    }

    public int getChangedSegmentIndex()
    {
        return index;
    }

    public String getNewValue()
    {
        return newValue;
    }
}
