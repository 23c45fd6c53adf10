package com.selnorio.view;

/**
 * Runs part 1's wizard tests against part 2's AtWizardDialog, which comes first
 * on this module's class path.
 */
public class AtWizardDialogPart2Test extends AtWizardDialogTest
{
}
