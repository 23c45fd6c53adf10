package com.selnorio.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A clickable cell that shows a text. A click fires an <code>ActionEvent</code>
 * with the cell's action command to the cell's action listeners; a selected
 * cell paints in its selection colours.
 */
public class AtStringCellWidget extends JButton
{
    protected Color selectedBackground;
    protected Color selectedForeground;

    public AtStringCellWidget(String text)
    {
        super(text);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(BorderFactory.createEmptyBorder());
        // With the content area left unfilled but the cell opaque, only the plain background from
        // getBackground is painted behind the text.
        setContentAreaFilled(false);
        setOpaque(true);
        // Not focusable at first, so a click leaves the focus where it was; setFocusEnabled turns
        // focus back on.
        setFocusable(false);
    }

    public void setSelectedBackground(Color color)
    {
        selectedBackground = color;
    }

    public void setSelectedForeground(Color color)
    {
        selectedForeground = color;
    }

    public Color getBackground()
    {
        // The selection colour shows only when one is set and the cell is selected; otherwise the
        // normal colour shows.
        if(selectedBackground != null && isSelected())
        {
            return selectedBackground;
        }
        return super.getBackground();
    }

    public Color getForeground()
    {
        if(selectedForeground != null && isSelected())
        {
            return selectedForeground;
        }
        return super.getForeground();
    }

    /**
     * Turns the cell's response to the mouse moving over it on or off;
     * a click fires the action either way.
     */
    public void setMouseEnaled(boolean enabled)
    {
        setRolloverEnabled(enabled);
    }

    /**
     * Determines whether the cell can take the focus, and then be
     * clicked with the keyboard.
     */
    public void setFocusEnabled(boolean enabled)
    {
        setFocusable(enabled);
    }

    /**
     * Returns the width that the cell needs for its content.
     */
    public int getWidgetWidth()
    {
        // Asks the UI directly rather than getPreferredSize below, so the two methods never call
        // each other.
        return getUI().getPreferredSize(this).width;
    }

    /**
     * A cell is never narrower than its widget width, whatever size is set.
     */
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        size.width = Math.max(size.width, getWidgetWidth());
        return size;
    }
}
