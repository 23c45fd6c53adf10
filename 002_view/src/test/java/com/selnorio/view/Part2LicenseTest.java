/*
 * Checks that, without the check_license system property, part 2's view components refuse to be
 * built and report the no-licence message, while the IP address model still works. A helper runs
 * each construction inside a Runnable and accepts only a RuntimeException whose message ends with
 * that text. The calendar is checked on its own, because its refusal arrives as an
 * ExceptionInInitializerError.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.utils.AtCommonResource;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Runs in a JVM of its own, without the check_license switch: no licence file is shipped.
 */
public class Part2LicenseTest
{
    private static final String NO_LICENSE = AtCommonResource.MESSAGE_RESOURCE.getText("NO_LICENSE_ERROR");

    private void assertRefused(Runnable use)
    {
        try
        {
            use.run();
            // fail throws an AssertionError, which is an Error and not a RuntimeException, so it
            // passes through the catch below and fails the test.
            fail("loaded without a licence");
        }
        catch(RuntimeException e)
        {
            assertTrue(e.getMessage(), e.getMessage().endsWith(NO_LICENSE));
        }
    }

    @Test
    public void componentsRefuseToLoadWithoutALicenceButTheModelWorks()
    {
        assertNull(System.getProperty("check_license"));
        assertRefused(new Runnable(){ public void run(){ new AtIPAddressField("1.2.3.4"); } });
        assertRefused(new Runnable(){ public void run(){ new AtWizardDialog(new JFrame(), "t"); } });
        assertRefused(new Runnable(){ public void run(){ new AtProgressDialog("t", "c", new JFrame(), false, true); } });
        try
        {
            new AtCalendar();
            fail("loaded without a licence");
        }
        catch(ExceptionInInitializerError e)
        {
            // part 1's AtTimeField, which the calendar holds, refuses first
            assertEquals(NO_LICENSE, e.getCause().getMessage());
            // The top stack frame of the cause shows that the refusal comes from the time field's
            // class, not from the calendar.
            assertEquals(AtTimeField.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        }
        assertEquals("1.2.3.4", new AtIPAddressModel("1.2.3.4").getAtString());
    }
}
