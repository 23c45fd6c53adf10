/*
 * Builds a Swing panel for entering a 12-hour time as hour, minute, second and AM/PM segments
 * shown inside one spinner. Each segment is a borderless text field paired with its own
 * SpinnerNumberModel. When a segment gains focus, focus() makes that field and its model the
 * shared current target. Both the spinner's arrow buttons, through spin(), and typed input,
 * through the segment documents' insertString, act on that target. The public setters check the
 * range, write zero-padded text and then store the model value. getTime and getTimeInMillis copy
 * the four model values into a private calendar and read the result from it.
 */
package com.selnorio.view;

import com.selnorio.swing.AtAbstractDocument;
import com.selnorio.swing.AtAmPmDocument;
import com.selnorio.swing.AtIntegerRangeTypeDocument;
import com.selnorio.swing.AtTextField;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * This class is capable of specifying the time by giving hour, minute, second and am/pm.
 *
 */
public class AtTimeField extends JPanel
{
    
    /**
     * Segment selectors for isBellEnabled, numbered 0 to 3.
     */
    public static final int HOUR   = 0;
    public static final int MINUTE = 1;
    public static final int SECOND = 2;
    public static final int AMPM   = 3;
    /**
     * Directions that the next and previous buttons pass to spin.
     */
    private static final int SPIN_UP = 1;
    private static final int SPIN_DOWN = 2;
    /**
     * The hour range 0 to 11 follows Calendar.HOUR, so noon and midnight are both hour 0, told
     * apart by the AM/PM model. initialize replaces these starting values through setValues.
     */
    protected SpinnerNumberModel hourModel = new SpinnerNumberModel(0,0,11,1);
    protected SpinnerNumberModel minModel  = new SpinnerNumberModel(1,0,59,1);
    protected SpinnerNumberModel secModel  = new SpinnerNumberModel(1,0,59,1);
    /**
     * Holds Calendar.AM or Calendar.PM, which are 0 and 1.
     */
    protected SpinnerNumberModel amPmModel = new SpinnerNumberModel(0,0,1,1);
    /**
     * A private clone of the constructor's calendar. getTime and getTimeInMillis overwrite only
     * its hour, minute, second and AM/PM fields, so the date and time zone come from the calendar
     * first given.
     */
    protected Calendar calendar;
    /**
     * focus() matches these exact instances by identity to choose the model that spin and typing
     * update.
     */
    protected SegmentField hourEditor  = new SegmentField(2);
    protected SegmentField minEditor  = new SegmentField(2);
    protected SegmentField secEditor  = new SegmentField(2);
    protected SegmentField amPmEditor = new SegmentField(2);
    /**
     * The arrow buttons of this spinner route to spin, which changes editorModel rather than the
     * spinner's own model.
     */
    protected ButtonSpinner spinner = new ButtonSpinner();
    /**
     * The panel holding the segment row. Its preferred size ignores its children and is always 80
     * pixels wide and one font line tall.
     */
    protected JPanel editor = new JPanel()
    {
        private JTextField separator = new JTextField(AtCommonResource.MESSAGE_RESOURCE.getText("TIME_SEP"));

        private int spacer;
        protected Dimension preferredSize = new Dimension(0,0);
        
	// Returns the same Dimension object on every call, with its height refreshed from the current
	// font before it is returned.
	public Dimension getPreferredSize()
        {
            preferredSize.height = getFontHeight();
            preferredSize.width = 80;
            return preferredSize;
	}

        private int getFontHeight()
        {
            return getFontMetrics(getFont()).getHeight();
        }
        
    };
    /**
     * The current target shared by spin, RangeDocument and AmPmDocument. It starts on the hour
     * segment so the buttons work before any segment has had focus.
     */
    protected JTextComponent editableComponent = hourEditor;
    protected SpinnerNumberModel editorModel = hourModel;
    
    private JLabel hourMinSeparator = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("TIME_SEP"),SwingConstants.CENTER);
    private JLabel minSecSeparator  = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("TIME_SEP"),SwingConstants.CENTER);
    /**
     * If LicenseChecker.checkSecurity throws, class loading fails with a RuntimeException that
     * carries only the message of the original exception.
     */
    static
    {
        try
        {
            LicenseChecker.checkSecurity();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Constructs a time field with the current time.
     *
     */
    public AtTimeField()
    {
        // Calendar.getInstance gives the current moment in the default zone and locale; the other
        // constructor then clones it.
        this(Calendar.getInstance());
    }
    
    /**
     * Constructs an <code>AtTimeField</code> with the time given by the <code>calendar</code>.
     * <br>
     * @param calendar the init time
     *
     */
    public AtTimeField(Calendar calendar)
    {
	// Cloning keeps later calendar.set calls in getTime and getTimeInMillis from changing the
	// caller's Calendar.
	this.calendar = (Calendar) calendar.clone();
	initialize();
    }
    
    /**
     * The documents are installed before setValues runs, so the first text each segment gets
     * passes through RangeDocument or AmPmDocument. The names appear in focus's debug output.
     */
    protected void initialize()
    {
        hourEditor.setName("HOUR");
        minEditor.setName("MIN");
        secEditor.setName("SEC");
        amPmEditor.setName("AMPM");
        // Each document limits what can be typed to that segment's range. The bounds are the same
        // as the matching models and setters.
        hourEditor.setDocument(new RangeDocument(0,11));
        minEditor.setDocument(new RangeDocument(0,59));
        secEditor.setDocument(new RangeDocument(0,59));
        amPmEditor.setDocument(new AmPmDocument());
        hourEditor.setBackground(SystemColor.white);
        minEditor.setBackground(SystemColor.white);
        secEditor.setBackground(SystemColor.white);
        amPmEditor.setBackground(SystemColor.white);
        editor.setBackground(SystemColor.white);
        hourMinSeparator.setBackground(SystemColor.white);
        minSecSeparator.setBackground(SystemColor.white);
        editor.setLayout(new BoxLayout(editor,BoxLayout.X_AXIS));
        
        editor.add(hourEditor);
        editor.add(hourMinSeparator);
        editor.add(minEditor);
        editor.add(minSecSeparator);
        editor.add(secEditor);
        editor.add(amPmEditor);
        // Makes the segment row the spinner's editor, so the row sits beside the spinner's arrow
        // buttons.
        spinner.setEditor(editor);
        setLayout(new GridBagLayout());
        // With zero weights and NONE fill, the spinner keeps its preferred size and is anchored to
        // the west edge however large the panel grows.
        add(spinner,new GridBagConstraints(0,0,1,1,0.0d,0.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
	// Calendar.HOUR gives 0 to 11 and Calendar.AM_PM gives 0 or 1, so the starting values always
	// pass the setters' range checks.
	setValues(calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND),calendar.get(Calendar.AM_PM));
    }
        
    /**
     * Determines whether or not the time field will accept user input. 
     * If the <code>editable</code> parameter is true, then the editor will accept user input. If it is false, it will not.
     * <p>
     * @param editable specifies whether the text field is editable
     */
    public void setEditable(boolean editable)
    {
	// Editability and the arrow buttons are switched together. Every segment and both separators
	// take the hour editor's background so the row keeps one color.
	hourEditor.setEditable(editable);
	hourEditor.setBackground(hourEditor.getBackground());
	minEditor.setEditable(editable);
	minEditor.setBackground(hourEditor.getBackground());
	secEditor.setEditable(editable);
	secEditor.setBackground(hourEditor.getBackground());
	amPmEditor.setEditable(editable);
	amPmEditor.setBackground(hourEditor.getBackground());
	hourMinSeparator.setBackground(hourEditor.getBackground());
	minSecSeparator.setBackground(hourEditor.getBackground());
	// The buttons used here were captured when ButtonSpinner's constructor installed its UI.
	spinner.setButtonsEnabled(editable);
    }

    /**
     * spin passes true so the new value is selected and the next keystroke replaces it. The public
     * setters pass false.
     */
    private void setSegmentText(JTextComponent segment,String text,boolean select)
    {
        segment.setText(text);
        if(select)
        {
            segment.selectAll();            
        }
    }
    
    /**
     * Called from each segment's focusGained handler. A component that is not one of the four
     * segments leaves the target unchanged, but the two debug lines still run.
     */
    protected void focus(Component component)
    {
        if(component == hourEditor)
        {
            editableComponent = hourEditor;
            editorModel = hourModel;
        }
        else if(component == minEditor)
        {
            editableComponent = minEditor;
            editorModel = minModel;
        }
        else if(component == secEditor)
        {
            editableComponent = secEditor;
            editorModel = secModel;
        }
        else if(component == amPmEditor)
        {
            editableComponent = amPmEditor;
            editorModel = amPmModel;
        }
        AtDebug.debug("editableComponent: " + editableComponent.getName());
        AtDebug.debug("editorModel: " + editorModel);
    }
        
    /**
     * Steps the focused numeric segment with wrap-around: minute 59 up gives 0, and hour 0 down
     * gives 11. The model is set first, then the padded text is written and selected. When the
     * AM/PM segment is focused, it toggles instead.
     */
    protected void spin(int direction)
    {
        if(editableComponent != amPmEditor)
        {
            // Values are parsed from toString, so any Number type the model holds reads the same.
            int currentValue = Integer.parseInt(editorModel.getValue().toString());
            int edMaximum = Integer.parseInt(editorModel.getMaximum().toString());
            int edMinimum = Integer.parseInt(editorModel.getMinimum().toString());
            int value = currentValue;
            if(direction == SPIN_UP)
            {
                if(currentValue == edMaximum)
                {
                    value = edMinimum;
                } 
                else
                {
                    value = currentValue + 1;
                }
            }
            else if(direction == SPIN_DOWN)
            {
                if(currentValue == edMinimum)
                {
                    value = edMaximum;
                } 
                else
                {
                    value = currentValue - 1;
                }
            }
            editorModel.setValue(new Integer(value));
            // Values below 10 get the resource text for ZERO in front: 7 becomes that text
            // followed by "7", while 12 stays "12".
            if(value < 10)
            {
                setSegmentText(editableComponent,AtCommonResource.MESSAGE_RESOURCE.getText("ZERO")+String.valueOf(value),true);
            }
            else
            {
                setSegmentText(editableComponent,String.valueOf(value),true);
            }
        }
        else
        {
            // Toggles between Calendar.AM and Calendar.PM, showing the AM or PM resource text for
            // the new state.
            if(editableComponent == amPmEditor)
            {
                String AM = AtCommonResource.MESSAGE_RESOURCE.getText("AM");
                String PM = AtCommonResource.MESSAGE_RESOURCE.getText("PM");
                int currentValue = Integer.parseInt(amPmModel.getValue().toString());
                String value = null;
                if(currentValue == Calendar.AM)
                {
                    value = PM;
                    amPmModel.setValue(new Integer(Calendar.PM));
                } 
                else
                {
                    if(currentValue == Calendar.PM)
                    {
                        value = AM;
                        amPmModel.setValue(new Integer(Calendar.AM));                        
                    }
                }
                setSegmentText(editableComponent,value,true);
            }
        }
    }
    
    /**
     * Determines whether a bell will ring when attempting to enter 
     * an invalid character.
     *
     * @param enabled <code>true</code> if bell is enabled, 
     *                <code>false</code> if bell is disabled.
     */
    public void setBellEnabled(boolean enabled)
    {
        ((AtAbstractDocument)hourEditor.getDocument()).setBellEnabled(enabled);
        ((AtAbstractDocument)minEditor.getDocument()).setBellEnabled(enabled);
        ((AtAbstractDocument)secEditor.getDocument()).setBellEnabled(enabled);
        ((AtAbstractDocument)amPmEditor.getDocument()).setBellEnabled(enabled);
    }

    /**
     * Returns whether the bell is enabled for the specified time field segment.
     * <p>
     * @exception RuntimeException if the input segment is not one of
     *                             {@link #HOUR}, {@link #MINUTE},
     *                             {@link #SECOND} or {@link #AMPM}
     */
    public boolean isBellEnabled(int segment)
    {
        // An unknown segment is rejected before any document is read; for example, 4 throws with
        // the ILLEGAL_TIME_SEGMENT text followed by " 4".
        if((segment != HOUR) && (segment != MINUTE) && (segment != SECOND) && (segment != AMPM))
        {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("ILLEGAL_TIME_SEGMENT")
                                       +" "+segment);
        }

        if(segment == HOUR) 
        {
            return ((AtAbstractDocument)hourEditor.getDocument()).isBellEnabled();
        } 
        else if(segment == MINUTE) 
        {
            return ((AtAbstractDocument)minEditor.getDocument()).isBellEnabled();
        }
        else if(segment == SECOND) 
        {
            return ((AtAbstractDocument)secEditor.getDocument()).isBellEnabled();
        }
        else if(segment == AMPM) 
        {
            return ((AtAbstractDocument)amPmEditor.getDocument()).isBellEnabled();
        }
        return false;
    }
    
    /**
     * Each setter checks its own argument, so an out-of-range minute throws after the hour has
     * already been applied, and the seconds and AM/PM keep their old values.
     */
    public void setValues(int hour,int minute,int second,int amPm)
    {
        setHoursOfTheDay(hour);
        setMinutes(minute);
        setSeconds(second);
        setAmPm(amPm);
    }
    
    /**
     * Only 0 to 11 is accepted, so 12 throws. The text is written before the model because the
     * document's insertString updates editorModel only when the hour segment is the current
     * target. Setting hourModel afterward keeps the two in step either way.
     */
    public void setHoursOfTheDay(int hour)
    {
        if((hour < 0) || (hour > 11))
        {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR")
                                       +" "+hour);
        }
        if(hour < 10)
        {
            setSegmentText(hourEditor,AtCommonResource.MESSAGE_RESOURCE.getText("ZERO")+String.valueOf(hour),false);
        }
        else
        {
            setSegmentText(hourEditor,String.valueOf(hour),false);
        }
        hourModel.setValue(new Integer(hour));
    }
    
    /**
     * Reads the model, which spin, the setters and typing in the focused segment all keep current.
     */
    public int getHour()
    {
        return Integer.parseInt(hourModel.getValue().toString());
    }
    
    public void setMinutes(int minute)
    {
        if((minute < 0) || (minute > 59))
        {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR")
                                       +" "+minute);
        }
        if(minute < 10)
        {
            setSegmentText(minEditor,AtCommonResource.MESSAGE_RESOURCE.getText("ZERO")+String.valueOf(minute),false);
        }
        else
        {
            setSegmentText(minEditor,String.valueOf(minute),false);
        }
        minModel.setValue(new Integer(minute));
    }
    
    public int getMinute()
    {
        return Integer.parseInt(minModel.getValue().toString());
    }
    
    public void setSeconds(int seconds)
    {
        if((seconds < 0) || (seconds > 59))
        {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR")
                                       +" "+seconds);
        }
        if(seconds < 10)
        {
            setSegmentText(secEditor,AtCommonResource.MESSAGE_RESOURCE.getText("ZERO")+String.valueOf(seconds),false);
        }
        else
        {
            setSegmentText(secEditor,String.valueOf(seconds),false);
        }
        secModel.setValue(new Integer(seconds));
    }
    
    public int getSecond()
    {
        return Integer.parseInt(secModel.getValue().toString());
    }
    
    public void setAmPm(int ampm)
    {
        // Accepts only Calendar.AM or Calendar.PM; any other value throws with the
        // RANGE_VALUE_ERROR text and the value.
        if((ampm != Calendar.AM) && (ampm != Calendar.PM))
        {
            throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_VALUE_ERROR")
                                       +" "+ampm);
        }
        // Starts as the AM text; the branches below choose AM or PM to match the argument.
        String value = AtCommonResource.MESSAGE_RESOURCE.getText("AM");
        if(ampm == Calendar.AM)
        {
            value = AtCommonResource.MESSAGE_RESOURCE.getText("AM");
        }
        else
        {
            if(ampm == Calendar.PM)
            {
                value = AtCommonResource.MESSAGE_RESOURCE.getText("PM");
            }
        }
        setSegmentText(amPmEditor,value,false);
        amPmModel.setValue(new Integer(ampm));
    }
    
    public int getAmPm()
    {
        return Integer.parseInt(amPmModel.getValue().toString());
    }
    
    /**
     * Writes the four segment values into the shared calendar on each call, so the result is the
     * construction date at the entered time. For example, hour 3, PM gives 15:00 on that date.
     */
    public long getTimeInMillis()
    {
        calendar.set(Calendar.HOUR,getHour());
        calendar.set(Calendar.MINUTE,getMinute());
        calendar.set(Calendar.SECOND,getSecond());
        calendar.set(Calendar.AM_PM,getAmPm());
        return calendar.getTimeInMillis();
    }
    
    /**
     * Same field updates as getTimeInMillis, returned as a Date.
     */
    public Date getTime()
    {
        calendar.set(Calendar.HOUR,getHour());
        calendar.set(Calendar.MINUTE,getMinute());
        calendar.set(Calendar.SECOND,getSecond());
        calendar.set(Calendar.AM_PM,getAmPm());
        return calendar.getTime();
    }
    
    /**
     * A JSpinner whose arrow buttons call spin on the outer panel, so one pair of buttons serves
     * whichever segment has focus.
     */
    class ButtonSpinner extends JSpinner
    {
	protected int lastSpin = -1;
	protected JButton nextButton;
	protected JButton previousButton;
        public ButtonSpinner()
	{
            installUI();
	}
		
	public ButtonSpinner(SpinnerNumberModel model)
	{
            super(model);
            installUI();
	}
		
	/**
	 * Installs a BasicSpinnerUI whose button factories keep references to the created buttons and
	 * add listeners that call spin. setButtonsEnabled relies on those references.
	 */
	private void installUI()
	{
            super.setUI(new BasicSpinnerUI()
            {
                public Component createNextButton()
                {
                    nextButton = (JButton)super.createNextButton();
                    nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
                            spin(SPIN_UP);
			}
                    });
                    return nextButton;
                }
		
		public Component createPreviousButton()
		{
                    previousButton = (JButton)super.createPreviousButton();
                    previousButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
                            spin(SPIN_DOWN);
			}
                    });
                    return previousButton;
                }
            });
	}
        public void setButtonsEnabled(boolean enabled)
        {
            nextButton.setEnabled(enabled);
            previousButton.setEnabled(enabled);
        }
    }
    
    /**
     * Keeps typed numbers within the given bounds. After a successful insert, the parsed value is
     * pushed to editorModel, but only when this document belongs to the focused segment, so
     * writing text into another segment never changes the current target's model.
     */
    private class RangeDocument extends AtIntegerRangeTypeDocument
    {
        public RangeDocument(int min,int max)
        {
            super(min,max);
        }
	public void insertString(int offset,String str,AttributeSet a) throws BadLocationException
	{
            super.insertString(offset,str,a);
            // The document check stops setter calls on segments that are not focused from
            // overwriting the focused segment's model.
            if(editorModel != null && editableComponent.getDocument() == this)
            {
                String value = getCurrentValue();
                int i = Integer.parseInt(value);
                editorModel.setValue(new Integer(i));
            }
	}
    }
    /**
     * After an insert, text equal to the document's AM or PM constant sets the focused model to
     * Calendar.AM or Calendar.PM. Any other text leaves the model unchanged.
     */
    private class AmPmDocument extends AtAmPmDocument
    {
	public void insertString(int offset,String str,AttributeSet a) throws BadLocationException
	{
            super.insertString(offset,str,a);
            if(editorModel != null && editableComponent.getDocument() == this)
            {
                String value = getCurrentValue();
                if(value.equals(AtAmPmDocument.AM))
                {
                    editorModel.setValue(new Integer(Calendar.AM));
                }
                else if(value.equals(AtAmPmDocument.PM))
                {
                    editorModel.setValue(new Integer(Calendar.PM));
                }
            }
        }
    }
    /**
     * A centered text field that reports focus gains to focus(), so clicking or tabbing into a
     * segment retargets the spinner and typing.
     */
    private class SegmentField extends AtTextField
    {
        public SegmentField(int columns)
	{
            super(columns);
            this.addFocusListener(new FocusListener()
            {
                public void focusLost(FocusEvent evt)
                {
                }
                public void focusGained(FocusEvent evt)
                {
                    focus(evt.getComponent());
                }
            });
            
            this.setHorizontalAlignment(SwingConstants.CENTER);
	}
             
        /**
         * Always returns a new empty border, so setBorder calls do not change how the segment is
         * drawn.
         */
        public Border getBorder()
        {
            return BorderFactory.createEmptyBorder();
        }
    }
}
