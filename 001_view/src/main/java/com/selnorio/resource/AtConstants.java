/*
 * Shared constants: a zero text, and the colour pairs for selected and unselected cells.
 */
package com.selnorio.resource;

import java.awt.Color;

/**
 * Constants shared by the components of the library.
 */
public class AtConstants
{
    public static final String ZERO = "0";

    /**
     * Selected day cells paint in this pair, as the calendar test checks.
     */
    public static final Color SELECTION_BACKGROUND = new Color(10, 36, 106);
    public static final Color SELECTION_FOREGROUND = Color.white;
    public static final Color DEFAULT_BACKGROUND = Color.white;
    public static final Color DEFAULT_FOREGROUND = Color.black;
}
