/*
 * Shows a month grid of day cells with month and year navigation, a time field and Ok/Cancel
 * buttons, all driven by one shared Calendar that every navigation and day click changes in place.
 * Button and cell actions reach actionPerformed, which sets the day, moves the month or year, or
 * passes Ok and Cancel events to registered listeners. After the Calendar changes, refreshUi
 * rewrites the 42 cells from the month's first weekday and highlights the remembered day. Building
 * the UI must come before the time values are loaded. A license lookup in nested inner classes
 * runs at the end of construction.
 */
package com.selnorio.view;

import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.l.llx;
import com.selnorio.l.pp;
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
import java.io.Serializable;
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
 * Listens to its own navigation buttons, day cells and Ok/Cancel buttons, and passes Ok/Cancel
 * events on to its own listener list.
 */
public class AtCalendar extends JPanel implements ActionListener {

    //license related
    LicenseProvider licenseProvider = new LicenseProvider();
    /**
     * Written by LicenseChecker.check when loading fails and read by the constructor to decide
     * whether to throw.
     */
    AtLicenseException licenseException;
    pp license;

    /**
     * The localized text is both the button label and its action command, so actionPerformed
     * matches on the translated string.
     */
    public static final String OK_ACTION_COMMAND =
            AtCommonResource.MESSAGE_RESOURCE.getText("Ok");
    public static final String CANCEL_ACTION_COMMAND =
            AtCommonResource.MESSAGE_RESOURCE.getText("Cancel");

    /**
     * All 42 day cells share this single command, so actionPerformed tells them apart by the event
     * source and its text.
     */
    private static final String DAY_ACTION_COMMAND =  "DAY";

    /**
     * Each navigation button carries one of these four commands, and navigate dispatches on them.
     */
    private static final String PREV_MONTH_ACTION_COMMAND =  "PrevMonth";
    private static final String NEXT_MONTH_ACTION_COMMAND =  "NextMonth";
    private static final String PREV_YEAR_ACTION_COMMAND =  "PrevYear";
    private static final String NEXT_YEAR_ACTION_COMMAND =  "NextYear";

    //------------------
    // fields for the panel
    //------------------
    private AtStringCellWidget[] dayCells;
    /**
     * Hidden while refreshUi rewrites the cells and shown again when it finishes.
     */
    private JPanel contentPanel;

    //------------------
    // fields for the UI controls
    //------------------
    private int lastSelectedDay = -1;
    /**
     * Set when the chosen day is the month's last before a move, so refreshUi puts the selection
     * on the new month's last day; lastSelectedDay (-1 until first refresh) holds the day to
     * reselect.
     */
    private boolean lastDayOfMonth = false;
    /**
     * Lists the months array, so its item index is the Calendar.MONTH value.
     */
    protected AtDropDown combo;
    protected AtStringCellWidget yearLabel;

    //------------------
    // fields for the date/time wrappers
    //------------------
    protected Calendar calendar;
    /**
     * Created inside buildUi, so it is null until buildUi has run.
     */
    protected AtTimeField timeField;
    /**
     * Index 0 is January, matching Calendar.MONTH, so months[cal.get(Calendar.MONTH)] gives the
     * shown name.
     */
    protected static String[] months = {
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
        AtCommonResource.MESSAGE_RESOURCE.getText("December"),
    };
    /**
     * Sunday comes first, matching grid column 0, which refreshUi fills for DAY_OF_WEEK value 1
     * (Calendar.SUNDAY).
     */
    protected static String[] daysOfWeek = {
        AtCommonResource.MESSAGE_RESOURCE.getText("Sunday"),
        AtCommonResource.MESSAGE_RESOURCE.getText("Monday"),
        AtCommonResource.MESSAGE_RESOURCE.getText("Tuesday"),

        AtCommonResource.MESSAGE_RESOURCE.getText("Wednesday"),
        AtCommonResource.MESSAGE_RESOURCE.getText("Thursday"),
        AtCommonResource.MESSAGE_RESOURCE.getText("Friday"),

        AtCommonResource.MESSAGE_RESOURCE.getText("Saturday"),
    };

    protected Color defaultBgColor;
    protected Color defaultFgColor;
    protected Color selectionBg = AtConstants.SELECTION_BACKGROUND;
    protected Color selectionFg = AtConstants.SELECTION_FOREGROUND;

    /**
     * Holds each listener at most once, in the order added, and only Ok and Cancel events are sent
     * to them.
     */
    protected Vector listeners = new Vector();

    //------------------
    // constructors
    //------------------
    public AtCalendar() {
        // Starts at the current date and time in the default time zone and locale.
        this(Calendar.getInstance());
    }

    /**
     * The Calendar is kept by reference, not copied, so later navigation and day clicks change the
     * caller's object.
     */
    public AtCalendar(Calendar calendar) {
        if (calendar == null) {
            throw new NullPointerException("Calendar is null.");
        }

        this.calendar = calendar;

        // buildUi creates timeField, so initTimeFields must run after it or it would hit a null
        // field.
        buildUi();
        initTimeFields();

        // If check returns null after storing an exception, the constructor throws a
        // RuntimeException carrying that message.
        license = licenseProvider.checker.check();

        if (license == null) {
            if (licenseException != null) {
                throw new RuntimeException(licenseException.getMessage());
            }
        }
    }

    /**
     * Copies the 12-hour clock into the time field: 13:05:09 gives hour 1, minute 5, second 9,
     * AM_PM 1 (PM).
     */
    private void initTimeFields() {
        int hour = calendar.get(Calendar.HOUR); //HOUR is 0 at 12 o'clock
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int amPm = calendar.get(Calendar.AM_PM);
        timeField.setValues(hour, minute, second, amPm);
    }

    /**
     * Builds the navigation row, the 6x7 day grid under the weekday header, the time field and the
     * button row, then calls refreshUi to fill in the real days.
     */
    private void buildUi() {
        ImageIcon leftDoubleArrowIcon = AtImageList.IMAGE_LIST.LEFT_DOUBLE_ARROW_16;
        ImageIcon leftIcon = AtImageList.IMAGE_LIST.LEFT_ARROW_16;

        ImageIcon rightDoubleArrowIcon = AtImageList.IMAGE_LIST.RIGHT_DOUBLE_ARROW_16;
        ImageIcon rightIcon = AtImageList.IMAGE_LIST.RIGHT_ARROW_16;

        AtImageCellWidget prevMonButton = createNavButton(PREV_MONTH_ACTION_COMMAND, leftIcon);
        AtImageCellWidget nextMonButton = createNavButton(NEXT_MONTH_ACTION_COMMAND, rightIcon);
        AtImageCellWidget prevYearButton = createNavButton(PREV_YEAR_ACTION_COMMAND, leftDoubleArrowIcon);
        AtImageCellWidget nextYearButton = createNavButton(NEXT_YEAR_ACTION_COMMAND, rightDoubleArrowIcon);

        String yearLabelTxt = String.valueOf(getCalendarInstance().get(Calendar.YEAR));
        yearLabel = new AtStringCellWidget(yearLabelTxt);
        yearLabel.setPreferredSize(new Dimension(30, 18));

        // Month changes picked from this drop-down go through MonthSelectionListener, not
        // actionPerformed.
        combo = new AtDropDown(months);

        combo.addSelectionListener(new MonthSelectionListener());

        //organize the control buttons.
        JPanel comboPanel = new JPanel(new GridBagLayout());

        comboPanel.add(prevMonButton, new GridBagConstraints(0, 0, 1, 1, 0, 1, 
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        comboPanel.add(combo, new GridBagConstraints(1, 0, 1, 1, 1, 1, 
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        comboPanel.add(nextMonButton, new GridBagConstraints(2, 0, 1, 1, 0, 1, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        comboPanel.add(prevYearButton, new GridBagConstraints(3, 0, 1, 1, 0, 1, 
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        comboPanel.add(yearLabel, new GridBagConstraints(4, 0, 1, 1, 0, 1, 
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        comboPanel.add(nextYearButton, new GridBagConstraints(5, 0, 1, 1, 0, 1, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel daysGridPanel = new JPanel();
        daysGridPanel.setLayout(new GridLayout(6, 7));

        // 6 rows of 7 cover any month: 31 days starting on Saturday (index 6) end at index 36,
        // below 42.
        dayCells = new AtStringCellWidget[42];

        for (int i = 0; i < dayCells.length; i++) {
            AtStringCellWidget cellWid = new AtStringCellWidget(String.valueOf(i));
            cellWid.setPreferredSize(new Dimension(16, 16));
            cellWid.setBorder(new EtchedBorder());
            cellWid.setActionCommand(DAY_ACTION_COMMAND);
            cellWid.addActionListener(this);
            cellWid.setMouseEnaled(false); //we use the action instead of the mouse event

            dayCells[i] = cellWid;
            daysGridPanel.add(cellWid);
        }

        defaultBgColor = AtConstants.DEFAULT_BACKGROUND;
        defaultFgColor = AtConstants.DEFAULT_FOREGROUND;

        // Action command and label are the same localized string, which actionPerformed compares
        // against.
        JButton okBtn = new JButton(OK_ACTION_COMMAND);
        okBtn.setActionCommand(OK_ACTION_COMMAND);
        okBtn.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
        okBtn.addActionListener(this);

        JButton cancelBtn = new JButton(CANCEL_ACTION_COMMAND);
        cancelBtn.setActionCommand(CANCEL_ACTION_COMMAND);
        cancelBtn.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.
                                getMnemonic("Cancel"));
        cancelBtn.addActionListener(this);

        //layout the buttons
        JPanel btnPanel = new JPanel(new GridBagLayout());
        btnPanel.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.
                                                   BOTH, new Insets(0, 0, 0, 5),
                                                   0, 0));
        btnPanel.add(cancelBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                                       GridBagConstraints.
                                                       WEST,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(0, 0, 0, 0),
                                                       0, 0));

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING,
            0, 0));
        southPanel.add(btnPanel);

        //set the layout
        JPanel centerPanel = new JPanel(new BorderLayout(0, 0));
        centerPanel.setBorder(new EtchedBorder());
        centerPanel.add(new AtMonthWidget(daysOfWeek), BorderLayout.NORTH);
        centerPanel.add(daysGridPanel, BorderLayout.CENTER);

        // The time field gets the same Calendar, so it starts from the shared date.
        timeField = new AtTimeField(calendar);
        AtInsetsPanel timeFieldPanel = new AtInsetsPanel(new BorderLayout(0,
                0));
        timeFieldPanel.setInsets(new Insets(0, 5, 5, 5));

        timeFieldPanel.add(timeField);
        centerPanel.add(timeFieldPanel, BorderLayout.SOUTH);

        contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.add(comboPanel, BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);
        
        // Replaces the placeholder texts 0..41 with the real days and selects the current day.
        refreshUi();
    }

    /**
     * Each nav button reports to this panel's actionPerformed with its own command and uses the
     * panel's font.
     */
    private AtImageCellWidget createNavButton(String actionCommand,
                                              ImageIcon icon) {
        AtImageCellWidget button = new AtImageCellWidget(icon);

        button.setActionCommand(actionCommand);
        button.setFocusEnabled(true);
        button.setFont(getFont());
        button.addActionListener(this);
        return button;
    }

    /**
     * Any command other than DAY, Ok or Cancel is treated as navigation and passed to navigate.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(DAY_ACTION_COMMAND)) {
            AtDebug.debug("Action cmd: " + cmd);

            AtStringCellWidget clickedWidget = (AtStringCellWidget) e.
                                               getSource();
            String text = clickedWidget.getText();

            // Blank cells lie outside the month; clicking one only restores its normal look, so it
            // never stays shown as selected.
            if (text.length() > 0) {
                setDayOfMonth(text);

                // Recomputed after each day click so a later month move knows whether to stick to
                // the month's last day.
                lastDayOfMonth = isLastDayOfMonth();
            } else {
                clickedWidget.setBackground(defaultBgColor);
                clickedWidget.setForeground(defaultFgColor);
                clickedWidget.setSelected(false);
                clickedWidget.repaint();
            }
        } else if (cmd.equals(OK_ACTION_COMMAND)) {
            onOk(e);
        } else if (cmd.equals(CANCEL_ACTION_COMMAND)) {
            onCancel(e);
        } else { //other navigation buttons
            //first remember whether the last day of the month is selected
            lastDayOfMonth = isLastDayOfMonth();
            AtDebug.debug("isLastDayOfMonth ? " + lastDayOfMonth);

            // isLastDayOfMonth is checked before the move, while the Calendar still holds the old
            // month; after navigate it would test the new month.
            navigate(e.getActionCommand());
        }
    }

    /**
     * True when the Calendar's day equals its month's real length, e.g. day 29 in February of a
     * leap year.
     */
    private boolean isLastDayOfMonth() {
        Calendar cal = getCalendarInstance();
        int actualMax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (getSelectedDayOfMonth() == actualMax) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the date panel component values based on the in-memory
     * date/time wrappers
     */
    private void refreshUi() {
        // Reads month, year, day and month length from the shared Calendar, picks the day to
        // select, fills the cells and sets the Calendar's day to that choice.
        Calendar cal = getCalendarInstance();

        contentPanel.setVisible(false);

        int moNo = cal.get(Calendar.MONTH);
        int yr = cal.get(Calendar.YEAR);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int noOfdayInMon = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        AtDebug.debug("moNo: " + moNo + ", yr: " + yr + ", dayOfMonth: " + dayOfMonth
                      + ", noOfdayInMon=" + noOfdayInMon);

        // After setCalendar or at first build, the day comes from the Calendar itself.
        if (lastSelectedDay == -1) { //it's a new date
            lastSelectedDay = dayOfMonth;
        }

        // A remembered day 31 becomes 30 when moving into a 30-day month.
        if (lastSelectedDay > noOfdayInMon) { //new month has less day
            lastSelectedDay = noOfdayInMon;
        }

        // Jan 31 is last, so Next gives Feb 28 (29 in leap years); that is last too, so the next
        // Next moves to Mar 28, then this resets it to 31.
        if (lastDayOfMonth) {
            lastSelectedDay = noOfdayInMon;
        }

        yearLabel.setText(String.valueOf(yr));

        combo.setSelectedItem(months[moNo]);

        // After the clamping above this cannot exceed the month's length; it throws a
        // RuntimeException if it ever does.
        checkDayInRange(lastSelectedDay);

        AtDebug.debug("resetUIControlValues(): noOfDaysInMonth: " + noOfdayInMon
                      + ", lastselectedDay=" + lastSelectedDay);

        //reset the cells value first
        for (int k = 0; k < dayCells.length; k++) {
            dayCells[k].setText("");
        }

        //calculate day of week for day 1 of the month
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), which is why one is subtracted below to get
        // the cell index.
        int startDay = cal.get(Calendar.DAY_OF_WEEK);
        AtDebug.debug("startDay=" + startDay);

        int dayValue = 1;

        // fill the day cells of this month, starting at its first weekday
        int firstIndex = startDay - 1;
        // A 31-day month starting Wednesday (4) fills cells 3 to 33 with days 1 to 31.
        int lastIndex = noOfdayInMon + firstIndex;

        for (int k = firstIndex; k < lastIndex; k++) {
            dayCells[k].setText(String.valueOf(dayValue++));
        }

        //reset the calendar to original selected day
        cal.set(Calendar.DAY_OF_MONTH, lastSelectedDay);

        // Highlights the cell whose text matches the chosen day and resets all others.
        setDaySelected(lastSelectedDay);

        contentPanel.setVisible(true);
    }

    /**
     * Only the upper bound is tested: in a 28-day February, day 30 throws "Selected day: 30 more
     * than: 28".
     */
    private void checkDayInRange(int lastDay) {
        Calendar cal = getCalendarInstance();
        int noOfdayInMon = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (lastDay > noOfdayInMon) {
            throw new RuntimeException("Selected day: " + lastDay
                                       + " more than: " + noOfdayInMon);
        }
    }

    /**
     * Set the selected day's display style and reset the style of all other cells
     * @param day day of the month
     */
    private void setDaySelected(int day) {
        AtDebug.debug("setDaySelected()");

        for (int i = 0; i < dayCells.length; i++) {
            String theDay = dayCells[i].getText();
            int dayOfMonth = -1;

            // Blank cells keep -1, which never matches a real day, so they are always unselected.
            if (!theDay.equals("")) {
                dayOfMonth = Integer.parseInt(theDay);
            }

            // Day numbers appear once per month, so exactly one cell matches when the day is
            // within the month.
            if (dayOfMonth == day) {
                AtDebug.debug("\tselecting...day: " + dayOfMonth);

                dayCells[i].setSelectedBackground(selectionBg);
                dayCells[i].setSelectedForeground(selectionFg);
                dayCells[i].setSelected(true);
                dayCells[i].repaint();

            } else {
                dayCells[i].setBackground(defaultBgColor);
                dayCells[i].setForeground(defaultFgColor);
                dayCells[i].setSelected(false);
                dayCells[i].repaint();
            }
        }
    }

    /**
     * Roll the month to either way for <code>rollingAmt</code>
     * months.
     * @param rollingAmt negative means roll back, positive means roll forward
     */
    protected void monthSelectionChanged(int rollingAmt) {
        AtDebug.debug("dateChoosr.monthSelectionChanged()...rollingAmt:"
                      + rollingAmt);

        Calendar cal = getCalendarInstance();

        // roll changes only the month and leaves the year alone, so going past December wraps to
        // January of the same year.
        cal.roll(Calendar.MONTH, rollingAmt);

        AtDebug.debug("After resetting the cal: yr=" + cal.get(Calendar.YEAR)
                      + ", mon=" + cal.get(Calendar.MONTH)
                      + ", dt=" + cal.get(Calendar.DAY_OF_MONTH));

        //refresh the UI and reselect the last selected day
        refreshUi();

        // refreshUi already highlights this day; this call repeats it.
        setDaySelected(lastSelectedDay);
    }

    /**
     * Month buttons use add, so going past December or January changes the year; year buttons use
     * roll and then restore the month if it changed.
     */
    private void navigate(String navCmd) {
        Calendar cal = getCalendarInstance();

        int prevMonth = cal.get(Calendar.MONTH);

        if (navCmd.equals(PREV_MONTH_ACTION_COMMAND)) {
            // add keeps the day inside the new month: Mar 31 back one month becomes Feb 28 or 29.
            cal.add(Calendar.MONTH, -1);
        } else if (navCmd.equals(NEXT_MONTH_ACTION_COMMAND)) {
            cal.add(Calendar.MONTH, 1);
        } else {
            if (navCmd.equals(PREV_YEAR_ACTION_COMMAND)) {
                // roll on YEAR moves only the year field up or down by one.
                cal.roll(Calendar.YEAR, false);
            } else if (navCmd.equals(NEXT_YEAR_ACTION_COMMAND)) {
                cal.roll(Calendar.YEAR, true);
            }

            //make sure we do not cross the month when rolling inside the year
            int currMon = cal.get(Calendar.MONTH);

            // Rolling the month by the difference brings back the month held before the year roll
            // without touching the year.
            if (currMon != prevMonth) {
                cal.roll(Calendar.MONTH, (prevMonth - currMon));
            }
        }

        refreshUi();

    }

    /**
     * Ok and Cancel pass their own event on unchanged; listeners tell them apart by its action
     * command.
     */
    private void onOk(ActionEvent actionEvent) {
        notifyListeners(actionEvent);
    }

    private void onCancel(ActionEvent actionEvent) {
        notifyListeners(actionEvent);
    }

    /**
     * Returns true only when the listener was newly added; a duplicate is refused and gives false.
     */
    public boolean addActionListener(ActionListener listener) {
        if (!listeners.contains(listener)) {
            return listeners.add(listener);
        } else {
            return false;
        }
    }

    /**
     * Returns false when the listener was never registered.
     */
    public boolean removeActionListener(ActionListener listener) {
        if (listeners.contains(listener)) {
            return listeners.remove(listener);
        } else {
            return false;
        }
    }

    /**
     * Calls listeners in the order added, on the thread that delivered the button event.
     */
    private void notifyListeners(ActionEvent actionEvent) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (ActionListener) listeners.get(i)).actionPerformed(actionEvent);
        }
    }

    //------------------------------------------------
    // inner class for month selection events
    //------------------------------------------------
    protected class MonthSelectionListener
        implements ListSelectionListener {

        /**
         * Ignores events from any source other than the month drop-down.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getSource() != combo) {
                return;
            }

            int first = e.getFirstIndex();
            int last = e.getLastIndex();
            // The amount is the width of the changed index range: first 2, last 5 rolls the month
            // by 3.
            int amount = last - first;

            monthSelectionChanged(amount);
        }
    }

    //------------------------------------------------
    // license classes
    //------------------------------------------------
       class LicenseProvider implements Serializable {
        /**
         * Created with the panel, before the constructor body, so it exists when the constructor
         * calls check.
         */
        LicenseChecker checker = new LicenseChecker();
        class LicenseChecker implements Serializable{

            /**
             * Clears the outer licenseException first, so a stale failure from an earlier call
             * cannot affect this result.
             */
            pp check() {
                licenseException = null;

                try {
                    return (new LicenseLoader()).load();
                } catch (AtLicenseException e) {
                    licenseException = e;
                }

                return null;
            }

            private class LicenseLoader {
                private LicenseLoader() {
                }


                /**
                 * Any Throwable from the load call, including errors, is wrapped in
                 * AtLicenseException, which check catches.
                 */
                pp load() throws AtLicenseException {
                    try {
                        return (new llx()).llck(1);
                    } catch (Throwable e) {
                        throw new AtLicenseException(e);
                    }
                }
            }
        }
    }


    //------------------------------------------------
    // public getter and setter methods
    //------------------------------------------------

    /**
     * Get the day/time selected by the user.
     * @return Date object
     */
    public Date getTime() {
        // Works on a clone so that writing the time-field values never changes the Calendar behind
        // the grid.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.YEAR, getSelectedYear());
        cal.set(Calendar.MONTH, getSelectedMonthIndex());
        cal.set(Calendar.DAY_OF_MONTH, getSelectedDayOfMonth());

        // HOUR is 0 to 11 and AM_PM picks the half-day, so 1 with PM gives 13:00.
        cal.set(Calendar.HOUR, getHour());
        cal.set(Calendar.MINUTE, getMinute());
        cal.set(Calendar.SECOND, getSecond());
        cal.set(Calendar.AM_PM, getAmPm());

        return cal.getTime();
    }

    public long getTimeInMillis() {
        return getTime().getTime();
    }

    public int getHour() {
        return timeField.getHour();
    }

    public int getMinute() {
        return timeField.getMinute();
    }

    public int getSecond() {
        return timeField.getSecond();
    }

    public int getAmPm() {
        return timeField.getAmPm();
    }

    /**
     * Like the constructor, keeps the given Calendar by reference and rejects null.
     */
    public void setCalendar(Calendar calendar) {
        if (calendar == null) {
            throw new NullPointerException("Calendar is null.");
        }

        this.calendar = calendar;
        // Resetting to -1 makes refreshUi take the day from the new Calendar rather than the old
        // selection.
        lastSelectedDay = -1;
        lastDayOfMonth = false;
        refreshUi();
        initTimeFields();
    }

    /**
     * Redraws the grid after the shared Calendar was changed from outside this panel.
     */
    public void updateUiControls() {
        refreshUi();
    }

    //------------------------------------------------
    // public getter methods for month/day/year
    //------------------------------------------------

    public int getSelectedDayOfMonth() {
        // The selection lives in the shared Calendar, so this is the day refreshUi or
        // setDayOfMonth last wrote.
        return getCalendarInstance().get(Calendar.DAY_OF_MONTH);
    }

    public int getSelectedMonthIndex() {
        return getCalendarInstance().get(Calendar.MONTH);
    }

    public String getSelectedMonth() {
        return months[getSelectedMonthIndex()];
    }

    public int getSelectedYear() {
        return getCalendarInstance().get(Calendar.YEAR);
    }

    /**
     * Any index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String getMonthName(int monthIndex) {
        return months[monthIndex];
    }

    public void setDayOfMonth(String val) {
        //convert to int
        int day = Integer.parseInt(val);

        //check validity
        checkDayInRange(day);

        Calendar cal = getCalendarInstance();

        // Setting year, month and day together leaves the Calendar's time of day unchanged; a
        // non-numeric text has already failed in parseInt.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), day);

        lastSelectedDay = day;

        setDaySelected(lastSelectedDay);
    }

    /**
     * Creates a Calendar for the current time if the field is null, and returns the same shared
     * object otherwise.
     */
    private Calendar getCalendarInstance() {
        if (calendar == null) {
            AtDebug.debug("CREATING a NEW CALENDAR!!!");
            calendar = Calendar.getInstance();
        }

        return calendar;
    }
}
