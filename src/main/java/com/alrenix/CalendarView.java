/*
 * Shows a month of days on top of MonthDialog, with month stepping, a months table, day picking,
 * coloured day marks and lists of today's events and tasks. Every month change goes through
 * moveMonth, which refreshes the inherited views and then tells the month listener. The
 * refreshDayCells override follows each refill with markDays, so marks are repainted for whatever
 * month is shown, and all handlers act on the inherited _calendar.
 */
package com.alrenix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.db.Task;
import com.alrenix.free.R;

import java.util.Calendar;

/**
 * Main's month screen: the days table of MonthDialog from layout/calendar, with month
 * navigation, the months table, marked days and today's events and tasks below.
 */
public class CalendarView extends MonthDialog
{
	public static interface OnSelectedDayChangedListener
	{
		public void onSelectedDayChanged(CalendarView view);
	}

	private OnMonthChangedListener monthChangedListener;
	private OnSelectedDayChangedListener selectedDayChangedListener;
	private CalendarDayMarker[] markers = new CalendarDayMarker[0];
	private Bean bean = new Bean();

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.calendar);
		findViewById(R.id.previous).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moveMonth(_calendar.getMonth() - 1);
			}
		});
		findViewById(R.id.next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moveMonth(_calendar.getMonth() + 1);
			}
		});
		findViewById(R.id.up).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setView(YEAR_VIEW);
			}
		});
		// The months table is three rows of four cells; each cell's tag is the month number handed
		// to moveMonth, after which the month table is shown again.
		for (int i = 0; i < 3; i++) {
			TableRow tr = (TableRow) _months.getChildAt(i);
			for (int j = 0; j < 4; j++) {
				tr.getChildAt(j).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						moveMonth((Integer) v.getTag());
						setView(MONTH_VIEW);
					}
				});
			}
		}
		// Rows 1 to 6 of the days table hold the 42 day cells and row 0 gets no listener; a cell's
		// tag is an int array whose second entry is its day of the month, and only cells whose
		// first entry is 0 react.
		for (int i = 1; i < 7; i++) {
			TableRow tr = (TableRow) _days.getChildAt(i);
			for (int j = 0; j < 7; j++) {
				tr.getChildAt(j).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int[] tag = (int[]) v.getTag();
						if (tag[0] == 0) {
							_calendar.setDay(tag[1]);
							// CurrenDay is updated before the listener runs, so the listener
							// already reads the new day.
							CurrenDay = _calendar.toString("dd/MM/yyyy");
							if (selectedDayChangedListener != null)
								selectedDayChangedListener.onSelectedDayChanged(CalendarView.this);
						}
					}
				});
			}
		}
		setButton(R.id.Butt_addEvent, addevent.class, "EventID", "0");
		setButton(R.id.Butt_showEvent, popup.class, null, null);
		setButton(R.id.Butt_addTask, addtask.class, "TaskID", "0");
		setButton(R.id.Butt_showTask, popuptask.class, null, null);
	}

	/**
	 * The date extra's key comes from bean.getDate() and its value from Bean.GetCurrentData(),
	 * both read at click time rather than when the listener is set.
	 */
	private void setButton(int id, final Class<?> screen, final String key, final String value) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), screen);
				intent.putExtra(bean.getDate(), Bean.GetCurrentData());
				if (key != null)
					intent.putExtra(key, value);
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * The month listener is called last so that it sees the refreshed date, cells, marks and
	 * header text; refreshDayCells here is the override below, so marks follow the new month.
	 */
	private void moveMonth(int month) {
		_calendar.setMonth(month);
		refreshCurrentDate();
		refreshDayCells();
		refreshUpText();
		if (monthChangedListener != null)
			monthChangedListener.onMonthChanged(this);
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		monthChangedListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		selectedDayChangedListener = listener;
	}

	/**
	 * Marks the given days of the shown month in their colours.
	 */
	public void setDaysWithEvents(CalendarDayMarker[] days) {
		// The array replaces any earlier one rather than adding to it; passing null leaves the
		// current cell colours as they are.
		markers = days;
		markDays();
	}

	@Override
	public void refreshDayCells() {
		super.refreshDayCells();
		markDays();
	}

	/**
	 * Paints the shown month's cells white, or in their marker's colour, without refilling them.
	 * MonthDialog's constructor fills the cells before the markers are set.
	 */
	private void markDays() {
		// If MonthDialog's constructor reaches the refreshDayCells override, it does so before
		// this class's field initializers run, while markers is still null.
		if (markers == null)
			return;
		for (int i = 1; i < 7; i++) {
			TableRow tr = (TableRow) _days.getChildAt(i);
			for (int j = 0; j < 7; j++) {
				RelativeLayout cell = (RelativeLayout) tr.getChildAt(j);
				int[] tag = (int[]) cell.getTag();
				if (tag == null || tag[0] != 0)
					continue;
				int color = Color.WHITE;
				// A marker matches on year, month and day against the shown month, and the loop
				// doesn't stop at a match, so when two markers name the same day the later one in
				// the array gives the colour.
				for (CalendarDayMarker marker : markers)
					if (marker.day.get(Calendar.YEAR) == _calendar.getYear()
							&& marker.day.get(Calendar.MONTH) == _calendar.getMonth()
							&& marker.day.get(Calendar.DAY_OF_MONTH) == tag[1])
						color = marker.color;
				cell.setBackgroundColor(color);
			}
		}
	}

	public void refreshToDayEvent() {
		String today = Bean.GetCurrentData();
		((TextView) findViewById(R.id.tvToDayDate)).setText(new CalendarWrapper().toString("EEE, dd MMM yyyy"));
		LinearLayout list = (LinearLayout) findViewById(R.id.linear_layout_event_bottom);
		list.removeAllViews();
		for (Event event : new DatabaseHelper(getContext()).EventListByDate(today)) {
			// Completed wins over important, so an event with both flags takes the completed
			// colour; neither flag gives null, which addRow turns into black.
			String color = event.get_ISCOMPLETED() == 1 ? SysSetting.strCOMPEventColor
					: event.get_ISIMPORTANT() == 1 ? SysSetting.strImpEventColor : null;
			addRow(list, event.get_STARTTIME() + "  " + event.get_TITLE(), color);
		}
	}

	public void refreshToDayTask() {
		LinearLayout list = (LinearLayout) findViewById(R.id.linear_layout_task_bottom);
		list.removeAllViews();
		for (Task task : new DatabaseHelper(getContext()).TaskListByDate(Bean.GetCurrentData())) {
			String color = task.get_ISCOMPLETE() == 1 ? SysSetting.strCompTaskColor
					: task.get_ISIMPORTANT() == 1 ? SysSetting.strIMPTaskColor : null;
			addRow(list, task.get_TIME() + "  " + task.get_TITLE(), color);
		}
	}

	private void addRow(LinearLayout list, String text, String color) {
		TextView row = new TextView(getContext());
		row.setText(text);
		// Color.parseColor throws IllegalArgumentException for a string it can't parse, so the
		// SysSetting colours must be in a form it accepts.
		row.setTextColor(color == null ? Color.BLACK : Color.parseColor(color));
		list.addView(row);
	}
}
