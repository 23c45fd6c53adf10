package com.selnorio.l;

import com.selnorio.view.LicenseChecker;

/**
 * The licence loader of part 2's components: the same licence check as
 * part 1's <code>LicenseChecker</code>.
 */
public class llx
{
    /**
     * Runs the licence check and returns the licence when it passes;
     * throws when the check refuses.
     * @param component the kind of the component that asks
     */
    public pp llck(int component) throws Exception
    {
        // The component argument is not used; when the check refuses, its exception is passed on
        // to the caller.
        LicenseChecker.checkSecurity();
        return new pp();
    }
}
