package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Runs part 1's field tests against part 2's AtIPAddressField, which comes first
 * on this module's class path, and tests what only part 2's field has.
 */
public class AtIPAddressFieldPart2Test extends AtIPAddressFieldTest
{
    @Test
    public void setIPAddressShowsAWellFormedAddressOnly()
    {
        // A well-formed address is shown in the segments and also set in the model.
        field.setIPAddress("172.16.5.4");
        assertEquals("172 16 5 4", shown());
        assertEquals("172.16.5.4", field.getModel().getAtString());

        try
        {
            // A malformed address throws, and the segments keep showing the previous address.
            field.setIPAddress("1.2.3");
            fail();
        }
        catch(IllegalArgumentException e)
        {
        }
        assertEquals("172 16 5 4", shown());
    }

    @Test
    public void setEnabledDisablesEverySegment()
    {
        // setEnabled reaches every segment, not only the enclosing field.
        field.setEnabled(false);
        for(int s=0; s<4; s++)
        {
            assertFalse(segments[s].isEnabled());
        }
    }
}
