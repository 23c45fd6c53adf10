/*
 * Drives an AtCalendar, shown in a frame of its own, through SwingUser as a user would, and checks
 * the month, day, year and time it shows and returns. Helpers find its buttons by action command,
 * list the day cells with the selected one in brackets, and read the time segments. Each show
 * first disposes any frame from before, and @After disposes the last one.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnorio.resource.AtConstants;
import com.selnorio.swing.AtStringCellWidget;
import com.selnorio.testing.SwingUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Tests the calendar of the part on the class path first: part 2 runs it too.
 */
public class AtCalendarTest
{
    private AtCalendar calendar;
    private JFrame frame;
    /**
     * What the recorder listeners heard, as the name plus the action command, in the order it
     * arrived.
     */
    private Vector heard = new Vector();

    private void show(int year, int month, int day, int hourOfDay, int minute, int second)
    {
        // Disposes the earlier frame, so a test that shows twice leaves one window.
        close();
        calendar = new AtCalendar(at(year, month, day, hourOfDay, minute, second));
        frame = SwingUser.show(calendar);
    }

    @After
    public void close()
    {
        if(frame != null) frame.dispose();
    }

    private Calendar at(int year, int month, int day, int hourOfDay, int minute, int second)
    {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and every field that set() leaves out.
        c.clear();
        c.set(year, month, day, hourOfDay, minute, second);
        return c;
    }

    /** The cells, the arrow cells and the Ok and Cancel buttons, by their action command. */
    private Vector buttons(String command)
    {
        Vector found = new Vector();
        // find walks the whole tree in container order, so the arrow cells and Ok and Cancel are
        // found as well as the day cells.
        Vector all = SwingUser.find(calendar, AbstractButton.class);
        for(int i=0; i<all.size(); i++)
        {
            if(command.equals(((AbstractButton)all.get(i)).getActionCommand())) found.add(all.get(i));
        }
        return found;
    }

    private AbstractButton button(String command)
    {
        // Takes the first match; for an unknown command, get(0) throws on the empty Vector.
        return (AbstractButton)buttons(command).get(0);
    }

    private AtStringCellWidget dayCell(String text)
    {
        Vector cells = buttons("DAY");
        for(int i=0; i<cells.size(); i++)
        {
            if(((AtStringCellWidget)cells.get(i)).getText().equals(text)) return (AtStringCellWidget)cells.get(i);
        }
        throw new AssertionError("no day cell " + text);
    }

    /** The day cells' texts, with the selected one in brackets. */
    private String daysShown()
    {
        StringBuffer shown = new StringBuffer();
        Vector cells = buttons("DAY");
        for(int i=0; i<cells.size(); i++)
        {
            AtStringCellWidget cell = (AtStringCellWidget)cells.get(i);
            // An empty cell adds just a comma. March 2026 fills the grid's first 31 cells and
            // leaves 11 commas, which makes 42 cells in all.
            shown.append(cell.isSelected() ? "[" + cell.getText() + "]" : cell.getText()).append(",");
        }
        return shown.toString();
    }

    private String dateShown()
    {
        // For example, "March 15 2026": the month comes from the drop-down inside combo, the day
        // from getSelectedDayOfMonth and the year from the year label.
        JComboBox months = (JComboBox)SwingUser.find(calendar.combo, JComboBox.class).get(0);
        return months.getSelectedItem() + " " + calendar.getSelectedDayOfMonth() + " " + calendar.yearLabel.getText();
    }

    private String timeShown()
    {
        // Joins the text fields in container order, such as "10 20 30 AM" for the hour, minute,
        // second and AM/PM segments.
        Vector segments = SwingUser.find(calendar.timeField, JTextField.class);
        String shown = "";
        for(int i=0; i<segments.size(); i++)
        {
            shown += ((JTextField)segments.get(i)).getText() + " ";
        }
        return shown.trim();
    }

    private void pickMonth(final int index)
    {
        final JComboBox months = (JComboBox)SwingUser.find(calendar.combo, JComboBox.class).get(0);
        // as the drop-down's list does when the user clicks an item
        SwingUser.onEdt(new Runnable(){ public void run(){ months.setSelectedIndex(index); } });
    }

    private ActionListener recorder(final String name)
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                heard.add(name + " " + e.getActionCommand());
            }
        };
    }

    @Test
    public void userPicksADateAndATime()
    {
        show(2026, Calendar.MARCH, 15, 10, 20, 30);
        assertEquals("March 15 2026", dateShown());
        // The year label must get at least the width that its content needs.
        assertTrue(calendar.yearLabel.getWidth() >= calendar.yearLabel.getWidgetWidth());
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,[15],16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,,,,,,,,,,,,",
                     daysShown());
        assertEquals(AtConstants.SELECTION_BACKGROUND, dayCell("15").getBackground());
        assertEquals(AtConstants.SELECTION_FOREGROUND, dayCell("15").getForeground());
        assertEquals("10 20 30 AM", timeShown());

        calendar.addActionListener(recorder("listener"));
        SwingUser.click(dayCell("20"));
        // The day click reaches no listener, so the list ends up holding only the Ok press.
        SwingUser.click(button(AtCalendar.OK_ACTION_COMMAND));

        assertEquals("March 20 2026", dateShown());
        assertEquals(AtConstants.SELECTION_BACKGROUND, dayCell("20").getBackground());
        assertEquals(AtConstants.DEFAULT_BACKGROUND, dayCell("15").getBackground());
        assertEquals("[listener Ok]", heard.toString());
        // Compared in whole seconds, so milliseconds do not count. The new day keeps the opening
        // time of 10:20:30.
        assertEquals(at(2026, Calendar.MARCH, 20, 10, 20, 30).getTimeInMillis() / 1000, calendar.getTime().getTime() / 1000);
    }

    @Test
    public void arrowCellsNavigateAndKeepTheDayTheMonthHas()
    {
        show(2026, Calendar.JANUARY, 31, 9, 0, 0);
        // February 2026 has 28 days, so January 31 is shown as the 28th.
        SwingUser.click(button("NextMonth"));
        assertEquals("February 28 2026", dateShown());
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,[28],,,,,,,,,,,,,,,",
                     daysShown());
        SwingUser.click(button("NextMonth"));
        // The 31 is kept, though: March shows 31 again rather than 28.
        assertEquals("March 31 2026", dateShown());
        SwingUser.click(button("PrevYear"));
        assertEquals("March 31 2025", dateShown());
        // March 2025 begins after six empty cells.
        assertEquals(",,,,,,1,", daysShown().substring(0, 8));
        SwingUser.click(button("NextYear"));
        SwingUser.click(button("PrevMonth"));
        assertEquals("February 28 2026", dateShown());

        show(2026, Calendar.DECEMBER, 15, 9, 0, 0);
        // The month arrows roll the year over between December and January.
        SwingUser.click(button("NextMonth"));
        assertEquals("January 15 2027", dateShown());
        SwingUser.click(button("PrevMonth"));
        assertEquals("December 15 2026", dateShown());
    }

    @Test
    public void monthDropDownRollsForwardAndBackOnlyForTheUser()
    {
        show(2026, Calendar.MARCH, 15, 10, 20, 30);
        // Index 5 is June. A user pick moves to that month of the same year, forward or back.
        pickMonth(5);
        assertEquals("June 15 2026", dateShown());
        pickMonth(0);
        assertEquals("January 15 2026", dateShown());
        // A selection made from code must change neither the month nor the time returned.
        calendar.combo.setSelectedItem("August");
        assertEquals(Calendar.JANUARY, calendar.getSelectedMonthIndex());
        assertEquals(at(2026, Calendar.JANUARY, 15, 10, 20, 30).getTimeInMillis() / 1000, calendar.getTime().getTime() / 1000);
    }

    @Test
    public void emptyCellSelectsNothingAndButtonsReachEachListenerOnce()
    {
        show(2026, Calendar.MARCH, 15, 10, 20, 30);
        // Index 41 is the last of the 42 cells, which is empty in March 2026.
        AtStringCellWidget empty = (AtStringCellWidget)buttons("DAY").get(41);
        SwingUser.click(empty);
        assertFalse(empty.isSelected());
        assertEquals(15, calendar.getSelectedDayOfMonth());

        ActionListener once = recorder("once");
        ActionListener removed = recorder("removed");
        calendar.addActionListener(once);
        // The same listener added twice must still hear Cancel once, and the removed listener must
        // hear nothing.
        calendar.addActionListener(once);
        calendar.addActionListener(removed);
        calendar.removeActionListener(removed);
        SwingUser.click(button(AtCalendar.CANCEL_ACTION_COMMAND));
        assertEquals("[once Cancel]", heard.toString());
    }

    @Test
    public void setCalendarShowsTheNewDateAndTime()
    {
        show(2026, Calendar.MARCH, 15, 10, 20, 30);
        calendar.setCalendar(at(2025, Calendar.JULY, 4, 15, 45, 5));
        assertEquals("July 4 2025", dateShown());
        // Hour 15 shows as 03 PM: twelve-hour, zero-padded segments.
        assertEquals("03 45 05 PM", timeShown());
        assertEquals(at(2025, Calendar.JULY, 4, 15, 45, 5).getTimeInMillis() / 1000, calendar.getTime().getTime() / 1000);

        // after the user picked the last day of a month
        SwingUser.click(dayCell("31"));
        // After the 31st was picked by hand, setting February 10 must show the 10, not a day
        // carried over from the click.
        calendar.setCalendar(at(2027, Calendar.FEBRUARY, 10, 8, 0, 0));
        assertEquals("February 10 2027", dateShown());
    }

    @Test
    public void calendarOpensAtTwelveOClockAndGivesTheHourBack()
    {
        // Midnight shows as 00 AM and noon as 00 PM, and getTime gives back the same instant in
        // both cases, so only the AM/PM segment tells the two halves of the day apart.
        show(2026, Calendar.MARCH, 15, 0, 5, 0);
        assertEquals("00 05 00 AM", timeShown());
        assertEquals(at(2026, Calendar.MARCH, 15, 0, 5, 0).getTimeInMillis() / 1000, calendar.getTime().getTime() / 1000);

        show(2026, Calendar.MARCH, 15, 12, 30, 0);
        assertEquals("00 30 00 PM", timeShown());
        assertEquals(at(2026, Calendar.MARCH, 15, 12, 30, 0).getTimeInMillis() / 1000, calendar.getTime().getTime() / 1000);
    }
}
