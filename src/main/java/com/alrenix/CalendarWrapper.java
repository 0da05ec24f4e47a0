package com.alrenix;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date, today when built, with the month grid and names that the calendar views show.
 */
public class CalendarWrapper {

	private Calendar calendar = Calendar.getInstance();
	/** The day last asked for, so that a day set before its month survives a shorter month. */
	private int day = calendar.get(Calendar.DAY_OF_MONTH);

	public void setDay(int day) {
		this.day = day;
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * The month is zero-based. The day asked for is kept, or the month's last day where the month
	 * is shorter.
	 */
	public void setMonth(int month) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public void setYear(int year) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public String toString(String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * Sunday first, as the grid's columns are.
	 */
	public String[] getShortDayNames() {
		String[] names = new DateFormatSymbols().getShortWeekdays();
		String[] result = new String[7];
		System.arraycopy(names, Calendar.SUNDAY, result, 0, 7);
		return result;
	}

	public String[] getShortMonthNames() {
		String[] result = new String[12];
		System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, result, 0, 12);
		return result;
	}

	/**
	 * The 42 day numbers of a six-week grid that begins on the Sunday on or before the month's
	 * first day: the previous month's tail, the month and the next month's head.
	 */
	public int[] get7x6DayArray() {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		int[] days = new int[42];
		for (int i = 0; i < days.length; i++) {
			days[i] = day.get(Calendar.DAY_OF_MONTH);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
