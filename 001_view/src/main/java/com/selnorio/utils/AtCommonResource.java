package com.selnorio.utils;

import java.util.ResourceBundle;

/**
 * Gives the texts of the library, and their mnemonics, from its message bundle.
 */
public class AtCommonResource
{
    /**
     * The messages of the library.
     */
    public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource("com.selnorio.utils.AtMessages");

    private ResourceBundle bundle;

    private AtCommonResource(String bundleName)
    {
        // The bundle is looked up once, while the class initializes, so a missing bundle fails
        // that initialization.
        bundle = ResourceBundle.getBundle(bundleName);
    }

    /**
     * Returns the text under the <code>key</code>.
     */
    public String getText(String key)
    {
        return bundle.getString(key);
    }

    /**
     * Returns the mnemonic of the text under the <code>key</code>: its first character.
     */
    public char getMnemonic(String key)
    {
        // An empty text has no first character and throws here.
        return getText(key).charAt(0);
    }
}
