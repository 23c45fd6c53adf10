package com.selnorio.swing;

/**
 * A document that holds a whole number between a minimum and a maximum:
 * digits only, leading zeros allowed, no longer than the maximum's digits.
 */
public class AtIntegerRangeTypeDocument extends AtAbstractDocument
{
    protected int minimum;
    protected int maximum;

    public AtIntegerRangeTypeDocument(int min, int max)
    {
        minimum = min;
        maximum = max;
    }

    protected boolean isAcceptable(String text)
    {
        // The length is checked before parsing, so a long run of digits is refused before parseInt
        // sees it; with maximum 59, "059" fails on its three digits alone.
        if(!isDigits(text) || text.length() > String.valueOf(maximum).length())
        {
            return false;
        }
        int value = Integer.parseInt(text);
        return (value >= minimum) && (value <= maximum);
    }

    /**
     * Determines whether the <code>text</code> is one or more digits.
     */
    protected static boolean isDigits(String text)
    {
        // The empty text is never acceptable, so only a deletion can leave a field empty.
        if(text.length() == 0)
        {
            return false;
        }
        for(int i=0; i<text.length(); i++)
        {
            if((text.charAt(i) < '0') || (text.charAt(i) > '9'))
            {
                return false;
            }
        }
        return true;
    }
}
