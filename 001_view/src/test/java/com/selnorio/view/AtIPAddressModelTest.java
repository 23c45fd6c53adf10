/*
 * Checks AtIPAddressModel without any view: parsing a dotted address into four segments, changing
 * segments, formatting the address back, and which change events reach a listener. The listener
 * appends "index=value" to heard, so the expected list spells out which segments were reported and
 * in what order.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.event.AtIPAddressChangedEvent;
import com.selnorio.interfaces.AtIPAddressChangeListener;

import java.util.Vector;

import org.junit.Test;

public class AtIPAddressModelTest
{
    private Vector heard = new Vector();

    private AtIPAddressModel listenedModel(String address)
    {
        AtIPAddressModel model = new AtIPAddressModel(address);
        model.addIPAddressChangeListener(new AtIPAddressChangeListener()
        {
            public void contentChanged(AtIPAddressChangedEvent event)
            {
                heard.add(event.getChangedSegmentIndex() + "=" + event.getNewValue());
            }
        });
        return model;
    }

    @Test
    public void modelParsesChangesAndFormatsAnAddress()
    {
        AtIPAddressModel model = listenedModel("192.168.1.10");
        assertEquals("192", model.getSegment(AtIPAddressModel.SEGMENT1));
        assertEquals("168", model.getSegment(AtIPAddressModel.SEGMENT2));
        assertEquals("1", model.getSegment(AtIPAddressModel.SEGMENT3));
        assertEquals("10", model.getSegment(AtIPAddressModel.SEGMENT4));
        assertTrue(model.isSegmentsValid());

        assertTrue(model.modifySegment(2, "7"));
        assertEquals("192.168.7.10", model.getAtString());
        model.setIPAddress("10.0.0.1");
        assertEquals("10.0.0.1", model.toString());
        assertEquals("[2=7, 0=10, 1=0, 2=0, 3=1]", heard.toString());
    }

    @Test
    public void malformedAddressesAndSegmentsAreRefused()
    {
        // Only exactly four dotted parts are accepted; three or five throw.
        try { new AtIPAddressModel("1.2.3"); fail(); } catch(IllegalArgumentException e) { }
        try { new AtIPAddressModel("1.2.3.4.5"); fail(); } catch(IllegalArgumentException e) { }
        try { new AtIPAddressModel("1.2.3.256"); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().contains("invalid segment: 256")); }
        // The static parser returns null for a malformed string, where the constructor throws.
        assertNull(AtIPAddressModel.getIPAddressFromString("1.2.3"));
        assertEquals("1.2.3.4", AtIPAddressModel.getIPAddressFromString("1.2.3.4").getAtString());

        AtIPAddressModel model = listenedModel("1.2.3.4");
        assertFalse(model.modifySegment(0, "256"));
        assertFalse(model.modifySegment(0, "x"));
        try { model.setIPAddress("5.6.7"); fail(); } catch(IllegalArgumentException e) { }
        try { model.setIPAddress("5.6.7.999"); fail(); } catch(RuntimeException e) { }
        try { model.getSegment(4); fail(); } catch(IllegalArgumentException e) { }
        assertEquals("1.2.3.4", model.getAtString());
        assertTrue(heard.isEmpty());

        // setSegment takes an empty value, which then makes the model invalid.
        model.setSegment(1, "");
        assertFalse(model.isSegmentsValid());
    }
}
