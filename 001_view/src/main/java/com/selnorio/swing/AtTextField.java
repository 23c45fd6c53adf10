package com.selnorio.swing;

import javax.swing.JTextField;

/**
 * The text field of the library.
 */
public class AtTextField extends JTextField
{
    public AtTextField(String text, int columns)
    {
        // Starts with the text and asks for room for the given number of columns.
        super(text, columns);
    }

    public AtTextField(int columns)
    {
        super(columns);
    }
}
