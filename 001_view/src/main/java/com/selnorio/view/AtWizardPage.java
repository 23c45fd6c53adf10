package com.selnorio.view;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of an {@link AtWizardDialog}. Users write their pages by filling in
 * the title that the dialog shows while the page is shown, and the component
 * that should take the focus.
 */
public abstract class AtWizardPage extends JPanel
{
    /**
     * Returns the dialog's title while this page shows.
     */
    public abstract String getPageTitle();

    /**
     * Returns the component that should take the focus, or null.
     */
    public abstract JComponent getFocusOwner();
}
