package com.selnorio.view;

import com.selnorio.event.AtIPAddressEvent;
import com.selnorio.interfaces.AtIPAddressListener;
import com.selnorio.swing.AtIntegerRangeTypeDocument;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The document of one segment of an IP address: digits from 0 to 255, three at most.
 * After each accepted insert its listeners hear <code>segmentChanged</code> with the
 * segment's whole text; a removal is heard only by its DocumentListeners. When the
 * separator is typed, or digits arrive that no longer fit, they hear
 * <code>segmentDone</code> with event type 2 and, as text, what was typed and did
 * not fit (empty for the separator).
 */
public class AtIPAddressDocument extends AtIntegerRangeTypeDocument
{
    protected Vector listeners = new Vector();

    public AtIPAddressDocument()
    {
        super(0, 255);
    }

    public void addIPAddressListener(AtIPAddressListener listener)
    {
        if(!listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // Lengths are compared because the super call returns quietly when it refuses, so only a
        // real change is reported.
        int length = getLength();
        super.insertString(offset, str, a);
        if(getLength() != length)
        {
            // Event type 0 means no move, and the text is the segment's whole text after the
            // insert.
            AtIPAddressEvent event = new AtIPAddressEvent(this, 0, KeyEvent.VK_UNDEFINED, getCurrentValue());
            for(int i=0; i<listeners.size(); i++)
            {
                ((AtIPAddressListener)listeners.elementAt(i)).segmentChanged(event);
            }
        }
    }

    protected void refuse(String str)
    {
        // The separator is never put in as a character, but it still ends the segment, with no
        // text carried on.
        if(str.equals(AtIPAddressModel.fieldSeparator))
        {
            fireSegmentDone("");
        }
        else if(isDigits(str))
        {
            // Digits that do not fit are carried to the next segment; after "26", a typed "0"
            // would make 260, so "0" goes on.
            fireSegmentDone(str);
        }
        else
        {
            // Anything else, such as a letter, only rings the bell.
            super.refuse(str);
        }
    }

    private void fireSegmentDone(String text)
    {
        // event type 2: move on to the next segment
        AtIPAddressEvent event = new AtIPAddressEvent(this, 2, KeyEvent.VK_UNDEFINED, text);
        for(int i=0; i<listeners.size(); i++)
        {
            ((AtIPAddressListener)listeners.elementAt(i)).segmentDone(event);
        }
    }
}
