package com.selnorio.swing;

import javax.swing.ImageIcon;
import javax.swing.border.EtchedBorder;

/**
 * A clickable cell that shows an image instead of a text.
 */
public class AtImageCellWidget extends AtStringCellWidget
{
    public AtImageCellWidget(ImageIcon icon)
    {
        // Empty text, so only the icon shows; the etched border sets the cell apart.
        super("");
        setIcon(icon);
        setBorder(new EtchedBorder());
    }
}
