package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A drop-down list of items. When the user picks another item, each selection
 * listener gets a <code>ListSelectionEvent</code> whose first index is the
 * previous one and whose last index is the new one.
 */
public class AtDropDown extends JPanel
{
    protected JComboBox comboBox;
    protected Vector listeners = new Vector();
    private int selectedIndex;
    /**
     * True while code selects, so the combo box's action event reaches no listener.
     */
    private boolean selectingFromCode = false;

    public AtDropDown(String[] items)
    {
        super(new BorderLayout());
        comboBox = new JComboBox(items);
        selectedIndex = comboBox.getSelectedIndex();
        comboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                selectionChanged();
            }
        });
        add(comboBox, BorderLayout.CENTER);
    }

    public void addSelectionListener(ListSelectionListener listener)
    {
        // A listener added twice is still told only once.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Selects the <code>item</code> without telling the selection listeners.
     */
    public void setSelectedItem(Object item)
    {
        selectingFromCode = true;
        comboBox.setSelectedItem(item);
        selectingFromCode = false;
    }

    /**
     * selectedIndex is updated even for a selection made from code, so the next user pick reports
     * the index that was really shown before it.
     */
    private void selectionChanged()
    {
        int previousIndex = selectedIndex;
        selectedIndex = comboBox.getSelectedIndex();
        // Picking the item already shown still fires an action event, but it is not reported.
        if(selectingFromCode || (selectedIndex == previousIndex))
        {
            return;
        }
        ListSelectionEvent event = new ListSelectionEvent(this, previousIndex, selectedIndex, false);
        for(int i=0; i<listeners.size(); i++)
        {
            ((ListSelectionListener)listeners.get(i)).valueChanged(event);
        }
    }
}
