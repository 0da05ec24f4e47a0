package com.alrenix;

import java.util.Calendar;

/**
 * A day that the month view marks, and the colour it is marked in.
 */
public class CalendarDayMarker {

	Calendar day;
	int color;

	public CalendarDayMarker(Calendar day, int color) {
		this.day = day;
		this.color = color;
	}
}
