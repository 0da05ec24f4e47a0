package com.alrenix.DayInfo;

/**
 * One cell of a month grid: its day of the month and whether it lies in the month shown.
 */
public class DayInfo {

	private int day;
	private boolean inMonth;

	public DayInfo(int day, boolean inMonth) {
		this.day = day;
		this.inMonth = inMonth;
	}

	public String getDay() {
		return String.valueOf(day);
	}

	public boolean isInMonth() {
		return inMonth;
	}
}
