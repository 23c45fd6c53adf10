package com.selnorio.view;

/**
 * Runs part 1's calendar tests against part 2's AtCalendar, which comes first
 * on this module's class path.
 */
public class AtCalendarPart2Test extends AtCalendarTest
{
}
