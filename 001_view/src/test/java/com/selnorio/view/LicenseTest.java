/*
 * Checks that, with no check_license system property, creating any of the four Swing components
 * fails in its class initialiser with the NO_LICENSE_ERROR message, while the plain
 * AtIPAddressModel still works. It needs its own JVM, because a class whose initialiser has failed
 * cannot be initialised again in the same JVM.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.selnorio.utils.AtCommonResource;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Runs in a JVM of its own, without the check_license switch: no licence file is shipped.
 */
public class LicenseTest
{
    private void assertRefused(Runnable use)
    {
        try
        {
            use.run();
            fail("loaded without a licence");
        }
        catch(ExceptionInInitializerError e)
        {
            // The licence error arrives as the cause of ExceptionInInitializerError, and the test
            // compares that cause's message.
            assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("NO_LICENSE_ERROR"), e.getCause().getMessage());
        }
    }

    @Test
    public void componentsRefuseToLoadWithoutALicenceButTheModelWorks()
    {
        // Guards the premise; with the property set, the refusals below would not be tested.
        assertNull(System.getProperty("check_license"));
        assertRefused(new Runnable(){ public void run(){ new AtCalendar(); } });
        assertRefused(new Runnable(){ public void run(){ new AtTimeField(); } });
        assertRefused(new Runnable(){ public void run(){ new AtIPAddressField(); } });
        assertRefused(new Runnable(){ public void run(){ new AtWizardDialog(new JFrame(), "t"); } });
        assertEquals("1.2.3.4", new AtIPAddressModel("1.2.3.4").getAtString());
    }
}
