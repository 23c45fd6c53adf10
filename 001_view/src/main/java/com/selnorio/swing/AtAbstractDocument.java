package com.selnorio.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The base of the documents that check their input. An insert is taken
 * only when the text that it leaves is acceptable; a refused insert rings
 * the bell while the bell is enabled.
 */
public abstract class AtAbstractDocument extends PlainDocument
{
    private boolean bellEnabled = true;

    public void setBellEnabled(boolean enabled)
    {
        bellEnabled = enabled;
    }

    public boolean isBellEnabled()
    {
        return bellEnabled;
    }

    /**
     * Returns the whole text of the document.
     */
    public String getCurrentValue() throws BadLocationException
    {
        return getText(0, getLength());
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // A null or empty insert changes nothing, so it is dropped without asking isAcceptable and
        // without the bell.
        if(str != null && str.length() > 0 && accepts(offset, 0, str))
        {
            super.insertString(offset, str, a);
        }
    }

    /**
     * Replaces only when the text that the replacement leaves is acceptable, so that
     * a refused input leaves the selected text as it was; a deletion is always taken.
     */
    public void replace(int offset, int length, String str, AttributeSet a) throws BadLocationException
    {
        // A null or empty replacement only deletes, and it is taken without asking isAcceptable,
        // so a field can always be emptied even where the empty text is not acceptable.
        if(str == null || str.length() == 0 || accepts(offset, length, str))
        {
            super.replace(offset, length, str, a);
        }
    }

    /**
     * Determines whether the text left by putting <code>str</code> in place of
     * <code>length</code> characters at <code>offset</code> is acceptable, and
     * refuses <code>str</code> when it is not.
     */
    private boolean accepts(int offset, int length, String str) throws BadLocationException
    {
        String text = getCurrentValue();
        // Builds the text as it would be after the change: "15" with "0" put in at offset 2 gives
        // "150".
        if(isAcceptable(text.substring(0, offset) + str + text.substring(offset + length)))
        {
            return true;
        }
        // refuse runs before false is returned, so subclasses can act on the refused input, as
        // AtIPAddressDocument does.
        refuse(str);
        return false;
    }

    /**
     * Determines whether the document may hold the <code>text</code>.
     */
    protected abstract boolean isAcceptable(String text);

    /**
     * Called with an input that was refused: rings the bell while it is enabled.
     */
    protected void refuse(String str)
    {
        if(bellEnabled)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
