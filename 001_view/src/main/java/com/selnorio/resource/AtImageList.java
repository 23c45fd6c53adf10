package com.selnorio.resource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The images of the library.
 * <p>
 * The art of the arrows is missing: each icon is a blank 16x16 placeholder.
 */
public class AtImageList
{
    /**
     * One shared instance, made when the class loads, so each icon below is made once.
     */
    public static final AtImageList IMAGE_LIST = new AtImageList();

    public final ImageIcon LEFT_DOUBLE_ARROW_16 = createBlankIcon();
    public final ImageIcon LEFT_ARROW_16 = createBlankIcon();
    public final ImageIcon RIGHT_DOUBLE_ARROW_16 = createBlankIcon();
    public final ImageIcon RIGHT_ARROW_16 = createBlankIcon();

    private static ImageIcon createBlankIcon()
    {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
