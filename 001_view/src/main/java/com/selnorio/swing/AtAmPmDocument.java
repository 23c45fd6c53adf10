package com.selnorio.swing;

import com.selnorio.utils.AtCommonResource;

/**
 * A document that holds AM or PM, or the start of one of them.
 */
public class AtAmPmDocument extends AtAbstractDocument
{
    public static final String AM = AtCommonResource.MESSAGE_RESOURCE.getText("AM");
    public static final String PM = AtCommonResource.MESSAGE_RESOURCE.getText("PM");

    protected boolean isAcceptable(String text)
    {
        // The empty text is acceptable because every string starts with it, and the check is
        // case-sensitive.
        return AM.startsWith(text) || PM.startsWith(text);
    }
}
