/*
 * Tests the checking documents. Each insert or replace is judged by the whole text it would leave,
 * so a refused edit leaves the text as it was, while a deletion always passes.
 */
package com.selnorio.swing;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class AtInputDocumentsTest
{
    @Test
    public void rangeDocumentTakesOnlyDigitsWithinItsRangeAndLength() throws BadLocationException
    {
        AtIntegerRangeTypeDocument document = new AtIntegerRangeTypeDocument(10, 59);
        // With the bell off, refused input makes no sound during the test.
        document.setBellEnabled(false);
        // "5" and "05" both parse as 5, which is below the minimum of 10, so both are refused.
        document.insertString(0, "5", null);
        assertEquals("", document.getCurrentValue());
        document.insertString(0, "05", null);
        assertEquals("", document.getCurrentValue());
        document.insertString(0, "15", null);
        // "150" has three digits, more than the two of 59, so it is refused.
        document.insertString(2, "0", null);
        document.replace(0, 2, "60", null);
        document.replace(0, 2, "1x", null);
        document.replace(0, 2, "-1", null);
        assertEquals("15", document.getCurrentValue());
        // "059" is in range but one digit too long.
        document.replace(0, 2, "059", null);
        assertEquals("15", document.getCurrentValue());

        document = new AtIntegerRangeTypeDocument(0, 11);
        // In 0..11 the leading zero fits the two-digit length, and the value 5 is in range.
        document.insertString(0, "05", null);
        assertEquals("05", document.getCurrentValue());
        // An empty replacement is a deletion, taken although "" is not digits.
        document.replace(0, 2, "", null);
        assertEquals("", document.getCurrentValue());
    }

    @Test
    public void amPmDocumentTakesOnlyAmOrPmOrTheirStart() throws BadLocationException
    {
        AtAmPmDocument document = new AtAmPmDocument();
        document.setBellEnabled(false);
        document.insertString(0, "P", null);
        // "PA" starts neither text.
        document.insertString(1, "A", null);
        assertEquals("P", document.getCurrentValue());
        document.insertString(1, "M", null);
        assertEquals(AtAmPmDocument.PM, document.getCurrentValue());
        document.insertString(2, "X", null);
        // The match is case-sensitive, so "am" is refused and "PM" stays.
        document.replace(0, 2, "am", null);
        assertEquals("PM", document.getCurrentValue());
        document.replace(0, 2, "AM", null);
        assertEquals(AtAmPmDocument.AM, document.getCurrentValue());
    }
}
