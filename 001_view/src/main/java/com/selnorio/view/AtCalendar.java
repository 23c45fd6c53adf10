/*
 * A Swing panel for picking a date and time, with a month and year navigation row, a 6 by 7 grid
 * of day cells, a time field, and OK and Cancel buttons. The wrapped Calendar is the shared state.
 * Arrow clicks, day clicks and month-list changes all change it, and then refreshControls redraws
 * the grid from it. The fields selectedDay and lastDayOfMonth carry the chosen day across month
 * changes. OK and Cancel clicks are passed on to registered ActionListeners, and getTime joins the
 * calendar's date with the time field's values.
 */
package com.selnorio.view;

import com.selnorio.resource.AtConstants;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtDropDown;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtMonthWidget;
import com.selnorio.swing.AtStringCellWidget;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Calendar View implementation.
 * @see java.util.Calendar
 */
public class AtCalendar extends JPanel implements ActionListener {
  /**
   * All 42 day cells share this one command, so actionPerformed tells them apart only through the
   * event source and the text of that cell.
   */
  private static final String DAY_COMMAND = "DAY";
  private static final String PREV_MONTH_COMMAND = "PrevMonth";
  private static final String NEXT_MONTH_COMMAND = "NextMonth";
  private static final String PREV_YEAR_COMMAND = "PrevYear";
  private static final String NEXT_YEAR_COMMAND = "NextYear";
  /**
   * These hold localized texts, and each serves as both the button label and its action command,
   * so listeners can compare an event's command against them.
   */
  public static final String OK_ACTION_COMMAND;
  public static final String CANCEL_ACTION_COMMAND;

  static {
    if(AtDebug.debug) AtDebug.debug("messageResource null? " + (AtCommonResource.MESSAGE_RESOURCE == null)) ;
    
    // The check runs before any resource text is read. Any exception it throws is rethrown as a
    // RuntimeException carrying only the message, so class initialization fails and the class
    // cannot be used.
    try {
      LicenseChecker.checkSecurity();
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }

    // The month and weekday names must be filled here, since buildLayout reads them. months
    // follows the Calendar.MONTH order (index 0 is January), and daysOfWeek begins with Sunday, in
    // line with DAY_OF_WEEK value 1.
    OK_ACTION_COMMAND = AtCommonResource.MESSAGE_RESOURCE.getText("Ok");
    CANCEL_ACTION_COMMAND = AtCommonResource.MESSAGE_RESOURCE.getText("Cancel");
    
    months = new String[] {
      AtCommonResource.MESSAGE_RESOURCE.getText("January"),
      AtCommonResource.MESSAGE_RESOURCE.getText("February"),
      AtCommonResource.MESSAGE_RESOURCE.getText("March"),
      AtCommonResource.MESSAGE_RESOURCE.getText("April"),
      AtCommonResource.MESSAGE_RESOURCE.getText("May"),
      AtCommonResource.MESSAGE_RESOURCE.getText("June"),
      AtCommonResource.MESSAGE_RESOURCE.getText("July"),
      AtCommonResource.MESSAGE_RESOURCE.getText("August"),
      AtCommonResource.MESSAGE_RESOURCE.getText("September"),
      AtCommonResource.MESSAGE_RESOURCE.getText("October"),
      AtCommonResource.MESSAGE_RESOURCE.getText("November"),
      AtCommonResource.MESSAGE_RESOURCE.getText("December")
    };
    daysOfWeek = new String[] {
      AtCommonResource.MESSAGE_RESOURCE.getText("Sunday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Monday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Tuesday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Wednesday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Thursday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Friday"),
      AtCommonResource.MESSAGE_RESOURCE.getText("Saturday")
    };
    
  }

  
  /**
   * There are 42 cells, six weeks of seven days. A cell with empty text lies outside the shown
   * month.
   */
  private AtStringCellWidget[] dayCells;
  /**
   * The value -1 means no day has been chosen yet, and refreshControls then takes the calendar's
   * own date.
   */
  private int selectedDay = -1;
  /**
   * When this is true, refreshControls moves the selection to the last day of the new month, so
   * Jan 31 goes to Feb 28 (or 29) and then to Mar 31.
   */
  private boolean lastDayOfMonth = false;
  private JPanel mainPanel;
  
  protected AtDropDown combo;
  protected AtStringCellWidget yearLabel;
  protected Calendar calendar;
  protected AtTimeField timeField;
  
  protected static String[] months;
  protected static String[] daysOfWeek;
  
  protected Color defaultBgColor;
  protected Color defaultFgColor;
  protected Color selectionBg = AtConstants.SELECTION_BACKGROUND;
  protected Color selectionFg = AtConstants.SELECTION_FOREGROUND;
  
  /**
   * Only OK and Cancel events are sent to these listeners.
   */
  protected Vector listeners = new Vector();

  public AtCalendar() {
    this(Calendar.getInstance());
  }

  /**
   * The calendar must be set before buildLayout, because refreshControls reads it. initTimeField
   * comes after, because buildLayout is what creates timeField.
   */
  public AtCalendar(Calendar c) {
    if(c == null) throw new NullPointerException("Calendar is null.");
    this.calendar = c;
    buildLayout();
    initTimeField();
  }

  /**
   * HOUR is the 12-hour field (0 to 11), so it needs AM_PM alongside it to mean a single time.
   */
  private void initTimeField() {
    int hour = calendar.get(Calendar.HOUR);
    int min = calendar.get(Calendar.MINUTE);
    int sec = calendar.get(Calendar.SECOND);
    int amPm = calendar.get(Calendar.AM_PM);
    timeField.setValues(hour, min, sec, amPm);
  }

  private void buildLayout() {
    ImageIcon leftDoubleArrow = AtImageList.IMAGE_LIST.LEFT_DOUBLE_ARROW_16;
    ImageIcon leftArrow = AtImageList.IMAGE_LIST.LEFT_ARROW_16;
    ImageIcon rightDoubleArrow = AtImageList.IMAGE_LIST.RIGHT_DOUBLE_ARROW_16;
    ImageIcon rightArrow = AtImageList.IMAGE_LIST.RIGHT_ARROW_16;

    AtImageCellWidget prevMonBtn = createNavButton(PREV_MONTH_COMMAND, leftArrow);
    AtImageCellWidget nextMonBtn = createNavButton(NEXT_MONTH_COMMAND, rightArrow);
    AtImageCellWidget prevYrBtn = createNavButton(PREV_YEAR_COMMAND, leftDoubleArrow);
    AtImageCellWidget nextYrBtn = createNavButton(NEXT_YEAR_COMMAND, rightDoubleArrow);

    String year = String.valueOf(getCalendar().get(Calendar.YEAR));
    yearLabel = new AtStringCellWidget(year);
    
    yearLabel.setPreferredSize(new Dimension(30, 18));
    // The list items are in Calendar.MONTH order, which lets refreshControls select months[moNo]
    // directly.
    combo = new AtDropDown(months);
    combo.addSelectionListener(new MonthSelectionListener());

    // The columns run: previous month, month list, next month, previous year, year label, next
    // year. Only the month list has a weight, so it takes any extra width.
    JPanel navigationPanel = new JPanel(new GridBagLayout());
    navigationPanel.add(prevMonBtn, new GridBagConstraints( 0, 0, 1, 1, 0, 1,
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    navigationPanel.add(combo, new GridBagConstraints( 1, 0, 1, 1, 1, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    navigationPanel.add(nextMonBtn, new GridBagConstraints( 2, 0, 1, 1, 0, 1,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    navigationPanel.add(prevYrBtn, new GridBagConstraints( 3, 0, 1, 1, 0, 1,
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    navigationPanel.add(yearLabel, new GridBagConstraints( 4, 0, 1, 1, 0, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    navigationPanel.add(nextYrBtn, new GridBagConstraints( 5, 0, 1, 1, 0, 1,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

    JPanel gridLayoutPanel = new JPanel();
    gridLayoutPanel.setLayout(new GridLayout(6, 7));
    // Each cell's first text is its index, but refreshControls clears all of them and then numbers
    // only the days of the month.
    dayCells = new AtStringCellWidget[42];
    for(int i=0; i<dayCells.length; i++) {
      AtStringCellWidget stringCell = new AtStringCellWidget(String.valueOf(i));
      stringCell.setPreferredSize(new Dimension(16, 16));
      stringCell.setBorder(new EtchedBorder());
      stringCell.setActionCommand(DAY_COMMAND);
      stringCell.addActionListener(this);
      stringCell.setMouseEnaled(false);
      dayCells[i] = stringCell;
      gridLayoutPanel.add(stringCell);
    }
    
    defaultBgColor = AtConstants.DEFAULT_BACKGROUND;
    defaultFgColor = AtConstants.DEFAULT_FOREGROUND;

    JButton okBtn = new JButton(OK_ACTION_COMMAND);
    okBtn.setActionCommand(OK_ACTION_COMMAND);
    okBtn.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
    okBtn.addActionListener(this);
    JButton cancelBtn = new JButton(CANCEL_ACTION_COMMAND);
    cancelBtn.setActionCommand(CANCEL_ACTION_COMMAND);
    cancelBtn.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));
    cancelBtn.addActionListener(this);
    
    JPanel btnPanel = new JPanel(new GridBagLayout());
    btnPanel.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,5), 0, 0));
    btnPanel.add(cancelBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
    southPanel.add(btnPanel);

    JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
    bottomPanel.setBorder(new EtchedBorder());
    bottomPanel.add(new AtMonthWidget(daysOfWeek), BorderLayout.NORTH);
    bottomPanel.add(gridLayoutPanel, BorderLayout.CENTER);
    // The time field is built from the same calendar object that the day grid uses.
    this.timeField = new AtTimeField(calendar);
    AtInsetsPanel timeFieldPanel = new AtInsetsPanel(new BorderLayout(0,0));
    timeFieldPanel.setInsets(new Insets(0, 5, 5, 5));
    timeFieldPanel.add(timeField);
    bottomPanel.add(timeFieldPanel, BorderLayout.SOUTH);

    this.mainPanel = new JPanel(new BorderLayout(5, 5));
    mainPanel.add(navigationPanel, BorderLayout.NORTH);
    mainPanel.add(bottomPanel, BorderLayout.CENTER);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
    
    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    
    // This must come last, since it uses mainPanel, yearLabel, combo and dayCells.
    refreshControls();
  }
  
  /**
   * The button takes this panel's font as it stands when the button is built.
   */
  private AtImageCellWidget createNavButton(String navButtonActionCmd, ImageIcon img) {
    AtImageCellWidget navButton = new AtImageCellWidget(img);
    
    navButton.setActionCommand(navButtonActionCmd);
    navButton.setFocusEnabled(true);
    navButton.setFont(getFont());
    navButton.addActionListener(this);
    return navButton;
  }

  /**
   * A command that is not a day, OK or Cancel is treated as a navigation command and passed to
   * navigate.
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    
    if(cmd.equals(DAY_COMMAND)) {
      if(AtDebug.debug) AtDebug.debug("Action cmd: "+ cmd);
      AtStringCellWidget stringCell = (AtStringCellWidget)e.getSource();
      String text = stringCell.getText();
      // A click on a blank cell only resets that cell to its unselected colours; the calendar
      // stays unchanged.
      if(text.length() > 0) {
        setDayOfMonth(text);
        // The flag is recomputed after the day is set, so choosing 31 in January sets it and
        // choosing 15 clears it.
        lastDayOfMonth = isLastDayOfMonth();
      }
      else {
        stringCell.setBackground(defaultBgColor);
        stringCell.setForeground(defaultFgColor);
        stringCell.setSelected(false);
        stringCell.repaint();
      }
    }
    else if(cmd.equals(OK_ACTION_COMMAND)) {
      fireOk(e);
    }
    else if(cmd.equals(CANCEL_ACTION_COMMAND)) {
      fireCancel(e);
    }
    else {
      // The flag is read from the month being left, before navigate moves the calendar, so an
      // end-of-month choice stays at the end of the next month.
      lastDayOfMonth = isLastDayOfMonth();
      if(AtDebug.debug) AtDebug.debug("isLastDayOfMonth ? " + lastDayOfMonth);
      navigate(e.getActionCommand());
    }
  }
  
  /**
   * Compares the calendar's day with its month's actual length, for example 29 for February in a
   * leap year.
   */
  private boolean isLastDayOfMonth() {
    Calendar cal = getCalendar();
    int noOfdayInMonth = cal.getActualMaximum(Calendar.DATE);
    if(getSelectedDayOfMonth() == noOfdayInMonth) return true;
    return false;
  }

  /**
   * Hides the main panel, clamps the selection, updates the year label and month list, and
   * renumbers the grid. It then moves the calendar to the selected day, highlights it, and shows
   * the panel again.
   */
  private void refreshControls() {
    Calendar cal = getCalendar();
    mainPanel.setVisible(false);
    int moNo = cal.get(Calendar.MONTH);
    int yr = cal.get(Calendar.YEAR);
    int dayOfMonth = cal.get(Calendar.DATE);
    int noOfdayInMonth = cal.getActualMaximum(Calendar.DATE);
  
    if(AtDebug.debug) AtDebug.debug("moNo: "+moNo + ", yr: "+yr + ", dayOfMonth: "+dayOfMonth
        + ", noOfdayInMon="+noOfdayInMonth);
        
    // The rules apply in order. An unset day takes the calendar's date, a day past the month's end
    // is cut to the month's length, and an end-of-month selection is set to the month's length.
    // For example, 31 becomes 30 when moving into April.
    if(selectedDay == -1) selectedDay = dayOfMonth;
    if(selectedDay > noOfdayInMonth) selectedDay = noOfdayInMonth;
    if(lastDayOfMonth) selectedDay = noOfdayInMonth;
    
    yearLabel.setText(String.valueOf(yr));
    combo.setSelectedItem(months[moNo]);
    
    // After the clamping above, the selected day is never above the month's length, so this check
    // passes here.
    validateDay(selectedDay);
    if(AtDebug.debug) AtDebug.debug("resetUIControlValues(): " + "noOfDaysInMonth: "+
      noOfdayInMonth + ", lastselectedDay="+selectedDay);
    
    //Remove all previously set values
    for(int i=0; i<dayCells.length; i++) {
      dayCells[i].setText("");
    }
    
    // Moving to day 1 shows which weekday the month starts on. This changes the shared calendar
    // until the selected day is set back just before highlighting.
    cal.set(Calendar.DATE, 1);

    //day of week on which 1st day of the month occurs
    int startDay = cal.get(Calendar.DAY_OF_WEEK);
    if(AtDebug.debug) AtDebug.debug("startDay=" + startDay);
    
    // A day d goes in cell startDay-1+d-1. A 31-day month starting on Wednesday (DAY_OF_WEEK 4)
    // fills cells 3 to 33. The latest case, a Saturday start with 31 days, ends at cell 36, inside
    // the 42 cells.
    int dayValue=1;
    int start=startDay-1;
    int stop=noOfdayInMonth+start;
    for(int i=start; i<stop; i++) {
      dayCells[i].setText(String.valueOf(dayValue++));
    }
    
    //Restore the selected day, already clamped to the length of this month.
    cal.set(Calendar.DATE, selectedDay);
    
    //"Highlight" previously selected day, if present in newly selected month. 
    highlightDay(selectedDay);
    
    mainPanel.setVisible(true);
  }

  /**
   * Throws a RuntimeException when the day is above the current month's actual maximum. There is
   * no lower bound check.
   */
  private void validateDay(int selectedDay) {
    int noOfdayInMonth = getCalendar().getActualMaximum(Calendar.DATE);
    if(selectedDay > noOfdayInMonth) throw new RuntimeException("Selected day: "+
        selectedDay + " more than: " + noOfdayInMonth);
  }

  /**
   * Each blank cell is read as -1, which never equals a real day number. Every cell that does not
   * match the day is reset to the default colours, so at most one day stays highlighted.
   */
  private void highlightDay(int day) {
    if(AtDebug.debug) AtDebug.debug("setDaySelected()");
    for(int i=0; i<dayCells.length; i++) {
      String txt = dayCells[i].getText();
      int dt = -1;
      if(!txt.equals("")) {
        dt = Integer.parseInt(txt);
      }
      if(dt == day) {
        if(AtDebug.debug) AtDebug.debug("\tselecting...day: "+dt);
        dayCells[i].setSelectedBackground(selectionBg);
        dayCells[i].setSelectedForeground(selectionFg);
        dayCells[i].setSelected(true);
        dayCells[i].repaint();
      }
      else {
        dayCells[i].setBackground(defaultBgColor);
        dayCells[i].setForeground(defaultFgColor);
        dayCells[i].setSelected(false);
        dayCells[i].repaint();
      }
    }
  }
  
  /**
   * roll changes only the month and never the year, so December rolled by +1 becomes January of
   * the same year.
   */
  protected void monthSelectionChanged(int rollingAmt) {
    if(AtDebug.debug) AtDebug.debug("dateChoosr.monthSelectionChanged()...rollingAmt:"+rollingAmt);
    Calendar calendar = getCalendar();
    calendar.roll(Calendar.MONTH, rollingAmt);
    
    if(AtDebug.debug) AtDebug.debug("After resetting the cal: yr=" + calendar.get(Calendar.YEAR)
      + ", mon=" + calendar.get(Calendar.MONTH) + ", dt=" + calendar.get(Calendar.DATE));
        
    refreshControls();
    highlightDay(selectedDay);
  }

  /**
   * The month arrows use add, which carries into the year and clamps the day: December +1 gives
   * January of the next year, and Jan 31 +1 gives the end of February. The year arrows use roll on
   * YEAR instead.
   */
  private void navigate(String command) {
    Calendar cal = getCalendar();
    int curMnth = cal.get(Calendar.MONTH);
    
    if(command.equals(PREV_MONTH_COMMAND)) {
      cal.add(Calendar.MONTH, -1);
    }
    else if(command.equals(NEXT_MONTH_COMMAND)) {
      cal.add(Calendar.MONTH, 1);
    }
    else {
      if(command.equals(PREV_YEAR_COMMAND)) {
        cal.roll(Calendar.YEAR, false);
      }
      else if(command.equals(NEXT_YEAR_COMMAND)) {
        cal.roll(Calendar.YEAR, true);
      }

      //Restore the original month if rolling the year changed it.
      int newMnth = cal.get(Calendar.MONTH);
      // If rolling the year changed the month, it is rolled back by the difference so the same
      // month stays shown.
      if(newMnth != curMnth) {
        cal.roll(Calendar.MONTH, curMnth-newMnth);
      }
    }
    
    refreshControls();    
  }

  private void fireOk(ActionEvent e) {
    fireActionEvent(e);
  }
  
  private void fireCancel(ActionEvent e) {
    fireActionEvent(e);
  }
  
  /**
   * Returns true only if the listener was newly added; a duplicate is ignored and returns false.
   */
  public boolean addActionListener(ActionListener al) {
    if(!listeners.contains(al))
    return listeners.add(al);
    return false;
  }
  
  /**
   * Returns false when the listener was not registered.
   */
  public boolean removeActionListener(ActionListener al) {
    if(listeners.contains(al))
    return listeners.remove(al);
    return false;
  }

  /**
   * Listeners are called in the order they were registered, each with the same event from the OK
   * or Cancel button.
   */
  private void fireActionEvent(ActionEvent evt) {
    for(int i=0; i<listeners.size(); i++) {
      ActionListener al = (ActionListener)listeners.get(i);
      al.actionPerformed(evt);
    }
  }

  /**
   * Creates a calendar for the current time if none is set, although the constructors and
   * setCalendar both reject null.
   */
  private Calendar getCalendar() {
    if(calendar == null) {
      AtDebug.debug("CREATING a NEW CALENDAR!!!");
      calendar = Calendar.getInstance();
    }
    return calendar;
  }

  /**
   * Starts from the current moment and overwrites the year, month, date, hour, minute, second and
   * AM_PM from this view. The millisecond field keeps the current moment's value.
   */
  public Date getTime() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, getSelectedYear());
    calendar.set(Calendar.MONTH, getSelectedMonthIndex());
    calendar.set(Calendar.DATE, getSelectedDayOfMonth());
    calendar.set(Calendar.HOUR, this.getHour());
    calendar.set(Calendar.MINUTE, this.getMinute());
    calendar.set(Calendar.SECOND, this.getSecond());
    calendar.set(Calendar.AM_PM, getAmPm());
    return calendar.getTime();
  }

  public long getTimeInMillis() {
    return getTime().getTime();
  }
  
  public int getHour() {
    return this.timeField.getHour();
  }
  public int getMinute() {
    return this.timeField.getMinute();
  }
  public int getSecond() {
    return this.timeField.getSecond();
  }
  public int getAmPm() {
    return this.timeField.getAmPm();
  }

  /**
   * Clearing selectedDay and lastDayOfMonth makes refreshControls take the new calendar's day. The
   * time field is then reloaded from the new calendar.
   */
  public void setCalendar(Calendar calendar) {
    if(calendar == null) throw new NullPointerException("Calendar is null.");
    this.calendar = calendar;
    selectedDay = -1;
    lastDayOfMonth = false;
    refreshControls();
    initTimeField();
  }
  
  public void updateUiControls() {
    refreshControls();
  }
  
  /**
   * The selected day is read from the calendar, which refreshControls and setDayOfMonth keep equal
   * to selectedDay.
   */
  public int getSelectedDayOfMonth() {
    return getCalendar().get(Calendar.DAY_OF_MONTH);
  }
  
  public int getSelectedMonthIndex() {
    return getCalendar().get(Calendar.MONTH);
  }
  
  public String getSelectedMonth() {
    return months[getSelectedMonthIndex()];
  }
  
  public int getSelectedYear() {
    return getCalendar().get(Calendar.YEAR);
  }
  
  /**
   * moNo must be from 0 to 11; any other value is outside the months array and throws.
   */
  public String getMonthName(int moNo) {
    return months[moNo];
  }
  
  /**
   * Text that is not a number throws NumberFormatException, and a day past the month's end throws
   * from validateDay, both before anything changes. On success the year and month are kept and
   * only the date is set.
   */
  public void setDayOfMonth(String dayAsTxt) {
    int dt = Integer.parseInt(dayAsTxt);
    validateDay(dt);
    Calendar cal = getCalendar();
    int selectedYr = cal.get(Calendar.YEAR);
    int selectedMnth = cal.get(Calendar.MONTH);
    cal.set(selectedYr, selectedMnth, dt);
    selectedDay = dt;
    highlightDay(selectedDay);
  }

  /**
   * Ignores events from any other source. It rolls the month by lastIndex minus firstIndex, so
   * indexes 2 and 5 roll the calendar forward by three months.
   */
  protected class MonthSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if(e.getSource() != combo) return;
      int firstIndex = e.getFirstIndex();
      int lastIndex = e.getLastIndex();
      int rollingAmt = lastIndex - firstIndex;
      monthSelectionChanged(rollingAmt);
    }
  }
}
