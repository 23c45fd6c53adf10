package com.selnorio.swing;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The row of the day names above the days of a month.
 */
public class AtMonthWidget extends JPanel
{
    public AtMonthWidget(String[] dayNames)
    {
        // One row with a column per name, and each label centred in its equal share.
        super(new GridLayout(1, dayNames.length));
        for(int i=0; i<dayNames.length; i++)
        {
            add(new JLabel(dayNames[i], JLabel.CENTER));
        }
    }
}
