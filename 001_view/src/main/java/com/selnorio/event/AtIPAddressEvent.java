package com.selnorio.event;

import java.util.EventObject;

/**
 * An event of one segment of an IP address field.
 * Event type 2 means "move on to the next segment", 1 "move back".
 */
public class AtIPAddressEvent extends EventObject
{
    private int eventType;
    private int keyCode;
    private String text;

    /**
     * The eventType follows the class comment: 2 moves on and 1 moves back, while
     * AtIPAddressDocument sends 0 with segmentChanged.
     */
    public AtIPAddressEvent(Object source, int eventType, int keyCode, String text)
    {
        super(source);
        this.eventType = eventType;
        this.keyCode = keyCode;
        this.text = text;
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getKeyCode()
    {
        return keyCode;
    }

    public String getText()
    {
        return text;
    }
}
