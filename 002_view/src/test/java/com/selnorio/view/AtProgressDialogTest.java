/*
 * Builds AtProgressDialogs owned by a frame or by a dialog of that frame, starts them, and checks
 * the progress bar, the message details, the two check boxes, the cancel or close button, and the
 * status events sent to listeners. Components are found in the content pane by type and position,
 * so adding or reordering labels, check boxes, text areas or buttons changes what these lookups
 * return. Each recorder writes its name and the status, and notes when the event's source is not
 * the dialog.
 */
package com.selnorio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnorio.event.AtProgressStatusEvent;
import com.selnorio.interfaces.AtProgressStatusListener;
import com.selnorio.testing.SwingUser;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class AtProgressDialogTest
{
    private JFrame frame = new JFrame();
    private Vector heard = new Vector();
    private AtProgressDialog dialog;

    private AtProgressStatusListener recorder(final String name)
    {
        return new AtProgressStatusListener()
        {
            public void progressReported(AtProgressStatusEvent event)
            {
                heard.add(name + " " + event.getStatus() + (event.getSource() == dialog ? "" : " from another source"));
            }
        };
    }

    @After
    public void close()
    {
        frame.dispose();
    }

    private void start() throws InterruptedException
    {
        // start() may return before the dialog shows, so this polls every 50 ms, up to about five
        // seconds.
        dialog.start();
        for(int i=0; i<100 && !dialog.isShowing(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
    }

    private JProgressBar bar()
    {
        return (JProgressBar)SwingUser.find(dialog.getContentPane(), JProgressBar.class).get(0);
    }

    private JCheckBox checkBox(int index)
    {
        return (JCheckBox)SwingUser.find(dialog.getContentPane(), JCheckBox.class).get(index);
    }

    private JButton cancelButton()
    {
        // the last: the details' scroll bars hold buttons too
        Vector buttons = SwingUser.find(dialog.getContentPane(), JButton.class);
        return (JButton)buttons.get(buttons.size() - 1);
    }

    private Vector details()
    {
        return SwingUser.find(dialog.getContentPane(), JTextArea.class);
    }

    @Test
    public void userFollowsATaskToItsCompletion() throws Exception
    {
        // With a true last argument the details show from the start, and the dialog is 500 by 280.
        dialog = new AtProgressDialog("Copy", "Copying files", frame, false, true);
        dialog.addProgressStatusListener(recorder("listener"));
        assertEquals(new Dimension(500, 280), dialog.getSize());
        assertEquals("Copying files", ((JLabel)SwingUser.find(dialog.getContentPane(), JLabel.class).get(0)).getText());
        assertEquals("0%", bar().getString());
        start();

        // Each message is appended to the details on its own line.
        dialog.setProgress(40);
        dialog.setMessage("first file");
        dialog.setMessage("second file");
        SwingUser.flush();
        assertEquals(40, bar().getValue());
        assertEquals("40%", bar().getString());
        assertEquals("first file\nsecond file\n", ((JTextArea)details().get(0)).getText());

        // Reaching 100 sends status 1 once and relabels the button Close; with the completion box
        // unticked, the dialog stays open.
        dialog.setProgress(100);
        SwingUser.flush();
        assertEquals("100%", bar().getString());
        assertEquals("Close", cancelButton().getText());
        assertEquals("[listener 1]", heard.toString());
        assertTrue(dialog.isShowing());

        // Closing after completion sends no further event.
        SwingUser.click(cancelButton());
        assertFalse(dialog.isVisible());
        assertEquals("[listener 1]", heard.toString());
    }

    @Test
    public void completionClosesTheDialogWhenTickedAndOutOfRangeChangesNothing() throws Exception
    {
        // Without details the dialog is 175 high and holds no text area.
        dialog = new AtProgressDialog("Copy", "Copying files", frame, false, false);
        assertEquals(new Dimension(500, 175), dialog.getSize());
        assertTrue(details().isEmpty());
        start();
        SwingUser.click(checkBox(0));
        assertTrue(dialog.isWindowDisposableOnSuccess());

        // Values above 100 or below 0 are ignored, and the bar keeps 40.
        dialog.setProgress(40);
        dialog.setProgress(150);
        dialog.setProgress(-5);
        SwingUser.flush();
        assertEquals(40, bar().getValue());

        // With the completion box ticked, reaching 100 both hides and disposes the dialog.
        dialog.setProgress(100);
        SwingUser.flush();
        assertFalse(dialog.isVisible());
        assertFalse(dialog.isDisplayable());

        dialog = new AtProgressDialog("Copy", "Copying files", frame, false, false);
        // The setter shows up as a ticked first check box once pending events have run.
        dialog.setWindowDisposableOnSuccess(true);
        SwingUser.flush();
        assertTrue(checkBox(0).isSelected());
    }

    @Test
    public void cancelHidesTheDialogAndTellsEachListenerOnce() throws Exception
    {
        dialog = new AtProgressDialog("Copy", "Copying files", new JDialog(frame), false, false);
        // "once" is added once, "twice" is added twice, and "removed" is added then removed;
        // cancelling must send status 2 to the first two, once each.
        dialog.addProgressStatusListener(recorder("once"));
        AtProgressStatusListener once = recorder("twice");
        dialog.addProgressStatusListener(once);
        dialog.addProgressStatusListener(once);
        AtProgressStatusListener removed = recorder("removed");
        dialog.addProgressStatusListener(removed);
        dialog.removeProgressStatusListener(removed);
        start();

        SwingUser.click(cancelButton());
        assertFalse(dialog.isVisible());
        assertEquals("[once 2, twice 2]", heard.toString());
    }

    @Test
    public void checkBoxesShowDetailsAndTakeNewTexts() throws Exception
    {
        dialog = new AtProgressDialog("Copy", "Copying files", frame, false, false);
        start();
        // The second check box toggles the details, and with them the height between 280 and 175.
        SwingUser.click(checkBox(1));
        SwingUser.flush();
        assertEquals(1, details().size());
        assertEquals(new Dimension(500, 280), dialog.getSize());
        SwingUser.click(checkBox(1));
        SwingUser.flush();
        assertTrue(details().isEmpty());
        assertEquals(new Dimension(500, 175), dialog.getSize());

        // The lowercase mnemonic characters give the VK_ codes of their letters.
        dialog.setTextForTaskCompletionCheckBox("Close when done", 'w');
        dialog.setTextForShowDetailsCheckBox("More", 'm');
        SwingUser.flush();
        assertEquals("Close when done", checkBox(0).getText());
        assertEquals(KeyEvent.VK_W, checkBox(0).getMnemonic());
        assertEquals("More", checkBox(1).getText());
        assertEquals(KeyEvent.VK_M, checkBox(1).getMnemonic());
    }
}
