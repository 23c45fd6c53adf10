package com.selnorio.utils;

import java.awt.Component;
import java.awt.Window;

/**
 * Helpers for placing the components of the library.
 */
public class AtComponentUtil
{
    /**
     * Centres the <code>window</code> over its <code>parent</code>,
     * or on the screen when the parent is null.
     */
    public static void centerOnContainer(Component parent, Window window)
    {
        // Call this after the window is sized, because it centres using the window's current size.
        window.setLocationRelativeTo(parent);
    }
}
