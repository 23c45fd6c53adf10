/*
 * Shows an AtTimeField set to 17:07:09 on a fixed day and drives its hour, minute, second and
 * AM/PM text fields and its spinner buttons through SwingUser, then checks both the shown text and
 * the values the field reports. Segments are found by component name. Times are compared in whole
 * seconds, because the calendar built in setUp keeps the current milliseconds while at() clears
 * them.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.testing.SwingUser;
import com.selnorio.utils.AtCommonResource;

import java.util.Calendar;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AtTimeFieldTest
{
    private AtTimeField field;
    private JFrame frame;
    private JTextField hour;
    private JTextField min;
    private JTextField sec;
    private JTextField amPm;

    @Before
    public void showField()
    {
        Calendar c = Calendar.getInstance();
        // 17:07:09 shows as "05:07:09 PM": the hour segment holds 0 to 11 and the AM/PM segment
        // holds the half of the day.
        c.set(2026, Calendar.DECEMBER, 10, 17, 7, 9);
        field = new AtTimeField(c);
        frame = SwingUser.show(field);
        hour = segment("HOUR");
        min = segment("MIN");
        sec = segment("SEC");
        amPm = segment("AMPM");
    }

    @After
    public void close()
    {
        frame.dispose();
    }

    private JTextField segment(String name)
    {
        // Searches every text field in the component by name and fails the test with the missing
        // name if none matches.
        Vector fields = SwingUser.find(field, JTextField.class);
        for(int i=0; i<fields.size(); i++)
        {
            JTextField f = (JTextField)fields.get(i);
            if(name.equals(f.getName())) return f;
        }
        throw new AssertionError("no segment " + name);
    }

    private void focus(JTextField segment) throws InterruptedException
    {
        assertTrue(SwingUser.focus(segment));
    }

    private String shown()
    {
        return hour.getText() + ":" + min.getText() + ":" + sec.getText() + " " + amPm.getText();
    }

    private Calendar at(int hourOfDay, int minute, int second)
    {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 10, hourOfDay, minute, second);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private long timeInSeconds()
    {
        // Converts the field's Date to whole seconds for comparison with at().
        return field.getTime().getTime() / 1000;
    }

    @Test
    public void userEntersATimeByTypingAndSpinning() throws Exception
    {
        assertEquals("05:07:09 PM", shown());

        // A typed hour keeps no leading zero. With the minutes focused, the spin button raises 45
        // to 46, giving "9:46:30 AM".
        SwingUser.retype(hour, "9");
        SwingUser.retype(min, "45");
        SwingUser.retype(sec, "30");
        SwingUser.retype(amPm, "AM");
        focus(min);
        SwingUser.click(field.spinner.nextButton);

        assertEquals("9:46:30 AM", shown());
        assertEquals(at(9, 46, 30).getTimeInMillis() / 1000, timeInSeconds());
        assertEquals(at(9, 46, 30).getTimeInMillis() / 1000, field.getTimeInMillis() / 1000);
    }

    @Test
    public void typingIsRefusedOutOfEachSegmentsRange() throws Exception
    {
        // "1" fits, but "12" exceeds the 0 to 11 hour range, so the "2" is refused and "1"
        // remains.
        SwingUser.retype(hour, "12");
        assertEquals("1", hour.getText());
        SwingUser.retype(hour, "11");
        assertEquals(11, field.getHour());

        // Likewise, "60" exceeds 59 and stops at "6"; a letter in the seconds is refused entirely,
        // and "09" remains.
        SwingUser.retype(min, "60");
        assertEquals("6", min.getText());
        SwingUser.retype(sec, "x");
        assertEquals("09", sec.getText());
        assertEquals(9, field.getSecond());

        // Only AM or PM is taken, so "X" leaves PM.
        SwingUser.retype(amPm, "X");
        assertEquals("PM", amPm.getText());
        SwingUser.retype(amPm, "AM");
        assertEquals(Calendar.AM, field.getAmPm());
    }

    @Test
    public void spinButtonsStepWrapAndToggle() throws Exception
    {
        // before any segment had the focus, the arrows spin the hour
        AtTimeField unfocused = new AtTimeField(at(17, 7, 9));
        unfocused.spinner.nextButton.doClick();
        assertEquals("06", ((JTextField)unfocused.hourEditor).getText());
        assertEquals(6, unfocused.getHour());

        focus(sec);
        // Seconds wrap: 59 steps up to 00, and 00 steps back down to 59.
        field.setSeconds(59);
        SwingUser.click(field.spinner.nextButton);
        assertEquals("00", sec.getText());
        assertEquals(0, field.getSecond());
        SwingUser.click(field.spinner.previousButton);
        assertEquals("59", sec.getText());

        focus(hour);
        // The hour wraps within 0 to 11: 11 steps up to 00.
        field.setHoursOfTheDay(11);
        SwingUser.click(field.spinner.nextButton);
        assertEquals("00", hour.getText());
        assertEquals(0, field.getHour());

        // Either button toggles the half of the day, so next turns PM to AM and previous turns it
        // back.
        focus(amPm);
        SwingUser.click(field.spinner.nextButton);
        assertEquals("AM", amPm.getText());
        assertEquals(Calendar.AM, field.getAmPm());
        SwingUser.click(field.spinner.previousButton);
        assertEquals(Calendar.PM, field.getAmPm());
    }

    @Test
    public void settersKeepTheirValuesAndRefuseOutOfRange() throws Exception
    {
        // a focused segment must not take the values set in the others
        focus(hour);
        // All four values are set while the hour has focus, and all four must show, the focused
        // hour included.
        field.setValues(3, 4, 5, Calendar.AM);
        assertEquals("03:04:05 AM", shown());
        assertEquals(at(3, 4, 5).getTimeInMillis() / 1000, timeInSeconds());

        // Each setter throws a message starting with the range error text, and the time shown
        // stays 03:04:05 AM.
        String error = AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR");
        try { field.setHoursOfTheDay(12); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith(error)); }
        try { field.setMinutes(60); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith(error)); }
        try { field.setSeconds(-1); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith(error)); }
        try { field.setAmPm(2); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith(error)); }
        assertEquals("03:04:05 AM", shown());
    }

    @Test
    public void bellAndEditableApplyToEverySegment() throws Exception
    {
        field.setBellEnabled(false);
        // HOUR to AMPM are consecutive segment indexes, so one loop covers every segment.
        for(int s = AtTimeField.HOUR; s <= AtTimeField.AMPM; s++)
        {
            assertFalse(field.isBellEnabled(s));
        }
        try
        {
            field.isBellEnabled(7);
            fail();
        }
        catch(RuntimeException e)
        {
            assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("ILLEGAL_TIME_SEGMENT") + " 7", e.getMessage());
        }

        field.setEditable(false);
        // When not editable, typing leaves "07", and both spin buttons are disabled.
        SwingUser.retype(min, "1");
        assertEquals("07", min.getText());
        assertFalse(amPm.isEditable());
        assertFalse(field.spinner.nextButton.isEnabled());
        assertFalse(field.spinner.previousButton.isEnabled());
    }
}
