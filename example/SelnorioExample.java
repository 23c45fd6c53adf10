/*
 * Builds one frame holding a calendar, a time field, an IP address field and two buttons that open
 * a wizard and a progress dialog. main wires every listener before it packs and shows the frame.
 * The calendar's OK action prints its time together with the IP field's address string. Each click
 * on a button calls showWizard or showProgress, which builds a new dialog on the frame, so
 * repeated clicks open separate dialogs.
 */
import com.selnorio.event.AtProgressStatusEvent;
import com.selnorio.interfaces.AtProgressStatusListener;
import com.selnorio.view.AtCalendar;
import com.selnorio.view.AtIPAddressField;
import com.selnorio.view.AtProgressDialog;
import com.selnorio.view.AtTimeField;
import com.selnorio.view.AtWizardDialog;
import com.selnorio.view.AtWizardPage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * An example of the selnorio view library: part 2's calendar, part 1's time field,
 * part 2's IP address field, a wizard and a progress dialog in one frame.
 * It is not packed into the library's jars; the README tells how to start it.
 */
public class SelnorioExample
{
    public static void main(String[] args)
    {
        // These locals are final so that the anonymous listeners below can capture them.
        final AtCalendar calendar = new AtCalendar();
        final AtIPAddressField ipField = new AtIPAddressField("192.168.0.1");
        final JFrame frame = new JFrame("selnorio view example");

        calendar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The calendar may fire other action commands, but only OK prints anything.
                if(e.getActionCommand().equals(AtCalendar.OK_ACTION_COMMAND))
                {
                    System.out.println(calendar.getTime() + " " + ipField.getModel().getAtString());
                }
            }
        });

        JButton wizardButton = new JButton("Wizard...");
        wizardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showWizard(frame);
            }
        });
        JButton progressButton = new JButton("Progress...");
        progressButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showProgress(frame);
            }
        });

        JPanel fields = new JPanel(new FlowLayout());
        fields.add(new AtTimeField());
        fields.add(ipField);
        fields.add(wizardButton);
        fields.add(progressButton);
        frame.getContentPane().add(calendar, BorderLayout.CENTER);
        frame.getContentPane().add(fields, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    private static void showWizard(JFrame frame)
    {
        // final because the button listener below calls back into this wizard.
        final AtWizardDialog wizard = new AtWizardDialog(frame, "", false);
        wizard.addPage(new Page("Step 1: your name", new JTextField(20)));
        wizard.addPage(new Page("Step 2: done", new JLabel("Press Finish.")));
        // One listener receives every button action and dispatches on its command. Next moves on
        // only while the current index is below the last one: with two pages, index 0 goes to 1
        // and index 1 stays. Previous moves back only above index 0. Finish, OK and Cancel dispose
        // the wizard. Any other case, such as Next on the last page, does nothing.
        wizard.addButtonActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String command = e.getActionCommand();
                if(command.equals(AtWizardDialog.NEXT) && wizard.getCurrentPageIndex() < wizard.getPageCount() - 1)
                {
                    wizard.showNext();
                }
                else if(command.equals(AtWizardDialog.PREVIOUS) && wizard.getCurrentPageIndex() > 0)
                {
                    wizard.showPrevious();
                }
                else if(command.equals(AtWizardDialog.FINISH) || command.equals(AtWizardDialog.OK)
                        || command.equals(AtWizardDialog.CANCEL))
                {
                    wizard.dispose();
                }
            }
        });
        wizard.hideButton(wizard.getApplyButton(), false);
        wizard.hideButton(wizard.getOkButton(), false);
        wizard.hideButton(wizard.getHelpButton(), false);
        wizard.showFirst();
        wizard.setVisible(true);
    }

    private static void showProgress(JFrame frame)
    {
        final AtProgressDialog dialog = new AtProgressDialog("Progress", "Working...", frame, false, true);
        // The timer is created without a listener and given one afterwards, because that listener
        // refers to the timer itself.
        final Timer timer = new Timer(300, null);
        timer.addActionListener(new ActionListener()
        {
            // The count belongs to this listener instance, so each dialog's timer starts again at
            // 0.
            private int progress = 0;

            public void actionPerformed(ActionEvent e)
            {
                // The timer ticks every 300 ms and adds 10 each time. On the tenth tick the count
                // reaches 100, the message reads "Step 10 done" and the timer stops, after about
                // three seconds.
                progress += 10;
                dialog.setMessage("Step " + progress / 10 + " done");
                dialog.setProgress(progress);
                if(progress == 100) timer.stop();
            }
        });
        // Any reported status stops the timer, so ticks end once the task completes or is
        // cancelled. Status 1 prints as completed and every other value as cancelled.
        dialog.addProgressStatusListener(new AtProgressStatusListener()
        {
            public void progressReported(AtProgressStatusEvent event)
            {
                timer.stop();
                System.out.println(event.getStatus() == 1 ? "Task completed" : "Task cancelled");
            }
        });
        dialog.start();
        timer.start();
    }

    /**
     * A wizard page that shows one component and returns it as the page's focus owner.
     */
    private static class Page extends AtWizardPage
    {
        private String title;
        private JComponent focusOwner;

        Page(String title, JComponent focusOwner)
        {
            this.title = title;
            this.focusOwner = focusOwner;
            // The component is added to the page itself, so the page displays it.
            add(focusOwner);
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
}
