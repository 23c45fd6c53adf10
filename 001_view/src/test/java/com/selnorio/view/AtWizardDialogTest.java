/*
 * Builds AtWizardDialogs around small pages and checks page navigation, editing the page list,
 * focus and default-button handling, the shared button listeners, and closing on Escape. Page is a
 * minimal AtWizardPage: it returns a title and an optional component, which it adds to itself and
 * names as its focus owner. Each wizard is owned by the frame or by a dialog of that frame, so
 * disposing the frame after each test also disposes them.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.testing.SwingUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Tests the wizard of the part on the class path first: part 2 runs it too.
 */
public class AtWizardDialogTest
{
    private JFrame frame = new JFrame();
    private JDialog dialog = new JDialog(frame);
    private Vector heard = new Vector();

    static class Page extends AtWizardPage
    {
        private String title;
        private JComponent focusOwner;

        Page(String title, JComponent focusOwner)
        {
            this.title = title;
            this.focusOwner = focusOwner;
            // A null focus owner adds nothing to the page.
            if(focusOwner != null) add(focusOwner);
        }

        public String getPageTitle()
        {
            return title;
        }

        public JComponent getFocusOwner()
        {
            return focusOwner;
        }
    }

    @After
    public void close()
    {
        frame.dispose();
    }

    private Page[] addPages(AtWizardDialog wizard)
    {
        // Three pages titled One, Two and Three, added in that order, so each one's index equals
        // its place in the array.
        Page[] pages = { new Page("One", null), new Page("Two", null), new Page("Three", null) };
        for(int i=0; i<pages.length; i++)
        {
            wizard.addPage(pages[i]);
        }
        return pages;
    }

    private void assertShows(AtWizardDialog wizard, Page page, int index)
    {
        // The current page's index, its title shown as the dialog title, and its sitting in
        // pageContainer must all agree.
        assertEquals(index, wizard.getCurrentPageIndex());
        assertEquals(page.getPageTitle(), wizard.getTitle());
        assertSame(wizard.pageContainer, page.getParent());
    }

    @Test
    public void userStepsThroughThePagesWithEachConstructor()
    {
        // Six constructors: owned by a frame or a dialog, with a modality flag, a title, or both.
        AtWizardDialog[] wizards = {
            new AtWizardDialog(frame, true), new AtWizardDialog(frame, "t"), new AtWizardDialog(frame, "t", false),
            new AtWizardDialog(dialog, true), new AtWizardDialog(dialog, "t"), new AtWizardDialog(dialog, "t", true) };
        for(int i=0; i<wizards.length; i++)
        {
            AtWizardDialog wizard = wizards[i];
            Page[] pages = addPages(wizard);
            wizard.showFirst();
            assertShows(wizard, pages[0], 0);
            wizard.showNext();
            assertShows(wizard, pages[1], 1);
            wizard.showLast();
            assertShows(wizard, pages[2], 2);
            wizard.showPrevious();
            assertShows(wizard, pages[1], 1);
            // showPage takes either an index or a page already added.
            wizard.showPage(0);
            assertShows(wizard, pages[0], 0);
            wizard.showPage(pages[2]);
            assertShows(wizard, pages[2], 2);
        }
    }

    @Test
    public void navigationPastTheEndsOrToAnUnknownPageThrows()
    {
        AtWizardDialog wizard = new AtWizardDialog(frame, "t");
        Page[] pages = addPages(wizard);
        wizard.showFirst();
        // showPrevious on the first page and showNext on the last both throw, with their messages
        // prefixed by the direction; an unknown page throws too, and the third page stays shown.
        try { wizard.showPrevious(); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith("PREVIOUS: ")); }
        wizard.showLast();
        try { wizard.showNext(); fail(); } catch(RuntimeException e) { assertTrue(e.getMessage().startsWith("NEXT: ")); }
        try { wizard.showPage(new Page("Other", null)); fail(); } catch(RuntimeException e) { }
        assertShows(wizard, pages[2], 2);
    }

    @Test
    public void pagesAreKeptOnceInTheirOrder()
    {
        AtWizardDialog wizard = new AtWizardDialog(dialog, "t");
        Page[] pages = addPages(wizard);
        // Adding One again does not duplicate it, and the insert gives One, Inserted, Two, Three:
        // four pages, with Two moved to index 2.
        wizard.addPage(pages[0]);
        Page inserted = new Page("Inserted", null);
        wizard.addPage(inserted, 1);
        assertEquals(4, wizard.getPageCount());
        assertEquals(1, wizard.getPageIndex(inserted));
        assertEquals(2, wizard.getPageIndex(pages[1]));

        Page replacing = new Page("Replacing", null);
        // setPageAt replaces Three, which is then no longer found and reports -1.
        wizard.setPageAt(replacing, 3);
        assertSame(replacing, wizard.getPage(3));
        assertEquals(-1, wizard.getPageIndex(pages[2]));
    }

    @Test
    public void pageFocusOwnerIsMadeFocusableAndAButtonBecomesTheDefault()
    {
        AtWizardDialog wizard = new AtWizardDialog(frame, "t");
        JTextField text = new JTextField();
        text.setFocusable(false);
        JButton go = new JButton("Go");
        wizard.addPage(new Page("Text", text));
        wizard.addPage(new Page("Button", go));
        wizard.showFirst();
        // Showing a page makes its focus owner focusable, even when it was set unfocusable.
        assertTrue(text.isFocusable());
        wizard.showNext();
        // A button named as the focus owner becomes the root pane's default button.
        assertSame(go, wizard.getRootPane().getDefaultButton());
    }

    @Test
    public void buttonsReachEachListenerOnceAndEscapeCloses() throws Exception
    {
        // The wizard is not modal, so setVisible returns and the test can go on clicking its
        // buttons.
        AtWizardDialog wizard = new AtWizardDialog(frame, "t", false);
        addPages(wizard);
        wizard.showFirst();
        final AtWizardDialog shown = wizard;
        SwingUser.onEdt(new Runnable(){ public void run(){ shown.setVisible(true); } });
        ActionListener once = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                heard.add(e.getActionCommand());
            }
        };
        ActionListener removed = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                heard.add("removed");
            }
        };
        // Added twice, the listener still hears each click once; the removed listener hears
        // nothing.
        wizard.addButtonActionListener(once);
        wizard.addButtonActionListener(once);
        wizard.addButtonActionListener(removed);
        wizard.removeButtonActionListener(removed);

        JButton[] buttons = { wizard.getPreviousButton(), wizard.getNextButton(), wizard.getFinishButton(),
            wizard.getApplyButton(), wizard.getOkButton(), wizard.getCancelButton(), wizard.getHelpButton() };
        String mnemonics = "";
        for(int i=0; i<buttons.length; i++)
        {
            SwingUser.click(buttons[i]);
            // Each click records the action command, and each mnemonic adds a letter, which gives
            // "PNFAOCH" in button order.
            mnemonics += (char)buttons[i].getMnemonic();
        }
        assertEquals("[" + AtWizardDialog.PREVIOUS + ", " + AtWizardDialog.NEXT + ", " + AtWizardDialog.FINISH + ", "
                     + AtWizardDialog.APPLY + ", " + AtWizardDialog.OK + ", " + AtWizardDialog.CANCEL + ", "
                     + AtWizardDialog.HELP + "]", heard.toString());
        assertEquals("PNFAOCH", mnemonics);

        // The second argument sets visibility: false hides the button and true shows it again.
        wizard.hideButton(wizard.getHelpButton(), false);
        assertFalse(wizard.getHelpButton().isVisible());
        wizard.hideButton(wizard.getHelpButton(), true);
        assertTrue(wizard.getHelpButton().isVisible());

        JButton next = wizard.getNextButton();
        assertTrue(SwingUser.focus(next));
        assertSame(next, wizard.getFocusedButton());

        // Escape, pressed on a focused button, hides the wizard and disposes it.
        SwingUser.press(next, KeyEvent.VK_ESCAPE);
        assertFalse(wizard.isVisible());
        assertFalse(wizard.isDisplayable());
    }
}
