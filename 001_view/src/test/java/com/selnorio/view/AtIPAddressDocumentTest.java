/*
 * Drives an AtIPAddressDocument directly, without any text field, and records each event its
 * listener hears as a string, so each test can check both the final text and the exact order of
 * change and done notifications. A fresh document is made for each test, and the listener is added
 * with the bell turned off.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;

import com.selnorio.event.AtIPAddressEvent;
import com.selnorio.interfaces.AtIPAddressListener;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class AtIPAddressDocumentTest
{
    private AtIPAddressDocument document = new AtIPAddressDocument();
    private Vector heard = new Vector();

    @Before
    public void listen()
    {
        document.setBellEnabled(false);
        document.addIPAddressListener(new AtIPAddressListener()
        {
            public void segmentChanged(AtIPAddressEvent event)
            {
                heard.add("changed " + event.getText());
            }

            public void segmentDone(AtIPAddressEvent event)
            {
                // Done events carry their event type and the text in quotes, so an empty passed-on
                // text shows as ''.
                heard.add("done" + event.getEventType() + " '" + event.getText() + "'");
            }
        });
    }

    private String text() throws Exception
    {
        return document.getText(0, document.getLength());
    }

    @Test
    public void segmentTakesDigitsUpTo255InThreeCharacters() throws Exception
    {
        document.insertString(0, "25", null);
        document.insertString(2, "5", null);
        // Replacing all three characters "255" with "007" is accepted, but the letter inserted
        // next is refused and adds no event.
        document.replace(0, 3, "007", null);
        document.insertString(0, "a", null);
        assertEquals("007", text());
        assertEquals("[changed 25, changed 255, changed 007]", heard.toString());
    }

    @Test
    public void separatorAndDigitsThatNoLongerFitMoveOn() throws Exception
    {
        document.insertString(0, "30", null);
        // "300" would exceed 255, so the text stays "30" and the extra "0" is reported as done2
        // '0'; the "." then gives done2 '' and moves on without changing the text.
        document.insertString(2, "0", null);
        document.insertString(2, ".", null);
        document.insertString(0, "1", null);
        // "1309" would take four characters, so the "9" goes out as done2 '9' and "130" stays.
        document.insertString(3, "9", null);
        assertEquals("130", text());
        assertEquals("[changed 30, done2 '0', done2 '', changed 130, done2 '9']", heard.toString());
    }
}
