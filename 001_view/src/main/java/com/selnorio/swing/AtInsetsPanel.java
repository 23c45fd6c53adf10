/*
 * A panel whose insets can be set from outside, in place of those its border gives.
 */
package com.selnorio.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose insets are those set by <code>setInsets</code>.
 */
public class AtInsetsPanel extends JPanel
{
    private Insets insets;

    public AtInsetsPanel(LayoutManager layout)
    {
        super(layout);
    }

    public void setInsets(Insets insets)
    {
        this.insets = insets;
        // Revalidates so that the layout is computed again with the new insets.
        revalidate();
    }

    public Insets getInsets()
    {
        // Null, the starting value, falls back to the JPanel insets.
        if(insets == null)
        {
            return super.getInsets();
        }
        return insets;
    }
}
