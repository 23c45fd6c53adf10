/*
 * Shows an AtIPAddressField in a frame and drives its four segment text fields through SwingUser
 * as a user would, then checks both the shown segments and the AtIPAddressModel behind them.
 * Before each test the segments are found by component name, and the frame is disposed after each
 * test. The field, the segments and shown() are protected so that a subclass can rerun these tests
 * against another field class and add its own.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.testing.SwingUser;
import com.selnorio.utils.AtCommonResource;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the IP address field of the part on the class path first: part 2 runs it too.
 */
public class AtIPAddressFieldTest
{
    protected AtIPAddressField field;
    /**
     * Indexes 0 to 3 hold the address segments from left to right.
     */
    protected JTextField[] segments = new JTextField[4];
    private JFrame frame;

    @Before
    public void showField()
    {
        field = new AtIPAddressField("10.0.0.1");
        frame = SwingUser.show(field);
        Vector fields = SwingUser.find(field, JTextField.class);
        for(int i=0; i<fields.size(); i++)
        {
            JTextField f = (JTextField)fields.get(i);
            // Names run "segment1" to "segment4"; for example, "segment3" becomes index 2, so this
            // lookup depends on that naming.
            segments[Integer.parseInt(f.getName().substring("segment".length())) - 1] = f;
        }
    }

    @After
    public void close()
    {
        frame.dispose();
    }

    protected String shown()
    {
        // Segments are joined with spaces, which keeps the shown text apart from the model's
        // dotted string.
        return segments[0].getText() + " " + segments[1].getText() + " " + segments[2].getText() + " " + segments[3].getText();
    }

    private void select(final JTextField segment, final int start, final int end) throws InterruptedException
    {
        assertTrue(SwingUser.focus(segment));
        // The selection is set on the event dispatch thread after the segment has taken focus.
        SwingUser.onEdt(new Runnable(){ public void run(){ segment.select(start, end); } });
    }

    private void clear(JTextField segment) throws InterruptedException
    {
        select(segment, 0, segment.getText().length());
        // Select-all followed by backspace empties the segment through the key path, as a user
        // would.
        SwingUser.press(segment, KeyEvent.VK_BACK_SPACE);
    }

    @Test
    public void userTypesAnAddressAndTheModelFollows() throws Exception
    {
        assertEquals("10 0 0 1", shown());

        // The typed "." moves focus on, which the next line waits for before typing into segment
        // 2.
        SwingUser.retype(segments[0], "192.");
        assertTrue(SwingUser.waitForFocus(segments[1]));
        SwingUser.retype(segments[1], "168");
        // The letter is refused, so the segment keeps only "1".
        SwingUser.retype(segments[2], "1a");
        SwingUser.retype(segments[3], "10");

        assertEquals("192 168 1 10", shown());
        assertEquals("192.168.1.10", field.getModel().getAtString());
        assertTrue(field.isEntryValid());
    }

    @Test
    public void digitThatNoLongerFitsIsCarriedIntoAnEmptyNextSegment() throws Exception
    {
        // An emptied segment leaves "" in the model and makes the entry invalid.
        clear(segments[1]);
        assertEquals("", field.getModel().getSegment(1));
        assertFalse(field.isEntryValid());

        // "300" exceeds 255, so the last "0" is carried into the emptied second segment and focus
        // follows it.
        SwingUser.retype(segments[0], "300");
        assertTrue(SwingUser.waitForFocus(segments[1]));
        assertEquals("30 0 0 1", shown());

        // "2557": "255" fits and the "7" moves focus on, but the third segment already holds "0",
        // so nothing is carried into it.
        SwingUser.retype(segments[1], "2557");
        assertTrue(SwingUser.waitForFocus(segments[2]));
        assertEquals("30 255 0 1", shown());
        assertEquals("30.255.0.1", field.getModel().getAtString());
    }

    @Test
    public void arrowAndSpaceKeysMoveAtTheEndsOfASegment() throws Exception
    {
        // The caret sits after the single "0", which is the segment's end, so Right moves to the
        // next segment.
        select(segments[1], 1, 1);
        SwingUser.press(segments[1], KeyEvent.VK_RIGHT);
        assertTrue(SwingUser.waitForFocus(segments[2]));

        select(segments[2], 0, 0);
        SwingUser.press(segments[2], KeyEvent.VK_LEFT);
        assertTrue(SwingUser.waitForFocus(segments[1]));

        // space fills an empty next segment with this one
        clear(segments[1]);
        select(segments[0], 2, 2);
        SwingUser.press(segments[0], KeyEvent.VK_SPACE);
        assertTrue(SwingUser.waitForFocus(segments[1]));
        assertEquals("10 10 0 1", shown());
        assertEquals("10.10.0.1", field.getModel().getAtString());

        // With the caret inside "10", Left stays in the segment; flush lets pending events run
        // before the focus check.
        select(segments[0], 1, 1);
        SwingUser.press(segments[0], KeyEvent.VK_LEFT);
        SwingUser.flush();
        assertTrue(segments[0].isFocusOwner());
    }

    @Test
    public void modelChangesShowInTheField() throws Exception
    {
        assertTrue(field.getModel().modifySegment(2, "99"));
        assertEquals("10 0 99 1", shown());

        // After setModel, edits to the old model must no longer reach the field, while edits to
        // the new one must.
        AtIPAddressModel first = field.getModel();
        AtIPAddressModel other = new AtIPAddressModel("10.20.30.40");
        field.setModel(other);
        assertSame(other, field.getModel());
        assertEquals("10 20 30 40", shown());

        other.modifySegment(3, "41");
        first.modifySegment(0, "7");
        assertEquals("10 20 30 41", shown());
        assertEquals("10.20.30.41", other.getAtString());
    }

    @Test
    public void bellAndEditableApplyToEverySegment() throws Exception
    {
        field.setBellEnabled(false);
        for(int s=0; s<4; s++)
        {
            assertFalse(field.isBellEnabled(s));
        }
        try
        {
            // Only segments 0 to 3 exist; the message is the resource text plus the bad index.
            field.isBellEnabled(4);
            fail();
        }
        catch(RuntimeException e)
        {
            assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("ILLEGAL_IP_SEGMENT") + " 4", e.getMessage());
        }

        field.setEditable(false);
        for(int s=0; s<4; s++)
        {
            assertFalse(segments[s].isEditable());
        }
        // With the field not editable, typing leaves the model unchanged.
        SwingUser.retype(segments[3], "2");
        assertEquals("10.0.0.1", field.getModel().getAtString());
    }
}
