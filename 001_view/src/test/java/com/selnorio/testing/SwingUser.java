package com.selnorio.testing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Acts on components as a user does, by sending them mouse and key events
 * on the event dispatch thread.
 */
public class SwingUser
{
    static
    {
        // MouseEvent's class initializer takes the toolkit's lock: run it before
        // any window shows, or it can deadlock with the toolkit's own thread
        new MouseEvent(new JFrame(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    /**
     * Runs the <code>task</code> on the event dispatch thread and waits for it.
     */
    public static void onEdt(Runnable task)
    {
        try
        {
            // invokeAndWait cannot be called from the event dispatch thread itself, so these
            // helpers are for the test thread only.
            SwingUtilities.invokeAndWait(task);
        }
        catch(Exception e)
        {
            // Wraps the checked exceptions, including one thrown by the task, so callers need not
            // declare them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits until the tasks queued on the event dispatch thread have run.
     */
    public static void flush()
    {
        // Run twice, because a task that runs first may itself queue more work with invokeLater.
        onEdt(new Runnable(){ public void run(){} });
        onEdt(new Runnable(){ public void run(){} });
    }

    /**
     * Presses and releases the left mouse button in the middle of the component.
     */
    public static void click(Component c)
    {
        int x = c.getWidth() / 2;
        int y = c.getHeight() / 2;
        long when = System.currentTimeMillis();
        // Sent pressed, then released, then clicked, as a real click delivers them; a button fires
        // its action on the release.
        send(c, new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        send(c, new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
        send(c, new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Types the characters of the <code>text</code> into the component.
     */
    public static void type(Component c, String text)
    {
        for(int i=0; i<text.length(); i++)
        {
            // Only KEY_TYPED is sent, which is what a text component inserts from; keys bound to
            // presses need press instead.
            send(c, new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, text.charAt(i)));
        }
    }

    /**
     * Presses the key with the <code>keyCode</code> in the component.
     */
    public static void press(Component c, int keyCode)
    {
        send(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private static void send(final Component c, final java.awt.AWTEvent event)
    {
        // Each event waits on the event dispatch thread, so the next one is sent only after this
        // one is handled.
        onEdt(new Runnable(){ public void run(){ c.dispatchEvent(event); } });
    }

    /**
     * Shows the component in a frame of its own.
     */
    public static JFrame show(Component c)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().add(c);
        frame.pack();
        frame.setVisible(true);
        // pack and setVisible queue work of their own, so the test waits for it before it looks at
        // sizes.
        flush();
        return frame;
    }

    /**
     * Asks the focus for the component and waits until it has it.
     */
    public static boolean focus(final Component c) throws InterruptedException
    {
        onEdt(new Runnable(){ public void run(){ c.requestFocusInWindow(); } });
        return waitForFocus(c);
    }

    /**
     * Focuses the text component, selects its text and types over it.
     */
    public static void retype(final JTextComponent c, String text) throws InterruptedException
    {
        // Typing needs the focus, so a missing focus fails here at once rather than in a later
        // assert.
        if(!focus(c)) throw new AssertionError("no focus for " + c.getName());
        onEdt(new Runnable(){ public void run(){ c.selectAll(); } });
        type(c, text);
    }

    /**
     * Waits up to five seconds for the component to take the focus.
     */
    public static boolean waitForFocus(Component c) throws InterruptedException
    {
        // 100 tries of 50 ms each, five seconds at most.
        for(int i=0; i<100 && !c.isFocusOwner(); i++)
        {
            Thread.sleep(50);
        }
        return c.isFocusOwner();
    }

    /**
     * Returns the components of the <code>type</code> inside the container, in their order.
     */
    public static Vector find(Container container, Class type)
    {
        Vector found = new Vector();
        Component[] children = container.getComponents();
        for(int i=0; i<children.length; i++)
        {
            if(type.isInstance(children[i]))
            {
                found.add(children[i]);
            }
            // Searches depth first, so a match's own children are listed right after it.
            if(children[i] instanceof Container)
            {
                found.addAll(find((Container)children[i], type));
            }
        }
        return found;
    }
}
